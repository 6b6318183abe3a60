/*
 * Keeps a shape's styled text as a three-level element tree over the AbstractDocument content: one
 * section root, paragraphs ending at '\n', and leaf runs holding character attributes. Paragraph
 * attributes, level and logical style sit on the paragraph elements. Attribute changes, inserts
 * and removes all rebuild the affected paragraphs the same way: collect the leaves as Runs, cut
 * and re-add pieces, then let setRuns merge equal neighbours and replace the leaves. Public
 * setters snapshot attributes for undo before changing anything, while their *1 variants only
 * change the text and fire a change event. The class also remaps pasted font indexes, copies
 * ranges into new documents and numbers extended paragraph styles for export.
 */
package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;

import java.util.ArrayList;

/**
 * 도형 하나의 글자를 담는 문서. 구조는 구역(root) - 문단 - 글자 구간 세 단계이고,
 * 문단은 '\n' 로 끝난다. 문단 속성과 수준, 논리 스타일(마스터 텍스트 스타일)은 문단이,
 * 글자 속성은 글자 구간이 가진다.
 */
@SuppressWarnings({ "serial", "unchecked" })
public class DefaultStyledDocument extends AbstractDocument implements StyledDocument {

    private static final long serialVersionUID = -2924406291581346541L;

    /** 구역 요소 (문단들의 부모) */
    private SectionElement root;

    /** 이 글자를 가진 도형 */
    private transient IShape shapeObject;

    /** PPT 텍스트 종류 (0 제목, 1 본문, 2 노트, 4 기타 ...), 정해지지 않으면 -1 */
    private int textType = -1;

    /** 표 칸의 글자일 때 표 스타일이 주는 수준별 글자 속성 */
    public MasterStyleContext tableStyle;

    /** 문서를 만드는 중이면 true (붙여넣기, 읽기) */
    public boolean inBuildDocument;

    /** 자동 맞춤으로 글자를 줄인 비율, 줄이지 않았으면 -1 */
    public float shrink = -1.0F;

    // The tree starts as one paragraph with a single attribute-less leaf over [0,1), the content's
    // closing character, and it is built under the write lock.
    public DefaultStyledDocument() {
        super();
        writeLock();
        try {
            root = new SectionElement();
            BranchElement paragraph = new BranchElement(root, null, false);
            Element[] leaves = { createLeafElement(paragraph, null, 0, 1, false) };
            paragraph.replace(0, 0, leaves);
            root.replace(0, 0, new Element[] { paragraph });
        } finally {
            writeUnlock();
        }
    }

    @Override
    public AbstractElement getDefaultRoot() {
        return root;
    }

    @Override
    public BranchElement getParagraphElement(int pos) {
        // Casts without checking, relying on every child of the section root being a paragraph
        // BranchElement, which each rebuild below keeps true.
        return (BranchElement) root.getElement(root.getElementIndex(pos));
    }

    public IShape getShapeObject() {
        return shapeObject;
    }

    public void setShapeObject(IShape shape) {
        this.shapeObject = shape;
    }

    /**
     * 이 글자를 가진 도형이 있는 문서의 글꼴 목록 (글꼴 번호가 가리키는 목록), 도형이 문서에 없으면 null.
     */
    public FontCollection getShowFontList() {
        // Walks from the shape up to its outermost shape and then to that shape's container. Only
        // a Slide that belongs to a document yields a font list, so a shape not yet on a slide
        // gives null.
        Object container = shapeObject == null ? null : ShapeUtils.getRootShape(shapeObject).getContainer();
        return container instanceof Slide && ((Slide) container).doc != null ? ((Slide) container).doc.fontCollection : null;
    }

    /**
     * 다른 문서에서 붙여 넣은 이 글자의 글꼴 번호를 그 글꼴 이름의 target 목록 번호로 바꾼다
     * (없는 글꼴은 target 에 더한다).
     */
    public void rearrangePastedTextFontIndex(FontCollection target) {
        FontCollection source = getShowFontList();
        // There is nothing to remap when either list is missing or both are the same list, since
        // every index then already names the same font.
        if (source == null || target == null || source == target) {
            return;
        }
        int[] keys = { TextAttributes.FONT, TextAttributes.EAST_ASIAN_FONT, TextAttributes.ANSI_FONT,
            TextAttributes.SYMBOL_FONT, TextAttributes.BULLET_FONT };
        for (int i = 0; i < root.getElementCount(); i++) {
            AbstractElement paragraph = root.getElement(i);
            // j = -1 visits the paragraph element itself before its runs, since fonts may be set
            // on either. Only attributes defined on the element are rewritten, and negative
            // indexes are left alone. For example, index 3 naming a font that target holds at
            // index 1 becomes 1.
            for (int j = -1; j < paragraph.getElementCount(); j++) {
                AbstractElement element = j < 0 ? paragraph : paragraph.getElement(j);
                for (int key : keys) {
                    Object index = element.isDefined(key) ? element.getAttribute(key) : null;
                    if (index instanceof Integer && ((Integer) index).intValue() >= 0) {
                        element.addAttribute(key, Integer.valueOf(target.addFont(source.getFontName(((Integer) index).intValue()))));
                    }
                }
            }
        }
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    /**
     * 제목 글자인지 (PPT 텍스트 종류 0 제목, 6 가운데 제목).
     */
    public boolean isTitleText() {
        return textType == 0 || textType == 6;
    }

    // ----- 논리 스타일 -------------------------------------------------------------------------

    /**
     * 오프셋이 있는 문단의 논리 스타일(값을 찾아 올라갈 스타일)을 정한다.
     */
    public void setLogicalStyle(int pos, TextAttributeSet style) {
        writeLock();
        try {
            getParagraphElement(pos).setResolveParent(style);
        } finally {
            writeUnlock();
        }
    }

    /**
     * 오프셋이 있는 문단의 논리 스타일.
     */
    public MasterTextStyle getLogicalStyle(int pos) {
        TextAttributeSet style = getParagraphElement(pos).getResolveParent();
        // A resolve parent of any other set type reads as no logical style, the same as having
        // none.
        return style instanceof MasterTextStyle ? (MasterTextStyle) style : null;
    }

    // ----- 글자 속성 ---------------------------------------------------------------------------

    /**
     * 글자 속성을 바꾸고, 바뀌기 전 속성을 담은 되돌리기 편집을 알린다.
     */
    public void setCharacterAttributes(int offset, int length, TextAttributeSet s, boolean replace) {
        if (length <= 0) {
            return;
        }
        // The snapshots must be taken before the change, because they hold the attributes as they
        // were. The undoable edit is fired only after the change and its change event.
        DocumentEvent event = new DocumentEvent(this, offset, length, 2);
        event.attrList = makeAttributeList(offset, length);
        event.paraAttrList = makeParaAttributeList(offset, length);
        setCharacterAttributes1(offset, length, s, replace);
        event.end();
        fireUndoableEditUpdate(new UndoableEditEvent(this, event));
    }

    /**
     * 글자 속성을 바꾸고 문서 변경만 알린다 (되돌리기 편집은 부르는 쪽이 만든다).
     */
    public void setCharacterAttributes1(int offset, int length, TextAttributeSet s, boolean replace) {
        // An offset past the text is silently ignored. A length running past the content is cut
        // below: with content length 11, offset 8 and length 10 become length 3.
        if (length <= 0 || offset > getLength()) {
            return;
        }
        // The range may reach the closing character of the content, never past it.
        length = Math.min(length, getContent().length() - offset);
        writeLock();
        try {
            changeCharacterAttributes(offset, length, s, replace);
            DocumentEvent event = new DocumentEvent(this, offset, length, 2);
            event.end();
            fireChangedUpdate(event);
        } finally {
            writeUnlock();
        }
    }

    /**
     * 되돌리기/다시하기에서 저장해 둔 글자 속성 구간을 다시 적용한다.
     */
    public void setCharacterAttributes2(int offset, int length, TextAttributeSet s, boolean replace) {
        setCharacterAttributes1(offset, length, s, replace);
    }

    private void changeCharacterAttributes(int offset, int length, TextAttributeSet s, boolean replace) {
        int end = offset + length;
        int first = root.getElementIndex(offset);
        // Using end - 1 picks the paragraph holding the range's last character, so a range ending
        // exactly at a paragraph's end leaves the next paragraph untouched.
        int last = root.getElementIndex(Math.max(offset, end - 1));
        for (int i = first; i <= last; i++) {
            BranchElement paragraph = root.getElement(i) == null ? null : (BranchElement) root.getElement(i);
            if (paragraph == null) {
                break;
            }
            ArrayList<Run> runs = collectRuns(paragraph);
            ArrayList<Run> result = new ArrayList<Run>(runs.size() + 2);
            for (Run run : runs) {
                // Each overlapped run splits into up to three pieces: the parts before and after
                // the range keep the old attributes, and the middle gets the new set. For example,
                // run [0,10) bold with italic applied to [3,5) gives [0,3) bold, [3,5) bold and
                // italic, and [5,10) bold.
                if (run.end <= offset || run.start >= end) {
                    result.add(run);
                    continue;
                }
                if (run.start < offset) {
                    result.add(new Run(run.start, offset, run.attrs));
                }
                // With replace, the piece starts empty so only s remains. Otherwise the run's
                // attributes are copied first, so the old set, which other runs may share, is
                // never changed.
                SimpleAttributeSet changed = replace ? new SimpleAttributeSet() : new SimpleAttributeSet(run.attrs);
                if (s != null) {
                    changed.addAttributes(s);
                }
                result.add(new Run(Math.max(run.start, offset), Math.min(run.end, end), changed));
                if (run.end > end) {
                    result.add(new Run(end, run.end, run.attrs));
                }
            }
            // setRuns merges pieces that end up equal, so reapplying a run's own attributes leaves
            // one leaf, not three.
            setRuns(paragraph, result);
        }
    }

    // ----- 문단 속성 ---------------------------------------------------------------------------

    /**
     * 범위에 걸친 문단들의 속성을 바꾸고 되돌리기 편집을 알린다.
     */
    public void setParagraphAttributes(int offset, int length, TextAttributeSet s, boolean replace) {
        // Unlike setCharacterAttributes there is no length check, so a zero length still records
        // undo and changes the paragraph at offset.
        DocumentEvent event = new DocumentEvent(this, offset, length, 2);
        event.attrList = makeAttributeList(offset, length);
        event.paraAttrList = makeParaAttributeList(offset, length);
        setParagraphAttributes1(offset, length, s, replace);
        event.end();
        fireUndoableEditUpdate(new UndoableEditEvent(this, event));
    }

    /**
     * 범위에 걸친 문단들 (끝 위치를 가진 문단까지) 의 속성을 바꾸고 문서 변경만 알린다.
     */
    public void setParagraphAttributes1(int offset, int length, TextAttributeSet s, boolean replace) {
        writeLock();
        try {
            int first = root.getElementIndex(offset);
            // The end position itself is included, unlike the character case. With paragraphs
            // [0,6) and [6,12), offset 0 and length 6 change both, because index 6 lies in the
            // second paragraph.
            int last = root.getElementIndex(offset + Math.max(length, 0));
            for (int i = first; i <= last; i++) {
                BranchElement paragraph = (BranchElement) root.getElement(i);
                SimpleAttributeSet set = replace ? new SimpleAttributeSet()
                        : new SimpleAttributeSet(paragraph.attributes);
                if (s != null) {
                    set.addAttributes(s);
                }
                // The new set never carries a resolve parent, whatever s or the old set had.
                set.setResolveParent(null);
                paragraph.attributes = set;
                // A SimpleAttributeSet changes the level only when it holds one, so changing only
                // alignment keeps the level. Any other non-null set always passes its level on.
                if (s instanceof SimpleAttributeSet && ((SimpleAttributeSet) s).hasLevel()) {
                    paragraph.setLevel(s.getLevel());
                } else if (s != null && !(s instanceof SimpleAttributeSet)) {
                    paragraph.setLevel(s.getLevel());
                }
            }
            DocumentEvent event = new DocumentEvent(this, offset, length, 2);
            event.end();
            fireChangedUpdate(event);
        } finally {
            writeUnlock();
        }
    }

    // ----- 구조 갱신 ---------------------------------------------------------------------------

    @Override
    protected void insertUpdate(DocumentEvent chng, TextAttributeSet attr) {
        int offs = chng.offset;
        int end = offs + chng.length;
        // The content already holds the text. Positions at the insertion point moved with the
        // text, so the new characters sit at the end of the element before them.
        int first = root.getElementIndex(offs);
        // When the text went in at a paragraph's start, it now lies at the end of the paragraph
        // before. In that case first is that earlier paragraph and last (target) is the one that
        // started there; otherwise both are the same paragraph.
        int last = root.getElementIndex(end);
        BranchElement target = (BranchElement) root.getElement(last);

        // Without attributes of its own, inserted text continues the run before it, or the first
        // run of the paragraph when it starts one. Given ones are copied: the caller's set (a
        // view's input attributes) changes later.
        TextAttributeSet runAttrs = attr == null ? null : new SimpleAttributeSet(attr);
        if (runAttrs == null) {
            boolean paragraphStart = offs == 0 || isParagraphBreak(offs - 1);
            AbstractElement source = getCharacterElement(paragraphStart ? end : offs - 1);
            // The neighbouring run's set is reused by reference, so setRuns finds identical
            // attributes and merges the new text into that run.
            runAttrs = source.attributes;
        }

        ArrayList<Run> runs = new ArrayList<Run>();
        // Old runs of the affected paragraphs lose whatever overlaps [offs,end), at most splitting
        // in two. The new run is added last, and the stable sort by start then puts it in text
        // order.
        for (int i = first; i <= last; i++) {
            for (Run run : collectRuns((BranchElement) root.getElement(i))) {
                if (run.end <= offs || run.start >= end) {
                    runs.add(run);
                } else {
                    if (run.start < offs) {
                        runs.add(new Run(run.start, offs, run.attrs));
                    }
                    if (run.end > end) {
                        runs.add(new Run(end, run.end, run.attrs));
                    }
                }
            }
        }
        runs.add(new Run(offs, end, runAttrs));
        java.util.Collections.sort(runs);

        int start = root.getElement(first).getStartOffset();
        int stop = root.getElement(last).getEndOffset();
        ArrayList<BranchElement> paragraphs = new ArrayList<BranchElement>();
        int ps = start;
        String text = getTextQuietly(start, stop - start);
        for (int i = 0; i < text.length(); i++) {
            int pos = start + i;
            // Each '\n' ends a paragraph, and the span's last character ends the final one. For
            // example, paragraph "ab\n" [0,3) with "x\ny" inserted at 1 becomes "ax\nyb\n". The
            // inserted mark at 2 closes [0,3) with target's attributes, and the old mark at 5
            // closes [3,6) with the old paragraph's.
            if (text.charAt(i) == '\n' || pos == stop - 1) {
                int pe = pos + 1;
                // A paragraph ending at a mark that was already there keeps that paragraph's
                // attributes; one ending at an inserted mark takes those of the paragraph the
                // text went into.
                BranchElement source = (pos >= offs && pos < end) ? target
                        : (BranchElement) root.getElement(root.getElementIndex(pos));
                paragraphs.add(createParagraph(source, runs, ps, pe));
                ps = pe;
            }
        }
        replaceParagraphs(first, last - first + 1, paragraphs);
    }

    @Override
    protected void removeUpdate(DocumentEvent chng) {
        int offs = chng.offset;
        int end = offs + chng.length;
        // Runs on the text before it leaves the content. The new elements get positions at the
        // current offsets; the content moves them when the text is removed.
        int first = root.getElementIndex(offs);
        // end itself is looked up, so removing text that ends just after a paragraph mark counts
        // the next paragraph and joins the two.
        int last = root.getElementIndex(end);
        BranchElement firstParagraph = (BranchElement) root.getElement(first);
        if (first == last) {
            ArrayList<Run> runs = new ArrayList<Run>();
            for (Run run : collectRuns(firstParagraph)) {
                clipOut(run, offs, end, runs);
            }
            setRuns(firstParagraph, runs);
            return;
        }
        // Removing a paragraph mark joins the paragraphs; the joined one keeps the first
        // paragraph's attributes.
        ArrayList<Run> runs = new ArrayList<Run>();
        for (int i = first; i <= last; i++) {
            for (Run run : collectRuns((BranchElement) root.getElement(i))) {
                clipOut(run, offs, end, runs);
            }
        }
        ArrayList<BranchElement> paragraphs = new ArrayList<BranchElement>(1);
        // For example, paragraphs "ab\n" [0,3) and "cd\n" [3,6) with [1,4) removed leave runs
        // [0,1) and [4,6) in one paragraph over [0,6). That paragraph keeps the first one's
        // attributes and shrinks to "ad\n" once the content drops the text.
        paragraphs.add(createParagraph(firstParagraph, runs,
            firstParagraph.getStartOffset(), root.getElement(last).getEndOffset()));
        replaceParagraphs(first, last - first + 1, paragraphs);
    }

    // Keeps only what lies outside [offs,end): a run inside is dropped, a run straddling one edge
    // is cut, and a run covering the range splits in two.
    private static void clipOut(Run run, int offs, int end, ArrayList<Run> into) {
        if (run.end <= offs || run.start >= end) {
            into.add(run);
            return;
        }
        if (run.start < offs) {
            into.add(new Run(run.start, offs, run.attrs));
        }
        if (run.end > end) {
            into.add(new Run(end, run.end, run.attrs));
        }
    }

    private boolean isParagraphBreak(int pos) {
        return "\n".equals(getTextQuietly(pos, 1));
    }

    // Offsets here come from the element tree, so a failure is raised as StateInvariantError, a
    // broken internal state, rather than passed on as the caller's BadLocationException.
    private String getTextQuietly(int offset, int length) {
        try {
            return getContent().getString(offset, length);
        } catch (BadLocationException e) {
            throw new StateInvariantError(e.getMessage());
        }
    }

    private void replaceParagraphs(int index, int count, ArrayList<BranchElement> paragraphs) {
        Element[] added = paragraphs.toArray(new Element[paragraphs.size()]);
        root.replace(index, count, added);
    }

    private BranchElement createParagraph(BranchElement source, ArrayList<Run> runs, int ps, int pe) {
        BranchElement paragraph = new BranchElement(root, null, false);
        // The attribute set is shared with the source paragraph, not copied. Level and resolve
        // parent are copied along so the rebuilt paragraph resolves the same way.
        paragraph.attributes = source.attributes;
        paragraph.setLevel(source.getLevel());
        paragraph.setResolveParent(source.getResolveParent());
        ArrayList<Run> own = new ArrayList<Run>();
        for (Run run : runs) {
            // Runs are clipped to [ps,pe), and those left empty are dropped, so a run crossing a
            // paragraph mark is split between the two paragraphs.
            int s = Math.max(run.start, ps);
            int e = Math.min(run.end, pe);
            if (s < e) {
                own.add(new Run(s, e, run.attrs));
            }
        }
        setRuns(paragraph, own);
        return paragraph;
    }

    /**
     * 문단의 글자 구간들을 주어진 구간으로 바꾼다. 속성이 같은 이웃 구간은 합친다.
     */
    private void setRuns(BranchElement paragraph, ArrayList<Run> runs) {
        ArrayList<Element> leaves = new ArrayList<Element>(runs.size());
        Run pending = null;
        for (Run run : runs) {
            // Zero-length runs are skipped. A run joins the pending one only when it starts
            // exactly where that one ends and sameAttributes holds. For example, [0,3) A, [3,5) A
            // and [5,8) B become leaves [0,5) A and [5,8) B.
            if (run.start >= run.end) {
                continue;
            }
            if (pending != null && pending.end == run.start && sameAttributes(pending.attrs, run.attrs)) {
                pending = new Run(pending.start, run.end, pending.attrs);
                continue;
            }
            if (pending != null) {
                leaves.add(createLeafElement(paragraph, pending.attrs, pending.start, pending.end, false));
            }
            pending = run;
        }
        if (pending != null) {
            leaves.add(createLeafElement(paragraph, pending.attrs, pending.start, pending.end, false));
        }
        if (leaves.isEmpty()) {
            // A paragraph always keeps one element, even when its text is about to go.
            int pos = paragraph.nchildren > 0 ? paragraph.getStartOffset() : 0;
            leaves.add(createLeafElement(paragraph, null, pos, pos, false));
        }
        paragraph.replace(0, paragraph.nchildren, leaves.toArray(new Element[leaves.size()]));
    }

    private static boolean sameAttributes(TextAttributeSet a, TextAttributeSet b) {
        // A null set equals a set with no keys, so unstyled runs merge whether they hold null or
        // an empty set. Otherwise keys and values must match and the resolve parents must be the
        // same object.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return a == null ? b.getAttributeKeys().length == 0 : a.getAttributeKeys().length == 0;
        }
        return a.isAttributeEqual(b) && a.getResolveParent() == b.getResolveParent();
    }

    // Snapshots each leaf's current offsets and attribute set reference, so replacing the leaves
    // later does not alter the list.
    private static ArrayList<Run> collectRuns(BranchElement paragraph) {
        ArrayList<Run> runs = new ArrayList<Run>(paragraph.nchildren);
        for (int i = 0; i < paragraph.nchildren; i++) {
            AbstractElement leaf = paragraph.children[i];
            runs.add(new Run(leaf.getStartOffset(), leaf.getEndOffset(), leaf.attributes));
        }
        return runs;
    }

    // ----- 복사 --------------------------------------------------------------------------------

    /**
     * 글자, 문단/글자 속성, 수준, 논리 스타일, 도형, 텍스트 종류가 같은 새 문서.
     */
    /**
     * 더 쓰지 않는 문서: 듣는 쪽들과 도형과의 연결을 놓는다.
     */
    public void dispose() {
        // Only these links are cleared; the text, element tree, textType and tableStyle stay as
        // they are.
        listenerList = null;
        listenerList2 = null;
        undoListenerList = null;
        shapeObject = null;
    }

    public DefaultStyledDocument cloneDocument() {
        // The copy shares the shape, table style and layout style objects with this document, and
        // its paragraphs share attribute sets with these. Only the text and element tree are new.
        DefaultStyledDocument copy = copyTextDocument(0, getLength());
        copy.shapeObject = shapeObject;
        copy.textType = textType;
        copy.tableStyle = tableStyle;
        copy.shrink = shrink;
        copy.layoutStyle = layoutStyle;
        return copy;
    }

    /**
     * [start, end) 의 글자와 그 속성을 담은 새 문서.
     */
    public DefaultStyledDocument copyTextDocument(int start, int end) {
        // count, the copy's full length, includes its closing character, which stays after the
        // inserted text. This document is read-locked and the copy write-locked for the whole
        // build.
        DefaultStyledDocument copy = new DefaultStyledDocument();
        readLock();
        try {
            String text = getTextQuietly(start, end - start);
            copy.writeLock();
            try {
                if (text.length() > 0) {
                    copy.getContent().insertString(0, text);
                }
                ArrayList<BranchElement> paragraphs = new ArrayList<BranchElement>();
                int first = root.getElementIndex(start);
                int last = root.getElementIndex(Math.max(start, end - 1));
                int count = copy.getContent().length();
                for (int i = first; i <= last; i++) {
                    BranchElement source = (BranchElement) root.getElement(i);
                    // Source offsets shift by -start into the copy, and a paragraph that started
                    // before start is cut to begin at 0.
                    int ps = Math.max(source.getStartOffset(), start) - start;
                    int pe = Math.min(source.getEndOffset(), end) - start;
                    if (i == last && source.getEndOffset() > end) {
                        // A range ending inside a paragraph leaves that paragraph open; the
                        // copy's closing character ends it.
                        pe = count;
                    }
                    if (ps >= pe) {
                        continue;
                    }
                    ArrayList<Run> runs = new ArrayList<Run>();
                    for (Run run : collectRuns(source)) {
                        runs.add(new Run(run.start - start, run.end - start, run.attrs));
                    }
                    // When this paragraph takes the closing character, its last run is stretched
                    // to pe so that character is not left outside every run.
                    if (pe == count && !runs.isEmpty()) {
                        Run tail = runs.get(runs.size() - 1);
                        runs.set(runs.size() - 1, new Run(tail.start, Math.max(tail.end, pe), tail.attrs));
                    }
                    BranchElement paragraph = copy.new BranchElement(copy.root, null, false);
                    paragraph.attributes = source.attributes;
                    paragraph.setLevel(source.getLevel());
                    paragraph.setResolveParent(source.getResolveParent());
                    ArrayList<Run> own = new ArrayList<Run>();
                    for (Run run : runs) {
                        int s = Math.max(run.start, ps);
                        int e = Math.min(run.end, pe);
                        if (s < e) {
                            own.add(new Run(s, e, run.attrs));
                        }
                    }
                    copy.setRuns(paragraph, own);
                    paragraphs.add(paragraph);
                    // For example, copying [0,3) of "ab\ncd\n" gives text "ab\n" and count 4. Its
                    // paragraph fills [0,3), so an empty paragraph [3,4) is added for the closing
                    // character. Copying [1,4) instead gives "b\n" in [0,2), and "c" plus the
                    // closing character in [2,4) through the branch above.
                    if (i == last && pe < count) {
                        // The range ended with a paragraph mark: the closing character stands in
                        // an empty paragraph like the one it ended.
                        BranchElement closing = copy.new BranchElement(copy.root, null, false);
                        closing.attributes = source.attributes;
                        closing.setLevel(source.getLevel());
                        closing.setResolveParent(source.getResolveParent());
                        ArrayList<Run> tail = new ArrayList<Run>(1);
                        tail.add(new Run(pe, count, own.isEmpty() ? null : own.get(own.size() - 1).attrs));
                        copy.setRuns(closing, tail);
                        paragraphs.add(closing);
                    }
                }
                if (!paragraphs.isEmpty()) {
                    copy.replaceParagraphs(0, copy.root.nchildren, paragraphs);
                }
            } catch (BadLocationException e) {
                throw new StateInvariantError(e.getMessage());
            } finally {
                copy.writeUnlock();
            }
        } finally {
            readUnlock();
        }
        return copy;
    }

    /**
     * 문단들의 글자를 '\n' 으로 이은 문자열.
     */
    @Override
    public String toString() {
        // Reads the content directly up to getLength, without taking the read lock.
        return getTextQuietly(0, getLength());
    }

    /** 글자 구간 하나 (만드는 중에만 쓴다). */
    private static final class Run implements Comparable<Run> {
        final int start;
        final int end;
        final TextAttributeSet attrs;

        Run(int start, int end, TextAttributeSet attrs) {
            this.start = start;
            this.end = end;
            this.attrs = attrs;
        }

        @Override
        public int compareTo(Run o) {
            // Orders by start offset only, so runs with equal starts compare equal.
            return start - o.start;
        }
    }

    /** 문단들을 담는 구역 요소. */
    class SectionElement extends BranchElement {

        SectionElement() {
            super(null, null, false);
        }

        @Override
        public String getName() {
            return SECTIONELEMENTNAME;
        }
    }

    /**
     * The number, in the PPT 9 extended paragraph styles written for this text, of the style of
     * the paragraph at the offset: its automatic numbering (scheme and start value) and picture
     * bullet; the distinct styles are numbered in paragraph order. -1 when the paragraph has
     * neither.
     */
    public int getExIndexForExport(int offset) {
        // The key is matched against every paragraph on each call, numbering keys by first
        // appearance as makeExStyleListForExport does. For example, paragraphs with keys A, none,
        // B, A give A index 0 and B index 1, so the fourth paragraph gets 0 and the second gets
        // -1.
        String key = exStyleKey(getParagraphElement(offset).getAttributes());
        if (key == null) {
            return -1;
        }
        ArrayList<String> styles = new ArrayList<String>();
        for (int i = 0; i < root.getElementCount(); i++) {
            String k = exStyleKey(root.getElement(i).getAttributes());
            if (k != null && !styles.contains(k)) {
                styles.add(k);
            }
        }
        return styles.indexOf(key);
    }

    /** What tells a paragraph's extended style apart, null when it has none. */
    private static String exStyleKey(TextAttributeSet a) {
        // A paragraph qualifies only if it defines an automatic numbering scheme or has a picture
        // bullet; a start value alone does not.
        if (a == null || !(a.isDefined(TextAttributes.AUTO_NUMBER_SCHEME)
                || TextAttributes.hasPictureBullet(a))) {
            return null;
        }
        // Styles are compared by the joined string forms of the three values, so values that print
        // the same count as one style.
        return a.getAttribute(TextAttributes.AUTO_NUMBER_SCHEME) + "/"
            + a.getAttribute(TextAttributes.AUTO_NUMBER_START) + "/"
            + a.getAttribute(TextAttributes.PICTURE_BULLET);
    }

    /** the styles makeExStyleListForExport listed, in getExIndexForExport's numbering */
    private transient ArrayList<TextAttributeSet> exStylesForExport;

    /**
     * Lists the distinct extended paragraph styles of this text (automatic numbering, scheme and
     * start value; picture bullet) in paragraph order, as getExIndexForExport numbers them, and gives their count.
     */
    public int makeExStyleListForExport() {
        // getExStyleForExport reads the list built here, so this must run first and again after
        // paragraphs change. For each key it keeps the first paragraph's own attribute set, not a
        // copy.
        exStylesForExport = new ArrayList<TextAttributeSet>();
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = 0; i < root.getElementCount(); i++) {
            TextAttributeSet a = root.getElement(i).getAttributes();
            String key = exStyleKey(a);
            if (key != null) {
                if (!keys.contains(key)) {
                    keys.add(key);
                    exStylesForExport.add(a);
                }
            }
        }
        return exStylesForExport.size();
    }

    /** The style numbered index in the list makeExStyleListForExport made. */
    public TextAttributeSet getExStyleForExport(int index) {
        return exStylesForExport.get(index);
    }
}
