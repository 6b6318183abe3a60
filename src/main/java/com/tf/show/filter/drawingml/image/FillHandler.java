/*
 * Builds fills, lines, shadows and colours from their elements in two phases. The start tag
 * creates the object and leaves it in DrawingState, and nested colour and transform elements
 * modify it there. The end tag hands it to wherever the parent tag points: the shape, the line,
 * text properties, the background or a table cell. Colours are kept in the model's 0xBBGGRR
 * packing or, for scheme colours, as 0x08000000 plus the scheme key's ordinal. A colour ends
 * before its enclosing fill, which is why applyColor finds the fill still pending.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * 채우기와 선 (solidFill, noFill, ln), 도형의 바깥 그림자 (outerShdw) 와 색 (srgbClr, schemeClr,
 * prstClr, sysClr) 과 색 변환.
 * 테마 색은 도형 모델의 type 8 색 (색 구성표 자리 번호) 으로 두어, 슬라이드가 테마와 색 대응표로 푼다.
 */
final class FillHandler extends DrawingMLTagHandler {

    /**
     * A prstClr name that is not in this table falls back to black.
     */
    private static final String[][] PRESET_COLORS = { { "black", "000000" }, { "white", "FFFFFF" },
        { "red", "FF0000" }, { "green", "008000" }, { "blue", "0000FF" }, { "yellow", "FFFF00" },
        { "gray", "808080" }, { "orange", "FFA500" }, { "purple", "800080" }, { "cyan", "00FFFF" },
        { "magenta", "FF00FF" } };

    FillHandler(DrawingMLImporter importer) {
        super(importer);
    }

    @Override
    public void startElement(String uri, Attributes attributes) {
        // Start events carry no tag name, so the current name is read from the tag stack.
        String tag = importer.getTagName(0);
        if ("solidFill".equals(tag)) {
            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setFillType(0);
            // Its colour comes later from the nested colour element, which applyColor puts into
            // this pending fill.
            getDrawingState().fillFormat = fill;
        } else if ("noFill".equals(tag)) {
            // noFill acts on whatever encloses it, so the parent tag decides whether it clears a
            // shape fill or hides a line.
            noFill(getParentTagName());
        } else if ("ln".equals(tag)) {
            LineFormat line = new LineFormat();
            String width = attributes.getValue("w");
            if (width != null) {
                // EMU to points
                line.setWidth(Long.parseLong(width.trim()) / 12700D);
            }
            // Kept pending so that a nested solidFill or noFill can change it before the ln end
            // applies it.
            getDrawingState().lineFormat = line;
        } else if ("srgbClr".equals(tag)) {
            setColor(rgbColor(attributes.getValue("val")));
        } else if ("prstClr".equals(tag)) {
            // A missing or unknown name leaves black. The loop keeps the last match, and the names
            // are distinct, so at most one matches.
            String rgb = "000000";
            for (String[] preset : PRESET_COLORS) {
                if (preset[0].equals(attributes.getValue("val"))) {
                    rgb = preset[1];
                }
            }
            setColor(rgbColor(rgb));
        } else if ("sysClr".equals(tag)) {
            String rgb = attributes.getValue("lastClr");
            // lastClr, when present, gives the colour directly. Otherwise "window" gives white and
            // any other system name gives black.
            setColor(rgbColor(rgb != null ? rgb : "window".equals(attributes.getValue("val")) ? "FFFFFF" : "000000"));
        } else if ("schemeClr".equals(tag)) {
            // Scheme colours are not resolved here; they become a scheme slot number for the slide
            // to resolve later.
            setColor(schemeColor(attributes.getValue("val")));
        } else if ("outerShdw".equals(tag)) {
            // read as the drawing importer's OuterShadowHandler reads it; its colour follows
            ShadowFormatContext shadow = new ShadowFormatContext();
            if (attributes.getValue("dist") != null) {
                shadow.dist = Long.parseLong(attributes.getValue("dist").trim());
            }
            if (attributes.getValue("dir") != null) {
                // dist stays in EMU, while dir is in 60000ths of a degree, so 5400000 becomes 90.
                shadow.dir = Integer.parseInt(attributes.getValue("dir").trim()) / 60000d;
            }
            if (attributes.getValue("sx") != null) {
                shadow.scaleX = DrawingMLSTPercentage.valueOf(attributes.getValue("sx")).getValue();
            }
            if (attributes.getValue("sy") != null) {
                shadow.scaleY = DrawingMLSTPercentage.valueOf(attributes.getValue("sy")).getValue();
            }
            shadow.align = attributes.getValue("algn");
            shadow.rotateWithShpe = parseBoolean(attributes.getValue("rotWithShape"));
            getDrawingState().shadow = shadow;
        } else if (getDrawingState().currentColor != null && attributes.getValue("val") != null) {
            // Any other element with a val inside a pending colour is taken as a colour transform
            // whose val is in 1/100000 units, so lumMod val 75000 becomes 0.75.
            addOperation(tag, Integer.parseInt(attributes.getValue("val").trim()) / 100000F);
        }
    }

    private void noFill(String parent) {
        // A noFill directly under the shape properties gives the shape an unfilled format straight
        // away.
        if ("spPr".equals(parent) || "grpSpPr".equals(parent)) {
            FillFormat fill = new FillFormat();
            fill.setFilled(false);
            if (getShape() != null) {
                getShape().setFillFormat(fill);
            }
        } else if ("ln".equals(parent) && getDrawingState().lineFormat != null) {
            // Under ln it hides the pending line; with no pending line it is ignored.
            getDrawingState().lineFormat.setVisible(false);
        }
    }

    static DrawingMLMSOColor rgbColor(String hex) {
        // A null value gives black. The hex is read as 0xRRGGBB, so FF8000 gives r 255, g 128, b
        // 0.
        int rgb = hex == null ? 0 : Integer.parseInt(hex.trim(), 16);
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        // The model packs colours as 0xBBGGRR.
        return new DrawingMLMSOColor((b << 16) | (g << 8) | r);
    }

    static DrawingMLMSOColor schemeColor(String name) {
        ColorSchemeKey key;
        // A null or unknown name makes valueOf throw, and the colour falls back to tx1. The enum's
        // ordinal becomes the slot, so the order of ColorSchemeKey defines the numbers.
        try {
            key = ColorSchemeKey.valueOf(name);
        } catch (RuntimeException e) {
            key = ColorSchemeKey.tx1;
        }
        return new DrawingMLMSOColor(0x08000000 | key.ordinal());
    }

    private void setColor(DrawingMLMSOColor color) {
        getDrawingState().currentColor = color;
        // Both fields point at the same object, so transforms added through currentColor also show
        // through baseColor.
        getDrawingState().baseColor = color;
    }

    private void addOperation(String tag, float value) {
        IColorOperation operation = null;
        if ("alpha".equals(tag)) {
            operation = ColorOperations.alphaSet(value);
            // Inside an outer shadow the alpha is also stored on the shadow itself, on top of the
            // colour's transform.
            if (getDrawingState().shadow != null && importer.isInside("outerShdw")) {
                getDrawingState().shadow.alpha = value;
            }
        } else if ("lumMod".equals(tag)) {
            operation = ColorOperations.luminanceMod(value);
        } else if ("lumOff".equals(tag)) {
            operation = ColorOperations.luminanceOff(value);
        } else if ("tint".equals(tag)) {
            operation = ColorOperations.tint(value);
        } else if ("shade".equals(tag)) {
            operation = ColorOperations.shade(value);
        }
        if (operation != null) {
            DrawingMLMSOColor color = getDrawingState().currentColor;
            // A colour gets its transform group lazily, on its first transform.
            if (color.colorOperation == null) {
                color.colorOperation = new GroupColorOperation();
            }
            color.colorOperation.addOperation(operation);
        }
    }

    @Override
    public void endElement(String tagName) {
        DrawingState state = getDrawingState();
        String parent = getParentTagName();
        if ("srgbClr".equals(tagName) || "schemeClr".equals(tagName) || "prstClr".equals(tagName)
                || "sysClr".equals(tagName)) {
            // The colour is applied at its own end, after all its transforms have been read.
            // currentColor is then cleared, so val attributes outside a colour are not taken as
            // transforms.
            applyColor(parent, state.currentColor);
            state.currentColor = null;
        } else if ("solidFill".equals(tagName)) {
            FillFormat fill = state.fillFormat;
            // Cleared before the parent checks, so a fill under a parent not listed below is
            // dropped.
            state.fillFormat = null;
            if (fill == null) {
                return;
            }
            IShape shape = getShape();
            if ("spPr".equals(parent) || "grpSpPr".equals(parent)) {
                if (shape != null) {
                    shape.setFillFormat(fill);
                }
            } else if ("ln".equals(parent)) {
                if (state.lineFormat != null) {
                    // A solidFill inside ln only passes its colour to the pending line.
                    state.lineFormat.setColor(fill.getColor());
                }
            } else if ("rPr".equals(parent) || "defRPr".equals(parent) || "endParaRPr".equals(parent)) {
                if (state.textProperties != null) {
                    TextAttributes.applyFill(state.textProperties, fill);
                }
            } else if ("bgPr".equals(parent)) {
                importer.mainHandler.currentSlide.getBackground().setFillFormat(fill);
            } else if ("tcPr".equals(parent)) {
                importer.mainHandler.setCellFill(fill);
            }
        } else if ("outerShdw".equals(tagName)) {
            // the shape's shadow (effectLst in its spPr)
            ShadowFormatContext shadow = state.shadow;
            state.shadow = null;
            // Only a shadow whose grandparent is spPr belongs to the shape. Because the ended tag
            // is still on top, getTagName(2) is that grandparent.
            if (shadow != null && getShape() != null && "spPr".equals(importer.getTagName(2))) {
                getShape().setOuterShadowFormat(shadow.toShadowFormat());
            }
        } else if ("ln".equals(tagName)) {
            LineFormat line = state.lineFormat;
            state.lineFormat = null;
            // A line reaches the shape only when it sits directly under spPr; anywhere else it is
            // dropped.
            if (line != null && getShape() != null && "spPr".equals(parent)) {
                getShape().setLineFormat(line);
            }
        }
    }

    private void applyColor(String parent, MSOColor color) {
        if (color == null) {
            return;
        }
        DrawingState state = getDrawingState();
        // The colour goes to the pending object of its direct parent; a colour whose parent
        // matches none of these is dropped.
        if ("solidFill".equals(parent) && state.fillFormat != null) {
            state.fillFormat.setColor(color);
        } else if ("outerShdw".equals(parent) && state.shadow != null) {
            state.shadow.shadowColor = color;
        } else if (state.styleRef != null && ("lnRef".equals(parent) || "fillRef".equals(parent)
                || "effectRef".equals(parent) || "fontRef".equals(parent))) {
            // The cast holds for colours from this handler, since rgbColor and schemeColor always
            // create DrawingMLMSOColor.
            state.styleRef.color = (DrawingMLMSOColor) color;
        } else if ("buClr".equals(parent) && state.paragraphProperties != null) {
            state.paragraphProperties.addAttribute(TextAttributes.BULLET_COLOR, color);
            state.paragraphProperties.addAttribute(TextAttributes.BULLET_HAS_COLOR, Boolean.TRUE);
        }
    }
}
