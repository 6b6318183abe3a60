package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.filter.LoadListener;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Holds the sheet tab strip (child 0, along the bottom) and the content shown above it (the
 * children after it). Listens to the book: a sheet read enables its tab, a change of the active
 * sheet selects its tab.
 */
public class TabContainer extends ViewGroup implements LoadListener, PropertyChangeListener {

	public TabContainer(Context context) {
		super(context);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTabWidget();
	}

	/** Creates the tab strip as child 0. */
	protected void addTabWidget() {
		addViewUnchecked(new TabWidget(getContext()), 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds the child at exactly the index given (-1: at the end). */
	protected final void addViewUnchecked(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	/** Content goes right after the tab strip, before anything the container added itself. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index < 0 ? 1 : index + 1, params);
	}

	public final TabWidget getWidget() {
		return (TabWidget) getChildAt(0);
	}

	/** The children that are content (not the strip). */
	protected boolean isSelectableIndex(int index) {
		return index > 0 && index < getChildCount();
	}

	/** How many children there are besides the tab strip. */
	protected int tabCount() {
		return getChildCount() - 1;
	}

	public final void setTabManager(TabManager tabManager) {
		getWidget().setTabManager(tabManager);
	}

	public final void setTabSelectionListener(TabSelectionListener listener) {
		getWidget().setTabSelectionListener(listener);
	}

	/** Enables the tab of the sheet at the index (its sheet is read) or disables it. */
	public final void setEnabled(int sheetIndex, boolean enabled) {
		getWidget().setEnabled(sheetIndex, enabled);
	}

	/** Selects the tab of the sheet at the index among all sheets. */
	public final void selectTab(int sheetIndex) {
		getWidget().selectSheetTab(sheetIndex);
	}

	public void setShowHiddenSheets(boolean show) {
		getWidget().setShowHiddenSheets(show);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View widget = getWidget();
		int tabHeight = widget.getVisibility() == GONE ? 0 : widget.getMeasuredHeight();
		widget.layout(0, height - tabHeight, width, height);
		layoutTabs(0, 0, width, height - tabHeight);
	}

	/** Lays the content children out over the place above the strip. */
	protected void layoutTabs(int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isSelectableIndex(i) && child.getVisibility() != GONE) {
				child.layout(l, t, r, b);
			}
		}
	}

	/** A change of the active sheet selects that sheet's tab. */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("activeSheet".equals(evt.getPropertyName()) && evt.getSource() instanceof Workbook2
				&& evt.getNewValue() instanceof SpreadsheetSheet) {
			int index = ((Workbook2) evt.getSource()).getSheetIndex((SpreadsheetSheet) evt.getNewValue());
			if (index >= 0) {
				selectTab(index);
			}
		}
	}

	@Override
	public void rowBlockLoaded(int startR, int endR) {
		// tabs stand for whole sheets: a block of rows changes none
	}

	@Override
	public void bookLoaded() {
		enableAllTabs();
	}

	@Override
	public void aSheetLoaded(int sheetIdx) {
		setEnabled(sheetIdx, true);
	}

	@Override
	public void allLoaded() {
		enableAllTabs();
	}

	private void enableAllTabs() {
		TabWidget widget = getWidget();
		for (int i = 0; i < widget.allTabs.size(); i++) {
			widget.setEnabled(i, true);
		}
	}
}
