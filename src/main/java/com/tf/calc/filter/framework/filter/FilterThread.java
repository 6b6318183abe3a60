/*
 * Runs a filter the way CVFilterThread does, but on Save As it first re-points external sheet
 * links. Before the base run it records the name of every SheetInfo. Then, for each external one,
 * it splits that name at the last backslash into folder and file name, sets the file name on the
 * workbook's external links, and resolves the linked book between the old folder and the folder of
 * the target path.
 */
package com.tf.calc.filter.framework.filter;

import com.tf.base.TFLog;
import com.tf.common.api.Document2;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVFilterThread;
import com.tf.cvcalc.filter.framework.filter.FilterGUI;
import com.tf.spreadsheet.doc.SheetInfo;
import java.util.List;
import com.tf.spreadsheet.doc.TableStyleItemView;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;

public class FilterThread extends CVFilterThread implements SaveType{
	/** Save 또는 Save As Key */
	private int saveType;

	/**
	 * 링크업데이트를 시도시 새로 위치가 업데이트된 파일명을 저장하고있다가
	 * 해당 정보를 적용한다.
	 */
	private String[] oldpath = null;
	
	 public FilterThread(Filter filter, FileFilterContext context, 
	            boolean showUI, FilterGUI gui, int saveType, Document2 doc) {
		super(filter, context, showUI, gui, doc);
		this.saveType = saveType;
	}
	
    @Override
    public void run() {
    	// Only KEY_SAVEAS triggers the link update; KEY_SAVE and KEY_SAVE_IGNORE_LOCK go straight
    	// to the base run.
    	boolean PROPERTY_UPDATE = (saveType == KEY_SAVEAS) ? true : false;
        if (PROPERTY_UPDATE) {
        	// Needs the "book" property set by CalcDocumentExporter; readyUpdateSupBook must run
        	// first because updateSupBook reads oldpath.
        	Workbook2 workbook = (Workbook2) context.getProperty("book");
        	readyUpdateSupBook(workbook);
            updateSupBook(workbook);
        }
        super.run();
    }
    
    //Save As 버튼을 눌러 start를 할 때 준비작업 
    private void readyUpdateSupBook(Workbook2 workbook) {
    	List<SheetInfo> slalt = workbook.sheetInfos;
    	
    	oldpath = new String[slalt.size()];
    	for(int i=0;i<slalt.size();i++) {
    		oldpath[i] = slalt.get(i).getName();
    	}
    }
    
    //Save As 버튼을 눌러 Document를 Save할 때 동작 
    private void updateSupBook(Workbook2 workbook){
    	
    	List<SheetInfo> slalt = workbook.sheetInfos;
    	
    	// oldpath was filled from this same list just before, so both have the same length here.
    	for(int i=0;i<oldpath.length;i++) {
			SheetInfo sheetInfo = slalt.get(i);   			
			if(sheetInfo.isExternal() && oldpath[i]!=null) {
				try {
					// For "dir\book.xls", cpath is "dir" and the file name is "book.xls"; a name
					// without a backslash gives cpath "" and keeps the whole name.
					String cpath = oldpath[i].lastIndexOf('\\') == -1 ? "" : oldpath[i].substring(0,oldpath[i].lastIndexOf('\\'));	//$NON-NLS-1$
					workbook.externLinks.fileName = oldpath[i].lastIndexOf('\\') == -1 ? oldpath[i] : 
						oldpath[i].substring(oldpath[i].lastIndexOf('\\')+1);
					
					
					String newpath = context.getPath().lastIndexOf('\\') == -1 ? "" : context.getPath().substring(0,context.getPath().lastIndexOf('\\'));	//$NON-NLS-1$
					TableStyleItemView linkBook = workbook.externLinks.resolveBook(cpath, newpath);
					
					// linkedBook is replaced only when the resolved book has a file; otherwise the
					// previous link stays.
					if(linkBook.file != null)
						sheetInfo.linkedBook = linkBook;
				} catch(Exception e) {
					// A failure on one sheet is logged and the loop moves on to the next.
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
    	}
    }

}
