package com.tf.calc.filter.html.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 시트 전체를 대상으로 HTML을 출력하는 Builder.
 */
public class HtmlSheetBuilder extends HtmlRangeBuilder {

	/** html 출력 형식. */
	private int exportType;
	protected String exportName;
	
	/** 셀의 문자 값 */
	private HtmlCellValue cellValue;
	/** 주석을 포함하고 있는 row의 set */
    private Set rowsContainsComment;
	/** Comment를 관리하는 리스트 */
    private List comments = new LinkedList();
    private HtmlExcelWorkbook excelWorkbook;
    private HtmlExcelWorksheet excelWorksheet;
    private int order;
    private Workbook2 book;
    
	/** 정의된 이름을 참조하는 row의 set */
    private Set nameRows;
	/** 정의된 이름이 참조하는 영역과 해당 정의된 이름 목록의 map. 영역의 range key가 key가 된다. */
    private Map nameMap;
    
    /**
     * 생성자.
     */
    protected HtmlSheetBuilder(Workbook2 book, SheetModel sheetmodel, HtmlExcelWorkbook workbook, HtmlCssMgr mgr, int viewportWidth, HtmlFilterGUI guiOperation) {
    	// The initial range covers the whole book extent; initBounds later narrows it to used
    	// content, comments, names, hyperlinks and the focus range.
    	super(sheetmodel, new CellRange(0, 0, book.getMaxRow(), book.getMaxCol()), mgr, viewportWidth, guiOperation);
    	this.book = book;
    	this.excelWorkbook = workbook;
    	// The first constructor starts as type 5 with excelWorkbook and the second as type 3 with
    	// excelWorksheet, and writehHeaderBlock reads whichever field matches exportType, so
    	// changing the type after construction must keep that pairing.
    	this.exportType = 5;
    }
    
    protected HtmlSheetBuilder(Workbook2 book, SheetModel sheetmodel, HtmlExcelWorksheet sheet, int order, HtmlCssMgr mgr, int viewportWidth, HtmlFilterGUI guiOperation) {
    	super(sheetmodel, new CellRange(0, 0, book.getMaxRow(), book.getMaxCol()), mgr, viewportWidth, guiOperation);
    	this.book = book;
    	this.excelWorksheet = sheet;
    	this.order = order;
    	this.exportType = 3;
    }
    
    @Override
    protected void init(CellRange selection) {
    	// cellValue must exist before super.init runs, because getLastCol, reached through
    	// initBounds, calls cellValue.set for every non-empty cell.
    	cellValue = new HtmlCellValue(this, this.guiOperation);
        super.init(selection);
    }
    
    /**
     * 테이블의 bounds(실제로 출력되는 가장 큰 영역) 를 계산한다.
     */
    @Override
    protected void initBounds(CellRange selection) {
    	// 행의 시작과 끝을 계산한다.
    	firstRow = getFirstRow(selection);
        lastRow = getLastRow(selection);
        // An empty sheet with no focus range gives firstRow 0 and lastRow -1; forcing lastRow to 0
        // keeps the bounds at least one row high.
        if(firstRow == 0 && lastRow == -1) {
            lastRow = 0;
        }
        // 열의 시작을 계산한다.
		firstCol = getFirstCol(selection);
    	
    	// Bounds를 확장한다.
        lastCol = getLastCol(selection);

    	// 주석을 확인한다.
        rowsContainsComment = new TreeSet();
        // Comment rows are recorded once each, but every comment widens the columns, so two
        // comments on one row in columns 2 and 9 still stretch the bounds to both.
        for(Iterator i = sheet.getComments().iterator(); i.hasNext();) {
            // 주석 정보 획득.
            CalcCell pos = (CalcCell) i.next();
            // 포함된 행이 없었다면 추가.
            if (!rowsContainsComment.contains(Integer.valueOf(pos.row))) {
        		rowsContainsComment.add(Integer.valueOf(pos.row));
        		// 행을 확장.
        		firstRow = Math.min(firstRow, pos.row);
        		lastRow = Math.max(lastRow, pos.row);
        	}
            firstCol = Math.min(firstCol, pos.col);
            lastCol = Math.max(lastCol, pos.col);
        }
        
        // 정의된 이름을 확인한다.
        initNameMapAndUpdateColBounds(selection);

        // 참조값을 확인한다.
        initReferenceMapAndUpdateBoundsWithHyperlink(selection);
        
        // Boundary 저장.
        bounds = new CellRange(firstRow, firstCol, lastRow, lastCol);
    }
    
    /**
     * 참조값 table 정보를 생성한다. 
     * 첫쨰, 마지막 행을 확장한다.
     */
    @Override
    protected void initReferenceMapAndUpdateBoundsWithHyperlink(CellRange selection) {
        // Every hyperlink widens the bounds by its own range, even external ones and ones whose
        // location later fails to parse.
        HyperlinkStore hyperlinks = sheet.hyperlinkStore;
        if(hyperlinks != null) {
            // 각 참조값에 대해...
            for(int i = 0; i < hyperlinks.size(); i++) {
                CVHyperlink obj = hyperlinks.getLink(i);

        		// 하이퍼링크 영역으로 bounds 를 확장한다.
        		updateMaxBounds(obj.range);

                // 내부 참조일 경우에만 등록한다.
                if(!obj.isLocalReference()){
                    continue;
                }
                
                String location = obj.location;
                if(location == null) {
                	continue;
                }
                // 시트참조값이 있는 경우 분리.
                int ql = location.indexOf('!');
                if(ql >= 0) {
                    String sheetName = location.substring(0, ql);
                    if (sheetName.startsWith("'")) {
                    	// A quoted sheet part such as 'My Sheet' loses its first and last
                    	// character; the name is only compared, never written back.
                    	sheetName = sheetName.substring(1, sheetName.length() - 1);
                    }
                    // 현재 시트가 아니면 무시한다.
                    if(!sheetName.equals(sheet.name)) {
                        continue;
                    }
                    // 시트 참조 부분을 제거한다.
                    location = location.substring(ql + 1);
                }
                
                // Region 정보를 생성한다.
                try{
                    CellRange reg = new CellRange();
                    
                    // 영역을 계산한다.
                    CellRangeUtil.parseRange(sheet, reg, 0, 0, location, false);

                    // 참조된 셀이 표시되어야 하는 경우 bounds 를 확장한다.
                    if(reg.firstRow < lastRow) {
                        updateMaxBounds(reg);
                    }
                    
                    // 참조 table 을 생성하고 첫번째 행을 등록한다.
                    if(referenceRows == null) {
                        referenceMap = new HashMap();
                        referenceRows = new TreeSet();
                    }
                    // Only the first row of each target is indexed; when two links share a target,
                    // the map keeps the earliest link.
                    if(!referenceRows.contains(Integer.valueOf(reg.firstRow))) {
                        referenceRows.add(Integer.valueOf(reg.firstRow));
                    }
                    // Map에 넣어준다.
                    String rng = HtmlWriteUtil.getRangeKey(reg);
                    if(referenceMap.get(rng) == null) {
                        referenceMap.put(rng, obj);
                    }
                }
                // 예외가 발생한 경우.
                catch(Exception e) { /* 무시 */
                }
            }
        }
    }
    
    /**
     * 정의된 이름 table 정보를 생성한다. 
     * 열의 영역을 확장한다.
     */
    @Override
    protected void initNameMapAndUpdateColBounds(CellRange selection) {
    	// This runs after the comment pass, so the lastRow test below already includes rows
    	// holding comments.
    	Workbook2 book2 = (Workbook2) sheet.getBook();
    	// 정의된 이름 목록을 획득한다.
        DefinedNameList dnTable = book2.getDefinedNames();
        // A name is used only when it is visible from this sheet and its formula resolves to this
        // sheet; condition3 already contains the other two conditions.
        int currentSheetIndex = sheet.getSheetIndex();

        // 각 이름에 대해...
        for(int i = 0; i < dnTable.size(); i++) {
            // 이름 획득..
            DefinedName dname = dnTable.get(i);
            // 이름에서 토큰어레이 획득.
            final RangeGroup formula = dname.toTokenArray();
            
            // 글로벌 이름이거나 로컬인데 표시되는 시트에 있거나
        	boolean condition1 = dname.global || dname.getSheetIndex() == currentSheetIndex;
        	// 유효한 참조이며
        	boolean condition2 = formula != null;
        	// 표시되는 시트의 참조이어야 한다.
        	boolean condition3 = condition1 && condition2 && formula.getSheetIndex(book2) == currentSheetIndex;
        	
        	// 위 조건을 모두 만족할 때만 해당 이름을 참조하는 참조값으로 설정한다.
            if(condition1 && condition2 && condition3) {
                // 정의된 이름이 최초 생성인 경우 - Table 생성
                if(nameRows == null) {
                    nameMap = new HashMap();
                    nameRows = new TreeSet();
                }
                
                // 마지막 영역을 사용한다.
                CellRange reg = formula.getRange(formula.size() - 1);
                
                // 첫번째 행을 등록한다.
                if(!nameRows.contains(Integer.valueOf(reg.firstRow))) {
                    nameRows.add(Integer.valueOf(reg.firstRow));
                }
                // Map에 넣어준다.
                String targetStr = HtmlWriteUtil.getRangeKey(reg);
                // Several names can point at the same range, so each range key maps to a list of
                // names.
                List list = (List)nameMap.get(targetStr);
                if(list == null) {
					list = new LinkedList();
					nameMap.put(targetStr, list);
                }
                list.add(dname);
                
                // 해당 행이 실제 데이터 범위를 포함하고 있는 경우 열 확장.
                if (reg.firstRow < lastRow) {
					firstCol = Math.min(firstCol, reg.firstCol);
					lastCol = Math.max(lastCol, reg.lastCol);
                }
            }
        }
    }
    
    /**
     * Bounds의 최초 행을 계산한다.
     */
    private int getFirstRow(CellRange selection) {
    	// 선택된 영역으로 초기화.
    	int firstRow = selection.firstRow;
    	
    	// 포커스 영역을 확대한다.
    	if (guiOperation.getRange(sheet.getSheetIndex()) != null) {
    		// The focus range for this sheet, when present, may only pull the first row upward.
    		firstRow = Math.min(selection.firstRow, guiOperation.getRange(sheet.getSheetIndex()).firstRow);
    	}
    	
    	return firstRow;
    }
    
    /**
     * Bounds의 최종 행을 계산한다.
     */
    @Override
    protected int getLastRow(CellRange selection) {
    	// 내용이 있는 셀을 포함하도록 확장한다.
    	// firstCol열부터 lastCol 열 중 내용이 있는 최종 행 번호와 selection.lastRow 와 비교하여 작은 쪽을 사용한다.
    	int lastRow = Math.min(sheet.findLastRow(0, selection.firstCol, selection.lastCol, false), selection.lastRow);
    	
    	// 포커스 영역을 포함하도록 확장한다.
    	if (guiOperation.getRange(sheet.getSheetIndex()) != null) {
    		// The data end is capped by the selection, but a focus range may still push it past
    		// the selection.
    		lastRow = Math.max(lastRow, guiOperation.getRange(sheet.getSheetIndex()).lastRow);
    	}
    	
    	return lastRow;
    }
    
    /**
     * Bounds의 최초 열을 계산한다.
     */
    protected int getFirstCol(CellRange selection) {
    	// 선택된 영역으로 초기화.
    	int firstCol = selection.firstCol;
    	
    	// 포커스 영역을 확대한다.
    	if (guiOperation.getRange(sheet.getSheetIndex()) != null) {
    		firstCol = Math.min(selection.firstCol, guiOperation.getRange(sheet.getSheetIndex()).firstCol);
    	}
    	
    	return firstCol;
    }
    
	/**
	 * 셀 서식에 출력이 필요한 속성(선, 들여쓰기, 방향)이 있는지 검사한다.
	 * @param pProp 셀 서식
	 * @return boolean 있을 경우 true, 없을 경우 false.
	 */
	private boolean hasVisibleCellFormatProperties(CellFormat pProp) {
		boolean retVal = false;
		// The constant 57 is the rotation value this check treats as no rotation; any other value,
		// a border or an indent makes an otherwise empty cell worth printing.
		if (pProp.hasBorders() || pProp.getIndent() != 0 || pProp.getRotation() != 0) {
			// 선, 들여쓰기, 방향이 있는 경우 셀의 출력이 필요하다.
			retVal = true;
		}
		return retVal;
	}
	
	/**
     * Bounds의 마지막 열을 계산한다.
     */
    @Override
    protected int getLastCol(CellRange selection) {
    	// Column 정보에서 열의 끝 정보를 계산한다.
    	lastCol = getLastColFromColInfos(firstCol, selection.lastCol);
    	
		// 각 row에 대해,
    	for(int r = firstRow; r <= lastRow; r++) {
			// row 정보 획득.
			RowInfo row = sheet.getRowInfo(r);
			// 값이 있는 셀이 없으면 무시한다.
			if (row == null) {
				// row header 만을 가지는 경우, row = null 임
				continue;
			}
			
			// 열의 시작과 끝을 강제한다.
			int rInitFirst = Math.max(firstCol, row.getFirstCol());
			// Columns are clipped to the selection's right edge only; cells to the right are not
			// scanned even though text overflow can still extend lastCol through getExtendedCol.
			int rInitLast = Math.min(selection.lastCol, row.getLastCol());
			
			for(int c = rInitFirst; c <= rInitLast; c++) {
				// 셀의 존재 유무를 확인.
				CVCell cell = sheet.getCell(r, c);
				// 값이 없는 셀은 무시한다.
				if (cell == null || cell.isEmpty()) {
				} else if (!cell.isBlank()) {
					// Text that can spill over neighbouring empty cells extends the bounds to the
					// last column it covers instead of to its own column.
					cellValue.set(r, c);
					if (cellValue.isCheckableWidth()) {
						// 셀 값에 의해 확장된 열 정보를 가져온다.
						lastCol = Math.max(lastCol, cellValue.getExtendedCol());
					} else {
						lastCol = Math.max(lastCol, c);
					}
				} else if(hasVisibleCellFormatProperties(sheet.getCellFormatByIndex(cell.getStyleIndex()))) {
					// 들여쓰기, 방향 등...
					lastCol = Math.max(lastCol, c);
				}
			}
		}
    	
		// 포커스 영역을 포함하도록 확장한다.
    	if(guiOperation.getRange(sheet.getSheetIndex()) != null) {
    		lastCol = Math.max(lastCol, guiOperation.getRange(sheet.getSheetIndex()).lastCol);
    	}

    	return lastCol;
    }
    
    /**
     * table header를 write한다.
     */
    @Override
    protected void writehHeaderBlock(Writer writer, int indentLevel) {
        try{
        	// 현재 속성 설정.
        	if(this.exportType == 5){
        		// style 과 merge area 를 link 한다.
	            writeLink(writer);
	    		// Type 5 writes the whole sheet as one document, with office settings and full CSS
	    		// inline; other types link to the main file and shared files and emit only the
	    		// default CSS.
	    		writer.write("\n");
	    		
		        // 오피스 설정을 지정.
	            HtmlOfficeDocumentSettings docSetting = new HtmlOfficeDocumentSettings(book);
		        String indent = docSetting.get();
		        // The conditional XML block is written only when there are settings to put in it.
		        if (indent != null && indent.length() > 0) {
					writer.write("<!--[if gte mso 9]><xml>\n");
					writer.write(indent);
					writer.write("</xml><![endif]-->\n");
		        }
		        // CSS 출력해 준다.
				cssMgr.writeStyle(writer, sheet);
        	}else{
        		// style 과 merge area 를 link 한다.
	            writeLink(writer);
	    		writer.write("\n");
        		// 기본 CSS 를 출력한다.
	    		cssMgr.writeDefaultStyle(writer, sheet);
        	}
    		// 주석이 있을 경우 스크립트 작성.
            if(sheet.getComments().size() > 0) {
                // The comment script is emitted whenever the sheet has comments, even if none of
                // them fall inside the bounds.
                HtmlComments.writeScript(writer);
            }
            writer.write("<!--[if gte mso 9]><xml>\n");
            if(this.exportType == 5){
            	writer.write(excelWorkbook.get());
            }else{
            	writer.write(excelWorksheet.getOptions());
            }
            writer.write("</xml><![endif]-->\n");
        } catch(IOException ioe) {
            TFLog.error(TFLog.Category.CALC, ioe.getMessage(), ioe);
        }
    }
    
    /**
     * merge, style link 를 생성.
     */
	private void writeLink(Writer writer) throws IOException {
		if(this.exportType == 5)
		{
			// In single-document mode a File-List link is written only when the exporter has other
			// parts to list.
			if(exporter.getExportables() != null && exporter.getExportables().size() > 0) {
	            // export 문서의 단일 style Filelist를 있는 경우 link 된다.
	            writer.write("<link rel=File-List href=\"" + exporter.getUrl(exporter, true) + "\">" + "\n");
	        }
		} else {
			String fileList = null;
			String mainFile = null;
			boolean prefix = exporter.getPrefixUrl() != null;
			if (prefix){
				mainFile = exporter.getUrl();
			}else{
				// Without a prefix URL, the main file is assumed to sit one folder above this
				// page.
				mainFile = "../" + exporter.getFileName();
			}
			writer.write("<link id=Main-File rel=Main-File href=\"" + mainFile + "\">" + "\n");
			fileList = exporter.getUrl(exporter, prefix);
			writer.write("<link rel=File-List href=\"" + fileList + "\">" + "\n");
			//write style link
			writer.write("<link rel=Stylesheet href=\"" + exporter.getUrl(cssMgr, prefix) + "\">" + "\n");
		}
    }

    /**
     * comment를 write한다.
     */
    protected void writeCommentBlock(Writer writer) throws IOException {
        if(comments.size() > 0) {
            HtmlComments.writeCommentBlockInBody(writer, this, comments);
        }
    }

	/**
	 * main table을 write한다.
	 * @throws IOException
	 */
	@Override
	protected void writeTable(Writer writer, int indentLevel) throws IOException {
        // 테이블 출력자를 생성.
        HtmlTable table = new HtmlTable(this, true, false, guiOperation);
        // table을 write.
        table.build(writer, indentLevel);
	}
	
	@Override
	public void setExportName(String name) {
		this.exportName = name;
	}

	@Override
	public String getExportName() {
		return this.exportName;
	}
	
	@Override
	public void setExportType(int type) {
		this.exportType = type;
	}
	
	@Override
	public int getExportType() {
		return this.exportType;
	}
    
	/**
	 * main body부만 write한다.
	 * @throws IOException
	 */
	@Override
	protected void writeBody(Writer writer, int indentLevel) throws IOException {
		writer.write("<body link=blue vlink=purple");

        // css class명 생성
        if(sheet.getDefaultCellFormatIndex() != 0) {
            HtmlCssPart part = cssMgr.get(sheet.getDefaultCellFormatIndex());
            if(part != null) {
        		writer.write(" class=");
        		writer.write(part.getIdOfClass());
            }
        }

        if(this.exportType == 5){
        	writer.write(">" + "\n");
        }else{
			// A frame page tells its parent which tab is active by passing this sheet's order.
			writer.write(" onload=\"parent.fnSetActiveSheet("+order+");\">" + "\n");
        }
        
        // table 을 write.
        writeTable(writer, indentLevel + 1);
        // comment 출력
        writeCommentBlock(writer);
		writer.write("</body>" + "\n");
	}
	
	/**
	 * @return export type을 반환한다.
	 */
	@Override
	public int getType() {
		return exportType;
	}

	@Override
	Set getRowsContainsComment() {
	    return rowsContainsComment;
	}

	@Override
	List getCommentList() {
	    return comments;
	}

	@Override
	Set getNameRows() {
	    return nameRows;
	}

	@Override
	Map getNameMap() {
	    return nameMap;
	}
	
	@Override
	int getRangeType() {
	    // 1 marks a whole-sheet range, in contrast to other range types.
	    return 1;
	}	
}
