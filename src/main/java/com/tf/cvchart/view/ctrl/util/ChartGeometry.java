package com.tf.cvchart.view.ctrl.util;

import com.tf.cvchart.view.ctrl.ChartView;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import java.awt.geom.Point2D;

/**
 * 차트 기하에 대한 상수및 메소드들을 가진 클래스.
 *
 */
@SuppressWarnings
public final class ChartGeometry {
    /**
	 * 차트의 3D 여부와 좌표축의 개수로 관리되는 축 감추기 상수.
	 * 
	 */
	public static final boolean [][][] VISIBILITY_TABLE = new boolean[][][]
		 {{{true, false, true},
		   {false, true, false}},
		  {{true, false, false},
		   {false, true, true}}};

	/**
	 * 축 감추기 설정값에 따라 생기는 값을 테이블에서 꺼내오는 함수.
	 * 
	 * @param cell 셀
	 * @param chart 차트 여부
	 * @return 축 보이기 설정값
	 */
	public static boolean isVisible(ChartView cell, ChartView chart) {
		// Index by 3D state, then by secondary-axis presence, then by axis type minus one. The
		// axis type must be 1 to 3, or the lookup throws ArrayIndexOutOfBoundsException.
		return VISIBILITY_TABLE[chart.is3D() ? 1 : 0][chart.hasSecondaryAxis() ? 1 : 0]
		                        [cell.getAxis().getType() - 1];
	}

    /**
     * Rotates a point by angle degrees about the origin, in a frame whose y is flipped against
     * upper. For example, with upper = 100, the point (10, 100) becomes y = 0 before rotation and
     * y is mapped back after it.
     */
    public static Point2D rotatePoint(final double angle, final Point2D from, final int upper) {
        final Point2D shape = new Point2D.Double();
        final double x = from.getX();
        final double y = upper - from.getY();
        final double f = Math.toRadians(angle);
        final double cos = Math.cos(f);
        final double sin = Math.sin(f);
        // Standard rotation with the sign chosen so that positive angles turn counter-clockwise in
        // the flipped frame.
        final double rotx = x * cos + y * sin;
        final double roty = -x * sin + y * cos;
        shape.setLocation(rotx, upper - roty);
        return shape;
    }
}
