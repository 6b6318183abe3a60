/*
 * Dumps a node tree to the debug log, one line per node, indented two spaces per depth level. walk
 * resets the shared static indent and then visits the nodes depth first. Every method is
 * synchronized on the class because the indent and the reused buffer are static.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

public class HtmlNodeWalker {
    
    static int indent = 0;
    static StringBuffer sb = new StringBuffer();
    
    public static synchronized void walk(IHtmlNode root) {
        indent = 0;
        visit(root);
    }
    
    private static synchronized void visit(IHtmlNode node) {
        TFLog.debug(Category.CALC, indent(indent) + node);
        HtmlNodeList childNodes = node.getChildNodes();
        if (childNodes != null) {
            // Depth rises before the children and drops after them, so siblings share one indent.
            indent++;
            for (int i = 0; i < childNodes.size(); i++) {
                IHtmlNode child = childNodes.get(i);
                visit(child);
            }
            indent--;
        }
    }
    
    private static synchronized String indent(int indent) {
        // The single buffer is cleared and refilled on each call; toString returns a copy, so
        // reusing the buffer does not change earlier lines.
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        
        for (int i = 0; i < indent; i++) {
            sb.append("  ");
        }
        
        return sb.toString();
    }

}
