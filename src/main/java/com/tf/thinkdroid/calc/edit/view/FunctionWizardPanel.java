/*
 * Builds the function wizard inside a tabbed popup: it inflates a layout holding a search box, a
 * grouped expandable function list and a search-result list, then wires their listeners. The
 * filterMode flag switches between two views: browsing the grouped list, or filter mode, where
 * typed text is upper-cased and fed to a search adapter shown in the result panel. Tapping a
 * function in either list passes its name and description to the function-info action and records
 * it as a recent function. When the popup hides, it may reselect the active cell, adjusts the soft
 * keyboard and collapses the first group.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TwoLineListItem;

import com.tf.calc.doc.CalcDocument;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditController;
import com.tf.thinkdroid.calc.edit.FunctionWizardHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.spopup.v2.PopupLifecycleListener;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.VerticalContainer;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;
import com.tf.thinkdroid.spopup.v2.item.ViewItem;
import android.view.Gravity;

// 편집창의 펑션 마법사
public final class FunctionWizardPanel {
	/**
	 * State sets for the group-indicator StateListDrawable, so expanded and empty groups get their
	 * own icons.
	 */
	final private static int[] STATE_EXPANDED =
  {
    android.R.attr.state_expanded
  };

  final private static int[] STATE_EMPTY =
  {
    android.R.attr.state_empty
  };

	
	public CalcEditorActivity editorActivity;
	public EditText searchBox;
	public View listPanel;
	public ExpandableListView functionList;
	public ListView findResultList;
	public CharSequence filterText;
	/**
	 * True while the result panel replaces the function list; the touch and text listeners set it,
	 * and the back button clears it.
	 */
	public boolean filterMode;
	public boolean hasFocus;
	public ColorStateList defaultTextColors;
	public Resources resources;
	public ImageButton clearButton;
	/**
	 * Passed to the TabActionItem as its action id when the wizard tab is added.
	 */
	protected int wizardType = 1;
	// 팝업이 닫힐 때 셀 선택을 다시 적용할지 여부
	public boolean pendingFormulaUpdate;
	
	private TabbedPopup popup;

	/**
	 * Constructor
	 */
	public FunctionWizardPanel(CalcEditorActivity activity, TabbedPopup popup) {
		filterMode = false;

		this.editorActivity = activity;
		
		this.popup = popup;
		
		// Tablets open the popup from the left edge and phones from the right.
		if (DisplayUtils.isTablet(this.editorActivity)) {
			this.popup.setGravity(Gravity.LEFT);
		} else {
			this.popup.setGravity(Gravity.RIGHT);
		}
		
		// popup container와 tabaction container 설정
		this.popup.addTabWithContent(new TabActionItem(this.editorActivity, this.editorActivity.getResources().getString(R.string.calc_func_wizard), -1, wizardType), new VerticalContainer (this.editorActivity));
		
		LayoutInflater inflater = editorActivity.getLayoutInflater();

    	resources = editorActivity.getResources();
    	final View view = inflater.inflate(R.layout.calc_edt_function_wizard, null);
		
		searchBox = (EditText) view.findViewById(R.id.calc_find_edit_box);
		listPanel = view.findViewById(R.id.calc_find_list_panel);
		Button backBtn = (Button) listPanel.findViewById(R.id.calc_btn_find_back);
		// The back button's background is set in code, using setBackground from Jelly Bean on and
		// the older setBackgroundDrawable before it.
		Drawable backIcon = editorActivity.getResources().getDrawable(R.drawable.sp_colorchooser_button_bg);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			backBtn.setBackground(backIcon);
		}else{
			backBtn.setBackgroundDrawable(backIcon);
		}
		findResultList = (ListView) listPanel.findViewById(R.id.calc_find_list_view);
		findResultList.setCacheColorHint(0);
		functionList = (ExpandableListView) view.findViewById(R.id.calc_func_list_view);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// 하드웨어 가속 대신 소프트웨어 레이어를 사용한다.
			functionList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			functionList.setTextDirection(View.TEXT_DIRECTION_LTR);
			findResultList.setTextDirection(View.TEXT_DIRECTION_LTR);
		}

	    // Both states are added to one drawable, so the list's group indicator follows each
	    // group's expanded or empty state.
	    StateListDrawable stateDrawable = new StateListDrawable();
	    stateDrawable.addState(STATE_EMPTY, resources.getDrawable(R.drawable.function_wizard_group_empty_state));
	    stateDrawable.addState(STATE_EXPANDED, resources.getDrawable(R.drawable.function_wizard_group_expanded_state));
	    functionList.setGroupIndicator(stateDrawable);
		
		this.popup.addActionTab("funcWizard", new ViewItem(view, -1));

		clearButton = (ImageButton) view.findViewById(R.id.calc_btn_find_clear_input);
		clearButton.setSoundEffectsEnabled(false);
		// Saves the cell editor's input state on the activity when the panel is built.
		editorActivity.pendingUpdater = editorActivity.getInputHelper().saveState();
		defaultTextColors = searchBox.getTextColors();
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Clearing the text fires onTextChanged, which resets the search adapter to an
				// empty filter.
				searchBox.setText("");
				clearButton.setImageResource(R.drawable.calc_btn_clear_inactive);
				clearButton.setSoundEffectsEnabled(false);
			}
		});

		// function list
		functionList.setCacheColorHint(0);
		functionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public final boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Delegates to onFunctionItemClick, whose return value tells the list whether the
				// click was consumed.
				return onFunctionItemClick(v);
			}
		});

		findResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only TwoLineListItem rows hold a function name (text1) and description (text2);
				// any other view is ignored.
				if (v != null && v instanceof TwoLineListItem) {
					try {
						TwoLineListItem itemView = (TwoLineListItem) v;

						ActionParams params = new ActionParams();
						params.put("name", itemView.getText1().getText());
						params.put("desc", itemView.getText2().getText());

						// 검색창에서 바로 나가게 된다.
						InputMethodManager imm = (InputMethodManager) editorActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						
				        // Cancels the UI manager's popup timer before the function-info action
				        // runs.
				        editorActivity.getEditorUiManager().popupTimer.cancel();
				        
						editorActivity.getAction(R.id.calc_act_handle_function_info).action(params);

				        String functionName = (String) itemView.getText1().getText();
				        FunctionWizardHelper.addRecentFunction(editorActivity, functionName);
					} catch (NullPointerException npe) {
						// 무시한다.
					} catch (Exception e) {
						// 무시한다.
					}
				}
			}
		});

		// The first touch enters filter mode: the search box is emptied, the default text color is
		// restored and the function list is swapped for the result panel. Later touches leave any
		// typed keyword in place.
		searchBox.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final InputMethodManager imm = (InputMethodManager) editorActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				InputMethodUtil.showSoftInput(imm, searchBox, 0, null);
		
				// searchBox를 누르는 경우 이미 검색 창에 키워드가 있으면 그냥 그대로 유지한다(리프레쉬 X).
				if (!filterMode) {
					filterMode = true;
					searchBox.setFocusableInTouchMode(true);
					searchBox.setText("");
					searchBox.setTextColor(defaultTextColors);
					functionList.setVisibility(View.GONE);
					listPanel.setVisibility(View.VISIBLE);
				}
				// Returning false lets the EditText still handle the touch, so the cursor moves
				// and focus is taken normally.
				return false;
			}
		});

		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				FunctionWizardPanel.this.hasFocus = hasFocus;

				// In filter mode the typed text must survive focus changes, so the placeholder
				// logic is skipped.
				if (filterMode)
					return;
				
				// Outside filter mode, gaining focus clears the placeholder and losing focus puts
				// the find-functions hint back.
				if (hasFocus) {
					// 포커스를 얻으면 빈칸을 보여준다.
					searchBox.setText("");
				} else {
					if (!searchBox.getText().equals((resources.getString(R.string.find_functions)))) {
						searchBox.setText(resources.getString(R.string.find_functions));
					}
				}
			}
		});
	

		searchBox.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence searchString, int start, int before, int count) {
				if (!filterMode) {
					String localSearchString = searchString.toString();
					// Typing in browse mode switches to filter mode. The hint text is stripped
					// from what was typed and reinserted at the cursor, so a keystroke after the
					// hint keeps only the typed characters. For example, the hint followed by "s"
					// becomes "s".
					if (searchString.length() > 0
							&& !(localSearchString.equals(resources
									.getString(R.string.find_functions)))) {
						filterMode = true;
						searchBox.setFocusableInTouchMode(true);
						// This setText and the insert below each fire onTextChanged again. Because
						// filterMode is already true, those nested calls only refresh the adapter
						// and the clear button.
						searchBox.setText("");
						searchString = localSearchString.replace(
								resources
										.getString(R.string.find_functions), "");
						searchBox.getEditableText().insert(
								searchBox.getSelectionStart(), searchString);
						searchBox.setTextColor(defaultTextColors);
						functionList.setVisibility(View.GONE);
						listPanel.setVisibility(View.VISIBLE);
					}
				}

				// A new search adapter is built on every change from the upper-cased text, so
				// matching is case-insensitive.
				filterText = searchString;
				findResultList.setAdapter(FunctionWizardHelper.createSearchAdapter(editorActivity, filterText.toString().toUpperCase()));
				// The clear button looks and sounds active only while the filter text is
				// non-empty.
				if (filterText.length() == 0) {
					clearButton.setImageResource(R.drawable.calc_btn_clear_inactive);
					clearButton.setSoundEffectsEnabled(false);
				} else {
					clearButton.setImageResource(R.drawable.calc_btn_clear_active);
					clearButton.setSoundEffectsEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do Nothing
			}

			public void afterTextChanged(Editable s) {
				// Do Nothing
			}
		});

		// 이전으로 가기 버튼을 누르면 Filter모드를 종료한다.
		backBtn.setOnClickListener(new View.OnClickListener() {
			// Leaves filter mode: the grey hint text returns, the grouped list is shown again and
			// the keyboard is hidden.
			public void onClick(View view) {
				filterMode = false;
				if (!searchBox.getText().equals((resources.getString(R.string.find_functions)))) {
					searchBox.setText(resources.getString(R.string.find_functions));
				}
				searchBox.setTextColor(android.graphics.Color.GRAY);
				clearButton.setImageResource(R.drawable.calc_btn_clear_inactive);
				functionList.setVisibility(View.VISIBLE);
				listPanel.setVisibility(View.GONE);

				final InputMethodManager imm = (InputMethodManager) editorActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			}
		});

		// The popup is given dismiss disabled set to false and no overlay.
		this.popup.disableDismiss(false);
		this.popup.setOverlay(false);
		
		// Only onPopupHidden has work to do; the other three callbacks must still be declared.
		this.popup.addListener(new PopupLifecycleListener() {//onpopupshown, onpopuphidden, onpopupdocked, onpopupundocked까지 4개 함수를 다 재정의해야한다.
			@Override
			public void onPopupShown(int gravityType) {
			}

			@Override
			public void onPopupHidden(int gravityType) {
		    	CalcEditorActivity activity = editorActivity; 
		        // The flag is cleared before reselecting, so one pending update is applied only
		        // once.
		        if (pendingFormulaUpdate) {
		          pendingFormulaUpdate = false;
		        	
		        	// The workbook selection's active row and column are passed to selectCell on
		        	// the active sheet, which refreshes the cell editor before the formula-bar
		        	// buttons are updated.
		        	SelectionRange cursor = activity.getEditorBookViewForEdit().getWorkbook().getSelection();
		            
			        CellEditController cellEditController = activity.getInputHelper();
			        CalcDocument document = activity.getEditorBookViewForEdit().getCalcDocument();
			          cellEditController.selectCell(
			        	  document,
			        	  document.getActiveSheetIndex(),
			              cursor.getActiveRow(),
			              cursor.getActiveCol(),
			              true);
			          activity.updateFormulaBarButtons();
		        }
		        // The soft keyboard is only handled when the activity has an input helper.
		        if (activity.getInputHelper() != null) {
		            activity.hanldeSoftKeyboard(false);
		        }
		        // Collapses the first group, so the next opening starts from a collapsed list.
		        functionList.collapseGroup(0);
		        functionList.requestLayout();
			}

			@Override
			public void onPopupDocked(int gravityType) {
				
			}

			@Override
			public void onPopupUndocked(int gravityType) {
				
			}			
		});
		
	}

	/**
	 * Returns true only when the clicked row is a TwoLineListItem and every step completes without
	 * an exception. Failures are swallowed and return false, which leaves the click unconsumed.
	 */
	private boolean onFunctionItemClick(View v) {
		boolean ret = false;
		
		if (v != null && v instanceof TwoLineListItem) {
			try {
				TwoLineListItem itemView = (TwoLineListItem) v;
				
				ActionParams params = new ActionParams();
				params.put("name", itemView.getText1().getText());
				params.put("desc", itemView.getText2().getText());
				
		        editorActivity.getEditorUiManager().popupTimer.cancel();
			        
				editorActivity.getAction(R.id.calc_act_handle_function_info).action(params);
				
		        // This cast relies on text1 holding a String; any other CharSequence throws, the
		        // exception is caught, and the click returns false.
		        String functionName = (String) itemView.getText1().getText();
		        FunctionWizardHelper.addRecentFunction(editorActivity, functionName);
		        
		        ((EditorBookView) editorActivity.getCalcView()).setFormulaSelectionMode(true);
		        ((InputMethodManager)editorActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						    				        
				ret = true;
			} catch (NullPointerException e) {
				// 무시한다.
			} catch (Exception e) {
				// 무시한다.
			}
		}
		
		return ret;
	}
}
