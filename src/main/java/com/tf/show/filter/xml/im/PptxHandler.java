/*
 * Reads a pptx package into a ShowDoc through SAX handlers. read finds the main part through the
 * package relationships, sizes the page from presentation.xml, then reads each master with its
 * theme and layouts, the comment authors, and each slide in sldIdLst order. Shape markup in every
 * slide-like part goes to DrawingMLImporter, which calls back into the public methods here. Those
 * methods rely on currentSlide, currentPart and currentRelations, which readSlidePart sets only
 * while one part is parsed. Once a part is parsed, its placeholders are tied to the matching
 * layout or master placeholder and its paragraphs get the master's text styles.
 */
package com.tf.show.filter.xml.im;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.PropertyHolder;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.io.PartStream;
import com.tf.show.doc.Layout;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.IPptxHandler;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.drawingml.image.DrawingMLImporter;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * pptx 패키지를 읽어 문서를 만든다: 용지 크기, 슬라이드 마스터와 그 레이아웃, 슬라이드와 노트.
 * 각 슬라이드 파트는 DrawingMLImporter 가 읽는다.
 */
public class PptxHandler implements IPptxHandler {

    /**
     * Namespace of the r:id attributes on sldMasterId and sldId; they must be read by namespace
     * because the parser is namespace aware.
     */
    private static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    /** 읽기 진행을 들을 곳들 */
    public List listeners = new ArrayList(2);

    /** 읽은 문서 */
    public ShowDoc document;

    /** 읽고 있는 슬라이드 (마스터, 레이아웃, 노트도 된다) */
    public Slide currentSlide;

    /** 도형 속성을 따르는 곳 없이 도형 자신에 두는지 */
    public boolean useOwnProperties;

    /** 표를 읽는 동안의 자리 */
    public final TableContext tableContext = new TableContext();

    protected final PartStream reader;

    protected final DocumentSession session;

    /** 읽고 있는 파트의 이름과 관계들 */
    private String currentPart;

    private HashMap<String, Relationship> currentRelations;

    /**
     * Layouts keyed by their resolved part name, without a leading slash. readMaster fills the map
     * and slides find their layout through it, so a layout named by two masters is read only once.
     */
    protected final HashMap<String, Layout> layoutsByPart = new HashMap<String, Layout>();

    /**
     * Held only for the callers of getCurrentGroup and setCurrentGroup; release does not clear it.
     */
    private GroupContext currentGroup;

    public PptxHandler(PartStream reader, DocumentSession session) {
        this.reader = reader;
        this.session = session;
    }

    // ----- 읽기 --------------------------------------------------------------------------------

    /**
     * 패키지를 읽어 문서에 채운다.
     */
    public void read(ShowDoc doc) throws ShowFilterException {
        // The document is stored first because every helper below writes into it.
        document = doc;
        doc.session = session;
        // A font collection is created only when the document has none, so an existing one is
        // kept.
        if (doc.fontCollection == null) {
            doc.fontCollection = new FontCollection(BinaryRecordFactory.createHeader(2005));
        }
        try {
            String mainPart = null;
            // readRelations with the empty name reads _rels/.rels, the package's own
            // relationships; if several point at a main document, the last one listed wins.
            for (Relationship rel : readRelations("").values()) {
                if (RelationshipTypes.OFFICE_DOCUMENT.equals(rel.type)) {
                    mainPart = rel.target;
                }
            }
            if (mainPart == null) {
                // A package without a main document ends the read with ShowFilterException 1006.
                throw new ShowFilterException(1006);
            }
            // Ids collected from presentation.xml are looked up in this map, which is keyed by
            // relationship id.
            HashMap<String, Relationship> presentationRels = readRelations(mainPart);
            PresentationPart presentation = new PresentationPart();
            parse(mainPart, presentation);
            // The page size is set only when sldSz gave two positive sizes; 9144000 by 6858000 EMU
            // becomes 14400 by 10800 twips.
            if (presentation.width > 0 && presentation.height > 0) {
                doc.getPageSetup().setPaperTypeWithSize(6,
                    new Dimension(emuToTwips(presentation.width), emuToTwips(presentation.height)), true);
            }
            // Masters are read in sldMasterIdLst order; an id without a relationship is skipped.
            for (String id : presentation.masterIds) {
                Relationship rel = presentationRels.get(id);
                if (rel != null) {
                    readMaster(rel.target);
                }
            }
            // Comment authors are added before any slide is read; this handler has no slide, so
            // any cm elements in that part are ignored.
            for (Relationship rel : presentationRels.values()) {
                if (RelationshipTypes.COMMENT_AUTHORS.equals(rel.type)) {
                    parse(rel.target, new CommentsPart(null));
                }
            }
            // The position in sldIdLst, not a count of the slides read, becomes the slide's index,
            // so a skipped id leaves a gap.
            for (int i = 0; i < presentation.slideIds.size(); i++) {
                Relationship rel = presentationRels.get(presentation.slideIds.get(i));
                if (rel != null) {
                    readSlide(rel.target, i);
                }
            }
        } catch (ShowFilterException e) {
            // Filter errors keep their own code; anything else, such as I/O, SAX or number-format
            // failures in the handlers, is logged and wrapped with 1006.
            throw e;
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
            throw new ShowFilterException(1006, e);
        }
    }

    private void readMaster(String part) throws Exception {
        Master master = new Master(document);
        document.addMaster(master);
        HashMap<String, Relationship> rels = readRelations(part);
        for (Relationship rel : rels.values()) {
            if (RelationshipTypes.THEME_RELATIONSHIP.equals(rel.type)) {
                // The theme key is the theme part's absolute name; a theme already stored under
                // that key is shared rather than parsed again.
                master.themeKey = URI.create("/" + rel.target);
                if (document.getTheme(master.themeKey) == null) {
                    ThemePart theme = new ThemePart();
                    parse(rel.target, theme);
                    // The parsed theme is copied into a DrawingMLTheme: its name, the four format
                    // lists in ThemePart's order, the colour scheme, and one font name per
                    // language kind.
                    DrawingMLTheme resolver = new DrawingMLTheme();
                    resolver.setName(theme.name);
                    resolver.getFormatList().addAll(theme.formats);
                    resolver.setColorScheme(theme.scheme);
                    for (LangFontKind kind : theme.fonts.keySet()) {
                        resolver.setFontName(kind, theme.fonts.get(kind));
                    }
                    document.putTheme(master.themeKey, resolver);
                }
            }
        }
        // The master's own shapes are read once its theme is registered.
        readSlidePart(part, master, rels);
        for (Relationship rel : rels.values()) {
            // A layout part already in layoutsByPart is skipped, so it stays with the first master
            // that named it.
            if (RelationshipTypes.SLIDE_LAYOUT.equals(rel.type) && !layoutsByPart.containsKey(rel.target)) {
                Layout layout = new Layout(document);
                // The layout is tied to its master before it is added and read; linkPlaceholders
                // then makes its placeholders follow the master's.
                layout.linkInfo.masterId = master.slideId;
                document.addLayout(layout);
                layoutsByPart.put(rel.target, layout);
                readSlidePart(rel.target, layout, readRelations(rel.target));
                linkPlaceholders(layout, master);
            }
        }
        // Styles are set on the master's own text only after its layouts are done; a master is its
        // own style source.
        resolveTextStyles(master, master);
    }

    /**
     * 슬라이드를 만들어 레이아웃에 잇고 그 내용을 읽는다.
     */
    protected void readSlide(String part, int index) throws Exception {
        // Slides are added in read order and their content is read at once; PartialPptxHandler
        // overrides this to defer the content.
        Slide slide = new Slide(document);
        slide.sourceIndex = index;
        document.addSlide(slide);
        readSlideContent(part, slide);
    }

    /**
     * 슬라이드 파트의 내용 (도형, 배경, 노트 ...) 을 읽어 슬라이드에 채운다.
     */
    protected final void readSlideContent(String part, Slide slide) throws Exception {
        HashMap<String, Relationship> rels = readRelations(part);
        String notesPart = null;
        String commentsPart = null;
        // One pass finds the comments, layout and notes targets; when a type appears more than
        // once, the last one listed is used.
        for (Relationship rel : rels.values()) {
            if (RelationshipTypes.COMMENTS.equals(rel.type)) {
                commentsPart = rel.target;
            }
            if (RelationshipTypes.SLIDE_LAYOUT.equals(rel.type)) {
                Layout layout = layoutsByPart.get(rel.target);
                if (layout != null) {
                    // The link is made before the part is parsed and sets slide.master, which
                    // resolveTextStyles needs below; a slide without a known layout keeps no
                    // master and gets no styles.
                    slide.linkInfo.masterId = layout.slideId;
                    slide.master = document.getMaster(layout);
                }
            } else if (RelationshipTypes.NOTES_SLIDE.equals(rel.type)) {
                notesPart = rel.target;
            }
        }
        readSlidePart(part, slide, rels);
        // The layout comes from the document, not from layoutsByPart; the slide's placeholders are
        // tied to it only when one is found.
        Layout layout = document.getLayout(slide);
        if (layout != null) {
            linkPlaceholders(slide, layout);
        }
        resolveTextStyles(slide, slide.master);
        if (notesPart != null) {
            readNotes(notesPart, slide);
        }
        if (commentsPart != null) {
            parse(commentsPart, new CommentsPart(slide));
        }
    }

    /**
     * 노트 파트의 본문 개체 틀 글을 슬라이드의 노트로 둔다.
     */
    private void readNotes(String part, Slide slide) throws Exception {
        // The notes page is parsed like a slide only to reach its body placeholder; only that
        // placeholder's plain text is kept, and an empty or missing body sets no note.
        Slide notesPage = new Slide(document);
        readSlidePart(part, notesPage, readRelations(part));
        IShape body = PlaceholderUtil.findPlaceholder(notesPage, PlaceholderUtil.TYPE_BODY);
        DefaultStyledDocument doc = DocumentTextUtils.getDocument(body);
        if (doc != null && doc.getLength() > 0) {
            slide.setNoteText(doc.getText(0, doc.getLength()));
        }
    }

    private void readSlidePart(String part, Slide slide, HashMap<String, Relationship> rels) throws Exception {
        // The three current values are saved and restored in finally, even when parsing throws, so
        // after the call they are what they were before; the importer's callbacks see the part
        // being read.
        Slide previousSlide = currentSlide;
        String previousPart = currentPart;
        HashMap<String, Relationship> previousRels = currentRelations;
        currentSlide = slide;
        currentPart = part;
        currentRelations = rels;
        try {
            parse(part, new DrawingMLImporter(this));
        } finally {
            currentSlide = previousSlide;
            currentPart = previousPart;
            currentRelations = previousRels;
        }
    }

    /**
     * 슬라이드/레이아웃의 개체 틀이 레이아웃/마스터의 짝을 따르게 한다. 자리가 없는 개체 틀은 짝의 자리를 쓴다.
     */
    private static void linkPlaceholders(Slide slide, Slide parent) {
        // Each placeholder is matched to one in the parent by PlaceholderUtil; unmatched
        // placeholders and other shapes are left alone.
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (!PlaceholderUtil.isPlaceholder(shape)) {
                continue;
            }
            IShape match = PlaceholderUtil.findPlaceholder(parent, shape);
            if (match == null) {
                continue;
            }
            shape.setObjectProperty(PropertyHolder.RESOLVE_PARENT, match);
            RectangularBounds bounds = shape.getBounds() instanceof RectangularBounds
                ? (RectangularBounds) shape.getBounds() : null;
            // Bounds count as missing when they are not rectangular or are 0 by 0, because the &&
            // binds first; the match's bounds are then copied, provided it has some. A 0 by 50
            // placeholder keeps its own bounds.
            if ((bounds == null || bounds.getWidth() == 0 && bounds.getHeight() == 0) && match.getBounds() != null) {
                shape.setBounds(match.getBounds());
            }
        }
    }

    /**
     * 글 문서의 문단마다 논리 스타일 (마스터 텍스트 스타일) 을 둔다: 개체 틀은 그 종류의 스타일,
     * 그 밖의 도형은 기타 스타일.
     */
    private static void resolveTextStyles(Slide slide, Master master) {
        if (master == null) {
            return;
        }
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
            if (doc == null) {
                continue;
            }
            // Placeholders use the style key of their placeholder type and every other shape with
            // text uses OTHER; shapes without a text document are skipped above.
            int key = PlaceholderUtil.isPlaceholder(shape)
                ? TextStyleKeys.fromPlaceholderType(PlaceholderUtil.getPlaceholderType(shape)) : TextStyleKeys.OTHER;
            AbstractDocument.AbstractElement root = doc.getDefaultRoot();
            for (int p = 0; p < root.getElementCount(); p++) {
                AbstractDocument.AbstractElement paragraph = root.getElement(p);
                // The style is chosen by paragraph level and set at the paragraph's start offset;
                // a level for which the master has no style is left as it is.
                MasterTextStyle style = master.getMasterTextStyle(key, paragraph.getLevel());
                if (style != null) {
                    doc.setLogicalStyle(paragraph.getStartOffset(), style);
                }
            }
        }
    }

    /**
     * 읽을 때 쓴 자원을 놓는다.
     */
    public void release() {
        // Drops the layout index and the current slide and relations; the document and currentPart
        // stay set.
        layoutsByPart.clear();
        currentRelations = null;
        currentSlide = null;
    }

    // ----- 처리기들이 부르는 곳 ---------------------------------------------------------------

    /**
     * 글꼴을 문서 글꼴 목록에 더하고 번호를 돌려준다.
     */
    public int addFont(String typeface) {
        return document.addFont(typeface);
    }

    /**
     * 마스터의 글 스타일 (titleStyle, bodyStyle ...) 을 둔다.
     */
    public void addMasterTextStyle(int key, int level, MasterTextStyle style) {
        // Text styles are kept only while a master's part is being read; on any other part they
        // are dropped.
        if (currentSlide instanceof Master) {
            ((Master) currentSlide).addMasterTextStyle(key, level, style);
        }
    }

    /**
     * 읽고 있는 칸의 글을 둔다.
     */
    public void setCellText(DefaultStyledDocument doc) {
        // Without a current cell, the text is dropped.
        TableCell cell = tableContext.getCurrentCell();
        if (cell != null) {
            TextBody body = new TextBody("txBody");
            body.doc = doc;
            cell.setTextBody(body);
        }
    }

    /**
     * 읽고 있는 칸의 채우기를 둔다.
     */
    public void setCellFill(FillFormat fill) {
        // The fill is applied only while the table context's current element is a cell's
        // properties.
        if (tableContext.getCurrentElement() instanceof TableCellProperties) {
            ((TableCellProperties) tableContext.getCurrentElement()).setFillContext(TableFillContext.fillFormatToFillContext(fill));
        }
    }

    /**
     * 그림 파트의 데이터를 문서의 그림 저장소에 두고 그 번호 (1 부터) 를 돌려준다; 없으면 -1.
     */
    public int addPicture(String relationId) {
        // Ids resolve only against the part that readSlidePart is reading; outside it, or for an
        // unknown id, the result is -1.
        Relationship rel = currentRelations == null ? null : currentRelations.get(relationId);
        if (rel == null) {
            return -1;
        }
        try {
            InputStream in = reader.getInputStream(rel.target);
            if (in != null) {
                try {
                    // The bytes go into a session-backed binary, the format is detected from them,
                    // and the blip store assigns the returned number.
                    RoBinary data = RoBinary.create(in, session, "img");
                    TFPicture picture = new TFPicture(data, ImageFormatDetector.detectType(data));
                    return document.getDrawingGroupContainer().getBlipStore().addPicture(picture);
                } finally {
                    // The stream is closed even when storing fails; an IOException is logged and
                    // gives -1, while other exceptions propagate.
                    in.close();
                }
            }
        } catch (IOException e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return -1;
    }

    /**
     * 하이퍼링크를 문서의 외부 개체로 두고 번호를 돌려준다.
     */
    public Integer addHyperlink(String relationId, String action) {
        // A link is added even when the relation is missing, carrying only the action, if there is
        // one.
        CTHyperlink link = new CTHyperlink("hlinkClick");
        if (action != null) {
            link.setAction(action);
        }
        Relationship rel = relationId == null || currentRelations == null ? null : currentRelations.get(relationId);
        if (rel != null) {
            link.setId(new STRelationshipId(relationId));
            // External targets are kept as written; internal ones become absolute package names,
            // so ppt/slides/slide2.xml gives /ppt/slides/slide2.xml.
            link.setCustomObject(rel.external ? URI.create(rel.rawTarget) : URI.create("/" + rel.target));
        }
        return document.addExternalObject(new ExternalHyperlinkObject(link));
    }

    /**
     * 읽고 있는 묶음 도형의 채우기.
     */
    public GroupContext getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(GroupContext group) {
        this.currentGroup = group;
    }

    // ----- 패키지 -------------------------------------------------------------------------------

    private void parse(String part, DefaultHandler handler) throws Exception {
        // A missing part is reported as an IOException, which read wraps like any other failure.
        InputStream in = reader.getInputStream(part);
        if (in == null) {
            throw new IOException("missing part " + part);
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness is needed because the handlers match local names and read r:id
            // by namespace; external entities are turned off so the parser does not fetch anything
            // outside the package.
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, handler);
        } finally {
            in.close();
        }
    }

    /**
     * 파트의 관계들 (관계 번호 순서대로). 대상은 패키지 안의 파트 이름으로 바꿔 둔다.
     */
    protected final HashMap<String, Relationship> readRelations(String part) throws Exception {
        // For ppt/slides/slide1.xml this gives the folder ppt/slides/ and the part
        // ppt/slides/_rels/slide1.xml.rels; the empty name gives _rels/.rels.
        int slash = part.lastIndexOf('/');
        String folder = slash < 0 ? "" : part.substring(0, slash + 1);
        String relsPart = folder + "_rels/" + part.substring(slash + 1) + ".rels";
        // A LinkedHashMap keeps the order in which the .rels file lists the relationships, which
        // decides which one wins in the last-one-wins loops above.
        final LinkedHashMap<String, Relationship> rels = new LinkedHashMap<String, Relationship>();
        InputStream in = reader.getInputStream(relsPart);
        // A part without a relationships part has none; the stream is opened only to test for it
        // and is closed before parse opens it again.
        if (in == null) {
            return rels;
        }
        in.close();
        final String base = folder;
        parse(relsPart, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("Relationship".equals(localName)) {
                    Relationship rel = new Relationship();
                    rel.type = attributes.getValue("Type");
                    rel.rawTarget = attributes.getValue("Target");
                    rel.external = "External".equals(attributes.getValue("TargetMode"));
                    // External targets stay as written; internal ones are resolved against this
                    // part's folder.
                    rel.target = rel.external ? rel.rawTarget : resolve(base, rel.rawTarget);
                    rels.put(attributes.getValue("Id"), rel);
                }
            }
        });
        return rels;
    }

    /**
     * 파트 폴더에서 본 상대 경로를 패키지 안의 이름으로.
     */
    static String resolve(String folder, String target) {
        // For example, folder ppt/slides/ with ../slideLayouts/slideLayout2.xml resolves to
        // ppt/slideLayouts/slideLayout2.xml; an absolute target only loses its leading slash.
        if (target.startsWith("/")) {
            return target.substring(1);
        }
        return URI.create("/" + folder).resolve(target).getPath().substring(1);
    }

    private static int emuToTwips(long emu) {
        // A twip is 635 EMU (914400 EMU and 1440 twips per inch), so 6858000 EMU gives 10800.
        return (int) Math.round(emu / 635D);
    }

    /** 관계 하나 */
    protected static final class Relationship {
        String type;

        /**
         * For internal targets, the part name inside the package without a leading slash; for
         * external ones, the raw target.
         */
        String target;

        /**
         * The target exactly as the .rels file wrote it.
         */
        String rawTarget;

        boolean external;
    }

    /**
     * 메모 파트 (p:cmLst: 슬라이드의 메모들, 글쓴이 번호, 때, 자리, 글) 와 메모 글쓴이 파트 (p:cmAuthorLst).
     * 자리는 master unit (인치의 576 분의 1) 이라 twip 으로 바꾼다.
     */
    private final class CommentsPart extends DefaultHandler {
        /**
         * Null while the comment authors part is read, which makes cm and its children ignored.
         */
        private final Slide slide;

        private ShowComment comment;

        private StringBuilder text;

        CommentsPart(Slide slide) {
            this.slide = slide;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("cmAuthor".equals(localName)) {
                // Ids and indexes are trimmed and parsed as ints; a missing or non-numeric id
                // throws, and read wraps the exception.
                CommentAuthor author = new CommentAuthor(Integer.parseInt(attributes.getValue("id").trim()),
                    attributes.getValue("name"), attributes.getValue("initials"));
                String value = attributes.getValue("clrIdx");
                if (value != null) {
                    author.colorIndex = Integer.parseInt(value.trim());
                }
                value = attributes.getValue("lastIdx");
                if (value != null) {
                    author.lastIndex = Integer.parseInt(value.trim());
                }
                document.addCommentAuthor(author);
            } else if ("cm".equals(localName) && slide != null) {
                String index = attributes.getValue("idx");
                // A comment without idx gets 0.
                comment = new ShowComment(slide, Integer.parseInt(attributes.getValue("authorId").trim()),
                    index == null ? 0 : Integer.parseInt(index.trim()));
                String date = attributes.getValue("dt");
                if (date != null) {
                    // A date that none of the patterns fully matches is passed on as null.
                    comment.setDate(parseDate(date.trim()));
                }
            } else if ("pos".equals(localName) && comment != null) {
                // Each master unit is 2.5 twips (1440 / 576), so x 576 gives 1440.
                comment.anchor = new Point((int) Math.round(Long.parseLong(attributes.getValue("x").trim()) * 2.5),
                    (int) Math.round(Long.parseLong(attributes.getValue("y").trim()) * 2.5));
            } else if ("text".equals(localName) && comment != null) {
                // Only a text element inside a comment starts a buffer; characters appends to it
                // until that element ends.
                text = new StringBuilder();
            }
        }

        /** a date as xsd:dateTime writes it (UTC when it names no zone), null if it is none */
        private java.util.Date parseDate(String value) {
            // Patterns are tried from most to least specific; X accepts Z or an offset, and values
            // without a zone are read as UTC because of the time zone set below. A match must
            // consume the whole value, so a value with fractions is not accepted by a seconds-only
            // pattern.
            String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss" };
            for (String pattern : patterns) {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                java.util.Date date = format.parse(value, position);
                if (date != null && position.getIndex() == value.length()) {
                    return date;
                }
            }
            return null;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // The buffer itself is handed over and then dropped, so a later text element starts
            // afresh.
            if ("text".equals(localName) && comment != null && text != null) {
                comment.setComment(text);
                text = null;
            } else if ("cm".equals(localName) && comment != null) {
                // The comment joins the slide's list only when its cm element ends.
                slide.commentList.add(comment);
                comment = null;
            }
        }
    }

    /** 테마 파트: 이름, 색 구성표, 본문 글꼴 (minorFont 의 latin, ea) */
    private static final class ThemePart extends DefaultHandler {
        final ColorScheme scheme = new ColorScheme();

        /**
         * Only the minor font's latin and ea typefaces are kept; empty typefaces are skipped.
         */
        final HashMap<LangFontKind, String> fonts = new HashMap<LangFontKind, String>();

        String name;

        /**
         * The colour scheme slot whose child element is being read, or null outside one.
         */
        private ColorSchemeKey slot;

        private boolean minorFont;

        /**
         * fmtScheme 의 목록들: 채우기, 선, 효과, 배경 채우기 (FillUtil 이 찾는 차례). 단색이 아닌
         * 채우기 (그라데이션, 그림, 무늬) 는 참조 색의 단색으로 둔다.
         */
        final List<List<Object>> formats = new ArrayList<List<Object>>();

        /** 읽고 있는 목록, 그 목록의 지금 서식 */
        private List<Object> styleList;

        private Object style;

        /** 서식 안의 색을 읽을 곳 (solidFill 안) */
        private boolean inSolidFill;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("theme".equals(localName)) {
                name = attributes.getValue("name");
            } else if ("minorFont".equals(localName)) {
                minorFont = true;
            } else if (minorFont && ("latin".equals(localName) || "ea".equals(localName))) {
                String typeface = attributes.getValue("typeface");
                if (typeface != null && typeface.length() > 0) {
                    fonts.put("latin".equals(localName) ? LangFontKind.DEFAULT_KIND : LangFontKind.EAST_ASIAN, typeface);
                }
            }
            // The format scheme sees every element before the colour scheme logic, which returns
            // early when no slot is open.
            readFormatScheme(localName, attributes);
            if (slot == null) {
                if (isSchemeSlot(localName)) {
                    // Any element whose name matches a scheme key opens that slot until its end
                    // tag.
                    slot = ColorSchemeKey.valueOf(localName);
                }
                return;
            }
            // Inside a slot, srgbClr gives val and sysClr gives lastClr, both in hex; 1F497D gives
            // red 0x1F, green 0x49 and blue 0x7D.
            String rgb = "srgbClr".equals(localName) ? attributes.getValue("val")
                : "sysClr".equals(localName) ? attributes.getValue("lastClr") : null;
            if (rgb != null) {
                int value = Integer.parseInt(rgb.trim(), 16);
                scheme.setColorRgb(slot, new Color((value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Ending a list forgets it, so elements between lists are not collected.
            if ("minorFont".equals(localName)) {
                minorFont = false;
            }
            if ("fillStyleLst".equals(localName) || "lnStyleLst".equals(localName)
                || "effectStyleLst".equals(localName) || "bgFillStyleLst".equals(localName)) {
                styleList = null;
            } else if ("solidFill".equals(localName)) {
                inSolidFill = false;
            }
            // A slot closes on the end tag with the same name.
            if (slot != null && slot.name().equals(localName)) {
                slot = null;
            }
        }

        private void readFormatScheme(String name, Attributes attributes) {
            if ("fillStyleLst".equals(name) || "lnStyleLst".equals(name) || "effectStyleLst".equals(name)
                || "bgFillStyleLst".equals(name)) {
                // All four lists exist as soon as any list starts, so formats.get(1) and
                // formats.get(2) are safe below and the writer finds each list at its position.
                while (formats.size() < 4) {
                    formats.add(new ArrayList<Object>());
                }
                int list = "fillStyleLst".equals(name) ? 0 : "lnStyleLst".equals(name) ? 1 : "effectStyleLst".equals(name) ? 2 : 3;
                styleList = formats.get(list);
                // Starting a list clears the current style, so no colour carries over from the
                // previous list.
                style = null;
                return;
            }
            if (styleList == null) {
                return;
            }
            // In the line list, each ln starts a new entry; a noFill inside it marks no stroke,
            // and a colour inside its solidFill becomes the line colour.
            if (styleList == formats.get(1)) {
                if ("ln".equals(name)) {
                    LineFormatContext line = new LineFormatContext();
                    String width = attributes.getValue("w");
                    // A w of 12700 gives a width of 1.0 point.
                    if (width != null) {
                        // EMU to points
                        line.width = Double.valueOf(Long.parseLong(width.trim()) / 12700D);
                    }
                    style = line;
                    styleList.add(line);
                } else if ("noFill".equals(name) && style instanceof LineFormatContext) {
                    ((LineFormatContext) style).noStroke = true;
                } else if ("solidFill".equals(name)) {
                    inSolidFill = true;
                } else if (inSolidFill && style instanceof LineFormatContext) {
                    ((LineFormatContext) style).color = color(name, attributes, ((LineFormatContext) style).color);
                }
            } else if (styleList == formats.get(2)) {
                // effects are not kept: the effect list stays empty
                return;
            } else if (style == null || !inSolidFill) {
                // A fill element at the top of a style starts a new fill: noFill is unfilled, the
                // others are filled with fill type 0 and no colour yet, and only solidFill opens
                // the colour reading below.
                if ("solidFill".equals(name) || "gradFill".equals(name) || "blipFill".equals(name)
                    || "pattFill".equals(name) || "noFill".equals(name)) {
                    FillFormat fill = new FillFormat();
                    fill.setFilled(!"noFill".equals(name));
                    fill.setFillType(0);
                    style = fill;
                    styleList.add(fill);
                    inSolidFill = "solidFill".equals(name);
                }
            } else if (style instanceof FillFormat) {
                // Colours inside a solidFill become the fill's colour; a phClr or unknown name
                // leaves it without a colour, which the writer turns back into phClr.
                DrawingMLMSOColor color = color(name, attributes, null);
                if (color != null) {
                    ((FillFormat) style).setColor(color);
                }
            }
        }

        /** 서식 안의 색: srgbClr, 테마 자리의 schemeClr; phClr 는 참조의 색이라 두지 않는다 */
        private static DrawingMLMSOColor color(String name, Attributes attributes, DrawingMLMSOColor current) {
            String val = attributes.getValue("val");
            if ("srgbClr".equals(name) && val != null) {
                // The hex RGB is reordered into the model's 0xBBGGRR order: FF0000 becomes
                // 0x0000FF.
                int rgb = Integer.parseInt(val.trim(), 16);
                // the model packs colours as 0xBBGGRR
                return new DrawingMLMSOColor(((rgb & 0xff) << 16) | (rgb & 0xff00) | ((rgb >> 16) & 0xff));
            } else if ("schemeClr".equals(name) && val != null && !"phClr".equals(val)) {
                // Scheme names are matched against the key names; phClr, an unknown name or any
                // other element returns current unchanged.
                for (ColorSchemeKey key : ColorSchemeKey.values()) {
                    if (key.name().equals(val)) {
                        return new DrawingMLMSOColor(0x08000000 | key.ordinal());
                    }
                }
            }
            return current;
        }

        private static boolean isSchemeSlot(String name) {
            // These four names never open a slot.
            if ("bg1".equals(name) || "tx1".equals(name) || "bg2".equals(name) || "tx2".equals(name)) {
                return false;
            }
            for (ColorSchemeKey key : ColorSchemeKey.values()) {
                if (key.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** presentation.xml: 슬라이드 크기, 마스터와 슬라이드의 관계 번호 */
    private static final class PresentationPart extends DefaultHandler {
        long width;

        long height;

        final ArrayList<String> masterIds = new ArrayList<String>();

        final ArrayList<String> slideIds = new ArrayList<String>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Sizes are in EMU; a missing cx or cy throws, and read wraps the exception.
            if ("sldSz".equals(localName)) {
                width = Long.parseLong(attributes.getValue("cx").trim());
                height = Long.parseLong(attributes.getValue("cy").trim());
            } else if ("sldMasterId".equals(localName)) {
                // The r:id values are read by namespace and kept in document order, which sets the
                // order masters and slides are read in.
                masterIds.add(attributes.getValue(RELATIONSHIPS_NS, "id"));
            } else if ("sldId".equals(localName)) {
                slideIds.add(attributes.getValue(RELATIONSHIPS_NS, "id"));
            }
        }
    }
}
