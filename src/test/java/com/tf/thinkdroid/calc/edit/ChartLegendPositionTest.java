/*
 * Inserts a column chart on a sales sheet through ChartOnSheetTest.salesWithChart, goes back, and
 * reads the selected chart's document. It then opens the chart option panel from the Edit menu. It
 * taps each legend position button except the one already in effect, checking the position code,
 * the button's selected state and the modified flag. Finally it taps none, then top again.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chart options panel's legend position buttons (Edit, the chart tab, Chart option) move the
 * selected chart's legend there, and "none" takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ChartLegendPositionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void legendPositionButtonsMoveTheLegend() throws Exception {
		// a column chart on A1:C4 (Insert, its chart item, the gallery's first type), selected
		CalcEditorActivity editor = ChartOnSheetTest.salesWithChart(dir.newFile("sales.xlsx"), 0);
		// After going back, the chart must be the editor's selected shape, which the next lines
		// check.
		CalcEditorScreens.back(editor);
		IShape shape = editor.getSelectedShape();
		assertTrue(shape instanceof CVHostControlShape);
		ChartDocument chart = ((CalcChartDoc) ((CVHostControlShape) shape).getHostControl()).chart;
		// Two items, one for each of fill's series, North and South.
		assertEquals(2, chart.getItemCount());
		// The starting position is kept so its button is skipped, since tapping the position
		// already set need not change the chart or mark the document modified.
		byte before = ChartUtil.getLegendPosition(chart);

		// Edit, the chart tab, its Chart option panel
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.act_chart_property_menu);
		CalcEditorScreens.tapText(editor, editor.getString(R.string.chart_option));

		// Top (2), Left (4), Bottom (0), Corner (1), Right (3): each one other than the last
		int[] buttons = { R.id.act_chart_option_menu_legend_top, R.id.act_chart_option_menu_legend_left,
				R.id.act_chart_option_menu_legend_bottom, R.id.act_chart_option_menu_legend_corner,
				R.id.act_chart_option_menu_legend_right };
		// Paired by index with buttons; reordering one array means reordering the other.
		int[] positions = { 2, 4, 0, 1, 3 };
		for (int i = 0; i < buttons.length; i++) {
			if (positions[i] == before) {
				continue;
			}
			CalcEditorScreens.tap(editor, buttons[i]);
			// The resource entry name labels a failure with the button that was tapped.
			assertEquals(editor.getResources().getResourceEntryName(buttons[i]), positions[i], ChartUtil.getLegendPosition(chart));
			assertTrue(CalcEditorScreens.item(editor, buttons[i]).isSelected());
			assertTrue(editor.getDocumentContext().isModified());
		}

		// none: no legend
		CalcEditorScreens.tap(editor, R.id.act_chart_option_menu_legend_none);
		// With no legend the position reads back as 5.
		assertEquals(5, ChartUtil.getLegendPosition(chart));
		// and back: a new legend at the top
		CalcEditorScreens.tap(editor, R.id.act_chart_option_menu_legend_top);
		// Choosing top after none must bring a legend back at code 2, not leave it absent.
		assertEquals(2, ChartUtil.getLegendPosition(chart));
	}
}
