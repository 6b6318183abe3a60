package com.tf.cvchart.view.ctrl.util;

import com.tf.common.util.TransformPool;
import com.tf.cvchart.doc.AngleUtil;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import awt.a.ad;
import awt.a.ae;
import awt.a.j;
import awt.a.x;
import awt.g;
import awt.q;
import java.util.ArrayList;

/**
 * Pie 조각을 랜더링하기 위한 경로 생성기 클래스.
 *
 */
@SuppressWarnings
public final class PieSliceBuilder {
    /**
     * Per-thread six-float scratch arrays for path iteration, so concurrent callers never share
     * coordinates.
     */
    private static ThreadLocal fillBuffer = new ThreadLocal();
    private static ThreadLocal strokeBuffer = new ThreadLocal();

    public short rotation = 0;               
    public short explosion = 0;               
    public short radiusPercent = 0;          
    public int index = 0;                    
    public short angle = 0;                   
    public short sweep = 0;                   
    public short depthPercent = 0;              
    public float offsetRadius = 0.0f;
    public float sliceWidth = 0.0f;
    public float sliceHeight = 0.0f;
    public float gapScale = 0.0f;
    public j shadowPath = null;
    public g sourceRect = null;
    public g layoutRect = null;

    public PieSliceBuilder(final g sourceRect, final short radiusPercent) {
        this.sourceRect = sourceRect;
        this.radiusPercent = radiusPercent;
    }

    public PieSliceBuilder(final g sourceRect, final short radiusPercent,
                               final short slicePercent, final int index) {
        this(sourceRect, radiusPercent);
        this.explosion = slicePercent;
        this.index = index;
    }

    /**
     * Sizes the slice ellipse inside a copy of sourceRect. radiusPercent enlarges the divisor, so
     * for example 50 gives a width of c/1.5.
     */
    public final void layout(final boolean is3D) {
        layoutRect = (g) sourceRect.clone();
        if (is3D) {
            float halfWidth = (layoutRect.c / (radiusPercent / 100f + 1)) / 2f;
            // Tilting by angle squashes the ellipse height to width times sin(angle). For example,
            // at 30° the height is half the width.
            sliceHeight = (float) (2 * halfWidth * Math.sin(Math.toRadians(angle)));
            sliceWidth = halfWidth * 2f;
            offsetRadius = computeOffset(angle, depthPercent, (short) (int) sliceWidth);
            // Space for the depth side face is taken out of the available height.
            layoutRect.d -= offsetRadius;
            // If the face plus the depth would overflow the height, the width is solved again from
            // the height so that both fit.
            if ((offsetRadius + sliceHeight) > sourceRect.d / (radiusPercent / 100.0f + 1)) {
                layoutRect.d = sourceRect.d;
                halfWidth = (float) (sourceRect.d / (radiusPercent / 100.0f + 1) / (2 * Math.sin(Math.toRadians(angle)) + depthPercent / 100.0f * Math.cos(Math.toRadians(angle)) / 4));
                sliceHeight = (float) (2 * halfWidth * Math.sin(Math.toRadians(angle)));
                sliceWidth = halfWidth * 2f;
                offsetRadius = computeOffset(angle, depthPercent, (short) (int) sliceWidth);
                layoutRect.d -= offsetRadius;
            }
        } else {
            if (layoutRect.c > layoutRect.d) {
                // In 2D the ellipse is a circle that fits the shorter side, less 1 pixel.
                sliceHeight = layoutRect.d / (radiusPercent / 100f + 1) - 1f;
                sliceWidth = sliceHeight;
            } else {
                sliceWidth = layoutRect.c / (radiusPercent / 100f + 1) - 1f;
                sliceHeight = sliceWidth;
            }
        }
        // The explosion step is spread over index rings. index must not be 0, or gapScale becomes
        // infinite or NaN.
        if (explosion > 0) {
            final double explosionOffset = sliceWidth / 2f * explosion / 100f;
            gapScale = (float) ((sliceWidth / 2f - explosionOffset) / index);
        }
    }

    private static float computeOffset(final short angle, final short depthPercent,
                                                 final short sliceWidth) {
        // Depth offset is width/8 × depth% × cos(angle). For example, width 80, depth 100 and
        // angle 60° gives 5.
        final float delta = (float) (sliceWidth / 8.0f * depthPercent / 100.0f * Math.cos(Math.toRadians(angle)));
        return delta;
    }

    public final RenderedShape buildSlice(final double value, final double sweep, final short percent,
                                             final int z, final boolean is3D) {
        // theta is the start angle of the slice, normalised. value marks its end after rotation.
        final double theta = AngleUtil.normalizeAngle(AngleUtil.toArcAngle(rotation, value) - sweep);
        final double a = sliceWidth;
        final double b = sliceHeight;
        final double tangent = Math.tan(Math.toRadians(sweep / 2 + theta));
        final double halfA = a / 2;
        final double halfB = b / 2;
        // Radius of the ellipse along the bisector angle, taken from the polar form of the
        // ellipse. x is narrowed to float precision.
        final double x = (float) (halfA * halfB / Math.sqrt(halfA * halfA * tangent * tangent + halfB * halfB));
        final double y = (float) tangent * x;
        final double r = Math.sqrt(x * x + y * y);
        // percent pushes the slice outward along its bisector by that share of the radius.
        final double rb = r * percent / 100.0d;
        final double centerAngle = sweep / 2 + theta;
        final double xOffset = AngleUtil.polarX(rb, centerAngle);
        final double yOffset = -AngleUtil.polarY(rb, centerAngle);
        final RenderedShape result;
        if (explosion > 0) {
            final float sx = layoutRect.a + (layoutRect.c - sliceWidth) / 2;
            final float sy = layoutRect.b + (layoutRect.d - sliceHeight) / 2;
            // Ring z lies between insets prev and next. Smaller z means a larger inset, so rings
            // nest inward from the outer edge.
            final float prev = gapScale * (index - (z + 1));
            final float next = gapScale * (index - z);
            final awt.a.c outer = new awt.a.c(sx + prev + xOffset, sy + prev + yOffset,
                                               sliceWidth - 2 * prev, sliceHeight - 2 * prev,
                                               theta, sweep, 0);
            final awt.a.c inner = new awt.a.c(sx + next + xOffset, sy + next + yOffset,
                                               sliceWidth - 2 * next, sliceHeight - 2 * next,
                                               theta + sweep, -sweep, 0);
            final x path = TransformPool.obtain();
            path.a(outer, false);
            path.a(inner, true);
            path.a();
            result = new RenderedShape(outer);
            result.outline = path;
            addEdgeSegments(result, outer, false);
            addEdgeSegments(result, inner, true);
        } else if (!is3D) {
            result = createSliceShape(theta, sweep, xOffset, yOffset);
        } else {
            result = createSliceShape(theta, sweep, xOffset, yOffset);
            // v is the start angle and q the extent of the arc, in degrees.
            final double v = result.path.h();
            final double q = result.path.i();
            double sum = v + q;
            if (hasArcCorner(result, true)) {
                final x segment = buildSideFace(result, offsetRadius, true);
                result.segments[0] = segment;
            }
            if (hasArcCorner(result, false)) {
                final x segment = buildSideFace(result, offsetRadius, false);
                result.segments[1] = segment;
            }
            // 앞쪽 호의 옆면이 보여야 하는지 판단한다.
            boolean need = false;
            // The front rim is visible when the arc starts or ends in the lower half, from 180° to
            // 360°.
            if (q != 0 && (AngleUtil.isThirdQuadrant(v) || AngleUtil.isFourthQuadrant(AngleUtil.normalizeAngle(v))
                          || AngleUtil.isThirdQuadrant(sum) || AngleUtil.isFourthQuadrant(sum))) {
                need = true;
            }
            // Arcs longer than 270° that start and end in the same upper quadrant wrap through the
            // front.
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
            if (need) {
                // segments[2] is the front rim. segments[3] is a second rim piece, used when an
                // arc over 180° leaves and re-enters the front.
                q segment = buildArcPath(result, offsetRadius, false);
                result.segments[2] = segment;
                final double start = result.path.h();
                final double lq = result.path.i();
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
     * Stores the arc start, the middle of the arc and the arc end in anchors 0 to 2, or in 3 to 5
     * when last is set.
     */
    private static void addEdgeSegments(final RenderedShape target, final awt.a.b path,
                                        final boolean last) {
        // The arc with half the extent exists only to find the middle point of the arc.
        final awt.a.b segment = new awt.a.c(path.a(), path.b(),
                                 path.f(), path.e(),
                                 path.h(), path.i() / 2,
                                 0);
        if (last) {
            ae start = path.j();
            target.anchorPoints[3] = start;
            start = segment.k();
            target.anchorPoints[4] = start;
            start = path.k();
            target.anchorPoints[5] = start;
        } else {
            ae start = path.j();
            target.anchorPoints[0] = start;
            start = segment.k();
            target.anchorPoints[1] = start;
            start = path.k();
            target.anchorPoints[2] = start;
        }
    }

    private RenderedShape createSliceShape(final double value, final double sweep,
                                                final double offsetX, final double offsetY) {
        final double sx = layoutRect.a + (layoutRect.c - sliceWidth) / 2;
        final double sy = layoutRect.b + (layoutRect.d - sliceHeight) / 2;
        awt.a.b path = new awt.a.c(sx + offsetX, sy + offsetY,
                                       sliceWidth, sliceHeight,
                                       value, sweep,
                                       2);
        final RenderedShape result = new RenderedShape(path, offsetRadius);
        result.outline = path;
        addEdgeSegments(result, path, false);
        // Anchors 3 to 5 are the midpoints between the centre and the start, the centre itself,
        // and the midpoints between the centre and the end.
        result.setAnchor((byte) 3, ((float) (path.j().a() + path.n()) / 2), ((float) (path.j().b() + path.o()) / 2));
        result.setAnchor((byte) 4, (float) path.n(), (float) path.o());
        result.setAnchor((byte) 5, ((float) (path.k().a() + path.n()) / 2), ((float) (path.k().b() + path.o()) / 2));
        return result;
    }

    /**
     * With first set, the start edge faces the viewer when the start lies in quadrant 1 or 4.
     * Otherwise the end edge does when the end lies in quadrant 2 or 3.
     */
    private static boolean hasArcCorner(final RenderedShape target, final boolean first) {
        boolean result = false;
        if (first) {
            if (AngleUtil.isFirstQuadrant(target.path.h()) || AngleUtil.isFourthQuadrant(target.path.h())) {
                result = true;
            }
        } else if (AngleUtil.isSecondQuadrant(target.path.h() + target.path.i())
            || AngleUtil.isThirdQuadrant(target.path.h() + target.path.i())) {
            result = true;
        }
        return result;
    }

    /**
     * Quad from the centre to the chosen edge point, dropped by offset. Coordinates are truncated
     * to int.
     */
    private static x buildSideFace(final RenderedShape target, final double offset,
                                                     final boolean first) {
        x result = TransformPool.obtain();
        result.a((int) target.path.n(), (int) target.path.o());
        result.b((int) target.path.n(), (int) (target.path.o() + offset));
        if (first) {
            result.b((int) target.path.j().a(),
                          (int) (target.path.j().b() + offset));
            result.b((int) target.path.j().a(),
                          (int) target.path.j().b());
        } else {
            result.b((int) target.path.k().a(),
                          (int) (target.path.k().b() + offset));
            result.b((int) target.path.k().a(),
                          (int) target.path.k().b());
        }
        result.a();
        return result;
    }

    private static q buildArcPath(final RenderedShape target, final double offset,
                                             final boolean yed) {
        awt.a.c arc1 = null;
        awt.a.b arc2 = null;
        x result = null;
        double start = target.path.h();
        double extent = target.path.i();
        final double angle = AngleUtil.normalizeAngle(start + extent);
        // When the arc wraps past 0°, the extent is clipped at 360°.
        if (!yed && angle <= start) {
            extent = 360 - start;
        }
        // Rim arcs are clipped to begin at 180°, so that only the lower, front half is drawn.
        if (start < 180.0) {
            final double newExtent = extent - (180.0 - start);
            start = 180.0;
            extent = newExtent;
        } else if (yed && angle >= 180.0) {
            start = 180.0;
            extent = angle - start;
        }
        // arc1 is the top rim and arc2 the same arc shifted down by offset.
        arc1 = new awt.a.c(target.path.a(),
                                target.path.b(),
                                target.path.f(),
                                target.path.e(),
                                start,
                                extent,
                                0);
        arc2 = new awt.a.c(target.path.a(),
                                target.path.b() + offset,
                                target.path.f(),
                                target.path.e(),
                                start,
                                extent,
                                0);
        result = TransformPool.obtain(arc1);
        final ad pi = arc2.b(null);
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
        while (!pi.b()) {
            switch (pi.a(coords)) {
                case 0: {
                    // The moveTo point is kept as the start of the lower arc, for closing the
                    // path.
                    System.arraycopy(coords, 0, portions, 0, coords.length);
                    break;
                }
                case 3: {
                    final float [] newCoords = new float [6];
                    System.arraycopy(coords, 0, newCoords, 0, coords.length);
                    points.add(newCoords);
                    break;
                }
                default: {
                    break;
                }
            }
            pi.c();
        }
        final int num = points.size();
        if (num != 0) {
            // 아래쪽 호의 곡선들을 역순으로 이어 붙여 옆면을 닫는다.
            final float [] pos = new float [2];
            float [] elm = (float []) points.get(num - 1);
            // Draws down to the end of the lower arc, then walks its cubic curves backwards,
            // swapping the control points. For each curve the end becomes the previous curve's
            // end, or the moveTo point for the first curve.
            result.b(elm[4], elm[5]);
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
                result.a(elm[2], elm[3],
                              elm[0], elm[1],
                              pos[0], pos[1]);
            }
            result.a();
        }
        return result;
    }
}
