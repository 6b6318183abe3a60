/*
 * Writes one sheet of a spreadsheet model as an xlsx worksheet part and creates the drawing, VML,
 * comments and pivot table parts that hang off it. doExport first builds those child exporters,
 * numbering each from counters kept by the parent CalcWorkbookExporter. It then hands over to the
 * base class, which calls the protected write methods overridden here to emit each worksheet
 * element as raw XML text. The drawing, legacyDrawing and hyperlink writers find their r:id by
 * matching a rebuilt target string against the relationships in rels, so those targets must
 * already be registered when the element is written. The find methods let the workbook exporter
 * collect image, chart, VML and comment exporters from this sheet's children.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.TaggedValue;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.TopTenFilter;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.FormatManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

/**
 * The exporter for worksheet
 * 
 *
 */
public class CalcWorksheetExporter extends WorksheetExporter
		implements IChartHandler, IImageHandler {
	/**
	 * Index handed to each pivot table definition exporter. doExport counts it down by one per
	 * table, so a start value of 5 with two pivot tables gives parts 5 and 4 and leaves the field
	 * at 3.
	 */
	private transient int pivotIndex;

	/**
	 * Number of this sheet's DrawingML part, set in exportDrawing to the workbook's drawing count
	 * plus one. writeDrawing rebuilds the "../drawings/drawingN.xml" target from it, so it must be
	 * set before the sheet XML is written.
	 */
	private transient int drawingCount;
	/**
	 * Same as drawingCount but for the VML part; writeLegacyDrawing looks up
	 * "../drawings/vmlDrawingN.vml" with it. It keeps its initial 0 when the sheet has no legacy
	 * VML shape.
	 */
	private transient int vmlCount;
	/**
	 * Number of this sheet's comments part, assigned only in doExport and only when the sheet has
	 * comments.
	 */
	private transient int commentCount;

	/**
	 * pivotIndex is the index the first of this sheet's pivot tables will use; later tables take
	 * lower numbers.
	 */
	public CalcWorksheetExporter(String path, WorkbookExporter parent, SheetModel sheet,
			int colorIndex, int pivotIndex) {
		super(path, sheet, parent, colorIndex);
		this.pivotIndex = pivotIndex;
	}

	@Override
	public boolean doExport() {
		// Drawings go first so that drawingCount and vmlCount are set before super.doExport writes
		// the drawing and legacyDrawing elements that depend on them.
		exportDrawing();

		// add comments exporter when the sheet has comments
		if (((SheetModel) sheet).getComments().size() > 0) {
			// The workbook count is read here and pre-incremented below into the field, so a count
			// of 2 numbers this part 3 and commentCount keeps 3.
			commentCount = getCommentCount();
			CommentsExporter exp = new CommentsExporter(
					"xl", ((SheetModel) sheet), ++commentCount);
			exp.doExport();
			addChild(exp, getPath() + "/");
		}
		
		//add pivot table parts
		List pivotTables = ((CalcSheet) sheet).pivotTables;
		// Each pivot table model becomes its own definition part under xl/pivotTables, registered
		// with the relative prefix "../pivotTables". pivotIndex drops by one after each, so no two
		// tables of this sheet share a number.
		int actSz = pivotTables.size();
		if (actSz > 0) {
			for(int i = 0; i < actSz; i++) {
				PivotTableModel pimodel = (PivotTableModel) pivotTables.get(i);
				PivotTableDefinitionExporter exp
					= new PivotTableDefinitionExporter(
							"xl/pivotTables", (CalcSheet) sheet,
							pimodel, pivotIndex);
				exp.doExport();
				addChild(exp, "xl/pivotTables", "../pivotTables" ); //$NON-NLS-1$
				pivotIndex--;
			}
		}
		// The base class writes the worksheet XML itself, calling the overridden write methods
		// below.
		return super.doExport();
	}

	/**
	 * Splits the sheet's shapes between at most one DrawingExporter and at most one VMLExporter.
	 * Each is created lazily on the first shape that needs it, so a sheet with only legacy shapes
	 * gets no DrawingML part and the other way round.
	 */
	private void exportDrawing() {
		DrawingExporter drawingExporter = null;
		VMLExporter vmlExporter = null;

		ShapeList shapeList = sheet.getShapes();
		if (shapeList.getShapeCount() > 0) {
			for (int i=0; i < shapeList.getShapeCount(); i++) {
				IShape shape = shapeList.getShape(i);
				// Shapes hosting an AutoFilterItem are left out of both parts; the filter they
				// belong to is written by writeAutoFilter instead.
				if (shape instanceof CVHostControlShape &&
						((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem) {
					continue;
				}
				if (shape.isDefined(IShape.LEGACY_VML)) {
					if (vmlExporter == null) {
						// The number is taken from the workbook only when the first VML shape
						// appears, so sheets without such shapes do not consume a number.
						vmlCount = getVMLCount() + 1;
						vmlExporter = new VMLExporter(this, (SheetModel) sheet, vmlCount, "/xl/drawings");
					}
					vmlExporter.addShape(shape);
				} else {
					if (drawingExporter == null) {
						drawingCount = getDrawingCount() + 1;
						drawingExporter = new DrawingExporter(this, (SheetModel) sheet, drawingCount, "xl/drawings");
					}
					drawingExporter.addShape(shape);
				}
			}

			// Each exporter is added as a child of this part and then exported, and only after
			// every shape has been handed to it.
			if (drawingExporter != null) {
				addChild(drawingExporter, getPath() + "/");
				drawingExporter.doExport();
			}
			if (vmlExporter != null) {
				addChild(vmlExporter, getPath() + "/");
				vmlExporter.doExport();
			}
		}
	}

	@Override
	protected void writeSheetViewAttrs(BufferedWriter writer) throws IOException {
		super.writeSheetViewAttrs(writer);

		//view
		if (((SheetModel) sheet).isPageBreakPreview()) {
			writer.write(" view=\"pageBreakPreview\""); //$NON-NLS-1$
		}
		//defaultGridColor
		if (((SheetModel) sheet).gridlineColorIndex != 56) {
			writer.write(" defaultGridColor=\"0\""); //$NON-NLS-1$
			writer.write(" colorId=\"" + FormatManager.toIndexedColor(((SheetModel) sheet).gridlineColorIndex) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		//showGridLines
		if (!((SheetModel) sheet).isGridlineShown()) {
			writer.write(" showGridLines=\"0\""); //$NON-NLS-1$
		}
		//showOutlineSymbols
		if (!((SheetModel) sheet).isShowOutline()) {
			writer.write(" showOutlineSymbols=\"0\"");
		}
		//showRowColHeaders
		if (!((SheetModel) sheet).isShowHeaders()) {
			writer.write(" showRowColHeaders=\"0\"");
		}
		//zoomScale
		if (Math.round(((SheetModel) sheet).getZoom() * 100) != 100) {
			writer.write(" zoomScale=\"" + Math.round(((SheetModel) sheet).getZoom() * 100) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		//zoomScaleNormal
		if(((int)(((SheetModel) sheet).zoomScaleNormal * 100)) != 0) {
			writer.write(" zoomScaleNormal=\"" + (int)(((SheetModel) sheet).zoomScaleNormal * 100) + "\""); //$NON-NLS-1$
		}
		//zoomScaleSheetLayoutView
		if(((int)(((SheetModel) sheet).zoomScaleSheetLayout * 100)) != 0) {
			writer.write(" zoomScaleSheetLayoutView=\"" + (int)(((SheetModel) sheet).zoomScaleSheetLayout * 100) + "\""); //$NON-NLS-1$
		}
	}

	@Override
	protected void writePane(BufferedWriter writer) throws IOException {
		// A pane element is emitted only for frozen or split sheets. Frozen takes precedence when
		// both flags are set.
		if (((SheetModel) sheet).isSplitView() || ((SheetModel) sheet).isFrozen()) {
			writer.write("<pane"); //$NON-NLS-1$
			if (((SheetModel) sheet).isFrozen()) {
				// In frozen mode the split counts are measured from the first visible column and
				// row. With frozenColumns 3 and left column 1, xSplit is 2.
				if (((SheetModel) sheet).frozenColumns != 0) {
					writer.write(" xSplit=\"" + (((SheetModel) sheet).frozenColumns - sheet.getLeftColumn()) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (((SheetModel) sheet).frozenRows != 0) {
					writer.write(" ySplit=\"" + (((SheetModel) sheet).frozenRows - sheet.getTopRow()) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				writer.write(" topLeftCell=\"" + XlsxWriteUtil.getRangeString(((SheetModel) sheet).topRowBottomPane, ((SheetModel) sheet).leftColumnRightPane) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				writer.write(" activePane=\"" + getPaneStr(((SheetModel) sheet).activePane) + "\"");
				String state = ""; //$NON-NLS-1$
				if (((SheetModel) sheet).isFrozen()) {
					state = "frozen";
				} else if (((SheetModel) sheet).hasFreezePanes()) {
					state = "frozenSplit";
				}
				if (!state.equals("")) { //$NON-NLS-1$
					writer.write(" state=\"" + state + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (((SheetModel) sheet).isSplitView()) {
				// A plain split writes the raw frozenColumns and frozenRows values without
				// subtracting the scroll position. Its topLeftCell is the sheet's current top-left
				// cell.
				if (((SheetModel) sheet).frozenColumns != 0) {
					writer.write(" xSplit=\"" + ((SheetModel) sheet).frozenColumns + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (((SheetModel) sheet).frozenRows != 0) {
					writer.write(" ySplit=\"" + ((SheetModel) sheet).frozenRows + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				writer.write(" topLeftCell=\"" + XlsxWriteUtil.getRangeString(sheet.getTopRow(), sheet.getLeftColumn()) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				writer.write(" activePane=\"" + getPaneStr(((SheetModel) sheet).activePane) + "\"");
			}
			writer.write("/>"); //$NON-NLS-1$
		}
	}

	@Override
	protected void writeSelectionPaneAttr(BufferedWriter writer, int colorIndex) throws IOException {
		// The argument is a pane code as read by getPaneStr. Code 3 maps to topLeft, the schema
		// default pane, so no attribute is written for it.
		if (colorIndex != 3) {
			writer.write(" pane=\"" + getPaneStr(colorIndex) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	protected void writeSelectionForOnotherPane(BufferedWriter writer, SelectionRange selection) throws IOException {
		if (((SheetModel) sheet).frozenColumns > 0) {
			writeSelection(writer, selection, 1);
		}
		if (((SheetModel) sheet).frozenRows > 0) {
			writeSelection(writer, selection, 2);
			if (((SheetModel) sheet).frozenColumns > 0) {
				writeSelection(writer, selection, 0);
			}
		}
	}

	@Override
	protected void writeAutoFilter(BufferedWriter writer) throws IOException {
		// A null autoFilter means the sheet has no filter, and nothing is written.
		ActiveArea range = ((SheetModel) sheet).autoFilter;
		if (range != null) {
			writer.write("<autoFilter"); //$NON-NLS-1$
			writer.write(" ref=\"" + CellRangeFormatter.format(sheet, range.getRange(), false, 0, 0) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" >"); //$NON-NLS-1$
			// Columns are addressed by their zero-based position within the filter range. Items
			// with a visible button and no criteria need no filterColumn and are skipped, so colId
			// values can have gaps.
			for (int i=0; i < range.size(); i++) {
				AutoFilterItem item = range.getItem(i);
				if (!item.isButtonShown() || item.hasCriteria()) {
					writeFilterColumn(writer, i, item);
				}
			}
			writer.write("</autoFilter>"); //$NON-NLS-1$
		}
	}

	private void writeFilterColumn(BufferedWriter writer, int index, AutoFilterItem item) throws IOException {
		writer.write("<filterColumn"); //$NON-NLS-1$
		writer.write(" colId=\"" + index + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		// A hidden button with no criteria closes the element at once. A hidden button with
		// criteria falls through and writes them.
		if (!item.isButtonShown()) {
			writer.write(" showButton=\"0\""); //$NON-NLS-1$
			if (!item.hasCriteria()) {
				writer.write("/>"); //$NON-NLS-1$
				return;
			}
		}

		writer.write(" >"); //$NON-NLS-1$
		// A value filter whose first criterion is not the non-blank marker goes to filters;
		// otherwise a top-ten goes to top10. Everything else, including the non-blank marker, is
		// written as custom filters.
		if (item.hasValueFilters() &&
				item.getFirstCriterion().value != TaggedValue.SECOND_MARKER) {
			writeFilters(writer, item);
		} else if (item.getTopTen() != null) {
			writeTop10(writer, item);
		} else {
			writeCustomFilters(writer, item);
		}
		writer.write("</filterColumn>"); //$NON-NLS-1$
	}

	private void writeTop10(BufferedWriter writer, AutoFilterItem item) throws IOException {
		TopTenFilter topTen = item.getTopTen();
		writer.write("<top10"); //$NON-NLS-1$
		// Attributes at their default (top, not percent) are left out; val is written as stored.
		if (!topTen.isTop) {
			writer.write(" top=\"0\""); //$NON-NLS-1$
		}
		if (topTen.isPercent) {
			writer.write(" percent=\"1\""); //$NON-NLS-1$
		}
		writer.write(" val=\"" + topTen.value + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" />"); //$NON-NLS-1$
	}

	private void writeCustomFilters(BufferedWriter writer, AutoFilterItem item) throws IOException {
		writer.write("<customFilters"); //$NON-NLS-1$
		// Without and="1" the two criteria are OR-combined, which is the schema default.
		if (item.andCombined) {
			writer.write(" and=\"1\""); //$NON-NLS-1$
		}
		writer.write(" >"); //$NON-NLS-1$

		TaggedValue crit1 = item.getFirstCriterion();
		TaggedValue crit2 = item.getSecondCriterion();

		// Either criterion may be null. Only those present are written, so there can be zero, one
		// or two customFilter children.
		if (crit1 != null) {
			writeCustomFilter(writer, crit1);
		}
		if (crit2 != null) {
			writeCustomFilter(writer, crit2);
		}
		writer.write("</customFilters>"); //$NON-NLS-1$
	}

	private void writeCustomFilter(BufferedWriter writer, TaggedValue tv) throws IOException {
		writer.write("<customFilter"); //$NON-NLS-1$
		String op;
		String val;
		if (tv.value == TaggedValue.SECOND_MARKER) {
			// nonblanks
			op = "notEqual"; //$NON-NLS-1$
			val = ""; //$NON-NLS-1$
		} else {
			// kind selects the comparison. Kinds 2, 7, 9 and 11 all write equal, and 5, 8, 10 and
			// 12 all write notEqual. Only 1, 3, 4 and 6 give ordering operators.
			switch (tv.kind) {
			case 2:
				op = "equal"; //$NON-NLS-1$
				break;
			case 4:
				op = "greaterThan"; //$NON-NLS-1$
				break;
			case 6:
				op = "greaterThanOrEqual"; //$NON-NLS-1$
				break;
			case 1:
				op = "lessThan"; //$NON-NLS-1$
				break;
			case 3:
				op = "lessThanOrEqual"; //$NON-NLS-1$
				break;
			case 5:
				op = "notEqual"; //$NON-NLS-1$
				break;
			case 7:
				op = "equal"; //$NON-NLS-1$
				break;
			case 8:
				op = "notEqual"; //$NON-NLS-1$
				break;
			case 9:
				op = "equal"; //$NON-NLS-1$
				break;
			case 10:
				op = "notEqual"; //$NON-NLS-1$
				break;
			case 11:
				op = "equal"; //$NON-NLS-1$
				break;
			case 12:
				op = "notEqual"; //$NON-NLS-1$
				break;
			default:
				op = ""; //$NON-NLS-1$
			}
			// The criterion value must be a FilterValue here; its text is escaped for use inside
			// the double-quoted attribute.
			val = normaliseDisplayString(((FilterValue) tv.value).text);
		}
		// equal is the schema default operator, so it is the one operator left unwritten.
		if (!op.equals("equal")) { //$NON-NLS-1$
			writer.write(" operator=\"" + op + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		writer.write(" val=\"" + val + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" />"); //$NON-NLS-1$
	}

	private void writeFilters(BufferedWriter writer, AutoFilterItem item) throws IOException {
		TaggedValue tv = item.getFirstCriterion();
		writer.write("<filters"); //$NON-NLS-1$
		// The first marker is written as a self-closing filters element with blank="1". Any other
		// value yields exactly one filter child.
		if (tv.value == TaggedValue.FIRST_MARKER) {
			writer.write(" blank=\"1\""); //$NON-NLS-1$
			writer.write(" />"); //$NON-NLS-1$
		} else {
			writer.write(">"); //$NON-NLS-1$
			if (tv != null) {
				writeFilter(writer, tv);
			}
			writer.write("</filters>"); //$NON-NLS-1$
		}
	}

	private void writeFilter(BufferedWriter writer, TaggedValue cell) throws IOException {
		writer.write("<filter"); //$NON-NLS-1$
		// The value is turned into text with String.valueOf and then escaped for the attribute.
		writer.write(" val=\"" + normaliseDisplayString(String.valueOf(cell.value)) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write("/>"); //$NON-NLS-1$
	}

	@Override
	protected void writeHyperlinks(BufferedWriter writer) throws IOException {
		HyperlinkStore hlinks = ((SheetModel) sheet).hyperlinkStore;
		// Makes two passes over the same store. The first registers an external hyperlink
		// relationship for each link that has a target. The second writes the hyperlinks element,
		// where writeHyperlink finds each r:id by comparing the same normalised target strings.
		if (hlinks.size() > 0) {
			for (int i=0; i < hlinks.size(); i++) {
				CVHyperlink link = hlinks.getLink(i);
				// A link is skipped here only when it is not a URL, has no address and has no UNC
				// path. It still gets a hyperlink element in the second pass.
				if (!link.isUrl()
						&& (link.address == null || link.address.equals(""))
						&& (link.getUncPath() != null && !link.getUncPath().equals("")) == false) {
					continue;
				}
				// Target priority is address, then file path, then UNC path, and the first
				// non-empty one wins. A URL link with none of them registers an empty target.
				String addr = ""; //$NON-NLS-1$
				if (link.address != null && !link.address.equals("")) { //$NON-NLS-1$
					addr = link.address;
				} else if (link.getFilePath() != null && !link.getFilePath().equals("")) { //$NON-NLS-1$
					addr = link.getFilePath();
				} else if (link.getUncPath() != null && !link.getUncPath().equals("")) { //$NON-NLS-1$
					addr = link.getUncPath();
				}
				addr = normaliseData(addr);
				if (addr.indexOf(":\\") >= 0) {
					addr = "file:///" + addr; //$NON-NLS-1$
				}
				addr = addr.replace('\\', '/');
				try {
					addRelForExternal(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"), new URI(addr));
				} catch (URISyntaxException e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
			writer.write("<hyperlinks>"); //$NON-NLS-1$
			for (int i=0; i < hlinks.size(); i++) {
				CVHyperlink link = hlinks.getLink(i);
				writeHyperlink(writer, link);
			}
			writer.write("</hyperlinks>"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Only spaces are percent-encoded, and a null argument comes back as null.
	 */
	private String normaliseData(String data) {
		return replaceCharacterToString(data, ' ', "%20");
	}
	
	/**
	 * Escapes &, <, > and " as XML entities for use in double-quoted attributes; for example a<"b"
	 * becomes a&lt;&quot;b&quot;.
	 */
	private String normaliseDisplayString(String data) {
		String dataStr = data;
		// '&' goes first so that the entities added below are not escaped again
		dataStr = replaceCharacterToString(dataStr, '&', "&amp;");
		dataStr = replaceCharacterToString(dataStr, '<', "&lt;");
		dataStr = replaceCharacterToString(dataStr, '>', "&gt;");
		dataStr = replaceCharacterToString(dataStr, '"', "&quot;");
		
		return dataStr;
	}

	/**
	 * Returns the input itself when it is null or does not contain the character. Otherwise it
	 * copies the text one character at a time, so "a b" with ' ' and "%20" becomes "a%20b".
	 */
	private String replaceCharacterToString(String targetString, char oldCharacter, String newString) {
		String result = targetString;
		if (result == null) {
			result = null;
		} else if (result.indexOf(oldCharacter) != -1) {  // oldCharacter check (this is perform replace branch)
			StringBuffer replaced = new StringBuffer();
			for (int index = 0; index < result.length(); index++) {
				char targetCharacter = result.charAt(index);
				if (targetCharacter == oldCharacter) {  // is target character
					replaced.append(newString);
				} else {  // not target character
					replaced.append(targetCharacter);
				}
			}
			result = replaced.toString();
		}
		return result;
	}
	
	private void writeHyperlink(BufferedWriter writer, CVHyperlink cvlink) throws IOException {
		writer.write("<hyperlink"); //$NON-NLS-1$
		CellRange range = cvlink.range;
		writer.write(" ref=\"" + CellRangeFormatter.format(sheet, range, false, 0, 0) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		String address = normaliseData(cvlink.address);
		if (address != null && address.indexOf("\\") >= 0) { //$NON-NLS-1$
			address = "file:///" + address.replace('\\', '/'); //$NON-NLS-1$
		}
		String fileAddress = normaliseData(cvlink.getFilePath());
		if (fileAddress != null && fileAddress.indexOf("\\") >= 0) { //$NON-NLS-1$
			fileAddress = (fileAddress.indexOf(":\\") >= 0 ? "file:///" : "") + fileAddress.replace('\\', '/'); //$NON-NLS-1$
		}
		String target = normaliseData(cvlink.getUncPath());
		if (target != null && target.indexOf("\\") >= 0) { //$NON-NLS-1$
			target = target.replace('\\', '/'); //$NON-NLS-1$
		}

		String relid = null;
		// The first relationship whose target equals any of the three candidates supplies r:id. A
		// null candidate is compared as the empty string.
		if (rels != null) {
			try {
				Relationship[] hs = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"));
				if (hs != null) {
					for (int i=0; i<hs.length; i++) {
						if (hs[i].target.equals(new URI(address == null ? "" : address).toString())
								|| hs[i].target.equals(new URI(fileAddress == null ? "" : fileAddress).toString())
								|| hs[i].target.equals(new URI(target == null? "" : target).toString())) {
							relid = hs[i].id;
							writer.write(" r:id=\"" + relid + "\""); //$NON-NLS-1$ //$NON-NLS-2$
							break;
						}
					}
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
		// A location is written only when no external relationship matched, so a link with both is
		// written with r:id alone.
		if (relid == null && cvlink.isLocalReference()) {
			String loc = cvlink.location;
			writer.write(" location=\"" + normaliseDisplayString(loc) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Text slot 1 is written as tooltip and slot 0 as display, each only when non-empty.
		if (cvlink.getText(1) != null && !cvlink.getText(1).equals("")) { //$NON-NLS-1$
			writer.write(" tooltip=\"" + normaliseDisplayString(cvlink.getText(1)) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (cvlink.getText(0) != null && !cvlink.getText(0).equals("")) { //$NON-NLS-1$
			writer.write(" display=\"" + normaliseDisplayString(cvlink.getText(0)) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		writer.write(" />"); //$NON-NLS-1$
	}

	@Override
	protected void writeColBreaks(BufferedWriter writer) throws IOException {
		// Vertical page breaks become colBreaks. Every stored break is written as manual, so count
		// and manualBreakCount are always equal.
		PageBreakList pageBreakList = sheet.getPrintInfo().verticalBreaks;
		int breakSize = pageBreakList.breaks.size();
		if (breakSize > 0) {
			writer.write("<colBreaks"); //$NON-NLS-1$
			writer.write(" count=\"" + breakSize + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" manualBreakCount=\"" + breakSize + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" >"); //$NON-NLS-1$
			List actBreaks = pageBreakList.breaks;
			for(int i = 0; i < breakSize; i++) {
				PageBreak pb = (PageBreak) actBreaks.get(i);
				writeBrk(writer, pb);
			}
			writer.write("</colBreaks>"); //$NON-NLS-1$
		}
	}

	@Override
	protected void writeRowBreaks(BufferedWriter writer) throws IOException {
		// Horizontal breaks become rowBreaks, built the same way as colBreaks.
		PageBreakList pageBreakList = sheet.getPrintInfo().horizontalBreaks;
		int breakSize = pageBreakList.breaks.size();
		if (breakSize > 0) {
			writer.write("<rowBreaks"); //$NON-NLS-1$
			writer.write(" count=\"" + breakSize + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" manualBreakCount=\"" + breakSize + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write(" >"); //$NON-NLS-1$
			List actBreaks = pageBreakList.breaks;
			for(int i = 0; i < breakSize; i++) {
				PageBreak pb = (PageBreak) actBreaks.get(i);
				writeBrk(writer, pb);
			}
			writer.write("</rowBreaks>"); //$NON-NLS-1$
		}
	}

	private void writeBrk(BufferedWriter writer, PageBreak pb) throws IOException {
		writer.write("<brk"); //$NON-NLS-1$
		// Zero values of id, min and max are left out, while man="1" is written for every break.
		if (pb.index != 0) {
			writer.write(" id=\"" + pb.index + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (pb.min != 0) {
			writer.write(" min=\"" + pb.min + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (pb.max != 0) {
			writer.write(" max=\"" + pb.max + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		writer.write(" man=\"1\""); //$NON-NLS-1$
		writer.write("/>"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeHeaderFooter(BufferedWriter writer) throws IOException {
		writer.write("<headerFooter");
		// alignWithMargins is always written as 0, even when no header or footer text exists.
		writer.write(" alignWithMargins=\"0\"");

		HeaderFooter header = sheet.getPrintInfo().header;
		HeaderFooter footer = sheet.getPrintInfo().footer;
		String headerStr = header == null ? null : header.getText();
		String footerStr = footer == null ? null : footer.getText();
		// With neither text the element closes immediately. Otherwise only the odd-page header and
		// footer are written, each passed through CalcXmlUtils.normalizeData.
		if (headerStr == null && footerStr == null) {
			writer.write("/>");
			return;
		} else {
			writer.write(">");
		}

		if (headerStr != null) {
			writer.write("<oddHeader>");
			writer.write(CalcXmlUtils.normalizeData(headerStr));
			writer.write("</oddHeader>");
		}

		if (footerStr != null) {
			writer.write("<oddFooter>");
			writer.write(CalcXmlUtils.normalizeData(footerStr));
			writer.write("</oddFooter>");
		}
		writer.write("</headerFooter>");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writePageSetup(BufferedWriter writer) throws IOException {
		writer.write("<pageSetup"); //$NON-NLS-1$
		PrintInfo page = sheet.getPrintInfo();
		// paperSize
		if (page.paperSize != 1) {
			writer.write(" paperSize=\"" + (int) page.paperSize + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// scale
		if (page.scale != 100) {
			writer.write(" scale=\"" + page.scale + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// orientation
		if (page.isLandscape()) {
			writer.write(" orientation=\"landscape\""); //$NON-NLS-1$
		} else {
			writer.write(" orientation=\"portrait\""); //$NON-NLS-1$
		}
		// blackAndWhite
		if (page.blackAndWhite) {
			writer.write(" blackAndWhite=\"1\""); //$NON-NLS-1$
		}
		
		// fitToHeight
		if (page.fitToHeight != 1) {
			writer.write(" fitToHeight=\"" + (int) page.fitToHeight + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// fitToWidth
		if (page.fitToWidth != 1) {
			writer.write(" fitToWidth=\"" + (int) page.fitToWidth + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// firstPageNumbers
		if (page.firstPageNumber != 1) {
			writer.write(" useFirstPageNumber=\"1\""); //$NON-NLS-1$
			writer.write(" firstPageNumber=\"" + (int) page.firstPageNumber + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// copies
		if (page.copies != 1) {
			writer.write(" copies=\"" + (int) page.copies + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// cellErrorsMode
		if (page.getErrorsMode() == 1024) {
			writer.write(" errors=\"blank\""); //$NON-NLS-1$
		} else if (page.getErrorsMode() == 2048) {
			writer.write(" errors=\"dash\""); //$NON-NLS-1$
		} else if (page.getErrorsMode() == 3072) {
			writer.write(" errors=\"NA\""); //$NON-NLS-1$
		}
		// draft quality
		if (page.isDraft) {
			writer.write(" draft=\"1\""); //$NON-NLS-1$
		}
		// comments
		short cellComMode = page.getCellCommentsMode();
		// 4096 prints comments as displayed and 8192 prints them at the end. Other values leave
		// the attribute out.
		if (cellComMode == 4096) {
			writer.write(" cellComments=\"asDisplayed\""); //$NON-NLS-1$
		} else if (cellComMode == 8192) {
			writer.write(" cellComments=\"atEnd\""); //$NON-NLS-1$
		}
		// pageOrder
		if (page.isOverThenDown()) {
			writer.write(" pageOrder=\"overThenDown\""); //$NON-NLS-1$
		}
		writer.write(" />"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeMergeCells(BufferedWriter writer) throws IOException {
		// count is the number of used entries, and only items[0..count-1] are read, so the array
		// may be longer than count.
		int mergeSize = sheet.mergedCells.count;
		if (mergeSize > 0) {
			writer.write("<mergeCells"); //$NON-NLS-1$
			writer.write(" count=\"" + mergeSize + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < mergeSize; i++) {
				CellRange range = sheet.mergedCells.items[i];
				writeMergeCell(writer, range);
			}
			writer.write("</mergeCells>"); //$NON-NLS-1$
		}
	}

	private void writeMergeCell(BufferedWriter writer, CellRange range) throws IOException {
		writer.write("<mergeCell"); //$NON-NLS-1$
		writer.write(" ref=\"" + CellRangeFormatter.format(sheet, range, false, 0, 0) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write("/>"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeSheetProtection(BufferedWriter writer) throws IOException {
		// Nothing is written for an unprotected sheet.
		if (((SheetModel) sheet).protection.isProtected()) {
			writer.write("<sheetProtection"); //$NON-NLS-1$
			if (((SheetModel) sheet).protection.isProtected()) {
				writer.write(" sheet=\"1\""); //$NON-NLS-1$
			}
			SheetProtection protection = ((SheetModel) sheet).protection;
			// passwordHash holds the hash as a decimal string and is written as hex, e.g. "52651"
			// becomes "cdab". Integer.parseInt throws NumberFormatException on anything that is
			// not a decimal int.
			if (protection.hasPassword && protection.passwordHash != null) {
				writer.write(" password=\"" + Integer.toHexString(Integer.parseInt(protection.passwordHash)) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The flags are inverted against the XML, where a value of 1 marks an action as
			// locked. selectLockedCells, selectUnlockedCells, objects and scenarios get "1" when
			// the flag is not allowed. The format, insert, delete, sort, autoFilter and
			// pivotTables attributes get "0" when the flag is allowed and otherwise keep their
			// locked default.
			if (!protection.isAllowed(1024)) {
				writer.write(" selectLockedCells=\"1\""); //$NON-NLS-1$
			}
			if (!protection.isAllowed(16384)) {
				writer.write(" selectUnlockedCells=\"1\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(4)) {
				writer.write(" formatCells=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(8)) {
				writer.write(" formatColumns=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(16)) {
				writer.write(" formatRows=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(32)) {
				writer.write(" insertColumns=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(64)) {
				writer.write(" insertRows=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(256)) {
				writer.write(" deleteColumns=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(512)) {
				writer.write(" deleteRows=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed(2048)) {
				writer.write(" sort=\"0\""); //$NON-NLS-1$
			}
			if (protection.isAllowed( 4096 )) {
	            writer.write(" autoFilter=\"0\""); //$NON-NLS-1$
	        }
			if (protection.isAllowed(8192)) {
				writer.write(" pivotTables=\"0\""); //$NON-NLS-1$
			}
			if (!protection.isAllowed(1)) {
				writer.write(" objects=\"1\""); //$NON-NLS-1$
			}
			if (!protection.isAllowed(2)) {
				writer.write(" scenarios=\"1\""); //$NON-NLS-1$
			}
			writer.write("/>"); //$NON-NLS-1$
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writePrintOptions(BufferedWriter writer) throws IOException {
		writer.write("<printOptions"); //$NON-NLS-1$
		// Each option is written only when enabled; an element with no attributes is still
		// emitted.
		if (sheet.getPrintInfo().gridlines) {
			writer.write(" gridLines=\"1\""); //$NON-NLS-1$
		}
		if (sheet.getPrintInfo().isHeadings) {
			writer.write(" headings=\"1\""); //$NON-NLS-1$
		}
		if (sheet.getPrintInfo().centerHorizontally) {
			writer.write(" horizontalCentered=\"1\""); //$NON-NLS-1$
		}
		if (sheet.getPrintInfo().centerVertically) {
			writer.write(" verticalCentered=\"1\""); //$NON-NLS-1$
		}
		writer.write("/>"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeSheetPr(BufferedWriter writer) throws IOException {
		writer.write("<sheetPr"); //$NON-NLS-1$
		String codeName = ((CalcSheet) sheet).getCodeName();
		if (codeName != null) {
			writer.write(" codeName=\"");
			writer.write(codeName);
			writer.write("\"");
		}
		writer.write(">"); //$NON-NLS-1$
		// The children are written in the order tabColor, outlinePr, pageSetUpPr, which is the
		// sequence the sheetPr schema requires.
		writeTabColor(writer);
		writeOutlinePr(writer);
		writePageSetUpPr(writer);
		writer.write("</sheetPr>"); //$NON-NLS-1$
	}

	private void writeTabColor(BufferedWriter writer) throws IOException {
		int index = ((SheetModel) sheet).tabColor; // use tabColor
		// A negative tabColor means no tab color, so no element is written.
		if (index >= 0) {
			writer.write("<tabColor indexed=\"" + FormatManager.toIndexedColor(index)); //$NON-NLS-1$ //$NON-NLS-2$
			writer.write("\"/>"); //$NON-NLS-1$
		}
	}

	private void writePageSetUpPr(BufferedWriter writer) throws IOException {
		writer.write("<pageSetUpPr"); //$NON-NLS-1$
		// autoPageBreaks
		if (!sheet.autoPageBreaks) {
			writer.write(" autoPageBreaks=\"0\""); //$NON-NLS-1$
		}
		// fitToPage
		if (sheet.getPrintInfo().fitToPage) {
			writer.write(" fitToPage=\"1\""); //$NON-NLS-1$
		}
		writer.write("/>"); //$NON-NLS-1$
	}

	private void writeOutlinePr(BufferedWriter writer) throws IOException {
		writer.write("<outlinePr"); //$NON-NLS-1$
		if (sheet.outlineProperties.applyStyles) {
			writer.write(" applyStyles=\"1\""); //$NON-NLS-1$
		}
		// showOutlineSymbols is taken from the same flag writeSheetViewAttrs uses for the sheet
		// view, so both places agree.
		if (!((SheetModel) sheet).isShowOutline()) {
			writer.write(" showOutlineSymbols=\"0\""); //$NON-NLS-1$
		}
		if (!sheet.outlineProperties.summaryBelow) {
			writer.write(" summaryBelow=\"0\""); //$NON-NLS-1$
		}
		if (!sheet.outlineProperties.summaryRight) {
			writer.write(" summaryRight=\"0\""); //$NON-NLS-1$
		}
		writer.write("/>"); //$NON-NLS-1$
	}

	@Override
	protected void writeLegacyDrawing(BufferedWriter writer) throws IOException {
		List draws = ((SheetModel) sheet).getComments();
		// The legacy drawing reference is written only for sheets with comments. It matches the
		// relationship whose target is built from vmlCount.
		if (draws.size() > 0 && rels != null) {
			try {
				Relationship[] hs = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing"));
				String vmlpath = "../drawings/vmlDrawing" + vmlCount + ".vml";
				for (int i=0; i<hs.length; i++) {
					if (hs[i].target.equals(new URI(vmlpath).toString())) {
						writer.write("<legacyDrawing r:id=\"" + hs[i].id + "\" />");
					}
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
	}

	@Override
	protected void writeDrawing(BufferedWriter writer) throws IOException {
		if (sheet.getShapeCount() > 0) {
			List draws = ((SheetModel) sheet).getComments();
			// No drawing element is written when the shape count equals the comment count.
			// Otherwise the relationship matching drawingN.xml, with N from drawingCount, supplies
			// r:id.
			if (draws.size() != sheet.getShapeCount()) {
				try {
					if (rels != null) {
						Relationship[] hs = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing"));
						String drpath = "../drawings/drawing" + drawingCount + ".xml";
						if (hs != null) {
							for (int i=0; i<hs.length; i++) {
								if (hs[i].target.equals(new URI(drpath).toString())) {
									writer.write("<drawing r:id=\"" + hs[i].id + "\" />");
								}
							}
						}
					}
				} catch (URISyntaxException e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
		}
	}

	@Override
	protected void writePageMargins(BufferedWriter writer) throws IOException {
		writer.write("<pageMargins"); //$NON-NLS-1$
		writer.write(" left=\"" + sheet.getPrintInfo().leftMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" right=\"" + sheet.getPrintInfo().rightMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" top=\"" + sheet.getPrintInfo().topMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" bottom=\"" + sheet.getPrintInfo().bottomMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" footer=\"" + sheet.getPrintInfo().footerMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" header=\"" + sheet.getPrintInfo().headerMargin + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		writer.write(" />"); //$NON-NLS-1$
	}

	@Override
	protected void writeF(StringBuilder sb, CVCell cell) {
		CVCell fcell = cell;
		byte[] fbytes = fcell.getFormula();
		ArrayFormulas afm = ((SheetModel) sheet).getArrayFormulas();
		// afm.get returns the array-formula record covering this cell, or null when the cell is
		// not part of an array formula.
		ArrayFormulaRecord ca_range = afm.get(cellRow,
				cellCol);
		if (ca_range == null) {
			sb.append("<f>"); //$NON-NLS-1$
		} else {
			// Only the anchor cell, at the range's first row and column, writes the array formula.
			// It writes the range's ref and uses the record's tokens instead of the cell's own.
			ArrayFormulaRecord a_range = ca_range.range.firstRow == cellRow && ca_range.range.firstCol == cellCol ? ca_range : null;
			if (a_range != null) {
				sb.append("<f "); //$NON-NLS-1$
				sb.append(" t=\"array\""); //$NON-NLS-1$
				sb.append(" ref=\"").append(CellRangeFormatter.format(sheet, a_range.range, false, 0, 0)).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
				// Bit 1 of the record flags is written as ca="1".
				if ((a_range.flags & 1) != 0) {
					sb.append(" ca=\"1\""); //$NON-NLS-1$
				}
				sb.append(">"); //$NON-NLS-1$
				fbytes = a_range.tokens;
			}

			// Cells inside the array range but not its anchor stop here: they carry no f.
			if (a_range == null) {
				return;
			}
		}
		// The unparsed text starts with "=", which is cut off, so "=SUM(A1:A3)" is written as
		// SUM(A1:A3). Without an "=", indexOf gives -1 and the whole string is kept; a null result
		// leaves an empty f element.
		String func = parent.getFormulaUnparser().unparse(
				fbytes, sheet.getSheetIndex());
		if (func != null) {
			sb.append(CalcXmlUtils.normalizeData(func.substring(func
					.indexOf("=") + 1))); //$NON-NLS-1$
		}
		sb.append("</f>"); //$NON-NLS-1$
	}

	/**
	 * Maps a pane code to its name: 3 topLeft, 1 topRight, 2 bottomLeft, 0 bottomRight. Any other
	 * code gives an empty string.
	 */
	private String getPaneStr(int splitArea) {
		String result = ""; //$NON-NLS-1$
		if (splitArea == 3) {
			result = "topLeft";
		} else if (splitArea == 1) {
			result = "topRight";
		} else if (splitArea == 2) {
			result = "bottomLeft";
		} else if (splitArea == 0) {
			result = "bottomRight";
		}
		return result;
	}

	@Override
	public ImageExporter get(TFPicture pict) {
		return ((CalcWorkbookExporter)parent).get(pict);
	}

	@Override
	public void findImageExporter(List list) {
		// Recurses into every child that handles images and is not already in the list, letting
		// each child add its own exporters.
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable child = (IOPCExportable) iter.next();
				if (child instanceof IImageHandler && !list.contains(child)) {
					((IImageHandler)child).findImageExporter(list);
				}
			}
		}
	}

	@Override
	public void findChartExporter(List list) {
		// Same walk for charts, without the duplicate check used for images.
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable child = (IOPCExportable) iter.next();
				if (child instanceof IChartHandler) {
					((IChartHandler)child).findChartExporter(list);
				}
			}
		}
	}

	@Override
	public int getChartCount() {
		// The chart count comes from the parent, which must be a CalcWorkbookExporter.
		return ((CalcWorkbookExporter) parent).getChartCount();
	}
	
	/**
	 * Collects only direct children that are VMLExporters, without recursing.
	 */
	void findVMLExporter(List result) {
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable child = (IOPCExportable) iter.next();
				if (child instanceof VMLExporter) {
					result.add((VMLExporter)child);
				}
			}
		}
	}

	/**
	 * Counter read from the workbook; exportDrawing adds one to it for this sheet's VML part.
	 */
	public int getVMLCount() {
		return ((CalcWorkbookExporter) parent).getVMLCount();
	}

	/**
	 * Same as findVMLExporter, but for comments parts.
	 */
	void findCommentExporter(List result) {
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable child = (IOPCExportable) iter.next();
				if (child instanceof CommentsExporter) {
					result.add((CommentsExporter)child);
				}
			}
		}
	}

	/**
	 * Read by doExport and incremented there to number this sheet's comments part.
	 */
	public int getCommentCount() {
		return ((CalcWorkbookExporter) parent).getCommentCount();
	}
}
