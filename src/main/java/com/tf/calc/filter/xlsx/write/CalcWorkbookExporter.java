/*
 * Builds the workbook part of an XLSX package from a spreadsheet document and adds child exporters
 * for external links, sheets, a VBA project and pivot cache definitions. The doExport methods
 * create and run those children. The write methods then emit the workbook XML, looking up each
 * child's relationship id by the file name it was given. Sheets and pivot caches are numbered by
 * 1-based counters, and the writers count again in the same order so the names match. The progress
 * value counts exported sheets against the sheet count, and the find/get methods walk the child
 * tree to collect image, chart, drawing, VML and comment exporters.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.WorkbookSettings;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CalcWorkbookExporter extends WorkbookExporter implements IChartHandler, IImageHandler, IProgressCheckable {

	/**
	 * Stays null unless setVBAFilter is called; without it no VBA part is written and the plain
	 * content type is used.
	 */
	private IVBAFilter vbaFilter;
	/**
	 * Shared with every ExternalLinkExporter this class creates, so all of them see the same
	 * accumulated map.
	 */
	private HashMap externalLinkMap = new HashMap();
	/**
	 * Increased once per exported sheet, so it runs from 0 up to getProgressMax().
	 */
	private int progressValue = 0;
	
	public CalcWorkbookExporter(Workbook2 book, String path) {
		super(book, path);
	}
	
	public void setVBAFilter(IVBAFilter vbaFilter) {
		this.vbaFilter = vbaFilter;
	}
	
	@Override
	protected void doExportExternalLink() {
		// Every SheetInfo is visited, but only external ones produce a part; internal entries are
		// skipped without using a number.
		List<SheetInfo> supbookList = book.sheetInfos;
    	int supbookCount =  supbookList.size();
    	
    	// external link가 없는면 안만든다.
    	if (supbookCount <= 0) {
    		return;
    	}
    	
    	int externalBookCount = 0;
    	
    	SheetInfo []supbookEntryArray = supbookList.toArray(new SheetInfo[supbookCount]);
    	
    	for (int i = 0; i < supbookCount; i++ ) {
    		// TODO SUPBOOKS  체크다시 .. 
    		SheetInfo sbEntry = supbookEntryArray[i];
    		// NOT external link
    		if (!sbEntry.isExternal()) {
    			continue;
    		}
    		
    		// External books are numbered from 1 in list order, for example entries [internal,
    		// external, external] give numbers 1 and 2.
    		externalBookCount++;
    		try {
    		ExternalLinkExporter externalLinkExporter = new ExternalLinkExporter(path + "/externalLinks", (CalcDocument) this.book, sbEntry, externalBookCount, externalLinkMap);
    		// The child is exported and attached only when the shared map is not empty after the
    		// exporter is built.
    		if (!externalLinkMap.isEmpty()) {
    			externalLinkExporter.doExport();
    			addChild(externalLinkExporter, getPath() + "/");
    		}
    		
    		// TODO EXTERN SHEET의 큐는 임시이고 확인해야함.
    		// EXTERNSHEET에서 현재 book의 index를 담기위한 임시 변수
    		supbookMap.put(i, externalBookCount);
    		} catch (URISyntaxException e) {
    			// Undoes the increment so a failed entry does not leave a gap in the numbering of
    			// later external books.
    			externalBookCount--;
    		}
    		// 책을 담고 있을 맵과 현재sbEntry의 index를 이용해서 externsht에서 resource를 정하고 id를 얻는데 현재 index가 아니라 true인 sbEntry의 index를 사용해야 해서 임시 맵을 작성한다.
    	}
	}

	@Override
	protected void doExportSheet() {
		// add child sheets
        ParentPartExporter exporter = null;
        List rows;
        int rowCount = 0;
        // Chart sheets and worksheets get separate counters, for example [worksheet, chart,
        // worksheet] become worksheet 1, chartsheet 1, worksheet 2; writeSheets must repeat this
        // exact counting.
        for (int cnt = 0; cnt < book.getSheetCount(); cnt ++) {
            SheetModel sheet = (SheetModel)book.getSheet(cnt);
            rows = ((CalcSheet)sheet).pivotTables;
            if (sheet.getSheetType() == 2) {
                chartCount += 1;
                exporter = new ChartsheetExporter(sheet, this, path + "/chartsheets", chartCount);
            } else {
                sheetCount += 1;
                // Running total of pivotTables sizes up to and including this worksheet, for
                // example sheets with 2 and 3 entries pass 2 and then 5.
                rowCount += rows.size();
                exporter = new CalcWorksheetExporter(path + "/worksheets", this, sheet, sheetCount, rowCount);
            }
            addChild(exporter, getPath() + "/");
            exporter.doExport();
            ++progressValue;
        }
	}

	/**
	 * Returns book content type.
     * @return book content type.
	 */
	@Override
	protected String getContentType() {
		// Uses the same two conditions as doExportVBAProject, so the macro-enabled type is
		// declared only when a VBA part is actually written.
		boolean isVBA = vbaFilter != null && ((CalcDocument) book).hasVBAProject();
	    return isVBA ? "application/vnd.ms-excel.sheet.macroEnabled.main+xml" : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	}

	@Override
	protected void doExportVBAProject() {
		if (vbaFilter != null && ((CalcDocument) book).hasVBAProject()) {
			VBAProjectExporter exporter = new VBAProjectExporter((CalcDocument) book, "xl", vbaFilter);
            exporter.doExport();
            addChild(exporter, getPath() + "/");
		}
	}

	@Override
	protected void doExportPivotCacheDefinition() {
		int count = ((CalcDocument)book).pivotCaches.size();
		if(count > 0) {
			int pivotCacheDefinitionCount = 0;
			// Definitions are numbered 1..count in list order, which writePivotCache relies on to
			// rebuild the file name pivotCacheDefinition<n>.xml.
			for (int i = 0; i < count; i++) {
				pivotCacheDefinitionCount++;
				PivotCacheDefinitionExporter pivotCacheDefinitionExporter = new PivotCacheDefinitionExporter(path + "/pivotCache", this, (CalcDocument)book, pivotCacheDefinitionCount);
				pivotCacheDefinitionExporter.doExport();
				addChild(pivotCacheDefinitionExporter, getPath() + "/");
			}
		}
	}
	
	/**
	 * Writes information of file sharing.
	 * @throws IOException
	 */
	@Override
	protected void writeFileSharing(OutputStreamWriter out) throws IOException {
		// The element is written only for a positive reservationPassword; zero means no file
		// sharing is recorded.
		if(((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().reservationPassword > 0){
			out.write("<fileSharing");
			if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isReadOnlyRecommended())  // omit as default 
				out.write(" readOnlyRecommended=\"1\"");
			if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().userName != null) // omit if empty
				out.write(" userName=\"" + CalcXmlUtils.normalizeData(((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().userName) + "\"");
			// Written in hexadecimal, for example 255 becomes "ff".
			out.write(" reservationPassword=\"" + Integer.toHexString(((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().reservationPassword) + "\"");// omit if 0
			out.write(" />");
		}
	}
	
	@Override
	protected void writeCodeName(OutputStreamWriter out) throws IOException {
		String code = ((CalcDocument)book).getCodeName();
		// A null code name leaves the attribute out entirely.
		if (code != null) {
			 out.write(" codeName=\"");
			 out.write(code);
			 out.write("\"");
		}
	}

	/**
	 * Writes attributes of workbookView element.
	 * @throws IOException
	 */
	@Override
	protected void writeWorkbookViewAttrs(OutputStreamWriter out) throws IOException {
		if (!((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isHorizontalScrollBarVisible()) { // omit if value is same with default value
			out.write(" showHorizontalScroll=\"0\"");
		}
		if (!((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isVerticalScrollBarVisible()) { // omit if value is same with default value
			out.write(" showVerticalScroll=\"0\"");
		}
		if (!((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isSheetTabsVisible()) { // omit if value is same with default value
			out.write(" showSheetTabs=\"0\"");
		}
		// firstSheet is the only attribute here that comes from the document rather than the
		// workbook settings.
		if(((CalcDocument) book).firstSheet != 0) { // omit if value is same with default value
			out.write(" firstSheet=\"" + ((CalcDocument) book).firstSheet + "\"");
		}
	}

	/**
	 * Writes list of sheets in this book.
	 * @throws IOException
	 */
	@Override
	protected void writeSheets(OutputStreamWriter out) throws IOException {
		out.write("<sheets>");
		int chartSheetCount = 0;
		int sheetCount = 0;
        // The counters must match doExportSheet's numbering, or the target built in writeSheet
        // finds no relationship.
        for (int i = 0; i < book.getSheetCount(); i++) {
            SpreadsheetSheet sheet = book.getSheet(i);
            if (((SheetModel) sheet).getSheetType() == 2) {
                chartSheetCount ++;
                writeSheet(out, sheet, chartSheetCount);
            } else {
            	sheetCount ++;
                writeSheet(out, sheet, sheetCount);
            }
        }
        out.write("</sheets>");
	}

    private void writeSheet(OutputStreamWriter out, SpreadsheetSheet sheet, int index) throws IOException {
    	
    	out.write("<sheet");
    	out.write(" name=\"" + CalcXmlUtils.normalizeData(sheet.name) + "\"");
    	// sheetId is the sheet's own index plus one, for example index 0 gives sheetId 1,
    	// independent of the per-type counter.
    	out.write(" sheetId=\"" + (sheet.getSheetIndex() + 1) + "\"");
    	if (sheet.getVisibility() != 0) {
    		out.write(" state=\"" + XlsxWriteUtil.getSheetState(sheet.getVisibility()) + "\"");
    	}
    	try {
	        Relationship[] sheetRels;
	    	String target;
	        // Sheet type 2 resolves against chartsheet relationships, and every other sheet
	        // resolves against worksheet relationships.
	        if (((SheetModel) sheet).getSheetType() == 2) {
	        	target = "chartsheets/sheet" + index + ".xml";
	        	URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
	        	sheetRels = rels.getRelationships(type);
	        } else {
	        	target = "worksheets/sheet" + index + ".xml";
	        	URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
	        	sheetRels = rels.getRelationships(type);
	        }
	    	// An r:id is written for each relationship whose target matches; if none matches, the
	    	// sheet element has no r:id.
	    	for (int i = 0; i < sheetRels.length; i++) {
	    		if (sheetRels[i].target.equals(target)) {
	    			out.write(" r:id=\"" + sheetRels[i].id + "\"");
	    		}
	    	}
    	} catch (URISyntaxException e) {
	        // On a bad URI only a log entry is made and the element is still closed, keeping the
	        // XML well formed.
	        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    	}
    	
        out.write("/>");
    }

	@Override
	protected void writeCalcPrAttrs(OutputStreamWriter out) throws IOException {
		// calcPr
		if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isR1C1RefMode()) {
	    	out.write(" refMode=\"R1C1\" ");   // omit "A1" as default 	
		}
		
	    if (!((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isRecalcBeforeSave()) {
	    	out.write(" calcOnSave=\"0\""); // omit if value is same with default value
	    }
	    if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isPrecisionAsDisplayed()) {
	    	out.write(" fullPrecision=\"0\""); // omit if value is same with default value
	    }
	    if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().isIterationEnabled()) {
			out.write(" iterate=\"1\"");
			// The count is cast to int and written only when it differs from 100.
			if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().getIterationCount() != 100) { // omit if value is same with default value
				out.write(" iterateCount=\"" + (int) ((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().getIterationCount() + "\"");
			}
			// The delta is written only when maxChange is not exactly 0.001.
			if (((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().maxChange != Double.parseDouble("0.001")) { // omit if value is same with default value
				out.write(" iterateDelta=\"" + ((com.tf.cvcalc.doc.Workbook2) book).getWorkbookSettings().maxChange + "\"");
			}
		}
	}

	@Override
	protected void writePivotCaches(OutputStreamWriter out) throws IOException {
		int pivotCacheDefinitionCount = 0;
		List<PivotCache> caches = ((CalcDocument)book).pivotCaches;
		// With no caches the whole pivotCaches element is left out.
		if(caches.size() > 0) {
			out.write("<pivotCaches>");
			for(int i = 0; i < caches.size(); ++i) {
				pivotCacheDefinitionCount ++;
				writePivotCache(out, caches.get(i), pivotCacheDefinitionCount);
			}
			out.write("</pivotCaches>");
		}
	}

	private void writePivotCache(OutputStreamWriter out, PivotCache psi, int index) throws IOException {
		out.write("<pivotCache");
        try {
        	String target = "pivotCache/pivotCacheDefinition"+index+".xml";
        	URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");
        	Relationship[] pivotCacheRels = rels.getRelationships(type);
        	// cacheId is the cache's zero-based position in the list, while index is the 1-based
        	// file number, so the first cache gets cacheId 0 and pivotCacheDefinition1.xml.
        	int cacheID = ((CalcDocument)book).pivotCaches.indexOf(psi);
        	out.write(" cacheId=\"" + cacheID + "\"");
        	for (int i = 0; i < pivotCacheRels.length; i++) {
	    		if (pivotCacheRels[i].target.equals(target)) {
	    			out.write(" r:id=\"" + pivotCacheRels[i].id + "\"");
	    		}
	    	}
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        out.write("/>");
	}

	@Override
	public int getProgressMax() {
		// Matches progressValue, which reaches this value after doExportSheet has handled every
		// sheet.
		return book.getSheetCount();
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgressValue() {
		return progressValue;
	}

	@Override
	public ImageExporter get(TFPicture pic) {
		// find the children image
		ArrayList list = new ArrayList();
		// The image exporters are collected afresh on each call, so the result reflects the
		// children at that moment.
		findImageExporter(list);
		Iterator it = list.iterator();
		while(it.hasNext()) {
			ImageExporter ie = (ImageExporter)it.next();
			// Matching is by reference identity, not equals; null is returned when no exporter
			// holds this picture.
			if(ie.getPic() == pic) {
				return ie;
			}
		}
		return null;
	}

	@Override
	public int getImageCount() {
		ArrayList list = new ArrayList();
		findImageExporter(list);
		return list.size();
	}
	
	@Override
	public void findImageExporter(List list) {
		if(children != null)
		for(Iterator it=children.iterator();it.hasNext();) {
			Object obj = it.next();
			// Children already in the list are skipped, so an exporter that was already collected
			// is not walked a second time.
			if(obj instanceof IImageHandler && !list.contains(obj)) {
				((IImageHandler)obj).findImageExporter(list);
			}
		}
	}

	@Override
	public int getChartCount() {
		ArrayList list = new ArrayList();
		findChartExporter(list);
		return list.size();
	}

	@Override
	public void findChartExporter(List list) {
		if(children != null) {
			for(Iterator it=children.iterator();it.hasNext();) {
				Object obj = it.next();
				if(obj instanceof IChartHandler) {
					((IChartHandler)obj).findChartExporter(list);
				}
			}
		}
	}

	@Override
	public int getDrawingCount() {
		ArrayList list = new ArrayList();
		findDrawingExporter(list);
		return list.size();
	}
	
	public void findDrawingExporter(List list) {
		if(children != null) {
			for(Iterator it=children.iterator();it.hasNext();) {
				Object obj = it.next();
				// Only sheet exporters are searched, since drawings belong to sheets.
				if(obj instanceof SheetExporter) {
					((SheetExporter)obj).findDrawingExporter(list);
				}
			}
		}
	}
	
	void findVMLExporter(List list) {
		if (children != null) {
			for(Iterator it=children.iterator();it.hasNext();) {
				Object obj = it.next();
				// Only worksheet exporters are searched, so chart sheets contribute no VML.
				if(obj instanceof CalcWorksheetExporter) {
					((CalcWorksheetExporter)obj).findVMLExporter(list);
				}
			}
		}
		
	}
	
	public int getVMLCount() {
		ArrayList list = new ArrayList();
		findVMLExporter(list);
		return list.size();
	}
	
	void findCommentExporter(List list) {
		if (children != null) {
			for(Iterator it=children.iterator();it.hasNext();) {
				Object obj = it.next();
				// As with VML, only worksheet exporters are searched for comment exporters.
				if(obj instanceof CalcWorksheetExporter) {
					((CalcWorksheetExporter)obj).findCommentExporter(list);
				}
			}
		}
	}
	
	public int getCommentCount() {
		ArrayList list = new ArrayList();
		findCommentExporter(list);
		return list.size();
	}
}
