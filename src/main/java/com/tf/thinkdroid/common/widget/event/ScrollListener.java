package com.tf.thinkdroid.common.widget.event;

/**
 * Callback contract for scroll movement; implementors receive both the full coordinate change and
 * a single scroll offset.
 */
public interface ScrollListener {
    
    /**
     * 스크롤 변경시 호출됩니다.
     * @param x 변경된 x좌표
     * @param y 변경된 y좌표
     * @param oldx 이전 x좌표
     * @param oldy 이전 y좌표
     */
    public void onScrollChanged(int x, int y, int oldx, int oldy);
    
    /**
     * 스크롤 위치가 변경되면 호출됩니다.
     * @param offset ScrollView의 스크롤 위치
     */
    public void onScrollOffset(int offset);
}
