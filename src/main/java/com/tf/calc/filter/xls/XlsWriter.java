package com.tf.calc.filter.xls;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.calc.doc.CalcAppInfo;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotNaming;
import com.tf.calc.doc.pivot.PivotPageFieldList;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.spreadsheet.filter.ShapeTreeWriter;
import com.tf.calc.filter.DrawingRecordWriter;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.chart.filter.ChartDrawingWriter;
import com.tf.chart.filter.ChartSaver;
import com.tf.common.font.FontInfo;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.CodePageEncodings;
import com.tf.common.i18n.LocaleHelper;
import com.tf.common.i18n.SystemEncoding;
import com.tf.common.manager.ApplicationManager;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.AverageTemplateParams;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.CellValue;
import com.tf.cvcalc.doc.ColorScaleColor;
import com.tf.cvcalc.doc.ColorScaleFormat;
import com.tf.cvcalc.doc.ColorScaleValue;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.DataBarFormat;
import com.tf.cvcalc.doc.DateTemplateParams;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.TaggedValue;
import com.tf.cvcalc.doc.FilterFormat;
import com.tf.cvcalc.doc.FilterTemplateParams;
import com.tf.cvcalc.doc.FormattedCondition;
import com.tf.cvcalc.doc.FormulaGroup;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.IconSetFormat;
import com.tf.cvcalc.doc.IconThreshold;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetOptions;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.TextTemplateParams;
import com.tf.cvcalc.doc.TopTenFilter;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVEncodedString;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.IoUtil;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIOException;
import com.tf.spreadsheet.doc.CachedValue;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellIterator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.RowCells;
import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternNameList;
import com.tf.spreadsheet.doc.ExternLinks;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FtCfo;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.ExternLinks;
import com.tf.spreadsheet.doc.TaggedString;
import com.tf.spreadsheet.doc.format.BuiltinFormats;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.DifferentialFormat;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.formula.FutureFunctions;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.ItemTable;
import com.tf.spreadsheet.doc.util.TableItem;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;
import com.tf.common.awt.ColorUtil;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.drawing.filter.export.DrawingRecordBuilder;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FilterUtils;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.tf.spreadsheet.filter.biff.Biff7FormulaUnparser;
import com.tf.spreadsheet.filter.biff.BiffConstants;
import com.tf.spreadsheet.filter.biff.BiffWriter;
import com.tf.spreadsheet.filter.biff.CrnRecordWriter;
import com.tf.spreadsheet.filter.biff.ExternNameExporter;
import com.tf.spreadsheet.filter.FormatManager;
import com.tf.spreadsheet.filter.biff.FormulaExporter;
import com.tf.spreadsheet.filter.biff.XfExporter;
import com.tf.thinkdroid.common.dex.ole2.OlePropertySets;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.SessionOptions;
import com.thinkfree.io.TempOutputStream;
import com.thinkfree.ole.ClassID;
import com.thinkfree.ole.Entry;
import com.thinkfree.ole.PropertySet;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.StreamEntry;
import com.thinkfree.ole.WritableOleFileSystem;
import com.thinkfree.ole.WritableStorageEntry;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.spreadsheet.doc.RowCells;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.cvcalc.filter.CVEncodedString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Writes a workbook in the XLS (BIFF7 / BIFF8) format.
 */
public class XlsWriter extends BiffWriter implements IProgressCheckable, SpreadsheetFilter {

    /** temporary shapes for pivot page field buttons, keyed by sheet index */
    private transient Hashtable pivotShapes;

    /** formula unparser used for BIFF7 external references */
    private Biff7FormulaUnparser m_unparserForExtern;

    /** XLS version */
    private boolean m_Biff7 = true;

    /** workbook to export */
    private Workbook2 m_book;

    private WritableStorageEntry m_storage;

    private IVBAFilter vbaFilter;

    /** record data of the BoundSheet records, patched later with the BOF offsets */
    private byte[] boundSheetArray;

    /** record data of the INDEX record of the current sheet */
    private byte[] currentSheetIndexArray;

    /** array of the BoundSheet record's positions */
    private int[] m_nBOUNDSHEETRecordPos;

    /** array of the BOF record's positions */
    private int[] m_nBOFRecordPos;

    /** sheet currently being written */
    private SheetModel m_sheet;

    /** true while the MSODRAWING record of the root sp container is still open */
    private boolean m_bFirstSp;

    /** keeps the warning codes about what kind of data is lost */
    private Vector m_vecLimitation;

    /** Manage formats */
    private FormatManager m_formatMgr;

    private DrawingRecordBuilder converter;

    /** File Encoding */
    private String m_strFileEncoding = getEncoding();

    /** current Sheet Index */
    private int currSheetIndex = 0;

    private OutputStream oStream = null;

    private FormulaExporter formulaExporter;

    private ExternNameExporter m_extNameExporter;

    /** the strings of the book's text cells, written as the SST, and their indexes */
    private SharedStringTable m_sst;
    private Map<String, Integer> m_sstIndex;

    public XlsWriter(boolean biff7, DocumentSession session) {
        super(session, null);
        converter = new DrawingRecordBuilder(new ShapeTreeWriter(session));
        m_Biff7 = biff7;
    }

    protected PivotCacheStreamWriter createPivotCacheStreamWriter(WritableStorageEntry target) {
        return new PivotCacheStreamWriter(target, (CalcDocument) this.m_book, session);
    }

    /**
     * Set filter for VBA
     * @param filter
     */
    public void setVBAFilter(IVBAFilter filter) {
        this.vbaFilter = filter;
    }

    /**
     * If the workbook has a VBA project, adds the VBA storage to the given storage.
     */
    private void writeVbaStorage(WritableStorageEntry storage) {
        CalcDocument book = (CalcDocument) m_book;

        if (vbaFilter != null && book.hasVBAProject()) {
            byte[] roBinaryBytes = vbaFilter.saveVBAStorage(book.vbaId);
            if (roBinaryBytes == null) {
                if (DebugLog.isDebug()) {
                    TFLog.debug(TFLog.Category.CALC, "not save VBAStorage");
                }
            } else {
                Map vbaFileList = new HashMap();

                DocumentSession.create(new SessionOptions());
                StorageEntry root = FilterUtils.openOleFileSystem(RoBinary.wrap(roBinaryBytes), session).getRoot();
                String[] vbaEntries = root.getEntryNames();

                if (DebugLog.isDebug()) {
                    for (String entryName : vbaEntries) {
                        TFLog.debug(TFLog.Category.CALC, "root Storage's stream... entryName = "
                                + entryName);
                    }
                }

                StreamEntry projectEntry = (StreamEntry) root.getEntry("PROJECT");
                if (projectEntry != null) {
                    vbaFileList.put("PROJECT", projectEntry.getBinary().getBytes());
                }
                StreamEntry projectWmEntry = (StreamEntry) root.getEntry("PROJECTwm");
                if (projectWmEntry != null) {
                    vbaFileList.put("PROJECTwm", projectWmEntry.getBinary().getBytes());
                }
                StorageEntry vbaStorageEntry = (StorageEntry) root.getEntry("VBA");
                for (String entryName : vbaStorageEntry.getEntryNames()) {
                    if (DebugLog.isDebug()) {
                        TFLog.debug(TFLog.Category.CALC, "VBA Storage's stream... entryName = " + entryName);
                    }
                    vbaFileList.put(entryName, ((StreamEntry) vbaStorageEntry.getEntry(entryName)).getBinary().getBytes());
                }

                WritableStorageEntry vbaProjectCur = storage.addStorageEntry("_VBA_PROJECT_CUR", new byte[] {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0});
                WritableStorageEntry vbaStorage = vbaProjectCur.addStorageEntry(vbaStorageEntry.getName(),
                        vbaStorageEntry.getCLSID());
                for (Iterator iter = vbaFileList.keySet().iterator(); iter.hasNext();) {
                    String key = (String) iter.next();
                    byte[] bytes = (byte[]) vbaFileList.get(key);
                    TFLog.debug(TFLog.Category.CALC, "key = " + key + ", bytes's length = " + bytes.length);
                    // PROJECT streams belong to _VBA_PROJECT_CUR, the rest to its VBA storage
                    if (key.equals("PROJECT") || key.equals("PROJECTwm")) {
                        vbaProjectCur.addStreamEntry(key, RoBinary.wrap(bytes));
                    } else {
                        vbaStorage.addStreamEntry(key, RoBinary.wrap(bytes));
                    }
                }
            }
        }
    }

    private void writeOleData(WritableStorageEntry storage) {
        StorageEntry sEntry = this.m_book.oleStorage;

        if (sEntry != null) {
            String[] entryNames = sEntry.getEntryNames();
            for (String entryName : entryNames) {
                Entry entry = sEntry.getEntry(entryName);
                if (entry.isStream()) {
                    storage.copyStreamFrom((StreamEntry) entry);
                } else {
                    storage.copyStorageFrom((StorageEntry) entry);
                }
            }
        }
    }

    /*
     * XLS file 'write' Method
     */
    private void write() {
        try {
            try {
                init();
                writeExcel();

                WritableOleFileSystem fs = FilterUtils.createWritableOleFileSystem();

                WritableStorageEntry storage = (WritableStorageEntry) fs.getRoot();
                storage.setCLSID(ClassID.CLSID_EXCEL);

                // write BOFRecord offset
                writeBoundsSheetPos(this.boundSheetArray);
                appendRecordData();

                RoBinary workbookBin = getRecordData();
                storage.addStreamEntry("Workbook", workbookBin);
                workbookBin.dispose();

                CalcDocument doc = (CalcDocument) m_book;
                if (doc.pivotCaches.size() > 0) {
                    createPivotCacheStreamWriter(storage).writePivotCacheStorage();
                }

                writeOleData(storage);

                writeVbaStorage(storage);

                writePropertySets(fs);

                fs.writeTo(oStream);
                if (oStream instanceof TransactionalOutputStream) {
                    ((TransactionalOutputStream) oStream).commit();
                }
            } catch (ConversionException e) {
                throw new ConversionException(3, "write error", e);
            } catch (IOException e) {
                if (oStream instanceof TransactionalOutputStream) {
                    try {
                        ((TransactionalOutputStream) oStream).rollback();
                    } catch (IOException e1) {
                        throw new ConversionException(3, e.getMessage(), e);
                    }
                }
                if (e instanceof CustomIOException) {
                    throw new ConversionException(3, e.getMessage(), e);
                }
                throw new ConversionException(7, null, e);
            } catch (Throwable e) {
                throw new ConversionException(3, "write error", e);
            } finally {
                try {
                    oStream.close();
                } catch (IOException e) {
                    throw new ConversionException(3, e.getMessage(), e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void writePropertySets(WritableOleFileSystem fs) {
        RowCells info = m_book.getDocumentProperties();

        long currentMili = System.currentTimeMillis();

        // set creationDate
        info.setCreated(new Date(currentMili));

        String application = ApplicationManager.getInstance().getApplicationName();

        String speFormat;
        if ((speFormat = CalcAppInfo.getApplicationName()) != null) {
            info.setApplicationName(speFormat);
        } else {
            info.setApplicationName(application);
        }

        // set Revison count
        Integer revCo = info.getRevision();
        if (revCo == null) {
            revCo = 0;
        }
        info.setRevision(revCo.intValue() + 1);

        // Make an OLE property set
        PropertySet set = OlePropertySets.createSummaryInformation();
        fillSummaryInformation(set, info);
        fs.addPropertySet("\u0005SummaryInformation", set);

        set = OlePropertySets.createDocumentSummaryInformation();
        fillDocumentSummaryInformation(set, info);
        fs.addPropertySet("\u0005DocumentSummaryInformation", set);
    }

    private void setProperty(PropertySet set, int id, Object value) {
        if (value == null) {
            return;
        }

        set.setProperty(id, value);
    }

    private PropertySet fillSummaryInformation(PropertySet set, RowCells info) {
        // Creation date
        setProperty(set, 12, info.getCreated());
        // Author
        setProperty(set, 4, info.getCreator());
        // Keywords
        setProperty(set, 5, info.getKeywords());
        // Comments
        setProperty(set, 6, info.getDescription());
        // Last Author
        setProperty(set, 8, info.getLastModifiedBy());
        // Last printed
        setProperty(set, 11, info.getLastPrinted());
        // Last saved
        setProperty(set, 13, info.getModified());
        // Revison number
        setProperty(set, 9, info.getRevision());
        // Subject
        setProperty(set, 3, info.getSubject());
        // Title
        setProperty(set, 2, info.getTitle());

        return set;
    }

    private PropertySet fillDocumentSummaryInformation(PropertySet set, RowCells info) {
        // Category
        setProperty(set, 2, info.getCategory());
        // Company
        setProperty(set, 15, info.getCompany());
        // Manager
        setProperty(set, 14, info.getManager());
        setProperty(set, 10, info.getMultimediaClipCount());

        return set;
    }

    public void setInput(Workbook2 dm) {
        this.m_book = dm;
    }

    @Override
    public boolean doFilter() {
        if (this.m_book == null) {
            throw new IllegalStateException(
                "[XlsWriter] book has not been set. please call setInput() first");
        }

        if (this.oStream == null) {
            throw new IllegalStateException(
                "[XlsWriter] output stream has not been set. plase call setOutputStream() first.");
        }

        write();

        return true;
    }

    public DisplayName[] getDynamicLossList() {
        return null;
    }

    public DisplayName[] getStaticLossList() {
        return null;
    }

    /**
     * Initialize the member variables.
     */
    private final void init() {
        m_vecLimitation = new Vector();

        m_formatMgr = new FormatManager(m_Biff7);

        m_bBuf = new byte[isBiff7() ? 2088 : 8228];

        collectStrings();
    }

    /**
     * The SST comes before the sheets: the text of every text cell, each once, with the
     * formatting runs of the first cell holding it.
     */
    private void collectStrings() {
        m_sst = new SharedStringTable();
        m_sstIndex = new HashMap<String, Integer>();
        for (int i = 0; i < m_book.getSheetCount(); i++) {
            SheetModel sheet = m_book.getSheet(i);
            for (RowInfo row : sheet.rows()) {
                for (Map.Entry<Integer, CVCell> entry : row.cells()) {
                    CVCell cell = entry.getValue();
                    if (cell.isText() && !cell.isFormula() && !m_sstIndex.containsKey(cell.getTextValue())) {
                        ShortPair[] runs = sheet.getTextRuns(row.getRow(), entry.getKey().intValue());
                        int index = m_sst.addRecord(new NameRecord(cell.getTextValue(), runs, 0));
                        m_sstIndex.put(cell.getTextValue(), Integer.valueOf(index));
                    }
                }
            }
        }
    }

    /** Returns pool of limitations. */
    public final Vector getLimitation() {
        return m_vecLimitation;
    }

    public final void setLimitation(int limitation) {
        Integer limit = new Integer(limitation);

        if (m_vecLimitation.indexOf(limit) == -1) {
            m_vecLimitation.addElement(limit);
        }
    }

    private void writeExcel() throws IOException {
        // pivot page field buttons are written as temporary drop-down shapes
        preProcessPivotAutoFilterShape();

        //write Excel Global Data
        writeGlobal();

        //write Sheet Data
        writeSheets();

        postProcessPivotAutoFilterShape();
    }

    private void preProcessPivotAutoFilterShape() {
        this.pivotShapes = new Hashtable();

        // Iterate over the pivot tables of every sheet.
        for (int i = 0; i < this.m_book.getSheetCount(); i++) {
            List shapes = new ArrayList();
            CalcSheet sheet = (CalcSheet) this.m_book.getSheet(i);
            PivotNaming naming = sheet.pivotTables;
            for (int k = 0; k < naming.size(); k++) {
                PivotTableModel nativeTable = naming.get(k);

                if (nativeTable.pageFields.getFieldCount() != 0) {
                    RangeGroup rangeGroup = nativeTable.pageFieldArea.getRangeGroup();

                    for (int j = 0; j < rangeGroup.size(); j++) {
                        CellRange range = rangeGroup.get(j);

                        CVHostControlShape hostControl = (CVHostControlShape) sheet.createShape(201, true, true);
                        hostControl.setHostControl(new PivotButtonHost());

                        AnchorBounds bounds = new AnchorBounds(range.firstRow, 0,
                                range.lastCol, 0,
                                range.firstRow + 1, 0,
                                range.lastCol + 1, 0);
                        hostControl.setBounds(new CellBounds2(bounds));

                        sheet.getShapes().addShape(hostControl);

                        int orphanIndex = FilterUtils.addOrphanShape(m_book, hostControl);
                        PivotPageFieldList pageFieldList = nativeTable.pageFields;
                        if (pageFieldList.orphanShapeIndices == null) {
                            pageFieldList.orphanShapeIndices = new ArrayList();
                        }

                        pageFieldList.orphanShapeIndices.add(Integer.valueOf(orphanIndex));

                        shapes.add(hostControl);
                    }
                }
            }

            if (shapes.size() != 0) {
                pivotShapes.put(i, shapes);
            }
        }
    }

    private void postProcessPivotAutoFilterShape() {
        Integer[] keys = (Integer[]) this.pivotShapes.keySet().toArray(new Integer[]{});
        for (int i = 0; i < keys.length; i++) {
            SheetModel sheet = m_book.getSheet(keys[i]);
            CVHostControlShape[] shapes = (CVHostControlShape[]) ((List) this.pivotShapes.get(keys[i])).toArray(new CVHostControlShape[]{});
            for (int j = 0; j < shapes.length; j++) {
                sheet.getShapes().removeShape(shapes[j]);
            }

            // Clear orphan indices
            PivotNaming naming = ((CalcSheet) sheet).pivotTables;
            Iterator itr = naming.iterator();
            while (itr.hasNext()) {
                PivotTableModel table = (PivotTableModel) itr.next();
                table.pageFields.orphanShapeIndices = null;
            }
        }
    }

    /** write Excel Global Data */
    private void writeGlobal() throws IOException {
        //write BOOK BOF
        writeBookBof();

        // write interfacehdr
        writeInterFaceHdr();

        // write mms
        writeMms();

        // write toolbarhdr
        writeToolBarHdr();

        // write toolbarend
        writeToolBarEnd();

        //write interfaceend
        writeInterFaceEnd();

        //write write access
        writeWriteAccess();

        //write file sharing
        writeFileSharing();

        //write code page
        writeCodePage();

        //write dsf
        writeDsf();

        //write excel9file
        writeExcel9File();

        //write tab id
        writeTabId();

        writeVBAGlobal();

        //write fngroup count
        writeFnGroupCount();

        //write name
        if (isBiff7()) {
            writeName();
        }

        //write protection
        writeBookProtect();

        //write Window1
        writeWindow1();

        //write backup
        writeBackup();

        //write hideobj
        writeHideObj();

        //write 1904
        write1904();

        //write precision
        writePrecision();

        //write refresh all
        writeRefreshAll();

        //write book bool
        writeBookBool();

        //write font list
        writeFont();

        //write format list
        writeFormat();

        //write XF
        writeXf();

        //write style
        writeStyle();

        writePivotStreamBook();

        //write palette info
        writePalette();

        //write useself info
        writeUseSelfs();

        //write bound sheets
        writeBoundSheet();

        //write country
        writeCountry();

        //write supbook
        if (!isBiff7()) {
            writeSupBook();

            //write ExternSheet
            writeExternSheetForBiff8();

            //write name
            writeName();
        }

        //write MSO Drawing Group
        //always write after SupBook or ExternSheet
        if (!isBiff7()) {
            writeMsoDrawingGroup();
        }

        //write SST
        // always write after supbook & externsheet
        writeSst();

        //write book ext
        writeBookExt();

        //write EOF
        writeEof();
    }

    private void writeVBAGlobal() throws ConversionException {
        if (((CalcDocument) m_book).hasVBAProject()) {
            // VBA Global (CODENAME)
            writeHeader((short) 211);
            writeAll();

            // VB Object code name
            String codeName = ((CalcDocument) m_book).getCodeName();
            writeHeader((short) 442);
            if (isBiff7()) {
                write((byte) codeName.length());
                write(codeName);
            } else {
                writeUnicode(codeName, m_strFileEncoding, 2);
            }
            writeAll();
        }
    }

    private void writePivotStreamBook() throws ConversionException {
        PivotCacheList cacheList = ((CalcDocument) m_book).pivotCaches;

        for (int i = 0; i < cacheList.size(); i++) {
            PivotCache cache = cacheList.get(i);

            PivotTableBookRecordWriter pivotTableBookRecordWriter = new PivotTableBookRecordWriter(this);
            pivotTableBookRecordWriter.write(cache, i + 1);
        }
    }

    /*
     * Iterate over sheets & output COL FMT, COL, ROW
     */
    private void writeSheets() throws IOException {
        int iSheet, nSheets = m_book.getSheetCount();

        for (iSheet = 0; iSheet < nSheets; iSheet++) {
            SheetModel source = m_book.getSheet(iSheet);
            m_nBOFRecordPos[iSheet] = this.getOffsetPerRecord();

            if (source.getSheetType() != 2) {
                // write worksheets
                writeSheet(source, iSheet);
            } else {
                // write charts
                ChartDocument chartsheet = ((CVHostControlShape) source.getChartShape()).getChartDocument();
                CVHostControlShape hostControl = (CVHostControlShape) source.getChartShape();
                m_sheet = source;
                writeChart(hostControl, chartsheet);
                m_sheet = null;
            }

            currSheetIndex = iSheet;
        }
    }

    private void writeObjectList(SheetModel sheet) {
        ShapeList shapeList = sheet.getShapes();

        shapeList.getShapeCount();
    }

    private void writeBookBof() throws ConversionException {
        // write bof
        writeHeader((short) 2057);

        // write book bof data
        write(isBiff7() ? BiffConstants.BOOK_BOF_BIFF7 : BiffConstants.BOOK_BOF_BIFF8);

        writeAll();
    }

    private void writeInterFaceHdr() throws ConversionException {
        // write interface hdr
        writeHeader((short) 225);

        if (!isBiff7()) {
            write((short) 1200);
        }

        writeAll();
    }

    private void writeMms() throws ConversionException {
        // write MMS
        writeHeader((short) 193);
        write((byte) 0); // writes MMS control
        write((byte) 0); // writes MMS control
        writeAll();
    }

    private void writeToolBarHdr() throws ConversionException {
        if (isBiff7()) {
            // write toolbar hdr
            writeHeader((short) 191);
            writeAll();
        }
    }

    private void writeToolBarEnd() throws ConversionException {
        if (isBiff7()) {
            // write toolbar end
            writeHeader((short) 192);
            writeAll();
        }
    }

    private void writeInterFaceEnd() throws ConversionException {
        // write interface end
        writeHeader((short) 226);
        writeAll();
    }

    private void writeWriteAccess() throws ConversionException {
        int i;

        writeHeader((short) 92);

        write((short) 0);

        // user name padded with spaces
        for (i = 0; i < 110; i++) {
            write((byte) 0x20);
        }

        writeAll();
    }

    private void writeFileSharing() throws ConversionException {
        int nRecommend = m_book.getWorkbookSettings().reservationPassword;

        if (nRecommend > 0) {
            String userName = m_book.getWorkbookSettings().userName;
            boolean bReadOnly = m_book.getWorkbookSettings().isReadOnlyRecommended();
            int k = (bReadOnly ? 1 : 0);

            writeHeader((short) 91);
            write((short) k);
            write((short) nRecommend);
            write((byte) userName.length());
            if (userName.length() > 0) {
                write(userName);
            }

            writeAll();
        }
    }

    private void writeCodePage() throws ConversionException {
        int cp;

        if (isBiff7()) {
            cp = CodePageEncodings.getCodePage();
        } else {
            cp = 1200;
        }
        TFLog.info(TFLog.Category.CALC, "code page >> " + cp);

        writeHeader((short) 66);
        write((short) (cp));
        writeAll();
    }

    private void writeDsf() throws ConversionException {
        if (!isBiff7()) {
            writeHeader((short) 353);
            write((short) 0);
            writeAll();
        }
    }

    private void writeExcel9File() throws ConversionException {
        if (!isBiff7()) {
            writeHeader((short) 448);
            writeAll();
        }
    }

    private void writeTabId() throws ConversionException {
        if (!isBiff7()) {
            writeHeader((short) 317);

            int nSheets = m_book.getSheetCount();
            int idx;

            for (idx = 0; idx < nSheets; idx++) {
                SheetModel sheet = m_book.getSheet(idx);
                write((short) sheet.tabId);
            }

            writeAll();
        }
    }

    private void writeFnGroupCount() throws ConversionException {
        writeHeader((short) 156);

        write((short) 14);
        writeAll();
    }

    /*--------------------------------------------------------------------------*/
    /*  Write the extern sheets used by names (BIFF7) and the name definitions  */
    /*--------------------------------------------------------------------------*/
    private void writeName() throws ConversionException {
        DefinedNameList names = m_book.getDefinedNames();

        // calculate External Book
        if (isBiff7()) {
            Biff7FormulaUnparser unparser = new Biff7FormulaUnparser(getBook());

            for (int i = 0; i < names.size(); i++) {
                unparser.export(names.get(i).getRawData());
            }

            ArrayList lstExBook = unparser.externSheets;
            int oSize = lstExBook.size();

            if (oSize != 0) {
                writeExternCount(oSize);
            }

            for (int i = 0; i < oSize; ++i) {
                int ixti = ((ExternalRef) lstExBook.get(i)).firstSheet;
                writeHeader((short) 23);

                if (ixti != 0xffff) {
                    String name = getBook().getSheet(ixti).name;
                    write((byte) name.length());
                    write((byte) 0x03);
                    write(name);
                } else {
                    write((short) 0x0401);
                }

                writeAll();
            }
        }

        // defined names
        for (int i = 0; i < names.size(); ++i) {
            writeName(names.get(i), i);
        }
    }

    private void writeName(DefinedName definedName, int iname)
        throws ConversionException {
        String name = definedName.name;

        if (definedName.isFunctionName() && FutureFunctions.contains(name)) {
            name = "_xlfn." + name;
        }
        byte[] bytes = this.getBytes(name);
        FormulaExporter exporter = new FormulaExporter(isBiff7(), getBook());
        byte[] fmla = definedName.getRawData();

        if (fmla != null) {
            fmla = (isBiff7() ? new Biff7FormulaUnparser(getBook()) : exporter).export(fmla);
        }

        // parsed tokens without the length header
        byte[] parsedBytes = new byte[0];
        int offset;

        if (fmla != null) {
            parsedBytes = new byte[fmla.length - 2];
            System.arraycopy(fmla, 2, parsedBytes, 0, parsedBytes.length);

            // formula length, little endian
            offset = ((fmla[1] & 0xFF) << 8) + (fmla[0] & 0xFF);
        } else {
            offset = 0;
        }

        int ixals = definedName.getSheetIndex() + 1;

        if ((definedName.options & 0x0020) != 0) {
            // built-in
            ixals = 0;
        }

        writeHeader((short) 24);
        write(definedName.options); // flags
        write((byte) 0x00); // keyboard shortcut (none)
        write((byte) bytes.length); // length of the name (in chars)
        write((short) offset);
        write((short) ixals);
        if (definedName.global) {
            // GLOBAL
            write((short) 0);
        } else {
            // LOCAL: the sheet, a built-in name's (print area, titles) too
            write((short) (definedName.getSheetIndex() + 1));
        }
        write((byte) 0);
        write((byte) 0);
        write((byte) 0);
        write((byte) 0);

        if (isBiff7()) {
            write(bytes);
        } else {
            // name
            write((byte) writeUnicode(new TaggedString(name, null, -1, -1), m_strFileEncoding, 1, false), 7);
        }

        write(parsedBytes);
        writeAll();
    }

    private void writeBookProtect() throws ConversionException {
        writeWindowProtect();
        writeStrucProtect();
        writeBookPassword();

        if (!isBiff7()) {
            writeProt4Rev();
            writeProt4RevPass();
        }
    }

    private void writeWindowProtect() throws ConversionException {
        // write windowprotect
        writeHeader((short) 25);

        if (m_book.windowsProtected) {
            write((short) 0x0001);
        } else {
            write((short) 0);
        }

        writeAll();
    }

    private void writeStrucProtect() throws ConversionException {
        // write strucprotect
        writeHeader((short) 18);

        if (m_book.structureProtected) {
            write((short) 0x0001);
        } else {
            write((short) 0);
        }

        writeAll();
    }

    private void writeBookPassword() throws ConversionException {
        // write password
        writeHeader((short) 19);
        write((short) (m_book.passwordHash));
        writeAll();
    }

    private void writeProt4Rev() throws ConversionException {
        // write Prot4Rev
        writeHeader((short) 431);

        if (m_book.revisionsProtected) {
            write((short) 0x0001);
        } else {
            write((short) 0);
        }

        writeAll();
    }

    private void writeProt4RevPass() throws ConversionException {
        // write Prot4RevPass
        writeHeader((short) 444);
        write((short) (m_book.revisionPasswordHash));
        writeAll();
    }

    private void writeWindow1() throws ConversionException {
        short wStatus = 0x0000;

        if (m_book.getWorkbookSettings().isHorizontalScrollBarVisible()) {
            wStatus |= 0x0008;
        } // Left & Right scrollbar
        if (m_book.getWorkbookSettings().isVerticalScrollBarVisible()) {
            wStatus |= 0x0010;
        } // Top & Bottom scrollbar
        if (m_book.getWorkbookSettings().isSheetTabsVisible()) {
            wStatus |= 0x0020;
        }

        writeHeader((short) 61);

        write((short) 0x00f0);
        write((short) 0x010e);
        write((short) 0x2850);
        write((short) 0x3615);
        write(wStatus);

        int nActiveSheet = m_book.getActiveSheetIndex();
        write((short) nActiveSheet);

        int nFirstSheet = ((CalcDocument) m_book).firstSheet;
        write((short) nFirstSheet);

        // the number of selecting sheets
        write((short) 0x0001);

        // Tab width (pct)
        write((short) 0x0258);

        writeAll();
    }

    private void writeBackup() throws ConversionException {
        // write backup
        writeHeader((short) 64);

        write((short) 0x0000);
        writeAll();
    }

    private void writeHideObj() throws ConversionException {
        // write hideobj
        writeHeader((short) 141);

        short hideobj = m_book.getWorkbookSettings().objectDisplay;
        hideobj = (short) ((hideobj & 0x30) >> 4);
        write(hideobj);
        writeAll();
    }

    private void write1904() throws ConversionException {
        // write 1904
        writeHeader((short) 34);
        write((short) (m_book.getWorkbookSettings().isDate1904() ? 0x0001
                : 0x0000));
        writeAll();
    }

    private void writePrecision() throws ConversionException {
        // write precision
        writeHeader((short) 14);
        write((short) (m_book.getWorkbookSettings().isPrecisionAsDisplayed() ? 0x0000 : 0x0001));
        writeAll();
    }

    private void writeRefreshAll() throws ConversionException {
        if (!isBiff7()) {
            // write RefreshAll
            writeHeader((short) 439);
            write((short) 0x0000);
            writeAll();
        }
    }

    private void writeBookBool() throws ConversionException {
        // write book bool
        writeHeader((short) 218);
        write((short) 0x0000);
        writeAll();
    }

    private void writeBookExt() throws ConversionException {
        // write book ext
        writeHeader((short) 2147);

        RecordUtil.writeFutureRecord(this, 2147, 0, null);
        write(22);
        write(m_book.getWorkbookSettings().bookExtFlags);
        write((byte) 2);
        write((byte) 0);
        writeAll();
    }

    private void writeTableStyles() throws ConversionException {
        // write Table Styles
        writeHeader((short) 2190);
        writeShort(2190);
        writeShort(0);
        write(new byte[8]);
        writeInt(144);
        writeShort("TableStyleMedium9".length());
        writeShort("PivotStyleLight16".length());
        writeText("TableStyleMedium9", true);
        writeText("PivotStyleLight16", true);
        writeAll();
    }

    private void writeTheme() throws ConversionException {
        // write theme
        writeHeader((short) 2198);
        writeShort(2198);
        writeShort(0);
        write(new byte[8]);
        writeInt(124226);
        writeAll();
    }

    private void writeFont() throws ConversionException {
        // the style XFs name fonts 1 and 2: a book with fewer fonts repeats its default font
        for (int i = 0; i < Math.max(m_book.fonts.size(), 4); i++) {
            CellFont fontInfo =
                m_book.fonts.getFont(i < m_book.fonts.size() ? i : 0);
            byte[] barray = getBytes(fontInfo.name);
            int escapement;
            if (fontInfo.isSuperscript()) {
                escapement = 0x0001;
            } else if (fontInfo.isSubscript()) {
                escapement = 0x0002;
            } else {
                escapement = 0x0000;
            }

            int attribute = 0x0000;

            if (fontInfo.isItalic()) {
                attribute |= 0x0002;
            }
            if (fontInfo.isStrikeout()) {
                attribute |= 0x0008;
            }

            writeHeader((short) 49);
            write((short) (fontInfo.size * 20));
            write((short) attribute);
            write(fontInfo.color == 0 ? (short) 32767 : (short) FormatManager.toIndexedColor(fontInfo.color));

            if (fontInfo.isBold()) {
                write((short) 0x02BC);
            } else {
                write((short) 0x0190);
            }

            write((short) escapement);
            write(fontInfo.getUnderline());
            write((byte) 0x00);

            // character set, preferring the display locale's script
            String fontname = fontInfo.name;
            int charset = 0;
            if (fontname != null) {
                FontInfo fi = FontManager.getFontInfo(fontname);

                Locale displayLocale = LocaleHelper.getLocale();
                if (LocaleHelper.isSameLanguage(displayLocale, Locale.KOREAN)) {
                    if (FontInfoUtils.isKorean(fi)) {
                        charset = 129;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        charset = 134;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        charset = 136;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        charset = 128;
                    }
                } else if (LocaleHelper.isSameLanguage(displayLocale, Locale.TRADITIONAL_CHINESE)) {
                    if (FontInfoUtils.isTraditionalChinese(fi)) {
                        charset = 136;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        charset = 134;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        charset = 129;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        charset = 128;
                    }
                } else if (LocaleHelper.isSameLanguage(displayLocale, Locale.CHINESE)) {
                    if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        charset = 134;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        charset = 136;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        charset = 129;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        charset = 128;
                    }
                } else if (LocaleHelper.isSameLanguage(displayLocale, Locale.JAPANESE)) {
                    if (FontInfoUtils.isJapanese(fi)) {
                        charset = 128;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        charset = 129;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        charset = 134;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        charset = 136;
                    }
                } else {
                    if (FontInfoUtils.isKorean(fi)) {
                        charset = 129;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        charset = 134;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        charset = 136;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        charset = 128;
                    }
                }

                if (charset == 0 && !FontInfoUtils.isEnglish(fi) && FontInfoUtils.isSymbol(fi)) {
                    charset = 2;
                }
            }
            write((byte) charset);

            write((byte) 0x0000);

            if (isBiff7()) {
                write((byte) barray.length);
                write(barray);
            } else {
                // font name
                writeUnicode(fontInfo.name, m_strFileEncoding);
            }
            writeAll();
        }
    }

    private void writeFormat() throws ConversionException {
        int i;
        short nOffset;

        for (i = 0; i < BiffConstants.BUILTIN_FORMAT_IDS.length; i++) {
            nOffset = (short) BiffConstants.BUILTIN_FORMAT_IDS[i];
            FormatEntry xlsFmt = m_book.formats.getEntry(nOffset);
            String format = xlsFmt.code;

            if (!format.equals(BuiltinFormats.FORMAT_STRINGS[0])) {
                byte[] barray = getBytes(format);

                writeHeader((short) 1054);
                write(nOffset);

                if (isBiff7()) {
                    write((byte) barray.length);
                    write(barray);
                } else {
                    writeUnicode(format, m_strFileEncoding, 2);
                }

                writeAll();
            }
        }

        for (i = 61; i < m_book.formats.size(); i++) {
            FormatEntry xlsFmt = m_book.formats.get(i);

            if (xlsFmt == null) {
                continue;
            }

            String format = xlsFmt.code;

            if (format == null || (isBiff7() && i > 0xfe)) {
                format = BuiltinFormats.FORMAT_STRINGS[0];
            }

            if (format != null) {
                byte[] barray = getBytes(format);

                writeHeader((short) 1054);
                write((short) i);

                if (isBiff7()) {
                    write((byte) barray.length);
                    write(barray);
                } else {
                    writeUnicode(format, m_strFileEncoding, 2);
                }

                writeAll();
            }
        }
    }

    private void writeXf() throws ConversionException {
        XfExporter exporter = new XfExporter(m_formatMgr);

        writeHeader((short) 224);
        write(exporter.formatManager.biff7 ? BiffConstants.FIRST_XF_BIFF7
                : BiffConstants.FIRST_XF_BIFF8);
        writeAll();

        int i;

        for (i = 0; i < 14; i++) {
            writeHeader((short) 224);

            if (i == 0 || i == 1) {
                // style protected info
                write((short) 0x0001);
            } else if (i == 2 || i == 3) {
                write((short) 0x0002);
            } else {
                write((short) 0x0000);
            }

            write(exporter.formatManager.biff7 ? BiffConstants.STYLE_XF_BIFF7
                    : BiffConstants.STYLE_XF_BIFF8);

            writeAll();
        }

        CellFormat defaultFmt = getBook().cellFormats.get(0);
        short nFont = defaultFmt.fontIndex;
        short nFormat = defaultFmt.numberFormatIndex;
        int[] packedData = exporter.pack(defaultFmt, defaultFmt);

        writeHeader((short) 224);
        writeFontIndex(nFont, 2);
        write(nFormat);

        int iData;

        for (iData = 0; iData < packedData.length; iData++) {
            if (exporter.formatManager.biff7 || iData != 5) {
                write((short) packedData[iData]);
            } else {
                write(packedData[iData]);
            }
        }

        writeAll();

        for (i = 0; i < 5; i++) {
            writeHeader((short) 224);
            write((exporter.formatManager.biff7 ? BiffConstants.BUILTIN_STYLE_XFS_BIFF7
                    : BiffConstants.BUILTIN_STYLE_XFS_BIFF8)[i]);
            writeAll();
        }

        Workbook2 book = getBook();
        CellFormat baseFormat = book.cellFormats.get(0);

        for (i = 1; i < book.cellFormats.count(); i++) {
            CellFormat fmt = book.cellFormats.get(i);

            if (fmt == null) {
                break;
            }

            nFont = fmt.fontIndex;
            nFormat = fmt.numberFormatIndex;
            packedData = exporter.pack(fmt, baseFormat);

            writeHeader((short) 224);
            writeFontIndex(nFont, 2);
            write(nFormat);

            for (iData = 0; iData < packedData.length; iData++) {
                if (exporter.formatManager.biff7 || iData != 5) {
                    write((short) packedData[iData]);
                } else {
                    write(packedData[iData]);
                }
            }

            writeAll();
        }
    }

    private void writeStyle() throws ConversionException {
        for (int i = 0; i < BiffConstants.STYLE_RECORDS.length; i++) {
            // write style
            writeHeader((short) 659);
            write(BiffConstants.STYLE_RECORDS[i]);
            writeAll();
        }
    }

    private void writeUseSelfs() throws ConversionException {
        if (!isBiff7()) {
            // write use self
            writeHeader((short) 352);

            if (m_book.useSelfs) {
                write((short) 0x0001);
            } else {
                write((short) 0x0000);
            }

            writeAll();
        }
    }

    private void writePalette() throws ConversionException {
        ColorPalette palette = m_book.getPalette();

        if (isBiff7() || palette.enabled) {
            writeHeader((short) 146);

            write((short) 56);
            for (int i = 0; i < 56; i++) {
                writeRGB(palette.getColor((byte) i));
            }
            writeAll();
        }
    }

    /**
     * Write bound sheet data
     */
    private void writeBoundSheet() throws IOException {
        // First, retrieve the current m_bBuf
        this.appendRecordData();
        int i, nType;
        int nSheets = m_book.getSheetCount();

        //save the array of the BoundSheet record's positions
        ByteArrayOutputStream boundSheetOutputStream =
            new ByteArrayOutputStream();

        this.initOutputStream(boundSheetOutputStream);

        m_nBOFRecordPos = new int[nSheets];
        m_nBOUNDSHEETRecordPos = new int[nSheets];

        for (i = 0; i < nSheets; i++) {
            int nOffset = boundSheetOutputStream.size();
            m_nBOUNDSHEETRecordPos[i] = nOffset;

            SheetModel us = m_book.getSheet(i);

            byte[] barray = getBytes(us.name);
            nType = (us.getSheetType() == 2) ? 2 : 0;
            int visible = (us.getVisibility() == 32) ? 1 : (us.getVisibility() == 48) ? 2 : 0;

            writeHeader((short) 133);
            write(0x00000000);
            write((byte) visible);
            write((byte) nType);

            if (isBiff7()) {
                write((byte) barray.length);
                write(barray);
            } else {
                writeUnicode(us.name, m_strFileEncoding);
            }

            writeAll();

            // Uddesc record
            if (us.description != null) {
                this.writeUddesc(us.description);
            }
        }

        ByteArrayRoBinary roBinary = (ByteArrayRoBinary) toRecordData();
        this.appendRecordData(roBinary);
        boundSheetArray = roBinary.source;
        initOutputStream(session.createTempOutput());
    }

    /* write the sheet description */
    private void writeUddesc(String uddesc)
        throws ConversionException {
        writeHeader((short) 223);
        if (isBiff7()) {
            write((byte) uddesc.length());
            write(uddesc);
        } else {
            writeUnicode(uddesc, m_strFileEncoding, 2);
        }
        writeAll();
    }

    /* patch the BOF offsets of the sheets into the BoundSheet records */
    private void writeBoundsSheetPos(byte[] barray) {
        for (int i = 0; i < this.m_book.getSheetCount(); i++) {
            int recordOff = m_nBOFRecordPos[i];
            int offset = m_nBOUNDSHEETRecordPos[i];

            // skip the 4 byte record header
            int offPos = offset + 4;

            // little endian
            int pos = offPos;
            barray[pos++] = (byte) (recordOff);
            barray[pos++] = (byte) (recordOff >> 8);
            barray[pos++] = (byte) (recordOff >> 16);
            barray[pos++] = (byte) (recordOff >> 24);
        }
    }

    /*
     * Export External book information
     */
    private void writeSupBook() throws IOException {
        List<SheetInfo> oList = m_book.sheetInfos;
        int oSize = oList.size();

        if (oSize > 0) {
            SheetInfo[] book = oList.toArray(new SheetInfo[oSize]);
            m_extNameExporter = new ExternNameExporter(isBiff7(), getBook());
            for (int i = 0; i < oSize; ++i) {
                m_extNameExporter.supbookIndex = (short) i;
                writeSupBook(book[i]);
            }
        }
    }

    private void writeSupBook(SheetInfo info) throws IOException {
        writeHeader((short) 430);
        write((short) (info.local ? m_book.getSheetCount() : info.sheetNames.size()));

        if (info.local) {
            write((short) 0x0401);
        }

        if (info.addIn) {
            write((short) 0x3a01);
        }

        if (!info.local && !info.addIn) {
            writeUnicode(info.fileName, m_strFileEncoding, 2);
            List<String> sheetName = info.sheetNames;
            if (sheetName != null) {
                for (int i = 0; i < sheetName.size(); ++i) {
                    writeUnicode(sheetName.get(i), m_strFileEncoding, 2);
                }
            }
        }

        writeAll();

        if (info.cachedCells.size() != 0 || info.cachedSheets.size() != 0) {
            writeXct(info);
        }

        // write external data
        ExternNameList exDataList = null;
        if (info.addIn) {
            exDataList = m_book.addInExternNames;
        } else if (info.macroSheet) {
            exDataList = m_book.internalExternNames;
        } else if (info.getExternNames() != null) {
            exDataList = info.getExternNames();
        }

        if (exDataList != null) {
            writeExternName(exDataList);
        }
    }

    private void writeXct(SheetInfo info) throws IOException {
        // export External cell
        for (int i = 0; i < info.sheetNames.size(); ++i) {
            SpreadsheetSheet source = info.getCachedSheet(i, (Workbook2) null);

            if (source != null) {
                writeHeader((short) 89);
                CrnRecordWriter rec = writeCrn(info.getCachedSheet(i, (Workbook2) null));
                if (rec.cellCount > 0) {
                    // write total number of cached cells
                    write((short) rec.cellCount);
                    // write the sheet index if biff8
                    if (!isBiff7()) {
                        write((short) i);
                    }
                    writeAll();
                    // append the Crn objects.
                    rec.flush();
                    RoBinary b = rec.getRecordData();
                    InputStream inputStream = b.getInputStream();
                    IOUtils.copy(inputStream, getOutputStream());
                    inputStream.close();
                    b.dispose();
                } else {
                    write((short) 0);
                    write((short) i);
                    writeAll();
                }
            }
        }
    }

    /**
     * Exports the cached cells of an external sheet as CRN records.
     *
     * @param source the cached external sheet
     * @return the writer holding the CRN records, or null if source is null
     * @throws ConversionException
     */
    public CrnRecordWriter writeCrn(SpreadsheetSheet source) throws ConversionException {
        CrnRecordWriter rec;

        if (source != null) {
            rec = new CrnRecordWriter(m_strFileEncoding, false, session, this.getBook());

            int firstRow = source.getFirstRow();
            int lastRow = source.getLastRow();
            CellIterator group = source.getCellIterator((byte) 60, firstRow, source.getFirstColumn(), lastRow, source.getLastColumn());
            ArrayList cacheList = new ArrayList();

            int curRow = -1;
            boolean toWrite = false;
            short firstColForCrn = -1;
            boolean isFirstCell = true;
            int prevRow = -1;
            short lastColForCrn = -1;

            while (group.hasNext()) {
                toWrite = true;

                curRow = group.getRow();
                short col = (short) group.current.column;
                CVCell tableCell = group.current.getCell();

                // set first/last column
                if (isFirstCell) {
                    isFirstCell = false;
                    prevRow = curRow;
                    lastColForCrn = col;
                    firstColForCrn = col;
                }

                int type;
                Object value;
                if (tableCell.isText()) {
                    type = 2;
                    value = source.getStringValue(curRow, col);
                } else if (tableCell.isBoolean()) {
                    type = 4;
                    value = source.getNumberValue(curRow, col);
                } else if (tableCell.isError()) {
                    type = 16;
                    value = new Integer(source.getErrorValue(curRow, col));
                } else {
                    type = 1;
                    value = source.getNumberValue(curRow, col);
                }

                if (curRow != prevRow) {
                    // row changed: write the cached values of the previous row
                    rec.addRow(lastColForCrn, firstColForCrn, prevRow, cacheList);
                    cacheList.clear();
                    firstColForCrn = col;
                } else if (lastColForCrn + 1 < col) {
                    // gap in the row: start a new CRN record
                    rec.addRow(lastColForCrn, firstColForCrn, curRow, cacheList);
                    cacheList.clear();
                    firstColForCrn = col;
                }

                // cache value
                cacheList.add(new CachedValue(type, value));
                prevRow = curRow;
                lastColForCrn = col;
            }

            // write the remaining cached values
            if (toWrite) {
                rec.addRow(lastColForCrn, firstColForCrn, curRow, cacheList);
            }
            cacheList.clear();
        } else {
            rec = null;
        }

        return rec;
    }

    /*
     * Export the extern names of an external book
     */
    private void writeExternName(ItemTable exDataList) throws ConversionException {
        int oSize = exDataList.size();

        if (oSize > 0) {
            TableItem[] externalDatas = exDataList.toArray();

            for (int i = 0; i < oSize; ++i) {
                writeExternName((ExternName) externalDatas[i]);
            }
        }
    }

    private void writeExternName(ExternName externalData) throws ConversionException {
        byte[] fmla = m_extNameExporter.export(externalData.formula);

        writeHeader((short) 35);
        write(externalData.options);

        boolean isDDE = (externalData.options & 0x008) == 0x008;
        boolean isOLE = (externalData.options & 0x010) == 0x010;

        if (isDDE || isOLE) {
            write(externalData.storageId);
            writeUnicode(externalData.itemName, m_strFileEncoding);
        } else {
            write(0);
            writeUnicode(externalData.name, m_strFileEncoding);

            if (fmla != null) {
                write(fmla);
            } else {
                write((short) 0);
            }
        }

        writeAll();
    }

    /**
     * Collects the external references used by the formulas of the sheet and
     * writes the EXTERNCOUNT, EXTERNSHEET and EXTERNNAME records (BIFF7).
     */
    private void writeExternSheetNameForBiff7(SheetModel source)
        throws ConversionException {
        m_unparserForExtern = new Biff7FormulaUnparser(getBook());
        int startRow = source.getFirstRow();
        int endRow = source.getLastRow() + 1;

        for (int row = startRow; row < endRow; row++) {
            if (source.getRow(row) != null) {
                RowInfo cellRow = source.getRow(row);
                int startCol = cellRow.getFirstCol();
                int endCol = cellRow.getLastCol() + 1;

                for (int col = startCol; col < endCol; col++) {
                    if (cellRow.getCell(col) != null) {
                        CVCell cell = cellRow.getCell(col);
                        boolean isArrayCell = source.getArrayFormulas().get(row, col) != null;

                        if (cell.isFormula() && !isArrayCell) {
                            byte[] filled = cell.getFormula();
                            m_unparserForExtern.export(filled);
                        }
                    }
                }
            }
        }

        ArrayList addInNames = m_unparserForExtern.addInFunctionNames;
        ArrayList internalNames = m_unparserForExtern.internalNames;
        ArrayList externalNames = m_unparserForExtern.externalNames;
        ArrayList externSheets = m_unparserForExtern.externSheets;

        writeExternCount(externSheets.size() != 0 ? externSheets.size() : 0);
        for (int i = 0; i < externSheets.size(); i++) {
            ExternalRef ref = (ExternalRef) externSheets.get(i);

            SheetInfo info = getBook().sheetInfos.get(ref.index);
            if (info.addIn) {
                writeHeader((short) 23);
                write((short) 0x3a01);
                writeAll();

                for (int j = 0; j < addInNames.size(); j++) {
                    String sheetName = (String) addInNames.get(j);
                    writeHeader((short) 35);
                    skip(6, 0);
                    write((byte) sheetName.length());
                    write(sheetName);
                    skip(2, 0);
                    writeAll();
                }
            } else if (ref.firstSheet == 0xfffe) {
                if (!info.macroSheet) {
                    writeExternalReference("Sheet1", info);
                }

                // SUPBOOK header
                writeHeader((short) 23);
                TaggedString exRef = new TaggedString(info.fileName, null, -1, -1);
                String supname = exRef.text;
                int supType = exRef.typeCode;
                int subbookType = exRef.subTypeCode;

                int size = supname.length();
                if (supType != -1) {
                    size++;
                }
                if (subbookType != -1) {
                    size++;
                }
                write((byte) size);
                if (supType != -1) {
                    write((byte) supType);
                }
                if (subbookType != -1) {
                    write((byte) subbookType);
                }
                write(supname);
                writeAll();

                new ArrayList();
                ArrayList args;

                if (info.macroSheet) {
                    args = internalNames;
                } else {
                    args = externalNames;
                }

                for (int j = 0; j < args.size(); j++) {
                    String arg = (String) args.get(j);
                    writeHeader((short) 35);
                    skip(6, 0);
                    write((byte) arg.length());
                    write(arg);
                    skip(2, 0);
                    writeAll();
                }
            } else if (info.local) {
                writeHeader((short) 23);
                String supname = getBook().getSheet(ref.firstSheet).name;

                write((byte) supname.length());
                write((byte) 0x03);
                write(supname);
                writeAll();
            } else {
                writeExternalReference(info.sheetNames.get(ref.firstSheet), info);
            }
        }
    }

    /*--------------------------------------------------------------------------*/
    /*  Write an EXTERNSHEET record referencing a sheet of an external book     */
    /*--------------------------------------------------------------------------*/
    private void writeExternalReference(String sheetName, SheetInfo info)
        throws ConversionException {
        writeHeader((short) 23);
        TaggedString exRef = new TaggedString(info.fileName, null, -1, -1);
        String supname = exRef.text;
        int supType = exRef.typeCode;
        int subbookType = exRef.subTypeCode;

        int size = supname.length() + 2;
        if (supType != -1) {
            size++;
        }
        if (subbookType != -1) {
            size++;
        }
        write((byte) (size + sheetName.length()));
        if (supType != -1) {
            write((byte) supType);
        }
        if (subbookType != -1) {
            write((byte) subbookType);
        }

        // the book name is enclosed in brackets
        int pos1 = 0;
        int pos2 = 0;
        for (int i = 0; i < supname.length(); ++i) {
            char ch = supname.charAt(i);
            if (ch == 0x03) {
                pos1 = i;
            }
            if (ch == '.') {
                pos2 = i + 1 + 2;
            }
        }

        for (int i = 0; i < supname.length(); ++i) {
            char ch = supname.charAt(i);
            m_bBuf[m_nOffset++] = (byte) ch;
            if (i == pos1) {
                m_bBuf[m_nOffset++] = (byte) '[';
            }
            if (i == pos2) {
                m_bBuf[m_nOffset++] = (byte) ']';
            }
        }

        write(sheetName);
        writeAll();
    }

    private void writeExternSheetForBiff8() throws ConversionException {
        SheetIndexMap externSheetList = m_book.externalRefs;
        int oSize = externSheetList.size();

        if (oSize > 0) {
            writeHeader((short) 23);
            write((short) oSize);

            for (int i = 0; i < oSize; ++i) {
                ExternalRef info = externSheetList.get(i);

                write((short) info.index);
                write((short) info.firstSheet);
                write((short) info.lastSheet);
            }

            writeAll();
        }
    }

    private void writeExternCount(int externCount)
        throws ConversionException {
        writeHeader((short) 22);
        write((short) externCount);
        writeAll();
    }

    private void writeSst() throws ConversionException {
        SharedStringTable oStrings = m_sst;
        int oSize = oStrings.size();
        int numBlocks = ((oSize - 1) / 8) + 1;

        if (oSize == 0) {
            numBlocks = 0;
        }

        int nSstOffset = getOffsetPerRecord();

        writeHeader((short) 252);
        write(oSize);
        write(oSize);

        int[] blkOfsTbl = new int[numBlocks];
        // the stream position of the record (SST or CONTINUE) each bucket starts in
        int[] blkRecTbl = new int[numBlocks];
        int nCurrent = 0;

        for (int i = 0; i < numBlocks; i++) {
            // a string whose start has no room goes on in the next record: so does its bucket
            writeContinue(5);
            blkOfsTbl[i] = m_nOffset;
            blkRecTbl[i] = getOffsetPerRecord();

            for (int j = 0; j < 8; j++) {
                if (nCurrent < oSize) {
                    writeUnicode(oStrings.getRecord(nCurrent),
                        m_strFileEncoding);
                    ++nCurrent;
                } else {
                    break;
                }
            }
        }

        writeAll();
        writeExtSst(8, blkRecTbl, blkOfsTbl);
    }

    private void writeExtSst(int blkSize, int[] sstOffset, int[] blkOfsTbl)
        throws ConversionException {
        writeHeader((short) 255);

        // strings per bucket
        write((short) blkSize);

        for (int i = 0; i < blkOfsTbl.length; i++) {
            if (m_nOffset > 8220) {
                writeAll();
                writeHeader((short) 60);
            }

            // object Offset
            write(blkOfsTbl[i] + sstOffset[i]);

            // relative offset.
            write(blkOfsTbl[i]);
        }

        writeAll();
    }

    /**
     * MSODRAWINGGROUP is needed when there is any drawing object.
     */
    private void writeMsoDrawingGroup() throws IOException {
        int numDrawings = 0;

        Workbook2 book = m_book;
        int numSheets = book.getSheetCount();

        for (int i = 0; i < numSheets; i++) {
            SheetModel cur = book.getSheet(i);

            if (cur.getSheetType() == 2) {
                CVHostControlShape hc = (CVHostControlShape) cur.getChartShape();
                if (hc != null) {
                    ChartDocument chartDoc = hc.getChartDocument();
                    if (chartDoc != null) {
                        ShapeList chartShapeList = chartDoc.getShapes();
                        if (chartShapeList != null) {
                            numDrawings += chartShapeList.getShapeCount();
                        }
                    }
                }
            } else {
                numDrawings += cur.getShapes().getShapeCount();
            }
        }

        if (numDrawings > 0) {
            // getting merged container
            MContainer drawingGroupContainer =
                converter.buildDrawingGroupContainer(this.m_book.drawingGroup);

            TempOutputStream drawingRecordOutputStream = session.createTempOutput();
            new DrawingRecordWriter(session).writeContainer(drawingRecordOutputStream,
                    drawingGroupContainer);
            drawingRecordOutputStream.close();

            // append data
            RoBinary buf = drawingRecordOutputStream.toBinary();

            writeBytesWithContinue((short) 235, buf);
            buf.dispose();
        }
    }

    /** write bytes divided into CONTINUE records where length > 8224. */
    public void writeBytesWithContinue(short op, byte[] byteStr)
        throws ConversionException {
        int size = byteStr.length;
        writeHeader(op);

        if (size > 8224) {
            write(byteStr, 0, 8224);
            writeAll();

            int index;
            for (index = 8224;
                    size - index > 8224;
                    index += 8224) {
                writeHeader((short) 60);
                write(byteStr, index, 8224);
                writeAll();
            }

            writeHeader((short) 60);
            write(byteStr, index, size - index);
        } else {
            write(byteStr);
        }

        writeAll();
    }

    /**
     * Appends the given binary as a record; data that does not fit into one
     * record is written into CONTINUE records.
     *
     * @param op
     *            record opcode
     * @param buf
     *            record data
     */
    private void writeBytesWithContinue(short op, RoBinary buf)
        throws IOException {
        int size = buf.getSize();

        writeHeader(op);

        InputStream currentInputStream = buf.getInputStream();

        if (size > 8224) {
            byte[] sectionBuffer = new byte[8224];
            currentInputStream.read(sectionBuffer);
            write(sectionBuffer);
            writeAll();

            int index;

            for (index = 8224;
                    size - index > 8224;
                    index += 8224) {
                writeHeader((short) 60);
                currentInputStream.read(sectionBuffer);
                write(sectionBuffer);
                writeAll();
            }

            writeHeader((short) 60);
            currentInputStream.read(sectionBuffer, 0, size - index);
            write(sectionBuffer, size - index);
        } else {
            byte[] data = new byte[size];
            currentInputStream.read(data);
            write(data);
        }

        writeAll();
        currentInputStream.close();
    }

    /** starts a CONTINUE record if the given size does not fit into the buffer */
    @Override
    public void writeContinue(int continueSize) throws ConversionException {
        if (this.m_nOffset + continueSize > this.m_bBuf.length) {
            this.writeAll();
            this.writeHeader((short) 60);
        }
    }

    private void writeEof() throws ConversionException {
        // write EOF
        writeHeader((short) 10);
        writeAll();
    }

    private void writeSheet(SheetModel source, int sheetNumber) throws IOException {
        m_sheet = source;
        writeSheetBof();

        int nOffsetIndex = writeIndex();

        writeCalcMode();

        writeCalcCount();

        writeRefMode();

        writeIteration();

        writeDelta();

        writeSaverRecalc();

        writePrintHeaders();

        writePrintgridlines();

        writeGridset();

        writeGuts();

        writeDefaultRowHeight();

        if (isBiff7()) {
            writeCountry();
        }

        writeWsbool();

        writeHorizontalPageBreaks();

        writeVerticalPageBreaks();

        writeHeaders();

        writeFooters();

        writeHcenter();

        writeVcenter();

        PrintInfo printInfo = m_sheet.getPrintInfo();
        if (printInfo.printerSettingsValid) {
            writeLeftMargin();
            writeRightMargin();
            writeTopMargin();
            writeBottomMargin();
        }

        writeSetup(m_sheet);

        if (isBiff7()) {
            writeExternSheetNameForBiff7(m_sheet);
        }

        writeSheetProtect(m_sheet);
        int nDefColWidth = this.writeDefColWidth();

        writeColInfo(m_sheet);
        // filter mode & auto filter
        writeAutoFilter(m_sheet);
        writeDimensions(m_sheet);
        writeRows(m_sheet, nOffsetIndex, nDefColWidth);

        if (!isBiff7()) {
            writeMergeCell(m_sheet);
        }

        writeObjects(m_sheet, sheetNumber);
        writeNote(m_sheet);
        writePivotStreamSheet((CalcSheet) m_sheet);

        writeWindow2(m_sheet);

        writePane(m_sheet);

        writeScl(m_sheet);

        writeSelections(m_sheet);

        writeVBASheet(m_sheet);

        writeStandardWidth(m_sheet);

        writeCondFmt(m_sheet);

        writeHyperlink(m_sheet);
        writeFeatheadr(m_sheet);
        writeTabColor(m_sheet);

        writeEof();
    }

    private void writeVBASheet(SheetModel currentSheet) throws ConversionException {
        if (((CalcDocument) m_book).hasVBAProject()) {
            // VB Object code name
            writeHeader((short) 442);

            String codeName = ((CalcSheet) currentSheet).getCodeName();
            if (isBiff7()) {
                write((byte) codeName.length());
                write(codeName);
            } else {
                writeUnicode(codeName, m_strFileEncoding, 2);
            }
            writeAll();
        }
    }

    /*
     * write the INDEX record; returns the offset of its DBCELL position table
     */
    private int writeIndex() throws IOException {
        // an empty sheet (first row -1) gives rows 0 to 0
        int nMinRow = Math.max(m_sheet.getFirstRow(), 0);
        int nMaxRow = Math.min(m_sheet.getLastRow(), 0xffff);
        int nRowRange = nMaxRow - nMinRow;
        int nDBCellCount = (nRowRange / 32) + 1;

        if (nRowRange < 0) {
            nDBCellCount = 0;
        }

        this.appendRecordData();
        ByteArrayOutputStream indexOutputStream =
            new ByteArrayOutputStream();
        this.initOutputStream(indexOutputStream);
        int nOffset = indexOutputStream.size();
        writeHeader((short) 523);
        write(0);

        if (isBiff7()) {
            write((short) nMinRow);
            write((short) (nMaxRow + 1));
        } else {
            write(nMinRow);
            write(nMaxRow + 1);
        }

        //save add location (@OFFSET)
        nOffset += m_nOffset;

        write(0);
        int i;
        for (i = 0; i < nDBCellCount; i++) {
            write(0); // DBCELLPOSn
        }

        writeAll();

        ByteArrayRoBinary roBinary = (ByteArrayRoBinary) toRecordData();
        this.appendRecordData(roBinary);
        currentSheetIndexArray = roBinary.source;

        initOutputStream(session.createTempOutput());

        return nOffset;
    }

    /** write the sheet BOF */
    private void writeSheetBof() throws ConversionException {
        writeHeader((short) 2057);
        write(isBiff7() ? BiffConstants.SHEET_BOF_BIFF7
                : BiffConstants.SHEET_BOF_BIFF8);
        writeAll();
    }

    /** write calculation mode */
    private void writeCalcMode()
        throws ConversionException {
        writeHeader((short) 13);
        write(m_book.getWorkbookSettings().getCalcMode());
        writeAll();
    }

    /** write calculation count info */
    private void writeCalcCount()
        throws ConversionException {
        writeHeader((short) 12);
        write(m_book.getWorkbookSettings().getIterationCount());
        writeAll();
    }

    /** write reference mode. */
    private void writeRefMode() throws ConversionException {
        writeHeader((short) 15);
        write((short) (m_book.getWorkbookSettings().isR1C1RefMode() ? 0x0000 : 0x0001));
        writeAll();
    }

    /** write iteration info */
    private void writeIteration() throws ConversionException {
        writeHeader((short) 17);
        write((short) (m_book.getWorkbookSettings().isIterationEnabled() ? 0x0001 : 0x0000));
        writeAll();
    }

    /** write delta  */
    private void writeDelta() throws ConversionException {
        writeHeader((short) 16);
        write(m_book.getWorkbookSettings().maxChange);
        writeAll();
    }

    /** write saver recalc */
    private void writeSaverRecalc()
        throws ConversionException {
        writeHeader((short) 95);
        write((short) (m_book.getWorkbookSettings().isRecalcBeforeSave() ? 0x0001 : 0x0000));
        writeAll();
    }

    /** write print header */
    private void writePrintHeaders()
        throws ConversionException {
        writeHeader((short) 42);
        write((short) (m_sheet.getPrintInfo().isHeadings ? 0x0001
                : 0x0000));
        writeAll();
    }

    /** write print grid lines. */
    private void writePrintgridlines()
        throws ConversionException {
        writeHeader((short) 43);
        write((short) (m_sheet.getPrintInfo().gridlines ? 0x0001
                : 0x0000));
        writeAll();
    }

    /** write gridset  */
    private void writeGridset() throws ConversionException {
        // write gridset
        writeHeader((short) 130);
        write((short) 0x0001);
        writeAll();
    }

    /** write guts */
    private void writeGuts() throws ConversionException {
        // write guts
        writeHeader((short) 128);
        CellBounds guts = m_sheet.guts;
        write(guts.top);
        write(guts.left);
        write(guts.bottom);
        write(guts.right);
        writeAll();
    }

    /** write default row height */
    private void writeDefaultRowHeight() throws ConversionException {
        short flags = 0;

        if (m_sheet.unsynced) {
            flags |= 0x0001;
        }

        if (m_sheet.defaultRowHidden) {
            flags |= 0x0002;
        }

        // write default row height
        writeHeader((short) 549);
        write(flags);
        write((short) m_sheet.getDefaultRowHeight());
        writeAll();
    }

    /** write_wsbool */
    private void writeWsbool() throws ConversionException {
        writeHeader((short) 129);

        short flags = 0;
        SheetOptions sheetProp = m_sheet.options;

        if (sheetProp.showAutoBreaks) {
            flags |= 0x0001;
        }

        if (sheetProp.dialogSheet) {
            flags |= 0x0010;
        }

        if (sheetProp.applyStyles) {
            flags |= 0x0020;
        }

        if (sheetProp.rowSumsBelow) {
            flags |= 0x0040;
        }

        if (sheetProp.colSumsRight) {
            flags |= 0x0080;
        }

        if (m_sheet.getPrintInfo().fitToPage) {
            flags |= 0x0100;
        }

        if (sheetProp.showGuts) {
            flags |= 0x0600;
        }

        if (sheetProp.altExpressionEval) {
            flags |= 0x4000;
        }

        if (sheetProp.altFormulaEntry) {
            flags |= 0x8000;
        }

        write(flags);

        writeAll();
    }

    /** write horizontal page breaks */
    private void writeHorizontalPageBreaks()
        throws ConversionException {
        PageBreakList pageBreakList =
            m_sheet.getPrintInfo().horizontalBreaks;
        int pbCount = pageBreakList.size();

        if (pbCount != 0) {
            writeHeader((short) 27);
            write((short) pbCount);

            List pbList = pageBreakList.breaks;

            for (int i = 0; i < pbCount; i++) {
                PageBreak pb = (PageBreak) pbList.get(i);
                write((short) pb.index);
                // the break runs across all columns
                write((short) 0);
                write((short) 255);
            }

            writeAll();
        }
    }

    /** write vertical page breaks */
    private void writeVerticalPageBreaks()
        throws ConversionException {
        PageBreakList pageBreakList =
            m_sheet.getPrintInfo().verticalBreaks;
        int pbCount = pageBreakList.size();

        if (pbCount != 0) {
            writeHeader((short) 26);
            write((short) pbCount);

            List pbList = pageBreakList.breaks;

            for (int i = 0; i < pbCount; i++) {
                PageBreak pb = (PageBreak) pbList.get(i);
                write((short) pb.index);
                // the break runs across all rows
                write((short) 0);
                write((short) 65535);
            }

            writeAll();
        }
    }

    /** write horizontal centering */
    private void writeHcenter() throws ConversionException {
        writeHeader((short) 131);

        if (m_sheet.getPrintInfo().centerHorizontally) {
            write((short) 0x0001);
        } else {
            write((short) 0x0000);
        }

        writeAll();
    }

    /** write vertical centering */
    private void writeVcenter() throws ConversionException {
        writeHeader((short) 132);

        if (m_sheet.getPrintInfo().centerVertically) {
            write((short) 0x0001);
        } else {
            write((short) 0x0000);
        }

        writeAll();
    }

    /** writeLeftMargin */
    private void writeLeftMargin() throws ConversionException {
        PrintInfo printInfo = m_sheet.getPrintInfo();
        writeHeader((short) 38);
        write(printInfo.leftMargin);
        writeAll();
    }

    /** writeRightMargin */
    private void writeRightMargin() throws ConversionException {
        PrintInfo printInfo = m_sheet.getPrintInfo();
        writeHeader((short) 39);
        write(printInfo.rightMargin);
        writeAll();
    }

    /** writeTopMargin */
    private void writeTopMargin() throws ConversionException {
        PrintInfo printInfo = m_sheet.getPrintInfo();
        writeHeader((short) 40);
        write(printInfo.topMargin);
        writeAll();
    }

    /** writeBottomMargin */
    private void writeBottomMargin() throws ConversionException {
        PrintInfo printInfo = m_sheet.getPrintInfo();
        writeHeader((short) 41);
        write(printInfo.bottomMargin);
        writeAll();
    }

    /** write Protection info */
    private void writeSheetProtect(SheetModel source)
        throws ConversionException {
        if (source.protection.isProtected()) {
            writeProtect(source);
            writeScenProtect(source);
            writeObjProtect(source);
            writePassword(source);
        }
    }

    /** write Protection info */
    private void writeProtect(SheetModel source)
        throws ConversionException {
        // write protect
        writeHeader((short) 18);
        write((short) 0x0001);
        writeAll();
    }

    /** write scenProtect info */
    private void writeScenProtect(SheetModel source)
        throws ConversionException {
        if (!source.protection.isAllowed(2)) {
            writeHeader((short) 221);
            write((short) 0x0001);
            writeAll();
        }
    }

    /** write objProtect info */
    private void writeObjProtect(SheetModel source)
        throws ConversionException {
        if (!source.protection.isAllowed(1)) {
            writeHeader((short) 99);
            write((short) 0x0001);
            writeAll();
        }
    }

    /** write Feature Header */
    private void writeFeatheadr(SheetModel source) throws ConversionException {
        writeHeader((short) 2151);
        write((short) 2151);
        write((short) 0);                   // frtHeaderReserved1
        write(0L);                          // frtHeaderReserved2
        write((short) 2);                   // cbHdrData
        write((byte) 1);                    // isf
        write(0xFFFFFFFF);            // Unused 0xFFFFFFFF
        write(source.protection.options);
        writeAll();
    }

    private void writeTabColor(SheetModel source) throws ConversionException {
        // write sheet tab color
        int tabColor = source.tabColor;

        if (tabColor >= 0) {
            byte colorIndex = (byte) FormatManager.toIndexedColor(tabColor);

            writeHeader((short) 2146);
            write((short) 2146);
            skip(10, 0);
            write(20);
            write((int) colorIndex);
            writeAll();
        }
    }

    /** writePassword */
    private void writePassword(SheetModel source)
        throws ConversionException {
        SheetProtection protection = source.protection;

        if (protection.isProtected() && protection.hasPassword) {
            try {
                int pass = Integer.parseInt(source.protection.passwordHash);
                writeHeader((short) 19);
                write((short) pass);
                writeAll();
            } catch (NumberFormatException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

    /** write page setup */
    private final void writeSetup(SheetModel source)
        throws ConversionException {
        writeHeader((short) 161);

        // flags
        PrintInfo printInfo = source.getPrintInfo();
        int flags = 0x0000;

        if (printInfo.leftToRight) {
            flags = 0x0001;
        }

        if (!printInfo.isLandscape()) {
            flags += 0x0002; /* fPortrait */
        }

        if (!printInfo.printerSettingsValid) {
            flags += 0x0004;
        }

        if (printInfo.blackAndWhite) {
            flags += 0x0008;
        }

        if (printInfo.firstPageNumber != 1) {
            flags += 0x0080;
        }

        if (printInfo.isDraft) {
            flags += 0x0010;
        }

        short commentsMode = printInfo.getCellCommentsMode();
        if (commentsMode == 8192) {
            flags += 0x0220;
        }

        int options = (commentsMode == 4096 ? flags + 0x0020 : flags) + printInfo.getErrorsMode();
        double headerMargin = printInfo.headerMargin;
        double footerMargin = printInfo.footerMargin;

        write(printInfo.paperSize);
        write(printInfo.scale);
        write(printInfo.firstPageNumber);
        write(printInfo.fitToWidth);
        write(printInfo.fitToHeight);
        write((short) options);
        write(printInfo.horizontalDpi);
        write(printInfo.verticalDpi);
        write(headerMargin);
        write(footerMargin);
        write(printInfo.copies);

        writeAll();
    }

    private void writeCountry() throws ConversionException {
        // write country
        writeHeader((short) 140);
        write(m_book.defaultCountry);
        write(m_book.systemCountry);
        writeAll();
    }

    private void writeHeaders() throws ConversionException {
        HeaderFooter header = m_sheet.getPrintInfo().header;
        String headers = header == null ? null : header.getText();
        writeHeader((short) 20);

        if (headers != null) {
            writeUnicode(headers, m_strFileEncoding, 2);
        }

        writeAll();
    }

    private void writeFooters() throws ConversionException {
        HeaderFooter footer = m_sheet.getPrintInfo().footer;
        String footers = footer == null ? null : footer.getText();
        writeHeader((short) 21);

        if (footers != null) {
            writeUnicode(footers, m_strFileEncoding, 2);
        }

        writeAll();
    }

    /*--------------------------------------------------------------------------*/
    /*	writeDefColWidth - default column width; returns the record offset     */
    /*--------------------------------------------------------------------------*/
    private int writeDefColWidth() throws ConversionException {
        int nSize = this.getOffsetPerRecord();
        writeHeader((short) 85);
        write((short) 8);
        writeAll();

        return nSize;
    }

    /*--------------------------------------------------------------------------*/
    /*	writeDimensions - describe dimensions. (0x0200)                          */
    /*--------------------------------------------------------------------------*/
    private void writeDimensions(SheetModel source)
        throws ConversionException {
        // an empty sheet (first row -1) gives rows 0 to 0
        int minRow = Math.max(source.getFirstRow(), 0);
        int maxRow = source.getLastRow();

        if (maxRow > 65535) {
            // find the last row the file can hold
            maxRow = 65535;
            while (maxRow >= minRow && source.getRow(maxRow) == null) {
                maxRow--;
            }
        }

        // Header
        writeHeader((short) 512);

        if (isBiff7()) {
            write((short) minRow);
            write((short) (maxRow + 1));
        } else {
            write(minRow);
            write(maxRow + 1);
        }

        short minCol = maxRow - minRow <= 0 ? (short) 0 : (short) 255;
        short maxCol = -1;

        // Minimum First && Maximum Last
        for (int nRow = minRow; nRow < maxRow + 1; nRow++) {
            if (source.getRow(nRow) != null) {
                RowInfo row = source.getRow(nRow);
                short first = (short) row.getFirstCol();
                short last = (short) row.getLastCol();

                if (first < minCol) {
                    minCol = first;
                }

                if (last > maxCol) {
                    maxCol = last;
                }
            }
        }

        short colCoordinate = maxCol <= 255 ? maxCol : (short) 255;

        write(minCol);
        write((short) (colCoordinate + 1));
        write((short) 0x0000);
        writeAll();
    }

    private void writeStandardWidth(SheetModel source) throws ConversionException {
        writeHeader((short) 153);
        write((short) (int) (source.getColumnModel().getStandardWidth() * 256.0));
        writeAll();
    }

    private boolean isCf(int type) {
        return (type == 0) || (type == 1);
    }

    private CondFmtTypeResult findCondFmtType(List condFmtList) {
        CondFmtTypeResult ret = new CondFmtTypeResult();

        for (int i = 0; i < condFmtList.size(); i++) {
            CFRule condFmt = (CFRule) condFmtList.get(i);

            // type: 0 none, 1 CF only, 2 CF12 only, 3 mixed
            if (isCf(condFmt.getType())) {
                ret.count++;
                if (ret.type == 0) {
                    ret.type = 1;
                } else if (ret.type != 1) {
                    ret.type = 3;
                }
            } else {
                if (ret.type == 0) {
                    ret.type = 2;
                } else if (ret.type != 2) {
                    ret.type = 3;
                }
            }

            if ((!ret.toughRecalc) && (condFmt.toughRecalc)) {
                ret.toughRecalc = true;
            }
        }

        if (ret.type != 3) {
            ret.count = condFmtList.size();
        }

        return ret;
    }

    private void writeCondFmt(SheetModel source)
        throws ConversionException {
        CFRuleList condFmtInfo = source.cfRules;

        if (condFmtInfo.rules.size() != 0) {
            Map priorityMap = condFmtInfo.getPriorityMap();

            List curCondFmtList = new ArrayList();
            List condFmtTypeResultList = new ArrayList();
            int id = 0;

            CondFmtTypeResult ctypeResult;
            for (int i = 0; i < condFmtInfo.size(); i++) {
                curCondFmtList =
                    condFmtInfo.getRules(i, curCondFmtList, true);

                if (curCondFmtList.size() > 0) {
                    ctypeResult = findCondFmtType(curCondFmtList);
                    ctypeResult.id = ++id;
                    ctypeResult.regionIndex = i;

                    condFmtTypeResultList.add(ctypeResult);
                    // The conditional formatting common property is written
                    writeCondFmt(ctypeResult);

                    if (ctypeResult.type == 1) {
                        for (int j = 0;
                                (j < curCondFmtList.size()) &&
                                (ctypeResult.cfCount != 3); j++) {
                            writeCf((CFRule) curCondFmtList.get(j),
                                ctypeResult);
                            ctypeResult.cfCount++;
                        }
                    } else if (ctypeResult.type == 3) {
                        for (int j = 0; j < curCondFmtList.size(); j++) {
                            if (isCf(((CFRule) curCondFmtList.get(j)).getType())) {
                                if (ctypeResult.cfCount == 3) {
                                    break;
                                }

                                writeCf((CFRule) curCondFmtList.get(j),
                                    ctypeResult);
                                ctypeResult.cfCount++;
                            }
                        }
                    } else {
                        for (int j = 0; j < curCondFmtList.size(); j++) {
                            writeCf12((CFRule) curCondFmtList.get(j),
                                ctypeResult, priorityMap);
                        }
                    }
                }

                curCondFmtList.clear();
            }

            // extension records (CFEX)
            for (int i = 0; i < condFmtTypeResultList.size(); i++) {
                ctypeResult = (CondFmtTypeResult) condFmtTypeResultList
                        .get(i);

                if (ctypeResult.type == 1) {
                    curCondFmtList =
                        condFmtInfo.getRules(ctypeResult.regionIndex,
                            curCondFmtList, true);

                    int maxCfSize = Math.min(curCondFmtList.size(), 3);

                    for (int j = 0; j < maxCfSize; j++) {
                        writeCfex((CFRule) curCondFmtList.get(j),
                            ctypeResult, j, priorityMap);
                    }

                    if (curCondFmtList.size() > 3) {
                        for (int j = 3; j < curCondFmtList.size(); j++) {
                            writeCfex12((CFRule) curCondFmtList.get(j),
                                ctypeResult, priorityMap);
                        }
                    }

                    curCondFmtList.clear();
                } else if (ctypeResult.type == 3) {
                    curCondFmtList =
                        condFmtInfo.getRules(ctypeResult.regionIndex,
                            curCondFmtList, true);

                    int curCfex = 0;

                    for (int j = 0; j < curCondFmtList.size(); j++) {
                        CFRule condFmt = (CFRule) curCondFmtList.get(j);

                        if (isCf(condFmt.getType()) &&
                                (ctypeResult.cfCount != 0)) {
                            writeCfex(condFmt, ctypeResult, curCfex++,
                                priorityMap);
                            --ctypeResult.cfCount;
                        } else {
                            writeCfex12(condFmt, ctypeResult,
                                priorityMap);
                        }
                    }

                    curCondFmtList.clear();
                }
            }
        }
    }

    byte[] convertCfFormaula(byte[] fmla) {
        byte[] parsed = null;
        if (fmla != null) {
            parsed = formulaExporter.export(fmla);
            // strip the length header
            byte[] parsedBytes = new byte[parsed.length - 2];
            System.arraycopy(parsed, 2, parsedBytes, 0, parsed.length - 2);
            parsed = parsedBytes;
        }
        return parsed;
    }

    private void writeCf(CFRule c, CondFmtTypeResult ctResult)
        throws ConversionException {
        // The conditional formatting (cf record)
        writeHeader((short) 433);
        write((byte) (c.getType() + 1));
        if (c.getType() == 0) {
            write((byte) (c.getOperator() + 1));
        } else {
            write((byte) c.getOperator());
        }

        byte[] fmla1 = convertCfFormaula(c.getFormula1());
        byte[] fmla2 = convertCfFormaula(c.getFormula2());

        if (fmla1 != null) {
            write((short) fmla1.length);
        } else {
            write((short) 0);
        }
        if (fmla2 != null) {
            write((short) fmla2.length);
        } else {
            write((short) 0);
        }

        DifferentialFormat dxf = null;
        if (c.hasDxf()) {
            FormattedCondition dfCondFmt = (FormattedCondition) c;

            if (dfCondFmt.dxfIndex >= 0) {
                dxf = getBook().dxfs.get(dfCondFmt.dxfIndex);
            }
        }

        getDXFNRecord().write(dxf);

        if (fmla1 != null) {
            write(fmla1);
        }
        if (fmla2 != null) {
            write(fmla2);
        }
        writeAll();
    }

    private void writeCf12(CFRule c, CondFmtTypeResult ctResult,
        Map priorityMap) throws ConversionException {
        // The Conditional Formatting 12 (cf12 record)
        writeHeader((short) 2170);
        RecordUtil.writeFutureRecord(this, 2170, 0, null);
        write((byte) (c.getType() + 1));
        if (c.getType() == 0) {
            write((byte) (c.getOperator() + 1));
        } else {
            write((byte) c.getOperator());
        }

        byte[] fmla1 = convertCfFormaula(c.getFormula1());
        byte[] fmla2 = convertCfFormaula(c.getFormula2());
        byte[] fmla3 = convertCfFormaula(c.getFormula3());

        if (fmla1 != null) {
            write((short) fmla1.length);
        } else {
            write((short) 0);
        }
        if (fmla2 != null) {
            write((short) fmla2.length);
        } else {
            write((short) 0);
        }

        DifferentialFormat dxf = null;
        if (c.hasDxf()) {
            FormattedCondition dfCondFmt = (FormattedCondition) c;

            if (dfCondFmt.dxfIndex >= 0) {
                dxf = getBook().dxfs.get(dfCondFmt.dxfIndex);
            }
        }

        getDXFN12Record().write(dxf);

        if (fmla1 != null) {
            write(fmla1);
        }
        if (fmla2 != null) {
            write(fmla2);
        }

        if (fmla3 != null &&
            (c.getType() == 2 ||
             c.getType() == 3 ||
             c.getType() == 5)) {
            write((short) fmla3.length);
            write(fmla3);
        } else {
            write((short) 0);
        }

        int miscn = c.active ? 0x01 : 0;
        if (c.isStopIfTrue()) {
            miscn |= 0x02;
        }
        write((byte) miscn);

        // priority
        write(((Integer) priorityMap.get(Integer.valueOf(
                        c.id))).shortValue());
        // template
        write((short) c.template);

        writeCfTemplateParams(c);

        if (c.getType() == 2) {
            ColorScaleFormat colorScale = (ColorScaleFormat) c;
            skip(3, 0); //reserved
            write((byte) colorScale.getValueCount());
            write((byte) colorScale.getColorCount());

            byte cvs2Flags = 0;

            if (colorScale.clamp) {
                cvs2Flags |= 0x0001;
            }

            if (colorScale.background) {
                cvs2Flags |= 0x0002;
            }

            write(cvs2Flags);

            for (int i = 0; i < colorScale.getValueCount(); i++) {
                ColorScaleValue value = colorScale.getValue(i);
                RecordUtil.writeCFValueObject(this, value.cfvo);
                write(value.numDomain);
            }

            for (int i = 0; i < colorScale.getColorCount(); i++) {
                ColorScaleColor color = colorScale.getColor(i);
                write(color.position);
                RecordUtil.writeCFColor(this, color.color);
            }
        } else if (c.getType() == 3) {
            DataBarFormat dataBar = (DataBarFormat) c;

            skip(3, 0); // reserved
            byte flag = (byte) ((dataBar.direction == 2) ? 0x01 : 0x00);
            if (!dataBar.showValue) {
                flag = (byte) (flag | 0x02);
            }

            write(flag);
            write((byte) dataBar.minLength);
            write((byte) dataBar.maxLength);
            RecordUtil.writeCFColor(this, dataBar.color);
            RecordUtil.writeCFValueObject(this, dataBar.minValue);
            RecordUtil.writeCFValueObject(this, dataBar.maxValue);

        } else if (c.getType() == 4) {
            FilterFormat filterFormat = (FilterFormat) c;
            write(Short.valueOf(filterFormat.filterValue).shortValue());
            skip(1, 0);
            byte filterFlags = (byte) 0;
            if (filterFormat.top) {
                filterFlags = (byte) 0x01;
            }
            filterFlags = (byte) (filterFormat.percent ? (0x02 | filterFlags) : filterFlags);
            write(filterFlags);
            write((short) filterFormat.rank);

        } else if (c.getType() == 5) {
            IconSetFormat iconSet = (IconSetFormat) c;
            skip(3, 0);
            write((byte) iconSet.getThresholdCount());
            write((byte) iconSet.iconSet);
            byte iconFlags = (byte) 0;
            if (iconSet.iconOnly) {
                iconFlags |= (byte) 0x01;
            }

            if (iconSet.reverse) {
                iconFlags |= (byte) 0x04;
            }

            write(iconFlags);
            for (int i = 0; i < iconSet.getThresholdCount(); i++) {
                IconThreshold threshold = iconSet.getThreshold(i);
                RecordUtil.writeCFValueObject(this, threshold.cfvo);
                write((byte) (threshold.greaterOrEqual ? 0x01 : 0x00));
                skip(4, 0);
            }
        }

        writeAll();
    }

    private void writeCfTemplateParams(CFRule c) {
        // size of the template parameters
        write((byte) 0x0010);

        switch (c.template) {
        case 5:
        {
            int i = 0;
            FilterTemplateParams filterParams = (FilterTemplateParams) c.templateParams;
            if (filterParams.top) {i |= 0x00000001;}
            if (filterParams.percent) {i |= 0x00000002;}
            write((byte) i);
            write((short) filterParams.param);
            skip(13, 0);
        }
        break;
        case 8:
        {
            TextTemplateParams textParams = (TextTemplateParams) c.templateParams;
            write((short) textParams.operator);
            skip(14, 0);
        }
        break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        {
            DateTemplateParams dateParams = (DateTemplateParams) c.templateParams;
            write((short) dateParams.period);
            skip(14, 0);
        }
        break;
        case 25:
        case 26:
        case 29:
        case 30:
        {
            AverageTemplateParams averageParams = (AverageTemplateParams) c.templateParams;
            write((short) averageParams.stdDev);
            skip(14, 0);
        }
        break;
        default:
            skip(16, 0);
            break;
        }
    }

    private void writeCfex(CFRule c, CondFmtTypeResult ctypeResult,
        int curCfIndex, Map priorityMap) throws ConversionException {
        // CFEX for a CF record
        writeHeader((short) 2171);
        RecordUtil.writeFutureRecord(this, 2171, 0, null);
        write(0);
        write((short) ctypeResult.id);
        write((short) curCfIndex);

        if (c.getType() == 0) {
            write((byte) (c.getOperator() + 1));
        } else {
            write((byte) 0);
        }

        write((byte) c.template);
        // priority
        write(((Integer) priorityMap.get(Integer.valueOf(
                        c.id))).shortValue());

        int flagValue = 0;
        flagValue = c.active ? (flagValue | 0x0001) : flagValue;
        flagValue = c.isStopIfTrue() ? (flagValue | 0x0002) : flagValue;
        write((byte) flagValue);

        DifferentialFormat dxf = null;
        if (c.hasDxf()) {
            FormattedCondition dfCondFmt = (FormattedCondition) c;

            if (dfCondFmt.dxfIndex >= 0) {
                dxf = getBook().dxfs.get(dfCondFmt.dxfIndex);
            }
        }

        if (dxf != null && dxf.getPropertyCount() > 0 && dxf.properties.size() > 0) {
            write((byte) 0x01); // has extended formatting
            getDXFN12Record().write(dxf);
        } else {
            write((byte) 0x0);
        }

        writeCfTemplateParams(c);
        writeAll();
    }

    private void writeCfex12(CFRule c, CondFmtTypeResult ctypeResult, Map priorityMap)
        throws ConversionException {
        // CFEX followed by a CF12 record
        writeHeader((short) 2171);
        RecordUtil.writeFutureRecord(this, 2171, 0x1, RangeUtils.union(m_sheet.cfRules.get(ctypeResult.regionIndex).toArray()));
        write(1);
        write((short) ctypeResult.id);
        writeAll();

        writeCf12(c, ctypeResult, priorityMap);
    }

    private void writeCondFmt(CondFmtTypeResult ctypeResult) throws ConversionException {
        RangeGroup rangeGroup = m_sheet.cfRules
                .get(ctypeResult.regionIndex);
        CellRange cfRange = RangeUtils.union(rangeGroup.toArray());

        if ((ctypeResult.type == 1) ||
                (ctypeResult.type == 3)) {
            writeHeader((short) 432);
        } else {
            writeHeader((short) 2169);
            RecordUtil.writeFutureRecord(this, 2169, 0x01, cfRange);
        }

        write((short) Math.min(ctypeResult.count, 3));
        int optFlags = 0x0000;
        if (ctypeResult.toughRecalc) {
            optFlags |= 0x0001;
        }
        optFlags |= (ctypeResult.id << 1);
        write((short) optFlags);
        write((short) cfRange.firstRow);
        write((short) cfRange.lastRow);
        write(cfRange.firstCol);
        write(cfRange.lastCol);

        CellRange[] ranges = rangeGroup.toArray();

        write((short) ranges.length);

        for (int i = 0; i < ranges.length; i++) {
            write((short) ranges[i].firstRow);
            write((short) ranges[i].lastRow);
            write(ranges[i].firstCol);
            write(ranges[i].lastCol);
        }

        writeAll();
    }

    private void writeHyperlink(SheetModel source)
        throws ConversionException {
        HyperlinkStore hyperlinks = source.hyperlinkStore;

        for (int i = 0; i < hyperlinks.size(); i++) {
            CVHyperlink hlink = hyperlinks.getLink(i);
            this.writeHyperlink(hlink);

            // tooltip
            if (hlink.getText(1) != null && !hlink.getText(1).equals("")) {
                this.writeScreenTip(hlink);
            }
        }
    }

    private void writeScreenTip(CVHyperlink hlink)
        throws ConversionException {
        writeHeader((short) 2048);

        write((short) 2048); // frtHeaderOld

        CellRange anchor = hlink.range;
        write((short) anchor.firstRow);
        write((short) anchor.lastRow);
        write(anchor.firstCol);
        write(anchor.lastCol);

        writeText(hlink.getText(1));
        write((short) 0);
        writeAll();
    }

    private void writeHyperlink(CVHyperlink hlink)
        throws ConversionException {
        writeHeader((short) 440);

        CellRange anchor = hlink.range;
        write((short) anchor.firstRow);
        write((short) anchor.lastRow);
        write(anchor.firstCol);
        write(anchor.lastCol);

        write(CVHyperlink.HLINK_CLSID);
        write(CVHyperlink.STREAM_VERSION);
        write(hlink.getOptions());

        // display name
        String textMark = hlink.getText(0);

        if (hlink.hasDisplayName()) {
            write(textMark.length() + 1);
            writeText(textMark);
            write((short) 0);
        }

        // target frame
        textMark = hlink.targetFrame;

        if (hlink.hasTargetFrame()) {
            write(textMark.length() + 1);
            writeText(textMark);
            write((short) 0);
        }

        if (hlink.isLocalReference()) {
            textMark = hlink.location;
            write(textMark.length() + 1);
            writeText(textMark);
            write((short) 0);
        } else if (hlink.isUrl()) {
            write(CVHyperlink.URL_MONIKER_CLSID);
            textMark = hlink.getAddress();
            write((textMark.length() + 1) * 2);
            writeText(textMark);
            write((short) 0);
        } else if (hlink.isUncPath()) {
            textMark = hlink.getUncPath();
            write(textMark.length() + 1);
            writeText(textMark);
            write((short) 0);
        } else {
            textMark = hlink.getFilePath();

            if ((textMark != null) && (textMark.length() > 0)) {
                write(CVHyperlink.FILE_MONIKER_CLSID);
                // the path keeps its own up-level steps
                write((short) 0);

                byte[] bstr;
                try {
                    bstr = textMark.getBytes(SystemEncoding.getName());
                } catch (UnsupportedEncodingException e) {
                    bstr = textMark.getBytes();
                }

                write(bstr.length + 1);
                write(bstr);
                write((byte) 0);

                write(CVHyperlink.FILE_MONIKER_TAIL);
            }

            if (hlink.getFilePath() != null) {
                textMark = hlink.getFilePath();

                int cchSz = (textMark.length() * 2) + 6;
                write(cchSz);

                if (cchSz != 0) {
                    write(textMark.length() * 2);
                    write((short) 3);
                    writeText(textMark);
                }
            }
        }

        writeAll();
    }

    private void writeAutoFilter(SheetModel source)
        throws ConversionException {
        ActiveArea regionInfo = m_sheet.autoFilter;
        if (regionInfo != null) {
            CellRange area = regionInfo.getRange();
            if (area != null) {
                int nColumns = regionInfo.getFilterCount();
                if (regionInfo.isActive()) {
                    writeFilterMode();
                }
                writeAutoFilterInfo(nColumns);

                for (int i = 0; i < nColumns; ++i) {
                    AutoFilterItem item = regionInfo.getItem(i);
                    CellRange range = m_sheet.mergedCells.getAt(area.firstRow, area.firstCol + i);
                    if (range != null) {
                        if (item.isFiltered()) {
                            writeAutoFilter(i, item);
                        }
                        // skip the merged columns
                        i = i + range.getColumnCount() - 1;
                    } else {
                        if (item.isFiltered()) {
                            writeAutoFilter(i, item);
                        }
                    }
                }
            }
        }
    }

    private void writeFilterMode() throws ConversionException {
        writeHeader((short) 155);
        writeAll();
    }

    private void writeAutoFilterInfo(int nColumns)
        throws ConversionException {
        writeHeader((short) 157);
        write((short) nColumns);
        writeAll();
    }

    private void writeAutoFilter(int colId, AutoFilterItem filter)
        throws ConversionException {
        writeHeader((short) 158);

        write((short) colId);

        short opers = 0;

        if (!filter.andCombined) {
            opers |= 0x0003;
        }

        TaggedValue cond1 = filter.getFirstCriterion();
        TaggedValue cond2 = filter.getSecondCriterion();

        if ((cond1 != null) && cond1.isTypeTwo()) {
            opers |= 0x0004;
        }

        if ((cond2 != null) && cond2.isTypeTwo()) {
            opers |= 0x0008;
        }

        TopTenFilter extTerm = filter.getTopTen();

        if (extTerm != null) {
            opers |= 0x0010;
            if (extTerm.isTop) {
                opers |= 0x0020;
            }
            if (extTerm.isPercent) {
                opers |= 0x0040;
            }
            opers |= (extTerm.value << 7);
        }

        write(opers);

        writeCondition(cond1);
        writeCondition(cond2);

        // string values follow the conditions
        if ((cond1 != null) && (cond1.value != null)
                && ((FilterValue) cond1.value).value instanceof String) {
            writeUnicode(((FilterValue) cond1.value).value, m_strFileEncoding, 0);
        }
        if ((cond2 != null) && (cond2.value != null)
                && ((FilterValue) cond2.value).value instanceof String) {
            writeUnicode(((FilterValue) cond2.value).value, m_strFileEncoding, 0);
        }

        writeAll();
    }

    private void writeCondition(TaggedValue condition) {
        if (condition == null) {
            skip(10, 0);
        } else {
            byte cmp;
            Object value = condition.value;

            if (value instanceof FilterValue) {
                value = ((FilterValue) value).value;
            }

            cmp = condition.kind;

            if (value instanceof Number) {
                write((byte) 0x04);
                write(cmp);
                write(((Number) value).doubleValue());
            } else if (value instanceof String) {
                write((byte) 0x06);
                write(cmp);
                skip(4, 0);
                write((byte) ((String) value).length());
                skip(3, 0);
            } else if (value instanceof Boolean) {
                write((byte) 0x08);
                write(cmp);
                write((byte) 0);
                write((byte) (((Boolean) value).booleanValue() ? 1 : 0));
                skip(6, 0);
            } else if (value instanceof MissingArgValue) {
                write((byte) 0x08);
                write(cmp);
                write((byte) 0x01);
                write(((MissingArgValue) value).getCode());
                skip(6, 0);
            } else if (value == TaggedValue.FIRST_MARKER) {
                write((byte) 0x0C);
                write(cmp);
                skip(8, 0);
            } else if (value == TaggedValue.SECOND_MARKER) {
                write((byte) 0x0E);
                write(cmp);
                skip(8, 0);
            }
        }
    }

    /*--------------------------------------------------------------------------*/
    /*	writeColInfo - exports column properties.                              */
    /*--------------------------------------------------------------------------*/
    private void writeColInfo(SheetModel source)
        throws ConversionException {
        ColumnModel columnLayout = source.getColumnModel();

        int min = Math.min(columnLayout.getFirstCol(), 0xff);
        int max = Math.min(columnLayout.getLastCol(), 0xff);

        for (; min < max + 1;) {
            if (columnLayout.getColumnInfo(min) != null) {
                ColumnInfo colInfo = columnLayout.getColumnInfo(min);
                int first = min;
                int last = Math.min(colInfo.getLastColumn(), 0xff);
                min = last + 1;

                short colOptions = (short) (colInfo.getOutlineLevel() << 8 | 0);

                if (colInfo.isHidden()) {
                    colOptions |= 0x0001;
                }

                if (colInfo.isCustomWidth()) {
                    colOptions |= 0x0002;
                }

                if (colInfo.isBestFit()) {
                    colOptions |= 0x0004;
                }

                if (colInfo.isCollapsed()) {
                    colOptions |= 0x1000;
                }

                int columnWidth =
                    (int) ((((double) (colInfo.getWidth() *
                            256)) / 7) + 0.5);

                // write Header
                writeHeader((short) 125);

                // write ColInfo Data
                write((short) first); // index of first column
                write((short) last); // end index of the columns
                write((short) columnWidth);
                write(FormatManager.toXfIndex(colInfo.getXfIndex()));
                write(colOptions);
                write((byte) 0x00);

                writeAll();
            } else {
                min++;
            }
        }
    }

    /*--------------------------------------------------------------------------*/
    /*	Export the rows and cells in blocks of 32 rows and fill the INDEX record */
    /*--------------------------------------------------------------------------*/
    private void writeRows(SheetModel source, int indexOffset, int defColWidth)
        throws ConversionException {
        int minRowIndex = Math.min(source.getFirstRow(), 0xffff);
        int maxRowIndex = Math.min(source.getLastRow(), 0xffff);

        int maxIndex = (maxRowIndex - minRowIndex) / 32 + 1;

        if (maxRowIndex == -1) {
            maxIndex = 0;
        }

        int startRow = minRowIndex;
        int nEnd = startRow + 31;
        RowInfo[] blockSource = new RowInfo[32];
        int[] startOffset = new int[maxIndex];

        // The block between the every row
        for (int i = 0; i < maxIndex; i++) {
            for (int j = startRow, k = 0; j <= nEnd; j++, k++) {
                blockSource[k] = source.getRow(j);
            }

            int posBeginDBCell = this.getOffsetPerRecord();
            int ridFirstRow = writeRowBlock(source, startRow, nEnd, blockSource);

            //-- Per rows, write a cell attribute.
            writeCellsBlock(source, startRow, nEnd, blockSource);

            startOffset[i] = this.getOffsetPerRecord();

            //-- Write a DBCELL Records.
            writeDbcell(source, posBeginDBCell, ridFirstRow);
            startRow = nEnd + 1;
            nEnd += 32;
        }

        // fill the INDEX record: DEFCOLWIDTH offset followed by the DBCELL offsets
        int offset = indexOffset;
        byte[] indexTemplateSheetTmp = currentSheetIndexArray;

        indexTemplateSheetTmp[offset++] = (byte) defColWidth;
        indexTemplateSheetTmp[offset++] = (byte) (defColWidth >> 8);
        indexTemplateSheetTmp[offset++] = (byte) (defColWidth >> 16);
        indexTemplateSheetTmp[offset++] = (byte) (defColWidth >> 24);

        for (int i = 0; i < maxIndex; i++) {
            indexTemplateSheetTmp[offset++] = (byte) startOffset[i];
            indexTemplateSheetTmp[offset++] = (byte) (startOffset[i] >> 8);
            indexTemplateSheetTmp[offset++] = (byte) (startOffset[i] >> 16);
            indexTemplateSheetTmp[offset++] = (byte) (startOffset[i] >> 24);
        }
    }

    /*--------------------------------------------------------------------------*/
    /*	Export the ROW records of a block; returns the offset after the first row */
    /*--------------------------------------------------------------------------*/
    private int writeRowBlock(SheetModel source,
                int minRowIndex, int maxRowIndex,
                RowInfo[] rowStyles)
        throws ConversionException {
        boolean isFirstRow = true;
        int firstRowOffset = 0;
        int elementIndex = 0;
        int[] firstAndLastColIndex = null;

        for (int row = minRowIndex; row <= maxRowIndex; row++) {
            if (rowStyles[elementIndex] != null) {
                RowInfo rowContents = rowStyles[elementIndex];

                short cFlags = (short) (rowContents.getOutlineLevel() | 0);

                if (rowContents.isCollapsed()) {
                    cFlags |= 0x0010;
                }

                if (rowContents.isHidden() || source.getRowHeight(row) == 0) {
                    cFlags |= 0x0020;
                }

                if (rowContents.isCustomHeight()) {
                    cFlags |= 0x0040;
                }

                short cFlags2 = rowContents.getStyleIndex() != 0 ? (short) (cFlags | 0x0080) : cFlags;

                // write row record
                writeHeader((short) 520);
                write((short) row);

                // the column range is shared by 16 rows
                if (row != minRowIndex && row % 16 != 0 && firstAndLastColIndex != null) {
                    firstAndLastColIndex = tempColFirstLast;
                } else {
                    firstAndLastColIndex = getColFirstLast(source, row, rowStyles,
                         minRowIndex, maxRowIndex);
                }

                write((short) firstAndLastColIndex[0]);

                //Last + 1
                write((short) (firstAndLastColIndex[1] + 1));
                write((short) source.getRowHeight(row));

                // reserved
                write((short) 0);
                write((short) 0);

                write((short) (cFlags2 | 0x0100));
                write(FormatManager.toXfIndex(rowContents.getStyleIndex()));

                writeAll();

                if (isFirstRow) {
                    isFirstRow = false;
                    firstRowOffset = this.getOffsetPerRecord();
                }
            }

            elementIndex++;
        }

        return firstRowOffset;
    }

    /*--------------------------------------------------------------------------*/
    /*	return the first and last used column of the 16 rows around nRow       */
    /*--------------------------------------------------------------------------*/
    private int[] tempColFirstLast = new int[2];

    private int[] getColFirstLast(SheetModel source, int nRow, RowInfo[] rowStyles, int m_nRangeRow, int nRow1) {
        int start = (nRow / 16) * 16;
        int end = start + 15;

        short firstMinCache = 255;
        short lastMaxCache = -1;

        for (; start <= end; start++) {
            int posPointer = start - m_nRangeRow;
            RowInfo rowTmpr;
            if (0 <= posPointer && posPointer < rowStyles.length) {
                rowTmpr = rowStyles[posPointer];
            } else {
                rowTmpr = source.getRow(start);
            }

            if (rowTmpr != null) {
                short j = (short) rowTmpr.getFirstCol();
                short k = (short) rowTmpr.getLastCol();

                if (j < firstMinCache) {
                    firstMinCache = j;
                }

                if (k > lastMaxCache) {
                    lastMaxCache = k;
                }
            }
        }

        if (lastMaxCache > 255) {
            lastMaxCache = 255;
        }

        tempColFirstLast[0] = firstMinCache;
        tempColFirstLast[1] = lastMaxCache;
        return tempColFirstLast;
    }

    private int[] tempCellsOffset = new int[32];
    private int tempCellsOffsetCount = 0;

    /*--------------------------------------------------------------------------*/
    /*  Exports the cells of the rows of a block and remembers the offset of    */
    /*  the first cell of every row for the DBCELL record                       */
    /*--------------------------------------------------------------------------*/
    private void writeCellsBlock(SheetModel source,
        int minRowIndex, int maxRowIndex,
        RowInfo[] rowStyles)
        throws ConversionException {
        int iRow = 0;
        int iCell = 0;
        int[] cellWriteTable = tempCellsOffset;

        for (int row = minRowIndex; row <= maxRowIndex; row++) {
            if (rowStyles[iRow] != null) {
                cellWriteTable[iCell++] = getOffsetPerRecord();
                RowInfo rowContents = rowStyles[iRow];

                int firstCol = Math.min(rowContents.getFirstCol(), 255);
                int maxCol = Math.min(rowContents.getLastCol(), 255);

                for (int column = firstCol; column <= maxCol; column++) {
                    if (rowContents.getCell(column) != null) {
                        boolean isExport = true;
                        CVCell cell = rowContents.getCell(column);

                        if (cell.isFormula() && !cell.isBlank()) {
                            // Exports the formula and its parts.
                            isExport = writeFormulaCell(source,
                                row, column, rowContents, cell);
                        }

                        if (isExport) {
                            if (cell.isText()) {
                                if (isBiff7()) {
                                    writeTextCell(source, row, column, rowContents, cell);
                                } else {
                                    writeLabelSst(source, row, column, rowContents, cell);
                                }
                            } else if (cell.isNumeric()) {
                                column = writeNumericCell(source, row, column,
                                        rowContents, cell);
                            } else if (!cell.isError() && !cell.isBoolean()) {
                                if (!cell.isDefaultStyle() && cell.isBlank()) {
                                    column = writeCleanCell(source, row, column, rowContents, cell);
                                }
                            } else {
                                writeBoolErrorCell(source, row, column, rowContents, cell);
                            }
                        }
                    }
                }
            }

            iRow++;
        }
        tempCellsOffsetCount = iCell;
    }

    /**
     * write DBCELL records which are the block index
     * @param source
     * @param posBeginDBCell
     * @param ridFirstRow
     * @throws ConversionException
     */
    private void writeDbcell(SheetModel source, int posBeginDBCell, int ridFirstRow) throws ConversionException {
        int[] cellWriteTable = tempCellsOffset;
        int endRec = this.getOffsetPerRecord();

        writeHeader((short) 215);

        // offset: First Row - Table Start offset.
        write(endRec - posBeginDBCell);

        for (int k = 0; k < tempCellsOffsetCount; k++) {
            if (k == 0) {
                write((short) (cellWriteTable[0] - ridFirstRow));
            } else {
                write((short) (cellWriteTable[k] - cellWriteTable[k - 1]));
            }
        }

        writeAll();
    }

    private Object getCellValue(CVCell cell) {
        return cell.isText() ? cell.getTextValue() : new Double(cell.getNumberValue());
    }

    private boolean writeFormulaCell(SheetModel source, int row, int col,
        RowInfo cellInfo, CVCell formulaCell)
        throws ConversionException {
        FormulaExporter exporter = new FormulaExporter(isBiff7(), getBook());
        // the sheet computes a formula whose cells changed before giving its value
        long value = getValueBits(source.getValue(row, col));

        writeHeader((short) 6);

        write((short) row);
        write((short) col);
        write(FormatManager.toXfIndex(formulaCell.getXfIndex()));

        // cached result
        write(value);

        // Option flags
        write(formulaCell.options);

        // The reserved area
        write(0x000000);

        byte[] fmla = (isBiff7() ? this.m_unparserForExtern : exporter).export(formulaCell.getFormula());

        boolean isExport = true;

        if (fmla != null) {
            this.write(fmla);
            this.writeAll();

            this.writeFormulaGroup(source, row, col, formulaCell);

            if (formulaCell.getValueType() == CVCell.TYPE_TEXT &&
                formulaCell.getTextValue() != null) {
                writeFormulaString(formulaCell.getTextValue());
            }
            isExport = false;
        }

        return isExport;
    }

    private void writeFormulaGroup(SheetModel source, int row, int col, CVCell formulaCell)
        throws ConversionException {
        boolean isShared = (formulaCell.options & 8) == 8;

        if (isShared) {
            FormulaGroup group = source.sharedFormulas.find(formulaCell);
            if (group != null) {
                // Export the Shared formula record
                writeShrfmla((CellValue) group);
            }
        } else {
            ArrayFormulaRecord group = source.getArrayFormulas().get(row, col);
            if (group != null && group.range.firstRow == row && group.range.firstCol == col) {
                // Export the Array record
                writeArray(group);
            }
        }
    }

    private void writeShrfmla(CellValue shrFmlaOfGroup) throws ConversionException {
        // Write range
        CellRange rangeArea = shrFmlaOfGroup.range;

        int sRow = rangeArea.firstRow;
        int eRow = rangeArea.lastRow;
        short sCol = rangeArea.firstCol;
        short eCol = rangeArea.lastCol;

        // fetch the tokenArrays
        byte[] parsed = new FormulaExporter(isBiff7(), getBook()).export(shrFmlaOfGroup.formula);

        writeHeader((short) 1212);

        write((short) sRow);
        write((short) eRow);
        write((byte) sCol);
        write((byte) eCol);

        // reserved
        write((short) 0);

        // write FmlaSize and FmlaTokens
        write(parsed);

        writeAll();
    }

    /**
     * The FORMULA record's cached result: a number's bits, or a kind byte (0 text, whose STRING
     * record follows, 1 boolean, 2 error, 3 empty text) with its value byte and 0xFFFF in the top
     * bytes.
     */
    private static long getValueBits(Object result) {
        if (result instanceof Double) {
            return Double.doubleToLongBits(((Double) result).doubleValue());
        }
        long kind;
        long v = 0;
        if (result instanceof String) {
            kind = ((String) result).length() == 0 ? 3 : 0;
        } else if (result instanceof Boolean) {
            kind = 1;
            v = ((Boolean) result).booleanValue() ? 1 : 0;
        } else if (result != null) {
            kind = 2;
            v = ErrorCodes.toCellError(((ErrorCodes) result).getCode()) & 0xFF;
        } else {
            kind = 3;
        }
        return kind | (v << 16) | 0xFFFF000000000000L;
    }

    private void writeArray(ArrayFormulaRecord arrayOfGroup) throws ConversionException {
        // Write range
        CellRange rangeArea = arrayOfGroup.range;

        int sRow = rangeArea.firstRow;
        int eRow = rangeArea.lastRow;
        short sCol = rangeArea.firstCol;
        short eCol = rangeArea.lastCol;

        byte options = (byte) arrayOfGroup.flags;

        // fetch the tokenArrays
        byte[] parsed = new FormulaExporter(isBiff7(), getBook()).export(arrayOfGroup.tokens);

        writeHeader((short) 545);

        write((short) sRow);
        write((short) eRow);
        write((byte) sCol);
        write((byte) eCol);

        // write flag
        write((short) options);

        // Unused 4bytes
        write(0);

        // tokenArray
        write(parsed);

        writeAll();
    }

    private void writeFormulaString(String fmlaresult)
        throws ConversionException {
        writeHeader((short) 519);

        if (isBiff7()) {
            byte[] chars = getBytes(fmlaresult);
            write((short) chars.length);
            write(chars);
        } else {
            writeUnicode(fmlaresult, m_strFileEncoding, 2);
        }

        writeAll();
    }

    private void writeTextCell(SheetModel source, int row, int col, RowInfo rowStyle, CVCell cell)
        throws ConversionException {
        String text = cell.getTextValue();
        ShortPair[] runs = source.getTextRuns(row, col);

        if (text.startsWith("'")) {
            text = text.substring(1);
        }

        byte[] bstr = getBytes(text);

        // RSTRING for rich text, LABEL otherwise
        writeHeader(runs != null ? (short) 214 : (short) 516);

        write((short) row);
        write((short) col);

        write(FormatManager.toXfIndex(cell.getXfIndex()));

        write((short) ((bstr.length > 255) ? 255 : bstr.length)); // the text's length
        write(bstr, (bstr.length <= 255) ? bstr.length : 255); // at most 255 bytes

        if (runs != null) {
            CVEncodedString encoded = new CVEncodedString(text, m_strFileEncoding);
            write((byte) runs.length);

            for (int i = 0; i < runs.length; i++) {
                short charPos = runs[i].column;
                short iFont = runs[i].format;
                write((byte) encoded.toNativePosition(charPos));
                writeFontIndex(iFont, 1);
            }
        }

        writeAll();
    }

    private void writeLabelSst(SheetModel source, int row, int col, RowInfo rowStyle, CVCell cell)
        throws ConversionException {
        writeHeader((short) 253);

        write((short) row);
        write((short) col);

        write(FormatManager.toXfIndex(cell.getXfIndex()));

        write(m_sstIndex.get(cell.getTextValue()).intValue());

        writeAll();
    }

    private boolean isMultipleCell(CVCell curCell, CVCell nextCell) {
        return curCell != null && nextCell != null && !nextCell.isFormula() && curCell.getType() == nextCell.getType();
    }

    private boolean isRK(Object obj, int[] value) {
        double dValue = (obj instanceof Integer) ? ((Integer) obj).doubleValue() : ((Double) obj).doubleValue();

        long longV = Double.doubleToLongBits(dValue);
        int height = (int) (longV >>> 32);

        // the low 32 bits are zero: store the high bits of the double
        if (((int) longV) == 0 && ((height & 3) == 0)) {
            value[0] = height;
            return true;
        } else {
            // integer RK value
            int ival = (int) dValue;
            int lHex = 0x80000000 & ival | 0x0002 | (ival << 2);
            if ((lHex >> 2) == dValue) {
                value[0] = lHex;
                return true;
            }
        }

        return false;
    }

    private int writeNumericCell(SheetModel source, int cx, int cy,
        RowInfo cellInfo, CVCell cell)
        throws ConversionException {
        int col = cy;

        CVCell nextCell = cellInfo.getCell(col + 1);
        int[] rkData = new int[1];
        if (isRK(getCellValue(cell), rkData)) {
            int firstRk = rkData[0];
            if (isMultipleCell(cell, nextCell) && nextCell.isNumeric() && isRK(
                        getCellValue(nextCell), rkData)) {

                writeHeader((short) 189);

                // the row
                write((short) cx);
                // the index of the first column
                write((short) col);

                write(FormatManager.toXfIndex(cell.getXfIndex()));
                write(firstRk);
                write(FormatManager.toXfIndex(nextCell.getXfIndex()));
                write(rkData[0]);

                col++;

                CVCell oNextCell = cellInfo.getCell(col + 1);

                while (isMultipleCell(nextCell, oNextCell) && oNextCell.isNumeric() && isRK(
                            getCellValue(oNextCell), rkData)) {
                    write(FormatManager.toXfIndex(oNextCell.getXfIndex()));
                    write(rkData[0]);

                    col++;

                    CVCell oTempCell = cellInfo.getCell(col + 1);

                    if (col == 255) {
                        break;
                    }

                    nextCell = oNextCell;
                    oNextCell = oTempCell;
                }

                // The last column
                write((short) col);
            } else {
                writeHeader((short) 638);
                write((short) cx);
                write((short) col);
                write(FormatManager.toXfIndex(cell.getXfIndex()));
                write(firstRk);
            }
        } else {
            double d = ((Double) getCellValue(cell)).doubleValue();
            writeHeader((short) 515);

            write((short) cx);
            write((short) col);
            write(FormatManager.toXfIndex(cell.getXfIndex()));
            write((d == (int) d) ? (int) d : d);
        }

        writeAll();

        return col;
    }

    private void writeBoolErrorCell(SheetModel source, int cx, int cy,
        RowInfo cellInfo, CVCell cell)
        throws ConversionException {
        writeHeader((short) 517);
        write((short) cx);
        write((short) cy);

        write(FormatManager.toXfIndex(cell.getXfIndex()));

        if (cell.isError()) {
            write(cell.getErrorValue());
            write((byte) 1);
        } else {
            write((byte) (cell.getBooleanValue() ? 1 : 0));
            write((byte) 0);
        }

        writeAll();
    }

    private int writeCleanCell(SheetModel source, int row, int col, RowInfo rowStyle, CVCell cell)
        throws ConversionException {
        CVCell nextCell = rowStyle.getCell(col + 1);

        if (isMultipleCell(cell, nextCell) && (!nextCell.isDefaultStyle()) && cell.isBlank()) {
            // MULBLANK
            writeHeader((short) 190);

            write((short) row);
            write((short) col);

            write(FormatManager.toXfIndex(cell.getXfIndex()));
            write(FormatManager.toXfIndex(nextCell.getXfIndex()));

            col++;

            CVCell oNextCell = rowStyle.getCell(col + 1);

            while (isMultipleCell(nextCell, oNextCell) && (!oNextCell.isDefaultStyle()) && nextCell.isBlank()) {
                write(FormatManager.toXfIndex(oNextCell.getXfIndex()));

                col++;

                CVCell oTempCell = rowStyle.getCell(col + 1);

                if (col == 255) {
                    break;
                }

                nextCell = oNextCell;
                oNextCell = oTempCell;
            }

            // last column
            write((short) col);
        } else {
            // BLANK
            writeHeader((short) 513);

            write((short) row);
            write((short) col);
            write(FormatManager.toXfIndex(cell.getXfIndex()));
        }

        writeAll();

        return col;
    }

    private void writeNote(SheetModel source) throws ConversionException {
        Iterator iterator = source.getComments().iterator();

        while (iterator.hasNext()) {
            CalcCell cellComment = (CalcCell) iterator.next();

            writeHeader((short) 28);

            writeShort(cellComment.row);
            writeShort(cellComment.col);

            if (isBiff7()) {
                byte[] barray = getBytes(cellComment.author);
                writeShort(barray.length);
                write(barray);
            } else {
                // show note else hidden
                if (cellComment.visible) {
                    writeShort(2);
                } else {
                    writeShort(0);
                }

                writeShort(FilterUtils.getShapeId(m_book.drawingGroup, cellComment.shape));

                // write author
                writeUnicode(cellComment.author, m_strFileEncoding, 2);

                writeByte(0);
            }

            writeAll();
        }
    }

    private void writePivotStreamSheet(CalcSheet source)
        throws ConversionException {
        List pivotTables = source.pivotTables;

        PivotTableSheetRecordWriter ptsrw = new PivotTableSheetRecordWriter(this);

        for (int i = 0; i < pivotTables.size(); i++) {
            ptsrw.write((PivotTableModel) pivotTables.get(i));
        }
    }

    private void writeMergeCell(SheetModel source) throws ConversionException {
        int length = source.mergedCells.count;
        int builSize;
        if (isBiff7()) {
            builSize = 2088;
        } else {
            builSize = 8228;
        }
        builSize -= 6;
        int rangesPerRecord = builSize / 8;
        int recordCount = (int) Math.ceil((double) length / rangesPerRecord);

        int extIndex = 0;

        for (int i = 0; i < recordCount; i++) {
            writeHeader((short) 229);

            int j;
            if (i == recordCount - 1) {
                j = length;
            } else {
                j = rangesPerRecord;
            }

            //Item Count
            write((short) j);

            for (int k = 0; k < j; k++) {
                CellRange cellRange = source.mergedCells.items[extIndex];

                write((short) cellRange.firstRow);
                write((short) cellRange.lastRow);
                write(cellRange.firstCol);
                write(cellRange.lastCol);

                extIndex++;
            }

            writeAll();
            length = length - j;
        }
    }

    private void writeObjects(SheetModel source, int oi)
        throws IOException {
        if (isBiff7()) {
            writeObjectList(source);
        } else {
            writeMsoDrawing(source, oi);
        }
    }

    private void writeSelections(SheetModel source) throws ConversionException {
        SelectionRange selectionInfo = source.getSelection();
        int cellX = selectionInfo.activeCell.row;
        short cellY = (short) selectionInfo.activeCell.col;

        if (!isFrozen(source)) { // not frozen
            writeSelection(source, 3, selectionInfo, cellX, cellY, true);
        } else {
            short posPane = source.activePane;

            // pane 3
            if (posPane == 3) {
                // write current selection
                writeSelection(source, 3, selectionInfo, cellX, cellY,
                    selectionInfo.getRangeCount() > 1);
            } else {
                SelectionRange paneSelection = source.getSelection().copy();
                paneSelection.setActiveCell(source.getTopRow(),
                    source.getLeftColumn());
                writeSelection(source, 3, paneSelection, source.getTopRow(),
                    source.getLeftColumn(), false);
            }

            // pane 1
            if (source.frozenColumns != 0) {
                if (posPane == 1) {
                    writeSelection(source, 1, selectionInfo, cellX, cellY,
                        selectionInfo.getRangeCount() > 1);
                } else {
                    SelectionRange paneSelection = source.getSelection().copy();
                    paneSelection.setActiveCell(source.getTopRow(),
                        source.leftColumnRightPane);
                    writeSelection(source, 1, paneSelection, source.getTopRow(),
                        source.leftColumnRightPane, false);
                }
            }

            // pane 2
            if (source.frozenRows != 0) {
                if (posPane == 2) {
                    writeSelection(source, 2, selectionInfo, cellX, cellY,
                        selectionInfo.getRangeCount() > 1);
                } else {
                    SelectionRange paneSelection = source.getSelection().copy();
                    paneSelection.setActiveCell(source.topRowBottomPane,
                        source.getLeftColumn());
                    writeSelection(source, 2, paneSelection, source.topRowBottomPane,
                        source.getLeftColumn(), false);
                }
            }

            // pane 0
            if ((source.frozenColumns != 0) && (source.frozenRows != 0)) {
                if (posPane == 0) {
                    writeSelection(source, 0, selectionInfo, cellX, cellY,
                        selectionInfo.getRangeCount() > 1);
                } else {
                    SelectionRange paneSelection = source.getSelection().copy();
                    paneSelection.setActiveCell(source.topRowBottomPane,
                        source.leftColumnRightPane);
                    writeSelection(source, 0, paneSelection, source.topRowBottomPane,
                        source.leftColumnRightPane, false);
                }
            }
        }
    }

    private void writeSelection(SheetModel source, int nPane,
        SelectionRange selectionInfo, int cx, int cy, boolean writeRanges)
        throws ConversionException {
        if (selectionInfo == null) {
            return;
        }

        writeHeader((short) 29);

        write((byte) nPane);
        write((short) cx);
        write((short) cy);

        if (writeRanges) {
            // index of the active range
            write((short) selectionInfo.activeRangeIndex);

            // the number of all ranges selected
            write((short) (selectionInfo.getRangeCount()));

            // the information of each range
            for (int i = 0; i < selectionInfo.getRangeCount(); i++) {
                CellRange range = selectionInfo.getRange(i);
                int nRowFirst = range.firstRow;
                int nRowLast = range.lastRow;

                if (nRowLast > 16383) {
                    nRowLast = 16383;
                }

                write((short) nRowFirst);
                write((short) nRowLast);
                write((byte) range.firstCol);
                write((byte) range.lastCol);
            }
        } else {
            write((short) 0); // index of the active range
            write((short) 1); // number of ranges
            write((short) cx);
            write((short) cx);
            write((byte) cy);
            write((byte) cy);
        }

        writeAll();
    }

    /* write the MSODRAWING records of the sheet together with their OBJ records */
    private void writeMsoDrawing(SheetModel source, int oi) throws IOException {
        ShapeList shapeList = source.getShapes();

        if (shapeList.getShapeCount() > 0) {
            // getting merged container.
            MContainer mainContainer = converter.buildShapeContainer(source);
            addClientAnchors(mainContainer, shapeList);

            DrawingRecordWriter writer = new DrawingRecordWriter(session);

            // write a dg container and its children until the sp container
            writeHeader((short) 236);
            write(writer.writeDgContainer(mainContainer));

            MContainer container = (MContainer) mainContainer.findChild(61443);
            MRecord[] objectContainers = container.getChildren();

            for (int i = 0; i < container.getChildCount(); i++) {
                if (i == 0) {
                    // write root sp container
                    write(writer.writeSpContainer((MContainer) objectContainers[i]));
                    m_bFirstSp = true;
                } else {
                    // write other child sp container.
                    IShape shape = shapeList.getShape(i - 1);
                    if (((MContainer) objectContainers[i]).getType() == 61444) {
                        writeSp((MContainer) objectContainers[i], shape, source, writer);
                    } else {
                        writeSpgr((MContainer) objectContainers[i], (GroupShape) shape, source, writer);
                    }
                }
            }

            // write solver container
            writeSolver(mainContainer, writer);
        }
    }

    /**
     * Gives each shape of the sheet's drawing its place in cells, an OfficeArtClientAnchorSheet
     * (0xF010: flags, then the first and last corners' column, offset, row, offset) before its
     * client data, as every top-level shape of a sheet's drawing has; a group's in its own shape
     * container. The containers' lengths are counted again.
     */
    private void addClientAnchors(MContainer mainContainer, ShapeList shapeList) {
        MContainer shapes = (MContainer) mainContainer.findChild(61443);
        for (int i = 1; shapes != null && i < shapes.getChildCount() && i <= shapeList.getShapeCount(); i++) {
            MContainer sp = (MContainer) shapes.getChild(i);
            if (sp.getType() == 61443) {
                sp = (MContainer) sp.getChild(0);
            }
            ShapeBounds bounds = shapeList.getShape(i - 1).getBounds();
            if (!(bounds instanceof CellBounds2) || sp.findChild(61456) != null) {
                continue;
            }
            AnchorBounds cells = ((CellBounds2) bounds).anchor;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int[] values = {0, cells.firstCol, cells.firstColOffset, cells.firstRow, cells.firstRowOffset,
                cells.lastCol, cells.lastColOffset, cells.lastRow, cells.lastRowOffset};
            for (int v : values) {
                data.write(v & 0xFF);
                data.write(v >> 8 & 0xFF);
            }
            MsofbtAnchor anchor = (MsofbtAnchor) BinaryWriter.createRecord(61456, session);
            anchor.m_anchor = data.toByteArray();
            int at = sp.getChildCount();
            for (int j = 0; j < sp.getChildCount(); j++) {
                if (sp.getChild(j).getType() == 61457) {
                    at = j;
                    break;
                }
            }
            sp.insertChild(at, anchor);
        }
        BinaryWriter.computeLength(mainContainer);
    }

    private void writeSolver(MContainer rgobject, DrawingRecordWriter writer) throws IOException {
        MContainer solverContainer = (MContainer) rgobject.findChild(61445);
        if (solverContainer != null) {
            TempOutputStream solverStream = session.createTempOutput();
            writer.writeContainer(solverStream, solverContainer);
            solverStream.close();

            RoBinary csb = solverStream.toBinary();
            writeBytesWithContinue((short) 236, csb);
            csb.dispose();
        }
    }

    private void writeSpgr(MContainer spgrContainer, GroupShape groupShape, SheetModel sheet, DrawingRecordWriter writer) throws ConversionException {
        MRecord[] objectArray = spgrContainer.getChildren();

        int gContainerLength = spgrContainer.getChildCount();

        if (!m_bFirstSp) {
            writeHeader((short) 236);
        }

        m_bFirstSp = false;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writer.writeRecordHeader(bos, spgrContainer);
        writer.writeContainer(bos, (MContainer) objectArray[0]);

        write(bos.toByteArray());
        writeAll();

        if (writeObj(groupShape, FilterUtility.convertToObjType(groupShape), FilterUtils.getShapeId(m_book.drawingGroup, groupShape))) {
            // write each sp or spgr container
            for (int i = 1; i < gContainerLength; i++) {
                IShape shape = groupShape.getChild(i - 1);
                MRecord mrecord = objectArray[i];

                if (((MContainer) mrecord).getType() == 61444) {
                    writeSp((MContainer) mrecord, shape, sheet, writer);
                } else {
                    writeSpgr((MContainer) mrecord, (GroupShape) shape, sheet, writer);
                }
            }
        }
    }

    private void writeSp(MContainer spRecordToWrite, IShape shape,
        SheetModel source, DrawingRecordWriter writer) throws ConversionException {
        // write header
        if (!m_bFirstSp) {
            writeHeader((short) 236);
        }

        m_bFirstSp = false;

        // write sp
        write(writer.writeSpContainer(spRecordToWrite));
        writeAll();

        // write for object drawing
        byte objectType = FilterUtility.convertToObjType(shape);

        if (writeObj(shape, objectType, FilterUtils.getShapeId(m_book.drawingGroup, shape))) {
            if (shape.getClientTextbox() != null) {
                writeClientTextbox(spRecordToWrite, shape, writer);
            }
            // chart object
            if (objectType == 5) {
                CVHostControlShape hostControl = (CVHostControlShape) shape;
                writeChart(hostControl, hostControl.getChartDocument());
            }
        }
    }

    private boolean writeObj(IShape srcShape, int type,
                          int objectId) throws ConversionException {
        FtCfo cfo = (FtCfo) srcShape.get(IShape.OBJ_DATA);
        if (srcShape instanceof CVHostControlShape) {
            if (((CVHostControlShape) srcShape).getHostControl() instanceof AutoFilterItem) {
                ActiveArea regionInfo = m_sheet.autoFilter;
                if (regionInfo == null || regionInfo.getRange() == null) {
                    return false;
                }
                AutoFilterItem autoFilter = (AutoFilterItem) ((CVHostControlShape) srcShape).getHostControl();

                short cIOid = (short) autoFilter.index;
                short rowCol = (short) autoFilter.getColumn();
                short state;
                if (autoFilter.isFiltered()) {
                    state = (short) AutoFilterItem.STATE_FILTERED;
                } else {
                    state = (short) AutoFilterItem.STATE_UNFILTERED;
                }
                short listFlags;
                if (cIOid == 0) {
                    listFlags = (short) AutoFilterItem.FLAGS_FIRST;
                } else {
                    listFlags = (short) AutoFilterItem.FLAGS_MULTI;
                }

                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_INDEX] = (byte) cIOid;
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_INDEX + 1] = (byte) (cIOid >> 8);
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_COLUMN] = (byte) rowCol;
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_COLUMN + 1] = (byte) (rowCol >> 8);
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_STATE] = (byte) state;
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_STATE + 1] = (byte) (state >> 8);
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_FLAGS] = (byte) listFlags;
                AutoFilterItem.LIST_DATA[AutoFilterItem.OFFSET_FLAGS + 1] = (byte) (listFlags >> 8);

                cfo = new FtCfo(AutoFilterItem.OBJECT_TYPE, AutoFilterItem.OPTIONS, AutoFilterItem.LIST_DATA);
                type = cfo.objectType;
            } else if (((CVHostControlShape) srcShape).getHostControl() instanceof PivotButtonHost) {
                cfo = FtCfo.pivotButton();
                type = cfo.objectType;
            }
        }

        int objType = cfo != null && type == 30 && type != cfo.objectType ? (int) cfo.objectType : type;

        writeHeader((short) 93);
        write((short) 21);  // ftCmo
        write((short) 18);  // cb
        write((short) objType);
        write((short) objectId);

        if (cfo != null) {
            write(cfo.options);
        } else {
            write((short) 24593);
        }

        // reserved
        write(0);
        write(0);
        write(0);

        if (cfo != null) {
            byte[] data = cfo.data;
            if (data != null) {
                write(data);
            }
        } else {
            if (objType == 25) {
                // ftNts: a note's GUID (none given) and shared-note flag, which [MS-XLS] wants in
                // a note's OBJ
                write((short) 13);
                write((short) 22);
                write(new byte[22]);
            }
            write(0);
        }

        writeAll();
        return true;
    }

    private void writeClientTextbox(MContainer spRecordToWrite, IShape shape, DrawingRecordWriter writer) throws ConversionException {
        MAtom opt = (MAtom) spRecordToWrite.findChild(61453);
        if (opt != null) {
            writeHeader((short) 236);
            write(writer.writeAtom(opt));
            writeAll();

            // text & run Data
            writeTxo((ClientTextBox) shape.getClientTextbox());
        }
    }

    private void writeTxo(ClientTextBox data) throws ConversionException {
        writeHeader((short) 438);

        // Text options
        write(data.getOptions());

        write((short) data.orientation);
        // Reserved
        write(0);
        write((short) 0);

        String text = data.text;
        ShortPair[] textLookup = data.runs;

        int cchText = text.length();
        int cbRuns = textLookup == null || cchText == 0 ? 0 : textLookup.length;

        write((short) cchText);
        write((short) (cbRuns * 8));
        write(0);
        writeAll();

        if (cchText != 0) {
            // text, then formatting runs, each in a CONTINUE record
            for (int iRich = 0; iRich < 2; iRich++) {
                writeHeader((short) 60);

                if (iRich == 0) {
                    writeUnicode(new TaggedString(text, null, -1, -1), m_strFileEncoding, 1, false);
                } else {
                    for (int jRich = 0; jRich < cbRuns; jRich++) {
                        short ich = textLookup[jRich].column;
                        short ifnt = textLookup[jRich].format;
                        write(ich);
                        writeFontIndex(ifnt, 2);
                        write(0);
                    }
                }
                writeAll();
            }
        }
    }

    private void writeWindow2(SheetModel source) throws ConversionException {
        short wFlags = 0x0000;

        if (source.isShowFormulas()) {
            wFlags = 0x1;
        }

        if (source.isGridlineShown()) {
            wFlags |= 0x2;
        }

        if (source.isShowHeaders()) {
            wFlags |= 0x4;
        }

        if (source.isFrozen() && this.isFrozen(source)) {
            wFlags |= 0x8;
        }

        if (source.isShowZeros()) {
            wFlags |= 0x0010;
        }

        if ((source.windowFlags & 0x0080) == 0x0080) {
            wFlags |= 0x0020;
        }

        if (source.isRightToLeft()) {
            wFlags |= 0x0040;
        }

        if (source.isShowOutline()) {
            wFlags |= 0x80;
        }

        if (source.isFrozen() && !source.isSplitView()) {
            wFlags |= 0x100;
        }

        if (source.isSelected()) {
            wFlags |= 0x200;
        }

        if ((source.windowFlags & 0x1000) == 0x1000) {
            wFlags |= 0x0400;
        }

        if (source.isPageBreakPreview()) {
            wFlags |= 0x0800;
        }

        writeHeader((short) 574);

        write(wFlags);
        write((short) source.getTopRow());
        write((short) source.getLeftColumn());

        if (isBiff7()) {
            writeRGB(m_book.getPalette().getColor(source.gridlineColorIndex));
        } else {
            write(FormatManager.toIndexedColor(source.gridlineColorIndex));
        }

        if (!isBiff7()) {
            float scale = 0.0F;
            if (scale > 0.0F) {
                write((short) (int) (scale * 100.0F));
            } else {
                write((short) 0);
            }
            scale = m_sheet.getZoom();
            if (scale > 0.0F) {
                write((short) (int) (scale * 100.0F));
            } else {
                write((short) 0);
            }
            write(0);
        }

        writeAll();
    }

    private boolean isFrozen(SheetModel source) {
        return (source.frozenColumns != 0) || (source.frozenRows != 0);
    }

    private void writePane(SheetModel source) throws ConversionException {
        int fc = source.frozenColumns;
        int fr = source.frozenRows;

        if ((fc != 0) || (fr != 0)) {
            if (source.isFrozen()) {
                fc -= (fc == 0) ? 0 : source.getLeftColumn();
                fr -= (fr == 0) ? 0 : source.getTopRow();
            }

            writeHeader((short) 65);

            // split positions
            write((short) fc);
            write((short) fr);

            write((short) source.topRowBottomPane);
            write((short) source.leftColumnRightPane);

            // the active pane, as the SELECTION records name it
            write(source.activePane);
            writeAll();
        }
    }

    private void writeScl(SheetModel source) throws ConversionException {
        if (source.getZoom() != 1.0F) {
            writeHeader((short) 160);
            write((short) Math.round(source.getZoom() * 100));
            write((short) 100);
            writeAll();
        }
    }

    private void writeChart(CVHostControlShape hostControl, ChartDocument chartSheet)
        throws ConversionException {
        // write BOF
        writeHeader((short) 2057);
        write(BiffConstants.CHART_BOF);
        writeAll();

        if (hostControl != null) {
            ChartDocument chartDocument2 = hostControl.getChartDocument();
            if (chartDocument2 != null) {
                new ChartDrawingWriter(getOutputStream(), session).write(chartDocument2);
            }
        }

        createChartSaver().save(getOutputStream(), chartSheet);

        // write EOF
        writeHeader((short) 10);
        writeAll();
    }

    protected ChartSaver createChartSaver() {
        return new ChartSaver(m_book, session);
    }

    /**
     * get Bytes from String.
     *
     * @param source
     *
     * @return byte[]
     */
    private final byte[] getBytes(String source) {
        byte[] bstr;
        String charsetName = m_strFileEncoding;

        try {
            bstr = source.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            bstr = source.getBytes();
        }

        return bstr;
    }

    @Override
    public Workbook2 getBook() {
        return m_book;
    }

    private boolean isBiff7() {
        return this.m_Biff7;
    }

    @Override
    public void setFileFilterContext(FileFilterContext context) {
        try {
            m_book = (Workbook2) context.getProperty((Object) "book");
            formulaExporter = new FormulaExporter(isBiff7(), m_book);

            final XFile xFile = context.source;
            if (xFile == null) {
                throw new ConversionException(3);
            }
            this.oStream = IoUtil.openOutputStream(xFile);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setFilterEnv(Workbook2 book, OutputStream output) {
        this.m_book = book;
        this.formulaExporter = new FormulaExporter(false, m_book);
        this.oStream = output;
    }

    @Override
    public int getProgressMax() {
        return m_book.getSheetCount() - 1;
    }

    @Override
    public int getProgressMin() {
        return 0;
    }

    @Override
    public int getProgressValue() {
        return currSheetIndex;
    }

    private DXFNWriteRecord dxfnRecord;

    public DXFNWriteRecord getDXFNRecord() {
        if (dxfnRecord == null) {
            dxfnRecord = new DXFNWriteRecord(this);
        }
        return dxfnRecord;
    }

    private DXFN12WriteRecord dxfn12Record;

    public DXFN12WriteRecord getDXFN12Record() {
        if (dxfn12Record == null) {
            dxfn12Record = new DXFN12WriteRecord(this);
        }
        return dxfn12Record;
    }

    public FormatManager getFormatMgr() {
        return m_formatMgr;
    }

    public String getFileEncoding() {
        return m_strFileEncoding;
    }

    /** rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
