/*
 * Reads and writes placeholder data kept in a shape's ShowClientData, and sorts placeholders by
 * type and by the slide kind that holds them. The getters treat a shape without that data as a
 * non-placeholder and return TYPE_NONE, -1 or 0, while the setters create the data on demand
 * through obtainPlaceholderProperty. The two findPlaceholder overloads pair a slide placeholder
 * with a layout or master placeholder: title types match by type, other types match first by a
 * nonzero idx and then by type. LayoutUtil relies on this pairing when it links slides to layouts.
 */
package com.tf.show.util;

import com.tf.drawing.ClientData;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

/**
 * 개체 틀(placeholder) 도우미. 개체 틀 정보는 도형의 ShowClientData 에 있다.
 * 종류: 0 없음, 1 제목, 2 본문, 3 가운데 제목, 4 부제목, 5 날짜, 6 슬라이드 번호, 7 바닥글,
 * 8 머리글, 9 개체, 10 차트, 11 표, 12 클립아트, 13 다이어그램, 14 미디어, 15 슬라이드 이미지, 16 그림.
 * 크기: 0 전체, 1 절반, 2 4분의 1. 방향: 0 가로, 1 세로.
 */
public final class PlaceholderUtil {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_TITLE = 1;

    public static final int TYPE_BODY = 2;

    public static final int TYPE_CENTER_TITLE = 3;

    public static final int TYPE_SUBTITLE = 4;

    public static final int TYPE_DATE = 5;

    public static final int TYPE_SLIDE_NUMBER = 6;

    public static final int TYPE_FOOTER = 7;

    public static final int TYPE_HEADER = 8;

    public static final int TYPE_OBJECT = 9;

    public static final int TYPE_SLIDE_IMAGE = 15;

    public static final int TYPE_PICTURE = 16;

    private PlaceholderUtil() {
    }

    // ----- 개체 틀 정보 ---------------------------------------------------------------------------

    /**
     * 도형의 개체 틀 정보, 개체 틀이 아니면 null.
     */
    public static PlaceholderProperty getPlaceholderProperty(IShape shape) {
        // A null shape is treated as a shape with no placeholder data.
        if (shape == null) {
            return null;
        }
        ClientData data = shape.getClientData();
        return data instanceof ShowClientData ? ((ShowClientData) data).phProp : null;
    }

    /**
     * Used only by the setters: any other client data is replaced by a new ShowClientData, and
     * missing placeholder data starts as TYPE_NONE with idx 0 and size 0, which turns the shape
     * into a placeholder.
     */
    private static PlaceholderProperty obtainPlaceholderProperty(IShape shape) {
        ClientData data = shape.getClientData();
        ShowClientData showData;
        if (data instanceof ShowClientData) {
            showData = (ShowClientData) data;
        } else {
            showData = new ShowClientData();
            shape.setClientData(showData);
        }
        if (showData.phProp == null) {
            showData.phProp = new PlaceholderProperty(TYPE_NONE, 0, 0);
        }
        return showData.phProp;
    }

    public static boolean isPlaceholder(IShape shape) {
        return getPlaceholderProperty(shape) != null;
    }

    /**
     * 개체 틀 종류, 개체 틀이 아니면 0.
     */
    public static int getPlaceholderType(IShape shape) {
        PlaceholderProperty prop = getPlaceholderProperty(shape);
        return prop == null ? TYPE_NONE : prop.type;
    }

    public static void setPlaceholderType(IShape shape, int type) {
        // The type is stored as a short, so values outside the short range wrap around.
        obtainPlaceholderProperty(shape).type = (short) type;
    }

    /**
     * 개체 틀 번호 (idx), 개체 틀이 아니면 -1.
     */
    public static int getPlaceholderIndex(IShape shape) {
        PlaceholderProperty prop = getPlaceholderProperty(shape);
        // -1 means not a placeholder; placeholders with no idx set report 0, which findPlaceholder
        // treats as no idx.
        return prop == null ? -1 : prop.idx;
    }

    public static void setPlaceholderIndex(IShape shape, int index) {
        obtainPlaceholderProperty(shape).idx = (short) index;
    }

    /**
     * 개체 틀 크기 (0 전체, 1 절반, 2 4분의 1), 개체 틀이 아니면 0.
     */
    public static int getSize(IShape shape) {
        PlaceholderProperty prop = getPlaceholderProperty(shape);
        return prop == null ? 0 : prop.size;
    }

    /**
     * 개체 틀 방향 (0 가로, 1 세로), 개체 틀이 아니면 0.
     */
    public static int getOrientation(IShape shape) {
        PlaceholderProperty prop = getPlaceholderProperty(shape);
        return prop == null ? 0 : prop.orient;
    }

    // ----- 종류 --------------------------------------------------------------------------------

    public static boolean isTitle(IShape shape) {
        int type = getPlaceholderType(shape);
        // Both title types count, so a centred title on a title slide behaves as a title.
        return type == TYPE_TITLE || type == TYPE_CENTER_TITLE;
    }

    public static boolean isBody(IShape shape) {
        return getPlaceholderType(shape) == TYPE_BODY;
    }

    /**
     * 제목처럼 한 수준만 가진 개체 틀인지 (제목, 가운데 제목).
     */
    public static boolean isTitleLike(IShape shape) {
        // Same test as isTitle.
        return isTitle(shape);
    }

    /**
     * 본문처럼 여러 수준을 가진 개체 틀인지 (본문, 부제목, 개체).
     */
    public static boolean isBodyLike(IShape shape) {
        int type = getPlaceholderType(shape);
        return type == TYPE_BODY || type == TYPE_SUBTITLE || type == TYPE_OBJECT;
    }

    public static boolean isPicturePlaceholder(IShape shape) {
        return getPlaceholderType(shape) == TYPE_PICTURE;
    }

    public static boolean isObjectPlaceholder(IShape shape) {
        return getPlaceholderType(shape) == TYPE_OBJECT;
    }

    /**
     * 글을 담을 틀 (글 상자) 을 가진 도형인지.
     */
    public static boolean hasTextFrame(IShape shape) {
        return shape != null && shape.getClientTextbox() != null;
    }

    /**
     * 글을 고칠 수 있는 도형인지: 그림, 선, 표나 차트 틀이 아닌 도형.
     */
    public static boolean isTextEditable(IShape shape) {
        // Table and chart frames are excluded before the shape type is read; three fixed shape
        // types and group shapes are excluded after.
        if (shape == null || isGraphicFrame(shape)) {
            return false;
        }
        int type = shape.getShapeType();
        return type != 75 && type != 20 && type != 32 && !(shape instanceof com.tf.drawing.GroupShape);
    }

    /**
     * 표나 차트를 담는 틀 (graphicFrame) 인지.
     */
    public static boolean isGraphicFrame(IShape shape) {
        return shape instanceof com.tf.show.doc.table.ShowTableShape || shape instanceof com.tf.cvcalc.doc.CVHostControlShape;
    }

    /**
     * 글이 아닌 내용 (차트, 표, 클립아트, 다이어그램, 미디어, 그림) 의 개체 틀이 아직 비어 있는지:
     * 그 내용 (그림, 표나 차트 틀) 이 들어오지 않은 도형. 제목이나 본문처럼 글을 담는 개체 틀은 아니다.
     */
    public static boolean isEmptyPlaceholder(IShape shape) {
        int type = getPlaceholderType(shape);
        // Types 10 and above, except slide image, count as empty until the shape is one of the
        // excluded shape types or a graphic frame; text types 1 to 9 are never empty by this test.
        return type >= 10 && type != TYPE_SLIDE_IMAGE && shape.getShapeType() != 75 && !isGraphicFrame(shape);
    }

    /**
     * 도형이 글을 가졌는지 (글 상자의 문서가 비어 있지 않은지).
     */
    public static boolean hasTextContent(IShape shape) {
        com.tf.show.doc.text.DefaultStyledDocument doc = com.tf.show.doc.text.DocumentTextUtils.getDocument(shape);
        // Shapes whose text document cannot be read are treated as having no text.
        return doc != null && doc.getLength() > 0;
    }

    /**
     * 글이 없을 때 안내 글 ("제목을 입력하십시오" ...) 을 보이는 도형인지: 글을 담는 개체 틀.
     */
    public static boolean hasVirtualText(IShape shape) {
        // Same test as isTextPlaceholder.
        return isTextPlaceholder(shape);
    }

    /**
     * 걸러 쓸 때 남는 도형인지: 종류만으로 자리가 정해지는 개체 틀 (제목, 본문, 가운데 제목, 부제목).
     */
    public static boolean isIncludedInFilter(IShape shape) {
        return isDefaultType(getPlaceholderType(shape));
    }

    /**
     * 걸러 쓸 때 함께 남는 도형인지: 개체 틀과 머리글/바닥글 개체 틀.
     */
    public static boolean isAlsoIncludedInFilter(IShape shape) {
        int type = getPlaceholderType(shape);
        return type == TYPE_OBJECT || isHeaderFooterType(type);
    }

    public static boolean isHeaderFooterType(int type) {
        // Types 5 to 8: date, slide number, footer and header.
        return type >= TYPE_DATE && type <= TYPE_HEADER;
    }

    /**
     * 종류만으로 자리가 정해지는 개체 틀 (제목, 본문, 가운데 제목, 부제목) 인지.
     */
    public static boolean isDefaultType(int type) {
        // Types 1 to 4: title, body, centred title and subtitle.
        return type >= TYPE_TITLE && type <= TYPE_SUBTITLE;
    }

    /**
     * 글을 갖지 않는 개체 틀 (머리글/바닥글, 슬라이드 이미지) 인지.
     */
    public static boolean isSimpleType(int type) {
        // applyLayout skips these types when it adds placeholders to a slide.
        return isHeaderFooterType(type) || type == TYPE_SLIDE_IMAGE;
    }

    /**
     * 글을 담는 개체 틀인지.
     */
    public static boolean isTextPlaceholder(IShape shape) {
        int type = getPlaceholderType(shape);
        // Every placeholder except slide image counts, including picture and chart types.
        return type != TYPE_NONE && type != TYPE_SLIDE_IMAGE;
    }

    /**
     * 개체 틀이 아니면서 글 상자를 가진 도형인지.
     */
    public static boolean isTextShape(IShape shape) {
        // The null check comes after isPlaceholder, which already treats null as not a
        // placeholder, so a null shape gives false without throwing.
        return !isPlaceholder(shape) && shape != null && shape.getClientTextbox() instanceof ShowClientTextbox;
    }

    /**
     * 글 상자가 없는 도형인지.
     */
    public static boolean hasNoTextBox(IShape shape) {
        // A text box with a null document counts as no text box; a null shape throws here.
        return !(shape.getClientTextbox() instanceof ShowClientTextbox)
                || ((ShowClientTextbox) shape.getClientTextbox()).textDoc == null;
    }

    /**
     * 도형 글 상자의 글 종류 (TextHeaderAtom), 글 상자가 없으면 -1.
     */
    public static int getTextType(IShape shape) {
        return shape.getClientTextbox() instanceof ShowClientTextbox
            ? ((ShowClientTextbox) shape.getClientTextbox()).getTextType() : -1;
    }

    /**
     * 글 종류 (TextHeaderAtom): 글 상자의 것, 없으면 개체 틀 종류로 정한다.
     */
    public static int toHeaderTextType(int textType) {
        // A negative text type, meaning no text box, becomes 4; any other value is returned as it
        // is.
        return textType < 0 ? 4 : textType;
    }

    // ----- 어디에 있는지 -------------------------------------------------------------------------

    private static Slide getSlide(IShape shape) {
        // Only the shape's direct container is checked, so a placeholder inside a group reports no
        // slide.
        Cluster container = shape == null ? null : shape.getContainer();
        return container instanceof Slide ? (Slide) container : null;
    }

    public static boolean isSlidePlaceholder(IShape shape) {
        Slide slide = getSlide(shape);
        // Regular slides are slides that are neither master nor layout.
        return isPlaceholder(shape) && slide != null && !slide.isMaster() && !slide.isLayout();
    }

    public static boolean isLayoutPlaceholder(IShape shape) {
        Slide slide = getSlide(shape);
        return isPlaceholder(shape) && slide != null && slide.isLayout();
    }

    public static boolean isMasterPlaceholder(IShape shape) {
        Slide slide = getSlide(shape);
        return isPlaceholder(shape) && slide != null && slide.isMaster();
    }

    /**
     * 마스터 슬라이드에 있는 도형인지.
     */
    public static boolean isMaster(IShape shape) {
        Slide slide = getSlide(shape);
        return slide != null && slide.isMaster();
    }

    /**
     * 선이 없는 도형을 편집 화면에서 점선 테두리로 보일지: 개체 틀은 자리가 보이도록 점선으로 그린다.
     */
    public static boolean shouldDrawDash(IShape shape) {
        return isPlaceholder(shape);
    }

    /**
     * 개체 틀의 글과 속성을 자기가 가지는지 (따르는 개체 틀 없이).
     */
    public static boolean isPlaceholderOwner(IShape shape) {
        // A placeholder with no RESOLVE_PARENT holds its own text and properties.
        return isPlaceholder(shape) && shape.getResolveParent() == null;
    }

    /**
     * 도형이 따르는 레이아웃/마스터 개체 틀, 없으면 null.
     */
    public static IShape getPlaceholderRef(IShape shape) {
        return isPlaceholder(shape) ? shape.getResolveParent() : null;
    }

    // ----- 찾기 --------------------------------------------------------------------------------

    /**
     * 슬라이드에서 종류가 type 인 첫 개체 틀, 없으면 null. 제목은 가운데 제목도 찾는다.
     */
    public static IShape findPlaceholder(Slide slide, int type) {
        // A null slide, or a slide with no shape list, gives null.
        ShapeList shapes = slide == null ? null : slide.getShapeList();
        if (shapes == null) {
            return null;
        }
        IShape found = null;
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            int shapeType = getPlaceholderType(shape);
            // An exact type match ends the search at once, so it wins over an earlier fallback:
            // looking for a title on a slide with a centred title first and a title later returns
            // the title.
            if (shapeType == type) {
                return shape;
            }
            // Only the first shape of the same kind is kept as a fallback; sameKind pairs only the
            // two title types, so other types need an exact match.
            if (found == null && shapeType != TYPE_NONE && sameKind(shapeType, type)) {
                found = shape;
            }
        }
        return found;
    }

    /**
     * 슬라이드에서 종류가 type 인 첫 빈 개체 틀 (새 개체를 넣을 자리), 없으면 null.
     */
    public static IShape getEmptyPlaceholder(Slide slide, int type) {
        ShapeList shapes = slide == null ? null : slide.getShapeList();
        for (int i = 0; shapes != null && i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (getPlaceholderType(shape) == type && isEmptyPlaceholder(shape)) {
                return shape;
            }
        }
        return null;
    }

    /**
     * True only when both types are title types; body and subtitle never stand in for each other.
     */
    private static boolean sameKind(int a, int b) {
        boolean titleA = a == TYPE_TITLE || a == TYPE_CENTER_TITLE;
        boolean titleB = b == TYPE_TITLE || b == TYPE_CENTER_TITLE;
        return titleA && titleB;
    }

    /**
     * 레이아웃(또는 마스터)에서 도형의 개체 틀과 짝이 되는 개체 틀, 없으면 null.
     * 제목 종류는 종류로, 그 밖은 번호로 먼저 찾고, 번호가 맞는 것이 없으면 종류로 찾는다.
     */
    public static IShape findPlaceholder(Slide layout, IShape shape) {
        PlaceholderProperty prop = getPlaceholderProperty(shape);
        ShapeList shapes = layout == null ? null : layout.getShapeList();
        if (prop == null || shapes == null) {
            return null;
        }
        // Title types match by type alone, since a layout has at most one title slot to pair with.
        if (prop.type == TYPE_TITLE || prop.type == TYPE_CENTER_TITLE) {
            return findPlaceholder(layout, prop.type);
        }
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            PlaceholderProperty other = getPlaceholderProperty(shapes.getShape(i));
            // idx 0 is never matched by number, because many placeholders share the default 0.
            if (other != null && other.idx == prop.idx && prop.idx != 0) {
                return shapes.getShape(i);
            }
        }
        // An object placeholder stands where the layout has a body.
        int type = prop.type == TYPE_OBJECT ? TYPE_BODY : prop.type;
        IShape match = findPlaceholder(layout, type);
        // An object placeholder takes the layout body first and falls back to a layout object
        // placeholder only when no body exists.
        if (match == null && prop.type == TYPE_OBJECT) {
            match = findPlaceholder(layout, TYPE_OBJECT);
        }
        return match;
    }

    public static IShape findMatchingPlaceholder(Slide layout, IShape shape) {
        // Alias for findPlaceholder(Slide, IShape).
        return findPlaceholder(layout, shape);
    }
}
