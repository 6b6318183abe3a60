/*
 * Makes a slide follow a layout and creates empty placeholders that copy layout placeholders.
 * applyLayout first calls linkLayout, which sets the slide's layout id and master and points each
 * slide placeholder at its layout match through RESOLVE_PARENT. It then adds a placeholder from
 * createPlaceholder for every content placeholder in the layout that linkLayout did not match. The
 * set that linkLayout returns is what keeps a layout placeholder from being added twice.
 */
package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.drawing.PropertyHolder;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;

import java.util.HashSet;

/**
 * 슬라이드와 레이아웃: 슬라이드가 레이아웃을 따르게 하고, 레이아웃의 개체 틀을 본뜬 빈 개체 틀을 만든다.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /**
     * 슬라이드가 레이아웃 (과 그 마스터) 을 따르게 한다. 슬라이드의 개체 틀은 새 레이아웃에서 짝이
     * 되는 개체 틀을 따르고 (짝이 없으면 그대로), 슬라이드에 짝이 없는 레이아웃의 내용 개체 틀
     * (날짜, 슬라이드 번호, 바닥글, 머리글, 슬라이드 이미지가 아닌 것) 은 같은 자리의 빈 개체 틀로
     * 슬라이드에 더해진다.
     */
    public static void applyLayout(Slide slide, Layout layout) {
        // Linking must run first: it sets slide.master, which createPlaceholder uses below for
        // text styles, and it reports which layout placeholders are already covered.
        HashSet<IShape> matched = linkLayout(slide, layout);

        ShapeList parents = layout.getShapeList();
        for (int i = 0; i < parents.getShapeCount(); i++) {
            IShape parent = parents.getShape(i);
            int type = PlaceholderUtil.getPlaceholderType(parent);
            // Skipped: shapes that are not placeholders, header/footer and slide-image types
            // (types 5 to 8 and 15), and placeholders the slide already matches.
            if (type == PlaceholderUtil.TYPE_NONE || PlaceholderUtil.isSimpleType(type) || matched.contains(parent)) {
                continue;
            }
            // New placeholders go to the end of the slide's shape list, in the layout's order.
            slide.addShape(createPlaceholder(slide, parent, type, slide.master));
        }
    }

    /**
     * 슬라이드가 레이아웃 (과 그 마스터) 을 따르게 하고 슬라이드의 개체 틀을 레이아웃에서 짝이 되는
     * 개체 틀에 잇는다 (짝이 없으면 그대로). 짝이 된 레이아웃의 개체 틀들을 돌려준다.
     */
    public static HashSet<IShape> linkLayout(Slide slide, Layout layout) {
        ShowDoc doc = slide.doc;
        // The layout is recorded by its slideId, and the master is set next so that both point at
        // the same parent chain.
        slide.setLayoutId(layout.slideId);
        // The document's own master mapping takes precedence; layout.master is used only when the
        // slide has no document.
        slide.master = doc != null ? doc.getMaster(layout) : layout.master;

        HashSet<IShape> matched = new HashSet<IShape>();
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            // Non-placeholder shapes keep whatever parent they had.
            if (!PlaceholderUtil.isPlaceholder(shape)) {
                continue;
            }
            IShape match = PlaceholderUtil.findPlaceholder(layout, shape);
            if (match != null) {
                // Unmatched placeholders keep their old RESOLVE_PARENT, which may still point into
                // the previous layout.
                shape.setObjectProperty(PropertyHolder.RESOLVE_PARENT, match);
                matched.add(match);
            }
        }
        return matched;
    }

    /**
     * 개체 틀 parent (레이아웃이나 마스터의 것) 를 본뜬 빈 개체 틀: 같은 모양과 자리, 종류 type 과
     * parent 의 번호를 가지고 parent 를 따른다. 글을 담는 종류면 마스터의 그 종류 스타일을 따르는
     * 빈 글을 가진다. 슬라이드의 도형 목록에는 넣지 않는다.
     */
    public static IShape createPlaceholder(Slide slide, IShape parent, int type, Master master) {
        ShowAutoShape shape = new ShowAutoShape(parent.getShapeType());
        shape.setContainer(slide);
        if (slide.getDrawingGroupContainer() != null) {
            // A shape ID is given out only when the slide has a drawing group container; otherwise
            // the shape keeps its constructor default.
            shape.setShapeID(slide.allocateShapeId());
        }
        PlaceholderUtil.setPlaceholderType(shape, type);
        // A parent with no placeholder data gives -1, which is clamped to 0.
        PlaceholderUtil.setPlaceholderIndex(shape, Math.max(PlaceholderUtil.getPlaceholderIndex(parent), 0));
        shape.setObjectProperty(PropertyHolder.RESOLVE_PARENT, parent);
        // The bounds are cloned so that moving the new placeholder does not move the layout's
        // shape.
        ShapeBounds bounds = parent.getBounds();
        if (bounds != null) {
            shape.setBounds((ShapeBounds) bounds.clone());
        }
        // Picture and slide-image placeholders get no text box; every other type gets an empty
        // document.
        if (type != PlaceholderUtil.TYPE_PICTURE && type != PlaceholderUtil.TYPE_SLIDE_IMAGE) {
            DefaultStyledDocument text = new DefaultStyledDocument();
            // Level 0 of the master's text style for this placeholder type becomes the document's
            // logical style; with no master or no style, the text stays unstyled.
            MasterTextStyle style = master != null
                    ? master.getMasterTextStyle(TextStyleKeys.fromPlaceholderType(type), 0) : null;
            if (style != null) {
                text.setLogicalStyle(0, style);
            }
            text.setShapeObject(shape);
            shape.setClientTextbox(new ShowClientTextbox(text));
        }
        return shape;
    }
}
