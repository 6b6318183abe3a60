/*
 * Handles the table start and end tags while HTML is read into the sheet node tree. startTag finds
 * a valid parent first: under a table it creates an implicit tr, under a tr an implicit td, and in
 * a list a list item. It then attaches a new HtmlTableNode built from context.cellFormatIndex and
 * context.cellContentFormatIndex, and makes that node the current node. css computes the table's
 * content format into context.cellContentFormatIndex and keeps the tag's own format. endTag
 * attaches any caption and moves the current node above the table. closeTag marks open tag nodes
 * closed up to a recovery point.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

import java.util.List;

public class HtmlTableTagHandler extends HtmlBlockTagHandler{

	/**
	 * @param context
	 */
	public HtmlTableTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "table";
	}

	public boolean isContainable(IHtmlTagHandler tag) {
		String tagName = tag.getTagName();
		// Names are compared by reference, so a tag matches only when its getTagName returns the
		// interned literal.
		return tagName == "col"
			|| tagName == "colgroup"
			|| tagName == "tr"
			|| tagName == "td"
			|| tagName == "thead"
			|| tagName == "tfoot"
			|| tagName == "tbody"
			|| tagName == "caption";
	}

	protected IHtmlNode confirmStartParentNode() {
		IHtmlNode tr = null;
		
		IHtmlNode node = context.currentNode;
		// A table placed directly in a table gets a new tr, which uses the outer table's cell
		// format for both of its format arguments.
		if(node.getNodeType() == IHtmlNodeType.TYPE_TABLE){
			HtmlTableNode tableNode = (HtmlTableNode)node;
			tr = new HtmlTrNode(node, tableNode.getCellFormatIndex(), tableNode.getCellFormatIndex(),
					(short)-1, 1);
			node.appendChild(tr);
		}else{
			tr = node;
		}

		IHtmlNode returnNode = null;
		// Inside a tr, the table is wrapped in a new 1x1 td of type 2 that uses the row's cell
		// format.
		if(tr.getNodeType() == IHtmlNodeType.TYPE_TR){
			returnNode = new HtmlTdNode(tr, ((HtmlTrNode)tr).getCellFormatIndex(), (short)2, null, null, 1, 1);
			tr.appendChild(returnNode);
		}else{
			returnNode = tr;
		}
		
		// Inside a list, the table goes into a new list item instead.
		if(returnNode.getNodeType() == IHtmlNodeType.TYPE_LIST){
			HtmlListItemNode listItem = new HtmlListItemNode(returnNode);
			returnNode.appendChild(listItem);
			returnNode = listItem;
		}

		return returnNode;
	}
	
	public void startTag(String name, List tagAttributes) {
		super.startTag(name, tagAttributes);
		
		// make & register table objects 
		IHtmlNode parentNode = confirmStartParentNode();
		HtmlTableNode htmlTable = new HtmlTableNode(parentNode, context.cellFormatIndex, context.cellContentFormatIndex);
		parentNode.appendChild(htmlTable);
		
		// save Context - store table properties and set current node
		context.currentNode = htmlTable;
	}

	protected void css(HtmlTagNode tagNode, List tagAttributes) {
		super.css(tagNode, tagAttributes);
		
		short currentCellFormat = tagNode.cellFormatIndex;

		HtmlCellFormatState state = context.getCellFormatState();
		// Resetting to format 0 builds the content format only from the table's own attributes and
		// CSS, not from the enclosing format.
		state.restore((short)0);
		
		HtmlReadUtil.applyBackgroundColor(context, tagAttributes);
		HtmlReadUtil.applyBorder(context, tagAttributes);
		HtmlReadUtil.applyAlign(context, tagAttributes);

		HtmlReadCss css = context.css;
		if(css != null){
			state.apply(css);
		}

		afterCss(tagAttributes, css);
		
		// apply content cell format index
		short cellFormatIndex = context.getCellFormatState().getCellFormatIndex();
		context.cellContentFormatIndex = cellFormatIndex;
		
		// restore result cell format index
		state.restore(currentCellFormat);
	}
	
	protected IHtmlNode confirmEndParentNode() {
		IHtmlNode node = context.currentNode;
		// An unclosed td and then tr left inside the table are stepped over to reach the table.
		if(node.getNodeType() == IHtmlNodeType.TYPE_TD){
			node = node.getParentNode();
		}
		if(node.getNodeType() == IHtmlNodeType.TYPE_TR){
			node = node.getParentNode();
		}
		return node;
	}
	
	public void endTag(String name) {
		super.endTag(name);
		
		// for the unexpected order tag position
		IHtmlNode currentNode = confirmEndParentNode();
		
		// 엔티 테이블 노드에 캡션을 추가한다.
		if(currentNode.getNodeType() == IHtmlNodeType.TYPE_TABLE){
			HtmlTableNode tableNode = (HtmlTableNode)currentNode;
			String caption = tableNode.caption;
			if(caption != null){
				IHtmlNode parentNode = tableNode.getParentNode();
				// Format 0 is the base when the parent has no cell format.
				short baseFormat = 0;
				if(parentNode instanceof IHtmlCellFormatNode){
					baseFormat = ((IHtmlCellFormatNode)parentNode).getCellFormatIndex();
				}
				CellFormatTable cft = context.getBook().cellFormats;
				// The base format is cloned so the shared entry stays unchanged; addFormat returns
				// the id that the caption node uses.
				CellFormat cf = (CellFormat)cft.getFormat(baseFormat).clone();
				cf.setFillBits(1048576);
				
				if(tableNode.captionAlignment == 1048576){
					cf.setBorderBits(16777216);
				}else{
					cf.setBorderBits(tableNode.captionAlignment);
				}
				
				int captionFormatId = cft.addFormat(cf);
				HtmlCaptionNode captionNode = new HtmlCaptionNode(tableNode, (short)captionFormatId, caption);
				
				// Alignment 1048576 appends the caption to the end of the parent's children; any
				// other value inserts it at the table's index, ahead of the table.
				if(tableNode.captionAlignment == 1048576){
					parentNode.appendChild(captionNode);
				}else{
					HtmlNodeList children = parentNode.getChildNodes();
					int pos = children.indexOf(tableNode);
					children.insert(pos, captionNode);
				}
			}
		}
		
		// currentNode를 table이 아닌 상위 노드로 한다.
		while (currentNode.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
			currentNode = currentNode.getParentNode();
		}
		
		context.currentNode = currentNode;
	}

	/**
	 * Walks up from context.tagNode and closes nodes until it reaches this table's own tag node or
	 * an open html or body tag. At the table tag it restores the nearest earlier open sibling, or
	 * the parent when there is none. At html or body it restores that tag.
	 */
	protected void closeTag() {
		HtmlTagNode tagNode = context.tagNode;
		while(tagNode != null){
			if(!tagNode.isClosed()){
				// if parents include a table tag hanlder
				if(tagNode.getTagHandler() == this){
					tagNode.setClosed(true);
					HtmlTagNode parentTag = tagNode.parent;
					// Siblings are scanned backwards, starting just before the table's tag node.
					for(int i=parentTag.indexOf(tagNode)-1; i>=0; i--){
						if(!parentTag.getChildNode(i).isClosed()){
							context.restoreTagNode(parentTag.getChildNode(i));
							return;
						}
					}
					
					// not exists an not closed tag in the parent tag children
					context.restoreTagNode(parentTag);
					return;
				}
				
				// handlers of type 2 skip the container check
				if(tagNode.getTagHandler().getType() != 2){
					// check the container of tr and td tag.
					String parentTagName = tagNode.getTagHandler().getTagName();
					if(parentTagName == "html" || parentTagName == "body"){
						// if the tag is a first container of table tags
						context.restoreTagNode(tagNode);
						return;
					}else if(parentTagName == "tr" || parentTagName == "td"){
						// if the tag is a linear container is table tags
						tagNode.setClosed(true);
					}
				}
			}
			// Each node passed on the way up is marked closed, whether or not it was open.
			tagNode.setClosed(true);
			tagNode = tagNode.parent;
		}
	}

}
