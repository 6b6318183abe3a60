/*
 * Holds the slide, its timing and the ids of the shapes its timing targets. collectShapeIds must
 * run over the timing tree first. After that, createBitmap, drawBackground and drawShapes render
 * through the given renderers, and finish() walks the same id list to call setHidden(false). Every
 * method except collectShapeIds reads slide, so slide must be set before they run.
 */
package com.lordedor.show.animation;

import java.awt.Dimension;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.DocElement;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.List;
import java.util.Vector;

/**
 * A slide drawn for the slide show while the shapes its timing animates are hidden: their ids are
 * collected from the timing tree (the spid of each shape target), the snapshot draws the
 * background and the other shapes, and finish() shows the hidden shapes again.
 */
public class SlideSnapshot {
	public Slide slide;
	public SlideTiming timing;
	/**
	 * Integer ids, each held once; a linear contains() check keeps duplicates out.
	 */
	public Vector animatedShapeIds = new Vector();

	/**
	 * Adds the ids of the shapes the timing node and its children target.
	 */
	public void collectShapeIds(DocElement node) {
		// Only spTgt elements give ids, but the walk continues into every child, so targets at any
		// depth are found.
		if ("spTgt".equals(node.getName())) {
			Object spid = node.getAttributeValue("spid");
			if (spid != null) {
				try {
					// A spid of " 4 " becomes 4; a non-numeric spid is dropped.
					Integer id = Integer.valueOf(spid.toString().trim());
					if (!animatedShapeIds.contains(id)) {
						animatedShapeIds.add(id);
					}
				} catch (NumberFormatException e) {
					// a target that isn't a shape id
				}
			}
		}
		List children = node.getChildNodes();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				collectShapeIds((DocElement) children.get(i));
			}
		}
	}

	public IShape findShape(int shapeId) {
		return slide.getShapeById(shapeId);
	}

	/**
	 * A bitmap of the slide's size on the screen times the scale.
	 */
	public Bitmap createBitmap(float scale) {
		Dimension size = slide.getSlideSize();
		// The slide size is scaled for the screen, multiplied by scale and rounded; a result of 0
		// becomes 1, because Bitmap.createBitmap rejects zero sizes.
		int width = Math.max(1, Math.round(ShowUtils.scaleUp((float) size.getWidth()) * scale));
		int height = Math.max(1, Math.round(ShowUtils.scaleUp((float) size.getHeight()) * scale));
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void drawBackground(SlideAnimationRenderer renderer, float scale, Canvas canvas) {
		renderer.drawSlide(canvas, slide, scale);
	}

	/**
	 * Draws the shapes that aren't hidden, at the scale.
	 */
	public void drawShapes(SlideAnimationRenderer renderer, AnimatedShapeRenderer shapeRenderer, float scale, Canvas canvas) {
		ShapeList shapes = slide.getShapeList();
		if (shapes == null) {
			return;
		}
		// The scale is applied between save and restoreToCount, so the canvas leaves this method
		// as it came in.
		int saved = canvas.save();
		canvas.scale(scale, scale);
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			// Each shape is passed with a null last argument, and which shapes show is left to
			// shapeRenderer.
			shapeRenderer.drawShape(canvas, slide, shapes.getShape(i), null);
		}
		canvas.restoreToCount(saved);
	}

	/**
	 * Shows the animated shapes again.
	 */
	public void finish() {
		for (int i = 0; i < animatedShapeIds.size(); i++) {
			// Ids whose shape is not on the slide are skipped.
			IShape shape = findShape(((Integer) animatedShapeIds.get(i)).intValue());
			if (shape != null) {
				shape.setHidden(false);
			}
		}
	}
}
