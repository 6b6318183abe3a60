/*
 * Draws one slide at a zoom. onMeasure sizes the view as the slide size times scale and derives
 * drawScale relative to the bitmap storage's render scale. onDraw replays the slide's Picture
 * scaled by drawScale. When no Picture is available, it falls back to the last picture it drew,
 * then to a snapshot bitmap, then to an empty frame with text. Held pictures are released through
 * the bitmap storage when replaced or when focus is lost, unless the picture manager still caches
 * them. Comment buttons are drawn over the picture while the activity shows all comments.
 */
package com.tf.thinkdroid.show.widget;

import java.awt.Dimension;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SnapshotManager;
import com.tf.thinkdroid.show.comment.CommentBoundsCalculator;
import com.tf.thinkdroid.show.comment.CommentButtonRenderer;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.SlidePicture;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.List;

/**
 * This view shows the picture of a slide.
 */
public class SlideView extends MultiTrackerView {
	/** Zoom scale of the slide. */
	public float scale = -1;
	public SlideRenderer pictureHelper = null;
	public SlideRenderer overlay = null;
	/** Slide Index of this view */
	public int slideIndex;
	/** It has variables that needs when draw the slide. */
	public SlideViewManager pictureManager;
	
	/** It has reference of ShowDoc. */
	private ShowDocSession documentHolder;
	
	/** Bounds used when drawing the slide. */
	private Rect slideBounds = new Rect();
	
	/**
	 * Read by onDraw together with the slide's own editing flag to decide whether only the cached
	 * picture may be used.
	 */
	public boolean editingText = false;
	private BitmapDrawable savedBackground = null;
	private BitmapDrawable background = null;

	/** It is current slide picture. */
	public SlidePicture currentPicture = null;
	/** 이전 슬라이드들의 picture이다. */
	public SlidePicture beforeSlidesPicture = null;
	
	/**
	 * Taken from the bitmap storage on each measure. drawScale = scale / baseZoom, so with scale
	 * 1.5 and baseZoom 0.75, pictures are drawn at 2x.
	 */
	private float baseZoom;
	private float drawScale;
	private ShowScrollView scroller;
	/** Comment들을 렌더링하는 객체입니다. */
	protected CommentButtonRenderer commentRenderer;

	/**
	 * scale starts at -1, so the first onMeasure takes the zoom from the view handler.
	 */
	public SlideView(ShowActivity context, int slideIndex, SlideViewManager mgr) {
		super(context);
		documentHolder = context.getCore().getDocumentHolder().session;
		this.slideIndex = slideIndex;
		this.pictureManager = mgr;
		this.pictureHelper = SlideViewManager.createDefaultRenderer(context);
		scroller = (ShowScrollView) context.findViewById(R.id.show_ui_screen_scroller);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// One-shot centring: it scrolls so the view's centre meets the scroller's centre, then
		// clears the flag. A 2000 px wide view in a 1000 px scroller gives x = 500.
		if(((ShowActivity)getContext()).getViewHandler().centerOnLayout) {
			int x = (getWidth()-scroller.getWidth())/2;
			int y = (getHeight()-scroller.getHeight())/2;
			scroller.scrollTo(x, y);
			((ShowActivity)getContext()).getViewHandler().centerOnLayout = false;
		}
	}

	/**
	 * Passing the picture already held does nothing. A different one causes the old one to be
	 * released unless the manager still caches it.
	 */
	public void setBeforeSlidesPicture(SlidePicture beforePicture) {
		if (beforeSlidesPicture != beforePicture) {
			if (beforeSlidesPicture != null) {
				releaseBeforeSlidesPicture();
			}
			
			beforeSlidesPicture = beforePicture;
		}
	}

	/**
	 * Same rule as setBeforeSlidesPicture, applied to currentPicture, which is the fallback onDraw
	 * uses when loading fails.
	 */
	public void setBeforePicture(SlidePicture beforePicture) {
		if (currentPicture != beforePicture) {
			if (currentPicture != null) {
				releaseBeforePicture();
			}
			
			currentPicture = beforePicture;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An empty presentation draws nothing at all, not even the parent's drawing.
		if(((ShowActivity)getContext()).isEmptyPresentation()){
			return;
		}		
		SlidePicture picture = null;
		
		// For slideIndex 9999 no picture is loaded, so drawing goes straight to the snapshot or
		// frame path.
		if (slideIndex != 9999) {
			// 렌더링할 슬라이드 비트맵을 가져온다.
			// Get the slide bitmap which is going to be rendered.
			if (((ShowActivity)getContext()).getModeHandler().isViewMode() || (getSlide() == null || !getSlide().isEditing()) && !editingText) {
				// The full load runs in view mode, or when neither the slide nor the text is being
				// edited. Otherwise only the primary loader's cache is read, and on a miss a load
				// is requested and this frame uses the fallback.
				picture = pictureManager.getOrLoadPicture(slideIndex, false);
			} else {
				// 편집중인 슬라이드를 렌더링하는 경우 캐시되어 있는 background slide bitmap만 사용한다.
				picture = (SlidePicture) pictureManager.primaryPictureLoader.get(slideIndex);
				
				if (picture == null) {
					pictureManager.getOrCreateSlideView(slideIndex);
					pictureManager.ensureSlideLoaded(slideIndex, false, false);
				}
			}

			// 비트맵이 없다면 기존에 갖고 있던 비트맵을 사용한다.
			if (picture == null) {
				// Loading failed, so the last successfully drawn picture is reused. A successful
				// load replaces it and releases the old one.
				picture = currentPicture;
			} else {
				// 로딩에 성공했다면 현재 비트맵으로 설정함.
				setBeforePicture(picture);
			}
		}

		// Picture를 렌더링하고, 없다면 렌더링하지 않습니다.
        if(picture != null) {
            Picture p = picture.getPicture();
            
            if (p != null) {
                // Picture가 있다면 렌더링합니다.
                if (p != null) {
                    canvas.save();
                    // slideBounds has the bitmap size. Scaling by drawScale maps it onto the
                    // measured view size.
                    canvas.scale(drawScale, drawScale);
                    canvas.drawPicture(p, slideBounds);
                    canvas.restore();
                    
                    // Drawn after restore, so comments use view coordinates computed from scale,
                    // not drawScale.
                    drawComments(canvas);

    				try {
    					// tipShown is static, so the listener is called at most once per process
    					// across all SlideViews. Any failure is printed and ignored.
    					if (!tipShown) {
							((TFActivity) getContext()).getImportExportListener().onCommandCancelled(documentHolder.document);
							tipShown = true;
						}
    				} catch (Throwable t) {
    					t.printStackTrace(System.err);
    				}
                }
    
                // The parent's drawing runs only on the path where a Picture was drawn.
                super.onDraw(canvas);
            }
        
        } else {
                boolean drawnFrame = false;
                if(((ShowActivity) getContext()).hasSnapshot()) {
                	int drawnPicture = -1;
                    drawnPicture = ((ShowActivity)getContext()).getViewProvider().getSnapshotIndex(slideIndex);
                    // Only an index other than -1 and below 3 is looked up.
                    if(drawnPicture != -1 && drawnPicture < 3) {
                        Bitmap snapshotImage = SnapshotManager.getInstance().getSnapshot(drawnPicture);
                        if(snapshotImage != null) {
                            if(SnapshotManager.getInstance() != null) {
                            	canvas.save();
                            	canvas.scale(drawScale, drawScale);
                                // The same slideBounds serves as source and destination, and the
                                // canvas scale maps it to the view size.
                                canvas.drawBitmap(snapshotImage, 
                                    slideBounds, slideBounds, null);
                              	canvas.restore();
                            }
                            drawnFrame = true;
                        }
                    }
                }

                if(!drawnFrame) {
                    // When the intent's "newfile" extra is true, the fallback frame is skipped,
                    // leaving the view blank.
                    boolean isInstantOn = ((ShowActivity) getContext()).getIntent().getBooleanExtra("newfile", false);
                    if(!isInstantOn){
                        canvas.save();
                        canvas.scale(drawScale, drawScale);
                        pictureManager.drawSlideFrameWithText(canvas, slideBounds, 
                              pictureManager.largeTextBounds, 
                              SlideViewManager.largeTextPaint,
                              pictureManager.largeAscent, 
                              pictureManager.largeDescent,
                              slideIndex, true);
                        canvas.restore();
                  }
                }
            }
	}
	
	/**
	 * 이전 슬라이드 Picture를 해제합니다.
	 */
	private void releaseBeforePicture() {
		// The field itself is not cleared here; callers either overwrite it or null it.
		if (currentPicture != null && !pictureManager.isPictureInCache(currentPicture)) {
			((ShowActivity) getContext()).getBitmapStorage().releaseSlideView(currentPicture);
		}
	}

	/**
	 * 이전 슬라이드들의 Picture를 해제합니다.
	 */
	public final void releaseBeforeSlidesPicture() {
		if (beforeSlidesPicture != null && !pictureManager.isPictureInCache(beforeSlidesPicture)) {
			((ShowActivity) getContext()).getBitmapStorage().releaseSlideView(beforeSlidesPicture);
		}
	}
	
	/**
	 * When tracker 0 targets a ShapeList, the same target is set again in a Runnable posted to the
	 * view. The cast assumes that tracker is a ShapeTracker.
	 */
	public final void updateTrackSelection(){
		Tracker tracker = getTracker(0);
		if(tracker != null){
			Object target = tracker.getTarget();
			
			if(target instanceof ShapeList){				
				final ShapeTracker shapeTracker = (ShapeTracker) tracker;
				final ShapeList shapeList = (ShapeList) target;
				// UI 쓰레드에서 실행되도록 한다.
				post(new Runnable() {
					public void run() {
						shapeTracker.setTarget(shapeList);
					}
				});
			} 			
		}		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. The size is the slide size times scale, so 720x540 at
		// scale 0.5 gives 360x270.
		SlideBitmapStorage bitmapStorage = ((ShowActivity) getContext()).getBitmapStorage();
		Dimension slideSize = bitmapStorage.slideSize;
		
		// -1 means unset: the handler's zoom is used, and if that is also -1, the fit scale. Once
		// set, scale changes only through setScale.
		if (scale == -1) {
			scale = ((ShowActivity)getContext()).getViewHandler().getZoom();
			
			if (scale == -1) {
				scale = ((ShowActivity)getContext()).getViewHandler().zoomState.computeFitScale();
			}
		}
		// Layout을 할 width, height
		int w = Math.round(slideSize.width * scale);
		int h = Math.round(slideSize.height * scale);
		Dimension forSize = bitmapStorage.bitmapSize;
		int cw = forSize.width;
		int ch = forSize.height;
		slideBounds.set(0, 0, cw, ch);
		setMeasuredDimension(w, h);
		baseZoom = bitmapStorage.scale;
		// Recomputed here on every measure, which is why setScale only needs requestLayout.
		drawScale = scale / baseZoom;
	}
	
	/**
	 * 슬라이드 줌 값을 설정합니다.
	 * 
	 * @param newScale 새 슬라이드 줌 값
	 */
	public void setScale(float newScale) {
		// Negative values clamp to 0, so -1 can never be set again. A scale of 0 measures a 0x0
		// view.
		newScale = Math.max(0, newScale);
		
		if (newScale != scale) {
			scale = newScale;
			// Layout을 다시 잡습니다.
			requestLayout();
			
			// Text 편집 중인 Text Wrapper의 Window 렌더링을 위해서 설정 합니다.
			if (((ShowActivity)getContext()).getModeHandler().isTextSelectMode()) {
				SelectableRootView rootView = ((ShowActivity)getContext()).getModeHandler().getRootView();
				
				if(rootView != null) {
					// 먼저 Window scale을 설정하고
					rootView.setZoomFactor(newScale);
					// Window 렌더링을 다시 시작합니다.
					((ShowActivity)getContext()).getModeHandler().getTextWrapper().refreshPosition();
				}
			}
		}
	}
/** Whether the import/export listener has been notified. */
	private static boolean tipShown = false;
	public final ShowDoc getShowDoc() {
		return documentHolder != null ? documentHolder.document : null;
	}
	public final Slide getSlide() {
		Slide slide = null;
		
		// -1 and 9999 give null. Otherwise the slide is looked up by id using slideIndex.
		if (slideIndex != -1 && slideIndex != 9999)	{
			ShowDoc document = documentHolder.document;
			if (document != null) {
				slide = document.getSlideById(slideIndex);
			}
		}
		return slide;
	}

	/**
	 * Returns true when the show-all-comments mode is on, even with no slide. Returns false when
	 * the mode is off or drawing throws. One RectF is reused and refilled for each comment.
	 */
	private final boolean drawComments(Canvas canvas) {
		boolean actioned = true;
		
		try {
			if (((ShowActivity) getContext()).isShowAllComments()) {
				CommentButtonRenderer renderer = getCommentRenderer();
				
				Slide slide = getSlide();
				float magnification = scale;
				
				if (slide != null) {
					List<ShowComment> list = slide.commentList;
					
					int count = list.size();
					RectF bounds = new RectF();
					
					for (int i=0; i < count; i++) {
						ShowComment element = list.get(i);
						CommentBoundsCalculator.computeBounds(element, bounds, magnification);
						renderer.draw(canvas, element, bounds);
					}
				}
				
			} else {
				actioned = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			actioned = false;
		}
		
		return actioned;
	}

	/**
	 * Created lazily on first use and then kept.
	 */
	public final CommentButtonRenderer getCommentRenderer() {
		if (commentRenderer == null) {
			getContext();
			commentRenderer = new CommentButtonRenderer();
		}
		
		return commentRenderer;
	}
	
	public void setEditingText(boolean editingText) {
		// 편집이 끝나도 기존 background를 사용할 수 있도록 savedBackground에 보관한다.
		if(!editingText) {
			// When editing ends, the current background is copied into savedBackground.
			savedBackground = background;
		}
		
		this.editingText = editingText;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// Losing focus releases the current picture unless it is cached, and clears the reference,
		// so the next draw has no fallback picture.
		if (!gainFocus) {
			releaseBeforePicture();
			currentPicture = null;
		}
		
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected final void setActiveTracker(GestureTracker tracker) {
		// Switching to a different tracker resets the mode handler's blinkTouchChecked flag before
		// the parent records the new tracker.
		if (activeTracker != tracker) {
			((ShowActivity)getContext()).getModeHandler().blinkTouchChecked = false;
		}
		
		super.setActiveTracker(tracker);
	}
}
