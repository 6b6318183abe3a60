package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderProvider;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.lang.reflect.InvocationTargetException;

/**
 * Picks a reader from the detected content, not from the file name.
 */
public final class ShowReaderFactory {
    
    /**
     * Creates an appropriate reader instance for the input format.
     * 
     * @param source
     *            the input
     * @param session
     *            the document session
     * @return an appropriate reader for the input format
     * @throws ShowFilterException
     * @throws NoSuchMethodException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws ClassNotFoundException 
     * @throws InvocationTargetException 
     */
    public static ShowReader createReader(RoBinary source, DocumentSession session) throws 
        ShowFilterException, ClassNotFoundException, IllegalAccessException, 
            InstantiationException, NoSuchMethodException, InvocationTargetException {

        // An undetected format raises error 1002 instead of returning null.
        ShowFormat readerType = ShowFormat.detectFormat(session, source);
        if (readerType == ShowFormat.UNKNOWN) {
            throw new ShowFilterException(1002);
        } else {
            // Instantiation of Reader
            final ShowReader reader = instantiateReader(session, readerType);
            return reader;
        }
    }

    /**
     * Instantiates the reader class of the given format.
     * 
     * @return the show reader, or null if the format has no reader
     * @throws NoSuchMethodException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws ClassNotFoundException 
     * @throws InvocationTargetException 
     */
    private static ShowReader instantiateReader(DocumentSession session, ShowFormat readerType) 
                throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ShowReader reader = null;
        // A format without a reader, such as PDF, makes this return null rather than throw.
        final String readerClassName = readerType.readerClassName;
        if (readerClassName != null) {
            try {
                // The reader class must have a public constructor that takes a DocumentSession.
                reader = (ShowReader) ClassLoaderProvider.getClassLoader().loadClass(readerClassName).
                        getConstructor(DocumentSession.class).newInstance(session);
            } catch (Exception e) {
                TFLog.debug(TFLog.Category.SHOW, "Fail to create ShowReader. (" + readerClassName + ")");
                // The failure is logged and then rethrown, so the caller sees the original
                // exception.
                throw e;
            }
        }
        return reader;
    }
}
