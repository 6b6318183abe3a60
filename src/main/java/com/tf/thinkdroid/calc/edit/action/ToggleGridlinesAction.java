/*
 * Shows or hides the horizontal or vertical, major or minor gridlines of the selected chart,
 * according to which menu item ran the action. The axis chosen depends on whether ChartUtil
 * reports the chart as reversed. The visibility comes from the UI manager's query for this action
 * id, and the change is wrapped in beforeChartAction and afterChartAction. Unknown action ids and
 * charts without the chosen axis are left unchanged.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ToggleGridlinesAction extends ChartActionBase {

	 public ToggleGridlinesAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity editor = getEditorActivity();
		IShape shape = editor.getSelectedShape();
		if (shape != null && shape instanceof CVHostControlShape) {
			CVHostControlShape hostShape = (CVHostControlShape) shape;
			ShapeContent sc = hostShape.getContent();
			if (sc != null && sc instanceof ChartDocument) {
				ChartDocument chart = (ChartDocument) sc;
				boolean gridlineState = ChartUtil.isReversed(chart);

				int id = getActionID();
				byte axg;
				boolean major = false;
				boolean visible;

				// the axis holding horizontal or vertical gridlines depends on whether the axes are swapped
				if (id == R.id.act_axes_option_menu_show_horizontal_major_gridlines) {
					// Horizontal gridlines use axis 1 normally and axis 0 when reversed, and
					// vertical ones take the other axis, e.g. vertical major on a reversed chart
					// gives 1.
					axg = (byte) (gridlineState ? 0 : 1);
					major = true;

				} else if (id == R.id.act_axes_option_menu_show_horizontal_minor_gridlines) {
					axg = (byte) (gridlineState ? 0 : 1);

				} else if (id == R.id.act_axes_option_menu_show_vertical_major_gridlines) {
					axg = (byte) (gridlineState ? 1 : 0);
					major = true;

				} else if (id == R.id.act_axes_option_menu_show_vertical_minor_gridlines) {
					axg = (byte) (gridlineState ? 1 : 0);

				} else {
					// unknown action
					return;
				}

				ChartRecordGroup group = ChartUtil.getAxis(chart, 0, axg);
				if (group != null) {
					beforeChartAction(chart, null);

					// The queried command state becomes the new visibility. Major gridlines are
					// set through the axis component and minor ones through the legend component
					// of the same axis group.
					visible = editor.getEditorUiManager().queryCommand(getActionID());

					(major ? group.axisComponent : group.legendComponent).setVisible(visible);

					afterChartAction(chart);
				}
			}
		}

	}
}
