package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.filter.ods.util.OdsReadUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS table cell.
 *
 */
class CVOdsContentHandler$TableCell extends OdfTagAction {
    
    public CVOdsContentHandler$TableCell(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }
    
    /**
     * The number of repeated columns.
     */
	private int colRepeat;
	private CVOdsContentHandler$Cell curCellInfo;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
	
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        
        outer.pCount = 0;

        outer.finalSbForCellData = new StringBuilder();

        
        curCellInfo = CVOdsContentHandler$Cell.obtain();
        
        // Set row attribute of current cell.
        curCellInfo.row = outer.sheetInfo.rowInfo.index;
        // Set col attribute of current cell.
        String colRepeatCount = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");
        if(colRepeatCount != null) {
            colRepeat = Integer.parseInt(colRepeatCount);
            outer.colCountInTableCell += colRepeat;
        } else {
            colRepeat = 1;
            outer.colCountInTableCell++;
        }
        
        curCellInfo.col = outer.colCountInTableCell - 1;  // Index of the last column covered by this cell.
        
        // Set a ref attribute if this cell type is array.
        String arrayRefRows = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-matrix-rows-spanned");
        String arrayRefCols = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-matrix-columns-spanned");
        if(arrayRefCols != null || arrayRefRows != null) {
            curCellInfo.isRefRange = true;
            curCellInfo.refRangeType = "array";
            int ri = arrayRefRows != null ? Integer.parseInt(arrayRefRows) : 1;
            int ci = arrayRefCols != null ? Integer.parseInt(arrayRefCols) : 1;
            curCellInfo.refRange = new CellRange(curCellInfo.row, curCellInfo.col, ri + curCellInfo.row, ci + curCellInfo.col - 1);
        }
        
        // Register a merge range.
        String colSpanValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-spanned"); 
        String rowSpanValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-rows-spanned");
        if(colSpanValue != null || rowSpanValue != null) {
            int ri = rowSpanValue != null ? Integer.parseInt(rowSpanValue) : 1;
            int ci = colSpanValue != null ? Integer.parseInt(colSpanValue) : 1;
            CellRange ref = new CellRange(curCellInfo.row, curCellInfo.col, (curCellInfo.row + ri) - 1, (curCellInfo.col + ci) - 1);
            outer.ref.addRange(ref);
        }

        curCellInfo.formula = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "formula");
        if(curCellInfo.formula != null) {
            curCellInfo.isFormula = true;
            checkHyperlink();
        }

        // Set value type to the value. We set a tentative value based on this type.
        curCellInfo.dataType = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value-type");

        if(curCellInfo.dataType != null) {
            if(curCellInfo.dataType.equals("boolean")) {
                String value = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "boolean-value");
                if(value.equalsIgnoreCase(BooleanLiterals.getTrueLiteral())) {
                    value = "1";
                } else if(value.equalsIgnoreCase(BooleanLiterals.getFalseLiteral())) {
                    value = "0";
                }
                
                curCellInfo.cellValue = value;
            } else if(curCellInfo.dataType.equals("currency")) {
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("float")) {
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("percentage")) {
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("date")) {
                String dateValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "date-value"); 
                if(dateValue != null)
                    curCellInfo.cellValue = "" + OdsReadUtil.convertDateItemToDouble(outer.book, dateValue);
            } else if(curCellInfo.dataType.equals("time")) {
                String timeValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "time-value");
                if(timeValue != null)
                    curCellInfo.cellValue = "" + OdsReadUtil.convertTimeItemToDouble(outer.book, timeValue);
            }
        } else {
            curCellInfo.dataType = "void";
        }

        // Set style attribute of current cell.
        outer.cellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        String colDefaultStyle = (String)outer.colDefaultStyleMap.get(curCellInfo.col);
        if((outer.cellStyleName == null && outer.rowDefaultCellStyleName == null && colDefaultStyle == null)
                || (outer.cellStyleName == null && outer.rowDefaultCellStyleName != null && outer.rowDefaultCellStyleName.equals("Default"))
                || (outer.cellStyleName == null && colDefaultStyle != null && colDefaultStyle.equals("Default"))) {
            // Use the default cell style.
            curCellInfo.xfIndex = outer.odsStylePostProcessor.setCellXfs("Default");
        } else {
            String examinedStyleName = null;
            if(outer.cellStyleName != null) {
                examinedStyleName = outer.cellStyleName;
            } else if(outer.rowDefaultCellStyleName != null) {
                examinedStyleName = outer.rowDefaultCellStyleName;
            } else if(colDefaultStyle != null) {
                examinedStyleName = colDefaultStyle;
            }

            curCellInfo.xfIndex = outer.odsStylePostProcessor.setCellXfs(examinedStyleName);
        }
        
        // Update the column index of row.
        outer.sheetInfo.rowInfo.colFirst = Math.min(outer.sheetInfo.rowInfo.colFirst, curCellInfo.col);
        if(outer.sheet.getBounds().getMaxColumn() >= curCellInfo.col)
            outer.sheetInfo.rowInfo.colLast = Math.max(outer.sheetInfo.rowInfo.colLast, curCellInfo.col);
        
        outer.cellInfo = curCellInfo;
    }
    
    /**
     * Create a hyper link if the formula is a HYPERLINK call.
     */
    private void checkHyperlink() {
    	if (curCellInfo.formula.contains("HYPERLINK")) {
    		String formula = curCellInfo.formula;
			if (formula.contains("(") && formula.contains(")")) {
				String value = formula.substring(formula.indexOf("(") + 1, formula.indexOf(")"));
				value = OdsReadUtil.removeQuot(value);
				if (value.contains(";")) {
					String[] split = value.split(";");
					String url = split[0];
					String text = split[1];
					CellRange cellRange = new CellRange(curCellInfo.row, curCellInfo.col, curCellInfo.row, curCellInfo.col);
					outer.createHyperlink(url, text, cellRange);
				}
			}
		}
	}

	@Override
	public void end(String qname) throws SAXException {
        super.end(qname); 
        
        // Add a copy of the cell for each repeated column, counting back from the last one.
        if(outer.cellStyleName != null || (outer.cellInfo.cellValue != null)) {
            if(outer.cellInfo.col <= outer.sheet.getBounds().getMaxColumn()) {
                for(int i = 0; i < colRepeat && i <= outer.cellInfo.col; ++i) {
                    CVOdsContentHandler$Cell newCell = CVOdsContentHandler$Cell.clone(outer.cellInfo);
                    newCell.col -= i;
                    outer.sheetInfo.rowInfo.cellList.add(newCell);
                }
            }
        }
    }

}
