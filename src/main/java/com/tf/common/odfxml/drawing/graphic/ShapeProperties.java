/*
 * Holds a shape's properties on PropertySet2 as 22 int slots, 16 typed object slots and 4 boolean
 * bits. Setters write a slot and mark its bit, so isSet, copyFrom and equals treat that slot as
 * set. Getters just read the slot and return the initDefaults value, or 0, when nothing was set.
 * Some getters read slots written by setters with other names, so the slot index, not the name,
 * ties a getter to a setter.
 */
package com.tf.common.odfxml.drawing.graphic;

import com.tf.common.odfxml.drawing.model.struct.CellInfo2;
import com.tf.common.odfxml.drawing.model.struct.CellRange;
import com.tf.common.odfxml.drawing.model.struct.ImageFill;
import com.tf.common.odfxml.drawing.model.struct.IntPoint;
import com.tf.common.odfxml.drawing.model.struct.IntPoint3D;
import com.tf.common.odfxml.drawing.model.struct.Margins;
import com.tf.common.odfxml.drawing.model.struct.NamedFlag;
import com.tf.common.odfxml.drawing.model.struct.NamedRange;
import com.tf.common.odfxml.drawing.model.struct.Position2;
import com.tf.common.odfxml.drawing.model.struct.Rect2;
import com.tf.common.odfxml.drawing.model.struct.ShapeDecoration;
import com.tf.common.odfxml.drawing.model.struct.ShapeOptions;
import com.tf.common.odfxml.drawing.model.struct.Size;
import com.tf.common.odfxml.drawing.model.struct.TextHolder;
import com.tf.common.odfxml.drawing.model.struct.TextIndex;
import com.tf.common.odfxml.drawing.model.struct.TextStyle;

/**
 * The property set of a shape.
 */

public final class ShapeProperties extends PropertySet2 {

    // =========================================================================
    // SECTION I: Object
    // =========================================================================

    public final Object clone() {
        // Goes through copy, which casts copyDeep's result; the int, long and object arrays are
        // cloned, but the objects they hold are shared with this set.
        return copy();
    }

    // =========================================================================
    // SECTION II: PropertySet
    // =========================================================================

    protected final void initDefaults() {

        // Slots 0 to 13 get defaults here without marking, so isSet stays false for them until a
        // setter runs; slots 14 to 21 keep Java's default 0.
        ints[0] = -1;
        ints[1] = -1;
        ints[2] = 0;
        ints[3] = 1;
        ints[4] = 1;
        ints[5] = 0;
        ints[6] = 0;
        ints[7] = 0;
        ints[8] = 3;
        ints[9] = 4;
        ints[10] = 3;
        ints[11] = 8;
        ints[12] = 4;
        ints[13] = 0;

    } // initDefaults

    public final void setLeft(int i) {
        ints[2] = i;
        // Int ids carry no kind bits, so markInt uses the index directly: after setLeft(5),
        // ints[2] is 5 and isSet(2) returns true.
        markInt(2);
    } // setLeft

    public final void setTop(int i) {
        ints[3] = i;
        markInt(3);
    } // setTop

    public final void setWidth(int i) {
        ints[4] = i;
        markInt(4);
    } // setWidth

    public final int getHeight() {
        // Returns the default 0 until setHeight writes slot 5.
        return ints[5];
    }
    
    public final void setHeight(int i) {
        ints[5] = i;
        markInt(5);
    } // setHeight

    public final int getRotation() {
        // Reads slot 6, the same slot setWrapMode writes, so whatever setWrapMode stored is
        // returned here.
        return ints[6];
    }
    
    public final void setWrapMode(int i) {
        ints[6] = i;
        markInt(6);
    } // setWrapMode

    public final void setRunMode(int i) {
        ints[7] = i;
        markInt(7);
    } // setRunMode

    public final int getOpacity() {
        // Reads slot 8, which setVerticalPos writes; the default is 3.
        return ints[8];
    }
    public final void setVerticalPos(int i) {
        ints[8] = i;
        markInt(8);
    } // setVerticalPos
    
    public final int getBrightness() {
        // Reads slot 9, which setVerticalRel writes; the default is 4.
        return ints[9];
    }
    
    public final void setVerticalRel(int i) {
        ints[9] = i;
        markInt(9);
    } // setVerticalRel
    
    public final int getContrast() {
        return ints[10];
    }
    
    public final void setContrast(int i) {
        ints[10] = i;
        markInt(10);
    } // setContrast

    public final int getSaturation() {
        return ints[11];
    }
    
    public final void setSaturation(int i) {
        ints[11] = i;
        markInt(11);
    } // setSaturation

    public final void setGamma(int i) {
        ints[12] = i;
        markInt(12);
    } // setGamma
    
    public final void setHue(int i) {
        ints[13] = i;
        markInt(13);
    } // setHue

    public final void setBlur(int i) {
        ints[14] = i;
        markInt(14);
    } // setBlur

    public final void setSimpleMode(int i) {
        ints[15] = i;
        markInt(15);
    } // setSimpleMode
    
    public final void setShadowOffset(int i) {
        ints[16] = i;
        markInt(16);
    } // setShadowOffset
    
    public final void setOffset(int i) {
        ints[17] = i;
        markInt(17);
    } // setOffset

    public final void setRotationAngle(int i) {
        ints[18] = i;
        markInt(18);
    } // setRotationAngle

    public final void setTextAlign(int i) {
        ints[19] = i;
        markInt(19);
    } // setTextAlign
    
    public final void setOverflow(int i) {
        ints[20] = i;
        markInt(20);
    } // setOverflow

    public final void setTilt(int i) {
        // Slot 21 is the highest int index, which is why intCount returns 22; any larger index
        // would throw ArrayIndexOutOfBoundsException.
        ints[21] = i;
        markInt(21);
    } // setTilt

    public final TextStyle getFill() {
        return ((TextStyle)objects[0]);
    } // getFill

    public final void setFill(TextStyle s) {
        objects[0] = s;
        // markObject strips the 0x40000000 kind bits, so this marks bit 0 of objectSet, and
        // getFill casts objects[0] back to TextStyle.
        markObject(0x40000000);
    } // setFill

    public final ShapeOptions getStroke() {
        return (ShapeOptions)objects[1];
    } // getStroke

    public final void setStroke(ShapeOptions tb) {
        objects[1] = tb;
        markObject(0x40000001);
    } // setStroke

    public final TextIndex getBackground() {
        return (TextIndex)objects[2];
    } // getBackground

    public final void setBackground(TextIndex b) {
        objects[2] = b;
        markObject(0x40000002);
    } // setBackground

    public final NamedFlag getLineFormat() {
        return ((NamedFlag)objects[3]);
    } // getLineFormat

    public final void setLineFormat(NamedFlag f) {
        objects[3] = f;
        markObject(0x40000003);
    } // setLineFormat

    public final CellInfo2 getFillFormat() {
        return ((CellInfo2)objects[4]);
    } // getFillFormat

    public final void setFillFormat(CellInfo2 f) {
        objects[4] = f;
        markObject(0x40000004);
    } // setFillFormat

    public final Size getGeometry() {
        return (Size)objects[5];
    } // getGeometry

    public final void setGeometry(Size ss) {
        objects[5] = ss;
        markObject(0x40000005);
    } // setGeometry

    public final IntPoint getLineSpacing() {
        return (IntPoint)objects[6];
    } // getLineSpacing

    public final void setLineSpacing(IntPoint e) {
        objects[6] = e;
        markObject(0x40000006);
    } // setLineSpacing

    public final Position2 getPoint() {
        return (Position2)objects[7];
    } // getPoint

    public final void setPoint(Position2 ip) {
        objects[7] = ip;
        markObject(0x40000007);
    } // setPoint

    public final Margins getHyperlink() {
        return (Margins)objects[8];
    } // getHyperlink

    public final void setHyperlink(Margins h) {
        objects[8] = h;
        markObject(0x40000008);
    } // setHyperlink

    public final CellRange getTransform() {
        return (CellRange)objects[9];
    } // getTransform

    public final void setTransform(CellRange t) {
        objects[9] = t;
        markObject(0x40000009);
    } // setTransform

    public final TextHolder getExtra() {
        return (TextHolder)objects[10];
    } // getExtra

    public final void setExtra(TextHolder t) {
        objects[10] = t;
        markObject(0x4000000a);
    } // setExtra

    public final IntPoint3D getOutline() {
        return (IntPoint3D)objects[11];
    } // getOutline

    public final void setOutline(IntPoint3D v) {
        objects[11] = v;
        markObject(0x4000000b);
    } // setOutline

    public final NamedRange getMarkers() {
        return (NamedRange)objects[12];
    } // getMarkers

    public final void setMarkers(NamedRange i) {
        objects[12] = i;
        markObject(0x4000000c);
    } // setMarkers

    public final ImageFill getCrop() {
        return ((ImageFill)objects[13]);
    } // getCrop

    public final void setCrop(ImageFill i) {
        objects[13] = i;
        markObject(0x4000000d);
    } // setCrop

    public final ShapeDecoration getDecoration() {
        return (ShapeDecoration)objects[14];
    } // getDecoration

    public final void setDecoration(ShapeDecoration h) {
        objects[14] = h;
        markObject(0x4000000e);
    } // setDecoration

    public final Rect2 getFrame() {
        return ((Rect2)objects[15]);
    } // getFrame

    public final void setFrame(Rect2 i) {
        objects[15] = i;
        // Slot 15 is the last object index, matching objectCount of 16.
        markObject(0x4000000f);
    } // setFrame

    /**
     * Boolean bit 0 holds visibility, bit 1 the enabled flag, bit 2 the shadow flag, bit 3 word wrap; the mask here must
     * match the id index.
     */
    public final void setVisibility(boolean f) {
        if (f) {
            // The value lives in boolValues and the set flag in boolSet, kept apart. For example,
            // setVisibility(false) on values 0b1011 leaves 0b1010, yet isSet(0x20000000) then
            // returns true because the bit is marked.
            boolValues |= 1L;
        } else {
            boolValues &= ~1L;
        }

        // markBool strips the 0x20000000 kind bits, leaving index 0, the same bit changed in
        // boolValues above.
        markBool(0x20000000);
    } // setVisibility

    public final void setEnabledFlag(boolean f) {
        if (f) {
            // Mask 2 is bit 1, matching id 0x20000001 marked below.
            boolValues |= 2L;
        } else {
            boolValues &= ~2L;
        }

        markBool(0x20000001);
    } // setEnabledFlag

    public final void setShadowFlag(boolean f) {
        if (f) {
            boolValues |= 4L;
        } else {
            boolValues &= ~4L;
        }

        markBool(0x20000002);
    } // setShadowFlag

    public final void setWordWrap(boolean f) {
        if (f) {
            boolValues |= 8L;
        } else {
            boolValues &= ~8L;
        }

        markBool(0x20000003);
    } // setWordWrap

    // =========================================================================

    public final int boolCount() {
        // copyFrom copies only boolean bits below this count, so here bits 0 to 3.
        return 4;
    } // boolCount

    public final int intCount() {
        // Sizes the ints array in the constructor before initDefaults runs, so it has to reach
        // slot 21.
        return 22;
    } // intCount

    public final int objectCount() {
        // Sizes the objects array; objectSet is one 64-bit long, so no more than 64 object slots
        // can be tracked, and 16 fits.
        return 16;
    } // objectCount

    public final ShapeProperties copy() {
        // Narrowing copyDeep's result holds because Object.clone keeps the runtime class,
        // ShapeProperties.
        return (ShapeProperties)super.copyDeep();
    } // copy

} // ShapeProperties
