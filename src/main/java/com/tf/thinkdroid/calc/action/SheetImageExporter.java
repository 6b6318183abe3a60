/*
 * Renders the active sheet of a CalcViewerActivity in the background into image files or one PDF,
 * and hands a result to its listeners. doInBackground reads the activity, the output directory and
 * an optional fit flag, then renderPages picks what to draw: a single range with a scale in
 * auto-fit and share-image modes, a list of tiles from RowBreakCalculator, or print pages from
 * layoutPages when layout is set. Each tile is painted white, drawn by ThumbnailSettings and
 * SheetShapeRenderer through the activity's rendering job, then written or closed by savePage;
 * release frees the PDF and bitmap at the end. setMode and fileNamePrefix must be set before
 * execute.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.tf.common.awt.AwtUtils;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.view.DrawContext;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.calc.view.ThumbnailSettings;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.view.data.CellPosition;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.PdfAction;
import com.tf.thinkdroid.common.dex.pdf.PdfDocument2;
import com.tf.thinkdroid.common.dex.pdf.PdfFactory;
import com.tf.thinkdroid.common.dex.pdf.PdfPage;
import com.tf.thinkdroid.common.image.ImageUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.common.font.AndroidFontExtracter;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SheetImageExporter extends ListenableAsyncTask {

    /**
     * The default page is 210 by 297 millimetres (A4 portrait) in pixels, width converted
     * horizontally and height vertically; printing replaces it with the print paper size less its
     * margins.
     */
    int pageWidth = UnitConverter.toPixels(UnitConverter.fromMillimeters(210.0), false);
    int pageHeight = UnitConverter.toPixels(UnitConverter.fromMillimeters(297.0), true);

    /**
     * The print job, when printing: the cells then keep to the sheet's print margins, with the
     * page header and footer drawn in them.
     */
    LayoutMetrics layout;
    /**
     * Margins in pixels, filled only when printing: marginLeft and marginTop shift the cells on a
     * PDF page, while marginX and marginY are the left plus right and top plus bottom totals added
     * to the page size. All stay 0 otherwise.
     */
    private int marginLeft, marginTop, marginX, marginY;
    
    public static final int resolution = AwtUtils.getScreenDpi();
    private Bitmap bitmap;
    private String outputDir;
    /**
     * The range drawn for the current page; in tiled mode each tile replaces it in turn.
     */
    private CellRange range = new CellRange(0, 0, 0, 0);
    
    /**
     * Replaced by a fresh calculator in every renderPages, so its break lists start empty.
     */
    private transient RowBreakCalculator breaks = new RowBreakCalculator(this);
    /** The print job's pages, laid out on the sheet's paper at its print zoom. */
    private ColumnBreakCalculator pages;
    /**
     * CellRange tiles in drawing order; index i also indexes the calculator's break lists. Cleared
     * after each run.
     */
    private Vector tiles = new Vector();
    
    /**
     * Pixel size of the range being drawn, which sets the bitmap size and is compared with the
     * page size.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    /**
     * Stays null unless doInBackground receives a Boolean as its third parameter;
     * RowBreakCalculator reads it too.
     */
    Boolean fitToPage = null;
    /**
     * BITMAP and SHARE_IMAGE write PNG files, JPEG writes .jpg files, and PDF draws every page
     * into one document whose writer targets the output directory.
     */
    protected int mode = BITMAP;
    static final int BITMAP = 1;
    public static final int JPEG = 2;
    public static final int SHARE_IMAGE = 3;
    public static final int PDF = 32;
    
    /**
     * Output files are named prefix, page index and extension, such as image0.png.
     */
    public String fileNamePrefix = "image";
    
    PdfDocument2 pdfDocument = null;
    PdfPage pdfGraphics = null;

    Canvas canvas = null;
    
    /**
     * {@inheritDoc}
     * 
     * @param params 0 => Activity (mandatory)
     *               1 => Destination directory (mandatory)
     *               2 => AutoFitSheet(Boolean, optional)
     *               
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Activity activity = null;
        String destination = null;
        // Each parameter is used only when present and of the expected type; anything else leaves
        // it null.
        int paramLength = params.length;
        if (paramLength > 0) {
            Object testObject = params[0];
            activity = (testObject instanceof Activity) ? (Activity) testObject : null;
            if (paramLength > 1) {
                testObject = params[1];
                destination = (testObject instanceof String) ? (String) testObject : null;
                if (paramLength > 2) {
                    testObject = params[2];
                    if (testObject instanceof Boolean) {
                        fitToPage = (Boolean) testObject;
                    }
                }
            }
        }
        
        Object result;
        // Missing arguments and any exception from renderPages are returned as the result instead
        // of thrown, so listeners must check for an Exception.
        boolean param = (activity == null || destination == null);
        if (param) {
            result = new IllegalArgumentException("Activity and destination directory should be provided.");
        } else
            try {
                // Boolean.TRUE.equals counts a missing fit flag as false.
                result = renderPages(activity, destination, Boolean.TRUE.equals(fitToPage));
            } catch (Exception e) {
                result = e;
            }
        return result;
    }
    
    private int renderPages(Activity activity, String destination, Boolean isAutoFit) {
    	 // The font extractor is installed once, from the application context, if none exists yet.
    	 if (AndroidFontExtracter.getInstance() == null) {
             Log.e("PDFTEST", "setting Native Interface2");
             AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));
         }

        outputDir = destination;
        
        // The activity must be a CalcViewerActivity; otherwise the cast throws and doInBackground
        // returns that exception.
        CalcViewerActivity ctx = (CalcViewerActivity) activity;
        SheetModel sheet = ctx.getBook().getActiveSheet();
        Float scale = 1f;

        // When printing, the page becomes the print paper size minus both margins, and that
        // printable size is written back into the print info's paper size. For left and right
        // margins of 50 pixels each, a paper 800 pixels wide gives marginX 100 and pageWidth 700.
        if (layout != null) {
            PrintInfo printInfo = sheet.getPrintInfo();
            marginLeft = LayoutMetrics.toPixels(printInfo.leftMargin, false);
            marginTop = LayoutMetrics.toPixels(printInfo.topMargin, true);
            marginX = marginLeft + LayoutMetrics.toPixels(printInfo.rightMargin, false);
            marginY = marginTop + LayoutMetrics.toPixels(printInfo.bottomMargin, true);
            // The cells keep inside the margins of the paper the print settings name.
            float[] paper = LayoutMetrics.getPaperSize(printInfo);
            pageWidth = UnitConverter.toPixels(UnitConverter.fromMillimeters(paper[0]), false) - marginX;
            pageHeight = UnitConverter.toPixels(UnitConverter.fromMillimeters(paper[1]), true) - marginY;
            printInfo.pageSetup.paperSize.width = pageWidth;
            printInfo.pageSetup.paperSize.height = pageHeight;
        }

        final int pageCount;
        breaks = new RowBreakCalculator(this);
        if (!isAutoFit)
            if (mode == SHARE_IMAGE) {
                // The whole-sheet share covers row 0, column 0 to the last used row and that row's
                // last column; it is drawn unscaled and gives -1 when larger than the page.
                int endRow = sheet.getLastRow();
                
                range = new CellRange(0, 0, endRow, AutoFitUtils.getLastColumn(sheet, endRow));
                this.bitmapWidth = SheetImageExporter.sumColumnWidths(sheet, range.firstCol, range.lastCol);
                this.bitmapHeight = SheetImageExporter.sumRowHeights(sheet, range.firstRow, range.lastRow);
                
                scale = (float)SheetImageExporter.computeScale(new Dimension(pageWidth, pageHeight), new Dimension(this.bitmapWidth, this.bitmapHeight));
                
                if(this.bitmapWidth > pageWidth || this.bitmapHeight > pageHeight){
                	return  -1;
                }
            } else {
                int endRow = sheet.getLastRow();
                int endColumn = sheet.getLastColumn();
                // An empty sheet, with last row -1, writes nothing and returns 0.
                if(endRow == -1) return 0;
                CellRange selectedRange = new CellRange(0, 0, endRow,
                    endColumn);
                SheetModel model = ctx.getBook().getActiveSheet();
                breaks.setStartRow(selectedRange.firstRow, model);
                breaks.setStartColumn(selectedRange.firstCol, model);
                short lastColumn = (short) model.getLimits().getMaxCol();
                int lastRow = model.getLimits().getMaxRow();

                // Printing lays out the sheet's pages instead of the images' tiles.
                if (layout != null) {
                    layoutPages(model, selectedRange);
                } else
                while (breaks.startColumn <= selectedRange.lastCol && breaks.startColumn <= lastColumn) {

                    // Each pass cuts the next tile of the current column band: rows from startRow
                    // to one before currentRow, columns from startColumn to one before
                    // currentColumn, both clipped to the used range, and the next tile starts at
                    // currentRow. With two row bands and two column bands the tiles come out
                    // top-left, bottom-left, top-right, bottom-right.
                    while (breaks.startRow <= selectedRange.lastRow && breaks.startRow <= lastRow) {
                        breaks.computeRowBreaks(model);

                        int rowEnd = Math.min(selectedRange.lastRow, breaks.currentRow - 1);
                        int columnEnd = Math.min(selectedRange.lastCol, breaks.currentColumn - 1);

                        CellRange tile = new CellRange(breaks.startRow,
                            breaks.startColumn, rowEnd, columnEnd);

                        tiles.addElement(tile);
                        breaks.setStartRow(breaks.currentRow, model);
                    }

                    // A finished band restarts at the first row and moves right to the first
                    // column left out.
                    breaks.setStartRow(selectedRange.firstRow, model);
                    breaks.setStartColumn(breaks.currentColumn, model);
                }
            }
        else {
        	if(mode != PDF){
        		// Auto-fit draws the first selection range; an empty selection, with last row -1,
        		// returns 0.
        		if(sheet.getSelection().getRange(0).lastRow == -1) return 0;
                range = sheet.getSelection().getRange(0);
	            // Whole-column selections are cut at the last used row and whole-row selections at
	            // that row's last used column, so the image covers only content.
	            if (range.isEntireColumn(sheet.getBook()))
	                range.setLastRow(sheet.getLastRow());
	            if (range.isEntireRow(sheet.getBook()))
	                range.setLastColumn(AutoFitUtils.getLastColumn(sheet, sheet.getLastRow()));
        	}else{
                // A PDF with auto-fit covers the used area from the first cell.
                int endRow = sheet.getLastRow();
                
                range = new CellRange(0, 0, endRow, AutoFitUtils.getLastColumn(sheet, endRow));
        	}
        
            this.bitmapWidth = SheetImageExporter.sumColumnWidths(sheet, range.firstCol, range.lastCol);
            this.bitmapHeight = SheetImageExporter.sumRowHeights(sheet, range.firstRow, range.lastRow);
            
            // The scale fits the range inside the page without enlarging it; see computeScale.
            scale = (float)SheetImageExporter.computeScale(new Dimension(pageWidth, pageHeight), new Dimension(this.bitmapWidth, this.bitmapHeight));
        }
        // Auto-fit and share modes add no tiles and draw one page.
        pageCount = tiles.size() == 0 ? 1 : tiles.size();
        int rtnValue = 0;
        // The output is at least the page size and grows to the content, plus the margins; it
        // sizes the PDF document and bounds the white fill.
        float width = (bitmapWidth > pageWidth) ? bitmapWidth : pageWidth;
        float height = bitmapHeight > pageHeight ? bitmapHeight : pageHeight;
        width += marginX;
        height += marginY;
        // A share image that still exceeds the page after auto-fit gives -2 and no file.
        if(mode == SHARE_IMAGE && (bitmapWidth > pageWidth || bitmapHeight > pageHeight)){
        	return -2;
        }
        try {
            // one rendering per tile; in bitmap mode each tile is saved
            // as its own image file.
            for (int i = 0; i < pageCount; i++) {
            	if (isAutoFit || mode == SHARE_IMAGE) {
	                // in case of auto-fit mode (safe-area mode), the range
	                // and size were already computed above.
            	} else {
		            // A tile's size comes from its rows and columns when printing, and otherwise
		            // from the widths and heights RowBreakCalculator recorded for the same index.
		            CellRange tile = (CellRange) tiles.get(i);
            		range = tile;
		
		            if (layout != null) {
		                bitmapWidth = sumColumnWidths(sheet, range.firstCol, range.lastCol);
		                bitmapHeight = sumRowHeights(sheet, range.firstRow, range.lastRow);
		            } else {
		            bitmapWidth = (Integer) breaks.columnBreaks.get(i);
		            bitmapHeight = (Integer) breaks.rowBreaks.get(i);
		            }
            	}
                final int temporaryWidth = bitmapWidth;
                final int temporaryHeight = bitmapHeight;

            	if(mode == PDF){
            		// The PDF document and its writer are made once, on the first page, and
            		// ImageUtil's caching and downsampling are switched off for the export.
            		if(pdfDocument == null){
            			pdfDocument = PdfFactory.createDocument(0, 0, width, height);
            			pdfGraphics = PdfFactory.createWriter(pdfDocument, outputDir);
            			
            			pdfDocument.open();
        				ImageUtil.setCachingEnabled(false);
        				ImageUtil.setDownsamplingEnabled(false);
            		}

            		// When printing, beginPage gets the full output size, margins included;
            		// otherwise it gets the tile's size.
            		canvas = layout != null
            				? pdfGraphics.beginPage(1, 0, 0, -1, 0, height, (int) width, (int) height, false, false, 0f)
            				: pdfGraphics.beginPage(1, 0, 0, -1, 0, height, temporaryWidth, temporaryHeight,false,false, 0f);
            	}else{
	                // in case of bitmap image or jpg dumping.
	                bitmap = Bitmap.createBitmap(temporaryWidth, temporaryHeight, Bitmap.Config.RGB_565);
	
	                canvas = new Canvas(bitmap);
            	}
                // Clear the page background
                Canvas cv = canvas;
                
                // The white fill runs under a saved clip that is then restored, so the clip does
                // not limit the drawing that follows.
                int state = cv.save();
                cv.clipRect(new RectF(0, 0, width + 2000, height + 2000));
                cv.drawColor(Color.WHITE);
                cv.restoreToCount(state);
                if (!isAutoFit && mode != SHARE_IMAGE) {
                    cv.scale(scale, scale);
                }
                // Draw and paint the object on the bitmap canvas.
                try {
                    SheetShapeRenderer drawer = new SheetShapeRenderer(ctx, 3);

                    final ThumbnailSettings renderSettings = new ThumbnailSettings(ctx);
                    drawer.setFixedLayout(true);
                    renderSettings.exportMode = true;
                    renderSettings.interactive = false;
                    renderSettings.setSize(temporaryWidth, temporaryHeight);
                    drawer.setViewSize(temporaryWidth, temporaryHeight);
                    // The pages are in the sheet's pixels (96 an inch); a zoom of 1 draws at the screen's resolution.
                    final ViewportState viewportState = new ViewportState(ctx.getBookView(), ctx.getBookView().getActiveSheet(), 96f / resolution);
                    viewportState.setTopLeft(range.firstRow, range.firstCol);
                    final DrawContext drawContext = new DrawContext();
                    drawContext.setSheet(ctx.getBookView().getActiveSheet());
                    drawer.setViewState(viewportState);
                    drawContext.setViewportState(viewportState);
                    
                    RowBounds rowBounds = new RowBounds();
                    CellPosition colBounds = new CellPosition();
                    rowBounds.index = range.firstRow;
                    colBounds.index = range.firstCol;
                    drawContext.setSelectedIndex(-1);
                    // The drawing covers exactly the range.
                    drawContext.rowCount = range.lastRow - range.firstRow + 1;
                    drawContext.columnCount = range.lastCol - range.firstCol + 1;
                    
                    drawContext.setFirstRow(rowBounds.index);
                    drawContext.leftColumn = colBounds.index;
                    final Canvas pageCanvas = cv;
                    final int pageNumber = i + 1;
                    // The drawing is handed to the activity's rendering job; the locals it uses
                    // are final copies, as the anonymous Runnable requires.
                    ctx.executeRenderingJob(new Runnable() {
                        @Override
                        public final void run() {
                            // Images are drawn at the canvas origin; PDF pages are shifted by the
                            // margins, which are 0 unless printing, and when printing are scaled
                            // by the sheet's print zoom, the same ratios entry
                            // ColumnBreakCalculator used for the page bounds. The canvas is
                            // restored before the header and footer, so those are placed in
                            // unscaled page coordinates.
                            if (mode != PDF) {
                                renderSettings.draw(pageCanvas, drawContext);
                                drawer.draw(pageCanvas);
                            }
                            else {
                                int cells = pageCanvas.save();
                                pageCanvas.translate(marginLeft, marginTop);
                                if (layout != null) {
                                    // the cells at the sheet's print zoom, the margins as they are
                                    float zoom = (float) pages.owner.ratios[sheet.getSheetIndex()];
                                    pageCanvas.scale(zoom, zoom);
                                }
                                renderSettings.draw(pageCanvas, drawContext);
                                drawer.draw(pageCanvas);
                                pageCanvas.restoreToCount(cells);
                                if (layout != null) {
                                    layout.drawHeaderFooter(pageCanvas, sheet, pageNumber, pageCount);
                                }
                            }
                        }
                    });
                    // Only pages that save count toward the result; an exception while drawing a
                    // page skips it without counting.
                    if (savePage(i, true))
                        rtnValue++;
                } catch (Exception e) {
                }
            }
        } finally {
        	// The finally block clears the tiles and frees the PDF document and bitmap even when
        	// the loop throws.
        	tiles.clear();
            release();
        }
        return rtnValue;
    }
    
    /**
     * Printing: the tiles are the sheet's pages, as many rows and columns as fit the paper at the
     * sheet's print zoom, each manual page break starting a new one; listed column band by column
     * band, top to bottom within each band, as the images' tiles.
     */
    private void layoutPages(SheetModel model, CellRange selectedRange) {
        // PageZoom of the book supplies the zoom ratios, indexed by this sheet's index.
        pages = new ColumnBreakCalculator(new PageZoom(model.getBook()), model.getSheetIndex());
        pages.setStartRow(selectedRange.firstRow, model);
        pages.setStartColumn(selectedRange.firstCol, model);
        // Unlike the image tiles, these loops stop only at the used range's end, not at the
        // sheet's row and column limits.
        while (pages.startColumn <= selectedRange.lastCol) {
            while (pages.startRow <= selectedRange.lastRow) {
                pages.computePageBounds(model);
                tiles.addElement(new CellRange(pages.startRow, pages.startColumn,
                        Math.min(selectedRange.lastRow, pages.currentRow - 1),
                        Math.min(selectedRange.lastCol, pages.currentColumn - 1)));
                pages.setStartRow(pages.currentRow, model);
            }
            pages.setStartRow(selectedRange.firstRow, model);
            pages.setStartColumn(pages.currentColumn, model);
        }
    }

    /**
     * Calculates the total width.
     * 
     * @param sheet       the sheet
     * @param startColumn the start column.
     * @param endColumn   the end column.
     * 
     * @return  the total width.
     */
    private static int sumColumnWidths(SheetModel sheet, int startColumn, int endColumn) {
        int totalWidth = 0;
        
        for (int i = startColumn; i <= endColumn; i++) {
            // Column widths are kept in pixels already, as the page size is.
            totalWidth += sheet.getColumnModel().getWidth(i);
        }
        return totalWidth;
    }
    
    /**
     * Calculates the total height.
     * 
     * @param sheet       the sheet
     * @param startRow    the start row.
     * @param endRow      the end row.
     * 
     * @return  the total height.
     */
    private static int sumRowHeights(SheetModel sheet, int startRow, int endRow) {
        int totalHeight = 0; // Total height.
        
        // Row heights are converted to pixels vertically; an end before the start gives 0.
        for (int i = startRow; i <= endRow; i++) {
            totalHeight += UnitConverter.toPixels(sheet.getRowHeight(i), true);
        }
        
        return totalHeight;
    }
    
    /**
     * 미리 설정된 크기로 그림이 배치되기 위해 변해야 되는 비율 구하기
     * 
     * @param areaSize the available area size.
     * @param actualSize the required area size.
     * 
     * @return the scale rate of the current width and height of the given area. 
     */
    private static double computeScale(Dimension areaSize, Dimension actualSize) {
        // Example: a page of 800 by 1000 and content of 1600 by 1000 give 0.5 and 1.0, so the
        // scale is 0.5. Content smaller on both axes would give more than 1, which is capped so
        // the image is never enlarged; a zero content dimension divides to infinity, leaving the
        // other axis to decide.
        double widthScale = (areaSize.getWidth() / actualSize.getWidth());
        double heightScale = (areaSize.getHeight() / actualSize.getHeight());
        
        double scale = Math.min(widthScale, heightScale);
        if (scale >= 1.0) {
            scale = 1.0;
        }
        
        return scale;
    }
    
    /**
     * Sets the image file format and the mode to extract the image.
     * 
     * @param mode the image format of resulting images.
     */
    public final void setMode(int mode) {
        // The mode is read on the background thread, so it has to be set before execute.
        this.mode = mode;
    }
    
    /**
     * Save a page data, tile, as Bitmap, or finishes the current PDF page.
     * 
     * @param pageIndex a page or tile count.
     * @param isWritten not used.
     * @return false if the bitmap could not be written.
     */
    private boolean savePage(int pageIndex, boolean isWritten) {
    	// A PDF page runs the canvas when it is a PdfAction, drops it and closes the page; a
    	// bitmap is written to disk; with neither, the page counts as saved.
    	if(pdfDocument != null){
    		if(canvas instanceof PdfAction){
    			((PdfAction) canvas).run();
    			canvas = null;
    		}
    		pdfDocument.finishPage();
    	}else if(bitmap != null){
	        String fileExtension = "png";
	        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	        
	        if (mode ==  JPEG) {
	            fileExtension =  "jpg";
	            compressFormat = Bitmap.CompressFormat.JPEG;
	        } 
	        
	        FileNameUtils.ensureDir(outputDir);
	        // For the share action the prefix calc_share_png and index 0 give calc_share_png0.png,
	        // the name ShareImageTask opens.
	        File file = new File(outputDir, fileNamePrefix + pageIndex + "." + fileExtension);
	        
	        FileOutputStream outputStream = null;
	        boolean succeeded = false;
	        
	        try {
	            outputStream = new FileOutputStream(file);
	            // Quality 100 is passed for both formats; a compress failure or an exception
	            // returns false.
	            succeeded = bitmap.compress(compressFormat, 100, outputStream);
	        } catch (Exception e) {
	            succeeded = false;
	        } finally {
	            // The stream is closed in every case, and a failure to close is ignored.
	            if (outputStream != null) {
	                try {
	                    outputStream.close();
	                } catch (IOException ioe) {
	                }
	            }
	        }
	        return succeeded;
        }
    	return true;
    }
    
    /**
     * Resource release.
     */
    private void release() {
    	// Closing the document ends the PDF; both references are cleared so another run starts a
    	// new one.
    	if(pdfDocument != null){
    		pdfDocument.close();
    		
    		pdfDocument = null;
    		pdfGraphics = null;
    	}
    	
    	if(bitmap != null){
    		bitmap.recycle();
    		bitmap = null;
    	}
    }
}
