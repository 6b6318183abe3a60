/*
 * Drives a minimal ActionFrameWorkActivity subclass through Robolectric's activity lifecycle to
 * check how the base activity wires its collaborators. The screen supplies an action controller
 * over its actionbar manager and a state updater that records every action it receives. The tests
 * start it with different intents and inspect the controller's visibility flags, the window's
 * secure flag, the parameters an action receives from onActivityResult, the updater's record, and
 * the events a registered SdkInterface hears. tearDown clears the static SDK interface so that one
 * test's registration does not reach the next.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.lordedor.office.sdk.OfficeAPI;
import com.lordedor.office.sdk.TFSDKApplication;
import com.lordedor.office.sdk.common.IActivityEvent;
import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.TFSDKConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame the document screens (TFActivity, the PDF viewer) stand on: the SDK's user
 * configuration reaches the action controller, results reach the action of the request code,
 * what an action changed reaches the state updater, and the SDK host hears the screen open and
 * close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ActionFrameworkTest {

	/** a document screen as the modules write them */
	public static class DocumentScreen extends ActionFrameWorkActivity {
		/**
		 * Every action handed to the state updater, in order, whichever of its two methods
		 * received it.
		 */
		final List<Action> changes = new ArrayList<Action>();

		@Override
		protected int getLayoutID() {
			return R.layout.progress_dialog;
		}

		@Override
		public ActionVisibility createActionController() {
			// The tests cast getActionController() to ActionVisibility, so this factory's result
			// is what they read.
			return new ActionbarVisibilityHelper(mActionbarManager);
		}

		@Override
		public ActionStateUpdater createStateUpdater() {
			return new ActionStateUpdater() {
				public boolean updateActionState(IActionbarManager actionbar, Action action) {
					changes.add(action);
					// Records the action, then returns false; the tests read only the changes
					// list.
					return false;
				}

				public boolean updateActionTypeState(IActionbarManager actionbar, Action action) {
					changes.add(action);
					return false;
				}
			};
		}
	}

	static class RecordingAction extends Action2 {
		/**
		 * Holds the params of the latest doIt call, and stays null until the action first runs.
		 */
		ActionParams last;

		RecordingAction(Activity activity, int id) {
			super(activity, id);
		}

		@Override
		protected void doIt(ActionParams params) {
			last = params;
			// Writes the change into the params; the state updater then receives the action with
			// FONT_SIZE as its type and 12pt as its data, which the result test asserts.
			setExtraActionType(params, "FONT_SIZE");
			setExtraNewValue(params, "12pt");
		}
	}

	@After
	public void tearDown() {
		// OfficeSDKAPI.mSdkInterface is static and outlives the activity, so it is reset after
		// every test.
		OfficeSDKAPI.mSdkInterface = null;
	}

	@Test
	public void sdkUserConfigurationReachesTheActionController() {
		TFSDKConfig config = new TFSDKConfig();
		config.isSDKInterface = true;
		config.bReadOnly = true;
		config.bShare = false;
		config.bCopyPaste = false;
		config.bPreventScreenCapture = true;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.docx"));
		// The config travels as the parcelable SDK extra; it is read while the screen is created,
		// so create() alone is enough for the checks below.
		intent.putExtra(OfficeSDKAPI.SDK_EXTRA_KEY_PARCELABLE_DATA, config);

		DocumentScreen screen = Robolectric.buildActivity(DocumentScreen.class, intent).create().get();

		assertTrue(screen.isSDKMode());
		ActionVisibility controller = (ActionVisibility) screen.getActionController();
		assertTrue(controller.isReadOnlyMode());
		assertFalse(controller.isShareVisible());
		assertFalse(controller.isCopyPastVisible());
		// Save stays visible even in read-only mode; only share and copy-paste follow the false
		// flags.
		assertTrue(controller.isSaveVisible());
		// bPreventScreenCapture shows up as FLAG_SECURE on the screen's window.
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
	}

	@Test
	public void withoutTheSdkNothingIsHidden() {
		// With no config extra at all, the screen is not in SDK mode and share stays visible.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.docx"));
		DocumentScreen screen = Robolectric.buildActivity(DocumentScreen.class, intent).create().get();

		assertFalse(screen.isSDKMode());
		assertFalse(screen.getActionController().isReadOnlyMode());
		assertTrue(((ActionVisibility) screen.getActionController()).isShareVisible());
	}

	@Test
	public void resultGoesToTheActionOfTheRequestCodeAndItsChangeToTheStateUpdater() {
		DocumentScreen screen = Robolectric.buildActivity(DocumentScreen.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.xlsx"))).create().get();
		RecordingAction action = new RecordingAction(screen, 4711);
		// The action is registered under the request code it will be answered with, and
		// onActivityResult finds it by that code.
		screen.putAction(4711, action);
		Intent answer = new Intent("picked");

		// Calling onActivityResult directly runs the action at once: its params carry the result
		// code and the very same Intent instance, and its change reaches the updater exactly once.
		screen.onActivityResult(4711, Activity.RESULT_OK, answer);

		assertEquals(Integer.valueOf(Activity.RESULT_OK), Action2.getExtraResultCode(action.last));
		assertSame(answer, Action2.getExtraIntent(action.last));
		assertEquals(1, screen.changes.size());
		assertEquals(4711, screen.changes.get(0).id);
		assertEquals("FONT_SIZE", screen.changes.get(0).type);
		assertEquals("12pt", screen.changes.get(0).data);
	}

	@Test
	public void sdkHostHearsTheScreenOpenAndClose() {
		final List<String> events = new ArrayList<String>();
		SdkInterface sdk = new SdkInterface(RuntimeEnvironment.getApplication());
		sdk.mActivityEvent = new IActivityEvent() {
			public void onActivityStarted(String filePath) {
				events.add("started " + filePath);
			}

			public void onActivityFinished(String filePath) {
				events.add("finished " + filePath);
			}
		};
		OfficeAPI.registerSdkInterface(sdk);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/secure/temp.pdf"));
		// The ENABLE extra turns the SDK callbacks on for this screen; the reported path is the
		// URI's path, without the file scheme.
		intent.putExtra("lordedor.action.key.sdk.interface.ENABLE", true);

		ActivityController<DocumentScreen> controller = Robolectric.buildActivity(DocumentScreen.class, intent).create();
		// Destroying right after create, without start or resume, is enough to produce the
		// finished event.
		controller.destroy();

		assertEquals("[started /sdcard/secure/temp.pdf, finished /sdcard/secure/temp.pdf]", events.toString());
	}
}
