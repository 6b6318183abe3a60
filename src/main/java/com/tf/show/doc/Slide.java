/*
 * Models one slide, layout or master as a drawing Cluster that owns its shape list, connector
 * rules and per-slide data such as notes, comments, timing and transition. Inherited properties
 * (background, color map, theme key, headers and footers) are found by walking getParentSlide from
 * slide to layout to master until one is set. Content can load lazily: empty marks unread shapes,
 * ensureContent pulls them in through the PartialLoader, and releaseContent drops unmodified ones
 * again. Shape ids are derived from the shapes present, so prepareShapeId should run before
 * nextShapeId on a slide that may still be empty.
 */
package com.tf.show.doc;

import java.awt.Dimension;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.Cluster;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.ShowResourceUtil;
import com.tf.show.util.ShowTextUtils;

import java.awt.Color;
import java.awt.Rectangle;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 슬라이드 한 장. 도형 목록, 배경, 노트, 메모, 애니메이션 타이밍, 화면 전환을 가진다.
 * 슬라이드 마스터(Master)와 레이아웃(Layout)도 슬라이드이다.
 */
public class Slide implements Cluster, Serializable {

    private static final long serialVersionUID = -4007815839224914880L;

    /** 이 슬라이드가 속한 문서 */
    public transient ShowDoc doc;

    /** 문서 안에서 슬라이드를 가리키는 번호 */
    public int slideId;

    /** 레이아웃/슬라이드 이름 */
    public String name;

    /** 자기 머리글/바닥글, 없으면 null (마스터/문서의 것을 따른다) */
    public ShowHeaderFooter headersFooters;

    /** 배경 도형, 없으면 null */
    public IShape background;

    /** 테마 색 이름을 실제 색 자리로 바꾸는 표, 없으면 마스터의 것을 쓴다 */
    public ColorMap colorMap;

    /** 테마를 찾는 키 (테마 파트의 주소) */
    public URI themeKey;

    /** 이 슬라이드가 따르는 슬라이드 마스터 (읽을 때 정해진다) */
    public Master master;

    /** 따르는 레이아웃/마스터의 번호와, 그 도형을 함께 그리는지 */
    public final SlideLink linkInfo = new SlideLink();

    /** 내용(도형)을 아직 읽지 않았으면 true */
    public boolean empty;

    /** 바뀌었으면 true */
    public boolean modified;

    /** 원본 파일에서의 슬라이드 순서, 새로 만든 슬라이드는 -1 */
    public int sourceIndex = -1;

    /** 메모들 */
    public List<ShowComment> commentList = new ArrayList<ShowComment>();

    /** 애니메이션 타이밍, 없으면 null */
    public SlideTiming timing;

    /** 화면 전환, 없으면 null */
    public SlideTransition transition;

    /** 노트 */
    public Notes notes;

    /** 숨긴 슬라이드면 true */
    public boolean hidden;

    /** true while the editor edits the slide's shapes: its picture is then drawn with an overlay */
    public transient boolean editing;

    /** 마스터 배경을 쓰면 true */
    private boolean followMasterBackground = true;

    /** 도형들, 뒤에 있는 것부터 */
    protected ShapeList shapes = new ShapeRange();

    /** 연결선 규칙들 */
    protected SolverContainer solverContainer = new SolverContainer();

    public Slide() {
    }

    public Slide(ShowDoc showDoc) {
        this.doc = showDoc;
    }

    // ----- 종류 --------------------------------------------------------------------------------

    public boolean isMaster() {
        return false;
    }

    public boolean isLayout() {
        return false;
    }

    /**
     * 슬라이드가 따를 레이아웃 (레이아웃의 slideId) 을 정한다.
     */
    public void setLayoutId(int layoutId) {
        linkInfo.masterId = layoutId;
    }

    /**
     * 노트 마스터인지.
     */
    public boolean isNotes() {
        // True only when the slide has a document, is a Master instance and is in the document's
        // notes-master list; without a document it is always false.
        return doc != null && this instanceof Master && doc.getNotesMasters().contains(this);
    }

    /**
     * 제목 마스터(PPT 의 제목 슬라이드 마스터)인지.
     */
    public boolean isTitleMaster() {
        // A master whose link points to a different, positive slide id. Here isMaster() is false,
        // so this holds only where that method is overridden. For example, a master with slideId 3
        // and masterId 2 is a title master; one linked to itself or to -1 is not.
        return isMaster() && linkInfo.masterId > 0 && linkInfo.masterId != slideId;
    }

    public int getId() {
        return slideId;
    }

    public int getSlideId() {
        return slideId;
    }

    // ----- 도형 (Cluster) ----------------------------------------------------------------------

    @Override
    public ShapeList getShapeList() {
        return shapes;
    }

    public void setShapeList(ShapeList shapes) {
        this.shapes = shapes;
    }

    @Override
    public int getShapeCount() {
        return shapes == null ? 0 : shapes.getShapeCount();
    }

    /**
     * 도형을 맨 앞에 더하고 이 슬라이드에 둔다.
     */
    @Override
    public void addShape(IShape shape) {
        // The container is set after the shape enters the list, so the shape points back to this
        // slide as its owner.
        shapes.addShape(shape);
        shape.setContainer(this);
    }

    /**
     * 새 도형: 읽는 쪽이 만드는 것처럼 ShowAutoShape (목록에 더하지는 않는다).
     */
    @Override
    public IShape createShape(int shapeType, boolean newId, boolean noArrange) {
        // Without newId the shape keeps whatever id ShowAutoShape gives it. The container is set
        // even though the shape is not added, so callers must still call addShape.
        ShowAutoShape shape = new ShowAutoShape(shapeType);
        if (newId) {
            shape.setShapeID(allocateShapeId());
        }
        shape.setContainer(this);
        return shape;
    }

    /**
     * 도형의 새 글 상자: 빈 문서를 가진 ShowClientTextbox.
     */
    @Override
    public ClientTextbox createClientTextbox(IShape shape) {
        // The text document is made for this slide's document and bound to the shape through
        // setShapeObject before it is wrapped.
        DefaultStyledDocument textDoc = ShowTextUtils.createStyledDocument(doc, true);
        textDoc.setShapeObject(shape);
        return new ShowClientTextbox(textDoc);
    }

    public boolean removeShape(IShape shape) {
        return shapes.removeShape(shape);
    }

    /**
     * 번호의 도형 (묶음 안까지 찾는다), 없으면 null.
     */
    @Override
    public IShape getShapeById(long shapeId) {
        return findShape(shapes, shapeId);
    }

    public IShape findShape(long shapeId) {
        return getShapeById(shapeId);
    }

    /**
     * Searches depth-first in list order. A group's own id is checked before its members, and the
     * first match wins, so a duplicate id found later or deeper is never reached. A null or empty
     * list gives null.
     */
    private static IShape findShape(ShapeList list, long shapeId) {
        int count = list == null ? 0 : list.getShapeCount();
        for (int i = 0; i < count; i++) {
            IShape shape = list.getShape(i);
            if (shape.getShapeID() == shapeId) {
                return shape;
            }
            if (shape instanceof GroupShape) {
                IShape found = findShape(((GroupShape) shape).getShapeList(), shapeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * index 번째 도형. recursive 면 묶음 안의 도형들을 펼쳐 세고, visibleOnly 면 숨은 도형을 건너뛴다.
     */
    @Override
    public IShape getShape(int index, boolean recursive, boolean visibleOnly) {
        // A one-element array serves as a counter that is shared across the recursive calls and
        // decremented once per counted shape.
        int[] counter = { index };
        return findShape(shapes, counter, recursive, visibleOnly);
    }

    private static IShape findShape(ShapeList list, int[] counter, boolean recursive, boolean visibleOnly) {
        int count = list == null ? 0 : list.getShapeCount();
        for (int i = 0; i < count; i++) {
            IShape shape = list.getShape(i);
            // With visibleOnly, a hidden group is skipped whole, members included, and is not
            // counted.
            if (visibleOnly && shape.isHidden()) {
                continue;
            }
            // With recursive set, groups are never counted themselves, only their members.
            // Example: for shapes A, group G of B and C, then D, index 2 gives C when recursive
            // (A, B, C) and D when not (A, G, D).
            if (recursive && shape instanceof GroupShape) {
                IShape found = findShape(((GroupShape) shape).getShapeList(), counter, true, visibleOnly);
                if (found != null) {
                    return found;
                }
            } else if (counter[0]-- == 0) {
                return shape;
            }
        }
        return null;
    }

    /**
     * 가장 큰 도형 번호 (묶음 안까지).
     */
    @Override
    public long getMaxShapeId() {
        return maxShapeId(shapes);
    }

    /**
     * Starts from 0, so an empty slide gives 0 and nextShapeId then gives 1. A group contributes
     * both its own id and its members' maximum.
     */
    private static long maxShapeId(ShapeList list) {
        long max = 0;
        int count = list == null ? 0 : list.getShapeCount();
        for (int i = 0; i < count; i++) {
            IShape shape = list.getShape(i);
            max = Math.max(max, shape.getShapeID());
            if (shape instanceof GroupShape) {
                max = Math.max(max, maxShapeId(((GroupShape) shape).getShapeList()));
            }
        }
        return max;
    }

    /**
     * 새 도형 번호를 주기 전에, 아직 읽지 않은 내용을 읽어 모든 도형의 번호를 센다.
     */
    public void prepareShapeId() {
        // Only loads content; getMaxShapeId counts the ids later and sees only loaded shapes.
        ensureContent();
    }

    /**
     * 새 도형에 줄 번호.
     */
    public long nextShapeId() {
        // One past the largest id in use, counted fresh on each call, so two calls with no shape
        // added between them return the same id.
        return getMaxShapeId() + 1;
    }

    /**
     * The register of the slide's shape ids: the slide itself, which counts its ids from the shapes
     * it holds (nextShapeId).
     */
    public Slide getShapeRegistry() {
        return this;
    }

    /**
     * Gives up a shape id. Ids are counted from the shapes the slide holds, so an id is free once
     * its shape is out of the slide's list: nothing else is kept to drop.
     */
    public void unregister(long shapeId) {
    }

    @Override
    public SolverContainer getSolverContainer() {
        return solverContainer;
    }

    /**
     * 문서의 도형 묶음 정보 (PPT 로 쓸 때의 drawing group).
     */
    @Override
    public DrawingGroupContainer getDrawingGroupContainer() {
        // Shared per document rather than per slide; null when there is no document.
        return doc == null ? null : doc.getDrawingGroupContainer();
    }

    /**
     * 이 슬라이드의 테마 (글꼴과 색 구성표).
     */
    @Override
    public LangFontResolver getLangFontResolver() {
        // The theme is found by getThemeKey, which may come from the layout or the master; null
        // when there is no document.
        return doc == null ? null : doc.getTheme(getThemeKey());
    }

    /**
     * 색 구성표의 index 번째 자리 (bg1, tx1, bg2, tx2, accent1 ...) 의 색. 슬라이드의 색 대응표로
     * 자리를 바꾼 뒤 테마의 색 구성표에서 찾는다. 테마가 없으면 null.
     */
    @Override
    public Color getSchemeColor(int index) {
        LangFontResolver theme = getLangFontResolver();
        ColorScheme scheme = theme == null ? null : theme.getColorScheme();
        // The index is turned into a key first; an unknown index or a missing theme or scheme
        // gives null.
        ColorSchemeKey key = ColorSchemeKey.fromIndex(index);
        if (scheme == null || key == null) {
            return null;
        }
        ColorMap map = getColorMap();
        // The color map is resolved through the parent chain, and a key the map does not remap is
        // used unchanged.
        if (map != null && map.getMappedKey(key) != null) {
            key = map.getMappedKey(key);
        }
        MSOColor color = scheme.getColor(key);
        return color == null ? null : color.resolveAwtColor(this, 255);
    }

    @Override
    public ShapeBounds getShapeBounds(Rectangle bounds) {
        return new RectangularBounds(bounds);
    }

    @Override
    public ClientTextbox getClientTextbox(IShape shape) {
        return shape.getClientTextbox();
    }

    /**
     * 슬라이드는 도형 묶음의 맨 위라서 자기 도형이 없다.
     */
    @Override
    public IShape getRootShape() {
        return null;
    }

    // ----- 배경, 색, 테마 -----------------------------------------------------------------------

    /**
     * 그릴 배경: 자기 배경을 쓰면 그것, 마스터 배경을 따르면 레이아웃/마스터의 배경.
     */
    public IShape getBackground() {
        // The slide's own background wins only when it is set and the slide does not follow the
        // master. Otherwise the parent's background is used recursively, and with no parent the
        // slide's own field is returned, which may be null.
        if (background != null && !followMasterBackground) {
            return background;
        }
        Slide parent = getParentSlide();
        return parent != null ? parent.getBackground() : background;
    }

    /**
     * 슬라이드 자신의 배경 도형: 마스터의 배경을 따르지 않는다.
     */
    public void setBackground(IShape shape) {
        this.background = shape;
        // Setting a background always stops following the master, even for null; getBackground
        // then falls back to the parent.
        this.followMasterBackground = false;
    }

    public boolean isFollowMasterBackground() {
        return followMasterBackground;
    }

    public void setFollowMasterBackground(boolean follow) {
        this.followMasterBackground = follow;
    }

    public ColorMap getColorMap() {
        // Same parent walk as getThemeKey and getHeadersFooters: the first slide up the chain with
        // its own value supplies it, or null if none has one.
        if (colorMap != null) {
            return colorMap;
        }
        Slide parent = getParentSlide();
        return parent != null ? parent.getColorMap() : null;
    }

    public URI getThemeKey() {
        if (themeKey != null) {
            return themeKey;
        }
        Slide parent = getParentSlide();
        return parent != null ? parent.getThemeKey() : null;
    }

    public URI getThemeId() {
        return getThemeKey();
    }

    /**
     * 테마 이름을 바꾼다. 슬라이드와 레이아웃은 자기 마스터의 테마 이름을 바꾼다.
     */
    public void setThemeName(String themeName) {
        // A slide with no parent, such as one whose isMaster() is true, does nothing here unless
        // it overrides this method.
        Slide parent = getParentSlide();
        if (parent != null) {
            parent.setThemeName(themeName);
        }
    }

    /**
     * 머리글/바닥글: 자기 것이 없으면 마스터의 것.
     */
    public ShowHeaderFooter getHeadersFooters() {
        if (headersFooters != null) {
            return headersFooters;
        }
        Slide parent = getParentSlide();
        return parent != null ? parent.getHeadersFooters() : null;
    }

    /**
     * 화면에 보일 이름.
     */
    public String getDisplayName() {
        return name;
    }

    /**
     * 따르는 레이아웃 (레이아웃은 마스터), 없으면 null.
     */
    protected final Slide getParentSlide() {
        // The chain stops at anything whose isMaster() is true and at a slide without a document.
        if (doc == null || isMaster()) {
            return null;
        }
        // A layout's parent is its master. A slide's parent is its layout, or the master field
        // when the document finds no layout.
        Slide parent = isLayout() ? doc.getMaster(this) : doc.getLayout(this);
        if (parent == null && !isLayout()) {
            parent = master;
        }
        // A slide that resolves to itself gets null, which keeps the recursive getters from
        // looping forever.
        return parent == this ? null : parent;
    }

    // ----- 노트 --------------------------------------------------------------------------------

    /**
     * 노트 글, 없으면 null.
     */
    public String getNoteText() {
        return notes == null ? null : notes.getNoteText();
    }

    public void setNoteText(String text) {
        // Notes are created on the first write and tagged with the slide's current id; a later
        // change of slideId is not copied to them.
        if (notes == null) {
            notes = new Notes();
            notes._slideId = slideId;
        }
        notes.setNoteText(text);
    }

    // ----- 나중에 읽기 ---------------------------------------------------------------------------

    /**
     * 내용을 아직 읽지 않았으면 문서를 읽은 곳에서 지금 읽는다.
     */
    public void ensureContent() {
        // Does nothing for a loaded slide, a slide without a document, or when no loader is
        // registered; the empty flag itself is not cleared here.
        if (!empty || doc == null) {
            return;
        }
        PartialLoader loader = ShowResourceUtil.getLoader();
        if (loader == null) {
            return;
        }
        // Layouts and masters go through loadLayout. A slide passes its layout's index and its
        // source index, or its present index when it is new.
        if (isLayout() || isMaster()) {
            loader.loadLayout();
        } else {
            loader.loadSlide(doc.getLayoutIndex(doc.getLayout(this)), sourceIndex >= 0 ? sourceIndex : doc.getSlideIndex(this));
        }
    }

    /**
     * 색 효과 (색 타자기) 가 글에 주는 색: 색 구성표의 두 번째 강조색 (accent2), 테마가 없으면 null.
     */
    public Color getAnimationColor() {
        // Relies on accent2's ordinal matching the index that ColorSchemeKey.fromIndex expects.
        return getSchemeColor(ColorSchemeKey.accent2.ordinal());
    }

    /**
     * 도형들에 이 슬라이드의 새 번호를 주고 (묶음 안의 도형까지), 애니메이션 타이밍이 가리키는
     * 도형 번호 (spid) 를 새 번호로 바꾼다. 복사해 온 슬라이드를 문서에 넣기 전에 쓴다.
     */
    public void resetIds() {
        // Collects the old-to-new id pairs from every top-level shape, then rewrites the spid
        // attributes in both timing trees so the animations still point at the same shapes.
        java.util.Map<Object, Object> map = new java.util.HashMap<Object, Object>();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            map.putAll(com.tf.drawing.util.ShapeUtils.remapShapeIds(this, shapes.getShape(i)));
        }
        if (timing != null) {
            remapShapeIds(timing.getTimeNodeList(), map);
            remapShapeIds(timing.getBuildList(), map);
        }
    }

    private static void remapShapeIds(com.tf.show.doc.anim.DocElement element, java.util.Map<Object, Object> map) {
        if (element == null) {
            return;
        }
        Object spid = element.getAttributeValue("spid");
        if (spid != null) {
            try {
                // The id is trimmed, parsed and looked up as a Long. For example, spid " 5 " looks
                // up 5L and, if that maps to 12, becomes "12"; an id with no new number is left
                // alone.
                Object newId = map.get(Long.valueOf(Long.parseLong(spid.toString().trim())));
                if (newId != null) {
                    element.setAttributeValue("spid", newId.toString());
                }
            } catch (NumberFormatException e) {
                // not a shape number: left as it is
            }
        }
        // Every child node is cast to DocElement and visited, so the whole subtree is rewritten.
        for (Object child : element.getChildNodes()) {
            remapShapeIds((com.tf.show.doc.anim.DocElement) child, map);
        }
    }

    /**
     * 슬라이드가 자기 문서의 레이아웃과 마스터를 따르게 한다: 따르던 레이아웃이 문서에 없으면 (다른
     * 문서에서 붙인 슬라이드) 제목과 내용 레이아웃을 따르고, 개체 틀은 그 레이아웃의 짝을 따른다.
     * 레이아웃 없는 문서면 첫 마스터를 따른다.
     */
    public void refresh() {
        if (doc == null || isMaster() || isLayout()) {
            return;
        }
        // linkInfo.masterId is looked up as a layout id first; when no layout matches, a master
        // already in this document is kept.
        Layout layout = doc.getLayoutById(linkInfo.masterId);
        boolean ownMaster = master != null && doc.getMasters().contains(master);
        // Example: a slide pasted from another document has neither a known layout nor an own
        // master, so it takes the content layout. In a document with no layouts at all it takes
        // the default master and links to its id.
        if (layout == null && !ownMaster) {
            layout = doc.getContentLayout();
        }
        if (layout != null) {
            com.tf.show.util.LayoutUtil.linkLayout(this, layout);
        } else if (!ownMaster && doc.getDefaultMaster() != null) {
            master = doc.getDefaultMaster();
            setLayoutId(master.slideId);
        }
    }

    /**
     * 내용을 읽은 곳(부분 읽기)에서 필요할 때 읽는 슬라이드면 true.
     */
    public boolean isLazyLoaded() {
        // Depends only on the slide kind and on a loader being registered, not on whether the
        // content has already been read.
        return !isMaster() && !isLayout() && ShowResourceUtil.getLoader() != null;
    }

    /**
     * 레이아웃 없이 마스터를 바로 따르는 슬라이드면 true.
     */
    public boolean isMasterLinked() {
        // True whenever masterId names no layout of the document, which includes the -1 of an
        // unlinked slide.
        return doc != null && !isMaster() && !isLayout() && doc.getLayoutById(linkInfo.masterId) == null;
    }

    /** Whether the editor is editing the slide's shapes. */
    public boolean isEditing() {
        return editing;
    }

    /**
     * ensureContent 로 읽은 내용을 다시 놓는다. 다시 읽을 곳이 있고 바뀌지 않은 슬라이드만 놓는다.
     */
    public void releaseContent() {
        // Keeps masters, layouts, modified slides and slides that are already empty, and keeps
        // everything when no loader is registered to read it back.
        if (empty || modified || isMaster() || isLayout() || ShowResourceUtil.getLoader() == null) {
            return;
        }
        shapes = new ShapeRange();
        // Setting empty again lets the next ensureContent reload the shapes from the source.
        empty = true;
    }

    public void dispose() {
        // Frees shapes, background, notes, timing and comments, but leaves empty, transition and
        // the links unchanged.
        shapes = new ShapeRange();
        background = null;
        notes = null;
        timing = null;
        commentList.clear();
    }

    /** Whether the slide show shows the slide (it is not hidden). */
    public boolean isVisible() {
        return !hidden;
    }

    /** The slide's size: its document's page size, in document units. */
    public Dimension getSlideSize() {
        return doc.getPageSetup()._paperSize;
    }

    /** The document this slide belongs to. */
    public ShowDoc getDocument() {
        return doc;
    }

    /** The slide's index in its document, or -1. */
    public int getSlideIndex() {
        return doc == null ? -1 : doc.getSlideIndex(this);
    }

    @Override
    public String toString() {
        // For example, a slide with id 3 named Title prints as Slide[3 Title], and without a name
        // as Slide[3].
        return getClass().getSimpleName() + "[" + slideId + (name != null ? " " + name : "") + "]";
    }
}
