/*
 * Holds one slide's animation state and draws its shapes, preferring each shape's cached animation
 * bitmap over live drawing. collectHiddenShapes walks the slide's timing tree and records in
 * hiddenShapeIds the first visible shape targeted by a set behavior after an entrance container.
 * unhideShapes later clears the hidden flag on those shapes. The slide field must be set before
 * any method runs, and hiddenShapeIds must be a Vector before the walk records a shape.
 */
package com.lordedor.show.animation;

import java.awt.Dimension;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;

import java.util.List;
import java.util.Vector;

/**
 * Holds the slide animation state and draws the slide's shapes.
 *
 *
 */
final class SlideAnimationPlayer {

	///////////////////////////////////////////////////
	// Field
	Vector hiddenShapeIds = null;
	Slide slide = null;
	SlideTiming slideTiming = null;
	/**
	 * Set when a par, seq or excl node carries the entrance preset class, and cleared once a later
	 * set node records a visible target; it carries across sibling and child nodes of the walk.
	 */
	private boolean waitingForEntrance = false;


	///////////////////////////////////////////////////
	// Methods

	void drawSlideShapes(
			SlideAnimationRenderer slideRenderer, AnimatedShapeRenderer shapeRenderer,
			float tScale, Canvas gc) {

		// The scale is applied without a save and restore, so the caller's canvas stays scaled
		// after this returns.
		gc.scale(tScale, tScale);

		List<IShape> shapes = ShowUtils2.collectSlideShapes(slide, false);
		for (int i = 0; i < shapes.size(); i++) {

			IShape iShape = shapes.get(i);
			// A false return means the shape is hidden or has no cached bitmap or matrix, so it is
			// drawn live instead.
			if (!slideRenderer.drawAnimatedShape(gc, iShape)) {

				shapeRenderer.drawShape(gc, slide, iShape, null);
			}
		}
	}

	void drawSlideToCanvas(SlideAnimationRenderer slideRenderer, float tScale, Canvas gc) {

		slideRenderer.drawSlide(gc, slide, tScale);
	}

	Bitmap createSlideBitmap(float tScale) {
		final Dimension _slideSize = slide.getSlideSize();
		final int canvasWidth   = Math.round(ShowUtils.scaleUp((float)_slideSize.getWidth() * tScale));
		final int canvasHeight  = Math.round(ShowUtils.scaleUp((float)_slideSize.getHeight() * tScale));

		return ShowAndroidMemoryManager.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Make hidden shape displayed
	 */
	void unhideShapes() {

		if (hiddenShapeIds == null) {
			return;
		}

		for (int i = 0; i < hiddenShapeIds.size(); i++) {

			Integer shapeId = (Integer) hiddenShapeIds.get(i);
			// IDs with no matching shape on the slide are skipped.
			IShape iShape = findShapeById(shapeId.intValue());

			if (iShape != null) {
				iShape.setHidden(false);
			}
		}
	}

	/**
	 * Get shape IDs to be hidden
	 * @param timeNode the time node element to walk
	 */
	void collectHiddenShapes(DocElement timeNode) {
		DocElement cTn = null;
		if(timeNode.getName().equalsIgnoreCase("par") || timeNode.getName().equalsIgnoreCase("seq")
				|| timeNode.getName().equalsIgnoreCase("excl")) {

			cTn = timeNode.getChildNode("cTn");

		} else if(timeNode.getName().equalsIgnoreCase("audio") || timeNode.getName().equalsIgnoreCase("video")) {

			// Audio and video nodes get no cTn here, so their subtree is not walked.
			cTn = null;

		} else {
			DocElement cBhvr = timeNode.getChildNode("cBhvr");
			if(cBhvr != null) {

				cTn = cBhvr.getChildNode("cTn");
			}
		}
		if(cTn != null) {

			if(timeNode.getName().equals("par") || timeNode.getName().equals("seq")
					|| timeNode.getName().equals("excl")) {

				CTTLCommonTimeNodeData cTn1 = (CTTLCommonTimeNodeData)cTn;
				if (cTn.getAttributeNode("presetClass") != null && cTn1.getPresetClass() == STTLTimeNodePresetClassType.ENTRANCE) {
					waitingForEntrance = true;
				}

			} else if(timeNode.getName().equals("set")) {

				DocElement cBhvr = timeNode.getChildNode("cBhvr");
				if(cBhvr != null) {
					DocElement tgtEl = cBhvr.getChildNode("tgtEl");
					if(tgtEl != null) {
						CTTLShapeTargetElement spTgtEl = ((CTTLTimeTargetElement)tgtEl).getShapeTarget();
						if(spTgtEl != null) {

							// A spid that is not a decimal integer throws NumberFormatException
							// out of the walk.
							Integer shapeId =  Integer.valueOf((spTgtEl.getAttributeValue("spid").toString()));
							if(waitingForEntrance) {
								IShape iShape = findShapeById(shapeId.intValue());
								if(iShape != null) {
									// An already hidden target is neither recorded nor clears the
									// flag, so a later set node under the same entrance still gets
									// recorded.
									if(!iShape.isHidden()) {
										hiddenShapeIds.add(shapeId);
										waitingForEntrance = false;
									}
								}
							}
						}
					}
				}
			}

			// Children are visited depth-first in document order, which lets the flag set by a
			// container reach the set nodes nested under it.
			DocElement childTnLst = cTn.getChildNode("childTnLst");
			if(childTnLst != null) {
				List<?> childNodes = childTnLst.getChildNodes();
				if(childNodes != null) {
					for(DocElement childElement : (List<DocElement>) childNodes) {
						collectHiddenShapes(childElement);
					}
				}
			}
		}

	}

	/**
	 * Return IShape has the specified id
	 * @param shapeId the shape ID to look for
	 * @return the shape, or null if the slide has none with that ID
	 */
	IShape findShapeById(long shapeId) {

		// Scans the slide's shape list in order and returns the first shape whose ID matches.
		ShapeList shapeList = slide.getShapeList();
		for(int i=0;i<shapeList.getShapeCount();i++) {

			if(shapeList.getShape(i).getShapeID() == shapeId)
				return shapeList.getShape(i);
		}
		return null;
	}
}
