/*
 * Puts a ViewAnimator with the id R.id.format_toolbar into the screen before FormatToolbarManager
 * is made from that screen alone, then reaches an added two-part button only through its action
 * id. It also checks that showing and hiding the toolbar changes the bar's visibility. The host
 * activity is the Screen from ContextMenuActionTest.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewAnimator;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuActionTest;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * An editor's format toolbar: a two-part button added to it is enabled and selected through the
 * toolbar by its action id, and the toolbar slides in and out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FormatToolbarTest {

	@Test
	public void toolbarItemFollowsItsActionId() {
		ContextMenuActionTest.Screen screen =
				Robolectric.buildActivity(ContextMenuActionTest.Screen.class).setup().get();
		ViewAnimator bar = new ViewAnimator(screen);
		bar.setId(R.id.format_toolbar);
		screen.setContentView(bar);

		FormatToolbarManager toolbar = new FormatToolbarManager(screen);
		// 8888042 is the action id by which the toolbar finds the item in every later call.
		TwoPartButtonItem2 underline = new TwoPartButtonItem2(screen, 8888042, R.drawable.fs_finderview_btn_next,
				TwoPartButtonItem2.LIST_ITEM, "Underline");
		toolbar.addItem(underline);

		toolbar.setItemEnabled(8888042, false);
		assertFalse(underline.isEnabled());
		toolbar.setItemEnabled(8888042, true);
		assertTrue(underline.isEnabled());
		toolbar.setItemSelected(8888042, true);
		assertTrue(underline.isSelected());

		// The bar starts INVISIBLE before anything shows it.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		toolbar.setToolbarShown(true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		toolbar.setToolbarShown(false);
		// Hiding completes only once the main looper runs, so it is idled for 1000 ms before the
		// bar is checked.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}
}
