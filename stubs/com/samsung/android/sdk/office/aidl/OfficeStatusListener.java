// Stand-in for the Samsung office SDK's AIDL status callback (com.samsung.android.sdk.office.aidl.
// OfficeStatusListener): the client's listener for the results of the document tasks. A status
// is 0 on success and negative on failure (-2 cancelled).
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.List;

public interface OfficeStatusListener {
	void onDocumentOpened(int status) throws RemoteException;

	/**
	 * @param bitmap the page image, or null when it was written to imagePath
	 * @param hyperlinks the page's SofficeHyperlinkInterface links, or null
	 */
	void onPageExtracted(int status, int page, Bitmap bitmap, String imagePath, List hyperlinks, int sheetNum,
			int sheetPage) throws RemoteException;

	void onDocumentCreated(int status) throws RemoteException;

	void onImageInserted(int status, int page) throws RemoteException;

	void onDocumentSaved(int status) throws RemoteException;

	void onDocumentClosed(int status) throws RemoteException;
}
