/*
 * Handles the single link tag and reads its attributes after CSS processing to update the shared
 * HtmlReadContext. A link with id shLink, read while readType is 2 and readFrom is 0, adds its
 * decoded href to the context's frame-set sheet list, which is created on first use. A File-List
 * rel link sets the base directory once. A Stylesheet rel link queues a header callback that later
 * loads the CSS file and feeds it to the CSS manager. The callback reads baseURL and baseDirectory
 * when it runs, not when the tag is read.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.util.DocUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Link Tag Handler.
 * 
 */
public class HtmlLinkTagHandler extends HtmlDefaultTagHandler {
    
    /**
     * Constructor.
     * @param context - HtmlReadContext
     */
    public HtmlLinkTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "link";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isSingle() {
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // A link may contain only handlers whose type is 2.
        return childTagHandler.getType() == 2;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void afterCss(List tagProperties, HtmlReadCss style) {
        
        // maybe a program created sheet list.
        if (context.readType == 2 && context.readFrom == 0) {
            
            String id = HtmlReadUtil.getAttrValue(tagProperties, "id"); //$NON-NLS-1$
            if (id != null && id.equalsIgnoreCase("shLink")) { //$NON-NLS-1$
                
                String href = HtmlReadUtil.getAttrValue(tagProperties, "href"); //$NON-NLS-1$
                if (href != null) {
                    try {
                        
                        // On an unsupported encoding the stack trace is printed and the href is
                        // kept undecoded.
                        href = URLDecoder.decode(href, context.encoding);
                        
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    
                    HtmlFrameSetInfo frameSetInfo = context.frameSetInfo;
                    // The frame-set info is created lazily, so several shLink tags append to one
                    // shared list.
                    if (frameSetInfo == null) {
                        frameSetInfo = new HtmlFrameSetInfo();
                        context.frameSetInfo = frameSetInfo;
                    }
                    
                    frameSetInfo.addSheetUrl(href);
                }
            }
        }
        
        String rel = HtmlReadUtil.getAttrValue(tagProperties, "rel"); //$NON-NLS-1$
        if (rel != null) {
            String href = HtmlReadUtil.getAttrValue(tagProperties, "href"); //$NON-NLS-1$
            if (href != null) {
                // This rel branch is independent of the shLink branch above, so one tag can
                // trigger both.
                if (rel.equalsIgnoreCase("File-List")) { //$NON-NLS-1$
                    
                    // set baseDirectory
                    if (context.baseDirectory == null) {
                        // Only the first File-List link sets the base directory: the file name is
                        // stripped from the href, the rest is URL-decoded and then has entities
                        // converted. If the encoding is unsupported, the rest is kept undecoded.
                        String baseDirectory = DocUtils.stripFileName(href);
                        
                        try {
                            baseDirectory = URLDecoder.decode(baseDirectory, context.encoding);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        context.baseDirectory = HtmlReadUtil.convertEntities(baseDirectory);
                    }
                    
                } else if (rel.equalsIgnoreCase("Stylesheet") && !context.isStyleSheetSetted) { //$NON-NLS-1$
                    
                    // Loading is deferred through the header dessert queue, but the
                    // isStyleSheetSetted check happens now, at tag time. Only links seen while
                    // that flag is false are queued.
                    context.addHeaderDessert(new IHeaderDessert() {
                        
                        /** {@inheritDoc} */
                        public void dessert() {
                            
                            try {
                                
                                String linkURL = href;
                                
                                // A relative href is joined as baseURL, separator, baseDirectory,
                                // separator, href; for example, baseURL A, baseDirectory d,
                                // separator / and href s.css give A/d/s.css. The last separator is
                                // skipped when the href already starts with one. If baseURL is
                                // null or the href contains a colon, only the href is used.
                                if (!HtmlReadUtil.isFullUrlPath(href)) {
                                    String separator = context.getSeparator();
                                    StringBuffer url = new StringBuffer();
                                    if (context.baseURL != null && linkURL.indexOf(':') == -1) {
                                        url.append(context.baseURL);
                                        if (context.baseDirectory != null) {
                                            url.append(separator);
                                            url.append(context.baseDirectory);
                                        }
                                        if (!href.startsWith(separator)) {
                                            url.append(separator);
                                        }
                                    }
                                    linkURL = url.append(href).toString();
                                }
                                // Any failure reading or parsing the file is caught and printed,
                                // so a bad stylesheet link never stops the document read.
                                byte[] b = IoUtil.readBytes(new XFile(linkURL));
                                context.getHtmlReadCssMgr().make(b, context.encoding);
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }
}
