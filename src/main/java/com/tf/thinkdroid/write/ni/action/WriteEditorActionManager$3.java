package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

/**
 * Confirm listener for saving: writes the document to the temp save path with filterType.
 */
class WriteEditorActionManager$3
	implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface d, int w)
	{
		// Author info is updated first so the save picks it up.
		manager.updateAuthorInfo();
		manager.mNativeInterface.save(manager.mWriteActivity.getDocType(), 
			manager.mWriteActivity.getDocId(), 
			manager.mWriteActivity.getTempSaveFilePath(), filterType);
		// The realpath extra is handed to the session manager once and then removed, so a later
		// save does not apply it again.
		String realpath = manager.mWriteActivity.getIntent().getStringExtra("local_contenturi_realpath");
		if(realpath != null)
		{
			dsm.setCachedFileRealpath(realpath);
			manager.mWriteActivity.getIntent().removeExtra("local_contenturi_realpath");
		}
		
		// Only a plain save with a known encoding other than UTF-8 re-initialises the encoding
		// file; Save As leaves it alone.
		if(!isSaveAs){
			String encoding = manager.mWriteActivity.getEncoding();
			if(encoding != null){
				if(!encoding.equals("UTF-8")){
					WriteMaintainEncodingUtils.initEncodingFile(manager.mWriteActivity.getDocumentSessionManager().getDocumentSession());
				}
			}
		}
	}

	final boolean isSaveAs;
	final int filterType;
	final DocumentSessionManager dsm;
	final WriteEditorActionManager manager;

	WriteEditorActionManager$3(WriteEditorActionManager epandj, int filterType,
		DocumentSessionManager sessionmgr, boolean isSaveAs)
	{
		super();
		manager = epandj;
		this.filterType = filterType;
		dsm = sessionmgr;
		this.isSaveAs = isSaveAs;
	}
}
