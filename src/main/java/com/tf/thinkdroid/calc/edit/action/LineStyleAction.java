/*
 * Sets begin and end arrowheads on the selected shapes from a style preset numbered 0 to 10.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.List;

public final class LineStyleAction extends MultiShapeAction {
	
	/**
	 * The preset is fixed at construction and read in each performEdit.
	 */
	private byte style;

	public LineStyleAction(TFActivity context, int id, byte style) {
		super(context, id);
		this.style = style;
	}

	@Override
	protected final void performEdit(ActionParams params) {
		
		// The defaults are begin type 5 and end type 0, and each case overrides one or both of
		// them. For example, style 2 keeps both defaults, while style 7 gives begin 3 and end 1.
		int beginArrowType = 5;
		int endArrowType = 0;
		switch (this.style) {
		case 0: beginArrowType = 0; break;
		case 1: beginArrowType = 0; endArrowType = 5; break;
		case 2: break;
		case 3: endArrowType = 5; break;
		case 4: beginArrowType = 0; endArrowType = 1; break;
		case 5: beginArrowType = 1; break;
		case 6: beginArrowType = 1; endArrowType = 1; break;
		case 7: beginArrowType = 3; endArrowType = 1; break;
		case 8: beginArrowType = 4; endArrowType = 1; break;
		case 9: beginArrowType = 3; endArrowType = 3; break;
		case 10: beginArrowType = 4; endArrowType = 4; break;
		default: beginArrowType = -1; endArrowType = -1; break;
		}
		
		// Only the default case sets both values to -1, so an unknown style changes nothing.
		if (beginArrowType == -1 && endArrowType == -1){
			// unspported style id, ignore it.
			return;
		}
		
		// The new format sets only visibility and the two arrow types.
		LineFormat form = new LineFormat();
		form.setVisible(true);
		form.setBeginArrowType(beginArrowType);
		form.setEndArrowType(endArrowType);
			
		List shapeList = collectSelectedShapes();
		Iterator iter = shapeList.iterator();
		while (iter.hasNext()){
			IShape shp = (IShape) iter.next();
			// Shapes that cannot show arrows, or whose current line is hidden, keep their existing
			// line format.
			if(ShapeUtil.canShowArrow(shp) && shp.getLineFormat().getBooleanProperty(LineFormat.visibleKey)){
				shp.setLineFormat(form);
			}
		}
	}
}
