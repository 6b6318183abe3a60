/*
 * Wraps a raw List so that tree nodes can store and fetch children as IHtmlNode, casting each read
 * back to that type.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.ArrayList;
import java.util.List;

public class HtmlNodeList {
	
	private List list;

	public HtmlNodeList () {
		// Starts with room for three nodes and grows as needed.
		list = new ArrayList(3);
	}
	
	public int size() {
		return list.size();
	}
	
	public boolean isEmpty() {
		return list.isEmpty();
	}
	
	public boolean add(IHtmlNode n) {
		return list.add(n);
	}
	
	public IHtmlNode remove(int index) {
		return (IHtmlNode)list.remove(index);
	}
	
	public IHtmlNode get(int index) {
		return (IHtmlNode)list.get(index);
	}
	
	public int indexOf(IHtmlNode n) {
		return list.indexOf(n);
	}
	
	public void insert(int index, IHtmlNode n) {
		list.add(index, n);
	}
}
