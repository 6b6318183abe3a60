/*
 * Runs the hyperlink overlay of a slide show as a SlideShowLifecycle that tracks the current slide
 * index. start, which pause and unpause also call, shows the overlay and places a link icon at the
 * top-right corner of each shape with a hyperlink id. It also attaches the shared
 * HyperLinkTouchListener. layoutHyperlinkIcons stores the fit zoom and centering offset that the
 * listener reads to map touches, and it reruns whenever the overlay changes size. onSlideEntered
 * must run before start or release, because it looks up the overlay view they use.
 */
package com.tf.thinkdroid.show.animation;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;

import com.tf.drawing.ClientData;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.view.animation.SlideShowHyperLinkScreen;

import java.net.URI;

public final class SlideShowHyperLinkController implements SlideShowLifecycle{
	
	ShowActivity activity;
	/**
	 * Static, so one flag is shared by every controller and listener; while it is true, presses on
	 * the overlay are ignored.
	 */
	static boolean touchSuppressed = false;
	private SlideShowHyperLinkScreen hyperLinkScreen;
	private HyperLinkTouchListener touchListener;
	/**
	 * Fit zoom and centering offset, written by layoutHyperlinkIcons and read by the touch
	 * listener; they hold 1 and 0 until the first layout.
	 */
	float scale;
	int slideIndex;
	int offsetX;
	int offsetY;
	
	public SlideShowHyperLinkController(ShowActivity context) {
	    this.touchListener = new HyperLinkTouchListener(this);
	    this.scale = 1.0f;
	    this.slideIndex = 0;
	    this.offsetX = 0;
	    this.offsetY = 0;
		this.activity = context;
	}

	@Override
	public final void onSlideEntered(final int currentSlideIndex) {
		this.slideIndex = currentSlideIndex;
		final View screen = activity.findViewById(R.id.show_ui_slideshow_screen);
		this.hyperLinkScreen = (SlideShowHyperLinkScreen) screen.findViewById(R.id.show_hyperlink_view);
		
		// Re-laying out on each size change keeps the icons, the scale and the offsets in step
		// with the overlay's current size.
		this.hyperLinkScreen.setSizeChangedListener(new SizeChangedListener() {
			
			@Override
			public void onSizeChanged(View v, int w, int h, int oldw, int oldh) {
				SlideShowHyperLinkController.this.layoutHyperlinkIcons();
			}
		});
	}

	@Override
	public final void prepare() {
		clearHyperlinks();
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void release() {
		clearHyperlinks();
		this.hyperLinkScreen.setVisibility(View.GONE);
	}

	@Override
	public final void start() {
		// Cleared on each start so a link launched earlier no longer blocks presses.
		SlideShowHyperLinkController.touchSuppressed = false;
		this.hyperLinkScreen.setVisibility(View.VISIBLE);
		this.layoutHyperlinkIcons();
        this.hyperLinkScreen.setOnTouchListener(touchListener);
	}

	@Override
	public final void pause() {
		start();
	}

	@Override
	public final void unpause() {
		start();
	}

	@Override
	public final void onSlideSelected(final int newSlideIndex) {
		this.slideIndex = newSlideIndex;		
	}
	
	final void layoutHyperlinkIcons() {
        Configuration config = activity.getResources().getConfiguration();
        int orientation = config.orientation;

        // The zoom and offset are stored in fields because the touch listener needs the same
        // mapping the icons use.
        scale = SlideShowUtils.getFitZoom(activity, hyperLinkScreen);
        Point pt = SlideShowUtils.getCenteredOffset(activity, scale, hyperLinkScreen);
        offsetX = pt.x;
        offsetY = pt.y;

        ShowDoc doc = activity.getCore().getDocumentHolder().session.document;
        Slide slide = doc.getSlide(slideIndex);
        if (slide != null) {
            ShapeList drawings = slide.getShapeList();
            // Old icons are cleared only when the slide exists; for a missing slide the previous
            // icons stay.
            hyperLinkScreen.icons.clear();
            for (int i = 0; i < drawings.getShapeCount(); i++) {
                IShape sp = drawings.getShape(i);
                int hyperlinkId = getHyperlinkId(sp);
                if (hyperlinkId >= 0) {
                    // Top-level shape bounds are cast to RectangularBounds here.
                    RectangularBounds bounds = (RectangularBounds) sp.getBounds();
                    // The icon's anchor is the shape's right and top edges in scaled-up slide
                    // units. For example, a scaled-up right edge of 400, scale 0.5, offsetX 20 and
                    // an icon width of 32 give x = 188, so the icon's right side meets the shape's
                    // edge.
                    float x = ShowUtils.scaleUp((float) (bounds.getX() + bounds.getWidth()));
                    float y = ShowUtils.scaleUp((float) bounds.getY());
                    // The icon bitmap is decoded again for each linked shape.
                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_slide_show_hyperlink);
                    if (DisplayUtils.isLargeScreen(activity)) {
                        x = x * scale + offsetX - bmp.getWidth();
                        y *= scale;
                        y += offsetY;
                        hyperLinkScreen.addIcon(bmp, x, y);
                    }
                    else {
                        // smaller screens get the icon at half size
                        int halfWidth = bmp.getWidth() / 2;
                        // The full-size bitmap is recycled once the half-size copy exists, so only
                        // the scaled copy reaches the screen.
                        Bitmap scaled = Bitmap.createScaledBitmap(bmp, halfWidth, bmp.getHeight() / 2, false);
                        bmp.recycle();
                        x = x * scale + offsetX - halfWidth;
                        y *= scale;
                        y += offsetY;
                        hyperLinkScreen.addIcon(scaled, x, y);
                    }
                }
            }
        }

        touchSuppressed = false;
    }
	
	/**
	 * Returns the click id from the shape's client data, cast to ShowClientData, or -1 when there
	 * is no client data or the id is null or -1.
	 */
	static int getHyperlinkId(IShape sp) {
		int hyperlinkId = -1;
		
		ClientData clientData = sp.getClientData();
		if (clientData != null) {
			if (((ShowClientData)clientData).hlinkClickID != null && ((ShowClientData)clientData).hlinkClickID.intValue() != -1) {
				hyperlinkId = ((ShowClientData)clientData).hlinkClickID; 
			}
		}
		
		return hyperlinkId;
	}
	
    private void clearHyperlinks() {
        if (hyperLinkScreen != null) {
            hyperLinkScreen.icons.clear();
        }
    }
    
    public static void setTouchSuppressed(boolean suppressed) {
        touchSuppressed = suppressed;
    }
    
    /**
     * Gives a string only for an external hyperlink object with a custom URI; any other object or
     * a null URI gives null.
     */
    public static Object getHyperlinkUrl(SlideController controller, int hyperlinkId) {
        ShowDoc doc = controller.getDocumentHolder().session.document;
        ExternalObject obj = doc.getExternalObject(hyperlinkId);
        if (obj instanceof ExternalHyperlinkObject ) {
            URI uri = ((ExternalHyperlinkObject)obj).getCustomUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        
        return null;
    }
}
