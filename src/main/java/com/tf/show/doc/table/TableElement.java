/*
 * Base for table model nodes: it holds the tag name and builds an indented XML-like string.
 * Subclasses override appendXMLString and use the start, end and indent helpers, while toString
 * starts the output at depth 0.
 */
package com.tf.show.doc.table;

import java.io.Serializable;

/**
 * 표를 이루는 요소 (a:tbl 아래의 tblPr, tblGrid, tr, tc, tcPr, txBody ...). 태그 이름을 가진다.
 */
public class TableElement implements Serializable, Cloneable {

    private static final long serialVersionUID = -7327744768390787063L;

    private final String name;

    public TableElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 같은 값을 가진 요소. 하위 클래스는 자기가 가진 요소들도 복사한다.
     */
    @Override
    public Object clone() {
        try {
            // A shallow field copy; subclasses call this and then replace the objects they must
            // not share.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * 요소를 XML 모양의 글로 적는다 (살펴보기용).
     */
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
        // The default output is an empty element: a newline, the indent, then <name/>. Example at
        // depth 2: a newline, two tabs, <name/>.
        strBldr.append("/>");
    }

    protected final void appendXMLStartTag(StringBuilder strBldr, int tabCnt) {
        appendIndent(strBldr, tabCnt);
        // Leaves the tag open so callers can append attributes before writing > or />.
        strBldr.append('<').append(name);
    }

    protected final void appendXMLEndTag(StringBuilder strBldr, int tabCnt) {
        appendIndent(strBldr, tabCnt);
        strBldr.append("</").append(name).append('>');
    }

    protected final void appendIndent(StringBuilder strBldr, int tabCnt) {
        // One tab per level; a count of zero or less writes none.
        for (int i = 0; i < tabCnt; i++) {
            strBldr.append('\t');
        }
    }

    @Override
    public String toString() {
        StringBuilder strBldr = new StringBuilder();
        // The result begins with the newline that each appendXMLString writes first.
        appendXMLString(strBldr, 0);
        return strBldr.toString();
    }
}
