package com.lordedor.android.pdf;

import com.tf.common.util.TransformPool;

import java.awt.geom.GeneralPath;

/**
 * {@link GeneralPath} 경로 객체를 생성하는 클래스
 */
final class ShapeFactory {
    /**
     * {@link GeneralPath} 경로 객체를 생성한다.
     * @param mxAutoShapePath 도형종류를 지정하는 식별자
     * @param width 가로길이
     * @param height 세로길이
     * @return 생성된 경로 객체, 지원하지 않는 도형이면 null
     */
    static GeneralPath createRectPath(int mxAutoShapePath, float width, float height) {
        GeneralPath path = null;
        switch (mxAutoShapePath) {
            // Types 0 and 1 both yield a closed rectangle from the origin; any other type returns
            // null, which the caller must handle.
            case 0:
            case 1:
                // The path comes from a shared pool rather than being allocated here.
                path = TransformPool.obtain();
            
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.closePath();
                
                break;
        }
        
        return path;
    }
}
