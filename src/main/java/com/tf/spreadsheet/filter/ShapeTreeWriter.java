/*
 * Turns shapes into drawing records through ShapeExporter hooks, in mode 1. Group bounds are
 * written as four little-endian ints (left, top, right, bottom) into a 16-byte anchor, using the
 * shared buffer and m_offset that createGroupBounds resets. A shape's rectangle is found by
 * climbing its containers to a top-level ANCHOR Rectangle and mapping it back down through each
 * ChildBounds. Client textbox and client data records get zero length where the shape has none. A
 * group header bundles group bounds, an Sp, an OPT and a client data atom.
 */
package com.tf.spreadsheet.filter;

import java.awt.Rectangle;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ClientData;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordFactory;
import com.tf.drawing.filter.export.ShapeExporter;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.thinkfree.io.DocumentSession;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeTreeWriter extends ShapeExporter {

    public ShapeTreeWriter(final DocumentSession session) {
        super(session);
    }

    @Override
    public int getMode() {
        return 1;
    }

    /**
     * Walks up the container chain, mapping each child rectangle into its parent's anchor. The
     * top-level parent must hold a Rectangle under ANCHOR.
     */
    protected Rectangle getParentBounds(final IShape shape) {
        // Unlike getBounds, this starts at the shape's container, so the result is the parent's
        // rectangle, not the shape's own.
        final IShape parent = (IShape) shape.getContainer();
        final Rectangle result;

        if (parent.isChild()) {
            final Rectangle rect = getParentBounds(parent);
            final ChildBounds csa = (ChildBounds) parent.getBounds();
            result = csa.mapRect(rect);
        } else {
            result = (Rectangle) parent.get(IShape.ANCHOR);
        }
        return result;
    }

    /**
     * No heading bounds.
     */
    @Override
    public MRecord createBounds(final IShape shape) {
        return null;
    }

    @Override
    public MsofbtSpgr createGroupBounds(final GroupShape shape) {
        // m_offset is reset before the writes so that each group anchor starts at byte 0 of the
        // fresh 16-byte buffer.
        m_offset = 0;
        final MsofbtSpgr spgr =
            (MsofbtSpgr) RecordFactory.create(61449, (getDocumentSession()));
        final Rectangle rect = getBounds(shape);
        final int l = rect.x;
        final int t = rect.y;
        // Right and bottom are stored as edges, not as width and height. For example x=10, width=5
        // gives r=15.
        final int r = rect.width + l;
        final int b = rect.height + t;

        buffer = new byte[16];
        write(l);
        write(t);
        write(r);
        write(b);
        // Four ints fill exactly the 16 bytes, and the buffer itself becomes the record's anchor.
        spgr.setLength(16L);
        spgr.m_anchor = buffer;
        return spgr;
    }

    public static final Rectangle getBounds(final IShape child) {
        final Rectangle result;

        // A child's rectangle is its parent's rectangle mapped through the child's ChildBounds; a
        // non-child shape ends the climb with its own ANCHOR.
        if (child.isChild()) {
            final IShape parent = (IShape) child.getContainer();
            final Rectangle rect = getBounds(parent);
            final ChildBounds csa = (ChildBounds) child.getBounds();
            result = csa.mapRect(rect);
        } else {
            result = (Rectangle) child.get(IShape.ANCHOR);
        }
        return result;
    }

    /**
     * Write target shared by both write methods; m_offset is the next index and advances 2 or 4
     * bytes per call.
     */
    protected byte[] buffer;
    protected int m_offset;

    public void write(final short value) {
        buffer[m_offset++] = (byte) value;
        buffer[m_offset++] = (byte) (value >> 8);
    }

    public void write(final int value) {
        buffer[m_offset++] = (byte) value;
        buffer[m_offset++] = (byte) (value >> 8);
        buffer[m_offset++] = (byte) (value >> 16);
        buffer[m_offset++] = (byte) (value >> 24);
    }

    @Override
    public MRecord createClientTextbox(final IShape shape) {
        MRecord r;

        if (shape.getClientTextbox() == null) {
            r = null;
        } else {
            r = RecordFactory.create(61453, (getDocumentSession()));
            // A present textbox yields a zero-length record; no text is written here.
            r.setLength(0L);
        }
        return r;
    }

    @Override
    public MRecord createClientData(final IShape shape) {
        final ClientData cd = shape.getClientData();
        final MRecord r = RecordFactory.create(61457, (getDocumentSession()));

        // Without client data the record gets zero length; otherwise it is returned without a
        // length being set here.
        if (cd == null) {
            r.setLength(0L);
        }
        return r;
    }

    @Override
    public MsofbtSp createSp(final IShape shape) {
        final MsofbtSp sp = super.createSp(shape);
        final Object isUserDrawn = shape.get(IShape.USER_DRAWN);
        // Only a Boolean.TRUE USER_DRAWN value sets bit 0x10; null or any other value leaves the
        // flags from ShapeExporter unchanged.
        if ((isUserDrawn != null) && isUserDrawn.equals(Boolean.TRUE)) {
            sp.grfPersistent |= 0x10;
        }
        return sp;
    }

    @Override
    public MContainer createGroupHeader(final GroupShape group, final Cluster cluster, final boolean isCluster) {
        final MContainer bdgcnt =
            (MContainer) RecordFactory.create(61444, (getDocumentSession()));
        bdgcnt.addChild(createGroupBounds(group));

        final MsofbtSp sp = (MsofbtSp) RecordFactory.create(61450, (getDocumentSession()));

        sp.spid = group.getShapeID();
        // A cluster group gets 0x201; a non-cluster group also gets bit 2, giving 0x203.
        sp.grfPersistent = 0x201;
        if (!isCluster) {
            sp.grfPersistent |= 2;
        }
        bdgcnt.addChild(sp);

        final MsofbtOPT propData =
            (MsofbtOPT) RecordFactory.create(61451, (getDocumentSession()));
        propData.addProperty(0x7fL);
        propData.setProperty(0x7f, 0x40004L);
        bdgcnt.addChild(propData);

        // createBounds returns null in this class, so a subclass override decides what goes here.
        final MRecord propTable = createBounds(group);
        bdgcnt.addChild(propTable);
        // add client data
        bdgcnt.addChild(new MAtom(new MHeader(0, 0, 61457, 0L)));
        return bdgcnt;
    }

    /**
     * @return the number of shapes in the drawing group.
     */
    @Override
    public int getShapeCount(final DrawingGroupContainer dg) {
        final DrawingIDMap idMap = dg.getIDMap();
        // The count comes from the drawing group's ID map rather than from a walk of the shape
        // tree.
        return idMap.countAllShapes();

    }
}
