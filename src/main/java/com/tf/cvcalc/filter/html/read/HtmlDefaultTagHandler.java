/*
 * Base handler that reads HTML tags into spreadsheet nodes. startTag links a new tag node into the
 * tag tree, then css resolves the tag's style into a cell format index stored on both the context
 * and the node. Text goes through handleContent into the context's content buffer, and commit
 * turns that buffer, its text runs and any pending hyperlink into a cell node under the current
 * node. closeTag marks the tag closed and moves the context back to an open sibling or parent.
 * Subclasses supply getTagName and isContainable and may override the CSS hooks and getType.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;
import com.tf.cvcalc.filter.html.vml.CalcVmlImporterForHTML;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.util.List;

public abstract class HtmlDefaultTagHandler implements CssColors, IHtmlTagHandler {
    /**
     * Shared reader state; every handler reads and writes it, so the order of handler calls
     * decides what each one sees.
     */
    protected HtmlReadContext context;
    
    public HtmlDefaultTagHandler(HtmlReadContext context) {
        this.context = context;
    }

    /**
     * Returns false and does nothing when the buffer is empty; otherwise it appends exactly one
     * cell node, clears the buffer and the runs, and returns true.
     */
    protected boolean commit() {
        int contentsSize = context.getContentsSize();
        if (contentsSize > 0) {
            IHtmlNode parent = context.currentNode;
            
            short cellFormatIndex = context.cellFormatIndex;
            // Index 0 is used as it is. A nonzero format that has borders is cloned with all
            // borders set to zero and added as a new format; the cell uses the new index and the
            // original format stays in the table.
            if (cellFormatIndex != 0) {
                CellFormatTable cellFormatTable = context.getBook().cellFormats;
                CellFormat cf = cellFormatTable.getFormat(cellFormatIndex);
                
                if (cf.hasBorders()) {
                    CellFormat xf = (CellFormat) cf.clone();
                    xf.setBorders((byte)0, (byte)0, (byte)0, 
                           (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, 
                           (byte)0, (byte)0, (byte)0);
                    cellFormatIndex = (short) cellFormatTable.addFormat(xf);
                }
            }
            
            List struns = context.getStruns();
            if (struns.size() > 0) {
                // Flushes a final run when text has been added since the last run offset.
                if (context.strunOffset < contentsSize)
                    HtmlReadUtil.makeStrun(context);
                
                // a single font over the whole text becomes the cell's font
                if (struns.size() > 1 && ((ShortPair)struns.get(0)).column == 0) {
                    short format = ((ShortPair)struns.get(0)).format;
                    boolean isSameFont = true;
                    
                    for (int i = 1, size = struns.size(); i < size; i++) {
                        if (((ShortPair)struns.get(i)).format == format)
                            continue;
                        
                        isSameFont = false;
                        break;
                    }
                    // Example: runs at columns 0 and 5, both with format 3, give a clone of the
                    // cell format with fontIndex 3, and clearStrun is called.
                    if (isSameFont) {
                        CellFormatTable cellFormatTable = context.getBook().cellFormats;
                        CellFormat cf = (CellFormat) cellFormatTable.getFormat(cellFormatIndex).clone();
                        cf.fontIndex = format;
                        cellFormatIndex = (short) cellFormatTable.addFormat(cf);
                        context.clearStrun();
                    }
                }
            }
            
            HtmlHyperlinkInfo hyperlinkInfo = null;
            // Every cell committed while context.hyperlink is set gets the link; the link is
            // dropped only after a commit that happens once the anchor has closed.
            if (context.hyperlink != null) {
                hyperlinkInfo = new HtmlHyperlinkInfo();
                hyperlinkInfo.hyperlink = context.hyperlink;
            }
            
            String contents = context.getContents();
            HtmlCellNode cellNode = new HtmlCellNode(parent, 
                    cellFormatIndex, 
                    contents,
                    HtmlReadUtil.convertStrun(struns),
                    hyperlinkInfo);
            parent.appendChild(cellNode);
            
            // Clearing both buffers makes the next text start a new cell.
            context.clearContent();
            context.clearStrun();
            
            if (hyperlinkInfo != null && context.isAnchorClosed)
                context.hyperlink = null;
            
            return true;
        }
        return false;
    }
    
    protected void closeTag() {
        HtmlTagNode tagNode = context.tagNode;
        // Acts only when the current tag node belongs to this handler and is still open; otherwise
        // nothing changes.
        if (tagNode.getTagHandler() == this && !tagNode.isClosed()) {
            HtmlTagNode parent = tagNode.getNotClosedParent();
            if (parent != null) {
                tagNode.setClosed(true);
                int index = parent.indexOf(tagNode);
                // Example: closing the child at index 2 makes the nearest earlier open sibling
                // current, checking index 1 and then 0. If neither is open, or the node is the
                // first child, the open parent becomes current.
                if (index > 0) {
                    boolean isRestored = false;
                    for (int i = index-1; i >= 0; i--) {
                        HtmlTagNode sib = parent.getChildNode(i);
                        if (!sib.isClosed()) {
                            context.restoreTagNode(sib);
                            isRestored = true;
                            break;
                        }
                    }
                    if (!isRestored)
                        context.restoreTagNode(parent);
                } else
                    context.restoreTagNode(parent);
            }
            
        }
    }
    
    protected void beforeCss(List attrList) {
    }
    
    protected void afterCss(List attrList, HtmlReadCss css) {
    }
    
    /**
     * Picks one selector key by priority: an id gives "#id", otherwise a class gives ".class",
     * otherwise the bare tag name. For example, id="a" with class="b" gives "#a".
     */
    protected String getStyleKey(List attrList) {
        String key = null;
        String str = HtmlReadUtil.getAttrValue(attrList, "id");
        if (str != null)
            key = "#"+str;
        else {
            str = HtmlReadUtil.getAttrValue(attrList, "class");
            if (str != null)
                key = "."+str;
            else
                key = getTagName();
        }
        return key;
    }
    
    protected short getCurrentCellFormatIndex() {
        return context.cellFormatIndex;
    }
    
    protected void css(HtmlTagNode tagNode, List attrList) {
        beforeCss(attrList);
        HtmlReadCss css = null;
        
        String styleKey = getStyleKey(attrList);
        if (styleKey != null) {
            HtmlReadCssMgr mgr = context.getHtmlReadCssMgr();
            css = mgr.get(styleKey);
            // A class key with no rule is tried again with the lowercase tag name in front, so
            // class="x" on a td also finds "td.x".
            if (css == null && styleKey.startsWith(".")) {
                css = mgr.get(getTagName().toLowerCase()+styleKey);
            }
        }

        String style = HtmlReadUtil.getAttrValue(attrList, "style");
        if (style != null) {
            HtmlReadCssInTag cssInTag = context.getHtmlReadCssBlockMgr().make(style);
            // The inline style takes over and chains to the selector rule as its parent.
            if (cssInTag != null) {
                if (css != null)
                    cssInTag.parent = css;
                css = cssInTag;
            }
        }
        
        // context.css is set even when it is null, so a tag without style clears the CSS left by
        // the previous tag.
        context.css = css;
        if (css != null)
            context.getCellFormatState().apply(css);
        
        afterCss(attrList, css);
        
        // The index is read after afterCss, so changes made by subclass hooks are included.
        short cellFormatIndex = context.getCellFormatState().getCellFormatIndex();
        context.cellFormatIndex = cellFormatIndex;
        tagNode.cellFormatIndex = cellFormatIndex;
    }
    
    public void startTag(String tagName, List attrList) {
        HtmlTagNode tagNode = appendTag(attrList);
        css(tagNode, attrList);
    }

    /**
     * Climbs from the current tag node until a handler accepts this tag or a node with no handler
     * is reached.
     */
    protected HtmlTagNode appendTag(List attrList) {
        HtmlTagNode parent = context.tagNode;
        HtmlTagNode node = parent;
        boolean isSetChild = false;
        // climb up to the first tag that can contain this one
        while (parent.getTagHandler() != null && !parent.getTagHandler().isContainable(this)) {
            // When this tag and a rejecting ancestor are both type 1, the ancestor is marked
            // closed on the way up.
            if (getType() == 1
                    && parent.getTagHandler() != null
                    && parent.getTagHandler().getType() == 1) {
                parent.setClosed(true);
            }
            node = parent;
            parent = parent.parent;
            isSetChild = true;
        }
        
        HtmlTagNode currentNode = new HtmlTagNode(parent, this, attrList);
        String parentName = node.getTagHandler() != null ? node.getTagHandler().getTagName() : null;
        // If the climb passed a table, tr, ul, ol, dd, dir or menu node, the new node takes that
        // node's slot in the parent instead of being appended, and context.tagNode is not moved.
        if (isSetChild && isStructureTag(parentName)) {
            parent.setChild(parent.indexOf(node), currentNode);
        } else {
            parent.appendChild(currentNode);
            // Single tags never become the current tag node, because they hold no content or
            // children.
            if (!isSingle())
                context.tagNode = currentNode;
        }
        return currentNode;
    }
    
    private boolean isStructureTag(String name) {
        return name == "table"
                || name == "tr"
                || name == "ul"
                || name == "ol"
                || name == "dd"
                || name == "dir"
                || name == "menu";
    }

    public void handleContent(String text) {
        if (getType() == 1)
            checkStartWhitespaces(text);
        context.addContent(text);
    }

    /**
     * With content already buffered, "  ab" becomes "ab", but " a" is kept because its only
     * non-whitespace character is the last one.
     */
    protected String checkStartWhitespaces(String text) {
        int contentsSize = context.getContentsSize();
        if (contentsSize > 0) {
            int offset = HtmlReadUtil.getStartNonWhitespaceOffset(text);
            boolean isStartBreaker = (offset == 0) || (offset == text.length()-1);
            if (!isStartBreaker && offset > 0)
                text = text.substring(offset);
        }
        return text;
    }

    public void handleAnnotation(String text) {
    }

    public void handleComment(String text) {
    }

    public void endTag(String tagName) {
        closeTag();
    }

    /**
     * Cuts the buffer at the offset from getEndNonWhitespaceOffset when that offset lies before
     * the last character; a null buffer or an offset at the end leaves it unchanged.
     */
    protected void checkEndWhitespaces() {
        String cellData = context.getContents();
        if (cellData != null) {
            int offset = HtmlReadUtil.getEndNonWhitespaceOffset(cellData);
            boolean isEndBreaker = (offset >= 0) && (offset < cellData.length()-1);
            if (isEndBreaker) {
                cellData = cellData.substring(0, offset);
                context.setContent(cellData);
            }
        }
    }

    /**
     * Returns 0 here; type 1 turns on the closing rule in appendTag and the whitespace check in
     * handleContent.
     */
    public int getType() {
        return 0;
    }

    public boolean isCss() {
        return true;
    }

    public boolean isSingle() {
        return false;
    }

    /**
     * By default a tag attaches to the current node; col overrides this to search upward for a
     * table.
     */
    protected IHtmlNode confirmStartParentNode() {
        IHtmlNode parent = context.currentNode;
        return parent;
    }
    
    protected IHtmlNode confirmEndParentNode() {
        IHtmlNode parent = context.currentNode;
        return parent;
    }
    
    public HtmlReadContext getContext() {
        return this.context;
    }
    
    
    /**
     * Wraps the comment text in one xml element that declares the v, o and x namespaces, so the
     * VML importer can parse it as a single document and import it into the context's sheet.
     */
    protected void handleVMLImComment(String str) {
        String sVML = "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\">"
                + str + "</xml>";
        HtmlReadContext htmlContext = this.getContext();
        new CalcVmlImporterForHTML(sVML, htmlContext.sheet, htmlContext, htmlContext.readType == 1).doImport();
    }
}
