package com.tf.common.odfxml.drawing.graphic;

import com.tf.common.odfxml.drawing.model.struct.DrawingObject;
import com.tf.common.odfxml.drawing.model.struct.GradientModel;
import com.tf.common.odfxml.drawing.model.struct.LinkInfo;
import com.tf.common.odfxml.drawing.model.struct.MediaInfo;
import com.tf.common.odfxml.drawing.model.struct.TableCellStyle;
import com.tf.common.odfxml.drawing.model.struct.TextRange;

public final class ConnectorProperties extends PropertySet2 {

    // =========================================================================
    // SECTION I: Object
    // =========================================================================

    @Override
    public final Object clone() {
        // Same copy as PropertySet2.clone, cast to this type.
        return (ConnectorProperties)super.copyDeep();
    }

    // =========================================================================
    // SECTION II: PropertySet
    // =========================================================================

    @Override
    protected final void initDefaults() {
        // Both int slots default to -1 and are left unmarked; no setter here writes them.
        ints[0] = -1;
        ints[1] = -1;

    } // initDefaults

    public final TableCellStyle getGradient() {
        return ((TableCellStyle)objects[0]);
    } // getGradient

    public final void setGradient(TableCellStyle s) {
        objects[0] = s;
        // The low bits of each id must equal the slot written, 0 to 5.
        markObject(0x40000000);
    } // setGradient

    public final MediaInfo getHandle() {
        return ((MediaInfo)objects[1]);
    } // getHandle

    public final void setHandle(MediaInfo points) {
        objects[1] = points;
        markObject(0x40000001);
    } // setHandle

    public final TextRange getFill() {
        return (TextRange)objects[2];
    } // getFill

    public final void setFill(TextRange fill) {
        objects[2] = fill;
        markObject(0x40000002);
    } // setFill

    public final GradientModel getNode() {
        return (GradientModel)objects[3];
    } // getNode

    public final void setNode(GradientModel e) {
        objects[3] = e;
        markObject(0x40000003);
    } // setNode

    public final DrawingObject getUnit() {
        return (DrawingObject)objects[4];
    } // getUnit

    public final void setUnit(DrawingObject e) {
        objects[4] = e;
        markObject(0x40000004);
    } // setUnit

    public final LinkInfo getKey() {
        return ((LinkInfo)objects[5]);
    } // getKey

    public final void setKey(LinkInfo points) {
        objects[5] = points;
        markObject(0x40000005);
    } // setKey

    // =========================================================================

    public final int boolCount() {
        // No boolean properties, so copyFrom skips the boolean loop.
        return 0;
    } // boolCount

    public final int intCount() {
        // Only slots 0 and 1, used by initDefaults.
        return 2;
    } // intCount

    public final int objectCount() {
        // Six object slots, matching the setters for slots 0 to 5.
        return 6;
    } // objectCount

} // ConnectorProperties
