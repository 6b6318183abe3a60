package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.PlatformUtil;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IShape;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.BookData;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.util.DocumentFactory;
import com.tf.thinkdroid.common.dex.ole2.OleFileSystemLoader;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.IOleFileSystem;
import com.thinkfree.ole.IOleFileSystemFactory;
import com.thinkfree.ole.OleFileSystemFactory;
import com.thinkfree.ole.WritableOleFileSystem;

import java.io.IOException;
import java.util.Locale;

/**
 * A utility class for Filters.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class FilterUtils {

    private FilterUtils() {}

    /**
     * load the document, of which the given info specifies.
     * 
     * @param bookData  the book data which will be loaded to
     * @param sttInfo  the book data's sheet information
     * @return the loaded book
     * @throws IOException  when failed to load the data
     */
    public static final Workbook2 loadDocument(final BookData  bookData,
                                                  final SheetInfo sttInfo) throws IOException {
        final UndoManager undoManager = UndoManager.getInstance();
        final ContextFilterFactory factory =
            (ContextFilterFactory) (undoManager.get("importFilterFactory"));
        
		final DocumentFactory instantiator = (DocumentFactory) undoManager
        .get("documentFactory");
        final String sheetPath =
            bookData.getBook().getPathResolver().resolve(bookData.getBook().externLinks.getPath(sttInfo));
        
        final XFile file =
            new XFile(sheetPath);
        DocumentSession docSess = DocumentSession.forUri(file.toURL().toString());

        Workbook2 doc = (Workbook2) instantiator.create();
        
        DocumentContext.createContext(doc, docSess);

        // The filter is picked by file extension; see getFilterId.
        int type = FilterUtils.getFilterId(sheetPath);
        final BookFilter filter =
            (BookFilter) factory.createFilter(type, docSess, doc);
        DocumentContext.getContext(doc).setFilePath(sheetPath);
        
        final FileFilterContext fileCtx = new FileFilterContext(new XFile(sheetPath));
        filter.setFileFilterContext(fileCtx);
        // If filtering fails, the empty registered document is still finished and returned.
        if (filter.doFilter()) {
            doc = filter.getBook();
        }
        // Runs on both success and failure of doFilter.
        DocumentContext.finishLoading(doc);
        
        return doc;
    }

    /**
     * an utility method for loading a external book.
     * 
     * @return the loaded book, or null when loading failed
     */
    public static final Workbook2 loadExternBook(
            final String resolvedFileName, final DocumentSession docSess) {
        Workbook2 book = null;
        try {
            final UndoManager management = UndoManager.getInstance();
            final ContextFilterFactory factory =
                (ContextFilterFactory) management.get("importFilterFactory");
            final DocumentFactory instantiator = (DocumentFactory) management
                .get("documentFactory");

            int docType =
                FilterUtils.getFilterId(resolvedFileName);
            book = (Workbook2) instantiator.create();
            DocumentContext.createContext(book, docSess);

            final BookFilter filter =
                (BookFilter) factory.createFilter(docType, docSess, book);
            DocumentContext.getContext(book).setFilePath(
                resolvedFileName);
            
            final FileFilterContext fileCtx = new FileFilterContext(new XFile(resolvedFileName));
            filter.setFileFilterContext(fileCtx);
            if (filter.doFilter()) {
                book = filter.getBook();
            }
        } catch (final Exception ie) {
            TFLog.error(TFLog.Category.CALC, "cannot load extern book.", ie);
            book = null;
        }
        return book;
    }

    /**
     * This method is called for getting a integer value which represents the filter type of given
     * path. The extension part is used for choosing the type.
     */
    public static int getFilterId(final String path) {
        // Locale.US keeps lower-casing independent of the default locale.
        String lowerCase = path.toLowerCase(Locale.US);

        if (lowerCase.endsWith(".xlsx")) {
            return 203;
        }

        if (lowerCase.endsWith(".xlsm")) {
            return 205;
        }

        if (lowerCase.endsWith(".xltx")) {
            return 204;
        }

        // ".xls" itself has no case and falls to the default 201.
        if (lowerCase.endsWith(".xlt")) {
            return 202;
        }

        if (lowerCase.endsWith(".csv")) {
            return 211;
        }

        if (lowerCase.endsWith(".txt")) {
            return 212;
        }

        if (lowerCase.endsWith(".xml")) {
            return 213;
        }

        if (lowerCase.endsWith(".html") || lowerCase.endsWith(".htm")) {
            return 214;
        }

        if (lowerCase.endsWith(".cell")) {
            // .cell shares the id with .xlsx.
            return 203;
        }

        if (lowerCase.endsWith(".ods") || lowerCase.endsWith(".ots")) {
            return 216;
        }

        // Default
        return 201;
    }

    /**
     * For a shape a writer puts on a sheet for the time of a save (a pivot page field's
     * drop-down), which the book does not keep: the object id its OBJ record carries, by which
     * the records that refer to it name it.
     */
    public static int addOrphanShape(Workbook2 book, IShape shape) {
        return getShapeId(book.drawingGroup, shape);
    }

    public static int getShapeId(DrawingGroupContainer dg, IShape shape) {
        // An explicit SHAPE_ID property wins over the computed id.
        if (shape.isDefined(IShape.SHAPE_ID)) {
            return shape.getIntProperty(IShape.SHAPE_ID);
        }

        return toGlobalShapeId(dg, (int)shape.getShapeID());
    }

    /**
     * Renumbers a shape id (1024 ids per cluster) by counting only the clusters listed before the
     * shape's cluster.
     */
    public static int toGlobalShapeId(DrawingGroupContainer dg, int shapeId) {
        DrawingIDMap idMap = dg.getIDMap();
        Cluster clu = idMap.getContainer(Integer.valueOf(shapeId / 1024));
        int[] countBefore = idMap.getClusterIndices(clu);
        int count = 0;
        
        for (int i = 0; i < countBefore.length; i++) {
            if (countBefore[i] < shapeId / 1024) {
                count++;
            }
        }

        // Example: with shapeId 2050 (cluster 2, offset 2) and one earlier listed cluster below 2,
        // the result is 2 + 1*1024 = 1026.
        return shapeId % 1024 + count * 1024;
    }

    /**
     * Open an OLE file system.
     * @return An implementation of {@link com.thinkfree.ole.IOleFileSystem IOleFileSystem}.
     */
    public static final IOleFileSystem openOleFileSystem(RoBinary binary, DocumentSession docSess) {
        final IOleFileSystemFactory factory = OleFileSystemFactory.getShared();
        try {
            return factory.openFileSystem(binary, docSess);
        } catch (final IOException ioe) {
            // Wraps the checked IOException so callers need not declare it.
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Create an OLE file system which is available to update.
     */
    public static WritableOleFileSystem createWritableOleFileSystem() {
        try {
            return OleFileSystemLoader.createFileSystem();
        } catch (final RuntimeException re) {
            // Off Android, a failed first try installs this class's loader and retries once. A
            // second failure propagates.
            if (!PlatformUtil.isAndroid()) {
                ClassLoaderProvider.setInstance(new ClassLoaderProvider(
                        FilterUtils.class.getClassLoader()));
            }
            return OleFileSystemLoader.createFileSystem();
        }
    }

    /** Test whether the given string is starting with "http://" */
    public static boolean isHttpUrl(String s) {
        return s != null && s.toLowerCase(Locale.US).startsWith("http://");
    }
}
