/*
 * Screen is a small ActionFrameWorkActivity whose action performer records every action id it is
 * given; it is public and static, so FormatToolbarTest uses it as its host too. The test fills a
 * ContextMenuContainer under menu id 3, shows that menu at a point over the window and clicks one
 * item. Shows of a menu with no items return false.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen's context menu: the menu filled for an id shows at a point, its item runs the item's
 * action through the screen's performer and closes the menu; an empty menu does not show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContextMenuActionTest {

	/** a document screen with the performer its menus act through */
	public static class Screen extends ActionFrameWorkActivity {
		/**
		 * Action ids in the order performAction received them.
		 */
		final List<Integer> performed = new ArrayList<Integer>();

		@Override
		protected int getLayoutID() {
			// onCreate replaces the content with a plain View after the super call.
			return R.layout.progress_dialog;
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
			// Only performAction records; the extras variants do nothing, so the assertions show
			// that a menu click goes through performAction.
			setActionPerformer(new PopupActionHandler() {
				public void performAction(Activity activity, int actionId) {
					performed.add(actionId);
				}

				public void performActionWithExtras(Activity activity, int actionId, Intent data) {
				}

				public void performActionWithExtras(Activity activity, Object data, int actionId) {
				}

				public void performTableInputAction(Activity activity, int actionId, int[] colors) {
				}
			});
		}
	}

	@Test
	public void chosenItemRunsItsAction() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		ContextMenuContainer container = new ContextMenuContainer(screen, 0);
		// Menu id 3, then the action id, which also becomes the item view's id, as the
		// findViewById below relies on.
		container.addItem(3, 9999064, "Select all", 0);
		container.addItem(3, 9999059, "Copy", 0);
		View anchor = screen.getWindow().getDecorView();

		// Menu 4 has no items, so show returns false; the last two arguments give the point, 10 by
		// 10.
		assertFalse(container.show(4, anchor, 0, 10, 10));
		assertTrue(container.show(3, anchor, 0, 10, 10));
		TFContextMenu menu = container.getCurrentMenu();
		assertSame(container.getMenu(3), menu);
		assertTrue(menu.isShowing());
		assertTrue(menu.getMenuWidth() > 0);

		// One click both performs the action and closes the menu.
		menu.itemsLayout.findViewById(9999059).performClick();
		assertEquals(Arrays.asList(9999059), screen.performed);
		assertFalse(menu.isShowing());
	}
}
