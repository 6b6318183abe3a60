/*
 * Turns import messages into viewer actions and does nothing while the activity is finishing. With
 * SDK error handling on, codes 8, 259, 260, 262 and 512 go only to the activity's error listener.
 * Otherwise, 8 cancels the import and shows an out-of-memory error, and 256 completes a load.
 * Codes 259, 260 and 262 open the dialog with the same id, 512 marks an error, and other codes are
 * ignored.
 */
package com.tf.thinkdroid.calc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.LoadListener;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.ActionBarUtil;

import java.util.List;

final class CalcViewerActivity$1 extends Handler {
   final CalcViewerActivity activity;

   CalcViewerActivity$1(CalcViewerActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      if(!this.activity.isFinishing()) {
         int what = message.what;
         // In this mode 512 still marks the error before being forwarded. The early return keeps
         // the regular handling below from also running for these five codes.
         if(this.activity.isSdkErrorHandling) {
            switch(what) {
            case 8:
            case 259:
            case 260:
            case 262:
            case 512:
               if(what == 512) {
                  this.activity.markErrorOccured();
               }

               if(this.activity.mErrorListener != null) {
                  this.activity.mErrorListener.onItemSelected(what);
               }

               return;
            default:
               break;
            }
         }

         switch(what) {
         // The import is cancelled before the error and continue view are shown. Then loader
         // dialogs are closed and the current thread is passed to ThreadUtil.notifyThread.
         case 8:
            this.activity.importer.cancel();
            this.activity.showOutOfMemoryError(this.activity.getResources().getString(R.string.tfcalc), false);
            this.activity.continueOutOfMemoryView();
            this.activity.removeLoaderDialogs();
            ThreadUtil.notifyThread(Thread.currentThread());
            break;
         case 256:
            if(DebugLog.isDebug()) {
               Log.d("Calcdroid", "load completed");
            }

            ActionBarUtil.apply(this.activity);
            this.activity.book = (Workbook2)message.obj;

            try {
               Workbook2 loadedBook = this.activity.book;
               for(LoadListener listener : loadedBook.loadListeners) {
                  listener.allLoaded();
               }

               // Set to null only after every listener has received allLoaded.
               loadedBook.loadListeners = null;
               Workbook2 workbook = this.activity.book;
               int sheetCount = workbook.getSheetCount();

               // Unfreeze sheets whose frozen panes have no valid split
               for(int index = 0; index < sheetCount; index++) {
                  SheetModel sheet = workbook.getSheet(index);
                  if(sheet.isFrozen()) {
                     int splitCol = sheet.frozenColumns;
                     int splitRow = sheet.frozenRows;
                     boolean rowSplitValid;
                     // A row split counts only if it lies after the top row and within the used
                     // rows. Three frozen rows with top row 0 and last row 10 is valid; with last
                     // row 2 it is not.
                     if(splitRow > 0 && sheet.getTopRow() < splitRow && sheet.getLastRow() >= splitRow) {
                        rowSplitValid = true;
                     } else {
                        rowSplitValid = false;
                     }

                     boolean colSplitValid;
                     if(splitCol > 0 && sheet.getLeftColumn() < splitCol && sheet.getLastColumn() >= splitCol) {
                        colSplitValid = true;
                     } else {
                        colSplitValid = false;
                     }

                     // Panes stay frozen if either split is valid. Only when both fail is the
                     // freeze removed and both counts reset to 0.
                     if(!rowSplitValid && !colSplitValid) {
                        sheet.setFreezePanes(false);
                        sheet.frozenRows = 0;
                        sheet.frozenColumns = 0;
                     }
                  }
               }

               this.activity.initViewAfterLoading(this.activity.book);
            } catch (Exception e) {
               DocumentOpenFailure failure = this.activity.importer.createResult(e);
               this.activity.startOpenErrorActivity(failure);
               return;
            }

            CVMutableEvent event = CVMutableEvent.create(this, "activeBook", null, this.activity.book);
            this.activity.propertyChange(event);
            event.recycle();
            this.activity.removeLoaderDialogs();
            this.activity.onLoadCompleted();
            break;
         case 259:
            this.activity.showDialog(259);
            break;
         case 260:
            this.activity.showDialog(260);
            break;
         case 262:
            this.activity.showDialog(262);
            break;
         case 512:
            this.activity.markErrorOccured();
            break;
         default:
            break;
         }
      }
   }
}
