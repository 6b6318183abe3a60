package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory;
import com.tf.cvcalc.filter.xlsx.reader.CVSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVWorkbookImporter;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxConstants;
import com.tf.io.IoUtil;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.formula.XtiParser;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Imports the workbook part and, when the base import succeeds, also loads pivot data and VBA
 * storage. During parsing, PivotCacheAction records each pivotCache element in pivotInfos.
 * readPivot then imports every referenced cache definition, stores each cache in the document and
 * in pivotCacheMap by cacheId, runs the queued pivot table definition importers, and syncs the
 * model. Caches are therefore read before table definitions, and getPivotCache depends on the map
 * that readPivot fills.
 */
public class WorkbookImporter extends CVWorkbookImporter {
    /**
     * Id of the cache whose definition is being imported. readPivot sets it before each definition
     * import and leaves the last id in place.
     */
    protected int cacheId;
    /**
     * Maps an Integer cacheId to its PivotCache. It is created in readPivot, so it stays null when
     * no cache was read.
     */
    private HashMap pivotCacheMap;

    /**
     * Pivot table definition importers that run in readPivot after all caches are loaded. The list
     * is created on the first add.
     */
    private List pivotDefImporters;
    
    /** Pivot cache information */
    List pivotInfos;

    private IVBAFilter vbaFilter;

	public WorkbookImporter(final Workbook2 book, final XMLPartImporter parent, final PartStream stream,
            final String rootPath, final DocumentSession context) throws PartNotFoundException {
		super(book, parent, stream, rootPath, context);
	}
	
	public CVSheetImporter createWorksheetImporter(final Workbook2 book, String filepath, final SpreadsheetSheet sheet)
	    throws PartNotFoundException 
    {
        // The factory chooses the importer type for the path. Only a WorksheetImporter2 receives a
        // back-reference to this workbook importer.
        CVSheetImporter importer = (CVSheetImporter) getPartImporter(book, filepath, null);
        if (importer instanceof WorksheetImporter2 == true) {
            ((WorksheetImporter2) importer).setWorkbookImporter(this);
        }

        return importer;
    }

    protected CVPartImporterFactory createImporterFactory() {
        return new PartImporterFactory();
    }
    
    public XtiParser getXTIParser(final Workbook2 book) {
        return new DefaultXtiParser(book);
    }

    public void initFormulaGenerator() {
        // Formulas are generated with a fixed en-US locale rather than the default locale.
        this.fGenerator = new FormulaGenerator(book, new DefaultXtiParser(book), false, new Locale("en", "US"));
    }

    public boolean doImport() {
        boolean isImported = super.doImport();

        // Pivot and VBA reading run only when the base import returned true. An IOException from
        // either is printed, and the base result is still returned.
        if (isImported) {
            try {
                // pivot
                readPivot();

                openVBAStorage(book);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isImported;
    }

    public void nameRecalc() {
    }

    public void setCodeName(final String codeName) {
        ((CalcDocument) book).codeName = codeName;
    }

    private void openVBAStorage(Workbook2 book) throws IOException {
        // read VBA code
        if (vbaFilter != null) {
            // Only the first VBA project relationship is used. Without one, no VBA storage is
            // opened.
            Relationship rels[] = this.rels.getRelationships(XlsxConstants.TYPE_VBAPROJECT);
            if (rels != null && rels.length > 0) {
                Relationship rel = rels[0];
                String targetUri = rel.target;

                // The relationship target is appended to this part's path to form the key looked
                // up in the part cache.
                String fullPath = getPath() + targetUri.toString();
                InputStream vbaInputStream = cache.getInputStream(fullPath);

                byte[] b = IoUtil.toByteArray(vbaInputStream);
                // Any Throwable from opening the storage is caught and ignored, which leaves vbaId
                // unchanged.
                try {
					int storageId = vbaFilter.openVBAStorage(b);
					((CalcDocument) book).vbaId = storageId;
				} catch (Throwable e) {
				}
            }
        }
    }

    /**
     * Name(defined name) 객체를 생성한다.
     */
    public DefinedName createName(String itemName, byte[] rawData, int state, boolean function, boolean hidden) {
        // The sheet type is set from rawData[4] only when rawData has at least five bytes and byte
        // 3 equals 28.
        DefinedName definedName = new DefinedName(book, itemName, rawData, state, (short) 0, function);
        definedName.setHidden(hidden);
        if (rawData != null && rawData.length >= 5 && rawData[3] == 28) {
            definedName.setSheetType(rawData[4]);
        }
        return definedName;
    }

    public void setVBAFilter(IVBAFilter vbaFilter) {
        this.vbaFilter = vbaFilter;
    }

    public TagAction createTagAction(String tag) {
        // pivotCache tags are handled here so that they feed pivotInfos. Every other tag goes to
        // the base workbook importer.
        TagAction act = (tag.equals("pivotCache")) ? new PivotCacheAction(this) : super.createTagAction(tag);
        return act;
    }
    
    public void initTagActions() {
        super.initTagActions();
        actions.put("pivotCache", new PivotCacheAction(this));
    }

    /**
     * Adds a pivot table definition importer to the internal list.
     */
    public void addPivotTableDefinitionImporter(PivotTableDefinitionImporter importer) {
        if (pivotDefImporters == null) {
            pivotDefImporters = new ArrayList();
        }
        pivotDefImporters.add(importer);
    }
    
    public PivotCache getPivotCache(int cacheId) {
        // Looks the cache up by boxed cacheId and returns null for an id that readPivot did not
        // store.
        return (PivotCache) pivotCacheMap.get(cacheId);
    }

    private void readPivot() {

        if (pivotInfos != null) {
            for (final Iterator ite = pivotInfos.iterator(); ite.hasNext(); ) {
                // Get the R_ID for the pivot cache definition.
                PivotCacheInfo pivotInfo = (PivotCacheInfo) ite.next();

                try {
                    // The rId from the pivotCache element resolves to the definition part's
                    // importer. The cast requires that importer to be a
                    // PivotCacheDefinitionImporter.
                    PivotCacheDefinitionImporter importer = (PivotCacheDefinitionImporter) getPartImporter(book, pivotInfo.rId, null);

                    // Set before doImport so that the field holds this cache's id while its
                    // definition is being imported.
                    cacheId = pivotInfo.cacheId;
                    importer.doImport();
                    PivotCache pivotCache = importer.getPivotCache();

                    ((CalcDocument) book).pivotCaches.add(pivotCache);

                    if (pivotCacheMap == null) {
                        pivotCacheMap = new HashMap();
                    }
                    // A repeated cacheId replaces the earlier map entry, while both caches stay in
                    // the document's pivotCaches list.
                    pivotCacheMap.put(Integer.valueOf(cacheId), pivotCache);
                } catch (PartNotFoundException e) {
                    // A missing definition part is printed and skipped, and the remaining caches
                    // still load.
                    e.printStackTrace();
                }
            }
        }

        // Table definitions run only after every cache is in pivotCacheMap, so they can find their
        // cache by id.
        if (pivotDefImporters != null) {
            for (Iterator ite = pivotDefImporters.iterator(); ite.hasNext(); ) {
                ((PivotTableDefinitionImporter) ite.next()).doImport();
            }
        }
        // caches and tables read: the caches to refresh read again, the tables summed
        FilterUtility.syncWithModel((CalcDocument) book);
    }
}
