/*
 * Serializable link from a slide or layout to its parent by slideId, -1 when unlinked, plus
 * whether the parent's shapes are drawn too; isLinked reports only the latter.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * 슬라이드가 따르는 레이아웃(레이아웃이면 마스터)과, 그 도형을 함께 그리는지.
 */
public class SlideLink implements Serializable {

    private static final long serialVersionUID = 6140950497289426102L;

    /** 따르는 레이아웃/마스터의 slideId, 없으면 -1 */
    public int masterId = -1;

    /** 레이아웃/마스터의 도형을 함께 그리면 true */
    public boolean followMasterShapes = true;

    /**
     * 레이아웃/마스터의 도형을 함께 그리는지.
     */
    public boolean isLinked() {
        return followMasterShapes;
    }
}
