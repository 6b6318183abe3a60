/*
 * Builds a new slide for a document without adding it: given a layout, LayoutUtil applies it;
 * without one, the slide follows the document's default master if there is one, and otherwise
 * stays a bare slide.
 */
package com.tf.show.util;

import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * 새 슬라이드 만들기.
 */
public final class SlideUtil {

    private SlideUtil() {
    }

    /**
     * 레이아웃을 따르는 새 슬라이드: 레이아웃의 내용 개체 틀마다 같은 자리의 빈 개체 틀을 가진다.
     * 레이아웃이 없으면 (레이아웃 없는 문서) 첫 마스터를 따르는 빈 슬라이드. 문서에는 넣지 않는다.
     */
    public static Slide createSlide(ShowDoc doc, Layout layout) {
        Slide slide = new Slide(doc);
        if (layout != null) {
            // Any layout, including an empty one, goes this way; the master branch is used only
            // when the layout is null.
            LayoutUtil.applyLayout(slide, layout);
        } else if (doc.getDefaultMaster() != null) {
            slide.master = doc.getDefaultMaster();
            // The layout id is set to the master's own slide id, so the slide refers to the master
            // in place of a layout.
            slide.setLayoutId(slide.master.slideId);
        }
        return slide;
    }
}
