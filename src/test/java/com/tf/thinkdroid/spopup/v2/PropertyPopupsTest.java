package com.tf.thinkdroid.spopup.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5, property popups: an editor's SPopupManager opens a tabbed popup, and a change of one of
 * its items reaches the editor's action performer and the popup's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyPopupsTest {

	/** an editor screen as the modules write them, with the performer the popups act through */
	public static class EditorScreen extends ActionFrameWorkActivity {
		final List<Integer> performed = new ArrayList<Integer>();

		@Override
		protected int getLayoutID() {
			return R.layout.progress_dialog;
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// the document's view, which popups open over
			setContentView(new View(this));
			setActionPerformer(new PopupActionHandler() {
				public void performAction(Activity activity, int actionId) {
					performed.add(actionId);
				}

				public void performActionWithExtras(Activity activity, int actionId, Intent data) {
					performed.add(actionId);
				}

				public void performActionWithExtras(Activity activity, Object data, int actionId) {
					performed.add(actionId);
				}

				public void performTableInputAction(Activity activity, int actionId, int[] colors) {
					performed.add(actionId);
				}
			});
		}
	}

	private static CheckBox findCheckBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void anEditorsPopupOpensAndAnItemsChangeReachesItsListeners() {
		EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
		SPopupManager manager = new SPopupManager(screen);

		TabbedPopup popup = manager.createPopup(false);
		popup.addTab("Format", -1, 1);
		popup.addSubTab("Grid", -1);
		CheckBoxItem gridlines = new CheckBoxItem(screen, "Show gridlines", 4242);
		int itemId = popup.addActionTab("gridlines", gridlines);

		final List<int[]> selections = new ArrayList<int[]>();
		popup.addListener(new ItemSelectedListener() {
			public void onItemSelected(int groupId, int id) {
				selections.add(new int[] { groupId, id });
			}
		});

		manager.showPopup(popup.getId());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(popup.isLayouted());
		assertEquals(popup.getId(), manager.findShownPopupId());
		assertSame(gridlines, manager.getPopupItem(itemId));

		CheckBox box = findCheckBox(gridlines.getView());
		assertNotNull(box);
		box.performClick();

		assertTrue(gridlines.isSelected());
		assertEquals(1, screen.performed.size());
		assertEquals(4242, (int) screen.performed.get(0));
		assertEquals(1, selections.size());
		assertEquals(popup.getId(), selections.get(0)[0]);
		assertEquals(itemId, selections.get(0)[1]);
	}
}
