/*
 * Writes a Workbook2 as an xlsx package. setFileFilterContext must run first to take the book, the
 * target path and an opened output stream; doFilter then builds the exporter tree through
 * doExportXlsx, writes each exportable part and its relationships depth first into a
 * PackageWriter, and finishes the output. A transactional stream is committed on success and
 * rolled back on failure, and a non-empty document password then hands the written file, by path,
 * to CalcCryptoExporter.
 */
package com.tf.calc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.write.CalcCryptoExporter;
import com.tf.calc.filter.xlsx.write.IOPCExportable;
import com.tf.calc.filter.xlsx.write.XlsxExporter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.PackageWriter;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.IoUtil;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

/**
 * Xlsx Exporter
 * 
 */
public class XlsxWriter implements SpreadsheetFilter {

    /** 북 */
    protected Workbook2 book;
    /** 세션 */
    private DocumentSession session;
    /** 파일경로 */
    private String filePath;
    /** OutputStream */
    private OutputStream outputStream;
    
    /** Export할 엘리멘트 */
    protected XlsxExporter mainExporter;
    
    /**
     * XlsxWriter 콘스트럭터.
     * @param session DocumentSession
     */
    public XlsxWriter(DocumentSession session) {
        this.session = session;
    }

    /**
     * Xlsx로 파일을 Export한다.
     * @return boolean export 성공 결과값
     */
    @Override
    @SneakyThrows
    public boolean doFilter() {

        // Subclasses override this hook; it has to leave mainExporter set, since write starts from
        // it.
        doExportXlsx();

        PackageWriter pkgWriter = new PackageWriter(outputStream);

        try {
            write(mainExporter, pkgWriter);
            // The package stream is closed first so the package is finished before the output is
            // committed or closed.
            pkgWriter.packageStream.close();
            if (outputStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream)outputStream).commit();
            } else {
                outputStream.close();
            }
            // Encryption runs only after the plain package was committed or closed, because the
            // crypto exporter reads the file at filePath.
            DocumentContext documentContext = DocumentContext.getContext(book);
            if (documentContext != null) {
                // encrypt the file with the document password
                String password = documentContext.getPassword();
                // Both a null and an empty password leave the file unencrypted.
                if (password != null && !password.equals("")) {
                    CalcCryptoExporter cryptoExporter = new CalcCryptoExporter(filePath, session, password);
                    cryptoExporter.doExport();
                }
            }

        } catch (IOException e) {
            // The partial output is rolled back before the IOException is rethrown; @SneakyThrows
            // lets it leave a method that declares no checked exception.
            if (outputStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream)outputStream).rollback();
            }
            throw e;
        } catch (DuplicatedPartException e) {
            // A duplicate part is logged, a transactional output is rolled back, and doFilter
            // returns false because the output was left incomplete and not committed.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            if (outputStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream)outputStream).rollback();
            }
            return false;
        }
        
        // Reached only when every part was written and the output was committed or closed.
        return true;
    }

    /**
     * Xlsx로 파일을 Export한다.
     */
    protected void doExportXlsx() {
        // Default path without VBA support: the plain XlsxExporter builds the whole part tree at
        // once.
        mainExporter = new XlsxExporter(book);
        mainExporter.doExport();
    }

    /**
     * 주어진 IOPCExportable를 재귀 호출하면서 export를 수행한다.
     * @param exportable IOPCExportable
     * @param pkgWriter PackageWriter
     */
    private void write(IOPCExportable exportable, PackageWriter pkgWriter)
                throws DuplicatedPartException, IOException {

        // A non-exportable node writes nothing itself, but its children are still visited below.
        if (exportable.isExportable()) {
            InputStream is = null;
            // Without exported content only the relationships of the node are written.
            if(exportable.isExportContent()) {
                is = exportable.getContents();
            }
            try {

        URI uri = exportable.getFullName();
        Relationships r = exportable.getRelationships();

                // A URI already among the writer's part names aborts the whole export with
                // DuplicatedPartException, which doFilter turns into a false result.
                if(pkgWriter.partNames.contains(uri)) {
                    throw new DuplicatedPartException();
        }
                if(is != null) {
                    // The URI text is percent-decoded to form the part name, e.g. "%20" becomes a
                    // space.
                    pkgWriter.writePart(URLDecoder.decode(uri.toString(), "UTF-8"), is);
                }

        pkgWriter.writeRelationships(r);
            } finally {
                // The content stream is closed even when writing the part or its relationships
                // throws.
                if(is != null) {
            is.close();
        }
            }
            // Runs only after the part and its relationships were written without an exception.
            exportable.clearContents();
        }

        List children = exportable.getChildren();

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Children are written in list order by recursion, so the tree is walked depth
                // first, parents before children.
                write((IOPCExportable)children.get(i), pkgWriter);
            }
        }
    }

    /**
     * 정적 로스 리스트를 반환한다.
     * @return DisplayName[] 정적 로스 리스트
     */
    public DisplayName[] getStaticLossList() {
        // Null reports no static loss list.
        return null;
    }

    /**
     * 동적 로스 리스트를 반환한다.
     * @return DisplayName[] 동적 로스 리스트
     */
    public DisplayName[] getDynamicLossList() {
        // Null reports no dynamic loss list.
        return null;
    }

    @Override
    @SneakyThrows
    public void setFileFilterContext(FileFilterContext ctx) {
        // The book comes from the context property "book" and is what doExportXlsx exports.
        book = (Workbook2)ctx.getProperty((Object) "book");

        XFile out = ctx.source;

        if (out != null) {
            filePath = out.getAbsolutePath();
            outputStream = IoUtil.openOutputStream(out);
        } else {
            // Without a target file no stream is opened and export cannot proceed, so
            // ConversionException with code 3 is thrown.
            throw new ConversionException(3);
        }
    }
}
