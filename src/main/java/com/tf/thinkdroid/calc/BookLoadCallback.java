/*
 * Receives document import notifications. When a document is created, it makes sure a shared
 * UndoManager instance exists, hands the workbook to the activity, and reports the command start
 * to the activity's import/export listener. The loaded notification does nothing here.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.api.Document2;
import com.tf.common.framework.documentloader.DocumentImportListener;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.UndoManager;

public final class BookLoadCallback implements DocumentImportListener {
   private CalcViewerActivity activity;

   public BookLoadCallback(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDocumentCreated(Document2 document) {
      UndoManager current = UndoManager.getInstance();
      // A CalcTextMeasurer is installed only when no instance is registered yet. Any existing
      // instance is kept, not replaced.
      if(current == null) {
         CalcTextMeasurer measurer = new CalcTextMeasurer("CMCalc");
         UndoManager.setInstance(measurer);
      }

      CalcViewerActivity owner = this.activity;
      Workbook2 book = (Workbook2)document;
      owner.setBook(book);
      this.activity.getImportExportListener().onCommandStarted((Workbook2)document);
   }

   @Override
   public final void onDocumentLoaded(Document2 document) {
   }
}
