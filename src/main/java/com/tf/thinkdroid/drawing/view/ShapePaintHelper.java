/*
 * Builds Android Paint objects for shape fills, outlines and outer shadows from a shape's document
 * format properties, and paints gradient fills for rectangles and rectangular frames. Fill and
 * line paints first ask FillShaders for a shader and fall back to a solid color with opacity
 * applied through ShapePathUtil.colorWithOpacity. The pooled variants configure a Paint supplied
 * by the caller, while the deprecated overloads allocate a fresh one through createDefaultPaint.
 * Document widths in points are converted to pixels with pointsToPixels, which also scales the
 * dash patterns.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;

import java.util.Locale;

public final class ShapePaintHelper {
    
    /**
     * Pixels per point, read once when the class is initialized; for example, 144 dpi gives 2.0
     * pixels per point.
     */
    private static final float POINT_TO_PIXEL_SCALE =
            AppDisplayConfig.dpi / 72F; // 1pt = 1/72 inch
            
    /**
     * Each dash pattern lists alternating on and off lengths, starting with on, in multiples of
     * the stroke width; for example, this pattern on a 2px stroke draws 6px dashes with 2px gaps.
     */
    static final int[] DASH_PATTERN = { 3, 1 };
    
    /**
     * With round caps each dot grows by half a stroke width at both ends, so the wider gap here
     * keeps dots visibly apart.
     */
    static final int[] ROUND_DOT_PATTERN = { 1, 2 };
    
    static final int[] SQUARE_DOT_PATTERN = { 1, 1 };
    
    static final int[] DASH_DOT_PATTERN = { 3, 1, 1, 1};
    
    static final int[] DASH_DOT_DOT_PATTERN = { 3, 1, 1, 1, 1, 1 };
    
    static final int[] DOT_DASH_PATTERN = { 1, 3 }; 
    
    static final int[] LONG_DASH_PATTERN = { 4, 3 }; 
    
    static final int[] LONG_DASH_WIDE_PATTERN = { 8, 3 }; 
    
    static final int[] LONG_DASH_DOT_PATTERN = { 4, 3, 1, 3 }; 
    
    static final int[] LONG_DASH_DOT_WIDE_PATTERN = { 8, 3, 1, 3 }; 
    
    static final int[] LONG_DASH_DOT_DOT_PATTERN = { 8, 3, 1, 3, 1, 3 }; 
    
    /**
     * 
     * @deprecated you should reuse a Paint instance.
     */
    @Deprecated
    public static Paint createShadowFillPaint(final IShape shape, final OuterShadowFormat outerShadowFormat,
    		final boolean bounds) {
        // The bounds flag chooses the shadow's back color instead of its main color, and the
        // shadow opacity is merged into the resulting ARGB value.
        Paint fillPaint = createDefaultPaint();
        MSOColor shadowColor = bounds ? outerShadowFormat.getBackColor() : outerShadowFormat.getColor();
        double opacity = outerShadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ShapePathUtil.colorWithOpacity(shadowColor, opacity, shape));
        return fillPaint;
    }

    /**
     * 
     * @deprecated you should reuse a Paint instance.
     */
    @Deprecated
    public static Paint createShadowLinePaint(Canvas g, final IShape shape, final OuterShadowFormat outerShadowFormat,
    		boolean useBackColor, float scale, CancelFlag cancelFlag) {
        // Takes width, cap, join and dash from the shape's own outline so the shadow stroke
        // matches it, then replaces only the color.
        MSOColor shadowColor = useBackColor ? outerShadowFormat.getBackColor() : outerShadowFormat.getColor();
        double opacity = outerShadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY);
        LineFormat lineFormat = shape.getLineFormat();
        Paint lPaint = createLinePaint(g, shape, lineFormat, scale, cancelFlag);
        lPaint.setColor(ShapePathUtil.colorWithOpacity(shadowColor, opacity, shape));

        return lPaint;
    }

    /**
     * Has three outcomes: a shader fill, a solid color fill, or null for fill type 10. On null the
     * supplied paint has already gone back to PaintPool, so callers must check the result and must
     * not use that paint again.
     */
    public static Paint createFillPaint(Canvas bitmap, final IShape shape, final FillFormat fillFormat,
    		float width, float height, CancelFlag cancelFlag, Paint paint, GeneralPath shapeBoungArea, Path newShapePath) {    	
        paint.setStyle(Paint.Style.FILL);
        Shader fillPaint = FillShaders.createFillShader(bitmap, shape, fillFormat, width, height, cancelFlag, shapeBoungArea, newShapePath);
        if (fillPaint != null) {
            paint.setShader(fillPaint);
            int type = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
            // For fill types 2 and 3 the first-color opacity is applied as the alpha of the whole
            // paint; for example, opacity 0.5 gives alpha 127 because the cast truncates 127.5. At
            // exactly 1.0 the paint's existing alpha is left unchanged.
            if (type == 3 || type == 2) {
                double opacity = fillFormat.getDoubleProperty(FillFormat.OPACITY); // Opacity for first color
                if (opacity != 1.0d) {
                    int alpha = (int) (opacity * 255.0d);
                    paint.setAlpha(alpha);
                }
            }
        } else if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 10) {
            PaintPool.recycle(paint);
            paint = null;
        } else {
            MSOColor color = fillFormat.getColor();
            double opacity = fillFormat.getDoubleProperty(FillFormat.OPACITY); // Opacity for first color
            final int argb = ShapePathUtil.colorWithOpacity(color, opacity, shape);
            paint.setColor(argb);
            // Fill type 9 takes the solid color of the owning group shape, but only when that
            // group's fill type is 0; otherwise the shape's own color set just above remains.
            if(fillFormat.getIntProperty(FillFormat.FILL_TYPE)==9) {
                //fill with a grouped shape's fill.
                Cluster container = shape.getContainer();
                if (container != null) {
                    IShape groupShape = container.getOwnerShape();
                    if (groupShape != null) {
                        FillFormat groupFillFormat = groupShape.getFillFormat();
                        if (groupFillFormat.getIntProperty(FillFormat.FILL_TYPE) == 0) {
                            MSOColor groupColor = groupFillFormat.getColor();
                            double groupOpacity = groupFillFormat.getDoubleProperty(FillFormat.OPACITY);
                            final int ARGB = ShapePathUtil.colorWithOpacity(groupColor, groupOpacity, groupShape);
                            paint.setColor(ARGB);
                        }
                    }
                }
            }
        }
        return paint;
    }

    /**
     * 
     * @deprecated you should reuse a Paint instance.
     */
    @Deprecated
    public static Paint createFillPaint(Canvas bitmap, final IShape shape, final FillFormat fillFormat, float width, float height, CancelFlag cancelFlag) {
        // No bounding area or replacement path is passed on to FillShaders here.
        return createFillPaint(bitmap, shape, fillFormat, width, height, cancelFlag, createDefaultPaint(), null, null);
    }

	/**
	 * A reused pool paint may carry a shader or path effect from earlier use, so the solid branch
	 * clears the shader explicitly and the path effect is always overwritten, with null when the
	 * line is solid.
	 */
	public static Paint createLinePaint(Canvas g, final IShape awtShape,
			final LineFormat lineFormat, final float scale, final CancelFlag cancelFlag, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		Shader lPaint = FillShaders.createLineShader(g, awtShape, lineFormat,
				cancelFlag);
		if (lPaint != null) {
			paint.setShader(lPaint);
		} else {
			double opacity = lineFormat
					.getDoubleProperty(LineFormat.opacityKey);
			final int color = ShapePathUtil.colorWithOpacity(
					lineFormat.getColor(), opacity, awtShape);
			paint.setShader(null);
			paint.setColor(color);
		}
		// For example, a 1pt line at scale 1 and 144 dpi gives a 2px stroke.
		final float width = pointsToPixels(lineFormat
				.getDoubleProperty(LineFormat.widthKey), scale);
		Paint.Cap cap;
		// Unrecognized cap values fall back to SQUARE.
		switch (lineFormat.getIntProperty(LineFormat.capStyleKey)) {
		case 0:
			cap = Paint.Cap.ROUND;
			break;
		case 1:
			cap = Paint.Cap.SQUARE;
			break;
		case 2:
			cap = Paint.Cap.BUTT;
			break;
		default:
			cap = Paint.Cap.SQUARE;
		}
		Paint.Join join;
		// Unrecognized join values fall back to MITER.
		switch (lineFormat.getIntProperty(LineFormat.joinStyleKey)) {
		case 0:
			join = Paint.Join.BEVEL;
			break;
		case 1:
			join = Paint.Join.MITER;
			break;
		case 2:
			join = Paint.Join.ROUND;
			break;
		default:
			join = Paint.Join.MITER;
		}
		// Dash style 0 and any unlisted value leave the pattern null, which draws a solid line.
		int[] dash_pattern = null;
		switch (lineFormat
				.getIntProperty(LineFormat.DASH_STYLE)) {
		case 1:
			dash_pattern = DASH_PATTERN;
			break;
		case 2:
			// The distance of each dot depends on a line cap style.
			if (Paint.Cap.ROUND.equals(cap)) {
				dash_pattern = ROUND_DOT_PATTERN;
			} else {
				dash_pattern = SQUARE_DOT_PATTERN;
			}
			break;
		case 3:
			dash_pattern = DASH_DOT_PATTERN;
			break;
		case 4:
			dash_pattern = DASH_DOT_DOT_PATTERN;
			break;
		case 5:
			dash_pattern = DOT_DASH_PATTERN;
			break;
		case 6:
			dash_pattern = LONG_DASH_PATTERN;
			break;
		case 7:
			dash_pattern = LONG_DASH_WIDE_PATTERN;
			break;
		case 8:
			dash_pattern = LONG_DASH_DOT_PATTERN;
			break;
		case 9:
			dash_pattern = LONG_DASH_DOT_WIDE_PATTERN;
			break;
		case 10:
			dash_pattern = LONG_DASH_DOT_DOT_PATTERN;
			break;
		}

		// make dash pattern
		DashPathEffect dashPathEffect = null;
		if (dash_pattern != null) {
			float[] dashPattern = new float[dash_pattern.length];
			// Each pattern entry is multiplied by the stroke width; for example,
			// LONG_DASH_DOT_PATTERN {4, 3, 1, 3} on a 2px stroke becomes {8, 6, 2, 6}.
			for (int i = 0; i < dashPattern.length; i++) {
				int dashWidthScale = dash_pattern[i];
				if (dashWidthScale <= 0) {
					// Non-positive entries get a small minimum length.
					dashPattern[i] = Math.max(0.3f, 0.01f * width);
				} else {
					dashPattern[i] = dashWidthScale * width;
				}
			}
			// A phase of 0 makes every stroke start with the first on segment.
			dashPathEffect = new DashPathEffect(dashPattern, 0);
		}

		paint.setStrokeWidth(width);
		paint.setStrokeCap(cap);
		paint.setStrokeJoin(join);
		paint.setPathEffect(dashPathEffect);

		return paint;
	}
    
    /**
     * 
     * @deprecated you should reuse a Paint instance.
     */
    @Deprecated
    public static Paint createLinePaint(Canvas g, final IShape awtShape, final LineFormat lineFormat, final float scale, final CancelFlag cancelFlag) {
        return createLinePaint(g, awtShape, lineFormat, scale, cancelFlag, createDefaultPaint());
    }
    
    /**
     * Converts points to pixels, then applies the zoom scale; for example, 1.5pt at scale 2 and 96
     * dpi gives 1.5 × 2 × 1.333 = 4px. Results below 0.01, including negative ones, become 0.
     */
    public static float pointsToPixels(double documentValue, final float scale) {
        float result = (float) documentValue * scale * POINT_TO_PIXEL_SCALE;
        if (result < 0.01f) {
            // Values below the hundredths are treated as zero.
            result = 0f;
        }
        return result;
    }
    
    /**
     * Every paint created here is anti-aliased.
     */
    public static Paint createDefaultPaint() {
        Paint result = new Paint();
        result.setAntiAlias(true);

        // Use the US text locale when the default locale is Japanese (API 17+).
        if (17 <= Build.VERSION.SDK_INT &&
        		(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)))	{
        	result.setTextLocale(Locale.US);
        }

        return result;
    }

	/**
	 * When isCreate is false, the whole rectangle is filled with a path gradient. When it is true,
	 * the frame between the outer rectangle and innerRectangle is filled as four trapezoids, each
	 * with a linear gradient toward its own side. In that branch only the outer rectangle's width
	 * and height are used, with its corner at the origin, so innerRectangle must be given relative
	 * to that origin.
	 */
	public static final void fillGradientRect(Canvas canvas, final Rectangle rectangle, final IShape awtShape,
			boolean isCreate, final Rectangle innerRectangle) {
		FillFormat fillFormat = awtShape.getFillFormat();
		// Opacity is scaled to 0–255 and truncated; for example, 0.5 gives 127.
		int alpha = (int) (fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255);
		Color color1 = fillFormat.getColor().resolveAwtColor(awtShape, alpha);
		alpha = (int) (fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) * 255);
		Color color2 = fillFormat.getBackColor().resolveAwtColor(awtShape, alpha);

		GradientProperty gradientProperty = fillFormat.getGradient();
		GradientColorElement[] colorGradients = (gradientProperty != null) ? gradientProperty.getColorElements() : null;
		float[] offsets;
		int[] colors;
		if (colorGradients != null) {
			Color[] gColors = new Color[colorGradients.length];
			offsets = new float[colorGradients.length];
			for (int i = 0; i < colorGradients.length; i++) {
				// Gradient stops are resolved without an alpha argument, so the OPACITY and
				// BACK_OPACITY values read above only reach the two-color fallback.
				gColors[i] = colorGradients[i].color.resolveAwtColor(awtShape);
				offsets[i] = (float) colorGradients[i].pos;
			}
			// Offsets and colors are passed to sortStops as a pair before the colors are packed
			// into ARGB ints.
			FillShaders.sortStops(offsets, gColors);
			colors = new int[gColors.length];
			for (int i = 0; i < gColors.length; i++) {
				colors[i] = gColors[i].getRGB();
			}
		} else {
			// Without gradient stops, the gradient runs from the main color at 0 to the back color
			// at 1.
			offsets = new float[] { 0f, 1f };
			colors = new int[] { color1.getRGB(), color2.getRGB() };
		}
		AffineTransform transform = ShapeTransformUtil.createFlipAndRotation(awtShape, 0.0, 0.0);

		if (!isCreate) {
			// The closed rectangle path is used for the fill, and the rectangle itself serves as
			// both the bounds and the gradient area.
			Path path = new Path();
			path.moveTo(rectangle.x, rectangle.y);
			path.lineTo(rectangle.x + rectangle.width, rectangle.y);
			path.lineTo(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
			path.lineTo(rectangle.x, rectangle.y + rectangle.height);
			path.lineTo(rectangle.x, rectangle.y);
			path.close();
			FillShaders.drawPathGradient(canvas, rectangle,
					path, colors, offsets, rectangle, transform, true, true);
		} else {
			// Fill the four trapezoids between the outer rectangle and innerRectangle.
			Path upper = new Path();
			Path lower = new Path();
			Path left = new Path();
			Path right = new Path();
	        
			// For example, an outer size of 100×60 with inner (20, 10, 60, 40) gives x2 = 80 and
			// y2 = 50, so the left trapezoid runs (0,0) → (20,10) → (20,50) → (0,60).
			final float width = (float) rectangle.width;
            final float height = (float) rectangle.height;
            final float x = (float) innerRectangle.x;
            final float x2 = (float) ((double) x + innerRectangle.width);
            final float y = (float) innerRectangle.y;
            final float y2 = (float) ((double) y + innerRectangle.height);

            left.moveTo(0, 0);
            left.lineTo(x, y);
            left.lineTo(x, y2);
            left.lineTo(0, height);
            left.lineTo(0, 0);
            left.close();

            right.moveTo(width, 0);
            right.lineTo(x2, y);
            right.lineTo(x2, y2);
            right.lineTo(width, height);
            right.lineTo(width, 0);
            right.close();

            upper.moveTo(0, 0);
            upper.lineTo(x, y);
            upper.lineTo(x2, y);
            upper.lineTo(width, 0);
            upper.lineTo(0, 0);
            upper.close();

            lower.moveTo(0, height);
            lower.lineTo(x, y2);
            lower.lineTo(x2, y2);
            lower.lineTo(width, height);
            lower.lineTo(0, height);
            lower.close();
            Paint paint;
			// One pooled paint serves all four draws; its shader is replaced before each one, and
			// the paint is recycled afterwards.
			paint = PaintPool.obtain();
            
            // Each side gets its own gradient band and angle: left spans 0..x at 180°, right
            // x2..width at 0°, upper 0..y at 270° and lower y2..height at 90°. With the example
            // above, the right band is (80, 0, 20, 60).
            Rectangle fillRect = new Rectangle(0, 0, (int) x, (int) height);

            // left fill
            paint.setShader(FillShaders.createLinearGradient(180.0, colors, offsets, fillRect, true, true, transform));
            canvas.drawPath(left, paint);
            // right fill
            fillRect.setBounds((int) x2, 0, (int) (width - x2), (int) height);
            paint.setShader(FillShaders.createLinearGradient(0.0, colors, offsets, fillRect, true, true, transform));
            canvas.drawPath(right, paint);
            // upper fill
            fillRect.setBounds(0, 0, (int) width, (int) (y));
            paint.setShader(FillShaders.createLinearGradient(270.0, colors, offsets, fillRect, true, true, transform));
            canvas.drawPath(upper, paint);
            // bottom fill
            fillRect.setBounds(0, (int) (y2), (int) width, (int) (height - y2));
            paint.setShader(FillShaders.createLinearGradient(90.0, colors, offsets, fillRect, true, true, transform));
            canvas.drawPath(lower, paint);

			PaintPool.recycle(paint);
		}
	}    
}
