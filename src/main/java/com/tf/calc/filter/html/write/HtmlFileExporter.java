/*
 * Writes exportables as UTF-8 text files, after first offering each one to the base class's
 * byte-stream handling. Type 5 goes to the main .htm file and other types go into the files
 * folder. It also writes itself, type 2, as the folder's file list of everything recorded so far,
 * so it has to be exported after the other files.
 */
package com.tf.calc.filter.html.write;

import com.tf.io.IoUtil;
import com.tf.io.XFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class HtmlFileExporter extends HtmlExporter {

    public HtmlFileExporter(int exportType, String filePath, String prefixUrl) {
        super(filePath, prefixUrl);
    }

    @Override
    public boolean export(IHtmlExportable exportable) throws IOException {

        // the file list is not written while there is nothing to list
        if (exportable.getExportType() == 2
                && (exportables == null || exportables.size() == 0))
            return true;

        if (super.export(exportable))
            return true;

        XFile outFile;
        XFile folder = null;
        // Type 5 is the main page; it is written but not added to exportables, so the file list
        // names it only through MainFile.
        if (exportable.getExportType() == 5) {
            outFile = new XFile(filePath + fileName);
        } else {
            if (exportable.getExportName() == null)
                return false;

            folder = new XFile(filePath + this.folder);
            if (!folder.exists()) {
                folder.mkdir();
            }
            outFile = new XFile(filePath + this.folder
                    + exportable.getExportName());
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(IoUtil
                    .openOutputStream(outFile), "utf-8"), 8192);
            exportable.doExport(bw);
            bw.close();
            if (exportable.getExportType() != 5) {
                exportables.add(exportable);
            }
        } catch (IOException e) {
            // On failure the partial file is removed, and the folder too if that left it empty,
            // before the exception is rethrown.
            outFile.delete();
            if (folder != null
                    && (folder.list() == null || folder.list().length == 0)) {
                folder.delete();
            }
            throw e;
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException ex) {

            }
        }
        return true;
    }

    @Override
    public void doExport(Writer writer) throws IOException {
        if (exportables == null || exportables.size() == 0) {
            throw new IOException("filelist is empty !");
        }
        writer.write("<xml xmlns:o=\"urn:schemas-microsoft-com:office:office\">\n");
        // The list lives inside the files folder, so the main file is referenced one level up.
        writer.write(" <o:MainFile HRef=\"../" + fileName + "\"/>\n");
        for (int i = 0; i < exportables.size(); i++) {
            writer.write(" <o:File HRef=\"" + 
                    ((IHtmlExportable) exportables.get(i)).getExportName() + "\"/>\n");
        }
        // The list names itself last.
        writer.write(" <o:File HRef=\"" + getExportName() + "\"/>\n");
        writer.write("</xml>");
    }

}
