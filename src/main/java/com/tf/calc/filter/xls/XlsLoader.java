/*
 * Extends the base XLS loader with workbook-specific handling for several record types: formulas
 * and their cached results, shared formulas, data tables, array formulas, defined names, VBA
 * storage, pivot caches and pivot views, and code names. Each record handler reads its fields in
 * file order through the inherited read methods, then writes the result into the current sheet or
 * the CalcDocument. formula() leaves the cell position, tokens, flags and format in fields.
 * string() and changeFormula() reuse those fields, so they must run after the FORMULA record they
 * belong to. sxidstm() fills pivotCacheMap. openPivotCacheStream() and updatePivotCache() later
 * read that map to parse each cache stream and bind cache sources to defined names.
 */
package com.tf.calc.filter.xls;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.calc.doc.ArrayFormula;
import com.tf.calc.doc.AutoFilterModelImpl;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.calc.doc.pivot.ConsolidationCacheSource;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.NamedRangeSource;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.filter.CalcChartParser;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.biff.PivotCacheStreamReader;
import com.tf.calc.filter.biff.PivotTableBookRecordReader;
import com.tf.calc.filter.biff.PivotTableSheetRecordReader;
import com.tf.calc.filter.biff.QSISXTAGRecord;
import com.tf.calc.filter.biff.SXAddl2Record;
import com.tf.calc.filter.biff.SXVIEWEX9Record;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FileUtil;
import com.tf.cvcalc.doc.CellValue;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.SharedFormulas;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.IoUtil;
import com.tf.spreadsheet.doc.FormulaCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DataTable;
import com.tf.spreadsheet.doc.DataTableManager;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FunctionTable;
import com.tf.spreadsheet.filter.FormatManager;
import com.tf.thinkdroid.common.dex.ole2.OleFileSystemLoader;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.ole.ClassID;
import com.thinkfree.ole.Entry;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.StreamEntry;
import com.thinkfree.ole.WritableOleFileSystem;
import com.thinkfree.ole.WritableStorageEntry;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class XlsLoader extends CVXlsLoader {

	public XlsLoader(Workbook2 bk, DocumentSession session) {
		super(bk, session);
	}

	/**
	 * Shared-formula ranges for the current sheet. shrfmla() creates it on first use, and
	 * openSheet() clears it so that ranges from one sheet are never matched against cells of the
	 * next.
	 */
	private SharedFormulas shrFormulaMgr;
	
	/**
	 * When this is null, openVBAStorage does nothing.
	 */
	private IVBAFilter vbaFilter;
	/**
	 * VBA 필터를 설정한다.
	 * @param aVBAFilter VBA 필터.
	 */
	public void setVBAFilter(IVBAFilter aVBAFilter) {
		vbaFilter = aVBAFilter;
	}	

	int count = 0;
	
	protected int m_sheetNumber;
	
	/**
	 * Records the sheet index as well as the sheet, because later handlers work on the sheet
	 * chosen here.
	 */
	protected void getSheet(int nSheet) {
		m_sheetNumber = nSheet;
		
        m_sheet = m_book.getSheet( nSheet);
	}

	/**
	 * Last formula cell written by formula(), string() or changeFormula(); it is refreshed each
	 * time a cell is stored.
	 */
	protected ArrayFormulaCell m_formulaCell;
	
	/**
	 * Option flags of the last FORMULA record, kept so that string() and changeFormula() can
	 * rewrite the same cell with the same flags.
	 */
	private int m_grbit;
	
	/**
	 * Tokens of the current formula; string() stores them with the text result, and
	 * changeFormula() replaces them with relocated shared tokens.
	 */
	private byte[] m_ptgs;
	
	/**
	 * Reads row, column, XF, the 8-byte cached result, flags and two further shorts in this order,
	 * then parses the token bytes that follow.
	 */
	protected void formula() throws IOException {
        m_formulaRow = readRow();
        m_formulaCol = readCol();

        
        int xf = readShort();

        m_num = readLong();
        
        m_grbit = readShort();
        
        // Bit 3 of the flags marks a shared formula; for example, flags 0x000A give (0x0008 >> 3)
        // == 1, so the cell is treated as shared.
        boolean fShrFmla = (m_grbit & 0x0008) >> 3 == 1;
        
    	dependentRow = (short) readShort();
    	dependentCol = (short) readShort();
        
        // A token byte equal to 0x1 at offset 2 from the current position is also treated as
        // shared, even when bit 3 is clear.
        if(m_bBuf[2+m_nOffset] == 0x1) {
        	count++;
        	fShrFmla = true;
        }
        
        m_ptgs = null;
        try {
        	// If parsing throws, the error is logged and m_ptgs stays null for the calls below.
        	m_ptgs = m_FormulaParser.toPtgs(getRecord(), m_nOffset, getRecordLength());
    	} catch (Exception e) {
    		TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    	}
        {
            m_formulaIndexXf = FormatManager.toXfIndex((short)xf);
        }
        
        // Last piece needed to grab the array formula.
        readRecord();
        
        // readRecord() has already advanced, so the rest of this method sees the following record.
        // A result of type 2 is not stored here; string() stores that cell together with its text.
        if( FormulaCell.getResultType(m_num) != 2) {
            m_sheet.setFormula(m_formulaRow, m_formulaCol, 
                      m_ptgs, m_num, (byte)m_grbit, (short)m_formulaIndexXf);
            
            m_formulaCell = ((CalcSheet)m_sheet).getFormulaCell(m_formulaRow, m_formulaCol); 

        }
        
		// m_nRecordType now belongs to the record after the formula. For type 545, the shared
		// tokens are not applied here; otherwise a range that is already registered is relocated
		// onto this cell.
		if(fShrFmla && m_nRecordType != 545)
			changeFormula();
    }
	
    /**
     * Uses the position, tokens, flags and XF left by the preceding formula() call. BIFF7 reads a
     * byte string and later formats read a Unicode string, each with a short length prefix.
     */
    protected void string() {
        
    	String str = isBiff7() ? readString(readShort()) :  readUnicode(readShort());
    	
        m_sheet.setFormulaWithString(m_formulaRow, m_formulaCol, 
                m_ptgs, str, (byte)m_grbit, (short)m_formulaIndexXf);
    	
        m_formulaCell = ((CalcSheet)m_sheet).getFormulaCell(m_formulaRow, m_formulaCol); 
    }
	
	protected void sheetChain() {
	}
	
	short dependentRow, dependentCol;
	
	int shrfmCount = 0, normalFormulaCount = 0;
	
	int shrfmFormula = 0;
	
	/**
	 * Pivot caches keyed by the stream id read in sxidstm(). Insertion order is kept, so caches
	 * are parsed in file order. It stays null when the file has no caches, and then both pivot
	 * passes skip.
	 */
	private HashMap pivotCacheMap;
    
	/**
	 * Row bounds are shorts and column bounds are single bytes, followed by one ignored byte and a
	 * count byte before the tokens. For example, rows 2..10 and columns 1..1 register a range that
	 * covers B3:B11 in zero-based terms.
	 */
	protected void shrfmla() throws IOException {
		if(shrFormulaMgr == null)
			shrFormulaMgr = new SharedFormulas(m_sheet);
		
		int  shrfmRow1 = readShort();
		int  shrfmRow2 = readShort();
		int  shrfmCol1 = readByte();
		int  shrfmCol2 = readByte();
		readByte();
		shrfmFormula += readByte();
		
		byte[] arrfmla = m_FormulaParser.toPtgs(getRecord(), m_nOffset, getRecordLength());
		
		CellRange rng = new CellRange(shrfmRow1, shrfmCol1, shrfmRow2, shrfmCol2);
		CellValue shrFmla = new CellValue(rng, arrfmla);		
		
		shrFormulaMgr.add(shrFmla);
		
		// Applies the new range at once to the formula cell whose record preceded this one, since
		// formula() could not find a range for it yet.
		changeFormula();
		
		readRecord();
	}
	
	/**
	 * Does nothing without a manager or a range that contains the current cell.
	 */
	private void changeFormula() {
		
		if( shrFormulaMgr == null)
			return;
		
		CellValue shrFmla = shrFormulaMgr.find(m_formulaRow, m_formulaCol);
		
		if( shrFmla == null)
			return;
		
		byte[] data = shrFmla.formula;
		byte[] newData = new byte[data.length];
		
		// Relocation works on a copy, so the stored shared tokens stay as they were read for the
		// other cells in the range.
		System.arraycopy(data, 0, newData, 0, data.length);
		
		// Shifts the shared tokens to this cell's row and column. The cell is then rewritten with
		// the result, flags and XF saved by formula().
		m_ptgs = FormulaEvaluator.relocatePtgs(getBook(), newData, m_formulaRow, m_formulaCol);
		m_sheet.setFormula(m_formulaRow, m_formulaCol, m_ptgs, m_num, (byte)m_grbit, (short)m_formulaIndexXf);
		
        m_formulaCell = ((CalcSheet)m_sheet).getFormulaCell(m_formulaRow, m_formulaCol); 
	}
	
	/**
	 * Reads a data-table record: row bounds as shorts, column bounds as bytes, flags, and two
	 * input cell references.
	 */
	protected void table() {
		
		
		int  tableRow1  = readShort();
		int  tableRow2  = readShort();
		int  tableCol1  = readByte();
		int  tableCol2  = readByte();
		int  grbit      = readShort();
		boolean fAlwaysCalc= (grbit & 0x0001) == 1;
		boolean fAlwaysNC  = (grbit & 0x0002) == 1;
		// Bits 2 and 3 of the flags give fDT; for example, flags 0x0004 give 1.
		byte fDT = (byte)((grbit & 0x000C) >> 2);
		
		int rwIn = readShort();
		short ciIn    = (short)readShort();
		int rwIn2     = readShort();
		short ciIn2   = (short)readShort();
		
		
		CellRange rng = new CellRange(tableRow1, tableCol1, tableRow2, tableCol2);
		
		DataTableManager tableManager = ((CalcSheet)m_sheet).dataTableManager;
		
		DataTable dataTable = new DataTable(rng, fDT, fAlwaysNC, fAlwaysCalc, rwIn, ciIn, rwIn2, ciIn2);
		
		if(tableManager.tableMap == null) {
			tableManager.tableMap = new HashMap<String, DataTable>();
		}
		
		CellRange range = dataTable.range;
		
		// The key is "firstRow|firstCol", for example "4|2". A second table with the same top-left
		// cell replaces the first.
		tableManager.tableMap.put(range.firstRow + "|" + (int) range.firstCol, dataTable);
		
	}
	
	/**
	 * After the range, one flag byte is read, one reserved byte is skipped and four bytes are
	 * discarded before the tokens start. The resulting array formula is appended to the sheet's
	 * list.
	 */
	protected void array() throws IOException {
		
		int  arrayRow1  = readShort();
		int  arrayRow2  = readShort();
		int  arrayCol1  = readByte();
		int  arrayCol2  = readByte();
		int grbit       = readByte();
		
		skip(1);   // reserved
		readInt();
		
		byte[] ptgs = m_FormulaParser.toPtgs(getRecord(), m_nOffset, getRecordLength());
		
		CellRange rng = new CellRange(arrayRow1, arrayCol1, arrayRow2, arrayCol2);
		
		ArrayFormula array = new ArrayFormula((CalcSheet)m_sheet, rng, ptgs, (byte)grbit);
		
		((CalcSheet)m_sheet).getArrayFormulas().add(array);

		readRecord();
	}
	
	public void addName(String sbName, byte[] bPtgs, int iSheet, int flags, boolean bFunc) {
        DefinedName dn = new DefinedName(getBook(), sbName, bPtgs, iSheet, (short)flags, bFunc);
        // With at least 5 token bytes and 0x1C at index 3, byte 4 is stored as the built-in index.
        if (bPtgs != null && bPtgs.length >= 5 && bPtgs[3] == 0x1C) {
            dn.setBuiltInIndex(bPtgs[4]);
        }
        if (dn.isFunctionName() && sbName.startsWith("_xlfn.")) {
            // The 6-character prefix is dropped and the rest is upper-cased, so "_xlfn.iferror"
            // becomes "IFERROR". The name is only linked as a function if FunctionTable knows it.
            final String FUNC_NAME = sbName.substring(6).toUpperCase();
            if (FunctionTable.contains(m_book, FUNC_NAME)) {
                dn.setFunctionName(FUNC_NAME);
            }
        }
        m_nameList.add(dn);
	}
	
	protected void addNames() {
    	super.addNames();
	}
	
	/**
	 * Binds the chart parser to the sheet that is current when it is created.
	 */
	protected void newChartParser() {
		m_ChartParser = new CalcChartParser(session, m_sheet, isBiff7());
	}
	
	protected ActiveArea createAutoFilterManager(int sheetInd) {
		return new AutoFilterModelImpl(m_sheet, sheetInd);
	}

	/**
	 * The manager is reset before the base class reads the sheet, so the shared ranges of the
	 * previous sheet cannot match cells here. Comments are linked to shapes after all records are
	 * loaded.
	 */
	protected void openSheet(int nSheet) throws IOException {
		
		shrFormulaMgr = null;
		
		super.openSheet(nSheet);
		
        linkCommentWithShape(m_sheet);
	}

	
	/**
	 * A file path is used only for documents that are not stream-backed and whose path does not
	 * end in ".zip". Otherwise the VBA project is rebuilt in memory from the loaded storage.
	 */
	public void openVBAStorage(RoBinary doc) {
		
		int vbaId = 0;
		
		if( vbaFilter != null) {
			String srcFileName = null;
			
			DocumentContext docCon = DocumentContext.getContext(m_sheet.getBook());
			// srcFileName은 byte[] 이나 path를 뽑기 위해서
	    	if(!docCon.isStreamDocument()) {
		    	String ctx = context.getPath();
		    	
		    	if(!ctx.endsWith(".zip"))
		    		srcFileName = ctx;
	    	}
	    		    
	        // Without a _VBA_PROJECT_CUR entry, no VBA is opened and vbaId is left unchanged.
	        Entry entry = storage.getEntry("_VBA_PROJECT_CUR");
	
	        if (entry != null) {
	        	if(srcFileName != null && srcFileName.length() != 0 && FileUtil.exists(srcFileName)) {
	        		try {
		                vbaId = vbaFilter.openVBAStorage(srcFileName);
			    		
		                ((CalcDocument)getBook()).vbaId = vbaId;
	        		} catch (Throwable t) {
	        			// On failure, the stack trace is printed and vbaId is not stored.
	        			t.printStackTrace();
	        		}

	        	} else {
	        		// 메모리에서 가져올수 있게 함.
	        		Map storageMap = new HashMap();
	        		
	        		if (DebugLog.isDebug()) {
	        			for (String emptyEntry : storage.getEntryNames()) {
	        				TFLog.debug(TFLog.Category.CALC, "root Storage's stream... entryName = " + emptyEntry);
	        			}
	        		}
				
					// Collects the PROJECT and PROJECTwm streams and every stream of the VBA
					// sub-storage into storageMap by name.
					StorageEntry vbaProjectStorage = (StorageEntry) entry;
					
					if (DebugLog.isDebug()) {
						for (String emptyEntry : vbaProjectStorage.getEntryNames()) {
						        TFLog.debug(TFLog.Category.CALC, "vbaProjectStorage's stream... entryName = " + emptyEntry);
						}
					}
						
					StreamEntry projectStreamEntry = (StreamEntry) vbaProjectStorage.getEntry("PROJECT");
					if(projectStreamEntry != null) storageMap.put("PROJECT", projectStreamEntry.getBinary().getBytes());
					StreamEntry projectWMStreamEntry = (StreamEntry) vbaProjectStorage.getEntry("PROJECTwm");
					if(projectWMStreamEntry != null) storageMap.put("PROJECTwm", projectWMStreamEntry.getBinary().getBytes());					
					
					StorageEntry vbaStore = (StorageEntry) vbaProjectStorage.getEntry("VBA");
					if (vbaStore == null) {
						if (DebugLog.isDebug()) {
							TFLog.debug(TFLog.Category.CALC, "VBA Entry is null");
						}
					} else {

						String[] volume = vbaStore.getEntryNames();
						for (String entryName : volume) {
							if (DebugLog.isDebug()) {
								TFLog.debug(TFLog.Category.CALC, "VBA Storage's stream... entryName = " + entryName);
							}

							// Every entry of the VBA storage is cast to a stream entry and its
							// bytes are copied whole.
							storageMap.put(entryName, ((StreamEntry) vbaStore.getEntry(entryName)).getBinary().getBytes());
						}
						
						// RoBinary를 다시 만들어줌.
						WritableOleFileSystem ofs = OleFileSystemLoader.createFileSystem();
						
						// This local shadows the storage field. It is the root of the new file
						// system, tagged with the Excel class id.
						WritableStorageEntry storage = (WritableStorageEntry) ofs.getRoot();
						storage.setCLSID(ClassID.CLSID_EXCEL);

						WritableStorageEntry vbaEntry = storage.addStorageEntry(vbaStore.getName(), vbaStore.getCLSID());

						Set<String> keySet = storageMap.keySet();
						for (String string : keySet) {
							byte[] bytes = (byte[]) storageMap.get(string);
							TFLog.debug(TFLog.Category.CALC, "key = " + string + ", bytes's length = " + bytes.length);

							// PROJECT and PROJECTwm are placed at the new root, and all other
							// streams go under a storage with the VBA storage's name and class id.
							if(string.equals("PROJECT") || string.equals("PROJECTwm"))
								storage.addStreamEntry(string, RoBinary.wrap(bytes));
							else							
								vbaEntry.addStreamEntry(string, RoBinary.wrap(bytes));
						}
						
						// Write errors are printed, and whatever bytes were written are still
						// passed to the filter.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						try {
				    		ofs.writeTo(bos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
			    		
			    		byte[] docBytes = bos.toByteArray();
						try {
		                    // Any failure here is swallowed, leaving vbaId unset.
		                    vbaId = vbaFilter.openVBAStorage(docBytes);
				    		
				    		((CalcDocument)getBook()).vbaId = vbaId;
						} catch (Throwable t) {						
						}
					}
	        	}
	        }	
	    }
	}
	
	/**
     * link comment with shape
     */
    protected void linkCommentWithShape(SheetModel sm) {
       
    	// Works on m_sheet rather than the argument; openSheet passes that same sheet.
    	CVFilterUtility.linkCommentWithShape(m_sheet); 
        
    }
    
    /**
     * PivotCacheStream을 Open한다.
     */
    protected void openPivotCacheStream() throws PivotException, IOException {
    	// Does nothing when sxidstm() found no caches. The _SX_DB_CUR storage is looked up once,
    	// on the first cache.
    	if (pivotCacheMap != null) {
    		Iterator iterator = pivotCacheMap.keySet().iterator();
    		StorageEntry sxdbCurStorage = null;
    		
    		while (iterator.hasNext()) {
    			
    			if (sxdbCurStorage == null) {
        			sxdbCurStorage = (StorageEntry) storage.getEntry("_SX_DB_CUR");	
    			}
    						
    			Integer idstm = (Integer) iterator.next();
    			
    			PivotCache pivotCache = (PivotCache) pivotCacheMap.get(idstm);
    			
    			// The stream name is derived from the cache's id by PivotFieldUtil.
    			StreamEntry sxdbcurEntry = (StreamEntry) sxdbCurStorage.getEntry(PivotFieldUtil.getCacheStreamName(idstm.intValue()));    			    			
    			
    			//open stream
    			InputStream sxdbcurStream = sxdbcurEntry.createInputStream();
    			
    			byte[] decodeStream = null;
				try {
					// decrypt
    				if (encMgr != null) {
    					// For encrypted files, a second stream is read whole and decoded. The
    					// plain stream is still given to the loader, along with the decoded bytes.
    					InputStream sxdbcurStream2 = sxdbcurEntry.createInputStream();    					
    					// read
    					decodeStream = IoUtil.toByteArray(sxdbcurStream2);
    					// decode
    					decodeStream = encMgr.decodeStream(decodeStream);
    					// close stream2
    					sxdbcurStream2.close();
    				} else if(decHandler != null) {
    					InputStream sxdbcurStream2 = sxdbcurEntry.createInputStream();
    					// The decode handler receives the second stream together with the value
    					// 1024.
    					decodeStream = decHandler.decode(sxdbcurStream2, 1024);
    					sxdbcurStream2.close();
    				} else {
    					decodeStream = null;
    				}    					
    			} catch (Exception e) {
    				// Decode errors are printed and decodeStream stays null.
    				e.printStackTrace();
    			}
    			
    			// The loader's record value is 0x0828 for BIFF7 and 0x2024 otherwise.
    			final PivotCacheLoader cacheLoader = new PivotCacheLoader(sxdbcurStream, isBiff7() ? 0x0828 : 0x2024);
    			cacheLoader.setDecodeStream(decodeStream);     			

    			PivotCacheStreamReader reader = 
    				new PivotCacheStreamReader(cacheLoader, pivotCache, (CalcDocument) m_book);
    			reader.parse();    			
    		}
    		
    		// cache, field를 모두 읽고났으므로 전체 동기화    		
    		FilterUtility.syncWithModel((CalcDocument) m_book);
    	}
    	
    }
  
    /**
     * Pivot table from the last successful sxview(); sxviewex9() attaches its data to this model.
     */
    PivotTableModel ptModel;
     
    @Override
    protected void sxidstm() {
    	// Reads the cache's stream id, then the book-level pivot substream that follows. The cache
    	// is added both to the document list and to pivotCacheMap under that id.
    	int idstm = readShort();    	
    	
    	TFLog.info(TFLog.Category.CALC, "CVXlsLoader.sxvs() :: idstm = " + idstm);
    	
    	PivotTableBookRecordReader reader = new PivotTableBookRecordReader(this);
    	    	
   	
    	try {
    		reader.readSubStream();
    		PivotCache pivotCache = reader.getPivotCache();
    		
    		// Cache를 List에 등록함.
    		((CalcDocument)this.m_book).pivotCaches.add(pivotCache);
    		
    		if (pivotCacheMap == null) {
    			pivotCacheMap = new LinkedHashMap();
    		}
    		
    		pivotCacheMap.put(idstm, pivotCache);    		
    	} catch (Exception e) {
    		// On failure, the cache is logged and registered in neither place.
    		TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    	}
    }    
   
    /**
     * Cache sources are bound to names only after the base update, so that the defined names are
     * complete by then.
     */
    protected void updateBook() {
    	
    	super.updateBook();
    	
    	// Update PivotCache
    	updatePivotCache();
    }

    /**
     * PivotCache의 PivotCacheSource를 Book의 Name Manager로 연결해주도록 한다.
     */
    private void updatePivotCache() {
    	// Source type 1 holds a single worksheet range and type 4 holds a list of consolidation
    	// ranges. Every other source type is left unchanged.
    	if (this.m_book instanceof CalcDocument) {
			if (this.pivotCacheMap != null) {
				Collection<PivotCache> caches = pivotCacheMap.values();
				for (PivotCache aCache : caches) {
					PivotCacheSource pivotCacheSource = aCache.cacheSource;
					int identifier = aCache.cacheSource.getSourceType();

					if (identifier == 1) {
						PivotRangeSource aSource = ((WorksheetCacheSource)pivotCacheSource).rangeSource;
						updateDataSource(aSource);
					} else if (identifier == 4) {
					
						ConsolidationCacheSource consolSource = (ConsolidationCacheSource)pivotCacheSource;
						for (int i = 0; i < consolSource.rangeSources.size(); i++) {
							PivotRangeSource aSource = consolSource.rangeSources.get(i);
							updateDataSource(aSource);
						}
					}
				}	
			}
		}
    }
    
    /**
     * A range source of type 0 is skipped. Any other type is cast to NamedRangeSource and looked
     * up as a workbook-level name, or as a sheet-level name when a sheet name is set.
     */
    private void updateDataSource(PivotRangeSource aSource) {
		
		if (aSource.getType() != 0) {
			NamedRangeSource shadowCacheSource = (NamedRangeSource) aSource;
			DefinedNameList nameMgr = this.m_book.getDefinedNames();
			String refers = shadowCacheSource.getName();
			String sheetName = shadowCacheSource.getSheetName();

			com.tf.spreadsheet.doc.DefinedName dn  = null;
			if (sheetName == null) {
				dn = nameMgr.lookup(refers);
			} else {
				// find defined name in a worksheet~~
				dn = nameMgr.findSheetName(refers, m_book.getSheetIndex(sheetName));
			}

			// 이름이 없을경우 '='를 떼고 다시 이름을 찾아본다~~ 
			if (dn == null && refers.startsWith("=")) {
				// Retries without the leading '=', so "=SalesData" is looked up as "SalesData".
				refers = refers.substring(1, refers.length());
				if (sheetName == null) {
					dn = nameMgr.lookup(refers);
				} else {
					// find defined name in a worksheet~~
					dn = nameMgr.findSheetName(refers, m_book.getSheetIndex(sheetName));
				}
			}

			// The result is set even when no name matched, so dn may be null here.
			shadowCacheSource.setDefinedName(dn);
		}
	}

    @Override
    protected void sxview() {

    	// Reads the pivot view substream of the current sheet, passing isXL9, and appends the
    	// model to the sheet's pivot tables.
    	CalcSheet sheet = (CalcSheet)getSheet();

    	PivotTableSheetRecordReader reader = new PivotTableSheetRecordReader(this, sheet, isXL9);
    	
    	try {
    		reader.readSubStream();
        	
    		ptModel = reader.getPtModel();
        	sheet.pivotTables.add(ptModel);    		
    	} catch (Exception e) {
    		// On failure, nothing is added and ptModel is not reassigned.
    		TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    	}
    	
    }

    /**
     * Empty overrides like this one leave the record without any handling in this loader.
     */
    @Override
    protected void sxrule() {
    	
    }

    @Override
    protected void sxselect() {
    	
    }

    @Override
    protected void qsisxtag() {
    	new QSISXTAGRecord(this).parse();
    }

    /**
     * Discards a fixed layout of three shorts, an int, a short, three bytes, three skipped bytes
     * and five shorts, which is 28 bytes in all.
     */
    @Override
    protected void dbqueryext() {
    	// skips the record's fields
    	readShort();
    	readShort();
     	readShort();
     	readInt();
     	readShort();
     	readByte();
     	readByte();
     	readByte();
     	skip(3);
     	readShort();
     	readShort();
     	readShort();
     	readShort();
     	readShort();
    }

    @Override
    protected void oledbconn() {
    }

    @Override
    protected String extstring() {
    	// Returns no string for this record.
    	return null;
    }
    
    @Override
    protected void sxviewex() {
    }

    @Override
    protected void sxth() {
    	
    };

    @Override
    protected void sxvdtex() {
    }
    
    @Override
    protected void sxviewex9() {    	
    	// Attaches to ptModel as set by the preceding sxview(); if no view was read yet, it
    	// receives whatever ptModel holds, possibly null.
    	SXVIEWEX9Record sxViewEX9 = new SXVIEWEX9Record(this, ptModel);
    	
    	sxViewEX9.parse();
    	
    }

    @Override
    protected void sxaddl() {
    	// Parsing is delegated entirely to the record class, which reads through this loader.
    	SXAddl2Record sxAddl2 = new SXAddl2Record(this);
    	
    	sxAddl2.parse();
    }    

	@Override
	protected void bookCodeName() {

		// BIFF7 reads a plain string, and later formats read a Unicode string with a short length
		// prefix. The result is stored on the document.
		String codeName = isBiff7() ? readString() :  readUnicode(readShort());

		((CalcDocument) m_book).codeName = codeName;

	}

	@Override
	protected void sheetCodeName() {

		// Same read as bookCodeName(), but the code name is stored on the current sheet.
		String codeName = isBiff7() ? readString() :  readUnicode(readShort());

		((CalcSheet) m_sheet).codeName = codeName;

	}
}
