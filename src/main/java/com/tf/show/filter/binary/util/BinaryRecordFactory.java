/*
 * Builds PPT records from type numbers and parses a record tree out of a byte array, handing shape
 * atoms from 0xF000 up to the drawing model's RecordFactory. read parses the 8-byte header and
 * creates the record through create. It then takes one of three paths: it recurses over the child
 * records, it decodes an InteractiveInfoAtom's fixed fields, or it copies the body into an atom's
 * data and calls parseData. The other static helpers turn text styles and colours from the
 * document model into the numbers binary records store: font list indexes and colour words. They
 * use a ShowDoc or a Slide as the source.
 */
package com.tf.show.filter.binary.util;

import java.awt.Color;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordFactory;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.FontNameUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;

/**
 * PPT 레코드를 종류 번호로 만든다. 도형 (Escher) 레코드는 도형 모델의 RecordFactory 가 만든다.
 */
public final class BinaryRecordFactory {

    /** 자식 레코드를 갖는 PPT 레코드 종류 (도형의 client textbox, client data 도) */
    private static final int[] CONTAINERS = { 1000, 1006, 1008, 1010, 1016, 1033, 1035, 1040, 2005, 2040, 3008,
        4057, 4080, 4082, 4100, 4116, 5000, 5002, 0xF00D, 0xF011 };

    private BinaryRecordFactory() {
    }

    /**
     * 종류 번호의 헤더 (컨테이너면 판 0xF).
     */
    public static MHeader createHeader(int type) {
        // A type listed in CONTAINERS gets the container version, so the header marks it as having
        // children; every other type gets version 0.
        return new MHeader(isContainer(type) ? MHeader.CONTAINER_VERSION : 0, type, 0);
    }

    /**
     * Linear search over the 20 entries of CONTAINERS.
     */
    private static boolean isContainer(int type) {
        for (int container : CONTAINERS) {
            if (container == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 종류 번호의 빈 레코드. 따로 다루는 종류가 아니면 컨테이너 또는 자료만 가진 레코드.
     */
    public static MRecord create(int type) {
        // a shape's client text box and client data hold PPT records: containers here
        if (type >= 0xF000 && !isContainer(type)) {
            // Escher types that are not in CONTAINERS go to the drawing model's factory with a
            // null second argument. The two listed Escher containers fall through so that they are
            // built here.
            return RecordFactory.create(type, null);
        }
        MHeader header = createHeader(type);
        switch (type) {
        case 1000:
            return new Document(header);
        case 1006:
        case 1008:
        case 1016:
            // These three types share one container class; only the header's type keeps them
            // apart.
            return new PContainer(header);
        case 1001:
            return new DocumentAtom(header);
        case 1007:
            return new SlideAtom(header);
        case 1009:
            return new NotesAtom(header);
        case 1011:
            return new SlidePersistAtom(header);
        case 1017:
            return new SSlideInfoAtom(header);
        case 1019:
            return new GuideAtom(header);
        case 1034:
            return new ExObjListAtom(header);
        case 2032:
            return new ColorSchemeAtom(header);
        case 3011:
            return new OEPlaceholderAtom(header);
        case 3998:
            return new OutlineTextRefAtom(header);
        case 3999:
            return new TextHeaderAtom(header);
        case 4000:
            return new TextCharsAtom(header);
        case 4001:
            return new StyleTextPropAtom(header);
        case 4002:
            return new BaseTextPropAtom(header);
        case 4023:
            return new FontEntityAtom(header);
        case 4026:
            return new CString(header);
        case 4051:
            return new ExHyperlinkAtom(header);
        case 4063:
            return new TxInteractiveInfoAtom(header);
        case 4080:
            return new SlideListWithText(header);
        case 4083:
            return new InteractiveInfoAtom(header);
        case 4086:
            return new CurrentUserAtom(header);
        case 4087:
            return new DateTimeMCAtom(header);
        case 4088:
        case 4089:
        case 4090:
            return new HeaderFooterMCAtom(header);
        case 4117:
            return new RTFDateTimeMCAtom(header);
        case 3009:
            return new ExObjRefAtom(header);
        case 4081:
            return new AnimationInfoAtom(header);
        case 4012:
            return new ExBulletInfoAtom(header);
        // 5002 is also listed in CONTAINERS, so its header gets the container version even though
        // it is built as ProgBinaryTag.
        case 5002:
            return new ProgBinaryTag(header);
        case 5003:
            return new BinaryTagData(header);
        default:
            // Types without a case become a generic MContainer when CONTAINERS lists them (for
            // example 1010 or 4057). Otherwise they become a generic MAtom that keeps its body as
            // raw data.
            return isContainer(type) ? new MContainer(header) : new MAtom(header);
        }
    }

    /**
     * 바이트의 offset 에 쓰인 레코드와 그 안의 레코드들: PPT 레코드는 이 종류별로, Escher 레코드
     * (0xF000 부터) 는 도형 모델의 RecordFactory 가 만든다. 컨테이너는 자식을 다 읽은 뒤
     * organizeChildren 으로 묶는다.
     */
    public static MRecord read(byte[] bytes, int offset) {
        // The header takes 8 bytes at offset and gives the type, the container flag and the body
        // length that the steps below use.
        MHeader header = MHeader.read(bytes, offset);
        // Escher containers are walked here: a shape's client data and text box hold PPT records
        if (header.getType() >= 0xF000 && !header.isContainer()) {
            return RecordFactory.read(bytes, offset, null);
        }
        // A header flagged as a container whose type is not listed becomes a plain MContainer, so
        // its children are still read. Every other header goes through create, which picks the
        // typed record.
        MRecord record = header.isContainer() && !isContainer(header.getType())
            ? new MContainer(header) : create(header.getType());
        // create gave the record a fresh header with its own version, so the parsed
        // version/instance and length are copied over; otherwise the record would carry the
        // defaults and not what was read.
        record.getHeader().setVerInstance(header.getVerInstance());
        record.setLength(header.getLength());
        // The body spans start up to end, exclusive. For example, a header at offset 100 with
        // length 24 gives start 108 and end 132.
        int start = offset + 8;
        int end = (int) (start + header.getLength());
        if (record instanceof MContainer) {
            int at = start;
            // Each child needs at least 8 bytes for its header, so a shorter tail is skipped. The
            // cursor moves past the child's header and its reported length, and the recursion
            // reads nested containers depth first.
            while (at + 8 <= end) {
                MRecord child = read(bytes, at);
                ((MContainer) record).addChild(child);
                at += 8 + (int) child.getLength();
            }
            ((MContainer) record).organizeChildren();
        } else if (record instanceof InteractiveInfoAtom) {
            // sound and hyperlink ids (ints), then action, OLE verb, jump, flags, hyperlink type and three more bytes
            if (end - start >= 16) {
                ((InteractiveInfoAtom) record).setValues(BinaryWriter.toInt(bytes[start], bytes[start + 1], bytes[start + 2],
                    bytes[start + 3]), BinaryWriter.toInt(bytes[start + 4], bytes[start + 5], bytes[start + 6], bytes[start + 7]),
                    bytes[start + 8] & 0xff, bytes[start + 9] & 0xff, bytes[start + 10] & 0xff, bytes[start + 11] & 0xff,
                    bytes[start + 12] & 0xff, bytes[start + 13] & 0xff, bytes[start + 14] & 0xff, bytes[start + 15] & 0xff);
            }
        } else {
            // Every record that is neither a container nor an InteractiveInfoAtom is cast to
            // MAtom, so create must return an atom for every other type.
            MAtom atom = (MAtom) record;
            // Bytes are stored as unsigned values 0 to 255, so 0xFF becomes 255 rather than -1.
            // parseData then decodes the typed fields from data.
            atom.data = new int[end - start];
            for (int i = start; i < end; i++) {
                atom.data[i - start] = bytes[i] & 0xff;
            }
            atom.parseData();
        }
        return record;
    }

    /** the slot of the master's colour scheme (0 background ... 7 followed hyperlink) of each scheme colour, -1 for none */
    private static final int[] SCHEME_INDEXES = { 0, 1, 2, 3, 4, 5, -1, -1, -1, -1, 6, 7, 1, 0, 3, 2 };

    /** the document of the style's source: the presentation itself, or the master's */
    private static ShowDoc getDocument(MasterProvider source) {
        // A Slide gives its doc field and any other provider gives null. With null, getFontName
        // returns null and getFontIndex keeps the number it was given.
        return source instanceof ShowDoc ? (ShowDoc) source : source instanceof Slide ? ((Slide) source).doc : null;
    }

    /**
     * The name of the style's latin (or east Asian) font in the document's font list; a theme font
     * reference ("+mn-lt") gives the master's theme font. Null when the style names none.
     */
    public static String getFontName(TextAttributeSet style, MasterProvider source, boolean eastAsian) {
        // A negative number is treated as the style naming no font.
        int index = eastAsian ? TextAttributes.getEastAsianFont(style) : TextAttributes.getLatinFont(style);
        ShowDoc doc = getDocument(source);
        String name = index < 0 || doc == null ? null : doc.getFontName(index);
        // A name that LangFontKind recognises as a theme reference is replaced by the font
        // FontNameUtils picks for that slide. With a ShowDoc source the reference name is returned
        // unchanged.
        if (LangFontKind.isLangFontKind(name) && source instanceof Slide) {
            name = FontNameUtils.getFontNameStyle(doc, (Slide) source, LangFontKind.fromId(name), null, null);
        }
        return name;
    }

    /**
     * The number in the document's font list (FontCollection) of the font written: the name's, the
     * name added when the list lacks it; without a name the number given, 0 for none.
     */
    public static int getFontIndex(int fontIndex, String fontName, MasterProvider source) {
        ShowDoc doc = getDocument(source);
        // Without a name or a document the given number is kept, with negatives clamped to 0: -1
        // gives 0 and 3 gives 3.
        if (fontName == null || doc == null) {
            return Math.max(fontIndex, 0);
        }
        // A name missing from the list goes through doc.addFont, and whatever it returns is used
        // as the number.
        int index = doc.indexOfFont(fontName);
        return index >= 0 ? index : doc.addFont(fontName);
    }

    /**
     * The colour as a PPT ColorIndexStruct: 0xFE and the red, green, blue bytes (0xFEBBGGRR) for a
     * colour of its own, the master's colour scheme slot in the high byte for a scheme colour
     * (other scheme colours as the master's colour), 0xFF000000 for none.
     */
    public static long toColorIndex(MSOColor color, MasterProvider source) {
        if (color == null) {
            return 0xFF000000L;
        }
        // Type 8 holds a scheme position in value. SCHEME_INDEXES maps it to a master slot: value
        // 12 gives slot 1 and the result 0x01000000, and value 13 gives slot 0 and the result 0.
        if (color.type == 8) {
            int slot = color.value >= 0 && color.value < SCHEME_INDEXES.length ? SCHEME_INDEXES[color.value] : -1;
            if (slot >= 0) {
                return (long) slot << 24;
            }
            // Positions mapped to -1 (6 to 9) or outside the table use the slide's resolved colour
            // as an explicit RGB. Without a Slide source or a resolved colour, the result is the
            // none value.
            Color rgb = source instanceof Slide ? ((Slide) source).getSchemeColor(color.value) : null;
            if (rgb == null) {
                return 0xFF000000L;
            }
            // Red goes in the low byte and blue in bits 16 to 23, so RGB (0x12, 0x34, 0x56) gives
            // 0xFE563412.
            return 0xFE000000L | rgb.getRed() | rgb.getGreen() << 8 | rgb.getBlue() << 16;
        }
        // A non-scheme value already holds the model's 0xBBGGRR packing, so only its low 24 bits
        // are kept under the 0xFE flag byte.
        return 0xFE000000L | (color.value & 0xFFFFFF);
    }

    /**
     * The colour as a shape property (Escher OfficeArtCOLORREF): 0x08000000 and the master's colour
     * scheme slot for a scheme colour, else the red, green, blue bytes (0x00BBGGRR) of the colour
     * as the shape shows it.
     */
    public static int resolveColorId(MSOColor color, IShape shape) {
        // Only scheme positions that have a slot get the 0x08000000 flag. Value 13 gives
        // 0x08000000, and value 10 gives 0x08000006.
        if (color.type == 8 && color.value >= 0 && color.value < SCHEME_INDEXES.length
                && SCHEME_INDEXES[color.value] >= 0) {
            return 0x08000000 | SCHEME_INDEXES[color.value];
        }
        // Every other colour, including a scheme position without a slot, takes the colour
        // resolveAwtColor gives for the shape. A null result gives 0, which is also the value for
        // black.
        Color rgb = color.resolveAwtColor(shape);
        return rgb == null ? 0 : rgb.getRed() | rgb.getGreen() << 8 | rgb.getBlue() << 16;
    }
}
