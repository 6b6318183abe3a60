/*
 * Holds a shape's presentation client data: placeholder settings, an OLE object reference and
 * hyperlink IDs. clone builds a new instance and copies each part into it.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ClientData;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;

import java.io.Serializable;

@SuppressWarnings("deprecation")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShowClientData implements ClientData, Serializable, Cloneable {

	private static final long serialVersionUID = -1759616386903751562L;
	
	public PlaceholderProperty phProp = null;
	
	public com.tf.show.doc.binaryrecord.ExObjRefAtom oleRef = null;
	
	// 속성이 설정되었는지 체크
	public boolean bInteractiveInfo = false;


	public Integer hlinkClickID;
	public Integer hlinkHoverID;

	public ShowClientData()
	{
		phProp = null;
		oleRef = null;
	}

	public ShowClientData(PlaceholderProperty prop) {
		phProp = prop;
	}
	
	/**
	 * OLE정보가있는것인지 체크한다.
	 */
	public final boolean hasOleRef()
	{
		return (oleRef!=null);
	}

	/**
	 * non-javadoc : Cloneable
	 */
	public Object clone() {
		// phProp and oleRef are cloned only when set. Hyperlink IDs are boxed anew from their int
		// values, and the interactive flag is carried over.
		ShowClientData retobj = new ShowClientData();
		if(phProp!=null){
			retobj.phProp = (PlaceholderProperty)phProp.clone();
		}
		if(oleRef!=null){
			retobj.oleRef = (ExObjRefAtom)oleRef.clone();
		}
		retobj.bInteractiveInfo = this.bInteractiveInfo;
		retobj.hlinkClickID = (hlinkClickID!=null) ? Integer.valueOf(hlinkClickID.intValue()) : null;
		retobj.hlinkHoverID = (hlinkHoverID!=null) ? Integer.valueOf(hlinkHoverID.intValue()) : null;
		return retobj;
	}

	public final void setHlinkClickID(Integer hlinkClickID) {
		this.hlinkClickID = hlinkClickID;
		// Setting either hyperlink ID marks the data as having interactive info, even when the ID
		// passed is null.
		this.bInteractiveInfo = true;
	}
	
	public final void setHlinkHoverID(Integer hlinkHoverID) {
		this.hlinkHoverID = hlinkHoverID;
		this.bInteractiveInfo = true;
	}
}
