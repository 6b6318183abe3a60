/*
 * Picks a writer class name from ShowFormat by numeric filter type, instantiates it by reflection
 * with the session, then hands it the document. Partial mode comes from the document's context.
 * Once a partial PPT or PPTX write has been requested, the static partialFormatLoaded flag is set
 * and is never cleared here, so later PPTX writes use the partial writer class name even when not
 * partial.
 */
package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.thinkfree.io.DocumentSession;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShowWriterFactory {
    
	private static boolean partialFormatLoaded = false;
	
    public static final ShowWriter createWriter(ShowDoc doc, DocumentSession session, int filterType) {
		// Either partial loading or partial saving counts as partial.
		boolean isPartial = DocumentContext.getContext(doc).isPartialLoading() 
				|| DocumentContext.getContext(doc).isPartialSaving();
        final ShowWriter writer = instantiateWriter(session, filterType, isPartial);
        // A null writer means the type is unsupported or construction failed; callers must check.
        if (writer != null) {
    	    writer.setDocument(doc);
        }
        return writer;
    }
    
    /**
     * Returns a writer instance
     */
    private static final ShowWriter instantiateWriter(DocumentSession session, int filterType, boolean partial) {
        String writerClassName = null;
        
        // Codes with no case here, such as 302, 305 and 309, leave the name null, so a log line is
        // written and null is returned.
        switch (filterType) {        
        // ppt
        case 301:
        case 303:
            writerClassName = ShowFormat.PPT_FORMAT.writerClassName;
            if (partial) {
				partialFormatLoaded = true;
			}
            break;
            
        // pptx
        case 304:
        case 306:
			// Example: a partial PPT save sets the flag, so a later non-partial save at 304 still
			// takes partialWriterClassName.
			if (partialFormatLoaded || partial) {
				writerClassName = ShowFormat.PPTX_FORMAT.partialWriterClassName;
				partialFormatLoaded = true;
			} else {
				writerClassName = ShowFormat.PPTX_FORMAT.writerClassName;
			}
            break;

        // pdf
        case 51:
            writerClassName = ShowFormat.PDF_FORMAT.writerClassName;
            break;
        // html
        case 308:
            writerClassName = ShowFormat.HTM_FORMAT.writerClassName;
            break;
        // svg
        case 52:
            writerClassName = ShowFormat.SVG_FORMAT.writerClassName;
            break;
        }
        
        ShowWriter writer = null;
        if (writerClassName != null) {
            try {
                // Unlike the reader factory, a failure is only logged and null is returned, not
                // rethrown.
                writer = (ShowWriter) ClassLoaderProvider.getClassLoader().loadClass(writerClassName).
                        getConstructor(DocumentSession.class).newInstance(session);
            } catch (Exception e) {
                TFLog.debug(TFLog.Category.SHOW, "Fail to create ShowWriter. (" + writerClassName + ")");
            }
        } else {
            TFLog.debug(TFLog.Category.SHOW, "Don`t supported format by show. filterTyep = "+filterType);
        }
        return writer;
    }
}
