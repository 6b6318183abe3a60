/*
 * Builds property popups through an SPopupManager attached to a minimal editor activity. The tests
 * check how the popups open, switch tabs, stack depth contents, place themselves, close and pass
 * on a change. EditorScreen records every action id its performer receives, so a test can see
 * which actions an item's change reached. Listeners added to a popup record the group and item ids
 * they are given. Each test builds its popup in the same order: createPopup, addTab, addSubTab and
 * addActionTab, then showPopup followed by a run of the main looper before any view is checked.
 */
package com.tf.thinkdroid.spopup.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tf.thinkdroid.spopup.v2.item.tab.OKButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Property popups: an editor's SPopupManager opens a tabbed popup, and a change of one of
 * its items reaches the editor's action performer and the popup's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyPopupsTest {

	/** an editor screen as the modules write them, with the performer the popups act through */
	public static class EditorScreen extends ActionFrameWorkActivity {
		/**
		 * Holds every action id the performer receives, in order of arrival.
		 */
		final List<Integer> performed = new ArrayList<Integer>();

		@Override
		protected int getLayoutID() {
			// Any existing layout id serves here; onCreate then sets a plain view as the content.
			return R.layout.progress_dialog;
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// the document's view, which popups open over
			setContentView(new View(this));
			// Each of the four callbacks only records the action id and ignores the extra data.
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

	/**
	 * Searches depth first, checking the view itself before its children, and returns the first
	 * match in that order, or null when the tree has none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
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
		// The returned id is the one the manager looks the item up by and the one listeners
		// receive.
		int itemId = popup.addActionTab("gridlines", gridlines);

		final List<int[]> selections = new ArrayList<int[]>();
		popup.addListener(new ItemSelectedListener() {
			public void onItemSelected(int groupId, int id) {
				selections.add(new int[] { groupId, id });
			}
		});

		manager.showPopup(popup.getId());
		// Running the main looper lets the work queued by showPopup finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(popup.isLayouted());
		assertEquals(popup.getId(), manager.findShownPopupId());
		assertSame(gridlines, manager.getPopupItem(itemId));

		CheckBox box = find(gridlines.getView(), CheckBox.class);
		assertNotNull(box);
		// One click selects the item, sends its action id 4242 to the performer once, and gives
		// listeners the popup's id as groupId and the item's id as id.
		box.performClick();

		assertTrue(gridlines.isSelected());
		assertEquals(1, screen.performed.size());
		assertEquals(4242, (int) screen.performed.get(0));
		assertEquals(1, selections.size());
		assertEquals(popup.getId(), selections.get(0)[0]);
		assertEquals(itemId, selections.get(0)[1]);
	}

	/**
	 * Each tab shows its own content, a depth content opens over the popup and goes again, and
	 * the tab bar's OK button reaches the popup's listeners as the OK action.
	 */
	@Test
	public void tabsDepthContentsAndTheOkButton() {
		EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
		SPopupManager manager = new SPopupManager(screen);
		TabbedPopup popup = manager.createPopup(false);
		int firstTab = popup.addTab("Font", -1, 1);
		popup.addSubTab("Style", -1);
		CheckBoxItem bold = new CheckBoxItem(screen, "Bold", 11);
		popup.addActionTab("bold", bold);
		int secondTab = popup.addTab("Cell", -1, 1);
		popup.addSubTab("Wrap", -1);
		CheckBoxItem wrap = new CheckBoxItem(screen, "Wrap text", 12);
		popup.addActionTab("wrap", wrap);
		popup.setOkButtonVisible(true);

		final List<Integer> selected = new ArrayList<Integer>();
		popup.addListener(new ItemSelectedListener() {
			public void onItemSelected(int groupId, int id) {
				selected.add(id);
			}
		});

		// The second argument opens the popup on the Cell tab, so the Font tab's bold item may not
		// be laid out yet; the check accepts either that or a hidden view.
		manager.showPopup(popup.getId(), secondTab);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wrap.getView().isShown());
		assertTrue(!bold.isLayouted() || !bold.getView().isShown());

		// setSelected and getItemByActionId find items by their action ids (12, 11), not by the
		// ids addActionTab returned.
		popup.setSelected(12, true);
		assertTrue(wrap.isSelected());
		assertSame(bold, popup.getItemByActionId(11));

		DepthContent depth = manager.createDepthContent();
		CheckBoxItem shadow = new CheckBoxItem(screen, "Shadow", 13);
		depth.addItem(shadow);
		manager.showDepthContent(depth.getId(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(depth.getView().isShown());
		assertEquals(depth.getId(), manager.findShownDepthId());
		manager.popDepthContent(depth.getId(), 1);
		// With the depth content popped, findShownDepthId reports -1 because none is shown.
		assertEquals(-1, manager.findShownDepthId());

		// The OK button is in the tab bar because setOkButtonVisible(true) came before showing;
		// its click reaches listeners with common_action_ok as the id.
		OKButton ok = find(popup.tabBar.getView(), OKButton.class);
		assertNotNull(ok);
		ok.performClick();
		assertEquals(Integer.valueOf(R.id.common_action_ok), selected.get(selected.size() - 1));
	}

	/**
	 * The OK button, off when the popup opened, is turned on while the popup is shown: it
	 * appears, and its press reaches the popup's listeners as the OK action.
	 */
	@Test
	public void anOkButtonTurnedOnWhileThePopupIsShownAppears() {
		EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
		SPopupManager manager = new SPopupManager(screen);
		TabbedPopup popup = manager.createPopup(false);
		popup.addTab("Font", -1, 1);
		popup.addSubTab("Style", -1);
		popup.addActionTab("bold", new CheckBoxItem(screen, "Bold", 11));
		final List<Integer> selected = new ArrayList<Integer>();
		popup.addListener(new ItemSelectedListener() {
			public void onItemSelected(int groupId, int id) {
				selected.add(id);
			}
		});

		manager.showPopup(popup.getId());
		shadowOf(Looper.getMainLooper()).idle();
		OKButton ok = find(popup.tabBar.getView(), OKButton.class);
		// While turned off, the button already exists in the tab bar but is not shown.
		assertFalse(ok.isShown());

		popup.setOkButtonVisible(true);
		// No looper run is needed: the button is shown as soon as it is turned on.
		assertTrue(ok.isShown());
		ok.performClick();
		assertEquals(Integer.valueOf(R.id.common_action_ok), selected.get(selected.size() - 1));
	}

	/** On a phone held upright, a popup opens along the bottom of the screen. */
	@Test
	public void aPhonesPopupOpensAtTheBottomInPortrait() {
		EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
		SPopupManager manager = new SPopupManager(screen);
		TabbedPopup popup = manager.createPopup(false);
		popup.addTab("Font", -1, 1);
		popup.addSubTab("Style", -1);
		popup.addActionTab("bold", new CheckBoxItem(screen, "Bold", 11));

		manager.showPopup(popup.getId());
		shadowOf(Looper.getMainLooper()).idle();
		View shown = popup.getView();
		// The popup's bottom edge equals its parent's height, so it sits at the bottom; no
		// qualifiers are set, so the test runs on Robolectric's default portrait display.
		assertEquals(((View) shown.getParent()).getHeight(), shown.getBottom());
	}

	/** After a depth content was opened and closed again, dismissing the top popup hides it. */
	@Test
	public void dismissingTheTopPopupHidesIt() {
		EditorScreen screen = Robolectric.buildActivity(EditorScreen.class).setup().get();
		SPopupManager manager = new SPopupManager(screen);
		TabbedPopup popup = manager.createPopup(false);
		popup.addTab("Font", -1, 1);
		popup.addSubTab("Style", -1);
		CheckBoxItem bold = new CheckBoxItem(screen, "Bold", 11);
		popup.addActionTab("bold", bold);
		DepthContent depth = manager.createDepthContent();
		depth.addItem(new CheckBoxItem(screen, "Shadow", 13));

		manager.showPopup(popup.getId());
		shadowOf(Looper.getMainLooper()).idle();
		manager.showDepthContent(depth.getId(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		manager.popDepthContent(depth.getId(), 1);
		// Popping the depth content brings the popup's own content back into view.
		assertTrue(bold.getView().isShown());

		manager.dismissTopPopup();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bold.getView().isShown());
		// With the top popup dismissed, findShownPopupId reports -1 because none is shown.
		assertEquals(-1, manager.findShownPopupId());
	}
}
