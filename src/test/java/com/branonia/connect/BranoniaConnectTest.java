/*
 * Robolectric test of the save-as helpers. It sets the target package, checks the action, package
 * and extras of the save-as intent, then checks the last broadcast sent by notifySaveCompleted and
 * how ReturnPathHelper reads the path from an answer. setPackageId comes first because both
 * intents carry that package.
 */
package com.branonia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Branonia connect: save-as and save-completed intents for the store app's package. */
@RunWith(RobolectricTestRunner.class)
public class BranoniaConnectTest {

	@Test
	public void saveAsAndSaveCompletedGoToTheStoresPackage() {
		BranoniaConnect.setPackageId("com.branonia.store");

		Intent saveAs = BranoniaConnect.createSaveAsIntent(null, "docx", "/sdcard/Documents");
		assertEquals("com.branonia.intent.action.SAVE_AS", saveAs.getAction());
		assertEquals("com.branonia.store", saveAs.getPackage());
		// A null name argument yields the default init_name.
		assertEquals("Unnamed", saveAs.getStringExtra("init_name"));
		assertEquals("docx", saveAs.getStringExtra("extension"));
		assertEquals("/sdcard/Documents", saveAs.getStringExtra("init_dir"));

		Application app = RuntimeEnvironment.getApplication();
		BranoniaConnect.notifySaveCompleted(app, "/sdcard/Documents/a.docx");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The save-completed broadcast is taken as the last one the shadow application recorded,
		// so broadcasts sent earlier in the run do not matter.
		Intent done = sent.get(sent.size() - 1);
		assertEquals("com.branonia.intent.action.SAVE_COMPLETED", done.getAction());
		assertEquals("com.branonia.store", done.getPackage());
		assertEquals("/sdcard/Documents/a.docx", done.getStringExtra("com.branonia.intent.extra.FILE_PATH"));

		// the save-as answer carries where the store saved to
		assertEquals("/sdcard/x.docx", ReturnPathHelper.getReturnPath(new Intent().putExtra("return_path", "/sdcard/x.docx")));
		// An answer without a return_path extra yields null.
		assertNull(ReturnPathHelper.getReturnPath(new Intent()));
	}
}
