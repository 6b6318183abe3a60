/*
 * Renders slide backgrounds and rasterizes animated shapes into cached bitmaps, then draws those
 * bitmaps with entrance or exit animation. prepareShapes picks the shapes to rasterize, draws each
 * unrotated into a bitmap held by AnimationBitmapCache, and stores its bounds and a downscale
 * factor. drawAnimatedShape later draws that bitmap back, restoring rotation and undoing the
 * scale. drawSlide paints the white page and the background, or instead gives the title
 * placeholder a fill taken from the background gradient.
 */
package com.lordedor.show.animation;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;
import com.tf.thinkdroid.show.graphics.BaseShapeViewFactory;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.util.List;

/**
 * Provides rendering capabilities.
 *
 *
 */
public final class SlideAnimationRenderer {

	///////////////////////////////////////////////////
	// Field

	private float maxBitmapSize = 1800f;

	protected final Context context;

	///////////////////////////////////////////////////
	// Animators

	public BaseShapeViewFactory graphics = null;
	public Paint paint = null;
	public EntranceAnimator entranceAnimator = null;
	public ExitAnimator exitAnimator = null;


	///////////////////////////////////////////////////
	// Methods for initializing

	public SlideAnimationRenderer(Context context) {
		this.context = context;

		graphics = new BaseShapeViewFactory(this.context);
		paint = new Paint();
		entranceAnimator = new EntranceAnimator();
		exitAnimator = new ExitAnimator();

		// The configured maximum is converted with scaleDown, while prepareShapes compares it with
		// scaled-up shape bounds; a context that is not a ShowActivity throws ClassCastException.
		maxBitmapSize = ShowUtils.scaleDown(((ShowActivity)context).getBitmapStorage().config.maxBitmapSize);
	}

	/**
	 * Renders the slide background.
	 *
	 * @param gc The canvas to draw on
	 * @param slide The slide to render
	 * @param tScale The scale of the SlideView
	 */
	protected final void drawSlide(Canvas gc, Slide slide, float tScale) {
		final Dimension _slideSize = slide.getSlideSize();
		final int canvasWidth = Math.round(ShowUtils.scaleUp((float)_slideSize.getWidth() * tScale));
		final int canvasHeight = Math.round(ShowUtils.scaleUp((float)_slideSize.getHeight() * tScale));

		Point point = new Point();
		point.x = Math.round(ShowUtils.scaleUp((float)_slideSize.getWidth()));
		point.y = Math.round(ShowUtils.scaleUp((float)_slideSize.getHeight()));
		// Records the untransformed slide size, in scaled-up units, in the shared cache.
		AnimationBitmapCache.setSlideSize(point);

		// Draw white background
		int saved = gc.save();
		// The clip limits the white fill to the slide area at this scale, and restoring drops the
		// clip before anything else is drawn.
		gc.clipRect(0, 0, canvasWidth, canvasHeight);
		gc.drawColor(Color.WHITE);
		gc.restoreToCount(saved);

		saved = gc.save();
		gc.scale(tScale, tScale);

		// With a gradient shaded to the title, the title placeholder gets the first
		// gradient color instead of the background being drawn.
		IShape backgroundShape = slide.getBackground();
		FillFormat fillFormat = backgroundShape.getFillFormat();
		// The cast needs the background to be a ShowAutoShape whenever its gradient has color
		// elements.
		if (fillFormat.getGradient() != null && fillFormat.getGradient().getColorElements() != null
				&& ((ShowAutoShape)backgroundShape).isShadeToTitle()) {
			ShapeList shapeList = slide.getShapeList();

			if(shapeList != null) {
				for(int i=0;i<shapeList.getShapeCount();i++) {
					IShape shape = shapeList.getShape(i);

					// Only the first title placeholder is changed, and only when it has no fill
					// color of its own; the background shape itself is not drawn on this path.
					if (PlaceholderUtil.isTitle(shape)) {

						FillFormat tfillFormat = shape.getFillFormat();
						if (tfillFormat.isConstant()) {

							// A constant fill format is left untouched; a new FillFormat takes its
							// place before the color is set.
							tfillFormat = new FillFormat();
						}

						if (!tfillFormat.isDefined(FillFormat.COLOR)) {

							// The first gradient stop, resolved against the background shape,
							// becomes the title's solid fill.
							GradientColorElement gce = (GradientColorElement)fillFormat.getGradient().colorList.get(0);
							MSOColor c = gce.color;

							tfillFormat.setColor(new DrawingMLMSOColor(c.resolveAwtColor(backgroundShape)));
							tfillFormat.setFilled(true);
							shape.setFillFormat(tfillFormat);
						}

						break;
					}
				}
			}
		}
		else
			drawShape(gc, slide, backgroundShape);

		gc.restoreToCount(saved);

	}

	private void drawShape(Canvas gc, Slide slide, IShape iShape) {

		ShapeView shapeView = graphics.createView(iShape, false, false);
		try {
			 if (shapeView != null) {
				// Rendering bounds.
				 Rectangle rect = PaperSizeTable.getShapeRect(iShape);
				 if(rect != null) {
					 Rectangle rBounds = SlideRenderer.computeBoundsWithEffects(context, iShape);


					 // leftTrim and topTrim below hold the width and height of the
					 // effect-inclusive bounds, while calRelectRight and calRelectBottom hold
					 // those of the plain shape rectangle, all scaled up and rounded.
					 float calRelectLeft = 0;
					 float rightTrim = 0;
					 float bottomTrim = 0;

					 // Use graphic bounds.
					 float leftTrim = Math.round(ShowUtils.scaleUp((float)rBounds.width));
					 float topTrim = Math.round(ShowUtils.scaleUp((float)rBounds.height));
					 float calRelectRight = Math.round(ShowUtils.scaleUp((float)rect.width));
					 float calRelectBottom = Math.round(ShowUtils.scaleUp((float)rect.height));

					 TextFormat textFormat = iShape.getTextFormat();

					 if(leftTrim != calRelectRight) {

						 // Without autofit, reset the first paragraph when the widths differ.
						 if(textFormat.getIntProperty(TextFormat.AUTOFIT) == 0) {

							 // The textbox must be a ShowClientTextbox, and only its first
							 // paragraph is reset.
							 ClientTextbox textbox = iShape.getClientTextbox();
							 if(textbox != null){

								 TextAttributes.resetParagraph(((ShowClientTextbox)textbox).textDoc.getParagraphElement(0));
							 }
						 }
					 }

					 // Offset the text by its vertical anchor when the heights differ.
					 if(topTrim != calRelectBottom) {
						 // bottomTrim shifts the drawing rectangle down: anchors 1 and 4 take half
						 // the height difference, 2, 5, 7 and 9 take all of it, and 3, 8 or any
						 // other value take none. For example, effect height 120 and shape height
						 // 100 with anchor 1 give bottomTrim 10.
						 switch(textFormat.getIntProperty(TextFormat.ANCHOR)) {
						 case 1:
							 bottomTrim = (topTrim - calRelectBottom) / 2;
							 break;
						 case 2:
						 case 7:
							 bottomTrim = topTrim - calRelectBottom;
							 break;
						 case 3:
						 case 8:
							 bottomTrim = 0;
							 break;
						 case 4:
							 bottomTrim = (topTrim - calRelectBottom) / 2;
							 break;
						 case 5:
						 case 9:
							 bottomTrim = topTrim - calRelectBottom;
							 break;
						 default:
							 bottomTrim = 0;
							 break;
						 }

					 }

					 // The rectangle is calRelectRight wide and calRelectBottom high, starting at
					 // x 0 and y bottomTrim. So with nonzero sizes both ratios below are 1, and
					 // width and height equal the shape rectangle's.
					 RectF bounds = new RectF(calRelectLeft, bottomTrim, rightTrim + calRelectRight, bottomTrim + calRelectBottom);

					 float scaleX = calRelectRight / bounds.width();
					 float scaleY = calRelectBottom / bounds.height();

					 int width = (int)((double)rect.width * scaleX);
					 int height = (int)((double)rect.height * scaleY);

					 Rect bounds2 = new Rect(0, 0, width, height);

					 // Pointing the shape at the slide lets the view draw it as a direct child of
					 // the slide; the original container is restored afterwards.
					 if (iShape.getContainer().equals(slide)) {
						shapeView.draw(gc, bounds2, bounds);
					} else {
						Cluster tempCluster = iShape.getContainer();
						iShape.setContainer(slide);
						shapeView.draw(gc, bounds2, bounds);
						iShape.setContainer(tempCluster);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	///////////////////////////////////////////////////
	// Methods
	public final void prepareShapes(Slide slide) {

		List<IShape> shapes = ShowUtils2.collectSlideShapes(slide, false);
		for (int i = 0; i < shapes.size(); i++) {
			IShape iShape = shapes.get(i);
			if (iShape == null) {
				continue;
			}

			int signature = iShape.getShapeType();
			// The checks stop at the first that says yes: excluded, table or group, picture or
			// object type, image or texture fill, then a text document with content.
			boolean rasterize = AnimationBitmapCache.isExcluded(iShape.getShapeID());
			if (!rasterize) {
				rasterize |= iShape instanceof ShowTableShape || iShape instanceof GroupShape;
			}
			if (!rasterize) {
				int autoShapeType = iShape.getShapeType();
				rasterize |= ShapeUtil.isPictureType(autoShapeType) || ShapeUtil.isObjectType(autoShapeType);
			}
			if (!rasterize) {
				rasterize |= ShapeUtil.hasImageFill(iShape) || ShapeUtil.hasTextureFill(iShape);
			}
			if (!rasterize) {
				DefaultStyledDocument styledDocument = DocumentTextUtils.getDocument(iShape);
				rasterize |= (styledDocument != null && styledDocument.getLength() > 0);
			}
			if (rasterize) {
				long shapeId = iShape.getShapeID();
				boolean isPicture = ShapeUtil.isPictureType(signature);
				Bitmap bitmap = AnimationBitmapCache.getBitmap(Long.valueOf(shapeId));
				// A shape that already has a cached bitmap is not redrawn; release or clearAll
				// removes it so a new one can be made.
				if (bitmap == null) {
					try {
						double angle = iShape.getRotation();
						// Rotation is zeroed while the bounds are measured and the bitmap drawn,
						// so the bitmap holds the upright shape; drawAnimatedShape rotates it back
						// at draw time.
						iShape.setRotation(0.0D);

						Rectangle rBounds = SlideRenderer.computeBoundsWithEffects(this.context, iShape);
						Rect bounds = new Rect(rBounds.x, rBounds.y,
								(int)((double)rBounds.x + rBounds.width), (int)((double)rBounds.y + rBounds.height));

						float left = ShowUtils.scaleUp(bounds.left);
						float top = ShowUtils.scaleUp(bounds.top);
						float right = ShowUtils.scaleUp(bounds.right);
						float bottom = ShowUtils.scaleUp(bounds.bottom);

						long id = iShape.getShapeID();

						float scale = 1f;
						float max = Math.max(right - left, bottom - top);
						// Only shapes that are not excluded are downscaled. With maxBitmapSize
						// 1800, bounds of 3600 by 1200 give scale 2 and an 1800 by 600 bitmap,
						// while excluded shapes keep full size.
						if (!AnimationBitmapCache.isExcluded(id) && max > maxBitmapSize) {
							scale = max / maxBitmapSize;
							left /= scale;
							top /= scale;
							right /= scale;
							bottom /= scale;
						}

						RectF r = new RectF(left, top, right, bottom);
						AnimationBitmapCache.setBounds(id, r);

						AnimationBitmapCache.getAnimationBitmap(id).scale = scale;

						Bitmap.Config config = Bitmap.Config.ARGB_8888;

						BitmapDrawable drawable = AnimationBitmapCache.createDrawable(shapeId,
							(int)(r.right - r.left),
							(int)(r.bottom - r.top),
							config);

						if(drawable != null) {
    							Canvas g = new Canvas(drawable.getBitmap());
    							boolean completed = false;

    							// A picture is drawn straight from its image, scaled so the image
    							// width fills the bitmap width; if no image is found it falls
    							// through to general shape drawing.
    							if (isPicture) {
    								Bitmap backgroundImage = null;
    								BlipFormat blipFormat = iShape.getBlipFormat();
    								int fillType = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
    								backgroundImage = DrawingImageManager.getBitmap(fillType, iShape, null);
    								if (backgroundImage != null) {
    									float rate = r.width() / (float)backgroundImage.getWidth();
    									g.scale(rate, rate);
    									g.drawBitmap(backgroundImage, 0.0F, 0.0F, this.paint);

    									completed = true;
    								}
    							}

    							if (!completed) {
    								float scale2 = AnimationBitmapCache.getAnimationBitmap(Long.valueOf(shapeId)).scale;
    								// Drawing at 1/scale fits the full-size shape into the
    								// downscaled bitmap.
    								g.scale(1.0F / scale2, 1.0F / scale2);
    								drawShape(g, slide, iShape);
    							}


						}
						iShape.setRotation(angle);
					} catch (OutOfMemoryError e) {
					}
				}
			}
		}
	}


	/**
	 * Draws the cached bitmap of a visible shape and returns true; it returns false when the shape
	 * is hidden or has no cached bitmap or matrix, and the caller then draws the shape live.
	 */
	public final boolean drawAnimatedShape(Canvas g, IShape iShape) {
		long id = iShape.getShapeID();
		boolean success = false;

		if(iShape.isHidden() == false) {
			Bitmap bitmap = AnimationBitmapCache.getBitmap(Long.valueOf(id));
			if (bitmap != null) {
				Matrix matrix = AnimationBitmapCache.getMatrix(Long.valueOf(id));
				if (matrix != null) {
					Matrix applied = null;
					int save = g.save();
					// The shared paint is reset for each shape so nothing set on it for an earlier
					// shape carries over.
					this.paint.reset();
					AnimationBitmap animationBitmap = AnimationBitmapCache.getAnimationBitmap(Long.valueOf(id));
					if (animationBitmap != null) {
						if (animationBitmap.presetClass ==
							AnimationBitmap.AnimPresetClass.Entr) {
							// A non-null matrix returned by the animator is used for this draw
							// instead of the cached matrix.
							applied = this.entranceAnimator.apply(g, animationBitmap, this.paint);
						} else if (animationBitmap.presetClass ==
							AnimationBitmap.AnimPresetClass.Exit) {
							applied = this.exitAnimator.apply(g, animationBitmap, this.paint);
						}
					}

					double angle = iShape.getRotation();
					if (angle != 0.0D) {
						PointF center = animationBitmap.getCenter();
						if (center != null) {
							// Rotation turns about the center stored for the shape, bringing the
							// upright bitmap back to the shape's angle.
							g.rotate((float) angle, center.x, center.y);
						}
					}

					float scale = animationBitmap.scale;
					// Multiplying by the stored scale undoes the downscale from prepareShapes: a
					// bitmap stored at scale 2 is drawn at twice its pixel size.
					g.scale(scale, scale);

					if (applied != null) {
						g.drawBitmap(bitmap, applied, this.paint);
					} else {
						g.drawBitmap(bitmap, matrix, this.paint);
					}
					// Restoring to the saved count drops the animation, rotation and scale before
					// the next shape.
					g.restoreToCount(save);

					success = true;
				}
			}
		}

		return success;
	}

}
