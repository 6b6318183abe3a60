/*
 * Finds the charset of an HTML stream by running the parser with this object as its handler and
 * taking the charset from a meta tag whose http-equiv is Content-Type. The static check method
 * hands every call to one shared instance, so its encoding and parser fields are reused between
 * calls. The handler ends a pass by throwing an exception, either when a charset is found or when
 * the search gives up. If the first pass, read as iso-8859-1, ends in an exception, a second pass
 * reads as utf-16. If that also fails, the locale's default encoding is returned.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.i18n.DefaultEncodingProvider;
import com.tf.common.i18n.LocaleHelper;
import com.thinkfree.io.RoBinary;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class HtmlEncodingChecker implements IHtmlHandler {

    /**
     * Limit on parser.getCount(), checked at each start tag; once it is passed, the search gives
     * up.
     */
    private static final int MAX_SIZE = 512;
    private static HtmlEncodingChecker htmlChecker = new HtmlEncodingChecker();
    /**
     * Candidate encoding for the current pass: startTag replaces it with the declared charset, and
     * getEncoding sets it to null when a pass ends in an exception.
     */
    private String encoding;
    private HtmlParser parser = new HtmlParser();

    private HtmlEncodingChecker() {
    }

    public static String check(RoBinary rb) {
        return htmlChecker.getEncoding(rb);
    }

    private String getEncoding(RoBinary rb) {
        try {
            Reader in = null;
            encoding = "iso-8859-1";
            try {
                in = new InputStreamReader(rb.getInputStream(), encoding);
                parser.parse(in, this);
            } catch(Exception e) {
                encoding = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The retry runs only when the first pass set encoding to null; rb.getInputStream() is
            // called again to get a fresh stream.
            if (encoding == null) {
                try {
                    encoding = "utf-16";
                    in = new InputStreamReader(rb.getInputStream(), encoding);
                    parser.parse(in, this);
                } catch(Exception e) {
                    encoding = null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (encoding == null) {
                    encoding = DefaultEncodingProvider.getEncoding(LocaleHelper.getLocale());
                }
            }
        } catch(Exception e) {
            // fall back to the default encoding of the locale
            encoding = DefaultEncodingProvider.getEncoding(LocaleHelper.getLocale());
        }

        return encoding;
    }

    public String getName() {
        return null;
    }

    @Override
    public HtmlReadContext getContext() {
        return null;
    }

    @Override
    public void handleContent(String value) {
    }

    @Override
    public void startTag(String tagName, List attrs) {
    
        if (parser.getCount() > MAX_SIZE) {
            throw new CannotFoundCharsetException();
        }
    
        if (tagName.equalsIgnoreCase("meta")) {
            if (attrs == null) {
                return;
            }
            
            // Set only when an http-equiv="Content-Type" attribute comes before content in the
            // list, so a content attribute listed first is ignored.
            boolean inEncoding = false;
            
            for (int i = 0; i < attrs.size(); i++) {
                HtmlAttribute attr = (HtmlAttribute)attrs.get(i);
                if (attr.getName().equalsIgnoreCase("http-equiv")) {
                    if (attr.getValue().equalsIgnoreCase("Content-Type")) {
                        inEncoding = true;
                    }
                } else if (inEncoding && attr.getName().equalsIgnoreCase("content")) {
                    // Example: "text/html; Charset=UTF-8" is lowercased, "=" is searched after the
                    // 7 letters of "charset", and the rest gives "utf-8"; any text after the value
                    // is kept as well.
                    String content = attr.getValue().toLowerCase();
                    int index = content.indexOf("charset");
                    if (index >= 0) {
                        int pos = content.indexOf("=", index + 7);
                        encoding = content.substring(pos + 1);
                        throw new BreakHtmlParserException();
                    }
                }
            }
        }
    }

    @Override
    public void endTag(String tagName) {
        // A closing head tag ends the search, so meta tags after the head are never examined.
        if (tagName.equalsIgnoreCase("head")) {
            throw new CannotFoundCharsetException();
        }
        
    }

    @Override
    public void handleComment(String value) {
    }

    @Override
    public void handleAnnotation(String value) {
    }
}
