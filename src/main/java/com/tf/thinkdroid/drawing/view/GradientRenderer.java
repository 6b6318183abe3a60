package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.common.util.TransformPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.vml.VmlPath;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Base renderer implementation for gradient fills.
 * 
 */
public abstract class GradientRenderer {
    /**
     * Shared cache of renderers by shape type; Hashtable synchronizes each call, though two
     * threads may still both build a renderer for one type.
     */
    private static Map instances = new Hashtable();

    /**
     * Render a fill with the specific geometry.
     * 
     * @param g the graphics contact.
     * @param shape the shape being painted.
     * @param w the width of the area to render.
     * @param h the height of the area to render.
     */
    public final void draw(Canvas g, IShape shape, float w, float h) {
        FillFormat fillFormat = shape.getFillFormat();
        // The faces' paths read the shape's VML formulas; a shape drawn from its DrawingML preset
        // has none, and its fill path holds the faces already.
        if (fillFormat.getBooleanProperty(FillFormat.FILLED) && ((AutoShape) shape).getFormulas() != null) {
            // The i-th path is painted with colors[i], so the subclass must return at least as
            // many colors as paths.
            GeneralPath[] paths = buildPaths(shape, w, h);
            Color[] colors;
            GradientProperty gm = fillFormat.getGradient();
            if (gm != null && gm.colorList != null) {
                AutoShape as = (AutoShape) shape;

                // With an explicit gradient, each path gets the first stop of its grid row rather
                // than a blended gradient.
                Color[][] colorst = getColorGrids(as);
                colors = new Color[colorst.length];

                for (int i = 0; i < colorst.length; ++i) {

                    colors[i] = colorst[i][0];
                }
            } else {
                colors = getStopColors((AutoShape) shape);
            }
            // Fill type 9 takes the container's color; the color is rebuilt from getRGB, which
            // keeps its alpha.
            boolean transparent = (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 9);
            Paint paint = new Paint();
            for (int i = 0, h1 = paths.length; i < h1; i++) {

                Color color = colors[i];
                if (transparent) {
                    color = new Color(color.getRGB());
                }
                Path path = ShapePathUtil.toPath(paths[i]);
                // The AWT path goes back to the pool once converted and must not be used after
                // this line.
                TransformPool.release(paths[i]);
                paint.reset();
                // Builds ARGB by hand: alpha in the top byte, RGB from the low 24 bits.
                int argb = color.getAlpha() << 24;
                argb |= color.getRGB() & 0xFFFFFF;
                paint.setColor(argb);
                g.drawPath(path, paint);

            }
        }
    }

    /**
     * Utility method for dealing with RGB triples.
     */
    private static int clampChannel(int value) {
        // Keeps a channel within 0..255 so scaled or tinted values can be passed to the Color
        // constructor.
        value = value < 0 ? 0 : value;
        value = value > 255 ? 255 : value;
        return value;
    }

    /**
     * Darken a solid color by a certain scale.
     * 
     * @param shape the owning shape.
     * @param scale the amount of darkening.
     * @return the darkened color.
     */
    protected final Color scaleColor(IShape shape, float scale) {
        Color resolvedColor;
        MSOColor c = shape.getFillFormat().getColor();
        // With no fill color the result is null, and callers must allow null entries.
        if (c == null) {
            resolvedColor = null;
        } else if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 9) {
            // Fill type 9 takes the color of the containing shape.
            resolvedColor = Color.LIGHT_GRAY;
            // Recursion walks up owner shapes until one has a concrete fill; without a parent the
            // fallback constant is used.
            IShape parent = shape.getContainer().getOwnerShape();

            // And then trickle down.
            if (parent != null) {
                resolvedColor = scaleColor(parent, scale);
            }
        } else {
            Color current = c.resolveAwtColor(shape);

            // Multiplies each channel, e.g. red 200 at scale 0.8 gives 160; scales above 1 are
            // capped by clampChannel.
            int r = Math.round(current.getRed() * scale);
            int g = Math.round(current.getGreen() * scale);
            int b = Math.round(current.getBlue() * scale);
            // Alpha comes from the fill opacity rather than from the resolved color, and it is not
            // clamped, so the opacity must stay within 0..1.
            int alpha = (int) Math.round(255 * shape.getFillFormat().getDoubleProperty(FillFormat.OPACITY));

            r = clampChannel(r);
            g = clampChannel(g);
            b = clampChannel(b);

            resolvedColor = new Color(r, g, b, alpha);
        }
        return resolvedColor;
    }

    /**
     * Lighten a solid color by a certain degree.
     * 
     * @param shape the owning shape.
     * @param degree the amount of lightening.
     * @return the lightened color.
     */
    protected final Color tintColor(IShape shape, float degree) {
        // Find a fill color, or all further work is pointless.
        Color finalColor;

        MSOColor fillColor = shape.getFillFormat().getColor();
        if (fillColor == null) {
            finalColor = null;
        } else if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 9) {
            // Fill type 9 takes the color of the containing shape.
            finalColor = Color.WHITE;
            IShape parent = shape.getContainer().getOwnerShape();
            // and then trickle down.
            if (parent != null) {
                finalColor = tintColor(parent, degree);
            }
        } else {
            Color current = fillColor.resolveAwtColor(shape);

            int r = current.getRed();
            int g = current.getGreen();
            int b = current.getBlue();
            int alpha = (int) Math.round(255 * shape.getFillFormat().getDoubleProperty(FillFormat.OPACITY));

            // Calculate the delta with the white point, and scale it by the tint amount.
            r = Math.round((255 - r) * degree + r);
            g = Math.round((255 - g) * degree + g);
            b = Math.round((255 - b) * degree + b);

            r = clampChannel(r);
            g = clampChannel(g);
            b = clampChannel(b);

            finalColor = new Color(r, g, b, alpha);
        }
        return finalColor;
    }

    /**
     * Transforms a VML path into a java path.
     * 
     * @param vmlPath the VML path.
     * @param shape the shape that contains the path.
     * @param w the width of the bounds to scale to.
     * @param h the height of the bounds to scale to.
     * @return the java path.
     */
    protected static GeneralPath transformVmlPath(VmlPath vmlPath, IShape shape, float w, float h) {
        CoordinateSpace space = shape.getCoordinateSpace();

        // Width and height are cut to ints, so fractional sizes lose their fraction in the bounds.
        Rectangle vBounds = new Rectangle(0, 0, (int) w, (int) h);
        GeneralPath area = vmlPath.renderPath((AutoShape) shape, 3, vBounds);
        GeneralPath temp = space.transformPath(area, vBounds);
        // The intermediate path is pooled; only the transformed copy is returned, and the caller
        // owns it.
        TransformPool.release(area);
        return temp;
    }

    /**
     * Tint a set of gradient stops.
     * 
     * @param shape the owning shape.
     * @param degree the amount of lightening.
     * @return the tinted gradient stops.
     */
    protected final Color[] tintStops(IShape shape, float degree) {
        // Expects a gradient with a color list; a null gradient or list throws here.
        GradientProperty gm = shape.getFillFormat().getGradient();
        List list = gm.colorList;
        Color[] ret = new Color[list.size()];

        for (int i = 0; i < list.size(); i++) {
            ret[i] = ((GradientColorElement) list.get(i)).color.resolveAwtColor(shape);
            int r = ret[i].getRed();
            int g = ret[i].getGreen();
            int b = ret[i].getBlue();
            // The stop's own alpha is kept, unlike tintColor, which uses the fill opacity.
            int a = ret[i].getAlpha();

            // Calculate the delta with the white point, and scale it by the tint amount.
            r = Math.round((255 - r) * degree + r);
            g = Math.round((255 - g) * degree + g);
            b = Math.round((255 - b) * degree + b);

            r = clampChannel(r);
            g = clampChannel(g);
            b = clampChannel(b);

            ret[i] = new Color(r, g, b, a);
        }

        return ret;
    }

    /**
     * Darken a set of gradient stops.
     * 
     * @param shape the owning shape.
     * @param scale the amount of darkening.
     * @return the darkened gradient stops.
     */
    protected final Color[] scaleStops(IShape shape, float scale) {
        // TODO: Make this code common with tintColor(s) and scaleColor stuff.
        List list = shape.getFillFormat().getGradient().colorList;
        // Same darkening rule as scaleColor, applied to every stop, with the stop alpha kept.
        Color[] ret = new Color[list.size()];

        for (int i = 0; i < list.size(); i++) {
            ret[i] = ((GradientColorElement) list.get(i)).color.resolveAwtColor(shape);
            int r = Math.round(ret[i].getRed() * scale);
            int g = Math.round(ret[i].getGreen() * scale);
            int b = Math.round(ret[i].getBlue() * scale);
            int a = ret[i].getAlpha();

            r = clampChannel(r);
            g = clampChannel(g);
            b = clampChannel(b);

            ret[i] = new Color(r, g, b, a);
        }

        return ret;
    }

    /**
     * Painting strategy methods, implemented by all realized subclasses.
     */
    protected abstract GeneralPath[] buildPaths(IShape shape, float w, float h);

    /**
     * Must return one color per path built by buildPaths.
     */
    protected abstract Color[] getStopColors(AutoShape shape);

    /**
     * Must return one row per path; draw uses only the first color of each row.
     */
    protected abstract Color[][] getColorGrids(AutoShape shape);

    /**
     * Returns the cached renderer for an auto shape type, creating it on first use.
     * 
     * @param type auto shape type.
     * @return the renderer instance, or null if the type has none.
     */
    public static final GradientRenderer forType(int type) {
        // The int key is autoboxed, so lookups match the boxed keys stored by put.
        GradientRenderer renderer = (GradientRenderer) instances.get(type);
        if (renderer == null) {
            switch (type) {
            case 16:
                renderer = new PairedArrowShape();
                break;
            case 22:
                renderer = new QuarterArcShape();
                break;
            case 53:
                renderer = new TwoCurveShape();
                break;
            case 54:
                renderer = new CurvedCrossShape();
                break;
            case 65:
                renderer = new QuarterCurveShape();
                break;
            case 84:
                renderer = new CornerBracketShape();
                break;
            case 96:
                renderer = new DualCircleShape();
                break;
            case 97:
                renderer = new RoundedCornerShape();
                break;
            case 98:
                renderer = new ArcCornerShape();
                break;
            case 102:
                renderer = new CurveSegmentShape();
                break;
            case 103:
                renderer = new ArcSegmentShape();
                break;
            case 104:
                renderer = new CurveRibbonShape();
                break;
            case 105:
                renderer = new CrossArcShape();
                break;
            case 107:
                renderer = new CircleSegmentShape();
                break;
            case 108:
                renderer = new ArcPairShape();
                break;
            case 189:
                // An empty list means only the four shared preset paths are drawn.
                renderer = new PresetGradientRenderer(new String[0]);
                break;
            case 190:
                renderer =
                    new PresetGradientRenderer(new String[] {
                                               "m@3@9l@11@4@12@4e",
                                               "m@28@4l@28@10@33@10@33@4e",
                                               "m@29@10l@29@27@30@27@30@10e",
                                               "m@31@24l@31@25@32@26@32@24e" });
                break;
            case 191:
                renderer =
                    new PresetGradientRenderer(new String[] { "m@33@27qy@3@9@40@27@39@4@37@29l@37@30@36@30@36@29qy@37@28@39@27@3@26@34@27xem@3@31qx@35@32@3@10@38@32@3@31xe" });
                break;
            case 192:
                renderer =
                    new PresetGradientRenderer(new int[] { 3, 0, 0 },
                                               new String[] { "m@3@9qx@11@4@3@10@12@4@3@9xe",
                                               "m@3@25qx@33@26@3@27@36@26@3@25xe",
                                               "m@32@28l@32@29@34@29@34@30@32@30@32@31@37@31@37@30@35@30@35@28xe" });
                break;
            case 193:
                renderer = new PresetGradientRenderer(new String[] { "m@11@9l@12@4@11@10xe" });
                break;
            case 194:
                renderer = new PresetGradientRenderer(new String[] { "m@12@9l@11@4@12@10xe" });
                break;
            case 195:
                renderer = new PresetGradientRenderer(new String[] { "m@11@9l@16@4@11@10xem@17@9l@12@9@12@10@17@10xe" });
                break;
            case 196:
                renderer = new PresetGradientRenderer(new String[] { "m@12@9l@17@4@12@10xem@11@9l@16@9@16@10@11@10xe" });
                break;
            case 197:
                renderer =
                    new PresetGradientRenderer(new String[] { "m@12@21l@23@9@3@21@24@21@24@20qy@3@19l@25@19qx@26@20l@26@21@11@21@11@20qy@25@10l@3@10qx@22@20l@22@21xe" });
                break;
            case 198:
                renderer =
                    new PresetGradientRenderer(new String[] { "m@15@9l@15@14@13@14e",
                                               "m@12@9l@12@10@13@10@13@14@15@14@15@9xe" });
                break;
            case 199:
                renderer =
                    new PresetGradientRenderer(new String[] { "m@11@21l@11@22@24@22@25@10@25@9@24@21xem@26@21l@12@20em@26@4l@12@4em@26@22l@12@23e" });
                break;
            case 200:
                renderer =
                    new PresetGradientRenderer(new String[] { "m@11@39l@11@44@31@44@32@43@33@43@33@47@35@47@35@45@36@45@38@46@12@46@12@41@38@41@37@42@35@42@35@41@34@40@32@40@31@39xe" });
                break;
            default:
                break;
            }
            // Unknown types are not cached, so each call for them repeats the switch and returns
            // null.
            if (renderer != null) {
                instances.put(type, renderer);
            }
        }
        return renderer;
    }
}
