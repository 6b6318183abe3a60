/*
 * Drives ChooseDirectoryActivity under Robolectric with the extras init_dir, needWritable and
 * filePaths, and checks the result it finishes with. start() builds the activity and sets it up,
 * but the listing appears later, so each test calls waitUntil() on the path label before touching
 * buttons or the fragment. The second test registers two storage volumes in the shadow
 * StorageManager, clears StorageVolumes.volumes, and then browses the volume list and the SD card
 * root through the fragment.
 */
package com.tf.thinkdroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.file.FileListing;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;
import com.tf.thinkdroid.manager.local.ChooseDirectoryFragment;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** ChooseDirectoryActivity returns the folder picked; needWritable keeps it off a read-only volume root. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDirectoryTest {

	/**
	 * A fresh folder for each test, used as the start folder and as the folder chosen.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Polls the path label until its text equals the path. Folders show with a trailing separator
	 * and the volume list shows "/", so callers pass exactly that text.
	 */
	private static void waitUntil(Activity activity, String path) throws Exception {
		TextView pathText = (TextView) activity.findViewById(R.id.choose_file_filepath_text);
		Wait.until("the path " + path, () -> pathText.getText().toString().equals(path));
	}

	private ChooseDirectoryActivity start(File initDir, boolean needWritable) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDirectoryActivity.class);
		intent.putExtra("init_dir", initDir.getPath());
		intent.putExtra("needWritable", needWritable);
		// filePaths comes back unchanged in the result intent, as returnsTheFolderPicked checks.
		intent.putExtra("filePaths", new String[] { "/tmp/a.docx" });
		// setup() runs the activity through resume; the folder listing may not be shown yet when
		// it returns.
		return Robolectric.buildActivity(ChooseDirectoryActivity.class, intent).setup().get();
	}

	@Test
	public void returnsTheFolderPicked() throws Exception {
		File dir = folder.newFolder("target");
		ChooseDirectoryActivity activity = start(dir, true);
		waitUntil(activity, dir.getPath() + File.separator);

		Button choose = (Button) activity.findViewById(R.id.btn_choose);
		// The temporary folder is writable, so the choose button is enabled even with needWritable
		// true.
		assertTrue(choose.isEnabled());
		choose.performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The result path has no trailing separator, unlike the label text waited on above.
		assertEquals(dir.getPath(), result.getStringExtra("selected_dir"));
		assertEquals("/tmp/a.docx", result.getStringArrayExtra("filePaths")[0]);
	}

	@Test
	public void aReadOnlyVolumeRootLeadsToTheAppsFolderOnIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File internal = folder.newFolder("internal");
		// the volume the app's external folder lies on (.../Android/data/<package> here)
		File appDir = context.getExternalFilesDirs(null)[0];
		// mkdirs makes the path real, so the parent folders taken below exist on disk.
		appDir.mkdirs();
		// sd, three levels above appDir, becomes the removable volume's root; appFolder, appDir's
		// parent, is where the screen should land.
		File sd = appDir.getParentFile().getParentFile().getParentFile();
		File appFolder = appDir.getParentFile();
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		// The primary, emulated volume sits on the temporary folder; the second, removable volume
		// is the SD card, whose root the screen must not offer when needWritable is true.
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", internal, "Internal", UserHandle.SYSTEM,
				Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card", UserHandle.SYSTEM,
				Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Clearing the static list means the volumes added above are looked up again, rather than
		// reusing a list left from earlier.
		StorageVolumes.volumes = null;

		File start = new File(internal, "start");
		start.mkdir();
		ChooseDirectoryActivity activity = start(start, true);
		waitUntil(activity, start.getPath() + File.separator);
		ChooseDirectoryFragment fragment = (ChooseDirectoryFragment) activity.getFragmentManager()
				.findFragmentById(R.id.choose_file_browse);

		// the volume list: no folder of its own to choose
		ManagedFile root = StorageRoots.getRootFile(activity);
		fragment.browse(root);
		waitUntil(activity, "/");
		// The root is the list of volumes, a FileListing. It is not a folder, so the choose button
		// stays disabled.
		assertTrue(root instanceof FileListing);
		assertFalse(((Button) activity.findViewById(R.id.btn_choose)).isEnabled());

		// Index 1 is the second volume registered, the SD card, as the name check confirms.
		VirtualLocalRootFile sdRoot = (VirtualLocalRootFile) ((FileListing) root).listFiles()[1];
		assertEquals("SD card", sdRoot.getName());
		fragment.browse(sdRoot);
		// Browsing the SD card root lands in appFolder instead, and a msg_save_to toast names that
		// folder.
		waitUntil(activity, appFolder.getPath() + File.separator);
		assertEquals(context.getString(R.string.msg_save_to, appFolder.getPath()), ShadowToast.getTextOfLatestToast());
	}
}
