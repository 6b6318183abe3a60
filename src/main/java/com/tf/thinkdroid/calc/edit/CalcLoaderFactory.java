package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.dex.FileFilterManager;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.thinkdroid.calc.FilterFactory;
import com.thinkfree.io.DocumentSession;

public final class CalcLoaderFactory extends FilterFactory {

  @Override
  public final BookFilter createFilterFor(Workbook2 book, DocumentSession session, int kind, String filePath) {
    BookFilter loader = null;

    // Kinds 201 and 202 share the xls loader, 203 to 205 (.xlsx, .xltx, .xlsm) use the xlsx
    // loader and 211 the text loader; any other kind returns null.
    switch (kind) {
      case 201:
      case 202:
        loader = FileFilterManager.getInstance().createXlsLoader(book, session);
        break;
      case 203:
      case 204:
      case 205:
        loader = FileFilterManager.getInstance().createXlsxLoader(book, session);
        break;
      case 211:
        if(filePath != null) {
          // The text loader also needs the file path, which is handed over through the shared
          // UndoManager.
          UndoManager.getInstance().importFilePath = filePath;
        }
        loader = FileFilterManager.getInstance().createTxtLoader(book, session, true);
        break;
    }
    return loader;
  }

}
