/*
 * Three constants, each carrying its XML text, returned by value(); fromValue maps the text back
 * to a constant.
 */
package com.tf.show.doc.anim;

/**
 * 실행 중인 노드를 가리키는 방법 (rtn).
 */
public enum STTLTriggerRuntimeNode implements SimpleTypeEnum {
    FIRST("first"), LAST("last"), ALL("all");

    private final String value;

    private STTLTriggerRuntimeNode(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match over values(); an unknown string or null returns null. Example:
     * last gives LAST.
     */
    public static STTLTriggerRuntimeNode fromValue(String value) {
        for (STTLTriggerRuntimeNode node : values()) {
            if (node.value.equals(value)) {
                return node;
            }
        }
        return null;
    }
}
