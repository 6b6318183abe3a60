package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.List;

public final class LineArrowAction extends MultiShapeAction {
	
	private int style;

	/**
	 * The style is a preset number from 0 to 7 that picks the dash style and cap style.
	 */
	public LineArrowAction(TFActivity context, int id, int style) {
		super(context, id);
		this.style = style;
	}

	@Override
	protected final void performEdit(ActionParams params) {
		
		// The defaults are dash 0 and cap 2. Style 1 sets the cap to 0.
		int joinStyle = 0;
		int lineWidth = 2;
		switch (style) {
			case 0: break;
			case 1: joinStyle = 2; lineWidth = 0; break;
			case 2: joinStyle = 2; break;
			case 3: joinStyle = 6; break;
			case 4: joinStyle = 8; break;
			case 5: joinStyle = 7; break;
			case 6: joinStyle = 9; break;
			case 7: joinStyle = 10; break;
			// An unknown style sets both values to -1, and the method then returns without
			// changing anything.
			default: joinStyle = -1; lineWidth = -1; break;
		}
		
		if (lineWidth == -1 && joinStyle == -1){
			// unspported style id, ignore it.
			return;
		}
		
		LineFormat form = new LineFormat();
		form.setVisible(true);
		form.setDashStyle(joinStyle);
		form.setCapStyle(lineWidth);
			
		List shapeList = collectSelectedShapes();
		Iterator iter = shapeList.iterator();
		while (iter.hasNext()){
			IShape shp = (IShape) iter.next();
			// Only shapes that can be stroked and whose line is already visible get the new
			// format.
			if(ShapeUtil.canStroke(shp) && shp.getLineFormat().getBooleanProperty(LineFormat.visibleKey)){
				shp.setLineFormat(form);
			}
		}
	}
}
