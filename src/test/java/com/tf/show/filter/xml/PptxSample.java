/*
 * Builds a minimal .pptx in memory as a zip of content types, package and part relationships, a
 * presentation, one master with its theme and one layout. It also holds one slide that uses both,
 * a picture and a notes slide. Relationship ids come from rels by position, so references such as
 * r:id and r:embed depend on the order of the pairs passed to it. Every XML part goes through put,
 * which adds the XML declaration, while the PNG is written raw. The export and text tests read
 * this same package and check its texts, sizes and colors.
 */
package com.tf.show.filter.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small presentation package made by the tests: one master with a title and body style, one
 * layout, one slide with a title placeholder, a formatted text box, a table, a transition,
 * animation timing and notes.
 */
public final class PptxSample {

	/**
	 * Namespace declarations for the p, a and r prefixes, pasted into each part's root element.
	 */
	static final String P = "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" "
		+ "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
		+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

	private static final String RELS = "http://schemas.openxmlformats.org/package/2006/relationships";

	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	/** a picture of one red pixel */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

	private PptxSample() {
	}

	/**
	 * Takes type and target in pairs and numbers them rId1, rId2 and on, one number per pair. The
	 * slide's rels, for example, give the layout rId1, the notes slide rId2 and the image rId3,
	 * which is the id the picture's blip embeds. Arguments must come in pairs.
	 */
	private static String rels(String... typeTargets) {
		StringBuilder sb = new StringBuilder("<Relationships xmlns=\"" + RELS + "\">");
		for (int i = 0; i < typeTargets.length; i += 2) {
			sb.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL)
				.append(typeTargets[i]).append("\" Target=\"").append(typeTargets[i + 1]).append("\"/>");
		}
		return sb.append("</Relationships>").toString();
	}

	/**
	 * Writes a shape with a placeholder type, a name equal to that type and one run of text. The
	 * xfrm is written only when cx is positive, so passing zeros, as the slide title and the notes
	 * body do, leaves the shape without a position of its own.
	 */
	private static String placeholder(int id, String type, String text, long x, long y, long cx, long cy) {
		return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"" + type + "\"/><p:cNvSpPr/><p:nvPr><p:ph type=\""
			+ type + "\"/></p:nvPr></p:nvSpPr><p:spPr>"
			+ (cx > 0 ? "<a:xfrm><a:off x=\"" + x + "\" y=\"" + y + "\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>" : "")
			+ "</p:spPr><p:txBody><a:bodyPr/><a:p><a:r><a:t>" + text + "</a:t></a:r></a:p></p:txBody></p:sp>";
	}

	public static byte[] create() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Only xml and rels get default content types; the PNG part has none.
		put(zip, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
			+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
			+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/></Types>");
		put(zip, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
		// The master's r:id rId1 and the slide's rId2 match the order of the pairs in
		// presentation.xml.rels. The slide size of 9144000 by 6858000 EMU is 720 by 540 points at
		// 12700 EMU per point.
		put(zip, "ppt/presentation.xml", "<p:presentation " + P + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
			+ "</p:sldMasterIdLst><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst>"
			+ "<p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
		put(zip, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml"));
		// The title style centers level 1 at 44 points (sz is in hundredths of a point); the body
		// style has a bullet and uses 32 and 28 points for levels 1 and 2.
		put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + P + "><p:cSld><p:bg><p:bgPr><a:solidFill>"
			+ "<a:srgbClr val=\"FFFFFF\"/></a:solidFill></p:bgPr></p:bg><p:spTree>"
			+ placeholder(2, "title", "Master title", 457200, 274638, 8229600, 1143000)
			+ "</p:spTree></p:cSld><p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\"/>"
			+ "<p:txStyles><p:titleStyle><a:lvl1pPr algn=\"ctr\"><a:defRPr sz=\"4400\"/></a:lvl1pPr></p:titleStyle>"
			+ "<p:bodyStyle><a:lvl1pPr marL=\"342900\" indent=\"-342900\"><a:buChar char=\"&#8226;\"/><a:defRPr sz=\"3200\"/></a:lvl1pPr>"
			+ "<a:lvl2pPr><a:defRPr sz=\"2800\"/></a:lvl2pPr></p:bodyStyle></p:txStyles></p:sldMaster>");
		put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "theme", "../theme/theme1.xml"));
		// The color scheme sets only dk1, lt1 and accent1; accent1 4F81BD is what the text box's
		// schemeClr accent1 resolves to, as the SVG export checks.
		put(zip, "ppt/theme/theme1.xml", "<a:theme " + P + " name=\"Sample\"><a:themeElements><a:clrScheme name=\"Sample\">"
			+ "<a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1><a:lt1><a:sysClr val=\"window\" lastClr=\"FFFFFF\"/></a:lt1>"
			+ "<a:accent1><a:srgbClr val=\"4F81BD\"/></a:accent1></a:clrScheme>"
			+ "<a:fontScheme name=\"Sample\"><a:majorFont><a:latin typeface=\"Cambria\"/></a:majorFont>"
			+ "<a:minorFont><a:latin typeface=\"Calibri\"/><a:ea typeface=\"\"/></a:minorFont></a:fontScheme>"
			+ "<a:fmtScheme name=\"Sample\"><a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:fillStyleLst>"
			+ "<a:lnStyleLst><a:ln w=\"25400\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
			+ "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle></a:effectStyleLst>"
			+ "<a:bgFillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>");
		// The layout is of type title, with a ctrTitle placeholder of the same type as the slide's
		// position-less title.
		put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + P + " type=\"title\"><p:cSld name=\"Title Slide\"><p:spTree>"
			+ placeholder(2, "ctrTitle", "Layout title", 685800, 2130425, 7772400, 1470025)
			+ "</p:spTree></p:cSld></p:sldLayout>");
		put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
		// Slide shapes in order: the title "Hello"; a text box with a right-aligned paragraph of a
		// bold 24-point run and a plain run, then a level-1 paragraph; an ellipse styled only by
		// p:style refs; the picture; and a table. The table's two 1270000 EMU columns add up to
		// the frame's 2540000 width, and its two 381000 EMU rows to its 762000 height. A2 spans
		// both columns, and the hMerge cell is the one it covers.
		put(zip, "ppt/slides/slide1.xml", "<p:sld " + P + "><p:cSld><p:spTree>"
			+ placeholder(2, "ctrTitle", "Hello", 0, 0, 0, 0)
			+ "<p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Box\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr>"
			+ "<a:xfrm><a:off x=\"635000\" y=\"1270000\"/><a:ext cx=\"3175000\" cy=\"635000\"/></a:xfrm>"
			+ "<a:prstGeom prst=\"rect\"/><a:solidFill><a:schemeClr val=\"accent1\"/></a:solidFill></p:spPr>"
			+ "<p:txBody><a:bodyPr/><a:p><a:pPr algn=\"r\"/><a:r><a:rPr b=\"1\" sz=\"2400\"/><a:t>Bold</a:t></a:r>"
			+ "<a:r><a:rPr/><a:t> plain</a:t></a:r></a:p><a:p><a:pPr lvl=\"1\"/><a:r><a:t>second</a:t></a:r></a:p></p:txBody></p:sp>"
			+ "<p:sp><p:nvSpPr><p:cNvPr id=\"5\" name=\"Styled\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr>"
			+ "<a:xfrm><a:off x=\"6350000\" y=\"1270000\"/><a:ext cx=\"635000\" cy=\"635000\"/></a:xfrm><a:prstGeom prst=\"ellipse\"/></p:spPr>"
			+ "<p:style><a:lnRef idx=\"1\"><a:schemeClr val=\"accent1\"/></a:lnRef><a:fillRef idx=\"1\"><a:srgbClr val=\"C0504D\"/></a:fillRef>"
			+ "<a:effectRef idx=\"0\"><a:schemeClr val=\"accent1\"/></a:effectRef><a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></p:style></p:sp>"
			+ "<p:pic><p:nvPicPr><p:cNvPr id=\"6\" name=\"Picture\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
			+ "<p:blipFill><a:blip r:embed=\"rId3\"/><a:stretch><a:fillRect/></a:stretch></p:blipFill>"
			+ "<p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"635000\" cy=\"635000\"/></a:xfrm><a:prstGeom prst=\"rect\"/></p:spPr></p:pic>"
			+ "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"4\" name=\"Table\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
			+ "<p:xfrm><a:off x=\"635000\" y=\"3175000\"/><a:ext cx=\"2540000\" cy=\"762000\"/></p:xfrm><a:graphic><a:graphicData>"
			+ "<a:tbl><a:tblPr firstRow=\"1\" bandRow=\"1\"><a:tableStyleId>{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}</a:tableStyleId></a:tblPr><a:tblGrid><a:gridCol w=\"1270000\"/><a:gridCol w=\"1270000\"/></a:tblGrid>"
			+ "<a:tr h=\"381000\"><a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:t>A1</a:t></a:r></a:p></a:txBody><a:tcPr/></a:tc>"
			+ "<a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:t>B1</a:t></a:r></a:p></a:txBody><a:tcPr anchor=\"ctr\"/></a:tc></a:tr>"
			+ "<a:tr h=\"381000\"><a:tc gridSpan=\"2\"><a:txBody><a:bodyPr/><a:p><a:r><a:t>A2</a:t></a:r></a:p></a:txBody><a:tcPr/></a:tc>"
			+ "<a:tc hMerge=\"1\"><a:txBody><a:bodyPr/><a:p/></a:txBody><a:tcPr/></a:tc></a:tr></a:tbl>"
			+ "</a:graphicData></a:graphic></p:graphicFrame>"
			+ "</p:spTree></p:cSld><p:transition spd=\"med\"><p:fade/></p:transition>"
			+ "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" nodeType=\"tmRoot\"/></p:par></p:tnLst></p:timing></p:sld>");
		put(zip, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "notesSlide", "../notesSlides/notesSlide1.xml",
			"image", "../media/image1.png"));
		// The picture bytes are decoded from base64 and written without the XML declaration that
		// put would add.
		zip.putNextEntry(new ZipEntry("ppt/media/image1.png"));
		zip.write(java.util.Base64.getDecoder().decode(PNG));
		zip.closeEntry();
		put(zip, "ppt/notesSlides/notesSlide1.xml", "<p:notes " + P + "><p:cSld><p:spTree>"
			+ placeholder(2, "body", "Speak slowly", 0, 0, 0, 0) + "</p:spTree></p:cSld></p:notes>");
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Prepends an XML declaration naming UTF-8 and writes the content in that encoding.
	 */
	private static void put(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + content).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
