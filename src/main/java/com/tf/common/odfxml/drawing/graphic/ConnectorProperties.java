/*
 * Holds a connector's properties on PropertySet2 as two int slots and six typed object slots, with
 * no booleans. The constructor sizes the arrays from intCount and objectCount before calling
 * initDefaults. Each setter stores its value and sets the slot's bit in objectSet, so isSet,
 * copyFrom and equals then treat that slot as set.
 */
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
        // copyDeep gives the clone its own ints, longs and objects arrays, so a later setter on
        // either copy leaves the other unchanged, while the stored objects themselves stay shared.
        return (ConnectorProperties)super.copyDeep();
    }

    // =========================================================================
    // SECTION II: PropertySet
    // =========================================================================

    @Override
    protected final void initDefaults() {
        // Defaults are written without markInt, so both ints start at -1 yet isSet still reports
        // them unset.
        ints[0] = -1;
        ints[1] = -1;

    } // initDefaults

    public final TableCellStyle getGradient() {
        return ((TableCellStyle)objects[0]);
    } // getGradient

    public final void setGradient(TableCellStyle s) {
        objects[0] = s;
        // markObject strips the 0x40000000 kind bits, so this sets bit 0 of objectSet; each setter
        // below marks its own slot index the same way.
        markObject(0x40000000);
    } // setGradient

    public final MediaInfo getHatch() {
        return ((MediaInfo)objects[1]);
    } // getHatch

    public final void setHatch(MediaInfo points) {
        objects[1] = points;
        markObject(0x40000001);
    } // setHatch

    public final TextRange getFillImage() {
        return (TextRange)objects[2];
    } // getFillImage

    public final void setFillImage(TextRange fill) {
        objects[2] = fill;
        markObject(0x40000002);
    } // setFillImage

    public final GradientModel getOpacity() {
        return (GradientModel)objects[3];
    } // getOpacity

    public final void setOpacity(GradientModel e) {
        objects[3] = e;
        markObject(0x40000003);
    } // setOpacity

    public final DrawingObject getUnit() {
        return (DrawingObject)objects[4];
    } // getUnit

    public final void setUnit(DrawingObject e) {
        objects[4] = e;
        markObject(0x40000004);
    } // setUnit

    public final LinkInfo getMarker() {
        return ((LinkInfo)objects[5]);
    } // getMarker

    public final void setMarker(LinkInfo points) {
        objects[5] = points;
        markObject(0x40000005);
    } // setMarker

    // =========================================================================

    public final int boolCount() {
        return 0;
    } // boolCount

    public final int intCount() {
        return 2;
    } // intCount

    public final int objectCount() {
        // Must cover the highest object slot the setters use, index 5, since it sizes the objects
        // array.
        return 6;
    } // objectCount

} // ConnectorProperties
