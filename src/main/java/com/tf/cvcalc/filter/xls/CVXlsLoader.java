/*
 * Reads the BIFF workbook stream of an OLE2 file into a Workbook2, working on the whole stream
 * loaded as one byte array. doFilter has readGlobals read up to the first EOF, collecting fonts,
 * XFs, shared strings, external-sheet tables and names into lists that later records index into,
 * and decrypting the rest of the array in place when FILEPASS comes with the right password. Each
 * worksheet's substream is then read by seeking to the offset its BOUNDSHEET gave, and formulas
 * are rewritten into the book's tokens by convertFormula. The empty protected hooks are where a
 * subclass reads pivot, chart, macro and query records. Every record read must advance position,
 * so readRecord is overridden and seek resets it.
 */
package com.tf.cvcalc.filter.xls;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.filter.xlsx.reader.CommentData;
import com.tf.io.IoUtil;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.LocaleSettings;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaReader;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FormatManager;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.Entry;
import com.thinkfree.ole.OleFileSystemFactory;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.StreamEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads an Excel 97-2003 workbook (BIFF8, and the BIFF7 text of older books) from the "Workbook"
 * (or "Book") stream of its OLE2 storage into the book: sheets, cells with their values, formulas
 * with their last results, cell formats, fonts, number formats, merged ranges, column widths, row
 * heights, defined names and the sheets' view settings.
 *
 * Records are read one after another; the workbook globals come first, then one substream a
 * sheet, found by the stream position the sheet's BOUNDSHEET record gives. Chart and macro sheets
 * are passed over.
 */
public class CVXlsLoader extends BiffReader implements BookFilter {

    protected Workbook2 m_book;
    protected SheetModel m_sheet;
    protected DocumentSession session;
    protected FileFilterContext context;
    /** the root storage of the file */
    protected StorageEntry storage;

    /** the cell of the last FORMULA record, whose text result a STRING record brings */
    protected int m_formulaRow = -1;
    protected int m_formulaCol = -1;
    protected int m_formulaIndexXf;

    /** position of the current record in the stream */
    private int position;
    /**
     * Shared strings in SST order; LABELSST indexes into this list, and an index past its end
     * gives empty text.
     */
    private final List<String> sst = new ArrayList<String>();
    /**
     * File font index to book font index, in FONT record order; see readFont for the gap the file
     * leaves at index 4.
     */
    private final List<Integer> fontMap = new ArrayList<Integer>();
    /**
     * File XF index to book cell format index, in XF record order; styleIndexOf turns an unknown
     * index into format 0.
     */
    private final List<Integer> xfMap = new ArrayList<Integer>();
    /** BOUNDSHEET order: stream position of the sheet and the book's sheet index (-1 passed over) */
    private final List<int[]> boundSheets = new ArrayList<int[]>();
    /** EXTERNSHEET entries: supporting book, first and last sheet */
    private final List<int[]> externSheets = new ArrayList<int[]>();
    /** the books of the SUPBOOK records; true for this book */
    private final List<Boolean> supBooks = new ArrayList<Boolean>();
    /** shared formulas by the cell their range starts at, and the cells waiting for one */
    private final Map<Long, byte[]> sharedFormulas = new HashMap<Long, byte[]>();
    /**
     * Cells whose EXP token named a shared formula before its SHRFMLA record came, keyed as
     * sharedFormulas is; readSharedFormula fills them in and removes the entry.
     */
    private final Map<Long, List<int[]>> waitingShared = new HashMap<Long, List<int[]>>();
    /** the sheet's comments read so far by the id of their box, waiting for their NOTE */
    private final Map<Integer, CommentData> notes = new HashMap<Integer, CommentData>();
    /** the comment whose box's OBJ came last: its TXO holds its text */
    private CommentData noteText;
    /**
     * The selected tab from WINDOW1; doFilter sets it on the book only when it is below the book's
     * sheet count.
     */
    private int activeSheet;
    /** the bytes of the workbook stream */
    private byte[] streamBytes;

    /** the cached result of the last FORMULA record, its eight bytes as the record holds them */
    protected long m_num;
    /** turns the parsed formula of the current record into the book's tokens */
    protected final FormulaConverter m_FormulaParser = new FormulaConverter();
    /** the defined names read, handed to the book by addNames() at the end of the globals */
    protected final List<DefinedName> m_nameList = new ArrayList<DefinedName>();
    /** reads the chart substreams of the sheets; none here: the viewer passes charts over */
    protected ChartSubstreamReader m_ChartParser;
    /** the key of a book encrypted with RC4 (standard encryption), for its other streams */
    protected Rc4Key encMgr;
    /** the key of a book encrypted with RC4 CryptoAPI, for its other streams */
    protected Rc4Key decHandler;
    /** the book was last saved by Excel 2000 (version 9) or later, which writes the pivot records' extensions */
    protected boolean isXL9;
    /** the cells the last shape of the sheet's drawing stands over (its client anchor) */
    protected AnchorBounds m_anchor;

    /**
     * Keeps the book to fill and the session for opening the file; nothing is read until doFilter.
     */
    public CVXlsLoader(Workbook2 book, DocumentSession session) {
        this.m_book = book;
        this.session = session;
    }

    public void setFileFilterContext(FileFilterContext ctx) throws IOException {
        this.context = ctx;
        // With no binary in the context the source file must exist and is wrapped into a read-only
        // binary with this session; a binary already set is used as it is.
        if (ctx.binary == null) {
            if (ctx.source == null || !ctx.source.exists()) {
                throw new FileNotFoundException(ctx.getPath());
            }
            ctx.binary = IoUtil.createRoBinary(ctx.source, session);
        }
    }

    public boolean doFilter() {
        byte[] stream;
        try {
            // Failures opening the storage or reading the stream become ConversionException 7; a
            // storage with neither a Workbook nor a Book stream gives 6.
            storage = OleFileSystemFactory.getShared().openFileSystem(context.binary, session).getRoot();
            Entry entry = storage.getEntry("Workbook");
            if (entry == null) {
                entry = storage.getEntry("Book");
            }
            if (entry == null || !entry.isStream()) {
                // not an Excel workbook
                throw new ConversionException(6);
            }
            RoBinary bin = ((StreamEntry) entry).getBinary();
            // The whole stream is loaded into memory: decryption and every sheet's seek work on
            // this one array.
            stream = bin.getBytes();
        } catch (IOException e) {
            throw new ConversionException(7, e.getMessage(), e);
        }

        // Set before readGlobals because FILEPASS decrypts this very array in place and openSheet
        // later seeks in it.
        streamBytes = stream;
        // seek reuses the buffer size given here.
        init(new ByteArrayInputStream(stream), 8228);
        position = 0;
        try {
            readGlobals(stream.length);
            // Names go to the book after the globals, when every sheet is known, and before any
            // sheet is read.
            addNames();
            // Only worksheets, in BOUNDSHEET order; chart and macro sheets carry -1 and are not
            // read.
            for (int[] sheet : boundSheets) {
                if (sheet[1] >= 0) {
                    openSheet(sheet[1]);
                }
            }
            openVBAStorage(context.binary);
        } catch (IOException e) {
            throw new ConversionException(3, e.getMessage(), e);
        }
        // Runtime exceptions from the pivot hook pass through as they are; checked ones become
        // ConversionException 3, like I/O failures in reading the records.
        try {
            openPivotCacheStream();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException(3, e.getMessage(), e);
        }
        // Runs after every sheet and the pivot hook, so a subclass sees the whole book.
        updateBook();
        // A WINDOW1 tab at or past the book's sheet count leaves the book's own active sheet.
        if (activeSheet < m_book.getSheetCount()) {
            m_book.setActiveSheet(activeSheet);
        }
        return true;
    }

    private void next() throws IOException {
        readRecord();
    }

    /**
     * Reads the next record; the hooks and the pivot readers read on through this too, so the
     * stream position follows them.
     */
    @Override
    public void readRecord() throws IOException {
        // Adds the 4-byte header and the data length once the base class has read the record, so
        // position always points at the next header. Hooks that read on must go through this
        // method, or seeks and the decryption start go wrong.
        super.readRecord();
        position += 4 + m_nRecordLength;
    }

    private void seek(byte[] stream, int pos) {
        // Starts a fresh stream at pos over the same array with the same buffer size; position is
        // set to pos because readRecord only adds lengths.
        init(new ByteArrayInputStream(stream, pos, stream.length - pos), m_bBuf.length);
        position = pos;
    }

    // ------------------------------------------------------------------ workbook globals

    private void readGlobals(int length) throws IOException {
        // Stops at the globals EOF or the array's end; the sheet substreams after the globals are
        // reached by seek.
        while (position < length) {
            next();
            switch (m_nRecordType) {
            case 0x0809: // BOF
                // Any BOF version other than 0x0600 is read as BIFF7: strings are then 8-bit and
                // convertFormula converts nothing.
                m_biff7 = readShort() != 0x0600;
                if (!m_biff7 && m_nRecordLength >= 12) {
                    // the file history flags: the highest Excel version that saved the book (1: Excel 2000)
                    skip(6);
                    // The four bits from bit 14 of the int at data offset 8; any non-zero value
                    // sets isXL9. Shorter BOF records leave it false.
                    isXL9 = ((readInt() >> 14) & 0x0F) >= 1;
                }
                break;
            case 0x000A: // EOF
                // The first EOF ends the globals.
                return;
            case 0x00D5: // SXIDSTM: a pivot cache
                sxidstm();
                break;
            case 0x01BA: // CODENAME: the book's name in macros
                bookCodeName();
                break;
            case 0x0864: // SXADDL
                sxaddl();
                break;
            case 0x0803: // DBQUERYEXT
                dbqueryext();
                break;
            case 0x080A: // OLEDBCONN
                oledbconn();
                break;
            case 0x0804: // EXTSTRING
                extstring();
                break;
            case 0x002F: // FILEPASS
                // Decrypts the records after FILEPASS in the same array the reader is reading,
                // from the current position on.
                readPassword();
                break;
            case 0x0042: // CODEPAGE
                int cp = readShort();
                // Code page 1200 leaves the encoding as it is; 0x8000 gives MacRoman, any other
                // value a Java charset name, 1252 giving "Cp1252".
                if (cp != 1200) {
                    m_encoding = cp == 0x8000 ? "MacRoman" : "Cp" + cp;
                }
                break;
            case 0x0022: // DATEMODE
                // Any value but 1 keeps the book's date system.
                if (readShort() == 1) {
                    m_book.getLocaleSettings().setDateSystem(LocaleSettings.DATE_1904);
                }
                break;
            case 0x003D: // WINDOW1
                // The short after the first ten data bytes is kept as the selected tab.
                skip(10);
                activeSheet = readShort();
                break;
            case 0x0092: // PALETTE: the book's own colours for the palette's 56 entries
                int colors = readShort();
                // At most 56 colours are taken even if the count is larger; each is four bytes,
                // red, green, blue and one skipped, packed into palette entry i, so 255, 128, 0
                // give 0xFF8000.
                for (int i = 0; i < colors && i < 56; i++) {
                    int r = readByte();
                    int g = readByte();
                    int b = readByte();
                    skip(1);
                    m_book.getPalette().setColor((byte) i, (r << 16) | (g << 8) | b);
                }
                break;
            case 0x0031: // FONT
                readFont();
                break;
            case 0x041E: // FORMAT
            case 0x001E:
                // Both record types are read the same way and stored under the file's own format
                // index, which XF records name directly; BIFF7 codes are 8-bit strings.
                int ifmt = readShort();
                String code = m_biff7 ? readString() : readUnicode();
                m_book.formats.setFormat(ifmt, code);
                break;
            case 0x00E0: // XF
                readXf();
                break;
            case 0x0085: // BOUNDSHEET
                readBoundSheet();
                break;
            case 0x00FC: // SST
                readSst();
                break;
            case 0x01AE: // SUPBOOK
                // this book's own SUPBOOK is its sheet count and the mark 0x0401
                supBooks.add(Boolean.valueOf(m_nRecordLength == 4 && m_bBuf[6] == 1 && m_bBuf[7] == 4));
                break;
            case 0x0017: // EXTERNSHEET
                int count = readShort();
                // Each entry is three shorts; its place in the list is the ixti that bookReference
                // looks up for 3-D references.
                for (int i = 0; i < count; i++) {
                    externSheets.add(new int[] {readShort(), readShort(), readShort()});
                }
                break;
            case 0x0018: // NAME
                readName();
                break;
            default:
                break;
            }
        }
    }

    /**
     * A FILEPASS record: the book is protected. Without a password the caller is asked for one
     * (CVPasswordCheckException); a wrong one gives IllegalPasswordException; with the right one
     * the rest of the stream is decrypted in place.
     */
    protected void readPassword() throws IOException {
        // The password comes in context.template; null means none was given, and the caller is
        // asked for one.
        String password = context.template;
        if (password == null) {
            throw new CVPasswordCheckException(context.getPath());
        }
        int type = readShort();
        // Any kind but 1 stops the load with ConversionException 6.
        if (type != 1) {
            // XOR obfuscation is not read
            throw new ConversionException(6);
        }
        int major = readShort();
        int minor = readShort();
        Rc4Key key;
        // Version 1.1: a 16-byte salt, then the encrypted verifier and its encrypted hash of 16
        // bytes each, with a key length of 16.
        if (major == 1 && minor == 1) {
            key = new Rc4Key(password, read(16), false, 16);
            // Java evaluates arguments left to right, so the verifier is read before its hash.
            if (!key.verify(read(16), read(16))) {
                throw new IllegalPasswordException(context.getPath());
            }
            encMgr = key;
        } else {
            // Any other version is read as CryptoAPI: headerSize follows four flag bytes, the key
            // size is the int 16 bytes into that header, and reading then jumps to the header's
            // end, where the salt size and salt follow.
            skip(4);
            int headerSize = readInt();
            int headerStart = m_nOffset;
            skip(16);
            int keyBits = readInt();
            m_nOffset = headerStart + headerSize;
            int saltSize = readInt();
            // A key size of 0 is taken as 5 bytes; otherwise bits become bytes, 128 giving 16.
            key = new Rc4Key(password, read(saltSize), true, keyBits == 0 ? 5 : keyBits / 8);
            byte[] verifier = read(16);
            int hashSize = readInt();
            // verify compares as many bytes as its own digest has, so a stored hash shorter than
            // that fails.
            if (!key.verify(verifier, read(hashSize))) {
                throw new IllegalPasswordException(context.getPath());
            }
            decHandler = key;
        }
        // Both kinds end the same way: the records after FILEPASS are decrypted in streamBytes.
        decryptStream(key);
    }

    /**
     * Decrypts the records after FILEPASS in the stream's own array. The record headers stay
     * as they are (the key stream still runs over them), so do the BOF, FILEPASS and
     * interface/lock records and the position field of BOUNDSHEET.
     */
    private void decryptStream(Rc4Key key) throws IOException {
        // position already points past FILEPASS, so the first byte decrypted belongs to the next
        // record's header.
        decrypt(streamBytes, position, key);
    }

    private static void decrypt(byte[] stream, int p, Rc4Key key) {
        // Walks record by record using the headers, which stay plain; a header cut by the array's
        // end stops the walk.
        while (p + 4 <= stream.length) {
            int type = u16(stream, p);
            int length = u16(stream, p + 2);
            int data = p + 4;
            // p moves to the next header before the kind test, so a record left plain still
            // advances.
            p = data + length;
            if (type == 0x0809 || type == 0x002F || type == 0x0194 || type == 0x0195 || type == 0x00E1
                    || type == 0x0196 || type == 0x0138) {
                continue;
            }
            // BOUNDSHEET's first four data bytes, the offset openSheet seeks to, stay plain; the
            // rest of its data is decrypted.
            int from = type == 0x0085 ? data + 4 : data;
            for (int i = from; i < p && i < stream.length; i++) {
                // The key byte is picked by absolute position in the stream, so headers use up key
                // stream bytes too though they are never XORed; the second bound stops at a record
                // cut by the array's end.
                stream[i] ^= key.streamByte(i);
            }
        }
    }

    /**
     * The RC4 key of a password-protected book ([MS-OFFCRYPTO] 2.3.6 and 2.3.5): a new key each
     * 1024 bytes of the stream, from the password, the salt and the block number.
     */
    protected static final class Rc4Key {

        /**
         * The hash all block keys come from: SHA-1 of salt and password for CryptoAPI, else the
         * first five bytes of an MD5 over sixteen groups of the password's MD5 prefix and the
         * salt.
         */
        private final byte[] base;
        private final boolean cryptoApi;
        private final int keyLength;
        /**
         * The block whose key stream is cached in keyStream; -1 means none, so the next streamByte
         * builds one.
         */
        private int block = -1;
        private final byte[] keyStream = new byte[1024];

        Rc4Key(String password, byte[] salt, boolean cryptoApi, int keyLength) {
            this.cryptoApi = cryptoApi;
            this.keyLength = keyLength;
            // The password is hashed as UTF-16LE, two bytes a char.
            byte[] pw = password.getBytes(StandardCharsets.UTF_16LE);
            if (cryptoApi) {
                base = digest("SHA-1", salt, pw);
            } else {
                byte[] h0 = digest("MD5", pw);
                // Sixteen 21-byte groups, each the first five bytes of MD5(password) followed by
                // the 16-byte salt, 336 bytes in all.
                byte[] buf = new byte[16 * 21];
                for (int i = 0; i < 16; i++) {
                    System.arraycopy(h0, 0, buf, i * 21, 5);
                    System.arraycopy(salt, 0, buf, i * 21 + 5, 16);
                }
                byte[] h1 = digest("MD5", buf);
                base = new byte[5];
                System.arraycopy(h1, 0, base, 0, 5);
            }
        }

        private Cipher cipher(int blockNumber) {
            // The block number is appended little-endian to base and hashed, and the first
            // keyLength bytes of that hash are the RC4 key.
            byte[] b = {(byte) blockNumber, (byte) (blockNumber >> 8), (byte) (blockNumber >> 16), (byte) (blockNumber >> 24)};
            byte[] h = digest(cryptoApi ? "SHA-1" : "MD5", base, b);
            // With CryptoAPI and a 5-byte key the key array is 16 bytes long, its first five
            // filled from the hash and the other eleven left zero.
            byte[] k = new byte[cryptoApi && keyLength == 5 ? 16 : keyLength];
            System.arraycopy(h, 0, k, 0, Math.min(keyLength, h.length));
            try {
                Cipher c = Cipher.getInstance("ARCFOUR");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "ARCFOUR"));
                return c;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        boolean verify(byte[] verifier, byte[] verifierHash) {
            // Block 0's cipher runs over the verifier and then its hash as one stream, so the hash
            // uses the key bytes after the verifier's 16; the password is right when the decrypted
            // hash equals the digest of the decrypted verifier.
            Cipher c = cipher(0);
            byte[] v = c.update(verifier);
            byte[] hash = c.update(verifierHash);
            byte[] expected = digest(cryptoApi ? "SHA-1" : "MD5", v);
            for (int i = 0; i < expected.length; i++) {
                if (i >= hash.length || hash[i] != expected[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Decrypts another record stream of the book (a pivot cache's), whose key stream starts
         * anew at its first byte, as the workbook stream's does.
         */
        public byte[] decodeStream(byte[] stream) {
            // block is reset before, because positions in this stream start again at 0 and a
            // cached block of another stream would give the wrong bytes, and after, so the next
            // caller builds its own.
            block = -1;
            decrypt(stream, 0, this);
            block = -1;
            return stream;
        }

        /**
         * Reads the stream and decrypts it; the key changes each block of the given size (1024).
         */
        public byte[] decode(java.io.InputStream in, int blockSize) throws IOException {
            // Reads the whole stream into memory, then decrypts it in place as decodeStream does.
            return decodeStream(IoUtil.toByteArray(in));
        }

        byte streamByte(int position) {
            // Example: position 2050 is in block 2 at index 2. A block's key stream is 1024 zero
            // bytes run through that block's cipher, and only one block is cached, so the cipher
            // is rebuilt at each 1024-byte boundary.
            int n = position / 1024;
            if (n != block) {
                block = n;
                byte[] ks = cipher(n).update(new byte[1024]);
                System.arraycopy(ks, 0, keyStream, 0, 1024);
            }
            return keyStream[position % 1024];
        }

        /**
         * Hashes the parts in order as one message; a missing algorithm becomes an
         * IllegalStateException.
         */
        private static byte[] digest(String algorithm, byte[]... parts) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                for (byte[] part : parts) {
                    md.update(part);
                }
                return md.digest();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void readFont() {
        // The height is in twentieths of a point: 200 gives 10.
        int height = readShort();
        int grbit = readShort();
        int color = readShort();
        int weight = readShort();
        int escapement = readShort();
        int underline = readByte();
        skip(3);
        String name = readString();
        // Bold is weight 700 or more; grbit bits 0x02 and 0x08 and escapement values 1 and 2 give
        // the flags after the underline byte.
        CellFont font = new CellFont(name, height / 20f, FormatManager.toColorIndex(color), weight >= 700, (grbit & 0x02) != 0,
                (byte) underline, (grbit & 0x08) != 0, escapement == 1, escapement == 2);
        fontMap.add(Integer.valueOf(m_book.fonts.addItem(font)));
        // After the fourth font, entry 0 is copied in so that file index 5 reaches the fifth font
        // read.
        if (fontMap.size() == 4) {
            // there is no font 4
            fontMap.add(fontMap.get(0));
        }
    }

    private void readXf() {
        int font = readShort();
        int ifmt = readShort();
        int type = readShort();
        int align = readByte();
        skip(1);
        int indent = readByte();
        skip(1);
        int borders = readInt();
        int borderColors = readInt();
        // Read in this fixed order; the fill colours' short is there only in records of at least
        // 20 bytes, else 0 and the format keeps its default colours.
        int fill = m_nRecordLength >= 20 ? readShort() : 0;

        CellFormat format = CellFormat.createDefault();
        // A font index past the fonts read falls back to book font 0.
        format.fontIndex = (short) (font < fontMap.size() ? fontMap.get(font).intValue() : 0);
        format.numberFormatIndex = (short) ifmt;
        format.parentStyle = (short) (type >> 4);
        // Horizontal alignment is the low three bits of align, vertical bits 4 to 6 clamped to
        // VALIGN's last entry, and the indent's low four bits go to bits 5 to 8; align 0x21 gives
        // HALIGN[1] | VALIGN[2] = 0x900000. Align bit 3, indent bit 4 and type bits 0 and 1 each
        // set one more flag.
        format.attributes = HALIGN[align & 0x07] | VALIGN[Math.min((align >> 4) & 0x07, 4)]
                | ((indent & 0x0F) << 5)
                | ((align & 0x08) != 0 ? 0x40000 : 0)
                | ((indent & 0x10) != 0 ? 0x20000 : 0)
                | ((type & 0x01) != 0 ? 0x8000 : 0)
                | ((type & 0x02) != 0 ? 0x4000 : 0);
        // Each side's line style is a four-bit field mapped through LINE and each colour a
        // seven-bit palette index; the fill pattern is the top six bits of borderColors, clamped
        // to FILL's last entry, 18.
        format.setBorders(LINE[(borders >> 8) & 0x0F], FormatManager.toColorIndex(borderColors & 0x7F),
                LINE[borders & 0x0F], FormatManager.toColorIndex((borders >> 16) & 0x7F),
                LINE[(borders >> 4) & 0x0F], FormatManager.toColorIndex((borders >> 23) & 0x7F),
                LINE[(borders >> 12) & 0x0F], FormatManager.toColorIndex((borderColors >> 7) & 0x7F),
                LINE[(borderColors >> 21) & 0x0F], FormatManager.toColorIndex((borderColors >> 14) & 0x7F),
                FILL[Math.min((borderColors >>> 26) & 0x3F, 18)]);
        if (m_nRecordLength >= 20) {
            // the fill's pattern colour (the one a solid fill shows) and its background colour
            format.clrBtnForegroundColor = FormatManager.toColorIndex(fill & 0x7F);
            format.sheetBackColor = FormatManager.toColorIndex((fill >> 7) & 0x7F);
        }
        // The book's index is stored at this XF's place in xfMap, so records must be read in
        // order: cell records name XFs by that place.
        xfMap.add(Integer.valueOf(m_book.cellFormats.addFormat(format)));
    }

    /**
     * The book's alignment bits for the file's horizontal (general, left, center, right, fill,
     * justify, center across selection, distributed) and vertical (top, center, bottom, justify,
     * distributed) alignments.
     */
    private static final int[] HALIGN = {0, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x1000000};
    /**
     * readXf clamps the vertical index to 4, the last entry.
     */
    private static final int[] VALIGN = {0, 0x80000, 0x100000, 0x200000, 0x80000};

    /**
     * The book's line styles for the file's (none, thin, medium, dashed, dotted, thick, double,
     * hair, medium dashed, dash-dot, medium dash-dot, dash-dot-dot, medium dash-dot-dot, slanted
     * dash-dot), as the xlsx reader gives them too.
     */
    private static final byte[] LINE = {0, 1, 2, 33, 25, 3, 10, 17, 42, 49, 50, 57, 58, 66, 0, 0};

    /**
     * The book's fill patterns for the file's (none, solid, 50%, 75%, 25% gray, the twelve
     * hatches, 12.5% and 6.25% gray).
     */
    private static final byte[] FILL = {0, 1, 3, 19, 26, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34, 18, 10};

    private void readBoundSheet() {
        // The sheet's BOF position in the workbook stream; openSheet seeks there, and decrypt
        // leaves these four bytes plain.
        int offset = readInt();
        // the sheet's state: 0 visible, 1 hidden, 2 very hidden
        int state = readByte();
        int type = readByte();
        String name = readString();
        int index = -1;
        // Only type 0 becomes a book sheet; every entry still takes a place, so BOUNDSHEET places
        // stay usable as the file's tab indexes.
        if (type == 0) {
            index = m_book.getSheetCount();
            m_book.addSheet(name);
            // States 1 and 2 both become hidden.
            m_book.getSheet(index).setHidden(state != 0);
        }
        boundSheets.add(new int[] {offset, index});
    }

    /**
     * The sheet of the book for a sheet of the file (a BOUNDSHEET index).
     */
    private int toBookSheet(int tab) {
        // An out-of-range tab and a sheet not read both give -1.
        return tab >= 0 && tab < boundSheets.size() ? boundSheets.get(tab)[1] : -1;
    }

    private static final String[] BUILT_IN_NAMES = {"Consolidate_Area", "Auto_Open", "Auto_Close", "Extract",
            "Database", "Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate",
            "Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

    private void readName() {
        // Read in file order: options, a skipped byte, the name's length in characters, the
        // formula's length, two skipped bytes, the sheet tab and four skipped bytes.
        int options = readShort();
        skip(1);
        int cch = readByte();
        int cce = readShort();
        skip(2);
        int tab = readShort();
        skip(4);
        String name = m_biff7 ? readString(cch) : readUnicode(cch);
        // A one-char built-in name is its number into BUILT_IN_NAMES: char 6 gives Print_Area; a
        // number past the table keeps the char as the name.
        if ((options & 0x0020) != 0 && name.length() == 1 && name.charAt(0) < BUILT_IN_NAMES.length) {
            // a built-in name (print area, titles ...) is stored as its number
            name = BUILT_IN_NAMES[name.charAt(0)];
        }
        // every name is kept, built-in ones too, as formulas name them by their place
        byte[] tokens = convertFormula(m_nOffset, cce, 0, 0, false);
        // tab counts from 1, with 0 for the whole book: tab 3 is BOUNDSHEET 2, mapped through
        // toBookSheet, and a tab naming a chart sheet gives -1.
        int sheet = tab == 0 ? 0 : toBookSheet(tab - 1);
        addName(name, tokens, sheet, options, tab == 0);
    }

    /**
     * A defined name read (hidden by option bit 0x0001, as the name keeps it), kept for
     * addNames().
     *
     * @param bFunc true for a name of the whole book, false for one local to the sheet
     */
    public void addName(String sbName, byte[] bPtgs, int iSheet, int flags, boolean bFunc) {
        // Only queued here; addNames hands it to the book later.
        m_nameList.add(new DefinedName(m_book, sbName, bPtgs, iSheet, (short) flags, bFunc));
    }

    /**
     * Hands the names read to the book, in the order formulas index them.
     */
    protected void addNames() {
        // Added in reading order, the order the NAME records came in the file.
        for (DefinedName dn : m_nameList) {
            m_book.getDefinedNames().add(dn);
        }
    }

    /**
     * The shared strings; a string may go on in the CONTINUE records that follow, which start
     * with a new option byte when they break into a string's characters.
     */
    private void readSst() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Integer> breaks = new ArrayList<Integer>();
        // m_bBuf starts with the 4-byte header, so the data is copied from index 4.
        data.write(m_bBuf, 4, m_nRecordLength);
        // All CONTINUE records are joined first; breaks keeps the offset in the joined data where
        // each one began.
        while (nextIsContinue()) {
            next();
            breaks.add(Integer.valueOf(data.size()));
            data.write(m_bBuf, 4, m_nRecordLength);
        }
        byte[] b = data.toByteArray();
        // The unique-string count is the 32-bit value after the 32-bit total count, at data offset
        // 4.
        int unique = u16(b, 4) | (u16(b, 6) << 16);
        int p = 8;
        // Stops early when the joined data runs out.
        for (int i = 0; i < unique && p < b.length; i++) {
            int cch = u16(b, p);
            // grbit 0x01 marks 16-bit characters, 0x08 a run count after the length, 0x04 an
            // extension length after that.
            int grbit = b[p + 2];
            p += 3;
            int runs = 0;
            int ext = 0;
            if ((grbit & 0x08) != 0) {
                runs = u16(b, p);
                p += 2;
            }
            if ((grbit & 0x04) != 0) {
                ext = u16(b, p) | (u16(b, p + 2) << 16);
                p += 4;
            }
            StringBuilder s = new StringBuilder(cch);
            boolean wide = (grbit & 0x01) != 0;
            while (s.length() < cch) {
                // A CONTINUE boundary met after at least one character starts with a new option
                // byte, which may switch between 8-bit and 16-bit characters for the rest of the
                // string.
                if (breaks.contains(Integer.valueOf(p)) && s.length() > 0) {
                    wide = (b[p] & 0x01) != 0;
                    p++;
                }
                if (wide) {
                    s.append((char) u16(b, p));
                    p += 2;
                } else {
                    s.append((char) (b[p] & 0xFF));
                    p++;
                }
            }
            // Formatting runs, four bytes each, and the extension data are passed over, not kept.
            p += runs * 4 + ext;
            sst.add(s.toString());
        }
    }

    private boolean nextIsContinue() throws IOException {
        // Reads the next two bytes, the next record's little-endian type, and resets to them so
        // that nothing is used up; 0x003C is CONTINUE.
        m_istream.mark(4);
        int lo = m_istream.read();
        int hi = m_istream.read();
        m_istream.reset();
        return lo == 0x3C && hi == 0x00;
    }

    private static int u16(byte[] b, int p) {
        // Little-endian unsigned 16 bits; masking keeps negative bytes from sign-extending: 0x34,
        // 0x12 give 0x1234.
        return (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8);
    }

    // ------------------------------------------------------------------ sheets

    /**
     * Makes the book's sheet the one records go to.
     */
    protected void getSheet(int nSheet) {
        m_sheet = m_book.getSheet(nSheet);
    }

    /** the sheet records go to */
    protected SheetModel getSheet() {
        return m_sheet;
    }

    /**
     * Reads the substream of the book's sheet: its records, a chart embedded in it through
     * the chart reader when there is one (newChartParser()).
     */
    protected void openSheet(int nSheet) throws IOException {
        int offset = -1;
        // Finds the stream offset of the book's sheet; a sheet with no BOUNDSHEET entry is not
        // read.
        for (int[] sheet : boundSheets) {
            if (sheet[1] == nSheet) {
                offset = sheet[0];
            }
        }
        if (offset < 0) {
            return;
        }
        getSheet(nSheet);
        byte[] stream = streamBytes;
        // Shared formulas, waiting cells and comment boxes belong to one sheet, so they are
        // cleared before each.
        sharedFormulas.clear();
        notes.clear();
        waitingShared.clear();
        seek(stream, offset);
        // Counts nested BOF/EOF pairs: 1 is the sheet itself, 2 an embedded substream; only
        // depth-1 records go into the sheet.
        int depth = 0;
        // a hook that reads one record on (FORMULA, SHRFMLA, ARRAY) leaves it loaded
        boolean held = false;
        // Runs on while a record is held even at the array's end, because a hook may already have
        // loaded the last record.
        while (held || position < stream.length) {
            if (!held) {
                next();
            }
            held = false;
            switch (m_nRecordType) {
            case 0x0809: // BOF
                depth++;
                // The substream's type is the short at data offset 2, index 6 of m_bBuf after the
                // header.
                if (depth == 2 && m_nRecordLength >= 4 && u16(m_bBuf, 6) == 0x0020) {
                    // a chart's substream
                    if (m_ChartParser == null) {
                        newChartParser();
                    }
                    // newChartParser may leave the reader null, as it does here; the chart's
                    // records are then passed over at depth 2.
                    if (m_ChartParser != null) {
                        // The chart reader reads up to the chart's own EOF, so depth is lowered
                        // here; the anchor goes to one chart only.
                        m_ChartParser.parse(this, m_FormulaParser, m_anchor);
                        m_anchor = null;
                        depth--;
                    }
                }
                break;
            case 0x000A: // EOF
                // Only the outer EOF ends the sheet; a nested one closes its substream.
                if (--depth == 0) {
                    return;
                }
                break;
            default:
                if (depth == 1) {
                    held = readSheetRecord();
                }
                break;
            }
        }
    }

    /**
     * The record's content into the sheet; true when the record after it is read already.
     */
    private boolean readSheetRecord() throws IOException {
        switch (m_nRecordType) {
        case 0x00FD: { // LABELSST
            int row = readRow();
            int col = readCol();
            int xf = readShort();
            int isst = readInt();
            // An SST index past the strings read gives empty text.
            setCell(row, col, xf, isst < sst.size() ? sst.get(isst) : "");
            break;
        }
        case 0x0204: { // LABEL
            int row = readRow();
            int col = readCol();
            int xf = readShort();
            // BIFF7 labels carry a 16-bit length and 8-bit text.
            setCell(row, col, xf, m_biff7 ? readString(readShort()) : readUnicode());
            break;
        }
        case 0x0203: { // NUMBER
            int row = readRow();
            int col = readCol();
            int xf = readShort();
            setCell(row, col, xf, Double.valueOf(readDouble()));
            break;
        }
        case 0x027E: { // RK
            int row = readRow();
            int col = readCol();
            int xf = readShort();
            setCell(row, col, xf, Double.valueOf(readRK()));
            break;
        }
        case 0x00BD: { // MULRK
            int row = readRow();
            int col = readCol();
            // Six bytes a cell, XF and RK value; the 6 bytes taken off are the row, the first
            // column and the last-column short at the end, so 24 data bytes give 3 cells.
            int count = (m_nRecordLength - 6) / 6;
            for (int i = 0; i < count; i++) {
                int xf = readShort();
                setCell(row, col + i, xf, Double.valueOf(readRK()));
            }
            break;
        }
        case 0x0201: { // BLANK
            int row = readRow();
            int col = readCol();
            // A blank keeps only its format; the value is null.
            setCell(row, col, readShort(), null);
            break;
        }
        case 0x00BE: { // MULBLANK
            int row = readRow();
            int col = readCol();
            // Two bytes a cell after the same 6: 12 data bytes give 3 blanks.
            int count = (m_nRecordLength - 6) / 2;
            for (int i = 0; i < count; i++) {
                setCell(row, col + i, readShort(), null);
            }
            break;
        }
        case 0x0205: { // BOOLERR
            int row = readRow();
            int col = readCol();
            int xf = readShort();
            int value = readByte();
            boolean error = readByte() != 0;
            // A non-zero second byte makes the first an error code, mapped by
            // ErrorCodes.fromCellError; otherwise it is a boolean, non-zero for true.
            setCell(row, col, xf, error ? (Object) new ErrorCodes(ErrorCodes.fromCellError((byte) value))
                    : Boolean.valueOf(value != 0));
            break;
        }
        case 0x0006: // FORMULA
            formula();
            // FORMULA, SHRFMLA and ARRAY read the record after them themselves; true tells
            // openSheet to handle that record without reading another.
            return true;
        case 0x0207: // STRING
            // A STRING is taken only once some formula has set m_formulaRow.
            if (m_formulaRow >= 0) {
                string();
            }
            break;
        case 0x04BC: // SHRFMLA
            shrfmla();
            return true;
        case 0x0221: // ARRAY
            array();
            return true;
        case 0x0236: // TABLE
            table();
            break;
        case 0x009D: // AUTOFILTERINFO: the sheet has a filter range
            // The filter range is looked up in the book by sheet index; names are already in the
            // book, since addNames ran before any sheet, and buttons are added only for a defined
            // range.
            ActiveArea filter = createAutoFilterManager(m_book.getSheetIndex(m_sheet));
            if (filter != null && filter.isDefined()) {
                m_sheet.autoFilter = filter;
                filter.addButtons();
            }
            break;
        case 0x00EC: // MSODRAWING: keeps the anchor of the shape whose OBJ (a chart's) follows
            readAnchor();
            break;
        case 0x005D: // OBJ: a comment's box (ftCmo object type 0x19) takes the anchor before it
            // The object type is the short at data offset 4 and the box's id at data offset 6,
            // which keys notes. Any other OBJ clears noteText, so the TXO after it is not given to
            // an earlier box.
            if (m_nRecordLength >= 8 && u16(m_bBuf, 4) == 0x15 && u16(m_bBuf, 8) == 0x19) {
                noteText = new CommentData();
                noteText.anchor = m_anchor;
                m_anchor = null;
                notes.put(Integer.valueOf(u16(m_bBuf, 10)), noteText);
            } else {
                noteText = null;
            }
            break;
        case 0x01B6: // TXO: the text of the comment box before it, in the CONTINUE records after it
            readNoteText();
            break;
        case 0x001C: // NOTE: the comment of a cell, by the id of its box
            if (!isBiff7()) {
                int row = readRow();
                int col = readCol();
                int flags = readShort();
                // The box id is the fourth short; a NOTE whose box was never seen is dropped, and
                // removal uses each box once.
                CommentData note = notes.remove(Integer.valueOf(readShort()));
                if (note != null) {
                    note.row = row;
                    note.col = col;
                    // Flag 0x02 keeps the comment shown.
                    note.shown = (flags & 0x02) != 0;
                    note.author = readUnicode();
                    // addTo runs only once the cell, author and text are all set.
                    note.addTo(m_sheet);
                }
            }
            break;
        case 0x01BA: // CODENAME: the sheet's name in macros
            sheetCodeName();
            break;
        case 0x00B0: // SXVIEW: a pivot table
            sxview();
            break;
        case 0x00F0: // SXRULE
            sxrule();
            break;
        case 0x00F7: // SXSELECT
            sxselect();
            break;
        case 0x0802: // QSISXTAG
            qsisxtag();
            break;
        case 0x0803: // DBQUERYEXT
            dbqueryext();
            break;
        case 0x080A: // OLEDBCONN
            oledbconn();
            break;
        case 0x0804: // EXTSTRING
            extstring();
            break;
        case 0x080C: // SXVIEWEX
            sxviewex();
            break;
        case 0x080D: // SXTH
            sxth();
            break;
        case 0x080E: // SXVDTEX
            sxvdtex();
            break;
        case 0x0810: // SXVIEWEX9
            sxviewex9();
            break;
        case 0x0864: // SXADDL
            sxaddl();
            break;
        case 0x00E5: { // MERGECELLS
            int count = readShort();
            // Each range is four shorts: first row, last row, first column, last column.
            for (int i = 0; i < count; i++) {
                int r1 = readShort();
                int r2 = readShort();
                int c1 = readShort();
                int c2 = readShort();
                m_sheet.merge(new CellRange(r1, c1, r2, c2));
            }
            break;
        }
        case 0x007D: { // COLINFO
            int first = readShort();
            // last is clamped to the book's last column; the width is in 256ths of a character, 7
            // pixels a character: 2560 gives 70.
            int last = Math.min(readShort(), m_book.getMaxCol());
            int width = readShort();
            skip(2);
            int options = readShort();
            m_sheet.setColumnWidth(first, last, Math.round(width * 7 / 256f));
            // Bit 0x01 hides the whole column range.
            if ((options & 0x01) != 0) {
                m_sheet.getColumnModel().setHidden(first, last, true);
            }
            break;
        }
        case 0x0055: // DEFCOLWIDTH
            // Characters to pixels: 8 gives 8 * 7 + 5 = 61; a STANDARDWIDTH read later replaces
            // it.
            m_sheet.getColumnModel().defaultWidth = readShort() * 7 + 5;
            break;
        case 0x0099: // STANDARDWIDTH: the default width in 1/256 characters, over DEFCOLWIDTH's
            // Example: 2048 gives round(56.0) + 5 = 61.
            m_sheet.getColumnModel().defaultWidth = Math.round(readShort() * 7 / 256f) + 5;
            break;
        case 0x0225: // DEFAULTROWHEIGHT
            skip(2);
            // The flags short is skipped; the height short is stored as it is.
            m_sheet.setDefaultRowHeight(readShort());
            break;
        case 0x0208: { // ROW
            int row = readShort();
            skip(4);
            int height = readShort();
            skip(4);
            int options = readShort();
            // The height is kept when option 0x0040 is set or height bit 15 is clear, masked to 15
            // bits: 0x8000 | 300 without 0x0040 is passed over.
            if ((options & 0x0040) != 0 || (height & 0x8000) == 0) {
                m_sheet.setRowHeight(row, height & 0x7FFF);
            }
            // Option 0x0020 hides the row even when its height was passed over.
            if ((options & 0x0020) != 0) {
                m_sheet.getOrCreateRow(row).setHidden(true);
            }
            break;
        }
        case 0x001B: // HORIZONTALPAGEBREAKS: the first rows of new pages
        case 0x001A: { // VERTICALPAGEBREAKS: the first columns of new pages
            List<PageBreak> breaks = m_nRecordType == 0x001B
                    ? m_sheet.getPrintInfo().horizontalBreaks.breaks : m_sheet.getPrintInfo().verticalBreaks.breaks;
            int count = readShort();
            for (int i = 0; i < count; i++) {
                // Each break is one short; BIFF8 adds four bytes after each, skipped.
                breaks.add(new PageBreak(readShort()));
                if (!m_biff7) {
                    skip(4); // the range across the break
                }
            }
            break;
        }
        case 0x023E: { // WINDOW2
            int options = readShort();
            // Only option bit 0x0040 is used: right to left.
            m_sheet.setRightToLeft((options & 0x0040) != 0);
            break;
        }
        default:
            break;
        }
        return false;
    }

    /**
     * The client anchor (0xF010: flags, then the first and last corners' column, offset, row,
     * offset) of the drawing records in MSODRAWING's data, containers looked into.
     */
    private void readAnchor() {
        // Walks the drawing records in the record's data, which starts at index 4 of m_bBuf.
        int p = 4;
        int end = 4 + m_nRecordLength;
        while (p + 8 <= end) {
            // Version 0x0F marks a container: only its header is passed, so its children are read
            // in turn and nested anchors are found.
            int version = m_bBuf[p] & 0x0F;
            int type = u16(m_bBuf, p + 2);
            int length = u16(m_bBuf, p + 4) | (u16(m_bBuf, p + 6) << 16);
            p += 8;
            if (version == 0x0F) {
                continue;
            }
            // An anchor must hold 18 bytes and fit in this record; when several are found the last
            // one wins.
            if (type == 0xF010 && length >= 18 && p + 18 <= end) {
                int[] v = new int[9];
                for (int i = 0; i < 9; i++) {
                    v[i] = u16(m_bBuf, p + i * 2);
                }
                // After the flags short come column, offset, row and offset for each corner;
                // AnchorBounds is given each corner's row and row offset before its column and
                // column offset.
                m_anchor = new AnchorBounds(v[3], v[4], v[1], v[2], v[7], v[8], v[5], v[6]);
            }
            p += length;
        }
    }

    /**
     * A TXO record of a comment's box: its text (cchText characters) in the CONTINUE records
     * after it, each starting with its own 8/16-bit flag, then the runs of fonts (8 bytes each,
     * the last one marking the text's end).
     */
    private void readNoteText() throws IOException {
        CommentData note = noteText;
        // Cleared first, so a TXO takes its box's text once only.
        noteText = null;
        // cchText and cbRuns are at data offsets 10 and 12; without a box the method returns and
        // openSheet passes over the CONTINUE records.
        int cch = u16(m_bBuf, 14);
        int cbRuns = u16(m_bBuf, 16);
        if (note == null) {
            return;
        }
        StringBuilder text = new StringBuilder(cch);
        // Each CONTINUE starts with its own flag byte, so 8-bit and 16-bit pieces may mix; reading
        // stops at cch characters or when no CONTINUE follows.
        while (text.length() < cch && nextIsContinue()) {
            next();
            boolean wide = (m_bBuf[4] & 0x01) != 0;
            for (int p = 5; p < 4 + m_nRecordLength && text.length() < cch; p += wide ? 2 : 1) {
                text.append((char) (wide ? u16(m_bBuf, p) : m_bBuf[p] & 0xFF));
            }
        }
        List<ShortPair> runs = new ArrayList<ShortPair>();
        if (cbRuns > 0 && nextIsContinue()) {
            next();
            // Each run has its first character at 0 and its font index at 2, 8 bytes apart; runs
            // starting at or past cch, such as the end marker, are dropped, and fonts map through
            // fontMap with 0 for unknown ones.
            for (int p = 4; p + 4 <= 4 + m_nRecordLength; p += 8) {
                int ifnt = u16(m_bBuf, p + 2);
                if (u16(m_bBuf, p) < cch) {
                    runs.add(new ShortPair((short) u16(m_bBuf, p), (short) (ifnt < fontMap.size() ? fontMap.get(ifnt).intValue() : 0)));
                }
            }
        }
        note.comment = text.toString();
        note.struns = runs.toArray(new ShortPair[runs.size()]);
    }

    private int styleIndexOf(int ixfe) {
        // An unknown XF index gives format 0.
        return ixfe < xfMap.size() ? xfMap.get(ixfe).intValue() : 0;
    }

    private void setCell(int row, int col, int ixfe, Object value) {
        // Every cell record passes here; cells past the book's last row or column are dropped with
        // no error.
        if (row > m_book.getMaxRow() || col > m_book.getMaxCol()) {
            return;
        }
        m_sheet.setCell(row, col, value, styleIndexOf(ixfe));
    }

    /**
     * A FORMULA record; reads on to the record after it (its STRING, SHRFMLA or ARRAY).
     */
    protected void formula() throws IOException {
        readFormula();
        // Reads on so that a STRING, SHRFMLA or ARRAY right after the formula is handled next;
        // openSheet then takes the record now held.
        readRecord();
    }

    /**
     * A STRING record: the text result of the formula just read.
     */
    protected void string() {
        CVCell cell = m_sheet.getCell(m_formulaRow, m_formulaCol);
        // BIFF7 strings have a 16-bit length and 8-bit text; a cell not found leaves the text
        // unused.
        String s = m_biff7 ? readString(readShort()) : readUnicode();
        if (cell != null) {
            cell.setResult(s);
        }
    }

    /**
     * A SHRFMLA record; reads on to the record after it.
     */
    protected void shrfmla() throws IOException {
        readSharedFormula();
        readRecord();
    }

    /**
     * An ARRAY record: the cells of the block keep their results (the viewer keeps no array
     * formulas); reads on to the record after it.
     */
    protected void array() throws IOException {
        // Only reads on; the ARRAY record's data is not used, so the block's cells keep the
        // results their FORMULA records gave.
        readRecord();
    }

    private void readFormula() {
        int row = readRow();
        int col = readCol();
        int ixfe = readShort();
        // start is the 8-byte result; the formula's length follows at start + 14, after the
        // result, a flags short and four more bytes.
        int start = m_nOffset;
        Object result;
        // Result bytes 6 and 7 both 0xFF mark a result that is not a number: byte 0 is its kind (1
        // boolean, 2 error) and byte 2 its value; other kinds give empty text, which a STRING
        // after the formula replaces.
        if ((m_bBuf[start + 6] & 0xFF) == 0xFF && (m_bBuf[start + 7] & 0xFF) == 0xFF) {
            int kind = m_bBuf[start];
            int v = m_bBuf[start + 2];
            result = kind == 1 ? Boolean.valueOf(v != 0)
                    : kind == 2 ? new ErrorCodes(ErrorCodes.fromCellError((byte) v))
                    : (Object) "";
        } else {
            result = Double.valueOf(readDouble());
        }
        // readDouble may have moved the offset, so it is set straight past the result and flags.
        m_nOffset = start + 14;
        int cce = readShort();
        if (row > m_book.getMaxRow() || col > m_book.getMaxCol()) {
            return;
        }
        m_formulaRow = row;
        m_formulaCol = col;
        m_formulaIndexXf = ixfe;

        byte[] tokens;
        // A 5-byte formula of one EXP token is a cell of a shared formula, naming the range's
        // first cell by row and column.
        if (cce == 5 && m_bBuf[m_nOffset] == FormulaTokenTypes.EXP) {
            int hostRow = u16(m_bBuf, m_nOffset + 1);
            int hostCol = u16(m_bBuf, m_nOffset + 3);
            byte[] shared = sharedFormulas.get(Long.valueOf(key(hostRow, hostCol)));
            // Until the SHRFMLA comes, the cell keeps its result and waits in waitingShared;
            // readSharedFormula gives it the formula later.
            if (shared == null) {
                // the SHRFMLA record comes after the first cell of its range
                setCell(row, col, ixfe, result);
                List<int[]> waiting = waitingShared.get(Long.valueOf(key(hostRow, hostCol)));
                if (waiting == null) {
                    waiting = new ArrayList<int[]>();
                    waitingShared.put(Long.valueOf(key(hostRow, hostCol)), waiting);
                }
                waiting.add(new int[] {row, col});
                return;
            }
            // Converted for each cell with shared true, so relative offsets become this cell's own
            // rows and columns.
            tokens = convertFormula(shared, 0, shared.length, row, col, true);
        } else {
            tokens = convertFormula(m_nOffset, cce, row, col, false);
        }
        setFormulaCell(row, col, ixfe, tokens, result);
    }

    private void setFormulaCell(int row, int col, int ixfe, byte[] tokens, Object result) {
        if (tokens == null) {
            // a formula this book cannot hold keeps its last result
            setCell(row, col, ixfe, result);
            return;
        }
        try {
            // A CircularRefException still leaves the tokens on the cell, set straight onto it.
            m_book.calcEngine.setFormula(m_sheet, row, col, tokens);
        } catch (CircularRefException e) {
            m_sheet.getOrCreateCell(row, col).setFormula(tokens);
        }
        CVCell cell = m_sheet.getCell(row, col);
        // Style and cached result are set after the formula, on the cell as it now stands.
        cell.setStyleIndex(styleIndexOf(ixfe));
        cell.setResult(result);
    }

    private static long key(int row, int col) {
        // Row in the upper bits, column in the low 16: row 3, column 2 give 0x30002.
        return ((long) row << 16) | col;
    }

    private void readSharedFormula() {
        // Reads the range's first row and first column, skipping the last row, the last column and
        // two more bytes; the key uses the first cell, which is what EXP tokens name.
        int firstRow = readShort();
        skip(2);
        int firstCol = readByte();
        skip(1);
        skip(2);
        int cce = readShort();
        byte[] rgce = new byte[cce];
        // The tokens are copied out because m_bBuf is reused by the next record.
        System.arraycopy(m_bBuf, m_nOffset, rgce, 0, cce);
        Long k = Long.valueOf(key(firstRow, firstCol));
        sharedFormulas.put(k, rgce);
        List<int[]> waiting = waitingShared.remove(k);
        // Cells that named this formula early get it now with the value and format they were
        // given; a cell whose tokens do not convert keeps its plain value.
        if (waiting != null) {
            for (int[] cell : waiting) {
                CVCell c = m_sheet.getCell(cell[0], cell[1]);
                Object result = c == null ? null : c.getValue();
                int style = c == null ? 0 : c.getXfIndex();
                byte[] tokens = convertFormula(rgce, 0, cce, cell[0], cell[1], true);
                if (tokens != null) {
                    try {
                        m_book.calcEngine.setFormula(m_sheet, cell[0], cell[1], tokens);
                    } catch (CircularRefException e) {
                        m_sheet.getOrCreateCell(cell[0], cell[1]).setFormula(tokens);
                    }
                    CVCell f = m_sheet.getCell(cell[0], cell[1]);
                    f.setStyleIndex(style);
                    f.setResult(result);
                }
            }
        }
    }

    // ------------------------------------------------------------------ hooks the editor's loader overrides

    /**
     * A TABLE record (a what-if data table): the viewer keeps the cells' results only.
     */
    protected void table() {
    }

    /**
     * The sheet's filter range, from its hidden _FilterDatabase name.
     */
    protected ActiveArea createAutoFilterManager(int sheetInd) {
        // ActiveArea.findFilterRange looks the range up in the book by the sheet's index.
        return new ActiveArea(m_sheet, ActiveArea.findFilterRange(m_book, sheetInd));
    }

    /**
     * Makes the reader of the sheets' chart substreams (m_ChartParser); the viewer has none
     * and passes charts over.
     */
    protected void newChartParser() {
    }

    /**
     * The book's macros (the _VBA_PROJECT_CUR storage): the viewer runs none.
     */
    public void openVBAStorage(RoBinary doc) {
    }

    /**
     * Reads the pivot caches' record streams once the sheets are read; the viewer keeps no
     * pivot tables.
     */
    protected void openPivotCacheStream() throws Exception {
    }

    /**
     * The book is read: last settings that need all of it.
     */
    protected void updateBook() {
    }

    /** The records of pivot tables and their caches and of queries: the viewer shows the cells only. */
    protected void sxidstm() {
    }

    /**
     * Empty here, as are the other pivot and query hooks; a subclass that reads on from one must
     * read through readRecord, or position goes wrong.
     */
    protected void sxview() {
    }

    protected void sxrule() {
    }

    protected void sxselect() {
    }

    protected void qsisxtag() {
    }

    protected void dbqueryext() {
    }

    protected void oledbconn() {
    }

    protected String extstring() {
        // Returns null here; neither record loop uses the value.
        return null;
    }

    protected void sxviewex() {
    }

    protected void sxth() {
    }

    protected void sxvdtex() {
    }

    protected void sxviewex9() {
    }

    protected void sxaddl() {
    }

    /** CODENAME in the globals: the viewer runs no macros, which name the book by it. */
    protected void bookCodeName() {
    }

    /** CODENAME in a sheet. */
    protected void sheetCodeName() {
    }

    /**
     * Reads the chart substream that starts at the current BOF record, up to its EOF.
     */
    public interface ChartSubstreamReader {
        /**
         * @param formulas turns the references of the chart's records into the book's tokens
         * @param anchor the cells the chart's shape stands over (its drawing's), null if none
         */
        void parse(BiffReader reader, FormulaConverter formulas, AnchorBounds anchor) throws IOException;
    }

    /**
     * Turns the parsed formula of the current record into the book's tokens.
     */
    public final class FormulaConverter {

        /**
         * @param record the record's data (getRecord())
         * @param offset the reading place where the formula's length (cce) stands, its tokens
         *        after it; as the loader counts it, the data starting at 4
         * @return the book's tokens, null for a formula the book cannot hold; a shared
         *         formula's (SHRFMLA) relative references as offsets from A1 (the cell's place is
         *         added when it is put in a cell)
         */
        public byte[] toPtgs(byte[] record, int offset, int recordLength) {
            // at is offset less the four header bytes, where cce is read; the tokens after it are
            // cut to what is left of recordLength: offset 10 and length 20 give tokens at 8, at
            // most 12 bytes.
            int at = offset - 4;
            int cce = u16(record, at);
            // Whether relative references are offsets depends on the record being read now: only
            // inside SHRFMLA.
            boolean shared = m_nRecordType == 0x04BC;
            return convertFormula(record, at + 2, Math.min(cce, recordLength - at - 2), 0, 0, shared);
        }
    }

    // ------------------------------------------------------------------ formulas

    private byte[] convertFormula(int offset, int length, int row, int col, boolean shared) {
        return convertFormula(m_bBuf, offset, length, row, col, shared);
    }

    /**
     * Turns a BIFF8 parsed formula into the book's tokens: the same token ids in the same order,
     * with rows and columns as four-byte values (relative ones flagged), text as UTF-16LE and
     * references to other sheets through the book's reference table. A shared formula's
     * relative references are made into the cell's own. Returns null for a formula holding
     * tokens the book does not keep (arrays, table lookups, add-in names).
     */
    private byte[] convertFormula(byte[] src, int offset, int length, int row, int col, boolean shared) {
        // BIFF7 formulas are not converted; callers keep the cell's result.
        if (m_biff7) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int p = offset;
        int end = offset + length;
        while (p < end) {
            int t = src[p++] & 0xFF;
            // base is compared with the class-free ids, so one case covers every class of a token;
            // t still carries the class that is written out.
            int base = FormulaTokenTypes.base((byte) t);
            switch (base) {
            // These tokens have no operand bytes and are copied as they are.
            case 0x03: case 0x04: case 0x05: case 0x06: case 0x07: case 0x08: case 0x09:
            case 0x0A: case 0x0B: case 0x0C: case 0x0D: case 0x0E: case 0x0F: case 0x10:
            case 0x11: case 0x12: case 0x13: case 0x14: case 0x15: case 0x16:
                out.write(t);
                break;
            case 0x17: { // STR
                // Length byte, flag byte, then cch characters of one or two bytes; rewritten as a
                // 16-bit byte count and UTF-16LE, so "ab" becomes length 4 and four bytes.
                int cch = src[p] & 0xFF;
                boolean wide = (src[p + 1] & 0x01) != 0;
                p += 2;
                String s = wide ? new String(src, p, cch * 2, StandardCharsets.UTF_16LE)
                        : new String(src, p, cch, StandardCharsets.ISO_8859_1);
                p += wide ? cch * 2 : cch;
                byte[] text = s.getBytes(StandardCharsets.UTF_16LE);
                out.write(t);
                writeShort(out, text.length);
                out.write(text, 0, text.length);
                break;
            }
            case 0x19: { // ATTR
                int grbit = src[p] & 0xFF;
                int w = u16(src, p + 1);
                p += 3;
                // Bit 0x04 means w + 1 two-byte offsets follow, which are skipped; other attribute
                // tokens are dropped, except bit 0x10.
                if ((grbit & 0x04) != 0) {
                    p += (w + 1) * 2;
                }
                if ((grbit & 0x10) != 0) {
                    // SUM of one argument
                    out.write(FormulaTokenTypes.FUNCVAR | FormulaTokenTypes.CLASS_VALUE);
                    out.write(1);
                    writeShort(out, 4);
                }
                break;
            }
            case 0x01: // EXP: a cell of an array or shared formula, by its first cell
                out.write(t);
                // The row and column are kept as stored.
                out.write(src, p, 4);
                p += 4;
                break;
            case 0x1C: // ERR: the file's error byte, the book's error code
                out.write(t);
                // The error byte is mapped through ErrorCodes.fromCellError, as BOOLERR values
                // are.
                out.write(ErrorCodes.fromCellError(src[p++]));
                break;
            case 0x1D: // BOOL
                out.write(t);
                out.write(src[p++]);
                break;
            case 0x1E: // INT
                out.write(t);
                out.write(src, p, 2);
                p += 2;
                break;
            case 0x1F: // NUM
                out.write(t);
                out.write(src, p, 8);
                p += 8;
                break;
            case 0x21: // FUNC
                out.write(t);
                out.write(src, p, 2);
                p += 2;
                break;
            case 0x22: // FUNCVAR
                out.write(t);
                // The argument count loses its top bit and the function number its top bit, the
                // number written as two bytes.
                out.write(src[p] & 0x7F);
                writeShort(out, u16(src, p + 1) & 0x7FFF);
                p += 3;
                break;
            case 0x23: // NAME
                out.write(t);
                out.write(src, p, 2);
                // The two-byte index is kept and the two bytes after it skipped, four in all.
                p += 4;
                break;
            case 0x26: case 0x27: case 0x28: // MEMAREA, MEMERR, MEMNOMEM: the tokens inside stay
                // Six data bytes for these three and two for MEMFUNC are dropped; the tokens of
                // their sub-expression follow and are converted as usual.
                p += 6;
                break;
            case 0x29: // MEMFUNC
                p += 2;
                break;
            case 0x24: case 0x2C: { // REF, REFN
                int r = u16(src, p);
                int c = u16(src, p + 2);
                p += 4;
                // REFN is written as REF with the same class, its relative parts made into the
                // cell's own. The column word holds the row-relative bit 0x8000 and the
                // column-relative bit 0x4000 above an 8-bit column.
                out.write((t & 0x60) | FormulaTokenTypes.REF);
                writeInt(out, operand(r, (c & 0x8000) != 0, base == 0x2C, row, true));
                writeInt(out, operand(c & 0xFF, (c & 0x4000) != 0, base == 0x2C, col, false));
                break;
            }
            case 0x25: case 0x2D: { // AREA, AREAN
                int r1 = u16(src, p);
                int r2 = u16(src, p + 2);
                int c1 = u16(src, p + 4);
                int c2 = u16(src, p + 6);
                p += 8;
                boolean n = base == 0x2D;
                out.write((t & 0x60) | FormulaTokenTypes.AREA);
                writeInt(out, operand(r1, (c1 & 0x8000) != 0, n, row, true));
                writeInt(out, operand(c1 & 0xFF, (c1 & 0x4000) != 0, n, col, false));
                writeInt(out, operand(r2, (c2 & 0x8000) != 0, n, row, true));
                writeInt(out, operand(c2 & 0xFF, (c2 & 0x4000) != 0, n, col, false));
                break;
            }
            case 0x3A: case 0x3B: { // REF3D, AREA3D
                // A reference outside this book's sheets makes the whole formula null, so the cell
                // keeps its result.
                int xti = bookReference(u16(src, p));
                if (xti < 0) {
                    return null;
                }
                p += 2;
                out.write(t);
                writeShort(out, xti);
                if (base == 0x3A) {
                    int r = u16(src, p);
                    int c = u16(src, p + 2);
                    p += 4;
                    // 3-D references are offsets only inside a shared formula, as the shared flag
                    // says.
                    writeInt(out, operand(r, (c & 0x8000) != 0, shared, row, true));
                    writeInt(out, operand(c & 0xFF, (c & 0x4000) != 0, shared, col, false));
                } else {
                    int r1 = u16(src, p);
                    int r2 = u16(src, p + 2);
                    int c1 = u16(src, p + 4);
                    int c2 = u16(src, p + 6);
                    p += 8;
                    writeInt(out, operand(r1, (c1 & 0x8000) != 0, shared, row, true));
                    writeInt(out, operand(c1 & 0xFF, (c1 & 0x4000) != 0, shared, col, false));
                    writeInt(out, operand(r2, (c2 & 0x8000) != 0, shared, row, true));
                    writeInt(out, operand(c2 & 0xFF, (c2 & 0x4000) != 0, shared, col, false));
                }
                break;
            }
            default:
                return null;
            }
        }
        // The tokens are prefixed with their length as a little-endian short: 300 bytes give 0x2C,
        // 0x01.
        byte[] tokens = out.toByteArray();
        byte[] formula = new byte[tokens.length + 2];
        formula[0] = (byte) tokens.length;
        formula[1] = (byte) (tokens.length >> 8);
        System.arraycopy(tokens, 0, formula, 2, tokens.length);
        return formula;
    }

    /**
     * A row or column operand: relative ones flagged; in a shared formula relative ones are
     * offsets (a signed 16-bit row, a signed 8-bit column) from the cell.
     */
    private int operand(int value, boolean relative, boolean offset, int base, boolean isRow) {
        // Absolute values are returned with no flag.
        if (!relative) {
            return value;
        }
        if (offset) {
            // Offsets are signed, row 0xFFFF and column byte 0xFF both meaning -1, and the sum
            // wraps round the sheet: row 0 with offset -1 in a book of 65536 rows gives 65535.
            value = base + (isRow ? (short) value : (byte) value);
            int max = isRow ? m_book.getMaxRow() + 1 : m_book.getMaxCol() + 1;
            value = ((value % max) + max) % max;
        }
        // Relative values carry FormulaReader.RELATIVE ORed in.
        return value | FormulaReader.RELATIVE;
    }

    /**
     * The book's reference table entry for an EXTERNSHEET index of this book's sheets; -1 for
     * other books.
     */
    private int bookReference(int ixti) {
        // An ixti past the EXTERNSHEET entries gives -1.
        if (ixti >= externSheets.size()) {
            return -1;
        }
        int[] x = externSheets.get(ixti);
        // A book index past the SUPBOOK list is taken as this book; one marked as another book
        // gives -1.
        if (x[0] < supBooks.size() && !supBooks.get(x[0]).booleanValue()) {
            return -1;
        }
        int first = toBookSheet(x[1]);
        int last = toBookSheet(x[2]);
        if (first < 0 || last < 0) {
            return -1;
        }
        // Both ends are mapped to book sheets and the pair is found or added in the book's
        // reference table, whose index the token then carries.
        return m_book.externalRefs.findOrAdd(first, last);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        // ByteArrayOutputStream.write keeps only the low 8 bits of its int, so each call writes
        // one byte, lowest first.
        out.write(v);
        out.write(v >> 8);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    // ------------------------------------------------------------------ BookFilter

    public Workbook2 getBook() {
        return m_book;
    }

    /**
     * Saving goes back to Excel 97-2003.
     */
    public int getPreferredExportFilterID() {
        return 251;
    }

    public List getUnSupportedList() {
        // A fresh empty list each call: nothing read here is reported as unsupported.
        return new ArrayList();
    }
}
