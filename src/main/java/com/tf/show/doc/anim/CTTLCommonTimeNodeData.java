/*
 * Gives typed access to a time node's common data, so far only its preset class.
 */
package com.tf.show.doc.anim;

/**
 * 시간 노드의 공통 데이터 (p:cTn).
 */
public class CTTLCommonTimeNodeData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonTimeNodeData(String name) {
        super(name);
    }

    /**
     * 효과 종류 (나타내기, 강조, 끝내기 ...), 없으면 null.
     */
    public STTLTimeNodePresetClassType getPresetClass() {
        Object value = getAttributeValue("presetClass");
        if (value instanceof STTLTimeNodePresetClassType) {
            return (STTLTimeNodePresetClassType) value;
        }
        // The attribute may hold the enum itself or text, which fromValue parses; any other
        // non-null value is passed through its toString.
        return value == null ? null : STTLTimeNodePresetClassType.fromValue(value.toString());
    }
}
