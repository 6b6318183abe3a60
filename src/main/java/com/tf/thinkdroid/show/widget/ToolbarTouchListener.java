package com.tf.thinkdroid.show.widget;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;

/**
 * 임시 메뉴 혹은 임시바에 들어가는 Button의 Touch Listener입니다.
 * 모든 버튼들은 공통으로 TouchEvent 발생시 background 색 및 기본 Color Filter 의 색을
 * 지정해주기 위한 클래스입니다. 
 */
public final class ToolbarTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view, so click and long-click handling still
        // run.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v instanceof ImageButton){
                    ((ImageButton) v).setColorFilter(v.getContext().getResources().getColor(R.color.show_slide_show_toolbar_touch_color));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v instanceof ImageButton){
                    ((ImageButton) v).clearColorFilter();
                }
                else{
                    // Views that are not image buttons are only reset on release; nothing is set
                    // on press.
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
        }
        return false;
    }
}
