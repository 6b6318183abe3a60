package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>CoveredTableCell</p> <p>Reads a covered (merged away) table cell.</p>
 */
class CVOdsContentHandler$CoveredTableCell extends OdfTagAction {

  private CVOdsContentHandler$Cell curCellInfo;
  private int colRepeat = 0;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$CoveredTableCell(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // Each covered cell counts toward the row's column position, like an ordinary cell.
    super.start(name, attributes);

    curCellInfo = CVOdsContentHandler$Cell.obtain();
    curCellInfo.row = outer.sheetInfo.rowInfo.index;

    String colRepeatStr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");
    if (colRepeatStr != null) {
      // The sum is capped at Integer.MAX_VALUE, so a huge repeat count cannot wrap to a negative
      // column.
      colRepeat = parseRepeat(colRepeatStr);
      outer.colCountInTableCell = (int) Math.min((long) outer.colCountInTableCell + colRepeat, Integer.MAX_VALUE);
    } else {
      colRepeat = 1;
      outer.colCountInTableCell++;
    }
    // col is the last column of the repeated run, e.g. a count of 3 followed by a repeat of 4
    // gives col 6.
    curCellInfo.col = outer.colCountInTableCell - 1;

    String grialCellStyleName = null;
    String cellStyleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");

    String cellDefStyleName = (String) outer.colDefaultStyleMap.get(curCellInfo.col);

    // With no style at any level, or a row or column default of "Default", the cell uses the
    // default style 0.
    if ((outer.cellStyleName == null && outer.rowDefaultCellStyleName == null
        && cellDefStyleName == null) || // no cell style name
        (outer.cellStyleName == null && outer.rowDefaultCellStyleName != null && outer.rowDefaultCellStyleName.equals("Default"))
        || (outer.cellStyleName == null && cellDefStyleName != null && cellDefStyleName.equals("Default"))) {

      curCellInfo.xfIndex = 0;

    } else {
      if (cellStyleName != null) {
        grialCellStyleName = cellStyleName;

      } else if (outer.cellStyleName != null) {
        grialCellStyleName = outer.cellStyleName;

      } else if (outer.rowDefaultCellStyleName != null) {
        grialCellStyleName = outer.rowDefaultCellStyleName;

      } else if (cellDefStyleName != null) {
        grialCellStyleName = cellDefStyleName;
      }

      // Registers an XF for the chosen style; the cell takes the index of the last XF in the list.
      outer.odsStylePostProcessor.setCellXfs(grialCellStyleName);
      curCellInfo.xfIndex = (short) (outer.book.xfList.getCount() - 1);
    }

    outer.sheetInfo.rowInfo.colFirst = Math.min(outer.sheetInfo.rowInfo.colFirst, curCellInfo.col);
    // colLast grows only for columns within the workbook limit, while colFirst is always updated.
    if (outer.sheet.getWorkbook().getMaxColumnIndex() >= curCellInfo.col) {
      outer.sheetInfo.rowInfo.colLast = Math.max(outer.sheetInfo.rowInfo.colLast, curCellInfo.col);
    }
    outer.cellInfo = curCellInfo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
    if (outer.cellInfo.col > outer.sheet.getWorkbook().getMaxColumnIndex()) { // skip cells beyond the last column
      return;
    }
    // Capped at col + 1 so col - i never drops below 0, e.g. col 2 with a repeat of 10 gives 3
    // cells.
    int count = Math.min(colRepeat, outer.cellInfo.col + 1);
    for (int i = 0; i < count; i++) {
      if (outer.cellInfo.col <= outer.sheet.getWorkbook().getMaxColumnIndex()) { // skip cells beyond the last column
        CVOdsContentHandler$Cell clonedCell = CVOdsContentHandler$Cell.clone(outer.cellInfo);
        // Clones run backwards from col, filling the repeated columns col, col-1, and so on.
        clonedCell.col -= i;
        outer.sheetInfo.rowInfo.cellList.add(clonedCell);
      }
    }
  }

  private static int parseRepeat(String value) {
    try {
      // Values below 1 and non-numeric text both count as a single column.
      return Math.max(1, Integer.parseInt(value.trim()));
    } catch (NumberFormatException e) {
      return 1;
    }
  }
}
