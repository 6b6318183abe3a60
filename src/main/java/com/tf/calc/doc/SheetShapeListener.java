/*
 * Wraps the sheet in a CVMutableEvent named shapeListChanged, with null old and new values. It
 * fires the event through the sheet's document and then recycles it.
 */
package com.tf.calc.doc;

/**
 * Tells the views showing a sheet that its list of shapes changed ("shapeListChanged"), so
 * that they take shapes gone or come and draw the sheet again.
 */
public class SheetShapeListener {

	public final void onShapesChanged(CalcSheet _sheet) {
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(
				_sheet, "shapeListChanged", null, null);
		_sheet.getDocument().fireEvent(event);
		event.recycle();
	}
}
