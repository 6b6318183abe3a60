/*
 * Holds the rich text document of a table cell as a table element, writes its plain text into the
 * element's XML-style text output, and copies it with or without its text.
 */
package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextBody extends TableElement {

	public TextBody(String name) {
		super(name);
	}
	
	public DefaultStyledDocument doc = null;

	@Override
	protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
		strBldr.append('\n');
		appendXMLStartTag(strBldr, tabCnt);
		strBldr.append('>');

		// A missing document leaves the tag empty; a failure reading the text is logged and the
		// end tag is still written.
		if (doc != null) {
			try {
				strBldr.append("\n");
				appendIndent(strBldr, tabCnt+1);
				strBldr.append("[Text Content : \"");
				strBldr.append(doc.getText(0, doc.getLength()));
				strBldr.append("\"]");
			}catch(Exception e){
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
		}

		strBldr.append('\n');
		appendXMLEndTag(strBldr, tabCnt);
	}

	@Override
	public Object clone() {
		TextBody cloned = new TextBody(this.getName());
		// The document is cloned rather than shared, so doc must be non-null here.
		cloned.doc = this.doc.cloneDocument();
		return cloned;
	}

	public Object cloneWithOutText() {
		TextBody copy = (TextBody)this.clone();
		
		// Empties only the cloned document, so the source keeps its text.
		if (copy.doc.getLength() > 0) {
			DocumentTextUtils.removeText(copy.doc, 0, copy.doc.getLength());
		}
		
		return copy;
	}

}
