/*
 * Rescales a slide's content when its page setup changes. First every explicitly set font size in
 * the text boxes of the flattened shape list is multiplied by the ratio of the page diagonals.
 * Then the bounds of each shape in the slide's own shape list are scaled by the width and height
 * ratios, with transformed shapes handled through rotation. adjustBounds is a separate helper that
 * shrinks a rectangle toward one edge.
 */
package com.tf.show.filter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.DoublePoint;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import java.awt.geom.Dimension2D;

/**
 * The utility to convert slide size
 */
public final class SlideScaleUtil {
    
 
    /**
     * Scales the font sizes and shape bounds of a slide from the source page setup to the destination one.
     * 
     */
    public static void scaleSlide(Slide slide, PageSetup srcPS, PageSetup destPS) {
        // These factors only decide whether fonts are converted; bounds use the separate ratios
        // computed below.
        double scaleX = 1;
        double scaleY = 1;
        
        Dimension srcPaper = srcPS._paperSize;
        Dimension destPaper = destPS._paperSize;
        double srcW    = srcPaper.getWidth();
        double srcH    = srcPaper.getHeight();
        double destW   = destPaper.getWidth();
        double destH   = destPaper.getHeight();
        // Both dimensions must differ. Going from 720x540 to 960x540 keeps both factors at 1, so
        // fonts stay unchanged while bounds still scale by 1.333 in width.
        if (destW != srcW && destH != srcH) {
            if (srcPS.isLandscape() == destPS.isLandscape()) {
                scaleX = destW / srcW;
                scaleY = destH / srcH;
            } else {
                // When the orientation differs, the destination dimensions are paired crosswise
                // with the source ones.
                scaleX = destH / srcW;
                scaleY = destW / srcH;
            }
        }
        
        // convert font size
        boolean doConvertFont =
            isFinite(scaleX) && (scaleX > 0.0) &&
            isFinite(scaleY) && (scaleY > 0.0) &&
            (scaleX != 1.0) &&
            (scaleY != 1.0);
        // Diagonal ratio, e.g. 720x540 (diagonal 900) to 960x720 (diagonal 1200) gives 4/3, so an
        // 18pt run becomes 24pt.
        float refScale = 1f;
        // The finite and positive checks skip conversion when a zero source size makes a ratio
        // infinite or NaN.
        if (doConvertFont) {
            double srcLen = Math.hypot(srcPS._paperSize.getWidth(), srcPS._paperSize.getHeight());
            double destLen = Math.hypot(destPS._paperSize.getWidth(), destPS._paperSize.getHeight());
            refScale = (float)(destLen / srcLen);
        }
        
        if (refScale != 1f) {
            ShapeList shapeList = ShapeUtils.flattenShapes(slide.getShapeList());
            int size = shapeList.getShapeCount();
            for (int i = 0; i < size; i++) {
                IShape shape = shapeList.getShape(i);
                ClientTextbox clientTextbox = shape.getClientTextbox();
                if (clientTextbox != null && clientTextbox instanceof ShowClientTextbox) {
                    DefaultStyledDocument textDoc = ((ShowClientTextbox) clientTextbox).textDoc;
                    // One pooled attribute set serves all runs of this text box and is released
                    // after the loop.
                    SimpleAttributeSet reusableAttr = AttributeSetCache.obtain();
                    // Each pass jumps to the end offset of the run containing pos, so each
                    // character run is visited once.
                    for (int pos=0, end; pos<textDoc.getLength(); pos = end) {
                        AbstractDocument.AbstractElement run = textDoc.getCharacterElement(pos);
                        end = run.getEndOffset();
                        // A run ending where it starts would stall the loop, so the walk stops.
                        if(pos == end) break;
                        
                        TextAttributeSet inAttr = run.getAttributes();
                        if (inAttr.isDefined(TextAttributes.FONT_SIZE)) {
                            int spos = run.getStartOffset();
                            final float fontSize = TextAttributes.getFontSize(inAttr);
                            TextAttributes.setFontSize(reusableAttr, (fontSize * refScale));
                            // The length is at least 1, so a zero-length run still receives the
                            // size.
                            textDoc.setCharacterAttributes1(spos, Math.max(run.getEndOffset() - spos, 1), reusableAttr, false);
                            // Emptying the set before the next run means each run gets only its
                            // own scaled size.
                            reusableAttr.removeAttributes(reusableAttr);
                        }
                    }
                    AttributeSetCache.release(reusableAttr);
                }
            }            
        }

        // Plain width and height ratios, computed without the orientation and both-differ rules
        // above, so bounds scale even when only one dimension changes.
        double siX, siY;
        {
            Dimension srcSize = srcPS._paperSize;
            Dimension destSize = destPS._paperSize;
            double srcW1    = srcSize.getWidth();
            double srcH1    = srcSize.getHeight();
            double destW1   = destSize.getWidth();
            double destH1   = destSize.getHeight();
            siX = destW1 / srcW1;
            siY = destH1 / srcH1;
        }
        
        Dimension2D scale = new DoublePoint(siX, siY);
        // Equal page sizes leave the bounds untouched.
        if ((scale.getWidth() == 1.0D) && (scale.getHeight() == 1.0D)) {
            return;
        } else {        
            ShapeList sl = slide.getShapeList();
            int len = sl.getShapeCount();
            for (int i = 0; i < len; i++) {
                IShape s = sl.getShape(i);
                double sx = scale.getWidth();
                double sy = scale.getHeight();
                if ((sx != 1.0D) || (sy != 1.0D)) {
                    if (s.isDefined(IShape.BOUNDS)) {
                        ShapeBounds shapeBounds = (ShapeBounds)s.get(IShape.BOUNDS);
                        if (shapeBounds instanceof RectangularBounds) {
                            // The casts truncate toward zero: x=100 with sx=1.333 gives 133.
                            int x = (int)(((RectangularBounds)shapeBounds).getX() * sx);
                            int y = (int)(((RectangularBounds)shapeBounds).getY() * sy);
                            int w = (int)(((RectangularBounds)shapeBounds).getWidth() * sx);
                            int h = (int)(((RectangularBounds)shapeBounds).getHeight() * sy);
                            if(ShapeTransformUtil.isTransformed(s)){
                            	// rotate into place, scale, then rotate back around the scaled center
                            	Rectangle originalBounds = ((RectangularBounds)shapeBounds).getRect();
                            	double deg = s.getRotation();
                            	// A flip on exactly one axis reverses the turning direction, so
                            	// the angle is negated; two flips cancel.
                            	if(s.isFlipH() ^ s.isFlipV()){
                            		deg = -deg;
                            	}
                            	
                            	AffineTransform rotatePos = AffineTransform.getRotateInstance(Math.toRadians(deg), originalBounds.getCenterX(), originalBounds.getCenterY());
                            	Shape rotateShape = rotatePos.createTransformedShape(originalBounds);
                            	Shape scaleShape = AffineTransform.getScaleInstance(sx, sy).createTransformedShape(rotateShape);
                            	
                            	// getBounds gives the integer rectangle enclosing the scaled
                            	// outline, and the reverse rotation turns about that rectangle's
                            	// center.
                            	Rectangle bounds = scaleShape.getBounds();
                            	AffineTransform rotatePos2 = AffineTransform.getRotateInstance(Math.toRadians(-deg), bounds.getCenterX(), bounds.getCenterY());
                            	Shape adjustRotateShape  = rotatePos2.createTransformedShape(scaleShape);
                            	bounds = adjustRotateShape.getBounds();
                            	s.setBounds(new RectangularBounds(bounds));
                            }
                            else{
                            	Rectangle bounds = new Rectangle(x, y, w, h);
                            	s.setBounds(new RectangularBounds(bounds));
                            }
                        }
                    }
                }
            }
        }        
    }
    
	/**
	 * True for ordinary numbers, false for NaN and either infinity.
	 */
	private static boolean isFinite(double x) {
		return !Double.isNaN(x) && !Double.isInfinite(x);
	}
       
    /**
     * Shrinks the bounds to one side: flag 1 top, 4 bottom, 2 left, 8 right.
     */
    static Rectangle adjustBounds(Rectangle bounds, int adjustCode){
    	// Top beats bottom and left beats right.
    	Rectangle result = new Rectangle(bounds); 
    	// The strip left to a side is half of what remains after removing this margin: a height of
    	// 1000 with flag 1 keeps the top 380.
    	final int criterion = 240; 
    	if((adjustCode & 0x1) == 1){
    		result.height = Math.max((bounds.height - criterion)/2, 1);
    	} else if((adjustCode & 0x4) == 0x4){
    		// With flag 4 on height 1000 the result starts 620 below the top and spans 380; a
    		// height of 100 gives the floor of 1 and a start capped at the last row.
    		result.height = Math.max((bounds.height - criterion)/2, 1);
    		result.y = Math.min(bounds.y + (bounds.height + criterion)/2, bounds.y + bounds.height -1);
    	}
    	
    	if((adjustCode & 0x2) == 0x2){
    		result.width = Math.max((bounds.width - criterion)/2, 1);
    	} else if((adjustCode & 0x8) == 0x8){
    		result.width = Math.max((bounds.width - criterion)/2, 1);
    		result.x = Math.min(bounds.x + (bounds.width + criterion)/2, bounds.x + bounds.width -1);
    	}
    	
    	return result;
    }
}
