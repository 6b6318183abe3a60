/*
 * Holds Android attribute resource IDs for theme and style attributes, as int constants that javac
 * inlines into callers. The values are distinct but not listed in numeric order:
 * common_colorFilterMode has the lowest, 2130771968, and common_skipColorFilter the highest,
 * 2130771993.
 */
package com.tf.thinkdroid;

public final class R$attr {
    public static final int prevButtonBackground = 2130771971;
    public static final int nextButtonBackground = 2130771972;
    public static final int optionButtonBackground = 2130771973;
    public static final int visibleFindIcon = 2130771974;
    public static final int textViewColor = 2130771975;
    public static final int textViewHintColor = 2130771976;
    public static final int optionPopupBackground = 2130771977;
    public static final int optionPopupTextColor = 2130771978;
    public static final int mainBackground = 2130771969;
    /**
     * position (2130771989) is listed before animationDuration (2130771988), which shows that the
     * line order has no effect on the values.
     */
    public static final int position = 2130771989;
    public static final int animationDuration = 2130771988;
    public static final int openedHandle = 2130771990;
    public static final int closedHandle = 2130771991;
    public static final int textViewBackground = 2130771970;
    public static final int common_colorFilterMode = 2130771968;
    public static final int common_pressedColor = 2130771992;
    public static final int common_skipColorFilter = 2130771993;
}
