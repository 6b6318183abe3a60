/*
 * Holds the fill and picture fill of the group shape being read, for members that use grpFill.
 */
package com.tf.show.filter.xml.im;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;

/**
 * 읽고 있는 묶음 도형의 채우기 (grpFill 로 묶음 안 도형이 따른다).
 */
public final class GroupContext {

    public FillFormat fillFormat;

    public BlipFormat blipFormat;
}
