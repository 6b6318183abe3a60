/*
 * Static helpers that reach a shape's styled text document through its ShowClientTextbox and work
 * on that document's paragraph tree. Master text styles are chosen by a key taken from the
 * placeholder type and by each paragraph's level. When no style is given, the lookup walks the
 * shape's resolve-parent chain. Attribute merging only fills keys the target lacks, and splits
 * character keys from paragraph keys by the numeric ranges declared below. normalize holds the
 * document's write lock while it writes into every element.
 */
package com.tf.show.doc.text;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.util.PlaceholderUtil;

/**
 * 도형의 글 문서를 다루는 도우미: 문서 찾기, 글 넣고 빼기, 속성 합치기.
 */
public final class DocumentTextUtils {

    /** 이보다 작은 키는 글자 속성, 이상은 문단 속성 (TextAttributes 의 키 배치) */
    private static final int FIRST_PARAGRAPH_KEY = 70;

    /** 이 이상은 필드 같은 구간 정보 (글자 속성) */
    private static final int FIRST_SPECIAL_KEY = 120;

    /**
     * Never instantiated; every member is static.
     */
    private DocumentTextUtils() {
    }

    /**
     * 도형의 글 문서, 글 상자가 없으면 null.
     */
    public static DefaultStyledDocument getDocument(IShape shape) {
        if (shape == null) {
            return null;
        }
        ClientTextbox textbox = shape.getClientTextbox();
        // Any other ClientTextbox kind, or no textbox at all, yields null rather than an error.
        return textbox instanceof ShowClientTextbox ? ((ShowClientTextbox) textbox).textDoc : null;
    }

    /**
     * 개체 틀의 마스터 텍스트 스타일을 주는 곳: 도형의 글 문서, 없으면 따르는 도형의 것.
     */
    public static MasterProvider findStyleSource(IShape shape) {
        // Walks up through getResolveParent until a shape with a text document is found, returning
        // null if the chain ends first.
        IShape current = shape;
        while (current != null) {
            DefaultStyledDocument doc = getDocument(current);
            if (doc != null) {
                return doc;
            }
            current = current.getResolveParent();
        }
        return null;
    }

    /**
     * 도형 글 문서의 문단마다 논리 스타일을 style 의 마스터 텍스트 스타일로 정한다 (도형의 개체 틀
     * 종류와 문단 수준의 것, style 에 없으면 fallback 의 것). replace 가 아니면 논리 스타일이 없는
     * 문단만 정한다.
     */
    public static void applyTextStyle(IShape shape, MasterProvider style, MasterProvider fallback, boolean replace) {
        DefaultStyledDocument doc = getDocument(shape);
        if (doc == null) {
            return;
        }
        // Shapes that are not placeholders use the OTHER key; placeholders map their placeholder
        // type through TextStyleKeys.
        int key = PlaceholderUtil.isPlaceholder(shape)
            ? TextStyleKeys.fromPlaceholderType(PlaceholderUtil.getPlaceholderType(shape)) : TextStyleKeys.OTHER;
        AbstractDocument.AbstractElement root = doc.getDefaultRoot();
        for (int i = 0; i < root.getElementCount(); i++) {
            AbstractDocument.AbstractElement paragraph = root.getElement(i);
            int level = paragraph.getLevel();
            // Each paragraph is looked up at its own level, so paragraphs at levels 0 and 2 can
            // get different master styles; fallback is asked only when style has no entry.
            MasterTextStyle masterStyle = style == null ? null : style.getMasterTextStyle(key, level);
            if (masterStyle == null && fallback != null) {
                masterStyle = fallback.getMasterTextStyle(key, level);
            }
            int start = paragraph.getStartOffset();
            // The style is set at the paragraph's start offset; with replace false an existing
            // logical style is kept, so a second call with replace false changes nothing already
            // set.
            if (masterStyle != null && (replace || doc.getLogicalStyle(start) == null)) {
                doc.setLogicalStyle(start, masterStyle);
            }
        }
    }

    /**
     * This and the next two helpers pass straight through to the Document methods.
     */
    public static String getText(Document doc, int offset, int length) {
        return doc.getText(offset, length);
    }

    public static void insertString(Document doc, int offset, String text, TextAttributeSet attrs) {
        doc.insertString(offset, text, attrs);
    }

    public static void removeText(Document doc, int offset, int length) {
        doc.remove(offset, length);
    }

    /**
     * Example: key 75 is a paragraph key, while 65 and 125 are not, so the special keys from 120
     * up are merged together with character attributes.
     */
    private static boolean isParagraphKey(int key) {
        return key >= FIRST_PARAGRAPH_KEY && key < FIRST_SPECIAL_KEY;
    }

    /**
     * source 의 속성 가운데 target 에 아직 없는 것을 더한다. paragraph 면 문단 속성만, 아니면 글자 속성만.
     * source 가 null 이면 document 의 기본 목록 스타일(수준 0)을 쓴다.
     */
    public static void mergeAttributes(DefaultStyledDocument document, SimpleAttributeSet target,
            TextAttributeSet source, boolean paragraph) {
        // A null source is replaced by the LIST master style at the target's level; with no
        // document, or no such style, nothing is merged.
        if (source == null && document != null) {
            source = document.getMasterTextStyle(TextStyleKeys.LIST, target.getLevel());
        }
        if (source == null) {
            return;
        }
        int[] keys = source.getAttributeKeys();
        for (int i = 0; i < keys.length; i++) {
            int key = keys[i];
            // Keys already defined in target are never overwritten, and keys on the other side of
            // the paragraph split are skipped.
            if (isParagraphKey(key) == paragraph && !target.isDefined(key)) {
                target.addAttribute(key, source.getAttributeValue(key));
            }
        }
    }

    /**
     * 마스터 스타일의 속성 가운데 target 에 없는 것을, style 에서 먼저 그리고 fallback 에서 더한다.
     */
    public static void mergeMasterStyles(SimpleAttributeSet target, TextAttributeSet style, TextAttributeSet fallback) {
        // Order matters: a key defined in both style and fallback keeps style's value, because the
        // second pass sees it already defined.
        mergeAll(target, style);
        mergeAll(target, fallback);
    }

    private static void mergeAll(SimpleAttributeSet target, TextAttributeSet source) {
        if (source == null) {
            return;
        }
        int[] keys = source.getAttributeKeys();
        for (int i = 0; i < keys.length; i++) {
            if (!target.isDefined(keys[i])) {
                target.addAttribute(keys[i], source.getAttributeValue(keys[i]));
            }
        }
    }

    /**
     * 글의 문단과 글자 구간마다, 스스로 정하지 않은 속성을 글 문서 자신의 목록 스타일(문단 수준)에서
     * 받아 쥐게 한다: 다른 글 종류의 도형 글로 옮겨 쓸 때(표 칸의 글) 보이던 모양을 지킨다.
     */
    public static void normalize(DefaultStyledDocument doc) {
        // The write lock is released in finally, even when filling an element throws.
        doc.writeLock();
        try {
            AbstractDocument.AbstractElement root = doc.getDefaultRoot();
            for (int i = 0; i < root.getElementCount(); i++) {
                AbstractDocument.AbstractElement para = root.getChild(i);
                // One style is chosen per paragraph level and shared by the paragraph and all of
                // its child runs.
                TextAttributeSet style = doc.getMasterTextStyle(TextStyleKeys.LIST, para.getLevel());
                // The paragraph element receives paragraph keys, and each child run receives
                // character keys, including the special keys.
                fillFrom(para, style, true);
                for (int j = 0; j < para.getElementCount(); j++) {
                    fillFrom(para.getChild(j), style, false);
                }
            }
        } finally {
            doc.writeUnlock();
        }
    }

    /**
     * Same split-and-fill rule as mergeAttributes, but it writes into the element's own
     * attributes.
     */
    private static void fillFrom(AbstractDocument.AbstractElement element, TextAttributeSet style,
            boolean paragraph) {
        if (style == null) {
            return;
        }
        int[] keys = style.getAttributeKeys();
        for (int i = 0; i < keys.length; i++) {
            if (isParagraphKey(keys[i]) == paragraph && !element.isDefined(keys[i])) {
                element.addAttribute(keys[i], style.getAttributeValue(keys[i]));
            }
        }
    }

    /**
     * 파일에 쓸 수 있는 색인지.
     */
    public static boolean isValidColor(MSOColor color) {
        // Only null is rejected.
        return color != null;
    }

    /**
     * 글자 색: 글자 채우기의 색, 없으면 검정.
     */
    public static MSOColor getTextColor(TextAttributeSet attrs, IShape shape) {
        FillFormat fill = TextAttributes.getFillFormat(attrs);
        MSOColor color = fill == null ? null : fill.getColor();
        // Black when attrs has no fill format or the fill has no color.
        return color != null ? color : MSOColor.black;
    }

    /**
     * The language (LCID) of the slide's presentation: that of its default text style, -1 for none.
     */
    public static int getLanguageId(Slide slide) {
        // A null slide, or a slide without a doc, gives -1; otherwise the OTHER style at level 0
        // is read.
        MasterTextStyle style = slide == null || slide.doc == null ? null
            : slide.doc.getMasterTextStyle(TextStyleKeys.OTHER, 0);
        return style == null ? -1 : TextAttributes.getLangId(style);
    }
}
