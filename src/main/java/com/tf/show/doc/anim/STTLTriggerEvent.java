/*
 * Each constant carries its XML text, returned by value(); fromValue maps the text back to a
 * constant.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션을 시작/끝내는 사건 (evt).
 */
public enum STTLTriggerEvent implements SimpleTypeEnum {
    ON_BEGIN("onBegin"), ON_END("onEnd"), BEGIN("begin"), END("end"), ON_CLICK("onClick"),
    ON_DOUBLE_CLICK("onDblClick"), ON_MOUSE_OVER("onMouseOver"), ON_MOUSE_OUT("onMouseOut"),
    ON_NEXT("onNext"), ON_PREVIOUS("onPrev"), ON_STOP_AUDIO("onStopAudio");

    private final String value;

    private STTLTriggerEvent(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan: onDblClick gives ON_DOUBLE_CLICK, while an unknown string or
     * null gives null, so callers must handle a missing event.
     */
    public static STTLTriggerEvent fromValue(String value) {
        for (STTLTriggerEvent event : values()) {
            if (event.value.equals(value)) {
                return event;
            }
        }
        return null;
    }
}
