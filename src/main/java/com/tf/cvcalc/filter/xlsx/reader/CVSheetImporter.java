package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.DocumentSession;

/**
 * a superclass of the sheet importers. 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CVSheetImporter extends XMLPartImporter {
	
	/** the byte code of CHART */
	public static final byte CHART = 2;
	/** the sheet name */
	protected String sheetName;
	/** hidden attribute */
	protected boolean isHidden;
	/** sheet index */
	protected int sheetIndex;
	/** sheet */
	protected SpreadsheetSheet sheet;
	/** veryHidden attribute */
	protected boolean veryHidden;
	/** theme */
	protected LangFontResolver theme;
	
	/** 
	 * creates an importer with no part behind it.
	 */
	public CVSheetImporter() {
		// Used by the workbook importer for a sheet entry whose relationship id is empty, so such
		// a sheet has no part behind it.
		super();
	}
	
	/**
	 * constructor.
	 * @param parent
	 * @param stream
	 * @param partName
	 * @param session
	 * @throws PartNotFoundException
	 */
	public CVSheetImporter(XMLPartImporter parent, PartStream stream, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, stream, partName, session);
	}
	
	/**
	 * add drawing listener to shapes.
	 */
	protected void addListenerToShapes() {
		// Requires sheet to be set. The size is read once, so shapes added to the list during the
		// loop are not visited.
		ShapeList list = sheet.getShapes();
		int length = list.getShapeCount();
		for (int i = 0; i < length; i++) {
			IShape aplShape = list.getShape(i);
			sheet.addShapeListener(aplShape);
		}
	}
	
	/**
	 * create TagAction
	 * @param name
	 * @return TagAction
	 */
	@Override
	protected TagAction createTagAction(String name) {
		// A new action is built on each call; PageSetup reads the sheet's print info in its
		// constructor, so sheet must be set before a pageSetup element is met. Any other name
		// gives null.
		return name.equals("rowBreaks") ? new CVSheetImporter$PageBreaks(this, sheet.getPrintInfo().horizontalBreaks)
				: name.equals("colBreaks") ? new CVSheetImporter$PageBreaks(this, sheet.getPrintInfo().verticalBreaks) : name.equals("pageMargins") ? new CVSheetImporter$PageMargins(this)
				: name.equals("pageSetup") ? new CVSheetImporter$PageSetup(this) : name.equals("sheetView") ? new CVSheetImporter$SheetView(
						this) : null;
	}
	
	/**
	 * put TagActions to action map.
	 */
	@Override
	protected void initTagActions() {
		// These two actions are created once and kept in the map for the whole part.
		actions.put("sheetViews", new CVSheetImporter$SheetViews(this));
		actions.put("drawing", new CVSheetImporter$Drawing(this));
	}
	
	/**
	 * set sheet name.
	 * @param name - sheet name
	 */
	protected void setSheetName(String name) {
		sheetName = name;
	}
	
	/**
	 * set hidden.
	 * @param isHidden
	 */
	protected void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	
	/**
	 * set sheet index.
	 * @param index - sheet index
	 */
	protected void setSheetIndex(int index) {
		sheetIndex = index;
	}
	
	/**
	 * set sheet.
	 * @param sheet
	 */
	protected void setSheet(SpreadsheetSheet sheet) {
		this.sheet = sheet;
	}
	
	/**
	 * get sheet index.
	 * @return sheet index
	 */
	protected int getSheetIndex() {
		return sheetIndex;
	}
	
	/**
	 * get sheet name.
	 * @return sheet name
	 */
	protected String getSheetName() {
		return sheetName;
	}
	
	/**
	 * return hidden.
	 * @return hidden
	 */
	protected boolean isHidden() {
		return isHidden;
	}
	
	/**
	 * fill unsupported features list.
	 * @param aplList
	 *            unsupported features list
	 */
	@Override
	public void fillUnsupportedList(UnsupportedFeature aplList) {
		// Sheet-level unsupported features are reported through the parent importer, which must be
		// non-null here.
		parent.fillUnsupportedList(aplList);
	}
	
	/**
	 * whether this sheet is veryHidden.
	 * @return veryHidden attribute
	 */
	public boolean isVeryHidden() {
		return veryHidden;
	}
	
	/**
	 * set veryHidden attribute
	 * @param veryHidden
	 */
	public void setVeryHidden(boolean veryHidden) {
		this.veryHidden = veryHidden;
	}

	/**
	 * creates Chart Document.
	 * 
	 * @return chart document instance
	 */
	protected ActiveCellEdit createChartDoc(SpreadsheetSheet sheet) {
		// Bound to the sheet passed in, not to the sheet field.
		return new ActiveCellEdit(sheet);
	}

	public void setTheme(LangFontResolver theme) {
		// Set by the workbook importer before doImport; null when the workbook has no theme part.
		this.theme = theme;
	}
}
