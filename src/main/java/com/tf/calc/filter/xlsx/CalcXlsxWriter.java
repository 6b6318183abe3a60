/*
 * Replaces the base writer's exporter with a CalcXlsxExporter that carries the VBA filter, and
 * reports export progress from that exporter.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xlsx.write.CalcXlsxExporter;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.thinkfree.io.DocumentSession;

public class CalcXlsxWriter extends XlsxWriter implements IProgressCheckable{

    private IVBAFilter vbaFilter;
    
    /**
     * CalcXlsxWriter 콘스트럭터. 
     */
    public CalcXlsxWriter(DocumentSession session) {
        super(session);
    }
    
    /**
     * Must be called before doFilter, because the filter is read only when doExportXlsx builds the
     * exporter.
     */
    public void setVBAFilter(IVBAFilter vbaFilter){
        this.vbaFilter = vbaFilter;
    }

    /**
     * Xlsx로 파일을 Export한다.
     */
    @Override
    protected void doExportXlsx() {
        mainExporter = new CalcXlsxExporter(book);
        ((CalcXlsxExporter)mainExporter).setVBAFilter(vbaFilter);
        
        mainExporter.doExport();
    }

    @Override
    public int getProgressMax() {
        // Until doExportXlsx creates the exporter, progress reads as a fixed range of 0 to 100
        // with value 0.
        return (mainExporter != null)? ((CalcXlsxExporter)mainExporter).getProgressMax(): 100;
    }

    @Override
    public int getProgressMin() {
        return (mainExporter != null)? ((CalcXlsxExporter)mainExporter).getProgressMin(): 0;
    }

    @Override
    public int getProgressValue() {
        return (mainExporter != null)? ((CalcXlsxExporter)mainExporter).getProgressValue(): 0;
    }
}
