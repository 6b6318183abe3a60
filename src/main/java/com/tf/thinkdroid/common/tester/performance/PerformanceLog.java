/*
 * Abstract sink for performance test lines; each subclass decides where print sends them.
 */
package com.tf.thinkdroid.common.tester.performance;

/**
 * Where the performance test's lines are written.
 */
abstract class PerformanceLog {

	abstract void print(String line);
}
