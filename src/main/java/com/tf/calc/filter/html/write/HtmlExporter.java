/*
 * Base class for writing an HTML export as a main .htm file plus a companion folder named after it
 * with a ".files/" suffix. It is also itself an exportable, standing for that folder's file list,
 * filelist.xml. The constructor splits the target path into directory, file name and folder, and
 * deletes any earlier output there. export then writes exportables of type 0 into the folder and
 * records each one in exportables, which later supplies the file list and the stylesheet lookup.
 * Subclasses supply the writer-based doExport and handle the other export types.
 */
package com.tf.calc.filter.html.write;

import com.tf.io.IoUtil;
import com.tf.io.XFile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public abstract class HtmlExporter implements IHtmlExportable {

    /**
     * Prepended to every URL; null is treated as empty.
     */
    protected String prefixUrl;
    /**
     * Directory part ending in "/", or empty when the path has no slash.
     */
    protected String filePath;
    protected String fileName;
    protected String folder;
    /**
     * Exportables written so far, in write order.
     */
    protected List exportables;

    /**
     * Example: "C:\out\book.xls" becomes directory "C:/out/", file "book.htm" and folder
     * "book.files/". A path ending in "/" sets only the directory and leaves fileName and folder
     * null.
     */
    HtmlExporter(String filePath, String prefixUrl) {

        if (filePath == null)
            throw new IllegalArgumentException("filePath must be initalized !");
        this.prefixUrl = prefixUrl;
        filePath = filePath.replace('\\', '/');
        int index = filePath.lastIndexOf('/');

        // A dot counts as an extension only when it lies after the last slash, so "a.b/report"
        // takes the no-extension branch.
        int lastDot = filePath.lastIndexOf(".");
        if (lastDot > index) {
            if (!(filePath.endsWith(".htm") || filePath.endsWith(".html"))) {
                filePath = filePath.substring(0, lastDot) + ".htm";
            }

            this.filePath = index < 0 ? "" : filePath.substring(0, index) + "/";
            fileName = filePath.substring(index + 1);
            int iFileName = fileName.indexOf(".");
            // The folder name is cut at the first dot of the file name, so "my.report.htm" gives
            // "my.files/".
            folder = fileName.substring(0, iFileName) + ".files/";

        } else if (filePath.endsWith("/"))
            this.filePath = filePath;
        else {
            if (index == 0)
                this.filePath = filePath + "/";
            else if (index < 0)
                this.filePath = "";
            else
                this.filePath = filePath.substring(0, index) + "/";
            fileName = filePath.substring(index + 1) + ".htm";
            folder = filePath.substring(index + 1) + ".files/";
        }
        // Runs before anything is written, so stale output from an earlier export does not mix
        // with the new files.
        clearFiles();

        exportables = new ArrayList();
    }

    /**
     * Deletes the main file, then every entry directly inside the files folder, then the folder
     * itself; nested folders are not descended into.
     */
    private void clearFiles() {
        XFile file = new XFile(filePath + fileName);
        if (file.exists())
            file.delete();
        XFile folorUrl = new XFile(filePath + folder);
        if (folorUrl.exists()) {
            XFile[] files = folorUrl.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            folorUrl.delete();
        }
    }

    /**
     * Replaces only the file name and keeps the directory; null is ignored. Unlike the
     * constructor, the folder is cut at the last dot, so "my.report.xls" gives "my.report.htm" and
     * "my.report.files/".
     */
    public void setFileName(String fileName) {
        if (fileName != null) {
            fileName = fileName.replace('\\', '/');
            int index = fileName.lastIndexOf('/');
            if (index >= 0)
                fileName = fileName.substring(index + 1);
            index = fileName.lastIndexOf('.');
            if (index >= 0) {
                if (!(fileName.endsWith(".htm") || fileName.endsWith(".html"))) {
                    this.fileName = fileName.substring(0, index) + ".htm";
                } else
                    this.fileName = fileName;
                folder = fileName.substring(0, index) + ".files/";
            } else {
                this.fileName = fileName + ".htm";
                this.folder = fileName + ".files/";
            }
            clearFiles();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return this.filePath + this.fileName;
    }

    public String getFilesFolder() {
        return this.filePath + this.folder;
    }

    /**
     * Type 5 maps to the directory alone; every other type maps to a file inside the files folder.
     */
    public String getFilePath(IHtmlExportable exportable) {
        if (exportable.getExportType() == 5)
            return filePath;
        else
            return filePath + folder + exportable.getExportName();
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Example with prefix "out/", folder "book.files/" and an exportable named "style.css":
     * hasFolder gives "out/book.files/style.css", otherwise "out/style.css". A null exportable
     * gives the prefix plus the folder, or the prefix alone.
     */
    public String getUrl(IHtmlExportable exportable, boolean hasFolder) {
        String url = prefixUrl == null ? "" : prefixUrl;
        if (hasFolder) {
            if (exportable != null)
                url += getFolder() + exportable.getExportName();
            else
                url += getFolder();
        } else {
            if (exportable != null)
                url += exportable.getExportName();
        }
        return url;
    }

    public String getUrl() {
        return (prefixUrl == null ? "" : prefixUrl) + fileName;
    }

    /**
     * Keeps only the part before the first dot, and unlike setFileName it clears no files.
     */
    public void setFolder(String folderName) {
        if (folderName.indexOf('.') >= 0)
            folder = folderName.substring(0, folderName.indexOf('.'))
                    + ".files/";
        else
            folder = folderName + ".files/";
    }

    @Override
    public int getExportType() {
        return 2;
    }

    @Override
    public String getExportName() {
        return "filelist.xml";
    }

    @Override
    public void setExportType(int exportType) {
        throw new IllegalStateException("Not support !");
    }

    @Override
    public void setExportName(String exportName) {
        throw new IllegalStateException("Not support !");
    }

    /**
     * Handles type 0 only, writing it as a byte stream inside the files folder and recording it.
     * Any other type returns false so that a subclass can take it.
     */
    public boolean export(IHtmlExportable exportable) throws IOException {
        if (exportable.getExportType() == 0) {
            XFile f = new XFile(filePath + getFolder());

            if (!f.exists()) {
                f.mkdir();
            }

            OutputStream os = IoUtil.openOutputStream(new XFile(filePath
                    + getFolder() + exportable.getExportName()));

            exportable.doExport(os);
            os.close();
            // Recorded only after a successful write, so the file list names only written files.
            exportables.add(exportable);
            return true;
        } else
            return false;
    }

    public List getExportables() {
        return exportables;
    }

    @Override
    public void doExport(OutputStream os) throws IOException {
        throw new IOException("not support !");
    }

    @Override
    public abstract void doExport(Writer writer) throws IOException; 

    public String getPrefixUrl() {
        return prefixUrl;
    }
}
