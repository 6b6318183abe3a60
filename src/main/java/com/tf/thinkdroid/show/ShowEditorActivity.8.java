package com.tf.thinkdroid.show;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import com.tf.base.FeatureFlags;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.SimpleController;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.show.action.FreeDrawAction;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.findreplace.ActiveModeResultSelector;
import com.tf.thinkdroid.show.findreplace.FindReplaceDocumentListener;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.SearchResultSelector;
import com.tf.thinkdroid.show.findreplace.TabularFRManager;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.notepad.TouchManager;
import com.tf.thinkdroid.show.spopup.view.BackActionLineSizeListener;
import com.tf.thinkdroid.show.spopup.view.BackActionSlide24Listener;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.spopup.view.SlideShowPenPopupListener;
import com.tf.thinkdroid.show.spopup.view.SlideShowPreviewUtil;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.widget.BorderPreviewItem;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabContent;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonSet;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import java.util.LinkedList;

public class ShowEditorActivity extends ShowActivity
		implements View.OnKeyListener, CalcChartListener, WidgetListener, DocumentChangeListener {
	public LinkedList itemList = null;

	private Animation showAnimation;

	private Animation hideAnimation;

	private SPopupManager popupMenu = null;

	private CommentController commentController;

	@Override
	public void createSlideShowPenSPopup() {
		final ShowSpopupMenu menu = getSpopupView();
		// The pen popup is built only once and cached in quinaryMenu; later calls reuse it, so
		// changes to its layout only take effect in a fresh activity.
		if (menu.quinaryMenu == null) {
			final Resources res = menu.activity.getResources();
			// 1단 메뉴
			final TabContent popup = menu.contentManager.createPopup(false);

			popup.addTab(res.getString(R.string.freedraw_pen_style), -1, 1);
			popup.addSubTab(res.getString(R.string.show_talkback_pen_type), R.drawable.sp_submenu_btn_pen_type);
			final GroupButtonSet penGroup = new GroupButtonSet(menu.activity, 3, R.id.notepad_action_pen_group);
			penGroup.addItem(new GroupButtonItem(menu.activity, R.drawable.sp_btn_penstyle_pen, R.id.notepad_action_pen,
					R.id.notepad_action_pen_group, res.getString(R.string.show_talkback_pen_pen)));
			penGroup.addItem(new GroupButtonItem(menu.activity, R.drawable.sp_btn_penstyle_signpen, R.id.notepad_action_signpen,
					R.id.notepad_action_pen_group, res.getString(R.string.show_talkback_sign_pen)));
			penGroup.addItem(new GroupButtonItem(menu.activity, R.drawable.sp_btn_penstyle_highlighter,
					R.id.notepad_action_highlighter, R.id.notepad_action_pen_group,
					res.getString(R.string.show_talkback_highlighter)));
			popup.addActionTab(null, penGroup);

			// pen widths from 5 to 30 in steps of 0.25
			String[] arrayString = new String[101];
			float width = 5.0F;

			// 101 entries cover 5.0 up to 30.0 inclusive: 5.0 + 100 × 0.25 = 30.0. Quarter steps
			// are exact in binary floating point, so the labels never drift (e.g. "5.25", "5.5",
			// "5.75").
			for (int i = 0; i <= 100; ++i) {
				arrayString[i] = String.valueOf(width);
				width = (float) ((double) width + 0.25D);
			}

			popup.addSubTab(res.getString(R.string.sp_pen_width), R.drawable.sp_submenu_btn_shape_line_width);
			final NumberPickerItem gallery = new NumberPickerItem(menu.activity, 1);
			gallery.addItem(new PickerButtonItem(menu.activity, R.id.notepad_action_line_size_decrease, false));
			gallery.addItem(new NumberGalleryItem(menu.activity, arrayString, R.id.notepad_action_line_size));
			gallery.addItem(new PickerButtonItem(menu.activity, R.id.notepad_action_line_size_increase, true));

			popup.addActionTab(null, gallery);
			popup.addSubTab(res.getString(R.string.sp_pen_color), R.drawable.sp_submenu_btn_shape_line_color);

			SwatchRowItem comp = new SwatchRowItem(menu.activity, R.id.notepad_action_line_color,
					res.getString(R.string.sp_pen_color));
			final int swatchRow2Id = popup.addActionTab(null, comp);

			popup.addSubTab(res.getString(R.string.sp_pen_preview), R.drawable.sp_submenu_btn_pen_preview);
			popup.addActionTab(null, new BorderPreviewItem(menu.activity, R.id.notepad_action_pen_img));
			popup.setCancelButtonVisible(true);
			// Slot 5 holds the popup id that setSlideShowSPopupData passes to showPopup, so this
			// must be set before that method's id 13 branch runs.
			menu.activity.initFlags[5] = popup.getId();

			final DepthContent lvl2 = menu.contentManager.createDepthContent();

			lvl2.addRow2();
			FontSizeItem fsItem = new FontSizeItem(menu.activity,
					new String[] { "5", "6", "7", "8", "9", "10", "12", "14", "16", "18", "20", "22", "24", "26", "28",
							"30" },
					4, R.id.notepad_action_line_size);
			lvl2.addItemToRow(null, fsItem);

			lvl2.addListener(new BackActionLineSizeListener(menu));

			final DepthContent lvl3 = menu.contentManager.createDepthContent();
			lvl3.addRow2();
			ColorChooserItem colorItem = new ColorChooserItem(menu.activity, R.id.notepad_action_line_color, false);
			lvl3.addItemToRow(null, colorItem);

			lvl3.addListener(new BackActionSlide24Listener(menu));

			// Slots 21 and 24 are read back by setSlideShowSPopupData to find the size and colour
			// depth contents. Changing these indices means changing both places.
			menu.activity.initFlags[21] = lvl2.getId();
			menu.activity.initFlags[24] = lvl3.getId();
			// swatchRow2Id is the tab index returned for the colour swatch row, and the listener
			// needs it to address that row.
			popup.addListener(new SlideShowPenPopupListener(menu, swatchRow2Id));

			menu.quinaryMenu = popup;
		}

	}

	@Override
	public void setSlideShowSPopupData(final int id, final Object color) {
		final ShowSpopupMenu menu = getSpopupView();
		final Resources res = menu.activity.getResources();
		final DepthContent lvl3 = menu.contentManager.getDepthContent(menu.activity.initFlags[24]);
		final LayerDrawable layerDrawable = (LayerDrawable) res
				.getDrawable(R.drawable.sp_slide_show_pen_color_preview_img);
		final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
				.findDrawableByLayerId(R.id.slide_preview_color_item);
		final NotepadController notepadController = menu.activity.getSlideShowController().getNotepadController();
		final NotepadToolbar toolbar = notepadController.getToolbar();

		switch (id) {
			case 1:
				// Style ids 1–3 map to lastMode 0–2, so each pen keeps its own colour and width
				// slot.
				notepadController.lastMode = 0;
				notepadController.selectPenStyle(1);
				toolbar.penButton.setImageResource(R.drawable.btn_slide_show_toolbar_notepad_pen);
				menu.quinaryMenu.setSelected(R.id.notepad_action_pen, true);
				break;
			case 2:
				notepadController.lastMode = 1;
				notepadController.selectPenStyle(2);
				toolbar.penButton.setImageResource(R.drawable.btn_slide_show_toolbar_notepad_signpen);
				menu.quinaryMenu.setSelected(R.id.notepad_action_signpen, true);
				break;
			case 3:
				notepadController.lastMode = 2;
				notepadController.selectPenStyle(3);
				toolbar.penButton.setImageResource(R.drawable.btn_slide_show_toolbar_notepad_highlighter);
				menu.quinaryMenu.setSelected(R.id.notepad_action_highlighter, true);
				break;
			case 10:
				if ((color instanceof Integer)) {
					if (notepadController.lastMode == 2) {
						// the highlighter is drawn semi-transparent
						int alpha = 0x76;
						notepadController.penColors[notepadController.lastMode] = ((Integer) color).intValue()
								& 0xFFFFFF | alpha << 24;
					} else {
						notepadController.penColors[notepadController.lastMode] = ((Integer) color).intValue();
					}
				}
				break;

			case 11:
				// There is no clamping here. The range limit comes from the +/- buttons being
				// disabled at 5.0 and 30.0 further down.
				notepadController.penWidths[notepadController.lastMode] = (float) ((double) notepadController.penWidths[notepadController.lastMode] + 0.25D);
				break;
			case 12:
				notepadController.penWidths[notepadController.lastMode] = (float) ((double) notepadController.penWidths[notepadController.lastMode] - 0.25D);
				break;
			case 13:
				int mode = 0;
				// In touch mode 0 only the touch mode is restored and the method returns early, so
				// no popup is shown and the trailing re-sync is skipped.
				if (notepadController.touchHandler.mode == mode) {
					menu.activity.getSlideShowController().getNotepadController().setTouchMode(notepadController.getMode());
					return;
				}
				// The shown flag is consumed once. A second id 13 while it is set only clears it
				// and opens nothing, which lets the same trigger toggle the popup.
				if (menu.activity.getModeHandler().isSlideShowPenSPopupShown) {
					menu.activity.getModeHandler().isSlideShowPenSPopupShown = false;
					return;
				}
				// Only the button matching the current touch mode stays selected in the pen group,
				// so the group shows a single choice.
				switch (notepadController.touchHandler.mode) {
					case 0:
						menu.activity.getSlideShowController().getNotepadController().setTouchMode(notepadController.getMode());
						break;
					case 1:
						menu.quinaryMenu.setSelected(R.id.notepad_action_pen, true);
						menu.quinaryMenu.setSelected(R.id.notepad_action_signpen, false);
						menu.quinaryMenu.setSelected(R.id.notepad_action_highlighter, false);
						break;
					case 2:
						menu.quinaryMenu.setSelected(R.id.notepad_action_pen, false);
						menu.quinaryMenu.setSelected(R.id.notepad_action_signpen, true);
						menu.quinaryMenu.setSelected(R.id.notepad_action_highlighter, false);
						break;
					case 3:
						menu.quinaryMenu.setSelected(R.id.notepad_action_pen, false);
						menu.quinaryMenu.setSelected(R.id.notepad_action_signpen, false);
						menu.quinaryMenu.setSelected(R.id.notepad_action_highlighter, true);
						break;
					default:
						break;
				}
				final Float lineValue = Float.valueOf(notepadController.currentShape.width);
				menu.quinaryMenu.setSelected(R.id.notepad_action_line_size, lineValue);
				menu.quinaryMenu.setSelected(R.id.notepad_action_line_color,
						Integer.valueOf(notepadController.penColors[notepadController.lastMode]));
				lvl3.setSelected(R.id.notepad_action_line_color,
						Integer.valueOf(notepadController.penColors[notepadController.lastMode]));
				gradientDrawable.setColor(notepadController.penColors[notepadController.lastMode]);
				SlideShowPreviewUtil.updatePreview(toolbar.penColorPreview, gradientDrawable);

				if (menu.activity.isTabletMode()) {
					final int[] deviceSize = DisplayUtils.getScreenSize(menu.activity);
					final int nTopOffset = (int) res.getDimension(R.dimen.show_slide_show_toolbar_height);
					final int nParentViewCurrentY = (int) res.getDimension(R.dimen.show_slide_show_toolbar_top_margin);
					// The popup is positioned so that five sub-tab rows fit above the toolbar. The
					// start Y is the screen height minus the other screen-size values, the toolbar
					// top margin and toolbar height, and those five rows.
					int nMenuStartY = (int) res.getDimension(R.dimen.sp_sub_tabbar_height) * 5;
					int nMenuStartX = 0;

					// In right-to-left layouts the popup is pushed to the right edge by the tab
					// bar width; otherwise X stays 0.
					if (menu.activity.isRTL) {
						int nWidthOfTabBar = SPopupResources.getTabBarWidth(menu.activity);
						nMenuStartX = deviceSize[0] - nWidthOfTabBar;
					}
					nMenuStartY = deviceSize[1] - deviceSize[3] - deviceSize[2] - nParentViewCurrentY - nTopOffset
							- nMenuStartY;

					menu.contentManager.showPopup(menu.activity.initFlags[5], 1, nMenuStartX, nMenuStartY);
				} else {
					menu.contentManager.showPopup(menu.activity.initFlags[5], 1);
				}
				break;
			case 14:
				// These are the factory pen colours and widths per slot. The widths 5.0, 7.25 and
				// 30.0 all lie on the 0.25 grid of the width picker.
				notepadController.penColors[0] = -16777216;
				notepadController.penColors[1] = -1237980;
				notepadController.penColors[2] = 1996485120;
				notepadController.penWidths[0] = 5.0F;
				notepadController.penWidths[1] = 7.25F;
				notepadController.penWidths[2] = 30.0F;
				notepadController.lastMode = 0;
				notepadController.currentShape.color = notepadController.penColors[0];
				notepadController.currentShape.width = notepadController.penWidths[0];
				toolbar.penButton.setImageResource(R.drawable.btn_slide_show_toolbar_notepad_pen);
				break;
			case 15:
				if ((color instanceof String)) {
					// The picker delivers the width as a string label. Any other type leaves the
					// width unchanged.
					notepadController.penWidths[notepadController.lastMode] = Float.parseFloat((String) color);
				}
				break;
		}

		final Integer index = notepadController.penColors[notepadController.lastMode];
		final TouchManager touchManager = notepadController.touchHandler;
		int touchMode = notepadController.touchHandler.mode;
		int value = index.intValue();

		// The touch manager keeps its own colour per tool, so the new colour is copied there.
		// Modes 1 and 2 share a colour, and mode 4 is left alone.
		switch (touchMode) {
			case 0:
				// From mode 0 the previous tool is restored. Its colour slot is chosen the same
				// way as below: modes 1 and 2 share slots 0 and 1, otherwise slot 2 is used.
				if (touchManager.previousMode != 1
						&& touchManager.previousMode != 2) {
					touchManager.colors[2] = value;
				} else {
					touchManager.colors[0] = value;
					touchManager.colors[1] = value;
				}

				touchManager.setMode(touchManager.previousMode);
				touchManager.controller.getToolbar().highlightTool(touchManager.mode);
				break;
			case 1:
			case 2:
				touchManager.colors[0] = value;
				touchManager.colors[1] = value;
				break;
			case 4:
				break;
			default:
				// For other modes the slot is touchMode - 1, e.g. mode 3 writes colors[2].
				touchManager.colors[(touchMode - 1)] = value;
				break;
		}

		notepadController.currentShape.color = notepadController.penColors[notepadController.lastMode];
		notepadController.currentShape.width = notepadController.penWidths[notepadController.lastMode];
		float lineSize = notepadController.penWidths[(notepadController.lastMode)];
		// The highlighter is stored semi-transparent, but the swatches are given the same RGB with
		// full alpha 255 so the selection matches an opaque swatch. The preview drawable still
		// gets the stored colour.
		if (notepadController.lastMode == 2) {
			value = 255;
			menu.quinaryMenu.setSelected(R.id.notepad_action_line_color,
					Integer.valueOf(notepadController.penColors[(notepadController.lastMode)] & 0xFFFFFF | value << 24));

			lvl3.setSelected(R.id.notepad_action_line_color,
					Integer.valueOf(notepadController.penColors[(notepadController.lastMode)] & 0xFFFFFF | value << 24));
		} else {
			menu.quinaryMenu.setSelected(R.id.notepad_action_line_color,
					Integer.valueOf(notepadController.penColors[(notepadController.lastMode)]));

			lvl3.setSelected(R.id.notepad_action_line_color,
					Integer.valueOf(notepadController.penColors[(notepadController.lastMode)]));
		}

		gradientDrawable.setColor(notepadController.penColors[(notepadController.lastMode)]);
		SlideShowPreviewUtil.updatePreview(toolbar.penColorPreview, gradientDrawable);
		menu.quinaryMenu.setSelected(R.id.notepad_action_line_size, Float.valueOf(lineSize));
		DepthContent lvl2 = menu.contentManager.getDepthContent(menu.activity.initFlags[21]);
		lvl2.setSelected(R.id.notepad_action_line_size, Float.valueOf(lineSize));
		// Exact float comparison is reliable because every width reachable here is a multiple of
		// 0.25 between 5.0 and 30.0.
		if (lineSize == 5.0F) {
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_decrease, false);
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_increase, true);
		} else if (lineSize == 30.0F) {
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_decrease, true);
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_increase, false);
		} else {
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_decrease, true);
			menu.quinaryMenu.setEnabled(R.id.notepad_action_line_size_increase, true);
		}

		menu.quinaryMenu.setSelected(R.id.notepad_action_pen_img, notepadController);
	}

	public final void hideNotePanel() {
		View notePadPanel = findViewById(R.id.show_ui_note_contents);
		View bottomPatternImage;
		ImageView topPatternImage;
		// This does nothing unless the panel exists and is currently visible, so repeated calls
		// are harmless.
		if (notePadPanel != null && notePadPanel.getVisibility() == View.VISIBLE) {
			clearFocusView();
			bottomPatternImage = findViewById(R.id.show_ui_note_close);
			topPatternImage = (ImageView) findViewById(R.id.show_ui_top_pattern);
			notePadPanel.setVisibility(View.GONE);
			topPatternImage.setVisibility(View.GONE);
			bottomPatternImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void updateWithPreferences() {

		// The direct-draw panel is only looked up in free-draw mode, where it is expected to be a
		// ScribbleSlideView.
		if (getModeHandler().isFreeDrawMode()) {
			ScribbleSlideView scribbleSlideView = (ScribbleSlideView) findViewById(R.id.show_ui_directdraw_panel);
			scribbleSlideView.updateDetectMode();
		}
		super.updateWithPreferences();
	}

	@Override
	public CommentController getCommentManager() {
		// The controller is created lazily on first request and then reused for the life of the
		// activity.
		if (commentController == null) {
			commentController = new CommentController(this);
		}
		return commentController;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (getModeHandler().isCropMode()) {
			// Crop mode is ended before a menu opens, so no crop action is left pending under the
			// menu.
			endCropAction();
		}
		SPopupManager spopupManager = getSpopupManager();
		// A pinned or docked popup stays visible when the options menu opens; only a floating one
		// is hidden.
		if (!spopupManager.isPinned() && !spopupManager.isDocked()) {
			spopupManager.hide();
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static table selection instance is cleared after teardown so it does not keep this
		// activity alive.
		TableSelectionManager.instance = null;
	}

	@Override
	protected void finishSlideShowControls() {
		// A failure while stopping the show is only logged, so the controls are still hidden and
		// the mode is reset to 0.
		try {
			slideShowController.stopSlideShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.show_slideshow_menu_button_layout).setVisibility(View.GONE);
		getModeHandler().setMode(0);
	}

	@Override
	public SlideRenderer createThumbnailSlideRenderer() {
		return new SlideRenderer(this);
	}

	@Override
	protected void initSlideShowControls() {
		this.stubViewInflate();
		// The cast button may be absent after inflating the stub, so it is only updated when
		// present.
		if (mSlideShowControls.screenCastButton != null) {
			SlideShowControls.setButtonEnabled(mSlideShowControls.screenCastButton, this.screenCastFlag);
		}

		isPresenterMode = false;
		getSpopupView().highlightColor = Color.RED;
		mSlideShowControls.menuLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int reqCode, int result, Intent data) {
		super.onActivityResult(reqCode, result, data);
	}

	@Override
	public void updateNoteText() {
		super.updateNoteText();
		getModeHandler().updateSlideNoteUI(true);
	}

	@Override
	public void slideShowMenu() {
		super.slideShowMenu();
		if (getSlideShowControls().getVisibility() != View.VISIBLE) {
			restartTimeOutWithFadeOut();
			updateSlideShowNavigationState();
		}
	}

	@Override
	public void notePadDelete() {
		NotepadController notepadController = getSlideShowController().getNotepadController();
		notepadController.selectPenStyle(0);
		modeHandler.isSlideShowPenSPopupShown = false;
	}

	@Override
	public void notePadDeleteaAll() {
		NotepadController notepadController = getSlideShowController().getNotepadController();
		notepadController.clearShapes();
		notepadController.setPenStyle(notepadController.penStyleId);
		notepadController.updateButtonState();
		modeHandler.isSlideShowPenSPopupShown = false;
	}

	@Override
	public void notePadExit(int exitType) {
		getSlideShowControls().setVisibility(View.VISIBLE);
		NotepadController notepadController = getSlideShowController().getNotepadController();
		notepadController.setToolbarVisibility(View.GONE);
		notepadController.selectPenStyle(4);
		restartTimeOutWithFadeOut();
		modeHandler.isSlideShowPenSPopupShown = false;
	}

	@Override
	protected SearchResultSelector createTextSelectionProcessor() {
		return new ActiveModeResultSelector();
	}

	@Override
	protected void createSimpleShowDoc() {
		super.createSimpleShowDoc();
		if (frManager != null) {
			core.getDocumentManager().addDocumentListener(
					new FindReplaceDocumentListener((TabularFRManager) frManager));
		}
	}

	@Override
	protected FindReplaceManager createFindReplaceManager(SimpleController simpleController,
														  ShowDoc simpleDocument) {
		frManager = new TabularFRManager(createTextModelManager(simpleController, simpleDocument),
				createTextSelectionProcessor());
		return frManager;
	}

	public final void startSnapshotThread() {
		if (useSnapshot()) {
			// A snapshot thread starts only for writable documents when no save task is running
			// and the activity is not closing after a save; this avoids racing a save.
			if (!getDocumentContext().isReadOnly() && !FeatureFlags.isActive()
					&& getCore().getDocumentManager().session.saveTask == null && !finishAfterSave) {
				new ShowEditorActivity$2(this, this).start();
			}

		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		ShowSpopupMenu menu = getSpopupView();
		menu.closeMenu();
		// Any key closes the popup menu, and returning false lets the key continue to its normal
		// handler.
		return false;
	}

	@Override
	public void updateUIInFreeDraw(int mode) {
		FreeDrawAction freeDrawAction = (FreeDrawAction) getAction(
				R.id.show_action_insert_shape_with_direct_drawing);
		freeDrawAction.updateButtonStates();

	}

	@Override
	public void updateToolbarSaveButtonState() {
		WidgetStateDelegator widgetStateDelegator = getWidgetStateDelegator();
		if (widgetStateDelegator != null) {
			boolean enableSave = false;
			if (core != null && core.getDocumentManager().session != null
					&& core.getDocumentManager().session.document != null
					&& getDocumentContext() != null && getDocumentContext().isForceSaveEnabled()) {
				widgetStateDelegator.setEnabled(R.id.show_action_save, true);
				widgetStateDelegator.setEnabled(R.id.show_action_save_options_menu, true);
			} else {
				boolean bModified = false;
				if (core != null) {
					ShowDocSession slideSession = core.getDocumentManager().session;
					if (slideSession == null || !slideSession.isLoaded()) {
						bModified = false;
						enableSave = false;
					} else {
						bModified = slideSession.isModified();
						enableSave = bModified;
					}
				}
				// Saving additionally needs the session's DRM write flag, which defaults to true
				// when unset. The options-menu save entry follows the modified state alone.
				enableSave = enableSave && core.getDocumentManager().session.getFlag("drm_write_permission", true);
				widgetStateDelegator.setEnabled(R.id.show_action_save, enableSave);
				widgetStateDelegator.setEnabled(R.id.show_action_save_options_menu, bModified);
			}
		}
	}

	public final void showProgressDialog() {
		// Only one dialog is shown at a time; while pd is set, further calls do nothing.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(0);
			pd.setMessage(getString(R.string.msg_processing));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retValue;

		// Only a key release (action 1) in free-draw mode after a back press is intercepted. It
		// hides an open popup and consumes the event, so back closes the popup before leaving the
		// mode.
		if (event.getAction() != 1 || !modeHandler.isFreeDrawMode()
				|| !mBackpressed) {
			retValue = super.dispatchKeyEvent(event);
		} else {
			SPopupManager manager = getSpopupManager();
			if (manager.isShowing()) {
				manager.hide();
				retValue = true;
			} else {
				retValue = super.dispatchKeyEvent(event);
			}
		}
		return retValue;
	}
}
