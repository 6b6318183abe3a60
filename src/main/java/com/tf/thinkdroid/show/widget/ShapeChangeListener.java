package com.tf.thinkdroid.show.widget;

import com.tf.drawing.ShapeList;

/**
 * Shape 변경 발생시 호출되는 Listener 입니다.
 * 
 */
public interface ShapeChangeListener {
    /**
     * Shape 변경 발생 시 호출됩니다.
     * @param shapes 변경된 Shape들의 리스트
     */
    void onShapesChanged(ShapeList shapes);
}
