/*
 * Draws one slide shape live on a canvas. The constructor builds a view factory and one entrance
 * and one exit animator. drawShape first looks the shape up in AnimationBitmapCache. When the
 * entry there has an entrance or exit preset, the canvas goes to the matching animator, with no
 * paint, before the shape's view draws itself.
 */
package com.lordedor.show.animation;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.drawing.view.ShapeView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.graphics.BaseShapeViewFactory;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

public final class AnimatedShapeRenderer {

	private final Context context;
	private BaseShapeViewFactory graphics = null;
	private EntranceAnimator entranceAnimator = null;
	private ExitAnimator exitAnimator = null;


	public AnimatedShapeRenderer(Context context) {
		this.context = context;

		// The context must be a ShowActivity; any other Context fails this cast with a
		// ClassCastException.
		graphics = new BaseShapeViewFactory((ShowActivity) this.context);
		entranceAnimator = new EntranceAnimator();
		exitAnimator = new ExitAnimator();
	}

	public final void drawShape(Canvas gc, Slide slide, IShape iShape, Rect bounds) {

		Rectangle rBounds = SlideRenderer.computeBoundsWithEffects(context, iShape);
		// The bounds argument is always replaced here: the drawn area comes from the shape's
		// effect-inclusive bounds, converted from x, y, width and height into left, top, right and
		// bottom.
		bounds = new Rect(rBounds.x, rBounds.y, (int)((double)rBounds.x+rBounds.width), (int)((double)rBounds.y+rBounds.height));

		boolean paintShape = true;
		ShapeView shapeView = graphics.createView(iShape, false, false);

		// With paintShape fixed at true, this passes only for a shape that is not hidden and for
		// which the factory built a view.
		if(paintShape != iShape.isHidden() && shapeView != null) {
			// Ink shapes are drawn only when ink annotations are shown.
			if(ShowPreferences.getShowInkAnnotations(context) == false && iShape.isInkType()){
				return;
			}

			try {
				 RectF r = new RectF();
				 ShowShapeUtils.getShapeBounds(iShape, r, 1.0F);
				 AnimationBitmap animationBitmap = AnimationBitmapCache.getAnimationBitmap(Long.valueOf(iShape.getShapeID()));
				 if (animationBitmap != null) {
						if (animationBitmap.presetClass == AnimationBitmap.AnimPresetClass.Entr) {
							entranceAnimator.apply(gc, animationBitmap, null);
						} else if (animationBitmap.presetClass == AnimationBitmap.AnimPresetClass.Exit) {
							exitAnimator.apply(gc, animationBitmap, null);
						}
				 }
				 // draw the shape
				 if (iShape.getContainer().equals(slide)) {
					 shapeView.draw(gc, bounds, r);
				 } else {
					 Cluster tempCluster = iShape.getContainer();
					 // Pointing the shape at the slide lets the view draw it as if it were a
					 // direct child of the slide; its own container is put back afterwards.
					 iShape.setContainer(slide);
					 shapeView.draw(gc, bounds, r);
					 iShape.setContainer(tempCluster);
				 }
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}
}
