/*
 * Editor sheet tab strip that keeps a hidden EditorTabWidget as child 0 and the widget's title
 * host as the last child, with tab groups between them. Index checks, tab counting, measuring and
 * layout all treat those two ends specially. It rebuilds the sheet tabs when the book reports a
 * sheet list change, and after loading it turns on tab editing unless the activity is in
 * out-of-memory view mode.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.LoadListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabContainer;
import com.tf.thinkdroid.calc.view.tab.TabWidget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EditorTabContainer extends TabContainer
						implements LoadListener, PropertyChangeListener {
	/**
	 * Created in addTabWidget; propertyChange hands it the new sheet list.
	 */
	private EditorTabWidget tabWidget;
	
	public EditorTabContainer(Context context) {
		super(context);
	}

	public EditorTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorTabContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

    /** Tab content를 담을 View를 생성하거나 추가한다. */
	@Override
	protected final void addTabWidget(){
		// Child 0 is the widget itself, kept GONE, and its titleHost goes at the end (-1);
		// getLastChild, isSelectableIndex and tabCount rely on this placement.
		Context con = getContext();
		this.tabWidget = new EditorTabWidget(con);
		
		tabWidget.setVisibility(View.GONE);
		
		// add tab widget view
		this.addViewUnchecked(tabWidget, 0/*index*/, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
	
		// add tab group layout which contains tabs
		this.addViewUnchecked(tabWidget.titleHost, -1/*index*/, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
	}
	
	@Override
	protected final boolean isSelectableIndex(int index) {
		// Excludes child 0 and the last child; e.g. with 5 children only indices 1 to 3 can be
		// selected.
		return index > 0 && index < getChildCount()-1;
	}

	
	private TabGroupLayout getLastChild() {
		// The cast requires the last child to be a TabGroupLayout.
		return (TabGroupLayout)getChildAt(getChildCount()-1);
	}
	
	@Override
	protected final int tabCount() {
		return getChildCount()-1;	// to exclude 'tabWidget'
	}
	
    @Override
	protected void measureChildren (int widthMeasureSpec, int heightMeasureSpec) {
    	View lastTabGroup = getLastChild();
    	// The last child is measured with the full specs before the superclass measures the rest.
    	lastTabGroup.measure(widthMeasureSpec, heightMeasureSpec);
		
    	super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
    @Override
	protected final void layoutTabs(int l, int t, int r, int b) {
    	View lastTabGroup = getLastChild();
    	// The last child gets the whole tab area before the superclass lays out the tabs.
    	lastTabGroup.layout(l,t,r,b);
    	
    	super.layoutTabs(l, t, r, b);
	}

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String eventName = evt.getPropertyName();
        // SheetTabAdapter.moveSheet fires this event with the book as source, which is why the
        // source is cast to Workbook2.
        if (eventName.equals("sheetListModified")) {
            Workbook2 book = (Workbook2) evt.getSource();
            tabWidget.updateSheetTabs(book.sheets);
        }
    }
	
	@Override
	public void allLoaded() {
		super.allLoaded();
		
		TabWidget tabs = getWidget();
		
		// The context must be a CalcEditorActivity for this cast to succeed.
		if(!((CalcEditorActivity)getContext()).isOutOfMemoryViewMode()) {
		    tabs.setEnableEdit(true);
		}
	}
	
	@Override
    public void setShowHiddenSheets(boolean show) {
        super.setShowHiddenSheets(show);

        CalcEditorActivity activity = (CalcEditorActivity) getContext();

        // Only in viewer mode are the action bar sheet names rebuilt, passing the last sheet's
        // index, and the spinner refreshed.
        if (activity.isViewerMode()) {
            activity.setUpActionBarSheetNames(activity.getBook().getSheetCount() - 1);
            activity.updateActionbarSpinner();
        }
    }
}
