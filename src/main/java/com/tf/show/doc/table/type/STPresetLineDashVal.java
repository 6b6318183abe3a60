/*
 * Pairs each preset dash kind with its XML token and its number in the drawing model, and converts
 * between all three. fromValue and value() handle XML; getValue(int), getValue() and
 * toDrawingConstantValue() handle the drawing number. The numbers run from 0 to 10 in declaration
 * order.
 */
package com.tf.show.doc.table.type;

/**
 * 점선 모양 (ST_PresetLineDashVal) 과 그에 맞는 도형 모델의 선 모양 번호.
 */
public enum STPresetLineDashVal {
    Solid("solid", 0), SystemDash("sysDash", 1), SystemDot("sysDot", 2), SystemDashDot("sysDashDot", 3),
    SystemDashDotDot("sysDashDotDot", 4), Dot("dot", 5), Dash("dash", 6), LargeDash("lgDash", 7),
    DashDot("dashDot", 8), LargeDashDot("lgDashDot", 9), LargeDashDotDot("lgDashDotDot", 10);

    private final String value;

    private final int drawingConstant;

    private STPresetLineDashVal(String value, int drawingConstant) {
        this.value = value;
        this.drawingConstant = drawingConstant;
    }

    /** XML 에 쓰는 값 */
    public String value() {
        return value;
    }

    /**
     * 도형 모델의 선 모양 번호.
     */
    public int getValue() {
        return drawingConstant;
    }

    public Integer toDrawingConstantValue() {
        return Integer.valueOf(drawingConstant);
    }

    /**
     * 도형 모델의 선 모양 번호의 점선 모양, 모르는 번호면 실선.
     */
    public static STPresetLineDashVal getValue(int drawingConstant) {
        // Unlike fromValue, an unknown number falls back to Solid rather than null, so a drawing
        // number of 11 or -1 reads as solid.
        for (STPresetLineDashVal dash : values()) {
            if (dash.drawingConstant == drawingConstant) {
                return dash;
            }
        }
        return Solid;
    }

    /**
     * XML 값의 점선 모양, 모르는 값이면 null.
     */
    public static STPresetLineDashVal fromValue(String value) {
        for (STPresetLineDashVal dash : values()) {
            if (dash.value.equals(value)) {
                return dash;
            }
        }
        return null;
    }
}
