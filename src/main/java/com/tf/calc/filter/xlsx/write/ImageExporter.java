/*
 * Exports one picture as a package part. doExport copies the picture's binary data into a
 * temporary file, getContents reopens that file for reading, and clearContents deletes it and
 * marks the exporter as no longer exportable. The part name, the file extension and the Default
 * content-type key all come from the picture type, and pictures get no Override entry.
 * getPathForRelsTarget turns the part's full name into a relative target for the owning part's
 * relationships file.
 */
package com.tf.calc.filter.xlsx.write;

import com.thinkfree.io.IOUtils;
import com.tf.base.TFLog;
import com.tf.calc.filter.FilterUtility;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class ImageExporter extends PartExporter {

	private Object containerId;
	private int id;
	private TFPicture pic;
	private boolean isExportable;
	private File file;
	private boolean isImageBased;
	public int relationId ;
	
	public ImageExporter(String path, Object containerId, int id, TFPicture pic, boolean isShape) {
		super(path);
		
		this.containerId = containerId;
		this.id = id;
		this.pic = pic;
		this.isExportable = true;
		this.isImageBased = isShape;
	}	
	
	public boolean doExport() {
		FileOutputStream fos = null;		
		boolean successful = true;
		try {
			// Adding the current time in milliseconds to the part name keeps temp files for the
			// same image number apart across exports.
			file = File.createTempFile(getName() + System.currentTimeMillis(), "." + FilterUtility.getImageExt(pic.type));
			fos = new FileOutputStream(file);
			InputStream is = pic.binary.getInputStream();
			IOUtils.copy(is, fos);
			fos.close();
			is.close();
		} catch (IOException e) {			
			// A failed copy is logged and reported through the return value rather than thrown.
			successful = false;
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return successful;
	}	

	protected String getContentType() {
		// The constructor's isShape flag picks between an image MIME type built from the extension
		// ("image/" plus getImageExt()) and the drawing content type.
		return isImageBased ? "image/" + getImageExt() : "application/vnd.openxmlformats-officedocument.drawing+xml";
	}
	
	/**
	 * doExport must run again before getContents has a file to read.
	 */
	public void clearContents() {
		file.delete();
		file = null;
		isExportable = false;
	}

	public InputStream getContents() {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return is;
	}
	
	public boolean isExportable() {
		return isExportable;
	}
	
	public String getName() {
		return "image" + id + "." + FilterUtility.getImageExt(pic.type);
	}
	
	public URI getType() {
		URI type = null;
		try {
			type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return type;
	}
	
	public String getImageExt(){
		return FilterUtility.getImageExt(pic.type);
	}
	
	public void fillOverrideContentType(List list) {
		// [Content_Types].xml does not need Override element for a picture.
		;
	}
	
	public void fillDefaultContentType(List list) {
		String ct = getContentType();		
		if(ct != null) {
			try {
				DefaultContentType contentType = new DefaultContentType(getImageExt(), new ContentType(ct));
				boolean addable = true;
				// Only one Default entry is kept per extension. An existing entry with the same
				// extension is replaced when this part has an image type. Otherwise the existing
				// entry stays and this one is not added.
				for(int i=0; i<list.size(); i++) {
					if(list.get(i) instanceof DefaultContentType) {
						DefaultContentType defined = (DefaultContentType)list.get(i);
						if(defined.extension.equals(getImageExt())) {
							if(ct.startsWith("image/")) {
								list.remove(defined);	
							} else {
								addable = false;
							}
							break;
						}
					}
				}
				
				if(addable) {
					list.add(contentType);
				}
			} catch (InvalidContentTypeException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
	}
	
	public URI getPathForRelsTarget(String source) {
        String fullName = getFullName().toString();
        // replaceFirst treats source as a regular expression and removes only its first match. The
        // first remaining "xl" then becomes "..", so a remaining "/xl/media/x.png" becomes
        // "/../media/x.png".
        fullName = fullName.replaceFirst(source, "");
        fullName = fullName.replaceFirst("xl", "..");
		URI linkUri = null;
		try {
			linkUri = new URI(fullName);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return linkUri;
	}
	
	TFPicture getPic() {
		return pic;
	}

	public Object getContainerId() {
		return containerId;
	}
	
	public boolean isExportContent() {
		return true;
	}
}
