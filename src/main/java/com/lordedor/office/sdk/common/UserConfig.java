/*
 * Plain flags with their defaults set at the declarations, so a new instance allows every feature.
 */
package com.lordedor.office.sdk.common;

/**
 * What the host application lets the user do in a document that the SDK opens. The office screens
 * get these flags through TFSDKConfig. By default every feature is shown and the document may be
 * edited; strCID, the customer id, is unset, which puts a watermark on the document.
 */
public class UserConfig {
	/**
	 * bReadOnly and bPreventScreenCapture are the only flags that start false.
	 */
	public boolean bReadOnly = false;
	public boolean bShare = true;
	public boolean bSave = true;
	public boolean bSaveAs = true;
	public boolean bExportToPdf = true;
	public boolean bCopyPaste = true;
	public boolean bPreventScreenCapture = false;
	public String strCID = null;
}
