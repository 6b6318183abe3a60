/*
 * Builds one layout from a master. PlaceholderUtil finds the master's title and body placeholders,
 * and LayoutUtil turns each into the layout's own placeholder, of a kind picked from the layout
 * type.
 */
package com.tf.show.filter;

import com.tf.drawing.IShape;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.util.LayoutUtil;
import com.tf.show.util.PlaceholderUtil;

/**
 * 마스터에 레이아웃이 없을 때 새로 만드는 레이아웃.
 */
public final class LayoutFactory {

    private LayoutFactory() {
    }

    /**
     * 마스터를 따르는 종류 type 의 새 레이아웃: 마스터의 제목 개체 틀 자리에 제목 (제목 슬라이드면
     * 가운데 제목), 본문 개체 틀 자리에 본문 (제목 슬라이드면 부제목) 개체 틀을 가진다. 제목만
     * 있는 레이아웃은 본문이, 빈 레이아웃은 둘 다 없다. 문서에는 넣지 않는다.
     */
    public static Layout createLayout(SlideLayoutType type, Master master) {
        // The new layout takes its id from the master's slideId and keeps the master in its master
        // field.
        Layout layout = new Layout(master.doc);
        layout.layoutType = type;
        layout.setLayoutId(master.slideId);
        layout.master = master;
        // Only TITLE changes the kinds: its title becomes a centred title and its body a subtitle.
        boolean title = type == SlideLayoutType.TITLE;
        if (type != SlideLayoutType.BLANK) {
            IShape masterTitle = PlaceholderUtil.findPlaceholder(master, PlaceholderUtil.TYPE_TITLE);
            // A master without a title placeholder gives a layout without one, not an error.
            if (masterTitle != null) {
                layout.addShape(LayoutUtil.createPlaceholder(layout, masterTitle,
                        title ? PlaceholderUtil.TYPE_CENTER_TITLE : PlaceholderUtil.TYPE_TITLE, master));
            }
        }
        // Example: TITLE_ONLY passes the first check but not this one, so it gets just the title
        // placeholder.
        if (type != SlideLayoutType.BLANK && type != SlideLayoutType.TITLE_ONLY) {
            IShape masterBody = PlaceholderUtil.findPlaceholder(master, PlaceholderUtil.TYPE_BODY);
            if (masterBody != null) {
                layout.addShape(LayoutUtil.createPlaceholder(layout, masterBody,
                        title ? PlaceholderUtil.TYPE_SUBTITLE : PlaceholderUtil.TYPE_BODY, master));
            }
        }
        return layout;
    }
}
