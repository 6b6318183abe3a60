/*
 * Handles span elements, which accept only children whose getType() returns 2, and marks regions
 * that the CSS asks layout to ignore. When a span inside a table cell carries mso-ignore:vglayout,
 * a HtmlNoLayoutNode is pushed as the current node, so the span's content is collected under it.
 * The matching end tag pops it again.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlSpanTagHandler extends HtmlInlineTagHandler {

	public HtmlSpanTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "span";
	}

	/**
	 * context.css is read after super.startTag has run. The value only needs to start with
	 * vglayout, and the node is pushed only when the current node is a TD; anywhere else such a
	 * span changes nothing.
	 */
	public void startTag(String tag, List attributes) {
		super.startTag(tag, attributes);

		HtmlReadCss css = context.css;

		if (css != null) {
			String layout = css.getValue("mso-ignore:");

			if ((layout != null) && (layout.startsWith("vglayout"))) {
				IHtmlNode node = context.currentNode;

				if (node.getNodeType() == IHtmlNodeType.TYPE_TD) {
					HtmlNoLayoutNode layoutNode = new HtmlNoLayoutNode(node);

					node.appendChild(layoutNode);

					context.currentNode = layoutNode;
				}
			}
		}
	}

	/**
	 * Pops to the parent whenever the current node is a no-layout node, without checking which
	 * span pushed it. Start and end tags must therefore stay paired for the node tree to stay
	 * balanced.
	 */
	public void endTag(String tag) {
		super.endTag(tag);

		IHtmlNode node = context.currentNode;

		if (node.getNodeType() == IHtmlNodeType.TYPE_NOLAYOUT) {
			context.currentNode = node.getParentNode();
		}
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}

	/**
	 * <pre>
	 * Excel 2003 HTML
	 * 
	 * &lt;span style='mso-ignore:vglayout;text-align:left'>
	 * &lt;!--[if gte vml 1]>&lt;v:shapetype id="_x0000_t75" coordsize="21600,21600"
	 *  o:spt="75" o:preferrelative="t" path="m@4@5l@4@11@9@11@9@5xe" filled="f"
	 *  stroked="f">
	 *  &lt;v:stroke joinstyle="miter"/>
	 *  &lt;v:formulas>
	 *   &lt;v:f eqn="if lineDrawn pixelLineWidth 0"/>
	 *   &lt;v:f eqn="sum @0 1 0"/>
	 *   &lt;v:f eqn="sum 0 0 @1"/>
	 *   &lt;v:f eqn="prod @2 1 2"/>
	 *   &lt;v:f eqn="prod @3 21600 pixelWidth"/>
	 *   &lt;v:f eqn="prod @3 21600 pixelHeight"/>
	 *   &lt;v:f eqn="sum @0 0 1"/>
	 *   &lt;v:f eqn="prod @6 1 2"/>
	 *   &lt;v:f eqn="prod @7 21600 pixelWidth"/>
	 *   &lt;v:f eqn="sum @8 21600 0"/>
	 *   &lt;v:f eqn="prod @7 21600 pixelHeight"/>
	 *   &lt;v:f eqn="sum @10 21600 0"/>
	 *  &lt;/v:formulas>
	 *  &lt;v:path o:extrusionok="f" gradientshapeok="t" o:connecttype="rect"/>
	 *  &lt;o:lock v:ext="edit" aspectratio="t"/>
	 * &lt;/v:shapetype>&lt;v:shape id="图片_x0020_5" o:spid="_x0000_i1025" type="#_x0000_t75"
	 *  style='width:167.25pt; height:46.5pt;visibility:visible;mso-wrap-style:square'>
	 *  &lt;v:imagedata src="index.files/image002.png" o:title="版式"/>
	 * &lt;/v:shape>&lt;![endif]-->
	 * &lt;![if !vml]>
	 * 
	 * &lt;![endif]>
	 * &lt;/span>
	 * </pre>
	 */
	public void handleComment(String text) {
		// Comments inside a span, such as the VML block shown above, are passed on to
		// handleVMLImComment.
		handleVMLImComment(text);
	}
}
