package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssTokenizer;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Html filter read context
 */
public class HtmlReadContext {

    /**
     * 아무 일기 행위도 아닌 일반적인 상태
     */
    public final static int READ_FROM_NORAML = 0;

    /**
     * "붙여넣기 옵션"으로부터 읽기
     */
    public final static int READ_FROM_CLIPBOARD = 1;

    /**
     * 일반적으로 읽을 경우
     */
    public final static int READ_TYPE_GENERAL = 0;

    /**
     * 단독으로 열린 html을 읽을 경우
     */
    public final static int READ_TYPE_EXCEL_SHEET = 1;

    /**
     * frame을 통하여 열린 html을 읽을 경우
     */
    public final static int READ_TYPE_EXCEL_FRAMESET = 2;

    /**
     * assets folder 등등 workspace root path
     */
    public String baseDirectory;

    /**
     * 읽어야할 html문서의 근거 URL
     */
    public String baseURL;

    /**
     * 적용할 encoding
     */
    public String encoding;

    /**
     * 새로운 라인
     */
    public boolean isNewLine;

    /**
     * <TABLE>의 내부에 있는지 여부
     */
    public boolean isInTable;

    /**
     * string로 변환된 셀의 내용
     */
    public String cellTypeContents;

    /**
     * 셀의 내용일 경우 그 type
     */
    public short cellType = -2;

    /**
     * 셀의 format index
     */
    public short cellFormatIndex;

    /**
     * 셀 내용의 format index
     */
    public short cellContentFormatIndex;

    /**
     * 셀의 높이.
     */
    public short height;

    /**
     * 셀의 넓이.
     */
    public short width;

    /**
     * 사용자가 지정하였는가?
     */
    public boolean isUserSet;

    /**
     * 읽기의 근원은 무엇인가? "붙여넣기 옵션/기본"으로부터 읽기 여부
     */
    public int readFrom = READ_FROM_NORAML;

    /**
     * span
     */
    public int span;

    /**
     * colspan
     */
    public int colSpan;

    /**
     * rowspan
     */
    public int rowSpan;

    /**
     * 배열 범위
     */
    public CellRange arrayRange;

    // hyperlink
    public String hyperlink;

    /* <FONT>의 level*/
    public int baseFontLevel = 2;

    /**
     * fonte <A>의 mark를 닫았을 경우
     */
    public boolean isAnchorClosed;

    /**
     * xml namespaces
     */
    public List xmlns;

    /**
     * whitespace reserved
     */
    public boolean isWhitespacesReserved;

    /**
     * style sheet on
     */
    public boolean isStyleSheetSetted;

    // offset
    public short strunOffset;

    /**
     * Workbook
     */
    private Workbook2 book;

    /**
     * HtmlReadCssMgr
     */
    private HtmlReadCssMgr cssMgr;

    /**
     * HtmlReadCssBlockMgr
     */
    private HtmlReadCssInTagMgr cssBlockMgr;

    /**
     * HtmlReadCss
     */
    public HtmlReadCss css;

    /**
     * HtmlCellFormatState
     */
    private HtmlCellFormatState cellFormatState;

    /**
     * Contents of the cell
     */
    private StringBuffer contents = new StringBuffer();

    /** <FORMAT> tag에 대한 Strun 문자열들 */
    private List struns;

    /** HTML node tree */
    private HtmlDocumentNode documentNode;

    /** 현재의 html node */
    public IHtmlNode currentNode;

    /**
     * Read type
     */
    public int readType;

    /**
     * For FrameSet reading
     */
    public HtmlFrameSetInfo frameSetInfo;

    /**
     * 쓰고 있는 워크 시트.
     */
    public SheetModel sheet;

    /** 현재 Sheet에 해당하는 tagNode */
    public HtmlTagNode tagNode;

    /** header에 추가될 html의 list */
    private List headerDisserts;

    /**
     * colspan을 무시할지 여부
     */
    private boolean ignoreColSpan;

    /**
     * rowspan을 무시할지 여부
     */
    private boolean ignoreRowSpan;

    /**
     * Constructor
     */
    public HtmlReadContext(Workbook2 book, HtmlReadCssMgr cssMgr, HtmlReadCssInTagMgr cssBlockMgr) {
        // The workbook and both CSS managers are shared references, not copies, so parsing through
        // this context fills the managers the caller passed in.
        this.book = book;
        this.cssMgr = cssMgr;
        this.cssBlockMgr = cssBlockMgr;
        // The font state is built first because the format state takes it in its constructor and
        // later hands it out through getCellFontState.
        HtmlCellFontState fontState = new HtmlCellFontState(this);
        this.cellFormatState = new HtmlCellFormatState(this, fontState);
        struns = new ArrayList();
        documentNode = new HtmlDocumentNode();
        // The cursor starts at the document root, so nodes added before any tag is opened attach
        // to the root.
        currentNode = documentNode;
        readType = READ_TYPE_GENERAL;
        // The placeholder tag node keeps tagNode non-null at the start; it has no handler, so
        // getCurrentHandler returns null until a real tag node is restored.
        tagNode = new HtmlTagNode(null, null, null);
        // This must be created here, because addVmlShapeId and containsInVmlShapes use the list
        // without a null check.
        vmlShapeIds = new ArrayList();
    }

    /**
     * Constructor
     */
    public HtmlReadContext(Workbook2 book, CssTokenizer parser) {
        // Both managers are built on the same tokenizer instance, so they must not parse at the
        // same time.
        this(book, new HtmlReadCssMgr(parser), new HtmlReadCssInTagMgr(parser));
    }

    public HtmlReadCssMgr getHtmlReadCssMgr() {
        return cssMgr;
    }

    public HtmlReadCssInTagMgr getHtmlReadCssBlockMgr() {
        return cssBlockMgr;
    }

    /**
     * content가 있는지 여부
     */
    public boolean isContent() {
        return contents.length() > 0;
    }

    /**
     * 남은 strun을 만들고 contents, strun을 지운다.
     */
    public void commit() {

        // A trailing run is built only when runs already exist and text remains past strunOffset.
        // For example, with 10 characters of content and strunOffset 6, the last 4 characters get
        // their own run.
        if (struns.size() > 0 && strunOffset < getContentsSize()) {
            // text의 tail에 붙는 strun을 포함시킨다.
            HtmlReadUtil.makeStrun(this);
        }

        // Content is cleared before the runs so that makeStrun above still sees the full text.
        clearContent();
        clearStrun();
    }

    /**
     * cell의 내용(format 포함)을 초기화한다.
     */
    public void clearContent() {
        contents.delete(0, contents.length());
    }

    /**
     * String 버퍼에 text를 추가
     */
    public void addContent(String text) {
        // Text is converted before it is appended. setContent appends text as given, with no
        // conversion.
        String result = HtmlReadUtil.convertContent(this, text);
        contents.append(result);
    }

    /**
     * String 버퍼를 setting
     */
    public void setContent(String text) {
        clearContent();
        contents.append(text);
    }

    /**
     * String 버퍼 리턴
     */
    public String getContents() {
        return contents.toString();
    }

    public int getContentsSize() {
        return contents.length();
    }

    /**
     * List를 리턴
     */
    public List getStruns() {
        return struns;
    }

    /**
     * cell의 폰트 정보를 관리
     */
    public HtmlCellFontState getCellFontState() {
        return cellFormatState.getCellFontState();
    }

    /**
     * cell의 Format Index를 관리
     */
    public HtmlCellFormatState getCellFormatState() {
        return cellFormatState;
    }

    /**
     * Format에 대한 string run을 지운다.
     */
    public void clearStrun() {
        struns.clear();
        // The offset is reset together with the list, so the next cell's runs start at character
        // 0.
        strunOffset = 0;
    }

    /**
     * 현재 태그를 담당하는 html tag classfy
     */
    public IHtmlHandler getCurrentHandler() {
        // The current handler is always taken from tagNode. A null tagNode, as set by
        // HtmlReadHandler.finish, makes content go straight into the buffer.
        return tagNode != null ? tagNode.getTagHandler() : null;
    }

    /**
     * 아무것도 하지 않는다. 현재 handler는 tagNode로부터 얻는다.
     */
    public void setCurrentHandler(IHtmlHandler handler) {
    }

    public HtmlDocumentNode getDocumentNode() {
        return documentNode;
    }

    public void initNodeTrees() {
        // Unlike the constructor, this leaves readType and the VML shape ids unchanged.
        documentNode = new HtmlDocumentNode();
        currentNode = documentNode;
        tagNode = new HtmlTagNode(null, null, null);
    }

    public void ignoreColSpan(boolean b) {
        ignoreColSpan = b;
    }

    public boolean ignoreColSpan() {
        return ignoreColSpan;
    }

    public void ignoreRowSpan(boolean b) {
        ignoreRowSpan = b;
    }

    public boolean ignoreRowSpan() {
        return ignoreRowSpan;
    }

    /**
     * tagNode를 복원한다.
     */
    public void restoreTagNode(HtmlTagNode newTagNode) {
        tagNode = newTagNode;

        // Passing null clears the tag node but keeps the current cellFormatIndex and format state.
        if (tagNode != null) {
            cellFormatIndex = tagNode.cellFormatIndex;
            cellFormatState.restore(cellFormatIndex);
        }
    }

    public String getSeparator() {
        // The separator is the single character after the first ':' in baseURL. For "file:/x" it
        // returns "/". If ':' is missing or is the last character, it falls back to the platform
        // separator.
        if (baseURL != null) {
            int index = baseURL.indexOf(':');

            if (index >= 0 && index < baseURL.length() - 1)
                return "" + baseURL.charAt(index + 1);
        }

        return File.separator;
    }

    /**
     * Get Workbook
     */
    public Workbook2 getBook() {
        return book;
    }

    /**
     * 현재의 reader가 가지고 있는 header에 대한 output list
     */
    public void addHeaderDessert(IHeaderDessert header) {
        // The list is created on first use, so getHeaderDesserts returns null until something is
        // added or after emptyHeaderDesserts.
        if (headerDisserts == null)
            headerDisserts = new LinkedList();

        headerDisserts.add(header);
    }

    /**
     * header에 output될 list를 반환한다.
     */
    public List getHeaderDesserts() {
        return headerDisserts;
    }

    /**
     * 헤더의 desserts를 제거한다.
     */
    public void emptyHeaderDesserts() {
        headerDisserts = null;
    }

    /**
     * member vmlShapesIds에 대한 set
     */
    private List vmlShapeIds;

    public void addVmlShapeId(String shapeId) {
        vmlShapeIds.add(shapeId);
    }

    public boolean containsInVmlShapes(String shapeId) {
        return vmlShapeIds.contains(shapeId);
    }
}
