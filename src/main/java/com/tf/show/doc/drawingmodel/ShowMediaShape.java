/*
 * Adds media playback to the presentation auto shape: media type, autoplay, loop, timeout and an
 * OLE reference index held in the shape's ShowClientData. initMedia sets the media type and shape
 * type and clears fill and line. setOleRefIndex creates the client data and the reference record
 * when they are missing. copy carries over the two playback options, which are plain fields rather
 * than properties.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ClientData;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.media.MediaType;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

@SuppressWarnings("deprecation")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShowMediaShape extends ShowAutoShape {
	/** the media the shape plays was loaded (its file is ready to play) */
	public static final Key LOADED = new Key(0x8000000L, 1, 27);

	/**
	 * These are plain fields, not shape properties, so copy() has to copy them by hand.
	 */
	public int startOption = 0;
	public int stopOption = -1;

	public ShowMediaShape() {
		super();
	}

	public final void initMedia(MediaType mediatype) {
		// Sets shape type 75 and gives the shape no fill and no visible line.
		setMediaType(mediatype);
		setShapeType(75);
		FillFormat fillFormat = new FillFormat();
		fillFormat.setFilled(false);
		LineFormat lineFormat = new LineFormat();
		lineFormat.setVisible(false);
		setFillFormat(fillFormat);
		setLineFormat(lineFormat);
	}

	public boolean isRotateOK(){
		// Video shapes never rotate; other media follow the same rule as ShowAutoShape.
		if(isVideo()){
			return false;
		} else {
			if(!isDefined_BooleanProperty(LOCK_ROTATION)){
				return true;
			}
			return super.isRotateOK();
		}
	}

	/**
	 * @return the index of the OLE reference, or -1 if there is none
	 */
	/** the file of the package's media folder that the shape plays, null when it plays an OLE object */
	public String mediaFileName;

	public final String getMediaFileName() {
		return mediaFileName;
	}

	public final int getOleRefIndex(){
		// Returns -1 when there is no ShowClientData or it holds no OLE reference.
		int returnValue = -1;
		ClientData clientData = getClientData();
		if(clientData != null && clientData instanceof ShowClientData){
			com.tf.show.doc.binaryrecord.ExObjRefAtom objRef = ((ShowClientData)clientData).oleRef;
			if(objRef != null){
				returnValue = objRef.index;
			}
		}
		return returnValue;
	}

	/**
	 * set the index of the OLE reference.
	 * @param index
	 */
	public final void setOleRefIndex(int index){
		ShowClientData clientData = null;
		// Client data and the reference record are created as needed, so the call also works on a
		// fresh shape. Existing client data must be a ShowClientData.
		if(getClientData()==null){
			clientData = new ShowClientData();
			setClientData(clientData);
		} else {
			clientData = (ShowClientData)getClientData();
		}
		com.tf.show.doc.binaryrecord.ExObjRefAtom objRef = null;
		if(clientData.oleRef==null){
			objRef = (ExObjRefAtom)BinaryRecordFactory.create(3009);
			clientData.oleRef = objRef;
		} else {
			objRef = clientData.oleRef;
		}
		objRef.index = index;
	}

	public final boolean isVideo() {
		return getMediaType() == MediaType.Video;
	}

	public final void setMediaType(MediaType type) {
    	setObjectProperty(MEDIA_TYPE, type);
	}

	public final MediaType getMediaType() {
		return (MediaType)getObjectProperty(MEDIA_TYPE);
	}

	public final void setAutoPlay(boolean autoPlay) {
		setBooleanProperty(AUTO_PLAY, autoPlay);
	}

    public final void setLoop(boolean loop) {
    	setBooleanProperty(LOOP, loop);
    }

    public final int getTimeout() {

        int timeout = getIntProperty(TIMEOUT);
        // A stored value of 0 reads back as 70.
        if ( timeout == 0) {
        	timeout = 70;
        }
        return timeout;
    }

    public final void setTimeout(int timeout) {

        setIntProperty(TIMEOUT, timeout);
    }

    /**
	 * non-javadoc : IShape
	 */
	public IShape copy() {

		// super.copy() handles the style map and text box; only the two option fields are added
		// here.
		ShowMediaShape copy = (ShowMediaShape)super.copy();
		copy.startOption = startOption;
		copy.stopOption = stopOption;
		return copy;
	}

	public final String getAltText(){
		String altText = (String)getAdditionalProperty(ALT_TEXT);
		return altText;
	}

}
