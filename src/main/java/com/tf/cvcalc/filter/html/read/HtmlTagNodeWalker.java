/*
 * Logs a tag node tree for debugging: walk climbs to the root from any node, then visits the tree
 * depth first, writing each node with two spaces of indent per level. The indent counter and the
 * string buffer are shared static state, so every method is synchronized on the class.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;

import java.util.LinkedList;

public class HtmlTagNodeWalker {
	
	static int indent = 0;
	static StringBuffer sb = new StringBuffer();

	public synchronized static void walk(HtmlTagNode tgNode){
		// Resetting the depth makes each walk start unindented.
		indent = 0;
		while(tgNode.parent != null){
			tgNode = tgNode.parent;
		}
		visit(tgNode);
	}
		
	private synchronized static void visit(HtmlTagNode tgNode){
		TFLog.debug(TFLog.Category.CALC, indent(indent) + tgNode);
		LinkedList list = tgNode.getChildNodes();
		if(list != null){
			indent++;
			for(int i=0; i<list.size(); i++){
				HtmlTagNode node = (HtmlTagNode)list.get(i);
				visit(node);
			}
			indent--;
		}
	}
	
	private synchronized static String indent(int x){
		// The one shared buffer is cleared and reused; toString copies it before the next call
		// changes it.
		if(sb.length() > 0){
			sb.delete(0, sb.length());
		}
		for(int i=0; i<x; i++){
			sb.append("  ");
		}
		return sb.toString();
	}
	
}
