/*
 * Resolves the intent against the manifest and builds that activity. It then follows every
 * activity started within the same package, either handing over to the new one or giving a
 * finished child's result back to its parent, until nothing more is started. settle lets looper
 * time and real time pass between steps so that background work can finish. print lists the
 * visible view tree, and the decor view is drawn into the PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in starting the program, as Android would: Robolectric creates the
 * Application the manifest names, then this starts the activity that the manifest names for
 * the launcher intent, or, given -Dopen=&lt;file&gt;, for an ACTION_VIEW of that file, prints
 * what the screen shows and saves a screenshot to target/screen.png.
 * Run it with: mvn test -Dtest=ProgramStart [-Dopen=path/to/file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// An empty "open" property picks the launcher intent; otherwise the intent is a VIEW of
		// that file.
		Intent intent = intentFor(System.getProperty("open", ""), app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null)
			throw new IllegalStateException("No activity in the manifest takes " + intent);
		// The resolved component is set on the intent, so the activity receives the explicit
		// intent Android would deliver.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		settle(activity);
		// The loop stops at a start with no component (an implicit intent) or one in another
		// package, and at no start at all.
		for (Intent next; (next = shadowOf(activity).peekNextStartedActivity()) != null && next.getComponent() != null
				&& app.getPackageName().equals(next.getComponent().getPackageName());) {
			// the activity hands on to the one it starts (the launcher to a document's module), or
			// waits for the result of one it started (the launcher for the font set-up), as Android
			// gives it back when that one finishes
			System.out.println("Activity: " + activity.getClass().getName() + " starts " + next.getComponent().getClassName());
			// peek only looked; getNextStartedActivity consumes the start, so the next round sees
			// the one after it.
			Intent started = shadowOf(activity).getNextStartedActivity();
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity child = Robolectric.buildActivity(type, started).setup().visible().get();
			settle(child);
			// A child that stays open takes over, as does any child of a parent that has finished.
			// Only a child that finishes under a parent that stays open counts as a for-result
			// call, whose code and data go back to the parent.
			if (activity.isFinishing() || !child.isFinishing()) {
				activity = child;
			} else {
				shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				settle(activity);
			}
		}

		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
		// The latest toast is printed as well, since toasts are not part of the activity's view
		// tree.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null)
			System.out.println("It starts: " + next.getComponent() + " " + next.getData());
		View root = activity.getWindow().getDecorView();
		// Width and height are kept at least 1 because createBitmap rejects a zero size, which a
		// screen never laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Lets the activity's messages and threads run a while (a document loads, a set-up finishes). */
	static void settle(Activity activity) throws InterruptedException {
		// At most 50 rounds of 100 ms looper time plus 100 ms of real sleep, so about 5 s of real
		// time; the rounds end early once the activity finishes.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives other threads time to run, which idling the looper alone does
			// not.
			Thread.sleep(100);
		}
	}

	static Intent intentFor(String path, String packageName) {
		if (path.isEmpty())
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		File file = new File(path).getAbsoluteFile();
		// The extension is taken from the name and lower-cased, so Report.DOCX gives docx; an
		// unknown extension gives a null type, and the intent then carries only the data.
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime);
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				: view instanceof WebView ? " " + ((WebView) view).getUrl() : "";
		// A ViewGroup is printed only when it has text or is clickable, so plain layout containers
		// are left out, while their children still print one indent deeper.
		if (!text.isEmpty() || view.isClickable() || !(view instanceof ViewGroup))
			System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
