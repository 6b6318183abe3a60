/*
 * Static lookups that keep the popup's resource choices in one place. Some methods return drawable
 * or color resource ids directly; others resolve dimensions and colors through the given Context's
 * Resources into pixel and ARGB values. The standard and calc palettes each come as a
 * resolved-value array and an id array in the same order, so an index chosen in one can be looked
 * up in the other. Arrow icon selection also consults the layout direction and mirrors horizontal
 * arrows for right-to-left layouts.
 */
package com.tf.thinkdroid.spopup.v2.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;

public final class SPopupResources {
    
    /**
     * Eight dash-style drawables in the order solid, round dot, square dot, dash, dash dot, long
     * dash, long dash dot, long dash dot dot. The array reference is final but its elements are
     * not, so a caller that writes into it changes what every other reader sees.
     */
    public static final int[] dashStyleIds = new int[] {
        R.drawable.sp_item_line_dash_solid,
        R.drawable.sp_item_line_dash_round_dot,
        R.drawable.sp_item_line_dash_square_dot,
        R.drawable.sp_item_line_dash_dash,
        R.drawable.sp_item_line_dash_dash_dot,
        R.drawable.sp_item_line_dash_long_dash,
        R.drawable.sp_item_line_dash_long_dash_dot,
        R.drawable.sp_item_line_dash_long_dash_dot_dot
    };
    
    /**
     * Eleven line-end drawables, 01 to 11, at indices 0 to 10; shared and writable like
     * dashStyleIds.
     */
    public static final int[] lineEndIds = new int[] {
        R.drawable.sp_item_line_end_01,
        R.drawable.sp_item_line_end_02,
        R.drawable.sp_item_line_end_03,
        R.drawable.sp_item_line_end_04,
        R.drawable.sp_item_line_end_05,
        R.drawable.sp_item_line_end_06,
        R.drawable.sp_item_line_end_07,
        R.drawable.sp_item_line_end_08,
        R.drawable.sp_item_line_end_09,
        R.drawable.sp_item_line_end_10,
        R.drawable.sp_item_line_end_11
    };
    
    /**
     * returns the dash style resource ids
     */
    public static int[] getDashStyleIds() {
        
        // Builds a new array on each call with the same eight ids in the same order as
        // dashStyleIds, so a caller may modify the result without touching the shared field or
        // other callers' copies.
        int[] dashstyles = {
            R.drawable.sp_item_line_dash_solid, R.drawable.sp_item_line_dash_round_dot,
            R.drawable.sp_item_line_dash_square_dot, R.drawable.sp_item_line_dash_dash,
            R.drawable.sp_item_line_dash_dash_dot, R.drawable.sp_item_line_dash_long_dash,
            R.drawable.sp_item_line_dash_long_dash_dot, R.drawable.sp_item_line_dash_long_dash_dot_dot
        };
                
        return dashstyles;
    }

    /**
     * Returns the total height of tabbar
     */
    public static int getTabBarTotalHeight(Context context) {
        Resources resources = context.getResources();
        
        // getDimensionPixelOffset truncates toward zero, so each term is truncated before the sum:
        // with 48.7 px and 100.4 px the result is 48 + 100 = 148, not 149.
        int tabBarHeight = resources.getDimensionPixelOffset(R.dimen.sp_phone_tabbar_height);
        int tabItemHeight = resources.getDimensionPixelOffset(R.dimen.sp_tabaction_content_height);
        
        return (tabBarHeight + tabItemHeight);
    }
    
    public static int getTabBarWidth(Context context) {
        Resources resources = context.getResources();
        // Truncated to whole pixels the same way as the heights above, and read from resources on
        // every call rather than cached.
        return (resources.getDimensionPixelOffset(R.dimen.sp_tabbar_width));
    }
    
    /**
     * This getter and the drawable getters below return resource ids rather than Drawables, so
     * they need no Context and the caller does the loading.
     */
    public static int getGroupItemSelectedBg() {
        return R.drawable.sp_group_item_selected_bg;
    }
    
    public static int getSelectedItemPressedBg() {
        return R.drawable.sp_selecteditem_bg_pressed;
    }
    
    public static int getTabBarBackgroundColor(Context context) {
        Resources resources = context.getResources();
        // Returns a resolved ARGB color int, not a resource id, unlike the drawable getters.
        return resources.getColor(R.color.sp_tabbar_background_color);
    }
    
    public static int getButtonSizeRight() {
        return R.drawable.sp_button_size_right;
    }
    
    public static int getButtonSizeLeft() {
        return R.drawable.sp_button_size_left;
    }
    
    public static int getButtonSizeTop() {
        return R.drawable.sp_button_size_top;
    }
    
    public static int getButtonSizeBottom() {
        return R.drawable.sp_button_size_bottom;
    }
    
    /**
     * The default colors (1~5)
     */
    public static int[] getDefaultColors(Context context) {
               
        // Five resolved colors at indices 0 to 4, in the order blue, green, yellow, red, black;
        // the 1 to 5 numbering above is one-based, so default color n sits at index n - 1.
        return new int[] {
            context.getResources().getColor(R.color.colorview_default_blue),
            context.getResources().getColor(R.color.colorview_default_green),
            context.getResources().getColor(R.color.colorview_default_yellow),   
            context.getResources().getColor(R.color.colorview_default_red),
            context.getResources().getColor(R.color.colorview_default_black),
        };
    }
    
 
    public static int[] getCalcDefaultColors(Context context) {
        
        // A new array of five resolved colors on each call, with calc default color1 at index 0
        // through color5 at index 4.
        return new int[] {
            context.getResources().getColor(R.color.colorview_calc_default_color1),
            context.getResources().getColor(R.color.colorview_calc_default_color2),
            context.getResources().getColor(R.color.colorview_calc_default_color3),   
            context.getResources().getColor(R.color.colorview_calc_default_color4),
            context.getResources().getColor(R.color.colorview_calc_default_color5)
       };
    }
    
    public static int[] getBasicColorChooserColors(Context context) {
        
        Resources res = context.getResources();
        
        // Twelve colors, resolved again on every call, with color1 at index 0 through color12 at
        // index 11.
        return new int[] {
            res.getColor(R.color.sp_basiccolorchooser_color1),
            res.getColor(R.color.sp_basiccolorchooser_color2),
            res.getColor(R.color.sp_basiccolorchooser_color3),
            res.getColor(R.color.sp_basiccolorchooser_color4),
            res.getColor(R.color.sp_basiccolorchooser_color5),
            res.getColor(R.color.sp_basiccolorchooser_color6),
            res.getColor(R.color.sp_basiccolorchooser_color7),
            res.getColor(R.color.sp_basiccolorchooser_color8),
            res.getColor(R.color.sp_basiccolorchooser_color9),
            res.getColor(R.color.sp_basiccolorchooser_color10),
            res.getColor(R.color.sp_basiccolorchooser_color11),
            res.getColor(R.color.sp_basiccolorchooser_color12)
        };
    }

    public static int[] getStandardColorChooserColors(Context context) {

        Resources res = context.getResources();

        // Twenty-four resolved colors whose order matches getStandardColorChooserColorIds entry
        // for entry, so index i here is the color of the id at index i there.
        return new int[] {
            res.getColor(R.color.sp_standardcolorchooser_basic_color1), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color2), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color3), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color4), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color5), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color6), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color7), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color8), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color9), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color10), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color11), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color12), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color13), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color14), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color15), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color16), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color17), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color18), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color19), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color20), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color21), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color22), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color23), 
            res.getColor(R.color.sp_standardcolorchooser_basic_color24)
            };
    }
    
    public static int[] getStandardColorChooserColorIds () {
        
        // Returns resource ids, not resolved colors, so it needs no Context. Keep this list and
        // the one in getStandardColorChooserColors the same order and length, 24 each.
        return new int[] {
                R.color.sp_standardcolorchooser_basic_color1, 
                R.color.sp_standardcolorchooser_basic_color2, 
                R.color.sp_standardcolorchooser_basic_color3, 
                R.color.sp_standardcolorchooser_basic_color4, 
                R.color.sp_standardcolorchooser_basic_color5, 
                R.color.sp_standardcolorchooser_basic_color6, 
                R.color.sp_standardcolorchooser_basic_color7, 
                R.color.sp_standardcolorchooser_basic_color8,
                R.color.sp_standardcolorchooser_basic_color9,
                R.color.sp_standardcolorchooser_basic_color10,
                R.color.sp_standardcolorchooser_basic_color11,
                R.color.sp_standardcolorchooser_basic_color12,
                R.color.sp_standardcolorchooser_basic_color13,
                R.color.sp_standardcolorchooser_basic_color14,
                R.color.sp_standardcolorchooser_basic_color15,
                R.color.sp_standardcolorchooser_basic_color16,
                R.color.sp_standardcolorchooser_basic_color17, 
                R.color.sp_standardcolorchooser_basic_color18, 
                R.color.sp_standardcolorchooser_basic_color19, 
                R.color.sp_standardcolorchooser_basic_color20, 
                R.color.sp_standardcolorchooser_basic_color21, 
                R.color.sp_standardcolorchooser_basic_color22, 
                R.color.sp_standardcolorchooser_basic_color23, 
                R.color.sp_standardcolorchooser_basic_color24
                };
    }
    
    public static int[] getCalcColorChooserColors(Context context) {
    
        Resources res = context.getResources();
        
        // Forty-two entries: index 0 is Color.TRANSPARENT, which is not a resource, and calc
        // colors 1 to 41 follow at indices 1 to 41, so calc color n sits at index n.
        return new int[] {
                Color.TRANSPARENT,
                res.getColor(R.color.sp_calccolorchooser_color1), 
                res.getColor(R.color.sp_calccolorchooser_color2), 
                res.getColor(R.color.sp_calccolorchooser_color3), 
                res.getColor(R.color.sp_calccolorchooser_color4), 
                res.getColor(R.color.sp_calccolorchooser_color5), 
                res.getColor(R.color.sp_calccolorchooser_color6), 
                res.getColor(R.color.sp_calccolorchooser_color7), 
                res.getColor(R.color.sp_calccolorchooser_color8), 
                res.getColor(R.color.sp_calccolorchooser_color9), 
                res.getColor(R.color.sp_calccolorchooser_color10), 
                res.getColor(R.color.sp_calccolorchooser_color11), 
                res.getColor(R.color.sp_calccolorchooser_color12), 
                res.getColor(R.color.sp_calccolorchooser_color13), 
                res.getColor(R.color.sp_calccolorchooser_color14), 
                res.getColor(R.color.sp_calccolorchooser_color15), 
                res.getColor(R.color.sp_calccolorchooser_color16), 
                res.getColor(R.color.sp_calccolorchooser_color17), 
                res.getColor(R.color.sp_calccolorchooser_color18), 
                res.getColor(R.color.sp_calccolorchooser_color19), 
                res.getColor(R.color.sp_calccolorchooser_color20), 
                res.getColor(R.color.sp_calccolorchooser_color21), 
                res.getColor(R.color.sp_calccolorchooser_color22), 
                res.getColor(R.color.sp_calccolorchooser_color23), 
                res.getColor(R.color.sp_calccolorchooser_color24), 
                res.getColor(R.color.sp_calccolorchooser_color25), 
                res.getColor(R.color.sp_calccolorchooser_color26), 
                res.getColor(R.color.sp_calccolorchooser_color27), 
                res.getColor(R.color.sp_calccolorchooser_color28), 
                res.getColor(R.color.sp_calccolorchooser_color29), 
                res.getColor(R.color.sp_calccolorchooser_color30), 
                res.getColor(R.color.sp_calccolorchooser_color31), 
                res.getColor(R.color.sp_calccolorchooser_color32), 
                res.getColor(R.color.sp_calccolorchooser_color33), 
                res.getColor(R.color.sp_calccolorchooser_color34), 
                res.getColor(R.color.sp_calccolorchooser_color35), 
                res.getColor(R.color.sp_calccolorchooser_color36), 
                res.getColor(R.color.sp_calccolorchooser_color37), 
                res.getColor(R.color.sp_calccolorchooser_color38), 
                res.getColor(R.color.sp_calccolorchooser_color39), 
                res.getColor(R.color.sp_calccolorchooser_color40),
                res.getColor(R.color.sp_calccolorchooser_color41)
                };
                
    }
    
    public static int[] getCalcColorChooserColorIds(Context context) {
        
        context.getResources();
        
        // Parallel to getCalcColorChooserColors: same length of 42 and same order, with 0 instead
        // of a resource id at index 0 for the transparent slot, so a caller has to treat that
        // entry separately instead of resolving it through Resources.
        return new int[] {
                0,
                R.color.sp_calccolorchooser_color1, 
                R.color.sp_calccolorchooser_color2, 
                R.color.sp_calccolorchooser_color3, 
                R.color.sp_calccolorchooser_color4, 
                R.color.sp_calccolorchooser_color5, 
                R.color.sp_calccolorchooser_color6, 
                R.color.sp_calccolorchooser_color7, 
                R.color.sp_calccolorchooser_color8,
                R.color.sp_calccolorchooser_color9,
                R.color.sp_calccolorchooser_color10,
                R.color.sp_calccolorchooser_color11,
                R.color.sp_calccolorchooser_color12,
                R.color.sp_calccolorchooser_color13,
                R.color.sp_calccolorchooser_color14,
                R.color.sp_calccolorchooser_color15,
                R.color.sp_calccolorchooser_color16,
                R.color.sp_calccolorchooser_color17, 
                R.color.sp_calccolorchooser_color18, 
                R.color.sp_calccolorchooser_color19, 
                R.color.sp_calccolorchooser_color20, 
                R.color.sp_calccolorchooser_color21, 
                R.color.sp_calccolorchooser_color22, 
                R.color.sp_calccolorchooser_color23, 
                R.color.sp_calccolorchooser_color24,
                R.color.sp_calccolorchooser_color25, 
                R.color.sp_calccolorchooser_color26, 
                R.color.sp_calccolorchooser_color27, 
                R.color.sp_calccolorchooser_color28, 
                R.color.sp_calccolorchooser_color29, 
                R.color.sp_calccolorchooser_color30, 
                R.color.sp_calccolorchooser_color31, 
                R.color.sp_calccolorchooser_color32,
                R.color.sp_calccolorchooser_color33, 
                R.color.sp_calccolorchooser_color34, 
                R.color.sp_calccolorchooser_color35, 
                R.color.sp_calccolorchooser_color36, 
                R.color.sp_calccolorchooser_color37, 
                R.color.sp_calccolorchooser_color38, 
                R.color.sp_calccolorchooser_color39, 
                R.color.sp_calccolorchooser_color40,
                R.color.sp_calccolorchooser_color41
                };
                
    }
    
    public static int getArrowIconResource(Context context, boolean isRight) {
        
        // Direction 0 selects the horizontal arrows, so isRight means forward along the reading
        // direction and is mirrored in right-to-left layouts.
        return getDirectedArrowIconResource(context, isRight, 0);
    }
    
    public static int getDirectedArrowIconResource(Context context, boolean isForward, int direction) {
        
        // Reads the layout direction from the given Context on every call, so two contexts with
        // different directions can get different icons.
        boolean isRtl = LayoutDirectionUtil.isRtl(context);
        
        // Only 0 means horizontal; any other value, including a negative one, picks the vertical
        // pair.
        boolean useHorizontal = (direction == 0);
        
        // Right-to-left swaps only the horizontal pair: forward with direction 0 gives sp_fs_left
        // in right-to-left layouts and sp_fs_right otherwise, while vertical is the same in both,
        // with forward giving down and backward giving up.
        if (isRtl) {
            if (useHorizontal) {
                return isForward ? R.drawable.sp_fs_left : R.drawable.sp_fs_right; 
            } else {
                return isForward ? R.drawable.sp_fs_down : R.drawable.sp_fs_up;
            }
            
        } else {
            if (useHorizontal) {
                return isForward ? R.drawable.sp_fs_right : R.drawable.sp_fs_left; 
            } else {
                return isForward ? R.drawable.sp_fs_down : R.drawable.sp_fs_up;
            }
        }
    }
}
