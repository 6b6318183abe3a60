/*
 * In-memory model of a presentation. It owns ordered lists of slides, slide masters, layouts and
 * notes masters, plus maps of themes, external objects and comment authors. Slides, layouts and
 * slide masters draw their ids from one shared counter, lastSlideId. Each add or insert either
 * assigns the next id or raises the counter to the id it was given, so later new ids stay above
 * every recorded one. As a MasterProvider, the model stores the document-wide default text styles,
 * keyed by style type and level.
 */
package com.tf.show.doc;

import com.tf.common.api.Document2;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.thinkfree.io.DocumentSession;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 프레젠테이션 문서. 슬라이드, 슬라이드 마스터와 레이아웃, 노트 마스터, 테마, 글꼴,
 * 외부 개체(하이퍼링크, 미디어), 메모 작성자, 용지 설정, 문서 기본 텍스트 스타일을 가진다.
 * 슬라이드는 자신의 레이아웃을, 레이아웃은 자신의 마스터를 linkInfo.masterId (상대의 slideId) 로 가리킨다.
 */
public class ShowDoc extends DocumentInfo implements MasterProvider, Document2, Serializable {

    private static final long serialVersionUID = 2185208094442009331L;

    /** 슬라이드 쇼 설정 */
    public final ShowSettings showSettings = new ShowSettings();

    /** 도형 묶음(슬라이드) 번호와 도형 번호 */
    public DrawingIDMap drawingIdMap = new DrawingIDMap();

    /** 문서가 쓰는 글꼴 목록 */
    public FontCollection fontCollection;

    /** 마스터가 자기 머리글/바닥글을 갖지 않을 때 쓰는 문서 기본값 */
    public ShowHeaderFooter defaultHeadersFooters;

    /** 문서의 도형 묶음 정보: 그림 저장소와 도형 번호 (PPT 를 읽으면 그 파일의 것) */
    public DrawingGroupContainer drawingGroupContainer = new DrawingGroupContainer(this);

    /** the notes master's and the handout master's Drawing records as a .ppt file held them; null when not read from one */
    public com.tf.drawing.filter.MContainer notesDrawing;

    public com.tf.drawing.filter.MContainer handoutDrawing;

    /** 문서를 읽은 세션 (읽는 이가 정한다) */
    public transient DocumentSession session;

    /** 문서에 든 소리 파일들 */
    public List<SoundFile> soundFiles = new ArrayList<SoundFile>();

    /** 표 스타일들 */
    private final TableStyleList tableStyles = new TableStyleList();

    /**
     * Kept in show order; getSlideIndex and insertSlide positions refer to this list.
     */
    private final ArrayList<Slide> slides = new ArrayList<Slide>();

    private final ArrayList<Master> masters = new ArrayList<Master>();

    /**
     * One flat list for the layouts of all masters; a layout's master is found only through its
     * linkInfo.masterId, by getLayoutIds and getLayoutIndices.
     */
    private final ArrayList<Layout> layouts = new ArrayList<Layout>();

    /**
     * Kept apart from masters, so getMasterCount, getDefaultMaster and getSlideById ignore notes
     * masters.
     */
    private final ArrayList<Master> notesMasters = new ArrayList<Master>();

    private PageSetup pageSetup = new PageSetup();

    /**
     * Keyed by the theme's part URI; putTheme replaces any theme under the same URI, and dispose
     * empties the map.
     */
    private final HashMap<URI, LangFontResolver> themes = new HashMap<URI, LangFontResolver>();

    /**
     * Ids come either from addExternalObject's counter or from a read file through
     * putExternalObject.
     */
    private final HashMap<Integer, ExternalObject> externalObjects = new HashMap<Integer, ExternalObject>();

    /**
     * Highest external object id recorded so far; it starts at 0, so on an empty document the
     * first added object gets 1.
     */
    private int lastExternalObjectId;

    /**
     * Insertion-ordered so getCommentAuthorIds lists authors in the order they were added. Adding
     * a repeated id replaces the author but keeps that id's first position.
     */
    private final LinkedHashMap<Integer, CommentAuthor> commentAuthors = new LinkedHashMap<Integer, CommentAuthor>();

    /** 문서 기본 텍스트 스타일 (defaultTextStyle) */
    private final MasterStyleContext defaultTextStyle = new MasterStyleContext("presentation");

    /** 다음에 줄 슬라이드 번호 */
    private int lastSlideId = 255;

    public ShowDoc() {
        super();
    }

    // ----- 슬라이드 ----------------------------------------------------------------------------

    public final List<Slide> getSlides() {
        return slides;
    }

    public final int getSlideCount() {
        return slides.size();
    }

    public final Slide getSlide(int index) {
        // Any out-of-range index, negative ones included, gives null instead of an exception.
        return (index < 0 || index >= slides.size()) ? null : slides.get(index);
    }

    /**
     * 슬라이드의 순서, 없으면 -1.
     */
    public final int getSlideIndex(Slide slide) {
        return slides.indexOf(slide);
    }

    /**
     * slideId 가 같은 슬라이드 (마스터, 레이아웃도 찾는다), 없으면 null.
     */
    public final Slide getSlideById(int slideId) {
        // Searches slides first, then layouts, then slide masters, and returns the first match;
        // notes masters are not searched.
        for (Slide slide : slides) {
            if (slide.slideId == slideId) {
                return slide;
            }
        }
        Layout layout = getLayoutById(slideId);
        if (layout != null) {
            return layout;
        }
        for (Master master : masters) {
            if (master.slideId == slideId) {
                return master;
            }
        }
        return null;
    }

    /**
     * 슬라이드를 index 자리에 넣는다 (index 가 범위 밖이면 끝에). 번호가 없으면 새 번호를 준다.
     */
    public final void insertSlide(Slide slide, int index) {
        // The document link is set before numbering. An id of zero or below counts as unset and
        // gets the next one. A set id lifts the counter instead: e.g. 300 read from a file while
        // the counter is 257 makes the next new id 301.
        slide.doc = this;
        if (slide.slideId <= 0) {
            slide.slideId = nextSlideId();
        } else {
            lastSlideId = Math.max(lastSlideId, slide.slideId);
        }
        // Clamping means that insertSlide(s, -1), or any index past the size, appends instead of
        // throwing.
        if (index < 0 || index > slides.size()) {
            index = slides.size();
        }
        slides.add(index, slide);
    }

    public final void addSlide(Slide slide) {
        insertSlide(slide, slides.size());
    }

    public final boolean removeSlide(Slide slide) {
        // Only removes the slide from the list. The slide is not disposed, and its id is never
        // handed out again because the counter only grows.
        return slides.remove(slide);
    }

    /**
     * 새 슬라이드/레이아웃/마스터 번호.
     */
    public final int nextSlideId() {
        // Pre-increment, so the first id handed out on a fresh document is 256. Each call uses up
        // an id even if the caller never stores it.
        return ++lastSlideId;
    }

    // ----- 마스터와 레이아웃 --------------------------------------------------------------------

    public final ArrayList<Master> getMasters() {
        return masters;
    }

    public final int getMasterCount() {
        return masters.size();
    }

    /**
     * Same numbering rule as insertSlide; masters are always appended at the end.
     */
    public final void addMaster(Master master) {
        master.doc = this;
        if (master.slideId <= 0) {
            master.slideId = nextSlideId();
        } else {
            lastSlideId = Math.max(lastSlideId, master.slideId);
        }
        masters.add(master);
    }

    /**
     * 첫 슬라이드 마스터.
     */
    public final Master getDefaultMaster() {
        return masters.isEmpty() ? null : masters.get(0);
    }

    public final List<Layout> getLayouts() {
        return layouts;
    }

    /**
     * Same numbering rule as insertSlide; layouts are appended, and insertLayout repositions them
     * afterwards.
     */
    public final void addLayout(Layout layout) {
        layout.doc = this;
        if (layout.slideId <= 0) {
            layout.slideId = nextSlideId();
        } else {
            lastSlideId = Math.max(lastSlideId, layout.slideId);
        }
        layouts.add(layout);
    }

    /**
     * 레이아웃을 레이아웃 목록의 index 자리에 넣는다 (번호가 없으면 새 번호를 준다).
     */
    public final void insertLayout(Layout layout, int index) {
        // Reuses addLayout for the document link and the numbering, then moves the layout that was
        // just appended. Removing it first makes the list size the upper clamp. So in a list of 5,
        // index 2 puts it third, a larger index appends it, and a negative index puts it first.
        addLayout(layout);
        layouts.remove(layouts.size() - 1);
        layouts.add(Math.max(0, Math.min(index, layouts.size())), layout);
    }

    /**
     * 마스터의 기본 레이아웃: 마스터에 딸린 첫 레이아웃, 없으면 null.
     */
    public final Layout getDefaultLayout(Master master) {
        // Returns the first layout in list order that links to the master; a null master gives an
        // empty id list and therefore null.
        ArrayList<Integer> ids = getLayoutIds(master);
        return ids.isEmpty() ? null : getLayoutById(ids.get(0).intValue());
    }

    /**
     * 마스터의 제목 슬라이드 레이아웃: 종류가 제목인 레이아웃, 종류를 모르면 가운데 제목 개체 틀을
     * 가진 첫 레이아웃, 그것도 없으면 기본 레이아웃.
     */
    public final Layout getTitleLayout(Master master) {
        // The placeholder test applies only when layoutType is null. A layout with a known type
        // other than TITLE is skipped even if it has a centre title placeholder.
        for (Integer id : getLayoutIds(master)) {
            Layout layout = getLayoutById(id.intValue());
            if (layout.layoutType == SlideLayoutType.TITLE
                    || layout.layoutType == null && hasPlaceholder(layout, PlaceholderUtil.TYPE_CENTER_TITLE)) {
                return layout;
            }
        }
        return getDefaultLayout(master);
    }

    /**
     * 첫 마스터의 제목과 내용 레이아웃: 종류가 개체(제목 및 내용)인 레이아웃, 종류를 모르면 제목과
     * 본문 (또는 개체) 개체 틀을 가진 첫 레이아웃, 그것도 없으면 기본 레이아웃.
     */
    public final Layout getContentLayout() {
        // Always uses the first slide master. With no masters the loop finds nothing and
        // getDefaultLayout(null) returns null.
        Master master = getDefaultMaster();
        for (Integer id : getLayoutIds(master)) {
            Layout layout = getLayoutById(id.intValue());
            // && binds tighter than ||, so the condition reads: OBJECT, or (type unknown and a
            // title and (a body or an object placeholder)).
            if (layout.layoutType == SlideLayoutType.OBJECT
                    || layout.layoutType == null && hasPlaceholder(layout, PlaceholderUtil.TYPE_TITLE)
                    && (hasPlaceholder(layout, PlaceholderUtil.TYPE_BODY) || hasPlaceholder(layout, PlaceholderUtil.TYPE_OBJECT))) {
                return layout;
            }
        }
        return getDefaultLayout(master);
    }

    /** 슬라이드에 종류가 type 인 개체 틀이 있는지 */
    private static boolean hasPlaceholder(Slide slide, int type) {
        // Re-checks the type of the placeholder that findPlaceholder returns, so only an exact
        // type match counts.
        return PlaceholderUtil.getPlaceholderType(PlaceholderUtil.findPlaceholder(slide, type)) == type;
    }

    public final Layout getLayoutById(int slideId) {
        for (Layout layout : layouts) {
            if (layout.slideId == slideId) {
                return layout;
            }
        }
        return null;
    }

    /**
     * 레이아웃 목록에서의 순서, 없으면 -1.
     */
    public final int getLayoutIndex(Layout layout) {
        return layouts.indexOf(layout);
    }

    /**
     * 마스터에 딸린 레이아웃들의 번호, 목록 순서대로.
     */
    public final ArrayList<Integer> getLayoutIds(Master master) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Layout layout : layouts) {
            // A null master matches nothing and gives an empty list instead of an exception.
            if (master != null && layout.linkInfo.masterId == master.slideId) {
                ids.add(Integer.valueOf(layout.slideId));
            }
        }
        return ids;
    }

    /**
     * 마스터에 딸린 레이아웃들의 레이아웃 목록 안 자리, 목록 순서대로.
     */
    public final ArrayList<Integer> getLayoutIndices(Master master) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < layouts.size(); i++) {
            // Returns positions, not ids, so they match only until the layout list changes.
            if (master != null && layouts.get(i).linkInfo.masterId == master.slideId) {
                indices.add(Integer.valueOf(i));
            }
        }
        return indices;
    }

    /**
     * 레이아웃 목록의 index 자리 레이아웃.
     */
    public final Layout getLayout(int index) {
        // Unlike getSlide, an out-of-range index throws IndexOutOfBoundsException from the list.
        return layouts.get(index);
    }

    /**
     * 마스터 파트 수: 슬라이드 마스터와 그 레이아웃들 (pptx 에서 프레젠테이션 관계의 앞 차례).
     */
    public final int getMasterPartCount() {
        // Counts every layout, whatever master it links to; e.g. 1 master with 11 layouts gives
        // 12.
        return masters.size() + layouts.size();
    }

    /**
     * 마스터와 슬라이드 사이 차례의 다른 파트 수: 노트 마스터들.
     */
    public final int getOtherPartCount() {
        return notesMasters.size();
    }

    /**
     * 슬라이드가 따르는 레이아웃. 레이아웃이면 자신, 마스터면 null.
     */
    public final Layout getLayout(Slide slide) {
        // For an ordinary slide, linkInfo.masterId holds its layout's id; an id with no matching
        // layout gives null.
        if (slide == null || slide.isMaster()) {
            return null;
        }
        if (slide.isLayout()) {
            return (Layout) slide;
        }
        return getLayoutById(slide.linkInfo.masterId);
    }

    /**
     * 슬라이드(또는 레이아웃)가 따르는 슬라이드 마스터. 마스터면 자신.
     */
    public final Master getMaster(Slide slide) {
        if (slide == null) {
            return null;
        }
        if (slide.isMaster()) {
            return (Master) slide;
        }
        // For a slide, the master id is read from its layout. When the layout cannot be found, the
        // slide's own masterId is tried directly as a master id. Slide masters are searched before
        // notes masters, and when neither matches, the slide's master field is the last resort.
        Slide layout = slide.isLayout() ? slide : getLayout(slide);
        int masterId = layout != null ? layout.linkInfo.masterId : slide.linkInfo.masterId;
        for (Master master : masters) {
            if (master.slideId == masterId) {
                return master;
            }
        }
        for (Master master : notesMasters) {
            if (master.slideId == masterId) {
                return master;
            }
        }
        return slide.master;
    }

    /**
     * 레이아웃이 따르는 슬라이드 마스터.
     */
    public final Master getSlideMaster(Layout layout) {
        return getMaster(layout);
    }

    public final List<Master> getNotesMasters() {
        return notesMasters;
    }

    /**
     * Unlike addMaster, this assigns no id and leaves the counter unchanged, so a notes master
     * keeps whatever slideId it already has.
     */
    public final void addNotesMaster(Master master) {
        master.doc = this;
        notesMasters.add(master);
    }

    /**
     * 이름의 미디어 파일 (소리, 동영상), 없으면 null.
     */
    public final SoundFile getMediaFile(String fileName) {
        // A null name matches nothing; when several files share a name, the first in list order is
        // returned.
        for (SoundFile file : soundFiles) {
            if (fileName != null && fileName.equals(file.fileName)) {
                return file;
            }
        }
        return null;
    }

    /**
     * 문서가 쓰는 표 스타일들과 새 표의 스타일.
     */
    public final TableStyleList getTableStyles() {
        return tableStyles;
    }

    public final DrawingGroupContainer getDrawingGroupContainer() {
        return drawingGroupContainer;
    }

    // ----- 용지, 글꼴, 테마 ---------------------------------------------------------------------

    public final PageSetup getPageSetup() {
        return pageSetup;
    }

    public final void setPageSetup(PageSetup pageSetup) {
        this.pageSetup = pageSetup;
    }

    /**
     * 글꼴 목록에 글꼴을 더하고 번호를 돌려준다 (이미 있으면 그 번호).
     */
    public final int addFont(String fontName) {
        // The font collection is created on the first add; indexOfFont and getFontName treat a
        // missing collection as empty and return -1 or null.
        if (fontCollection == null) {
            fontCollection = new FontCollection(BinaryRecordFactory.createHeader(2005));
        }
        return fontCollection.addFont(fontName);
    }

    /**
     * 글꼴의 번호, 없으면 -1.
     */
    public final int indexOfFont(String fontName) {
        return fontCollection == null ? -1 : fontCollection.indexOfFont(fontName);
    }

    public final String getFontName(int fontIndex) {
        return fontCollection == null ? null : fontCollection.getFontName(fontIndex);
    }

    public final LangFontResolver getTheme(URI themeKey) {
        return themes.get(themeKey);
    }

    public final void putTheme(URI themeKey, LangFontResolver theme) {
        themes.put(themeKey, theme);
    }

    // ----- 외부 개체와 메모 작성자 ---------------------------------------------------------------

    public final ExternalObject getExternalObject(Integer id) {
        // Overload for boxed ids that accepts null and returns null for it.
        return id == null ? null : externalObjects.get(id);
    }

    public final ExternalObject getExternalObject(int id) {
        return externalObjects.get(Integer.valueOf(id));
    }

    /**
     * 외부 개체를 더하고 새 번호를 돌려준다.
     */
    public final Integer addExternalObject(ExternalObject object) {
        // Pre-incremented past the highest id seen so far; e.g. after putExternalObject(7, o) the
        // next added object gets 8.
        Integer id = Integer.valueOf(++lastExternalObjectId);
        externalObjects.put(id, object);
        return id;
    }

    /**
     * 읽은 파일의 번호 그대로 외부 개체를 둔다.
     */
    public final void putExternalObject(int id, ExternalObject object) {
        externalObjects.put(Integer.valueOf(id), object);
        // Raises the counter but never lowers it, so a later addExternalObject always picks an id
        // above every id read from a file.
        lastExternalObjectId = Math.max(lastExternalObjectId, id);
    }

    public final CommentAuthor getCommentAuthor(int id) {
        return commentAuthors.get(Integer.valueOf(id));
    }

    public final List<Integer> getCommentAuthorIds() {
        // Returns a copy in insertion order, so callers may change the list without affecting the
        // map.
        return new ArrayList<Integer>(commentAuthors.keySet());
    }

    public final void addCommentAuthor(CommentAuthor author) {
        commentAuthors.put(Integer.valueOf(author.id), author);
    }

    // ----- 문서 기본 텍스트 스타일 --------------------------------------------------------------

    @Override
    public MasterTextStyle addMasterTextStyle(int styleType, int level, MasterTextStyle style) {
        // Styles are keyed by one index that combines type and level. The level is set on the
        // object that putStyle hands back, and that object is the one returned.
        MasterTextStyle stored = defaultTextStyle.putStyle(TextStyleKeys.getIndex(styleType, level), style);
        stored.setLevel(level);
        return stored;
    }

    @Override
    public MasterTextStyle getMasterTextStyle(int styleType, int level) {
        return defaultTextStyle.getStyle(TextStyleKeys.getIndex(styleType, level));
    }

    /**
     * 문서의 기본 글자 속성: 기본 텍스트 스타일의 첫 수준 (없으면 null).
     */
    public MasterTextStyle getDefaultAttributes() {
        return getMasterTextStyle(TextStyleKeys.OTHER, 0);
    }

    /**
     * 모든 슬라이드, 마스터, 레이아웃을 버린다.
     */
    /**
     * 문서 종류: 3 프레젠테이션 (1 스프레드시트, 2 워드 문서).
     */
    @Override
    public int getDocType() {
        return 3;
    }

    /**
     * Calls dispose on slides, layouts and slide masters, then empties the lists and maps named
     * below. Notes masters are only dropped from their list, not disposed. soundFiles,
     * commentAuthors, the font collection and both id counters are left as they are.
     */
    public void dispose() {
        for (Slide slide : slides) {
            slide.dispose();
        }
        for (Layout layout : layouts) {
            layout.dispose();
        }
        for (Master master : masters) {
            master.dispose();
        }
        slides.clear();
        layouts.clear();
        masters.clear();
        notesMasters.clear();
        themes.clear();
        externalObjects.clear();
        drawingIdMap.clear();
    }
}
