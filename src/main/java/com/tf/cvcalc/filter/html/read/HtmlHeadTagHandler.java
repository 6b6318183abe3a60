/*
 * Handles the HTML head element while a spreadsheet is read from HTML. It accepts title, base and
 * head-misc tags as children. When context.readFrom is 0, it scans each comment for an embedded
 * <xml>...</xml> block and parses it with a namespace-aware DOM parser. It applies the block's
 * OfficeDocumentSettings palette colors, WorksheetOptions, ExcelWorkbook sheets and ExcelName
 * defined names to the context's workbook. Every lookup goes through findElement, a depth-first
 * search that also continues into following siblings. On the end tag it runs the header desserts
 * queued in the context and then empties the queue.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.formula.FormulaKeywords;
import com.tf.spreadsheet.filter.FormatManager;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This handles &lt;head&gt; tag.
 */
public class HtmlHeadTagHandler extends HtmlDefaultTagHandler implements TagNames {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlHeadTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isCss()
     */
    public boolean isCss() {
        return false;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#getTagName()
     */
    public String getTagName() {
        return "head";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        String tagName = tagHandler.getTagName();
        // Tag names are compared by reference, so handlers must return the same interned string
        // literals as these for the match to succeed.
        return ((tagName == "title") || (tagName == "base") || HtmlReadUtil.isHeadMisc(tagName));
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#handleComment(java.lang.String)
     */
    public void handleComment(String comment) {
        // Comments are only examined when reading starts from position 0; otherwise they are
        // dropped.
        if (context.readFrom != 0) return;

        // The block runs from the first "<xml" to the end of the last "</xml>", so several blocks
        // in one comment are parsed as one fragment.
        int start = comment.indexOf("<xml");
        int end = comment.lastIndexOf("</xml>");
        try {
            if (start >= 0 && end >= 0) {
                // Adds the length of "</xml>" so the substring keeps the closing tag: for
                // "x<xml>a</xml>", start is 1, end 7 becomes 13, giving "<xml>a</xml>".
                end += 6;
                comment = comment.substring(start, end);

                // Append needed "xmlns:xxx"s.
                List xmlns = context.xmlns;
                // The cut-out fragment no longer sees prefix declarations made outside it, so each
                // "xmlns:p" from the context whose "p:" occurs anywhere in the text is copied onto
                // the <xml element.
                if (xmlns != null) {
                    List append = null;
                    for (int i = 0; i < xmlns.size(); i++) {
                        HtmlAttribute attr = (HtmlAttribute) xmlns.get(i);

                        // If the attribute name is 'xmlns:xxx' and the XML data include 'xxx:',
                        // append this attribute.
                        if (attr.getName().startsWith("xmlns:")) {
                            String name = attr.getName().substring(6) + ":";
                            if (comment.indexOf(name) >= 0) {
                                if (append == null) append = new ArrayList();
                                append.add(attr);
                            }
                        }
                    }

                    if (append != null) {
                        StringBuffer attrs = new StringBuffer();
                        for (int i = 0; i < append.size(); i++) {
                            HtmlAttribute attr = (HtmlAttribute) append.get(i);
                            attrs.append(' ');
                            attrs.append(attr.getName()).append("=\"").append(attr.getValue()).append("\"");
                        }
                        // Rebuilds the start tag: "<xml" goes first, then the collected
                        // attributes, then the rest. For example, "<xml>..." becomes "<xml
                        // xmlns:o=\"...\">...".
                        attrs.insert(0, comment.substring(0, 4));

                        // "<xml"
                        attrs.append(comment.substring(4));
                        comment = attrs.toString();
                    }
                }

                // Whitespace-only content and comments are dropped. Namespace awareness is needed
                // because the dispatch below matches on local names without prefixes.
                DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                df.setIgnoringElementContentWhitespace(true);
                df.setIgnoringComments(true);
                df.setValidating(false);
                df.setNamespaceAware(true);
                // Keep external entities out of the parsed XML data.
                try {
                    df.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ex) {
                    // The parser does not support these features.
                }
                DocumentBuilder builder = df.newDocumentBuilder();
                // The string is encoded as UTF-16, which Java writes with a byte order mark, so
                // the parser can detect the encoding from the bytes alone.
                byte[] data = comment.getBytes("utf-16");
                Document doc = builder.parse(new ByteArrayInputStream(data));
                // If no xml element is found, xml is null and the resulting exception is swallowed
                // by the outer catch.
                Element xml = findElement(doc, "xml");
                NodeList children = xml.getChildNodes();
                if (children != null) {
                    for (int i = 0; i < children.getLength(); i++) {
                        Node child = children.item(i);
                        if (child.getNodeType() != Node.ELEMENT_NODE) continue;

                        // Only direct element children are dispatched, by case-insensitive local
                        // name. Top-level WorksheetOptions go to the context's current sheet. An
                        // exception in any handler stops processing of the remaining children.
                        if (child.getLocalName().equalsIgnoreCase("DocumentProperties")) documentProperties(child);
                        else if (child.getLocalName().equalsIgnoreCase("OfficeDocumentSettings")) officeDocumentSettings(child);
                        else if (child.getLocalName().equalsIgnoreCase("WorksheetOptions")) worksheetOptions(child, context.sheet);
                        else if (child.getLocalName().equalsIgnoreCase("ExcelWorkbook")) excelWorkbook(child);
                        else if (child.getLocalName().equalsIgnoreCase("ExcelName")) excelName(child);
                    }
                }
            }
        } catch (Exception e) {
            // Ignore it.
        }
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#endTag(java.lang.String)
     */
    public void endTag(String name) {
        // Desserts run after the base end-tag handling, in queue order. The queue is then emptied
        // so they cannot run twice.
        super.endTag(name);

        List desserts = context.getHeaderDesserts();
        if (desserts != null) {
            for (int i = 0; i < desserts.size(); i++) {
                IHeaderDessert dessert = (IHeaderDessert) desserts.get(i);
                dessert.dessert();
            }

            context.emptyHeaderDesserts();
        }

    }


    /**
     * Finds an element by the given name.
     * 
     * @param node the node.
     * @param name the local name of element.
     * @return the element.
     */
    protected Element findElement(Node node, String name) {
        // Search order is depth-first: the node itself, then its descendants, then its next
        // siblings and their descendants. Starting from a parent's first child therefore covers
        // all of that parent's children, and a match can lie outside the starting node's own
        // subtree.
        Element ret = null;
        if (node == null) return ret;

        // 1. Check this node.
        if (node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().equalsIgnoreCase(name)) {
            return (Element) node;
        }

        // 2. Check its children.
        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                ret = findElement(children.item(i), name);
                if (ret != null) return ret;
            }
        }

        // 3. Check its next-siblings.
        ret = findElement(node.getNextSibling(), name);

        return ret;
    }


    protected void documentProperties(Node node) {
        findElement(node.getFirstChild(), "LastAuthor");
        findElement(node.getFirstChild(), "Company");
    }


    /**
     * Concatenates the text of all descendant text nodes in document order and converts entities.
     * It returns null when there is no text, so the numeric parsers that receive the result throw
     * and the option is skipped.
     */
    protected String getTextContent(Element element) {
        StringBuffer buff = new StringBuffer();
        NodeList children = element.getChildNodes();
        if (children != null && children.getLength() > 0) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                getTextContent(child, buff);
            }
        }

        return buff.length() > 0 ? HtmlReadUtil.convertEntities(buff.toString())
                : null;
    }


    protected void getTextContent(Node node, StringBuffer buff) {
        // Only plain text nodes are collected; every other node type is descended into.
        if (node.getNodeType() == Node.TEXT_NODE) {
            Text text = (Text) node;
            String content = text.getNodeValue();
            if (content != null && content.length() > 0) {
                buff.append(content);
            }

            return;
        }

        NodeList children = node.getChildNodes();
        if (children != null && children.getLength() > 0) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                getTextContent(child, buff);
            }
        }
    }


    /**
     * Each Color entry sets one palette slot from its Index and RGB values. Index is parsed as a
     * byte, so a value outside -128..127, or a missing value, skips only that entry. For example,
     * Index 40 with RGB #FF0000 sets slot 40 to red.
     */
    protected void officeDocumentSettings(Node node) {
        Workbook2 book = context.getBook();

        // ColorTable
        Element e = findElement(node.getFirstChild(), "Colors");
        if (e != null) {
            node = e.getFirstChild();
            while ((e = findElement(node, "Color")) != null) {
                Element index = findElement(e, "Index");
                Element rgb = findElement(e, "RGB");
                try {
                    byte idx = Byte.parseByte(getTextContent(index));
                    Color color = HtmlReadUtil.parseColor(getTextContent(rgb));
                    book.getPalette().setColor(idx, color.getRGB());
                } catch (Exception ex) {
                    // Ignore it.
                }
                // Continues from after the current Color so it is not found again; the loop ends
                // when no later Color exists.
                node = e.getNextSibling();
            }
        }
    }


    /**
     * A name is only added when both Name and Formula exist.
     */
    protected void excelName(Node node) {
        Workbook2 book = context.getBook();

        Element elem = (Element) node;

        Element nameTag = findElement(elem, "Name");
        Element formulaTag = findElement(elem, "Formula");
        if (nameTag != null && formulaTag != null) {
            String formula = getTextContent(formulaTag);
            // SheetIndex in the data is 1-based and is stored 0-based, so 1 becomes 0; an absent
            // index stays -1. A non-numeric value throws outside the try, which ends processing of
            // the whole XML block.
            Element sheetIndexTag = findElement(elem.getFirstChild(), "SheetIndex");
            int sheetIndex = -1;
            if (sheetIndexTag != null) {
                sheetIndex = Integer.parseInt(getTextContent(sheetIndexTag));
                sheetIndex--;
            }

            try {
                String oName = getTextContent(nameTag);
                book.addDefinedName(oName, formula, sheetIndex);
            } catch (Exception ex) {
                // Ignore it.
            }
        }
    }


    /**
     * Reads the worksheet options into the given sheet.
     */
    protected void worksheetOptions(Node node, SheetModel sheet) {
        // Options are looked up from the first child one at a time. Selected, Unsynced,
        // DoNotDisplayGridlines and FreezePanes act by presence alone. Each numeric option has its
        // own try, so a bad value skips only that option.
        Workbook2 book = context.getBook();

        Node options = node;
        node = node.getFirstChild();

        Element e = findElement(node, "Selected");
        if (e != null) {
            book.setActiveSheet(sheet.getSheetIndex());
        }

        e = findElement(node, "DefaultRowHeight");
        if (e != null) {
            try {
                short rh = Short.parseShort(getTextContent(e));
                sheet.setDefaultRowHeight(rh);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "Unsynced");
        if (e != null) {
            sheet.unsynced = true;
        }

        e = findElement(node, "Zoom");
        if (e != null) {
            try {
                // Zoom is given in percent and stored as a fraction: "85" becomes 0.85f.
                float zoom = (float) Double.parseDouble(getTextContent(e)) / 100.0f;
                sheet.setZoom(zoom);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "TabColorIndex");
        if (e != null) {
            try {
                // The number in the data is converted through FormatManager.toColorIndex before it
                // is stored as the tab color.
                short cIndex = FormatManager.toColorIndex(Integer.parseInt(getTextContent(e)));
                sheet.tabColor = cIndex;
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "DoNotDisplayGridlines");
        if (e != null) {
            sheet.setShowGridLines(false);
        }

        e = findElement(node, "TopRowVisible");
        if (e != null) {
            try {
                int topRow = Integer.parseInt(getTextContent(e));
                sheet.setTopRow(topRow);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "LeftColumnVisible");
        if (e != null) {
            try {
                int leftColumn = Integer.parseInt(getTextContent(e));
                sheet.setLeftColumn(leftColumn);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "FreezePanes");
        if (e != null) {
            sheet.setFreezePanes(true);
        }

        e = findElement(node, "SplitHorizontal");
        if (e != null) {
            try {
                int split = Integer.parseInt(getTextContent(e));
                sheet.setHorizontalSplit(split);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "TopRowBottomPane");
        if (e != null) {
            try {
                int topRow = Integer.parseInt(getTextContent(e));
                sheet.setTopRowBottomPane(topRow);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "SplitVertical");
        if (e != null) {
            try {
                int split = Integer.parseInt(getTextContent(e));
                sheet.setVerticalSplit(split);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(node, "LeftColumnRightPane");
        if (e != null) {
            try {
                int leftColumn = Integer.parseInt(getTextContent(e));
                sheet.setLeftColumnRightPane(leftColumn);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        e = findElement(options, "ActivePane");
        if (e != null) {
            try {
                short pane = Short.parseShort(getTextContent(e));
                sheet.activePane = pane;
            } catch (Exception ex) {
                // Ignore it.
            }
        }

        node = findElement(options, "Panes");
        if (node != null) {
            // Each Pane can set a selection. A RangeSelection becomes the only selected range.
            // ActiveRow and ActiveCol are parsed as bytes, so a value above 127 throws and that
            // pane's active cell is skipped.
            while ((node = findElement(node, "Pane")) != null) {
                boolean alreadySetSelection = false;

                Element rangeSelection = findElement(node, "RangeSelection");
                if (rangeSelection != null) {
                    String range = getTextContent(rangeSelection);
                    CellRange selections = new CellRange();
                    CellRangeUtil.parseRange(sheet, selections, 0, 0, range, false);
                    sheet.getSelection().setRanges(new CellRange[] { selections });

                    alreadySetSelection = true;
                }

                Element activeRow = findElement(node, "ActiveRow");
                Element activeCol = findElement(node, "ActiveCol");
                if (activeRow != null && activeCol != null) {
                    try {
                        byte r = Byte.parseByte(getTextContent(activeRow));
                        byte c = Byte.parseByte(getTextContent(activeCol));

                        if (alreadySetSelection) {
                            sheet.getSelection().setActiveCell(r, c);
                        } else {
                            // Without a RangeSelection, the selection is first narrowed to the
                            // active cell itself, so the active cell lies inside it.
                            sheet.getSelection().setRanges(new CellRange[] { new CellRange(r, c, r, c) });
                            // The active cell should be on the selection,
                            // which the line above ensures.
                            sheet.getSelection().setActiveCell(r, c);
                        }

                    } catch (Exception ex) {
                        // Ignore it.
                    }
                }

                // Moves past the handled pane so the next search finds the following Pane.
                node = node.getNextSibling();
            }
        }

        e = findElement(options, "ProtectContents");
        if (e != null) {
            try {
                String content = getTextContent(e);
                // Protection is turned on only when the text equals the formula keyword for true,
                // ignoring case; absent text leaves the sheet unprotected.
                boolean lock = (content != null && content.equalsIgnoreCase(FormulaKeywords.trueKeyword()));
                sheet.protection.setProtected(lock);
            } catch (Exception ex) {
                // Ignore it.
            }
        }

    }


    /**
     * The i-th ExcelWorksheet element maps to sheet i. The sheet count is grown when that sheet
     * does not exist, and the name and worksheet options are applied to it. Afterwards, sheets
     * beyond the last one described are removed.
     */
    protected void excelWorkbook(Node node) {
        Workbook2 book = context.getBook();

        node = node.getFirstChild();

        int i = 0;
        Element e = null;
        while ((e = findElement(node, "ExcelWorksheet")) != null) {
            SheetModel sheet = book.getSheet(i);
            if (sheet == null) {
                book.setSheetCount(i + 1);
                sheet = book.getSheet(i);
            }

            Element elem = e;
            Element nameTag = findElement(elem, "Name");
            if (nameTag != null) {
                String name = getTextContent(nameTag);
                sheet.setName(name);
            }

            Element worksheetOptions = findElement(elem, "WorksheetOptions");
            if (worksheetOptions != null) {
                worksheetOptions(worksheetOptions, sheet);
            }

            i++;
            node = e.getNextSibling();
        }

        // Adjust the # of sheets.
        i--;
        // Removes trailing sheets down to the last index used. For example, with 5 sheets and 3
        // worksheets, i is 2 and count is 4, so sheets 4 and 3 are removed. With no worksheets, i
        // is -1 and nothing is removed.
        int count = book.getSheetCount() - 1;
        if (i >= 0 && i < count) {
            while (i < count) {
                book.removeSheet(count);
                count--;
            }
        }
    }
}
