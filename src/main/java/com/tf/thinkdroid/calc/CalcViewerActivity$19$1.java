/*
 * Receives the choice from the image export options dialog and exports in format 0 or 1 with the
 * chosen option.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;

import com.tf.thinkdroid.calc.action.CalcExporter;
import com.tf.thinkdroid.common.dialog.DialogOkListener;

final class CalcViewerActivity$19$1 implements DialogOkListener {
   final CalcViewerActivity$19 parent;
   final CalcExporter exporter;

   CalcViewerActivity$19$1(CalcViewerActivity$19 parent, CalcExporter exporter) {
      this.parent = parent;
      this.exporter = exporter;
   }

   @Override
   public final void onOk(DialogInterface dialog, int selection, int option) {
      // Selections other than 0 and 1 export nothing.
      if(selection == 0) {
         this.exporter.exportFormat(0, option);
      } else if(selection == 1) {
         this.exporter.exportFormat(1, option);
      }

   }
}
