package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.filter.FormatManager;
import com.thinkfree.io.DocumentSession;
import org.xml.sax.Attributes;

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
		return name.equals("rowBreaks") ? new CVSheetImporter.PageBreaks(this, sheet.getPrintInfo().horizontalBreaks)
				: name.equals("colBreaks") ? new CVSheetImporter.PageBreaks(this, sheet.getPrintInfo().verticalBreaks) : name.equals("pageMargins") ? new CVSheetImporter.PageMargins(this)
				: name.equals("pageSetup") ? new CVSheetImporter.PageSetup(this) : name.equals("sheetView") ? new CVSheetImporter.SheetView(
						this) : null;
	}
	
	/**
	 * put TagActions to action map.
	 */
	@Override
	protected void initTagActions() {
		// These two actions are created once and kept in the map for the whole part.
		actions.put("sheetViews", new CVSheetImporter.SheetViews(this));
		actions.put("drawing", new CVSheetImporter.Drawing(this));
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

	/**
	 * The drawing element: the sheet's drawing part (r:id), read by its importer, which puts the
	 * charts it anchors on the sheet.
	 */
	public static class Drawing extends TagAction {
		final CVSheetImporter sheetImporter;

		protected Drawing(CVSheetImporter sheetImporter) {
			this.sheetImporter = sheetImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			if (id == null || sheetImporter.sheet == null) {
				return;
			}
			try {
				PartImporter importer = sheetImporter.getPartImporter(sheetImporter.sheet.getBook(), id,
						sheetImporter.sheet);
				if (importer != null) {
					importer.doImport();
				}
			} catch (PartNotFoundException e) {
				// a drawing whose part is missing is left out
			}
		}
	}

	/**
	 * The rowBreaks and colBreaks elements and their brk elements: the sheet's manual page breaks.
	 * A brk's id is the last row (column) of a page counted from 1, so the 0-based first row (column)
	 * of the new page.
	 */
	public static class PageBreaks extends TagAction {
		final CVSheetImporter sheetImporter;
		final PageBreakList breakList;

		protected PageBreaks(CVSheetImporter sheetImporter, PageBreakList breakList) {
			this.sheetImporter = sheetImporter;
			this.breakList = breakList;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			String id = attributes.getValue("id");
			if (id == null) {
				// rowBreaks / colBreaks: the brk elements inside come to this action
				sheetImporter.actions.put("brk", this);
			} else if (XlsxReadUtil.isTrue(attributes.getValue("man"))) {
				breakList.breaks.add(new PageBreak(XlsxReadUtil.parseInt(id)));
			}
		}
	}

	/**
	 * The pageMargins element: the page's margins and the header's and footer's distance from the
	 * edge, in inches.
	 */
	public static class PageMargins extends TagAction {
		final CVSheetImporter sheetImporter;

		protected PageMargins(CVSheetImporter sheetImporter) {
			this.sheetImporter = sheetImporter;
		}

		@Override
		public void start(String uri, Attributes attributes) {
			PrintInfo info = sheetImporter.sheet.getPrintInfo();
			info.leftMargin = margin(attributes, "left", info.leftMargin);
			info.rightMargin = margin(attributes, "right", info.rightMargin);
			info.topMargin = margin(attributes, "top", info.topMargin);
			info.bottomMargin = margin(attributes, "bottom", info.bottomMargin);
			info.headerMargin = margin(attributes, "header", info.headerMargin);
			info.footerMargin = margin(attributes, "footer", info.footerMargin);
		}

		private static double margin(Attributes attributes, String name, double value) {
			String v = attributes.getValue(name);
			return v == null ? value : Double.parseDouble(v);
		}
	}

	/**
	 * A TagAction class that performs page setup.
	 */
	public static class PageSetup extends TagAction {

		final CVSheetImporter sheetImporter;

		/** the structure including print information */
		PrintInfo printInfo;

		/**
		 * Constructor.
		 * 
		 * @param sheetImporter
		 */
		protected PageSetup(CVSheetImporter sheetImporter) {
			this.sheetImporter = sheetImporter;
			// Print info is captured once here; when the sheet has none, start ignores every
			// attribute.
			printInfo = sheetImporter.sheet.getPrintInfo();
		}

		/** 
		 * set the pageSetup element.
		 */
		@Override
		public void start(String uri, Attributes attributes) {
			if (printInfo != null) {
				String paperSize = attributes.getValue("paperSize");
				if (paperSize != null) {
					short paperType = Short.parseShort(paperSize);
					printInfo.setPaperSize(paperType);
				} else {
					// A missing paperSize resets the size to 1 rather than keeping the earlier value.
					printInfo.setPaperSize((short) 1);
				}

				String scale = attributes.getValue("scale");
				if (scale != null) {
					short sScale = Short.parseShort(scale);
					// Zero or negative scale falls back to 100. A non-numeric value makes
					// Short.parseShort throw NumberFormatException.
					if (sScale <= 0)
						sScale = 100;
					printInfo.setScale(sScale);
				}

				String fitToWidth = attributes.getValue("fitToWidth");
				if (fitToWidth != null) {
					short fit = Short.parseShort(fitToWidth);
					printInfo.setFitToWidth(fit);
				}

				String fitToHeight = attributes.getValue("fitToHeight");
				if (fitToHeight != null) {
					short fit = Short.parseShort(fitToHeight);
					printInfo.setFitToHeight(fit);
				}

				String orientation = attributes.getValue("orientation");
				if (orientation != null) {
					// Any orientation other than "portrait" or "default" is treated as landscape.
					if (orientation.equals("portrait") || orientation.equals("default")) {
						printInfo.setLandscape(false);
					} else {
						printInfo.setLandscape(true);
					}
				}

				String horizontalDPI = attributes.getValue("horizontalDpi");
				if (horizontalDPI != null) {
					// only the first four characters are parsed
					if (horizontalDPI.length() >= 4)
						horizontalDPI = horizontalDPI.substring(0, 4);
					// For example "12000" is read as 1200. Four digits never exceed 9999, so the value
					// always fits a short.
					short hdpi = Short.parseShort(horizontalDPI);
					printInfo.setHorizontalDpi(hdpi);
				}

				String verticalDPI = attributes.getValue("verticalDpi");
				if (verticalDPI != null) {
					// only the first four characters are parsed
					if (verticalDPI.length() >= 4)
						verticalDPI = verticalDPI.substring(0, 4);
					// Same truncation as horizontalDpi, so "12000" is read as 1200.
					short vdpi = Short.parseShort(verticalDPI);
					printInfo.setVerticalDpi(vdpi);
				}

				String copies = attributes.getValue("copies");
				if (copies != null) {
					short scopies = Short.parseShort(copies);
					printInfo.setCopies(scopies);
				}

				String blackWhite = attributes.getValue("blackAndWhite");
				if (blackWhite != null) {
					boolean b_w = XlsxReadUtil.isTrue(blackWhite);
					printInfo.setBlackAndWhite(b_w);
				}
			}
		}

		/**
		 * do nothing.
		 */
		@Override
		public void end(String uri) {
		}
	}

	/**
	 * A TagAction class that performs sheetView.
	 */
	public static class SheetView extends TagAction {
		final CVSheetImporter sheetImporter;

		/**
		 * Constructor.
		 * 
		 * @param sheetImporter
		 */
		protected SheetView(CVSheetImporter sheetImporter) {
			this.sheetImporter = sheetImporter;
		}

		/** {@inheritDoc} */
		@Override
		public void start(String uri, Attributes attributes) {
			String tabSelected = attributes.getValue("tabSelected");
			if (tabSelected != null) {
				boolean selected = XlsxReadUtil.isTrue(tabSelected);
				sheetImporter.sheet.setTabSelected(selected);
			}

			String rightToLeft = attributes.getValue("rightToLeft");
			if (rightToLeft != null) {
				boolean rtl = XlsxReadUtil.isTrue(rightToLeft);
				sheetImporter.sheet.setRightToLeft(rtl);
			}

			attributes.getValue("defaultGridColor");

			String colorId = attributes.getValue("colorId");
			if (colorId != null) {
				int colorIndex = XlsxReadUtil.parseInt(colorId);
				// The colorId is mapped to a byte palette index through FormatManager before it is
				// stored on the sheet.
				byte byteColorIndex = new FormatManager(true).toColorIndex(colorIndex);
				sheetImporter.sheet.setGridColorIndex(byteColorIndex);
			}

			String topLeftCell = attributes.getValue("topLeftCell");
			// Scratch range; only its first row and column are used.
			CellRange range = new CellRange();
			if (topLeftCell != null) {
				CellRangeUtil.parse(sheetImporter.sheet, range, 0, 0, topLeftCell, false);
				sheetImporter.sheet.setTopRow(range.firstRow);
				sheetImporter.sheet.setLeftColumn(range.firstCol);
			} else {
				// Without topLeftCell the view is reset to the first row and column instead of keeping
				// the earlier position.
				sheetImporter.sheet.setTopRow(0);
				sheetImporter.sheet.setLeftColumn(0);
			}

			String val = attributes.getValue("showFormulas");
			if (val != null) {
				boolean b = XlsxReadUtil.isTrue(val);
				sheetImporter.sheet.setShowFormulas(b);
			}

			val = attributes.getValue("showRowColHeaders");
			if (val != null) {
				boolean b = XlsxReadUtil.isTrue(val);
				sheetImporter.sheet.setShowRowColHeaders(b);
			}

			val = attributes.getValue("showZeros");
			if (val != null) {
				boolean b = XlsxReadUtil.isTrue(val);
				sheetImporter.sheet.setShowZeros(b);
			}

			val = attributes.getValue("showOutlineSymbols");
			if (val != null) {
				boolean b = XlsxReadUtil.isTrue(val);
				sheetImporter.sheet.setShowOutlineSymbols(b);
			}

			val = attributes.getValue("showGridLines");
			if (val != null) {
				boolean b = XlsxReadUtil.isTrue(val);
				sheetImporter.sheet.setShowGridLines(b);
			}

			// pageBreakPreview is determined by view, not other elements.
			val = attributes.getValue("view");
			String zoomScale = null; 
			// In page break preview the zoom comes from zoomScale, else from zoomScaleNormal. Percent
			// becomes a factor, so 85 gives 0.85.
			if (val != null && val.equals("pageBreakPreview")) {
				zoomScale = attributes.getValue("zoomScale");
				sheetImporter.sheet.setPageBreakPreview(true);
				// A missing zoomScale in preview gives 1.0. A missing zoomScaleNormal outside preview
				// leaves the zoom unchanged.
				if (zoomScale != null)
					sheetImporter.sheet.setZoom(Float.parseFloat(zoomScale)/100);
				else
					sheetImporter.sheet.setZoom(1.0F);
			} else {
				zoomScale = attributes.getValue("zoomScaleNormal");
				if (zoomScale != null)
					sheetImporter.sheet.setZoom(Float.parseFloat(zoomScale)/100);
			}

			val = attributes.getValue("zoomScaleSheetLayoutView");
			// TODO : zoom scale for Layout View

			val = attributes.getValue("workbookViewId");
		}

		/** {@inheritDoc} */
		@Override
		public void end(String uri) {
		}
	}

	/**
	 * The sheetViews element: it only holds the sheetView elements.
	 */
	public static class SheetViews extends TagAction {
		final CVSheetImporter sheetImporter;

		protected SheetViews(CVSheetImporter sheetImporter) {
			this.sheetImporter = sheetImporter;
		}
	}
}
