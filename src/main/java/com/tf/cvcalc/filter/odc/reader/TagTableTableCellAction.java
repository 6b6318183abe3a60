/*
 * Places the text of each table:table-cell from the chart's embedded table into the chart's
 * DataSheet or into the series names. It does this by matching the cell's position against the
 * cell ranges collected on the handler. The row and table handlers keep handler.tableRowIndex and
 * tableColIndex as zero-based positions. A row start increments the row index and a row end resets
 * the column index to -1, a table end resets the row index to -1, and each cell start here
 * increments the column index. The cell text comes from handler.localTableValue, which the text:p
 * handler sets when the paragraph inside the cell ends, before this cell's end runs.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.DataSheet;
import com.tf.cvchart.doc.rec.ChartStringRecord;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.spreadsheet.doc.CellRange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 차트가 사용한 데이터 정보가 포함된 Element들의 handler.
 * 1. table:table-cell
 *   - 이 Element 는 차트의 데이터가 포함된 cell 정보 담고 있다.
 *  
 * @see OdcContentHandler
 */
class TagTableTableCellAction
extends OdfTagAction{
    
    /**
     * Taken from chartDoc when the cell starts and used by setCellData when the cell ends.
     */
    private DataSheet dataSheet;
    /**
     * office:value-type of the current cell; it is null when the attribute is absent, which makes
     * the cell be stored as text unless the chart is scatter or bubble.
     */
    private String value_type;
    
    private final OdcContentHandler handler;
    
    public TagTableTableCellAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);
        // The table handler creates chartDoc.dataSheet only when series data ranges exist; without
        // one, the column counter is not advanced for this cell.
        if(handler.chartDoc.dataSheet == null){
            return;
        } else {
            handler.tableColIndex++;
            dataSheet = handler.chartDoc.dataSheet;
            if(dataSheet == null) {
                dataSheet = new DataSheet();
                handler.chartDoc.dataSheet = dataSheet;
            }
            value_type = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value-type");
        }
    }
    
    /**
     * Converts the cell's absolute table position into a DataSheet slot relative to the range's
     * top-left corner, then shifts one axis by index. Example: a range with firstRow 1 and
     * firstCol 2, and a cell at row 3, column 2, with index 0. With horizontal true the slot is
     * row 2, column 0; with horizontal false it is row 0, column 2.
     */
    private void setCellData(CellRange cellRange, boolean horizontal, int index, byte type) {
        int col_begin = handler.tableRowIndex - cellRange.firstRow;
        int row_begin = handler.tableColIndex - cellRange.firstCol;
        
        int col;
        int row;
        
        if(horizontal) {
            row = col_begin;
            col = row_begin + index;
        } else {
            row = row_begin;
            col = col_begin + index;
        }

        // Scatter and bubble charts always parse the cell text as a double, so non-numeric text
        // there throws NumberFormatException; a cell without a value_type is stored as text
        // otherwise.
        if(handler.isScatterChart(handler.mainType) || handler.isBubbleChart(handler.mainType) ||
               "float".equals(value_type) || "percentage".equals(value_type))
        {
            dataSheet.setValue(type, row, col, Double.parseDouble(handler.localTableValue));
        } else {
            dataSheet.setValue(type, row, col, handler.localTableValue);
        }
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
        // 차트의 각 데이터와 cell 의 정보를 대조하여 맞는 데이터가
        // 어디에 존재하는 지 개별적으로 확인한다.
        
        boolean by_row = true;
        
        // by_row stays true unless the first series range lies in a single row; with no series
        // ranges at all it also stays true.
        if(handler.seriesDataRangeList.size() > 0) {
            // 첫 series 범위의 모양으로 데이터 방향을 정한다.
            CellRange cellRange = (CellRange) handler.seriesDataRangeList.get(0);
            if(cellRange == null){
                return;
            }
            
            if(cellRange.firstRow == cellRange.lastRow) {
                by_row = false;
            }
        }
        
        boolean isMatched = false;
        // Matching order is category labels, then series values, then bubble sizes, then series
        // names; isMatched stops the later groups once one of them claims the cell.
        if(handler.xLabelsRange != null) {
            handler.xLabelsRange.normalize();
            if(handler.xLabelsRange.contains(handler.tableRowIndex, handler.tableColIndex)){
                isMatched = true;
                
                // A label cell is written once per chart item, with i shifting it along one axis,
                // so it yields getItemCount() entries of type 2.
                for(int i = 0; i < handler.chartDoc.getItemCount(); i++) {
                    setCellData(handler.xLabelsRange, by_row, i, (byte) 2);
                }
            }
        }
        
        
        if(!isMatched) {
            for(int i = 0; i < handler.seriesDataRangeList.size(); i++){
                CellRange cellRange = (CellRange) handler.seriesDataRangeList.get(i);
                
                cellRange.normalize();
                if(cellRange.contains(handler.tableRowIndex, handler.tableColIndex)){
                    isMatched = true;

                    // Values are stored with type 1 and the series position as the offset; break
                    // keeps a cell that lies in overlapping ranges with the first matching series.
                    setCellData(cellRange, by_row, i, (byte) 1);
                    
                    break;
                }
            }
        }
        
        if(!isMatched) {
            for(int i = 0; i < handler.bubbleSizeRangeList.size(); i++){
                CellRange cellRange = (CellRange) handler.bubbleSizeRangeList.get(i);
                
                cellRange.normalize();
                if(cellRange.contains(handler.tableRowIndex, handler.tableColIndex)){
                    isMatched = true;
                    
                    // Bubble sizes use type 3, with the range's position in bubbleSizeRangeList as
                    // the offset.
                    setCellData(cellRange, by_row, i, (byte) 3);

                    break;
                }
            }
        }
        
        if(!isMatched) { 
            for(int i = 0; i < handler.seriesTextRangeList.size(); i++){
                CellRange cellRange = (CellRange) handler.seriesTextRangeList.get(i);
                
                cellRange.normalize();
                if(cellRange.contains(handler.tableRowIndex, handler.tableColIndex)){
                    // Series name cells are not put in the DataSheet; the text is wrapped in a
                    // string record and added to the chart sheet with the same index i as the
                    // matching range.
                    ChartStringRecord chartStrRecord = new ChartStringRecord();
                    chartStrRecord.setText(handler.localTableValue);
                    chartStrRecord.id = 0;
                    chartStrRecord.length = (byte) (handler.localTableValue.length());
                    
                    handler.chartDoc.getSheet(i).addText(new TableStyleItemView(handler.chartDoc, chartStrRecord));
                    break;
                }
            }
        }
    }
}
