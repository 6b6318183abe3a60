/*
 * Sets or clears an axis title on the chart held by the selected shape, using the text in the
 * action's extra intent. It returns without change unless the selection is a control shape whose
 * content is a chart document. It then maps the menu item to a title slot and type and compares
 * the new text with the current title. Only when the text differs does it wrap the change in
 * beforeChartAction and afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartAxisTitleAction extends ChartTitleEditAction {
  
  public ChartAxisTitleAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }
  
  @Override
  protected final void doIt(ActionParams params) {
    Intent intent = Action2.getExtraIntent(params);
    if (intent == null) {
      return;
    }
    
    CalcEditorActivity activity = getEditorActivity();
    IShape shape = activity.getSelectedShape();
    if (shape == null) {
      return;
    }
    
    if (!(shape instanceof CVHostControlShape)) {
      return;
    }
    
    ShapeContent shapeContent = ((CVHostControlShape) shape).getContent();
    if (shapeContent == null) {
      return;
    }
    
    if (!(shapeContent instanceof ChartDocument)) {
      return;
    }
    
    ChartDocument doc = (ChartDocument) shapeContent;
    
    boolean isReversed = ChartUtil.isReversed(doc);
    int actionID = getActionID();
    int type = -1;
    int titleIndex = -1;
    
    // On a reversed chart the two titles swap slots: horizontal normally uses type 3 at index 0,
    // but type 2 at index 1 when ChartUtil.isReversed is true, and vertical is the mirror of that.
    if (actionID == R.id.act_axes_option_menu_horizontal_axis_title) {
      type = isReversed ? 2 : 3;
      titleIndex = isReversed ? 1 : 0;
    } else if (actionID == R.id.act_axes_option_menu_vertical_axis_title) {
      type = isReversed ? 3 : 2;
      titleIndex = isReversed ? 0 : 1;
    } else {
      return;
    }

    // Only the first chart group is edited; without one nothing changes.
    ChartGroup cg = ChartUtil.getChartGroup(doc, 0);
    if (null == cg) {
      return;
    }
    
    ChartTitle title = cg.getAxisTitle((byte) titleIndex);
    
    Workbook2 book = activity.getBook();
    
    String changedText = intent.getStringExtra("editChartTitle");
    
    // An unchanged title ends the action here, before beforeChartAction is called.
    if (!isTitleChanged(title, doc, book, changedText)) {
      return;
    }
    
    beforeChartAction(doc, null);
    
    // Looked up again because beforeChartAction runs between the two reads.
    title = cg.getAxisTitle((byte) titleIndex);

    // Null or empty text clears the title; any other text either updates the existing title or
    // creates a new one.
    if (changedText != null && !changedText.equals("")) {
      if (title == null) {
        title = ChartLabelUtil.createTitle(doc, changedText, (short) type, (short) 0, (short) 0);
        if (title.font == null) {
          title.font = new ChartFontRecord();
        }
        
        // A newly created title gets a fresh font entry added to the workbook font table, and that
        // entry's index links the title's font record to it.
        short index = (short)book.fonts.addFont(new CellFont("Arial", 10.0F, (byte) 0, true,
                false, (byte) 0, false, (byte) 0));
        title.font.fontIndex = index;
        cg.setAxisTitle((byte) titleIndex, title);
      }
      title.text = changedText;
    } else { // clear !
      cg.setAxisTitle((byte) titleIndex, (ChartTitle) null);
    }
    
    afterChartAction(doc);
  }
  
}
