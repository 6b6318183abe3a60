package com.branonia.connect;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

/**
 * <pre>
 * Intents:
 * - SIGN_IN:
 * Invokes the Branonia sign-in activity.
 *
 * - SAVE_AS:
 * Invokes the Branonia save activity.
 *
 * - SAVE_COMPLETED:
 * Sends a Branonia save-completed broadcast to the package set by setPackageId().
 * </pre>
 *
 */
public class BranoniaConnect {

	/**
	 * These three codes are sent in every authenticate request. They are never assigned here, so
	 * they stay null unless set elsewhere.
	 */
	private String productCode;
	private String packageCode;
	private String packageVersion;
	/**
	 * This is shared by all instances. It sets the target package for the save-as and
	 * save-completed intents, and stays null until setPackageId is called.
	 */
	private static String packageId = null;
	public static boolean debugLogging = false;
	
	private ServiceConnection serviceConnection;
	private Messenger serviceMessenger;
	private Messenger replyMessenger;
	private Context context;
	private boolean bound;
	
	public static String getPackageId() {
		return packageId;
	}



	/**
	 * The package id is stored statically, so every intent built after this call, from any
	 * instance, targets the new package.
	 */
	public static void setPackageId(String packageId) {
		BranoniaConnect.packageId = packageId;
		if (debugLogging)
			Log.d("BranoniaConnect", "setPackageId(" + packageId + ")");
	}
	


	public void unbind() 
	{
		// The bound guard stops a second unbind, which would make unbindService throw
		// IllegalArgumentException.
		if (bound) 
		{	context.unbindService(serviceConnection);
			bound = false;
		}
	}

	
	/**
	 * Asks the bound service to authenticate this device.
	 */
	final public void authenticate() {
		if (bound) {
			// Message what 3 is the authenticate request. Replies come back to replyMessenger.
			Message msg = Message.obtain(null, 3);
			Bundle bundle = new Bundle();
			bundle.putString("productCode", productCode);					
			bundle.putString("packageCode", packageCode);		
			bundle.putString("packageVersion", packageVersion);
			msg.setData(bundle);
			msg.replyTo = replyMessenger;

			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Log.i("BranoniaConnect", "failed to authenticate this device", e);
			}
		} else {
			// Nothing is sent while unbound. The caller gets no error apart from this log line.
			Log.i("BranoniaConnect", "not bound");
		}
	}
	
	/**
	 * Asks the bound service to show the nagging dialog.
	 */
	final public void showNagging(int count) {
		if (bound) {
			// Message what 4 asks for the nagging dialog, with the count carried in arg1. No reply
			// messenger is attached.
			Message msg = Message.obtain(null, 4);
			msg.arg1 = count; 
			
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Log.i("BranoniaConnect", "showNaggingByDays failed", e);
			}
		} else {
			Log.i("BranoniaConnect", "not bound");
		}
	}
	

	/**
	 * Creates an intent that invokes the Branonia sign-in activity.
	 */
	public static Intent createSignInIntent() {
		final Intent intent = new Intent("com.branonia24.intent.action.SIGN_IN");
		return intent;
	}
	
	
	/**
	 * Creates an intent for saving the current document with a new name.
	 * @param fileName Default file name, "Unnamed" when null.
	 * @param extension Default file extension.
	 * @param initialDirectory Default directory.
	 */
	public static Intent createSaveAsIntent(String fileName, String extension, String initialDirectory) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_AS");
		// With a null package id the intent is not restricted to one package.
		intent.setPackage(getPackageId());	

	        // A null file name becomes "Unnamed". The extension and directory are passed through
	        // as given, even when null.
	        if (fileName == null)
			fileName = "Unnamed";
	
		intent.putExtra("init_name", fileName);
		intent.putExtra("extension", extension);
		intent.putExtra("init_dir", initialDirectory);

		if (debugLogging)
			Log.d("BranoniaConnect", String.format("createSaveAsIntent(%s, %s, %s) : %s", fileName, extension, initialDirectory, intent));
		return intent;
	}
	

	/**
	 * Creates an intent for saving the current document with a new name.
	 * @param fileName Default file name, "Unnamed" when null.
	 * @param extensions List of possible format extensions.
	 * @param selectedExtensionIndex Default format as index into extensions.
	 * @param initialDirectory Default directory.
	 */
	public static Intent createSaveAsIntentWithExtensions(String fileName, String[] extensions, int selectedExtensionIndex, String initialDirectory) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_AS");
		intent.setPackage(getPackageId());	
		
		if (fileName == null)
			fileName = "Unnamed";

		intent.putExtra("init_name", fileName);
		intent.putExtra("com.branonia24.intent.extra.EXTENSIONS", extensions);
		// No check is made that this index falls inside extensions.
		intent.putExtra("com.branonia24.intent.extra.SELECTED_EXT_IDX", selectedExtensionIndex);
		intent.putExtra("init_dir", initialDirectory);

		if (debugLogging)
			Log.d("BranoniaConnect", String.format("createSaveAsIntent(%s, %s, %d, %s) : %s", fileName, Arrays.deepToString(extensions), selectedExtensionIndex, initialDirectory, intent));
		return intent;
	}
    
    
	/**
	 * Sends a save-completed broadcast for the given file.
	 * @param context Current context such as an Activity.
	 * @param savePath Full path of the saved file.
	 */
	public static void notifySaveCompleted(Context context, String savePath) {
		Intent intent = createSaveCompletedIntent(savePath);
		context.sendBroadcast(intent);
	}



	/**
	 * The broadcast is limited to the package set with setPackageId, or to no specific package
	 * when that is still null.
	 */
	private static Intent createSaveCompletedIntent(String savePath) {
		Intent intent = new Intent("com.branonia.intent.action.SAVE_COMPLETED");
		intent.putExtra("com.branonia.intent.extra.FILE_PATH", savePath);
		intent.setPackage(getPackageId());			
		return intent;
	}

}
