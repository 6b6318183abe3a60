/*
 * Computes the geometry of one pie slice and returns it as a RenderedShape. A caller sets the
 * public fields such as angle, depthPercent and rotation, calls layout to size the slice ellipse
 * inside a copy of sourceRect, and then calls buildSlice, which reads those sizes. buildSlice
 * makes an exploded ring sector when explosion is positive, a plain wedge in 2D, or a wedge with
 * side faces and front walls in 3D. Per-thread buffers are reused by buildArcPath.
 */
package com.tf.cvchart.view.ctrl.util;

import java.awt.geom.Arc2D;
import com.tf.common.util.TransformPool;
import com.tf.cvchart.doc.AngleUtil;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * Pie 조각을 랜더링하기 위한 경로 생성기 클래스.
 *
 */
@SuppressWarnings
public final class PieSliceBuilder {
    /**
     * These per-thread six-float arrays are created on first use by buildArcPath. They hold path
     * iteration coordinates and the lower arc's move-to point.
     */
    private static ThreadLocal fillBuffer = new ThreadLocal();
    private static ThreadLocal strokeBuffer = new ThreadLocal();

    /**
     * rotation feeds the start angle and explosion sets the ring gap. radiusPercent shrinks the
     * ellipse, index divides the gap, angle flattens the ellipse through its sine, and
     * depthPercent sets the 3D side height.
     */
    public short rotation = 0;               
    public short explosion = 0;               
    public short radiusPercent = 0;          
    public int index = 0;                    
    public short angle = 0;                   
    public short sweep = 0;                   
    public short depthPercent = 0;              
    /**
     * layout writes offsetRadius, sliceWidth, sliceHeight, gapScale and layoutRect, and buildSlice
     * then reads them.
     */
    public float offsetRadius = 0.0f;
    public float sliceWidth = 0.0f;
    public float sliceHeight = 0.0f;
    public float gapScale = 0.0f;
    public Rectangle2D shadowPath = null;
    public Rectangle sourceRect = null;
    public Rectangle layoutRect = null;

    public PieSliceBuilder(final Rectangle sourceRect, final short radiusPercent) {
        this.sourceRect = sourceRect;
        this.radiusPercent = radiusPercent;
    }

    public PieSliceBuilder(final Rectangle sourceRect, final short radiusPercent,
                               final short slicePercent, final int index) {
        this(sourceRect, radiusPercent);
        this.explosion = slicePercent;
        this.index = index;
    }

    /**
     * Sizes the slice ellipse inside a copy of sourceRect. radiusPercent enlarges the divisor, so
     * for example 50 gives a width of width/1.5.
     */
    public final void layout(final boolean is3D) {
        // Working on a clone keeps sourceRect's full height available for the fallback below.
        layoutRect = (Rectangle) sourceRect.clone();
        if (is3D) {
            // For example, width 300, radiusPercent 50 and angle 30 give halfWidth 100, sliceWidth
            // 200 and sliceHeight 100.
            float halfWidth = (layoutRect.width / (radiusPercent / 100f + 1)) / 2f;
            sliceHeight = (float) (2 * halfWidth * Math.sin(Math.toRadians(angle)));
            sliceWidth = halfWidth * 2f;
            offsetRadius = computeOffset(angle, depthPercent, (short) (int) sliceWidth);
            layoutRect.height -= offsetRadius;
            // If the top face plus the side would exceed height/(1+radiusPercent/100), the size is
            // recomputed from height. halfWidth is solved so that 2·halfWidth·sin(angle) plus the
            // side height fits exactly.
            if ((offsetRadius + sliceHeight) > sourceRect.height / (radiusPercent / 100.0f + 1)) {
                layoutRect.height = sourceRect.height;
                halfWidth = (float) (sourceRect.height / (radiusPercent / 100.0f + 1) / (2 * Math.sin(Math.toRadians(angle)) + depthPercent / 100.0f * Math.cos(Math.toRadians(angle)) / 4));
                sliceHeight = (float) (2 * halfWidth * Math.sin(Math.toRadians(angle)));
                sliceWidth = halfWidth * 2f;
                offsetRadius = computeOffset(angle, depthPercent, (short) (int) sliceWidth);
                layoutRect.height -= offsetRadius;
            }
        } else {
            // In 2D the slice is a circle sized from the shorter side minus 1. For example,
            // 200x120 with radiusPercent 20 gives 120/1.2-1 = 99.
            if (layoutRect.width > layoutRect.height) {
                sliceHeight = layoutRect.height / (radiusPercent / 100f + 1) - 1f;
                sliceWidth = sliceHeight;
            } else {
                sliceWidth = layoutRect.width / (radiusPercent / 100f + 1) - 1f;
                sliceHeight = sliceWidth;
            }
        }
        // The radius left after removing the explosion percent is split evenly across index rings.
        // For example, sliceWidth 100, explosion 20 and index 4 give (50-10)/4 = 10.
        if (explosion > 0) {
            final double explosionOffset = sliceWidth / 2f * explosion / 100f;
            gapScale = (float) ((sliceWidth / 2f - explosionOffset) / index);
        }
    }

    /**
     * The side height is one eighth of the width times depthPercent/100 times cos(angle). For
     * example, width 160, depth 100 and angle 60 give 10.
     */
    private static float computeOffset(final short angle, final short depthPercent,
                                                 final short sliceWidth) {
        final float delta = (float) (sliceWidth / 8.0f * depthPercent / 100.0f * Math.cos(Math.toRadians(angle)));
        return delta;
    }

    /**
     * sweep is the slice extent in degrees. percent pushes the slice outward along its middle
     * angle by that share of the ellipse radius in that direction, and z picks the ring in the
     * exploded case.
     */
    public final RenderedShape buildSlice(final double value, final double sweep, final short percent,
                                             final int z, final boolean is3D) {
        final double theta = AngleUtil.normalizeAngle(AngleUtil.toArcAngle(rotation, value) - sweep);
        final double a = sliceWidth;
        final double b = sliceHeight;
        // x and y are where the ray at the middle angle meets the ellipse with semi-axes halfA and
        // halfB, so r is the ellipse's radius in that direction.
        final double tangent = Math.tan(Math.toRadians(sweep / 2 + theta));
        final double halfA = a / 2;
        final double halfB = b / 2;
        final double x = (float) (halfA * halfB / Math.sqrt(halfA * halfA * tangent * tangent + halfB * halfB));
        final double y = (float) tangent * x;
        final double r = Math.sqrt(x * x + y * y);
        final double rb = r * percent / 100.0d;
        final double centerAngle = sweep / 2 + theta;
        final double xOffset = AngleUtil.polarX(rb, centerAngle);
        // The polar y result is negated because screen y grows downward.
        final double yOffset = -AngleUtil.polarY(rb, centerAngle);
        final RenderedShape result;
        if (explosion > 0) {
            final float sx = layoutRect.x + (layoutRect.width - sliceWidth) / 2;
            final float sy = layoutRect.y + (layoutRect.height - sliceHeight) / 2;
            // Ring z lies between the insets prev and next. For example, gapScale 10, index 4 and
            // z 1 give prev 20 and next 30.
            final float prev = gapScale * (index - (z + 1));
            final float next = gapScale * (index - z);
            final Arc2D.Double outer = new Arc2D.Double(sx + prev + xOffset, sy + prev + yOffset,
                                               sliceWidth - 2 * prev, sliceHeight - 2 * prev,
                                               theta, sweep, Arc2D.OPEN);
            final Arc2D.Double inner = new Arc2D.Double(sx + next + xOffset, sy + next + yOffset,
                                               sliceWidth - 2 * next, sliceHeight - 2 * next,
                                               theta + sweep, -sweep, Arc2D.OPEN);
            // The outer arc runs forward and the inner arc runs backward from theta + sweep, so
            // joining and closing them gives a ring sector. Anchors 0-2 come from the outer arc
            // and 3-5 from the inner arc.
            final GeneralPath path = TransformPool.obtain();
            path.append(outer, false);
            path.append(inner, true);
            path.closePath();
            result = new RenderedShape(outer);
            result.outline = path;
            addEdgeSegments(result, outer, false);
            addEdgeSegments(result, inner, true);
        } else if (!is3D) {
            result = createSliceShape(theta, sweep, xOffset, yOffset);
        } else {
            // v and q are the wedge's start and extent. Side faces for the start and end edges go
            // into segments 0 and 1 when hasArcCorner allows.
            result = createSliceShape(theta, sweep, xOffset, yOffset);
            final double v = result.path.getAngleStart();
            final double q = result.path.getAngleExtent();
            double sum = v + q;
            if (hasArcCorner(result, true)) {
                final GeneralPath segment = buildSideFace(result, offsetRadius, true);
                result.segments[0] = segment;
            }
            if (hasArcCorner(result, false)) {
                final GeneralPath segment = buildSideFace(result, offsetRadius, false);
                result.segments[1] = segment;
            }
            // 앞쪽 호의 옆면이 보여야 하는지 판단한다.
            boolean need = false;
            if (q != 0 && (AngleUtil.isThirdQuadrant(v) || AngleUtil.isFourthQuadrant(AngleUtil.normalizeAngle(v))
                          || AngleUtil.isThirdQuadrant(sum) || AngleUtil.isFourthQuadrant(sum))) {
                need = true;
            }
            if (!need && q > 270) {
                if (AngleUtil.isSecondQuadrant(v) && AngleUtil.isSecondQuadrant(sum)) {
                    need = true;
                } else if (AngleUtil.isFirstQuadrant(v) && AngleUtil.isFirstQuadrant(sum)) {
                    need = true;
                }
            }
            if (!need && q > 180) {
                if (AngleUtil.isSecondQuadrant(v) && AngleUtil.isFirstQuadrant(sum)) {
                    need = true;
                }
            }
            // segments[2] holds the wall from 180 or from the start up to the end or to 360. If
            // the wedge is over 180 degrees with both ends in the third or fourth quadrant, the
            // wall wraps, so segments[3] adds the part from 180 to the end.
            if (need) {
                Shape segment = buildArcPath(result, offsetRadius, false);
                result.segments[2] = segment;
                final double start = result.path.getAngleStart();
                final double lq = result.path.getAngleExtent();
                sum = start + lq;
                need = false;
                if (lq > 180) {
                    if (AngleUtil.isThirdQuadrant(start) || AngleUtil.isFourthQuadrant(AngleUtil.normalizeAngle(start))) {
                        if (AngleUtil.isThirdQuadrant(sum) || AngleUtil.isFourthQuadrant(sum)) {
                            need = true;
                        }
                    }
                }
                if (need) {
                    segment = buildArcPath(result, offsetRadius, true);
                    result.segments[3] = segment;
                }
            }
        }
        return result;
    }

    /**
     * Records the arc's start, middle and end points as anchors 0-2, or as 3-5 when last is true.
     * The middle point is the end of a copy of the arc with half its extent.
     */
    private static void addEdgeSegments(final RenderedShape target, final Arc2D path,
                                        final boolean last) {
        final Arc2D segment = new Arc2D.Double(path.getX(), path.getY(),
                                 path.getWidth(), path.getHeight(),
                                 path.getAngleStart(), path.getAngleExtent() / 2,
                                 Arc2D.OPEN);
        if (last) {
            Point2D start = path.getStartPoint();
            target.anchorPoints[3] = start;
            start = segment.getEndPoint();
            target.anchorPoints[4] = start;
            start = path.getEndPoint();
            target.anchorPoints[5] = start;
        } else {
            Point2D start = path.getStartPoint();
            target.anchorPoints[0] = start;
            start = segment.getEndPoint();
            target.anchorPoints[1] = start;
            start = path.getEndPoint();
            target.anchorPoints[2] = start;
        }
    }

    /**
     * The ellipse is centered in layoutRect and shifted by the offset, and offsetRadius is passed
     * in as sweepAngle. Anchors 3-5 are the start-center midpoint, the center and the end-center
     * midpoint. For example, center (100,100) and start (150,100) put anchor 3 at (125,100).
     */
    private RenderedShape createSliceShape(final double value, final double sweep,
                                                final double offsetX, final double offsetY) {
        final double sx = layoutRect.x + (layoutRect.width - sliceWidth) / 2;
        final double sy = layoutRect.y + (layoutRect.height - sliceHeight) / 2;
        Arc2D path = new Arc2D.Double(sx + offsetX, sy + offsetY,
                                       sliceWidth, sliceHeight,
                                       value, sweep,
                                       Arc2D.PIE);
        final RenderedShape result = new RenderedShape(path, offsetRadius);
        result.outline = path;
        addEdgeSegments(result, path, false);
        result.setAnchor((byte) 3, ((float) (path.getStartPoint().getX() + path.getCenterX()) / 2), ((float) (path.getStartPoint().getY() + path.getCenterY()) / 2));
        result.setAnchor((byte) 4, (float) path.getCenterX(), (float) path.getCenterY());
        result.setAnchor((byte) 5, ((float) (path.getEndPoint().getX() + path.getCenterX()) / 2), ((float) (path.getEndPoint().getY() + path.getCenterY()) / 2));
        return result;
    }

    /**
     * With first, the result is true when the start angle is in the first or fourth quadrant.
     * Otherwise it is true when the unnormalized end angle is in the second or third quadrant.
     */
    private static boolean hasArcCorner(final RenderedShape target, final boolean first) {
        boolean result = false;
        if (first) {
            if (AngleUtil.isFirstQuadrant(target.path.getAngleStart()) || AngleUtil.isFourthQuadrant(target.path.getAngleStart())) {
                result = true;
            }
        } else if (AngleUtil.isSecondQuadrant(target.path.getAngleStart() + target.path.getAngleExtent())
            || AngleUtil.isThirdQuadrant(target.path.getAngleStart() + target.path.getAngleExtent())) {
            result = true;
        }
        return result;
    }

    /**
     * A quadrilateral runs from the center down by offset, across to the start or end point
     * shifted down by offset, then up to that point. Every coordinate is truncated to int.
     */
    private static GeneralPath buildSideFace(final RenderedShape target, final double offset,
                                                     final boolean first) {
        GeneralPath result = TransformPool.obtain();
        result.moveTo((int) target.path.getCenterX(), (int) target.path.getCenterY());
        result.lineTo((int) target.path.getCenterX(), (int) (target.path.getCenterY() + offset));
        if (first) {
            result.lineTo((int) target.path.getStartPoint().getX(),
                          (int) (target.path.getStartPoint().getY() + offset));
            result.lineTo((int) target.path.getStartPoint().getX(),
                          (int) target.path.getStartPoint().getY());
        } else {
            result.lineTo((int) target.path.getEndPoint().getX(),
                          (int) (target.path.getEndPoint().getY() + offset));
            result.lineTo((int) target.path.getEndPoint().getX(),
                          (int) target.path.getEndPoint().getY());
        }
        result.closePath();
        return result;
    }

    /**
     * Builds the wall between the arc and a copy moved down by offset, limited to angles from 180
     * up. Without yed, 90 to 270 becomes 180 to 270, and start 300 with extent 120 becomes 300 to
     * 360. With yed and a start of at least 180, the wall runs from 180 to the normalized end.
     */
    private static Shape buildArcPath(final RenderedShape target, final double offset,
                                             final boolean yed) {
        Arc2D.Double arc1 = null;
        Arc2D arc2 = null;
        GeneralPath result = null;
        double start = target.path.getAngleStart();
        double extent = target.path.getAngleExtent();
        final double angle = AngleUtil.normalizeAngle(start + extent);
        if (!yed && angle <= start) {
            extent = 360 - start;
        }
        if (start < 180.0) {
            final double newExtent = extent - (180.0 - start);
            start = 180.0;
            extent = newExtent;
        } else if (yed && angle >= 180.0) {
            start = 180.0;
            extent = angle - start;
        }
        arc1 = new Arc2D.Double(target.path.getX(),
                                target.path.getY(),
                                target.path.getWidth(),
                                target.path.getHeight(),
                                start,
                                extent,
                                Arc2D.OPEN);
        arc2 = new Arc2D.Double(target.path.getX(),
                                target.path.getY() + offset,
                                target.path.getWidth(),
                                target.path.getHeight(),
                                start,
                                extent,
                                Arc2D.OPEN);
        // result starts from the upper arc. The lower arc's cubic curves are collected, and its
        // move-to point is kept in portions.
        result = TransformPool.obtain(arc1);
        final PathIterator pi = arc2.getPathIterator(null);
        float [] coords = (float []) fillBuffer.get();
        if (coords == null) {
            fillBuffer.set(new float [6]);
            coords = (float []) fillBuffer.get();
        }
        float [] portions = (float []) strokeBuffer.get();
        if (portions == null) {
            strokeBuffer.set(new float [6]);
            portions = (float []) strokeBuffer.get();
        }
        final ArrayList points = new ArrayList();
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    System.arraycopy(coords, 0, portions, 0, coords.length);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    final float [] newCoords = new float [6];
                    // Each curve is copied into its own array because coords is overwritten by the
                    // next segment.
                    System.arraycopy(coords, 0, newCoords, 0, coords.length);
                    points.add(newCoords);
                    break;
                }
                default: {
                    break;
                }
            }
            pi.next();
        }
        final int num = points.size();
        if (num != 0) {
            // 아래쪽 호의 곡선들을 역순으로 이어 붙여 옆면을 닫는다.
            final float [] pos = new float [2];
            // Draws a line to the lower arc's end, then swaps each curve's control points and ends
            // it at the previous curve's end or at the move-to point. For example, curves P0-P1
            // and P1-P2 become a line to P2 and then curves to P1 and P0. With no curves, the
            // upper arc is returned unclosed.
            float [] elm = (float []) points.get(num - 1);
            result.lineTo(elm[4], elm[5]);
            for (int i = num - 1; i >= 0; i--) {
                elm = (float []) points.get(i);
                if (i == 0) {
                    pos[0] = portions[0];
                    pos[1] = portions[1];
                } else {
                    final float [] prev = (float []) points.get(i - 1);
                    pos[0] = prev[4];
                    pos[1] = prev[5];
                }
                result.curveTo(elm[2], elm[3],
                              elm[0], elm[1],
                              pos[0], pos[1]);
            }
            result.closePath();
        }
        return result;
    }
}
