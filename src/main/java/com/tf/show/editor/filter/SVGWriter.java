package com.tf.show.editor.filter;

import com.tf.show.doc.Slide;
import com.tf.show.filter.AbstractShowWriter;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes the presentation as one SVG picture (export only): the slides one under the other, each
 * a group of its shapes' fills and texts, in points.
 */
public class SVGWriter extends AbstractShowWriter {

	public SVGWriter(DocumentSession session) {
		super(session);
	}

	@Override
	public void write(OutputStream output, String encoding, int formatType) throws IOException {
		float[] size = SlideItems.pageSize(document);
		int count = document.getSlideCount();
		Writer out = new OutputStreamWriter(output, StandardCharsets.UTF_8);
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + size[0] + "\" height=\"" + size[1] * count
			+ "\" viewBox=\"0 0 " + size[0] + " " + size[1] * count + "\">\n");
		for (int i = 0; i < count; i++) {
			Slide slide = document.getSlide(i);
			slide.ensureContent();
			out.write("<g id=\"slide" + (i + 1) + "\" transform=\"translate(0," + size[1] * i + ")\">\n");
			out.write("<rect width=\"" + size[0] + "\" height=\"" + size[1] + "\" fill=\"none\" stroke=\"#808080\"/>\n");
			for (SlideItems.Item item : SlideItems.items(slide)) {
				if (item.fill >= 0) {
					String fill = String.format("#%06x", item.fill);
					if (item.ellipse) {
						out.write("<ellipse cx=\"" + (item.x + item.width / 2) + "\" cy=\"" + (item.y + item.height / 2) + "\" rx=\""
							+ item.width / 2 + "\" ry=\"" + item.height / 2 + "\" fill=\"" + fill + "\"/>\n");
					} else {
						out.write("<rect x=\"" + item.x + "\" y=\"" + item.y + "\" width=\"" + item.width + "\" height=\""
							+ item.height + "\" fill=\"" + fill + "\"/>\n");
					}
				}
				if (item.picture != null) {
					out.write("<image x=\"" + item.x + "\" y=\"" + item.y + "\" width=\"" + item.width + "\" height=\"" + item.height
						+ "\" preserveAspectRatio=\"none\" href=\"data:" + item.pictureType + ";base64,"
						+ Base64.getEncoder().encodeToString(item.picture) + "\"/>\n");
				}
				if (item.text != null) {
					out.write("<text font-family=\"sans-serif\" font-size=\"" + item.fontSize + "\">");
					String[] lines = item.text.split("[\n\u000b]", -1);
					for (int l = 0; l < lines.length; l++) {
						out.write("<tspan x=\"" + item.x + "\" y=\"" + (item.y + item.fontSize * (1.2f * l + 1)) + "\">"
							+ escape(lines[l]) + "</tspan>");
					}
					out.write("</text>\n");
				}
			}
			out.write("</g>\n");
		}
		out.write("</svg>\n");
		out.flush();
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				if (c >= 0x20 || c == '\t') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
