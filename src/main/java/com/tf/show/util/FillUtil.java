/*
 * Finds the master a slide follows, builds theme and layout names that no other entry already
 * uses, and resolves a shape's style references to formats in the slide's theme. getStyleFormat
 * and getFillFormatContext turn a reference number into a list and a position, and both use
 * getThemeFormat to read the theme's format list. getStyleFormat fills a format whose own colour
 * is left unset with the reference's colour, and it does this on a cloned format so the theme's
 * list entry is not altered. The lookups return null or an empty context rather than throwing when
 * the doc, the theme, the list or the position is missing.
 */
package com.tf.show.util;

import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.util.List;

/**
 * 마스터 찾기, 테마/레이아웃 이름 만들기, 도형의 스타일 참조 (fillRef, lnRef, effectRef, bgRef) 가
 * 가리키는 테마 서식 찾기.
 * <p>
 * 테마의 서식 목록 ({@link DrawingMLTheme#getFormatList()}) 은 fmtScheme 의 네 목록을 차례로 담는다:
 * 0 채우기 (FillFormat), 1 선 (LineFormatContext), 2 효과 (Format), 3 배경 채우기 (FillFormat).
 * 참조 번호 1.. 은 채우기 목록, 1001.. 은 배경 채우기 목록의 자리다. 서식의 phClr 색 (null 로 둔 색) 은
 * 참조의 색으로 채운다.
 */
public final class FillUtil {

    /**
     * Positions in the theme format list; getThemeFormat compares these against formats.size()
     * before reading.
     */
    public static final int FILL_STYLES = 0;

    public static final int LINE_STYLES = 1;

    public static final int EFFECT_STYLES = 2;

    public static final int BACKGROUND_FILL_STYLES = 3;

    private FillUtil() {
    }

    /**
     * 슬라이드가 따르는 마스터: 읽을 때 정해진 것, 없으면 문서에서 찾은 것.
     */
    public static Master resolveMaster(Master master, Slide slide) {
        // A master fixed at read time takes precedence over a lookup in the document.
        if (master != null) {
            return master;
        }
        // Without a document there is nothing to search, so null is returned instead of throwing.
        return slide.doc == null ? null : slide.doc.getMaster(slide);
    }

    /**
     * 문서에서 슬라이드가 따르는 마스터, 찾지 못하면 첫 마스터.
     */
    public static Master findMaster(ShowDoc doc, Slide slide) {
        Master master = doc.getMaster(slide);
        // Falls back to the document's default master, so callers get a master whenever the
        // document has one.
        return master != null ? master : doc.getDefaultMaster();
    }

    /**
     * 다른 마스터의 테마와 겹치지 않는 테마 이름 ("Theme 1", "Theme 2" ...).
     */
    public static String makeThemeName(ShowDoc doc) {
        // Counts up from 1 until no master's theme has the name; with themes "Theme 1" and "Theme
        // 2" in use the result is "Theme 3". The loop always ends because the masters are finite.
        int number = 1;
        List<Master> masters = doc.getMasters();
        while (true) {
            String name = "Theme " + number;
            boolean used = false;
            for (Master master : masters) {
                // Only masters attached to a document and backed by a DrawingMLTheme take part;
                // other themes cannot block a name.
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
            // The first try is the bare base; later tries add a number, so with "Title" and "Title
            // 2" taken the result is "Title 3".
            String name = number == 1 ? base : base + " " + number;
            boolean used = false;
            for (Layout other : layouts) {
                // The layout itself is skipped so that renaming to its current name works; when
                // the layout has no master, a clash with a layout under any master counts.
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

    /**
     * 도형의 스타일 참조가 가리키는 테마 서식 (참조의 색을 넣은 사본). background 이면 배경으로 쓸
     * 채우기를 찾는다. 참조가 없거나 테마에 그 자리가 없으면 null.
     */
    public static Format getStyleFormat(ShowAutoShape shape, StyleType type, boolean background) {
        StyleRef ref = shape.getStyleRef(type);
        // A refIdx of zero or less means no theme style applies.
        if (ref == null || ref.refIdx <= 0) {
            return null;
        }
        IShape root = ShapeUtils.getRootShape(shape);
        // Theme lookup needs the slide that holds the outermost group, so shapes not placed on a
        // slide get null.
        if (!(root.getContainer() instanceof Slide)) {
            return null;
        }
        Slide slide = (Slide) root.getContainer();
        // Line references are read through getLineFormatContext, and the colour is set on the
        // object that call returns rather than on the theme's list entry.
        if (type == StyleType.lnRef) {
            LineFormatContext context = getLineFormatContext(slide.doc, slide, Integer.valueOf(ref.refIdx));
            if (context == null) {
                return null;
            }
            // The reference colour only fills a colour the theme format left as null; a colour set
            // in the theme is kept.
            if (context.color == null && ref.color != null) {
                context.color = ref.color.duplicate();
            }
            return context.toLineFormat();
        }
        int list;
        int index;
        // Effect references are never shifted, so an effectRef of 1002 reads position 1002 of the
        // effect list.
        if (type == StyleType.effectRef) {
            list = EFFECT_STYLES;
            index = ref.refIdx;
        } else if (ref.refIdx > 1000) {
            list = BACKGROUND_FILL_STYLES;
            index = ref.refIdx - 1000;
        } else {
            list = FILL_STYLES;
            index = ref.refIdx;
        }
        Object format = getThemeFormat(slide.doc, slide, list, index);
        if (!(format instanceof Format)) {
            return null;
        }
        // The format is cloned before setColor so that one shape's reference colour does not leak
        // into the theme that other shapes share.
        Format copy = (Format) ((Format) format).clone();
        // Only fill formats take the reference colour here; effect formats come back as they are
        // in the theme.
        if (copy instanceof FillFormat && !copy.isDefined(FillFormat.COLOR) && ref.color != null) {
            ((FillFormat) copy).setColor(ref.color.duplicate());
        }
        return copy;
    }

    /**
     * 테마의 선 목록에서 lineRef 번째 (1 부터) 선의 사본. 없으면 null.
     */
    public static LineFormatContext getLineFormatContext(ShowDoc doc, Slide slide, Integer lineRef) {
        // A null lineRef skips the lookup, and anything other than a LineFormatContext in the line
        // list gives null.
        Object context = lineRef == null ? null : getThemeFormat(doc, slide, LINE_STYLES, lineRef.intValue());
        return context instanceof LineFormatContext ? ((LineFormatContext) context).copy() : null;
    }

    /**
     * 테마의 채우기 목록에서 fillRef 번째 (1 부터, 1001 부터는 배경 채우기 목록) 채우기의 설정: 종류
     * (0 단색 ...), 색 (참조 색을 쓰는 자리면 null), 채우지 않으면 noFill. 테마에 그 자리가 없으면
     * 종류가 없는 빈 설정.
     */
    public static FillFormatContext getFillFormatContext(ShowDoc doc, Slide slide, Integer fillRef) {
        FillFormatContext context = new FillFormatContext();
        // A null fillRef becomes index 0, which getThemeFormat rejects, so the caller gets a
        // context with no fill type, no colour and noFill unset.
        int index = fillRef == null ? 0 : fillRef.intValue();
        // Same split as getStyleFormat: 1001 and above read the background list with 1000 taken
        // off.
        Object format = index > 1000 ? getThemeFormat(doc, slide, BACKGROUND_FILL_STYLES, index - 1000)
            : getThemeFormat(doc, slide, FILL_STYLES, index);
        if (format instanceof FillFormat) {
            FillFormat fill = (FillFormat) format;
            // An unfilled format records only noFill; fill type and colour are left null.
            if (!fill.isFilled()) {
                context.noFill = Boolean.TRUE;
            } else {
                context.fillType = Integer.valueOf(fill.getFillType());
                // The colour is copied only when it is set and is a DrawingMLMSOColor; any other
                // colour leaves fillColor null.
                if (fill.isDefined(FillFormat.COLOR) && fill.getColor() instanceof DrawingMLMSOColor) {
                    context.fillColor = (DrawingMLMSOColor) fill.getColor();
                }
            }
        }
        return context;
    }

    /**
     * 슬라이드가 따르는 테마의 list 목록의 index 번째 (1 부터) 서식.
     */
    private static Object getThemeFormat(ShowDoc doc, Slide slide, int list, int index) {
        // The theme comes from the slide's own theme key, so a layout or master slide reads its
        // own theme.
        LangFontResolver theme = doc == null ? null : doc.getTheme(slide.getThemeKey());
        if (!(theme instanceof DrawingMLTheme)) {
            return null;
        }
        List formats = ((DrawingMLTheme) theme).getFormatList();
        // Themes whose format list is shorter than the requested list give null instead of an
        // index error.
        if (list >= formats.size()) {
            return null;
        }
        List styles = (List) formats.get(list);
        // Indices are 1-based: index 1 is styles.get(0), and index 0 or anything past the list
        // size gives null.
        return index >= 1 && index <= styles.size() ? styles.get(index - 1) : null;
    }
}
