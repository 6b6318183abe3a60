/*
 * Creates PPTX handler, round-trip writer and table-tag handler objects by reflection through the
 * shared class loader, so this class names only their interfaces. Each method caches the loaded
 * Constructor or Class in a static field after the first successful lookup and returns null, after
 * a debug log, when loading or construction throws. The caches are not synchronized, so several
 * threads making a first call may each do the lookup.
 */
package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderProvider;
import com.tf.io.PartStream;
import com.tf.show.doc.table.ShowTableShape;
import com.thinkfree.io.DocumentSession;

import java.io.InputStream;
import java.lang.reflect.Constructor;

public final class ShowHandlerFactory {

    /**
     * Null until a lookup succeeds; a failed lookup leaves it null, so the next call tries again.
     */
    private static Constructor pptxHandlerConstructor = null;

    /**
     * Creates a PPTX handler, or returns null if it cannot be created.
     * 
     * @param pptxDoc
     * @param output
     */
    public static IPptxHandler createPptxHandler(final PartStream pptxDoc, final DocumentSession output) {
        IPptxHandler reader = null;
        try {
            if (pptxHandlerConstructor == null) {
                ClassLoader loader = ClassLoaderProvider.getClassLoader();
                final Class pptxHandlerClass = loader.loadClass("com.tf.show.filter.xml.im.PptxHandler");
                pptxHandlerConstructor = pptxHandlerClass.getConstructor(PartStream.class, DocumentSession.class);
            }

            // Exceptions thrown by the handler's constructor are caught below too, so callers must
            // check for a null result.
            reader = (IPptxHandler) pptxHandlerConstructor.newInstance(pptxDoc, output);

        } catch (Exception ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        
        return reader;
    }
    
    // For round trip
    private static Class roundTripWriterClass = null;

    /**
     * Creates a round trip writer, or returns null if it cannot be created.
     */
    public static IRoundTripWriter createRoundTripWriter() {
        IRoundTripWriter writer = null;
        try {
            if (roundTripWriterClass == null) {
                roundTripWriterClass = ClassLoaderProvider.getClassLoader().loadClass("com.tf.show.filter.xml.rt.RoundTripWriter");
            }
            // Requires an accessible no-argument constructor; each call returns a new instance.
            writer = (IRoundTripWriter) roundTripWriterClass.newInstance();

        } catch (Exception ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        
        return writer;
    }

    private static Class readerClass = null;
    private static Class writerClass = null;

    // For Table
    private static Constructor tableTagHandlerConstructor = null;

    /**
     * Creates a table tag handler, or returns null if it cannot be created.
     * 
     * @param tableShape
     * @param inputStream
     */
    public static ITableTagHandler createTableTagHandler(final ShowTableShape tableShape, final InputStream inputStream) {
        ITableTagHandler reader = null;
        try {
            // Same lazy lookup: the constructor taking a ShowTableShape and an InputStream is
            // found once and reused.
            if (tableTagHandlerConstructor == null) {
                final Class tableTagHandlerClass = ClassLoaderProvider.getClassLoader().loadClass(
                        "com.tf.show.filter.xml.rt.RTTableTagHandler");
                tableTagHandlerConstructor = tableTagHandlerClass.getConstructor(ShowTableShape.class,
                        InputStream.class);
            }

            reader = (ITableTagHandler) tableTagHandlerConstructor.newInstance(tableShape, inputStream);

        } catch (Exception ex) {
            TFLog.debug(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        
        return reader;
    }
    
}
