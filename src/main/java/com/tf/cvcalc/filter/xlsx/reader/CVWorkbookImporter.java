package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.ActionParamContainer;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.LocaleSettings;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.XtiParser;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * a importer of workBook.xml.
 * Workbook Part is the parts to contain the global information of the document. 
 * This contains the list of the sheets, global information of the workbook, 
 * the external workbook information.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CVWorkbookImporter extends XMLPartImporter 
	implements IProgressCheckable {
	
	/** workbook */
	protected Workbook2 book;
	/** formula generator */
	protected FormulaGenerator fGenerator;
	
	/**
	 * Holds CVSheetImporter entries in document order. doImport needs it non-null; getProgressMax
	 * falls back to 100 while it is null.
	 */
	List sheets;
	/** external reference importer */
	List extRefImporter;
	/** the book's cell format for each cell format of the styles part */
	int[] xfMap;
	
	/**
	 * Incremented once per sheet, so after the loop it equals getProgressMax.
	 */
	private int processValue = 0;
	
	public CVWorkbookImporter(Workbook2 book, XMLPartImporter parent,
			PartStream stream, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
		this.book = book;
		extRefImporter = new ArrayList();
		initFormulaGenerator();
	}
	
	/**
	 * initialize the FormulaGenerator when constructor is created.
	 */
	public void initFormulaGenerator() {
		// Formulas are read with an en-US locale, so separators and function names do not depend
		// on the default locale.
		fGenerator = new FormulaGenerator(book, getXTIParser(book), false, new Locale("en", "US"));
	}
	
	/**
	 * get xti parser.
	 * @param book
	 * @return XtiParser
	 */
	public XtiParser getXTIParser(Workbook2 book) {
		return new DefaultXtiParser(book);
	}
	
	@Override
	public FormulaGenerator getFormulaGenerator() {
		return fGenerator;
	}
	
	/**
	 * initialize the TagAction and insert into the actions Map.
	 */
	@Override
	public void initTagActions() {
		actions.put("workbook", new CVWorkbookImporter.Workbook(this));
		actions.put("fileSharing", new CVWorkbookImporter.FileSharing(this));
		actions.put("fileVersion", new CVWorkbookImporter.FileVersion(this));
		actions.put("workbookPr", new CVWorkbookImporter.WorkbookPr(this));
		actions.put("bookViews", new CVWorkbookImporter.BookViews(this));
		actions.put("workbookView", new CVWorkbookImporter.WorkbookView(this));
		actions.put("sheets", new CVWorkbookImporter.Sheets(this));
		actions.put("sheet", new CVWorkbookImporter.Sheet(this));
		actions.put("calcPr", new CVWorkbookImporter.CalcPr(this));
	}
	
	/**
	 * do the importing work
	 */
	@Override
	public boolean doImport() {
		boolean result = false;
		CVWorksheetImporter2 wsi = null;
		// The workbook part is parsed first; the sheet and external reference loops below depend
		// on what it collected.
		super.doImport();
		
		// theme
		LangFontResolver aplTheme = null;
		CVSharedStringsPartImporter sst = null;
		try {
			// Order is theme, then styles, then shared strings. A PartNotFoundException from any
			// lookup skips the rest of this block, and the error is only logged.
			CVThemeImporter themeImporter = (CVThemeImporter) getPartImporter(book, XlsxConstants.TYPE_THEME.toString(), null);
			if(themeImporter != null) {
				themeImporter.doImport();
				aplTheme = themeImporter.getTheme();
				book.theme = aplTheme;
			}
			
			// styles xml
			((StyleImporter2) getPartImporter(book, XlsxConstants.TYPE_STYLES.toString(), null)).doImport();

			CVSharedStringsPartImporter importer = (CVSharedStringsPartImporter) getPartImporter(
					book, XlsxConstants.TYPE_SHAREDSTRINGS.toString(),
					null);
			if (importer != null) {
				book.sharedStrings.importer = importer;
				sst = importer;
				importer.doImport();
			}
		} catch (PartNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		// Runs even when the style or shared string import above was skipped.
		book.initAfterStyles();
		
		// stop here when file sharing is switched off in the document context
		DocumentContext context = DocumentContext.getContext(book);
		if (context != null) {
			// Import stops and returns false only when a fileSharing parameter exists and is
			// Boolean false. If it is absent, import goes on.
			ActionParam param = ((ActionParamContainer) context).getActionParam("fileSharing");
			if (param != null ? !((Boolean) param.value).booleanValue() : false)
				return result;
		}
		
		for (int i = 0; i < sheets.size(); i++) {
			CVSheetImporter sheetImporter = (CVSheetImporter) sheets.get(i);
			if (sheetImporter instanceof CVWorksheetImporter2) {
				CVWorksheetImporter2 aplXWI = (CVWorksheetImporter2)sheetImporter;
				// The first worksheet importer allocates the buffers and each later one takes them
				// over from the previous one. Only the last holder disposes them, after the loop.
				if(wsi == null) {
					aplXWI.initBuffers();
				} else {
					aplXWI.recycleBuffers(wsi);
				}
				wsi = aplXWI;
			}
			sheetImporter.setTheme(aplTheme);
			
			// A veryHidden sheet is not parsed, but it still gets shape listeners, the
			// onSheetImported call and a progress step.
			if (!sheetImporter.isVeryHidden())
				sheetImporter.doImport();
			sheetImporter.addListenerToShapes();
			book.onSheetImported(i);
			
			processValue++;
		}
        
        if (wsi != null) wsi.disposeBuffers();

		// The shared strings importer is released only after all sheets have been read.
		if (sst != null) 
	        book.sharedStrings.releaseImporter();
        
		// import external reference workbook
		int size = extRefImporter.size();
		for (int i = 0; i < size; i++) {
			// External workbooks are imported only after every sheet.
			ExternalReferenceImporter extImporter = (ExternalReferenceImporter) extRefImporter
					.get(i);
			extImporter.setOption((byte) 2);
			extImporter.doImport();
		}
		
		// Defined names are recalculated last, once sheets and external references exist.
		nameRecalc();
		result = true;
		
		return result;
	}
	
	
	/**
	 * Recalculates the defined names of the book.
	 */
	public void nameRecalc() {
		book.calcEngine.markAllDirty();
	}
	
	
	
	/**
	 * create TagAction
	 * @param name - tagName
	 * @return TagAction
	 */
	@Override
	public TagAction createTagAction(String name) {
		// Builds a new action for each of these element names; any other name gives null.
		return name.equals("definedNames") ? new CVWorkbookImporter.DefinedNames(this) : name.equals("definedName") ? new CVWorkbookImporter$DefinedName(this) : name.equals("externalReferences") ? new CVWorkbookImporter.ExternalReferences(
				this) : name.equals("externalReference") ? new CVWorkbookImporter.ExternalReference(
				this) : name.equals("workbookProtection") ? new CVWorkbookImporter.WorkBookProtection(this) : null;
	}
	
	/**
	 * set codename
	 * @param codeName
	 */
	public void setCodeName(String codeName) {
	}
	
	/**
	 * create WorksheetImporter for map
	 * @param book - the instance of Workbook2
	 * @param attributes
	 * @return CVSheetImporter
	 */
	final CVSheetImporter createWorksheetImporter(Workbook2 book,
			Attributes attributes) {
		CVSheetImporter sheetImporter = null;
		// An empty r:id gives a bare importer with no part. If the part lookup throws, the error
		// is logged and null is returned.
		if ("".equals(attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
				"id"))) {
			sheetImporter = new CVSheetImporter();
		} else {
			try {
				sheetImporter = createWorksheetImporter(book,
						attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
								"id"), null);
			} catch (PartNotFoundException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(),
						e);
			}
		}
		return sheetImporter;
	}
	
	/**
	 * create worksheet importer
	 * @param book
	 * @param rId
	 * @param role - SpreadsheetSheet
	 * @return CVSheetImporter
	 * @throws PartNotFoundException
	 */
	public CVSheetImporter createWorksheetImporter(Workbook2 book, String rId,
			SpreadsheetSheet role) throws PartNotFoundException {
		return (CVSheetImporter) getPartImporter(book, rId, null);
	}
	
	/**
	 * create defined name
	 * @param nameStr - name string
	 * @param formula
	 * @param sheetIdx - the sheet index
	 * @param global
	 * @param hidden
	 * @return DefinedName
	 */
	public DefinedName createName(String nameStr, byte[] formula, int sheetIdx,
			boolean global, boolean hidden) {
		// The length check keeps formula[4] in range. The sheet type is taken from byte 4 only
		// when byte 3 is 28.
		DefinedName name = new DefinedName(book, nameStr, formula, sheetIdx, (short) 0, global);
		name.setHidden(hidden);
		if (formula != null && formula.length >= 5) {
			if (formula[3] == 28) {
				name.setSheetType(formula[4]);
			}
		}
		return name;
	}
	
	/**
	 * workbook instance getter
	 * @return Workbook2
	 */
	public Workbook2 getBook() {
		return book;
	}
	
	/**
	 * Returns the progress min value that will be used in the progress bar.
	 *
	 * @return The progress min value that will be used in the progress bar.
	 */
	@Override
	public int getProgressMin() {
		return 0;
	}
	
	/**
	 * Returns the progress max value that will be used in the progress bar.
	 *
	 * @return The progress max value that will be used in the progress bar.
	 */
	@Override
	public int getProgressMax() {
		// Before the sheet list exists, progress is scaled to 100.
		return sheets != null ? sheets.size() : 100;
	}
	
	/**
	 * Returns the progress current value that will be used in the progress bar.
	 *
	 * @return The progress current value that will be used in the progress bar.
	 */
	@Override
	public int getProgressValue() {
		return processValue;
	}
	
	/**
	 * fill unsupported features list.
	 * @param list
	 */
	@Override
	public void fillUnsupportedList(UnsupportedFeature list) {
		parent.fillUnsupportedList(list);
	}
	
	/**
	 * fill critical unsupported features list.
	 * @param list
	 */
	@Override
	public void fillCriticalUnsupportedList(UnsupportedFeature list) {
		parent.fillCriticalUnsupportedList(list);
	}

	/**
	 * The bookViews element: it only holds the workbookView elements.
	 */
	static class BookViews extends TagAction {
		final CVWorkbookImporter workbookImporter;

		BookViews(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}
	}

	/**
	 * The calcPr element: how the application computes the book; the book's own engine computes
	 * formulas when the cells they read change, so nothing of it is kept.
	 */
	static class CalcPr extends TagAction {
		final CVWorkbookImporter workbookImporter;

		CalcPr(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}
	}

	/**
	 * The definedNames element: it only holds the definedName elements.
	 */
	static class DefinedNames extends TagAction {
		final CVWorkbookImporter workbookImporter;

		DefinedNames(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}
	}

	/**
	 * An externalReference element: the part of a linked book, read after the sheets.
	 */
	static class ExternalReference extends TagAction {
		final CVWorkbookImporter workbookImporter;

		ExternalReference(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			if (id == null) {
				return;
			}
			try {
				PartImporter importer = workbookImporter.getPartImporter(workbookImporter.book, id, null);
				if (importer instanceof ExternalReferenceImporter) {
					workbookImporter.extRefImporter.add(importer);
				}
			} catch (PartNotFoundException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
	}

	/**
	 * External References Action
	 */
	static class ExternalReferences extends TagAction {

		final CVWorkbookImporter workbookImporter;

		/**
		 * Keeps the workbook importer; start takes no action for the externalReferences element.
		 */
		ExternalReferences(CVWorkbookImporter wbImporter) {

			this.workbookImporter = wbImporter;
		}

		/** {@inheritDoc} */
		@Override
		public void start(String uri, Attributes attributes) {

		}

		public void end(String uri, Attributes attributes) {
			Workbook2 book = workbookImporter.book;
		}
	}

	/**
	 * The fileSharing element: a book its author recommends to open read-only opens so.
	 */
	static class FileSharing extends TagAction {
		final CVWorkbookImporter workbookImporter;

		FileSharing(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String readOnly = attributes.getValue("readOnlyRecommended");
			DocumentContext context = DocumentContext.getContext(workbookImporter.book);
			if (readOnly != null && XlsxReadUtil.isTrue(readOnly) && context != null) {
				context.setReadOnly(true);
			}
		}
	}

	/**
	 * The fileVersion element: the application that wrote the book; the book keeps nothing of it.
	 */
	static class FileVersion extends TagAction {
		final CVWorkbookImporter workbookImporter;

		FileVersion(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}
	}

	/**
	 * A sheet element: the book gets the sheet under its name, and the importer of the sheet's part
	 * is kept to be read after the styles and shared strings. A hidden sheet keeps its state; a very
	 * hidden one is not read.
	 */
	static class Sheet extends TagAction {
		final CVWorkbookImporter workbookImporter;

		Sheet(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String name = attributes.getValue("name");
			String state = attributes.getValue("state");
			int index = workbookImporter.book.getSheetCount();
			SpreadsheetSheet sheet = workbookImporter.book.addSheet(name);
			CVSheetImporter importer = workbookImporter.createWorksheetImporter(workbookImporter.book, attributes);
			if (importer == null) {
				importer = new CVSheetImporter();
			}
			importer.setSheetName(name);
			importer.setSheetIndex(index);
			importer.setSheet(sheet);
			importer.setHidden("hidden".equals(state) || "veryHidden".equals(state));
			importer.setVeryHidden("veryHidden".equals(state));
			sheet.setHidden(importer.isHidden());
			workbookImporter.sheets.add(importer);
		}
	}

	/**
	 * The sheets element: the list of the book's sheets, in the order the tabs show them.
	 */
	static class Sheets extends TagAction {
		final CVWorkbookImporter workbookImporter;

		Sheets(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			workbookImporter.sheets = new java.util.ArrayList();
		}
	}

	/**
	 * The workbookProtection element: the lock on the sheets' order and the windows; the viewer
	 * changes neither, so nothing of it is kept.
	 */
	static class WorkBookProtection extends TagAction {
		final CVWorkbookImporter workbookImporter;

		WorkBookProtection(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}
	}

	/**
	 * The workbook element: the part's root. The sheet list starts here, so a part without a sheets
	 * element still has one.
	 */
	static class Workbook extends TagAction {
		final CVWorkbookImporter workbookImporter;

		Workbook(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			workbookImporter.sheets = new java.util.ArrayList();
		}
	}

	/**
	 * The workbookPr element: the book's date system and code name.
	 */
	static class WorkbookPr extends TagAction {
		final CVWorkbookImporter workbookImporter;

		WorkbookPr(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String date1904 = attributes.getValue("date1904");
			if (date1904 != null && XlsxReadUtil.isTrue(date1904)) {
				workbookImporter.book.getLocaleSettings().setDateSystem(LocaleSettings.DATE_1904);
			}
			String codeName = attributes.getValue("codeName");
			if (codeName != null) {
				workbookImporter.setCodeName(codeName);
			}
		}
	}

	/**
	 * A workbookView element: the sheet shown when the book opens.
	 */
	static class WorkbookView extends TagAction {
		final CVWorkbookImporter workbookImporter;

		WorkbookView(CVWorkbookImporter wbImporter) {
			this.workbookImporter = wbImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String activeTab = attributes.getValue("activeTab");
			if (activeTab != null) {
				workbookImporter.book.setActiveSheet(XlsxReadUtil.parseInt(activeTab));
			}
		}
	}
}
