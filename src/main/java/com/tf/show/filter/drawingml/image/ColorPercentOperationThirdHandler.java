/*
 * Adds a blueOff operation, parsed from the val percentage, to the colour being read in the shared
 * drawing state. Without val, or with no colour there, nothing changes.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * val 백분율 값으로 현재 색상에 blueOff 컬러 변환을 추가하는 handler
 */
final class ColorPercentOperationThirdHandler extends DrawingMLTagHandler{
	
	public ColorPercentOperationThirdHandler(DrawingMLImporter reader) {
		super(reader);
	}

	@Override
	public void startElement(String uri, Attributes attributes) {
		
		if(attributes.getValue("val") != null){	
			DrawingMLMSOColor color = null;
			// The colour being built takes precedence over baseColor.
			if(getDrawingState().currentColor != null) {		
				color = getDrawingState().currentColor;
			} else {
				color = getDrawingState().baseColor;
			}
			float value = DrawingMLSTPercentage.valueOf(attributes.getValue("val")).getValue();
			
			if(color != null) {
				GroupColorOperation groupOp = color.colorOperation.deepCopy();
				// A null copy starts a new empty group, so the first operation is still stored on
				// the colour.
				if(groupOp == null) {
					groupOp = new GroupColorOperation();
				}
				groupOp.addOperation(ColorOperations.blueOff(value));
				color.colorOperation = groupOp;
			}
		}
	}
}
