package com.tf.show.util;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.util.List;

/**
 * 마스터 찾기와 테마/레이아웃 이름 만들기.
 */
public final class FillUtil {

    private FillUtil() {
    }

    /**
     * 슬라이드가 따르는 마스터: 읽을 때 정해진 것, 없으면 문서에서 찾은 것.
     */
    public static Master resolveMaster(Master master, Slide slide) {
        if (master != null) {
            return master;
        }
        return slide.doc == null ? null : slide.doc.getMaster(slide);
    }

    /**
     * 문서에서 슬라이드가 따르는 마스터, 찾지 못하면 첫 마스터.
     */
    public static Master findMaster(ShowDoc doc, Slide slide) {
        Master master = doc.getMaster(slide);
        return master != null ? master : doc.getDefaultMaster();
    }

    /**
     * 다른 마스터의 테마와 겹치지 않는 테마 이름 ("Theme 1", "Theme 2" ...).
     */
    public static String makeThemeName(ShowDoc doc) {
        int number = 1;
        List<Master> masters = doc.getMasters();
        while (true) {
            String name = "Theme " + number;
            boolean used = false;
            for (Master master : masters) {
                if (master.doc != null && doc.getTheme(master.themeKey) instanceof com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme
                        && name.equals(((com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme) doc.getTheme(master.themeKey)).getName())) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return name;
            }
            number++;
        }
    }

    /**
     * 같은 마스터의 다른 레이아웃 이름과 겹치지 않는 이름 (base, base 2, base 3 ...).
     */
    public static String makeLayoutName(ShowDoc doc, Layout layout, String base) {
        List<Layout> layouts = doc.getLayouts();
        Master master = doc.getMaster(layout);
        int number = 1;
        while (true) {
            String name = number == 1 ? base : base + " " + number;
            boolean used = false;
            for (Layout other : layouts) {
                if (other != layout && name.equals(other.name)
                        && (master == null || doc.getMaster(other) == master)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return name;
            }
            number++;
        }
    }
}
