/*
 * A plain holder of one stop's values, read and written directly within the package; the boxed
 * types allow any of them to be absent.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;

/**
 * 표 스타일 그라데이션의 멈춤점 (gs): 위치와 테마 색 자리, 그 색의 어둡게/채도 바꾸기.
 */
class GradientStop {

    /** 위치 (0 ~ 1) */
    Double pos;

    /** 테마 색 자리 */
    ColorSchemeKey key;

    Float shade;

    Float satMod;
}
