/*
 * Builds Android shaders for shape fills and line strokes from drawing format properties, and for
 * some gradient kinds paints the fill straight onto the canvas instead of returning a shader.
 * createFillShader picks a branch by fill type: pattern, picture, stretched picture, a fill taken
 * from the container's owner shape, or gradient. Gradient colors and positions come from the
 * format's stops, sorted by sortStops, and are laid over a bounding rectangle. transformPoint maps
 * points through the inverse of the shape's flip-and-rotation transform when the gradient does not
 * turn with the shape. Path gradients are painted here by clipping the canvas to one triangle per
 * outline edge, and those branches return null. Each thread reuses its own coordinate buffers
 * across path walks.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.util.LinearFunction;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils2;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.pdf.export.PdfExportConfig;
import com.thinkfree.android.replay2d.ReplayCanvas;

import java.awt.geom.Point2D;

/**
 * Static helper class with no instances; every entry point takes the target canvas and the shape
 * whose colors and images are resolved.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
final class FillShaders {
    /**
     * Per-thread six-element array that drawPathGradient passes to PathIterator.currentSegment;
     * six doubles is the most any segment type writes. The ThreadLocal is raw, so each read needs
     * a cast.
     */
    private static ThreadLocal pathBuffer = new ThreadLocal();
    /**
     * Per-thread coordinate array of the same size, used only by drawPathGradientAlt.
     */
    private static ThreadLocal pathBufferAlt = new ThreadLocal();
    /**
     * Returns the fill shader, or null when there is nothing to return: fill types 0 and 8,
     * unknown types, a missing gradient, a failed gradient build, or a path gradient already
     * painted onto the canvas. width and height give the default gradient box at the origin.
     * clipArea supplies geometry and bounds for the outline, and clipPath is the Android path that
     * gets painted.
     */
    static Shader createFillShader(Canvas canvas, IShape shape, FillFormat fillFormat, float width, float height, CancelFlag cancelFlag, GeneralPath clipArea, Path clipPath) {
        Shader result = null;
        // Fill type codes handled below: 1 pattern, 2 picture, 3 picture stretched to the box, 9
        // the container owner's fill, 10 gradient.
        int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
        switch (fillType) {
            case 0: {
                break;
            }
            case 1: {
                // The blip index doubles as the pattern type number for pattern fills.
                result = FillShaders.createPatternShader(canvas, shape, fillFormat.getIntProperty(FillFormat.BLIP_INDEX), fillFormat, cancelFlag);
                break;
            }
            case 2: {
                result = FillShaders.createBitmapShader(canvas, shape, fillFormat.getIntProperty(FillFormat.BLIP_INDEX), cancelFlag);
                break;
            }
            case 3: {
                // Passing the box size scales the picture once to width by height instead of
                // tiling it.
                result = FillShaders.createTiledBitmapShader(canvas, shape, fillFormat.getIntProperty(FillFormat.BLIP_INDEX), width, height, cancelFlag);
                break;
            }
            case 8: {
                break;
            }
            case 9: {
                // Takes the fill from the shape that owns this shape's container and recurses with
                // that shape's own format. The result is null when there is no container or no
                // owner, and chains of type 9 keep walking upward.
                Cluster scl = shape.getContainer();
                shape = null;
                if (scl == null) break;
                shape = scl.getOwnerShape();
                if (shape == null) break;
                fillFormat = shape.getFillFormat();
                // The clip geometry belongs to the child, so it is dropped before the call and the
                // owner's gradient box comes from width and height alone.
                clipArea = null;
                clipPath = null;
                return FillShaders.createFillShader(canvas, shape, fillFormat, width, height, cancelFlag, clipArea, clipPath);
            }
            case 10: {
                float[] poses;
                int[] colorInts;
                // Opacity is a fraction scaled to an alpha of 0 to 255 and truncated; for example,
                // 0.5 gives 127.
                Color foreColor = fillFormat.getColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255.0));
                Color backColor = fillFormat.getBackColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) * 255.0));
                GradientProperty gl = fillFormat.getGradient();
                GradientColorElement[] stopList = null;
                if (gl != null) {
                    stopList = gl.getColorElements();
                }
                // Explicit stops win. The two-stop fore-to-back ramp is used only when a gradient
                // exists but has no stop list, because a missing gradient returns null below.
                if (stopList != null) {
                    Color[] colors2 = new Color[stopList.length];
                    poses = new float[stopList.length];
                    for (int stop = 0; stop < stopList.length; ++stop) {
                        colors2[stop] = stopList[stop].color.resolveAwtColor(shape);
                        poses[stop] = (float)stopList[stop].pos;
                    }
                    // Android gradients read positions in array order, so stops are put in
                    // ascending position with each color moved alongside its position.
                    FillShaders.sortStops(poses, colors2);
                    colorInts = new int[colors2.length];
                    for (int index = 0; index < colors2.length; ++index) {
                        // getRGB packs alpha and RGB into the single int form that Android shaders
                        // take.
                        colorInts[index] = colors2[index].getRGB();
                    }
                } else {
                    poses = new float[]{0.0f, 1.0f};
                    colorInts = new int[]{foreColor.getRGB(), backColor.getRGB()};
                }
                // Flip-and-rotation transform of the shape. Its inverse is later applied to
                // gradient points when the gradient stays fixed while the shape turns.
                AffineTransform t = ShapeTransformUtil.createFlipAndRotation(shape, 0.0, 0.0);
                // Default gradient box at the origin; fractional sizes are truncated, so a width
                // of 99.7 becomes 99.
                Rectangle bounds = new Rectangle(0, 0, (int)width, (int)height);
                switch (shape.getShapeType()) {
                    case 19: 
                    case 315: 
                    case 316: 
                    case 317: 
                    case 318: 
                    case 319: 
                    case 320: {
                        // these shape types take the gradient box from the clip area
                        if (clipArea != null) {
                            bounds = clipArea.getBounds();
                        }
                        break;
                    }
                    case 99: 
                    case 95: {
                        // these shape types use only the upper half of the box
                        bounds.height = (int)((double)bounds.height / 2.0);
                    }
                }
                if (gl == null) {
                    return null;
                }
                // Group shapes drop the transform, so transformPoint leaves every point unchanged
                // for them.
                boolean grouped = shape instanceof GroupShape;
                if (grouped) {
                    t = null;
                } else if (!gl.rotWithShape && clipArea != null) {
                    bounds = t.createTransformedShape(clipArea).getBounds();
                }
                // A path value of -1 means a plain linear gradient at gl.angle; the other path
                // values build radial or edge-swept fills.
                if (gl.path == -1) {
                    result = FillShaders.createLinearGradient(gl.angle, colorInts, poses, bounds, gl.scaled, gl.rotWithShape, t);
                    break;
                }
                switch (gl.path) {
                    case 2: {
                        // Rectangle-style gradient split along a box diagonal into two halves,
                        // each with its own linear ramp. An unrotated shape gets its box placed at
                        // the outline's origin, sized width by height.
                        if (!grouped && shape.getRotation() == 0.0) {
                            bounds = new Rectangle(clipArea.getBounds().x, clipArea.getBounds().y, (int)width, (int)height);
                        }
                        RatioBounds focus = gl.fillToRect;
                        boolean rotWithShape = gl.rotWithShape;
                        // Outside PDF export the halves are painted directly. In export mode they
                        // go through drawClippedShader's one-tenth buffer.
                        boolean directDraw = !PdfExportConfig.isPdfExportMode();
                        // In export mode a rectangular clip path draws the halves at buffer scale,
                        // so the gradient end points are multiplied by 0.1 to match.
                        boolean rect = clipPath.isRect(new RectF());
                        Area box;
                        Rectangle boxShape;
                        if (clipArea != null) {
                            box = new Area(clipArea);
                            boxShape = clipArea.getBounds();
                        } else {
                            box = new Area(bounds);
                            boxShape = bounds;
                        }
                        float x1 = (float)bounds.x;
                        float y1 = (float)bounds.y;
                        float width1 = (float)bounds.width;
                        float height1 = (float)bounds.height;
                        // fillToRect values are truncated to ints. The four branches below accept
                        // only a pair of edges both equal to 1, which puts the focus in a corner.
                        int l2r = (int)focus.left;
                        int r2l = (int)focus.right;
                        int t2b = (int)focus.top;
                        int b2t = (int)focus.bottom;
                        double lgAngle;
                        float lgX;
                        float lgY;
                        float lgX2;
                        float lgY2;
                        // Focus at left=1 and top=1: the first ramp runs horizontally along the
                        // bottom edge from right to left, and the base layer uses 225 degrees.
                        if (l2r == 1 && t2b == 1) {
                            lgAngle = 225.0;
                            lgX = x1 + width1;
                            lgY = y1 + height1;
                            lgX2 = x1;
                            lgY2 = y1 + height1;
                        } else if (t2b == 1 && r2l == 1) {
                            lgAngle = 315.0;
                            lgX = x1;
                            lgY = y1 + height1;
                            lgX2 = x1 + width1;
                            lgY2 = y1 + height1;
                        } else if (r2l == 1 && b2t == 1) {
                            lgAngle = 45.0;
                            lgX = x1;
                            lgY = y1;
                            lgX2 = x1;
                            lgY2 = y1 + height1;
                        } else if (l2r == 1 && b2t == 1) {
                            lgAngle = 135.0;
                            lgX = x1 + width1;
                            lgY = y1;
                            lgX2 = x1 + width1;
                            lgY2 = y1 + height1;
                        } else {
                            // For any other focus, every edge of the box rectangle is swept toward
                            // its center. The final true also maps the edge points through the
                            // inverse transform.
                            FillShaders.drawPathGradient(canvas, bounds, clipPath, colorInts, poses, bounds, t, rotWithShape, true);
                            break;
                        }
                        Point2D.Float startPoint = new Point2D.Float(lgX, lgY);
                        Point2D.Float endPoint = new Point2D.Float(lgX2, lgY2);
                        // Point mapping happens before the shader is built, so both ramps sit in
                        // the same frame as the halves they fill.
                        Point2D pt1 = FillShaders.transformPoint(startPoint, t, rotWithShape);
                        Point2D pt2 = FillShaders.transformPoint(endPoint, t, rotWithShape);
                        LinearGradient gradient;
                        try {
                            if (directDraw) {
                                gradient = new LinearGradient((float)pt1.getX(), (float)pt1.getY(), (float)pt2.getX(), (float)pt2.getY(), colorInts, poses, Shader.TileMode.REPEAT);
                            } else if (rect) {
                                gradient = new LinearGradient((float)pt1.getX() * 0.1f, (float)pt1.getY() * 0.1f, (float)pt2.getX() * 0.1f, (float)pt2.getY() * 0.1f, colorInts, poses, Shader.TileMode.REPEAT);
                            } else {
                                gradient = new LinearGradient((float)pt1.getX(), (float)pt1.getY(), (float)pt2.getX(), (float)pt2.getY(), colorInts, poses, Shader.TileMode.REPEAT);
                            }
                            // The second half gets a ramp perpendicular to the first. With left=1
                            // and top=1 it runs up the left edge from bottom to top.
                            if (l2r == 1 && t2b == 1) {
                                lgX = x1;
                                lgY = y1 + height1;
                                lgX2 = x1;
                                lgY2 = y1;
                            } else if (t2b == 1 && r2l == 1) {
                                lgX = x1;
                                lgY = y1 + height1;
                                lgX2 = x1;
                                lgY2 = y1;
                            } else if (r2l == 1 && b2t == 1) {
                                lgX = x1;
                                lgY = y1;
                                lgX2 = x1 + width1;
                                lgY2 = y1;
                            } else if (l2r == 1 && b2t == 1) {
                                lgX = x1 + width1;
                                lgY = y1;
                                lgX2 = x1;
                                lgY2 = y1;
                            }
                        }
                        catch (Throwable t2) {
                            t2.printStackTrace();
                            break;
                        }
                        startPoint = new Point2D.Float(lgX, lgY);
                        endPoint = new Point2D.Float(lgX2, lgY2);
                        pt1 = FillShaders.transformPoint(startPoint, t, rotWithShape);
                        pt2 = FillShaders.transformPoint(endPoint, t, rotWithShape);
                        LinearGradient gradient2;
                        try {
                            if (directDraw) {
                                gradient2 = new LinearGradient((float)pt1.getX(), (float)pt1.getY(), (float)pt2.getX(), (float)pt2.getY(), colorInts, poses, Shader.TileMode.REPEAT);
                            } else if (rect) {
                                gradient2 = new LinearGradient((float)pt1.getX() * 0.1f, (float)pt1.getY() * 0.1f, (float)pt2.getX() * 0.1f, (float)pt2.getY() * 0.1f, colorInts, poses, Shader.TileMode.REPEAT);
                            } else {
                                gradient2 = new LinearGradient((float)pt1.getX(), (float)pt1.getY(), (float)pt2.getX(), (float)pt2.getY(), colorInts, poses, Shader.TileMode.REPEAT);
                            }
                        }
                        catch (Throwable ignored) {
                            break;
                        }
                        Point2D bPt2 = null;
                        Point2D bPt1 = null;
                        // Foci at the top-left or bottom-right use the main diagonal (top-left to
                        // bottom-right) as the split line. The other two foci use the opposite
                        // diagonal.
                        if (l2r == 1 && t2b == 1 || r2l == 1 && b2t == 1) {
                            bPt2 = new Point2D.Float((float)bounds.x, (float)bounds.y);
                            bPt1 = new Point2D.Float((float)((double)bounds.x + bounds.width), (float)((double)bounds.y + bounds.height));
                        } else if (t2b == 1 && r2l == 1 || l2r == 1 && b2t == 1) {
                            bPt2 = new Point2D.Float((float)((double)bounds.x + bounds.width), (float)bounds.y);
                            bPt1 = new Point2D.Float((float)bounds.x, (float)((double)bounds.y + bounds.height));
                        }
                        // Top-center point of the box. When the gradient stays fixed, the side of
                        // the diagonal this point lands on after the transform decides whether the
                        // two halves trade ramps.
                        Point2D.Float cc = new Point2D.Float((float)(bounds.x + bounds.width / 2.0), (float)bounds.y);
                        int invertGrad = 0;
                        if (!rotWithShape && t != null) {
                            Point2D pt = t.transform(cc, null);
                            // The residual sign tells which side of the line through bPt2 and bPt1
                            // the point lies on; a positive value sets invertGrad.
                            invertGrad = new LinearFunction(bPt2, bPt1).residualAt(pt.getX(), pt.getY()) > 0 ? 1 : 0;
                            bPt2 = FillShaders.transformPoint(bPt2, t, rotWithShape);
                            bPt1 = FillShaders.transformPoint(bPt1, t, rotWithShape);
                        }
                        // Splits the outline's bounds along the diagonal. By default the first
                        // piece gets the first ramp and the second piece gets the second.
                        Shape[] shape2s = ShapeUtils2.splitByClipLine(boxShape, new LinearFunction(bPt2, bPt1));
                        Area area1;
                        Area area2;
                        if (!rotWithShape && invertGrad != 0) {
                            area1 = new Area(shape2s[1]);
                            area2 = new Area(shape2s[0]);
                        } else {
                            area1 = new Area(shape2s[0]);
                            area2 = new Area(shape2s[1]);
                        }
                        // Trimming each half to the outline keeps the ramps inside the shape
                        // rather than its bounding box.
                        area1.intersect(box);
                        area2.intersect(box);
                        Paint p1 = new Paint();
                        p1.setAntiAlias(true);
                        p1.setStyle(Paint.Style.FILL);
                        Path path1 = ShapePathUtil.toPath(area1.getPathIterator((AffineTransform)null));
                        Path path2 = ShapePathUtil.toPath(area2.getPathIterator((AffineTransform)null));
                        // Save and restore around each half stop the first half's clip from hiding
                        // the second.
                        int savedState = canvas.save();
                        if (lgAngle != -1.0) {
                            // Base layer: the whole outline is painted with a linear ramp at
                            // lgAngle before the two halves are laid on top of it.
                            Path shapePath = ShapePathUtil.toPath(clipArea.getPathIterator(null));
                            p1.setShader(FillShaders.createLinearGradient(lgAngle, colorInts, poses, bounds, true, rotWithShape, t));
                            canvas.drawPath(shapePath, p1);
                        }
                        if (directDraw) {
                            canvas.clipPath(path1, Region.Op.INTERSECT);
                            p1.setShader(gradient);
                            canvas.drawPath(path1, p1);
                        } else {
                            FillShaders.drawClippedShader(canvas, p1, path1, gradient, rect);
                        }
                        canvas.restoreToCount(savedState);
                        savedState = canvas.save();
                        if (directDraw) {
                            canvas.clipPath(path2, Region.Op.INTERSECT);
                            p1.setShader(gradient2);
                            canvas.drawPath(path2, p1);
                        } else {
                            FillShaders.drawClippedShader(canvas, p1, path2, gradient2, rect);
                        }
                        canvas.restoreToCount(savedState);
                        break;
                    }
                    case 1: {
                        // Radial gradient whose center is chosen by fillToRect.
                        result = FillShaders.createRadialGradient(gl.fillToRect, colorInts, poses, bounds, gl.rotWithShape, t);
                        break;
                    }
                    case 0: {
                        // Group shapes get a radial gradient instead of the edge sweep, since they
                        // carry no transform.
                        if (grouped) {
                            result = FillShaders.createRadialGradient(gl.fillToRect, colorInts, poses, bounds, gl.rotWithShape, t);
                            break;
                        }
                        // Sweep box placed at the outline's origin, sized width by height.
                        Rectangle clip = new Rectangle(clipArea.getBounds().x, clipArea.getBounds().y, (int)width, (int)height);
                        boolean cornersOn = gl.rotWithShape;
                        // The shape category picks the sweep style. 0 sweeps the edges of the
                        // outline's bounding box; 1 sweeps the outline's straight edges; 2 and 5
                        // sweep the flattened outline; 3 does the same and adds an edge from the
                        // last line end back to the start; 4 paints a centered radial fill. Other
                        // categories paint nothing.
                        int shapeCat = ShapeUtil.getShapeCategory(shape.getShapeType());
                        switch (shapeCat) {
                            case 0: {
                                FillShaders.drawPathGradient(canvas, clipArea.getBounds(), clipPath, colorInts, poses, clip, t, cornersOn, false);
                                break;
                            }
                            case 5: 
                            case 2: {
                                FillShaders.drawPathGradientAlt(canvas, clipPath, clipArea, colorInts, poses, false, clip, cornersOn);
                                break;
                            }
                            case 3: {
                                FillShaders.drawPathGradientAlt(canvas, clipPath, clipArea, colorInts, poses, true, clip, cornersOn);
                                break;
                            }
                            case 1: {
                                FillShaders.drawPathGradient(canvas, clipArea, clipPath, colorInts, poses, clip, t, cornersOn, false);
                                break;
                            }
                            case 4: {
                                FillShaders.drawRadialFill(canvas, clipPath, colorInts, poses, clip);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }
    /**
     * Returns the stroke shader for pattern and picture line fills, or null for type 0 and any
     * other type.
     */
    static Shader createLineShader(Canvas canvas, IShape shape, LineFormat linFormat, CancelFlag cancelFlag) {
        Shader result = null;
        int fillType = linFormat.getIntProperty(LineFormat.fillTypeKey);
        switch (fillType) {
            case 0: {
                break;
            }
            case 1: {
                result = FillShaders.createPatternShader(canvas, shape, linFormat.getIntProperty(LineFormat.blipIndexKey), linFormat, cancelFlag);
                break;
            }
            case 2: {
                result = FillShaders.createBitmapShader(canvas, shape, linFormat.getIntProperty(LineFormat.blipIndexKey), cancelFlag);
                break;
            }
            case 3: {
                // Sizes of -1 fail the positive-size test, so the picture keeps its own pixel size
                // and its edge pixels clamp beyond it.
                result = FillShaders.createTiledBitmapShader(canvas, shape, linFormat.getIntProperty(LineFormat.blipIndexKey), -1.0f, -1.0f, cancelFlag);
            }
        }
        return result;
    }
    /**
     * Resolves foreground and background colors from a line or fill format, fetches the pattern
     * tile for those colors, and returns it as a repeating shader. Returns null when no tile is
     * produced.
     */
    private static Shader createPatternShader(Canvas canvas, IShape shape, int patternType, Format formatinfo, CancelFlag cancelFlag) {
        Shader result = null;
        Color color1 = null;
        Color color2 = null;
        if (formatinfo instanceof LineFormat) {
            LineFormat lineFormat = (LineFormat)formatinfo;
            if (lineFormat.getColor() != null) {
                color1 = lineFormat.getColor().resolveAwtColor(shape);
                // Line patterns apply the one line opacity to both colors. Fill patterns use
                // separate fore and back opacities.
                color1 = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), (int)(lineFormat.getDoubleProperty(LineFormat.opacityKey) * 255.0));
            }
            if (lineFormat.getBackColor() != null) {
                color2 = lineFormat.getBackColor().resolveAwtColor(shape);
                color2 = new Color(color2.getRed(), color2.getGreen(), color2.getBlue(), (int)(lineFormat.getDoubleProperty(LineFormat.opacityKey) * 255.0));
            }
        } else if (formatinfo instanceof FillFormat) {
            FillFormat fillFormat = (FillFormat)formatinfo;
            if (fillFormat.getColor() != null) {
                color1 = fillFormat.getColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255.0));
            }
            if (fillFormat.getBackColor() != null) {
                color2 = fillFormat.getBackColor().resolveAwtColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) * 255.0));
            }
        }
        Bitmap bitmap = DrawingImageManager.getPatternBitmap(patternType, shape, color1, color2, cancelFlag);
        // A replay canvas records the bitmap it is handed, so a recorded drawing refers to the
        // same tile.
        if (canvas instanceof ReplayCanvas) {
            ((ReplayCanvas)canvas).recorder.record(bitmap);
        }
        if (bitmap != null) {
            result = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (DrawingImageManager.isPatternScale()) {
                // the tile is made in pixels at 96 dpi
                Matrix matrix = new Matrix();
                // The tile's pixels are scaled to screen density; for example, 240 dpi gives a
                // factor of 2.5.
                float density = com.tf.thinkdroid.common.app.AppDisplayConfig.dpi / 96f;
                matrix.setScale(density, density);
                result.setLocalMatrix(matrix);
            }
        }
        return result;
    }
    /**
     * Returns the picture as a repeating tile enlarged 1.75 times on both axes, so a 100-pixel
     * tile covers 175 units; returns null when no bitmap is available.
     */
    private static Shader createBitmapShader(Canvas canvas, IShape shape, int imageIndex, CancelFlag cancelFlag) {
        Bitmap bitmap = DrawingImageManager.getBitmap(imageIndex, shape, cancelFlag);
        if (canvas instanceof ReplayCanvas) {
            ((ReplayCanvas)canvas).recorder.record(bitmap);
        }
        Shader result = null;
        if (bitmap != null) {
            result = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            matrix.setScale(1.75f, 1.75f);
            result.setLocalMatrix(matrix);
        }
        return result;
    }
    /**
     * Returns the picture stretched to xSize by ySize with clamped edges. For example, a 200x100
     * bitmap in a 400x50 box scales by 2 and 0.5. A non-positive size or an empty bitmap leaves it
     * at its pixel size.
     */
    private static Shader createTiledBitmapShader(Canvas canvas, IShape shape, int imageIndex, float xSize, float ySize, CancelFlag cancelFlag) {
        Bitmap bitmap = DrawingImageManager.getBitmap(imageIndex, shape, cancelFlag);
        if (canvas instanceof ReplayCanvas) {
            ((ReplayCanvas)canvas).recorder.record(bitmap);
        }
        Shader result = null;
        if (bitmap != null) {
            result = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (xSize > 0.0f && ySize > 0.0f) {
                int bmWidth = bitmap.getWidth();
                int bmHeight = bitmap.getHeight();
                if (bmWidth > 0 && bmHeight > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(xSize / (float)bmWidth, ySize / (float)bmHeight);
                    result.setLocalMatrix(matrix);
                }
            }
        }
        return result;
    }
    /**
     * Works out the two end points of a linear ramp for an angle in degrees across box, maps them
     * through transformPoint, and builds a repeating gradient. The scaled mode handles only
     * multiples of 45 degrees; any other angle falls back to the unscaled construction. override
     * swaps the end points, which reverses the ramp's direction.
     */
    public static final Shader createLinearGradient(double angle, int[] grad, float[] pos, Rectangle box, boolean scaled, boolean rotWithShape, AffineTransform t) {
        float x = (float)box.x;
        float y = (float)box.y;
        float width = (float)box.width;
        float height = (float)box.height;
        float topLeftX = 0.0f;
        float topLeftY = 0.0f;
        float bottomRightX = 0.0f;
        float bottomRightY = 0.0f;
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        float centerX = x + width / 2.0f;
        float centerY = y + height / 2.0f;
        boolean override = false;
        if (scaled) {
            // In scaled mode only 0, 45, 90 and 315 degrees reverse direction, so 180, 270, 225
            // and 135 keep the computed order.
            override = angle == 0.0 || angle == 45.0 || angle == 90.0 || angle == 315.0;
            switch ((int)angle) {
                case 0: 
                case 180: {
                    // Horizontal ramp through the center, from the right edge to the left. For a
                    // box at x=0 with width 100, the points are (100,cy) and (0,cy), and angle 0
                    // swaps them to run left to right.
                    topLeftX = centerX + halfWidth;
                    topLeftY = 0.0f + centerY;
                    bottomRightX = centerX + -halfWidth;
                    bottomRightY = centerY + 0.0f;
                    break;
                }
                case 270: 
                case 90: {
                    // Vertical ramp through the center, from the bottom edge to the top; 90
                    // degrees swaps it to run top to bottom.
                    topLeftX = centerX + 0.0f;
                    topLeftY = centerY + halfHeight;
                    bottomRightX = centerX + 0.0f;
                    bottomRightY = centerY + -halfHeight;
                    break;
                }
                case 225: 
                case 45: {
                    double alpha;
                    float px;
                    float py;
                    // Diagonal ramp: the bottom-right corner is turned about a corner pivot by
                    // twice the diagonal's angle. For a 100x100 box at the origin, alpha is -45
                    // degrees, the pivot is (0,100), and (100,100) turns -90 degrees to (0,0),
                    // giving a ramp along the full diagonal.
                    if (halfWidth >= halfHeight) {
                        alpha = -Math.atan(halfHeight / halfWidth);
                        px = centerX - halfWidth;
                        py = centerY + halfHeight;
                    } else {
                        alpha = Math.atan(halfWidth / halfHeight);
                        px = centerX + halfWidth;
                        py = centerY - halfHeight;
                    }
                    topLeftX = centerX + halfWidth;
                    topLeftY = centerY + halfHeight;
                    AffineTransform rts = AffineTransform.getRotateInstance(alpha * 2.0, px, py);
                    Point2D rtsP = rts.transform(new Point2D.Float(topLeftX, topLeftY), null);
                    bottomRightX = (float)rtsP.getX();
                    bottomRightY = (float)rtsP.getY();
                    break;
                }
                case 135: 
                case 315: {
                    double alpha;
                    float py;
                    float px;
                    if (halfWidth >= halfHeight) {
                        // Same reflection for the other diagonal, starting from the top-right
                        // corner.
                        alpha = Math.atan(halfHeight / halfWidth);
                        py = centerY + -halfHeight;
                        px = centerX - halfWidth;
                    } else {
                        alpha = -Math.atan2(halfWidth, halfHeight);
                        py = centerY - -halfHeight;
                        px = centerX + halfWidth;
                    }
                    topLeftX = centerX + halfWidth;
                    topLeftY = centerY + -halfHeight;
                    AffineTransform rts = AffineTransform.getRotateInstance(alpha * 2.0, px, py);
                    Point2D rtsP = rts.transform(new Point2D.Float(topLeftX, topLeftY), null);
                    bottomRightX = (float)rtsP.getX();
                    bottomRightY = (float)rtsP.getY();
                    break;
                }
                default: {
                    // Angles outside the eight handled values fall through to the unscaled
                    // construction below.
                    scaled = false;
                }
            }
        }
        if (!scaled) {
            double rotAngle;
            float topRightTmpX;
            float topRightTmpY;
            // The angle is folded into a 0-to-90 range, and a corner is turned about the center by
            // twice that angle to give the start; a fixed corner is the end. At 0 degrees the ramp
            // runs from bottom-left to bottom-right. At 90 degrees the bottom-left corner turns
            // 180 degrees to the top-right, giving a top-to-bottom ramp.
            if (angle >= 0.0 && angle <= 90.0 || angle >= 180.0 && angle <= 270.0) {
                if (angle >= 180.0 && angle <= 270.0) {
                    // The folded ranges 180 to 270 and above 270 reuse the lower construction and
                    // set override to reverse the direction.
                    override = true;
                    rotAngle = Math.toRadians((angle - 180.0) * 2.0);
                } else {
                    rotAngle = Math.toRadians(2.0 * angle);
                }
                bottomRightY = centerY + halfHeight;
                bottomRightX = centerX + halfWidth;
                topRightTmpY = centerY + halfHeight;
                topRightTmpX = centerX - halfWidth;
            } else {
                if (angle > 270.0 && angle < 360.0) {
                    override = true;
                    rotAngle = Math.toRadians((angle - 270.0) * 2.0);
                } else {
                    rotAngle = Math.toRadians((angle - 90.0) * 2.0);
                }
                bottomRightY = centerY + halfHeight;
                bottomRightX = centerX - halfWidth;
                topRightTmpY = centerY - halfHeight;
                topRightTmpX = centerX - halfWidth;
            }
            AffineTransform rt = AffineTransform.getRotateInstance(rotAngle, centerX, centerY);
            Point2D rtP = rt.transform(new Point2D.Float(topRightTmpX, topRightTmpY), null);
            topLeftX = (float)rtP.getX();
            topLeftY = (float)rtP.getY();
        }
        Point2D.Float topLeftP = null;
        Point2D.Float bottomRightP = null;
        if (override) {
            topLeftP = new Point2D.Float(bottomRightX, bottomRightY);
            bottomRightP = new Point2D.Float(topLeftX, topLeftY);
        } else {
            topLeftP = new Point2D.Float(topLeftX, topLeftY);
            bottomRightP = new Point2D.Float(bottomRightX, bottomRightY);
        }
        // Both end points share one mapping, so a fixed gradient keeps its direction on the page
        // while the shape turns.
        Point2D topLeftPt = FillShaders.transformPoint(topLeftP, t, rotWithShape);
        Point2D bottomRightPt = FillShaders.transformPoint(bottomRightP, t, rotWithShape);
        LinearGradient paint = new LinearGradient((float)topLeftPt.getX(), (float)topLeftPt.getY(), (float)bottomRightPt.getX(), (float)bottomRightPt.getY(), grad, pos, Shader.TileMode.REPEAT);
        return paint;
    }
    /**
     * Builds a repeating radial gradient whose center is chosen by fillToRect and returns it after
     * mapping the center through transformPoint.
     */
    private static Shader createRadialGradient(RatioBounds fillToRect, int[] grad, float[] pos, Rectangle box, boolean rotWithShape, AffineTransform t) {
        int x = box.x;
        int y = box.y;
        int w = box.width;
        int h = box.height;
        double left = fillToRect.left;
        double right = fillToRect.right;
        double top = fillToRect.top;
        double bottom = fillToRect.bottom;
        // The default radius is the box diagonal; for example, a 30x40 box gives 50.
        float radius = (float)Math.sqrt(w * w + h * h);
        Point2D focus = null;
        // An edge pair of 1 puts the center at the opposite corner: left and top equal to 1 center
        // it at the bottom-right.
        if ((int)left == 1 && (int)top == 1) {
            focus = new Point2D.Float(x + w, y + h);
        } else if ((int)top == 1 && (int)right == 1) {
            focus = new Point2D.Float(x, y + h);
        } else if ((int)right == 1 && (int)bottom == 1) {
            focus = new Point2D.Float(x, y);
        } else if ((int)left == 1 && (int)bottom == 1) {
            focus = new Point2D.Float(x + w, y);
        } else if (left == 0.5 && top == 0.5 && right == 0.5 && bottom == 0.5) {
            focus = new Point2D.Float((float)x + (float)w / 2.0f, (float)y + (float)h / 2.0f);
            radius = (float)Math.sqrt(w / 2 * w / 2 + h / 2 * h / 2);
        } else {
            // Otherwise left and top are mapped from -1..1 onto the box, so 0 is the middle. For a
            // 100x50 box at the origin with left=top=0, the center is (50,25), and the radius is
            // half of 111.8 plus the center's x, about 105.9.
            double x1 = (left + 1.0) * 0.5 * (double)w;
            double y1 = (double)h * ((top + 1.0) * 0.5);
            focus = new Point2D.Float((float)(x1 + (double)x), (float)((double)y + y1));
            radius = w < h ? (float)((double)radius * 0.5 + focus.getY()) : (float)((double)radius * 0.5 + focus.getX());
        }
        Point2D transFocus = FillShaders.transformPoint(focus, t, rotWithShape);
        RadialGradient paint2 = new RadialGradient((float)transFocus.getX(), (float)transFocus.getY(), radius, grad, pos, Shader.TileMode.REPEAT);
        return paint2;
    }
    /**
     * Paints the shader through a buffer one tenth the canvas size, then scales it back up 10
     * times onto the canvas. For example, an 800x600 canvas uses an 80x60 buffer. The buffer is
     * recycled once copied.
     */
    private static void drawClippedShader(Canvas canvas, Paint pnt, Path clippedShape, Shader gradientPaint, boolean isRectClip) {
        Bitmap backBuffer = Bitmap.createBitmap((int)((float)canvas.getWidth() * 0.1f), (int)((float)canvas.getHeight() * 0.1f), Bitmap.Config.ARGB_8888);
        Canvas backBufferCanvas = new Canvas(backBuffer);
        Paint p1 = new Paint(pnt);
        // Outside the rectangular case the path and gradient are full size, so the buffer is
        // scaled down to them before they are drawn.
        if (!isRectClip) {
            // A rectangular clip arrives with its gradient already at one tenth scale, so only the
            // other case scales the buffer canvas.
            backBufferCanvas.scale(0.1f, 0.1f);
        }
        backBufferCanvas.clipPath(clippedShape, Region.Op.INTERSECT);
        p1.setShader(gradientPaint);
        backBufferCanvas.drawPath(clippedShape, p1);
        Matrix mat = new Matrix();
        mat.setScale(10.0f, 10.0f);
        canvas.drawBitmap(backBuffer, mat, pnt);
        backBuffer.recycle();
    }
    /**
     * Walks the outline's segments and, for each straight edge and each closing edge, paints the
     * sweep triangle from the box center to that edge. Move, line and close are the only segment
     * kinds handled, so curve segments draw no triangle.
     */
    static final void drawPathGradient(Canvas canvas, Shape areaShape, Path clipPath, int[] grad, float[] poses, Rectangle bounds, AffineTransform t, boolean isRectClip, boolean isBentUpArrow) {
        Point2D.Double start = new Point2D.Double(0.0, 0.0);
        Point2D.Double moveTo = new Point2D.Double(0.0, 0.0);
        Point2D.Double nextPoint = new Point2D.Double(0.0, 0.0);
        // Reuses this thread's coordinate buffer, creating it the first time.
        double[] coords = (double[])pathBuffer.get();
        if (coords == null) {
            pathBuffer.set(new double[6]);
            coords = (double[])pathBuffer.get();
        }
        PathIterator pi = areaShape.getPathIterator(null);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    start.setLocation(coords[0], coords[1]);
                    moveTo.setLocation(coords[0], coords[1]);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    nextPoint.setLocation(coords[0], coords[1]);
                    FillShaders.drawLinearSweep(canvas, clipPath, moveTo, nextPoint, grad, poses, bounds, t, isRectClip, isBentUpArrow);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    FillShaders.drawLinearSweep(canvas, clipPath, moveTo, start, grad, poses, bounds, t, isRectClip, isBentUpArrow);
                    break;
                }
            }
            // moveTo tracks the previous end point for the next edge. A close segment writes no
            // coordinates, so the buffer still holds the last point read.
            moveTo.setLocation(coords[0], coords[1]);
            pi.next();
        }
    }
    /**
     * Paints clipPath with a linear ramp clipped to the triangle formed by the box center and one
     * edge. The ramp runs from the center to the point on the edge's line nearest the center. The
     * triangle is also cut to the canvas clip bounds, or to the box when the canvas has none.
     */
    private static void drawLinearSweep(Canvas canvas, Path clipPath, Point2D.Double startP, Point2D.Double endP, int[] grad, float[] poses, Rectangle bounds, AffineTransform t, boolean isRectClip, boolean isBentUpArrow) {
        Rect b = canvas.getClipBounds();
        Area clippedBox = b == null ? new Area(bounds) : new Area(new Rectangle2D.Float(b.left, b.top, b.width(), b.height()));
        double tx = bounds.x;
        double ty = bounds.y;
        double tw = bounds.width;
        double th = bounds.height;
        Point2D bc = new Point2D.Double(tx + tw / 2.0, ty + th / 2.0);
        Point2D.Double startPT = startP;
        Point2D.Double endPT = endP;
        // A false isRectClip maps the center through the inverse transform. The edge points are
        // mapped too only when isBentUpArrow is set.
        if (!isRectClip) {
            if (isBentUpArrow) {
                startPT = (Point2D.Double)FillShaders.transformPoint(startP, t, false);
                endPT = (Point2D.Double)FillShaders.transformPoint(endP, t, false);
            }
            bc = FillShaders.transformPoint(bc, t, false);
        }
        Polygon shape4Split = new Polygon();
        // Triangle corners and the ramp start are truncated to whole pixels.
        shape4Split.addPoint((int)bc.getX(), (int)bc.getY());
        int bcmx = (int)bc.getX();
        int bcmy = (int)bc.getY();
        shape4Split.addPoint((int)startPT.x, (int)startPT.y);
        shape4Split.addPoint((int)endPT.x, (int)endPT.y);
        Area clippedShape = new Area(shape4Split);
        clippedShape.intersect(clippedBox);
        // project the center onto the edge line to get the gradient end point
        double cx = bcmx;
        double cy = bcmy;
        double sx = (int)startPT.x;
        double sy = (int)startPT.y;
        double ex = (int)endPT.x;
        double ey = (int)endPT.y;
        // Foot of the perpendicular from the center to the edge's line. For center (50,50) and
        // edge (0,0)-(100,0), this gives (50,0). A zero-length edge makes both denominators zero,
        // and the resulting NaN casts to 0.
        int bcmx2 = (int)((cx * Math.pow(ex - sx, 2.0) + (cy * ((ex - sx) * (ey - sy)) + (sx * ey - sy * ex) * (ey - sy))) / (Math.pow(ey - sy, 2.0) + Math.pow(ex - sx, 2.0)));
        double numeratorY = cx * ((ex - sx) * (ey - sy)) - (sx * ey - sy * ex) * (ex - sx) + cy * Math.pow(ey - sy, 2.0);
        double dxSquared = Math.pow(ex - sx, 2.0);
        int bcmy2 = (int)(numeratorY / (Math.pow(ey - sy, 2.0) + dxSquared));
        LinearGradient paint = new LinearGradient(bcmx, bcmy, bcmx2, bcmy2, grad, poses, Shader.TileMode.REPEAT);
        Path clipTestCanvas = ShapePathUtil.toPath(clippedShape.getPathIterator((AffineTransform)null));
        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.FILL);
        // Save and restore keep each triangle's clip from affecting the next one.
        int savedState = canvas.save();
        canvas.clipPath(clipTestCanvas, Region.Op.INTERSECT);
        pnt.setShader(paint);
        canvas.drawPath(clipPath, pnt);
        canvas.restoreToCount(savedState);
    }
    /**
     * Runs the same edge sweep over the outline flattened to lines with a flatness of 0.9, so
     * curved shapes also yield triangles. No transform is passed, so rotWithShape only controls
     * whether the center would be mapped.
     */
    private static void drawPathGradientAlt(Canvas canvas, Path clipPath, Shape clipPathForDrawing, int[] grad, float[] pos, boolean connect, Rectangle bounds, boolean rotWithShape) {
        Point2D.Double start = new Point2D.Double(0.0, 0.0);
        Point2D.Double moveTo = new Point2D.Double(0.0, 0.0);
        Point2D.Double nextPoint = new Point2D.Double(0.0, 0.0);
        // Uses this thread's separate buffer, creating it on first use.
        double[] coords = (double[])pathBufferAlt.get();
        if (coords == null) {
            pathBufferAlt.set(new double[6]);
            coords = (double[])pathBufferAlt.get();
        }
        PathIterator pi = clipPathForDrawing.getPathIterator(null, 0.9f);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    start.setLocation(coords[0], coords[1]);
                    moveTo.setLocation(coords[0], coords[1]);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    nextPoint.setLocation(coords[0], coords[1]);
                    FillShaders.drawLinearSweep(canvas, clipPath, moveTo, nextPoint, grad, pos, bounds, null, rotWithShape, false);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    FillShaders.drawLinearSweep(canvas, clipPath, moveTo, start, grad, pos, bounds, null, rotWithShape, false);
                    break;
                }
            }
            moveTo.setLocation(coords[0], coords[1]);
            pi.next();
        }
        if (connect) {
            // With connect set, one more triangle is painted from the last line end back to the
            // start point.
            FillShaders.drawLinearSweep(canvas, clipPath, nextPoint, start, grad, pos, bounds, null, rotWithShape, false);
        }
    }
    /**
     * Paints clipPath with a repeating radial gradient centered in bounds, with a radius of half
     * the diagonal; a 60x80 box gives 50. If the gradient cannot be built, nothing is drawn.
     */
    private static void drawRadialFill(Canvas canvas, Path clipPath, int[] grad, float[] pos, Rectangle bounds) {
        float x = (float)bounds.x;
        float y = (float)bounds.y;
        float w = (float)bounds.width;
        float h = (float)bounds.height;
        float radius = (float)Math.sqrt(w * w + h * h);
        Point2D focus = new Point2D.Float(x + w / 2.0f, y + h / 2.0f);
        radius = (float)Math.sqrt(w / 2.0f * w / 2.0f + h / 2.0f * h / 2.0f);
        RadialGradient paint2 = null;
        try {
            paint2 = new RadialGradient((float)focus.getX(), (float)focus.getY(), radius, grad, pos, Shader.TileMode.REPEAT);
        }
        catch (Throwable t) {
            return;
        }
        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.FILL);
        pnt.setShader(paint2);
        canvas.drawPath(clipPath, pnt);
    }
    /**
     * Applies the inverse of matrix only when the gradient does not rotate with the shape and a
     * matrix exists; otherwise the same point object is returned. inverseTransform with a null
     * target builds a point of the source's Double or Float kind, which the Double casts in
     * drawLinearSweep depend on. If the transform cannot be inverted, the exception is printed and
     * the point is returned unchanged.
     */
    private static Point2D transformPoint(Point2D point, AffineTransform matrix, boolean rotWithShape) {
        Point2D originalPoint = point;
        if (!rotWithShape && matrix != null) {
            try {
                point = matrix.inverseTransform(originalPoint, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return point;
    }
    /**
     * Selection sort in place: each pass finds the smallest later stop and swaps it, with its
     * color, into slot i. For [0.8,0.2,0.5], the first pass swaps 0.2 forward and the second swaps
     * 0.5, giving [0.2,0.5,0.8]. The strict comparison keeps the first of equal values, and colors
     * must be at least as long as stops.
     */
    public static void sortStops(float[] stops, Color[] colors) {
        int length = stops.length;
        float temp = 0.0f;
        int sz = 0;
        for (int i = 0; i < length - 1; ++i) {
            temp = stops[i];
            for (int j = i; j < length - 1; ++j) {
                if (!(temp > stops[j + 1])) continue;
                temp = stops[j + 1];
                sz = j + 1;
            }
            // A swap is needed only when a smaller value turned up during this pass, and in that
            // case sz holds its index.
            if (stops[i] == temp) continue;
            temp = stops[i];
            stops[i] = stops[sz];
            stops[sz] = temp;
            Color tempColor = colors[i];
            colors[i] = colors[sz];
            colors[sz] = tempColor;
        }
    }
}
