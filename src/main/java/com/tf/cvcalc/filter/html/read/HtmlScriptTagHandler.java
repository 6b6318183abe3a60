/*
 * Handles script elements, which accept no children. Their text is scanned for sheet names, which
 * are added to context.frameSetInfo, and for a base URL taken from a document.domain assignment.
 * Comments feed only the sheet-name scan, annotations only the base-URL scan, and content feeds
 * both.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlScriptTagHandler extends HtmlInlineTagHandler {

	public HtmlScriptTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "script";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}

	public void handleComment(String text) {
		initSheetName(text);
	}

	public void handleContent(String text) {
		initSheetName(text);
		initBaseURL(text);
	}

	public void handleAnnotation(String text) {
		initBaseURL(text);
	}

	private void initBaseURL(String text) {
		/**
		 * <pre>
		 * &lt;script type=&quot;text/javascript&quot;&gt;
		 * &lt;!--
		 * document.domain=&quot;shop.example&quot;;
		 * //--&gt;
		 * &lt;/script&gt;
		 * </pre>
		 */
		if ((context.baseURL == null) && (context.readFrom != 0)) {
			int idx = text.indexOf("document.domain");

			if (idx >= 0) {
				int end = text.indexOf(';', idx);

				if (end != -1) {
					idx = text.indexOf('=', idx);

					if (idx < end) {
						String url = text.substring(idx + 1, end).trim();

						if ((url != null) && (url.length() > 0)) {
							char ch = url.charAt(0);

							if (((ch == '\'') || (ch == '"')) && (ch == url.charAt(url.length() - 1))) {
								int dotIdx = url.indexOf('.');

								if (dotIdx >= 0) {
									// a domain with a single dot gets the "www." prefix
									boolean add = (url.indexOf('.', dotIdx + 1) == -1);

									url = url.substring(1, url.length() - 1);
									if (add) {
										url = "www." + url;
									}

									if (url.indexOf(":") == -1) {
										url = "http://" + url;
									}

									context.baseURL = url;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds at most one name per entry in the frameset's sheet URL list. Each name is the text
	 * between the double quotes after the next c_rgszSh[ marker, with entities converted. When a
	 * marker is missing, nothing is added for that pass.
	 */
	private void initSheetName(String text) {
		int offset = 0;
		HtmlFrameSetInfo frameSetInfo = context.frameSetInfo;

		if (frameSetInfo != null) {
			int sheetNum = frameSetInfo.getSheetUrls().size();

			for (int i = 0; i < sheetNum; i++) {
				int start = text.indexOf("c_rgszSh[", offset);

				if (start >= 0) {
					start = text.indexOf("\"", start) + 1;
					offset = text.indexOf("\"", start);

					String sheetName = HtmlReadUtil.convertEntities(text.substring(start, offset));
					frameSetInfo.addSheetName(sheetName);
				}
			}
		}
	}
}
