/*
 * Computes the on-screen bounds of slide shapes and tables, renders a shape to a bitmap, places
 * copied, flipped or pasted shapes on a page, and saves a shape image as a PNG exposed through a
 * Uri. The bounds helpers read a shape's container rectangle and multiply it by the caller's scale
 * times the ShowUtils.scaleUp factor. They fill a caller-supplied RectF when one is given. The
 * padding variants then grow the result to at least 10 x 10 around its center. saveShapeImageUri
 * builds on renderShapeBitmap. Several methods cast the Context to ShowActivity, so they must be
 * called with one.
 */
package com.tf.thinkdroid.show;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.Cluster;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.UnitUtils;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.PaperSizeTable;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.drawing.view.ShapeView;
import com.tf.thinkdroid.show.graphics.BaseShapeViewFactory;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stateless static helpers; no instance state is kept between calls, except the table layouts
 * stored in ShowTableRegistry by getTableShapeBounds.
 */
public final class ShowShapeUtils {
    /**
     * 
     * @param context
     *            the instance of the context.
     * @param shape
     *            the shape.
     * @param recycle
     *            if not null, this will be recycled.
     * @param scale
     *            the scale of the bounds.
     * @param left
     *            not used.
     * @param top
     *            not used.
     * @return the bounds of the shape, at least 10 x 10.
     */
    public static RectF getShapeRectWithPadding(Context context, IShape shape, RectF recycle, float scale,
            float left, float top) {
        // left and top are ignored; the returned object is recycle itself when it is non-null.
        RectF rect = getShapeBounds(shape, recycle, scale);
        // 最小W,Hの場合は、中心を維持しつつ、拡大してあげる
        ensureMinimumSize(rect, 10.0f, 10.0f);
        return rect;
    }

    /**
     * Each axis is widened on its own, and only when it is too small. Example: left 20, right 24
     * gives w 4 < 10, so the center is 22 and the edges become 17 and 27. Larger extents are left
     * as they are.
     */
    private static void ensureMinimumSize(RectF rect, float minW, float minH) {
        // 最小W,Hの場合は、中心を維持しつつ、拡大してあげる
        float w = rect.right - rect.left;
        float centerX, centerY;
        if (w < minW) {
            centerX = (rect.right + rect.left) * 0.5f;
            rect.left = centerX - minW * 0.5f;
            rect.right = centerX + minW * 0.5f;
        }
        float h = rect.bottom - rect.top;
        if (h < minH) {
            centerY = (rect.bottom + rect.top) * 0.5f;
            rect.top = centerY - minH * 0.5f;
            rect.bottom = centerY + minH * 0.5f;
        }
    }

    /**
     * Whether the shape is a group (its children are laid out and selected through it).
     */
    public static boolean isGroupShape(IShape shape) {
        return shape instanceof GroupShape;
    }

    /**
     * 
     * @param shape
     *            the shape.
     * @param cachedRecti
     *            if not null, this will be recycled.
     * @param scale
     *            the scale of the bounds.
     * @return the bounds of the shape.
     */
    public static RectF getShapeBounds(IShape shape, RectF cachedRecti, float scale) {
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        // Folding the scaleUp factor into scale means one multiplication converts document units
        // to scaled pixels. If scaleUp(1) is f and scale is 2, an x of 100 becomes 200f.
        float factor = ShowUtils.scaleUp(1.0f);
        scale *= factor;

        // Get the bounds of the shape.
        ShapeBounds ex_sb = shape.getBounds();
        // Only RectConvertible bounds supply a real position and size. Any other bounds type
        // yields a fixed square of 1440 units at the origin, times scale.
        if (ex_sb instanceof RectConvertible) {
            Rectangle ex_sbr = ((RectConvertible) ex_sb).getBoundsInContainer(shape);
            left = ex_sbr.x * scale;
            top = ex_sbr.y * scale;
            right = left + (ex_sbr.width * scale);
            bottom = top + (ex_sbr.height * scale);
        } else {
            // Relativeの場合をどう扱う?
            right = 1440f * scale;
            bottom = 1440f * scale;
        }

        // A new RectF is made only when none is passed; otherwise the caller's object is
        // overwritten and returned, so callers must not rely on its previous contents.
        if (cachedRecti == null) {
            cachedRecti = new RectF();
        }

        cachedRecti.set(left, top, right, bottom);
        return cachedRecti;
    }

    public static RectF getTableShapeRectWithPadding(Context ctx, ShowTableShape tShape,
            TableLayout2 tableLayout2, RectF recycle, float scale, float left, float top) {
        RectF rect = getTableShapeBounds(ctx, tShape, tableLayout2, recycle, scale);
        // 最小W,Hの場合は、中心を維持しつつ、拡大してあげる
        ensureMinimumSize(rect, 10.0f, 10.0f);
        return rect;
    }

    public static RectF getTableShapeBounds(Context ctx, ShowTableShape tShape,
            TableLayout2 tableLayout2, RectF recycle, float scale) {
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        float factor = ShowUtils.scaleUp(1.0f);
        scale *= factor;

        ShapeBounds ex_sb = tShape.getBounds();
        if (ex_sb instanceof RectConvertible) {
            Rectangle ex_sbr = ((RectConvertible) ex_sb).getBoundsInContainer(tShape);
            left = ex_sbr.x * scale;
            top = ex_sbr.y * scale;

            // With a context, the origin still comes from the stored bounds, but the extent comes
            // from the laid-out table. Its size is scaled down and then multiplied by scale.
            // Without a context, the stored width and height are used.
            if (ctx != null) {
                // The layout is built lazily from the ShowActivity and registered under the shape
                // ID, so later calls can pass the cached TableLayout2 instead of laying the table
                // out again.
                if (tableLayout2 == null) {
                    tableLayout2 = new TableLayout2();
                    tableLayout2.layoutTable((ShowActivity) ctx, tShape);
                    ShowTableRegistry.put(tShape.getShapeID(), tableLayout2);
                }

                Rectangle tableRect = tableLayout2.bounds.getBoundsInContainer(tShape);
                bottom = scale * (ex_sbr.y + ShowUtils.scaleDown(tableRect.height));
                right = scale * (ex_sbr.x + ShowUtils.scaleDown(tableRect.width));

            } else {
                right = (ex_sbr.x + ex_sbr.width) * scale;
                bottom = (ex_sbr.y + ex_sbr.height) * scale;
            }
        } else {
            // Relativeの場合をどう扱う?
            right = 1440f * scale;
            bottom = 1440f * scale;
        }

        if (recycle == null) {
            recycle = new RectF();
        }

        recycle.set(left, top, right, bottom);
        return recycle;
    }

    public static String getAnimationLabel(Context context, String code, String label) {
        // Builds a resource name from code and label. getIdentifier returns 0 when no such string
        // exists, and in that case the label passed in is returned unchanged.
        int labelResId = context.getResources().getIdentifier(
                "show_label_animation_" + code + "_" + label, "string", context.getPackageName());
        if (labelResId != 0) {
            label = context.getResources().getString(labelResId);
        }
        return label;
    }

    /**
     * 이동시킨 쉐입을 정렬해주는 펑션.
     * 
     * @param mat 쉐입에 적용할 변환
     * @param sourceShape 이동 시킬려는 쉐입
     * @param clonedShape sourceShape 을 복사한 쉐입
     * @param pageRect 반전의 중심이 되는 영역
     */
    public static Rectangle alignFlippedShape(AffineTransform mat, IShape sourceShape, IShape clonedShape,
            Rectangle pageRect) {
        // The clone's rectangle is transformed and its bounding box taken; the clone's original
        // size is then centered in that box. Example: offset 100x50 and transformed box
        // (80,40,120x70) give x = 80+10 = 90 and y = 40+10 = 50.
        Rectangle offset = PaperSizeTable.getShapeRect(clonedShape);
        
        Rectangle changeBounds = mat.createTransformedShape(offset).getBounds();
        int x = changeBounds.x + (changeBounds.width - offset.width) / 2;
        int y = changeBounds.y + (changeBounds.height - offset.height) / 2;
        
        Rectangle bounds = null;
        // For a horizontally flipped source, the transformed box is rotated about the page center
        // with the source's rotation. x is taken from that rotated box. XOR-ing the flip flags
        // means a clone already flipped ends up unflipped.
        if (sourceShape.isFlipH()) {
            AffineTransform rotMat = ShapeTransformUtil.createRotationMatrix(sourceShape, pageRect.getCenterX(),
                    pageRect.getCenterY());
            bounds = rotMat.createTransformedShape(changeBounds).getBounds();
            clonedShape.setFlipH(sourceShape.isFlipH() ^ clonedShape.isFlipH());
            x = bounds.x + (changeBounds.width - offset.width) / 2;
        }
        if (sourceShape.isFlipV()) {
            // The rotated box is computed at most once and shared by the horizontal and vertical
            // cases.
            if (bounds == null) {
                AffineTransform rotMat = ShapeTransformUtil.createRotationMatrix(sourceShape, pageRect.getCenterX(),
                        pageRect.getCenterY());
                bounds = rotMat.createTransformedShape(changeBounds).getBounds();
            }
            clonedShape.setFlipV(sourceShape.isFlipV()^clonedShape.isFlipV());
            y = bounds.y + (changeBounds.height - offset.height) / 2;
        }
        return new Rectangle(x, y, offset.width, offset.height);
    }
    
    public static Bitmap renderShapeBitmap(Context context, IShape shape) {
        int width = 0;
        int height = 0;
        float shadowRadius = 0;
        float reflectionRadius = 0;
        
        // The chart path sizes the bitmap from RectangularBounds converted to pixels and draws the
        // chart at full size, without the 20% reduction used below.
        if(shape instanceof CVHostControlShape) {
            ActiveCellEdit actCellEdit = (ActiveCellEdit) ((CVHostControlShape) shape).getHostControl();
            ShapeBounds rectangularBounds = shape.getBounds();
            if (rectangularBounds instanceof RectangularBounds) {
                width = (int) ((RectangularBounds) rectangularBounds).getWidth();
                height = (int) ((RectangularBounds) rectangularBounds).getHeight();
                width = UnitConverter.toPixels(width);
                height = UnitConverter.toPixels(height);
            }
            // Bounds of any other type leave width and height at 0, so such shapes produce null.
            if (width == 0 || height == 0)
                return null;
            Rectangle r = new Rectangle(width, height);
            SpreadsheetSheet sheet = actCellEdit.sheet;
            Bitmap bitmap = Bitmap.createBitmap(r.width, r.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            ChartRenderer chartRenderer = new ChartRenderer(actCellEdit, sheet, sheet);
            chartRenderer.initialize();
            chartRenderer.draw(canvas, 0, 0, r.width, r.height);

            return bitmap;
        } else {

            if (shape instanceof ShowTableShape) {
                // Table size comes from getShapeBounds at scale 1, which still applies the scaleUp
                // factor.
                RectF rect = ShowShapeUtils.getShapeBounds(shape, null, 1.0f);
                width = Math.round(rect.width());
                height = Math.round(rect.height());
                
            } else if (shape != null) {
                ShapeBounds bounds = shape.getBounds();

                Rectangle2D r = null;
                if (bounds instanceof RectConvertible) {
                    RectConvertible rect = (RectConvertible) bounds;
                    r = rect.getBoundsInContainer(shape);
                } else {
                    // Without RectConvertible bounds, the shape's coordinate space supplies the
                    // size.
                    r = shape.getCoordinateSpace().space;
                }

                width = Math.round(ShowUtils.scaleUp((float) r.getWidth()));
                height = Math.round(ShowUtils.scaleUp((float) r.getHeight()));
            }
    
            // A null shape reaches this point with width and height still 0 and yields null.
            if (shape == null) return null;
    
            ReflectionFormat reflectionFormat = shape.getReflectionFormat();
            GlowFormat glowFormat = shape.getGlowFormat();
            float left = 0.0f;
            float top = 0.0f;
            
            // Glow widens the drawing area by the radius on every side and moves the origin to
            // negative values. Example: 100x50 with radius 5 gives rect (-5,-5,105,55) and a size
            // of 110x60.
            if (glowFormat != null && glowFormat.getBooleanProperty(GlowFormat.ENABLED)) {
                shadowRadius = ShowUtils.scaleUp(
                        UnitUtils.convertLength(glowFormat.getLongProperty(GlowFormat.RADIUS)));
    
                left -= shadowRadius;
                top -= shadowRadius;
                
                width += shadowRadius * 2;
                height += shadowRadius * 2;
            }
            
            double rotation = shape.getRotation();
            Rect rect = new Rect((int)left, (int)top, (int)(left + width), (int)(top + height));
            // when there is shape rotation, it is not rotated by drawing, so we should calculate bitmap size
            if (rotation != 0.0) {
                float[] minMax = ShowShapeUtils.getRotatedBoundsPoints(rect, rotation);
                width = (int)(minMax[2] - minMax[0]);
                height = (int)(minMax[3] - minMax[1]);
    
                rect.left -= minMax[0];
                rect.top -= minMax[1];
    
                rect.right -= minMax[0];
                rect.bottom -= minMax[1];
            }
    
            // The width is captured before the reflection step, which only adds height.
            int orgW = width;
    
            // The bitmap is made at 20% of the shape size. The canvas is scaled by the same
            // factor, so the ShapeView still draws in full-size coordinates. Example: 500x300
            // becomes a 100x60 bitmap.
            int ratio = 20;
            float scale = ratio / 100.0f;
    
            // Reflection.
            if (reflectionFormat != null && reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED)) {
                reflectionRadius = ShowUtils.scaleUp(
                        UnitUtils.convertLength(reflectionFormat.getLongProperty(ReflectionFormat.SIZE)));
                // The reflection doubles the height and adds its size between the two halves: 300
                // tall with size r becomes 600 + r.
                height = (int) (height + reflectionRadius + height);
            }
    
            int bitmapW = Math.max((int) (orgW * scale), 1);
            // The minimum of 1 keeps createBitmap from receiving a zero dimension for tiny shapes.
            int bitmapH = Math.max((int) (height * scale), 1);
            Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            Canvas g2d = new Canvas(bitmap);
    
            ShapeView shapeView = new BaseShapeViewFactory(context).createView(shape, false, false);
            g2d.scale(scale, scale);
            shapeView.draw(g2d, rect);
    
            return bitmap;
        }
    }

    /**
     * Rotates the corners of a rect-sized box at the origin about its center and returns {minX,
     * minY, maxX, maxY}. Example: 100x50 rotated 90 degrees about (50,25) gives x from 25 to 75
     * and y from -25 to 75, so the box is 50x100.
     */
    private static float[] getRotatedBoundsPoints(Rect rect, double rotationAngle) {
        float[] temp = new float[8];
        float[] pt = new float[8];
        pt[0] = 0.0f;
        pt[1] = 0.0f;
        pt[2] = rect.width();
        pt[3] = 0.0f;
        pt[4] = rect.width();
        pt[5] = rect.height();
        pt[6] = 0.0f;
        pt[7] = rect.height();
    
        Matrix mat = new Matrix();
        mat.postRotate((float)rotationAngle, rect.width() * 0.5f, rect.height() * 0.5f);
        mat.mapPoints(temp, pt);
        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
    
        for (int i = 0; i < 8; i += 2) {
            if (temp[i] < minX)
                minX = temp[i];
            if (maxX < temp[i])
                maxX = temp[i];
    
            if (temp[i + 1] < minY)
                minY = temp[i + 1];
            if (maxY < temp[i + 1])
                maxY = temp[i + 1];
        }
    
        return new float[] { minX, minY, maxX, maxY };
    }
    
    /**
     * Fits the old rectangle into a region of the paper while keeping its aspect ratio. The margin
     * fields act as fractions: left and top give the origin, right and bottom give the region's
     * size.
     */
    public static ShapeBounds createPaperSizeBounds(Context context, final int layoutID,
        ShapeBounds oldBounds) {
        ShapeBounds newBounds = new RectangularBounds();
        Rectangle bounds = new Rectangle();
        if (oldBounds instanceof RectangularBounds) {
            Rectangle r = ((RectangularBounds) oldBounds).getRect();
            float width = r.width;
            float height = r.height;

            // Paper size is read from the page setup of the open document, which requires a
            // ShowActivity context.
            Dimension paperSize = ((ShowActivity) context).getCore().getDocumentHolder().session
                    .document.getPageSetup()._paperSize;
            RectF margin = new RectF();

            switch (layoutID) {
            // Layout 202 uses a different top fraction and height fraction; every other ID uses
            // the defaults.
            case 202:
                margin.left = 0.25f;
                margin.top = 0.45f;
                margin.right = 0.50f;
                margin.bottom = 0.10f;
                break;

            default:
                margin.left = 0.25f;
                margin.top = 0.25f;
                margin.right = 0.50f;
                margin.bottom = 0.50f;
                break;
            }

            float lineX1 = paperSize.width * margin.left;
            float lineY1 = paperSize.height * margin.top;
            float availableWidth = paperSize.width * margin.right;
            float availableHeight = paperSize.height * margin.bottom;
            // adjust offset
            float ratio = availableWidth / width;
            if (ratio < (availableHeight / height)) {
                float offsetY = availableHeight - (height * ratio);
                lineY1 += offsetY * 0.5f;
            } else {
                ratio = availableHeight / height;
                float offsetX = availableWidth - (width * ratio);
                lineX1 += offsetX * 0.5f;
            }

            bounds.x = Math.round(lineX1);
            bounds.y = Math.round(lineY1);
            bounds.width = Math.round(r.width * ratio);
            bounds.height = Math.round(r.height * ratio);
        } else {
            // set default value
            bounds.x = 3600;
            bounds.y = 2700;
            bounds.width = 7200;
            bounds.height = 5400;
        }
        ((RectangularBounds) newBounds).setRect(bounds);
        return newBounds;
    }

    /**
     * Moves a copy of newBounds diagonally while it equals the bounds of another shape in the
     * cluster; the shape with currentId is skipped. The result is written back into newBounds,
     * which is also returned. Every checked shape's bounds are cast to RectangularBounds.
     */
    final public static ShapeBounds resolveBoundsOverlap(long currentId, Cluster cluster,
            Dimension paperSize, ShapeBounds newBounds) {
        if (newBounds instanceof RectangularBounds) {
            // Working on a clone keeps newBounds unchanged until the final setRect.
            RectangularBounds newRectBounds = (RectangularBounds) newBounds.clone();
            RectangularBounds paperSizeBounds = new RectangularBounds(new Rectangle(paperSize));

            ShapeList shapes = cluster.getShapeList();
            for (int index = 0; index < shapes.getShapeCount(); ++index) {
                IShape checkShape = shapes.getShape(index);

                if (checkShape.getShapeID() == currentId) continue;

                RectangularBounds bounds = (RectangularBounds) checkShape.getBounds();
                if (newRectBounds.equals(bounds)) {
                    // Each match moves the copy 360 units right and down.
                    int offsetX = 45 * 8;

                    // When a full step would push the matched shape's bottom past the paper, the
                    // step shrinks to the remaining gap and the search stops. Example: paper
                    // height 5000, y 4000, height 800: 5160 > 5000, so the step becomes 200.
                    if ((bounds.getY() + offsetX + bounds.getHeight()) > (paperSizeBounds.getY() + paperSizeBounds
                            .getHeight())) {
                        offsetX = (int)
                                ((paperSizeBounds.getY() + paperSizeBounds.getHeight())
                                        - (bounds.getY() + bounds.getHeight()));
                        newRectBounds.setX((int) newRectBounds.getX() + offsetX);
                        newRectBounds.setY((int) newRectBounds.getY() + offsetX);
                        break;
                    }
                    newRectBounds.setX((int) newRectBounds.getX() + offsetX);
                    newRectBounds.setY((int) newRectBounds.getY() + offsetX);
                    // restart the check with the moved bounds
                    index = 0;
                }
            }
            ((RectangularBounds) newBounds).setRect(newRectBounds.getRect());
        }
        return newBounds;
    }
    
    public static Uri saveShapeImageUri(Context context, IShape shape) {
        // renderShapeBitmap runs before any file work, so the shape is rendered even if the file
        // cannot be created.
        ShowActivity activity = (ShowActivity) context;
        Bitmap bitmap = ShowShapeUtils.renderShapeBitmap(activity, shape);
        
        FileOutputStream outputStream = null;
        File file = null;
        try {
            String fileName = FileNameUtils.getTempDirPath(activity);
            final long currentTime = System.currentTimeMillis();
            // The file name is made unique only by the current time in milliseconds.
            file = new File(fileName + "image_" + currentTime + ".png");
            if (file.exists() == false) {
                FileNameUtils.ensureDir(fileName);
                // Only a failed createNewFile returns null. The exceptions below are logged and
                // not rethrown, and a Uri is still built afterwards.
                if (file.createNewFile() == false) {
                    return null;   
                }
            }
            outputStream = new FileOutputStream(file);
            // The PNG is written at quality 100.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage());
        } catch (IOException ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage());
        } catch (NullPointerException ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    TFLog.debug(TFLog.Category.SHOW, ioe.getMessage());
                }
            }
            // The bitmap is recycled once it has been written, so it cannot be reused after this
            // method.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        Uri uri = Uri.fromFile(file);
        // When the feature flag is active, a content Uri from TFFileProvider replaces the plain
        // file Uri.
        if(FeatureFlags.isActive()) {
            uri = TFFileProvider.getUriForFile(context, AuthorityUtil.getAuthority(context), file);
        }
        return uri;
    }
}
