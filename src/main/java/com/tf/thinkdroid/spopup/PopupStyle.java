package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.DisplayMetrics;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * Sizes, colors and palette used by the popup; dimensions come from resources so they follow the
 * device density.
 */
final public class PopupStyle {

	/**
	 * Multiplying by light gray dims a drawable while keeping its shape and alpha.
	 */
	public static final ColorFilter grayFilter = new PorterDuffColorFilter(
			Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

	/*
	 * 배경 테이블 색 (자동, 흰색, 파랑, 빨강, 노랑, 녹색, 회색 단계, 각 색의 단계)
	 */
	public static final int[] palette = new int[] {
//      자동(투명)
        Color.TRANSPARENT,

//      흰색
        Color.rgb(255,255,255), //0xFFFFFF

//      파랑, 빨강, 노랑, 녹색
        Color.rgb(49,95,151), //0x315F97
        Color.rgb(199,82,82), //0xC75252
        Color.rgb(233,174,43), //0xE9AE2B
        Color.rgb(105,155,55), //0x699B37

//      회색 (연함 ~ 검정)
        Color.rgb(229,229,229), //0xE5E5E5
        Color.rgb(204,204,204), //0xCCCCCC
        Color.rgb(153,153,153), //0x999999
        Color.rgb(102,102,102), //0x666666
        Color.rgb(0,0,0), //0x000000

//      파랑(불투명) 
       Color.rgb(229,238,248), //0xE5EEF8
       Color.rgb(160,188,224), //0xA0BCE0
       Color.rgb(67,123,193), //0x437BC1
       Color.rgb(34,66,105), //0x224269
       Color.rgb(14,28,44), //0x0E1C2C 

//     빨강(불투명) 
       Color.rgb(249,236,236), //0xF9ECEC
       Color.rgb(232,184,184), //0xE8B8B8
       Color.rgb(210,114,114), //0xD27272
       Color.rgb(148,48,48), //0x943030
       Color.rgb(62,20,20), //0x3E1414

//     노랑(불투명) 
       Color.rgb(253,247,232), //0xFDF7E8
       Color.rgb(246,222,169), //0xF6DEA9
       Color.rgb(237,190,84), //0xEDBE54
       Color.rgb(175,126,18), //0xAF7E12
       Color.rgb(75,54,7), //0x4B3607

//     녹색(불투명) 
       Color.rgb(239,247,231), //0xEFF7E7
       Color.rgb(195,224,164), //0xC3E0A4
       Color.rgb(135,192,76), //0x87C04C 
       Color.rgb(73,108,38), //0x496C26
       Color.rgb(31,46,16), //0x1F2E10
   };

   //indicator 이미지 아이디
    public static int[] getIndicatorIds(){
        return new int[] { R.drawable.indicator1, R.drawable.indicator2 };
    }
    
    /**
     * Returns {long side, short side} in pixels regardless of orientation, or null when the
     * context is not an Activity.
     */
    public static float[] getScreenSize(Context context) {
        float[] screenSize = null;
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenSize = new float[]{ (metrics.heightPixels>metrics.widthPixels)? metrics.heightPixels:metrics.widthPixels, (metrics.heightPixels>metrics.widthPixels)? metrics.widthPixels:metrics.heightPixels };
        }
        return screenSize;
    }

    //탭 이름의 side padding
    public static float getTabNameSidePadding(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_name_side_padding);
    }
    
    //상단 탭이름 착색 영역 높이 (minimum)
    public static float getTabNameMinHeight(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_name_container_minimum_height);
    }
    
    //선택된 탭이름 글시 크기
    public static float getSelectedTabNameTextSize(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_selected_tab_name_text_size);
    }
    
    //Indicator 주변 padding 
    public static float getIndicatorPadding(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_indicator_padding);
    }
    
    //Actionbar 높이
    public static float getActionBarHeight(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_actionbar_height);
    }
    
    //PopUp 너비
    public static float getPopupWidth(Context context){
        float width = 0.0f;
        // On a phone the popup is as wide as the screen's short side; screenSize is null for a
        // non-Activity context, which throws here.
        float[] screenSize = getScreenSize(context);
        if(DisplayUtils.isPhone(context)){
            width = screenSize[1];
        } else {
            width = DisplayUtils.dipToPixel(context, 462.0F);
        }
        return width;
    }
    
    //PopUp 높이
    public static float getPopupHeight(Context context){
        float height = 0.0f;
        float[] screenSize = getScreenSize(context);
        if(DisplayUtils.isPhone(context)){
            // The phone height is the short side minus 25 dip and two 40 dip margins; on a 720
            // pixel short side at density 2 this is 720 - 50 - 160 = 510.
            height = screenSize[1]-DisplayUtils.dipToPixel(context, 25.0F)-DisplayUtils.dpToPx(context, 40)*2;
        } else {
            height = DisplayUtils.dipToPixel(context, 460.0F);
        }
        return height;
    }
    
    //PopUp 상단 padding
    public static float getTabViewTopPadding(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_view_top_padding);
    }
    
    //PopUp 상단 padding (탭 없음)
    public static float getTabViewTopPaddingNoTab(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_view_top_padding_notab);
    }

    //탭 이름 컨테이너 높이 
    public static float getTabNameContainerHeight(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_name_container_height);
    }
    
    //TabButton 높이
    public static float getTabButtonHeight(Context context){
    	return getDimensionPixels(context, R.dimen.spopup_tab_button_height);
    }

    //선택된 탭 이름 색
    public static int getSelectedTabNameColor(Context context){
        return context.getResources().getColor(R.color.s_tab_name_selected);
    }

    //선택되지 않은 탭 이름 색
    public static int getUnselectedTabNameColor(Context context){
        return context.getResources().getColor(R.color.s_tab_name_unselected);
    }
    
    //선택한 버튼 색 (시작, 끝)
    public static int[] getSelectedItemColors(Context context){
        return new int[]{ context.getResources().getColor(R.color.s_item_selected_start), context.getResources().getColor(R.color.s_item_selected_end) };
    }
    
    //ViewButton 패딩
    public static int getTabViewButtonPadding(Context context){
        // The dimension is truncated to int here, while the float getters return the same
        // truncated value widened.
        return getDimensionPixels(context, R.dimen.spopup_tab_view_button_padding);
    }
    
    private static int getDimensionPixels(Context context, int id){
        // getDimension already scales by density; the cast drops the fraction rather than
        // rounding.
        return (int) context.getResources().getDimension(id);
    }
}
