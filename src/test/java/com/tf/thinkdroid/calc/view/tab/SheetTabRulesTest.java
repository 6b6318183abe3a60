/*
 * Drives a TabWidget over Sheets, a TabManager fake holding sheets A to D with B and C hidden.
 * Each tab edit asks the manager first. A null name or a false answer leaves both lists as they
 * were: allTabs, every sheet in order, and tabList, the tabs shown. Selection changes reach the
 * listener, which stores each index in heard.
 */
package com.tf.thinkdroid.calc.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the sheet edits (insert, copy, hide, delete) rest on in the tab strip: tabs stay in
 * sheet order around hidden sheets, the sheets change first through the tab manager (a refusal
 * leaves the strip as it is), and the selection moves to the nearest tab shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SheetTabRulesTest {

	/** A book of named sheets, as the editor's SheetTabAdapter works on one. */
	static final class Sheets implements TabManager {
		final List<String> names = new ArrayList<String>();
		/**
		 * When set, insertSheet gives null and removeSheet false, the two refusals the widget must
		 * respect.
		 */
		boolean refuse;
		/**
		 * Counts inserts so new sheets are named New1, New2 and on.
		 */
		int created;

		public String insertSheet(int index) {
			if (refuse) {
				return null;
			}
			String name = "New" + (++created);
			names.add(index, name);
			return name;
		}

		public String copySheet(int index) {
			// The copy takes its source's name plus " (2)" and goes right after it in sheet order.
			String name = names.get(index) + " (2)";
			names.add(index + 1, name);
			return name;
		}

		public String openSheet(int index) {
			return names.get(index);
		}

		public boolean removeSheet(int index) {
			// The last sheet is never removed, refused or not.
			if (refuse || names.size() == 1) {
				return false;
			}
			names.remove(index);
			return true;
		}

		public boolean moveSheet(int from, int to) {
			return false;
		}

		public boolean renameSheet(int index, String name) {
			return false;
		}

		/**
		 * Hiding and showing always succeed, so the widget alone decides where a tab goes.
		 */
		public boolean hideSheet(int index) {
			return true;
		}

		public boolean showSheet(int index) {
			return true;
		}
	}

	private Sheets sheets;
	private TabWidget tabs;
	private final List<Integer> heard = new ArrayList<Integer>();

	@Before
	public void setUp() {
		sheets = new Sheets();
		tabs = new TabWidget(RuntimeEnvironment.getApplication());
		tabs.setTabManager(sheets);
		tabs.setTabSelectionListener(new TabSelectionListener() {
			public void onLayoutChanged(boolean changed, int index) {
				heard.add(index);
			}
		});
		for (String name : new String[] {"A", "B", "C", "D"}) {
			sheets.names.add(name);
			// The last argument hides B and C as they are added, so each test starts with A D
			// shown and four tabs in allTabs.
			tabs.insertTab(tabs.allTabs.size(), name, null, name.equals("B") || name.equals("C"));
		}
	}

	private String shown() {
		StringBuilder sb = new StringBuilder();
		for (TabItem tab : tabs.tabList) {
			sb.append(tab.name).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void newAndCopiedSheetsTakeTheirPlaceAmongHiddenOnes() {
		assertEquals("A D", shown());
		// a new sheet after the hidden B, C (before D) shows between A and D
		tabs.insertTab(3, null, null, false);
		assertEquals("[A, B, C, New1, D]", sheets.names.toString());
		assertEquals("A New1 D", shown());
		// the copy of A lands right after A
		tabs.insertTabAlternate(1, null, null, false);
		// copySheet puts its copy after the source, so A (2) at sheet 1 means A, sheet 0, was the
		// one copied.
		assertEquals("A (2)", sheets.names.get(1));
		assertEquals("A A (2) New1 D", shown());

		tabs.setShowHiddenSheets(true);
		assertEquals("A A (2) B C New1 D", shown());
	}

	@Test
	public void refusedChangesLeaveTheStrip() {
		sheets.refuse = true;
		tabs.insertTab(0, null, null, false);
		// allTabs.get(0) is A; with refuse set, neither the insert nor the remove changes the
		// lists.
		tabs.removeTab(tabs.allTabs.get(0));
		assertEquals("A D", shown());
		assertEquals(4, tabs.allTabs.size());
	}

	@Test
	public void selectionGoesToTheNearestShownTab() {
		tabs.selectTabAt(0);
		assertEquals("[0]", heard.toString());
		// deleting A selects the next tab shown: D, the fourth sheet (hidden B, C skipped)
		tabs.removeTab(tabs.selectedTab);
		assertEquals("D", tabs.selectedTab.name);
		// 2 is D's place among all sheets once A is gone (B, C, D), not its place in the strip,
		// where it stands first.
		assertEquals("[0, 2]", heard.toString());
		assertFalse(tabs.selectedTab.hidden);

		// selecting the selected tab again is not heard
		tabs.selectTabAt(0);
		assertEquals(2, heard.size());

		// showing C again puts it before D, where it stands among the sheets
		tabs.showTab(tabs.allTabs.get(1));
		assertEquals("C D", shown());
		// allTabs.get(2) is still D, so showing C moves no selection off it.
		assertSame(tabs.allTabs.get(2), tabs.selectedTab);
	}
}
