package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.StylePool;

/**
 * A class for rendering a shape.
 * A video media shape gets a video marker drawn over it.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("PMD.SingularField")
public class MediaShapeRenderer extends ShapeRenderer {
    /** the showing flag for tablet device */
    private static boolean isTabletDevice;
    
    /** the flag of drawing line.*/
    private final boolean showOutline;

    /** the flag for if it is thumbnail view*  or not. */
    protected final boolean preview;

    
    /** the context. */
    protected final Context activityContext;

    /**
     * The video marker bitmaps are set only for video media shapes; for any other shape they stay
     * null.
     */
    private Bitmap videoBitmap;
    private Bitmap scaledVideoBitmap;
    private boolean videoBitmapReady = false;
    /**
     * ctor.
     * 
     * @param context   the context.
     * @param drawable the drawing shape.
     * @param showOutline true if outline have to drawn
     * @param preview true if the shape have to be drawn for preview
     */
    public MediaShapeRenderer(Context context, IShape drawable, boolean showOutline, boolean preview) {
        super(drawable);
        
        // decide the device type
        isTabletDevice = DisplayUtils.isTablet(context);
        
        // set the context and the outline draw flag.
        this.activityContext = context;
        this.showOutline = showOutline;
        this.preview = preview;
        // Turns on pattern scaling in the global image manager if it is not already on.
        if (!DrawingImageManager.isPatternScale()) {
        	DrawingImageManager.setPatternScale(true);
        }
        
        // The ready flag is set only by this block, so it is always false when this check runs.
        if (!videoBitmapReady && drawable instanceof ShowMediaShape && ((ShowMediaShape)drawable).getMediaType() == MediaType.Video) {
	        videoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_gallery_video);
	        
	        // The scale factor is 320 over the screen density; for example, at 160 dpi the factor
	        // is 2.0.
	        double ratio = 320.0/(double)context.getResources().getDisplayMetrics().densityDpi;
	        
	        int w = (int)(videoBitmap.getWidth()*ratio);
	        // Width and height are clamped to at least 1 pixel, because a scaled bitmap needs
	        // positive dimensions.
	        if(w <= 0) w = 1;
	        
	        int h = (int)(videoBitmap.getHeight()*ratio);
	        if(h <= 0) h = 1;
	        
	        // The marker is created at twice the scaled size, e.g. a 24 by 24 icon at 160 dpi
	        // becomes 96 by 96.
	        scaledVideoBitmap = Bitmap.createScaledBitmap(videoBitmap, w*2, h*2, true);
	        videoBitmapReady = true;        	
        }
    }

    /**
     * draw the shape on the device.
     * 
     * @param canvas the Canvas instance.
     * @param clipRect the clip rect.
     * @param viewBounds the view bounds.
     * @param scale the scale.
     */
    @Override
    public final void drawShapeAt(Canvas canvas, Rect clipRect, RectF viewBounds, float rotateX, float rotateY, float scale) {
    	super.drawShapeAt(canvas, clipRect, viewBounds, rotateX, rotateY, scale);
    	
    	// Only a ShowActivity can report slide show mode; any other context counts as not in slide
    	// show.
    	boolean slideShowMode = false;
    	if (this.activityContext instanceof ShowActivity) {
    		ShowActivity activity = (ShowActivity)this.activityContext;
    		ShowViewController viewController = activity.getModeHandler();
    		slideShowMode = viewController.isSlideShowMode();
    	}
    	
    	// The video marker is not shown during a slide show.
    	if (!slideShowMode) {
	    	IShape shape = getShape();    	
	    	if (shape instanceof ShowMediaShape && ((ShowMediaShape)shape).getMediaType() == MediaType.Video) {
	    		int bitmapWidth = scaledVideoBitmap.getWidth();
	    		int bitmapHeight = scaledVideoBitmap.getHeight();
	        	// The marker sits 5 pixels in from the right edge and hangs 10 pixels below the
	        	// bottom of the view.
	        	int destX = (int)viewBounds.right - bitmapWidth - 5;
	        	int destY = (int)viewBounds.bottom - bitmapHeight + 10;
	        	
	    		Matrix matrix = new Matrix();
	    		matrix.setTranslate(destX, destY);
	    		canvas.drawBitmap(scaledVideoBitmap, matrix, new Paint());
	    	}
    	}
    }
    
    /**
     * Draws line
     * @param canvas
     * @param shape
     * @param format
     * @param originalXPosition
     * @param originalYPosition
     * @param widthHeightScaleFactor
     */
    @Override
    public final void drawLine(Canvas canvas, IShape shape, LineFormat format,
            float originalXPosition, float originalYPosition, float widthHeightScaleFactor) {
        // Draw the line.
        super.drawLine(canvas, shape, format, originalXPosition, originalYPosition, widthHeightScaleFactor);
        
        // draw the outline using dash line.
        if (this.showOutline && PlaceholderUtil.isPlaceholder(shape) && 
                !format.getBooleanProperty(LineFormat.visibleKey)) {
            // This dashed outline is drawn only for placeholders whose own line is invisible, and
            // only when outlines are turned on.
            Path outlinePath = getOutlinePath(originalXPosition, originalYPosition);
            if (outlinePath != null) {
                Paint linep = StylePool.getDashPaint(this.preview, isTabletDevice);
                // The path effect is cleared, so this first pass draws a solid line.
                linep.setPathEffect(null);
                canvas.drawPath(outlinePath, linep);
                
                // XOR problem.
                Paint xorp = StylePool.getDashPaint(this.preview, isTabletDevice);
                // The second pass draws the same path in XOR mode over the solid line.
                xorp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                canvas.drawPath(outlinePath, xorp);
            }
        }
    }
    
    
    @Override
    public void drawTextBox(Canvas canvas, IShape shape, TextFormat textFmt,
            ClientTextbox tBox, int width, int height,
            CancelFlag cancelFlag) {
        // Thumbnails never show placeholder text.
        if (this.preview && PlaceholderUtil.isPlaceholder(shape)) {
            return;
        }

        // Text is drawn only when the shape has a text document and a text renderer has been set.
        if (DocumentTextUtils.getDocument(shape) != null && textRenderer != null) {
            textRenderer.drawText(canvas, shape, width, height);
        }
    }
}
