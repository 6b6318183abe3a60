/*
 * Holds the formatting of one region of a table style: a background given as a theme fill
 * reference or as an explicit colour with optional alpha and colour operations, an optional
 * gradient, and one border line per TableStyleBorderType. getBackgroundColor and
 * getGradientProperty turn these into AWT colours for a given shape, looking up theme data through
 * the Slide that contains it. A gradient is built in two steps: setGradientFill creates it, then
 * each setGradientStop call appends one stop. clear resets the fill fields and discards the border
 * map.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.util.FillUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TableStyleContext {

    /**
     * 표 스타일의 칸 영역이 갖는 테두리 자리: 네 바깥 변, 안쪽 가로/세로 선, 두 대각선.
     */
    public enum TableStyleBorderType {
        LeftBorder("left"), RightBorder("right"), TopBorder("top"), BottomBorder("bottom"), InsideHorizontalBorder("insideH"),
        InsideVerticalBorder("insideV"), TopLefttoBottomRightBorder("tl2br"), TopRighttoBottomLeftBorder("tr2bl");

        /** the element's name in a:tcBdr */
        private final String name;

        private TableStyleBorderType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // ex) <a:fillRef idx="3"> <a:schemeClr val="accent1"/> </a:fillRef>
    // This case,
    //fillRef is 3,
    //backgroundColor is accent1
    // (See schemeClr node in slide layout.)
    private Integer fillRef = null;
    /**
     * getBackgroundColor recognises a ColorSchemeKey or an MSOColor here; any other object yields
     * no colour.
     */
    private Object backgroundColor = null;
    public MasterStyleContext style;
    /**
     * Passed straight to resolveAwtColor as a 0 to 255 value; when set, the colour operations
     * below are not applied.
     */
    public Integer alpha;
    // These float (tint, shade, lum, lumMod, and satMod) are operational values in ColorBuilder.
    public Float tint;
    private Float shade;
    public Float lum, lumMod, satMod;
    /**
     * Maps each TableStyleBorderType to its TableLineContext, holding at most one line per border.
     */
    private HashMap borders = new HashMap();
    private GradientFill gradFill;

 // 0. check gradient fill style
    public boolean isGradientFillStyle() {
        return this.gradFill != null;
    }

    /**
     * The theme fill from fillRef is tried first, then backgroundColor; the result is null when
     * neither gives a colour. The shape's container must be a Slide whenever fillRef is set.
     */
    public Color getBackgroundColor(ShowTableShape tShape) {
        Color result = null;
        
        if (fillRef != null) {
            Slide slide = (Slide) tShape.getContainer();
            ShowDoc document = slide.doc;

            FillFormatContext ffContext = FillUtil.getFillFormatContext(document, slide, fillRef);
            
            // The theme fill is used only when its fill type is positive; its 0 to 1 alpha is
            // scaled and truncated, so 0.25 gives 63.
            if(ffContext.fillType.intValue() > 0){
               result = ffContext.fillColor.resolveAwtColor(tShape, ffContext.alpha != null ? (int)(ffContext.alpha*255) : 255);
            }
        }
        
        if(result == null){
            MSOColor msoColor = null;
            if (backgroundColor instanceof ColorSchemeKey) {
                // a scheme colour (type 8) resolves through the slide's colour map and theme
                msoColor = new DrawingMLMSOColor(0x08000000 | ((ColorSchemeKey)backgroundColor).ordinal());
            }
            else if (backgroundColor instanceof MSOColor) {
                msoColor = (MSOColor)backgroundColor;
            }
    
            if (msoColor != null) {
                // An explicit alpha wins, and tint, shade and luminance settings are then ignored.
                if ( alpha != null ) {
                    int alphaInt = alpha.intValue();
                    result = msoColor.resolveAwtColor(tShape, alphaInt);
                }
                else {
                    // The operations are applied in the fixed order tint, shade, lum, lumMod,
                    // satMod, whatever order they were set in.
                    if ( tint != null || shade != null || lum != null || lumMod != null || satMod != null ) {
                        ColorBuilder builder = new ColorBuilder();
                        builder.color = msoColor;
                        if ( tint != null ) {
                            builder.addOperation(ColorOperations.tint(tint));
                        }
                        if ( shade != null ) {
                            builder.addOperation(ColorOperations.shade(shade));
                        }
                        if ( lum != null ) {
                            builder.addOperation(ColorOperations.luminanceSet(lum));
                        }
                        if ( lumMod != null ) {
                            builder.addOperation(ColorOperations.luminanceMod(lumMod));
                        }
                        if ( satMod != null ) {
                            builder.addOperation(ColorOperations.saturationMod(satMod));
                        }
                        result = builder.getColor().resolveAwtColor(tShape);
                    }
                    else {
                        result = msoColor.resolveAwtColor(tShape);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Requires setGradientFill to have run first, since gradFill is read directly. Stops are
     * resolved to fixed colours now, in the order they were added; each stop uses its scheme key
     * and its optional shade and saturation operations.
     */
    public GradientProperty getGradientProperty(IShape shape) {
        GradientProperty prop = new GradientProperty();
        prop.path = -1;
        int size = gradFill.gsLst.size();
        prop.angle = gradFill.angle;
        if (gradFill.scaled != null) {
            prop.scaled = gradFill.scaled;
        }
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            GradientStop gs = (GradientStop) gradFill.gsLst.get(i);
            DrawingMLMSOColor color = new DrawingMLMSOColor();
            // scheme color, indexed by the stop's key
            color.type = 8;
            color.value = gs.key.ordinal();
            Color awtColor;
            if ((gs.shade == null) && (gs.satMod == null)) {
                awtColor = color.resolveAwtColor(shape);
            }
            else { 
                ColorBuilder builder = new ColorBuilder();
                builder.color = color;
                if (gs.shade != null) {
                    builder.addOperation(ColorOperations.shade(gs.shade));
                }
                if (gs.satMod != null) {
                    builder.addOperation(ColorOperations.saturationMod(gs.satMod));
                }
                awtColor = builder.getColor().resolveAwtColor(shape);
            }
            // The resolved colour is wrapped in a plain MSOColor, so the returned gradient no
            // longer follows later theme changes.
            list.add(i, new GradientColorElement(new MSOColor(awtColor), gs.pos));
        }
        prop.setColors(list);
 
        return prop;
    }

    // 1. Set fill attribute
    public void setFillRef(Integer fillRef) {
        this.fillRef = fillRef;
    }

    // 2. Set background attribute
    public void setBackgroundColor(Object colorObj) {
        this.backgroundColor = colorObj;
        fillRef = null; //fillRef has low priority, if user already set some color in this context.
    }

    public Object getColorObject() {
        return backgroundColor;
    }

    /**
     * Overloading picks this method when the argument's static type is Float, and it then sets
     * only shade; fillRef is left as it was.
     */
    public void setBackgroundColor(Float shade) {
        this.shade = shade;
    }

    public Float getShade() {
        return shade;
    }

     // ============================================
     // 3. Line
     // ============================================

    public TableLineContext getLineContext(TableStyleBorderType key) {
        return (TableLineContext)borders.get(key);
    }

    /**
     * Replaces any earlier line for the key; a null lineInfo is stored as a null value.
     */
    public void setLineContext(TableStyleBorderType key, TableLineContext lineInfo) {
        if( borders.containsKey(key) ){
            borders.remove(key);
        }

        borders.put(key, lineInfo);
    }

     // ============================================
     // 4. to string for debug
     // ============================================

     public String toString() {
        return this.toXMLString();
     }

     private String toXMLString() {
        StringBuilder sb = new StringBuilder();

        return sb.toString();
     }

    /**
     * Replaces any earlier gradient along with its stops; null arguments keep the defaults of the
     * new GradientFill.
     */
    public void setGradientFill(Double angle, Boolean scaled) {
        this.gradFill = new GradientFill();

        if (angle != null) {
            this.gradFill.angle = angle.doubleValue();
        }

        if (scaled != null) {
            this.gradFill.scaled = scaled.booleanValue();
        }
    }

    /**
     * Must follow setGradientFill; each call appends one stop, and stops keep their call order.
     */
    public void setGradientStop(Double pos, ColorSchemeKey key, Float shade, Float satMod) {
        GradientStop gstop = new GradientStop();
        gstop.pos =  pos;
        gstop.key = key;
        gstop.shade = shade;
        gstop.satMod = satMod;

        this.gradFill.gsLst.add(gstop);
    }

    /**
     * clear all node
     */
    public void clear() {
        this.clearForFill();
        this.clearForBorder();
    }

    private void clearForFill() {
        this.fillRef = null;
        this.backgroundColor = null;
        this.alpha = null;
        this.tint = null;
        this.shade = null;
        this.lum = null;
        this.lumMod = null;
        this.satMod = null;
        this.gradFill = null;
     }

    /**
     * Each stored line is cleared in place, which also empties the same TableLineContext instances
     * wherever else they are held. The map is then cleared and set to null; an empty map is left
     * as it is.
     */
    private void clearForBorder() {
        if( this.borders != null && this.borders.size() > 0 ) {
            Set<TableStyleBorderType> keys = this.borders.keySet();
            for( TableStyleBorderType key : keys ) {
                TableLineContext line = (TableLineContext) this.borders.get(key);
                if( line != null ) {
                    line.clear();
                }
            }

            this.borders.clear();
            this.borders = null;
        }
    }
}
