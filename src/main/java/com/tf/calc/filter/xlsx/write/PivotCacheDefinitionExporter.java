package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.ConsolidationCacheSource;
import com.tf.calc.doc.pivot.CalculatedField;
import com.tf.calc.doc.pivot.DateItem;
import com.tf.calc.doc.pivot.DateSharedItem;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.ErrorItem;
import com.tf.calc.doc.pivot.ItemList;
import com.tf.calc.doc.pivot.NamedRangeSource;
import com.tf.calc.doc.pivot.NumberItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.PivotFormula;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.RecordTable;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.calc.doc.pivot.SheetRangeSource;
import com.tf.calc.doc.pivot.BooleanItem;
import com.tf.common.openxml.types.Relationship;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.ExternalReference;
import com.tf.spreadsheet.doc.ReferenceContext;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SerialDateConverter;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class PivotCacheDefinitionExporter extends ParentPartExporter {
	int cacheIndex;

	/** the contents */
	private byte[] contents;
	
	/** the original pivot cache records */
	private RecordTable record;
	
	private int rangeSetIndex = 0;
	
	boolean isInternalReference = false;
	
	/** the book */
	private CalcDocument book;
	
	private int id;
	
	public boolean exportContent;
	 private IFormulaProvider formulaProvider;

	/**
	 * Instantiates a new pivot cache definition exporter.
	 *
	 * @param path the parent directory path
	 * @param book the book
	 * @param id the id
	 */
	public PivotCacheDefinitionExporter(String path, PivotTableDefinitionExporter parent, CalcDocument book, int id) {
		super(path);
		this.book = book;
		this.id = id;
		exportContent=true;
	}
	public PivotCacheDefinitionExporter(String path, WorkbookExporter parent, CalcDocument book, int id) {
		super(path);
		this.book = book;
		this.id = id;
		this.formulaProvider = parent;
		exportContent=true;
	}
	@Override
	public boolean isExportContent() {
		return exportContent;
	}
	public void setExportContent(boolean exportContent) {
		this.exportContent = exportContent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {		
		return "pivotCacheDefinition" + id + ".xml";		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public URI getType() {		
		URI uri = null;
		
		try {			
			uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");			
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return uri;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearContents() {
		contents = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean doExport() {		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter writer;
		
		try {
			writer = new OutputStreamWriter(baos, "UTF-8");//$NON-NLS-1$
			writeHeader(writer);
			writePivotCacheDefinition(writer);
			writer.close();
			contents = baos.toByteArray();			
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);			
		} finally {
			try {
				baos.close();
			} catch (IOException e) {				
			}
		}
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml";
	}

	/**
	 * Write pivot cache definition.
	 * @param writer the output stream writer
 * @throws IOException 
	 */
	private void writePivotCacheDefinition(OutputStreamWriter writer) throws IOException {
		cacheIndex = id-1;
		PivotCache cache = book.pivotCaches.getPivotCache(cacheIndex);

		record = cache.recordTable;
		
		if (record.getRecordCount() != 0) {
			cache.setInvalid(true);
			cache.setRefreshOnLoad(true);
			cache.setSaveData(true);
		} else {
			cache.setSaveData(false);
		}
		

		if (cache.hasSourceData()) {
			PivotCacheRecordsExporter cacheRecords = new PivotCacheRecordsExporter(path, id, book, this, cache, record);
			cacheRecords.doExport();
			addChild(cacheRecords, getPath() + "/"); //$NON-NLS-1$

			PivotCacheSource cacheSource = cache.cacheSource;
			
			try {
				PivotRangeSource sourceReference = cacheSource instanceof WorksheetCacheSource ? ((WorksheetCacheSource) cacheSource).rangeSource : null;
				
				if (sourceReference instanceof SheetRangeSource) {
					ExternalReference ref = ((SheetRangeSource) sourceReference).getExternalReference();
					
					if (ref != null) {
						isInternalReference = ((SheetRangeSource) sourceReference).isInternal();
						
						if (isInternalReference == false) {
							String path = getTargetURIString(ref);
							if (path != null && path.length() != 0) {
							if (path.indexOf(":\\") >= 0) {
								path = "file:///" + path;
							}
							path = path.replace('\\', '/');							
							addRelForExternal(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"), new URI(path));
							}
						}
					}
				}
			} catch (URISyntaxException e) {
			}
		}
		
		writer.write("<pivotCacheDefinition");

		writer.write(" recordCount=\"" + record.getRecordCount() + "\"");//$NON-NLS-1$ //$NON-NLS-2$

		writer.write(" refreshedDate=\"" + cache.refreshedDate + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" refreshedBy=\"" + cache.refreshedBy + "\"");	//$NON-NLS-1$ //$NON-NLS-2$
		
		if (cache.hasSourceData() == false) {
			writer.write(" saveData=\"0\""); //$NON-NLS-1$
		} else {
			String cacheRecordsPartName = "pivotCacheRecords" + id + ".xml";//$NON-NLS-1$ //$NON-NLS-2$
			
			try {
				Relationship rels[] = this.rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords"));			
				for (int i = 0; i < rels.length; ++i) {
					if(rels[i].target.equals(new URI(cacheRecordsPartName).toString())) {
						writer.write(" r:id=\"" + rels[i].id + "\"");
					}
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);				
			} 
		}
		
		writer.write(" xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"");
		writer.write(" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");

		// cache source
		writeCacheSource(writer, cache);
		
		// cache fields
		writeCacheFields(writer, cache);
		
		writer.write("</pivotCacheDefinition>");//$NON-NLS-1$
	}
	
	private String getTargetURIString(ExternalReference ref) {

		String path = "";
		
		int AtIndex = ref.path.indexOf('@'); 
		
		if (ref != null) {
			path = ref.path;
			int type = ref.type;

			if (type == 2) {
				path = "/" + path.replace('\u0003', '/'); //$NON-NLS-1$
			} else if (type == 1 && AtIndex == -1) {
				path = "file:///" + path.substring(0, 1) + path.substring(1).replace('\u0003', '\\');
			} else {
				path = path.replace('\u0003', '/');
			}
		}
		
		if (AtIndex >= 0) {
			path = "file:///\\\\" + path.substring(1).replace('/', '\\');
		}		
		
		if (path.indexOf(' ') >= 0) {
			path = path.replaceAll(" ","%20");
		}
		
		if (path.contains("]")) {
			path = path.replace(path.substring(path.lastIndexOf(']') + 1, path.length()), "");
			path = path.replace("]", "");
			if (path.contains("[")) {
				path = path.replace("[", "");
			}
		}
	
		return path;
	}
	
	/**
	 * Write cache source.
	 * @param writer the output stream writer
	 * @param cache the cache
	 * @throws IOException 
	 */
	private void writeCacheSource(OutputStreamWriter writer, PivotCache cache) throws IOException {
		PivotCacheSource cacheSource = cache.cacheSource;
		// a missing source is written as a worksheet source
		int type = cacheSource != null ? cacheSource.getSourceType() : 1;	
		
		switch (type) {
		case 1:
			writer.write("<cacheSource type=\"" + "worksheet" + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			if (cacheSource != null) {
				writeWorksheetSource(writer, cacheSource);
			} else {
				writer.write("<worksheetSource/>"); //$NON-NLS-1$
			}
			break;
		case 2:
			writer.write("<cacheSource type=\"" + "external" + "\">"); //$NON-NLS-1$ //$NON-NLS-2$			
			break;
		case 4:
			writer.write("<cacheSource type=\"" + "consolidation" + "\">"); //$NON-NLS-1$ //$NON-NLS-2$ 
			writeConsolidation(writer, (ConsolidationCacheSource)cacheSource);
			break;
		case 16:
			writer.write("<cacheSource type=\"" + "scenario" + "\">"); //$NON-NLS-1$ //$NON-NLS-2$			
			break;
		default:			
			break;
		}
	
		writer.write("</cacheSource>"); //$NON-NLS-1$		
	}

	/**
	 * Write worksheet source.
	 * @param writer the output stream writer
	 * @param cacheSource the cache source
	 * @throws IOException 
	 */
	private void writeWorksheetSource(OutputStreamWriter writer, PivotCacheSource cacheSource) throws IOException {
		PivotRangeSource sourceRef = ((WorksheetCacheSource) cacheSource).rangeSource;
		int idx = 0;

		writer.write("<worksheetSource");

		switch (sourceRef.getType()) {
		case 1: // named range
			writer.write(" name=\"" + CalcXmlUtils.normalizeData(((NamedRangeSource) sourceRef).getName()) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case 0: // cell range
			CellRange range = null;
			
			try {
				range = ((SheetRangeSource) sourceRef).getRange();
			} catch (PivotCacheException e) {
				e.printStackTrace();
			}
				
			if (range != null) {
				int firstRow = range.firstRow;
				int lastRow = range.lastRow;
				short firstCol = range.firstCol;
				short lastCol = range.lastCol;
				CellRange newCR = new CellRange(firstRow, firstCol, lastRow, lastCol);
				String refRange = "";
				
				if (range.lastRow == -1) {
					refRange = "A1";
				} else if (range.lastCol == -1) {
					String temp = com.tf.spreadsheet.doc.CellRangeFormatter.format(ReferenceContext.A1, newCR, false, 0, 0, true);
					idx = temp.indexOf(":");
					
					if (idx != -1) {
						temp = temp.substring(0, idx);
					} else {
						temp = temp.substring(0);
					}
					
					refRange = temp;
				} else {
					refRange = com.tf.spreadsheet.doc.CellRangeFormatter.format(ReferenceContext.A1, newCR, false, 0, 0, true);
				}
				
				writer.write(" ref=" + "\"" + refRange + "\"");
			}

			if (isInternalReference == false) {
				try {
					ExternalReference ref = ((SheetRangeSource) sourceRef).getExternalReference();
					
					if (ref != null) {
						String path = getTargetURIString(ref);
													
						if (path.indexOf(":\\") >= 0) {
							path = "file:///" + path;
						}
						path = path.replace('\\', '/');							
													
						Relationship rels[] = this.rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"));
												
						if (rels != null) {
							for (int i = 0; i < rels.length; ++i) {
								if(rels[i].target.equals(new URI(path).toString())) {
									writer.write(" r:id=\"" + rels[i].id + "\"");
								}
							}
						}
					}
				} catch (URISyntaxException e) {
				}
			}
			
			try {
				ExternalReference ref = ((SheetRangeSource) sourceRef).getExternalReference();				
				String sheetname = "";

				if (ref != null) {
					sheetname = ref.path;						
					int AtIndex = sheetname.indexOf(']');
					
					if (AtIndex != -1) {
						sheetname = sheetname.substring(AtIndex + 1);							
					}
				} else {	
					sheetname = ((SheetRangeSource) sourceRef).getSheet(book).name;

					if (sheetname != null && sheetname.contains("]")) {
						sheetname = sheetname.replace(sheetname.substring(0, sheetname.lastIndexOf(']') + 1),"");
					}
				}
				
				writer.write(" sheet=\"" + CalcXmlUtils.normalizeData(sheetname) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (PivotCacheException e) {
			}
			break;
			
		default: break;
		}
		
		writer.write("</worksheetSource>");		
	}

	/**
	 * Write consolidation.
	 * @param writer the output stream writer
	 * @param consolidation the consolidation source
	 * @throws IOException 
	 */
	private void writeConsolidation(OutputStreamWriter writer, ConsolidationCacheSource consolidation) throws IOException {	
		writer.write("<consolidation>");//$NON-NLS-1$
		
		// pages
		writePages(writer, consolidation);
		
		// range sets
		writeRangeSets(writer, consolidation);
		
		writer.write("</consolidation>");//$NON-NLS-1$
	}

	/**
	 * Write pages.
	 * @param writer the output stream writer
	 * @param consolidation the consolidation source
	 * @throws IOException 
	 */
	private void writePages(OutputStreamWriter writer, ConsolidationCacheSource consolidation) throws IOException {
		String[][] pages = consolidation.pageFieldNames;
		int pageCount = pages.length;
		
		writer.write("<pages count=\"" + pageCount + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		writePage(writer, pages);
		
		writer.write("</pages>");//$NON-NLS-1$
	}
	
	/**
	 * Write page.
	 * @param writer the output stream writer
	 * @param pages the pages
	 * @throws IOException 
	 */
	private void writePage(OutputStreamWriter writer, String[][] pages) throws IOException {
		if (pages != null) {
			for (int i = 0; i < pages.length; ++i) {
				String[] items = pages[i];
				int pageItemCount = items.length;
				
				writer.write("<page count=\"" + pageItemCount + "\">");//$NON-NLS-1$ //$NON-NLS-2$
				writePageItem(writer, items);
				writer.write("</page>");//$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Write page items.
	 * @param writer the output stream writer
	 * @param items the items
	 * @throws IOException 
	 */
	private void writePageItem(OutputStreamWriter writer, String[] items) throws IOException {
		for (int i = 0; i < items.length; ++i) {
			writer.write("<pageItem name=\""+ CalcXmlUtils.normalizeData(items[i]) + "\">");//$NON-NLS-1$ //$NON-NLS-2$
			writer.write("</pageItem>");//$NON-NLS-1$
		}
	}

	/**
	 * Write range sets.
	 * @param writer the output stream writer
	 * @param consolidation the consolidation
	 * @throws IOException 
	 */
	private void writeRangeSets(OutputStreamWriter writer, ConsolidationCacheSource consolidation) throws IOException {
		List<PivotRangeSource> rangeSets = consolidation.rangeSources;
		int rangeSetCount = rangeSets.size();
		
		writer.write("<rangeSets count=\"" + rangeSetCount + "\">");
		
		for (int i = 0; i < rangeSetCount; ++i) {
			writer.write("<rangeSet");
			
			writeRangeSet1(writer, consolidation);
			writeRangeSet2(writer, rangeSets.get(i));
			
			writer.write("</rangeSet>");
		}
		
		writer.write("</rangeSets>");//$NON-NLS-1$
	}

	/**
	 * Write range set1.
	 * @param writer the output stream writer
	 * @param consolidation the consolidation
	 * @throws IOException 
	 */
	private void writeRangeSet1(OutputStreamWriter writer, ConsolidationCacheSource consolidation) throws IOException {
		int[][] indexes = consolidation.pageFieldIndexes;
		if (rangeSetIndex < indexes.length) {
			writer.write(" i1=\"" + indexes[rangeSetIndex][0] + "\"");//$NON-NLS-1$ //$NON-NLS-2$
			rangeSetIndex++;
		}
	}
	
	/**
	 * Write range set2.
	 * @param writer the output stream writer
	 * @param sourceRef the source reference
	 * @throws IOException 
	 */
	private void writeRangeSet2(OutputStreamWriter writer, PivotRangeSource sourceRef) throws IOException {
		String refRange = "";
		int idx = 0;
		
		switch (sourceRef.getType()) {		
		case 1: // named range
			writer.write(" name=\"" + CalcXmlUtils.normalizeData(((NamedRangeSource) sourceRef).getName()) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case 0: // cell range
		try {
			CellRange range = ((SheetRangeSource) sourceRef).getRange();
			int firstRow = range.firstRow;
			int lastRow = range.lastRow;
			short firstCol = range.firstCol;
			short lastCol = range.lastCol;
			CellRange newCR = new CellRange(firstRow, firstCol, lastRow, lastCol);
			
			if (range.lastRow == -1) {
				refRange = "A1";
			} else if (range.lastCol == -1) {
				String temp = com.tf.spreadsheet.doc.CellRangeFormatter.format(ReferenceContext.A1, newCR, false, 0, 0, true);
				idx = temp.indexOf(":");
				
				if (idx != -1) {
					temp = temp.substring(0, idx);
				} else {
					temp = temp.substring(0);
				}
				
				refRange = temp;
			} else {
				refRange = com.tf.spreadsheet.doc.CellRangeFormatter.format(ReferenceContext.A1, newCR, false, 0, 0, true);
			}
			
			writer.write(" ref=" + "\"" + refRange + "\"");
			
			SheetRangeSource worksheetReference = (SheetRangeSource) sourceRef;
			String sheetname = worksheetReference.getSheet(book).name;
			
			writer.write(" sheet=\"" + CalcXmlUtils.normalizeData(sheetname) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (PivotCacheException e) {
			e.printStackTrace();
		}
		break;		
		}
	}
	
	/**
	 * Write cache fields.
	 * @param writer the output stream writer
	 * @param cache the cache
	 * @throws IOException 
	 */
	private void writeCacheFields(OutputStreamWriter writer, PivotCache cache) throws IOException {
		int count = cache.getFieldCount();
		
		writer.write("<cacheFields count=\"" + count + "\">");		
		
		for (int i = 0; i < count; ++i) {
			writeCacheField(writer, cache, cache.getField(i));
		}
		
		writer.write("</cacheFields>");//$NON-NLS-1$
	}
	
	/**
	 * Write cache field.
	 * @param writer the output stream writer
	 * @param cache the cache
	 * @param field the field
	 * @throws IOException 
	 */
	private void writeCacheField(OutputStreamWriter writer, PivotCache cache, PivotField2 field) throws IOException {
		if (field instanceof CalculatedField) {
			PivotFormula formula = ((CalculatedField)field).formula;
			
			if (formula != null) {
				if(formula.text != null){
					writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" + (field.numFmtId&0xffff) + "\" formula=\"" + CalcXmlUtils.normalizeData(formula.text) + "\">");
				} else{
					byte[] idNparam = formula.tokens;

					writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" + (field.numFmtId&0xffff) + "\" formula=\"" + getStringFormula(cache, idNparam) + "\">");
				}
			}
		} else if (field instanceof DiscreteGroupingField || field instanceof DateSharedItem) {			
			writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" + (field.numFmtId&0xffff) + "\">");			
			
			if (field instanceof DateSharedItem) {
				writeSharedItems(writer, field);
			}
			
			writeFieldGroup(writer, field);
		} else {
			writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" + (field.numFmtId&0xffff) + "\">");
			
			writeSharedItems(writer, field);
		}
		
		writer.write("</cacheField>");		
	}
	
	// getStringFormula
	private String getStringFormula(PivotCache cache, byte[] formulas) {
		String strFormula = "#REF!";
		
		try {
			PivotCacheSource cacheSource = cache.cacheSource;
			if (cacheSource instanceof WorksheetCacheSource) {
				CalcSheet sheet = (CalcSheet) ((WorksheetCacheSource) cacheSource).getSheet();
				SelectionRange sel = sheet.getSelection();
				
				strFormula = formulaProvider.getFormulaUnparser().unparse(formulas, sheet.getSheetIndex());
				strFormula = strFormula.replaceFirst("=", "");
				
			} else {
				strFormula = null;
			}
		} catch (Exception e) {
		}		
	
		return CalcXmlUtils.normalizeData(strFormula);
	}

	/**
	 * Write field group.
	 * @param writer the output stream writer
	 * @param field the field
	 * @throws IOException 
	 */
	private void writeFieldGroup(OutputStreamWriter writer, PivotField2 field) throws IOException {		
		writer.write("<fieldGroup base=\"" + field.baseField + "\"");
		writer.write(" par=\"" + field.parentField + "\">");
		
		if (field instanceof DiscreteGroupingField) {
			writeDiscretePr(writer, (DiscreteGroupingField)field);
			writeGroupItems(writer, (DiscreteGroupingField)field);			
		} else if (field instanceof DateSharedItem) {
			writeRangePr(writer, (DateSharedItem)field);		
			writeGroupItems(writer, (DateSharedItem)field);			
		}
		
		writer.write("</fieldGroup>");		
	}
	
	/**
	 * Write group items.
	 * @param writer the output stream writer
	 * @param field the field
	 * @throws IOException 
	 */
	private void writeGroupItems(OutputStreamWriter writer, PivotField2 field) throws IOException {		
		if (field instanceof DiscreteGroupingField) {
			int count = ((DiscreteGroupingField)field).getItemCount();

			if(count != 0){
				writer.write("<groupItems count=\"" + count + "\">");
				
				for (int i = 0; i < count; ++i) {
					DiscreteGroupingField disF = ((DiscreteGroupingField)field);
					com.tf.calc.doc.pivot.PivotItem item = disF.getGroupItem(i);	
					
					com.tf.calc.doc.pivot.ItemList list = PivotFieldUtil.getItemList(field);
					
					this.writeItemValue(writer, item, list);
				}
				writer.write("</groupItems>");
			}
		} else if (field instanceof DateSharedItem) {
			int count = ((DateSharedItem)field).getItemCount();
			
			if(count != 0){
				writer.write("<groupItems count=\"" + count + "\">");				
				
				for (int i = 0; i < count; ++i) {
					String value = ((StringItem)((DateSharedItem)field).getGroupItem(i)).text;
					writeStringValue(writer, CalcXmlUtils.normalizeData(value));
				}
				writer.write("</groupItems>");
			}			
		}
	}
	
	/**
	 * Write discrete pr.
	 * @param writer the output stream writer
	 * @param discrete the discrete
	 * @throws IOException 
	 */
	private void writeDiscretePr(OutputStreamWriter writer, DiscreteGroupingField discrete) throws IOException {
		int count = discrete.getIndexCount();

		if(count != 0){
			writer.write("<discretePr count=\"" + count + "\">");

			for (int i = 0; i < count; ++i) {
				writeX(writer, discrete.getIndex(i));
			}			
			writer.write("</discretePr>");
		}
	}
	
	/**
	 * Write x.
	 * @param writer the output stream writer
	 * @param value the value
	 * @throws IOException 
	 */
	private void writeX(OutputStreamWriter writer, int value) throws IOException {		
		writer.write("<x v=\"" + value + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		writer.write("</x>");//$NON-NLS-1$		
	}
	
	
	/**
	 * Write range pr.
	 * @param writer the output stream writer
	 * @param field the field
	 * @throws IOException 
	 */
	private void writeRangePr(OutputStreamWriter writer, DateSharedItem field) throws IOException {
		double startNum = field.startValue;
		double endNum = field.endValue;
		double groupInterval = field.groupInterval;		
		String dateTimeGrouping = field.groupBy;
		
		if (dateTimeGrouping != null) {
			writer.write("<rangePr startDate=\"" + CalcXmlUtils.normalizeData(convertDoubleToDateTime(startNum)) + "\"");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			writer.write(" endDate=\"" + CalcXmlUtils.normalizeData(convertDoubleToDateTime(endNum)) + "\"");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			writer.write(" groupBy=\"" + dateTimeGrouping + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		} else {
			writer.write("<rangePr startNum=\"" + startNum + "\"");//$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" endNum=\"" + endNum + "\"");//$NON-NLS-1$ //$NON-NLS-2$
			
			if (groupInterval != 0) {
				writer.write(" groupInterval=\"" + groupInterval + "\"");//$NON-NLS-1$ //$NON-NLS-2$
			}
			writer.write(">");//$NON-NLS-1$
		}
		
		writer.write("</rangePr>");//$NON-NLS-1$		
	}
	
	private String convertDoubleToDateTime(double o) {
		String cvt = null;
		
		try {
			int[] date = SerialDateConverter.getDateParts(book.getWorkbook().getDateSystem(), o);
			int[] time = SerialDateConverter.getTimeParts(o);
			String [] dateStr = new String [3];
			String [] timeStr = new String [3];

			for (int i = 1; i < 4; ++i) {
				int k = i-1;
				dateStr[k] = (date[i] < 10 ? "0" + date[i] : date[i] + "");
				timeStr[k] = (time[i] < 10 ? "0" + time[i] : time[i] + "");				
			}
			
			cvt = (dateStr[0] + "-" + dateStr[1] + "-" + dateStr[2]) + "T" + (timeStr[0] + ":" + timeStr[1] + ":" + timeStr[2]);
			
		} catch (SerialNumberConversionException e1) {
			e1.printStackTrace();
		}
		
		return cvt;		
	}

	private void writeSharedItems(OutputStreamWriter writer, PivotField2 field) throws IOException {
		
		ItemList list = PivotFieldUtil.getItemList(field);		
		
		if (list != null) {
			int count = list.size();
	
			writer.write("<sharedItems count=\"" + count + "\"");
			
			boolean i_INT = false;
			boolean i_DOU = false;
			boolean i_NMB = false;
			boolean i_DAT = false;
			boolean i_STR = false;
			boolean i_BLK = false;
			boolean i_ERR = false;
			boolean i_BOL = false;
			double i_MOND = Double.MIN_VALUE;
			double i_SMA = Double.MAX_VALUE;
			double i_BIG = Double.MIN_VALUE;			
			
			for (int i = 0; i < count; ++i) {
				com.tf.calc.doc.pivot.PivotItem pi = list.getItem(i);				
				Object obj = pi.getValue();				
				
				switch (pi.getType()) {
					case 3: // number
						double number = ((Double) obj);
						if ((int)number == number) {
							i_INT = true;
						} else {
							i_DOU = true;
						}
						
						if( i_MOND < number) {
							i_MOND = ((Double) obj);
							i_NMB = true;
						} else
							i_NMB = true;						
						break;
					case 7: // date
						Double dateItem = ((Double) obj);
						i_DAT = true;
						if(i_SMA > dateItem)
							i_SMA = dateItem;
						if(i_BIG < dateItem) {
							i_DAT = true;
							i_BIG = dateItem;
						}
						break;
					case 4: // string
						i_STR = true;						
						break;
					case 8: // blank
						i_BLK = true;
						break;
					case 6: // error
						i_ERR = true;						
						break;
					case 5: // boolean
						i_BOL = true;						
						break;
				}
			}
			
			/**
			 * Calculate the value of attribution
			 */
			
			if (isContainsMixedTypes(i_INT, i_NMB, i_DAT, i_STR, i_BLK, i_ERR, i_BOL)) {						
				writer.write(" containsMixedTypes=\"1\"");
			}
			
			if (isOnlyBlank(i_INT, i_NMB, i_DAT, i_STR, i_BLK, i_ERR, i_BOL) || isOnlyDate(i_INT, i_NMB, i_DAT, i_STR, i_BLK, i_ERR, i_BOL)) {
				writer.write(" containsNonDate=\"0\"");
			}

			if (!isContainsSemiMixedTypes(i_INT, i_NMB, i_DAT, i_STR, i_BLK, i_ERR, i_BOL)) {
				
				if (!isOnlyString(i_INT, i_NMB, i_DAT, i_STR, i_BLK, i_ERR, i_BOL)) {
					writer.write(" containsString=\"0\"");
				}
				
				if (!i_STR) {
					writer.write(" containsSemiMixedTypes=\"0\""); 
				}
			}
			
			if (i_BLK) {
				writer.write(" containsBlank=\"1\"");
			}
			
			if (i_DAT) {
				try {
					writer.write(" minDate=\"" + getDateTimeToString(i_SMA) + "\" maxDate=\"" + getDateTimeToString(i_BIG) + "\"");
				} catch (SerialNumberConversionException e) {
					e.printStackTrace();
				}
				
				writer.write(" containsDate=\"1\"");				
			} else if (i_NMB) {
				writer.write(" containsNumber=\"1\"");					
				if (i_INT && !i_DOU) {
					writer.write(" containsInteger=\"1\"");
				}
			}
	
			writer.write(">");
			
			for (int i = 0; i < count; ++i) {
				this.writeItemValue(writer, list.getItem(i), list);
			}
			
			writer.write("</sharedItems>");			
		}
	}

	//isOnlyBlank
	private boolean isOnlyBlank(boolean i_INT, boolean i_NMB, boolean i_DAT, boolean i_STR, boolean i_BLK, boolean i_ERR, boolean i_BOL) {
		boolean OnlyBlank = true;

		int x = 0;

		if (i_NMB || i_INT) {
			x += 1;
		}

		if (i_DAT) {
			x += 1;
		}

		if (i_STR) {
			x += 1;
		}

		if (i_ERR) {
			x += 1;
		}

		if (i_BOL) {
			x += 1;
		}

		if (x != 0) {
			OnlyBlank = false;
		}

		return OnlyBlank;
	}

	//isOnlyString
	private boolean isOnlyString(boolean i_INT, boolean i_NMB, boolean i_DAT, boolean i_STR, boolean i_BLK, boolean i_ERR, boolean i_BOL) {
		boolean OnlyString = true;

		int x = 0;

		if (i_NMB || i_INT) {
			x += 1;
		}
		
		if (i_DAT) {
			x += 1;
		}

		if (i_ERR) {
			x += 1;
		}

		if (i_BOL) {
			x += 1;
		}

		if (x != 0) {
			OnlyString = false;
		}
		return OnlyString;
	}

	//isOnlyDate
	private boolean isOnlyDate(boolean i_INT, boolean i_NMB, boolean i_DAT, boolean i_STR, boolean i_BLK, boolean i_ERR, boolean i_BOL) {
		boolean OnlyDate = true;
		int x = 0;

		if (i_NMB || i_INT) {
			x += 1;
		}

		if (i_STR) {
			x += 1;
		}	

		if (i_ERR) {
			x += 1;
		}

		if (i_BOL) {
			x += 1;
		}

		if (x != 0) {
			OnlyDate = false;
		}

		return OnlyDate;
	}


	//isContainsSemiMixedTypes
	private boolean isContainsSemiMixedTypes(boolean i_INT, boolean i_NMB, boolean i_DAT, boolean i_STR, boolean i_BLK, boolean i_ERR, boolean i_BOL) {
		boolean ContainsSemiMixedTypes = true;
		int x = 0;

		if (i_NMB || i_INT || i_DAT) {
			x += 1;
		}

		if (i_STR) {
			x += 1;
		}

		if (i_ERR) {
			x += 1;
		}

		if (i_BOL) {
			x += 1;
		}

		if (x > 1) {
			ContainsSemiMixedTypes = true;
		} else {
			ContainsSemiMixedTypes = false;
		}
		return ContainsSemiMixedTypes;
	}

	//isContainsMixedTypes
	private boolean isContainsMixedTypes(boolean i_INT, boolean i_NMB, boolean i_DAT, boolean i_STR, boolean i_BLK, boolean i_ERR, boolean i_BOL) {
		boolean ContainsMixedTypes = true;
		int x = 0;

		if (i_NMB) {
			x += 1;
		}

		if (i_DAT) {
			x += 1;
		}

		if (i_STR) {
			x += 1;
		}

		if (i_ERR) {
			x += 1;
		}

		if (i_BOL) {
			x += 1;
		}

		if (x > 1) {
			ContainsMixedTypes = true;
		} else {
			ContainsMixedTypes = false;
		}
		return ContainsMixedTypes;
	}

	private void writeItemValue(OutputStreamWriter writer,
			PivotItem item, ItemList list) throws IOException {
		switch (item.getType()) {
		case 8: // blank
			writeEmptyValue(writer);
			break;
		case 5: // boolean
			BooleanItem bi = (BooleanItem) item;
			boolean bValue = bi.value;
			
			writeBoolValue(writer, bValue);
			break;
		case 7: // date
			DateItem ddi = (DateItem) item;
			double dValue = ddi.value;
			
			writeDateValue(writer, dValue);
			break;
		case 6: // error
			ErrorItem ei = (ErrorItem) item;			
			byte errorCode = ei.getErrorCode();
			
			writeErrValue(writer, errorCode);
			break;
		case 3: // number
			NumberItem ni = (NumberItem) item;
			double numberValue = ni.value;
			
			writeNumValue(writer, numberValue, list);
			break;
		case 4: // string
			StringItem si = (StringItem) item;			
			String stringValue = si.text;
			
			writeStringValue(writer, stringValue);
			break;
		}
	}
	
	private void writeErrValue(OutputStreamWriter writer, byte errorCode) throws IOException {
		String errValue = null;
		
		switch(errorCode){
		 case 42:
			 errValue = "#N/A";
			 break;
		 case 15:
			 errValue = "#VALUE!";
			 break;
		 case 23:
			 errValue = "#REF!";
			 break;
		 case 7:
			 errValue = "#DIV/0!";
			 break;
		 case 36:
			 errValue = "#NUM!";
			 break;
		 case 29:
			 errValue = "#NAME?";
			 break;
		 case 0:
			 errValue = "#NULL!";
			 break;		 
		}
		
		writer.write("<e v=\"" + CalcXmlUtils.normalizeData(errValue) + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		writer.write("</e>");//$NON-NLS-1$
	}
	
	private void writeEmptyValue(OutputStreamWriter writer) throws IOException {
		writer.write("<m>");//$NON-NLS-1$
		writer.write("</m>");//$NON-NLS-1$
	}
	
	private void writeBoolValue(OutputStreamWriter writer, boolean bValue) throws IOException {		
		writer.write("<b v=\"" + (bValue ? 1 : 0) + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		writer.write("</b>");//$NON-NLS-1$		
	}
	
	private void writeNumValue(OutputStreamWriter writer, double numberValue, ItemList list) throws IOException {		
		if ((int)numberValue == numberValue) {
			writer.write("<n v=\"" + (int)numberValue + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		} else {			
			writer.write("<n v=\"" + numberValue + "\">");//$NON-NLS-1$ //$NON-NLS-2$			
		}		
		writer.write("</n>");//$NON-NLS-1$		
	}
	
	private void writeStringValue(OutputStreamWriter writer, String stringValue) throws IOException {			
		writer.write("<s v=\"" + CalcXmlUtils.normalizeData(stringValue) + "\">");//$NON-NLS-1$ //$NON-NLS-2$
		writer.write("</s>");//$NON-NLS-1$		
	}
	
	private void writeDateValue(OutputStreamWriter writer, double dValue) throws IOException {
		try {
			writer.write("<d v=\"" + getDateTimeToString(dValue) + "\">");//$NON-NLS-1$ //$NON-NLS-2$
			writer.write("</d>");//$NON-NLS-1$
		} catch (SerialNumberConversionException e) {
			e.printStackTrace();
		}		
	}
	
	//getDateValue to string value
	private String getDateTimeToString(double dValue)
			throws SerialNumberConversionException {
		String [] dateStr = new String [3];
		String [] timeStr = new String [3];
		int [] date = SerialDateConverter.getDateParts(book.getWorkbook().getDateSystem(), dValue);
		int [] time = SerialDateConverter.getTimeParts(dValue);

		for (int i = 1; i < 4; ++i) {
			int k = i-1;
			dateStr[k] = (date[i] < 10 ? "0" + date[i] : date[i] + "");
			timeStr[k] = (time[i] < 10 ? "0" + time[i] : time[i] + "");				
		}
		
		String dttoSTR = (dateStr[0] + "-" + dateStr[1] + "-" + dateStr[2]) + "T" + (timeStr[0] + ":" + timeStr[1] + ":" + timeStr[2]);
		return dttoSTR;
	}
	
}
