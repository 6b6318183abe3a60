package com.tf.thinkdroid.write.ni.ui;

/**
 * Information of a title paragraph.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TitleParagraphInfo {
    public String text;
    public int level;
    public int pos;
    public int storyId;
}
