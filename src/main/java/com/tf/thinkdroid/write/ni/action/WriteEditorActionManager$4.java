package com.tf.thinkdroid.write.ni.action;

import android.os.AsyncTask;

import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

/**
 * Runs the same save as the dialog listener off the UI thread, without the author info or encoding
 * steps.
 */
class WriteEditorActionManager$4 extends AsyncTask<Void, Void, Void>
{

	protected Void doInBackground(Void... params)
	{
		manager.mNativeInterface.save(manager.mWriteActivity.getDocType(),
			manager.mWriteActivity.getDocId(), 
			manager.mWriteActivity.getTempSaveFilePath(), filterType);
		return null;
		
	}

	protected void onPreExecute() {
	}
	
    @Override
    protected void onPostExecute(final Void unused) {
    	String realpath = manager.mWriteActivity.getIntent().getStringExtra("local_contenturi_realpath");
		if(realpath != null)
		{
			dsm.setCachedFileRealpath(realpath);
			manager.mWriteActivity.getIntent().removeExtra("local_contenturi_realpath");
		}
    }
	final int filterType;
	final DocumentSessionManager dsm;
	final WriteEditorActionManager manager;

	WriteEditorActionManager$4(WriteEditorActionManager epandj, int filterType,
		DocumentSessionManager sessionmgr)
	{
		super();
		manager = epandj;
		this.filterType = filterType;
		dsm = sessionmgr;
	}
}
