package com.tf.show.filter.drawingml.image;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.util.PlaceholderUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * 글 (txBody): 목록 스타일, 문단과 그 속성, 글자 구간과 그 속성, 줄 바꿈, 필드. 마스터의 글 스타일
 * (titleStyle, bodyStyle, otherStyle, notesStyle) 도 같은 모양이라 여기서 읽는다.
 */
final class TextHandler extends DrawingMLTagHandler {

    /** 읽고 있는 글 */
    private TextBuilder text;

    /** 읽고 있는 목록 스타일 수준 (lvlNpPr), 없으면 null */
    private MasterTextStyle levelStyle;

    private int levelStyleLevel;

    private Paragraph paragraph;

    private Run run;

    TextHandler(DrawingMLImporter importer) {
        super(importer);
    }

    @Override
    public void startElement(String uri, Attributes attributes) {
        String tag = importer.getTagName(0);
        DrawingState state = getDrawingState();
        if ("txBody".equals(tag)) {
            text = new TextBuilder();
        } else if (tag.startsWith("lvl") && tag.endsWith("pPr") || "defPPr".equals(tag)) {
            levelStyle = new MasterTextStyle();
            levelStyleLevel = "defPPr".equals(tag) ? 0 : tag.charAt(3) - '1';
            state.paragraphProperties = levelStyle;
            readParagraphAttributes(levelStyle, attributes);
        } else if ("p".equals(tag)) {
            if (text == null) {
                text = new TextBuilder();
            }
            paragraph = new Paragraph();
            text.paragraphs.add(paragraph);
        } else if ("pPr".equals(tag) && paragraph != null) {
            state.paragraphProperties = paragraph.attributes;
            readParagraphAttributes(paragraph.attributes, attributes);
            String level = attributes.getValue("lvl");
            if (level != null) {
                paragraph.level = Integer.parseInt(level.trim());
            }
        } else if ("r".equals(tag) || "fld".equals(tag)) {
            run = new Run();
            if ("fld".equals(tag)) {
                run.field = toField(attributes.getValue("type"));
            }
            if (paragraph != null) {
                paragraph.runs.add(run);
            }
        } else if ("br".equals(tag)) {
            run = new Run();
            run.text.append('\u000b');
            if (paragraph != null) {
                paragraph.runs.add(run);
            }
        } else if ("rPr".equals(tag) && run != null) {
            state.textProperties = run.attributes;
            readCharacterAttributes(run.attributes, attributes);
        } else if ("endParaRPr".equals(tag) && paragraph != null) {
            state.textProperties = paragraph.endAttributes;
            readCharacterAttributes(paragraph.endAttributes, attributes);
        } else if ("defRPr".equals(tag)) {
            SimpleAttributeSet target = levelStyle != null ? levelStyle : paragraph != null ? paragraph.attributes : null;
            if (target != null) {
                state.textProperties = target;
                readCharacterAttributes(target, attributes);
            }
        } else if (("latin".equals(tag) || "ea".equals(tag) || "cs".equals(tag) || "sym".equals(tag))
                && state.textProperties != null && attributes.getValue("typeface") != null) {
            int key = "latin".equals(tag) ? TextAttributes.FONT : "ea".equals(tag) ? TextAttributes.EAST_ASIAN_FONT
                : "cs".equals(tag) ? TextAttributes.ANSI_FONT : TextAttributes.SYMBOL_FONT;
            state.textProperties.addAttribute(key, Integer.valueOf(importer.mainHandler.addFont(attributes.getValue("typeface"))));
        } else if (state.paragraphProperties != null) {
            readBullet(tag, state.paragraphProperties, attributes);
        }
    }

    private void readBullet(String tag, SimpleAttributeSet attrs, Attributes attributes) {
        String parent = getParentTagName();
        if ("buNone".equals(tag)) {
            attrs.addAttribute(TextAttributes.BULLET, Boolean.FALSE);
        } else if ("buChar".equals(tag)) {
            attrs.addAttribute(TextAttributes.BULLET, Boolean.TRUE);
            String ch = attributes.getValue("char");
            if (ch != null && ch.length() > 0) {
                attrs.addAttribute(TextAttributes.BULLET_CHAR, Integer.valueOf(ch.charAt(0)));
            }
        } else if ("buAutoNum".equals(tag)) {
            attrs.addAttribute(TextAttributes.BULLET, Boolean.TRUE);
            attrs.addAttribute(TextAttributes.AUTO_NUMBER_SCHEME, Integer.valueOf(toAutoNumberScheme(attributes.getValue("type"))));
            String start = attributes.getValue("startAt");
            if (start != null) {
                attrs.addAttribute(TextAttributes.AUTO_NUMBER_START, Integer.valueOf(start.trim()));
            }
        } else if ("buFont".equals(tag) && attributes.getValue("typeface") != null) {
            attrs.addAttribute(TextAttributes.BULLET_FONT, Integer.valueOf(importer.mainHandler.addFont(attributes.getValue("typeface"))));
            attrs.addAttribute(TextAttributes.BULLET_HAS_FONT, Boolean.TRUE);
        } else if ("buSzPct".equals(tag) && attributes.getValue("val") != null) {
            attrs.addAttribute(TextAttributes.BULLET_SIZE, Integer.valueOf(Integer.parseInt(attributes.getValue("val").trim()) / 1000));
            attrs.addAttribute(TextAttributes.BULLET_HAS_SIZE, Boolean.TRUE);
        } else if (("spcPct".equals(tag) || "spcPts".equals(tag)) && attributes.getValue("val") != null) {
            int value = Integer.parseInt(attributes.getValue("val").trim());
            // Percentages are kept as percent, points as negative master units (1/576 inch).
            Integer spacing = Integer.valueOf("spcPct".equals(tag) ? value / 1000 : -(value * 8 / 100));
            int key = "lnSpc".equals(parent) ? TextAttributes.LINE_SPACING
                : "spcBef".equals(parent) ? TextAttributes.SPACE_BEFORE
                : "spcAft".equals(parent) ? TextAttributes.SPACE_AFTER : -1;
            if (key != -1) {
                attrs.addAttribute(key, spacing);
            }
        } else if ("tab".equals(tag)) {
            // Tab stops are kept as their count of positions in the paragraph's tab set.
            String pos = attributes.getValue("pos");
            if (pos != null) {
                com.tf.show.doc.text.TabSet old = TextAttributes.getTabSet(attrs);
                int count = old == null ? 0 : old.getCount();
                com.tf.show.doc.text.TabStop[] stops = new com.tf.show.doc.text.TabStop[count + 1];
                for (int i = 0; i < count; i++) {
                    stops[i] = old.getTabStop(i);
                }
                String algn = attributes.getValue("algn");
                int alignment = "ctr".equals(algn) ? 1 : "r".equals(algn) ? 2 : "dec".equals(algn) ? 3 : 0;
                stops[count] = new com.tf.show.doc.text.TabStop(emuToTwips(pos), alignment);
                attrs.addAttribute(TextAttributes.TAB_SET, new com.tf.show.doc.text.TabSet(stops));
            }
        }
    }

    private static int emuToTwips(String emu) {
        return (int) Math.round(Long.parseLong(emu.trim()) / 635D);
    }

    private static void readParagraphAttributes(SimpleAttributeSet attrs, Attributes attributes) {
        String value = attributes.getValue("algn");
        if (value != null) {
            int alignment = "ctr".equals(value) ? 1 : "r".equals(value) ? 2 : "just".equals(value) ? 3
                : "dist".equals(value) ? 4 : 0;
            attrs.addAttribute(TextAttributes.ALIGNMENT, Integer.valueOf(alignment));
        }
        value = attributes.getValue("marL");
        if (value != null) {
            attrs.addAttribute(TextAttributes.LEFT_MARGIN, Integer.valueOf(emuToTwips(value)));
        }
        value = attributes.getValue("indent");
        if (value != null) {
            attrs.addAttribute(TextAttributes.INDENT, Integer.valueOf(emuToTwips(value)));
        }
        value = attributes.getValue("marR");
        if (value != null) {
            attrs.addAttribute(TextAttributes.RIGHT_MARGIN, Integer.valueOf(emuToTwips(value)));
        }
        value = attributes.getValue("rtl");
        if (value != null) {
            attrs.addAttribute(TextAttributes.TEXT_DIRECTION, Integer.valueOf("1".equals(value) ? 1 : 0));
        }
        value = attributes.getValue("defTabSz");
        if (value != null) {
            attrs.addAttribute(TextAttributes.DEFAULT_TAB_SIZE, Integer.valueOf(emuToTwips(value)));
        }
    }

    private static void readCharacterAttributes(SimpleAttributeSet attrs, Attributes attributes) {
        String value = attributes.getValue("b");
        if (value != null) {
            attrs.addAttribute(TextAttributes.BOLD, Boolean.valueOf("1".equals(value) || "true".equals(value)));
        }
        value = attributes.getValue("i");
        if (value != null) {
            attrs.addAttribute(TextAttributes.ITALIC, Boolean.valueOf("1".equals(value) || "true".equals(value)));
        }
        value = attributes.getValue("u");
        if (value != null) {
            attrs.addAttribute(TextAttributes.UNDERLINE, Integer.valueOf(toUnderline(value)));
        }
        value = attributes.getValue("strike");
        if (value != null) {
            attrs.addAttribute(TextAttributes.STRIKE_THROUGH, Boolean.valueOf(!"noStrike".equals(value)));
        }
        value = attributes.getValue("sz");
        if (value != null) {
            attrs.addAttribute(TextAttributes.FONT_SIZE, Float.valueOf(Integer.parseInt(value.trim()) / 100F));
        }
        value = attributes.getValue("baseline");
        if (value != null) {
            attrs.addAttribute(TextAttributes.BASELINE_OFFSET, Integer.valueOf(Integer.parseInt(value.trim()) / 1000));
        }
        value = attributes.getValue("cap");
        if (value != null) {
            attrs.addAttribute(TextAttributes.SMALL_CAPS, Boolean.valueOf("small".equals(value)));
        }
        value = attributes.getValue("spc");
        if (value != null) {
            attrs.addAttribute(TextAttributes.SPACING, Integer.valueOf(Integer.parseInt(value.trim())));
        }
        value = attributes.getValue("lang");
        if (value != null) {
            int lcid = toLcid(value);
            if (lcid != -1) {
                attrs.addAttribute(TextAttributes.LANG_ID, Integer.valueOf(lcid));
            }
        }
    }

    /** 자동 번호 방식, PPT 의 번호 순서 */
    private static final String[] AUTO_NUMBER_SCHEMES = { "alphaLcPeriod", "alphaUcPeriod", "arabicParenR",
        "arabicPeriod", "romanLcParenBoth", "romanLcParenR", "romanLcPeriod", "romanUcPeriod", "alphaLcParenBoth",
        "alphaLcParenR", "alphaUcParenBoth", "alphaUcParenR", "arabicParenBoth", "arabicPlain", "romanUcParenBoth",
        "romanUcParenR" };

    private static final String[] UNDERLINES = { "none", "sng", "dbl", "heavy", "dotted", "dottedHeavy", "dash",
        "dashHeavy", "dashLong", "dashLongHeavy", "dotDash", "dotDashHeavy", "dotDotDash", "dotDotDashHeavy",
        "wavy", "wavyHeavy", "wavyDbl", "words" };

    private static final String[][] LANGUAGES = { { "en-US", "1033" }, { "en-GB", "2057" }, { "ko-KR", "1042" },
        { "ja-JP", "1041" }, { "zh-CN", "2052" }, { "zh-TW", "1028" }, { "de-DE", "1031" }, { "fr-FR", "1036" },
        { "es-ES", "3082" }, { "it-IT", "1040" }, { "ru-RU", "1049" } };

    static int toAutoNumberScheme(String type) {
        for (int i = 0; i < AUTO_NUMBER_SCHEMES.length; i++) {
            if (AUTO_NUMBER_SCHEMES[i].equals(type)) {
                return i;
            }
        }
        return 3;
    }

    static int toUnderline(String value) {
        for (int i = 0; i < UNDERLINES.length; i++) {
            if (UNDERLINES[i].equals(value)) {
                return i;
            }
        }
        return 1;
    }

    /**
     * 언어 태그의 LCID, 모르는 언어면 -1.
     */
    static int toLcid(String language) {
        for (String[] entry : LANGUAGES) {
            if (entry[0].equalsIgnoreCase(language)) {
                return Integer.parseInt(entry[1]);
            }
        }
        return -1;
    }

    private static FieldData toField(String type) {
        if ("slidenum".equals(type)) {
            return new FieldData(4056);
        }
        if (type != null && type.startsWith("datetime")) {
            String number = type.substring("datetime".length());
            // "datetimeFigureOut" (PowerPoint's templates) leaves the format to the reader: the first
            int dateType = !number.matches("[0-9]+") ? 0 : Integer.parseInt(number) - 1;
            return new FieldData(4087, dateType, null);
        }
        return null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (run != null && "t".equals(importer.getTagName(0))) {
            run.text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String tagName) {
        DrawingState state = getDrawingState();
        if (tagName.startsWith("lvl") && tagName.endsWith("pPr") || "defPPr".equals(tagName)) {
            storeLevelStyle();
            state.paragraphProperties = null;
            state.textProperties = null;
        } else if ("pPr".equals(tagName)) {
            state.paragraphProperties = null;
        } else if ("rPr".equals(tagName) || "endParaRPr".equals(tagName) || "defRPr".equals(tagName)) {
            state.textProperties = levelStyle;
        } else if ("r".equals(tagName) || "fld".equals(tagName) || "br".equals(tagName)) {
            run = null;
        } else if ("p".equals(tagName)) {
            paragraph = null;
        } else if ("txBody".equals(tagName)) {
            TextBuilder built = text;
            text = null;
            if (built != null) {
                attach(built.build());
            }
        }
    }

    private void storeLevelStyle() {
        MasterTextStyle style = levelStyle;
        levelStyle = null;
        if (style == null) {
            return;
        }
        if (importer.isInside("lstStyle")) {
            if (text != null) {
                text.listStyles[levelStyleLevel] = style;
            }
            return;
        }
        int key = importer.isInside("titleStyle") ? TextStyleKeys.TITLE
            : importer.isInside("bodyStyle") ? TextStyleKeys.BODY
            : importer.isInside("notesStyle") ? TextStyleKeys.NOTES
            : importer.isInside("otherStyle") ? TextStyleKeys.OTHER : -1;
        if (key != -1) {
            importer.mainHandler.addMasterTextStyle(key, levelStyleLevel, style);
        }
    }

    private void attach(DefaultStyledDocument doc) {
        String parent = getParentTagName();
        if ("tc".equals(parent)) {
            importer.mainHandler.setCellText(doc);
            return;
        }
        IShape shape = getShape();
        if (shape == null) {
            return;
        }
        int phType = PlaceholderUtil.getPlaceholderType(shape);
        doc.setTextType(PlaceholderUtil.isPlaceholder(shape) ? TextStyleKeys.getTextStyleType(phType) : 4);
        doc.setShapeObject(shape);
        shape.setClientTextbox(new ShowClientTextbox(doc));
    }

    /** 문단 하나 */
    private static final class Paragraph {
        final SimpleAttributeSet attributes = new SimpleAttributeSet();

        final SimpleAttributeSet endAttributes = new SimpleAttributeSet();

        final ArrayList<Run> runs = new ArrayList<Run>();

        int level;
    }

    /** 글자 구간 하나 */
    private static final class Run {
        final StringBuilder text = new StringBuilder();

        final SimpleAttributeSet attributes = new SimpleAttributeSet();

        FieldData field;
    }

    /** 읽은 문단들로 문서를 만든다 */
    private static final class TextBuilder {
        final ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();

        final MasterTextStyle[] listStyles = new MasterTextStyle[9];

        DefaultStyledDocument build() {
            DefaultStyledDocument doc = new DefaultStyledDocument();
            for (int level = 0; level < listStyles.length; level++) {
                if (listStyles[level] != null) {
                    doc.addMasterTextStyle(TextStyleKeys.LIST, level, listStyles[level]);
                }
            }
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < paragraphs.size(); i++) {
                if (i > 0) {
                    all.append('\n');
                }
                for (Run run : paragraphs.get(i).runs) {
                    all.append(run.text);
                }
            }
            doc.inBuildDocument = true;
            if (all.length() > 0) {
                doc.insertString(0, all.toString(), null);
            }
            int offset = 0;
            for (Paragraph paragraph : paragraphs) {
                int start = offset;
                for (Run run : paragraph.runs) {
                    if (run.field != null) {
                        TextAttributes.setFieldData(run.attributes, run.field);
                    }
                    int length = run.text.length();
                    if (length > 0) {
                        doc.setCharacterAttributes1(offset, length, run.attributes, false);
                    }
                    offset += length;
                }
                // The paragraph mark carries the end-of-paragraph run properties.
                doc.setCharacterAttributes1(offset, 1, paragraph.endAttributes, false);
                paragraph.attributes.setLevel(paragraph.level);
                doc.setParagraphAttributes1(start, 0, paragraph.attributes, true);
                offset++;
            }
            doc.inBuildDocument = false;
            return doc;
        }
    }
}
