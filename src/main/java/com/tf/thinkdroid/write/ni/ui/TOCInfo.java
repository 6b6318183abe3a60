/*
 * Holds table-of-contents options as public fields with no logic; they start at false and zero.
 */
package com.tf.thinkdroid.write.ni.ui;

/**
 * TOC information
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TOCInfo {
    public boolean includeOutlineLevels;
    public boolean showPageNumbers;
    public boolean rightAlignPageNumbers;
    public int tabLeaderType;
    public int maxLevel;
}
