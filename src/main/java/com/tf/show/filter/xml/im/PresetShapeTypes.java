/*
 * Converts between DrawingML preset geometry names and shape type numbers through ShapeTypeMapper,
 * and falls back to rectangle (type 1, name "rect") when the mapper gives no answer.
 */
package com.tf.show.filter.xml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeMapper;

/**
 * DrawingML 미리 정한 모양 이름 (prstGeom prst) 과 도형 모델의 모양 번호.
 */
public final class PresetShapeTypes {

    private PresetShapeTypes() {
    }

    /**
     * 모양 이름의 모양 번호, 모르는 이름이면 사각형 (1).
     */
    public static int toShapeType(String preset) {
        int type = ShapeTypeMapper.toShapeType(preset);
        // An unknown name (-1) and any type that isMappedType accepts both become 1.
        return type == -1 || ShapeTypeMapper.isMappedType(type) ? 1 : type;
    }

    /**
     * 모양 번호의 모양 이름, 모르는 번호면 "rect".
     */
    public static String toPresetName(int shapeType) {
        String name = ShapeTypeMapper.toPresetName(shapeType);
        return name == null ? "rect" : name;
    }
}
