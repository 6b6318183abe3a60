/*
 * Declares an empty, package-private final class that has no members.
 */
package com.tf.thinkdroid.calc;

final class CalcUtils {
}
