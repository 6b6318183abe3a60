/*
 * A plain mutable holder of watermark settings; isRotate and isTransient start true, and the other
 * fields start at Java defaults.
 */
package com.tf.thinkdroid.write.ni.util;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class WaterMarkInfo{
	public boolean exists;
	public String text;
	public boolean isPicture;
	public boolean isRotate = true;
	public boolean isTransient = true;
	public String fontName;
	public int fontSize;
	public int fontColor;
	public int scale;
}
