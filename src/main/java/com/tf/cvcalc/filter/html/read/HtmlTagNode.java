/*
 * Records one opened tag in a tree that mirrors how tags nest, holding the tag's handler,
 * attributes, parent, children and closed flag. Handlers such as HtmlTableTagHandler walk this
 * tree upward when tags end out of order: they mark nodes closed and restore an earlier open node.
 * appendChild creates the child list lazily, so readers treat null as no children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.LinkedList;
import java.util.List;

public class HtmlTagNode {
	
	/**
	 * HtmlTableTagHandler.css restores this index after computing the table's content format.
	 */
	public short cellFormatIndex;
	
	private boolean isClosed;
	
	private IHtmlTagHandler tagHandler;
	private List attributes;
	public HtmlTagNode parent;
	
	private LinkedList childNodes;

	public HtmlTagNode(HtmlTagNode parent, IHtmlTagHandler tagHandler, List tagAttrs) {
		this.parent = parent;
		this.tagHandler = tagHandler;
		this.attributes = tagAttrs;
	}
	
	public IHtmlTagHandler getTagHandler(){
		return tagHandler;
	}
	
	public List getAttributes(){
		return attributes;
	}

	/**
	 * Needs appendChild to have created the list first; an index at or past the end appends.
	 */
	public void setChild(int index, HtmlTagNode tagNode){
		if(index >= childNodes.size()){
			childNodes.add(tagNode);
		}else{
			childNodes.add(index, tagNode);
		}
	}
	
	public int getChildSize(){
		return childNodes == null ? 0 : childNodes.size();
	}
	
	public int indexOf(HtmlTagNode tagNode){
		return childNodes == null ? -1 : childNodes.indexOf(tagNode);
	}
	
	public void appendChild(HtmlTagNode tagNode){
		if(childNodes == null){
			childNodes = new LinkedList();
		}
		childNodes.add(tagNode);
	}
	
	public HtmlTagNode getNotClosedParent(){
		// Skips closed ancestors recursively and returns the nearest open one, or null at the
		// root.
		return parent == null ? null : ((parent.isClosed) ? parent.getNotClosedParent() : parent);
	}

	public LinkedList getChildNodes() {
		return childNodes;
	}

	public HtmlTagNode getChildNode(int index) {
		if(childNodes == null){
			return null;
		}
		return index < childNodes.size() ? (HtmlTagNode)childNodes.get(index) : null;
	}

	public void removeChildNode(HtmlTagNode tagNode){
		if(childNodes != null){
			childNodes.remove(tagNode);
		}
	}
	
	/**
	 * With the list dropped, getChildSize reports 0 and indexOf returns -1.
	 */
	public void removeChildNodes(){
		childNodes = null;
	}
	
	public String toString(){
		StringBuffer name = new StringBuffer();
		name.append("[").append((tagHandler == null ? "[ROOT]" : tagHandler.getTagName()))
			.append("] :: ").append(cellFormatIndex).append(", ").append(isClosed());
		return name.toString();
	}
	
	public boolean isClosed(){
		// A node without a handler is the root and is never closed; a single tag always counts as
		// closed, whatever setClosed was given.
		if(tagHandler == null){
			return false;
		}
		return tagHandler.isSingle() ? true : isClosed;
	}
	
	public void setClosed(boolean isClosed){
		this.isClosed = isClosed;
	}
}
