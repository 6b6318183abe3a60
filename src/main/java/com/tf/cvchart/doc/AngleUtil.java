/*
 * Static helpers for pie-slice angles in degrees: normalising to [0, 360), testing quadrants on
 * the normalised value, turning a clockwise pie position into a counter-clockwise arc angle, and
 * projecting a radius and angle to x and y.
 */
package com.tf.cvchart.doc;

/**
 * Angles of pie slices in degrees, in the arc convention (0 at three o'clock, counter-clockwise):
 * quadrants (first 0 to 90, second 90 to 180, third 180 to 270, fourth 270 to 360, any angle
 * taken modulo 360), the arc angle of a pie position (the chart's rotation and the position run
 * clockwise from twelve o'clock) and polar coordinates.
 */
public final class AngleUtil {

    private AngleUtil() {
    }

    /** The angle in [0, 360). */
    public static double normalizeAngle(double angle) {
        // Java's % keeps the dividend's sign, so -30 stays -30 here and becomes 330 below; 725
        // becomes 5.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static boolean isFirstQuadrant(double angle) {
        return normalizeAngle(angle) < 90;
    }

    public static boolean isSecondQuadrant(double angle) {
        double a = normalizeAngle(angle);
        return a >= 90 && a < 180;
    }

    public static boolean isThirdQuadrant(double angle) {
        double a = normalizeAngle(angle);
        return a >= 180 && a < 270;
    }

    public static boolean isFourthQuadrant(double angle) {
        return normalizeAngle(angle) >= 270;
    }

    /**
     * The arc angle of a pie position: rotation plus position, clockwise from twelve o'clock.
     */
    public static double toArcAngle(double rotation, double position) {
        // For example, rotation 0 and position 90 give 0, three o'clock; rotation 30 and position
        // 0 give 60.
        return 90 - rotation - position;
    }

    public static double polarX(double radius, double angle) {
        return radius * Math.cos(Math.toRadians(angle));
    }

    public static double polarY(double radius, double angle) {
        return radius * Math.sin(Math.toRadians(angle));
    }
}
