package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellIterator;
import com.tf.spreadsheet.doc.CachedValue;
import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternNameList;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.ExternalReference;
import com.tf.spreadsheet.doc.Ref3D;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.util.ItemTable;
import com.tf.spreadsheet.doc.util.TableItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExternalLinkExporter extends ParentPartExporter {
	
	private Workbook2 book;
	private SheetInfo supBook;
	private File file;
	private int id;
	
	public ExternalLinkExporter(String path, Workbook2 book, SheetInfo supBook, int id, HashMap rId) throws URISyntaxException {
		super(path);
		
		this.book = book;
		this.supBook = supBook;
		this.id = id;
		
		fillRels(rId);
	}	
	
	public boolean doExport() {	
		FileOutputStream fos = null;		
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try {
			file = File.createTempFile(getName() + System.currentTimeMillis(), ".xml");
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw, 8192);

			writeHeader(bw);
			writeExternalLink(bw);
			bw.close(); osw.close(); fos.close();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return true;
	}
	
	private void fillRels(HashMap rId) throws URISyntaxException {
		String targetPath = getTargetURIString(supBook.getTarget());
		if( (targetPath != null) && (targetPath != "") ) {
		    rId.put(targetPath,getId());
	        String fileTarget = "";
	        if(targetPath.indexOf(":\\") >= 0) {
	            fileTarget = "file:///"+targetPath;
	        } else {
	            fileTarget = targetPath;
	        }
	        fileTarget = fileTarget.replace('\\', '/');
	        addRelForExternal(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"), 
	                new URI(fileTarget));
		}
	}
	
	private String getTargetURIString(ExternalReference targetInfo){
        String targetURIString = "";
        int relType = (targetInfo != null) ? targetInfo.path.indexOf('@') : -1;
        if(targetInfo != null) {
            String sFileTitle = targetInfo.path;
            if(targetInfo.type == 2) {
                targetURIString = "/"+sFileTitle.replace('\u0003', '/');
            } else if(targetInfo.type == 1 && relType == -1) {
                targetURIString = "file:///"+sFileTitle.substring(0, 1)+":/"+
                		sFileTitle.substring(1).replace('\u0003', '/');		
            } else {
                targetURIString = sFileTitle.replace('\u0003', '/');		
            }
        }
        if(relType >= 0) {
        	targetURIString = "file:///\\\\"+targetURIString.substring(1).replace('/', '\\');
        }
        if(targetURIString.indexOf(' ') >= 0) {
        	targetURIString = targetURIString.replaceAll(" ", "%20");
        }
        return targetURIString;
    }
	
	private void writeExternalLink(BufferedWriter bw) throws IOException {
		bw.write("<externalLink xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
		writeExternalBook(bw);
		bw.write("</externalLink>");
	}

	private void writeExternalBook(BufferedWriter bw) throws IOException {
		if(rels != null) {
			bw.write("<externalBook xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"");
    		try{
    			Relationship[] hyper = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"));
    			String targetPath = getTargetURIString(supBook.getTarget());
    			String fileTarget = "";
    			if(targetPath.indexOf(":\\") >= 0) {
    				 fileTarget = "file:///"+targetPath;
    			 } else {
    				 fileTarget = targetPath;
    			 }
    			 fileTarget = fileTarget.replace('\\', '/');
    			URI targetURI = new URI(fileTarget);
    			for(int i=0; i<hyper.length; i++){
    				if(hyper[i].target.equals(targetURI.toString())) {
    					bw.write(" r:id=\"" + hyper[i].id + "\"");
    				}
    			}
    		} catch (URISyntaxException e1) {
            	TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
    		}
			bw.write(">");
				
				if(supBook.sheetNames != null && supBook.sheetNames.size() > 0) {
					writeSheetNames(bw, supBook.sheetNames.toArray(new String[0]));
				}
				ExternNameList definedNames = null;
				if(supBook.local) {
					definedNames = book.internalExternNames;
				} else if(supBook.addIn) {
					definedNames = book.addInExternNames;
				} else if(supBook.getExternNames() != null) {
					definedNames = supBook.getExternNames();
				}
				writeDefinedName(bw, definedNames);
				if(supBook.cachedCells.size() != 0) {
					writeSheetDataSet(bw);
				}
				
			bw.write("</externalBook>");
		}
	}
	
	private void writeDefinedName(BufferedWriter bw, ItemTable definedNames) throws IOException {
		if(definedNames == null) {
			return;
		}
		int length = definedNames.size();
		if(length > 0) {
			bw.write("<definedNames>");
			TableItem[] names = definedNames.toArray();
			for(int i=0;i<length;i++) {
				writeExternName(bw, (ExternName)names[i]);
			}
			bw.write("</definedNames>");
		}
	}
	
	private void writeExternName(BufferedWriter bw, ExternName dn) throws IOException {
		try{
			Object ref = book.getCalcEngine().getParser().parse(105, dn.formula, book.getParseContext());
			RangeGroup aRefGroup = null;
			if(ref instanceof RangeGroup) {
				aRefGroup = (RangeGroup)ref;
			}
			StringBuffer refersTo = new StringBuffer();
			if(aRefGroup != null && aRefGroup.size() <=1 && aRefGroup.get(0) instanceof Ref3D) {
				Ref3D areaRef = (Ref3D)aRefGroup.get(0);
				ExternalRef extRef = book.externalRefs.get(areaRef.getExternSheetIndex());
				refersTo.append('\'');
				if(extRef.firstSheet != extRef.lastSheet)
					refersTo.append(supBook.getSheetName(extRef.firstSheet).replace("'", "''")).append(':').append(
						supBook.getSheetName(extRef.lastSheet).replace("'", "''"));
				else
					refersTo.append(supBook.getSheetName(extRef.firstSheet).replace("'", "''"));
				
				refersTo.append("'!");
				refersTo.append(CellRangeFormatter.format(book, aRefGroup.get(0),
						false, 0, 0, true));
			} else {
				refersTo.append("#REF!");
			}
			
			bw.write("<definedName");{
				bw.write(" name=\"" + CalcXmlUtils.normalizeData(dn.name) + "\"");
				bw.write(" refersTo=\"" + CalcXmlUtils.normalizeData(refersTo.toString()) + "\"");
			}
			bw.write("/>");
		} catch (LabelFormulaException e) {
        	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
	}
	private void writeSheetDataSet(BufferedWriter bw) throws IOException {
		bw.write("<sheetDataSet>");
		int sheets = supBook.sheetNames.size();
		for(int i=0;i<sheets;i++) {
			writeSheetData(bw, i, supBook.getCachedSheet(i, book));
		}
		bw.write("</sheetDataSet>");
	}
	private void writeSheetData(BufferedWriter bw, int sheetId, SpreadsheetSheet externalDataSheet) throws IOException {	
		bw.write("<sheetData");{
			bw.write(" sheetId=\"" + sheetId + "\"");
			writeCrn(externalDataSheet, bw);
		}
	}

	public void writeCrn(SpreadsheetSheet externalDataSheet, BufferedWriter bw) throws IOException {
		if(externalDataSheet != null) {
		   
		    int minRow = externalDataSheet.getFirstRow();
		    int maxRow = externalDataSheet.getLastRow();
			int minCol = externalDataSheet.getFirstColumn();
			int maxCol = externalDataSheet.getLastColumn();
		
			CellIterator cIterator = externalDataSheet.getCellIterator((byte)60,minRow,minCol,maxRow,maxCol);
		    
			int oRow = -1; 
		    short oCol = -1; 
		    int oIdx = -1;
		    boolean isFirstItem = true; 
		    boolean hasData = false;
		    
		    List cellList = new ArrayList();
			while(cIterator.hasNext()) {
			    if(isFirstItem) {
			        bw.write(">");
			        isFirstItem = false;
			        hasData = true;
			    }
			    int row = cIterator.getRow();
			    short col = (short) cIterator.current.column;
			    CVCell cDescription = cIterator.current.getCell();
			    if(oRow == -1 && oCol == -1) {
			        oRow = row;
			        oCol = col;
			        oIdx = col;
			    }
			    
			    Object cellValue;
				int type;
				if(cDescription.isText()) {
					cellValue = externalDataSheet.getStringValue(row,col);
					type = 2;
				} else if(cDescription.isBoolean()) {
					cellValue = Boolean.TRUE.equals(externalDataSheet.getValue(row, col)) ? "1" : "0";
					type = 4;
				} else if(cDescription.isError()) {
					int errorCode = externalDataSheet.getErrorValue(row, col);
					cellValue = ErrorCodes.getErrorText(ErrorCodes.fromCellError((byte) errorCode));
					type = 16;
				} else {
					cellValue = externalDataSheet.getValue(row, col);
					type = 1;
				}
				
			    if(row!=oRow){
			        writeRow(bw, oCol, (short)oIdx, oRow, cellList);
					cellList.clear();
					oIdx = col;
			    } else if(oCol+1 < col) { 
			        writeRow(bw, oCol, (short)oIdx, oRow, cellList);
					cellList.clear();
					oIdx = col;
			    } 
			    cellList.add(new CachedValue(type, cellValue));
			    
			    oRow = row;
			    oCol = col;
			}
		
		    if(hasData) {
                writeRow(bw, oCol, (short)oIdx, oRow, cellList);
                cellList.clear();
                bw.write("</sheetData>");
		    } else {
		        bw.write("/>");
		    }
		} else {
			bw.write("/>");
		}
	}
	
	private void writeRow(BufferedWriter bw, int startCell, int endCell, int currentRow, List cellList) throws IOException {
		bw.write("<row");{
			bw.write(" r=\"" + (currentRow+1) + "\"");
		}
		bw.write(">");
			for(int j=endCell;j<=startCell;j++) {
				writeCell(bw, currentRow, j, (CachedValue)cellList.get(j - endCell));
			}
		bw.write("</row>");
	}
	
	private void writeCell(BufferedWriter bw, int row, int col, CachedValue cellData) throws IOException {
		bw.write("<cell");{
			String cellRange = XlsxWriteUtil.getRangeString(row, col);
			bw.write(" r=\"" + cellRange + "\"");
			
			Object cellValue;
			int type = cellData.type;
			cellValue = cellData.value;
			
			switch(type) {
			case 2:
				bw.write(" t=\"str\"");
				break;
			case 16:
				bw.write(" t=\"e\"");
				break;
			case 4:
				bw.write(" t=\"b\"");
				break;
			default:
				break;
			}
		}
		bw.write(">");
			bw.write("<v>");
			bw.write(CalcXmlUtils.normalizeData(String.valueOf(cellData.value)));
			bw.write("</v>");
		bw.write("</cell>");
	}

	private void writeSheetNames(BufferedWriter bw, String[] sheetList) throws IOException {
		
		bw.write("<sheetNames>");
			for(int i=0;i<sheetList.length;i++) {
				writeSheetName(bw, sheetList[i]);
			}
		bw.write("</sheetNames>");
	}
	private void writeSheetName(BufferedWriter bw, String name) throws IOException {
		bw.write("<sheetName");{
			bw.write(" val=\"" + CalcXmlUtils.normalizeData(name) + "\"");
		}
		bw.write("/>");
	}
	
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml";
	}
	
	public int getId() {
		return id;
	}
	
	public void clearContents() {
		file.delete();
		file = null;
	}

	public InputStream getContents() {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return is;
	}
	
	public String getName() {
		return "externalLink" + id + ".xml";
	}
	
	public URI getType() {
		URI type = null;
		try {
			type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return type;
	}
	
	protected void writeHeader(BufferedWriter bw) throws IOException {
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?> ");
	}

	public boolean isExportContent() {
		return true;
	}
}
