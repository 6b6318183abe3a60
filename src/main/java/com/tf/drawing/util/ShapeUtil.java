/*
 * Classifies integer shape type codes into families with switch tables and range tests, and
 * answers capability questions on an IShape such as fill, stroke, arrows and text. Several of
 * these checks recurse through GroupShape children. applyOutlineStyle replaces a shape's line,
 * fill and outer shadow formats with a preset style. Shadow presets 6 and 14 are built by
 * createShadowPreset and kept as prototypes in two static soft references, and each shape receives
 * its own copy. The remaining methods test style keys, effect flags and fill kinds on a shape's
 * formats.
 */
package com.tf.drawing.util;

import java.awt.Color;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.PictureUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PropertyHolder;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.ui.ShapeGeometryDefaults;
import com.tf.drawing.vml.VmlPath;

import java.lang.ref.SoftReference;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShapeUtil implements PropertyHolder {
    /**
     * Prototype shadow formats for presets 6 and 14; the garbage collector may clear them, so a
     * reader checks get() as well as the reference.
     */
    public static SoftReference outerShadowCache6;
    public static SoftReference outerShadowCache14;

    public static final boolean isHighBitSet(int shapeType) {
        // The mask is the sign bit, so this is true exactly when shapeType is negative.
        return (shapeType & 0x80000000) != 0;
    }

    public static final boolean isBit30Set(int shapeType) {
        // 1073741824 is 0x40000000, bit 30.
        return (shapeType & 1073741824) != 0;
    }

    public static final boolean isTextLikeType(int shapeType) {
        // True for 20 and for the word art range 32 to 40.
        return shapeType == 20 || isWordArtType(shapeType);
    }

    public static final boolean isNoneType(int shapeType) {
        return shapeType == 0;
    }

    public static final boolean isPlaceholderType(int shapeType) {
        return shapeType == 999;
    }

    public static final boolean isWordArtType(int shapeType) {
        switch(shapeType) {
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
            return true;
        default:
            return false;
        }
    }

    public static final boolean isPictureType(int shapeType) {
        return shapeType == 75;
    }

    /** Whether the shape type is an embedded object's (a host control, 201). */
    public static final boolean isObjectType(int shapeType) {
        return shapeType == 201;
    }

    /**
     * Whether a shape of this type is an auto shape: the sheets make every type but an embedded
     * object (201) as an auto shape; type 0 is no shape (a group).
     */
    public static final boolean isAutoShape(int shapeType) {
        return !isNoneType(shapeType) && !isObjectType(shapeType);
    }

    public static final boolean isDiagramType(int shapeType) {
        switch(shapeType) {
        case 136:
        case 137:
        case 138:
        case 139:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151:
        case 152:
        case 153:
        case 154:
        case 155:
        case 156:
        case 157:
        case 158:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
        case 167:
        case 168:
        case 169:
        case 170:
        case 171:
        case 172:
        case 173:
        case 174:
        case 175:
            return true;
        default:
            return false;
        }
    }

    public static final boolean isLineLikeType(int shapeType) {
        switch(shapeType) {
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 61:
        case 62:
        case 63:
        case 106:
        case 178:
        case 179:
        case 180:
        case 181:
            return true;
        default:
            return false;
        }
    }

    public static final boolean isTextBoxType(int shapeType) {
        return shapeType == 100;
    }

    public static final boolean isExtendedType(int shapeType) {
        return shapeType >= 300;
    }

    public static final boolean isCustomType(int shapeType) {
        // Every custom type (400 and up) also passes isExtendedType.
        return shapeType >= 400;
    }

    public static final boolean isFillableType(int shapeType) {
        // True for any type isLineLikeType accepts and for 202.
        return isLineLikeType(shapeType) || shapeType == 202;
    }

    public static final boolean canFill(IShape shape) {
        // For type 75 the answer comes from the stored picture, not from isFillOK; canStroke
        // follows the same rule.
        return shape.getShapeType() == 75 ? !hasBlipPicture(shape) : shape.isFillOK();
    }

    public static final boolean canStroke(IShape shape) {
        if(shape.getShapeType() == 75) {
            return !hasBlipPicture(shape);
        } else {
            if(shape instanceof GroupShape) {
                ((GroupShape) shape).prepareStroke();
            }

            return shape.isStrokeOK();
        }
    }

    /** Lines and connectors carry no text, nor do pictures; every other type may. */
    public static final boolean canHaveText(int shapeType) {
        return !isTextLikeType(shapeType) && !isPictureType(shapeType);
    }

    public static final boolean isPlainShapeType(int shapeType) {
        // Gives the same answer as canHaveText, because isPictureType tests 75.
        return !isTextLikeType(shapeType) && shapeType != 75;
    }

    /**
     * Null gives false and a group with no children gives false. A group is true when any
     * descendant is a plain type, and the search stops at the first match.
     */
    public static final boolean containsPlainShape(IShape shape) {
        boolean b = false;
        if(shape != null) {
            if(!(shape instanceof GroupShape)) {
                int sType = shape.getShapeType();
                b = isPlainShapeType(sType);
            } else {
                ShapeRange range = ((GroupShape)shape).getChildren();
                int size = range.getShapeCount();

                for(int i = 0; i < size; ++i) {
                    if(containsPlainShape(range.getShape(i))) {
                        b = true;
                        break;
                    }
                }
            }
        }

        return b;
    }

    public static final boolean canShowArrow(IShape shape) {
        int shapeType = shape.getShapeType();
        int index;
        if(shape instanceof GroupShape) {
            ShapeRange range = ((GroupShape)shape).getChildren();
            // Here index holds the child count.
            index = range.getShapeCount();

            for(int i = 0; i < index; ++i) {
                if(canShowArrow(range.getShape(i))) {
                    // A group returns true at the first child that can show an arrow; otherwise it
                    // falls through to its own isArrowOK.
                    return true;
                }
            }
        } else if(isNoneType(shapeType)) {
            if(shape instanceof AutoShape) {
                ShapePath path = ((AutoShape)shape).getPath();
                if(path != null && path instanceof VmlPath) {
                    // For a non-group of type 0 whose path is a VmlPath, the answer is whether the
                    // path has no cubic segment, and isArrowOK is skipped.
                    return !ShapeUtils2.hasCubicSegment((VmlPath)path);
                }
            }
        }

        return shape.isArrowOK();
    }

    public static final boolean isOutlineOnlyType(int shapeType) {
        switch(shapeType) {
        case 16:
        case 22:
        case 23:
        case 53:
        case 54:
        case 57:
        case 65:
        case 84:
        case 85:
        case 86:
        case 87:
        case 88:
        case 93:
        case 96:
        case 97:
        case 98:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 112:
        case 113:
        case 115:
        case 123:
        case 124:
        case 126:
        case 132:
        case 133:
        case 183:
        case 185:
        case 186:
            return false;
        default:
            if(!isWordArtType(shapeType) && !isNoneType(shapeType)) {
                boolean switchFlag = false;
                switch(shapeType) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 178:
                case 179:
                case 180:
                case 181:
                    switchFlag = true;
                }

                if(!switchFlag && !isDiagramType(shapeType) && !isTextBoxType(shapeType)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private static final boolean hasBlipPicture(IShape shape) {
        BlipFormat blipFormat = shape.getBlipFormat();
        // The blip id is read from intKeyFlag1 and looked up in the blip store reached through the
        // shape's container chain, so that chain must be present.
        int bid = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
        TFPicture picture = shape.getContainer().getDrawingGroupContainer().getBlipStore().getPicture(bid);
        // A missing picture counts as not excluding fill and line.
        return picture != null ? PictureUtils.excludesFillAndLine(picture) : false;
    }

    /**
     * strokeColor, startColor and endColor go to Color.decode, so they need a form such as
     * "#RRGGBB". startColor is always decoded; endColor is decoded only when gradient is true. A
     * shdwPreset of -1 leaves the shape with no outer shadow format.
     */
    public static void applyOutlineStyle(IShape shape, String strokeColor, float strokewidth, boolean gradient, String startColor, String endColor, int shdwPreset) {
        // For text-like types the existing line format is not removed before the new one is put.
        if(!isTextLikeType(shape.getShapeType())) {
            shape.remove(IShape.LINE_FORMAT);
        }

        LineFormat lineFormat = new LineFormat(false);
        if(strokeColor != null) {
            lineFormat.setColor(new MSOColor(Color.decode(strokeColor)));
            lineFormat.setWidth(strokewidth);
            lineFormat.setVisible(true);
            lineFormat.setDashStyle(0);
            lineFormat.setCapStyle(0);
            lineFormat.setFillType(0);
            lineFormat.setOpacity(1.0D);
        } else {
            // With no stroke color the line is only hidden; width and the other line properties
            // stay unset.
            lineFormat.setVisible(false);
        }

        shape.put(IShape.LINE_FORMAT, lineFormat);
        shape.remove(IShape.FILL_FORMAT);
        FillFormat fillFormat = new FillFormat(false);
        if(gradient) {
            // The gradient runs at 225 degrees from startColor, set below as the fore color, to
            // endColor, with a fill-to rectangle of 0.5 on every side and path -1.
            MSOColor endColorM = new MSOColor(Color.decode(endColor));
            RatioBounds fillToRect = new RatioBounds(0.5D, 0.5D, 0.5D, 0.5D);
            fillFormat.setFillType(10);
            fillFormat.setBackColor(endColorM);
            fillFormat.setBackOpacity(1.0D);
            GradientProperty grad = new GradientProperty();
            grad.angle = 225.0D;
            grad.fillToRect = fillToRect;
            grad.path = -1;
            fillFormat.setGradient(grad);
        } else {
            fillFormat.setFillType(0);
        }

        fillFormat.setColor(new MSOColor(Color.decode(startColor)));
        fillFormat.setOpacity(1.0D);
        fillFormat.setFilled(true);
        shape.put(IShape.FILL_FORMAT, fillFormat);
        shape.remove(IShape.OUTER_SHADOW_FORMAT);
        // Only presets 6 and 14 build a format; any other value besides -1 passes null to
        // setOuterShadowFormat.
        if(shdwPreset != -1) {
            OuterShadowFormat fmt = null;
            switch(shdwPreset) {
            case 6:
                if(outerShadowCache6 != null && outerShadowCache6.get() != null) {
                    // The shape gets a fresh format filled from the prototype by putAllFrom, so it
                    // never holds the cached object.
                    fmt = new OuterShadowFormat(false);
                    fmt.putAllFrom((OuterShadowFormat)outerShadowCache6.get());
                } else {
                    // When the cache is empty or has been cleared, a new format is put on the
                    // shape and a separate new one is held as the prototype.
                    fmt = createShadowPreset(6);
                    outerShadowCache6 = new SoftReference(createShadowPreset(6));
                }
                break;
            case 14:
                if(outerShadowCache14 != null && outerShadowCache14.get() != null) {
                    fmt = new OuterShadowFormat(false);
                    fmt.putAllFrom((OuterShadowFormat)outerShadowCache14.get());
                } else {
                    fmt = createShadowPreset(14);
                    outerShadowCache14 = new SoftReference(createShadowPreset(14));
                }
            }

            shape.setOuterShadowFormat(fmt);
        }

    }

    /**
     * Preset 0 gives a format with only enabled set to false. Any other preset is enabled and
     * takes each property from ShapeGeometryDefaults by preset number.
     */
    private static OuterShadowFormat createShadowPreset(int pNum) {
        int[] offSet;
        if(6 == pNum) {
            // Preset 6 uses the fixed offset pair 50800, 50800 instead of the table value.
            offSet = new int[]{50800, 50800};
        } else {
            offSet = ShapeGeometryDefaults.getOffsets(pNum);
        }

        // These two lookups run even for preset 0, whose values are then unused.
        int[] innerOffSet = ShapeGeometryDefaults.getInsetOffsets(pNum);
        double[] pinPointOffSet = ShapeGeometryDefaults.getFractionalOffsets(pNum);
        OuterShadowFormat retFormat = new OuterShadowFormat(false);
        boolean shdwPreset = pNum == 0;
        retFormat.setEnabled(!shdwPreset);
        if(!shdwPreset) {
            retFormat.setType(ShapeGeometryDefaults.getAdjustmentCount(pNum));
            retFormat.setColor(ShapeGeometryDefaults.getPrimaryColor(pNum));
            retFormat.setBackColor(ShapeGeometryDefaults.getSecondaryColor(pNum));
            retFormat.setOpacity(ShapeGeometryDefaults.getSizeRatio(pNum));
            retFormat.setOffsetX(offSet[0]);
            retFormat.setOffsetY(offSet[1]);
            retFormat.setOffset2X(innerOffSet[0]);
            retFormat.setOffset2Y(innerOffSet[1]);
            retFormat.setDoubleProperty(OuterShadowFormat.MATRIX_0, ShapeGeometryDefaults.getWidthFactor(pNum));
            retFormat.setDoubleProperty(OuterShadowFormat.MATRIX_1, ShapeGeometryDefaults.getTrigFactor(pNum));
            retFormat.setDoubleProperty(OuterShadowFormat.MATRIX_3, ShapeGeometryDefaults.getAdjustValue(pNum));
            retFormat.setDoubleProperty(OuterShadowFormat.MATRIX_5, ShapeGeometryDefaults.getTinyOffset(pNum));
            retFormat.setDoubleProperty(OuterShadowFormat.ORIGIN_X, pinPointOffSet[0]);
            retFormat.setDoubleProperty(OuterShadowFormat.ORIGIN_Y, pinPointOffSet[1]);
        }

        return retFormat;
    }

    /**
     * Maps a type to category 0–5, with 0 for any type that is not listed. For example, 1 gives 1,
     * 2 gives 5, 3 gives 2, 85 gives 3, 0 gives 4 and 17 gives 0.
     */
    public static final int getShapeCategory(int shapeType) {
        int ret;
        switch(shapeType) {
        case 0:
        case 13:
        case 23:
        case 53:
        case 54:
        case 55:
        case 57:
        case 61:
        case 62:
        case 63:
        case 64:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 73:
        case 76:
        case 77:
        case 78:
        case 79:
        case 80:
        case 81:
        case 83:
        case 87:
        case 88:
        case 89:
        case 90:
        case 91:
        case 93:
        case 94:
        case 95:
        case 96:
        case 97:
        case 98:
        case 99:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 114:
        case 115:
        case 122:
        case 132:
        case 134:
        case 182:
        case 183:
        case 184:
        case 186:
        case 188:
        case 318:
        case 320:
            ret = 4;
            break;
        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 15:
        case 56:
        case 58:
        case 59:
        case 60:
        case 71:
        case 72:
        case 92:
        case 110:
        case 111:
        case 117:
        case 118:
        case 119:
        case 121:
        case 125:
        case 126:
        case 127:
        case 128:
        case 177:
        case 187:
        case 300:
        case 301:
        case 302:
        case 314:
        case 315:
        case 317:
        case 321:
        case 322:
        case 323:
        case 324:
        case 325:
        case 326:
        case 327:
            ret = 1;
            break;
        case 2:
        case 19:
        case 21:
        case 22:
        case 74:
        case 129:
        case 135:
        case 176:
        case 185:
            ret = 5;
            break;
        case 3:
        case 116:
        case 120:
        case 123:
        case 124:
        case 130:
        case 131:
        case 133:
        case 303:
        case 304:
        case 305:
        case 306:
        case 308:
        case 309:
        case 310:
        case 328:
        case 329:
            ret = 2;
            break;
        case 85:
        case 86:
            ret = 3;
            break;
        default:
            ret = 0;
        }

        return ret;
    }

    public static boolean isStyleKey(IShape.Key key) {
        // True for the fill, line, blip, 3D shape and scene, outer and inner shadow, glow, soft
        // edge, reflection and gradient keys.
        return key == IShape.FILL_FORMAT || key == IShape.LINE_FORMAT || key == IShape.SHAPE_3D_FORMAT || key == IShape.BLIP_FORMAT || key == IShape.OUTER_SHADOW_FORMAT || key == IShape.OUTER_SHADOW_FORMAT || key == IShape.INNER_SHADOW_FORMAT || key == IShape.GLOW_FORMAT || key == IShape.SOFT_EDGES_FORMAT || key == IShape.REFLECTION_FORMAT || key == IShape.SCENE_3D_FORMAT || key == IShape.SHAPE_3D_FORMAT || key == IShape.GRADIENT_STOPS || key == IShape.GRADIENT_FILL;
    }

    public static boolean isRenderableKey(IShape.Key key) {
        // False only for the seven identity and metadata keys listed, and true for any other key.
        return key != IShape.SHAPE_ID && key != IShape.SHAPE_NAME && key != IShape.DESCRIPTION && key != IShape.HYPERLINK && key != IShape.TITLE && key != IShape.ALT_TEXT && key != IShape.ANCHOR;
    }

    public static boolean hasShadow(IShape shape) {
        // Also true when the outer shadow is off but any effect from hasEffects is on, such as a
        // glow.
        return shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED) || hasEffects(shape);
    }

    public static boolean hasEffects(IShape shape) {
        // Each of the four formats is read directly, so the shape must return non-null formats for
        // them.
        return shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED) || shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED) || shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.enabledKey) || shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED);
    }

    public static boolean hasFillGradient(IShape shape) {
        // True when either gradient key is defined, even if the fill type is not a gradient.
        return shape.isDefined(IShape.GRADIENT_FILL) || shape.isDefined(IShape.GRADIENT_STOPS);
    }

    /** Whether the shape is filled with a picture stretched over it (fill type 2). */
    public static boolean hasImageFill(IShape shape) {
        FillFormat fill = shape.getFillFormat();
        // A fill of type 2 whose filled flag is false gives false.
        return fill != null && fill.getBooleanProperty(FillFormat.FILLED) && fill.getIntProperty(FillFormat.FILL_TYPE) == 2;
    }

    /** Whether the shape is filled with a picture tiled over it (a texture, fill type 3). */
    public static boolean hasTextureFill(IShape shape) {
        FillFormat fill = shape.getFillFormat();
        // As in hasImageFill, the filled flag must be set as well.
        return fill != null && fill.getBooleanProperty(FillFormat.FILLED) && fill.getIntProperty(FillFormat.FILL_TYPE) == 3;
    }
}
