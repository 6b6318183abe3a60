package com.tf.thinkdroid.calc.edit;

import android.os.Bundle;
import android.view.View;

import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.tab.SheetTabAdapter;
import com.tf.thinkdroid.calc.edit.view.CalcSpopupController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.tab.TabContainer;
import com.tf.thinkdroid.calc.view.tab.TabSelectionListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CalcEditorUiManager extends CalcPanelController implements TabSelectionListener
{
	/** Upper bound for the shape text size; -1 until set. */
	private static int maxSheetCount = -1;
	
	/** The {@link CalcEditorActivity} instance. */
	private CalcEditorActivity activity2;
	
	/** The tab container. */
	public EditorTabContainer tabContainer;
	
	/** The spopup controller. */
	public CalcSpopupController spopupController;

	/** Whether the tab area is collapsed. */
	protected boolean collapsed = false;

	/** The formula bar as a View. */
	private View formulaBar;
	
	/**
	 * Constructor.
	 * 
	 * @param aActivity the activity.
	 */
	public CalcEditorUiManager(CalcEditorActivity aActivity) {
		super(aActivity);
		activity2 = aActivity;
		formulaBar = aActivity.findViewById(R.id.calc_formula_bar);
		
		ensureDialog();
		
		tabContainer = (EditorTabContainer)activity.findViewById(R.id.calc_tab_container);
		SheetTabAdapter sheetTabAdapter = new SheetTabAdapter(activity2);
		tabContainer.setTabManager(sheetTabAdapter);
		tabContainer.setTabSelectionListener(this);
	}
	
	/**
	 * Sets the upper bound used to enable increasing the shape text size.
	 * 
	 * @param aMaxSheetCount the upper bound.
	 */
	public static void setMaxSheetCount(int aMaxSheetCount) {
		maxSheetCount = aMaxSheetCount;
	}

	/**
	 * Creates the spopup controller if it does not exist yet.
	 */
	@Override
	public final void ensureDialog() {
		if(spopupController == null){
			spopupController =  new CalcSpopupController((CalcEditorActivity)activity);
		}
	}

	/**
	 * Sets the given {@link Workbook2} to associate with this UI manager.
	 * 
	 * @param aDoc the document to set.
	 */
	@Override
	public final void setDocument(Workbook2 aDoc) {
		super.setDocument(aDoc);
		
		// The tab container is attached to the document here, so it must exist before a document
		// is set; the constructor creates it first.
		aDoc.addLoadListener(tabContainer);
	}
	
	/**
	 * Shows the tab container and adds a tab for each sheet.
	 */
	@Override
	public final void showFindAndSendItems(){
		tabContainer.setVisibility(View.VISIBLE);
		
		View view = activity.getMainContentView();
		int count = document.getSheetCount();
		int selectedIndex = document.getActiveSheetIndex();
		for(int i = 0; i < count ; i++){
			SheetModel sheetModel = document.getSheet(i);
			TabContainer container = tabContainer;
			String name = sheetModel.name;
			boolean hidden = sheetModel.isHidden();
			// The main content view is reused for every tab and is added to the container only
			// once, when it is not already its child.
			if (view == null) {
				throw new IllegalArgumentException("null view");
			}
			if (view.getParent() != container) {
				container.addView(view);
			}
			container.getWidget().addTab(name, view, hidden);
			// Tabs up to the selected sheet or the sheet currently being loaded are enabled; later
			// tabs stay disabled.
			if(i <= selectedIndex || i <= activity.getCurrentLoadingSheet()){
				tabContainer.setEnabled(i, true);
			}
		}
		tabContainer.selectTab(selectedIndex);
	}
	
	/**
	 * Finds the Finder view and hides its previous button.
	 */
	@Override
	public final void onRefresh() {
		finder = (FinderView) activity.findViewById(R.id.calc_finder);
		if(finder != null){
			finder.findViewById(R.id.findview_prev_btn).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds the FinderView in the current UI.
	 */
	public final void findFinderView() {
		finder = (FinderView) activity.findViewById(R.id.calc_finder);
	}
	
	/**
	 * Gets the Finder View.
	 * 
	 * @return the {@link FinderView}
	 */
	public final FinderView getFinderView() {
		return finder;
	}
	
	/**
	 * Updates UI for the Finder open.
	 * 
	 * @param aEnabled 'true' if the Finder is open; otherwise, 'false'
	 */
	@Override
	public final void onEnabledChanged(boolean aEnabled) {
		updateFinder(aEnabled, false);
	}
	
	public final void updateFinder(boolean aEnabled, boolean aFocus) {
		if (finder != null) {
			// remove focus
			CalcEditorUiManager ui = activity2.getEditorUiManager();
			EditorTabWidget etw = ui.getTabWidget();
			// Focus moves to the book view while a tab title is being edited, so the pending title
			// edit is not left holding focus when the Finder changes state.
			if (etw.editingTitle) {
				activity.focusToBookView();
			}
			
			if(aEnabled){
				formulaBar.setVisibility(View.GONE);
			}
			else{
				// In viewer mode the formula bar stays hidden even after the Finder closes.
				if (!activity2.isViewerMode()) {
					formulaBar.setVisibility(View.VISIBLE);
				}
			}
			
			if (finder.isFocusMode() != aFocus) {
				finder.setFocusMode(aFocus);
			}
			finder.setVisibility(!aEnabled ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Returns whether the Finder is visible.
	 * 
	 * @return 'true' if the Finder is visible; otherwise, 'false'
	 */
	@Override
	public final boolean canClose() {
		return (finder != null) &&
			   (finder.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Returns whether the Finder is in focus mode.
	 */
	public final boolean isFinderActive() {
		return (finder != null) && (finder.isFocusMode());
	}
	
	/**
	 * clear finderbox's focus.
	 */
	public final void clearFinderFocus() {
		if (canClose()) {
			finder.clearFocus();
		}
	}
	/**
	 * Activates the given sheet and fires the active sheet event while loading.
	 */
	@Override
	public final void onLayoutChanged(boolean layoutCollapsed, int sheet) {
		if (layoutCollapsed) {
			// Selection changed
			SheetModel oldValue = document.getActiveSheet();
			SheetModel newValue = document.getSheet(sheet);
			activity.getBookView().showSheet(sheet);
	
			// The active sheet event is fired only while loading is incomplete.
			if (!activity.isLoadComplete()) {
				CVMutableEvent e = CVMutableEvent.create(this.document, "activeSheet", oldValue, newValue);
				activity.fireEvent(e);
				e.recycle();
			}
			
			updateActionbarState();
		}
	}
	
	/**
	 * Gets the editor tab widget.
	 * @return editing tab widget
	 */
	public final EditorTabWidget getTabWidget(){
		return (EditorTabWidget)tabContainer.getWidget();
	}

	/**
	 * Gets the tab height, or 0 when collapsed.
	 * @return the tab height
	 */
	public final int getTabHeight() {
		return collapsed? 0 : tabContainer.getWidget().getMeasuredHeight();
	}
	
	@Override
	public final void onSelected(int sheetIndex) {
		tabContainer.selectTab(sheetIndex);
	}
	

	/**
	 * Updates the actionbar state.
	 */
	public final void updateActionbarState(){
		if(activity != null){
			IActionbarManager actionbarManager = activity.getActionbarManager();
			if(actionbarManager != null){
				boolean isValidateEvent = true;
				// The edit and insert actions are disabled for viewers, touch focus, tab title
				// editing, sheet type 2, or a protected sheet where the controller hub denies
				// edits.
				if(activity2 == null){
					isValidateEvent = false;
				}
				else{
					EditorBookView bookView = activity2.getEditorBookView();
					CalcEditorUiManager ui = activity2.getEditorUiManager();
					EditorTabWidget etw = ui == null ? null : ui.getTabWidget();
					
					Workbook2 workbook = activity2.getBook();
					SheetModel focusSheet = workbook != null ? workbook.getActiveSheet() : null;
					EditorControllerHub ch = activity2.getSheetTouchHandler();
					
					boolean isViewer = activity2.isViewerMode();
					if(isViewer){
						isValidateEvent = false;
					}
					else if(bookView != null && bookView.touchFocusEnabled){
						isValidateEvent = false;
					}
					else if(etw != null && etw.editingTitle){
						isValidateEvent = false;
					} 
					else if(focusSheet != null && focusSheet.getSheetType() == 2){
						isValidateEvent = false;
					} else if (focusSheet != null && focusSheet.protection.isProtected()){
						if(ch != null && !ch.canSelectUnlockedCells() ){ 
							isValidateEvent = false;
						}
					}
				}
				actionbarManager.setEnabled(R.id.calc_act_spopup_properties_edit, isValidateEvent);
				actionbarManager.setEnabled(R.id.calc_act_spopup_insert, isValidateEvent);
			}
		}
	}
	
	/**
	 * Shows the action's current value as the title of its action bar entry (the number format's
	 * name, the sheet protection's next step).
	 * 
	 * @param actionId the action ID.
	 * @param value the value to show.
	 */
	public final void setActionValue(int actionId, String value) {
		IActionbarManager actionbarManager = activity.getActionbarManager();
		if (actionbarManager != null) {
			actionbarManager.setTitle(actionId, value);
		}
	}

	/**
	 * Shows the action's current value on its action bar entry: a drawable becomes its icon, a
	 * string (such as "no border") its title.
	 * 
	 * @param actionId the action ID.
	 * @param resId the drawable or string resource of the value.
	 */
	public final void setActionValue(int actionId, int resId) {
		if ("string".equals(activity.getResources().getResourceTypeName(resId))) {
			setActionValue(actionId, activity.getString(resId));
		} else {
			IActionbarManager actionbarManager = activity.getActionbarManager();
			if (actionbarManager != null) {
				actionbarManager.setIcon(actionId, resId);
			}
		}
	}

	/**
	 * The height the formula bar takes above the book, 0 while it is hidden.
	 * 
	 * @return the formula bar's height in pixels.
	 */
	public final int getFormulaBarHeight() {
		return formulaBar != null && formulaBar.getVisibility() == View.VISIBLE ? formulaBar.getHeight() : 0;
	}

	/**
	 * Shows or hides the formula key bar that stands above the keyboard while a cell is edited.
	 * 
	 * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}.
	 */
	public final void setInputPanelVisibility(int visibility) {
		View panel = activity.findViewById(R.id.keyboard_button_group);
		if (panel != null) {
			panel.setVisibility(visibility);
		}
	}

	/**
	 * Refreshes the auto filter entries (add/remove, show all) after the sheet's filter changed.
	 */
	public final void onAutofilterChanged() {
		activity2.updateAutoFilterAction();
	}

	/**
	 * Shows a colour just chosen on its popup button (1 border, 2 font, 4 fill).
	 * 
	 * @param type which colour button.
	 * @param color the colour.
	 */
	public final void setColor(int type, int color) {
		spopupController.showColor(type, color);
	}

		/**
	 * Puts the number format category back in the format popup (the entries of the active cell's
	 * format).
	 * 
	 * @param category the category (0 general ... 9 text).
	 */
	public final void selectFormat(int category) {
		spopupController.showFormat(category);
	}

	/**
	 * Forwards the command to the spopup controller.
	 * 
	 * @param commandId the command ID.
	 * @param param the {@code boolean} parameter.
	 */
	public final void forwardBooleanCommand(int commandId, boolean param){
		spopupController.setItemEnabled(commandId, param);
	}
	
	/**
	 * Forwards the command to the spopup controller.
	 * 
	 * @param commandId the command ID.
	 * @param param the {@link Object} parameter.
	 */
	public final void forwardObjectCommand(int commandId, Object param){
		spopupController.setItemSelected(commandId, param);
	}
	
	/**
	 * Forwards the command to the spopup controller.
	 * 
	 * @param commandId the command ID.
	 * @param param the {@link Bundle} parameter.
	 */
	public final void forwardBundleCommand(int commandId, Bundle param){
		spopupController.restoreState(commandId, param);
	}
	
	/**
	 * Shows the spopup for the command: 4 the selection's tabs (Edit), 2 the insert tab (Insert).
	 * 
	 * @param commandId the command ID.
	 */
	public final void forwardCommand(int commandId) {
		spopupController.showPanelOfType(commandId);
	}
	
	/**
	 * Forwards the command to the spopup controller.
	 * 
	 * @param commandId the command ID.
	 * @param value additional value for the command
	 */
	public final void forwardIntCommand(int commandId, int value) {
		spopupController.showSubItem(commandId, value);
	}
	
	/**
	 * Forwards the command to the spopup controller.
	 * 
	 * @param commandId the command ID.
	 * @param param the {@link ActionParams}.
	 */
	public final void forwardTaskCommand(int commandId, ActionParams param){
		spopupController.setDepthContent(commandId, param);
	}
	

	/**
	 * Queries whether the command is selected or not.
	 * 
	 * @param commandId the command ID.
	 * @return 'true' if the command is selected; otherwise, 'false'
	 */
	public final boolean queryCommand(int commandId){
		return spopupController.isItemSelected(commandId);
	}
	
	/**
	 * Queries whether the sub item is selected in panel 4.
	 * 
	 * @param commandId the command ID.
	 * @param param the additional parameter.
	 * @return 'true' if the sub item is selected; otherwise, 'false'
	 */
	public final boolean isCommandEnabled(int commandId, int param){
		// The panel number 4 is fixed here and commandId is ignored; only param picks the sub
		// item.
		return spopupController.isSubItemSelected(4, param);
	}
	
	/**
	 * Runs the command without additional information.
	 * 
	 * @param commandId the command ID.
	 */
	public final void runCommand(int commandId){
		spopupController.showItemById(commandId);
	}
	
	/**
	 * Forwards the change of the update flag.
	 * 
	 * @param flag
	 * the update flag.
	 */
	public final void forwardFlag(boolean flag){
		spopupController.setUpdating(flag);
	}
	
	/**
	 * Builds the shape state for the given shape-selection and
	 * workbook.
	 * 
	 * @param list - The list of selected shapes. Must not be null and should not be emtpy.
	 * @param workbook - The workbook. Must not be null.
	 */
	public static ShadowRenderer buildShapeState(ShapeList list, Workbook2 workbook) {
		
		ArrayList<IShape> shapeArray = new ArrayList<IShape>(list.getShapeCount());
		
		// compute the recursive shape array;
		int preSelectedShapeCount = list.getShapeCount(); 
		for (int i = 0; i < preSelectedShapeCount; i++){
			IShape elementShape = list.getShape(i);
			
			SelectionUtils.collectShapes(elementShape, shapeArray);
		}
		
		boolean anyChartDoc = false, anyOther = false, mixedImage = false;
		boolean anyImage = false, anyText = false, anyCell = false;
		boolean anyAutoShape = false, anyArrow = false, anyStrokeOk = false, anyFillOk = false;

		for (IShape shape : shapeArray) {
			
			// The branch order gives each shape one category: a hosted chart first, then pictures,
			// then shapes with a text box, then text-like types, then all others.
			if ((shape instanceof CVHostControlShape) && 
					((CVHostControlShape)shape).getChartDocument() != null && 
					((CVHostControlShape)shape).getChartDocument() instanceof ChartDocument) {
				anyChartDoc = true;
			}
			else if (ShapeUtil.isPictureType(shape.getShapeType())) {
				anyImage = true;
			}
			else if (shape.getClientTextbox() != null) {
				
				anyArrow |= ShapeUtil.canShowArrow(shape);
				// Fill and stroke count only when the shape both allows them and defines the
				// format, so a shape with default formats does not enable those controls.
				anyFillOk |= (shape.isFillOK() & shape.isDefined(IShape.FILL_FORMAT));
				anyStrokeOk |= (shape.isStrokeOK() & shape.isDefined(IShape.LINE_FORMAT));
				
				if (shape instanceof CVAutoShape) {
					CalcCell clientData = (CalcCell)((CVAutoShape)shape).getObjectProperty(CVAutoShape.CLIENT_DATA);
					anyCell |= (clientData != null);
					anyText = true;
				}
				else {
					anyText |= true;
				}
			}
			else if (ShapeUtil.isTextLikeType(shape.getShapeType())) {
				
				anyArrow |= ShapeUtil.canShowArrow(shape);
				anyFillOk |= (shape.isFillOK() & shape.isDefined(IShape.FILL_FORMAT));
				anyStrokeOk |= (shape.isStrokeOK() & shape.isDefined(IShape.LINE_FORMAT));
				
				anyAutoShape  |= true;
			}
			else {
				
				anyArrow |= ShapeUtil.canShowArrow(shape);
				anyFillOk |= (shape.isFillOK() & shape.isDefined(IShape.FILL_FORMAT));
				anyStrokeOk |= (shape.isStrokeOK() & shape.isDefined(IShape.LINE_FORMAT));
				
				anyOther |= true;
			}
		}
		
		// With a chart, mixing it with any other kind counts as mixed; without one, only pictures
		// mixed with text or other shapes count.
		if(anyChartDoc)
			mixedImage = (anyOther || anyText || anyImage);
		else{
			mixedImage = ((anyOther || anyText) && anyImage);
		}
		
		ShadowRenderer state = ShadowRenderer.obtain();
		
		//initialize the status of the selected group shape.
		state.anyImage = false;
		state.anyChartDoc = false;
		state.anyAutoShape = false;
		
		// Mixed selections and charts get no fill, line or text state; the type flags are still
		// copied at the end.
		if (mixedImage) {
			// no types.
		}
		else if (anyChartDoc) {
			// no types.
		}
		else if (anyImage){
			// set picture shape states.
			state.anyImage = true;
			state = fillShapeState(state, shapeArray, true, true, false, false, workbook);
		}
		else if (anyText && !anyOther && !anyAutoShape) {
			// set text shape states.
			state = fillShapeState(state, shapeArray, true, true, anyArrow, true, workbook);
		}
		else if (!anyArrow && !anyAutoShape) {
			// set line shape states.
			state = fillShapeState(state, shapeArray, true, anyStrokeOk, anyArrow, false, workbook);
		}
		else {
			// set auto shape states.
			state.anyAutoShape = true;
			state = fillShapeState(state, shapeArray, anyFillOk, anyStrokeOk, true, false, workbook);
		}
		// set information of selected shape.
		state.anyChartDoc = anyChartDoc;
		state.anyImage = anyImage;
		state.anyAutoShape = anyAutoShape;
		state.anyOther = anyOther;
		state.anyText = anyText;
		state.anyCell = anyCell;
		state.mixedImage = mixedImage;
		
		return state;
	}

	private static ShadowRenderer fillShapeState(ShadowRenderer state,	ArrayList<IShape> shapes, boolean showFill,
			boolean showStroke, boolean showArrows, boolean showText, Workbook2 workbook) {
		int shapeCount = shapes.size();
		// The list must not be empty; the first shape seeds every value that the rest are compared
		// against.
		IShape firstShape = shapes.get(0);
		boolean isPicture = ShapeUtil.isPictureType(firstShape.getShapeType());
				
		int fillColor = 0;
		if (showFill && firstShape.isFillOK()) {
			FillFormat fill = firstShape.getFillFormat();
			boolean isFillSet = fill.getBooleanProperty(FillFormat.FILLED);
			
			// A picture reports fill only if it defines its own fill format; other shapes rely on
			// the fill-enabled flag.
			if ((!isPicture && fill.getBooleanProperty(FillFormat.FILLED)) || 
				(isPicture && firstShape.isDefined(IShape.FILL_FORMAT))) {

				if (isFillSet) {
					fillColor = ShapePathUtil.colorWithOpacity(
							fill.getColor(), fill.getDoubleProperty(FillFormat.OPACITY), firstShape);
				}
			}
		}
		
		int lineColor = 0;
		double lineWidth = 0;
		int dashStyle = 0;
		int beginArrowStyle = 0, endArrowStyle = 0;
		boolean dashStyleVaries = false, arrowStyleVaries = false;
		LineFormat line = null;
		boolean isLineSet = false;
		if (showStroke && firstShape.isStrokeOK()) {
			line = firstShape.getLineFormat();
			
			if ((!isPicture) || (isPicture && firstShape.isDefined(IShape.LINE_FORMAT))) {
				isLineSet = line.getBooleanProperty(LineFormat.visibleKey);
				if (isLineSet) {
					lineColor = ShapePathUtil.colorWithOpacity(line.getColor(), line.getDoubleProperty(LineFormat.opacityKey), firstShape);
				}
			}
			
			lineWidth = line.getDoubleProperty(LineFormat.widthKey);
			dashStyle = line.getIntProperty(LineFormat.DASH_STYLE);
			if (showArrows) {
				beginArrowStyle = line.getIntProperty(LineFormat.START_ARROW_TYPE);
				endArrowStyle = line.getIntProperty(LineFormat.END_ARROW_TYPE);
			}
		}
		
		boolean boldFont = false, italicFont = false, superscript = false, subscript = false;
		boolean underline = false, strike = false;
		int fontColor = 0, fontSize = 0;
		boolean fontColorVaries = false, fontSizeVaries = false;
		String fontName = null;
		boolean fontNameVaries = false;
		ClientTextBox textbox = null;
		int verticalAlign = -1;
		int horizontalAlign = -1;
		if (showText) {
			textbox = (ClientTextBox) firstShape.getClientTextbox();
			if (textbox.text != null) {
				// Font 0 is the fallback when the text box has no format runs; otherwise the
				// format of the first run picks the font, so mixed formatting inside one text box
				// is not detected here.
				CellFont font = workbook.fonts.getFont(0);
				ShortPair[] indexes = textbox.runs;
				if (indexes != null && indexes.length > 0) {
					font = workbook.fonts.getFont(indexes[0].format);
				}
				
				fontSize = (int) font.size;
				fontName = font.name;
				
				boldFont = font.isBold();
				italicFont = font.isItalic();
				superscript = font.isSuperscript();
				subscript = font.isSubscript();
				underline = font.getUnderline() != 0;
				strike = font.isStrikeout();
				fontColor = workbook.getPalette().getColorValue(font.color);
				
				horizontalAlign = textbox.horizontalAlignment;
				// Only the first shape's text box and first format run seed the text state; later
				// shapes are folded in by the loop below, so the result reflects the selection's
				// first shape plus agreement from the rest.
				verticalAlign = textbox.verticalAlignment;
			}
		}
		
		boolean tmpLineWidth = false;
		boolean tmpFillColor = false, tmpLineColor = false;
		// Index 0 already seeded every value above, so merging starts at 1; with a single shape
		// the loop does not run and the first shape's values are reported as is.
		for (int i = 1; i < shapeCount; i++) {
			IShape s = shapes.get(i);
			
			if (showFill && s.isFillOK()) {
				FillFormat fill = s.getFillFormat();
				boolean isFillSet = fill.getBooleanProperty(FillFormat.FILLED);
				if (isFillSet) {
					MSOColor c = fill.getColor();
					double a = fill.getDoubleProperty(FillFormat.OPACITY);
					int cc = ShapePathUtil.colorWithOpacity(c, a, s);
					
					// Any fill colour that differs from the running value clears the colour to 0
					// and marks it as varying, which later turns the reported fill colour into
					// null.
					if (fillColor != cc) {
						fillColor = 0;
						tmpFillColor = true;
					}
				}
			}

			// Unlike fill, stroke is merged whenever the shape allows it, even if showStroke is
			// false; the results are only published when showStroke is true.
			if (s.isStrokeOK()) {
				line = s.getLineFormat();

				if (line.getBooleanProperty(LineFormat.visibleKey)) {
					int c = ShapePathUtil.colorWithOpacity(line.getColor(), line.getDoubleProperty(LineFormat.opacityKey), s);
					
					if (lineColor != c) {
						tmpLineColor = true;
					}
					isLineSet = true;
				}
				
				if (lineWidth != line.getDoubleProperty(LineFormat.widthKey)) {
					// On a width mismatch the smallest width is kept and flagged, so two lines of
					// 1.0 and 3.0 report "1+" and the decrease button follows the thinnest line.
					lineWidth = Math.min(lineWidth, line.getDoubleProperty(LineFormat.widthKey));
					
					tmpLineWidth = true;
				}
				
				if (dashStyle != line.getIntProperty(LineFormat.DASH_STYLE)) {
					dashStyleVaries = true;
				}
				if (showArrows){
					if (beginArrowStyle != line.getIntProperty(LineFormat.START_ARROW_TYPE)){
						// The end style is compared only when the begin styles agree; either
						// mismatch alone marks the arrow style as varying.
						arrowStyleVaries = true;
					}else if (endArrowStyle != line.getIntProperty(LineFormat.END_ARROW_TYPE)){
						arrowStyleVaries = true;
					}
				}
			}
			
			if (showText) {
				ClientTextBox subTextbox = (ClientTextBox) s.getClientTextbox();
				if (subTextbox.text != null) {
					CellFont font = workbook.fonts.getFont(0);
					ShortPair[] indexes = subTextbox.runs;
					if (indexes != null && indexes.length > 0) {
						font = workbook.fonts.getFont(indexes[0].format);
					}
						
					// Font sizes are truncated to int before comparing, so 10.5 and 10 count as
					// equal; the smallest size is kept, so sizes 12 and 9 report "9+".
					fontSizeVaries = fontSizeVaries | (fontSize != (int) font.size);
					fontSize = Math.min((int) font.size, fontSize);
					fontNameVaries = fontNameVaries | !font.name.equals(fontName);
					// Style flags are AND-ed, so bold is shown only if every text shape is bold.
					boldFont &= font.isBold();
					italicFont &= font.isItalic();
					superscript &= font.isSuperscript();
					subscript &= font.isSubscript();
					underline &= font.getUnderline() != 0;
					strike &= font.isStrikeout();
					fontColorVaries = fontColorVaries | (workbook.getPalette().getColorValue(font.color) != fontColor);
					
					// Any disagreement sets the alignment to -1, which matches no alignment case
					// below, so no alignment button is shown as selected.
					horizontalAlign = (subTextbox.horizontalAlignment != horizontalAlign) ? -1 : horizontalAlign;
					verticalAlign = (subTextbox.verticalAlignment != verticalAlign) ? -1 : verticalAlign;
				}
			}
			else {
				// When text is not shown, style flags and alignments are reset on every extra
				// shape, so they stay cleared whatever the first shape held.
				boldFont = italicFont = superscript = subscript = underline = strike = false;
				fontColorVaries = false;
				horizontalAlign = verticalAlign = -1;
			}
		}
		
		// Boxing the int to null marks a colour that varies across the selection; an unset fill
		// reports 0, not null.
		state.fillColor = (tmpFillColor) ? null : fillColor;
		
		if (showStroke) {
			state.lineColor = (tmpLineColor) ? null : lineColor;
			
			if (isLineSet) {
				// The line width can be decreased only above 0.25 and increased only below 32.0;
				// both are disabled when no shape has an enabled line.
				if (lineWidth <= 0.25) {
					state.canDecreaseLineWidth = false;
				}		
				else {
					state.canDecreaseLineWidth = true;
				}
				
				if (lineWidth >= 32.0) {
					state.canIncreaseLineWidth = false;
				}
				else {
					state.canIncreaseLineWidth = true;
				}
			}
			else {
				state.canDecreaseLineWidth = false;
				state.canIncreaseLineWidth = false;
			}
			
			String widthText = "";

			String locale = LocaleHelper.getLocale().getLanguage();
			// For the "fa" language the raw double text is used; all other locales round to at
			// most two decimals, so 1.333 becomes "1.33" and 2.0 becomes "2".
			if(locale.equals("fa")){
				widthText = String.valueOf(lineWidth);
			}
			else{
				DecimalFormat df = new DecimalFormat("#.##");
				widthText= df.format(lineWidth);
			}
			
			if (tmpLineWidth) {
				widthText += "+";
			}
			state.lineWidthText = widthText;

			int spopupId = -1;
			if (dashStyleVaries) {
				spopupId = -1;
			}
			else {
				// Dash styles with no case here leave the id at -1, the same value used for a
				// varying style, so no line style item is selected.
				switch(dashStyle)
				{
					case 0:
						spopupId = R.id.calc_act_format_shape_line_style_solid;
						break;
						
					case 6:
						spopupId = R.id.calc_act_format_shape_line_style_dash;
						break;
					case 7:
						spopupId = R.id.calc_act_format_shape_line_style_long_dash;
						break;
		
					case 2:
						// The cap style of the last stroke-capable shape read decides between
						// round and square dots, since line is reassigned inside the merge loop.
						if(line.getIntProperty(LineFormat.capStyleKey) == 0){
							spopupId = R.id.calc_act_format_shape_line_style_round_dot;
						}
						else {
							spopupId = R.id.calc_act_format_shape_line_style_square_dot;
						}
						break;
						
					case 8:
						spopupId = R.id.calc_act_format_shape_line_style_dash_dot;
						break;
						
					case 9:
						spopupId = R.id.calc_act_format_shape_line_style_long_dash_dot;
						break;
					
					case 10:
						spopupId = R.id.calc_act_format_shape_line_style_long_dash_dot_dot;
						break;
				}
			}
			state.lineStyleId = spopupId;
		}
		
		if (showArrows) {
			int spopupId = -1;
			if (!arrowStyleVaries) {
				// begin arrow style, then end arrow style
				switch (beginArrowStyle){
					case 0:
						switch (endArrowStyle) {
							case 0:
								spopupId = R.id.calc_act_format_shape_line_end_style_01;
								break;
							case 1:
								spopupId = R.id.calc_act_format_shape_line_end_style_05;
								break;
							case 5:
								spopupId = R.id.calc_act_format_shape_line_end_style_02;
								break;
							default :
						}
						break;
						
					case 1:
						switch(endArrowStyle){
							case 0:
								spopupId = R.id.calc_act_format_shape_line_end_style_06;
								break;
							case 1:
								spopupId = R.id.calc_act_format_shape_line_end_style_07;
								break;
							default :
						}
						break;
						
					case 3:
						switch(endArrowStyle){
							case 1:
								spopupId = R.id.calc_act_format_shape_line_end_style_08;
								break;
							case 3:
								spopupId = R.id.calc_act_format_shape_line_end_style_10;
								break;
							default :
						}
						break;
					
					case 4:
						switch(endArrowStyle){
							case 1:
								spopupId = R.id.calc_act_format_shape_line_end_style_09;
								break;
							case 4:
								spopupId = R.id.calc_act_format_shape_line_end_style_11;
								break;
							default:
						}
						break;
						
					case 5:
						switch (endArrowStyle) {
							case 0:
								spopupId = R.id.calc_act_format_shape_line_end_style_03;
								break;
							case 5:
								spopupId = R.id.calc_act_format_shape_line_end_style_04;
								break;
							default:
						}
						break;
					default:
						break;
				}
			}
			state.lineEndStyleId = spopupId;
		}
		
		if (showText) {
			state.bold = boldFont;
			state.italic = italicFont;
			state.fontName = (fontNameVaries) ? "-" : fontName;
			state.strikeout = strike;
			state.subscript = subscript;
			state.superscript = superscript;
			state.underline = underline;
			state.superscript = superscript;
			state.fontColor = (fontColorVaries) ? null : fontColor;
			state.fontSizeText = (fontSizeVaries) ? (fontSize + "+") : String.valueOf(fontSize);
			
			state.canDecreaseFontSize = fontSize > 1;
			// maxSheetCount is the upper bound for the font size; while it is still -1 no size
			// passes, so increasing stays disabled until it is set.
			state.canIncreaseFontSize = fontSize < maxSheetCount;
			
			// horizontal alignment flags of the text box
			boolean alignLeft = false;
			boolean alignCenter = false;
			boolean alignRight = false;
			switch (horizontalAlign) {
			case 8388608:
				alignLeft = true;
				break;
				
			case 16777216:
				alignCenter = true;
				break;

			case 33554432:
				alignRight = true;
				break;

			default:
				break;
			}
			state.alignLeft  = alignLeft;
			state.alignCenter = alignCenter;
			state.alignRight = alignRight;
			
			// vertical alignment flags of the text box
			boolean topAlign = false;
			boolean midAlign = false;
			boolean botAlign = false;
			switch (verticalAlign)
			{
			case 0:
				topAlign = true;
				break;
				
			case 524288:
				midAlign = true;
				break;

			case 1048576:
				botAlign = true;
				break;

			default:
				break;
			}
			state.alignBottom = botAlign;
			state.alignMiddle = midAlign;
			state.alignTop = topAlign;

			
		}
		
		state.showFill = showFill;
		state.showLine = showStroke;
		state.showText = showText;
		state.showArrows = showArrows;
		state.lineSet = isLineSet;
		
		return state;
	}

	/** The format painter that Copy Format turns on; see FormatPainter. */
	public final FormatPainter formatPainter = new FormatPainter();

	/**
	 * The format painter: on while the clip holds a copied format (origin 2, as Copy Format
	 * stores it) for Paste Format to apply; copying or cutting turns it off.
	 */
	public final class FormatPainter {

		public boolean isActive() {
			com.tf.thinkdroid.calc.edit.ccp.ClipData2 clip = com.tf.thinkdroid.calc.edit.ccp.ClipHolder.instance;
			return clip != null && clip.origin == 2;
		}

		/**
		 * Drops a copied format from the clip, and Paste Format's state follows (as Copy Format
		 * updates it).
		 */
		public void deactivate() {
			if (isActive()) {
				com.tf.thinkdroid.calc.edit.ccp.ClipHolder.instance = null;
			}
			activity2.getUIStateManager().getController(34).update();
		}
	}

	/** The popups' delayed show; see PopupTimer. */
	public final PopupTimer popupTimer = new PopupTimer();

	/**
	 * Shows the popups a moment later (brought up to the selection once the soft keyboard has gone
	 * and the window is laid out again); a function picked in the function wizard cancels it, so
	 * the wizard's popup stays while the function goes into the cell.
	 */
	public final class PopupTimer {

		private Runnable pending;

		public void schedule(Runnable show, long delay) {
			cancel();
			pending = show;
			activity2.getEditorBookView().postDelayed(show, delay);
		}

		public void cancel() {
			if (pending != null) {
				activity2.getEditorBookView().removeCallbacks(pending);
				pending = null;
			}
		}
	}
}
