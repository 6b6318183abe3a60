/*
 * Abstract vertical LinearLayout that supplies a content view through getContentsView. It also
 * provides a density helper that divides by AppDisplayConfig.xdpi relative to 240.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.AppDisplayConfig;

/**
 * 옆으로 스와이프할 수 있는 뷰
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class SweepableView extends LinearLayout {

    /**
     * 컨텐트 뷰를 가져옵니다.
     */
	public abstract View getContentsView();
	
	public SweepableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
        // Only this constructor attaches a SweepTouchListener; the AttributeSet constructor sets
        // orientation alone.
        setOnTouchListener(new SweepTouchListener(this));
	}
    
    public SweepableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private float dip2px(float dp) {
        // Example: with xdpi 480 the divisor is 2, so 10 dp gives 5.
        return dp / (AppDisplayConfig.xdpi/240.0f);
    }
    
}
