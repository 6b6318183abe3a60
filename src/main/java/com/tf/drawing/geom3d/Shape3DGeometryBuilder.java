/*
 * Turns an AutoShape with 3D settings into PathData polygons that carry extrusion faces, triangles
 * and an ExtrusionSize. buildGeometry checks that the shape is 3D, of a supported type and filled
 * (picture types skip the fill requirement), then collectPaths builds the fill path in a box at
 * the origin sized like the shape and flattens it with PathFlattener. Unless outputMode is 1, each
 * polygon with a non-zero orientation has its cubic segments sampled into points and is reversed
 * when its orientation is 1. computeExtrusion may then add front and back faces, and the polygon
 * is triangulated when a face is missing. Results are appended to the caller's list, and every
 * step reads the one shape field.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.geom3d.collection.ByteList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IndexList;
import com.tf.drawing.geom3d.model.PathData;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * Builds the polygon geometry of a 3D shape.
 */
public final class Shape3DGeometryBuilder {

    private IShape shape;
    /**
     * 0 by default; when 1, collectPaths adds each flattened polygon unchanged, without
     * orientation handling, curve sampling, extrusion or triangulation, and any other value runs
     * the full processing.
     */
    public int outputMode;


    public Shape3DGeometryBuilder(IShape shape) {
        this.shape = shape;
        outputMode = 0;
    }

    public final boolean buildGeometry(List<PathData> result) {
        boolean retValue = false;

        // Only AutoShapes with the 3D flag defined are handled; collectPaths later casts the shape
        // to AutoShape to get its path.
        if (!(shape.isDefined(IShape.SHAPE_3D) && shape instanceof AutoShape)) {
            return false;
        }

        // A shape type of 999 is replaced by the custom type stored on the shape before the
        // supported-type check.
        int shapeType = Shape3DUtils.getEffectiveShapeType(shape);

        if (!WarpUtils.isSupported(shapeType)) {
            return false;
        }

        boolean filled = shape.isFillOK();
        boolean stroked = shape.isStrokeOK();
        boolean isPicType = ShapeUtil.isPictureType(shapeType);

        if (isPicType) {
            // without a resolve parent the fill and line settings must be defined on the shape itself
            filled &= shape.getResolveParent() != null
                    ? shape.getFillFormat().getBooleanProperty(FillFormat.FILLED)
                    : shape.isDefined(IShape.FILL_FORMAT) && shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
            stroked &= shape.getResolveParent() != null
                    ? shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey)
                    : shape.isDefined(IShape.LINE_FORMAT) && shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);
        }

        // common verification
        if (filled) {
            // The FILLED flag of the shape returned by getRootShape decides, and that shape may be
            // an enclosing group rather than this shape.
            filled = getRootShape(shape).getFillFormat().getBooleanProperty(FillFormat.FILLED);
        }

        // picture types are always collected, other shapes only when filled
        if (isPicType || filled) {
            // retValue becomes true only when collectPaths added at least one fully processed
            // polygon.
            retValue = collectPaths(result);
        }

        return retValue;
    }


    /**
     * climbs to the enclosing group shapes while the fill type is 12
     */
    private IShape getRootShape(IShape s) {
        // Stops at the first shape whose fill type is not 12 or whose container is not a
        // GroupShape, so a shape with any other fill type is returned unchanged.
        while (s.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 && (s.getContainer() instanceof GroupShape)) {
            s = ((GroupShape) s.getContainer());
        }
        return s;
    }

    /**
     * reverse the current path data
     */
    private static void reverseOrder(PathData path) {
        FloatList xPoints = path.xPoints;
        FloatList yPoints = path.yPoints;
        ByteList types = path.types;

        int size = xPoints.size;
        // With an odd count the middle point stays put; for 5 points, pairs 0 and 4 and then 1 and
        // 3 are swapped while index 2 is untouched. Types move with their points, and all three
        // lists must have the same size.
        int halfSize = size / 2;

        for (int i = 0; i < halfSize; i++) {
            // swap the elements
            float tmp = xPoints.get(i);
            xPoints.set(i, xPoints.get(size - 1 - i));
            xPoints.set(size - 1 - i, tmp);

            tmp = yPoints.get(i);
            yPoints.set(i, yPoints.get(size - 1 - i));
            yPoints.set(size - 1 - i, tmp);

            byte tmpType = types.get(i);
            types.set(i, types.get(size - 1 - i));
            types.set(size - 1 - i, tmpType);
        }
    }


    /**
     * collect the filled polygons of this shape and add them to the result.
     */
    private boolean collectPaths(List<PathData> result) {
        boolean retValue = false;

        try {
            IShape shape = this.shape;
            ShapeBounds shapeBoundsInfo = shape.getBounds();
            Rectangle2D shapeBounds;
            // The container-relative rectangle is used when the bounds object can convert to one;
            // otherwise the shape's coordinate space supplies the size.
            if (shapeBoundsInfo instanceof RectConvertible) {
                shapeBounds = ((RectConvertible) shapeBoundsInfo).getBoundsInContainer(shape);
            } else {
                shapeBounds = shape.getCoordinateSpace().space;
            }
            // Sizes are truncated to int and clamped at 0, so a negative width gives an empty box
            // instead of a negative rectangle.
            int width = Math.max(0, (int) shapeBounds.getWidth());
            int height = Math.max(0, (int) shapeBounds.getHeight());

            // The box sits at the origin, which is why ordinary shapes later get an ExtrusionSize
            // starting at 0,0.
            Rectangle bounds = new Rectangle(0, 0, width, height);

            List<PathData> pathDatas = null;

            {
                ShapePath shapePath = ((AutoShape) shape).getPath();
                GeneralPath wholePath;
                if (shapePath != null) {
                    wholePath = shapePath.getFillPath(shape, bounds);
                } else {
                    wholePath = null;
                }
                // apply the flip of the shape to the path
                if (shape.isFlipH() || shape.isFlipV()) {
                    // A flipped shape has the matrix from ShapeTransformUtil applied about the box
                    // centre before flattening, so the polygons already carry the flip.
                    wholePath.transform(ShapeTransformUtil.createRotationMatrix(shape, bounds.getCenterX(), bounds.getCenterY()));
                }

                // divide the path into the polygons
                pathDatas = PathFlattener.flatten(wholePath);

                if (pathDatas != null) {

                    int size = pathDatas.size();
                    for (int si = 0; si < size; si++) {
                        PathData data = pathDatas.get(si);

                        if (outputMode == 1) {
                            // This mode never sets retValue, so buildGeometry reports false even
                            // though polygons were added.
                            result.add(data);
                        } else {
                            // check the direction of the polygons
                            int direction = PolygonOrientation.getOrientation(data.xPoints, data.yPoints);

                            // polygons without an orientation are skipped
                            if (direction != 0) {
                                // Only polygons with a non-zero orientation reach here. When the
                                // stored point count differs from the list size, the lists are
                                // rebuilt: type 1 points are copied, type 2 points dropped, and
                                // each cubic segment replaced by 16 sampled points.
                                if (data.xPoints.size != data.pointCount) {
                                    // approximate Bezier curves and collect the points as approximations
                                    FloatList xPoints = data.xPoints;
                                    FloatList yPoints = data.yPoints;
                                    ByteList types = data.types;
                                    FloatList newXPoints = new FloatList(data.pointCount);
                                    FloatList newYPoints = new FloatList(data.pointCount);
                                    ByteList newTypes = new ByteList(data.pointCount);

                                    int arrayLength = xPoints.size;

                                    for (int i = 0; i < arrayLength; i++) {
                                        final int type = types.get(i);

                                        final float px = xPoints.get(i);  // x position at the index
                                        final float py = yPoints.get(i);  // y position at the index


                                        switch ((byte) type) {
                                            // a plain point
                                            case 1:
                                                newXPoints.add(px);
                                                newYPoints.add(py);
                                                newTypes.add((byte) 1);
                                                break;

                                            // skipped
                                            case 2:
                                                break;

                                            // a cubic segment: this point and the next two are its control and end points
                                            case 3:
                                                // A cubic segment needs its two following points; if
                                                // fewer remain, nothing is added for it and the loop
                                                // moves on to the next point.
                                                if (i + 2 < arrayLength) {
                                                    // the previous point is the start of the curve
                                                    final float x0 = i == 0 ? xPoints.get(arrayLength - 1)
                                                                            : xPoints.get(i - 1);
                                                    // At index 0 the start point wraps around to the
                                                    // last point of the list.
                                                    final float y0 = i == 0 ? yPoints.get(arrayLength - 1)
                                                                            : yPoints.get(i - 1);

                                                    final float x1 = xPoints.get(i + 1);
                                                    final float y1 = yPoints.get(i + 1);
                                                    final float x2 = xPoints.get(i + 2);
                                                    final float y2 = yPoints.get(i + 2);

                                                    // compute coefficients of cubic bezier curve equation
                                                    final float ax = x2 + 3 * (px - x1) + (-x0);
                                                    // With start P0=(x0,y0), controls P1=(px,py) and
                                                    // P2=(x1,y1) and end P3=(x2,y2), the curve is a t^3
                                                    // + b t^2 + c t + P0 with a = P3 - 3P2 + 3P1 - P0, b
                                                    // = 3(P0 - 2P1 + P2) and c = 3(P1 - P0).
                                                    final float bx = 3 * (x0 - 2 * px + x1);
                                                    final float cx = 3 * (px - x0);
                                                    final float ay = y2 + 3 * (py - y1) + (-y0);
                                                    final float by = 3 * (y0 - 2 * py + y1);
                                                    final float cy = 3 * (py - y0);

                                                    // sample the curve at 16 points
                                                    final int segments = 16;

                                                    // t runs from 1/16 to 1, so the start point is not
                                                    // repeated and the last sample is the end point: at
                                                    // t = 1, a + b + c + x0 = x2. Each sample is
                                                    // evaluated in Horner form.
                                                    for (int ci = 1; ci <= segments; ci++) {
                                                        final float t = ci * 1f / segments;
                                                        final float x = ((ax * t + bx) * t + cx) * t + x0;
                                                        final float y = ((ay * t + by) * t + cy) * t + y0;

                                                        newXPoints.add(x);
                                                        newYPoints.add(y);
                                                        newTypes.add((byte) 3);
                                                    }
                                                    // Skips the two points just consumed; with the
                                                    // loop's own increment the next iteration starts
                                                    // after the curve's end point.
                                                    i += 2;
                                                }
                                                break;

                                            default:
                                                // An unknown type ends the whole collection: the
                                                // outer catch prints it, and polygons already added
                                                // to the result stay there.
                                                throw new IllegalArgumentException("Unknown type : " + type);
                                        }
                                    }

                                    // The rebuilt lists replace the originals on the PathData, so
                                    // reversal, extrusion and triangulation below all work on the
                                    // sampled points.
                                    data.xPoints = newXPoints;
                                    data.yPoints = newYPoints;
                                    data.types = newTypes;
                                }

                                // Reversal comes after curve sampling, so the sampled points are
                                // reversed as well.
                                if (direction == 1) {
                                    // reverse the points order of the polygon
                                    reverseOrder(data);
                                }

                                // Faces are only considered when the 3D format is defined and a
                                // front or back width or height is set on it.
                                boolean shape3D = shape.isDefined(IShape.SHAPE_3D_FORMAT) &&
                                                  (Shape3DUtils.isPropertyDefined(shape, true) ||
                                                   Shape3DUtils.isPropertyDefined(shape, false));

                                // compute the extrusions
                                int frontDepth = 0,
                                    backDepth = 0;

                                if (shape3D) {
                                    final int shapeType = Shape3DUtils.getEffectiveShapeType(shape);
                                    boolean hasExtrusion = false;

                                    // Types that are not listed keep hasExtrusion false, just like
                                    // the explicit 0 and 999 cases.
                                    switch (shapeType) {
                                        case 0:
                                            hasExtrusion = false;
                                            break;

                                        case 1:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 15:
                                        case 56:
                                        case 109:
                                        case 110:
                                        case 111:
                                        case 117:
                                        case 118:
                                        case 119:
                                        case 121:
                                        case 127:
                                        case 128:
                                        case 135:
                                        case 177:
                                        case 300:
                                        case 301:
                                        case 302:
                                        case 303:
                                        case 304:
                                        case 310:
                                        case 314:
                                        case 316:
                                        case 319:
                                        case 325:
                                        case 326:
                                        case 327:
                                            hasExtrusion = true;
                                            break;

                                        case 75:
                                            hasExtrusion = true;
                                            break;

                                        case 999:
                                            hasExtrusion = false;
                                            break;
                                    }

                                    // do extrusion computation...
                                    if (hasExtrusion) {
                                        // The depths are the sizes of the face lists; they stay 0
                                        // when computeExtrusion returns false or leaves a face
                                        // null.
                                        if (computeExtrusion(shape, data)) {
                                            frontDepth = data.frontFace != null ? data.frontFace.size : 0;
                                            backDepth = data.backFace != null ? data.backFace.size : 0;
                                        }
                                    }
                                }


                                // if front view and back view exist, don't triangulate it
                                if (frontDepth == 0 || backDepth == 0) {
                                    // Triangles are computed only when at least one face is
                                    // missing. An empty index list leaves data.triangles as it
                                    // was.
                                    FloatList xPoints = data.xPoints;
                                    FloatList yPoints = data.yPoints;
                                    Triangulator triangulator = TriangulatorFactory.getTriangulator();
                                    final IndexList index = triangulator.triangulate(xPoints, yPoints);
                                    if (index.size > 0) {
                                        data.triangles = index;
                                    }
                                }

                                Rectangle doubleBounds;
                                // Line-like types use the integer bounds of the whole fill path,
                                // which may lie away from the origin; other shapes use the origin
                                // box.
                                if (ShapeUtil.isLineLikeType(Shape3DUtils.getEffectiveShapeType(shape))) {
                                    doubleBounds = wholePath.getBounds();
                                } else {
                                    doubleBounds = bounds;
                                }

                                long longDepth = shape.getShape3DFormat().getLongProperty(Shape3DFormat.Z_OFFSET);
                                // The Z offset is converted from EMU through its decimal string
                                // and rounded; its negation becomes the z origin of the extrusion
                                // box.
                                int negativeZStart = Math.round(CSS2UnitValue.convert(Long.toString(longDepth), CSS2UnitValue.Unit.emu));

                                int extrusionDepth = Shape3DUtils.getDepth(shape);
                                // Total depth adds the face sizes to the extrusion depth, e.g.
                                // front 2, extrusion 100 and back 3 give 105, while data.depth
                                // keeps only the 100.
                                int depth = frontDepth + extrusionDepth + backDepth;
                                data.extrusion = new ExtrusionSize(
                                        doubleBounds.x,
                                        doubleBounds.y,
                                        -negativeZStart,
                                        doubleBounds.width,
                                        doubleBounds.height,
                                        depth);
                                data.depth = extrusionDepth;
                                result.add(data);
                                retValue = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop; retValue stays true if an earlier polygon had already
            // been added to the result.
            e.printStackTrace();
        }

        return retValue;
    }


    /**
     * compute the front and back faces of the extruded shape
     */
    private boolean computeExtrusion(IShape shape, PathData data) {
        // Builds a z = 0 point list from the polygon and asks a SurfaceExtruder for a front face
        // when front sizes are defined and a back face when back sizes are defined; either face
        // may stay null.
        try {
            Shape3DFormat shapeFormat = shape.getShape3DFormat();

            if (shapeFormat == null) {
                return false;
            }

            Extruder sextruder = new SurfaceExtruder();

            int extrusionDepth = Shape3DUtils.getDepth(shape);

            // add points of front view;
            FloatList xPoints = data.xPoints;
            FloatList yPoints = data.yPoints;
            PointList points = new PointList();
            int xPointsLength = xPoints.size;
            for (int x = 0; x < xPointsLength; x++) {
                double x1 = xPoints.get(x), y1 = yPoints.get(x);
                points.add(new Point3D(x1, y1, 0));
            }

            // for front view
            int frontT;
            // The front width and height are converted from EMU, and the height is passed as both
            // the third and the fourth argument.
            if (Shape3DUtils.isPropertyDefined(shape, true)) {
                long longValue1 = shapeFormat.getLongProperty(Shape3DFormat.FRONT_WIDTH);
                long longValue2 = shapeFormat.getLongProperty(Shape3DFormat.FRONT_HEIGHT);
                int f = Math.round(CSS2UnitValue.convert(Long.toString(longValue1), CSS2UnitValue.Unit.emu));
                frontT = Math.round(CSS2UnitValue.convert(Long.toString(longValue2), CSS2UnitValue.Unit.emu));

                data.frontFace = sextruder.extrude(points, f, frontT, frontT, true, false);
            } else {
                // frontT must be set before the back face is built, because the back face's fourth
                // argument is frontT plus the extrusion depth: front height 10 and depth 50 give
                // 60, and no front face gives 50.
                frontT = 0;
            }

            // for back view
            if (Shape3DUtils.isPropertyDefined(shape, false)) {
                long longValue1 = shapeFormat.getLongProperty(Shape3DFormat.BACK_WIDTH);
                long longValue2 = shapeFormat.getLongProperty(Shape3DFormat.BACK_HEIGHT);
                int f = Math.round(CSS2UnitValue.convert(Long.toString(longValue1), CSS2UnitValue.Unit.emu));
                int t = Math.round(CSS2UnitValue.convert(Long.toString(longValue2), CSS2UnitValue.Unit.emu));

                data.backFace = sextruder.extrude(points, f, t, frontT + extrusionDepth, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // A front face already stored on data is kept, but the caller then leaves both depths
            // at 0.
            return false;
        }

        // True is also returned when neither face is defined; the null faces then give depths of
        // 0.
        return true;
    }
}
