package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExObjList Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = F     |      Size       | Data (vSize)...  |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * | data (multiple data)...               ...
 * +--+--+--+--+--+--+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExObjList extends MContainer {

    //---------------------------------------------------------------
    // Constructors

    public ExObjList(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Children keep their order. Each child is cloned as a container or as an atom according
        // to its own header.
        ExObjList list = new ExObjList((MHeader) getHeader().clone());

        // Copy children.
        for (int i = 0; i < getChildCount(); ++i) {
            // The cast follows isContainer(), so a child's header flag must agree with its class.
            list.addChild(getChild(i).getHeader().isContainer() ? (MContainer) ((MContainer) getChild(i))
                    .clone()
                    : (MAtom) ((MAtom) getChild(i)).clone());
        }

        return list;
    }
}
