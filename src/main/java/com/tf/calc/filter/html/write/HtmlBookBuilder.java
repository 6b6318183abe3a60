/*
 * Builds the top-level frameset page for an HTML export of a workbook, plus the JavaScript tab
 * strip that goes with it. The constructor makes one builder per visible sheet: chart sheets get
 * an HtmlChartBuilder and the rest get an HtmlSheetBuilder, each named with its own three-digit
 * octal counter. build() runs the export in a fixed order: the style sheet, the images, every
 * sheet builder, the tab strip, this frameset page, and finally the exporter itself. The exporter
 * is kept in a field only while build() runs, because the write methods read it. Progress is
 * reported as the position of the builder currently being built.
 */
package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** 모든 Sheet들에 대한 전체 구조를 만든다. */
public class HtmlBookBuilder implements IHtmlBuilder {

	/**
	 * Set at the start of build() and cleared in its finally block. writeHeader, writeLink,
	 * writeScript and writeFrameset all dereference it, so doExport only works while build() is
	 * running.
	 */
	protected HtmlExporter exporter;

	/**
	 * 탭스트립
	 */
	HtmlTabStrip tabStrip;

	/**
	 * sheet에 대한 Builder들의 list이다.
	 */
	private List sheetBuilders;

	/**
	 * 스타일 매니져로 모든 스타일 시트에 대한 질의처리를 지원한다
	 */
	private HtmlCssMgr cssMgr;

	/**
	 * Indexed by position among visible sheets, not by book index, because the constructor's idx
	 * skips hidden sheets.
	 */
	private HtmlExcelWorkbook excelWorkbook;

	private Workbook2 book;
	
	/**
	 * For a non-empty builder list, build() leaves this at sheetBuilders.size() and then adds one
	 * more for the final export, so it ends equal to getProgressMax().
	 */
	private int progressValue = 1;
	
	private HtmlFilterGUI guiOperation;

	/**
	 * Hidden sheets get no builder at all, so list position, excelWorkbook index and the builder's
	 * index parameter all count visible sheets only. For example, with visible sheets [A, chart,
	 * B] the exports are sheet001.htm (idx 0), chart001.htm (idx 1) and sheet002.htm (idx 2).
	 */
	public HtmlBookBuilder(Workbook2 book, HtmlExcelWorkbook excelWB, HtmlCssMgr cssMgr, int includesWhat, HtmlFilterGUI guiOperation) {
		this.book = book;
		this.cssMgr = cssMgr;
		this.excelWorkbook = excelWB;
		this.guiOperation = guiOperation;
		sheetBuilders = new ArrayList();
		// 시트 순서대로 실행

		int idx = 0;
		int sheetNumber = 0;
		int chartNumber = 0;
		// Book order becomes tab order. The same list order drives c_lTabs, c_rgszSh and
		// getSheetExportNames.
		for (int i = 0; i < book.getSheetCount(); i++) {
			SheetModel sheet = book.getSheet(i);
			// 숨어있는 시트는 무시한다.
			if (sheet.isHidden()) {
				continue;
			}

			// 2 : 차트 시트
			if (sheet.getSheetType() != 2) {
				// Java evaluates arguments left to right, so excelWorkbook.get(idx) and the index
				// argument both receive the old value before idx is incremented.
				HtmlSheetBuilder builder = new HtmlSheetBuilder(book, sheet, excelWorkbook.get(idx), idx++, cssMgr, includesWhat, guiOperation);
				// Type 3 is one of the two types (3 and 4) that writeLink and writeScript treat as
				// sub pages and link to.
				builder.setExportType(3);
				builder.setExportName("sheet" + getOrderString(++sheetNumber) + ".htm");
				sheetBuilders.add(builder);
			} else {
				// The chart builder's export type is not set here; idx++ is still consumed so the
				// next sheet gets the following workbook entry.
				HtmlChartBuilder chartBuilder = new HtmlChartBuilder(book, sheet, excelWorkbook.get(idx++), cssMgr, guiOperation, includesWhat);
				chartBuilder.setExportName("chart" + getOrderString(++chartNumber) + ".htm");
				sheetBuilders.add(chartBuilder);
			}
		}

	}

	/**
	 * int 값을 octal 값으로 바꾸어서 문자열로 리턴한다. 만약 문자열의 길이가 3자리가 안되면 앞에 0을 넣어준다. ex) 5 ->
	 * "005"
	 */
	private String getOrderString(int orderedNumber) {
		// Counters are written in octal and padded on the left to three digits. For example, 5
		// becomes "005", 8 becomes "10" and then "010", and 64 becomes "100" unchanged. Values of
		// 512 or more give four digits and are not truncated.
		String ret = Integer.toOctalString(orderedNumber);
		if (ret.length() < 3) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < 3 - ret.length(); i++) {
				buf.append('0');
			}
			ret = buf.append(ret).toString();
		}
		return ret;
	}

	/** 자바스크립트 문자열 리터럴 안에 넣을 수 있도록 특수 문자를 escape 한다. */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled a
		// second time. "</" becomes "<\/" so that a name containing "</script>" cannot end the
		// surrounding script block. A null input is returned as null.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("</", "<\\/");
	}

	/** HTML 텍스트로 표시될 수 있도록 특수 문자를 엔티티로 바꾼다. */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Each of the five markup characters is replaced by an entity and every other character is
		// copied. For example, Tom's <x> becomes Tom&#39;s &lt;x&gt;.
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * The head must come before the frameset; the script in the head can replace this whole
	 * document when run.
	 */
	private void writeHtml(Writer out) throws IOException {

		out.write("<html  xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n\t");
		out.write(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n\t");
		out.write(" xmlns=\"http://www.w3.org/TR/REC-html40\">\n");

		writeHeader(out);

		writeFrameset(out);
		out.write("</html>");

	}

	/**
	 * The File-List link uses the URL the exporter returns for itself. The office settings XML is
	 * written only when it is non-empty. The links and script sit inside a downlevel conditional
	 * block that is meant for browsers without built-in tab strip support.
	 */
	private void writeHeader(Writer out) throws IOException {
		out.write("<head>\n");
		out.write("<meta name=\"Excel Workbook Frameset\">\n");
		out.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		out.write("<meta name=ProgId content=Excel.Sheet>\n");
		out.write("<link rel=File-List href=\"" + exporter.getUrl(exporter, true) + "\">\n");

		String str = new HtmlOfficeDocumentSettings(book).get();
		if (str != null && str.length() > 0) {
			out.write("<!--[if gte mso 9]><xml>\n");
			out.write(str);
			out.write("</xml><![endif]-->\n");
		}

		out.write("<![if !supportTabStrip]>\n");

		writeLink(out);

		writeScript(out);

		out.write("<![endif]>\n");

		out.write("<!--[if gte mso 9]><xml>\n");
		// Export names are passed in sheetBuilders order, so entry i matches c_rgszSh[i] in the
		// script.
		out.write(excelWorkbook.get(exporter, getSheetExportNames()));
		out.write("</xml><![endif]-->\n");

		out.write("</head>\n");

	}

	/**
	 * Only sheet and chart builders are in the list. This class's own getExportName throws, so it
	 * must never be added.
	 */
	private String[] getSheetExportNames() {
		String[] sheetNames = new String[sheetBuilders.size()];
		for (int i = 0; i < sheetNames.length; i++) {
			IHtmlBuilder builder = (IHtmlBuilder) sheetBuilders.get(i);
			sheetNames[i] = builder.getExportName();
		}

		return sheetNames;
	}

	/**
	 * Writes one link per exportable of type 3 or 4, in the order the exporter lists them,
	 * followed by an empty shLink link.
	 */
	private void writeLink(Writer out) throws IOException {
		List exportables = exporter.getExportables();
		for (int i = 0; i < exportables.size(); i++) {
			IHtmlExportable exportable = (IHtmlExportable) exportables.get(i);
			// 만약 sub페이지라면 link를 건다.
			if (exportable.getExportType() == 3 || exportable.getExportType() == 4) {
				out.write("<link id=\"shLink\" href=\"" + exporter.getUrl(exportable, true) + "\">\n");
			}
		}
		out.write("\n");
		out.write("<link id=\"shLink\">\n");

	}

	/**
	 * Emits the script that rebuilds the page as frames and draws the tab strip. The values it
	 * bakes in at export time are the tab count, the sheet URLs, the sheet names and the starting
	 * tab.
	 */
	private void writeScript(Writer out) throws IOException {

		out.write("<script language=\"JavaScript\">\n");
		out.write("<!--\n");
		
		out.write(" function BrowserUtil() {\n");
		out.write("  var ua = navigator.userAgent;\n");
		out.write("  this.isMSIE = (navigator.appName == 'Microsoft Internet Explorer');\n");
		out.write("  this.isGecko = ua.indexOf('Gecko') != -1;\n");
		out.write("  this.isSafari = ua.indexOf('Safari') != -1;\n");
		out.write("  this.isOpera = ua.indexOf('Opera') != -1;\n");
		out.write("  this.isMac = ua.indexOf('Mac') != -1;\n");
		out.write("  this.isNS7 = ua.indexOf('Netscape/7') != -1;\n");
		out.write("  this.isNS71 = ua.indexOf('Netscape/7.1') != -1;  \n");
		out.write(" }\n\n");
		out.write(" var browser = new BrowserUtil();\n\n");
		
		// 시트의 수
		out.write(" var c_lTabs=" + sheetBuilders.size() + ";\n");

		out.write("\n");

		out.write(" var shLink=new Array(c_lTabs);\n");

		// shLink positions come from the exporter's exportable order, with idx counting only the
		// type 3 and type 4 entries, independently of sheetBuilders.
		List exportables = exporter.getExportables();
		int idx = 0;
		for (int i = 0; i < exportables.size(); i++) {
			IHtmlExportable exportable = (IHtmlExportable) exportables.get(i);
			// 만약 sub페이지라면 link를 건다.
			if (exportable.getExportType() == 3 || exportable.getExportType() == 4) {
				out.write(" shLink[" + idx++ + "] = \"" + exporter.getUrl(exportable, true) + "\";\n");
			}
		}

		out.write("\n");

		out.write(" var c_rgszSh=new Array(c_lTabs);\n");
		for (int i = 0; i < sheetBuilders.size(); i++) {
			IHtmlBuilder builder = (IHtmlBuilder) sheetBuilders.get(i);
			// Any builder that is not an HtmlRangeBuilder is cast to HtmlChartBuilder, so a
			// builder of a third kind would throw ClassCastException here.
			SheetModel sheet = builder instanceof HtmlRangeBuilder ? ((HtmlRangeBuilder) builder).getSheet() : ((HtmlChartBuilder) builder).getSheet();
			// The name is HTML-escaped first and JS-escaped second. The value sits in a JS string
			// literal that is later written into HTML by document.write. For example, a"b becomes
			// a&quot;b, which has no quote left for the JS step to see.
			out.write(" c_rgszSh[" + i + "] = \"" + escapeJsString(escapeHtml(sheet.name)) + "\";\n");
		}

		out.write("\n");

		// Colour slots as used below: 0 is the active tab, 1 an inactive tab, 2 borders, 3 link
		// text, 4 the strip background, 5 tab hover, 6 scroll arrows and 7 arrow hover. MSIE gets
		// system colour names; other browsers get fixed names.
		out.write(" var c_rgszClr=new Array(8);\n");

		out.write(" if(browser.isMSIE) {\n");
		
		out.write("  c_rgszClr[0]=\"window\";\n");
		out.write("  c_rgszClr[1]=\"buttonface\";\n");
		out.write("  c_rgszClr[2]=\"windowframe\";\n");
		out.write("  c_rgszClr[3]=\"windowtext\";\n");
		out.write("  c_rgszClr[4]=\"threedlightshadow\";\n");
		out.write("  c_rgszClr[5]=\"threedhighlight\";\n");
		out.write("  c_rgszClr[6]=\"threeddarkshadow\";\n");
		out.write("  c_rgszClr[7]=\"threedshadow\";\n");
		
		out.write(" } else {\n");

		out.write("  c_rgszClr[0]=\"white\";\n");
		out.write("  c_rgszClr[1]=\"lightgrey\";\n");
		out.write("  c_rgszClr[2]=\"grey\";\n");
		out.write("  c_rgszClr[3]=\"black\";\n");
		out.write("  c_rgszClr[4]=\"grey\";\n");
		out.write("  c_rgszClr[5]=\"white\";\n");
		out.write("  c_rgszClr[6]=\"white\";\n");
		out.write("  c_rgszClr[7]=\"grey\";\n");
		
		out.write(" }\n");

		out.write("\n");

		// g_iShCur starts undefined, so fnSetTabProps skips the first deactivation because
		// undefined>=0 is false. fnInit later writes g_rglTabX up to index c_lTabs, one past the
		// declared length, which JavaScript arrays allow.
		out.write(" var g_iShCur;\n");
		out.write(" var g_rglTabX=new Array(c_lTabs);\n");

		out.write("\n");

		out.write("function fnBuildFrameset() {\n");

		out.write("  var szHTML=\"<frameset rows='*,18' border=0 width=0 frameborder=no framespacing=0>\"+\n");
		// The starting sheet frame is shLink[getActiveTab()], fixed at export time. The trailing
		// <plaintext> makes the parser treat anything after it as text rather than markup.
		out.write("  \"<frame src=\\\"\"+shLink[" + getActiveTab() + "]+\"\\\" name=\\\"frSheet\\\" noresize>\"+\n");
		out.write("  \"<frameset cols=\\\"54,*\\\" border=0 width=0 frameborder=no framespacing=0>\"+\n");
		out.write("  \"<frame src=\\\"\\\" name=\\\"frScroll\\\" marginwidth=0 marginheight=0 scrolling=no>\"+\n");
		out.write("  \"<frame src=\\\"\\\" name=\\\"frTabs\\\" marginwidth=0 marginheight=0 scrolling=no>\"+\n");
		out.write("  \"</frameset></frameset><plaintext>\";\n");

		out.write("\n");

		out.write(" with (document) {\n");
		out.write("  open(\"text/html\",\"replace\");\n");
		out.write("  write(szHTML);\n");
		out.write("  close();\n");
		out.write(" }\n");

		out.write("\n");

		out.write(" fnBuildTabStrip();\n");
		out.write("}\n");

		out.write("\n");

		// Fills the two lower frames. frScroll gets four arrow cells, tdScroll0 to tdScroll3: fast
		// left, left, right and fast right. frTabs gets a six-row table in which tab i sits in
		// column 2i+1 with border cells between tabs. For example, three tabs give iCellCount 8,
		// with tabs in columns 1, 3 and 5.
		out.write("function fnBuildTabStrip() {\n");

		out.write(" var szHTML=\n");
		out.write("  \"<html><head><style>.clScroll {font:8pt Courier New;color:\"+c_rgszClr[6]+\";cursor:default;line-height:10pt;}\"+\n");
		out.write("  \".clScroll2 {font:10pt Arial;color:\"+c_rgszClr[6]+\";cursor:default;line-height:11pt;}</style></head>\"+\n");
		out.write("  \"<body onclick=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" onselectstart=\\\"event.returnValue=false;\\\" bgcolor=\"+c_rgszClr[4]+\" topmargin=0 leftmargin=0><table cellpadding=0 cellspacing=0 width=100%>\"+\n");
		out.write("  \"<tr><td colspan=6 height=1 bgcolor=\"+c_rgszClr[2]+\"></td></tr>\"+\n");
		out.write("  \"<tr><td style=\\\"font:1pt\\\">&nbsp;<td>\"+\n");
		out.write("  \"<td valign=top id=tdScroll0 class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(0);\\\" onmouseout=\\\"parent.fnMouseOutScroll(0);\\\"><a>&#171;</a></td>\"+\n");
		out.write("  \"<td valign=top id=tdScroll1 class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(0);\\\" ondblclick=\\\"parent.fnScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(1);\\\" onmouseout=\\\"parent.fnMouseOutScroll(1);\\\"><a>&lt</a></td>\"+\n");
		out.write("  \"<td valign=top id=tdScroll2 class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(1);\\\" ondblclick=\\\"parent.fnScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(2);\\\" onmouseout=\\\"parent.fnMouseOutScroll(2);\\\"><a>&gt</a></td>\"+\n");
		out.write("  \"<td valign=top id=tdScroll3 class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(3);\\\" onmouseout=\\\"parent.fnMouseOutScroll(3);\\\"><a>&#187;</a></td>\"+\n");
		out.write("  \"<td style=\\\"font:1pt\\\">&nbsp;<td></tr></table></body></html>\";\n");

		out.write("\n");

		out.write(" with (frames['frScroll'].document) {\n");
		out.write("  open(\"text/html\",\"replace\");\n");
		out.write("  write(szHTML);\n");
		out.write("  close();\n");
		out.write(" }\n");

		out.write("\n");

		out.write(" szHTML =\n");
		out.write("  \"<html><head>\"+\n");
		out.write("  \"<style>A:link,A:visited,A:active {text-decoration:none;\"+\"color:\"+c_rgszClr[3]+\";}\"+\n");
		out.write("  \".clTab {cursor:hand;background:\"+c_rgszClr[1]+\";font:9pt 굴림;padding-left:3px;padding-right:3px;text-align:center;}\"+\n");
		out.write("  \".clBorder {background:\"+c_rgszClr[2]+\";font:1pt;}\"+\n");
		// The body's onload calls parent.fnInit, so tab positions are measured only after the tab
		// table has been laid out.
		out.write("  \"</style></head><body onload=\\\"parent.fnInit();\\\" onselectstart=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" bgcolor=\"+c_rgszClr[4]+\n");
		out.write("  \" topmargin=0 leftmargin=0><table id=tbTabs cellpadding=0 cellspacing=0>\";\n");

		out.write("\n");

		out.write(" var iCellCount=(c_lTabs+1)*2;\n");

		out.write("\n");

		out.write(" var i;\n");
		out.write(" for (i=0;i<iCellCount;i+=2)\n");
		out.write("  szHTML+=\"<col width=1><col>\";\n");

		out.write("\n");

		out.write(" var iRow;\n");
		out.write(" for (iRow=0;iRow<6;iRow++) {\n");

		out.write("\n");

		out.write("  szHTML+=\"<tr>\";\n");

		out.write("\n");

		out.write("  if (iRow==5)\n");
		out.write("   szHTML+=\"<td colspan=\"+iCellCount+\"></td>\";\n");
		out.write("  else {\n");
		out.write("   if (iRow==0) {\n");
		out.write("    for(i=0;i<iCellCount;i++)\n");
		out.write("     szHTML+=\"<td height=1 class=\\\"clBorder\\\"></td>\";\n");
		out.write("   } else if (iRow==1) {\n");
		out.write("    for(i=0;i<c_lTabs;i++) {\n");
		out.write("     szHTML+=\"<td height=1 nowrap class=\\\"clBorder\\\">&nbsp;</td>\";\n");
		out.write("     szHTML+=\n");
		out.write("      \"<td id=tdTab\"+i+\" height=1 nowrap class=\\\"clTab\\\" onmouseover=\\\"parent.fnMouseOverTab(\"+i+\");\\\" onmouseout=\\\"parent.fnMouseOutTab(event, \"+i+\");\\\">\";\n");
		// 사파리 브라우저에서는 다른 형식으로 링크를 만든다.
		out.write("     if(browser.isSafari) {\n");
		// On Safari the tab navigates through fnMoveSheet's onclick instead of an href that
		// targets frSheet.
		out.write("      szHTML+= \"<a id=aTab\"+i+\" onclick=\\\"parent.fnMoveSheet(\"+i+\");\\\">&nbsp;\"+c_rgszSh[i]+\"&nbsp;</a></td>\";\n");
		out.write("     } else {\n");
		out.write("      szHTML+= \"<a id=aTab\"+i+\" href=\\\"\"+shLink[i]+\"\\\" target=\\\"frSheet\\\">&nbsp;\"+c_rgszSh[i]+\"&nbsp;</a></td>\";\n");
		out.write("     }\n");
		out.write("    }\n");
		out.write("    szHTML+=\"<td id=tdTab\"+c_lTabs+\" height=1 nowrap class=\\\"clBorder\\\">&nbsp;</td><td width=100%></td>\";\n");
		out.write("   } else if (iRow==2) {\n");
		out.write("    for (i=0;i<c_lTabs;i++)\n");
		out.write("     szHTML+=\"<td height=1></td><td height=1 class=\\\"clBorder\\\"></td>\";\n");
		out.write("    szHTML+=\"<td height=1></td><td height=1></td>\";\n");
		out.write("   } else if (iRow==3) {\n");
		out.write("    for (i=0;i<iCellCount;i++)\n");
		out.write("     szHTML+=\"<td height=1></td>\";\n");
		out.write("   } else if (iRow==4) {\n");
		out.write("    for (i=0;i<c_lTabs;i++)\n");
		out.write("     szHTML+=\"<td height=1 width=1></td><td height=1></td>\";\n");
		out.write("    szHTML+=\"<td height=1 width=1></td><td></td>\";\n");
		out.write("   }\n");
		out.write("  }\n");

		out.write("  szHTML+=\"</tr>\";\n");
		out.write(" }\n");

		out.write("\n");

		out.write(" szHTML+=\"</table></body></html>\";\n");
		out.write(" with (frames['frTabs'].document) {\n");
		out.write("  open(\"text/html\",\"replace\");\n");
		out.write("  charset=document.charset;\n");
		out.write("  write(szHTML);\n");
		out.write("  close();\n");
		out.write(" }\n");
		out.write("}\n");

		out.write("\n");

		// Records the scroll positions of the tabs. g_rglTabX[i] is the right edge of tab i-1's
		// cell minus 6, and g_rglTabX[0] is 0. For example, a first cell at offsetLeft 10 with
		// width 50 gives g_rglTabX[1]=54.
		out.write("function fnInit() {\n");
		out.write(" g_rglTabX[0]=0;\n");
		out.write(" var i;\n");
		out.write(" for (i=1;i<=c_lTabs;i++)\n");
		out.write("  with (frames['frTabs'].document.getElementById('tbTabs').rows[1].cells[fnTabToCol(i-1)])\n");
		out.write("   g_rglTabX[i]=offsetLeft+offsetWidth-6;\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnTabToCol(iTab) {\n");
		out.write(" return 2*iTab+1;\n");
		out.write("}\n");

		out.write("\n");

		// Returns the tab to scroll to, or -1. Direction 0 (left) returns the tab before the first
		// one starting at or after scrollLeft. Direction 1 (right) acts only if the last tab
		// overflows the view, and returns the first tab starting after scrollLeft. For example,
		// with positions [0,60,130] and scrollLeft 60, left gives 0 and right gives 2.
		out.write("function fnNextTab(fDir) {\n");
		out.write(" var iNextTab=-1;\n");
		out.write(" var i;\n");

		out.write("\n");

		out.write(" with (frames['frTabs'].document.body) {\n");
		out.write("  if (fDir==0) {\n");
		out.write("   if (scrollLeft>0) {\n");
		out.write("    for (i=0;i<c_lTabs&&g_rglTabX[i]<scrollLeft;i++);\n");
		out.write("    if (i<c_lTabs)\n");
		out.write("     iNextTab=i-1;\n");
		out.write("   }\n");
		out.write("  } else {\n");
		out.write("   if (g_rglTabX[c_lTabs]+6>offsetWidth+scrollLeft) {\n");
		out.write("    for (i=0;i<c_lTabs&&g_rglTabX[i]<=scrollLeft;i++);\n");
		out.write("    if (i<c_lTabs)\n");
		out.write("     iNextTab=i;\n");
		out.write("   }\n");
		out.write("  }\n");
		out.write(" }\n");
		out.write(" return iNextTab;\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnScrollTabs(fDir) {\n");
		out.write(" var iNextTab=fnNextTab(fDir);\n");

		out.write("\n");

		out.write(" if (iNextTab>=0) {\n");
		out.write("  frames['frTabs'].scroll(g_rglTabX[iNextTab],0);\n");
		out.write("  return true;\n");
		out.write(" } else\n");
		out.write("  return false;\n");
		out.write("}\n");

		out.write("\n");

		// With more than 16 tabs it jumps straight to the first or last tab. Otherwise it repeats
		// single steps every 5 ms until fnScrollTabs returns false, since false>0 is false and
		// true>0 is true.
		out.write("function fnFastScrollTabs(fDir) {\n");
		out.write(" if (c_lTabs>16)\n");
		out.write("  frames['frTabs'].scroll(g_rglTabX[fDir?c_lTabs-1:0],0);\n");
		out.write(" else\n");
		out.write("  if (fnScrollTabs(fDir)>0) window.setTimeout(\"fnFastScrollTabs(\"+fDir+\");\",5);\n");
		out.write("}\n");

		out.write("\n");

		// Recolours rows 0 to 4 around the tab's column iCol and its neighbouring border columns
		// iCol-1 and iCol+1. The active tab takes colour 0 in its body and top row; an inactive
		// tab returns to colour 1 with border shading. A negative or undefined iTab changes
		// nothing.
		out.write("function fnSetTabProps(iTab,fActive) {\n");
		out.write(" var iCol=fnTabToCol(iTab);\n");
		out.write(" var i;\n");

		out.write("\n");

		out.write(" if (iTab>=0) {\n");
		out.write("  with (frames['frTabs'].document.getElementById('tbTabs')) {\n");
		out.write("   for (i=0;i<=4;i++) {\n");
		out.write("    with (rows[i]) {\n");
		out.write("     if (i==0)\n");
		out.write("      cells[iCol].style.background=c_rgszClr[fActive?0:2];\n");
		out.write("     else if (i>0 && i<4) {\n");
		out.write("      if (fActive) {\n");
		out.write("       cells[iCol-1].style.background=c_rgszClr[2];\n");
		out.write("       cells[iCol].style.background=c_rgszClr[0];\n");
		out.write("       cells[iCol+1].style.background=c_rgszClr[2];\n");
		out.write("      } else {\n");
		out.write("       if (i==1) {\n");
		out.write("        cells[iCol-1].style.background=c_rgszClr[2];\n");
		out.write("        cells[iCol].style.background=c_rgszClr[1];\n");
		out.write("        cells[iCol+1].style.background=c_rgszClr[2];\n");
		out.write("       } else {\n");
		out.write("        cells[iCol-1].style.background=c_rgszClr[4];\n");
		out.write("        cells[iCol].style.background=c_rgszClr[(i==2)?2:4];\n");
		out.write("        cells[iCol+1].style.background=c_rgszClr[4];\n");
		out.write("       }\n");
		out.write("      }\n");
		out.write("     } else\n");
		out.write("      cells[iCol].style.background=c_rgszClr[fActive?2:4];\n");
		out.write("    }\n");
		out.write("   }\n");
		out.write("   with (frames['frTabs'].document.getElementById('aTab'+iTab).style) {\n");
		out.write("    cursor=(fActive?\"default\":\"hand\");\n");
		out.write("    color=c_rgszClr[3];\n");
		out.write("   }\n");
		out.write("  }\n");
		out.write(" }\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnMouseOverScroll(iCtl) {\n");
		out.write(" frames['frScroll'].document.getElementById('tdScroll'+iCtl).style.color=c_rgszClr[7];\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnMouseOutScroll(iCtl) {\n");
		out.write(" frames['frScroll'].document.getElementById('tdScroll'+iCtl).style.color=c_rgszClr[6];\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnMouseOverTab(iTab) {\n");
		out.write(" if (iTab!=g_iShCur) {\n");
		out.write("  var iCol=fnTabToCol(iTab);\n");
		out.write("  with (frames['frTabs'].document.getElementById('tdTab'+iTab)) {\t\n");
		out.write("   style.background=c_rgszClr[5];\n");
		out.write("  }\n");
		out.write(" }\n");
		out.write("}\n");

		out.write("\n");

		// On MSIE the frame's own event replaces the argument. The inactive colour is restored
		// only when the pointer truly leaves the tab: when there is no target, when it moves
		// between elements with the same tag, or when it crosses between an anchor and anything
		// other than that anchor's own cell.
		out.write("function fnMouseOutTab(event, iTab) {\n");
		out.write(" if (iTab>=0) {\n");
		out.write("  if(browser.isMSIE) {\n");
		out.write("   event = frames['frTabs'].event;\n");
		out.write("  }\n");
		out.write("  var elFrom=event.srcElement;\n");
		out.write("  var elTo=event.toElement;\n");

		out.write("\n");

		out.write("  if ((!elTo) ||\n");
		out.write("   (elFrom.tagName==elTo.tagName) ||\n");
		out.write("   (elTo.tagName==\"A\" && elTo.parentElement!=elFrom) ||\n");
		out.write("   (elFrom.tagName==\"A\" && elFrom.parentElement!=elTo)) {\n");

		out.write("\n");

		out.write("   if (iTab!=g_iShCur) {\n");
		out.write("    with (frames['frTabs'].document.getElementById('tdTab'+iTab)) {\n");
		out.write("     style.background=c_rgszClr[1];\n");
		out.write("    }\n");
		out.write("   }\n");
		out.write("  }\n");
		out.write(" }\n");
		out.write("}\n");

		out.write("\n");

		// Deactivates the current tab, activates iSh and records it. Calling it with the
		// already-current sheet does nothing.
		out.write("function fnSetActiveSheet(iSh) {\n");
		out.write(" if (iSh!=g_iShCur) {\n");
		out.write("  fnSetTabProps(g_iShCur,false);\n");
		out.write("  fnSetTabProps(iSh,true);\n");
		out.write("  g_iShCur=iSh;\n");
		out.write(" }\n");
		out.write("}\n");

		out.write("\n");

		out.write("function fnMoveSheet(iSh) {\n");
		out.write(" frames['frSheet'].document.location.href=shLink[iSh];\n");
		out.write("}\n");

		// Runs as soon as the script is parsed, replacing the page with the generated frameset.
		out.write("fnBuildFrameset();\n");

		out.write("//-->\n");
		out.write("</script>\n");

		out.write("\n");

	}

	/**
	 * Subtracts the number of hidden sheets at or before the active index to get a position among
	 * visible builders. For example, active index 3 with sheet 1 hidden gives 2. If the active
	 * sheet itself is hidden, this lands on the previous visible sheet. The result is clamped to
	 * 0.
	 */
	private int getActiveTab() {
		int activeSheetIdx = book.getActiveSheetIndex();
		for (int i = activeSheetIdx; i >= 0; i--) {
			SheetModel sheet = book.getSheet(i);
			if (sheet.isHidden()) {
				activeSheetIdx--;
			}
		}
		return activeSheetIdx < 0 ? 0 : activeSheetIdx;
	}

	/**
	 * Picks the builder whose sheet's getSheetIndex() equals the book's active index. If none
	 * matches, the loop finishes with builder left at the last builder in the list.
	 */
	private void writeFrameset(Writer out) throws IOException {
		int activeSheetIdx = book.getActiveSheetIndex();
		IHtmlBuilder builder = null;
		for (int i = 0; i < sheetBuilders.size(); i++) {
			builder = (IHtmlBuilder) sheetBuilders.get(i);
			if (builder instanceof HtmlRangeBuilder && activeSheetIdx == ((HtmlRangeBuilder) builder).getSheet().getSheetIndex()
					|| builder instanceof HtmlChartBuilder && activeSheetIdx == ((HtmlChartBuilder) builder).getSheet().getSheetIndex()) {
				break;
			}
		}

		out.write("<frameset rows=\"*,39\" border=0 width=0 frameborder=no framespacing=0>\n");
		out.write(" <frame src=\"" + exporter.getUrl(builder, true) + "\" name=\"frSheet\">\n");
		out.write(" <frame src=\"" + exporter.getUrl(tabStrip, true) + "\" name=\"frTabs\" marginwidth=0 marginheight=0>\n");
		out.write(" <noframes>\n");
		out.write("  <body>\n");
		out.write("   <p>이 페이지에는 프레임이 있지만 사용 중인 브라우저에서 프레임을 지원하지 않습니다.</p>\n");
		out.write("  </body>\n");
		out.write(" </noframes>\n");
		out.write("</frameset>\n");
	}

	/**
	 * Order matters here. tabStrip is created only in this method, and doExport reads both
	 * tabStrip and exporter, so both must be set before export(this). Any exception from the final
	 * export of the exporter itself is swallowed, and the exporter field is cleared whether or not
	 * the build succeeds.
	 */
	@Override
	public void build(HtmlExporter exporter) throws IOException {
		try {
			this.exporter = exporter;
			exporter.export(cssMgr);
			
			guiOperation.exportToImage(book, exporter);
			
			for (int i = 0; i < sheetBuilders.size(); i++) {
				progressValue = i + 1;
				IHtmlBuilder builder = (IHtmlBuilder) sheetBuilders.get(i);
				builder.build(exporter);
			}

			tabStrip = new HtmlTabStrip(book, exporter);
			exporter.export(tabStrip);

			exporter.export(this);

			try {
				progressValue++;
				exporter.export(exporter);
			} catch (Exception igonored) {
			}
		} finally {
			this.exporter = null;
		}
	}

	@Override
	public int getExportType() {
		// Type 5 is neither 3 nor 4, so this page never appears among the sub page links or in
		// shLink.
		return 5;

	}

	@Override
	public String getExportName() {
		// The name of this page is decided by the exporter, not stored here, so asking for it or
		// setting it is rejected.
		throw new IllegalStateException("Not support  !");
	}

	@Override
	public void doExport(Writer out) throws IOException {
		writeHtml(out);
	}

	@Override
	public void doExport(OutputStream out) throws IOException {
		// Only the Writer form of export is supported.
		throw new IOException("Not support !");
	}

	@Override
	public void setExportType(int type) {
		throw new IllegalStateException("Not support !");
	}

	@Override
	public void setExportName(String name) {
		throw new IllegalStateException("Not support !");
	}

	@Override
	public int getProgressMax() {
		// One step per sheet or chart builder plus one for the final export; returns 1 if the
		// builder list is null.
		return sheetBuilders == null ? 1 : sheetBuilders.size() + 1;
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgressValue() {
		return progressValue;
	}

}
