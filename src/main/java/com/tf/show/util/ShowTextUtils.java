package com.tf.show.util;

import java.awt.Insets;
import com.tf.common.font.FontManager;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AbstractDocument.BranchElement;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.FontNameUtils;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.Document;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.TextStyleKeys;

/**
 * This Class provides document's and Paragraph's generation util.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShowTextUtils {

    public static final float[] FONT_SIZES = { 8f, 9f, 10f, 12f, 14f, 16f, 18f, 20f, 24f, 28f, 32f, 36f, 40f, 44f, 48f, 54f, 60f, 66f, 72f, 80f, 88f, 96f };

    private static final String[] ROMAN_DIGITS = { "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX" };

    public static Insets DEFAULT_INSETS = new Insets(10, 10, 10, 10);

    public static void pasteDocument(DefaultStyledDocument oldDoc, DefaultStyledDocument newDoc, int location) {
        
        DefaultStyledDocument pastedDoc = newDoc;
        pastedDoc.rearrangePastedTextFontIndex(oldDoc.getShowFontList());
        String str = DocumentTextUtils.getText((Document)pastedDoc, 0, pastedDoc.getLength());
        boolean isTitle = oldDoc.isTitleText();
        if (isTitle) {
            str = str.replace('\n', '\u000b');
        }
        AttributeHelper elem = pastedDoc.getDefaultRoot();
        oldDoc.inBuildDocument = true;
        DocumentTextUtils.insertString((Document)oldDoc, location, str, (TextAttributeSet)null);
        IShape shape = oldDoc.getShapeObject();
        boolean IsTable = shape instanceof ShowTableShape;

        int elemCount = elem.getElementCount();
        SimpleAttributeSet parAttr = AttributeSetCache.obtain();

        for (int i = 0; i < elemCount; i++) {

            BranchElement paragraph = (BranchElement)elem.getElement(i);
            int pStart = location + paragraph.getStartOffset();

            parAttr.addAttributes((TextAttributeSet)paragraph);

            TextAttributeSet ta = null;
            if (IsTable) {
                ta = oldDoc.getLogicalStyle(pStart);
            }

            if (PlaceholderUtil.isObjectPlaceholder(shape) || PlaceholderUtil.getPlaceholderType(shape) == 8) {
                parAttr.removeAttribute(TextAttributes.BULLET);
            }

            // title text keeps every paragraph at level 0
            int level = 0;
            if (!isTitle) {
                level = paragraph.getLevel();
            }
            parAttr.setLevel(level);

            oldDoc.setParagraphAttributes1(pStart, 1, parAttr, false);

            ShowDoc doc = ((Slide)ShapeUtils.getRootShape(oldDoc.getShapeObject()).getContainer()).doc;
            if (ta == null) {
                ta = resolveMasterStyle(doc, oldDoc.getShapeObject(), oldDoc, pStart, level);
            }

            oldDoc.setLogicalStyle(pStart, ta);

            SimpleAttributeSet runAttr = AttributeSetCache.obtain();
            for (int j = 0; j < paragraph.nchildren; j++) {
                AttributeHelper runLeaf = paragraph.getElement(j);
                int start = runLeaf.getStartOffset() + location;
                int rLength = runLeaf.getEndOffset() - runLeaf.getStartOffset();

                runAttr.addAttributes(runLeaf.getAttributes());

                oldDoc.setCharacterAttributes1(start, rLength, runAttr, false);
                runAttr.removeAttributes((TextAttributeSet)runAttr);
            }
            parAttr.removeAttributes((TextAttributeSet)parAttr);
        }

        AttributeSetCache.release(parAttr);
        oldDoc.inBuildDocument = false;
        oldDoc.updateView();
    }

    /**
     * Resolves the master text style of the paragraph at the given offset.
     */
    public static MasterTextStyle resolveMasterStyle(ShowDoc showdoc, IShape shape, DefaultStyledDocument contentDoc, int pStart, int pLevel) {

        MasterTextStyle res = null;

        Slide theme = (Slide)ShapeUtils.getRootShape(shape).getContainer();

        if (shape instanceof ShowTableShape) {

            MasterStyleContext tableStyle = contentDoc.tableStyle;
            if (tableStyle != null) {

                res = tableStyle.getStyle(DefaultTableStyle.getLevelName(pLevel));
            }

        } else if (PlaceholderUtil.isSlidePlaceholder(shape)) {

            final int phType = PlaceholderUtil.getPlaceholderType(shape);

            final Layout layout = showdoc.getLayout(theme);
            final int theKey = TextStyleKeys.fromPlaceholderType(phType);

            final int notesOutlinerLevel = (theKey == 1 && pLevel != 0) ? 0 : pLevel;
            final IShape master = PlaceholderUtil.findMatchingPlaceholder(layout, shape);
            if (master != null) {
                res = DocumentTextUtils.getDocument(master).getMasterTextStyle(theKey, notesOutlinerLevel);
            } else {
                res = showdoc.getSlideMaster(layout).getMasterTextStyle(theKey, notesOutlinerLevel);
            }

        } else if (PlaceholderUtil.isLayoutPlaceholder(shape) || PlaceholderUtil.isMasterPlaceholder(shape)) {

            DocumentTextUtils.getDocument(shape).getParagraphElement(pStart).setLevel(pLevel);

            final int phType = PlaceholderUtil.getPlaceholderType(shape);
            if (phType != 0) {
                MasterProvider master = null;
                Cluster comp = shape.getContainer();

                if (PlaceholderUtil.isMasterPlaceholder(shape)) {
                    master = (MasterProvider)comp;
                }
                else if (PlaceholderUtil.isLayoutPlaceholder(shape)) {
                    Layout layout = (Layout)comp;
                    IShape mshp = PlaceholderUtil.findMatchingPlaceholder(layout, shape);

                    // without a matching layout placeholder the slide master's style is used
                    if (mshp == null) {
                        final int key = TextStyleKeys.fromPlaceholderType(phType);
                        res = layout.doc.getSlideMaster(layout).getMasterTextStyle(key, pLevel);
                        return res;
                    }
                    master = DocumentTextUtils.getDocument(mshp);
                }
                else if (PlaceholderUtil.isSlidePlaceholder(shape)) {
                    final Cluster layout = shape.getContainer();
                    final Layout slideMaster = ((Slide)layout).doc.getLayout((Slide)layout);
                    IShape mshp = PlaceholderUtil.findMatchingPlaceholder(slideMaster, shape);

                    if (mshp != null) {
                        master = DocumentTextUtils.getDocument(mshp);
                    } else {
                        master = DocumentTextUtils.getDocument(shape.getResolveParent());
                    }

                }

                final int key = TextStyleKeys.fromPlaceholderType(phType);
                if (master != null) {
                    res = master.getMasterTextStyle(key, pLevel);
                }
            }
        } else {
            res = showdoc.getMasterTextStyle(TextStyleKeys.OTHER, pLevel);
        }

        return res;
    }

    /**
     * Merges the given documents into a new document.
     * 
     * @param documentList
     * @return
     */
    public static DefaultStyledDocument mergeDocuments(DefaultStyledDocument[] documentList) {

        DefaultStyledDocument result = new DefaultStyledDocument();
        int position = 0;
        MasterTextStyle logicalStyle = null;

        for (int i = 0; i < documentList.length; i++) {

            if (i == 0) {
                logicalStyle = documentList[i].getLogicalStyle(0);
                result.setLogicalStyle(0, logicalStyle);
            }

            if (documentList[i].getLength() == 0) {
                continue;
            }

            String doc1Str = DocumentTextUtils.getText((Document)documentList[i], 0, documentList[i].getLength());
            if (i < documentList.length - 1) {
                doc1Str += "\n";
            }

            DocumentTextUtils.insertString((Document)result, position, doc1Str, (TextAttributeSet)null);

            AttributeHelper root = documentList[i].getDefaultRoot();

            int len = root.getElementCount();
            for (int j = 0; j < len; j++) {
                AttributeHelper paragraph = root.getElement(j);

                int l = paragraph.getEndOffset() - paragraph.getStartOffset();
                int start1 = paragraph.getStartOffset() + position;
                result.setParagraphAttributes1(start1, l, paragraph.getAttributes(), false);
                result.setLogicalStyle(start1, logicalStyle);

                for (int k = 0; k < paragraph.getElementCount(); k++) {

                    AttributeHelper runLeaf = paragraph.getElement(k);
                    l = runLeaf.getEndOffset() - runLeaf.getStartOffset();

                    result.setCharacterAttributes1(runLeaf.getStartOffset() + position, l, runLeaf.getAttributes(), false);

                }
            }

            position += doc1Str.length();
            DocumentTextUtils.removeText(documentList[i], 0, documentList[i].getLength());
        }
        return result;
    }

    /**
     * Inserts the text of source into target at offset, its paragraphs with their paragraph
     * attributes and its runs with their character attributes (as mergeDocuments copies them).
     */
    public static void insertDocument(DefaultStyledDocument target, DefaultStyledDocument source, int offset) {
        int length = source.getLength();
        if (length == 0) {
            return;
        }
        String text = DocumentTextUtils.getText((Document) source, 0, length);
        DocumentTextUtils.insertString((Document) target, offset, text, (TextAttributeSet) null);

        AttributeHelper root = source.getDefaultRoot();
        for (int j = 0; j < root.getElementCount(); j++) {
            AttributeHelper paragraph = root.getElement(j);
            int start = Math.min(paragraph.getStartOffset(), length);
            int end = Math.min(paragraph.getEndOffset(), length);
            if (end > start) {
                target.setParagraphAttributes1(start + offset, end - start, paragraph.getAttributes(), false);
            }
            for (int k = 0; k < paragraph.getElementCount(); k++) {
                AttributeHelper runLeaf = paragraph.getElement(k);
                int runStart = Math.min(runLeaf.getStartOffset(), length);
                int runEnd = Math.min(runLeaf.getEndOffset(), length);
                if (runEnd > runStart) {
                    target.setCharacterAttributes1(runStart + offset, runEnd - runStart, runLeaf.getAttributes(), false);
                }
            }
        }
    }

    /**
     * Returns the beginning of the word.
     * 
     * @param doc
     *            target doc.
     * @param pos
     *            current pos.
     * @return the beginning of the current word.
     */
    public static int getWordStart(Document doc, int pos) {

        int res = 0;
        int dLength = doc.getLength();

        if (dLength == 0) {
            return res;
        }
        AttributeHelper run = (AttributeHelper)doc.getParagraphElement(pos);
        int start = run.getStartOffset();
        int end = run.getEndOffset();
        String text = DocumentTextUtils.getText(doc, start, end - start);
        int max = text.length() - 1;

        int iniPos = pos - start;
        if (max == iniPos) {
            return start + iniPos;
        }

        char data = text.charAt(iniPos);
        if (data == ' ') {
            return pos;
        }

        boolean isWord = FontNameUtils.isMultiByteChar(data);

        for (int i = iniPos; i > 0; i--) {
            final char ch = text.charAt(i);
            boolean is_word = FontNameUtils.isMultiByteChar(ch);

            if (is_word != isWord || ch == ' ' || ch == '\t'
                    || ch == '\n' || ch == '\n') {
                return i + 1 + start;
            }
        }

        return start;
    }

    /**
     * Returns the end of the word.
     * 
     * @param pos
     */
    public static int getWordEnd(Document doc, int pos) {

        int res = 0;
        int dLength = doc.getLength();

        if (dLength == 0) {
            return res;
        }
        AttributeHelper run = (AttributeHelper)doc.getParagraphElement(pos);
        int start = run.getStartOffset();
        int end = run.getEndOffset();
        String text = DocumentTextUtils.getText(doc, start, end - start);
        int max = text.length();

        int iniPos = pos - start;

        if (max == iniPos) {
            return start + iniPos;
        }
        char data = text.charAt(iniPos);

        if (data == ' ') {
            return pos;
        }

        boolean isWord = FontNameUtils.isMultiByteChar(data);
        for (int i = iniPos; i < max; i++) {
            final char ch = text.charAt(i);
            final boolean char_is_mbchar = FontNameUtils.isMultiByteChar(ch);
            if (char_is_mbchar != isWord || ch == ' ' || ch == '\t' || ch == '\n' || ch == '\n') {
                return start + i;
            }
        }
        return doc.getLength();
    }

    /**
     * Resolves the font name of the given attributes.
     * 
     * @param attr
     * @param collection
     * @param shape
     * @return
     */
    public static String resolveFontName(TextAttributeSet attr, FontCollection collection, ShowAutoShape shape) {
        // a font given by its name comes before the font list's
        if (TextAttributes.getFontFamily(attr) != null) {
            return TextAttributes.getFontFamily(attr);
        }
        String font = null;
        int name = TextAttributes.getFontId(attr);
        font = FontManager.getDefaultFontNameForShow();
        // the reader keeps a theme font as its reference ("+mn-lt") in the font list
        String fontName = (name == 5000 || name == -1 || collection == null) ? null : collection.getFontName(name);

        if (LangFontKind.isLangFontKind(fontName)) {

            final LangFontKind key = LangFontKind.fromId(fontName);
            font = shape.getFontNameStyle(key, font, null);
        } else if (name == 5000 || name == -1) {
            // no font is set: the default font is kept
        } else {
            if (collection != null) {
                font = fontName;
            }
        }
        return font;
    }

    public static String getFontNameFromAttributes(TextAttributeSet attr, FontCollection collection) {
        int name = TextAttributes.getSymbolFontId(attr);
        String font = collection.getFontName(name);

        return font;
    }

    public static String resolveFontNameWithFallback(TextAttributeSet required, TextAttributeSet shapePr, FontCollection collection, IShape shape) {

        String font = null;
        if (TextAttributes.hasBulletFont(required)) {
            font = collection.getFontName(TextAttributes.getBulletFontId(required));
        } else {
            SimpleAttributeSet as = AttributeSetCache.obtainCopy(shapePr);
            TextAttributes.setFontId(as, 0);
            font = resolveFontName(as, collection, (ShowAutoShape)shape);
            AttributeSetCache.release(as);
        }
        return font;
    }

    /**
     * @param numberingType
     *            numbering type
     * @param numberCount
     *            numbering
     * @param isLeft
     *            true이면 뒤에 . 이 표시가 되지 않습니다
     * @return
     */
    public static String formatNumbering(int numberingType, int numberCount, boolean isLeft) {
        String numberedText = null;

        switch (numberingType) {
            case 1:
                numberedText = ShowTextUtils.formatLetterNumbering(numberCount, isLeft);
                break;

            case 65537:
                numberedText = ShowTextUtils.formatLetterNumbering(numberCount, isLeft).toUpperCase();
                break;

            case 393217:
            case 1769473:
                numberedText = ShowTextUtils.formatRomanNumeral(numberCount, isLeft).toLowerCase();
                break;

            case 458753:
                numberedText = ShowTextUtils.formatRomanNumeral(numberCount, isLeft);
                break;

            case 1179649:
                StringBuffer text = new StringBuffer();

                char circleNumber[] = { '\u2460', '\u2461', '\u2462', '\u2463', '\u2464', '\u2465', '\u2466', '\u2467', '\u2468', '\u2469' };

                // FIXME Make the implementation of converting 12, 13, 14, ...
                // to circle numbers.
                if (numberCount < 11) {
                    text.append(circleNumber[numberCount - 1]);
                } else {
                    appendDecimal(numberCount, text);
                }

                numberedText = text.toString();
                break;

            case 589825:
                StringBuffer sb = new StringBuffer();
                if (isLeft) {
                    sb.append('(');
                    appendLetters(numberCount, sb);
                } else {
                    appendLetters(numberCount, sb);
                    sb.append(')');
                }
                numberedText = sb.toString();
                break;

            case 131073:
                StringBuffer sb2 = new StringBuffer();
                if (isLeft) {
                    sb2.append('(');
                    appendDecimal(numberCount, sb2);
                } else {
                    appendDecimal(numberCount, sb2);
                    sb2.append(')');
                }
                numberedText = sb2.toString();
                break;
            default:
                StringBuffer sb3 = new StringBuffer();
                if (isLeft) {
                    sb3.append('.');
                    appendDecimal(numberCount, sb3);
                } else {
                    appendDecimal(numberCount, sb3);
                    sb3.append('.');
                }
                numberedText = sb3.toString();
                break;
        }
        return numberedText;
    }

    private static String formatRomanNumeral(int number, boolean prefix) {

        StringBuffer sb = new StringBuffer();
        int thousands = number / 1000;

        for (int i = 0; i < thousands; i++) {
            sb.append('M');
        }

        if (prefix) {
            sb.append('.');
            appendRomanDigit((number / 100) % 10, 'C', 'D', 'M', sb);
            appendRomanDigit((number / 10) % 10, '\u2169', 'L', 'C', sb);
            appendRomanDigit(number % 10, '\u2160', '\u2164', '\u2169', sb);
        } else {
            appendRomanDigit((number / 100) % 10, 'C', 'D', 'M', sb);
            appendRomanDigit((number / 10) % 10, '\u2169', 'L', 'C', sb);
            appendRomanDigit(number % 10, '\u2160', '\u2164', '\u2169', sb);
            sb.append('.');
        }

        return sb.toString();
    }

    private static String formatLetterNumbering(int number, boolean prefix) {

        StringBuffer result = new StringBuffer();
        if (prefix) {
            result.append('.');
            appendLetters(number, result);
        } else {
            appendLetters(number, result);
            result.append('.');
        }
        return result.toString();
    }

    private static String appendLetters(int number, StringBuffer sb) {
        int count = number / 26 + ((number % 26 == 0) ? 0 : 1);
        char c = (char)((number - 1) % 26 + 97);

        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static void appendRomanDigit(int digit, char i, char v, char x, StringBuffer sb) {

        String str = ROMAN_DIGITS[digit];
        int len = str.length();

        if (len == 1 || i != '\u2160') {
            for (int i1 = 0; i1 < len; i1++) {
                char ch = str.charAt(i1);
                switch (ch) {
                    case 'I':
                        sb.append(i);
                        break;
                    case 'V':
                        sb.append(v);
                        break;
                    case 'X':
                        sb.append(x);
                        break;
                }
            }
        } else if (len == 2) {
            switch (digit) {
                case 2:
                    sb.append('\u2161');
                    break;
                case 6:
                    sb.append('\u2165');
                    break;
                case 4:
                    sb.append('\u2163');
                    break;
                case 9:
                    sb.append('\u2168');
                    break;
            }
        } else if (len == 3) {
            switch (digit) {
                case 3:
                    sb.append('\u2162');
                    break;
                case 7:
                    sb.append('\u2166');
                    break;
            }
        } else if (len == 4) {
            switch (digit) {
                case 8:
                    sb.append('\u2167');
                    break;
            }
        }
    }

    private static void appendDecimal(int number, StringBuffer sb) {

        String str = String.valueOf(number);

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '0':
                    sb.append('0');
                    break;
                case '1':
                    sb.append('1');
                    break;
                case '2':
                    sb.append('2');
                    break;
                case '3':
                    sb.append('3');
                    break;
                case '4':
                    sb.append('4');
                    break;
                case '5':
                    sb.append('5');
                    break;
                case '6':
                    sb.append('6');
                    break;
                case '7':
                    sb.append('7');
                    break;
                case '8':
                    sb.append('8');
                    break;
                case '9':
                    sb.append('9');
                    break;
            }
        }
    }

    public static int classifyBreakChar(String str, int index, int lang, boolean checkEA) {

        int breakChar = 0;
        char ch = str.charAt(index);

        switch (lang) {
            case 1:
            case 4:
            case 9: {
                boolean EAKor1 = ch == 0xa7 || ch == 0xf7 || (0x2013 <= ch && ch <= 0x2017) || (0x2020 <= ch && ch <= 0x2022) || (0x2030 <= ch && ch <= 0x2031)
                        || (0x2035 <= ch && ch <= 0x2044) ||
                        (0x2460 <= ch && ch <= 0x24e9) || (0x25a0 <= ch && ch <= 0x266d) || (0x3001 <= ch && ch <= 0x3003) || (ch == 0x3013)
                        ||
                        (0x3041 <= ch && ch <= 0x30fb) ||
                        (0x30fd <= ch && ch <= 0xfa08) | (0xff01 <= ch && ch <= 0xff07) ||
                        (0xff0a <= ch && ch <= 0xff19) ||
                        (0xff1c <= ch && ch <= 0xff3a) || (ch == 0xff3c) || (0xff3e <= ch && ch <= 0xff5a) || (ch == 0xff5c) ||
                        (0xff5e <= ch && ch <= 0xff61) ||
                        (0xffe0 <= ch && ch <= 0xffe2) || (0xffe4 <= ch && ch <= 0xffe8);

                if (EAKor1) {
                    breakChar = 1;
                } else {
                    if (checkEA) {
                        if (Character.isDigit(ch)) {
                            breakChar = 4;
                        }
                    }
                }
            }
                break;
            case 6: {

                breakChar = 5;
                break;
            }
            case 8: {

                breakChar = 6;
                break;
            }
            case 10: {

                breakChar = 7;
                break;
            }

        }

        return breakChar;
    }

    public static boolean isByteOrderMark(char ch) {
        return ch == '\uFEFF';
    }

    public static boolean isSurrogate(char ch) {
        return ch >= '\uD800' && ch < '\uDFFF';
    }

    public static char normalizeArabicForm(char charCode) {
        switch (charCode) {
            case 0xfe70:
                charCode = 0x064b;
                break;
            case 0xfe71:
                charCode = 0x064b;
                break;
            case 0xfe76:
                charCode = 0x064e;
                break;
            case 0xfe77:
                charCode = 0x064e;
                break;
            case 0xfe78:
                charCode = 0x064f;
                break;
            case 0xfe79:
                charCode = 0x064f;
                break;
            case 0xfe7b:
                charCode = 0x0650;
                break;
            case 0xfe7c:
                charCode = 0x0651;
                break;// shadda
            case 0xfe7d:
                charCode = 0x0651;
                break;
            case 0xfe7e:
                charCode = 0x0652;
                break;
            case 0xfe7f:
                charCode = 0x0652;
                break;
        }
        return charCode;
    }

    public static DefaultStyledDocument createStyledDocument(ShowDoc contentDoc, boolean append) {

        DefaultStyledDocument resultDoc = new DefaultStyledDocument();
        if (append) {
            resultDoc.setTextType(4);
            // the presentation's default text style (type 7) gives the paragraph and its text their values
            resultDoc.setLogicalStyle(0, contentDoc.getMasterTextStyle(TextStyleKeys.OTHER, 0));
        }
        return resultDoc;
    }
}
