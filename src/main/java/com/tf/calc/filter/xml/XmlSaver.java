package com.tf.calc.filter.xml;

import com.tf.base.TFLog;
import com.tf.calc.filter.xml.xmldoc.Workbook;
import com.tf.calc.filter.xml.xmldoc.XmlDocWriter;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.IoUtil;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * SpreadsheetFilter implementation. For saving back to spreadsheetml format.
 * 
 */
public class XmlSaver implements SpreadsheetFilter {
    private OutputStream outputStream;
    private Workbook2 book;

    /** Creates a new instance of XmlSaver */
    public XmlSaver(DocumentSession session) {
        // do nothing
    }

    /**
     * Saves document to the given output stream.
     * 
     * @exception IOException
     *                if there was an IO exception while writing the workbook.
     */
    private void save(OutputStream os) throws IOException {
        long startTime = System.currentTimeMillis();
        TFLog.debug(TFLog.Category.CALC, ">> XML Document save start... : ");
        // The writer encodes as UTF-8 to match the XML declaration, which gives no encoding and so
        // defaults to UTF-8.
        XmlDocWriter out = new XmlDocWriter(new BufferedWriter(new OutputStreamWriter(os, "UTF-8")));

        writeDocument(out);
        // The buffer is flushed before close so no pending output is lost.
        out.flushBuffer();
        out.close();
        long endTime = System.currentTimeMillis();
        TFLog.debug(TFLog.Category.CALC, ">> XML Document save end.. ( "
                + (endTime - startTime) + " ms )");
    }

    private void writeDocument(XmlDocWriter out) throws IOException {
        // The declaration must come first, before any element of the workbook.
        out.write("<?xml version='1.0'?>\n");
        Workbook.writeXml(out, "", book);
    }

    /**
     * Writes the workbook to the output stream. In case there was an error the
     * stream is aborted and the exception is rethrown.
     * 
     * @return true once the workbook has been written.
     * 
     * @throws IOException
     *             if there was an error writing to the output stream.
     * @throws IllegalStateException
     *             if the book or the output stream has not been set.
     */
    @Override
    public boolean doFilter() {
        // Sanity check.
        if (book == null) {
            // Both book and stream come from setFileFilterContext and must be set before
            // filtering.
            throw new IllegalStateException("[XmlSaver] book has not been set. please call setInput() first");
        }
        if (outputStream == null) {
            throw new IllegalStateException("[XmlSaver] output stream has not been set. plase call setOutputStream() first.");
        }

        // success is only ever true on return; failure always leaves by exception.
        boolean success;

        try {
            save(outputStream);
            // close the stream.
            if (outputStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream) outputStream).commit();
            } else {
                // A transactional stream is committed rather than closed, so partial output is
                // published only after a full write.
                outputStream.close();
            }
            success = true;
        } catch (IOException e) {
            // On failure a transactional stream is aborted so a half-written file never replaces
            // the target; other streams are left open.
            if (outputStream instanceof TransactionalOutputStream) {
                try {
                    ((TransactionalOutputStream) outputStream).rollback();
                } catch (IOException e1) {
                    e.addSuppressed(e1);
                }
            }
            // The IOException escapes unchecked because doFilter declares no checked exceptions.
            throw sneakyThrow(e);
        }
        return success;
    }

    /**
     * Gets the list of loss-prone features within an document that cannot be
     * converted when exporting.
     * 
     * @return the list of loss-prone features within an document that is
     *         detected at runtime. it returns <code>null</code> if there is
     *         none.
     */
    public DisplayName[] getDynamicLossList() {
        // Always null: no feature is reported as lost at runtime.
        return null;
    }

    /**
     * Gets the list of features that cannot be exportable regardless the
     * document contents.
     * 
     * @return the list of features that is always not exportable. it returns
     *         <code>null</code> if there is none.
     */
    public DisplayName[] getStaticLossList() {
        // Always null: no feature is reported as statically unexportable.
        return null;
    }

    @Override
    public void setFileFilterContext(FileFilterContext filterContext) {
        try {
            this.book = (Workbook2) filterContext.getProperty("book");

            XFile xfile = filterContext.source;
            if (xfile == null) {
                // A context without a source file cannot be saved and fails with code 3.
                throw new ConversionException(3);
            }
            this.outputStream = IoUtil.openOutputStream(xfile);
        } catch (Throwable thrown) {
            // Every failure, including ConversionException, is rethrown unwrapped and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /*
     * rethrows the given throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so any Throwable is thrown as itself; the return type
        // lets callers write throw.
        throw (T) thrown;
    }
}
