package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * A part which has child parts.
 */
public abstract class ParentPartExporter extends PartExporter {

	/**
	 * A list of child part exporters.
	 */
	protected List children;
	
	/**
	 * Collection of relationships to child parts.
	 */
	protected Relationships rels; 
	
	public ParentPartExporter(String path) {		
		super(path);
	}
	
	/**
	 * Adds the given child exporter to this part and returns assigned relationship ID.
	 * @param child 		child exporter
	 * @param partName		the part name of this exporter
	 * @return				assigned relationship ID
	 */
	protected int addChild(IOPCExportable child, String partName) {
		if(children == null) {
			children = new ArrayList();
		}
		
		if(rels == null) {
			rels = new Relationships(getRelationshipsURI());
		}
		
		children.add(child);
		return addRelForChild(child, partName);
	}
	
	protected int addChild(IOPCExportable child, String partName, String pivotTableName) {
		if(children == null) {
			children = new ArrayList();
		}
		
		if(rels == null) {
			rels = new Relationships(getRelationshipsURI());
		}
		
		children.add(child);
		return addRelForChild(child, partName, pivotTableName);
	}
	
    /**
     * Adds relationship info to the parent part and returns assigned relationship ID.
     * Called from addChild(IOPCExportable, String).
     * @param child 		child exporter
     * @param partName		the part's name of this exporter
     * @return				assigned relationship ID
     */
	private int addRelForChild(IOPCExportable child, String partName) {
		// Relationship IDs follow the number of existing relationships, as in addRelForExternal,
		// so the third relationship gets "rId3". A duplicate is only logged.
		int rel = rels.getAll().length + 1;
		// The child must already be in the list, because addChild adds it before calling here.
		Relationship relation = new Relationship("rId" + rel, child.getType(), child.getPathForRelsTarget(partName), ST_TargetMode.Internal);
		try {
			rels.add(relation);
		} catch (DuplicatedRelationshipIdException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}		
		return rel;
	}
	
	private int addRelForChild(IOPCExportable child, String partName, String pivotTableName) {
		int rel = rels.getAll().length + 1;
		Relationship relation = null;
		// A non-null pivot table name switches to the pivot-specific target path. Otherwise this
		// behaves exactly like the two-argument version.
		if(pivotTableName != null) {
		    relation = new Relationship("rId" + rel, child.getType(), child.getPathForPivotTableRelsTarget(partName, pivotTableName), ST_TargetMode.Internal);
		} else {
		    relation = new Relationship("rId" + rel, child.getType(), child.getPathForRelsTarget(partName), ST_TargetMode.Internal);
		}
		
		try {
			rels.add(relation);
		} catch (DuplicatedRelationshipIdException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}		
		return rel;
	}
	
    /**
     * Adds an external relationship to the parent part and returns assigned relationship ID.
     * @param type  		type
     * @param targetPath	targetPath
     * @return				assigned relationship ID
     */
	protected int addRelForExternal(URI type, URI targetPath){
		if(rels == null) {
			rels = new Relationships(getRelationshipsURI());
		}
		
		// The next ID is the current relationship count plus one. For example, with 2
		// relationships the new one is "rId3". The ID is returned even if adding it failed as a
		// duplicate.
		int lastId = rels.getAll().length;
		int id = lastId + 1;				
		Relationship relation = new Relationship("rId" + id, type, targetPath, ST_TargetMode.External);
		try {
			rels.add(relation);
		} catch (DuplicatedRelationshipIdException e) {
		    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return id;
	}
	/**
	 * Adds this part's own Override entries first, then each child's in the order they were added.
	 * A failing child is logged and the rest still run.
	 */
	public void fillOverrideContentType(List list) {
		super.fillOverrideContentType(list);
		
		if(children != null) {
			for(int i=0;i<children.size(); i++) {
				try {
					((IOPCExportable)children.get(i)).fillOverrideContentType(list);
				} catch (InvalidContentTypeException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
		}
	}

	public void fillDefaultContentType(List list) {
		super.fillDefaultContentType(list);
		
		if(children != null) {
			for(int i=0;i<children.size(); i++) {
				try {
					((IOPCExportable)children.get(i)).fillDefaultContentType(list);
				} catch (InvalidContentTypeException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
		}
	}	
	
	public Relationships getRelationships() {
		return rels;
	}
	
	protected URI getRelationshipsURI() {
		URI relsURI;
		try {
			// A null path is treated as empty, giving "/_rels/<name>.rels". Returns null when the
			// string is not a valid URI, so callers that build Relationships can receive a null
			// URI.
			relsURI = new URI((getPath() == null ? "" : getPath()) + "/_rels/" + getName() + ".rels");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
		return relsURI;
	}
	
	public List getChildren() {
		return children;
	}
}
