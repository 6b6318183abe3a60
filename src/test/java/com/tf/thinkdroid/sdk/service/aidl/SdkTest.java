/*
 * Tests the SDK's public entry points and the remote interface service under Robolectric. The
 * first test checks that opening or creating a document through OfficeAPI or OfficeSDKAPI answers
 * -88 and starts no activity. The second registers an SdkInterface whose watermark and secure-file
 * hooks return fixed values and record their calls. It then binds OfficeSDKInterfaceService and
 * calls all ten methods through OfficeRemoteInterfaceProxy. Clearing the static interface
 * afterwards shows what the service returns when nothing is registered.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.lordedor.office.sdk.OfficeAPI;
import com.lordedor.office.sdk.TFSDKApplication;
import com.lordedor.office.sdk.common.ISecureFile;
import com.lordedor.office.sdk.common.IWaterMark;
import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.OfficeSDKInterfaceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entries answer as their code says, and the remote service answers its calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SdkTest {

	/**
	 * mSdkInterface is static, so it is cleared after every test; otherwise an interface
	 * registered by one test would still answer in the next.
	 */
	@After
	public void tearDown() {
		OfficeSDKAPI.mSdkInterface = null;
	}

	@Test
	public void openingThroughTheSdkAfterTheTrialDateAnswersMinus88() {
		Context context = RuntimeEnvironment.getApplication();
		// All three entry points, with different paths and modes, give the same -88.
		assertEquals(-88, OfficeAPI.openDocument(context, "/sdcard/a.docx", 100));
		assertEquals(-88, new OfficeSDKAPI().openDocument(context, "/sdcard/a.xlsx", 0, new Intent()));
		assertEquals(-88, new OfficeSDKAPI().newDocument(context, "/sdcard/new.pptx", 0));
		// No activity was queued to start, so none of the three calls reached a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theRemoteServiceAnswersItsTenCallsFromTheRegisteredInterface() throws Exception {
		final List<String> calls = new ArrayList<String>();
		SdkInterface sdk = new SdkInterface(RuntimeEnvironment.getApplication());
		// Returns a blank bitmap of the requested size and a fixed alpha of 77, so the round trip
		// through the binder can be checked by dimensions and by value.
		sdk.mWaterMark = new IWaterMark() {
			public Bitmap getWaterMarkBitmap(int width, int height) {
				return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}

			public int getAlpha() {
				return 77;
			}
		};
		// Records each call that has side effects and returns the fixed values 5, {1, 2, 3} and
		// 1234L, which the remote calls must give back unchanged.
		sdk.mSecureFile = new ISecureFile() {
			public int prepareFileTransfer(FT_MODE mode, String path) {
				calls.add("prepare " + mode + " " + path);
				return 5;
			}

			public void endFileTransfer(FT_MODE mode, String path) {
				calls.add("end " + mode + " " + path);
			}

			public byte[] readFileData(String path) {
				return new byte[] { 1, 2, 3 };
			}

			public void saveFileData(String path, byte[] data, boolean append) {
				calls.add("save " + path + " " + data.length + " " + append);
			}

			public long length(String path) {
				return 1234L;
			}

			public void onError(String message) {
				calls.add("error " + message);
			}
		};
		OfficeAPI.registerSdkInterface(sdk);

		// onBind on the service that Robolectric builds gives the binder, and the proxy wraps it,
		// so each call is marshalled as it would be for a remote client.
		IBinder binder = Robolectric.setupService(OfficeSDKInterfaceService.class).onBind(new Intent());
		OfficeRemoteInterface remote = new OfficeRemoteInterfaceProxy(binder);

		Bitmap mark = remote.getWaterMarkBitmap(20, 10);
		assertEquals(20, mark.getWidth());
		assertEquals(10, mark.getHeight());
		assertEquals(77, remote.getAlpha());
		// The license-expire variants answer null and 0 even though a watermark is registered.
		assertNull(remote.getWaterMarkBitmapForLicenseExpire(20, 10));
		assertEquals(0, remote.getAlphaForLicenseExpire());
		// The plain ints 0 and 1 reach the interface as SF_READ and SF_WRITE, as the recorded
		// string below shows.
		assertEquals(5, remote.prepareFileTransfer(0, "/doc"));
		// endFileTransfer returns nothing on ISecureFile, yet the remote side reports true.
		assertTrue(remote.endFileTransfer(1, "/doc"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, remote.readFileData("/doc"));
		assertTrue(remote.saveFileData("/doc", new byte[4], true));
		assertEquals(1234L, remote.length("/doc"));
		remote.onError("broken");
		// Only calls that record appear here, in call order; readFileData and length do not
		// record, and saveFileData reports the data length (4) and the append flag.
		assertEquals("[prepare SF_READ /doc, end SF_WRITE /doc, save /doc 4 true, error broken]", calls.toString());

		OfficeSDKAPI.mSdkInterface = null;
		// With no interface registered, saveFileData answers false and length answers 0 instead of
		// failing.
		assertFalse(remote.saveFileData("/doc", new byte[1], false));
		assertEquals(0L, remote.length("/doc"));
	}
}
