/*
 * Writes a parsed HTML node tree into a spreadsheet sheet. It walks the nodes depth first from
 * set(HtmlDocumentNode, ...) and puts each value at a moving cursor of row rPos and column cPos.
 * Tables, rows, list items and TD nodes move the cursor to their own precomputed bounds, while
 * cells, lines and headlines advance it row by row. The node handlers share mutable state: the
 * cursor, the current TD bounds, the TD's value type and type contents read by setData, the
 * current list item info and the layout flag. Hyperlinks found on cells are collected during the
 * walk and written to the sheet's hyperlink store only once the whole tree has been set.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.cvcalc.filter.html.CVHtmlFilterGUI;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.formula.SpecialErrorValues;
import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.util.LinkedList;
import java.util.List;

/**
 * Set nodes into a sheet.
 */
public class CVHtmlNodeSetter implements CssColors, IHtmlNodeType {

	protected SheetModel sheet;

	protected Workbook2 book;

	/**
	 * Value type for the next cell, taken from the enclosing TD and passed to setData. It is reset
	 * to 2 after each TD and is 0 before any TD is seen; setData sets both of those as text.
	 */
	protected short cellType;

	/**
	 * Type contents from the enclosing TD; when non-null, the data setters parse these instead of
	 * the cell text. Reset to null after each TD.
	 */
	protected String cellTypeContents;

	/**
	 * Write cursor row; every data setter writes at rPos/cPos, and the node handlers move the
	 * cursor.
	 */
	protected int rPos;

	protected int cPos;

	/**
	 * Bounds of the document node being set; array ranges found on TDs are given its top-left
	 * corner.
	 */
	protected CellRange setBounds;

	/**
	 * Array range of the most recent TD that declared one.
	 */
	protected CellRange arrayRange;

	/**
	 * When true, row heights and column widths are not applied; together with excelFormat false,
	 * TD and hyperlink cell formats also get clipboard-specific changes.
	 */
	private boolean fromClipboard;

	private boolean excelFormat;

	/** Using in the inner list. */
	private HtmlListItemInfo listItemInfo;

	/** Using in the inner list. */
	private CellRange tdBounds;

	/**
	 * Characters that, when they are a cell's whole text, count as blank, so setTextCellData
	 * writes only the cell format.
	 */
	private static final char[] UNVISIBLE_NEWLINES = { 0x3000, ' ' };

	/**
	 * Hyperlink infos gathered from cells during the walk, each stamped with the cursor position
	 * where its cell was written. The list is created on first use and flushed by setHyperlink at
	 * the end of set(HtmlDocumentNode, ...).
	 */
	private List hyperlinks;

	/**
	 * Turns image nodes into sheet shapes; when null, image nodes are skipped.
	 */
	private CVHtmlFilterGUI guiOperation;

	/**
	 * Visible range passed to set, which may be null; it sizes headlines and merges for nodes
	 * whose parent is the document itself.
	 */
	private CellRange visibleRange;

	/**
	 * True except while a TYPE_NOLAYOUT subtree is being set.
	 */
	private boolean layout;


	/**
	 * layout starts true so rows and TDs position the cursor; the sheet's book must be a Workbook2
	 * because of the cast.
	 */
	public CVHtmlNodeSetter(SheetModel sheet, boolean fromClipboard, boolean excelFormat, CVHtmlFilterGUI guiOperation) {
		this.sheet = sheet;
		this.book = (Workbook2) sheet.getBook();
		this.fromClipboard = fromClipboard;
		this.excelFormat = excelFormat;
		this.guiOperation = guiOperation;
		this.layout = true;
	}

	/**
	 * Entry point. It resets the cursor to rPos/cPos, makes the document's cell format the sheet
	 * default and then sets each top-level child. After each child with non-null bounds the cursor
	 * moves one row down and back to that child's first column.
	 */
	public void set(HtmlDocumentNode docNode, CellRange visibleRange2, int rPos, int cPos) {
		this.visibleRange = visibleRange2;
		this.rPos = rPos;
		this.cPos = cPos;
		if (docNode.getCellFormatIndex() != sheet.getDefaultCellFormatIndex()) {
			sheet.setDefaultCellFormatIndex(docNode.getCellFormatIndex());
		}
		if (docNode.getBounds() == null) {
			// When the node has no bounds yet, the two-argument getBounds is called with the
			// starting cursor before the bounds are read back.
			docNode.getBounds(this.rPos, this.cPos);
		}
		setBounds = docNode.getBounds();

		HtmlNodeList list = docNode.getChildNodes();
		if (list != null) {
			boolean hasCell = false;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				IHtmlNode childNode = list.get(i);
		
				// hasCell is true only when the last bounded child was a cell, and tables and
				// lists clear it; a list right after a cell therefore skips one more row.
				if (childNode.getNodeType() == IHtmlNodeType.TYPE_LIST && hasCell) {
					this.rPos++;
				}
				set(childNode);
				if (childNode.hasBounds()) {
					if (childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) {
						hasCell = true;
					} else if (childNode.getNodeType() == IHtmlNodeType.TYPE_TABLE || childNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {
						hasCell = false;
					}

					CellRange cellRange = ((IHtmlBounds) childNode).getBounds();
					if (cellRange != null) {
						this.rPos++;
						this.cPos = cellRange.firstCol;
					}
				}
			}
		}

		// Hyperlinks are applied after all cell data is written, because setHyperlink may rewrite
		// the target cells' text runs and formats.
		if (hyperlinks != null && hyperlinks.size() > 0) {
			setHyperlink(hyperlinks);
		}

	}

	/**
	 * Return the sheet name.
	 * 
	 * @return the sheet name
	 */
	private String getSheetName() {
		// Names containing a non-alphanumeric character are quoted, e.g. My Sheet becomes 'My
		// Sheet', so the name can prefix a reference such as 'My Sheet'!A1.
		String sheetName = sheet.name;
		if (DocUtils.containsNonAlphanumeric(sheetName)) {
			sheetName = "'" + sheetName + "'";
		}
		return sheetName;
	}

	/**
	 * Excute the hyper links.
	 */
	private void setHyperlink(List hyperlinks) {
		// Each info becomes a single-cell CVHyperlink at its recorded row and column. Infos with a
		// null target are skipped, and a cell that already has a hyperlink in the store keeps it.
		int size = hyperlinks.size();
		for (int i = 0; i < size; i++) {
			HtmlHyperlinkInfo hyperlinkInfo = (HtmlHyperlinkInfo) hyperlinks.get(i);
			if (hyperlinkInfo.hyperlink != null) {
				HyperlinkStore store = sheet.hyperlinkStore;
				
				if (store.getHyperlink(hyperlinkInfo.row, hyperlinkInfo.col) == null) {
					CVHyperlink hyperlink = new CVHyperlink(new CellRange(hyperlinkInfo.row, hyperlinkInfo.col, hyperlinkInfo.row, hyperlinkInfo.col));
					// Targets starting with # are internal. #RANGE!B2 becomes the current sheet
					// plus !B2, #Sheet2!B2 becomes Sheet2!B2, and a bare #Sheet2 is kept only if a
					// sheet of that name exists; otherwise it points to A1 of the current sheet.
					if (hyperlinkInfo.hyperlink.startsWith("#")) {
						int index = hyperlinkInfo.hyperlink.indexOf('!');
						if (index >= 0) {
							if (hyperlinkInfo.hyperlink.startsWith("#RANGE!")) {
								// #RANGE!(address) --> address on the current sheet
								hyperlink.setLocation(getSheetName() + "!" + hyperlinkInfo.hyperlink.substring(index + 1));
							} else {
								// #(sheet name)!(address)
								hyperlink.setLocation(hyperlinkInfo.hyperlink.substring(1));
							}
						} else {
							// #(sheet name)
							String location = hyperlinkInfo.hyperlink.substring(1);
							// If the location string is not actual sheet name then we put the current sheet name.
							if (book.getSheetIndex(location) >= 0) {
								hyperlink.setLocation(location);
							} else {
								hyperlink.setLocation(getSheetName() + "!" + "A1");
							}
						}

					} else {
						
						String address = hyperlinkInfo.hyperlink;
						if (address.startsWith("www")) {
							// mabye "www.---"
							address = "http://" + address;
						}
						address = TextUtil.trimSpaces(address);
						if (TextUtil.isUrl(address)) {
							hyperlink.setUrl(true);
						}
						
						if (address.startsWith("\\\\")) {
							hyperlink.setUncPath(address);
						} else if (TextUtil.isFilePath(address)) { 
							hyperlink.setFilePath(address);
						} else {
							hyperlink.setAddress(address);
							hyperlink.setText(0, address);
						}
						
					}
					store.addHyperlink(hyperlink);
					// For clipboard HTML not in Excel format, any text runs are cleared from the
					// linked cell. The cell then gets a copy of its format whose font is the
					// workbook default, added to the format table.
					if (!excelFormat && fromClipboard) {
						if (sheet.getTextRuns(hyperlinkInfo.row, hyperlinkInfo.col) != null) {
							sheet.setCell(hyperlinkInfo.row, hyperlinkInfo.col, (ShortPair[]) null);
						}
						CellFormat cellFormat = sheet.getOrCreateCellFormat(hyperlinkInfo.row, hyperlinkInfo.col).copy();
						cellFormat.fontIndex = book.fonts.getDefaultIndex();
						short index = (short) book.cellFormats.addFormat(cellFormat);
						sheet.setCell(hyperlinkInfo.row, hyperlinkInfo.col, index);
					}
				}
			}
		}
	}

	/**
	 * Sets one node by its type, recursing into children. Every branch reads and moves the shared
	 * cursor, so the order in which children are visited decides where they land.
	 */
	private void set(IHtmlNode node) {
		if (node.getNodeType() == IHtmlNodeType.TYPE_IMAGE) {
			HtmlImageNode imageNode = (HtmlImageNode) node;
			if (guiOperation != null) {
				// The image is anchored at the current cursor, and the cursor is not moved.
				IShape shape = guiOperation.convertImageToShapeOfSheet(imageNode.getImageSource(), imageNode.getContext(), sheet, rPos, cPos);
				if (shape != null) {
					sheet.getShapes().addShape(shape);
					sheet.addShapeListener(shape);
				}
			}
		} else if (node.getNodeType() == IHtmlNodeType.TYPE_NOLAYOUT) {
			HtmlNodeList list = node.getChildNodes();
			if (list != null) {
				// layout is false while a TYPE_NOLAYOUT subtree is being set. Nested rows, cells and
				// columns then stop repositioning or advancing the cursor, and they apply row
				// height and column width to a single row or column only.
				layout = false;
				for (int i = 0, size = list.size(); i < size; i++) {
					IHtmlNode childNode = list.get(i);
					set(childNode);
				}
				layout = true;
			}

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_HEADLINE) {
			// A headline whose parent is the document spans the visible columns when a visible
			// range exists; otherwise it spans the columns of the nearest ancestor with bounds.
			// Only its cell format is written, on the current row.
			IHtmlNode parentNode = node.getParentNode();
			CellRange setHeadRange = null;
			if (parentNode.getNodeType() == IHtmlNodeType.TYPE_DOCUMENT && visibleRange != null) {
				setHeadRange = new CellRange(rPos, visibleRange.firstCol, rPos, visibleRange.lastCol);
			} else {
				while (!parentNode.hasBounds()) {
					parentNode = parentNode.getParentNode();
				}
				CellRange bounds = ((IHtmlBounds) parentNode).getBounds();
				setHeadRange = new CellRange(rPos, bounds.firstCol, rPos, bounds.lastCol);
			}

			setCellFormat(setHeadRange, ((HtmlHeadLineNode) node).getCellFormatIndex());
			// a headline takes two rows
			rPos += 2;

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_CELL) {
			HtmlCellNode cellNode = (HtmlCellNode) node;
			// The value goes to the cursor with the type and type contents left by the enclosing
			// TD, or the defaults outside any TD.
			setData(cellType, cellTypeContents, cellNode.getValue(), cellNode.getCellFormatIndex(), cellNode.getStruns());

			// The hyperlink is only recorded here, with the cursor position; setHyperlink writes
			// it after the walk.
			HtmlHyperlinkInfo hyperlink = cellNode.getHyperlinkInfo();
			if (hyperlink != null) {
				if (hyperlinks == null) {
					hyperlinks = new LinkedList();
				}
				hyperlink.row = rPos;
				hyperlink.col = cPos;
				hyperlinks.add(hyperlink);
			}
			
			// For a cell directly under the document with a visible range, the document's format
			// is checked. Only when its masked attribute bits equal one of the two tested values
			// is that format set on the cell, and the row merged from the cursor to one column
			// before the visible range's last column.
			if (visibleRange != null && cellNode.getParentNode().getNodeType() == IHtmlNodeType.TYPE_DOCUMENT) {
				IHtmlCellFormatNode node2 = (IHtmlCellFormatNode) cellNode.getParentNode();
				short styleIndex = node2.getCellFormatIndex();
				CellFormat cellFormat = sheet.getCellFormatByIndex(styleIndex);
				if ((cellFormat.attributes & 0x3f800000) == 16777216
						|| (cellFormat.attributes & 0x3f800000) == 33554432) {
					sheet.setCell(rPos, cPos, styleIndex);
					HtmlReadUtil.merge(sheet, new CellRange(rPos, cPos, rPos, visibleRange.lastCol - 1));
				}
			} else if (cellNode.getNodeType() == IHtmlNodeType.TYPE_CAPTION) {
				CellRange bounds = cellNode.getBounds();
				if (bounds.isSingleCell() == false) {
					HtmlReadUtil.merge(sheet, bounds);
				}
			}

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_LINE) {
			// A line node only advances the cursor by its line size; nothing is written.
			rPos += ((HtmlLineNode) node).getLineSize();

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
			// A list item with bounds moves the cursor to its top-left and installs a fresh
			// HtmlListItemInfo for its text. updateListItemInfo returns the previous info, which
			// is restored at the end so a nested item's depth and numbering do not leak out.
			HtmlListItemNode liNode = (HtmlListItemNode) node;
			CellRange bounds = liNode.getBounds();
			if (bounds != null) {
				rPos = bounds.firstRow;
				cPos = bounds.firstCol;

				HtmlListItemInfo itemInfo = updateListItemInfo(liNode);

				HtmlNodeList list = liNode.getChildNodes();
				if (list != null) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						IHtmlNode childNode = list.get(i);
						// Only the first child, and only when it is a cell, is decoratable, so an
						// ordered-list item gets its number prefix once, e.g. "3. " on its first
						// line.
						if (i == 0 && childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) {
							listItemInfo.isDecoratble = true;
						} else {
							listItemInfo.isDecoratble = false;
						}

						// Inside a TD spanning more than one column, the current row is merged
						// across the TD's columns before a line and after a cell.
						if (childNode.getNodeType() == IHtmlNodeType.TYPE_LINE) {
							if (tdBounds != null && tdBounds.getSpanCount() > 1) {
								mergeDataNotInTd(tdBounds, rPos);
							}
						}
						set(childNode);
						// A cell moves the cursor one row and a bounded child moves it below its
						// last row; the column always returns to the item's first column.
						if (childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) {
							if (tdBounds != null && tdBounds.getSpanCount() > 1) {
								mergeDataNotInTd(tdBounds, rPos);
							}
							rPos++;
						} else if (childNode.hasBounds()) {
							CellRange childBounds = ((IHtmlBounds) childNode).getBounds();
							if (childBounds != null) {
								rPos = childBounds.lastRow + 1;
							}
						}
						
						cPos = bounds.firstCol;
					}
				}

				listItemInfo = itemInfo;
			}

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_LIST) {
			// A list with bounds restarts the cursor at its top-left and places each child below
			// the previous one: below its last row if it has bounds, or one row down if it has
			// none.
			HtmlListNode listNode = (HtmlListNode) node;
			HtmlNodeList list = listNode.getChildNodes();
			if (list != null) {
				CellRange bounds = listNode.getBounds();
				if (bounds != null) {
					rPos = bounds.firstRow;
					cPos = bounds.firstCol;

					for (int i = 0, size = list.size(); i < size; i++) {
						IHtmlNode childNode = list.get(i);
						set(childNode);

						// Inside a TD spanning more than one column, the row reached after each
						// child is merged across the list's own columns.
						if (tdBounds != null && tdBounds.getSpanCount() > 1) {
							mergeDataNotInTd(bounds, rPos);
						}

						if (childNode.hasBounds()) {
							CellRange childBounds = ((IHtmlBounds) childNode).getBounds();
							if (childBounds != null) {
								rPos = childBounds.lastRow + 1;
							}
						} else {
							rPos++;
						}
						
						cPos = bounds.firstCol;
					}
				}

    			if (listNode.isSingleDl()) {
     				// DL<br> case.
    				rPos++;
    			}
			}
		} else if (node.getNodeType() == IHtmlNodeType.TYPE_TD) {
			// A TD publishes its value type and type contents for the cells below it and becomes
			// tdBounds for its subtree; both are reset when it is done.
			HtmlTdNode tdNode = (HtmlTdNode) node;
			cellType = tdNode.getType();
			cellTypeContents = tdNode.getTypeContents();

			CellRange bounds = tdNode.getBounds();
			// isContainedInArrayRange returns false in this class, so every TD is set; a subclass
			// returning true makes the whole TD skipped, with cellType and cellTypeContents left
			// as just assigned.
			if (!isContainedInArrayRange(arrayRange, bounds)) {
				// A TD's array range is given setBounds' top-left through setTopLeft and kept as
				// the current array range.
				CellRange currentArrayRange = tdNode.getArrayRange();
				if (currentArrayRange != null) {
					currentArrayRange.setTopLeft(setBounds.firstRow, setBounds.firstCol);
					arrayRange = currentArrayRange;
				}
				if (layout) {
					rPos = bounds.firstRow;
					cPos = bounds.firstCol;
				}
				

				// remember the enclosing td bounds; restored after the children are set.
				CellRange parentTdBounds = tdBounds;
				tdBounds = bounds;

				HtmlNodeList childNodes = tdNode.getChildNodes();
				short cellFormat = tdNode.getCellFormatIndex();

				// Clipboard HTML not in Excel format gets a wrap-text copy of the TD format.
				// cellFormat then holds that copy's index, while line children and the merge path
				// below still use the TD's original index.
				if (!excelFormat && fromClipboard) {
					CellFormat format = (CellFormat) book.cellFormats.getFormat(cellFormat).clone();
					format.setWrapText(true);
					cellFormat = (short) book.cellFormats.addFormat(format);
				}
				// hasTdSetCell records that this TD already wrote a format, so the span-ignoring
				// path below leaves it alone. hasChildSetCell records that a cell child was set,
				// after which a list child starts on a new row.
				boolean hasTdSetCell = false;
				boolean hasChildSetCell = false;
				
				if (childNodes != null) {
					short styleIndex = tdNode.getCellFormatIndex();
					for (int i = 0, size = childNodes.size(); i < size; i++) {
						IHtmlNode childNode = childNodes.get(i);
						if (hasChildSetCell && childNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {
							if (layout && tdBounds != null && tdBounds.getSpanCount() > 0) {
								mergeDataNotInTd(tdBounds, rPos);
							}
							if (layout) {
								rPos++;
							}
						}

						// A line child first stamps styleIndex on the cursor cell. styleIndex
						// starts as the TD's format and then follows the last cell child's format.
						if (childNode.getNodeType() == IHtmlNodeType.TYPE_LINE) {
							sheet.setCell(rPos, cPos, styleIndex);
							hasTdSetCell = true;
						}

						set(childNode);
						// With layout on, the row just written is merged across the TD's columns
						// after each line child, and after each cell child unless the TD ignores
						// its column span.
						if (layout && tdBounds != null && tdBounds.getSpanCount() > 0) {
							if ((!tdNode.ignoreColSpan() && childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) || childNode.getNodeType() == IHtmlNodeType.TYPE_LINE) {
								mergeDataNotInTd(tdBounds, rPos);
							}
						}

						// For a multi-cell TD, the TD format is cloned, and updateCellFormatTo
						// copies into the clone each part of the format already on the row's first
						// TD column that differs from format 0. This keeps the styling that the
						// cell child wrote, and the result is added as a new format.
						if (childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) {
							styleIndex = ((HtmlCellNode) childNode).getCellFormatIndex();
							if (!tdBounds.isSingleCell()) {
								CellFormat defaultCellFormat = sheet.getBook().cellFormats.getFormat(0);
								CellFormat baseCellFormat = sheet.getOrCreateCellFormat(rPos, tdBounds.firstCol);
								CellFormat thisCellFormat = (CellFormat) sheet.getCellFormatByIndex(cellFormat).clone();
								updateCellFormatTo(defaultCellFormat, baseCellFormat, thisCellFormat);
								short index = (short) sheet.getBook().cellFormats.addFormat(thisCellFormat);
								sheet.setCell(rPos, tdBounds.firstCol, index);

								hasTdSetCell = true;
							}
							// The cursor moves down between cell children but not after the last,
							// so rPos ends on the last cell's row.
							if (layout && i < size - 1) {
								rPos++;
							}
							hasChildSetCell = true;
						} else if (layout && childNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {
							rPos++;
						}

					}
				}
				// When the TD honours both spans, a single-cell TD combines the written cell's
				// format with the TD format as above. An expanded multi-cell TD only gets its
				// borders applied over the range. Any other multi-cell TD has its format set on
				// the top-left cell and its bounds merged.
				if (!tdNode.ignoreColSpan() && !tdNode.ignoreRowSpan()) {
					
					if (tdBounds.isSingleCell()) {
						CellFormat defaultCellFormat = sheet.getBook().cellFormats.getFormat(0);
						CellFormat baseCellFormat = sheet.getOrCreateCellFormat(rPos, tdBounds.firstCol);
						CellFormat thisCellFormat = (CellFormat) sheet.getCellFormatByIndex(cellFormat).clone();
						updateCellFormatTo(defaultCellFormat, baseCellFormat, thisCellFormat);
						short index = (short) sheet.getBook().cellFormats.addFormat(thisCellFormat);
						sheet.setCell(tdBounds.firstRow, tdBounds.firstCol, index);

					} else {
						if (tdNode.isExpanded()) {
							CellFormat td = book.cellFormats.getFormat(cellFormat);
							if (td.hasBorders()) {
								HtmlReadUtil.applyBorderToRange(sheet, td, tdBounds);
							}
						} else {
							sheet.setCell(tdBounds.firstRow, tdBounds.firstCol, cellFormat);
							HtmlReadUtil.merge(sheet, tdNode.getCellFormatIndex(), tdNode.getBounds());
						}
					}

				} else {
					// When either span is ignored, nothing is merged. The top-left cell's style
					// index, set here if the TD wrote none, is copied to every cell in the bounds,
					// e.g. bounds B2:C3 give the same index to B2, C2, B3 and C3.
					CellRange mergeBounds = tdNode.getBounds();

					if (!hasTdSetCell) {
						sheet.setCell(mergeBounds.firstRow, mergeBounds.firstCol, cellFormat);
					}
					short value = sheet.getCellStyleIndex(mergeBounds.firstRow, mergeBounds.firstCol);
					for (int i = mergeBounds.firstRow; i <= mergeBounds.lastRow; i++) {
						for (int j = mergeBounds.firstCol; j <= mergeBounds.lastCol; j++) {
							sheet.setCell(i, j, value);
						}
					}

				}

				// The enclosing TD's bounds come back for the rest of its subtree, and the value
				// type returns to 2, so later cells outside a TD are set as text.
				tdBounds = parentTdBounds;

				cellType = 2;
				cellTypeContents = null;
			}

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_TR) {
			// Hidden rows are skipped with all their cells; for a shown row, only TD children are
			// set and other children are ignored.
			HtmlTrNode trNode = (HtmlTrNode) node;
			if (!trNode.isHide()) {
				CellRange bounds = trNode.getBounds();
				if (layout) {
					rPos = bounds.firstRow;
					cPos = bounds.firstCol;
				}

				// The height is split evenly over the rows the TR spans, e.g. 40 over 2 rows gives
				// 20 per row before unit conversion. With layout off, only the first row is sized,
				// and a negative height leaves rows unchanged.
				if (!fromClipboard) {
					short height = trNode.getHeight();
					if (height >= 0) {
						short rowHeight = (short) (height / trNode.getRowSpan());

						for (int i = 0; i < trNode.getRowSpan(); i++) {
							RowInfo rInfo = sheet.getOrCreateRow(rPos + i);
							rInfo.setCellFormatIndex(trNode.getCellFormatIndex());
							rInfo.setHeight((short) UnitConverter.convertHeight(rowHeight));
							rInfo.setCustomHeight(true);
							if (!layout) {
								break;
							}
						}
					}
				}
				HtmlNodeList childNodes = trNode.getChildNodes();
				if (childNodes != null) {
					for (int i = 0, size = childNodes.size(); i < size; i++) {
						IHtmlNode childNode = childNodes.get(i);
						if (childNode.getNodeType() == IHtmlNodeType.TYPE_TD) {
							set(childNode);
						}
					}
				}
			}

		} else if (node.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
			// The current list item info is saved and cleared while the table's contents are set,
			// so list depth and numbering do not reach cells inside the table, and it is restored
			// afterwards.
			HtmlTableNode tableNode = (HtmlTableNode) node;
			HtmlNodeList list = tableNode.getChildNodes();
			if (list != null) {
				CellRange bounds = tableNode.getBounds();

				HtmlListItemInfo itemInfo = listItemInfo;
				listItemInfo = null;

				// Dummy cell nodes are set first, one per row from the cursor, each row merged
				// across the table's columns when the table spans more than one.
				List dummyNode = tableNode.getDummyCellNodes();
				for (int i = 0; i < dummyNode.size(); i++) {
					mergeDataNotInTd(bounds, rPos);
					set((HtmlCellNode) dummyNode.get(i));
					if (layout) {
						rPos++;
					}
				}

				// A local column cursor walks the COL nodes, each covering its span from where the
				// previous one ended, e.g. spans 2 and 1 starting at column 3 size columns 3-4 and
				// then 5.
				int cPos = this.cPos;
				short defaultCellFormatIndex = sheet.getDefaultCellFormatIndex();
				for (int i = 0, size = list.size(); i < size; i++) {
					IHtmlNode childNode = list.get(i);
					if (childNode.getNodeType() == IHtmlNodeType.TYPE_TR) {
						set(childNode);
					} else if (childNode.getNodeType() == IHtmlNodeType.TYPE_COL && !fromClipboard) {
						HtmlColNode colNode = (HtmlColNode) childNode;
						ColumnModel colModel = sheet.getColumnModel();

						for (int j = cPos; j < colNode.getSpan() + cPos; j++) {
							// An existing column info gets the width, and also the COL's format
							// when it differs from the sheet default. A missing column is created
							// only when isUserSet is true or the format is non-default. With
							// layout off, only the first column of a span is touched and the
							// column cursor stays put.
							ColumnInfo cInfo = colModel.getColumnInfo(j);
							if (cInfo != null) {
								cInfo.setWidth((short) colNode.getWidth(), false);
								if (colNode.getCellFormatIndex() != defaultCellFormatIndex) {
									cInfo.setCellFormatIndex(colNode.getCellFormatIndex());
								}
							} else {
								if (colNode.isUserSet() || colNode.getCellFormatIndex() != defaultCellFormatIndex) {
									colModel.addColumn(new ColumnInfo(j, j, (short) colNode.getWidth(), colNode.getCellFormatIndex()));
								}
							}
							if (!layout) {
								break;
							}
						}
						if (layout) {
							cPos += colNode.getSpan();
						}
					}
				}

				listItemInfo = itemInfo;
	
				// apply the table's borders to the whole range.
				CellFormat tableFormat = book.cellFormats.getFormat(tableNode.getContentCellFormatIndex());
				if (tableFormat.hasBorders()) {
					HtmlReadUtil.applyBorderToRange(sheet, tableFormat, bounds);
				}
			}
		}
	}
	
	/**
	 * Returns false in this class; a true result makes the TD branch of set skip the TD.
	 */
	public boolean isContainedInArrayRange(CellRange arrayRange, CellRange bounds) {
		return false;
	}
	
	/**
	 * Returns the info that was current before the call, and replaces listItemInfo with a new one
	 * only when the item's parent is a list. Depth counts the lists from the item up to the
	 * nearest table or document, e.g. an li in a ul nested in another ul has depth 2. A dt with no
	 * dl above its parent list gets depth 0; otherwise, when such a dl exists, any item other than
	 * dd loses one level.
	 */
	private HtmlListItemInfo updateListItemInfo(HtmlListItemNode liNode) {
		HtmlListItemInfo tmpItemInfo = listItemInfo;
		IHtmlNode pNode = liNode.getParentNode();
		if (pNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {
			listItemInfo = new HtmlListItemInfo(this);
			listItemInfo.isItem = true;

			HtmlListNode listNode = (HtmlListNode) liNode.getParentNode();
			listItemInfo.type = listNode.getType();
			listItemInfo.decorationType = listNode.getDecorationType();
			listItemInfo.itemType = liNode.getType();

			pNode = pNode.getParentNode();
			listItemInfo.depth = 1;
			int dlCount = 0;
			while (true) {
				if (pNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {

					if (((HtmlListNode) pNode).getType() == "dl") {
						dlCount++;
					}
					listItemInfo.depth++;
				}
				if (pNode.getNodeType() == IHtmlNodeType.TYPE_TABLE || pNode.getNodeType() == IHtmlNodeType.TYPE_DOCUMENT) {
					break;
				}
				pNode = pNode.getParentNode();
			}
			if (listItemInfo.itemType == "dt" && dlCount == 0) {
				// DT <br> case. '0' means Normal format depth.
				listItemInfo.depth = 0;
			} else if (dlCount > 0 && listItemInfo.itemType != "dd") {

				listItemInfo.depth--;
			}

			// getOrder gives the item's number within its list; setTextCellData uses it for the
			// ordered-list prefix.
			listItemInfo.order = listNode.getOrder(liNode);
		}

		return tmpItemInfo;
	}

	/**
	 * Merges the single row rPos across the columns of the given bounds; null bounds or bounds
	 * with a span count of one or less do nothing.
	 */
	private void mergeDataNotInTd(CellRange tdMergeBounds, int rPos) {
		if (tdMergeBounds != null && tdMergeBounds.getSpanCount() > 1) {
			HtmlReadUtil.merge(sheet, new CellRange(rPos, tdMergeBounds.firstCol, rPos, tdMergeBounds.lastCol));
		}
	}

	/**
	 * Find a type.
	 * 
	 * @param typeContents the string of the which type is corresponding to.
	 * @param charData the text of the cell.
	 */
	private int findType(String typeContents, String charData) {
		// Infers the type from the type contents when present, else from the cell text. It gives 1
		// when both Double.parseDouble and CalcHelper.parseNumber accept the text, 4 when the text
		// equals one of the listed error strings ignoring case, and 2 otherwise. For example 12.5
		// gives 1, while 12abc fails parsing and gives 2.
		int type;
		String text = typeContents != null ? typeContents : charData;
		try {
			Double.parseDouble(text);
			if (CalcHelper.parseNumber(text) == null) throw new NumberFormatException(text);
			type = 1;

		} catch (Exception e) {
			if (text.equalsIgnoreCase(SpecialErrorValues.getPrimaryChars())
					|| text.equalsIgnoreCase(SpecialErrorValues.getAlternateChars())
					|| text.equalsIgnoreCase(ErrorValues.getDiv0Chars())
					|| text.equalsIgnoreCase(ErrorValues.getNaChars())
					|| text.equalsIgnoreCase(ErrorValues.getNameChars())
					|| text.equalsIgnoreCase(ErrorValues.getNullChars())
					|| text.equalsIgnoreCase(ErrorValues.getRefChars())
					|| text.equalsIgnoreCase(ErrorValues.getValueChars())) {
				type = 4;
			} else {
				type = 2;
			}
		}
		return type;
	}

	/**
	 * Set the cell format.
	 * 
	 * @param range where set the style.
	 * @param cellFormat to set.
	 */
	private void setCellFormat(CellRange range, short cellFormat) {
		// Writes the format index to every cell of the range, both ends inclusive.
		for (int i = range.firstRow; i <= range.lastRow; i++) {
			for (int j = range.firstCol; j <= range.lastCol; j++) {
				sheet.setCell(i, j, cellFormat);
			}
		}
	}

	/**
	 * Type -1 means the type is inferred from the text. Note that findType returns 4 for error
	 * text, and 4 is the error case.
	 */
	public void setData(int type, String typeContents, String charData, short cellFormat, ShortPair[] struns) {
		if (type == -1) {
			type = findType(typeContents, charData);
		}
		//the font is applied in the cell , remove the runs.
		if (struns != null && struns.length == 1) {
			CellFormatTable cTable = book.cellFormats;
			CellFormat cf = (CellFormat) cTable.getFormat(cellFormat).clone();
			cf.fontIndex =  struns[0].format; 
			cellFormat = (short) cTable.addFormat(cf);
			struns = null;
		}

		// Types 1, 3, 4 and 8 have their own setters; any other value, including 2 and the initial
		// 0, is set as text.
		switch (type) {
		case 1:
			setNumericCellData(typeContents, charData, cellFormat);
			break;

		case 4:
			setErrorCellData(typeContents, charData, cellFormat);
			break;

		default:
			// Type contents starting with a quote mark give the cell a protected copy of its
			// format. A subclass can then take over the text through convertTextOtherTypeAndSet;
			// otherwise it is set as text.
			if (typeContents != null && typeContents.startsWith("'")) {
				CellFormat cf = (CellFormat) sheet.getCellFormatByIndex(cellFormat).clone();
				cf.setProtected(true);
				cellFormat = (short) book.cellFormats.addFormat(cf);
			}
			if (!convertTextOtherTypeAndSet(charData, rPos, cPos)) {
				setTextCellData(charData, cellFormat, struns);
			}
			break;

		case 3:
			setLogicalCellData(typeContents, charData, cellFormat);
			break;

		case 8:
			setFormulaCellData(typeContents, charData, cellFormat);
			break;
		}

	}

	/**
	 * Subclasses may override this to set the text as another type; returns whether they did.
	 */
	public boolean convertTextOtherTypeAndSet(String charData, int rPos2, int cPos2) {
		return false;
	}

	/**
	 * Parses the string and rounds the value to the display precision.
	 */
	protected double parseDouble(Workbook2 book, String charData) {
		return DocUtils.roundDisplayPrecision(Double.parseDouble(charData));
	}

	/**
	 * Type contents are parsed with no fallback. The cell text is parsed with one: text that fails
	 * to parse is stored as a workbook string instead of a number.
	 */
	private void setNumericCellData(String typeContnets, String charData, short cellFormat) {
		if (typeContnets != null) {
			double value = parseDouble(book, typeContnets);
			sheet.setCell(rPos, cPos, value, cellFormat);
		} else {
			try {
				double value = parseDouble(book, charData);
				sheet.setCell(rPos, cPos, value, cellFormat);
			} catch (Exception ex) {
				TFLog.debug(TFLog.Category.CALC, ex.getMessage(), ex);
				sheet.setCell(rPos, cPos, sheet.getBook().addString(charData), cellFormat);
			}
		}
	}

	/**
	 * Only the cell text is stored, as a workbook string; the type contents are not used.
	 */
	public void setFormulaCellData(String typeContnets, String charData, short cellFormat) {
		int id = book.addString(charData);
		sheet.setCell(rPos, cPos, id, cellFormat);
	}
 
	/**
	 * Empty text, or a single character from UNVISIBLE_NEWLINES, writes only the format. Otherwise
	 * a list item gets a format copy with its depth as the style index, plus a number prefix for
	 * ordered lists on a decoratable line. Text containing a newline gets wrap text, and any
	 * copied format is added to the workbook before the string is stored.
	 */
	protected void setTextCellData(String charData, short cellFormat, ShortPair[] struns) {
		int length = charData.length();
		boolean unvisible = false;

		if (length == 1 && isUnvisibleChar(charData.charAt(0))) {
			unvisible = true;
		}
		if (unvisible == false && length > 0) {
			CellFormat cf = null;
			if (listItemInfo != null && listItemInfo.isItem) {
				cf = (CellFormat) sheet.getCellFormatByIndex(cellFormat).clone();
				cf.setStyleIndex(listItemInfo.depth);

				// The prefix comes from the item's order: plain digits for decoration 0,
				// DocUtils.toColumnName for 1 and its upper case for 2, NumberParser.format for 3
				// and its upper case for anything else; e.g. order 3 with decoration 0 gives "3.
				// ".
				if (listItemInfo.type == "ol" && listItemInfo.isDecoratble) {
					String decoratedGenitive = listItemInfo.order + ". ";
					if (listItemInfo.decorationType != 0) {
						switch (listItemInfo.decorationType) {
						case 1:
							decoratedGenitive = DocUtils.toColumnName(listItemInfo.order) + ". ";
							break;
						case 2:
							decoratedGenitive = DocUtils.toColumnName(listItemInfo.order).toUpperCase() + ". ";
							break;
						case 3:
							decoratedGenitive = com.tf.common.util.NumberParser.format(listItemInfo.order, 0) + ". ";
							break;
						default:
							decoratedGenitive = com.tf.common.util.NumberParser.format(listItemInfo.order, 0).toUpperCase() + ". ";
						}
					}
					charData = decoratedGenitive + charData;
				}
			}

			// - 只在有换行符时才要wrap
			Workbook2 book = (Workbook2) sheet.getBook();
			if (charData.indexOf('\n') >= 0) {
				if (cf == null) {
					cf = (CellFormat) sheet.getCellFormatByIndex(cellFormat).clone();
				}
				cf.setWrapText(true);
			}
			if (cf != null) {
				cellFormat = (short) book.cellFormats.addFormat(cf);
				sheet.setCell(rPos, cPos, cellFormat);
			}
			int posId = book.addString(charData);

			sheet.setCell(rPos, cPos, posId, cellFormat);
		} else {
			// do not set string item code. but set style.
			sheet.setCell(rPos, cPos, cellFormat);
		}

		// Remaining text runs are applied after the value; setData has already dropped them when
		// there was exactly one run.
		if (struns != null && struns.length > 0) {
			sheet.setCell(rPos, cPos, struns);
		}
	}

	/**
	 * Text equal to true, ignoring case, gives true; any other text, and a null text, give false.
	 */
	protected void setLogicalCellData(String typeContents, String charData, short cellFormat) {
		String text = typeContents != null ? typeContents : charData;
		if (text == null) {
			sheet.setCell(rPos, cPos, false, cellFormat);
		} else {
			try {
				boolean value = text.equalsIgnoreCase("true") ? true : false;
				sheet.setCell(rPos, cPos, value, cellFormat);
			} catch (Exception ex) {
				TFLog.debug(TFLog.Category.CALC, ex.getMessage(), ex);
				int posId = sheet.getBook().addString(charData);
				sheet.setCell(rPos, cPos, posId, cellFormat);
			}
		}
	}

	/**
	 * Set the error value.
	 * 
	 * @param typeContents the string of the a type what to be.
	 * @param charData the string of the set cell.
	 */
	private void setErrorCellData(String typeContents, String charData, short styleIndex) {
		// Error text that matches none of the names below gets the same code as #VALUE!.
		String value = typeContents != null ? typeContents : charData;
		if (value != null) {
			byte set;
			if (value.equalsIgnoreCase("#DIV/0!")) {
				// if the cell value is DIV by zero's error
				set = 7;
			} else if (value.equalsIgnoreCase("#N/A")) {
				// if the cell value is N/A error
				set = 42;
			} else if (value.equalsIgnoreCase("#NAME?")) {
				// if the cell value is NAME error
				set = 29;
			} else if (value.equalsIgnoreCase("#NULL!")) {
				// if the cell value is NULL! error
				set = 0;
			} else if (value.equalsIgnoreCase("#REF!")) {
				// if the cell value is REF error
				set = 23;
			} else if (value.equalsIgnoreCase("#VALUE!")) {
				// if the cell value is VALUE error
				set = 15;
			} else {
				// value error, if it's not matched with the above, this is the default
				set = 15;
			}
			sheet.setCell(rPos, cPos, set, styleIndex);
		} else {
			sheet.setCell(rPos, cPos, 15.0, styleIndex);
		}
	}

	private boolean isUnvisibleChar(char text) {
		boolean isUnvisibleChar = false;

		for (int i = 0; i < UNVISIBLE_NEWLINES.length; i++) {
			if (text == UNVISIBLE_NEWLINES[i]) {
				isUnvisibleChar = true;
				break;
			}
		}
		return isUnvisibleChar;
	}

	/**
	 * Copies onto thisCellFormat each part of baseCellFormat that differs from defaultCellFormat;
	 * parts equal to the default keep thisCellFormat's own values. The whole attributes word is
	 * copied when any bit differs, and the fill, border and flag bit groups are copied again
	 * through their setters when their masked bits differ. Each edge's colour travels with its
	 * style, and the fill pattern is copied together with the diagonal style.
	 */
	private void updateCellFormatTo(CellFormat defaultCellFormat, CellFormat baseCellFormat, CellFormat thisCellFormat) {
		if (baseCellFormat.parentStyle != defaultCellFormat.parentStyle) {
			thisCellFormat.parentStyle = baseCellFormat.parentStyle;
		}

		if (baseCellFormat.fontIndex != defaultCellFormat.fontIndex) {
			thisCellFormat.fontIndex = baseCellFormat.fontIndex;
		}
		if (baseCellFormat.attributes != defaultCellFormat.attributes) {
			thisCellFormat.attributes = baseCellFormat.attributes;
		}
		if ((baseCellFormat.attributes & 0x00780000) != (defaultCellFormat.attributes & 0x00780000)) {
			thisCellFormat.setFillBits(baseCellFormat.attributes & 0x00780000);
		}

		if ((baseCellFormat.attributes & 0x3F800000) != (defaultCellFormat.attributes & 0x3F800000)) {
			thisCellFormat.setBorderBits(baseCellFormat.attributes & 0x3F800000);
		}
		if ((baseCellFormat.attributes & 0x80020000) != (defaultCellFormat.attributes & 0x80020000)) {
			thisCellFormat.setFlagBits(baseCellFormat.attributes & 0x80020000);
		}
		if (baseCellFormat.leftStyle != defaultCellFormat.leftStyle) {
			thisCellFormat.leftStyle = baseCellFormat.leftStyle;
			thisCellFormat.leftColor = baseCellFormat.leftColor;
		}
		if (baseCellFormat.topStyle != defaultCellFormat.topStyle) {
			thisCellFormat.topStyle = baseCellFormat.topStyle;
			thisCellFormat.topColor = baseCellFormat.topColor;
		}
		if (baseCellFormat.rightStyle != defaultCellFormat.rightStyle) {
			thisCellFormat.rightStyle = baseCellFormat.rightStyle;
			thisCellFormat.rightColor = baseCellFormat.rightColor;
		}
		if (baseCellFormat.bottomStyle != defaultCellFormat.bottomStyle) {
			thisCellFormat.bottomStyle = baseCellFormat.bottomStyle;
			thisCellFormat.bottomColor = baseCellFormat.bottomColor;
		}
		if (baseCellFormat.diagonalStyle != defaultCellFormat.diagonalStyle) {
			thisCellFormat.diagonalStyle = baseCellFormat.diagonalStyle;
			thisCellFormat.diagonalColor = baseCellFormat.diagonalColor;
			thisCellFormat.fillPattern = baseCellFormat.fillPattern;
		}
	}
}
