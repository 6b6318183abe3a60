/*
 * Produces slide images for the slide show in three ways: static renders of a slide with its
 * animated shapes hidden, per-frame composites driven by a native animation engine, and a cached
 * copy of the last frame reused when nothing changed. The render thread calls renderAnimatedFrame
 * or drawCachedOrSlide while holding this object's monitor. Each composes into overlayBitmap,
 * draws it at offsetX and offsetY, and copies it into cacheBitmap. For animated frames, drawShape
 * reads each shape's current and previous values from the engine's variable manager. It then
 * writes bounds, rotation, flips and fill onto the shape, or a transform and effect onto the
 * shape's cached animation bitmap. The static ShapeRange shapes and shapeList are read by the same
 * index, so they must be filled in step.
 */
package com.lordedor.show.animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.animation.AnimationEngine;
import com.lordedor.animation.AnimationManagerHolder;
import com.lordedor.animation.VariableManagerHolder;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;
import com.tf.thinkdroid.show.animation.AnimationSupport;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.List;
import java.util.Vector;

public final class SlideShowRenderer {

	/**
	 * Null when AnimationSupport reports no support. The animated path then keeps status 0 and
	 * updates no shape.
	 */
	public AnimationEngine animationEngine = null;

	Slide slide = null;

	public SlideAnimationRenderer shapeDrawer = null;

	public AnimatedShapeRenderer slideDrawer = null;

	/**
	 * Working bitmap that frames are composed on; after each draw its content is copied into
	 * cacheBitmap.
	 */
	public Bitmap overlayBitmap = null;

	/**
	 * Last composed frame. When usable it is drawn instead of redrawing the slide; setCachedBitmap
	 * always gives it its own copy.
	 */
	public Bitmap cacheBitmap = null;
	
	/**
	 * Holds the slide background plus the shapes before the slide index. It is painted once and
	 * then reused for every frame.
	 */
	public Bitmap backgroundBitmap = null;

	/**
	 * Factor from slide units to pixels, applied to the overlay canvas before shapes are drawn.
	 */
	public float scale = 1;

	/**
	 * Pixel position at which the cache or overlay is drawn on the target canvas.
	 */
	int offsetX = 0;
	
	int offsetY = 0;
	
	Rect bounds = new Rect();

	/**
	 * Picks renderAnimatedFrame over drawCachedOrSlide for each frame.
	 */
	public boolean hasAnimation = false;

	private final Context context;

	private AnimationState animationState = null;

	/**
	 * Read by the same index as shapes, so it needs at least as many entries as shapes has.
	 */
	List shapeList = null;

	public Paint paint = null;

	boolean backgroundDrawn = false;

	/**
	 * When set, the next animated frame draws only the cache and returns status 2 without touching
	 * the engine.
	 */
	boolean pendingReset = false;

	/**
	 * Static, so every renderer instance shares the same range.
	 */
	final static ShapeRange shapes = new ShapeRange();
	
	int width = 0;
	
	int height = 0;
	
	/**
	 * Forces one overlay redraw even when no shape changed, unless a usable cache was drawn that
	 * frame.
	 */
	boolean dirty = false;

    public SlideShowRenderer(Context context) {
    	this.context = context;
    	shapeDrawer = new SlideAnimationRenderer(this.context);
        slideDrawer = new AnimatedShapeRenderer(this.context);
        animationState = new AnimationState();
        
        if (AnimationSupport.isAvailable()) {
        	animationEngine = new AnimationEngine();
        }
        
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }
    
    private static boolean isUsable(Bitmap bitmap) {
    	return bitmap != null && !bitmap.isRecycled();
    }
    
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Locking on the bitmap keeps the recycle from overlapping with drawing code that
			// holds the same lock. A null or already recycled bitmap is ignored.
			synchronized(bitmap) { if (!bitmap.isRecycled()) bitmap.recycle(); }
		}
	}
    
    /**
     * Returns a new bitmap built from the cache by the memory manager, never the cache itself, or
     * null when there is no usable cache.
     */
    public final Bitmap getCachedBitmap() {
    	if (isUsable(cacheBitmap)) {
	    	synchronized(cacheBitmap) {
	    		return ShowAndroidMemoryManager.createBitmap(cacheBitmap, 60, 2);
	    	}
	    }
    	return null;
    }
    
    /**
     * Always copies the argument: the old cache is recycled first, then a fresh bitmap of the same
     * size receives a draw of it. The caller can therefore keep reusing its own bitmap, as the
     * overlay is reused. A null argument just clears the cache.
     */
    public final void setCachedBitmap(Bitmap bitmap) {
    	recycleBitmap(cacheBitmap);
    	if (bitmap != null) {
	    	cacheBitmap = createBitmap(bitmap.getWidth(), bitmap.getHeight());
	    	new Canvas(cacheBitmap).drawBitmap(bitmap, 0, 0, paint);
    	} else {
    		cacheBitmap = null;
    	}
    }

    /**
     * Builds one bitmap of the slide through the animation state's snapshot, after hiding every
     * shape whose id the timing tree lists. animRenderType chooses the content: FULL draws
     * background and shapes, MAC only the background, ANIMATED_SHAPE only the shapes; any other
     * value returns null.
     */
    public final Bitmap renderSlide(Context context, Slide slide, int animRenderType) {
        Bitmap outputBmp = null;
        final SlideSnapshot snapshot = animationState.snapshot;
        snapshot.slide = slide;
        snapshot.timing = snapshot.slide.timing;
        // A fresh vector each call, so ids from an earlier slide do not carry over.
        snapshot.animatedShapeIds = new Vector<>();
        if (snapshot.timing != null) {
            CTTimeNodeList list = snapshot.timing.getTimeNodeList();
            if (list != null) {
                DocElement childNode = list.getChildNode(0);
                // Only a first child named "par" is scanned; otherwise no shape is hidden.
                if (childNode != null && childNode.getName().equals("par")) {
                    snapshot.collectShapeIds(childNode);
                }
            }
        }
        // hide the shapes that take part in the animation
        for (int ii = 0; ii < snapshot.animatedShapeIds.size(); ii++) {
            // Ids that match no shape are skipped.
            IShape shape = snapshot.findShape(((Integer) snapshot.animatedShapeIds.get(ii)).intValue());
            if (shape != null) {
                shape.setHidden(true);
            }
        }

        if (animRenderType == MASK_RENDER_STAT_FULL) {
            outputBmp = snapshot.createBitmap(scale);
            final Canvas canvas = new Canvas(outputBmp);
            snapshot.drawBackground(shapeDrawer, scale, canvas);
            snapshot.drawShapes(shapeDrawer, slideDrawer, scale, canvas);
        } else if (animRenderType == MASK_RENDER_STAT_MAC) {
            outputBmp = snapshot.createBitmap(scale);
            final Canvas canvas = new Canvas(outputBmp);
            snapshot.drawBackground(shapeDrawer, scale, canvas);
        } else if (animRenderType == MASK_RENDER_ANIMATED_SHAPE) {
            outputBmp = snapshot.createBitmap(scale);
            final Canvas canvas = new Canvas(outputBmp);
            snapshot.drawShapes(shapeDrawer, slideDrawer, scale, canvas);
        }
        // finish runs for every render type, including unknown ones.
        snapshot.finish();
        return outputBmp;
    }

	/**
	 * Draws the cached frame first and stops there, returning 2, if a reset is pending. The status
	 * then comes from the engine's root actor state, and only a status other than 4 lets shapes
	 * update. The overlay is recomposed and re-cached only if some shape changed, or if dirty is
	 * set and no usable cache was drawn.
	 */
	int renderAnimatedFrame(Canvas canvas) {
		// A local copy: drawing a usable cache clears it for this frame only. The field is cleared
		// only after an actual redraw.
		boolean dirty = this.dirty;
		if (isUsable(cacheBitmap)) {
			synchronized (cacheBitmap) {
				canvas.drawBitmap(this.cacheBitmap, offsetX, offsetY, this.paint);
			}
			
			if (pendingReset) {
				pendingReset = false;
				return 2;
			}
			
			dirty = false;
		}
		
		// Without an engine the status stays 0. The loop still runs, but drawShape is never
		// reached because the condition checks animationEngine.
		int nativeStatus = 0;
		boolean drawn = false;
		if (this.animationEngine != null) {
			AnimationManagerHolder manager = animationEngine.managerHolder;
			nativeStatus = manager.manager.GetRootActorState(manager.nativeManager);
		}
		if (nativeStatus != 4) {
			for (int ii = 0; ii < shapes.getShapeCount(); ii++) {
				IShape shape = shapes.getShape(ii);
				IShape slideShape = (IShape)shapeList.get(ii);
				// drawn becomes true if any one shape reported a change.
				if (shape != null && slideShape != null && animationEngine != null && drawShape(shape, slide.getSlideSize())) {
					drawn = true;
				}
			}
		}
		
		if (drawn || dirty) {
			if (isUsable(overlayBitmap)) {
				Canvas bitmapCanvas = new Canvas(overlayBitmap);
				int save = bitmapCanvas.save();
				// Shapes are in slide units, so the canvas is scaled to pixels before drawing
				// them.
				bitmapCanvas.scale(scale, scale);
				drawShapes(bitmapCanvas);
				bitmapCanvas.restoreToCount(save);
				canvas.drawBitmap(overlayBitmap, offsetX, offsetY, paint);
				// Caching the new frame lets the next frame with no change just draw the cache.
				setCachedBitmap(overlayBitmap);
			}
			this.dirty = false;
		}
		
		return nativeStatus;
	}

	/**
	 * Paints the background bitmap, building it on first use, then the shared range's shapes from
	 * the slide index onward; earlier shapes are already in the background. Line-like shapes
	 * always go to slideDrawer; other shapes try drawAnimatedShape first and fall back to
	 * slideDrawer when it returns false.
	 */
	private void drawShapes(Canvas canvas) {
		int nOffset = AnimationBitmapCache.getSlideIndex();
		// An index of -1 means no shapes are baked into the background, so drawing starts at 0.
		if (nOffset == -1) {
			nOffset = 0;
		}
		if (backgroundBitmap != null) {
			if (!backgroundDrawn) {
				drawBackground(new Canvas(backgroundBitmap));
				backgroundDrawn = true;
			}
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		}
		for (int ii = nOffset; ii < shapes.getShapeCount(); ii++) {
			IShape shape = shapes.getShape(ii);
			if (shape != null) {
				if (ShapeUtil.isLineLikeType(shape.getShapeType())) {
					this.slideDrawer.drawShape(canvas, this.slide, shape, null);
				} else {
					if (!shapeDrawer.drawAnimatedShape(canvas, shape)) {
						this.slideDrawer.drawShape(canvas, this.slide, shape, null);
					}
				}
			}
		}
	}
	
	/**
	 * Draws the slide at scale 1, then the first nOffset slide shapes on top; with -1 only the
	 * slide is drawn. The shape list must have at least nOffset entries.
	 */
	private void drawBackground(Canvas bitmapCanvas) {
		if (backgroundBitmap != null) {
			shapeDrawer.drawSlide(bitmapCanvas, this.slide, 1);
			
			int nOffset = AnimationBitmapCache.getSlideIndex();
			List shapeList = ShowUtils2.collectSlideShapes(this.slide, false);
			if (nOffset != -1) {
				for (int ii = 0; ii < nOffset; ii++) {
					IShape shape = (IShape)shapeList.get(ii);
					slideDrawer.drawShape(bitmapCanvas, this.slide, shape, null);
				}
			}
		}
	}
	
	/**
	 * Applies the engine's values to one shape and returns true only when output was finished for
	 * it. startOutput selects the shape, and nothing changes unless IsChanged reports a change.
	 */
	private boolean drawShape(IShape shape, Dimension 슬라이드단위) {
		boolean drawn = false;
		VariableManagerHolder varManager = animationEngine.variableManagerHolder;
		if (shape != null && varManager != null) {
			long shapeId = shape.getShapeID();
			varManager.startOutput(shapeId);
			if (varManager.jniVariableFactory.IsChanged(varManager.nativeVariableManager, shapeId)) {
				if (!varManager
						.jniVariableFactory
						.IsVisible(
								varManager.nativeVariableManager,
								true)) {
					// Visibility follows the engine's value for true.
					shape.setHidden(true);
				} else {
					shape.setHidden(false);
				}
				double flipScaleX = varManager
						.jniVariableFactory
						.GetScaleX(varManager.nativeVariableManager,
								true);
				double flipScaleY = varManager
						.jniVariableFactory
						.GetScaleY(varManager.nativeVariableManager,
								true);
				
				double scaleX = 슬라이드단위.getWidth();
				double scaleY = 슬라이드단위.getHeight();
				
				// fetch relative position and size
				double value_x = varManager.getX(true);
				double value_y = varManager.getY(true);
				double value_width = varManager.getW(true);
				double value_height = varManager.getH(true);
				
				// bring them into slide situation, depending on slide size
				value_x *= scaleX;
				value_y *= scaleY;
				value_width *= scaleX;
				value_height *= scaleY;
				
				// if width is negative, this shape should be flipped
				if (value_width < 0) {
					if (varManager.jniVariableFactory.GetFlipH(varManager.nativeVariableManager, false)) {
						shape.setFlipH(false);
					} else {
						shape.setFlipH(true);
					}
					value_width = Math.abs(value_width);
				}
				
				// if height is negative, this shape should be flipped
				if (value_height < 0) {
					if (varManager.jniVariableFactory.GetFlipV(varManager.nativeVariableManager, false)) {
						shape.setFlipV(false);
					} else {
						shape.setFlipV(true);
					}
					value_height = Math.abs(value_height);
				}
				
				// varManager's (x, y) means central position, but we want to get left, top
				final double left = value_x - value_width / 2;
				final double top = value_y - value_height / 2;
				final Rectangle shapeBounds = new Rectangle();
				shapeBounds.setRect(left, top, value_width, value_height);
				// A flip scale resizes around the same centre. For example, width 240 at left 360
				// with flipScaleX 2 gives width 480 and left 360 - 120 = 240, keeping the centre
				// at 480.
				if (flipScaleX != 1 || flipScaleY != 1) {
					double flipWidth = value_width * flipScaleX;
					double flipHeight = value_height
							* flipScaleY;
					double flipLeft = left
							- (flipWidth - value_width)
							/ 2;
					double flipTop = top
							- (flipHeight - value_height)
							/ 2;
					shapeBounds.setRect(flipLeft, flipTop,
							flipWidth, flipHeight);
				}
				shape.setRotation(varManager.jniVariableFactory.GetRotate(varManager.nativeVariableManager,true));
				PaperSizeTable.applyBounds(shape, shapeBounds);

				// A copy of the shape's FillFormat gets only the properties whose before and after values differ.
				FillFormat fillFormat = (FillFormat) shape.getFillFormat().copyFormat();
				boolean beforeFillon = varManager.getFillOn(false);
				double beforeAlpha = varManager
						.getStyleOpacity(false);
				int beforeFillColor = (int) varManager
						.getFillColor(false);
				boolean afterFillon = varManager.getFillOn(true);
				double afterAlpha = varManager
						.getStyleOpacity(true);
				int afterFillColor = (int) varManager
						.getFillColor(true);

				// Each property is written only when the before and after values differ; the copy
				// is then stored back with setFillFormat so the change reaches the shape.
				if (beforeFillon != afterFillon) {
					fillFormat.setFilled(afterFillon);
				}
				if (beforeAlpha != afterAlpha) {
					fillFormat.setOpacity(afterAlpha);
				}
				if (beforeFillColor != afterFillColor) {
					// ARGB is split by bytes. For example, 0x80FF0000 gives a 128, r 255, g 0, b
					// 0, since the mask drops the sign bits of the shift.
					int a = afterFillColor >> 24 & 0xFF;
					int r = afterFillColor >> 16 & 0xFF;
					int g = afterFillColor >> 8 & 0xFF;
					int b = afterFillColor & 0xFF;
					Color color = new Color(r, g, b, a);
					MSOColor msoColor = new MSOColor(color);
					fillFormat.setColor(msoColor);
				}

				shape.setFillFormat(fillFormat);
				
				boolean drawable = varManager.jniVariableFactory.IsDrawable(varManager.nativeVariableManager, shapeId);
				// A drawable shape has its AnimationBitmapCache entry released. Otherwise its
				// cached bitmap is moved by the matrix below, which needs both a cached matrix and
				// cached bounds.
				if (drawable) {
					AnimationBitmapCache.release(shapeId);
					varManager
							.jniVariableFactory
							.FinishVariableOutput(varManager.nativeVariableManager);

					drawn = true;
				} else {
					
					final Matrix matrix = AnimationBitmapCache.getMatrix(shapeId);
					if (matrix != null) {
						RectF bounds = AnimationBitmapCache.getBounds(shapeId);
						if (bounds != null) {
	
							// Output is started again before reading the values for the matrix.
							varManager.startOutput(shapeId);
							
							// current and previous values, rounded to whole pixels
							float browserX = Math.round(ShowUtils.scaleUp((float) (varManager.getX(true) * scaleX)));
							float browserY = Math.round(ShowUtils.scaleUp((float) (varManager.getY(true) * scaleY)));
							float browserWidth = Math.round(ShowUtils.scaleUp((float) (varManager.getW(true) * scaleX)));
							float browserHeight = Math.round(ShowUtils.scaleUp((float) (varManager.getH(true) * scaleY)));
							
							float browserX2 = Math.round(ShowUtils.scaleUp((float) (varManager.getX(false) * scaleX)));
							float browserY2 = Math.round(ShowUtils.scaleUp((float) (varManager.getY(false) * scaleY)));
							float browserWidth2 = Math.round(ShowUtils.scaleUp((float) (varManager.getW(false) * scaleX)));
							float browserHeight2 = Math.round(ShowUtils.scaleUp((float) (varManager.getH(false) * scaleY)));
							
							// Scale is the current pixel size over the previous one, times the
							// flip scale. For example, width 300 over 200 with flip 1 gives 1.5;
							// with bounds width 100 the centering term is (100 - 150) / 2 = -25,
							// added to the shift from the previous x to the current x.
							float drawScaleX = (float) (flipScaleX * (browserWidth / browserWidth2));
							float drawScaleY = (float) (flipScaleY * (browserHeight / browserHeight2));
							float scaledWidth = bounds.right - bounds.left;
							float scaledHeight = bounds.bottom - bounds.top;
							float offsetX = -(browserX2 - browserX) + (scaledWidth - scaledWidth * drawScaleX) / 2f;
							float offsetY = -(browserY2 - browserY) + (scaledHeight - scaledHeight * drawScaleY) / 2f;
							
							// Post-concatenation makes the skew apply first, then the scale, and
							// the translation last, so the result lands at the top-left of the
							// cached bounds.
							matrix.reset();
							double shear = varManager.jniVariableFactory
									.GetXShear(
											varManager.nativeVariableManager,
											true);
							if (shear != 0) {
								matrix.postSkew((float) shear, 0);
							}
							matrix.postScale(drawScaleX, drawScaleY);
							matrix.postTranslate(offsetX + bounds.left, offsetY + bounds.top);

							AnimationBitmap ab = AnimationBitmapCache.getAnimationBitmap(shapeId);
							if (ab != null) {
								AnimationBitmap.AnimTransition transition = null;
								AnimationBitmap.AnimFilter filter = null;
								AnimationBitmap.AnimPresetClass pc = null;
								
								int value = 0;
								value = varManager.jniVariableFactory.GetEffectTransition(varManager.nativeVariableManager, true);
								// The engine's ints index the enum values directly, so they must
								// be valid ordinals or an ArrayIndexOutOfBoundsException is
								// thrown.
								transition = AnimationBitmap.AnimTransition.values()[value];
								ab.transition = transition;

								value = varManager.jniVariableFactory.GetEffectFilter(varManager.nativeVariableManager, true);
								filter = AnimationBitmap.AnimFilter.values()[value];
								ab.filter = filter;
								
								ab.progress = varManager.jniVariableFactory.GetEffectProgress(varManager.nativeVariableManager, true);
								
								value = varManager.jniVariableFactory.GetPresetClass(varManager.nativeVariableManager, true);
								pc = AnimationBitmap.AnimPresetClass.values()[value];
								ab.presetClass = pc;
							}
	
							varManager
									.jniVariableFactory
									.FinishVariableOutput(varManager.nativeVariableManager);
	
							drawn = true;
						}
					}
				}
			}
		}
		return drawn;
	}

	/**
	 * Every bitmap made here is ARGB_8888 and allocated through the memory manager.
	 */
	static Bitmap createBitmap(int width, int height) {
		return ShowAndroidMemoryManager.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
	}

	/**
	 * The scale stays set on the canvas after this returns, so callers wrap the call in save and
	 * restore.
	 */
	private void drawSlide(Canvas canvas, Slide slide, float scale) {
		shapeDrawer.drawSlide(canvas, slide, scale);

		canvas.scale(scale, scale);
		for (IShape shape : (List<IShape>) ShowUtils2.collectSlideShapes(slide, false)) {
			slideDrawer.drawShape(canvas, slide, shape, null);
		}
	}
	
	private Rect tempRect = new Rect();
	
	/**
	 * Draws the cache if usable. Otherwise it takes the view provider's picture of the slide when
	 * one exists, stretched into a fresh snapshot bitmap that replaces the recycled overlay, or
	 * else redraws the slide into the existing overlay. The result is drawn and cached, so later
	 * frames take the first branch; the return is always 0.
	 */
	int drawCachedOrSlide(Canvas bitmapCanvas) {
    	
		if (isUsable(cacheBitmap)) {
    		synchronized(cacheBitmap) { bitmapCanvas.drawBitmap(cacheBitmap, offsetX, offsetY, paint); }
    	} else {
    		Slide slide = this.slide;
    		
	    	// check the view provider's cached picture of the slide
	        Bitmap cache = null;
    		// The context must be a ShowActivity, or this cast throws.
    		ShowActivity activity = (ShowActivity) context;
    		if (slide != null) {
	    		SlideViewManager manager = activity.getViewProvider();
	            int slideOrder = slide.getSlideIndex();
	            if (manager.hasBitmap(slideOrder)) {
	            	final SlideShowView view = activity.getSlideShowView();
	            	cache = view.createSnapshotBitmap();
	            	Picture pict = manager.getPicture(slideOrder).getPicture();
	            	if (pict != null) {
		            	Canvas canvas = new Canvas(cache);
		        		// The picture is stretched to this renderer's width and height, not to the
		        		// snapshot bitmap's own size.
		        		tempRect.set(0, 0, this.width, this.height);
		            	canvas.drawPicture(pict, tempRect);
	            	}
	            }
    		}
    		
            if (cache != null) {
            	recycleBitmap(overlayBitmap);
            	overlayBitmap = cache;
            // draw software
            } else if (isUsable(overlayBitmap)) {
	    		synchronized(overlayBitmap) {
	    			Canvas canvas = new Canvas(overlayBitmap);
	    			int save = canvas.save();
	    			drawSlide(canvas, this.slide, scale);
	    			canvas.restoreToCount(save);
	    		}
	    	}
            
            if (bitmapCanvas != null && isUsable(overlayBitmap)) {
            	synchronized(overlayBitmap) {
            		bitmapCanvas.drawBitmap(overlayBitmap, offsetX, offsetY, paint); 
            		setCachedBitmap(overlayBitmap);
            	}
            }
    	}
    	return 0;
	}

	/**
	 * Render types accepted by renderSlide; any other value yields a null bitmap.
	 */
	public static final int MASK_RENDER_STAT_FULL = 0x00000000;

	public static final int MASK_RENDER_STAT_MAC = 0x00000001;

	public static final int MASK_RENDER_ANIMATED_SHAPE = 0x00000010;

}
