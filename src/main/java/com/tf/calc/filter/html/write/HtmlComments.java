/*
 * Writes cell comments into the exported HTML in three cooperating pieces. writeScript emits an
 * empty style element and JavaScript that positions, shows and hides comment popups, and adds the
 * rules that style them when the browser check passes. writeCommentBlockInTd writes the numbered
 * anchor for one cell, and writeCommentBlockInBody writes the matching list of popup bodies. The
 * two block writers are tied only by the number i, which forms the _com_, _anchor_, _msocom_ and
 * _msoanchor_ ids. A comment's td anchor and its body entry must therefore use the same 1-based
 * number.
 */
package com.tf.calc.filter.html.write;

import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * This class is for comments related.
 */
public class HtmlComments {

    /**
     * commentList must hold CalcCell objects whose shape carries a ClientTextBox; each cell is
     * numbered by its 1-based position in the list.
     */
    static void writeCommentBlockInBody(Writer writer, HtmlBuildContext ctx, List commentList) throws IOException {
        CalcCell cell = null;
        IShape shape = null;
        ClientTextBox textBox = null;
        SheetModel sheet = ctx.getSheet();
        HtmlCssMgr cssMgr = ctx.getCssMgr();

        // Comment Block
        writer.write("<div style='mso-element:comment-list'><![if !supportAnnotations]>\n\n");
        writer.write("<hr class=msocomhide align=left size=1 width=\"33%\">\n\n");
        writer.write("<![endif]>\n\n");

        // The loop counts from 1, so i serves directly as the visible [i] label and the id suffix.
        // Element i - 1 is the cell, so the third cell gets _com_3 and links back to _msoanchor_3.
        for (int i = 1; i <= commentList.size(); i++) {
            cell = (CalcCell) commentList.get(i - 1);
            shape = cell.shape;

            writer.write("<div style='mso-element:comment'><![if !supportAnnotations]>\n\n");
            writer.write("<div id=\"_com_" + i + "\" class=msocomtxt\n");
            writer.write("onmouseover=\"msoCommentShow('_com_" + i + "','_anchor_" + i + "')\"\n");
            writer.write("onmouseout=\"msoCommentHide('_com_" + i + "')\" language=JavaScript><![endif]>\n\n");
            // The [i] link in the body jumps back to the cell's anchor, while the link from
            // writeCommentBlockInTd jumps forward to _msocom_i.
            writer.write("<div><![if !supportAnnotations]><a class=msocomhide href=\"#_msoanchor_" + i + "\"\n");
            writer.write("name=\"_msocom_" + i + "\">[" + i + "]</a><![endif]>");
            writer.write("<![if !vml]><span style='mso-ignore:vglayout'><![endif]>\n\n");
            // The v:shape attribute ties this text div to the comment shape through the shape's
            // ID.
            writer.write("<div v:shape=\"_x0000_s" + shape.getShapeID()
                    + "\" style='padding:.75pt 0pt 0pt .75pt;text-align:left'\n");
            writer.write("class=shape>");

            textBox = (ClientTextBox) shape.getClientTextbox();
            ShortPair[] strun = textBox.runs;
            String value = textBox.text;
            // The text box's run list formats the comment text. The last argument is the index of
            // the final character, e.g. 4 for a five-character text.
            writer.write(HtmlCellValue.getStrunTextValue(cssMgr, sheet, value, strun, value.length() - 1));

            writer.write("</div>\n\n");
            writer.write("<![if !vml]></span><![endif]></div>\n\n");
            writer.write("<![if !supportAnnotations]></div>\n\n");
            writer.write("<![endif]></div>\n\n");
        }
    }

    /**
     * This method is write comment in td block.
     * 
     * <span class=msocomspan1> <span class=msocomspan2 id="_anchor_%i"
     * onmouseover="msoCommentShow('_com_%i','_anchor_%i')"
     * onmouseout="msoCommentHide('_com_%i')" language=JavaScript> <a
     * class=msocomanch href="#_msocom_%i" name="_msoanchor_%i">%i</a> </span>
     * </span> \n
     * 
     * @param writer
     * @param i comment number
     * @throws IOException
     */
    static void writeCommentBlockInTd(Writer writer, int i) throws IOException {
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        // if no support annotations.
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        writer.write("<![if !supportAnnotations]><span class=msocomspan1><span\n");
        // The mouse handlers pass the same ids as the body entry, so hovering anchor i shows popup
        // _com_i next to _anchor_i.
        writer.write("class=msocomspan2 id=\"_anchor_" + i + "\"\n");
        writer.write("onmouseover=\"msoCommentShow('_com_" + i + "','_anchor_" + i + "')\"\n");
        writer.write("onmouseout=\"msoCommentHide('_com_" + i + "')\" language=JavaScript><a\n");
        writer.write("class=msocomanch href=\"#_msocom_" + i + "\" name=\"_msoanchor_" + i + "\">[" + i + "]</a></span></span"
                + "><![endif]>\n");
    }

    /**
     * This method is writer script. This method run before writer comment
     * block.
     * 
     * @param writer
     * @throws IOException
     */
    static void writeScript(Writer writer) throws IOException {
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        // if no support annotations.
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        writer.write("<![if !supportAnnotations]><style id=\"dynCom\" type=\"text/css\"><!-- --></style>\n\n");

        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        // script.
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        writer.write("<script language=\"JavaScript\"><!--\n\n");
        // The empty dynCom style element written just above is the sheet that the later addRule
        // calls fill, so it must come before this script.
        writer.write("function msoCommentShow(com_id,anchor_id) {\n");
        writer.write("\tif(msoBrowserCheck()) {\n");
        writer.write("\t   c = document.all(com_id);\n");
        writer.write("\t   a = document.all(anchor_id);\n");
        // document.all returns null when no element has the id, and this check covers that case
        // for the popup.
        writer.write("\t   if (null != c) {\n");
        writer.write("\t\tvar cw = c.offsetWidth;\n");
        writer.write("\t\tvar ch = c.offsetHeight;\n");
        writer.write("\t\tvar aw = a.offsetWidth;\n");
        writer.write("\t\tvar ah = a.offsetHeight;\n");
        writer.write("\t\tvar x = a.offsetLeft;\n");
        writer.write("\t\tvar y = a.offsetTop;\n");
        writer.write("\t\tvar el = a;\n");
        // The anchor's page position is the sum of offsetLeft and offsetTop up the offsetParent
        // chain until BODY is reached.
        writer.write("\t\twhile (el.tagName != \"BODY\") {\n");
        writer.write("\t\t   el = el.offsetParent;\n");
        writer.write("\t\t   x = x + el.offsetLeft;\n");
        writer.write("\t\t   y = y + el.offsetTop;\n");
        writer.write("\t\t}\n");
        writer.write("\t\tvar bw = document.body.clientWidth;\n");
        writer.write("\t\tvar bh = document.body.clientHeight;\n");
        writer.write("\t\tvar bsl = document.body.scrollLeft;\n");
        writer.write("\t\tvar bst = document.body.scrollTop;\n");
        // The popup flips to the left of the anchor only when it would pass the right edge of the
        // visible area and still fits on the left. For example, x=500, aw=20, ah=10, cw=200,
        // bw=600, bsl=0 gives 705 > 600 and 315 >= 0, so left becomes 315.
        writer.write("\t\tif (x + cw + ah/2 > bw + bsl && x + aw - ah/2 - cw >= bsl ) {\n");
        writer.write("\t\t   c.style.left = x + aw - ah / 2 - cw; \n");
        writer.write("\t\t} else {\n");
        writer.write("\t\t   c.style.left = x + ah/2; \n");
        writer.write("\t\t}\n");
        // The same rule applies vertically: the popup moves above the anchor only if it overflows
        // the bottom and still fits below the scroll top.
        writer.write("\t\tif (y + ch + ah/2 > bh + bst && y + ah/2 - ch >= bst ) {\n");
        writer.write("\t\t   c.style.top = y + ah/2 - ch;\n");
        writer.write("\t\t} else {\n");
        writer.write("\t\t   c.style.top = y + ah/2;\n");
        writer.write("\t\t}\n");
        writer.write("\t\tc.style.visibility = \"visible\";\n");
        writer.write("\t   }\n");
        writer.write("\t}\n");
        writer.write("}\n\n");
        writer.write("function msoCommentHide(com_id) {\n");
        writer.write("\tif(msoBrowserCheck()) {\n");
        writer.write("\t  c = document.all(com_id);\n");
        writer.write("\t  if (null != c) {\n");
        writer.write("\t\tc.style.visibility = \"hidden\";\n");
        // Hiding also parks the popup at -10000, the same offscreen position the msocomtxt rules
        // set at the start.
        writer.write("\t\tc.style.left = \"-10000\";\n");
        writer.write("\t\tc.style.top = \"-10000\";\n");
        writer.write("\t  }\n");
        writer.write("\t}\n");
        writer.write("}\n\n");
        writer.write("function msoBrowserCheck() {\n");
        // The check reads the single character five places after the marker's index and requires
        // it to parse to at least 4. A marker that is absent (-1) or at index 0 fails ms>0.
        writer.write("\tms=navigator.appVersion.indexOf(\"MSIE\");\n");
        writer.write("\tvers = navigator.appVersion.substring(ms+5, ms+6);\n");
        writer.write("\tie4 = (ms>0) && (parseInt(vers) >=4);\n");
        writer.write("\treturn ie4;\n");
        writer.write("}\n\n");
        // The positioning and visibility rules are added only when the check passes; otherwise the
        // comment classes stay unstyled and the show and hide functions do nothing.
        writer.write("if (msoBrowserCheck()) {\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomspan1\",\"position:absolute\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomspan2\",\"position:absolute\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomspan2\",\"left:-1.5ex\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomspan2\",\"width:2ex\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomspan2\",\"height:0.5em\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomanch\",\"font-size:0.5em\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomanch\",\"color:red\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomhide\",\"display: none\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"visibility: hidden\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"position: absolute\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"top:-10000\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"left:-10000\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"width: 33%\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"background: infobackground\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"color: infotext\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"border-top: 1pt solid threedlightshadow\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"border-right: 2pt solid threedshadow\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"border-bottom: 2pt solid threedshadow\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"border-left: 1pt solid threedlightshadow\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"padding: 3pt 3pt 3pt 3pt\");\n");
        writer.write("\tdocument.styleSheets.dynCom.addRule(\".msocomtxt\",\"z-index: 100\");\n");
        writer.write("}\n\n");
        writer.write("// -->\n");
        writer.write("</script>\n");

        writer.write("<![endif]>\n");

    }
}
