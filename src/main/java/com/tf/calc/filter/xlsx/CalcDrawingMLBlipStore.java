/*
 * Maps image indexes of the workbook's blip store to relationship ids for DrawingML output.
 * getRelationIdFromImageIndex writes a picture through the DrawingExporter only when its index has
 * no id yet, caches the returned id and answers with it prefixed by "rId"; addImageRelation stores
 * an id directly so later lookups reuse it without writing.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.xlsx.write.DrawingExporter;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.BlipStore;

import java.util.HashMap;
import java.util.Map;

public class CalcDrawingMLBlipStore extends CVDrawingMLBlipStore{
    
    private DrawingExporter exporter = null;
    private BlipStore blipStore;
    
    /**
     * Raw map from boxed image index to boxed relation id, filled lazily by lookups or eagerly by
     * addImageRelation.
     */
    private Map imgIndex2relationId;
    
    public CalcDrawingMLBlipStore(DrawingExporter exporter, Workbook2 book) {
        this.exporter = exporter;
        this.blipStore = book.blipStore;
        
        imgIndex2relationId = new HashMap();
    }
    
    /**
     * @param importer XMLPartImporter
     */
    public CalcDrawingMLBlipStore(XMLPartImporter importer, Workbook2 book) {
        super(importer, book);
        this.blipStore = book.blipStore;
        
        imgIndex2relationId = new HashMap();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore#getRelationIdFromImageIndex(int)
     */
    @Override
    public String getRelationIdFromImageIndex(int index){
        int relationID;
        
        // The first lookup of an index writes the picture; later lookups for the same index skip
        // the write, so one picture is not written twice, e.g. index 3 mapped to 5 always yields
        // "rId5".
        if (!imgIndex2relationId.containsKey(index)){                       
            relationID = exporter.writePictureFrameElement(blipStore.getPicture(index));
            
            // writing a picture whose relation is not mapped yet
            imgIndex2relationId.put(index, relationID);
        }
        
        // Always should return "rId"+ relationshipID
        return "rId" +
        imgIndex2relationId.get(index);
    }
    
    
    /**
     * @param imgIndex int
     * @param relationID int
     */
    public void addImageRelation(int imgIndex, int relationID){
        // Overwrites any id already stored for the index, and the next lookup returns it without
        // writing the picture.
        imgIndex2relationId.put(imgIndex, relationID);
    }
}
