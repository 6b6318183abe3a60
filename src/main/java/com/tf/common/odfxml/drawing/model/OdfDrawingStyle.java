/*
 * Holds the drawing properties of one ODF style and converts them into DrawingML tokens and scaled
 * integers. String setters turn attribute text into int codes or lengths through LengthParser,
 * ShapeTypeCodes and the OdfAttributeValues tables. Getters map those codes to tokens such as wrap
 * types, alignments, pattern presets and dash kinds, or multiply them into larger units. Several
 * pairs share private state: setDashStyle feeds getDashType, setPattern feeds getPatternName, and
 * setBounds feeds getLengthEmu and getAngleEmu. The setter must therefore run before its getter to
 * give a non-default result.
 */
package com.tf.common.odfxml.drawing.model;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.constant.ShapeTypeCodes;
import com.tf.common.odfxml.drawing.css.CssNumberParser;
import com.tf.common.odfxml.drawing.css.CssToken;
import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.common.odfxml.drawing.util.LengthParser;
import com.tf.common.util.MathUtils;

import java.awt.Point;

/**
 * The CSS drawing property model.
 */
public class OdfDrawingStyle {
    /**
     * OdfInlineHandler.bindShapeContext writes the current inline's shape context here when this
     * style is on top of the drawing handler's shape stack.
     */
    public ShapeContext shapeContext = null;

    public String title = null;

    public String description = null;

    /**
     * Code looked up by setLineWidthText; the raw text that produced it is kept in widthText.
     */
    public int lineWidthCode = 0;
    private String widthText = null;

    /*
     * The backColor of shape
     */
    public String fillColor = null;

    public String fillStyle;

    /*
     * The foreground color of this shape
     */
    public String strokeColor = null;

    /*
     * The fontfamily of this shape
     */
    public String fontFamily = null;

    /*
     * The anchor type of shape
     */
    int positionType = 4;

    /*
     * The z-order of shape
     */
    public int zIndex = -1;

    public String lineStyle = null;

    public String transformType = null;

    /**
     * The four distances are written only by their setters, from LengthParser.parseLength results,
     * and stay 0 until then.
     */
    int distanceTop = 0;

    int distanceBottom = 0;

    int distanceLeft = 0;

    int distanceRight = 0;

    public int offsetX = 0;

    public int offsetY = 0;

    public int sizeWidth = 0;

    public int sizeHeight = 0;

    /*
     * The Rotation angle
     */
    public int rotation = -1;

    public int cropLeft = 0;

    public int cropTop = 0;

    public int cropRight = 0;

    public int cropBottom = 0;

    /*
     * The svg transform
     */
    public CssToken transform = null;

    /*
     * The border image width
     */
    public int borderWidth = 0;

    /*
     * Text warpping type
     */
    public int wrapType = 0;

    public int relativeHeight = 3;

    public int lineCap = 4;

    /*
     * The horizontal position
     */
    public int horizontalAlign = 3;

    public int spacing = 8;

    public boolean hidden = false;

    public int anchorDepth = 4;

    /*
     * Shape Name
     */
    public String name = null;

    public int columnCount = 1;

    /**
     * Read by getAlphaValue, which multiplies it by 1000.
     */
    public int alphaPercent = 100;

    public int blur = 0;

    public String shadowColor = null;

    public String pattern = null;

    public int rotationBase = 0;

    private String patternName = null;

    /*
     * The kind of pattern
     */
    private int patternKind = 0;

    String patternForeground = null;

    private int patternX = 0;

    private int patternAngle = 0;

    public boolean visible = true;

    public int joinType = 2;

    public String dashName = null;

    public int blurRadius = 0;

    /**
     * Read by getFillAlpha, which uses the same factor of 1000 as alphaPercent.
     */
    public int brightnessPercent = 100;

    public String dashStyleName = null;

    /**
     * Only setDashStyle writes this, and only with "dash", "lgDash" or "lgDashDotDot". It stays
     * null until then, which getDashType reads as type 0.
     */
    private String dashStyleCode = null;

    public String arrowSpec = null;

    public String startArrowName = null;

    public String tailName = null;

    public String endArrowName = null;

    public int borderWidthValue = 0;

    /**
     * Written only by setBounds and read by getLengthEmu and getAngleEmu. With both sizes still 0,
     * getAngleEmu returns 0 because atan2(0, 0) is 0.
     */
    private int boundsWidth = 0;

    private int boundsHeight = 0;

    public String caption = null;

    public int angleCount = 0;

    public int edgeTop = 0;

    public int edgeBottom = 0;

    public int edgeLeft = 0;

    public int edgeRight = 0;

    public int depthValue = 0;

    /*
     * shape label
     */
    public String label = null;
    
    public String hyperlink = null;
    
    public String tooltip = null;

    public int layoutFlag;

    public int verticalFrom;

    public int horizontalFrom;

    public String altText;

    /**
     * Keeps the raw text and its ShapeTypeCodes code together, so the two agree after this call.
     */
    public final void setLineWidthText(String text) {
        widthText = text;
        lineWidthCode = ShapeTypeCodes.getShapeTypeCode(text);
    }

    /**
     * Stores the index of the first matching anchorTypeValues entry, 0 to 4. An unmatched name
     * leaves positionType unchanged, and its default of 4 reads back as "anchor". The name must be
     * non-null because equals is called on it.
     */
    public final void setAnchorType(String name) {
        if (name.equals(OdfAttributeValues.anchorTypeValues[0])) {
            positionType = 0;
        } else if (name.equals(OdfAttributeValues.anchorTypeValues[1])) {
            positionType = 1;
        } else if (name.equals(OdfAttributeValues.anchorTypeValues[2])) {
            positionType = 2;
        } else if (name.equals(OdfAttributeValues.anchorTypeValues[3])) {
            positionType = 3;
        } else if (name.equals(OdfAttributeValues.anchorTypeValues[4])) {
            positionType = 4;
        }
    }

    /**
     * Only code 0 yields "inline"; every other code, including the default 4, yields "anchor".
     */
    public final String getPositionType() {
        
        String str= "inline";

        if(positionType == 0){
            str = "inline";
        }else {
            str = "anchor";
        }
        return str;
    }

    /**
     * Each distance setter converts its attribute text with LengthParser.parseLength and
     * overwrites the previous value.
     */
    public final void setDistanceTop(String top) {
        distanceTop = LengthParser.parseLength(top);
    }

    public final void setDistanceBottom(String bottom) {
        distanceBottom = LengthParser.parseLength(bottom);
    }

    public final void setDistanceLeft(String left) {
        distanceLeft = LengthParser.parseLength(left);
    }

    public final void setDistanceRight(String right) {
        distanceRight = LengthParser.parseLength(right);
    }

    public final void setOffsetX(String offsetX) {
        this.offsetX = LengthParser.parseLength(offsetX);
    }

    public final void setOffsetY(String offsetY) {
        this.offsetY = LengthParser.parseLength(offsetY);
    }

    /**
     * Rotation text goes through the same length parser as the offsets, and the result replaces
     * the default of -1.
     */
    public final void setRotation(String rotation) {
        this.rotation = LengthParser.parseLength(rotation);
    }

    /**
     * Each call replaces transform with a new CssToken holding the raw text, then tests for each
     * function name on its own. A text such as "rotate(0.1) translate(1cm, 2cm)" therefore sets
     * rot as well as x and y. matrix, scale, skewX and skewY are only reported on System.err and
     * change nothing.
     */
    public final void setTransform(String transform) {
        this.transform = new CssToken();
        this.transform.text = transform;

        //matrix() 일 경우
        if (this.transform.text.indexOf("matrix") >= 0) {
            System.err.println("[[" + "Unhandled Drawing Tag(" + "Transform" + ") : " + "matrix"
                    + "]]");
        }

        if (this.transform.text.indexOf("rotate") >= 0) {
            int value = 0;
            if (transform == null) {
                value = 0;
            } else {
                int index = transform.indexOf("rotate");
                String degree = "";

                double angle = 0;

                if (index >= 0) {
                    // Scanning starts at "rotate" itself, whose letters and "(" are skipped, and
                    // stops at the first ")". Every digit, '.' and '-' before that point is joined
                    // into one string, so spaces and a "+" sign are dropped. "rotate()" leaves an
                    // empty string, which makes parseDouble throw NumberFormatException.
                    for (int i = index; i < transform.length(); i++) {
                        char c = transform.charAt(i);

                        //숫자, Minus, Point로만 Degree 데이터를 구성한다.
                        if (Character.isDigit(c) || '.' == c || '-' == c) {
                            degree += c;
                        }

                        //')'가 나오면 중단한다.
                        if (')' == c) {
                            break;
                        }
                    }

                    //가져온 텍스트를 수치로 변환한다.
                    double radian = Double.parseDouble(degree);

                    //Radian을 Degree로 변환한다.
                    double value_f = Math.toDegrees(radian);
                    // Rounded to two decimals and then cut to whole degrees. For example
                    // rotate(0.5) gives 28.65 degrees, then 28, then rot = -1680000.
                    value_f = (Math.round(value_f * 100) / (double) 100);

                    angle = value_f;
                }

                // The cast truncates toward zero and the factor -60000 flips the sign.
                // rotate(-1.5708) gives -90.0002 degrees, then -90.00, then -90, and finally rot =
                // 5400000.
                value = (int) angle;

                value = -60000 * value;
            }

            this.transform.rot = value;

        }

        if (this.transform.text.indexOf("scale") >= 0) {
            System.err.println("[[" + "Unhandled Drawing Tag(" + "Transform" + ") : " + "scale"
                    + "]]");
        }

        if (this.transform.text.indexOf("skewX") >= 0) {
            System.err.println("[[" + "Unhandled Drawing Tag(" + "Transform" + ") : " + "skewX"
                    + "]]");
        }

        if (this.transform.text.indexOf("skewY") >= 0) {
            System.err.println("[[" + "Unhandled Drawing Tag(" + "Transform" + ") : " + "skewY"
                    + "]]");
        }

        // Passes the whole transform text with indexes 0 and 1 to CssNumberParser.parseNumberAfter
        // to get x and y.
        if (this.transform.text.indexOf("translate") >= 0) {
            //pose x
            this.transform.x = CssNumberParser.parseNumberAfter(transform, "translate", 0);
            //pose y
            this.transform.y = CssNumberParser.parseNumberAfter(transform, "translate", 1);
        }
    }

    /**
     * Codes 1, 2, 3 and 6 all give wrapSquare, 4 gives wrapTight and 5 gives wrapThrough. Code 0
     * and any code outside 0 to 6 fall back to wrapTopAndBottom. getWrapSide supplies the side for
     * the same code.
     */
    public final String getWrapType() {
        String wrapType = "wrapTopAndBottom";

        if (this.wrapType == 0) {
            wrapType = "wrapTopAndBottom";
        } else if (this.wrapType == 1) {
            wrapType = "wrapSquare";
        } else if (this.wrapType == 2) {
            wrapType = "wrapSquare";
        } else if (this.wrapType == 3) {
            wrapType = "wrapSquare";
        } else if (this.wrapType == 4) {
            wrapType = "wrapTight";
        } else if (this.wrapType == 5) {
            wrapType = "wrapThrough";
        } else if (this.wrapType == 6) {
            wrapType = "wrapSquare";
        }
        return wrapType;
    }

    /**
     * @return
     *            ("left"|"right"|"bothSides"|"largest") or null
     */
    public final String getWrapSide() {
        // A side is defined only for codes 1 to 4; codes 0, 5, 6 and any other value return null.
        String wrapSide = null;

        if (this.wrapType == 0) {
        } else if (this.wrapType == 1) {
            wrapSide = "left";
        } else if (this.wrapType == 2) {
            wrapSide = "right";
        } else if (this.wrapType == 3) {
            wrapSide = "bothSides";
        } else if (this.wrapType == 4) {
            wrapSide = "largest";
        } else if (this.wrapType == 5) {

        } else if (this.wrapType == 6) {

        }
        return wrapSide;
    }

    /*
     * Maps the horizontal position code to a DrawingML alignment.
     */
    public final String getHorizontalAlign() {
        // Codes outside 0 to 6 keep the table entry horizontalPosValues[3]. Codes 0 and 3 both
        // give left and codes 4 and 6 both give inside, so the default code 3 reads back as left.
        String align = OdfAttributeValues.horizontalPosValues[3];

        if (horizontalAlign == 0) {
            align = "left";
        }
        else if (1 == horizontalAlign) {
            align = "center";
        }
        else if (2 == horizontalAlign) {
            align = "right";
        }
        else if (3 == horizontalAlign) {
            align = "left";
        }
        else if (4 == horizontalAlign) {
            align = "inside";
        }
        else if (5 == horizontalAlign) {
            align = "outside";
        }
        else if (6 == horizontalAlign) {
            align = "inside";
        }

        return align;
    }

    /**
     * Multiplies the percentage by 1000, so the default 100 gives 100000 and 50 gives 50000.
     */
    public final int getAlphaValue() {
        return alphaPercent * 1000;
    }

    /**
     * The result is not normalised. rotationBase 0 gives (3600 + 900) * 6000 = 27000000 and 900
     * gives 21600000. Values above 4500 go negative; for example 5400 gives -5400000.
     */
    public final int getRotationAngle() {
        int base = 3600 - this.rotationBase + 900;

        return base * 6000;
    }

    /**
     * Stores all five arguments, but getPatternName reads only patternType and patternAngle.
     */
    public final void setPattern(String patternName, int patternType,
            String patternForeground, int patternX, int patternAngle) {
        this.patternName = patternName;
        this.patternKind = patternType;
        this.patternForeground = patternForeground;
        this.patternX = patternX;
        this.patternAngle = patternAngle;
    }

    /**
     * Kind 0 picks ltVert at angle 900 and ltDnDiag at 3150, and ltUpDiag otherwise. Kind 1 picks
     * smGrid at 900 and openDmnd otherwise. Kind 2 is always ltHorz, and any other kind returns
     * null. With the defaults, kind 0 and angle 0, the result is ltUpDiag.
     */
    public final String getPatternName() {
        String result = null;

        if (this.patternKind == 0) {
            if (this.patternAngle == 450) {
                result = "ltUpDiag";
            } else if (this.patternAngle == 900) {
                result = "ltVert";
            } else if (this.patternAngle == 3150) {
                result = "ltDnDiag";
            } else {
                result = "ltUpDiag";
            }
        } else if (this.patternKind == 1) {
            if (this.patternAngle == 450) {
                result = "openDmnd";
            } else if (this.patternAngle == 900) {
                result = "smGrid";
            } else {
                result = "openDmnd";
            }
        } else if (this.patternKind == 2) {
            result = "ltHorz";
        }

        return result;
    }

    public final int getFillAlpha() {
        return brightnessPercent * 1000;
    }

    /**
     * Only three codes come out: lgDash for Fine_20_Dashed, lgDashDotDot for five of the listed
     * names, and dash for every other name, including null and unknown names.
     */
    public final void setDashStyle(String name) {
        this.dashStyleName = name;

        if ("Ultrafine_20_Dashed".equals(name)) {
            this.dashStyleCode = "dash";
        } else if ("Fine_20_Dashed".equals(name)) {
            this.dashStyleCode = "lgDash";
        } else if ("Ultrafine_20_2_20_Dots_20_3_20_Dashes".equals(name)) {
            this.dashStyleCode = "lgDashDotDot";
        } else if ("Fine_20_Dotted".equals(name)) {
            this.dashStyleCode = "dash";
        } else if ("Line_20_with_20_Fine_20_Dots".equals(name)) {
            this.dashStyleCode = "lgDashDotDot";
        } else if ("Fine_20_Dashed_20__28_var_29_".equals(name)) {
            this.dashStyleCode = "dash";
        } else if ("_33__20_Dashes_20_3_20_Dots_20__28_var_29_".equals(name)) {
            this.dashStyleCode = "lgDashDotDot";
        } else if ("Ultrafine_20_Dotted_20__28_var_29_".equals(name)) {
            this.dashStyleCode = "lgDashDotDot";
        } else if ("Line_20_Style_20_9".equals(name)) {
            this.dashStyleCode = "dash";
        } else if ("_32__20_Dots_20_1_20_Dash".equals(name)) {
            this.dashStyleCode = "lgDashDotDot";
        } else if ("Dashed_20__28_var_29_".equals(name)) {
            this.dashStyleCode = "dash";
        } else {
            this.dashStyleCode = "dash";
        }
    }

    /**
     * Maps the dash token to a type from 0 to 10, with null, "solid" and unknown tokens giving 0.
     * Because setDashStyle writes only dash, lgDash or lgDashDotDot, the reachable results are 0
     * before that call and 6, 7 or 10 after it.
     */
    public final int getDashType() {
        int dashType = 0;

        if (this.dashStyleCode == null || "solid".equals(this.dashStyleCode)) {
            dashType = 0;
        } else if ("sysDash".equals(this.dashStyleCode)) {
            dashType = 1;
        } else if ("sysDot".equals(this.dashStyleCode)) {
            dashType = 2;
        } else if ("sysDashDot".equals(this.dashStyleCode)) {
            dashType = 3;
        } else if ("sysDashDotDot".equals(this.dashStyleCode)) {
            dashType = 4;
        } else if ("dot".equals(this.dashStyleCode)) {
            dashType = 5;
        } else if ("dash".equals(this.dashStyleCode)) {
            dashType = 6;
        } else if ("lgDash".equals(this.dashStyleCode)) {
            dashType = 7;
        } else if ("dashDot".equals(this.dashStyleCode)) {
            dashType = 8;
        } else if ("lgDashDot".equals(this.dashStyleCode)) {
            dashType = 9;
        } else if ("lgDashDotDot".equals(this.dashStyleCode)) {
            dashType = 10;
        }
        return dashType;
    }

    /**
     * none, unknown and null names give 0, then triangle gives 1, stealth 2, diamond 3, oval 4 and
     * arrow 5. getEndArrowType uses the same table for endArrowName.
     */
    public final int getStartArrowType() {
        int start = 0;

        if ("arrow".equals(this.startArrowName)) {
            start = 5;
        } else if ("diamond".equals(this.startArrowName)) {
            start = 3;
        } else if ("none".equals(this.startArrowName)) {
            start = 0;
        } else if ("oval".equals(this.startArrowName)) {
            start = 4;
        } else if ("stealth".equals(this.startArrowName)) {
            start = 2;
        } else if ("triangle".equals(this.startArrowName)) {
            start = 1;
        }
        return start;
    }

    public final int getEndArrowType() {
        int end = 0;
        if ("arrow".equals(this.endArrowName)) {
            end = 5;
        } else if ("diamond".equals(this.endArrowName)) {
            end = 3;
        } else if ("none".equals(this.endArrowName)) {
            end = 0;
        } else if ("oval".equals(this.endArrowName)) {
            end = 4;
        } else if ("stealth".equals(this.endArrowName)) {
            end = 2;
        } else if ("triangle".equals(this.endArrowName)) {
            end = 1;
        }
        return end;
    }

    public final void setBounds(int width, int height) {
        boundsWidth = width;
        boundsHeight = height;
    }

    /**
     * Each side is converted with MathUtils.convertUnit(9, value, 1) and narrowed to int, and the
     * diagonal is found with Pythagoras. The cast binds to length before the multiply, so the
     * length is cut to a whole number first: sides 3 and 4 give 5 and then 63500.
     */
    public final int getLengthEmu() {
        int width = (int) MathUtils.convertUnit(9, boundsWidth, 1);
        int height = (int) MathUtils.convertUnit(9, boundsHeight, 1);

        Point p1 = new Point(0, 0);
        Point p2 = new Point(width, height);

        //거리를 구해 EMU단위로 변환한다.
        int x = p2.x - p1.x;
        int y = p2.y - p1.y;
        double length = Math.sqrt(x * x + y * y);

        return (int) length * 12700;
    }

    /**
     * Works on the raw bounds, not converted ones. atan2 gives -180 to 180 degrees, and negatives
     * are shifted by 360 so the result lies in 0 to 360. It is then truncated to whole degrees and
     * multiplied by 60000. Width 1 and height 1 give 45 and then 2700000; width 0 and height -1
     * give -90, then 270, then 16200000.
     */
    public final int getAngleEmu() {
        Point p1 = new Point(0, 0);
        Point p2 = new Point(boundsWidth, boundsHeight);

        //두 좌표를 가지고 각도를 계산한다.
        double x = p2.x - p1.x;
        double y = p2.y - p1.y;
        double radian = Math.atan2(y, x);//y좌표에서 x좌표를 나눈 각도를 구한다.
        double degree = Math.toDegrees(radian);//그리고 각도를 degree형으로 변환한다.

        if (degree < 0) {
            degree += 360;//계산값이 0보다 작으면 Degree를 표현하기위해 360을 더해준다.
            return (int) degree * 60000;
        }
        return (int) degree * 60000;
    }

    /**
     * Multiplies angleCount by 1000, so 5 gives 5000.
     */
    public final int getEdgeDistance() {
        return angleCount * 1000;
    }

    /**
     * Only the first simpleValues entry is recognised, and it sets 0; any other name leaves
     * horizontalFrom as it was.
     */
    public final void setHorizontalFrom(String name) {

        if (name.equals(OdfAttributeValues.simpleValues[0])) {
            horizontalFrom = 0;
        }
    }

    /**
     * Stores the index of the matching linkShowValues entry, 0 to 3, and unmatched names keep the
     * previous value. setLayoutFlag follows the same pattern with two actuateValues entries, and
     * both need a non-null name.
     */
    public final void setVerticalFrom(String name) {

        if (name.equals(OdfAttributeValues.linkShowValues[0])) {
            verticalFrom = 0;
        } else if (name.equals(OdfAttributeValues.linkShowValues[1])) {
            verticalFrom = 1;
        } else if (name.equals(OdfAttributeValues.linkShowValues[2])) {
            verticalFrom = 2;
        } else if (name.equals(OdfAttributeValues.linkShowValues[3])) {
            verticalFrom = 3;
        }
    }

    public final void setLayoutFlag(String name) {
        if (name.equals(OdfAttributeValues.actuateValues[0])) {
            layoutFlag = 0;
        } else if (name.equals(OdfAttributeValues.actuateValues[1])) {
            layoutFlag = 1;
        }
    }
}
