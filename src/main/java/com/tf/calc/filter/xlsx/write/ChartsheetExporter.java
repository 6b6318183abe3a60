/*
 * Writes one chartsheet part of an XLSX package into memory, together with the drawing that holds
 * its chart. doExport first creates and runs a DrawingExporter as a child, then serializes the
 * chartsheet XML, whose drawing element points back to that drawing by the relationship whose
 * target carries the same number. The sheet properties, view, margins and header/footer come from
 * the SheetModel and its print info. Chart counts and picture lookups are passed up to the parent
 * workbook exporter, so they cover the whole workbook.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.FormatManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public class ChartsheetExporter extends SheetExporter implements
		IChartHandler, IImageHandler {

	/**
	 * Holds the serialized XML after doExport succeeds and is set back to null by clearContents.
	 */
	private byte[] contents;

	/**
	 * Number of this sheet's drawing part; writeDrawing uses it to find the matching relationship.
	 */
	private int chartDrawingCount = 0;
	
	public ChartsheetExporter(SheetModel sheet, CalcWorkbookExporter export,
			String path, int id) {
		super(path, sheet, export, id);
	}

	@Override
	public boolean doExport() {
        
		// Must run before writeChartsheet, because writeDrawing looks up the relationship this
		// step creates by chartDrawingCount.
		exportDrawing();
		 
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writeHeader(writer);
            
            writeChartsheet(writer);

            writer.close();

            // If writing throws, contents keeps its previous value; the method still returns true
            // and only the error is logged.
            contents = out.toByteArray();
        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
        	try {
				out.close();
			} catch (IOException e) {
				// 아무것도 하지 않아도 됨.
			}
        }
        return true;
	}
	
	private void exportDrawing() {
		// The drawing is numbered one past the current drawing count, for example 2 existing
		// drawings make this drawing3.
		chartDrawingCount = getDrawingCount() + 1;
		DrawingExporter drawingExporter = new DrawingExporter(this, (SheetModel) sheet,
				chartDrawingCount, "xl/drawings");
		// The drawing is attached before its own export, unlike the workbook's sheet loop, which
		// also attaches first.
		addChild(drawingExporter, getPath() + "/");
	    drawingExporter.doExport();
	}
	
	@Override
	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	@Override
	public URI getType() {
		URI type = null;
		try {
            type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
        } catch (URISyntaxException e) {
            // it cannot happen
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
		
		return type;
	}

	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml";
	}

	@Override
	public void clearContents() {
		contents = null;
	}

    private void writeChartsheet(Writer out) throws IOException {
        out.write("<chartsheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
                + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");

        writeSheetPr(out);
        writeSheetViews(out);
        writePageMargins(out);
        writeHeaderFooter(out);
        
        writeDrawing(out);

        out.write("</chartsheet>");
    }

    private void writeSheetPr(Writer out) throws IOException {
        out.write("<sheetPr>");
        writeTabColor(out);
        out.write("</sheetPr>");
    }
    
    private void writeTabColor(Writer out) throws IOException {
        int color = ((SheetModel) sheet).tabColor;
        // A negative tabColor means no tab color, and the element is left out so sheetPr stays
        // empty.
        if (color >= 0) {
            out.write("<tabColor indexed=\"" + FormatManager.toIndexedColor(color));
            out.write("\"/>");
        }
 
    }
    
    private void writeSheetViews(Writer out) throws IOException {
        out.write("<sheetViews>");
        writeSheetView(out);
        out.write("</sheetViews>");
    }
    
    private void writeSheetView(Writer out) throws IOException {
        out.write("<sheetView");
        if (((SheetModel)sheet).isSelected()) {
            out.write(" tabSelected=\"1\"");
        }
        
        // ZoomScale은 default 값이 100 이다.
        if (Math.round(((SheetModel)sheet).getZoom() * 100) != 100) {
            out.write(" zoomScale=\"" + Math.round(((SheetModel)sheet).getZoom() * 100) + "\"");
        }
        
        // Always refers to the first workbook view.
        out.write(" workbookViewId=\"0\"");
        
        out.write(" />");
    }
    
    private void writePageMargins(Writer out) throws IOException {
        out.write("<pageMargins");
        // Every margin is written unconditionally from the print info, with no default omitted.
        out.write(" left=\"" + sheet.getPrintInfo().leftMargin + "\"");
        out.write(" right=\"" + sheet.getPrintInfo().rightMargin + "\"");
        out.write(" top=\"" + sheet.getPrintInfo().topMargin + "\"");
        out.write(" bottom=\"" + sheet.getPrintInfo().bottomMargin + "\"");
        out.write(" footer=\"" + sheet.getPrintInfo().footerMargin + "\"");
        out.write(" header=\"" + sheet.getPrintInfo().headerMargin + "\"");
        out.write(" />");
    }
    
    
    private void writeHeaderFooter(Writer out) throws IOException {
        out.write("<headerFooter");
        
        out.write(" alignWithMargins=\"0\"");
        // header is type 0, footer is type 1
        HeaderFooter decorator = sheet.getPrintInfo().header;
        HeaderFooter decorator2 = sheet.getPrintInfo().footer;
        String headerText = decorator == null ? null : decorator.getText();
        String footerText = decorator2 == null ? null : decorator2.getText();
        // With neither text the element self-closes; with only a header, only oddHeader is
        // written.
        if (headerText == null && footerText == null) {
            out.write("/>");
        } else {
            out.write(">");
        if (headerText != null) {
            out.write("<oddHeader>");
            // The header and footer text is passed through normalizeData before it goes into the
            // element body.
            out.write(CalcXmlUtils.normalizeData(headerText));
            out.write("</oddHeader>");
        }
        
        if (footerText != null) {
            out.write("<oddFooter>");
            out.write(CalcXmlUtils.normalizeData(footerText));
            out.write("</oddFooter>");
        }
        
        out.write("</headerFooter>");
        }
    }
    
    private void writeDrawing(Writer out) throws IOException {
        Relationship[] drawingRels = null;
        try {
        	URI drawingType = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
        	drawingRels = rels.getRelationships(drawingType);
        	// The target is relative to the chartsheets folder and must match the name
        	// DrawingExporter was numbered with in exportDrawing.
        	String target = "../drawings/drawing" + chartDrawingCount + ".xml";
        	for (int i = 0; i < drawingRels.length; i++) {
	    		if (drawingRels[i].target.equals(target)) {
	    			// If no relationship matches, no drawing element is written at all.
	    			out.write("<drawing r:id=\"" + drawingRels[i].id + "\" />");
	    		}
	    	}
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

	@Override
	public void findChartExporter(List exporterList) {
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable obj = (IOPCExportable)iter.next();
				if (obj instanceof IChartHandler) {
					((IChartHandler)obj).findChartExporter(exporterList);
				}
			}
		}
	}
	
	@Override
	public int getChartCount() {
		// Delegates to the workbook exporter so the count covers charts in every sheet, not just
		// this one.
		return ((CalcWorkbookExporter) parent).getChartCount();
	}

	@Override
	public void findImageExporter(List imageExporterList) {
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				IOPCExportable obj = (IOPCExportable)iter.next();
				if (obj instanceof IImageHandler) {
					((IImageHandler)obj).findImageExporter(imageExporterList);
				}
			}
		}
	}

	@Override
	public ImageExporter get(TFPicture pic) {
		// Picture lookups search all image exporters in the workbook, not only this sheet's
		// children.
		return ((CalcWorkbookExporter) parent).get(pic);
	}
	
	@Override
	public boolean isExportContent() {
		return true;
	}
}
