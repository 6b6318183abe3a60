/*
 * Wraps a Spinner as a popup item. layout() builds a horizontal row of the sub tab bar height
 * holding one full-size Spinner and adds it to the inherited contentLayout. It also makes each
 * selection change refresh the duration control of the slide transition gallery, which needs the
 * context to be a ShowEditorActivity. spinnerAdapter must be assigned before layout runs, and
 * getSpinner builds the layout on demand.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

public final class SpinnerPopupItem extends SupportItem {
	public SpinnerAdapter spinnerAdapter;
	public Spinner spinner;
	/**
	 * Applied to the spinner only on the first layout pass, so changing it afterwards does not
	 * reach an already built spinner.
	 */
	public boolean enabled = true;
	private boolean firstLayout = true;

	public SpinnerPopupItem(Context context, int itemId) {
		super(context, itemId);
	}

	public final void layout() {
		super.layout();
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				(int)resources.getDimension(R.dimen.sp_sub_tabbar_height)));
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		spinner = new Spinner(mContext);
		layout.addView(spinner, params);
		// The adapter is read from the field at this moment, so it has to be set before layout()
		// or getSpinner() is first called.
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((SlideTransitionGallery)((ShowEditorActivity)mContext).getSpopupView().slideTransitionMenu.getItemByActionId(R.id.show_action_slide_transition_type)).updateDurationEnabled();
				
			}

			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		// The initial enabled state is applied only on the first layout pass
		if(firstLayout){
			spinner.setEnabled(enabled);
			firstLayout = false;
		}
		contentLayout.addView(layout);
	}

	public void setSelected(Object obj) {
		if(spinner != null && obj != null)
			spinner.setSelection((Integer) obj);
		
		super.setSelected(obj);
	}
	
	public Object getSelected() {
		// Returns 0 before any layout, which callers cannot tell apart from a real selection at
		// position 0.
		return spinner != null ? spinner.getSelectedItemPosition() : 0;
	}

	public Spinner getSpinner(){
		if (spinner == null){
			layout();
		}
		return spinner;
	}
}
