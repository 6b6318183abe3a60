package com.tf.show.doc.text;

import com.tf.drawing.MSOColor;

/**
 * 글을 담는 도형: 도형 스타일이 주는 글자 색을 알려 준다.
 */
public interface TextHost {

    /**
     * 도형 스타일의 글꼴 참조 (fontRef) 가 주는 글자 색, 없으면 null.
     */
    MSOColor getFontColor();
}
