/*
 * Captures a shape's fill, gradient, stroke, effect, 3D and placement settings as plain values, so
 * two keys built from shapes with the same settings compare equal and hash alike. The public
 * constructor runs the private one, which reads each format from the IShape once, and then adds
 * position and layout flags. hashCode folds the captured values through the ShapeKeyBase helpers
 * and caches the result. equals compares the same values group by group and returns false at the
 * first mismatch; for glow, shadows and 3D, the settings are ignored when both keys have that
 * effect turned off.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;

import java.awt.Color;

public final class ShapeImageKey extends ShapeKeyBase {

	/**
	 * Fill values resolved from the shape's FillFormat; the colors already carry the fill opacity
	 * as their alpha.
	 */
	private boolean fillVisible;
	private Color fillColor;
	private Color fillSecondColor;
	private int gradientFlipMode;
	private RatioBounds gradientTileRect;
	private RatioBounds gradientFillRect;
	private int gradientPath;
	/**
	 * Parallel arrays of equal length, one entry per gradient stop; both stay null when the fill
	 * has no gradient or the gradient has no color elements.
	 */
	private Color[] gradientColors;
	private float[] gradientPositions;

	/**
	 * Starts from the shape's own stroke flag and is cleared when the line format is undefined or
	 * not visible; see the constructor.
	 */
	private boolean strokeOk;
	private Color lineSolidColor;
	private int lineCap;
	private int lineCapStyle;
	private double lineMiterLimit;
	private int lineHeadType;
	private int lineHeadWidth;
	private int lineHeadLength;
	private int lineTailType;
	private int lineTailWidth;
	private int lineTailLength;
	private int lineAlignment;
	private Color lineFillColor;

	boolean softEdgesEnabled;
	public long softEdgesRadius;
	boolean innerShadowEnabled;
	float innerShadowAngle;
	long innerShadowBlur;
	long innerShadowDistance;
	Color innerShadowColor;

	boolean glowEnabled;
	public Color glowColor;
	public long glowRadius;
	public int glowAlpha;

	private int blipType;

	boolean outerShadowEnabled;
	public Color outerShadowColor;
	public int outerShadowAlign;
	public long outerShadowDistance;
	public float outerShadowScaleX;
	public float outerShadowScaleY;
	public float outerShadowOffsetX;
	public float outerShadowOffsetY;
	public float outerShadowSkewX;
	public float outerShadowSkewY;
	public int outerShadowFlipX;
	public int outerShadowFlipY;

	/**
	 * Shape id and rotation come straight from the shape and take part in both hash and equality,
	 * so keys of different shapes never match.
	 */
	private long shapeId;
	private double rotation;

	public boolean threeDEnabled;
	int threeDPresetType;

	/**
	 * isTextShape, stateFlags and zIndex are left out of hashCode and equals, so keys that differ
	 * only in these count as the same key.
	 */
	public boolean isTextShape;

	/**
	 * Position is part of both hash and equality: the same shape at another x or y gives a
	 * different key.
	 */
	public float x;
	public float y;

	public int	stateFlags;
	
	private boolean	sizeToFit;
	private boolean	keepAspect;

	public int zIndex;
	
	/**
	 * The shape's fill format is used without a null check, so the shape must supply one;
	 * placement and layout flags are set after all formats have been read.
	 */
	public ShapeImageKey(IShape shape, float x, float y, boolean sizeToFit, boolean keepAspect) {
		this(shape);
		this.x = x;
		this.y = y;	
		this.sizeToFit = sizeToFit;
		this.keepAspect = keepAspect;
	}

	/**
	 * Each effect block sets its fields only when its format exists and is enabled; otherwise the
	 * fields keep Java defaults (false, 0, null), and those defaults are what equals and hashCode
	 * see for a disabled effect.
	 */
	private ShapeImageKey(IShape shape) {
    	FillFormat fillFormat = shape.getFillFormat();
        fillVisible = fillFormat.getBooleanProperty(FillFormat.FILLED);
        // Opacity in 0..1 becomes an alpha of 0..255 by truncation, e.g. 0.5 gives (int)127.5 =
        // 127.
        fillColor = fillFormat.getColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255));
        fillSecondColor = fillFormat.getBackColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) * 255));
        
        //gradient
        if (fillFormat.getGradient() != null) {
        	GradientProperty gradProp = fillFormat.getGradient();
        	GradientColorElement[] colorElements = gradProp.getColorElements();
        	gradientFlipMode = gradProp.flipMode;
        	gradientTileRect = gradProp.tileRect;
        	gradientFillRect = gradProp.fillToRect;
        	gradientPath = gradProp.path;
        	
        	if (colorElements != null) {
    			gradientColors = new Color[colorElements.length];
    			gradientPositions = new float[colorElements.length];
    			for (int i = 0; i < colorElements.length; i++) {
    				// Gradient stops are resolved without an opacity argument, unlike the plain
    				// fill colors above.
    				gradientColors[i] = colorElements[i].color.resolveAwtColor(shape);
    				gradientPositions[i] = (float) colorElements[i].pos;
    			}    			
    		}
        }
        
        strokeOk = shape.isStrokeOK();
        LineFormat lineFormat = shape.getLineFormat();
        if (lineFormat != null) {
            // The bitwise & evaluates both sides; the stroke stays on only if the shape reported
            // it OK, the line format is explicitly defined and its visible flag is set. With no
            // line format, strokeOk keeps the value from isStrokeOK.
            strokeOk = strokeOk & (shape.isDefined(IShape.LINE_FORMAT) && lineFormat.getBooleanProperty(LineFormat.visibleKey));
        	lineSolidColor = lineFormat.getColor().resolveAwtColor(shape, (int)(lineFormat.getDoubleProperty(LineFormat.opacityKey) * 255));
        	lineCap = lineFormat.getIntProperty(LineFormat.capStyleKey);
        	lineCapStyle = lineFormat.getIntProperty(LineFormat.capStyleKey);
           	lineMiterLimit = lineFormat.getDoubleProperty(LineFormat.miterLimitKey);
        	lineHeadType = lineFormat.getIntProperty(LineFormat.beginArrowTypeKey);
        	lineHeadWidth = lineFormat.getIntProperty(LineFormat.beginArrowWidthKey);
        	lineHeadLength = lineFormat.getIntProperty(LineFormat.beginArrowLengthKey);
        	lineTailType = lineFormat.getIntProperty(LineFormat.endArrowTypeKey);
        	lineTailWidth = lineFormat.getIntProperty(LineFormat.endArrowWidthKey);
        	lineTailLength = lineFormat.getIntProperty(LineFormat.endArrowLengthKey);
        	lineAlignment = 0; // the model keeps no line alignment: lines are centred
        	// The line's back color uses the same line opacity as the solid color.
        	lineFillColor = lineFormat.getBackColor().resolveAwtColor(shape, (int)(lineFormat.getDoubleProperty(LineFormat.opacityKey) * 255));
        }
		
        SoftEdgesFormat softEdgesFormat = shape.getSoftEdgesFormat();
        if (softEdgesFormat != null && softEdgesFormat.getBooleanProperty(SoftEdgesFormat.enabledKey)) {
        	softEdgesEnabled = true;
        	softEdgesRadius = softEdgesFormat.getLongProperty(SoftEdgesFormat.radiusKey);
        }
        
        InnerShadowFormat innerShadowFormat = shape.getInnerShadowFormat();
        if (innerShadowFormat != null && innerShadowFormat.getBooleanProperty(InnerShadowFormat.ENABLED)) {
        	innerShadowEnabled = true;
        	// Direction is stored in 60000ths of a degree, so 5400000 becomes 90.0.
        	innerShadowAngle = innerShadowFormat.getIntProperty(InnerShadowFormat.DIRECTION) / 60000f;
        	innerShadowBlur = innerShadowFormat.getLongProperty(InnerShadowFormat.BLUR_RADIUS);
        	innerShadowDistance = innerShadowFormat.getLongProperty(InnerShadowFormat.DISTANCE);
        	innerShadowColor = innerShadowFormat.getColor().resolveAwtColor(shape, (int)(innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY) * 255));
        }

        GlowFormat glowFormat = shape.getGlowFormat();
        if (glowFormat != null && glowFormat.getBooleanProperty(GlowFormat.ENABLED)) {
        	glowEnabled = true;
        	glowColor = glowFormat.getColor().resolveAwtColor(shape, (int)(glowFormat.getDoubleProperty(GlowFormat.OPACITY) * 255));
        	glowRadius = glowFormat.getLongProperty(GlowFormat.RADIUS);
        	glowAlpha = 0; // the glow's margin, set once the glow is drawn
        }

        BlipFormat blipFormat = shape.getBlipFormat();
        if (blipFormat != null) {
        	blipType = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
        }

        OuterShadowFormat outerShadowFormat = shape.getOuterShadowFormat();
        if (outerShadowFormat != null && outerShadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED)) {
        	outerShadowEnabled = true;
        	outerShadowColor = outerShadowFormat.getColor().resolveAwtColor(shape, (int)(outerShadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY) * 255));
        	
        	// The shadow origin pair maps to one of nine alignments, numbered 0 to 8 row by row
        	// from top-left to bottom-right; when fromOrigin yields null, the field keeps 0, the
        	// same value as TopLeft.
        	ShadowAlignType align = ShadowAlignType.fromOrigin(
        			outerShadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_X),
        			outerShadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_Y));
        	if (align != null) {
	        	switch (align) {
	        	case TopLeft: outerShadowAlign = 0; break;
	        	case Top: outerShadowAlign = 1; break;
	        	case TopRight: outerShadowAlign = 2; break;
	        	case Left: outerShadowAlign = 3; break;
	        	case Center: outerShadowAlign = 4; break;
	        	case Right: outerShadowAlign = 5; break;
	        	case BottomLeft: outerShadowAlign = 6; break;
	        	case Bottom: outerShadowAlign = 7; break;
	        	case BottomRight: outerShadowAlign = 8; break;
	        	default: outerShadowAlign = 2;
	        	}
        	}
        	outerShadowDistance = outerShadowFormat.getLongProperty(OuterShadowFormat.DISTANCE);
        	outerShadowScaleX = (float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X);
        	outerShadowScaleY = (float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y); 
        	outerShadowOffsetX = (float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.OFFSET_X);
        	outerShadowOffsetY = (float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.OFFSET_Y);
        	// Skew factors become angles in degrees via atan, e.g. a skew of 1.0 gives 45 degrees.
        	outerShadowSkewX = (float) (Math.atan(outerShadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X)) * 180 / Math.PI);
        	outerShadowSkewY = (float) (Math.atan(outerShadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_Y)) * 180 / Math.PI);
        	outerShadowFlipX = 0; // the shadow's margins, set once the shadow is drawn
        	outerShadowFlipY = 0;
        }

        shapeId = shape.getShapeID();
        rotation = shape.getRotation();
        
        // 3D stays on only for a defined 3D format whose preset name is one of the five listed; an
        // absent or unlisted preset leaves threeDPresetType at 0 and turns threeDEnabled back off.
        if (shape.isDefined(IShape.SHAPE_3D_FORMAT)) {
        	Shape3DFormat format = shape.getShape3DFormat();
        	threeDEnabled = true;

        	if (format.getPresetType() != null) {
    			String str = format.getPresetType();
    			if (str.equals("circle")) {
    				threeDPresetType = 1;
    			} else if (str.equals("relaxedInset")) {
    				threeDPresetType = 2;
    			} else if (str.equals("coolSlant")) {
    				threeDPresetType = 4;
    			} else if (str.equals("angle")) {
    				threeDPresetType = 5;
    			} else if (str.equals("softRound")) {
    				threeDPresetType = 6;
    			}
    			
    			if (threeDPresetType == 0) {
    				threeDEnabled = false;
    			}
        	} else {
        		threeDEnabled = false;
        	}
		}
        isTextShape = shape.getShapeType() == 20 ? true : false;
	}

	/**
	 * Computed once and kept in hashCached, where 0 means not yet computed, so a key whose hash
	 * comes out as 0 is recomputed on every call. Writes to the public fields after the first call
	 * are not reflected in the cached value. Starting at 23, each field is folded in as
	 * h*37+value, e.g. fillVisible true gives 23*37+1 = 852.
	 */
	@Override
	public final int hashCode() {
		if (hashCached == 0) {
			int h = 23;
			h = hashBoolean(h, fillVisible);
			h = hashObject(h, fillColor);
			h = hashObject(h, fillSecondColor);
			// Colors and positions are walked together by index, relying on the two arrays having
			// the same length.
			if (gradientColors != null) {
				for (int i = 0; i < gradientColors.length; i++) {
					h = hashObject(h, gradientColors[i]);
					h = hashFloat(h, gradientPositions[i]);
				}
			}
			h = hashInt(h, gradientFlipMode);
			h = hashInt(h, gradientPath);
			// A null rect adds nothing, unlike a null Color, which hashObject folds in as 0.
			if (gradientFillRect != null) {
				h = hashInt(h, gradientFillRect.hashCode());
			}
			if (gradientTileRect != null) {
				h = hashInt(h, gradientTileRect.hashCode());
			}
			
			h = hashObject(h, lineSolidColor);
			h = hashObject(h, lineFillColor);
			h = hashInt(h, lineHeadType);
			h = hashInt(h, lineHeadWidth);
			h = hashInt(h, lineHeadLength);
			h = hashInt(h, lineAlignment);
			h = hashInt(h, lineCapStyle);
			h = hashInt(h, lineTailType);
			h = hashInt(h, lineTailWidth);
			h = hashInt(h, lineTailLength);
			h = hashDouble(h, lineMiterLimit);
			h = hashInt(h, lineCap);
			h = hashBoolean(h, softEdgesEnabled);
			h = hashLong(h, softEdgesRadius);
			h = hashBoolean(h, glowEnabled);
			h = hashObject(h, glowColor);
			h = hashLong(h, glowRadius);
			h = hashInt(h, glowAlpha);
			h = hashBoolean(h, innerShadowEnabled);
			h = hashObject(h, innerShadowColor);
			h = hashFloat(h, innerShadowAngle);
			h = hashLong(h, innerShadowDistance);
			h = hashLong(h, innerShadowBlur);					
			h = hashInt(h, blipType);					
			h = hashBoolean(h, outerShadowEnabled);
			h = hashObject(h, outerShadowColor);
			h = hashInt(h, outerShadowAlign);	
			h = hashLong(h, outerShadowDistance);					
			h = hashFloat(h, outerShadowScaleX);
			h = hashFloat(h, outerShadowScaleY);
			h = hashFloat(h, outerShadowOffsetX);
			h = hashFloat(h, outerShadowOffsetY);
			h = hashFloat(h, outerShadowSkewX);
			h = hashFloat(h, outerShadowSkewY);
			// The flip fields are hashed but not compared by equals; the constructor leaves them
			// at 0.
			h = hashInt(h, outerShadowFlipX);
			h = hashInt(h, outerShadowFlipY);
			h = hashLong(h, shapeId);
			h = hashDouble(h, rotation);
			h = hashFloat(h, this.x);
			h = hashFloat(h, this.y);
			h = hashBoolean(h, threeDEnabled);
			h = hashInt(h, threeDPresetType);				
			h = hashBoolean(h, sizeToFit);
			h = hashBoolean(h, keepAspect);
			h = hashBoolean(h, strokeOk);
			hashCached = h;
		}
		return hashCached;
	}

	/**
	 * Shape id and blip type are single-number checks done first, before the array and color
	 * comparisons; any mismatch returns at once.
	 */
	@Override
	public final boolean equals(Object obj) {
		if ((obj instanceof ShapeImageKey) == false) {
			return false;
		}
		
		ShapeImageKey other = (ShapeImageKey) obj;
		if (this.shapeId != other.shapeId) {
			return false;
		}
		if (this.blipType != other.blipType) {
			return false;
		}
		
		//fill
		if (this.fillVisible != other.fillVisible) {
			return false;
		}
		if (this.objectsEqual(this.fillColor, other.fillColor) == false) {
			return false;
		}
		if (this.objectsEqual(this.fillSecondColor, other.fillSecondColor) == false) {
			return false;
		}
		
		//gradientColors
		boolean equalsColor = false;
		Color[] colors1 = this.gradientColors;
		Color[] colors2 = other.gradientColors;
		// Matches when both arrays are null, or when they have equal length and each color is
		// equal by index; one null and one non-null array is a mismatch.
		if (colors1 == null && colors2 == null) {
			equalsColor = true;
		} else if (colors1 != null 
				&& colors2 != null
				&& colors1.length == colors2.length) {
			equalsColor = true;
			for (int i = 0; i < colors1.length; i++) {
				equalsColor = colors1[i].equals(colors2[i]); 
				if (equalsColor == false) {
					break;
				}
			}
		}
		if (equalsColor == false) {
			return false;
		}
		
		//position
		boolean equalsPositions = false;
		float[] positions1 = this.gradientPositions;
		float[] positions2 = other.gradientPositions;
		// Positions compare by their float bit patterns, matching hashFloat: NaN equals NaN, while
		// 0.0 and -0.0 differ.
		if (positions2 != null 
				&& positions1.length == positions2.length) {
			equalsPositions = true;
			for(int i = 0; i < positions1.length; i++) {
				if (Float.floatToIntBits(positions1[i])
						!= Float.floatToIntBits(positions2[i])) {
					equalsPositions = false;
					break;
				}
			}
		} else if (positions1 == null && positions2 == null) {
			equalsPositions = true;
		}
		if (equalsPositions == false) {
			return false;
		}
		
		//gradientFlipMode, gradientPath
		if (this.gradientFlipMode != other.gradientFlipMode) {
			return false;
		}
		if (this.gradientPath != other.gradientPath) {
			return false;
		}
		
		//gridientFillRect
		boolean equalsGradientFillRect = false;
		RatioBounds gradientFillRect2 = other.gradientFillRect;
		// Null-aware: two null rects match, one null does not, and a non-null rect decides through
		// its own equals.
		if (this.gradientFillRect != null) {
			equalsGradientFillRect = this.gradientFillRect.equals(gradientFillRect2);
		} else {
			if (gradientFillRect2 == null) {
				equalsGradientFillRect = true;
			}
		}
		if (equalsGradientFillRect == false) {
			return false;
		}
		
		//gradientTileRect
		boolean equalsGradientTileRect = false;
		RatioBounds gradientTileRect2 = other.gradientTileRect;
		if (this.gradientTileRect != null) {
			equalsGradientTileRect = this.gradientTileRect.equals(gradientTileRect2);
		} else {
			if (gradientTileRect2 == null) {
				equalsGradientTileRect = true;
			}
		}
		if (equalsGradientTileRect == false) {
			return false;
		}
		
		
		//line
		boolean equalsStroke =
			this.objectsEqual(this.lineSolidColor, other.lineSolidColor) &&
			this.objectsEqual(this.lineFillColor, other.lineFillColor) && 
			this.lineHeadType == other.lineHeadType &&
			this.lineCap == other.lineCap &&
			this.lineHeadWidth == other.lineHeadWidth &&
			this.lineHeadLength == other.lineHeadLength &&			
			this.lineAlignment == other.lineAlignment && 			
			this.lineCapStyle == other.lineCapStyle && 			
			this.lineTailType == other.lineTailType && 				
			this.lineTailWidth == other.lineTailWidth && 				
			this.lineTailLength == other.lineTailLength && 				
			this.lineMiterLimit == other.lineMiterLimit;
		// Stroke values are compared even when strokeOk is false, so two keys with hidden strokes
		// still differ if their line settings differ.
		if (equalsStroke == false) {
			return false;
		}		
		
		//others
		boolean othersMatch =
				Double.doubleToLongBits(this.rotation) == Double.doubleToLongBits(other.rotation) &&
				Float.floatToIntBits(this.x) == Float.floatToIntBits(other.x) &&
				Float.floatToIntBits(this.y) == Float.floatToIntBits(other.y) &&
				this.sizeToFit == other.sizeToFit &&
				this.keepAspect == other.keepAspect &&
				this.strokeOk == other.strokeOk;
		// Rotation and position compare by bit pattern, consistent with hashDouble and hashFloat.
		if (!othersMatch) {
			return false;
		}
		
		//glow
		boolean glowEqualsMatch = false;
		// Glow color and radius count only when both keys have glow on; two keys with glow off
		// match regardless of them.
		if (this.glowEnabled == other.glowEnabled) {
			if (this.glowEnabled == false) {
				glowEqualsMatch = true;
			} else {
				glowEqualsMatch =
						this.objectsEqual(this.glowColor, other.glowColor) &&
						this.glowRadius == other.glowRadius;
			}
		}
		if (!glowEqualsMatch) {
			return false;
		}
		
		//soft edge: the radius does not take part in the comparison
		boolean softEdgeEqualsMatch = false;			
		if (this.softEdgesEnabled == other.softEdgesEnabled) {
			if (this.softEdgesRadius != other.softEdgesRadius && this.softEdgesEnabled == false) {
			}
			softEdgeEqualsMatch = true;
		}
		if (!softEdgeEqualsMatch) {
			return false;
		}
		
		//InnerShodow
		boolean innerShadowEqualsMatch = false;			
		// When both keys have the inner shadow on, color, angle, distance and blur must all match;
		// when both have it off, those values are ignored.
		if (this.innerShadowEnabled == other.innerShadowEnabled) {
			if (this.objectsEqual(this.innerShadowColor, other.innerShadowColor) &&
					Float.floatToIntBits(this.innerShadowAngle) == 
						Float.floatToIntBits(other.innerShadowAngle) &&
					this.innerShadowDistance == other.innerShadowDistance &&
					this.innerShadowBlur == other.innerShadowBlur) {
				innerShadowEqualsMatch = true;
			} else if (this.innerShadowEnabled == false) {
				innerShadowEqualsMatch = true;
			}
		}
		if (!innerShadowEqualsMatch) {
			return false;
		}
		
		//threeDEnabled
		boolean threeDEqualsMatch = false;			
		// With both flags off, any preset passes; with both on, the presets must agree.
		if (this.threeDEnabled == other.threeDEnabled) {
			if (this.threeDPresetType == other.threeDPresetType) {
				threeDEqualsMatch = true;
			} else if (this.threeDEnabled == false) {
				threeDEqualsMatch = true;
			}
		}
		if (!threeDEqualsMatch) {
			return false;
		}
		
		//OuterShadow
		boolean outerShadowEqualsMatch = false;			
		// Same rule as the inner shadow: with both off, any values pass; with both on, color,
		// alignment, distance, scales, offsets and skews must match, while the flip fields are not
		// checked.
		if (this.outerShadowEnabled == other.outerShadowEnabled) {
			if (this.objectsEqual(this.outerShadowColor, other.outerShadowColor) && 
					this.outerShadowAlign == other.outerShadowAlign &&
					this.outerShadowDistance == other.outerShadowDistance &&
					Float.floatToIntBits(this.outerShadowScaleX) == 
						Float.floatToIntBits(other.outerShadowScaleX) &&
					Float.floatToIntBits(this.outerShadowScaleY) == 
						Float.floatToIntBits(other.outerShadowScaleY) &&
					Float.floatToIntBits(this.outerShadowOffsetX) == 
						Float.floatToIntBits(other.outerShadowOffsetX) &&
					Float.floatToIntBits(this.outerShadowOffsetY) == 
						Float.floatToIntBits(other.outerShadowOffsetY) &&
					Float.floatToIntBits(this.outerShadowSkewX) == 
						Float.floatToIntBits(other.outerShadowSkewX) &&
					Float.floatToIntBits(this.outerShadowSkewY) == 
						Float.floatToIntBits(other.outerShadowSkewY)) {
				outerShadowEqualsMatch = true;
			} else if (this.outerShadowEnabled == false) {
				outerShadowEqualsMatch = true;
			}
		}
		if (!outerShadowEqualsMatch) {
			return false;
		}

		return true;
	}
}
