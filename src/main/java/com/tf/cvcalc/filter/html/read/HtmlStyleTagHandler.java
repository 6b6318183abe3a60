/*
 * Reads a style element's text, whether it arrives as comment or content, by queuing a header task
 * on the shared context. When run, the task loads each quoted @import target and passes it to the
 * CSS manager, then passes the element's own text.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;
import com.tf.io.IoUtil;
import com.tf.io.XFile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * <pre>
 * &lt;style type="text/css">
 * &lt;!--
 * @import url("http://styles.example/css/calcbox.css"); 
 * --&gt;
 * &lt;/style&gt;
 * </pre>
 */
public class HtmlStyleTagHandler extends HtmlDefaultTagHandler {

	public HtmlStyleTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "style";
	}

	public void handleComment(String text) {
		update(text);
	}

	public void handleContent(String text) {
		update(text);
	}

	private void update(final String content) {
		context.addHeaderDessert(new IHeaderDessert() {

			public void dessert() {
				int idx = 0;

				while ((idx = content.indexOf("@import", idx)) >= 0) {
					// Moves past the seven characters of @import so the loop advances even when no
					// quote follows.
					idx += 7;
					int start = content.indexOf('\'', idx);
					int dquote = content.indexOf('"', idx);

					// Takes the earlier quote; in url("a'b") the double quote wins.
					if (start == -1 || (dquote >= 0 && dquote < start)) {
						start = dquote;
					}

					if (start >= 0) {
						// The end is the same quote character as the start.
						int end = content.indexOf(content.charAt(start), start + 1);

						if (end == -1) {
							end = content.indexOf('"', start + 1);
						}

						if (end >= 0) {
							String url = content.substring(start + 1, end);

							try {
								String decodedUrl = URLDecoder.decode(
										url, context.encoding);
								byte[] data = IoUtil.readBytes(new XFile(decodedUrl));
								context.getHtmlReadCssMgr()
										.make(new String(data));
							} catch (UnsupportedEncodingException e) {
								// fail safe
								TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
							} catch (IOException e) {
								// fail safe
								TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
							}
						}
					}
				}

				// The element's own text is made after all imported sheets.
				context.getHtmlReadCssMgr().make(content);
			}
		});
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}
}
