/*
 * Builds a FinderView in a Robolectric activity and plays the user's part on its child views
 * directly, setting text, clicking buttons and dispatching keys. One Recorder stands in for all
 * five listener interfaces, counting calls and keeping the last values. The first test covers how
 * the keyword turns find-next on and how the button and Enter reach the next listener; the second
 * covers replace mode, the options popup, the message line and closing.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The finder's find-next: a keyword typed, then the next button or Enter reaches the next
 * listener; the keyword and option changes reach theirs; replace and close reach theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FinderFindNextTest {

	/**
	 * Counts next, replace and close calls; keyword starts empty and optionIndex at -1, so a
	 * listener that was never called can be told apart.
	 */
	static final class Recorder implements OnNextListener, OnKeywordChangeListener,
			OnOptionsListener, FindReplaceListener, OnCloseListener {
		int next;
		int replace;
		int close;
		CharSequence keyword = "";
		int optionIndex = -1;
		boolean optionValue;

		public void onNext() { next++; }
		/**
		 * Kept as a String, so assertEquals against "apple" compares the text itself.
		 */
		public void onKeywordChange(CharSequence k) { keyword = k.toString(); }
		public void onReplaceKeywordChange(CharSequence k) { }
		public void onChangeChecked(int index, boolean value) { optionIndex = index; optionValue = value; }
		public void onReplace() { replace++; }
		public void onClose() { close++; }
	}

	@Test
	public void findNextReachesItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FinderView finder = new FinderView(activity);
		activity.setContentView(finder);
		Recorder r = new Recorder();
		finder.setOnNextListener(r);
		finder.setOnKeywordChangeListener(r);

		// nothing to find yet: next is off and Enter asks nobody
		assertFalse(finder.nextButton.isEnabled());
		// With an empty keyword Enter reaches no listener.
		finder.keywordField.editText.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(0, r.next);

		// Setting the text both reports the keyword and turns the next button on.
		finder.keywordField.editText.setText("apple");
		assertEquals("apple", r.keyword);
		assertTrue(finder.nextButton.isEnabled());

		finder.nextButton.performClick();
		assertEquals(1, r.next);
		// A down and an up of Enter together raise the count from 1 to 2, so one press is acted on
		// once, not per event.
		finder.keywordField.editText.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		finder.keywordField.editText.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(2, r.next);
	}

	@Test
	public void replaceOptionsAndCloseReachTheirListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FinderView finder = new FinderView(activity);
		activity.setContentView(finder);
		Recorder r = new Recorder();
		finder.setOnReplaceListener(r);
		finder.setOnOptionsListener(r);
		finder.setOnCloseListener(r);
		finder.setCheckBoxText(0, "Match case");
		finder.setCheckBoxText(1, "Whole word");
		finder.keywordField.editText.setText("pear");

		// out of edit mode the finder finds only
		finder.setEditMode(false);
		// The expand button stays without effect here.
		finder.expandButton.performClick();
		assertFalse(finder.isReplaceMode());

		finder.setEditMode(true);
		finder.expandButton.performClick();
		assertTrue(finder.isReplaceMode());
		assertEquals(View.VISIBLE, finder.replaceView.getVisibility());
		// getReplaceWith reads what the replace field holds.
		finder.replaceField.editText.setText("plum");
		finder.replaceButton.performClick();
		assertEquals(1, r.replace);
		assertEquals("plum", finder.getReplaceWith());

		finder.optionButton.performClick();
		assertTrue(finder.optionPopup.isShowing());
		// Option check boxes carry their index as an Integer tag; box 0, the one named "Match
		// case", reports (0, true), and isCaseSensitive reads the same box.
		finder.optionsLayout.findViewWithTag(Integer.valueOf(0)).performClick();
		assertEquals(0, r.optionIndex);
		assertTrue(r.optionValue);
		assertTrue(finder.isCaseSensitive());

		// Editing the keyword hides the message as INVISIBLE, keeping its space in the layout.
		finder.setMessage("Not found");
		assertEquals(View.VISIBLE, finder.messageView.getVisibility());
		finder.keywordField.editText.setText("fig");
		assertEquals(View.INVISIBLE, finder.messageView.getVisibility());

		// Done both calls the close listener and takes the whole finder out of the layout with
		// GONE.
		finder.doneButton.performClick();
		assertEquals(1, r.close);
		assertEquals(View.GONE, finder.getVisibility());
	}
}
