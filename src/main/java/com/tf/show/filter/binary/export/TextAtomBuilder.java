/*
 * Turns the styled text document of one shape into the records of a binary slide-show text
 * container. createTextContainer is the entry point. It adds the header from createTextHeaderAtom,
 * the text from createTextCharsAtom, the paragraph and character style runs from
 * createStyleTextPropAtom, field marker atoms, field language info from createFieldInfoAtom,
 * hyperlink interactive records and tab/indent data from createParagraphPropAtom, in that order.
 * Every document field found by findFieldRanges is collapsed to one character, so text, run
 * lengths and positions must agree on that rule. Each payload is built in a CharArrayWriter
 * through BinaryWriter and then copied char by char into an int array.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.common.i18n.LanguageLocales;
import com.tf.common.i18n.LocaleHelper;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.StyleType;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.AbstractDocument.AbstractElement;
import com.tf.show.doc.text.AbstractDocument.BranchElement;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.LayoutResolver;
import com.tf.show.filter.binary.anim.BitMaskUtil;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.tf.show.util.FillUtil;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * An {@code TextAtomBuilder} is a class for creating the Atoms of PPT TextContainer.
 * <p>
 * Atom is the smallest structure of PPT file.
 * 
 **/
public final class TextAtomBuilder {

    /**
     * Creates a TextHeaderAtom.
     * 
     * @param textType The type of text. it will be written in a PPT file directly. 
     * @return class TextHeaderAtom.
     */
    public static TextHeaderAtom createTextHeaderAtom(int textType) {
        // The factory builds the record from its type number; the cast relies on type 3999
        // producing a TextHeaderAtom.
        TextHeaderAtom textHeaderAtom =
                (TextHeaderAtom) BinaryRecordFactory.create(3999);

        // Text types 7 and 8 are both stored as 1, and every other value passes through unchanged;
        // for example 8 becomes 1 and 4 stays 4.
        textHeaderAtom.TxType = (textType == 7 || textType == 8) ? 1
                : textType;

        return textHeaderAtom;
    }

    /**
     * Collects the ranges of the document fields inside the given range.
     * 
     * @param doc
     * @param start composing range
     * @param end composing range
     * @return
     */
    private ArrayList findFieldRanges(DefaultStyledDocument doc, int start, int end) {
        // The end is clamped to the document length, so a caller may pass any larger end and the
        // scan still stops at the last character.
        int size = doc.getLength();
        end = Math.min(end, size);
        ArrayList list = new ArrayList();

        // The index never advances by single characters: it jumps to the end of the current
        // element, or to the end of a whole field.
        for (int i = start; i < end;) {
            AbstractElement el = doc.getCharacterElement(i);
            FieldData fd = TextAttributes.getFieldData(el);
            if (fd != null) {
                int dStart = el.getStartOffset();
                // A field can span several character elements, so its end comes from the document
                // rather than from the element that starts it.
                int dEnd = doc.findFieldEndOffset(dStart, null);
                // Each entry only carries the field's start and end offsets; callers read them
                // back through the start and end fields.
                list.add(new ShadowRenderer(this, dStart, dEnd));

                // Jumping to the field end keeps the later elements of the same field from being
                // reported as separate fields.
                i = dEnd;
            } else {
                i = el.getEndOffset();
            }
        }
        // Entries come out in increasing start order, which createTextCharsAtom relies on when it
        // walks them backwards.
        return list;
    }

    /**
     * Collects the ranges of the document fields of the whole document.
     * 
     * @param doc
     * @return
     */
    private ArrayList findAllFieldRanges(DefaultStyledDocument doc) {
        // Covers the whole document; both createTextCharsAtom and createTextContainer use this
        // list, so they see the same fields.
        return findFieldRanges(doc, 0, doc.getLength());
    }

    /**
     * Creates a TextCharsAtom.
     * 
     * @param document The parsed Document data of SlideShow which is holded by specific TextBox.
     * @return The atom holding the text, or null if there is no text.
     */
    public final TextCharsAtom createTextCharsAtom(DefaultStyledDocument document) {
        TextCharsAtom textCharsAtom = null;
        try {
            // This is the raw document text, in which a field still occupies all of its
            // characters.
            String textChars = document.getText(0, document.getLength());

            // Every document field is replaced with a single '*'
            // before writing.
            ArrayList fieldList = findAllFieldRanges(document);
            int cnt = fieldList.size();
            if (cnt > 0) {
                StringBuffer sb = new StringBuffer(textChars);
                // Replacing from the last field to the first keeps the offsets of earlier fields
                // valid. For example, with fields at 2..5 and 8..12 in a 14-char text, the 8..12
                // range is replaced first, and 2..5 still points at the right characters
                // afterwards; the result has 14 - 4 + 1 - 3 + 1 = 9 chars.
                for (int i = cnt - 1; i >= 0; i--) {
                    ShadowRenderer srd = (ShadowRenderer) fieldList.get(i);
                    sb.replace(srd.start, srd.end, "*");
                }
                textChars = sb.toString();
            }

            // With no text left, no chars atom is produced, and createTextContainer then adds none
            // to the container.
            if (textChars == null || textChars.length() == 0) {
                return null;
            }

            // writes out text
            textCharsAtom = (TextCharsAtom) BinaryRecordFactory.create(4000);
            // The record length is twice the number of chars, matching two bytes per UTF-16 unit.
            textCharsAtom.textChars = BitMaskUtil.toChars(textChars);
            textCharsAtom.setLength(Array.getLength(textCharsAtom.textChars) * 2);
        } catch (Exception e) {
            // Any failure is only logged. The method then returns whatever textCharsAtom held at
            // that point, which is null if the failure came before the record was created.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return textCharsAtom;
    }

    /**
     * Creates a StyleTextPropAtom.
     * 
     * @param document The parsed Document data of SlideShow which is holded by specific TextBox.
     */
    private StyleTextPropAtom createStyleTextPropAtom(DefaultStyledDocument document) {
        // These flags pick one of three merge strategies used by both run loops: placeholder with
        // master text style, plain text shape on a normal slide, or document attributes only.
        boolean isReplicatedParagraph = false;
        boolean inheritsParagraphStyle = false;
        Master master = null;
        int textStyleType = -1;

        IShape shape = document.getShapeObject();
        Slide slide = PaperSizeTable.getSlide(shape);

        // For placeholders, paragraphs on master or layout slides are treated as replicated, and
        // the style type is derived from the placeholder type so master text styles can be merged
        // in.
        if (PlaceholderUtil.isPlaceholder(shape)) {
            isReplicatedParagraph = slide.isMaster() || slide.isLayout();
            master = FillUtil.resolveMaster(slide.master, slide);
            textStyleType = TextStyleKeys.toStyleKey(TextStyleKeys.getTextStyleType(PlaceholderUtil.getPlaceholderType(shape)));
        } else if (PlaceholderUtil.isTextShape(shape)) {
            // Text shapes that are not placeholders also inherit their paragraph's resolve parent,
            // but only when the slide is neither a master nor a layout.
            inheritsParagraphStyle = !(slide.isMaster() || slide.isLayout());
        }

        // union of all written masks; no atom is created while it stays 0
        int combinedMask = 0;
        int[] textStyles = null;
        // All paragraph runs are written first, then all character runs, into this one buffer.
        // That order is the layout of the style atom's payload.
        CharArrayWriter textStylesWriter = new CharArrayWriter();

        AbstractElement root = document.getDefaultRoot();
        // Both run loops iterate over the same number of root paragraphs.
        int len = root.getElementCount();
        MasterTextStyle s = null;
        // Found lazily at most once per call and shared by the paragraph and character loops.
        Layout layout = null;

        // paragraph runs
        for (int i = 0; i < len; i++) {
            // Each paragraph produces exactly one paragraph run.
            AbstractElement para = root.getChild(i);
            int level = para.getLevel();
            TextAttributeSet parentStyle = para.getResolveParent();
            TextAttributeSet ps = para.getAttributes();

            int paraStart = para.getStartOffset();
            int paraEnd = para.getEndOffset();
            // The pooled attribute set is handed back to AttributeSetCache at the end of each
            // iteration; using it after release is not allowed.
            SimpleAttributeSet mergedAttribs = AttributeSetCache.obtain();
            // textStyleType is only set for placeholders, so master is non-null whenever this
            // branch runs.
            if (textStyleType != -1) {
                // Merge styles from the master text style
                s = master.getMasterTextStyle(textStyleType, level);

                // When the resolved master has no style for this level, the lookup falls back to
                // the master's own master.
                if (s == null) {
                    s = master.master.getMasterTextStyle(textStyleType, level);
                }

                // On a layout, the resolve parent is merged before the master style. On a master
                // slide, only the master style is merged. On a normal slide, the paragraph's own
                // attributes, then the parent, then the master style are merged in that order.
                if (isReplicatedParagraph) {
                    if (slide.isLayout()) {
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, parentStyle, true);
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, true);
                    } else {
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, true);
                    }
                } else {
                    DocumentTextUtils.mergeAttributes(null, mergedAttribs, ps, true);
                    DocumentTextUtils.mergeAttributes(null, mergedAttribs, parentStyle, true);
                    DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, true);
                }
            } else if (inheritsParagraphStyle) {
                // The document is passed to the merge here but not in the placeholder branch
                // above.
                DocumentTextUtils.mergeAttributes(document, mergedAttribs, ps, true);
                DocumentTextUtils.mergeAttributes(document, mergedAttribs, parentStyle, true);
            } else {
                // Shapes in neither category get only their own paragraph attributes at this step.
                DocumentTextUtils.mergeAttributes(document, mergedAttribs, ps, true);
            }

            // The level is capped at 4, so a level-6 paragraph is written as level 4. The master
            // text style above was fetched with the unclamped level; only the lookups below and
            // the written level use the capped value.
            if (level > 4) {
                level = 4;
            }

            // export master style text properties
            if (PlaceholderUtil.isTitle(shape)) {
                // Title placeholders are resolved against the slide's master.
                Master slideMaster = FillUtil.resolveMaster(slide.master, slide);

                MasterTextStyle masterTextStyle;
                MasterTextStyle fallbackStyle;

                // Unless the placeholder type is 7 or the text type is 6, the master's title style
                // is used with no fallback. Otherwise the style comes from the layout's type-7
                // placeholder, with the master's title style as fallback.
                if (PlaceholderUtil.getPlaceholderType(shape) != 7
                        && document.getTextType() != 6) {
                    masterTextStyle = slideMaster.getMasterTextStyle(TextStyleKeys.TITLE, level);
                    fallbackStyle = null;
                } else {
                    if (layout == null) {
                        // Filled on first need and reused for later paragraphs and for the
                        // character loop.
                        layout = LayoutResolver.findLayout(slideMaster);
                    }
                    masterTextStyle = DocumentTextUtils.findStyleSource(PlaceholderUtil.findPlaceholder(layout, 7))
                            .getMasterTextStyle(TextStyleKeys.TITLE, level);
                    fallbackStyle = slideMaster.getMasterTextStyle(TextStyleKeys.TITLE, level);
                }

                // Both sources are merged into the same attribute set that the bits below are
                // tested against.
                DocumentTextUtils.mergeMasterStyles(mergedAttribs, masterTextStyle, fallbackStyle);
            } else if (PlaceholderUtil.isBody(shape)) {
                Master slideMaster = FillUtil.resolveMaster(slide.master, slide);

                MasterTextStyle masterTextStyle;
                MasterTextStyle fallbackStyle;

                // Body placeholders repeat the title rule with placeholder type 8 and text type 5.
                if (PlaceholderUtil.getPlaceholderType(shape) != 8
                        && document.getTextType() != 5) {
                    masterTextStyle = slideMaster.getMasterTextStyle(TextStyleKeys.BODY, level);
                    fallbackStyle = null;
                } else {
                    if (layout == null) {
                        layout = LayoutResolver.findLayout(slideMaster);
                    }
                    masterTextStyle = DocumentTextUtils.findStyleSource(PlaceholderUtil.findPlaceholder(layout, 8))
                            .getMasterTextStyle(TextStyleKeys.BODY, level);
                    fallbackStyle = slideMaster.getMasterTextStyle(TextStyleKeys.BODY, level);
                }

                DocumentTextUtils.mergeMasterStyles(mergedAttribs, masterTextStyle, fallbackStyle);
            } else {
                // Others
                MasterTextStyle ms = slide.master.getMasterTextStyle(TextStyleKeys.OTHER, level);
                // All remaining shapes take the OTHER master style of the slide's direct master,
                // with no fallback.
                DocumentTextUtils.mergeMasterStyles(mergedAttribs, ms, null);
            }

            // The level is folded into the overall mask, so a non-zero level alone is enough to
            // make combinedMask non-zero.
            combinedMask = combinedMask | level;

            // TextPFRun TextProperties
            int attrMask = 0;
            // The low four bits record which bullet on/off flags are defined; their values go into
            // one flags short further down.
            if (mergedAttribs.isDefined(TextAttributes.BULLET)) {
                attrMask = attrMask | (1 << 0);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_FONT)) {
                attrMask = attrMask | (1 << 1);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_SIZE)) {
                attrMask = attrMask | (1 << 3);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_COLOR)) {
                attrMask = attrMask | (1 << 2);
            }

            // bullet
            if (mergedAttribs.isDefined(TextAttributes.BULLET_CHAR)) {
                // Bits 4 to 7 cover the bullet values; they are written in the order char, font,
                // size, color, which is not bit order.
                attrMask = attrMask | (1 << 7);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_FONT)) {
                attrMask = attrMask | (1 << 4);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_SIZE)) {
                attrMask = attrMask | (1 << 6);
            }
            if (mergedAttribs.isDefined(TextAttributes.BULLET_COLOR)) {
                attrMask = attrMask | (1 << 5);
            }

            // paragraph
            if (mergedAttribs.isDefined(TextAttributes.ALIGNMENT)) {
                // Bits 11 to 19 cover alignment, spacing, font alignment and the three wrap flags.
                attrMask = attrMask | (1 << 11);
            }
            if (mergedAttribs.isDefined(TextAttributes.LINE_SPACING)) {
                attrMask = attrMask | (1 << 12);
            }
            if (mergedAttribs.isDefined(TextAttributes.SPACE_BEFORE)) {
                attrMask = attrMask | (1 << 13);
            }
            if (mergedAttribs.isDefined(TextAttributes.SPACE_AFTER)) {
                attrMask = attrMask | (1 << 14);
            }
            if (mergedAttribs.isDefined(TextAttributes.FONT_ALIGNMENT)) {
                attrMask = attrMask | (1 << 16);
            }
            if (mergedAttribs.isDefined(TextAttributes.CHAR_WRAP)) {
                attrMask = attrMask | (1 << 17);
            }
            if (mergedAttribs.isDefined(TextAttributes.WORD_WRAP)) {
                attrMask = attrMask | (1 << 18);
            }
            if (mergedAttribs.isDefined(TextAttributes.OVERFLOW)) {
                attrMask = attrMask | (1 << 19);
            }

            // The overall mask is the union of every paragraph and character mask.
            combinedMask = combinedMask | attrMask;

            // every field counts as a single character
            int runLength = paraEnd - paraStart;
            // Fields are rescanned within this paragraph only, so that the run length matches the
            // collapsed text.
            for (ShadowRenderer field : (ArrayList<ShadowRenderer>) findFieldRanges(document,
                    para.getStartOffset(), para.getEndOffset())) {
                // Each field shrinks the run to one character. A paragraph 0..20 holding a field
                // 5..15 gives 20 - 10 + 1 = 11.
                runLength = runLength - (field.end - field.start) + 1;
            }

            // write mask
            BinaryWriter.writeInt(textStylesWriter, runLength);
            // Each paragraph run is an int length, a short level and an int mask, followed by the
            // optional values the mask announces.
            BinaryWriter.writeShort(textStylesWriter, level);
            BinaryWriter.writeInt(textStylesWriter, attrMask);

            // The flags short is written when any of the four has-flags is defined. A flag is set
            // only when the attribute is both defined and true.
            if ((attrMask & 0xf) != 0) {
                // write TextPFRun TextProperties
                int paraFlags = 0;
                if (mergedAttribs.isDefined(TextAttributes.BULLET)
                        && TextAttributes.hasBullet(mergedAttribs)) {
                    paraFlags = paraFlags | 0x01;
                }
                if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_FONT)
                        && TextAttributes.hasBulletFont(mergedAttribs)) {
                    paraFlags = paraFlags | 0x02;
                }
                if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_SIZE)
                        && TextAttributes.hasBulletSize(mergedAttribs)) {
                    paraFlags = paraFlags | 0x08;
                }
                if (mergedAttribs.isDefined(TextAttributes.BULLET_HAS_COLOR)
                        && TextAttributes.hasBulletColor(mergedAttribs)) {
                    paraFlags = paraFlags | 0x04;
                }
                BinaryWriter.writeShort(textStylesWriter, paraFlags);
            }

            // Values follow in a fixed order that a reader must match: bullet char, font, size,
            // color, then alignment, line spacing, space before and after, font alignment, wrap
            // flags and text direction.
            if (BitMaskUtil.isSet(attrMask, 128)) {
                // Bullet char
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getBulletChar(mergedAttribs));
            }

            if (BitMaskUtil.isSet(attrMask, 16)) {
                // Bullet font
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getBulletFont(mergedAttribs));
            }

            if (BitMaskUtil.isSet(attrMask, 64)) {
                // Bullet size
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getBulletSize(mergedAttribs));
            }

            // The bullet color is mapped to a color index through the document and written with
            // writeLong, unlike the short-sized values around it.
            if (BitMaskUtil.isSet(attrMask, 32)) {
                // Bullet color
                BinaryWriter.writeLong(textStylesWriter,
                        BinaryRecordFactory.toColorIndex(TextAttributes.getBulletColor(mergedAttribs), document));
            }

            if (BitMaskUtil.isSet(attrMask, 2048)) {
                // alignment
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getAlignment(mergedAttribs));
            }
            if (BitMaskUtil.isSet(attrMask, 4096)) {
                // line spacing
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getLineSpacing(mergedAttribs));
            }
            if (BitMaskUtil.isSet(attrMask, 8192)) {
                // space-before
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getSpaceBefore(mergedAttribs));
            }
            if (BitMaskUtil.isSet(attrMask, 16384)) {
                // space-after
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getSpaceAfter(mergedAttribs));
            }
            if (BitMaskUtil.isSet(attrMask, 65536)) {
                // font alignment
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getFontAlignment(mergedAttribs));
            }
            // Any of the three wrap bits causes one short that carries all three wrap values, not
            // only the defined ones.
            if (BitMaskUtil.isSet(attrMask, 131072)
                    || BitMaskUtil.isSet(attrMask, 262144)
                    || BitMaskUtil.isSet(attrMask, 524288)) {
                // wrap flags
                int paraFlags1 = 0;
                if (TextAttributes.isCharWrap(mergedAttribs)) {
                    paraFlags1 = paraFlags1 | 0x01;
                }
                if (TextAttributes.isWordWrap(mergedAttribs)) {
                    paraFlags1 = paraFlags1 | 0x02;
                }
                if (TextAttributes.isOverflow(mergedAttribs)) {
                    paraFlags1 = paraFlags1 | 0x04;
                }

                BinaryWriter.writeShort(textStylesWriter, paraFlags1);
            }
            // Bit 21 is tested here, but none of the tests above sets it in attrMask.
            if (BitMaskUtil.isSet(attrMask, 2097152)) {
                // text direction
                BinaryWriter.writeShort(textStylesWriter, TextAttributes.getTextDirection(mergedAttribs));
            }

            // document memory management
            AttributeSetCache.release(mergedAttribs);
        }

        // character runs
        for (int i = 0; i < len; i++) {
            // The second pass walks the same paragraphs again, this time producing one character
            // run per run element or per field.
            AbstractElement para = root.getChild(i);
            int runCount = para.getElementCount();
            int level = para.getLevel();
            TextAttributeSet parentStyle = para.getResolveParent();
            int lastIndex;
            // The master style is looked up again per paragraph. s keeps its previous value
            // between paragraphs and stays null for shapes without a style type.
            if (textStyleType != -1) {
                s = master.getMasterTextStyle(textStyleType, level);
                if (s == null) {
                    s = master.master.getMasterTextStyle(textStyleType, level);
                }
            }
            // j resumes after lastIndex, so all elements of a field are consumed by one iteration.
            for (int j = 0; j < runCount; j = lastIndex + 1) {
                AbstractElement run = para.getChild(j);
                FieldData fieldData = TextAttributes.getFieldData(run);
                int runStart = run.getStartOffset();
                int runEnd = run.getEndOffset();
                if (fieldData != null) {
                    // a field is written as a single character run
                    runEnd = runStart + 1;
                    // lastIndex is the element just before the one containing the field end. For a
                    // field covering elements 2, 3 and 4 whose end lies in element 5, lastIndex
                    // becomes 4 and the next iteration starts at 5.
                    lastIndex = para.getElementIndex(document.findFieldEndOffset(runStart, null)) - 1;
                    // If the end lies in the same element or an earlier index is returned, the
                    // loop still advances by one.
                    if (lastIndex < j) {
                        lastIndex = j;
                    }
                } else {
                    lastIndex = j;
                }

                // The pooled set is released at the end of each run iteration.
                SimpleAttributeSet mergedAttribs = AttributeSetCache.obtain();
                // The test is on s rather than textStyleType, so a placeholder whose master has no
                // style for this level falls through to the text-shape branches.
                if (s != null) {
                    if (isReplicatedParagraph) {
                        if (slide.isLayout()) {
                            DocumentTextUtils.mergeAttributes(null, mergedAttribs, parentStyle, false);
                            DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, false);
                        } else {
                            DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, false);
                        }
                    } else {
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, run, false);
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, parentStyle, false);
                        DocumentTextUtils.mergeAttributes(null, mergedAttribs, s, false);
                    }
                } else if (inheritsParagraphStyle) {
                    DocumentTextUtils.mergeAttributes(document, mergedAttribs, run, false);
                    DocumentTextUtils.mergeAttributes(document, mergedAttribs, parentStyle, false);
                } else {
                    DocumentTextUtils.mergeAttributes(document, mergedAttribs, run, false);
                }

                // The master-style choice mirrors the paragraph loop, but the fallback is reset
                // for every run.
                if (PlaceholderUtil.isTitle(shape)) {
                    MasterTextStyle fallbackStyle = null;
                    Master slideMaster = FillUtil.resolveMaster(slide.master, slide);
                    MasterTextStyle masterTextStyle;
                    if (PlaceholderUtil.getPlaceholderType(shape) != 7
                            && document.getTextType() != 6) {
                        masterTextStyle = slideMaster.getMasterTextStyle(TextStyleKeys.TITLE, level);
                    } else {
                        if (layout == null) {
                            layout = LayoutResolver.findLayout(slideMaster);
                        }
                        masterTextStyle = DocumentTextUtils.findStyleSource(PlaceholderUtil.findPlaceholder(layout, 7))
                                .getMasterTextStyle(TextStyleKeys.TITLE, level);
                        fallbackStyle = slideMaster.getMasterTextStyle(TextStyleKeys.TITLE, level);
                    }
                    DocumentTextUtils.mergeMasterStyles(mergedAttribs, masterTextStyle, fallbackStyle);
                } else if (PlaceholderUtil.isBody(shape)) {
                    MasterTextStyle fallbackStyle = null;
                    Master slideMaster = FillUtil.resolveMaster(slide.master, slide);
                    MasterTextStyle masterTextStyle;
                    if (PlaceholderUtil.getPlaceholderType(shape) != 8
                            && document.getTextType() != 5) {
                        masterTextStyle = slideMaster.getMasterTextStyle(TextStyleKeys.BODY, level);
                    } else {
                        if (layout == null) {
                            layout = LayoutResolver.findLayout(slideMaster);
                        }
                        masterTextStyle = DocumentTextUtils.findStyleSource(PlaceholderUtil.findPlaceholder(layout, 8))
                                .getMasterTextStyle(TextStyleKeys.BODY, level);
                        fallbackStyle = slideMaster.getMasterTextStyle(TextStyleKeys.BODY, level);
                    }
                    DocumentTextUtils.mergeMasterStyles(mergedAttribs, masterTextStyle, fallbackStyle);
                } else {
                    DocumentTextUtils.mergeMasterStyles(mergedAttribs, slide.master.getMasterTextStyle(TextStyleKeys.OTHER, level), null);
                }

                // Bits 0 to 15 mark which character flags are defined; higher bits mark fonts,
                // size, color and baseline offset.
                int charMask = 0;
                if (mergedAttribs.isDefined(TextAttributes.BOLD)) {
                    charMask = 1;
                }
                if (mergedAttribs.isDefined(TextAttributes.ITALIC)) {
                    charMask |= 0x2;
                }
                if (mergedAttribs.isDefined(TextAttributes.UNDERLINE)) {
                    charMask |= 0x4;
                }
                if (mergedAttribs.isDefined(TextAttributes.SHADOW)) {
                    charMask |= 0x10;
                }
                if (mergedAttribs.isDefined(TextAttributes.EMBOSS)) {
                    charMask |= 0x200;
                }
                if (mergedAttribs.isDefined(TextAttributes.FONT)) {
                    charMask |= 0x10000;
                }
                if (mergedAttribs.isDefined(TextAttributes.EAST_ASIAN_FONT)) {
                    charMask |= 0x200000;
                }
                if (mergedAttribs.isDefined(TextAttributes.ANSI_FONT)) {
                    charMask |= 0x400000;
                }
                if (mergedAttribs.isDefined(TextAttributes.SYMBOL_FONT)) {
                    charMask |= 0x800000;
                }
                // A shrink value other than -1 forces the size bit even when no size attribute is
                // defined.
                if (mergedAttribs.isDefined(TextAttributes.FONT_SIZE) || mergedAttribs.isDefined(TextAttributes.FONT_SCALE) || document.shrink != -1.0F) {
                    charMask |= 0x20000;
                }
                // The shape is cast to ShowAutoShape, so this path requires the document's shape
                // to be one.
                boolean hasFontRef = ((ShowAutoShape) document.getShapeObject()).getStyleRef(StyleType.fontRef) != null;
                // The color bit needs a defined fill format, plus either a defined fill color or a
                // font style reference on the shape.
                if (mergedAttribs.isDefined(TextAttributes.FILL_FORMAT)
                        && (TextAttributes.getFillFormat(mergedAttribs).isDefined(FillFormat.COLOR) || hasFontRef)) {
                    charMask |= 0x40000;
                }
                if (mergedAttribs.isDefined(TextAttributes.BASELINE_OFFSET)) {
                    charMask |= 0x80000;
                }
                // 0x80 is always set, so every character run has a non-zero mask and combinedMask
                // becomes non-zero as soon as one run exists.
                int runMask = charMask | 0x80;
                int exIndex = document.getExIndexForExport(runStart);
                if (exIndex != -1) {
                    // Multiplication binds tighter than the shift, so exIndex 2 gives (2 * 4) << 8
                    // = 0x800.
                    runMask |= exIndex * 4 << 8;
                }
                combinedMask |= runMask;

                // Each character run is an int length and an int mask; a field run has length 1
                // because runEnd was set to runStart + 1.
                BinaryWriter.writeInt(textStylesWriter, runEnd - runStart);
                BinaryWriter.writeInt(textStylesWriter, runMask);

                // Because 0x80 is always in the low 16 bits, this flags short is written for every
                // run.
                if ((0xffff & runMask) != 0) {
                    int charFlags = 0;
                    if (mergedAttribs.isDefined(TextAttributes.BOLD) && TextAttributes.isBold(mergedAttribs)) {
                        charFlags = 1;
                    }
                    if (mergedAttribs.isDefined(TextAttributes.ITALIC) && TextAttributes.isItalic(mergedAttribs)) {
                        charFlags |= 0x2;
                    }
                    if (mergedAttribs.isDefined(TextAttributes.UNDERLINE) && TextAttributes.getUnderline(mergedAttribs) != 0) {
                        charFlags |= 0x4;
                    }
                    if (mergedAttribs.isDefined(TextAttributes.SHADOW) && TextAttributes.isShadow(mergedAttribs)) {
                        charFlags |= 0x10;
                    }
                    if (mergedAttribs.isDefined(TextAttributes.EMBOSS) && TextAttributes.isEmboss(mergedAttribs)) {
                        charFlags |= 0x200;
                    }
                    int styleFlags;
                    // The kumi state sets or clears 0x80 in the flags, and the same exIndex bits
                    // as in runMask are added.
                    if (!TextAttributes.isKumi(mergedAttribs)) {
                        styleFlags = charFlags & ~0x80;
                    } else {
                        styleFlags = charFlags | 0x80;
                    }
                    int exIndex1 = document.getExIndexForExport(runStart);
                    if (exIndex1 != -1) {
                        styleFlags |= exIndex1 * 4 << 8;
                    }
                    BinaryWriter.writeShort(textStylesWriter, styleFlags);
                }

                // Default Latin and Asian font names are resolved first, so a font index can be
                // found even when the run names none.
                String defaultFont = BinaryRecordFactory.getFontName(mergedAttribs, document, false);
                String defaultAsianFont = BinaryRecordFactory.getFontName(mergedAttribs, document, true);
                // Optional values follow in the order font, Asian font, ANSI font, symbol font,
                // size, color, baseline offset.
                if (BitMaskUtil.isSet(runMask, 65536)) {
                    BinaryWriter.writeShort(textStylesWriter,
                            BinaryRecordFactory.getFontIndex(TextAttributes.getFontName(mergedAttribs), defaultFont, document));
                }
                if (BitMaskUtil.isSet(runMask, 2097152)) {
                    BinaryWriter.writeShort(textStylesWriter,
                            BinaryRecordFactory.getFontIndex(TextAttributes.getAsianFontName(mergedAttribs), defaultAsianFont, document));
                }
                // The ANSI font index uses the Latin default name as its fallback.
                if (BitMaskUtil.isSet(runMask, 4194304)) {
                    BinaryWriter.writeShort(textStylesWriter,
                            BinaryRecordFactory.getFontIndex(TextAttributes.getAnsiFontName(mergedAttribs), defaultFont, document));
                }
                if (BitMaskUtil.isSet(runMask, 8388608)) {
                    BinaryWriter.writeShort(textStylesWriter, TextAttributes.getSymbolFont(mergedAttribs));
                }
                if (BitMaskUtil.isSet(runMask, 131072)) {
                    float fontSize = TextAttributes.getFontSize(mergedAttribs);
                    // When the document has a shrink value, the size comes from the run's own
                    // attributes instead of the merged set.
                    if (document.shrink != -1.0F) {
                        fontSize = TextAttributes.getFontSize(run);
                    }
                    // The size is truncated, so 18.5 is written as 18.
                    BinaryWriter.writeShort(textStylesWriter, (int) fontSize);
                }
                if (BitMaskUtil.isSet(runMask, 262144)) {
                    // The text color is resolved against the shape before being mapped to a color
                    // index.
                    BinaryWriter.writeLong(textStylesWriter,
                            BinaryRecordFactory.toColorIndex(DocumentTextUtils.getTextColor(mergedAttribs, shape), document));
                }
                if (BitMaskUtil.isSet(runMask, 524288)) {
                    BinaryWriter.writeShort(textStylesWriter, TextAttributes.getBaselineOffset(mergedAttribs));
                }

                // document memory management
                AttributeSetCache.release(mergedAttribs);
            }
        }

        StyleTextPropAtom styleTextPropAtom = null;
        // An atom is produced only when some paragraph or run contributed a bit. In practice it is
        // null only when there are no runs at all.
        if (combinedMask == 0) {
            styleTextPropAtom = null;
        } else {
            styleTextPropAtom = (StyleTextPropAtom) BinaryRecordFactory
                    .create(4001);
            // Each char of the buffer becomes one int. The length is set to the char count, not
            // doubled as for the text atom.
            textStyles = new int[textStylesWriter.size()];
            char[] fill = textStylesWriter.toCharArray();
            for (int i = 0; i < textStylesWriter.size(); i++) {
                textStyles[i] = fill[i];
            }
            styleTextPropAtom.data = textStyles;
            styleTextPropAtom.setLength(textStylesWriter.size());
        }
        return styleTextPropAtom;
    }

    /**
     * Creates the atom holding the default tab size, the tab stops and the
     * indents of each level.
     * 
     * @param doc The parsed Document data of SlideShow which is holded by specific TextBox.
     * @return The {@code MAtom} to be written in a PPT file.
     */
    private MAtom createParagraphPropAtom(DefaultStyledDocument doc) {
        // The mask gathers one bit per value present: 0x1 default tab, 0x4 tab set, 0x8 << level
        // for text indent and 0x100 << level for left margin.
        int mask = 0;
        // Only levels 0 to 4 are inspected; a level with no paragraph contributes nothing.
        for (int i = 0; i < 5; i++) {
            TextAttributeSet paragraph = getParagraphElementByLevel(doc, i);
            if (paragraph == null) {
                continue;
            }
            // Tab settings are read from the first paragraph only, however many levels are
            // present.
            TextAttributeSet wholeParagraph = doc.getParagraphElement(0);
            if (wholeParagraph.isDefined(TextAttributes.DEFAULT_TAB_SIZE)) {
                mask |= 0x01;
            }
            if (wholeParagraph.isDefined(TextAttributes.TAB_SET)) {
                mask |= 0x04;
            }
            boolean hasLeftMargin = paragraph.isDefined(TextAttributes.LEFT_MARGIN);
            // Indent data is considered when either a left margin or an indent is defined on the
            // first paragraph of that level.
            boolean hasTextIndent = hasLeftMargin
                    || paragraph.isDefined(TextAttributes.INDENT);
            if (hasTextIndent) {
                // The left margin written is the indent-left plus the first-line indent; the text
                // indent is the indent-left alone.
                int leftMargin = TextAttributes.getIndentLeft(paragraph)
                        + TextAttributes.getFirstLineIndent(paragraph);
                int textIndent = TextAttributes.getIndentLeft(paragraph);
                // Each level owns its own pair of bits. Level 2, for example, sets 0x400 for its
                // left margin and 0x20 for its text indent.
                switch (i) {
                case 0:
                    if (leftMargin != -1) {
                        mask |= 0x100;
                    }
                    if (textIndent != -1) {
                        mask |= 0x8;
                    }
                    break;
                case 1:
                    if (leftMargin != -1) {
                        mask |= 0x200;
                    }
                    if (textIndent != -1) {
                        mask |= 0x10;
                    }
                    break;
                case 2:
                    if (leftMargin != -1) {
                        mask |= 0x400;
                    }
                    if (textIndent != -1) {
                        mask |= 0x20;
                    }
                    break;
                case 3:
                    if (leftMargin != -1) {
                        mask |= 0x800;
                    }
                    if (textIndent != -1) {
                        mask |= 0x40;
                    }
                    break;
                case 4:
                    if (leftMargin != -1) {
                        mask |= 0x1000;
                    }
                    if (textIndent != -1) {
                        mask |= 0x80;
                    }
                    break;
                default:
                    break;
                }
            }
        }

        MAtom atomParagraphProp = null;
        // No atom is produced when no level or tab value is present.
        if (mask == 0) {
            return null;
        }

        CharArrayWriter paragraphPropWriter = new CharArrayWriter();
        // The payload starts with the int mask, followed by the values in a fixed order: default
        // tab, tab stops, then for each level 0 to 4 its text indent and then its left margin.
        BinaryWriter.writeInt(paragraphPropWriter, mask);
        BranchElement para = doc.getParagraphElement(0);
        if ((mask & 0x1) == 0x1) {
            int defaultTabSize = TextAttributes.getDefaultTabSize(para);
            // Document units are converted to master units before writing.
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(defaultTabSize));
        }

        if ((mask & 0x4) == 0x4) {
            TabSet tabSet = TextAttributes.getTabSet(para);
            // The tab stops are written as a short count, then a position and alignment short for
            // each stop.
            BinaryWriter.writeShort(paragraphPropWriter, tabSet.getCount());
            for (int i = 0; i < tabSet.getCount(); i++) {
                TabStop tabStop = tabSet.getTabStop(i);
                int position = (int) tabStop.position;
                BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                        .toMasterUnits(position));
                BinaryWriter.writeShort(paragraphPropWriter, tabStop.alignment);
            }
        }

        // Each level's paragraph is looked up again for writing. This relies on the same
        // first-by-level paragraph that set the mask bits.
        TextAttributeSet paragraph = getParagraphElementByLevel(doc, 0);
        if ((mask & 0x8) == 0x8) {
            int indentLeft = TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(indentLeft));
        }

        if ((mask & 0x100) == 0x100) {
            int leftMargin = TextAttributes.getFirstLineIndent(paragraph);
            leftMargin += TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter.toMasterUnits(leftMargin));
        }
        paragraph = getParagraphElementByLevel(doc, 1);
        if ((mask & 0x10) == 0x10) {
            int indentLeft = TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(indentLeft));
        }
        if ((mask & 0x200) == 0x200) {
            int leftMargin = TextAttributes.getFirstLineIndent(paragraph);
            leftMargin += TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter.toMasterUnits(leftMargin));
        }
        paragraph = getParagraphElementByLevel(doc, 2);
        if ((mask & 0x20) == 0x20) {
            int indentLeft = TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(indentLeft));
        }
        if ((mask & 0x400) == 0x400) {
            int leftMargin = TextAttributes.getFirstLineIndent(paragraph);
            leftMargin += TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter.toMasterUnits(leftMargin));
        }
        paragraph = getParagraphElementByLevel(doc, 3);
        if ((mask & 0x40) == 0x40) {
            int indentLeft = TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(indentLeft));
        }
        if ((mask & 0x800) == 0x800) {
            int leftMargin = TextAttributes.getFirstLineIndent(paragraph);
            leftMargin += TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter.toMasterUnits(leftMargin));
        }
        paragraph = getParagraphElementByLevel(doc, 4);
        if ((mask & 0x80) == 0x80) {
            int indentLeft = TextAttributes.getIndentLeft(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter
                    .toMasterUnits(indentLeft));
        }

        // The level-4 left margin repeats the indent-left plus first-line-indent sum used for the
        // other levels.
        if ((mask & 0x1000) == 0x1000) {
            int textIndent = TextAttributes.getIndentLeft(paragraph);
            int leftMargin = textIndent + TextAttributes.getFirstLineIndent(paragraph);
            BinaryWriter.writeShort(paragraphPropWriter, UnitConverter.toMasterUnits(leftMargin));
        }
        // The payload is copied char by char into an int array, as in the other builders.
        atomParagraphProp = (MAtom) BinaryRecordFactory.create(4006);
        int[] paragraphProp = new int[paragraphPropWriter.size()];
        char[] fill = paragraphPropWriter.toCharArray();
        for (int i = 0; i < paragraphPropWriter.size(); i++) {
            paragraphProp[i] = fill[i];
        }
        atomParagraphProp.data = paragraphProp;
        atomParagraphProp.setLength(paragraphPropWriter.size());

        return atomParagraphProp;
    }

    /**
     * Returns the attributes of the first paragraph with the given level.
     * 
     * @param doc
     * @param level
     * @return
     */
    private static TextAttributeSet getParagraphElementByLevel(DefaultStyledDocument doc, int level) {
        // Scans root paragraphs in order and returns the first one whose level matches, or null
        // when no paragraph has that level.
        AbstractElement root = doc.getDefaultRoot();
        for (int i = 0; i < root.getElementCount(); i++) {
            AbstractElement element = root.getElement(i);
            if (element.getLevel() == level) {
                return element.getAttributes();
            }
        }
        return null;
    }

    /**
     * Creates Atom which has field information.
     * 
     * @param doc The parsed Document data of SlideShow which is holded by specific TextBox.
     * @return The {@code MAtom} to be written in a PPT file.
     */
    private MAtom createFieldInfoAtom(DefaultStyledDocument doc) {

        TextAttributeSet para;
        int[] textFieldInfo = null;
        // The payload is a sequence of runs, each an int length, then an int mask, then the values
        // the mask announces.
        CharArrayWriter fieldInfo = new CharArrayWriter();
        AbstractElement root = doc.getDefaultRoot();
        // cursor is the document offset where the last written run ended; it starts at 0.
        int cursor = 0;
        for (int i = 0; i < root.getElementCount(); i++) {
            AbstractElement paragraph = root.getElement(i);
            for (int j = 0; j < paragraph.getElementCount(); j++) {
                AbstractElement para1 = paragraph.getElement(j);
                FieldData fd = TextAttributes.getFieldData((TextAttributeSet) para1);
                para = para1.getAttributes();
                // Only field runs produce info; ordinary text between them is covered by gap runs.
                if (fd != null) {
                    int fieldEnd = doc.findFieldEndOffset(para1.getStartOffset(), null);
                    // A missing language is taken from the slide, but only for placeholders of
                    // type 3.
                    int language = TextAttributes.getLangId(para);
                    if (language == -1) {
                        IShape shape = doc.getShapeObject();
                        if (PlaceholderUtil.getPlaceholderType(shape) == 3) {
                            language = DocumentTextUtils
                                    .getLanguageId(PaperSizeTable.getSlide(shape));
                        }
                    }
                    // no field info without a language
                    if (language != -1) {
                        // A missing East Asian language becomes 0. A 0 is then replaced by 0x409
                        // when the language's locale uses US culture.
                        int cultureId = TextAttributes.getEALangId(para);
                        if (cultureId == -1) {
                            cultureId = 0;
                        }
                        if (cultureId == 0) {
                            Locale locale = LanguageLocales
                                    .getLocale(language);

                            if (locale != null
                                    && LocaleHelper.usesUsCulture(locale)) {
                                cultureId = 0x409; // en-US
                            }
                        }
                        // A gap run with mask 0 covers the text between the previous run and this
                        // field, except at offset 0 or when the field starts right at cursor.
                        if (para1.getStartOffset() != 0
                                && para1.getStartOffset() != cursor) {
                            BinaryWriter.writeInt(fieldInfo, para1
                                    .getStartOffset()
                                    - cursor);
                            BinaryWriter.writeInt(fieldInfo, 0); // mask
                        }

                        // The field run always has length 1. Its mask and values come from
                        // writeOptionalInts with the first value absent, so the mask is 0x06
                        // followed by the language and culture shorts.
                        int duration = fieldEnd - para1.getStartOffset();
                        // the field is a single character in the text
                        BinaryWriter.writeInt(fieldInfo, 1);

                        // write data
                        writeOptionalInts(fieldInfo, -1, language, cultureId);

                        // cursor moves to the field's end offset in the document.
                        cursor = duration + para1.getStartOffset();
                        // A field reaching the paragraph end finishes this paragraph's scan.
                        if (cursor >= paragraph.getEndOffset()) {
                            break;
                        }
                        // After the loop's own increment, scanning resumes at the element holding
                        // the field end or two past the current one, whichever is later.
                        j = Math.max(paragraph.getElementIndex(fieldEnd) - 1,
                                j + 1);
                    }
                }
            }
        }
        // When any field run was written, a final mask-0 run covers the rest of the text. With
        // root end 15 and cursor 12, it has length 3.
        if (cursor > 0) {
            BinaryWriter.writeInt(fieldInfo, root.getEndOffset() - cursor);
            BinaryWriter.writeInt(fieldInfo, 0); // mask
        }

        MAtom atomFileinfo = null;
        // An empty buffer means no language-bearing field was found, so no atom is returned.
        if (fieldInfo.size() > 0) {
            atomFileinfo = (MAtom) BinaryRecordFactory
                    .create(4010);
            textFieldInfo = new int[fieldInfo.size()];
            char[] fill = fieldInfo.toCharArray();
            for (int i = 0; i < fieldInfo.size(); i++) {
                textFieldInfo[i] = fill[i];
            }
            atomFileinfo.data = textFieldInfo;
            atomFileinfo.setLength(fieldInfo.size());
        }
        return atomFileinfo;
    }

    /**
     * Creates class TextContainer. It will be written in a PPT file directly.
     * 
     * @param parent the shape holding the text box.
     * @return The {@code MContainer} to be written in a PPT file.
     */
    public MContainer createTextContainer(IShape parent) {
        // The shape's client textbox is cast to ShowClientTextbox; a shape without one yields no
        // container.
        ShowClientTextbox clientTextbox = (ShowClientTextbox) parent
                .getClientTextbox();
        if (clientTextbox == null) {
            return null;
        }

        // A text type of -1 means there is no header to write, so the container is skipped
        // entirely.
        if (clientTextbox.getTextType() == -1) {
            // no TextHeaderAtom. Skip.
            return null;
        }

        DefaultStyledDocument document = clientTextbox.textDoc;

        // The container is created from type 61453; children are appended in the order they are
        // built below.
        MContainer txtContainer =
                (MContainer) BinaryRecordFactory.create(61453);

        // Writes out TextHeaderAtom (3999)
        // called only once <- there's only one TextHeaderAtom in TextContainer
        TextHeaderAtom txHeaderAtom = createTextHeaderAtom(clientTextbox.getTextType());
        txtContainer.addChild(txHeaderAtom);

        // Writes out the text.
        TextCharsAtom textCharsAtom = createTextCharsAtom(document);
        // The chars atom is optional and may be absent for empty text.
        if (textCharsAtom != null) {
            txtContainer.addChild(textCharsAtom);
        }

        // Writes out style information (4001)
        StyleTextPropAtom styleTextPropAtom = createStyleTextPropAtom(document);
        if (styleTextPropAtom != null) {
            txtContainer.addChild(styleTextPropAtom);
        }

        // offsetDifference converts document offsets into positions in the exported text, where
        // each earlier field is one char. With a field at 5..15 first, a later field at 20 is
        // written at 20 - 9 = 11.
        int offsetDifference = 0;
        ArrayList fields = findAllFieldRanges(document);
        for (Iterator iter = fields.iterator(); iter.hasNext();) {
            ShadowRenderer field = (ShadowRenderer) iter.next();
            AbstractElement fieldElement = document.getCharacterElement(field.start);
            FieldData fieldData = TextAttributes.getFieldData(fieldElement.getAttributes());
            // The field type decides the marker record. A plain date field, and a type-4088 field
            // on a normal slide, both end up as a DateTimeMCAtom after the switch.
            switch (fieldData.type) {
            case 4087:
                // written as DateTimeMCAtom below
                break;
            case 4117:
                RTFDateTimeMCAtom rtfDatetime = (RTFDateTimeMCAtom) BinaryRecordFactory
                        .create(4117);
                // The RTF date-time record keeps the field's format data along with its adjusted
                // position.
                rtfDatetime.position = fieldElement.getStartOffset() - offsetDifference;
                rtfDatetime.format = fieldData.data;
                txtContainer.addChild(rtfDatetime);
                // Every written marker adds its length minus one to the running difference.
                offsetDifference += field.end - field.start - 1;
                continue;
            case 4088:
                // Type 4088 on a master or layout slide falls through and is written as a
                // header/footer record instead.
                Slide slide = PaperSizeTable.getSlide(document.getShapeObject());
                if (!slide.isMaster() && !slide.isLayout()) {
                    // written as DateTimeMCAtom below
                    break;
                }
                // falls through
            case 4056:
            case 4089:
            case 4090:
                // Writes out HeaderFooterMCAtom
                HeaderFooterMCAtom headerFooterMCAtom = (HeaderFooterMCAtom) BinaryRecordFactory
                        .create(fieldData.type);
                // The header/footer record is created with the field's own type, so 4056, 4088,
                // 4089 and 4090 each keep their type number.
                headerFooterMCAtom.position = fieldElement.getStartOffset() - offsetDifference;
                txtContainer.addChild(headerFooterMCAtom);
                offsetDifference += field.end - field.start - 1;
                continue;
            default:
                // Other field types produce no marker and do not add to offsetDifference.
                continue;
            }

            DateTimeMCAtom dateTimeorNumber = (DateTimeMCAtom) BinaryRecordFactory
                    .create(4087);
            dateTimeorNumber.position = fieldElement.getStartOffset() - offsetDifference;
            int dateType = fieldData.dateType;
            // An unset date type (-1) is written as index 0.
            if (dateType == -1) {
                dateType = 0;
            }
            dateTimeorNumber.index = dateType;
            txtContainer.addChild(dateTimeorNumber);

            offsetDifference += field.end - field.start - 1;
        }

        MAtom fieldAtom = createFieldInfoAtom(document);
        if (fieldAtom != null) {
            // Writes out TextSpecInfo
            txtContainer.addChild(fieldAtom);
        }

        // Writes out interactive information of the hyperlinks in the text
        ShowDoc showDoc = (ShowDoc) parent.getContainer().getDocument();
        // Built anew for each hyperlinked run below.
        MContainer interactiveInfoContainer = null;
        if (document != null) {
            // Collects every run in every root that carries a hyperlink id other than -1.
            ArrayList list = new ArrayList();
            for (AbstractElement root : document.getRootElements()) {
                for (int i = 0; i < root.getElementCount(); i++) {
                    AbstractElement paragraph = root.getElement(i);
                    for (int j = 0; j < paragraph.getElementCount(); j++) {
                        AbstractElement para1 = paragraph.getElement(j);
                        Integer hid = TextAttributes.getHyperlinkId(para1.getAttributes());
                        if (hid != -1) {
                            list.add(para1);
                        }
                    }
                }
            }

            if (list.size() > 0) {
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    AbstractElement para1 = (AbstractElement) iter.next();
                    Integer exHyperlinkId = TextAttributes
                            .getHyperlinkId(para1.getAttributes());
                    // The sound reference, OLE verb and flags are always written as 0.
                    InteractiveInfoAtom interactiveInfo = null;
                    interactiveInfo = (InteractiveInfoAtom) BinaryRecordFactory
                            .create(4083);
                    interactiveInfo._soundRef = 0;
                    interactiveInfo._oleVerb = 0;
                    interactiveInfo._flags = 0;

                    Integer action;
                    if (exHyperlinkId != null) {
                        interactiveInfo._exHyperlinkID = exHyperlinkId;
                        ExternalObject obj = showDoc.getExternalObject(exHyperlinkId);

                        // The action stays 0 unless the external object is a hyperlink object.
                        action = 0;
                        if (obj instanceof ExternalHyperlinkObject) {
                            String hyperlinkAction = ((ExternalHyperlinkObject) obj).hyperlink
                                    .getAction();
                            if (hyperlinkAction != null) {
                                // The program action maps to 2. Custom show, file, presentation
                                // and slide-jump actions, and a null action, map to 4. Any other
                                // action string maps to 3.
                                if (hyperlinkAction
                                        .equals("ppaction://program")) {
                                    action = 2;
                                } else if (hyperlinkAction
                                        .startsWith("ppaction://customshow")) {
                                    action = 4;
                                } else if (hyperlinkAction
                                        .startsWith("ppaction://hlinkfile")
                                        || hyperlinkAction
                                                .startsWith("ppaction://hlinkpres")) {
                                    action = 4;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinksldjump")) {
                                    action = 4;
                                } else {
                                    action = 3;
                                }
                            } else {
                                action = 4;
                            }
                        }

                        interactiveInfo._action = action;

                        if (action == 3) {
                            /*
                             * Used if action is a jump (3).
                             * Known values:
                             * 1 Next Slide
                             * 2 Previous Slide
                             * 3 First Slide
                             * 4 Last Slide
                             * 5 Last Slide Viewed
                             * 6 End Show
                             */
                            Integer jump = 0;
                            // For action 3, the show-jump strings map to 1 to 6 as listed above;
                            // an unmatched string leaves 0.
                            if (obj instanceof ExternalHyperlinkObject) {
                                String hyperlinkAction = ((ExternalHyperlinkObject) obj).hyperlink
                                        .getAction();
                                if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=firstslide")) {
                                    jump = 3;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=lastslide")) {
                                    jump = 4;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=nextslide")) {
                                    jump = 1;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=previousslide")) {
                                    jump = 2;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=lastslideviewed")) {
                                    jump = 5;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinkshowjump?jump=endshow")) {
                                    jump = 6;
                                } else if (hyperlinkAction
                                        .equals("ppaction://hlinksldjump")) {
                                    jump = 7;
                                }
                            }

                            interactiveInfo._jump = jump;
                        } else {
                            interactiveInfo._jump = 0;
                        }

                        if (action == 4) {
                            // If action is a hyperlink (4)
                            Integer type = 0;
                            // For action 4, custom show gives type 6, slide jump 7 and
                            // presentation 9. A file link gives 8 when its URI scheme does not
                            // start with "file", otherwise 10, and a null action gives 8.
                            if (obj instanceof ExternalHyperlinkObject) {
                                CTHyperlink ch = ((ExternalHyperlinkObject) obj).hyperlink;
                                String hyperlinkAction = ch.getAction();
                                if (hyperlinkAction != null) {
                                    if (hyperlinkAction
                                            .startsWith("ppaction://customshow")) {
                                        type = 6;
                                    } else if (hyperlinkAction
                                            .startsWith("ppaction://hlinksldjump")) {
                                        type = 7;
                                    } else if (hyperlinkAction
                                            .startsWith("ppaction://hlinkfile")) {
                                        // A file link whose custom object is not a URI leaves the
                                        // type at 0.
                                        Object custom = ch.getCustomObject();
                                        if (custom != null
                                                && custom instanceof URI) {
                                            URI uri = (URI) custom;
                                            String scheme = uri.getScheme();
                                            if (scheme != null
                                                    && !scheme
                                                            .startsWith("file")) {//url
                                                type = 8;
                                            } else {
                                                type = 10;
                                            }
                                        }
                                    } else if (hyperlinkAction
                                            .startsWith("ppaction://hlinkpres")) {
                                        type = 9;
                                    }
                                } else {
                                    type = 8;
                                }
                            }
                            interactiveInfo._hyperlinkType = type;
                        } else {
                            interactiveInfo._hyperlinkType = 0;
                        }
                    } else {
                        // Without a hyperlink id, the record is written with zero action and jump
                        // and a hyperlink type of 0xFF.
                        interactiveInfo._exHyperlinkID = 0;
                        interactiveInfo._action = 0;
                        interactiveInfo._jump = 0;
                        interactiveInfo._hyperlinkType = 0xFF;
                    }

                    if (interactiveInfo != null) {
                        // Every hyperlinked run gets its own interactive container holding one
                        // info atom.
                        interactiveInfoContainer = (MContainer) BinaryRecordFactory
                                .create(4082);
                        interactiveInfoContainer.addChild(interactiveInfo);
                    }

                    TxInteractiveInfoAtom txInteractive = (TxInteractiveInfoAtom) BinaryRecordFactory
                            .create(4063);

                    // The range uses the run's raw document start and end offsets.
                    txInteractive.begin = para1.getStartOffset();
                    txInteractive.end = para1.getEndOffset();
                    // The container and its range atom are added as a pair, container first.
                    if (interactiveInfoContainer != null
                            && txInteractive != null) {
                        txtContainer.addChild(interactiveInfoContainer);
                        txtContainer.addChild(txInteractive);
                    }
                }
            }
        }

        // Tab and indent data is always the last child, when present.
        MAtom paragraphProp = createParagraphPropAtom(document);
        if (paragraphProp != null) {
            txtContainer.addChild(paragraphProp);
        }

        return txtContainer;
    }

    /**
     * Writes a bit mask of the values that are not -1, followed by those values.
     * 
     * @param fieldInfo the writer to write to
     * @param value1 attr 1
     * @param value2 attr 2
     * @param value3 attr 3
     */
    public static void writeOptionalInts(Writer fieldInfo, int value1,
            int value2, int value3) {
        // Bit 0x01, 0x02 or 0x04 is set for each value that is not -1. For example, (-1, 7, 0)
        // gives mask 0x06.
        int bitmask = 0;

        //CHECKSTYLE:OFF
        if (value1 != -1) {
            bitmask = 0x01;
        }
        if (value2 != -1) {
            bitmask |= 0x02;
        }
        if (value3 != -1) {
            bitmask |= 0x04;
        }
        //CHECKSTYLE:ON
        BinaryWriter.writeInt(fieldInfo, bitmask);
        // Only the present values follow, as shorts in argument order; for (-1, 7, 0) that is 7
        // then 0.
        if (bitmask != 0) {

            if (value1 != -1) {
                BinaryWriter.writeShort(fieldInfo, value1);
            }
            if (value2 != -1) {
                BinaryWriter.writeShort(fieldInfo, value2);
            }
            if (value3 != -1) {
                BinaryWriter.writeShort(fieldInfo, value3);
            }
        }
    }
}
