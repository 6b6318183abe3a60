// Stand-in for the Samsung office SDK's AIDL service stub (com.samsung.android.sdk.office.aidl.
// OfficeAidlStub): the binder side of the office service, which the service implements.
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.RemoteException;

public abstract class OfficeAidlStub extends Binder {
	public abstract void open(String filePath, int width, int height, float density, String password, long max)
			throws RemoteException;

	public abstract void extractPage(int pageNum, int width, int height, String filePath, int scale,
			int viewScaledWidth, boolean drawAnnotation) throws RemoteException;

	public abstract void createNew(int width, int height, int pageCount) throws RemoteException;

	public abstract void insertImage(int pageNum, Bitmap image, String imagePath) throws RemoteException;

	public abstract void save(String extractFilePath) throws RemoteException;

	public abstract void close() throws RemoteException;

	public abstract boolean cancel();

	public abstract int getSheetCount();

	public abstract String getSheetName(int sheetIndex);

	public abstract String getSlideNoteString(int pageNum);

	public abstract int getTotalPageCount();

	public abstract void setStatusListener(OfficeStatusListener listener);
}
