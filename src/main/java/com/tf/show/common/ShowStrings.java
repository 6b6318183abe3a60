/*
 * Fixed lookup table of English display texts, filled once by the static initialiser and only read
 * afterwards. getString falls back to the key, so a missing entry shows its key instead of null.
 */
package com.tf.show.common;

import java.util.HashMap;

/**
 * 프레젠테이션 모델이 쓰는 글 (노트 안내문, 레이아웃 이름, 용지 이름).
 */
public final class ShowStrings {

    private static final HashMap<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("IDS_ETC_NOTEPANE_CLICKTONOTE", "Click to add notes");
        strings.put("IDS_NAME_CUSTOM_LAYOUT", "Custom Layout");
        strings.put("IDS_PRESENTATION_TARGET_ONSCREENSHOW", "On-screen Show");
        strings.put("IDS_PRESENTATION_TARGET_LETTERPAPER", "Letter Paper (8.5x11 in)");
        strings.put("IDS_PRESENTATION_TARGET_A4PAPER", "A4 Paper (210x297 mm)");
        strings.put("IDS_PRESENTATION_TARGET_35MMSLIDES", "35mm Slides");
        strings.put("IDS_PRESENTATION_TARGET_OVERHEAD", "Overhead");
        strings.put("IDS_PRESENTATION_TARGET_BANNER", "Banner");
        strings.put("IDS_PRESENTATION_TARGET_CUSTOM", "Custom");
        strings.put("IDS_PRESENTATION_TARGET_A3PAPER", "A3 Paper (297x420 mm)");
    }

    private ShowStrings() {
    }

    /**
     * 키의 글, 없으면 키 그대로.
     */
    public static String getString(String key) {
        // For example, "IDS_PRESENTATION_TARGET_A4PAPER" gives "A4 Paper (210x297 mm)", while an
        // unlisted key such as "IDS_X" is returned unchanged.
        String value = strings.get(key);
        return value != null ? value : key;
    }
}
