/*
 * Writes a one-row HTML table of sheet tabs with the workbook's default font, one link per
 * exported worksheet or chart, each opening its page in the frame named frSheet. The page links
 * back to the main file and carries a script that sends a browser to that main file when the page
 * is opened outside the frTabs frame. Its export type and name are fixed: the setters throw, and
 * the getters return constants. The tab list comes from the exporter's exportables, so the tab
 * strip should be written after those exportables are registered.
 */
package com.tf.calc.filter.html.write;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

/**
 * 문서의 탭 정보를 write하는 class.
 */
public class HtmlTabStrip implements IHtmlExportable {
	private Workbook2 book;
	private HtmlExporter exporter;

	public HtmlTabStrip(Workbook2 book, HtmlExporter exporter) {
		super();
		this.book = book;
		this.exporter = exporter;
	}


	@Override
	public int getExportType() {
		// Type 6 is never one of the types the tab loop turns into a link, so the strip adds no
		// tab for itself.
		return 6;
	}

	@Override
	public String getExportName() {
		return "tabstrip.htm";
	}

	@Override
	public void setExportType(int exportType) {
		throw new IllegalStateException("Not support !");
	}

	@Override
	public void setExportName(String exportName) {
		throw new IllegalStateException("Not support !");
	}

	@Override
	public void doExport(Writer writer) throws IOException {
		// html 헤더
		writer.write("<html>\n");

		// head tag
		writer.write("<head>\n");
		writer.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		writer.write("<meta name=ProgId content=Excel.Sheet>\n");

		// html file link 
		String mainUrl;
		// With a prefix URL the main file is linked by its full URL; without one, the relative
		// href goes up one directory to reach the main file.
		boolean prefix = exporter.getPrefixUrl() != null;
		if (prefix){
			mainUrl = exporter.getUrl();
		}else{
			mainUrl = "../" + exporter.getFileName();
		}
		writer.write("<link id=Main-File rel=Main-File href=\"" + mainUrl + "\">\n\n");

		// detect frame-aware 
		writer.write("<script language=\"JavaScript\">\n");
		writer.write("<!--\n");
		// window.name is the frame name, so a page loaded directly or in another frame replaces
		// itself with the Main-File link target.
		writer.write("if (window.name!=\"frTabs\")\n");
		writer.write(" window.location.replace(document.all.item(\"Main-File\").href);\n");
		writer.write("//-->\n");
		writer.write("</script>\n");

		// style
		writer.write("<style>\n");
		writer.write("<!--\n");
		writer.write("A {\n");
		writer.write(" text-decoration:none;\n");
		writer.write(" color:#000000;\n");
		writer.write(" font-size:9pt;\n");
		writer.write("}\n");
		writer.write("-->\n");
		writer.write("</style>\n");
		writer.write("</head>\n");

		// body tag
		writer.write("<body topmargin=0 leftmargin=0 bgcolor=\"#808080\">\n");

		// 기본 정보 획득.
		writer.write("<table border=0 cellspacing=1>\n");
		writer.write(" <tr>\n");
		List exportables = exporter.getExportables();
		// Every tab uses the font of cell format 0, whatever the sheet's own formats are.
		CellFormat prop = book.cellFormats.get(0);
		CellFont rawFont = book.fonts.getFont(prop.fontIndex);
		// 각 시트에 대해..
		for(int i = 0; i < exportables.size(); i++) {
			IHtmlExportable exportable = (IHtmlExportable) exportables.get(i);
			// Excel 시트 정보.
			SpreadsheetSheet sheet = null;
			// Only worksheet (3) and chart (4) exportables give a sheet; any other type leaves
			// sheet null and gets no tab.
			if (exportable.getExportType() == 3) {
				// Range 의 Worksheet 를 얻는다.
				sheet = ((HtmlRangeBuilder) exportable).getSheet();
			} else if (exportable.getExportType() == 4) {
				// Chart 와 Worksheet 를 매핑한다.
				sheet = ((HtmlChartBuilder) exportable).getSheet();
			}

			if (sheet != null) {
				writer.write(new StringBuilder(" <td bgcolor=\"#FFFFFF\" nowrap><b><small><small>&nbsp;")
							.append("<a href=\"")
							.append(exporter.getUrl(exportable, exporter.getPrefixUrl() != null))
							.append("\" target=\"frSheet\">")
							.append("<font face=\"").append(escapeHtml(rawFont.name)).append("\" color=\"#000000\">")
							.append(escapeHtml(sheet.name))
							.append("</font></a>&nbsp;</small></small></b></td>\n").toString());
			}
		}
		writer.write(" </tr>\n");
		writer.write("</table>\n");

		writer.write("</body>\n");
		writer.write("</html>\n");
	}

	/**
	 * HTML 특수 문자를 escape 한다.
	 */
	private static String escapeHtml(String text) {
		// A null name stays null, and StringBuilder.append then writes the text "null".
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so later entities are not escaped twice: "a<b" becomes
		// "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * 지원하지 않는다.
	 */
	@Override
	public void doExport(OutputStream pParam) throws IOException {
		throw new IOException("Not support !");
	}

}
