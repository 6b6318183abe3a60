package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.util.ArrayList;

/**
 * Container holding the slide persist atoms and the text records of each slide.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SlideListWithText extends MContainer {

    //---------------------------------------------------------------
    // Class field

    ArrayList _slideList = new ArrayList();

    //---------------------------------------------------------------
    // Constructors

    public SlideListWithText(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /**
     * Define slide records.
     */
    @Override
    public final void organizeChildren() {
        // Count a slide, when a record type is SlidePersistAtom (0x3F3).
        int slideCount = 0;
        // First pass: count the SlidePersistAtom (1011) children; each one starts a slide.
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i).getType() == 1011) {
                ++slideCount;
            }
        }

        // The count of records for each slide.
        int[] cnt = new int[slideCount];

        //
        // Endow each slide a unique number.
        //
        int cntIdx = -1;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i).getType() == 1011) {
                ++cntIdx;
                cnt[cntIdx] = 0;
            } else {
                // This assumes the first child is a SlidePersistAtom. A record before it would
                // index cnt[-1] and throw.
                ++cnt[cntIdx];
            }
        }

        //
        // Collect records for each slide.
        //
        ArrayList list = new ArrayList();
        int idx = -1;
        for (int i = 0; i < slideCount; ++i) {

            // Define a container for each slide.
            MContainer slide = new MContainer(new MHeader());

            // Manage each record.
            ++idx;
            for (int j = 0; j < cnt[i]; ++j) {
                ++idx;

                slide.addChild(getChild(idx));
            }
            list.add(slide);
        }

        //
        // Create a slide 
        // 
        for (int i = 0; i < list.size(); i++) {
            // Each slide becomes a list of groups, one group per TextHeaderAtom.
            ArrayList records = splitSlideRecords((MContainer) list.get(i));
            _slideList.add(records);
        }
    }

    private static ArrayList splitSlideRecords(MContainer slide) {
        int idx = -1;
        // Separate records following and preceding the textheader.
        ArrayList list = new ArrayList();

        MRecord[] tmp = slide.getChildren();
        // Count TextHeaderAtom (0xF9F) records.
        int hdrCnt = 0;
        for (int i = 0; i < slide.getChildCount(); ++i) {
            if (tmp[i].getType() == 3999) {
                ++hdrCnt;
            }
        }

        // The count of records for each textheader.
        if (slide.getChildCount() == 0) {
            return list;
        }
        // Sized by the child count, which is always at least the number of headers.
        int[] cnt2 = new int[slide.getChildCount()];

        int cntIdx = -1;
        for (int i = 0; i < slide.getChildCount(); ++i) {
            if (tmp[i].getType() == 3999) {
                ++cntIdx;
                cnt2[cntIdx] = 0;
            } else {
                // The slide must begin with a TextHeaderAtom (3999), or cnt2[-1] throws.
                ++cnt2[cntIdx];
            }
        }

        // Manage each record.
        for (int i = 0; i < hdrCnt; ++i) {
            // Define a container for each slide.
            MContainer sameTextHeader = new MContainer(new MHeader());

            ++idx;
            // Unlike slides, each group keeps its header as the first child. Example: H x H y z
            // gives [H, x] and [H, y, z].
            sameTextHeader.addChild(tmp[idx]);
            for (int j = 0; j < cnt2[i]; ++j) {
                ++idx;

                sameTextHeader.addChild(tmp[idx]);
            }

            list.add(sameTextHeader);
        }
        return list;
    }

    public final ArrayList getSlide(int idx) {
        // Valid only after organizeChildren has filled _slideList. idx is zero-based in slide
        // order.
        return (ArrayList) _slideList.get(idx);
    }

    public final SlidePersistAtom getSlidePersistAtom(int pos) {
        int sNum = 0;
        // pos counts only SlidePersistAtom children, starting at 0. A pos beyond the last one
        // returns null.
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            if (getChild(i).getType() == 1011) {
                if (sNum == pos) {
                    return (SlidePersistAtom) getChild(i);
                }
                ++sNum;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // SlideListWithText (0xFF0), of the same instance (slides, masters or notes)
        SlideListWithText _slideList = new SlideListWithText((MHeader) getHeader().clone());

        for (int i = 0; i < getChildCount(); ++i) {
            // Every child is copied, the text and its other records with the persist, text header
            // and style atoms.
            switch (getChild(i).getType()) {
            case 1011: // SlidePersistAtom
                _slideList.addChild((SlidePersistAtom) ((SlidePersistAtom) getChild(i))
                        .clone());
                break;
            case 3999: // TextHeaderAtom
                _slideList.addChild((TextHeaderAtom) ((TextHeaderAtom) getChild(i))
                        .clone());
                break;
            case 4001: // StyleTextPropAtom
                _slideList
                        .addChild((StyleTextPropAtom) ((StyleTextPropAtom) getChild(i))
                                .clone());
                break;
            default:
                _slideList.addChild(getChild(i) instanceof MContainer ? (MRecord) ((MContainer) getChild(i))
                        .clone() : (MRecord) ((MAtom) getChild(i)).clone());
                break;
            }
        }
        // Rebuilds the slide lists of the copy from its cloned children.
        _slideList.organizeChildren();

        return _slideList;
    }
}
