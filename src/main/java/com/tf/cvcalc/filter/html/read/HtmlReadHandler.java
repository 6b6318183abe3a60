package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

import java.util.List;

/**
 *HTML file read handler
 */
public class HtmlReadHandler implements IHtmlHandler {

    /** Context */
    private HtmlReadContext context;

    /** Factory */
    private HtmlReadTagHandlerFactory handlerFactory;

    /**
     * Constructor
     */
    public HtmlReadHandler (HtmlReadContext context, HtmlReadTagHandlerFactory factory) {
		this.context = context;
		this.handlerFactory = factory;
    }

	public void startTag(String tag, List attrs) {

		// Handlers are looked up by upper-cased tag name, so tag case does not matter. Tags with
		// no registered handler are skipped.
		IHtmlHandler handler = handlerFactory.get(tag.toUpperCase());
		if (handler == null) {
	    	//do nothing..
	    } else {
	    	handler.startTag(tag, attrs);
	    }
	}

	public void handleContent(String cont) {

		IHtmlHandler handler = context.getCurrentHandler();

		if (handler == null) {
			context.addContent(cont);
		} else {
			handler.handleContent(cont);
		}
	}

	public void endTag(String tag) {

		IHtmlHandler handler = handlerFactory.get(tag.toUpperCase());

		if (handler == null) {
			//do nothing..
		} else {
			handler.endTag(tag);
		}
	}

	/**
	 * 읽기의 종료를 듣고 Model의 조작을 재개한다.
	 */
	public void finish() {
	    
	    //pending된 strun을 넣어준다.
	    if (context.getContentsSize() > 0)
	        context.commit();
	    
		// After this, content no longer goes to a tag handler, and getCurrentHandler returns null.
		context.tagNode = null;
		context.isNewLine = false;
		
		//register text nodes on the document  
		arrangeHtmlNode(context.getDocumentNode());
		
		// garbage collect
		System.gc();
	}
	
	/**
	 * Modify cell format in the Html node tree.
	 */
    private void arrangeHtmlNode(HtmlDocumentNode documentNode) {
        
	    HtmlNodeList htmlNodeList = documentNode.getChildNodes();
        if (htmlNodeList != null) {
            for (int i = 0; i < htmlNodeList.size(); i++) {
                IHtmlNode htmlNode =  htmlNodeList.get(i);
                arrangeHtmlTdNode(htmlNode);
            }
        }
    }
   
    /**
     * Lookup the child & losest down text node to change the cell format.
     * TgNode(TD) --> [?]Node --> [?]Node --> TextNode
     * 
     * Because the TD tag is the cell (as html tag).  
     */
    private void arrangeHtmlTdNode(IHtmlNode tdNode) {

        // depth first search
        HtmlNodeList htmlNodeList = tdNode.getChildNodes();
        if (htmlNodeList != null) {
            for (int i = 0; i < htmlNodeList.size(); i++) {
                IHtmlNode childNode =  htmlNodeList.get(i);
                // Children are handled first, so nested cells are updated before the cells that
                // contain them.
                arrangeHtmlTdNode(childNode);
            }
        }
        
        // A TYPE_TD node is cast to HtmlTdNode and a TYPE_CELL node to HtmlCellNode below.
        if (tdNode.getNodeType() == IHtmlNodeType.TYPE_TD) {
            //1. check tag (TD)
            htmlNodeList = tdNode.getChildNodes();
            if (htmlNodeList != null) {
                //2. check text node
                IHtmlNode node = htmlNodeList.get(0);
                if (node.getNodeType() == IHtmlNodeType.TYPE_CELL) {
                    HtmlTdNode tgNode = (HtmlTdNode)tdNode;
                    HtmlCellNode htmlCellNode = (HtmlCellNode)node;
                    tgNode.setCellFormatIndex(updateTdCellFormat(tgNode.getCellFormatIndex(), htmlCellNode.getCellFormatIndex()));
                }
            }
        }
        
    }
    
    /**
     * Update cell format index in the TD node.
     */
    private short updateTdCellFormat(short formatIndex, short newIndex) {

        short result;
        CellFormatTable formatTable = context.getBook().cellFormats;
        CellFormat newCf = formatTable.getFormat(newIndex);
        CellFormat defaultCf = CellFormat.createDefault();
        CellFormat curCf = null;

        // Each field is compared with the default format. Only non-default values from the text
        // node override the cell's format, and attributes are combined with OR rather than
        // replaced.
        if (newCf.attributes != defaultCf.attributes) {
            // The stored format is cloned before it is changed, so other cells that use the same
            // index are not affected.
            curCf = (CellFormat)formatTable.getFormat(formatIndex).clone();
            curCf.attributes |= newCf.attributes;
        }

        if (newCf.parentStyle != defaultCf.parentStyle) {
            if (curCf == null)
                curCf = (CellFormat)formatTable.getFormat(formatIndex).clone();
            curCf.parentStyle = newCf.parentStyle;
        }

        if (newCf.fontIndex != defaultCf.fontIndex) {
            if (curCf == null)
                curCf = (CellFormat)formatTable.getFormat(formatIndex).clone();
            curCf.fontIndex = newCf.fontIndex;
        }

        // The index is cast to short, and the original index is kept when nothing differs from the
        // default.
        result = (short)(curCf != null ? formatTable.addFormat(curCf) : formatIndex);
        
        return result;
    }

    /**
     * 주석을 현재 handler에 전달한다.
     */
    public void handleComment(String value) {
        if (context.getCurrentHandler() != null) {
            context.getCurrentHandler().handleComment(value);
        }
    }

    /**
     * annotation을 현재 handler에 전달한다.
     */
    public void handleAnnotation(String value) {
        if (context.getCurrentHandler() != null) {
            context.getCurrentHandler().handleAnnotation(value);
        }
    }

    /**
     * get HtmlReadContext
     */
    public HtmlReadContext getContext() {
        return context;
    }
}
