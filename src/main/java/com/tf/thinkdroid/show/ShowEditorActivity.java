/*
 * Runs the presentation editing screen on top of ShowActivity. It creates each toolbar, menu and
 * shortcut command by id in getAction and caches it, so the key handlers, the context menus and
 * the action bar all reach the same instance. showShapeContextMenu turns the current selection
 * into a numeric menu type, which createContextMenu turns into menu items. Slide switches swap the
 * view in show_ui_screen, detaching the shape and comment trackers first and attaching them again
 * afterwards. Popup ids live in the shared popupIds array. createSlideShowPenSPopup must run
 * before setSlideShowSPopupData, because the latter reads popupIds[21], popupIds[24] and
 * quinaryMenu. The static clipboard fields in ShowUtils are synced in onPause, onResume and
 * onStop.
 */
package com.tf.thinkdroid.show;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import javax.swing.undo.UndoManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDrawUtils;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.ScreenUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.show.action.EditorFlowModeToggleAction;
import com.tf.thinkdroid.show.animation.SlideShowLifecycle;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentDocumentListener;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.notepad.PenModeController;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.text.InlineTextEditor2;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import java.util.LinkedList;
import java.util.Map;
import com.tf.thinkdroid.common.action.FinishAction;
import com.tf.thinkdroid.show.action.AddShapesAction;
import com.tf.thinkdroid.show.action.AlignBottomAction;
import com.tf.thinkdroid.show.action.AlignHorizontalCenterAction;
import com.tf.thinkdroid.show.action.AlignLeftAction;
import com.tf.thinkdroid.show.action.AlignRightAction;
import com.tf.thinkdroid.show.action.AlignTopAction;
import com.tf.thinkdroid.show.action.AlignVerticalCenterAction;
import com.tf.thinkdroid.show.action.AnimationAction;
import com.tf.thinkdroid.show.action.CalcChartAction2;
import com.tf.thinkdroid.show.action.CalcChartFirstAction;
import com.tf.thinkdroid.show.action.CalcChartSecondAction;
import com.tf.thinkdroid.show.action.ClearSlideSelectionAction;
import com.tf.thinkdroid.show.action.CommentAction;
import com.tf.thinkdroid.show.action.CopyAction;
import com.tf.thinkdroid.show.action.CopySlideAction;
import com.tf.thinkdroid.show.action.CutShapeAction;
import com.tf.thinkdroid.show.action.CutSlideAction;
import com.tf.thinkdroid.show.action.DecreaseLineWidthAction;
import com.tf.thinkdroid.show.action.DeleteShapeAction;
import com.tf.thinkdroid.show.action.DeleteSlideAction;
import com.tf.thinkdroid.show.action.DeleteTableColumnAction;
import com.tf.thinkdroid.show.action.DeselectAllAction;
import com.tf.thinkdroid.show.action.DistributeHorizontalAction;
import com.tf.thinkdroid.show.action.DistributeVerticalAction;
import com.tf.thinkdroid.show.action.DuplicateShapeAction;
import com.tf.thinkdroid.show.action.DuplicateSlideAction;
import com.tf.thinkdroid.show.action.FinishDirectDrawingAction;
import com.tf.thinkdroid.show.action.FormatShapeLineDashAction;
import com.tf.thinkdroid.show.action.FormatShapeLineEndAction;
import com.tf.thinkdroid.show.action.HomeAction;
import com.tf.thinkdroid.show.action.SaveAsOneDriveAction;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ApplyFillAction;
import com.tf.thinkdroid.show.action.FlipHorizontalAction;
import com.tf.thinkdroid.show.action.FlipVerticalAction;
import com.tf.thinkdroid.show.action.GroupShapesAction;
import com.tf.thinkdroid.show.action.LineDashAction;
import com.tf.thinkdroid.show.action.LineEndStyleAction;
import com.tf.thinkdroid.show.action.LineWidthInputAction;
import com.tf.thinkdroid.show.action.ShapeTextureAction;
import com.tf.thinkdroid.show.action.LineColorAction;
import com.tf.thinkdroid.show.action.LineWidthPickerAction;
import com.tf.thinkdroid.show.action.LineWidthIncreaseAction;
import com.tf.thinkdroid.show.action.RotateLeftAction;
import com.tf.thinkdroid.show.action.RotateRightAction;
import com.tf.thinkdroid.show.action.ApplyShapeStyleAction;
import com.tf.thinkdroid.show.action.ColumnBandingAction;
import com.tf.thinkdroid.show.action.RowBandingAction;
import com.tf.thinkdroid.show.action.DeleteTableRowAction;
import com.tf.thinkdroid.show.action.ApplyFirstColumnStyleAction;
import com.tf.thinkdroid.show.action.ApplyFirstRowStyleAction;
import com.tf.thinkdroid.show.action.InsertColumnLeftAction;
import com.tf.thinkdroid.show.action.InsertColumnRightAction;
import com.tf.thinkdroid.show.action.InsertRowBelowAction;
import com.tf.thinkdroid.show.action.InsertRowAboveAction;
import com.tf.thinkdroid.show.action.ApplyLastColumnStyleAction;
import com.tf.thinkdroid.show.action.ApplyLastRowStyleAction;
import com.tf.thinkdroid.show.action.TableMenuAction;
import com.tf.thinkdroid.show.action.TableStyleChooseAction;
import com.tf.thinkdroid.show.action.EntranceTimingAction;
import com.tf.thinkdroid.show.action.ExitTimingAction;
import com.tf.thinkdroid.show.action.SelectAnimationItemAction;
import com.tf.thinkdroid.show.action.TextSelectAction;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.action.BackgroundAction;
import com.tf.thinkdroid.show.action.SlideLayoutAction;
import com.tf.thinkdroid.show.action.SlideTransitionApplyAction;
import com.tf.thinkdroid.show.action.SlideTransitionAction;
import com.tf.thinkdroid.show.action.TextAlignAction;
import com.tf.thinkdroid.show.action.TextAlignCenterAction;
import com.tf.thinkdroid.show.action.TextAlignJustifyAction;
import com.tf.thinkdroid.show.action.TextAlignLeftAction;
import com.tf.thinkdroid.show.action.TextAlignRightAction;
import com.tf.thinkdroid.show.action.ApplyTextFormatZeroAction;
import com.tf.thinkdroid.show.action.ApplyTextFormatOneAction;
import com.tf.thinkdroid.show.action.FontSizeIncreaseAction;
import com.tf.thinkdroid.show.action.FontBoldAction;
import com.tf.thinkdroid.show.action.BulletAction;
import com.tf.thinkdroid.show.action.FillColorAction;
import com.tf.thinkdroid.show.action.FontItalicAction;
import com.tf.thinkdroid.show.action.FontNameAction;
import com.tf.thinkdroid.show.action.FontSizeValueAction;
import com.tf.thinkdroid.show.action.FontSizeDecreaseAction;
import com.tf.thinkdroid.show.action.ToggleSubscriptAction;
import com.tf.thinkdroid.show.action.ToggleSuperscriptAction;
import com.tf.thinkdroid.show.action.ToggleUnderlineAction;
import com.tf.thinkdroid.show.action.ListNumberingAction;
import com.tf.thinkdroid.show.action.AlignCellBottomAction;
import com.tf.thinkdroid.show.action.AlignCellMiddleAction;
import com.tf.thinkdroid.show.action.AlignCellTopAction;
import com.tf.thinkdroid.show.action.HyperlinkAction;
import com.tf.thinkdroid.show.action.GridItemAction;
import com.tf.thinkdroid.show.action.ChartInsertAction;
import com.tf.thinkdroid.show.action.CameraInsertAction;
import com.tf.thinkdroid.show.action.ImagePickAction;
import com.tf.thinkdroid.show.action.GalleryPickAction;
import com.tf.thinkdroid.show.action.PictureInsertAction;
import com.tf.thinkdroid.show.action.FreeDrawAction;
import com.tf.thinkdroid.show.action.InsertSlideAction;
import com.tf.thinkdroid.show.action.InsertTableAction;
import com.tf.thinkdroid.show.action.InsertTextboxAction;
import com.tf.thinkdroid.show.action.InsertVideoAction;
import com.tf.thinkdroid.show.action.InsertPictureAction;
import com.tf.thinkdroid.show.action.TrackSelectAction;
import com.tf.thinkdroid.show.action.TogglePageScrollAction;
import com.tf.thinkdroid.show.action.PasteAction;
import com.tf.thinkdroid.show.action.CropPictureAction;
import com.tf.thinkdroid.show.action.ResizePictureAction;
import com.tf.thinkdroid.show.action.PreferencesAction;
import com.tf.thinkdroid.show.action.NoOpAction;
import com.tf.thinkdroid.show.action.PrintAction;
import com.tf.thinkdroid.show.action.SendDocumentAction;
import com.tf.thinkdroid.show.action.RedoAction;
import com.tf.thinkdroid.show.action.ClearTextFormatAction;
import com.tf.thinkdroid.show.action.FindReplaceAction;
import com.tf.thinkdroid.show.action.ShowSpopupAction;
import com.tf.thinkdroid.show.action.SaveAsAction;
import com.tf.thinkdroid.show.action.DefaultShowAction;
import com.tf.thinkdroid.show.action.SendBackwardAction;
import com.tf.thinkdroid.show.action.BringForwardAction;
import com.tf.thinkdroid.show.action.ReinsertShapesAction;
import com.tf.thinkdroid.show.action.ShapeThumbnailAction;
import com.tf.thinkdroid.show.action.SlideThumbnailAction;
import com.tf.thinkdroid.show.action.DelegatingShowAction;
import com.tf.thinkdroid.show.action.SlideShowDialogAction;
import com.tf.thinkdroid.show.action.PresenterModeAction;
import com.tf.thinkdroid.show.action.InkSlideShowExitAction;
import com.tf.thinkdroid.show.action.SlideShowLaserAction;
import com.tf.thinkdroid.show.action.SlideShowMenuAction;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlideShowNextAction;
import com.tf.thinkdroid.show.action.SlideShowNavigationAction;
import com.tf.thinkdroid.show.action.SlideShowControlsToggleAction;
import com.tf.thinkdroid.show.action.CalcChartAction;
import com.tf.thinkdroid.show.action.TableMergeCellsAction;
import com.tf.thinkdroid.show.action.TableSelectAction;
import com.tf.thinkdroid.show.action.SplitCellsAction;
import com.tf.thinkdroid.show.action.SlideDurationValueAction;
import com.tf.thinkdroid.show.action.DecreaseDurationAction;
import com.tf.thinkdroid.show.action.IncreaseDurationAction;
import com.tf.thinkdroid.show.action.UndoAction;
import com.tf.thinkdroid.show.action.EditNoteAction;
import com.tf.thinkdroid.show.text.action.BackspaceAction;
import com.tf.thinkdroid.show.text.action.CursorMoveAction;
import com.tf.thinkdroid.show.text.action.CutAction;
import com.tf.thinkdroid.show.text.action.DemoteParagraphAction;
import com.tf.thinkdroid.show.text.action.PromoteParagraphAction;
import com.tf.thinkdroid.show.text.action.ShareTextAction;
import com.tf.thinkdroid.show.text.action.CopyAction2;
import com.tf.thinkdroid.show.text.action.TextSelectAllAction;
import com.tf.thinkdroid.show.text.action.TextSelectWordAction;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.KeyEvent;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.export.ShapeDecorator;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.preference.AutosavePreferences;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.action.SlideShowPrevAction;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.widget.SlideView;
import java.util.ArrayList;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.view.SlidePreviewLayouter;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.show.util.PlaceholderUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.comment.CommentGestureHandler;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.comment.DragHandle;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomScrollView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.tracker.ShapeTracker;
import com.tf.thinkdroid.show.view.InsertSlideClickListener;
import com.tf.thinkdroid.show.view.MainViewTouchListener;
import com.tf.thinkdroid.show.view.NewSlideTooltipListener;
import com.tf.thinkdroid.show.view.NoteFocusChangeListener;
import com.tf.thinkdroid.show.view.NoteToggleClickListener;
import com.tf.thinkdroid.show.view.SlideLayoutClickListener;
import com.tf.thinkdroid.show.view.SlideLayoutTooltipListener;
import com.tf.thinkdroid.show.view.SlideMoveHandler;
import com.tf.thinkdroid.show.view.SlideScrollListener;
import com.tf.thinkdroid.show.view.SlidesHandlerClickListener;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideShapeTracker;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import com.tf.thinkdroid.common.app.ActionVisibility;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.show.action.ActionHolder;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.spopup.view.SlideShowLaserPopupListener;
import com.tf.thinkdroid.show.spopup.view.SlideShowPreviewUtil;
import com.tf.thinkdroid.show.view.ShowGraphicsFactory;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.view.animation.SlideAnimations;
import com.tf.thinkdroid.show.animation.listener.SlideContainerAnimationListener;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.BasicColorChooserItem;
import java.lang.reflect.Method;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.Menu;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.SimpleShowDocument;
import com.tf.thinkdroid.show.findreplace.ActiveModeResultSelector;
import com.tf.thinkdroid.show.findreplace.FindReplaceDocumentListener;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.SearchResultSelector;
import com.tf.thinkdroid.show.findreplace.SlideTextCache;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.notepad.InkToolbar;
import com.tf.thinkdroid.show.notepad.PenTouchListener;
import com.tf.thinkdroid.show.spopup.view.BackActionLineSizeListener;
import com.tf.thinkdroid.show.spopup.view.BackActionLineColorListener;
import com.tf.thinkdroid.show.spopup.view.SlideShowPenPopupListener;
import com.tf.thinkdroid.show.widget.BorderPreviewItem;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;

/**
 * <code>ShowEditorActivity</code> 클래스는 Show의 에디터 클래스이다.
 */
public class ShowEditorActivity extends ShowActivity implements View.OnKeyListener, CalcChartListener, WidgetListener, DocumentChangeListener{
 	/**
 	 * Returns the same lazily created SPopupManager that getSpopupManager keeps, typed as
 	 * SPopupManagerV2, so both accessors share one popup manager for the activity's lifetime.
 	 */
 	@Override
 	public SPopupManagerV2 getSPopupManagerV2() {
 		return getSpopupManager();
 	}

 	/**
 	 * Landscape drawer slide-in animation, loaded in onCreate. setVisibleSlidesPreview starts it
 	 * when the slides drawer opens without the force flag.
 	 */
 	private Animation showAnimation;
 	/**
 	 * Landscape drawer slide-out animation. setVisibleSlidesPreview starts it when the drawer
 	 * closes without the force flag; the drawer itself is not set to GONE at that point.
 	 */
 	private Animation hideAnimation;
 	/**
 	 * Holds the animation_hide_portrait resource, which is the portrait counterpart of
 	 * hideAnimation. It shares the DrawerCloseAnimationListener with the other three drawer
 	 * animations.
 	 */
 	private Animation animation;
 	/**
 	 * Portrait drawer slide-in animation, used by setVisibleSlidesPreview in place of
 	 * showAnimation when the screen is portrait.
 	 */
 	private Animation showPortraitAnimation;
 
	/**
	 * Popup menu builder, created on first call to getSpopupView. Code that reads the field
	 * directly can see null before that call, so the accessor is the way to get it.
	 */
	public ShowSpopupMenu spopupView;

	public LinkedList itemList = null;
	
	/**
	 * Ids of popups and depth contents, indexed by fixed slots. Slot 2 gets the laser popup, slot
	 * 5 the pen popup, and slots 21 and 24 the pen width and colour depth contents. Slot 0 is
	 * compared with the shown popup id for portrait margins, and a 0 there makes
	 * initializeSPopupContentsView build the font list. Slot 7 names a popup that a slide change
	 * dismisses. Untouched slots stay 0, because Java fills new int arrays with zeros.
	 */
	public int[] popupIds = new int[27];
	
	/**
	 * Created by getSpopupManager the first time it is asked for, and returned for every later
	 * call. onCreate forces the creation early.
	 */
	private SPopupManager popupMenu = null;
	public BackButtonItem[] popupItems = new BackButtonItem[14];
	public SubTabActionContent[] subTabContents = new SubTabActionContent[14];
	/**
	 * Left null by the code shown here; nothing in this class assigns it.
	 */
	public Map attributes;
	/**
	 * Comment controller, created once by getCommentManager. showDrawingTracker wires it as the
	 * hit tester's callback and as the comment UI manager's save listener.
	 */
	private CommentController commentController;
	
	/**
	 * Lazy accessor. Many handlers here (back press, key forwarding, menu open, slide change) call
	 * it without a null check, and that works because it never returns null.
	 */
	public final SPopupManager getSpopupManager() {
		if (popupMenu == null) {
			popupMenu = new SPopupManager(this);
		}
		
		return popupMenu;
	}

	/**
	 * Lazy accessor for the popup menu builder. The slide show popup builders and setters go
	 * through it, and so does onKey, which closes the menu on every key.
	 */
	public final ShowSpopupMenu getSpopupView() {
		if (spopupView == null) {
			spopupView = new ShowSpopupMenu(this);
		}
		
		return spopupView;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class is set up first, so the resources and views the animations need already
		// exist.
		super.onCreate(savedInstanceState);

		// Creates the popup manager now, so callbacks that read popupMenu directly do not find it
		// null.
		if (popupMenu == null) {
			popupMenu = getSpopupManager();
		}

		// One DrawerCloseAnimationListener instance serves all four drawer animations, so it
		// handles open and close, portrait and landscape, in one place.
		DrawerCloseAnimationListener listener = new DrawerCloseAnimationListener(this, this);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_hide);
		
		showAnimation.setAnimationListener(listener);
		hideAnimation.setAnimationListener(listener);
		
		showPortraitAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_show_portrait);
		// The portrait hide animation goes into the field named animation. setVisibleSlidesPreview
		// plays it when the drawer closes in portrait.
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_hide_portrait);
		
		showPortraitAnimation.setAnimationListener(listener);
		animation.setAnimationListener(listener);
	}

	@Override
	public SlideShowLifecycle createNotePadController() {
		// The slide show note-pad controller for the editor is a PenModeController tied to this
		// activity.
		return new PenModeController(ShowEditorActivity.this);
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// Only when a text root view exists is the inline editor's position reset, because the
		// layout may have moved while the activity was paused.
		if (getModeHandler().getRootView() != null) {
			InlineTextEditor2 tw = getModeHandler().getTextWrapper();
			tw.resetPosition();
		}
		
		// Compares the system clipboard with the clip remembered in onPause. If the clipboard is
		// now empty but a clip was remembered, the type becomes EXTERNAL and the remembered clip
		// is set to null. If a clip exists and differs from the remembered one, or nothing was
		// remembered, the type becomes EXTERNAL and the new clip is remembered. An unchanged clip
		// leaves clipboardType as it was, so internal copies survive a pause.
		ClipData currentClip = ClipboardUtil.getPrimaryClip(this);
		ClipData sharedClip = ShowUtils.sharedClip;
		
		if (currentClip == null) {
			if(sharedClip != null){
				ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.EXTERNAL;
				ShowUtils.sharedClip = currentClip;
			}
		} else if (sharedClip == null||!ShowUtils.clipDataEquals(sharedClip, currentClip)) {
			ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.EXTERNAL;
			ShowUtils.sharedClip = currentClip;
		}
		// Selects the current match again after resume, while the finder is shown and still has a
		// result.
		if(finderView != null && finderView.isShown() && finderView.hasFindResult()){
			selectCurrentFindText();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
		// Ends text selection only when the text wrapper still has a root view, so
		// stopTextSelectMode does not run against an editor that has already been torn down.
		if(getModeHandler().isTextSelectMode()){
			InlineTextEditor2 tw = getModeHandler().getTextWrapper();
			if (tw != null && tw.getRootView() != null) {
				getModeHandler().stopTextSelectMode();
			}
		}
		
		FinderView finderView = getFinderView();
		// Closes the finder option popup so it is not left showing over a paused window.
		if(finderView != null && finderView.optionPopup.isShowing()){
			finderView.optionPopup.dismiss();
		}
		
		// Remembers the system clip at pause time. onResume compares against this value to detect
		// clipboard changes made while the activity was away.
		ShowUtils.sharedClip = ClipboardUtil.getPrimaryClip(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Set when a popup consumed the back press in the last branch. Super then does not run, so
		// the back press only closes the popup.
		boolean skipSuper = false;
		
		// Checks are tried in this order, and only the first matching state handles the press:
		// slide show, text selection, visible note panel, crop mode, visible finder, and finally
		// the popup menu or the default back behaviour.
		if(getModeHandler().isSlideShowMode()){
			SPopupManager manager = getSpopupManager();
			
			// In a slide show with notes shown, back first dismisses any visible popup and clears
			// both pen and laser popup flags. With no popup it refreshes the note instead.
			if (slideShowController != null && slideShowController.isNoteShown()) {
				if(manager.isTopPopupVisible()){
					getModeHandler().isSlideShowPenSPopupShown = false;
					getModeHandler().isSlideShowLaserSPopupShown = false;
					manager.dismissAll();
				} else {
					slideShowController.refreshNote();
				}
			} else if (slideShowLaserControls != null && slideShowLaserControls.controls.getVisibility() == View.VISIBLE) {
				if(manager.isTopPopupVisible()){
					getModeHandler().isSlideShowPenSPopupShown = false;
					getModeHandler().isSlideShowLaserSPopupShown = false;
					manager.dismissAll();
				}else{
					slideShowLaserControls.hide();
				}
			} else {
				// With no notes or laser controls on screen, back ends the slide show.
				getSlideShowControls().stopSlideShow();
			}
		} else if (getModeHandler().isTextSelectMode()) {
			SPopupManager manager = getSpopupManager();
			
			// A popup is dismissed only when it is a plain top popup: no depth level shown (-1)
			// and no side dock. Any other case leaves text selection mode.
			if (manager.isTopPopupVisible() && manager.findShownDepthId() == -1 && !manager.isSideDockVisible()) {
				manager.dismissAll();
			} else {
				getModeHandler().stopTextSelectMode();
			}
		} else if(findViewById(R.id.show_ui_note_contents) != null 
				&& findViewById(R.id.show_ui_note_contents).getVisibility() == View.VISIBLE){
			this.hideNotePanel();
		} else if (getModeHandler().isCropMode()) {
			// Back ends cropping.
			endCropAction();
		} else if (finderView != null &&  finderView.getVisibility() == View.VISIBLE) {
			// Hides the finder and drops the top margin it reserved for the main layout. In SDK
			// read-only mode it also stops forcing the action bar to stay visible.
			finderView.setVisibility(View.GONE);
			setShowUiMainLayoutMargin(0, 0, 0, 0);
			if(isSDKMode() && getActionController().isReadOnlyMode()) {
				fullScreener.setAlwaysShowActionBar(false);
			}
		} else {
			ShowSpopupMenu showSpopupMenu = getSpopupView();
			
			if(showSpopupMenu.contentManager.isTopPopupVisible()){
				skipSuper = true;
				
				// When the picture gallery popup is on screen in MULTI mode, back clears the
				// multi-selection and leaves the popup open. In every other case the popup closes.
				if(showSpopupMenu.pictureGalleryItem != null) {
					View galleryItemView = showSpopupMenu.pictureGalleryItem.getView();
					
					if(galleryItemView != null && galleryItemView.isShown() && showSpopupMenu.pictureGalleryItem.mode == GalleryItem.Mode.MULTI){
						showSpopupMenu.pictureGalleryItem.clearSelection();
					}else{
						showSpopupMenu.contentManager.dismissAll();						
					}
				} else {
					showSpopupMenu.contentManager.dismissAll();		
				}
			}
			
			// Reached only when no popup was visible, so the default back handling runs.
			if (!skipSuper) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Called after onCreate(); sets the initial view or edit mode and the preview action bar.
	 * @param savedInstanceState The saved state of the activity.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate, once the base class has finished its post-create work.
		super.onPostCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// The view mode is set to (false, false) first, then to its final form. New or template
		// documents, and any document while FeatureFlags is enabled, get (false, true). Other
		// documents get (true, false) and also the solid light action bar background.
		ShowEditorStateController modeHandler = (ShowEditorStateController)getModeHandler();
		modeHandler.setViewMode(false, false);
		if (intent.getBooleanExtra("newfile", false) || intent.getBooleanExtra("templatefile", false) || FeatureFlags.isEnabled()) {
			modeHandler.setViewMode(false, true);
		} else {
			modeHandler.setViewMode(true, false);
			
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_solid_light_holo));
		}
		
		//Navigation Bar 포지션 조절.
		ActivityHelper.setup(this);
		
		// Preview mode swaps in action bar UI set 8 and adds one enabled, visible attach button.
		// The button's action is created by getAction as a DelegatingShowAction around a
		// FinishAction.
		if (isPreviewMode()) {
			IActionbarManager mgr = this.getActionbarManager();
			if (mgr != null){
				mgr.setUISet(8);
				Resources r = this.getResources();
				mgr.addIconButton(R.id.common_action_preview_attach,  
						r.getString(R.string.btn_email_attach_preview) ,  
						r.getDrawable( R.drawable.btn_attach), true);
				mgr.setEnabled(R.id.common_action_preview_attach, true);
				mgr.setItemVisibility(R.id.common_action_preview_attach, View.VISIBLE);			
				mgr.showActionbarItems();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through here. Every other item is passed to the base class, which decides
		// whether it is consumed.
		boolean consumed = false;
		
		if (item.getItemId() == android.R.id.home) {
			// With FeatureFlags enabled, home closes the editor. Otherwise it runs the flow/edit
			// toggle action and then refreshes the action bar items for the new mode.
			if (FeatureFlags.isEnabled()) {
				finish();
			} else {
				((EditorFlowModeToggleAction) getAction(R.id.show_action_switch_flow_or_edit_mode)).action(new ActionParams());
				
				updateActionbarMenu();
			}
			consumed = true;
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	/**
	 * Registers the editor's listeners on the core and on its document.
	 */
	@Override
	protected void initializeCoreElements() {
		// The base class must create core before any listener can be registered on it.
		super.initializeCoreElements();
		// Registers handlers for general state changes, slide state, shape selection and comments.
		// Each handler gets this activity.
		core.addListener(new StateChangeHandler(this));
		core.addStateListener(new SlideChangeHandler(this));
		core.addSelectionListener(new ShapeSelectionHandler(this));
		core.commentListeners.add(new EditorStateHandler(this));
		
		// Three document listeners are added in this order: the mode handler, this activity
		// (documentChanged), then the comment document listener.
		ShowDocChangeNotifier d = core.getDocumentHolder();
		d.addDocumentListener((ShowEditorStateController)getModeHandler());
		d.addDocumentListener(this);
		d.addDocumentListener(new CommentDocumentListener(this));
	}
	
	/** {@inheritDoc} */
	@Override
	protected ShowViewController createSelectModeHandler() {
		// The select-mode handler for the editor is a ShowEditorStateController. Several methods
		// here cast getModeHandler() to that type, which relies on this factory.
		return new ShowEditorStateController(this);
	}
	
	/**
	 * Updates the action bar items for the current mode.
	 */
	protected final void updateWidgetStates() {
		// Called at the end of initializeView. Preview mode leaves every item untouched; otherwise
		// the common items are enabled and the mode-specific ones shown or hidden.
		WidgetStateDelegator delegator = getWidgetStateDelegator();

		if (!isPreviewMode()) {
			delegator.setEnabled(R.id.show_action_switch_flow_or_edit_mode, true);
			delegator.setEnabled(R.id.show_action_slideshow, true);
			delegator.setEnabled(R.id.show_action_zoom, true);
			delegator.setEnabled(R.id.show_action_help, true);
			
			// In edit mode the switch item is hidden and undo, redo, insert, properties and save
			// are shown. New or template files also get the exit title while FeatureFlags is off.
			if (getModeHandler().isEditMode()) {
				if (!FeatureFlags.isEnabled()) {
					Intent intent = getIntent();
					
					if (intent.getBooleanExtra("newfile", false) || intent.getBooleanExtra("templatefile", false)) {
						getActionbarManager().setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
					}
				}
				
				delegator.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
				delegator.setItemVisibility(R.id.show_action_undo, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_redo, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_insert_object_spopup, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_properties_spopup, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_save, View.VISIBLE);

				// On small screens, portrait shows the slideshow options menu item instead of the
				// slideshow button, and landscape does the reverse.
				if (ShowUtils.isSmallScreen(this)) {
					delegator.setEnabled(R.id.show_action_slideshow_options_menu, true);
					if (isPortrait()) {
						delegator.setItemVisibility(R.id.show_action_slideshow, View.GONE);
						delegator.setItemVisibility(R.id.show_action_slideshow_options_menu, View.VISIBLE);
					} else {
						delegator.setItemVisibility(R.id.show_action_slideshow, View.VISIBLE);
						delegator.setItemVisibility(R.id.show_action_slideshow_options_menu, View.GONE);
					}
				}
			} else {
				// In view mode only the switch item stays visible; the editing items are hidden.
				delegator.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_undo, View.GONE);
				delegator.setItemVisibility(R.id.show_action_redo, View.GONE);
				delegator.setItemVisibility(R.id.show_action_insert_object_spopup, View.GONE);
				delegator.setItemVisibility(R.id.show_action_properties_spopup, View.GONE);
				delegator.setItemVisibility(R.id.show_action_save, View.GONE);
			}
		}
	}

	@Override
	protected int getLayoutID() {
		// The dock-mode layout is used only when FeatureFlags is off and the device is in dock
		// mode. Otherwise the normal editor layout is used.
		if(FeatureFlags.isEnabled() || !ScreenUtils.isDockMode(this)){
			return R.layout.show_editor_layout;	
		} else {
			return R.layout.show_dockmode_layout;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
			// The note panel's visibility, focus and caret are captured before
			// super.onConfigurationChanged, because the layout may be rebuilt. They are restored
			// afterwards.
			boolean isNoteVisible = false;
			
		boolean noteTextFocused = false;

		int cursorPos = -1;

		final EditText editText = (EditText)findViewById(R.id.show_ui_note_contents);
		isNoteVisible = (editText != null) ?true:false;
		if( isNoteVisible)
			isNoteVisible = (editText.getVisibility() == View.VISIBLE) ?true :false;

		// Only a visible, focused note keeps its caret. clearFocusView then hides the note, and
		// the restore step below brings it back.
		if(isNoteVisible) {
			//노트 창의 focus 가 설정중이면 저장한다.
			if(editText.isFocused()) {
				noteTextFocused = true;
				cursorPos = editText.getSelectionStart();
			}
		}

		if(noteTextFocused)
			clearFocusView();
		// Both slide show popup flags are cleared, so a popup that was open before the rotation is
		// not treated as still shown.
		modeHandler.isSlideShowPenSPopupShown = false;
		modeHandler.isSlideShowLaserSPopupShown = false;
		
		final Action2 cropAction;
		final boolean isCroping;
		
		// In crop mode the crop action runs once before the configuration change. A delayed
		// runnable below runs it again after the new layout.
		isCroping = getModeHandler().isCropMode();
		cropAction = isCroping?getAction(R.id.show_action_picture_crop):null;
	    if(isCroping) {
	    	cropAction.action(new ActionParams());
	    }

	    // In free-draw mode the slides handler button is made visible before super runs, and
	    // hidden again afterwards once free draw has been refreshed.
	    if(getModeHandler().isFreeDrawMode()){
	    	this.findViewById(R.id.show_slides_handler_button).setVisibility(View.VISIBLE);
		}
					
		super.onConfigurationChanged(newConfig);

		//Set note panel
		final EditText editText2 = (EditText)findViewById(R.id.show_ui_note_contents);
		final ImageView topPatternImageView = (ImageView)findViewById(R.id.show_ui_top_pattern);
		if(editText2 != null) {
			// The note panel is reopened only if it was visible and the slides drawer was not open
			// before (mPreviousOpenedState false). Focus and the saved caret come back only if the
			// note had focus.
			if(isNoteVisible&&!mPreviousOpenedState) {
				editText2.setVisibility(View.VISIBLE);
				topPatternImageView.setVisibility(View.VISIBLE);
				getModeHandler().updateSlideNoteUI(true);

			    findViewById(R.id.show_ui_note_close).setVisibility(View.VISIBLE);
			    //focus가 맞춰져 있었으면 다시 선택되도록.
			    if(noteTextFocused) {
			    	editText2.requestFocus();
			    	editText2.setSelection(cursorPos);
			    }
			}
		}

		// change context menu layout
		if(mContextMenuHandler != null) {
			ContextMenuController cmHandler = mContextMenuHandler;
			int orientation = newConfig.orientation;
			cmHandler.updateLayout();
		}
	     
		// The 1000 ms delay gives the new layout time to settle before cropping starts again.
		if(isCroping) {
			// restart cropping once the new layout is in place
			Handler handler = getHandler();
			handler.postDelayed(new Runnable() {
				public void run() {
					cropAction.action(new ActionParams());
				}
			}, 1000);
		}
	    if(getModeHandler().isFreeDrawMode()){
	    	FreeDrawUtils.refresh(this, R.id.show_action_insert_shape_with_direct_drawing);	    	
	    	this.findViewById(R.id.show_slides_handler_button).setVisibility(View.GONE);
		} 
	    
	    // Non-tablet screens only. While the finder is visible, the main layout's top margin
	    // matches the finder's height. In portrait replace mode that margin is two rows plus four
	    // vertical margins plus two dividers. For example, a height of 48, a margin of 4 and a
	    // divider of 1 give 96 + 16 + 2 = 114.
	    if(!isTablet){
			if(finderView != null && finderView.getVisibility() == View.VISIBLE){
				int find_height = (int)getResources().getDimension(R.dimen.fs_findview_height);
				int topMargin = find_height;
				if(portrait && finderView.isReplaceMode()) {
					topMargin = 2 * find_height + (int) (4 * getResources().getDimension(R.dimen.fs_findview_vertical_margin)
							+ 2 * getResources().getDimension(R.dimen.fs_findview_divider_height));
				} 
				setShowUiMainLayoutMargin(0, topMargin, 0, 0);
			}
			
			// While a top popup is visible, the bottom margin leaves room for the tab bar only in
			// the case described below; otherwise the margins are reset.
			if(getSpopupManager().isTopPopupVisible()){		//스폿 팝업이 보여질 경우 마진을 설정해 준다.
				// The bottom margin leaves room for the tab bar only in portrait, and only when
				// the popup shown is the one whose id is in popupIds[0]. Any other popup sets all
				// margins to 0.
				if(portrait&&(getSpopupManager().findShownPopupId()==popupIds[0])){
					setShowUiMainLayoutMargin(0, 0, 0, SPopupResources.getTabBarTotalHeight(this));
				} else {
					setShowUiMainLayoutMargin(0, 0, 0, 0);
				}
			}
		}
	}


    /**
     * Instantiate a new action given the actionId
     */
    @Override
    public Action2 getAction(int id) {
        // Actions registered earlier by putAction are returned as they are. Each id therefore maps
        // to one instance for the activity's lifetime, and state kept inside an action survives
        // between calls.
        Action2 action = super.getAction(id);
        if (action != null) {
            // resource was an action that is reused, return it
            return action;
        }
        // allocate new action for resource Id
        if (id == R.id.show_action_about) {
            // About
            action = new HomeAction(this, R.id.show_action_about);

        } else if (id == R.id.show_action_undo) {
            // Undo

            action = new UndoAction(this, R.id.show_action_undo);

        } else if (id == R.id.show_action_redo) {
            // Redo

            action = new RedoAction(this, R.id.show_action_redo);

        } else if (id == R.id.show_action_preferences) {
            // Preferences

            action = new PreferencesAction(this, R.id.show_action_preferences);

        } else if (id == R.id.show_action_page_scrolling) {

            // Page-scrolling toggle.
            action = new com.tf.thinkdroid.show.action.TogglePageScrollAction(this, R.id.show_action_page_scrolling);

        } else if (id == R.id.show_action_save) {
            // The save, save as, save to OneDrive and sesame save ids each get a
            // DelegatingShowAction that wraps a SaveAsOneDriveAction built with the same id.
            action = new DelegatingShowAction(this, R.id.show_action_save,
                                                new SaveAsOneDriveAction(this, R.id.show_action_save));
            
        } else if (id == R.id.show_action_save_as) {
            action = new DelegatingShowAction(this, R.id.show_action_save_as,
                                                new SaveAsOneDriveAction(this, R.id.show_action_save_as));

        } else if (id == R.id.show_action_save_as_onedrive) {
        	action = new DelegatingShowAction(this, R.id.show_action_save_as_onedrive,
        			new SaveAsOneDriveAction(this, R.id.show_action_save_as_onedrive));	
            
        } else if (id == R.id.show_action_save_options_menu) {
            // Save options menu item: reuse or create the delegating save action
            action = (ShowAction)super.getAction(R.id.show_action_save);
            // The save options menu reuses the cached save action when one exists. Otherwise it
            // builds a new delegating save action that carries the show_action_save id, cached
            // under the options-menu id.
            if (action == null) {
                action = new DelegatingShowAction(this, R.id.show_action_save,
                                                    new SaveAsOneDriveAction(this, R.id.show_action_save));
            }
        } else if (id == R.id.show_action_sesame_save) {

          action = new DelegatingShowAction(this, R.id.show_action_sesame_save, 
            new SaveAsOneDriveAction(this, R.id.show_action_sesame_save));

        } else if (id == R.id.show_action_save_as_pdf) {
           
            // PDF export. onKeyDown reaches it through Alt+P, which calls it only on KitKat or
            // later, or when the PDF library is loaded.
            action = new SaveAsAction(this, id);
            
        } else if (id == R.id.show_action_send) {        
            
            // Send gets a DelegatingShowAction wrapping a DefaultShowAction, both built with the
            // same id.
            action =  new DelegatingShowAction(this, id,
            			new DefaultShowAction(this, id));            
            
        } else if (id == R.id.show_action_properties) {
            // The properties id is bound to SendDocumentAction.
            action = new SendDocumentAction(this, id);

        } else if (id == R.id.show_action_view_note) {
            // View notes
            action = new EditNoteAction(this, id);

        } else if (id == R.id.show_action_switch_flow_or_edit_mode) {
            // This action is what onOptionsItemSelected casts and runs for the home button when
            // FeatureFlags is off.
            action = new EditorFlowModeToggleAction(this, id);

        } else if (id == R.id.show_action_print) {

            // Print gets the PrintAction that onActivityResult hands the chosen print intent to.
            action = new PrintAction(this, id);

        } else if (id == R.id.show_action_slideshow
                || id == R.id.show_action_slideshow_options_menu) {
            // Start Slideshow
            action = new SlideShowDialogAction(this, id);

        } else if (id == R.id.show_action_format_shape_style) {
            // The shape style action.
            action = new ApplyShapeStyleAction(this, id);

        } else if (id == R.id.show_action_edit_text) {

            // Enters text editing for the selection. createContextMenu offers it as edit text or
            // add text.
            action = new TextSelectAction(this, id);

        } else if (id == R.id.show_action_format_text_font_name) {
            action = new FontNameAction(this, id);

        } else if (id == R.id.show_action_format_text_font_size) {
            action = new FontSizeValueAction(this, id);

        } else if (id == R.id.show_action_format_text_font_bigger) {
            action = new FontSizeIncreaseAction(this, id);

        } else if (id == R.id.show_action_format_text_font_smaller) {
            action = new FontSizeDecreaseAction(this, id);

        } else if (id == R.id.show_action_format_text_font_color) {

            // Font colour is handled by FillColorAction, which receives the font colour id.
            action = new FillColorAction(this, R.id.show_action_format_text_font_color);

        } else if (id == R.id.show_action_format_text_font_bold) {

            action = new FontBoldAction(this, id);

        } else if (id == R.id.show_action_format_text_font_underline) {
            action = new ToggleUnderlineAction(this, id);

        } else if (id == R.id.show_action_format_text_font_bullet) {
            action = new BulletAction(this, id);

        } else if (id == R.id.show_action_format_text_font_italic) {
            action = new FontItalicAction(this, id);

        } else if (id == R.id.show_action_format_text_font_super) {
            action = new ToggleSuperscriptAction(this, id);

        } else if (id == R.id.show_action_format_text_font_sub) {
            action = new ToggleSubscriptAction(this, id);

        } else if (id == R.id.show_action_format_text_align) {
            action = new TextAlignAction(this, id);

        } else if (id == R.id.show_action_format_text_align_left) {
            action = new TextAlignLeftAction(this, id);

        } else if (id == R.id.show_action_format_text_align_center) {
            action = new TextAlignCenterAction(this, id);

        } else if (id == R.id.show_action_format_text_align_right) {
            action = new TextAlignRightAction(this, id);

        } else if (id == R.id.show_action_format_text_align_justify) {
            action = new TextAlignJustifyAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_top) {

            // Vertical text alignment ids map to the cell alignment actions: top, middle and
            // bottom.
            action = new AlignCellTopAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_center) {

            action = new AlignCellMiddleAction(this, id);

        } else if (id == R.id.show_action_format_text_vertical_align_bottom) {
            action = new AlignCellBottomAction(this, id);

        } else if(id == R.id.show_action_insert_picture_from_gallery) {
            // Insert Picture Gallery
            action = new ImagePickAction(this, id);

        } else if(id == R.id.show_action_insert_picture_from_camera) {
            // Insert Picture Camera
            action = new CameraInsertAction(this, id);

        } else if(id == R.id.show_action_insert_picture_video_from_gallery) {
            // Insert picture or video from gallery
            action = new GalleryPickAction(this, id);

        } else if(id == R.id.show_action_insert_video_from_gallery) {
        	// Insert video from gallery
        	action = new InsertPictureAction(this, id);
        	
        } else if(id == R.id.show_action_insert_video_from_camera) {
        	// Insert video from camera
        	action = new InsertVideoAction(this, id);
        	
        } else if(id == R.id.show_action_insert_shape_from_scribble_pad) {
            // Insert shape from scribble pad
            action = new PictureInsertAction(this, id);

        } else if(id == R.id.show_action_insert_shape_with_direct_drawing) {
            // Insert shape by direct drawing
            action = new FreeDrawAction(this, id);

        } else if (id == R.id.show_action_duplicate_shape) {
            // Duplicate offered by the shape, chart, group and multi-selection context menus.
            action = new DuplicateShapeAction(this, id);

        } else if (id == R.id.show_action_delete_shape) {

            // Delete Shape
            action = new DeleteShapeAction(this, id);

        } else if (id == R.id.show_action_format_shape_fill_color) {

            // Fill colour for shapes.
            action = new ApplyFillAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_color) {

            action = new LineColorAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_width) {
            action = new LineWidthPickerAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_dash) {
        	
            action = new FormatShapeLineDashAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end) {
        	
            action = new FormatShapeLineEndAction(this, id);

        } else if (id == R.id.show_action_format_shape_image_style) {
            action = new ShapeTextureAction(this, id);

        } else if(id == R.id.show_action_insert_slide) {
            // Insert slide
            action = new  com.tf.thinkdroid.show.action.InsertSlideAction(this, id);


        } else if (id == R.id.show_action_duplicate_slide) {
            // Used by the slide context menu.
            action = new DuplicateSlideAction(this, id);

        } else if (id == R.id.show_action_slide_transition) {
            action = new SlideTransitionApplyAction(this, id);

        } else if (id == R.id.show_action_slide_transition_spopup) {
            action = new SlideTransitionAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration) {
            action = new SlideDurationValueAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration_increase) {
            action = new IncreaseDurationAction(this, id);

        } else if (id == R.id.show_action_slide_transition_duration_decrease) {
            action = new DecreaseDurationAction(this, id);

        } else if (id == R.id.show_action_delete_slide) {

            // Delete slide
            action = new DeleteSlideAction(this, id);

        } else if (id == R.id.show_action_format_slide_layout) {
            // The slide layout and background actions receive their own ids explicitly.
            action = new SlideLayoutAction(this, R.id.show_action_format_slide_layout);

        } else if (id == R.id.show_action_format_slide_background) {
            action = new BackgroundAction(this, R.id.show_action_format_slide_background);

        } else if (id == R.id.show_action_deselect_shape) {
            // deselect selected shape
            action = new DeselectAllAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_to_front
                || id == R.id.show_action_format_table_order_bring_to_front
                || id == R.id.show_action_format_chart_order_bring_to_front
                || id == R.id.show_action_format_multi_order_bring_to_front) {

            // Each ordering command has four ids: shape, table, chart and multi-selection. All
            // four share one action class, and the id tells the action which variant was picked.
            action = new AddShapesAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_forward
                || id == R.id.show_action_format_table_order_bring_forward
                || id == R.id.show_action_format_chart_order_bring_forward
                || id == R.id.show_action_format_multi_order_bring_forward) {

            action = new BringForwardAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_backward
                || id == R.id.show_action_format_table_order_bring_backward
                || id == R.id.show_action_format_chart_order_bring_backward
                || id == R.id.show_action_format_multi_order_bring_backward) {
            action = new SendBackwardAction(this, id);

        } else if (id == R.id.show_action_format_shape_order_bring_to_back
                || id == R.id.show_action_format_table_order_bring_to_back
                || id == R.id.show_action_format_chart_order_bring_to_back
                || id == R.id.show_action_format_multi_order_bring_to_back ) {
            action = new ReinsertShapesAction(this, id);

        } else if (id == R.id.show_action_format_shape_rotate_left_90
                || id == R.id.show_action_format_multi_shape_rotate_left_90) {

            // Rotate and flip commands come in two ids each, single shape and multi-selection,
            // sharing one action class.
            action = new RotateLeftAction(this,id);

        } else if (id == R.id.show_action_format_shape_rotate_right_90
                || id == R.id.show_action_format_multi_shape_rotate_right_90) {

            action = new RotateRightAction(this,id);

        } else if (id == R.id.show_action_format_shape_flip_horizontal
                || id == R.id.show_action_format_multi_shape_flip_horizontal) {

            action = new FlipHorizontalAction(this,id);

        } else if (id == R.id.show_action_format_shape_flip_vertical
                || id == R.id.show_action_format_multi_shape_flip_vertical) {

            action = new FlipVerticalAction(this,id);

        } else if (id == R.id.show_action_edit_directdraw_delete_all){
            // Delete
            action = new DeleteShapeAction(this, id);

        } else if (id == R.id.show_action_edit_directdraw_exit) {
            // Ends direct drawing. Context menu type 14 offers this as its exit item.
            action = new FinishDirectDrawingAction(this, R.id.show_action_edit_directdraw_exit);

        } else if (id == R.id.show_action_text_select_all) {
            // Text-editing actions from the text action package: select all, select word,
            // backspace and caret move.
            action = new TextSelectAllAction(this, id);

        } else if (id == R.id.show_action_text_select_word) {
            action = new TextSelectWordAction(this, id);

        } else if (id == R.id.show_action_edit_text_delete_backward) {
            action = new BackspaceAction(this, id);

        } else if (id == R.id.show_action_text_move_caret) {

            action = new CursorMoveAction(this, id);

        } else if (id == R.id.show_action_format_text_font_numbering) {

            action = new ListNumberingAction(this, id);

        } else if (id == R.id.show_action_edit_text_paragraph_increase_indent) {

            action = new PromoteParagraphAction(this, id);

        } else if (id == R.id.show_action_edit_text_paragraph_decrease_indent) {

            action = new DemoteParagraphAction(this, id);

        } else if (id == R.id.show_action_edit_text_flow_vertical) {

            action = new ApplyTextFormatOneAction(this, id);

        } else if (id == R.id.show_action_edit_text_flow_horizontal) {

            action = new ApplyTextFormatZeroAction(this, id);

        } else if (id == R.id.show_action_text_copy) {
            // Text copy and cut use the text-specific classes. Pre-Honeycomb context menus and the
            // Ctrl+C/Ctrl+X shortcuts trigger them.
            action = new CopyAction2(this, id);

        } else if (id == R.id.show_action_edit_text_cut) {
            action = new CutAction(this, id);

        } else if (id == R.id.show_action_edit_text_paste) {

            // Text paste is the text package's PasteAction, not the shape PasteAction used for
            // show_action_paste.
            action = new com.tf.thinkdroid.show.text.action.PasteAction(this, id);

        } else if (id == R.id.show_action_edit_text_hyperlink) {

            action = new HyperlinkAction(this, id);

        } else if (id == R.id.show_action_edit_text_delete_hyperlink) {

            // Hyperlink removal is done by ClearTextFormatAction.
            action = new ClearTextFormatAction(this, id);

        } else if (id == R.id.show_action_slideshow_exit) {
            // Slide show ids: exit, note preview, presenter mode, controls toggle, menu and pen
            // each get their own action.
            action = new InkSlideShowExitAction(this, id);

        } else if (id == R.id.show_action_slideshow_note) {

            action = new SlideNotePreviewAction(this, id);

        } else if (id == R.id.show_action_slideshow_dual) {
            action = new PresenterModeAction(this, id);

        } else if (id == R.id.show_action_slideshow_razer) {
            action = new SlideShowControlsToggleAction(this, id);

        } else if (id == R.id.show_action_slideshow_menu) {
            action = new SlideShowMenuAction(this, id);

        } else if (id == R.id.show_action_slideshow_pen) {
            action = new SlideShowNextAction(this, id);

        } else if (id == R.id.show_action_insert_textbox) {
            action = new InsertTextboxAction(this, id);

        } else if (id == R.id.show_action_insert_autoshape) {
            // The auto-shape id builds a GridItemAction that carries the show_action_insert_shape
            // id, not the requested id; it is still cached under the requested one.
            action = new GridItemAction(this, R.id.show_action_insert_shape);

        } else if(id == R.id.show_action_insert_table) {
            action = new InsertTableAction(this, id);

        } else if (id == R.id.show_action_table_select_row){
            // Selecting a row, column, cell, all cells or the whole table all use
            // TableSelectAction, and the id decides which.
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_column){
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_cell) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_all_cells) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_select_table) {
            action = new TableSelectAction(this, id);

        } else if (id == R.id.show_action_table_merge_cells) {
            action = new TableMergeCellsAction(this, id);

        } else if (id == R.id.show_action_table_split_cells) {
            action = new SplitCellsAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_style) {
            // Table style and the first, last and banded row or column options, each with its own
            // action.
            action = new TableStyleChooseAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_lastcol) {

            action = new ApplyLastColumnStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_lastrow) {

            action = new ApplyLastRowStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_firstcol) {

            action = new ApplyFirstColumnStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_firstrow) {

            action = new ApplyFirstRowStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_bandrow) {

            action = new RowBandingAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_bandcol) {

            action = new ColumnBandingAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_row_below) {

            // Row and column insertion and deletion for tables.
            action = new InsertRowBelowAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_row_up) {

            action = new InsertRowAboveAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_column_left) {

            action = new InsertColumnLeftAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_insert_column_right) {

            action = new InsertColumnRightAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_delete_row) {

            action = new DeleteTableRowAction(this, id);

        } else if (id == R.id.show_action_format_shape_table_delete_column) {
            action = new DeleteTableColumnAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_width) {

            action = new LineWidthInputAction(this, R.id.show_action_format_shape_line_width_thicker);

        } else if (id == R.id.show_action_format_shape_line_width_thicker) {

            action = new LineWidthIncreaseAction(this, R.id.show_action_format_shape_line_width_thicker);

        } else if (id == R.id.show_action_format_shape_line_width_thinner) {

            action = new DecreaseLineWidthAction(this, R.id.show_action_format_shape_line_width_thinner);

        } else if (id == R.id.show_action_format_shape_line_dash) {
            // All line dash presets share LineDashAction, each built with its own preset id.
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_solid) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_solid);

        } else if (id == R.id.show_action_format_shape_line_dash_round_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_round_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_square_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_square_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_dash) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_dash_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_dash_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot);

        } else if (id == R.id.show_action_format_shape_line_dash_long_dash_dot_dot) {
            action = new LineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot_dot);

        } else if (id == R.id.show_action_format_shape_line_end) {

            // Line end styles 01 to 11 share LineEndStyleAction, each built with its own id.
            action = new LineEndStyleAction(this, R.id.show_action_format_shape_line_end);

        } else if (id == R.id.show_action_format_shape_line_end_style_01) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_02) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_03) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_04) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_05) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_06) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_07) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_08) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_09) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_10) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_format_shape_line_end_style_11) {

            action = new LineEndStyleAction(this, id);

        } else if (id == R.id.show_action_copy) {
            // Shape copy.
            action = new CopyAction(this, R.id.show_action_copy);

        } else if (id == R.id.show_action_cut) {
            action = new CutShapeAction(this, id);

        } else if (id == R.id.show_action_copy_slide) {
            // Slide copy and cut are built with the shape copy and cut ids but cached under the
            // slide ids. The slide context menu asks for them by the slide ids.
            action = new CopySlideAction(this, R.id.show_action_copy);

        } else if (id == R.id.show_action_cut_slide) {
            action = new CutSlideAction(this, R.id.show_action_cut);

        } else if (id == R.id.show_action_paste) {
            // Shape or slide paste, used by the shape, slide and text-cursor context menus on
            // Honeycomb or later.
            action = new PasteAction(this, id);

        } else if (id == R.id.show_action_text_share) {
            action = new ShareTextAction(this, id);

        } else if (id == R.id.show_action_share) {
            // Sharing a shape uses ShapeThumbnailAction and sharing a slide uses
            // SlideThumbnailAction, which the context menus offer as their share items.
            action = new ShapeThumbnailAction(this, id);

        } else if (id == R.id.show_action_share_slide) {
            action = new SlideThumbnailAction(this, id);

        } else if (id == R.id.act_insert_chart) {
            // Chart commands: insert, type, style, edit data and switch row/column. Context menu
            // type 10 offers the last two only when the chart's data ranges allow them.
            action = new ChartInsertAction(this, id);

        } else if (id == R.id.act_chart_type) {
            action = new CalcChartSecondAction(this, id);

        } else if (id == R.id.act_chart_style) {
            action = new CalcChartFirstAction(this, id);

        } else if (id == R.id.act_chart_edit_data) {
            action = new CalcChartAction2(this, id);

        } else if (id == R.id.act_chart_switch_row_column) {
            action = new CalcChartAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_top
                || id == R.id.show_action_multi_selection_table_align_top
                || id == R.id.show_action_multi_selection_chart_align_top
                || id == R.id.show_action_multi_selection_multi_align_top) {

            // Each alignment and distribution command for a multi-selection has four ids (shape,
            // table, chart, multi) that share one action class.
            action = new AlignTopAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_middle
                || id == R.id.show_action_multi_selection_table_align_middle
                || id == R.id.show_action_multi_selection_chart_align_middle
                || id == R.id.show_action_multi_selection_multi_align_middle) {
            action = new AlignVerticalCenterAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_bottom
                || id == R.id.show_action_multi_selection_table_align_bottom
                || id == R.id.show_action_multi_selection_chart_align_bottom
                || id == R.id.show_action_multi_selection_multi_align_bottom ) {
            action = new AlignBottomAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_left
                || id == R.id.show_action_multi_selection_table_align_left
                || id == R.id.show_action_multi_selection_chart_align_left
                || id == R.id.show_action_multi_selection_multi_align_left) {
            action = new AlignLeftAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_center
                || id == R.id.show_action_multi_selection_table_align_center
                || id == R.id.show_action_multi_selection_chart_align_center
                || id == R.id.show_action_multi_selection_multi_align_center) {
            action = new AlignHorizontalCenterAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_align_right
                || id == R.id.show_action_multi_selection_table_align_right
                || id == R.id.show_action_multi_selection_chart_align_right
                || id == R.id.show_action_multi_selection_multi_align_right) {
            action = new AlignRightAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_distribute_horizontally
                || id == R.id.show_action_multi_selection_table_distribute_horizontally
                || id == R.id.show_action_multi_selection_chart_distribute_horizontally
                || id == R.id.show_action_multi_selection_multi_distribute_horizontally) {
            action = new DistributeHorizontalAction(this, id);

        } else if (id == R.id.show_action_multi_selection_shape_distribute_vertically
                || id == R.id.show_action_multi_selection_table_distribute_vertically
                || id == R.id.show_action_multi_selection_chart_distribute_vertically
                || id == R.id.show_action_multi_selection_multi_distribute_vertically) {
            action = new DistributeVerticalAction(this, id);

        } else if (id == R.id.show_action_group_shape) {
            // Offered by context menu types 12 and 13 respectively.
            action = new GroupShapesAction(this, id);

        } else if (id == R.id.show_action_ungroup_shape) {
            action = new UngroupAction(this, id);

        } else if (id == R.id.common_action_preview_attach) {
            // The preview attach button added in onPostCreate. It delegates to a FinishAction.
            action = new DelegatingShowAction(this, R.id.common_action_preview_attach, new FinishAction(this, R.id.common_action_preview_attach));

        } else if (id == R.id.show_action_insert_object_spopup
                || id == R.id.show_action_properties_spopup) {
            // The insert and properties action bar buttons both open popups through
            // ShowSpopupAction.
            action = new ShowSpopupAction(this, id);

        } else if (id == R.id.show_action_picture_crop) {
            // The crop action is also what endCropAction runs, and what onConfigurationChanged
            // runs before and after a rotation.
            action = new CropPictureAction(this, id);

        } else if (id == R.id.show_action_picture_resize) {
            action = new ResizePictureAction(this, id);

        } else if (id == R.id.show_action_insert_comment) {
            // The insert, delete, edit and copy comment ids each get their own CommentAction,
            // built with that id.
            action = new CommentAction(this, R.id.show_action_insert_comment);

        } else if (id == R.id.show_action_delete_comment) {
            action = new CommentAction(this, R.id.show_action_delete_comment);

        } else if(id == R.id.show_action_edit_comment) {
            action = new CommentAction(this, R.id.show_action_edit_comment);

        } else if (id == R.id.show_action_copy_comment) {
            action = new CommentAction(this, R.id.show_action_copy_comment);

        } else if(id == R.id.show_action_format_shape_timing_list) {
            // Animation timing list, item selection, and entrance and exit timing.
            action = new AnimationAction(this, R.id.show_action_format_shape_timing_list);

        } else if (id == R.id.show_action_format_shape_timing_item) {
            action = new SelectAnimationItemAction(this, id);

        } else if (id == R.id.show_action_format_shape_timing_entrance) {
            action = new EntranceTimingAction(this, R.id.show_action_format_shape_timing_entrance);

        } else if(id == R.id.show_action_format_shape_timing_exit) {
            action = new ExitTimingAction(this, R.id.show_action_format_shape_timing_exit);

        } else if (id == R.id.show_action_format_multi_selection_by_context) {
            // Enters multi-selection from the context menu.
            // show_action_format_end_multi_selection_by_context, offered by menu type 17, leaves
            // it.
            action = new TrackSelectAction(this, id);

        } else if (id == R.id.show_action_findreplace) {
            // Find/replace. findKeyword, selectCurrentFindText and the Ctrl+F/Ctrl+H shortcuts all
            // fetch this cached instance.
            action = new FindReplaceAction(this, id);

        } else if (id == R.id.show_action_iwss_menu
                || id == R.id.show_action_iwss_start
                || id == R.id.show_action_iwss_stop
                || id == R.id.show_action_iwss_client_mode
                || id == R.id.show_action_slideshow_share_option)   {
            // these ids get no action here

        } else if (id == R.id.show_action_format_end_multi_selection_by_context) {
            action = new ClearSlideSelectionAction(this, id);

        } else if (id == R.id.show_action_slideshow_laser_toolbar) {

            action = new SlideShowLaserAction(this, id);

        } else if (id == R.id.show_action_table_edit_row_spopup) {
            // The edit rows/columns item of the table context menus.
            action = new TableMenuAction(this, id);
        }

        // Only non-null results are cached. An id with no branch here, including the empty branch,
        // returns null on every call.
        if (action != null) {
            // register it with the activity
            putAction(id, action);
        }
        return action;
    }
    
    @Override
    protected Action2 createSlideShowControlAction(int id) {
        // Only next and previous are built here. Any other id returns null, and this method does
        // not cache the result.
        Action2 action = null;
        
        if (id == R.id.show_action_slideshow_next) {
            action = new SlideShowNavigationAction(this, R.id.show_action_slideshow_next);
        } else if (id == R.id.show_action_slideshow_prev) {
            action = new SlideShowPrevAction(this, R.id.show_action_slideshow_prev);
        }
        
        return action;
    }

    @Override
    public int getSaveActionID() {
        return R.id.show_action_save;
    }

    @Override
    public int getSaveAsActionID() {
        return R.id.show_action_save_as;
    }

    @Override
    public int getSesameSaveActionID() {
        return R.id.show_action_sesame_save;
    }

    @Override
    public SaveAsRadioItem[] getSaveAsRadioItems() {
        // The extension is the text after the last dot of the file name (a new document has no
        // path yet), and there is none when the name has no dot.
        String docTitle = getDocumentContext().getFileName();
        // The extension computed here does not affect the array below. The three choices are
        // always offered in the order pptx, ppt, show.
        String ext = "";
        int lastdot = docTitle.lastIndexOf(".");
        if (lastdot >= 0) {
            ext = docTitle.substring(lastdot + 1);
        }
        ext = ext.equals("show") ? "show" : "ppt";

        // The first argument of each item is a filter code. These are the same codes
        // selectFilterType returns.
        SaveAsRadioItem[] sitem = new SaveAsRadioItem[] {
                new SaveAsRadioItem(304, R.string.show_filetype_pptx, ".pptx"),
                new SaveAsRadioItem(301, R.string.show_filetype_ppt, ".ppt"),
                new SaveAsRadioItem(310, R.string.show_filetype_show, ".show")
        };
        
        return sitem;
    }

    @Override
    public int selectFilterType() {
        // When the document's filter type matches no case, the result stays at the first default.
        int type = 301;
        
        switch(getDocumentContext().getFilterType()) {
            case 301:
            case 302:
            case 303:
                // For the first group of filter types, the image helper is initialized when
                // ShapeDecorator has no instance yet, before the type is reported.
                if (ShapeDecorator.instance == null) {
                    initImageHelper();
                }
                type = 301;
                break;
            case 304:
            case 305:
            case 306:
                // For the second group, the file name decides the type. "deck.show" has its last
                // dot at index 4, so ext is "show" and the result is 310. "a.b.pptx" gives "pptx"
                // and "notes" (no dot) gives "", and both result in 304.
                String docTitle = getDocumentContext().getFileName();
                String ext = "";
                int lastdot = docTitle.lastIndexOf(".");
                if (lastdot >= 0) {
                    ext = docTitle.substring(lastdot + 1);
                }
                type = ext.equals("show") ? 
                            310 : 304;
                break;
        }
        
        return type;
    }

    @Override
    public UndoManager getUndoManager() {
        // Undo history is the undoQueue of the lazily created ShowUndoManager from getUndoSupport.
        ShowUndoManager undoSupport = getUndoSupport();
        
        return undoSupport.undoQueue;
    }

    @Override
    public int getAutoSaveTerm() {
        // Converts the preference's minutes to milliseconds. For example, 5 minutes gives 5 *
        // 60000 = 300000 ms.
        return AutosavePreferences.getMinutes(ShowPreferences.getAutosaveInterval(this)) * 60000;
    }

    @Override
    public boolean isAutoSaveEnabled() {
        // Autosave is off only when the stored interval is exactly "autosave_none".
        return !"autosave_none".equals(ShowPreferences.getAutosaveInterval(this));
    }
    
    /**
     * Runs the cached find/replace action, then hides the progress dialog that was shown while
     * searching.
     */
    @Override
    protected void findKeyword() {
        ((FindReplaceAction) getAction(R.id.show_action_findreplace)).action(
                new ActionParams());
        findProgressDialog.hide();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Samsung clipboard key is handled first. When that helper consumes the key, the
        // runnable keeps the context menu's popup list open over the clipboard and greys its
        // background, and the key stops here.
        if (SamsungUtils.showClipboardIfClipboardKey(this, keyCode, new Runnable() {
            public void run() {
                com.tf.thinkdroid.common.widget.PopupWindow popup = getContextMenuHandler().getPopupList();
                if(popup != null) {
                    popup.setReleaseWhenMovedViewIsGone(false);
                    popup.changeGrayBackground(true);
                }
            }
        })) {
            return true;
        }
        
        boolean processed = false;
        
        // Navigation keys go to the input handler first. A forwarded key skips every shortcut
        // below.
        processed = processed || forwardNavigationKey(keyCode, event);

        // flow-mode일 때는 아래 조작키를 처리하지 않음.
        if (!processed && !mFlowModeManager.readOnly && getModeHandler().isNormalMode()) {
            int action = event.getAction();
            boolean isTextSelectMode = getModeHandler().isTextSelectMode();
            
            // Text formatting shortcuts (B, I, U, L, E, R, J, the font size keys, =) need text
            // selection mode or a selection made only of text shapes. Clipboard shortcuts (C, V,
            // X) need text selection mode. S, Z, Y and M always run.
            if (event.isCtrlPressed()) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_B: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_bold).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_C: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_text_copy).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_I: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_italic).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_U: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_font_underline).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_V: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_edit_text_paste).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_X: {
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_edit_text_cut).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_L: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_left).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_E: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_center).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_R: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_right).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_J: {
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            getAction(R.id.show_action_format_text_align_justify).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_F: {
                        // Ctrl+F opens find/replace in edit mode. With Shift held the key is not
                        // consumed here, so super sees it.
                        if (getModeHandler().isEditMode() && !event.isShiftPressed()) {
                            getAction(R.id.show_action_findreplace).action(
                                    new ActionParams());

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_H: {
                        // In edit mode Ctrl+H is consumed either way. Only without Shift does it
                        // open find/replace, so Ctrl+Shift+H is swallowed.
                        if (getModeHandler().isEditMode()) {
                            if (!event.isShiftPressed()) {
                                getAction(R.id.show_action_findreplace).action(
                                        new ActionParams());
                            }

                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_S: {
                        getAction(R.id.show_action_save).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_Z: {
                        getAction(R.id.show_action_undo).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_Y: {
                        getAction(R.id.show_action_redo).action(
                                new ActionParams());

                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_PERIOD: {
                        // Ctrl+Shift+. and Ctrl+Shift+, enlarge or shrink the font by calling the
                        // actions' onClick with a null view, not action().
                        if (event.isShiftPressed() && 
                                (isTextSelectMode || areAllSelectedShapesText())) {
                            getAction(R.id.show_action_format_text_font_bigger).onClick(null);
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_COMMA: {
                        if (event.isShiftPressed() && 
                                (isTextSelectMode || areAllSelectedShapesText())) {
                            getAction(R.id.show_action_format_text_font_smaller).onClick(null);
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_EQUALS: {
                        // Ctrl+= toggles subscript and Ctrl+Shift+= toggles superscript.
                        if (isTextSelectMode || areAllSelectedShapesText()) {
                            if (event.isShiftPressed()) {
                                getAction(R.id.show_action_format_text_font_super).action(
                                        new ActionParams());
                            } else {
                                getAction(R.id.show_action_format_text_font_sub).action(
                                        new ActionParams());
                            }
                            processed = true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_M: {
                        getAction(R.id.show_action_insert_slide).action(new ActionParams());
                        
                        processed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_A: {
                        // In text mode Ctrl+A selects all text. Otherwise it collects the id of
                        // every shape on the current slide, in list order.
                        if (isTextSelectMode) {
                            getAction(R.id.show_action_text_select_all).action(
                                    new ActionParams());

                            processed = true;
                        } else {
                            Slide slide = core.getCurrentSlide();

                            if (slide != null) {
                                ArrayList<Long> shapes = new ArrayList<Long>();
                                ShapeList container = slide.getShapeList();

                                int size = container.getShapeCount();

                                for (int i = 0; i < size; i++) {
                                    IShape shape = container.getShape(i);
                                    long shapeId = shape.getShapeID();

                                    shapes.add(shapeId);
                                }

                                // A slide with no shapes leaves the key unprocessed. Otherwise
                                // text mode is stopped, the shapes are selected, the slide is
                                // redrawn and the context menu is hidden.
                                if (shapes.size() > 0) {
                                    getModeHandler().stopTextSelectMode();

                                    core.setSelectedShapes(shapes);
                                    getViewProvider().invalidateSlide(core.currentSlide);
                                    core.setSelectedShapes(shapes);
                                    
                                    getContextMenuHandler().hideMenu();

                                    processed = true;
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (event.isAltPressed()) {
                switch(keyCode) {
                case KeyEvent.KEYCODE_D: {
                    // Alt+D opens the context menu for the selection, but only on ACTION_DOWN and
                    // only with at least one shape selected. An open menu is hidden first.
                    ShapeList objects = core.getSelectedShapeRange();
                    if (action == KeyEvent.ACTION_DOWN && objects != null && objects.getShapeCount() != 0) {
                        getContextMenuHandler().hideMenu();
                        showShapeContextMenu(objects, isTextSelectMode);
                        processed = true;
                    }
                    
                    break;
                }
                case KeyEvent.KEYCODE_P:
                    // Alt+P exports to PDF on KitKat or later, or when the PDF library is loaded.
                    // The key counts as processed even when neither holds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getAction(R.id.show_action_save_as_pdf).action(
                                new ActionParams());
                    } else if (TfPdfWriter.isLoadedPdfLib()) {
                        getAction(R.id.show_action_save_as_pdf).action(
                                new ActionParams());
                    }
                    processed = true;
                    break;
                }
            }
            
            switch (keyCode) {
                case KeyEvent.KEYCODE_WINDOW:
                {
                    // The Windows key refreshes the toolbar state when at least one shape is
                    // selected. A null range counts as zero shapes.
                    ShapeList objects = core.getSelectedShapeRange();
                    if ((objects != null ? objects.getShapeCount() : 0) != 0) {
                        getModeHandler().updateToolbarState();
                        processed = true;
                    }
                    break;
                }
            }
            if (!processed && event.isAltPressed()) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_D: {
                        ShapeList objects = core.getSelectedShapeRange();
                        if (action == KeyEvent.ACTION_DOWN && objects != null && objects.getShapeCount() != 0) {
                            showShapeContextMenu(objects, isTextSelectMode);
                            processed = true;
                        }
                        
                        break;
                    }
                    case KeyEvent.KEYCODE_P:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getAction(R.id.show_action_save_as_pdf).action(
                                    new ActionParams());
                        } else if (TfPdfWriter.isLoadedPdfLib()) {
                            getAction(R.id.show_action_save_as_pdf).action(
                                    new ActionParams());
                        }
                        processed = true;
                        break;
                }
            }
        }
        
        if (!processed) {
            // Keys the editor did not use go to the base class.
            processed = super.onKeyDown(keyCode, event);
        }
        
        return processed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;
        
        // Key releases of navigation keys go to the same input handler as key presses, so it gets
        // both halves of each key.
        processed = processed || forwardNavigationKey(keyCode, event);

        return processed || super.onKeyUp(keyCode, event);
    }

    /**
     * 내비게이션 관련 키를 key event handler로 보냄.
     */
    private boolean forwardNavigationKey(int keyCode,
                KeyEvent event) {
        // Nothing is forwarded without an input handler or outside normal mode.
        if (getInputHandler() == null) {
            return false;
        }
        
        if (!getModeHandler().isNormalMode()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_HOME:
            case KeyEvent.KEYCODE_MOVE_END: {
                // handler가 있고 normal mode일 때만 이동.
                if (getModeHandler().isTextSelectMode()) {
                    return false;
                }
                SPopupManager popupManager = getSpopupManager();
                // Forwarding also needs no visible top popup and focus on show_ui_screen. A key
                // matching none of these cases falls out of the switch and returns false.
                if (popupManager != null && !popupManager.isTopPopupVisible()
                        && findViewById(R.id.show_ui_screen).isFocused()) {
                    getInputHandler().onKey(null, keyCode, event);
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean areAllSelectedShapesText() {
        boolean result = false;
        ShapeList objects = core.getSelectedShapeRange();
        // The check fails as soon as one shape contains no plain shape. An empty selection never
        // enters the loop and returns true, so the text shortcuts still run with nothing selected.
        int size = objects.getShapeCount();

        for (int i = 0; i < size; i++) {
            IShape shape = objects.getShape(i);
            if (!ShapeUtil.containsPlainShape(shape)) {
                return result;
            }
        }
        
        result = true;
        
        return result;
    }
    
    /**
     * Starts out allowing copy. The branches below turn it off for media shapes, ink shapes, and
     * shapes without text or image.
     */
    private void showShapeContextMenu(ShapeList objects, boolean textMode) {
        boolean isCopyEnabled = true;
        
        // The menu type passed to createContextMenu. Text mode gives 8 for a caret or 6 for a
        // selection. Several shapes give 12, or 11 when any of them is a table or group. A table
        // gives 3, or 4 with a selected cell. A group gives 13, a chart host 10, an editable plain
        // text shape 1, and anything else 2.
        int qsMode = 0;
        boolean isHyperTextEnabled = false;
        
        IShape shape = null;
        EditableRootView rootView = null;
        
        // Width and height matter only for the table cell menu.
        int width = 10;
        int height = 10;
        
        int[] location = new int[2];
        
        SlideView viewer = getActiveSlideView();
        
        int size = objects.getShapeCount();
        if (textMode) {
            // In text mode the menu is anchored at the centre of the selection mark's character
            // bounds, offset by the root view's position on screen.
            rootView = (EditableRootView) getModeHandler().getRootView();
            SelectionRange selection = rootView.getSelection().getRange();
            rootView.getLocationOnScreen(location);
            Rectangle2D.Float start = rootView.getCharBounds(selection.mark, selection.markBias,
                    selection.markState);
            if (start != null) {
                location[0] = (int) (location[0] + start.getCenterX());
                location[1] = (int) (location[1] + start.getCenterY());
            }
            
            if (!selection.hasLength()) {
                qsMode = 8;
            } else {
                qsMode = 6;
            }
            
            // The selection is scanned for the first character carrying a hyperlink id. An empty
            // selection has no characters, so the id stays -1 and the hyperlink items stay off.
            int linkId = -1;
            
            for (int i = selection.getStart(); i < selection.getEnd(); i++) {
                linkId = TextAttributes.getHyperlinkId(
                        rootView.getDocument().getCharacterElement(i).getAttributes());
                if (linkId != -1) {
                    break;
                }
            }
            
            isHyperTextEnabled = linkId != -1;
            
        } else if (size > 1) {
            qsMode = 12;

            // For a multiple selection, each shape is checked, and the first table or group found
            // switches the type to 11 and ends the loop.
            getModeHandler().updateToolbarState();
            for (int i = 0; i < size; i++) {
                boolean containsGroupShape = false;
                shape = objects.getShape(i);

                if (shape instanceof ShowTableShape ||
                        ShowShapeUtils.isGroupShape(shape)) {
                    containsGroupShape = true;
                }

                if (containsGroupShape) {
                    qsMode = 11;
                    
                    break;
                }
            }
        } else {
            shape = objects.getShape(0);
            
            if (shape instanceof ShowTableShape) {
                qsMode = 3;
                
                // Assumes tracker 0 of the active slide view is the ShapeTracker holding a
                // TableSelectionManager while a table is selected.
                TableSelectionManager manager = (TableSelectionManager) ((ShapeTracker) getActiveSlideView().getTracker(0)).getExtraData();
                
                // A primary cell selection turns the table menu into the cell menu. The cell
                // bounds' x and y are then passed in the width and height slots.
                CellInfo cellInfo = manager.getPrimarySelection();
                if (cellInfo != null) {
                    qsMode = 4;
                    
                    Rectangle2D cellBounds = cellInfo.cellBounds;
                    
                    width = (int) cellBounds.getX();
                    height = (int) cellBounds.getY();
                }
            } else {
                getModeHandler().updateToolbarState();
                
                boolean containsImage = false;
                // A group shape leaves containsImage false. In the copy rule below, a group
                // placeholder without a text box therefore disallows copy.
                if (shape instanceof GroupShape) {
                    qsMode = 13;
                } else {
                    if (shape instanceof CVHostControlShape) {
                        qsMode = 10;
                        containsImage = true;
                    } else if (ShapeUtil.containsPlainShape(shape) && PlaceholderUtil.isTextEditable(shape)) {
                        qsMode = 1;
                        containsImage = true;
                    } else {
                        qsMode = 2;
                        containsImage = true;
                    }
                }
                
                // Media shapes never allow copy. Shapes without a text box allow it when
                // containsImage is set. Other shapes need client data and a document with at least
                // one character. Ink shapes never allow copy.
                if (!(shape instanceof ShowMediaShape)) {
                    if (PlaceholderUtil.hasNoTextBox(shape)) {
                        isCopyEnabled = containsImage;
                    } else {
                        DefaultStyledDocument document = DocumentTextUtils.getDocument(shape);
                        isCopyEnabled = document != null && shape.getClientData() != null
                                && document.getLength() > 0;
                    }
                    if (shape.isInkType()) {
                        isCopyEnabled = false;
                    }
                    
                    // hyper link
                    Integer linkId = -1;
                    
                    // A plain shape reads its hyperlink id from its ShowClientData. A group asks
                    // ShapeTextUtils for a group-wide id. Both null and -1 mean no link.
                    if (!ShowShapeUtils.isGroupShape(shape)) {
                        ShowClientData clientData = (ShowClientData) shape.getClientData();
                        if (clientData != null) {
                            linkId = clientData.hlinkClickID;
                        }
                    } else {
                        linkId = ShapeTextUtils.getHyperlinkClickId(shape);
                    }
                    if (linkId != null && linkId != -1) {
                        isHyperTextEnabled = true;
                    }
                } else {
                    isCopyEnabled = false;
                }
            }
        }

        if (shape != null) {
            ShapeBounds bounds = shape.getBounds();

            // The screen scale is ShowUtils' scale-up of 1 multiplied by the bitmap storage scale.
            // The menu is placed at the slide view's screen position plus the shape's centre times
            // that factor. For example, a centre of (100, 50) with factor 2 adds (200, 100).
            float zoomFactor = ShowUtils.scaleUp(1.0F) * getBitmapStorage().scale;
            
            viewer.getLocationOnScreen(location);
            
            if (bounds instanceof RectConvertible) {
                RectConvertible anchor2D = (RectConvertible) bounds;
                
                Rectangle point = anchor2D.getBoundsInContainer(shape);
                
                int tX = (int)(point.getCenterX() * zoomFactor);
                int tY = (int)(point.getCenterY() * zoomFactor);
                
                location[0] += tX;
                location[1] = tY + location[1];
            } else {
                // Without an anchor position, show the menu at a default offset.
                location[0] += (int) (720.0F * zoomFactor);
                location[1] += (int) (zoomFactor * 720.0F);
            }
        }
        
        // Text mode anchors the menu on the root view and always allows copy. Type 4 uses the
        // table cell menu. Every other type anchors on the active slide view with the copy and
        // hyperlink flags worked out above.
        if (textMode) {
            getContextMenuHandler().showMenuAt(qsMode,
                    rootView, 2, location[0], location[1],
                    true, isHyperTextEnabled);
        } else {
            if (qsMode == 4) {
                getContextMenuHandler().showTableCellMenu(qsMode,
                        viewer, 2, location[0], location[1],
                        width, height);
            } else {
                getContextMenuHandler().showMenuAt(qsMode,
                        viewer, 2, location[0], location[1],
                        isCopyEnabled, isHyperTextEnabled);
            }
        }
    }

    @Override
    public void onStop() {
        // When the clipboard holds this app's own data and the primary clip is not plain text, it
        // is replaced with an empty plain-text clip before the activity stops. Other apps then do
        // not find the internal clip.
        if (ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.INTERNAL) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            
            ClipData data = clipboard.getPrimaryClip();
            
            if (data != null) {
                ClipDescription description = data.getDescription();
                
                if (description != null) {
                    if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        data = ClipData.newPlainText(null, null);
                        
                        clipboard.setPrimaryClip(data);
                    }
                }
            }
        }
        
        // Cropping is ended before the activity stops, so it does not carry over.
        if (getModeHandler().isCropMode()) {
            endCropAction();
        }
        super.onStop();
    }

    @Override
    public void reLayout() {
        super.reLayout();

        View slidePanel;
        View normalPanelScroller = findViewById(R.id.show_ui_screen_scroller);
        View flowColorPanel = findViewById(R.id.show_ui_flow_scroller);
        View slideHandlerButton = findViewById(R.id.show_slides_handler_button);

        // Portrait with read-only flow mode shows the flow view, hides the slide panel and ends
        // text selection. Otherwise the normal scroller is the panel. Landscape shows the slides
        // handler button only once the document is ready.
        if (portrait) {
            if (mFlowModeManager.readOnly) {
                setVisibleFlowView(View.VISIBLE);
                setSlidePanelVisibility(View.GONE);
                if(getModeHandler().isTextSelectMode()) {
                    getModeHandler().stopTextSelectMode();
                }
                slidePanel = flowColorPanel;
            } else {
                slideHandlerButton.setVisibility(View.VISIBLE);
                setVisibleFlowView(View.GONE);
                setSlidePanelVisibility(View.VISIBLE);
                slidePanel = normalPanelScroller;
            }
        } else {
            if (isStateDocReady) {
                slideHandlerButton.setVisibility(View.VISIBLE);
            }
            setVisibleFlowView(View.GONE);
            setSlidePanelVisibility(View.VISIBLE);
            slidePanel = normalPanelScroller;
        }

        setVisibleSlidesPreview(true);
        
        setContainerView(slidePanel);
        
        updateActionbarMenu();
        
        // After a flow mode switch, or while flow mode is read-only, an open action mode is
        // finished. Its tracker target on slot 0 is cleared first. isModeChanged comes from
        // prepareFlowModeToggle.
        if((mFlowModeManager.readOnly || mFlowModeManager.isModeChanged) && actionMode != null) {
            
            SlideView view = getActiveSlideView();
            
            if(view != null) {
                Tracker t = view.getTracker(0);
                
                if(t != null) {
                    t.setTarget(null);
                }
            }
            
            actionMode.finish();
            actionMode = null;
            
        }
        
        // In search mode the action bar stays visible. The current match is selected again after
        // the layout pass by posting the call.
        if(getModeHandler().isSearchMode()) {
            fullScreener.setAlwaysShowActionBar(true);
            // The current match is selected again after this layout pass, as the viewer does.
            post(new Runnable() {
                @Override
                public void run() {
                    selectCurrentFindText();
                }
            });
        }
    }

	@Override
	public void selectCurrentFindText() {
		// Finds again only when the cached find/replace action is a FindAction, which provides
		// refindCurrent.
		Action2 action = getAction(R.id.show_action_findreplace);
		if (action instanceof FindAction) {
			((FindAction) action).refindCurrent();
		}
	}
	
	@Override
	public void updateActionbarMenu() {		
		// Any exception while updating items is printed and swallowed, so a half-built action bar
		// does not crash the activity.
		try {
			WidgetStateDelegator wsd = getWidgetStateDelegator();
			IActionbarManager abm = getActionbarManager();
			if (wsd != null) {
				// When flow mode is unsupported in portrait, only the switch item is hidden.
				// Titles and the other items are not touched on that path.
				if(!getFlowModeManager().isFlowModeSupported && portrait){
					wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
				} else if(abm != null){
					// Edit mode uses the home button. The title is the file name when FeatureFlags
					// is enabled and the exit label otherwise. The item set is the same as in
					// updateWidgetStates.
					if (getModeHandler().isEditMode()) {
						abm.setActionbarTitleVisibility(getResources().getConfiguration().orientation);
						abm.setUseHomeButton(true);
						
						if(FeatureFlags.isEnabled()){
							abm.setActionbarTitle(getDocumentContext().getFileName());
						}else{
							abm.setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
						}

						wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
						wsd.setItemVisibility(R.id.show_action_undo, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_redo, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_insert_object_spopup, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_properties_spopup, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_save, View.VISIBLE);
						
						if (ShowUtils.isSmallScreen(this)) {
							if (isPortrait()) {
								wsd.setItemVisibility(R.id.show_action_slideshow, View.GONE);
								wsd.setItemVisibility(R.id.show_action_slideshow_options_menu, View.VISIBLE);
							} else {
								wsd.setItemVisibility(R.id.show_action_slideshow, View.VISIBLE);
								wsd.setItemVisibility(R.id.show_action_slideshow_options_menu, View.GONE);
							}
						}
					} else {
						// View mode drops the home button, shows the title in portrait as the file
						// name, and shows only the switch item.
						abm.setUseHomeButton(false);
						abm.setShowActionbarTitleOnPortrait(true);
						abm.setActionbarTitle(getDocumentContext().getFileName());

						wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
						
						wsd.setItemVisibility(R.id.show_action_undo, View.GONE);
						wsd.setItemVisibility(R.id.show_action_redo, View.GONE);
						wsd.setItemVisibility(R.id.show_action_insert_object_spopup, View.GONE);
						wsd.setItemVisibility(R.id.show_action_properties_spopup, View.GONE);
						wsd.setItemVisibility(R.id.show_action_save, View.GONE);
					}
				}
				// The icons are refreshed whenever a delegator exists, whichever branch ran above.
				getModeHandler().updateActionBarIcon();
			}
			if (abm != null) {
				abm.invalidate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setSlidePanelVisibility(int visibility){
		findViewById(R.id.show_ui_slide).setVisibility(visibility);
	}
	
	@Override
	public void updateUndoSupportState(final boolean force) {
		final WidgetStateDelegator wsd = getWidgetStateDelegator();

		// In crop mode undo and redo are both disabled.
		if (getModeHandler().isCropMode()) {
			wsd.setEnabled(R.id.show_action_redo, false);
			wsd.setEnabled(R.id.show_action_undo, false);
		} else {
			ShowUndoManager undoSupport = getUndoSupport();
			// Redo needs no compound edit in progress and a redoable queue. Undo is enabled when
			// the queue can undo, when a compound edit is open, or when the text root view holds
			// an undoable edit. For example, with an empty queue, no compound edit and pending
			// text edits, undo is enabled and redo disabled.
			wsd.setEnabled(R.id.show_action_redo, undoSupport.compoundEdit == null && undoSupport.undoQueue.canRedo());
			ShowUndoManager undoSupport1 = getUndoSupport();
			boolean canUndo = undoSupport1.undoQueue.canUndo() || undoSupport1.compoundEdit != null;
			// text being edited in the root view may also be undoable
			RootView rootView = undoSupport1.activity.getModeHandler().getRootView();
			wsd.setEnabled(R.id.show_action_undo, rootView != null ? canUndo | rootView.hasUndoableEdit : canUndo);
		}

		
		// When forced, the action bar is invalidated on the UI thread, so callers on other threads
		// can use this method.
		if (force && getActionbarManager() != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					getActionbarManager().invalidate();
				}
				
			});
		}
	}

	@Override
	public void setVisibleSlidesPreview(boolean force) {
		// Does nothing while the slides handler button is GONE, as in free-draw mode.
		if (findViewById(R.id.show_slides_handler_button).getVisibility()!=View.GONE) {

		final int screenOrientation = portrait ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;

		// The drawer opens only if it was open before and flow mode is not read-only.
		boolean b = mPreviousOpenedState && !mFlowModeManager.readOnly;
		
		final View drawer = findViewById(R.id.show_drawer);
		final PreviewSlideView slideView = previewSlideView;
		// Opening makes the drawer visible at once and animates it unless forced. The preview list
		// is then refreshed for the current orientation and laid out.
		if (b) {
			drawer.setVisibility(View.VISIBLE);
			if (!force) {
				if (portrait) {
					drawer.startAnimation(showPortraitAnimation);
				} else {
					drawer.startAnimation(showAnimation);
				}
			}
			
			slideView.setOrientation(screenOrientation);
			slideView.refresh();
			slideView.setVisibility( View.VISIBLE );
			
			SlidePreviewLayouter.applyLayout(this);
		} else {
			// Closing without force only starts the hide animation, so the drawer is still visible
			// when this method returns. With force the drawer and preview list are hidden
			// immediately.
			if (!force) {
				if (portrait) {
					drawer.startAnimation(animation);
				} else {
					drawer.startAnimation(hideAnimation);
				}
			} else {
				drawer.setVisibility(View.GONE);
				slideView.setOrientation(screenOrientation);
				slideView.refresh();
				slideView.setVisibility( View.GONE );
				
				SlidePreviewLayouter.applyLayout(this);
			}
		}
		
		// After opening, the preview list is laid out again in a posted runnable, once the drawer
		// has been measured.
		if (b) {
			post(new Runnable() {
				
				@Override
				public void run() {
					slideView.updateLayout();
				}
			});	
		}
		}
	}
	
	/**
	 * Determine the type of context menu to be used by the input menu type and create it.
	 */
	@Override
	public void createContextMenu(int menuType,
			boolean hyperlink,boolean hyperlinkdelete)
	{
		// On Honeycomb or later, most menus get the shape cut, copy and paste items. Paste appears
		// only when an app-internal or system clip exists. The menu handler is stored in
		// mContextMenuHandler.
		boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		Resources resources = getResources();
		mContextMenuHandler = getContextMenuHandler();

		boolean hasContents = hasClipboardContents();
		switch(menuType ) 
		{
			// shape with text
			case 1 :
			{
				IShape firstShape = null;
				// The first active shape decides the label: edit text when its document has text,
				// add text otherwise. With no active shape, firstShape stays null and is passed to
				// getTextDocument as is.
				if(getActiveShapes().getShapeCount() > 0) {
					firstShape = getActiveShapes().getShape(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				int titleId = (doc != null && doc.getLength() > 0) ? R.string.show_label_edit_text : R.string.show_label_add_text;
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text), resources.getString(titleId), R.drawable.contextmenu_add_text);
				
				// Placeholders get cut but not copy, and no duplicate.
				boolean isPlaceHolderShape = PlaceholderUtil.isPlaceholder(firstShape);
								
				if (honeycombOrLater) {
					//copy and duplicate are not offered for placeholder shapes.
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					if(!isPlaceHolderShape) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					}
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				
				if(!isPlaceHolderShape) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);	
				}
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				if(hyperlink)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);								
			} break;

			// shape without text, picture or media
			case 2 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				
				if(hyperlink)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);	
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				
				// Resize and share are offered when the first shape is a picture type, and crop
				// too unless it is a media shape. With no active shape bhaspicture stays true.
				// Share is added in either branch.
				boolean bhaspicture = true;
				boolean bMediaShape = false;
				if(getActiveShapes().getShapeCount() > 0) 
				{
					IShape curShape = getActiveShapes().getShape(0);
					bhaspicture = ShapeUtil.isPictureType(curShape.getShapeType());
					if(curShape instanceof ShowMediaShape)
					{
						bMediaShape = true;
					}
				}
				if(bhaspicture)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_picture_resize), resources.getString(R.string.resize), R.drawable.contextmenu_show_resize);
					if(!bMediaShape)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_picture_crop), resources.getString(R.string.crop), R.drawable.contextmenu_crop);	
					}
					mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);							    	
				}else 
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);
				}
			} break;

			// table shape
			case 3 :
			{	
				// The table menu starts with the edit rows/columns item. On Honeycomb or later the
				// duplicate item is also added.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);				
				
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);				
			} break;

			// table cell
			case 4 :
			{		
				IShape firstShape = null;
				if(getActiveShapes().getShapeCount() > 0) {
					firstShape = getActiveShapes().getShape(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				int titleId = (doc != null && doc.getLength() > 0) ? R.string.show_label_edit_text : R.string.show_label_add_text;
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text), resources.getString(titleId), R.drawable.contextmenu_add_text);

				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_row), resources.getString(R.string.show_label_table_select_row), R.drawable.contextmenu_show_select_row);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_column), resources.getString(R.string.show_label_table_select_column), R.drawable.contextmenu_show_select_column);
				// Select all cells is left out once every cell is selected. The cast expects the
				// first active shape to be a table.
				if(firstShape != null && !ShowTableUtils.isAllCellsSelected((ShowTableShape)firstShape)) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_all_cells), resources.getString(R.string.show_label_table_select_all_cells), R.drawable.contextmenu_show_select_all_cell);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_table), resources.getString(R.string.show_label_table_select_table), R.drawable.contextmenu_select_table);					
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_split_cells), resources.getString(R.string.show_label_table_split_cells), R.drawable.contextmenu_split_cells);				
			} break;

			// slide
			case 5 :
			{				 
				// Opening the slide menu ends any crop in progress first.
				if (getModeHandler().isCropMode()) {
					endCropAction();
				}
				// On Honeycomb and later, cut, copy and paste are offered in the context menu.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut_slide), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy_slide), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_slide), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_slide), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_slide_background), resources.getString(R.string.show_label_background), R.drawable.contextmenu_show_background_color);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_slide_transition_spopup), resources.getString(R.string.show_label_slide_transition), R.drawable.contextmenu_show_trasition);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share_slide), resources.getString(R.string.share), R.drawable.contextmenu_share);		    	
			} break;

			// selected text
			case 6 :
			{
				// Before Honeycomb, selected text uses the text-specific cut, copy and paste
				// actions, not the shape ones.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				} else {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);				
					mContextMenuHandler.addItem(menuType, (R.id.show_action_text_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_backward), resources.getString(R.string.delete), R.drawable.contextmenu_text_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_all), resources.getString(R.string.select_all), R.drawable.contextmenu_show_select_all);
					                    
				ShapeList shapes = getActiveShapes();
				boolean groupshape = false;
				
				// The add hyperlink item is left out when the only selected shape is a group.
				// Delete hyperlink is still offered.
				if(shapes.getShapeCount() ==1) 
				{
					if(shapes.getShape(0) instanceof GroupShape) groupshape = true;
				}
				if(!groupshape) 
				{
					if(hyperlink)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
					}
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_share), resources.getString(R.string.share), R.drawable.contextmenu_share);

			} break;		

			// selected text, without select all
			case 7 :
			{
				// Same as type 6 without the select all item.
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				} else {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);				
					mContextMenuHandler.addItem(menuType, (R.id.show_action_text_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_backward), resources.getString(R.string.delete), R.drawable.contextmenu_text_delete);	
				
				ShapeList shapes = getActiveShapes();
				boolean groupshape = false;
				
				if(shapes.getShapeCount() ==1) 
				{
					if(shapes.getShape(0) instanceof GroupShape) groupshape = true;
				}
				if(!groupshape) 
				{
					if(hyperlink)
					{
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_hyperlink), resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
					}
				}
				if(hyperlinkdelete)
				{
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_delete_hyperlink), resources.getString(R.string.delete_hyperlink), R.drawable.contextmenu_delete_hyperlink);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_text_share), resources.getString(R.string.share), R.drawable.contextmenu_share);
			} break;

			// text cursor, paste
			case 8 :
			{
				// At a text caret, paste is offered only when a clip exists.
				if(hasContents) {
					if (honeycombOrLater) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					} else {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_text_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}
				}
				ShapeList shapes = getActiveShapes();
				if(shapes.getShapeCount() > 0) {
					IShape firstShape = shapes.getShape(0);
					DefaultStyledDocument doc = DocumentTextUtils.getDocument(firstShape);
					// A group has no document of its own. The selected child's text document is
					// used to decide whether select and select all are offered.
					if(doc == null && firstShape instanceof GroupShape) {
						firstShape = getModeHandler().getSelectedChildShape();
						doc = DocumentTextUtils.getDocument(firstShape);
					}					

					if(doc != null && doc.getLength() > 0) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_word), resources.getString(R.string.select), R.drawable.contextmenu_show_select);
						mContextMenuHandler.addItem(menuType, (R.id.show_action_text_select_all), resources.getString(R.string.select_all), R.drawable.contextmenu_show_select_all);
					}
					
					// A table adds the select cell item.
					if(firstShape instanceof ShowTableShape) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_cell), resources.getString(R.string.show_label_table_select_cell), R.drawable.contextmenu_select_cell);
					}
				}
			} break;

			// paste on slide
			case 9 :
			{		      		    			    				    	
	    		// Paste on the slide is offered only while a slide is active.
	    		if (getActiveSlide() != null)
	    			mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);		    			    		
			} break;

			// chart
			case 10 :
			{
				CVHostControlShape cvShape = null;
				ShapeList nshape = getActiveShapes();
				if(nshape.getShapeCount() > 0)
				{
					IShape cur = nshape.getShape(0);
					if(cur instanceof CVHostControlShape) {
						cvShape = (CVHostControlShape) cur;
					}
				}
				if(cvShape != null)
				{
					// For a chart host, the host control is treated as an ActiveCellEdit. Edit
					// data is offered when source ranges are found or when the chart has no data
					// sheet. Switch row/column needs the source ranges.
					Object doc = cvShape.getHostControl();
					if(cvShape.getHostControl() != null && cvShape.hasChart()) 
					{
						// the chart's data sheet (ActiveCellEdit.sheet) is its chart data
						RangeGroup range = ((ActiveCellEdit)doc).sheet != null ? ChartDocUtils.getSourceRanges((ActiveCellEdit)doc) : null;
						if(range != null || ((ActiveCellEdit)doc).sheet == null)
						{
							mContextMenuHandler.addItem(menuType, (R.id.act_chart_edit_data), resources.getString(R.string.chart_edit_data), R.drawable.contextmenu_chart_edit_data);
						}
						if(range != null)
						{
							mContextMenuHandler.addItem(menuType, (R.id.act_chart_switch_row_column), resources.getString(R.string.chart_switch_row_column), R.drawable.contextmenu_switch_row_column);
						} 
					}
				}

				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share);				
			} break;

			// several selected objects
			case 11 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);				
			}break;

			// ungrouped shapes that can be grouped
			case 12 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_group_shape), resources.getString(R.string.group), R.drawable.contextmenu_show_group);	
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);	
			} break;

			// group shape
			case 13 :
			{
				if (honeycombOrLater) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_cut), resources.getString(R.string.cut), R.drawable.contextmenu_cut);					
					mContextMenuHandler.addItem(menuType, (R.id.show_action_copy), resources.getString(R.string.copy), R.drawable.contextmenu_copy);
					if(hasContents) {
						mContextMenuHandler.addItem(menuType, (R.id.show_action_paste), resources.getString(R.string.paste), R.drawable.contextmenu_paste);
					}					    	
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_duplicate_shape), resources.getString(R.string.show_label_duplicate), R.drawable.contextmenu_duplicate);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_ungroup_shape), resources.getString(R.string.ungroup), R.drawable.contextmenu_show_ungroup);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_multi_selection_by_context), resources.getString(R.string.multi_selection_context_text), R.drawable.contextmenu_show_multi_selection);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_share), resources.getString(R.string.share), R.drawable.contextmenu_share); 					
			} break;

			// direct drawing
			case 14 :
			{
				// Direct drawing always offers delete and exit. Delete all appears only when more
				// than one drawn shape exists.
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_shape), resources.getString(R.string.delete_drawnshape), R.drawable.contextmenu_show_delete);
				ScribbleSlideView scribbleView = ((ScribbleSlideView)findViewById(R.id.show_ui_directdraw_panel));				
				boolean multipleShape = false;
				ScribbleShape[] drawnshapes = scribbleView.getShapes();
				if(drawnshapes !=null &&  drawnshapes.length > 1) {					
					multipleShape = true;					
				}
				if(multipleShape) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_directdraw_delete_all), resources.getString(R.string.delete_drawnshape_all), R.drawable.contextmenu_show_delete_all);
				}				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_directdraw_exit), resources.getString(R.string.show_label_exit_drawnshape), R.drawable.contextmenu_show_exit);
			} break;

			// several table cells
			case 15 :
			{
				// Several table cells: the merge and split items are added after the selection
				// items. Select all cells follows the same rule as type 4.
				IShape firstShape = null;
				if(getActiveShapes().getShapeCount() > 0) {
					firstShape = getActiveShapes().getShape(0);
				}
				DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(firstShape);
				if(doc != null) {
					doc.getLength();
				}
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_edit_row_spopup), resources.getString(R.string.edit_rows_columns), R.drawable.contextmenu_show_edit_rows_columns);				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_row), resources.getString(R.string.show_label_table_select_row), R.drawable.contextmenu_show_select_row);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_column), resources.getString(R.string.show_label_table_select_column), R.drawable.contextmenu_show_select_column);
				if(firstShape != null && !ShowTableUtils.isAllCellsSelected((ShowTableShape)firstShape)) {
					mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_all_cells), resources.getString(R.string.show_label_table_select_all_cells), R.drawable.contextmenu_show_select_all_cell);
				}
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_select_table), resources.getString(R.string.show_label_table_select_table), R.drawable.contextmenu_select_table);					
				
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_merge_cells), resources.getString(R.string.show_label_table_merge_cells), R.drawable.contextmenu_merge);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_table_split_cells), resources.getString(R.string.show_label_table_split_cells), R.drawable.contextmenu_split_cells);
			} break;

			// comment
			case 16 :
			{
				mContextMenuHandler.addItem(menuType, (R.id.show_action_edit_comment), resources.getString(R.string.show_label_edit_comment), R.drawable.contextmenu_add_text);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_copy_comment), resources.getString(R.string.show_label_copy_comment), R.drawable.contextmenu_copy);    
				mContextMenuHandler.addItem(menuType, (R.id.show_action_delete_comment), resources.getString(R.string.show_label_delete_comment), R.drawable.contextmenu_object_delete);
				mContextMenuHandler.addItem(menuType, (R.id.show_action_insert_comment), resources.getString(R.string.show_label_insert_comment), R.drawable.contextmenu_show_new_comment);				    	
			}break;

			// multi selection mode
			case 17 :
			{
				mContextMenuHandler.addItem(menuType, (R.id.show_action_format_end_multi_selection_by_context), resources.getString(R.string.end_multi_selection), R.drawable.contextmenu_show_unmulti_selection);
			} break;

			// Unknown menu types add no items.
			default :
				break;
		}
	}
	final void revealActionbar(){
		getActionbarManager().showActionbar();
	}
	
	
	@Override
	protected void initializeView ()
	{
		// Wires the flow view, the slide scrollers and the buttons first. reLayout then picks the
		// visible panel. After that the action bar items are added and routed.
		super.initializeView();
		
		disableHardwareAccelator(R.id.show_ui_main);
		
		// One input dispatcher receives touch, key and generic motion events from both the flow
		// scroller and the slide scroller. forwardNavigationKey sends keys to it.
		ShowInputDispatcher dispatcher = getInputHandler();

		FlowViewScroller flowV = (FlowViewScroller)findViewById(R.id.show_ui_flow_scroller);
		flowV.setFastScrollEnabled(true);
		flowV.setOnTouchListener(dispatcher);
		flowV.setOnKeyListener(dispatcher);
		flowV.setOnGenericMotionListener(dispatcher);
		
		FlowSlideView flow = (FlowSlideView)findViewById(R.id.show_ui_flow);
		flowV.setZoomableView(flow);
		flowV.addScrollListener(flow);
		
		SlideController sc = getCore();
		
		ZoomScrollView slidesScrollView = (ZoomScrollView)findViewById(R.id.show_ui_slidesview_scroller);
		PreviewSlideView slidesView = (PreviewSlideView)findViewById(R.id.show_ui_slidesview);
		
		// The slide preview list can be edited and rearranged, starts at scale 1, listens to its
		// own long clicks, follows the core's slide state, and reports finished moves to
		// SlideMoveHandler.
		slidesScrollView.setZoomableView(slidesView);

		slidesView.setSlidesEditable(true);
		slidesView.setSupportArranging(true);
		slidesView.setScale(1.0f);
		slidesView.setOnLongClickListener(slidesView);
		
		slidesScrollView.addScrollListener((ScrollListener)slidesView);
		
		sc.addStateListener(slidesView);
		slidesView.setOnSlideArrangeFinishListener(new SlideMoveHandler(sc, this));
		
		ShowScrollView scrollView = (ShowScrollView)findViewById(R.id.show_ui_screen_scroller);
		if(scrollView != null) {
			// Auto-scroll is turned off on the slide scroller. Size changes go to
			// SlideScrollListener.
			scrollView.autoScroll = false;
			scrollView.setOnTouchListener(dispatcher);
			scrollView.setOnKeyListener(dispatcher);
			scrollView.setOnGenericMotionListener(dispatcher);
			scrollView.setOnSizeChangeListener(new SlideScrollListener(this));
		}
		
		ImageButton noteHandler = (ImageButton)findViewById(R.id.show_ui_note_handler);
		EditText note = (EditText)findViewById(R.id.show_ui_note_contents);
		
		boolean isTabletMode = isTabletMode();
		ShowEditorStateController controller = (ShowEditorStateController)getModeHandler();
		
		if(noteHandler != null) {
			noteHandler.setOnClickListener(new NoteToggleClickListener(note, isTabletMode, this, noteHandler, controller));
		}
		
		// The note field gets touch and focus handlers only on tablets. It is enabled only in edit
		// mode.
		if (note != null && isTabletMode) {
			note.setEnabled(controller.isEditMode());
			note.setOnTouchListener(new MainViewTouchListener(this));
			note.setOnFocusChangeListener(new NoteFocusChangeListener(this, note, noteHandler));
		}
		
		View newSlide = findViewById(R.id.show_insert_slide_button);
		if (newSlide != null) {
			newSlide.setOnClickListener(new InsertSlideClickListener(this));
			newSlide.setOnLongClickListener(new NewSlideTooltipListener(this));
		}
		
		View arrangeSlide = findViewById(R.id.show_layout_slide_button);
		if (arrangeSlide != null) {
			arrangeSlide.setOnClickListener(new SlideLayoutClickListener(this));
			arrangeSlide.setOnLongClickListener(new SlideLayoutTooltipListener(this));
		}
		
		ImageButton slidesHandlerButton = (ImageButton)findViewById(R.id.show_slides_handler_button);
		if(slidesHandlerButton != null) {
			slidesHandlerButton.setOnClickListener(new SlidesHandlerClickListener(this, slidesHandlerButton));
		}
		
		// reLayout runs after the listeners are set. It needs the panels and buttons found above.
		reLayout();
		
		IActionbarManager am = getActionbarManager();
    	if (am != null) {
    		am.setOnPrepareOptionsMenuListener(this);
    		
    		if (!isPreviewMode()) {
    			Resources r = getResources();
    			
    			if(FeatureFlags.isEnabled()) {
    				getActionbarManager().setUseHomeButton(true);
    			}
    			
    			am.addIconButton(R.id.show_action_switch_flow_or_edit_mode, r.getString(R.string.label_switch_edit_mode), 
    					r.getDrawable(R.drawable.sp_btn_edit_normal), true);
    			
    			am.addIconButton(R.id.show_action_undo, r.getString(R.string.undo), 
    					r.getDrawable(R.drawable.sp_btn_undo), true);
    			
    			am.addIconButton(R.id.show_action_redo, r.getString(R.string.show_label_redo), 
    					r.getDrawable(R.drawable.sp_btn_redo), true);
    			
    			am.addIconButton(R.id.show_action_insert_object_spopup, r.getString(R.string.insert), 
    				    r.getDrawable(R.drawable.sp_btn_insert), true);
    			
    			am.addIconButton(R.id.show_action_properties_spopup, r.getString(R.string.edit), 
    					r.getDrawable(R.drawable.sp_btn_spopup), true);
    			
    			am.addIconButton(R.id.show_action_slideshow, r.getString(R.string.show_label_slideshow), 
    					r.getDrawable(R.drawable.actionbar_icon_slide_show_normal), true);
    			
    			if(ShowUtils.isSmallScreen(this)) {
    				am.addOptionsMenuItem(R.id.show_action_slideshow_options_menu, r.getString(R.string.show_label_slideshow), 
    	    				r.getDrawable(R.drawable.actionbar_icon_slide_show_normal), true);
    			}
    			
    			// Routing these ids to the action bar manager makes setEnabled and
    			// setItemVisibility calls on the delegator change the action bar items. The PDF
    			// and print items are routed only when they are also added.
    			WidgetStateDelegator sd = getWidgetStateDelegator();
    			if (sd instanceof DelegatingItemStateProvider) {
    				DelegatingItemStateProvider delegator = (DelegatingItemStateProvider)sd;
    				delegator.setDelegate(R.id.show_action_switch_flow_or_edit_mode, am);
    				delegator.setDelegate(R.id.show_action_undo, am);
    				delegator.setDelegate(R.id.show_action_redo, am);
    				delegator.setDelegate(R.id.show_action_insert_object_spopup, am);
    				delegator.setDelegate(R.id.show_action_properties_spopup, am);
    				delegator.setDelegate(R.id.show_action_slideshow, am);
    				delegator.setDelegate(R.id.show_action_slideshow_options_menu, am);
    				delegator.setDelegate(R.id.show_action_save_options_menu, am);
    				delegator.setDelegate(R.id.show_action_save, am);
    				delegator.setDelegate(R.id.show_action_save_as, am);
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    						|| TfPdfWriter.isLoadedPdfLib()) {
    					delegator.setDelegate(R.id.show_action_save_as_pdf, am);
    				}
    				delegator.setDelegate(R.id.show_action_send, am);
    				delegator.setDelegate(R.id.show_action_properties, am);
    				delegator.setDelegate(R.id.show_action_zoom, am);
    				delegator.setDelegate(R.id.show_action_findreplace, am);
    				delegator.setDelegate(R.id.show_action_page_scrolling, am);
    				delegator.setDelegate(R.id.show_action_preferences, am);
    				delegator.setDelegate(R.id.show_action_about, am);
    				if (isPrintable)
    					delegator.setDelegate(R.id.show_action_print, am);
    			}
    			
    			// Online documents get three save entries: save to online, save and save to local
    			// folder. Other documents get save and save as.
    			if(getIntent().getBooleanExtra("isOnlineFile", false)){
    				am.addOptionsMenuItem(R.id.show_action_save_options_menu, r.getString(R.string.save_to_thinkfree_online), null, true);
    				am.addOptionsMenuItem(R.id.show_action_save, r.getString(R.string.save), 
    	    				r.getDrawable(R.drawable.sp_btn_save), true);
    				
    				am.addOptionsMenuItem(R.id.show_action_save_as, r.getString(R.string.save_to_local_folder), 
    	    				r.getDrawable(R.drawable.ic_menu_save_as), true);
    			} else {
    				am.addOptionsMenuItem(R.id.show_action_save, r.getString(R.string.save), 
    	    				r.getDrawable(R.drawable.sp_btn_save), true);
    				
    				am.addOptionsMenuItem(R.id.show_action_save_as, r.getString(R.string.save_as), 
    	    				r.getDrawable(R.drawable.ic_menu_save_as), true);
    			}
    			
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    					|| TfPdfWriter.isLoadedPdfLib()) {
    				am.addOptionsMenuItem(R.id.show_action_save_as_pdf, r.getString(R.string.save_as_pdf), 
    						r.getDrawable(R.drawable.ic_menu_save_as_pdf), true);
    			}
    			
    			am.addOptionsMenuItem(R.id.show_action_send, r.getString(R.string.share), 
        				r.getDrawable(R.drawable.ic_menu_send), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_properties, r.getString(R.string.properties), 
        				r.getDrawable(R.drawable.ic_menu_properties), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_findreplace, r.getString(R.string.find_replace), 
        				null, true);
    			
    			am.addOptionsMenuItem(R.id.show_action_zoom, r.getString(R.string.zoom), 
        				null, true);
    			
    			// The page-scrolling item's label names the direction the toggle switches to, the
    			// opposite of the current one.
    			if(isVerticalPageScrolling) {
    				am.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.horizontal_page_scrolling), 
    	    				r.getDrawable(R.drawable.icon_show_menu_page_scrolling), true);
    			} else {
    				am.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.vertical_page_scrolling), 
    	    				r.getDrawable(R.drawable.icon_show_menu_page_scrolling), true);
    			}
    			
    			if (isPrintable) {
					am.addOptionsMenuItem(
							R.id.show_action_print,
							r.getString(R.string.show_label_print),
							r.getDrawable(R.drawable.ic_menu_print), true);
				}
    			
    			am.addOptionsMenuItem(R.id.show_action_preferences, r.getString(R.string.preferences), 
        				r.getDrawable(R.drawable.ic_menu_preferences), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_about, r.getString(R.string.about), 
        				r.getDrawable(R.drawable.ic_menu_about), true);
    			
    			// Item states are set last, after every item exists.
    			updateWidgetStates();
    		}
    	}
    }
	
	@Override
	public boolean onPrepareOptionsMenu(final IActionbarManager am){
		// With no action bar manager the menu is still reported as prepared.
		if (am == null){
			return true;
		}
		
		Resources r = getResources();
		
		// Without a session every permission flag is false and nothing counts as in progress.
		ShowDocSession session = getCore() == null ? null : getCore().getDocumentHolder().session;
		boolean hasSession = (session != null);
		// Holds session.isModifiable(). It gates save as, PDF, send and properties in edit mode,
		// and print.
		boolean isProtected = hasSession && session.isModifiable();
		
		boolean hasDrmEditPermission = hasSession ? session.getFlag("drm_edit_permission", true) : false; //$NON-NLS-1$ 
		boolean hasDrmWritePermission = hasSession ? session.getFlag("drm_write_permission", true) : false; //$NON-NLS-1$
		boolean hasDrmSendPermission = hasSession ? session.getFlag("drm_send_permission", true) : false; //$NON-NLS-1$
		boolean isCacheFile = getIntent().getBooleanExtra("is_cache_file", false);
		boolean inProgress = hasSession ? session.isInProgress() : false;
		DocumentContext documentContext = getDocumentContext();
		// Send and properties need a document context that is not restricted and the DRM send
		// permission.
		boolean hasSendPermission = documentContext != null && !documentContext.isRestricted() && hasDrmSendPermission;
		getIntent().getExtras();
		
		// In view mode, save is disabled without edit permission. Save as follows write
		// permission, and find is hidden unless SDK read-only mode shows it under the find label.
		if (getModeHandler().isViewMode()) {
			if (!hasDrmEditPermission)
				am.setEnabled(R.id.show_action_save, false);
			
			am.setEnabled(R.id.show_action_save_as, hasDrmWritePermission);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					|| TfPdfWriter.isLoadedPdfLib()) {
				am.setEnabled(R.id.show_action_save_as_pdf, true);
			}
			am.setEnabled(R.id.show_action_send, hasSendPermission);
			am.setItemVisibility(R.id.show_action_findreplace, View.GONE);
			am.setEnabled(R.id.show_action_properties, hasSendPermission);
			
			if (isSDKMode() && getActionController().isReadOnlyMode()) {
				am.setItemVisibility(R.id.show_action_findreplace, View.VISIBLE);
				am.setEnabled(R.id.show_action_findreplace, true);
				am.setTitle(R.id.show_action_findreplace, getResources().getString(R.string.find));
			}
		} else {
			// In edit mode, save as and PDF need the modifiable session, write permission, and a
			// document not opened as a cache file. Free-draw mode disables save as, PDF and send
			// outright.
			if (isProtected) {
				if (getModeHandler().isFreeDrawMode()) {
					am.setEnabled(R.id.show_action_save_as, false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
							|| TfPdfWriter.isLoadedPdfLib()) {
						am.setEnabled(R.id.show_action_save_as_pdf, false);
					}
					am.setEnabled(R.id.show_action_send, false);
				} else {
					am.setEnabled(R.id.show_action_save_as,
							isProtected && hasDrmWritePermission && !isCacheFile);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
							|| TfPdfWriter.isLoadedPdfLib()) {
						am.setEnabled(R.id.show_action_save_as_pdf,
								isProtected && hasDrmWritePermission && !isCacheFile);
					}
					am.setEnabled(R.id.show_action_send, hasSendPermission);
				}

				am.setEnabled(R.id.show_action_properties, hasSendPermission);
			}
			if(getIntent().getBooleanExtra("isOnlineFile", false)){
				am.setTitle(R.id.show_action_save, r.getString(R.string.save_to_thinkfree_online));
				am.setTitle(R.id.show_action_save_as, r.getString(R.string.save_to_local_folder));
			} else {
				am.setTitle(R.id.show_action_save, r.getString(R.string.save));
				am.setTitle(R.id.show_action_save_as, r.getString(R.string.save_as));
			}
			
			// Find is visible in edit mode. It is disabled while work is in progress or while flow
			// mode is read-only.
			am.setItemVisibility(R.id.show_action_findreplace, View.VISIBLE);
			am.setEnabled(R.id.show_action_findreplace, !inProgress && !mFlowModeManager.readOnly);
		}
		
		if (getModeHandler().isEditMode()) {
			am.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
		} else {
			am.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
		}
		
		// Page scrolling is hidden in read-only flow mode and otherwise disabled while work is in
		// progress.
		if(mFlowModeManager.readOnly) {
			am.setItemVisibility(R.id.show_action_page_scrolling, View.GONE);
		} else {
			am.setItemVisibility(R.id.show_action_page_scrolling, View.VISIBLE);
			am.setEnabled(R.id.show_action_page_scrolling, !inProgress);
		}
		
		am.setEnabled(R.id.show_action_preferences, !inProgress);
		am.setEnabled(R.id.show_action_about, !inProgress);
		// Print needs the modifiable session and an active slide, and is disabled in Knox mode.
		if (isPrintable) {
			boolean hasActiveSlide = (getActiveSlide() != null);
			
			am.setEnabled(R.id.show_action_print,
					isProtected && hasActiveSlide && !SamsungUtils.isKnoxMode(ShowEditorActivity.this));
		}
		
		return true;
	}
	
	
	/**
	 * Applies the font list when the first popup contents flag is not set yet.
	 */
	public void initializeSPopupContentsView(int resourceId){
		// The font list is built into the popup menu only while popupIds[0] is still 0. The
		// resource id argument is not consulted.
		if (popupIds[0] == 0) {
			applyFontList();
		}
	}
	
	
	@Override
	public void showDrawingTracker() {
		// Trackers are attached only when the first child of show_ui_screen is a SlideView. Slot 0
		// gets the shape tracker, which showShapeContextMenu casts back, and slot 1 the comment
		// tracker.
		ViewGroup slideLayout = (ViewGroup)findViewById(R.id.show_ui_screen);

		if (slideLayout != null && slideLayout.getChildCount() > 0) {
			View slideContainer = slideLayout.getChildAt(0);
			if (slideContainer instanceof SlideView) {
				SlideView slideView = (SlideView)slideContainer;
				// The slide tracker records shape changes through the undo support, so moves and
				// resizes can be undone.
				SlideShapeTracker slideShapeTracker = new SlideShapeTracker(slideView, this.getUndoSupport());
				slideShapeTracker.shapeChangeListener = new ShowEditorActivity$7(this);
				
				float handlerSize = getResources().getDimension(R.dimen.object_control_handler_size);
				ShapeTracker shapeTracker = new ShapeTracker(this, slideShapeTracker, (int)handlerSize, slideView);
				shapeTracker.mOnTargetChangeListener = new ShowEditorActivity$8(this);
				
				// The comment controller is both the hit tester's callback and the UI manager's
				// save listener, so hits and saves reach one object.
				CommentController commentController = getCommentManager();
				CommentHitTester hitTester = new CommentHitTester(slideView);
				hitTester.callback = commentController;
				
				ShowCommentUiManager commentUiManager = getCommentUIManager();
				commentUiManager.saveListener = commentController;
				
				CommentTracker commentTracker = new CommentGestureHandler(this, hitTester);
		        commentTracker.setUiManager(commentUiManager);
		        
		        ((CommentGestureHandler) commentTracker).selectionHandle = new DragHandle(this, slideView);
				commentTracker.mOnTargetChangeListener = new ShowEditorActivity$9(this);
				
				slideView.setTracker(0, shapeTracker);
				slideView.setTracker(1, commentTracker);
				// The tracker starts on the current active shapes, and the view refreshes its
				// trackers to draw their handles.
				shapeTracker.setTargetShapes(getActiveShapes());
				slideView.refreshTrackers();
				slideView.trackChangeListener = new ShowEditorActivity$10(this);
			}
		}
	}
	
	
	final void hideDrawingTracker() {
		// Removes trackers from the current slide view. An empty layout returns null from
		// getChildAt(0), which fails the instanceof check, so nothing is removed.
		ViewGroup slideLayout = (ViewGroup)findViewById(R.id.show_ui_screen);
		
		if (slideLayout != null) {
			View slideContainer = slideLayout.getChildAt(0);
			if (slideContainer instanceof SlideView) {
				((SlideView)slideContainer).removeTrackers();
			}
		}
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEditability() {
		// Editing is allowed only when a session exists and says the current slide is editable.
		// Without a session the slide view is disabled.
		FrameLayout slideLayout = (FrameLayout)findViewById(R.id.show_ui_screen);

		if (slideLayout != null) {
			// check the permission
			ShowDocSession shwSession = core.getDocumentHolder().session;
			boolean ret = (shwSession != null)? shwSession.isSlideEditable(core.currentSlide) : false;
			View slideView = slideLayout.getChildAt(0);

			ShowViewController stateController = getModeHandler();
			if (slideView != null) {
				slideView.setEnabled(ret);
				stateController.updateToolbarState();
			}
			
			// Insert slide buttons and the note UI are enabled only when the session is modifiable
			// and a current slide exists. The insert buttons are not touched in free-draw mode.
			boolean canCacheInsert = (shwSession != null)? shwSession.isModifiable() : false;
			
			if (!stateController.isFreeDrawMode()) {
				((ShowEditorStateController)stateController).updateInsertSlideButtons(canCacheInsert, core.getCurrentSlide() != null);
			}
			stateController.updateSlideNoteUI(canCacheInsert && core.getCurrentSlide() != null);
		}
	}

	@Override
	public boolean isEditor() {
		return true;
	}
	
	
	@Override
	public ShowUndoManager getUndoSupport() {
        // Created on first use and kept. getUndoManager, updateUndoSupportState and the slide
        // tracker all share this instance.
        if (showUndoSupport == null) {
            showUndoSupport = new ShowUndoManager(this);
        }

        return showUndoSupport;
    }
    
    
    @Override
    public void finish() {
        // The context menu is hidden and cropping ended before the activity finishes.
        if (mContextMenuHandler != null) {
            mContextMenuHandler.hideMenu();
        }
        if (getModeHandler().isCropMode())
            endCropAction();
        super.finish();
    }
    
    

    @Override
    protected void changeActiveSlideView(int previousIndex, int currentIndex, boolean isCancel, boolean isReverse) {
        
        // Text selection and cropping are ended before the base class switches slides, so they do
        // not carry over to the new slide.
        if(getModeHandler().isTextSelectMode()){
            getModeHandler().stopTextSelectMode();
        }
        
        
        if( getModeHandler().isCropMode() )
            endCropAction();
        
        // A popup with the id in popupIds[7] is dismissed only when it is the one shown, before
        // the base class switches slides.
        SPopupManager popupMgr = getSpopupManager();
        // The popup named by popupIds[7] is dismissed only while it is the one shown.
        int id = popupIds[7];
        if (popupMgr.findShownPopupId() == id) {
            popupMgr.dismissPopup(id);
        }
        super.changeActiveSlideView(previousIndex, currentIndex, isCancel, isReverse);

        // In free-draw mode the drawing buttons are updated for the new slide.
        if(getModeHandler().isFreeDrawMode()){
            FreeDrawAction freeDrawAction = (FreeDrawAction)getAction(R.id.show_action_insert_shape_with_direct_drawing);
            freeDrawAction.updateButtonStates();
        }
    }

    @Override
    public void changeActiveSlideView_WithoutTransition(View slideView,
            boolean updateViewPosition) {
        // Trackers are removed from the old view before the swap and attached to the new view
        // afterwards, so handles never point at the slide that left.
        hideDrawingTracker();
        super.changeActiveSlideView_WithoutTransition(slideView, updateViewPosition);
        showDrawingTracker();

        if( getModeHandler().isCropMode() )
            endCropAction();
        
        getModeHandler().updateToolbarState();

    }
    
    /**
     * Replaces the slide shown in the screen container, running the enter
     * animation on the new slide and the exit animation on the old one.
     */
    @Override
    protected void changeActiveSlideView(View newSlideView, boolean isForward, boolean isCancel) {
        // Without the screen container there is nothing to swap.
        final FrameLayout parent = (FrameLayout)findViewById( R.id.show_ui_screen );
        if (parent == null)
            return;
                
        // Drops old views still animating out from an earlier switch. A view removed during its
        // animation keeps being drawn as a disappearing child until the animation ends.
        parent.clearDisappearingChildren();
        View oldSlideView = parent.getChildAt(0);

        // Switching to the view already shown does nothing.
        if(newSlideView != null && newSlideView.equals(oldSlideView)){
            return;
        }
        
        hideDrawingTracker();
        if (getModeHandler().isEditMode())
            getModeHandler().stopTextSelectMode();
        // Set Animations
        int transitionType = ShowPreferences.getTransitionType(this);
        int width;
        int height;
        if (newSlideView != null) {
            width = newSlideView.getWidth();
            height = newSlideView.getHeight();
        }
        else {
            width = 0;
            height = 0;
        }
        
        // No transition without a measured view or a previous slide.
        if(width == 0 || height == 0 || oldSlideView == null){
            useTransition = false;
        }
        
        if (newSlideView != null) {
            // Detach the view from its current parent before attaching it here.
            ViewParent oldParent = newSlideView.getParent();
            // A view still attached elsewhere loses its pending animation and is removed from that
            // parent, because a view can have only one parent.
            if (oldParent != null && oldParent instanceof ViewGroup) {
                newSlideView.setAnimation(null);
                ((ViewGroup)oldParent).removeView(newSlideView);
            }
            
            // Show the view that is being transition to
            parent.addView( newSlideView );
            newSlideView.setVisibility(View.VISIBLE);
            
            // Forward uses the enter animation and backward the reverse one. In RTL with
            // horizontal paging the two are swapped. When the transition was skipped,
            // useTransition is set to true again, so the next switch animates.
            if (useTransition) {
                SlideAnimations anim = SlideAnimations.create(this, transitionType, width, height);
                
                Animation enterAnimation;
                
                if (isRTL && !(this.isVerticalPageScrolling)) {
                    if (isForward) {
                        enterAnimation = anim.getReverseEnterAnimation(isCancel);
                    }else{
                        enterAnimation = anim.getEnterAnimation(isCancel);
                    }
                } else {
                    if (isForward) {
                        enterAnimation = anim.getEnterAnimation(isCancel);
                    }else{
                        enterAnimation = anim.getReverseEnterAnimation(isCancel);
                    }
                }
                if (enterAnimation != null)
                    newSlideView.startAnimation(enterAnimation);
            }
            else {
                useTransition = true;
            }
        }
        
        if (oldSlideView != null) {
            Animation exitAnimation;
            // When the view handler has cleared the page no exit animation is built, but the old
            // view is still hidden and removed below.
            if (!getViewHandler().isCleared()) {
                SlideAnimations anim = SlideAnimations.create(this, transitionType, oldSlideView.getWidth(),
                        oldSlideView.getHeight());
                
                
                if (isForward) {
                    exitAnimation = anim.getExitAnimation(isCancel);
                } else {
                    exitAnimation = anim.getReverseExitAnimation(isCancel);
                }
                if (exitAnimation != null) {
                    // The exit listener gets the container, so it can act on the container when
                    // the old slide's animation ends.
                    exitAnimation.setAnimationListener(new SlideContainerAnimationListener(parent));
                    oldSlideView.startAnimation(exitAnimation);
                }
            }
            oldSlideView.setVisibility(View.GONE);
            parent.removeView(oldSlideView);
        }
        // The view handler is updated before the trackers are attached to the new slide and the
        // toolbar state is refreshed.
        getViewHandler().update();
        showDrawingTracker();
        getModeHandler().updateToolbarState();

    }
    

   /**
    * set action title text 
    */

    final public void setTitleText(String titleText){
        // Sets the action bar title. getActionbarManager is expected to be non-null here.
        getActionbarManager().setActionbarTitle(titleText);
    }

    @Override
    public SlideViewManager getViewProvider() {
        
        // Created on first use: a ShowGraphicsFactory when editing, a plain SlideViewManager in
        // preview mode.
        if (slideViewProvider == null) {
            if (!isPreviewMode()) {
                slideViewProvider = new ShowGraphicsFactory(this);
            }
            else {
                slideViewProvider = new SlideViewManager(this);
            }
        }
        
        return slideViewProvider;
    }

    @Override
    public ActionStateUpdater createStateUpdater() {
        // The mode handler also updates action states.
        return getModeHandler();
    }

    @Override
    public ActionVisibility createActionController() {
        // Action visibility comes from ShowActionBarIds, built on the action bar manager field.
        return new ShowActionBarIds( mActionbarManager );
    }
    
    @Override
    public void documentChanged(DocumentChangeEvent e) {
        // Only some event types change the screen. Others are ignored.
        int slideIndex = e._fromIndex;
        
        switch (e._nType) {
        case 2:
            // For type 2, when it concerns the current slide, that slide is redrawn and the slide
            // count updated. The empty-presentation flag then follows the session's slide count,
            // set when it reaches 0.
            if (getCore().currentSlide == e._fromIndex) {
                invalidateActiveSlide();
                showSlideCount(slideIndex);
                
                if( getCore().getDocumentHolder().session.getSlideCount() == 0 ) {
                    setEmptyPresentation( true );
                } else {
                    setEmptyPresentation( false );
                }
            }
            
            break;
        case 1:
            
            // For type 1, the current slide is redrawn when the event concerns it. The
            // presentation is marked non-empty in every case.
            if (getCore().currentSlide == e._fromIndex) {
                invalidateActiveSlide();
                showSlideCount(slideIndex);
            }
            
            setEmptyPresentation( false );
            break;
        case 6:
        case 9:
            // For types 6 and 9, the changed slide's view is reloaded when it exists and flow mode
            // is not read-only.
            if (!mFlowModeManager.readOnly) {
                View slideView = getSlideView(slideIndex);
                if( slideView != null ){
                    slideViewProvider.reloadSlide(((SlideView) slideView).slideIndex);
                }
            }
            break;
        }
        
    }
    
    @Override
    public void runSlideShowMode() {
 
        // Text editing and cropping end, and the popup menu closes, before the base class starts
        // the show. Note focus is also cleared.
        if(getModeHandler().isTextSelectMode()){
            getModeHandler().stopTextSelectMode();
        }
                
        // need to set 'showhide enabled' to 'false' when activate the slide show
        ActionBar actionBar = getActionBar();
        // setShowHideAnimationEnabled is called by reflection. If the method is missing or fails,
        // the error is printed and the show starts anyway.
        Class<?> clazz = actionBar.getClass();
        try{
            Method method = clazz.getMethod("setShowHideAnimationEnabled", boolean.class);
            method.invoke(actionBar, false);
        } catch(Exception e){
            e.printStackTrace();
        }

        if( getModeHandler().isCropMode() )
            endCropAction();
        
        ShowSpopupMenu spopup = getSpopupView();
        spopup.closeMenu();
        
        ShowEditorStateController mgr = (ShowEditorStateController)getModeHandler();
        clearFocusView();
        
        
        
        super.runSlideShowMode();
        
        // After the show starts, edit mode shows the colour preview button on the laser controls.
        // View mode hides the controls.
        SlideShowControls slideShowLaserControls = getSlideShowControls();
        if ( slideShowLaserControls != null ){
            if( mgr.isEditMode() ) {
                slideShowLaserControls.colorPreviewButton.setVisibility(View.VISIBLE);
            } else {
                slideShowLaserControls.hide();
            }
        }
        // Hide the soft keyboard of the text being edited.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard of any text root view is hidden, so it does not cover the show.
        EditableRootView rootView = (EditableRootView) mgr.getRootView();
        if (rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }
    

    @Override
    public void endSlideShowMode() {
        
        ActionBar actionBar = getActionBar();

        ShowSpopupMenu spopup = getSpopupView();
        spopup.closeMenu();
        
        // The action bar is shown again. View mode keeps the always-show setting the mode handler
        // reports. Edit mode makes the system UI visible and always shows the bar.
        getActionBar().show();  // need to show action bar when exit from the slide show
        ShowEditorStateController mgr = (ShowEditorStateController)getModeHandler();
        if (mgr.isViewMode()) {
            fullScreener.setAlwaysShowActionBar(mgr.isAlwaysShowActionBarMode());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            fullScreener.setAlwaysShowActionBar(true);
        }
        
        super.endSlideShowMode();
        
        
        // reLayout runs after the base class has ended the show, so the editor panels are
        // restored.
        reLayout();
        
        // When text selection is still active, the soft keyboard is toggled back for its root
        // view.
        if(mgr.isTextSelectMode()){
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            View rootview = mgr.getRootView();
            if (rootview != null) {
                imm.toggleSoftInputFromWindow(rootview.getWindowToken(), 0, 0);
            }
        }
        
        // Turns the action bar show/hide animation back on with the same reflective call. Failures
        // are printed and ignored.
        Class<?> clazz = actionBar.getClass();
        try{
            Method method = clazz.getMethod("setShowHideAnimationEnabled", boolean.class);
            method.invoke(actionBar, true);
        } catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void startFreeDrawMode(){
        // Entering free draw hides the slides handler button and disables the insert and layout
        // slide buttons. endFreeDrawMode enables them again.
        getModeHandler().updateToolbarState();
        View findViewById = findViewById(R.id.show_slides_handler_button);
        findViewById.setVisibility(View.GONE);

        setBtnEanble(findViewById(R.id.show_insert_slide_button), false);
        setBtnEanble(findViewById(R.id.show_layout_slide_button), false);
    }
    
    
    @Override
    public void endFreeDrawMode(){
        // Leaving free draw refreshes the action bar, shows a toast, re-lays out the panels, and
        // shows and enables the slide buttons again.
        updateActionbarMenu();
        
        String message = getResources().getString(R.string.msg_free_draw_end);
        showToastMessage(message);
        reLayout();
        findViewById(R.id.show_slides_handler_button).setVisibility(View.VISIBLE);
        setBtnEanble(findViewById(R.id.show_insert_slide_button), true);
        setBtnEanble(findViewById(R.id.show_layout_slide_button), true);
    }
    
    @Override
    public void doSaveAction(ActionParams params) {
        // Saving goes through the cached save action, and is skipped if none can be built.
        Action2 action = getAction(R.id.show_action_save);
        if (action != null)
            action.action(params);
    }
    
    
    @Override
    public boolean hasClipboardContents() {
        // An object held in ActionHolder.current counts as clipboard content even when the system
        // clipboard is empty.
        boolean applicationClipboardHasContents = false;
        if (ActionHolder.current != null)
            applicationClipboardHasContents = true;
        
        return ClipboardUtil.hasContents(this) || applicationClipboardHasContents;
    }
    
    public final void showSaveResult() {
        // A session load error makes the message the failure text, and the error is printed.
        // Otherwise the saved-to message is formatted with the session's file name.
        ShowDocSession session = core.getDocumentHolder().session;
        String string = null;
        Throwable docOpenError = session.loadError;
        if (docOpenError == null) {
            String docName = session.fileName;
            string = String.format(getString(R.string.msg_saved_to), docName);
        }
        else {
            docOpenError.printStackTrace();
            string = getString(R.string.msg_failed_to_save);
        }
        showToastMessage(string);
    }
    
    @Override
    public IShape getSelectedShape() {
        // Returns the first active shape, or null when nothing is selected.
        ShapeList activeShapes = getActiveShapes();
        IShape shape = null;
        if (activeShapes.getShapeCount() > 0) {
            shape = activeShapes.getShape( 0 );
        }
        return shape;
    }
    
    @Override
    public boolean clearFocusView() {
        // Acts only on a visible, focused note field. It hides the keyboard, hides the note, its
        // top pattern and its close button, clears focus, and returns true. In any other case it
        // returns false and leaves the note alone.
        boolean consumed = false;
        
        EditText et = (EditText) findViewById(R.id.show_ui_note_contents);
        if (et != null && et.getVisibility() == View.VISIBLE && et.isFocused()) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

            View closeButton = findViewById(R.id.show_ui_note_close);
            ImageView top = (ImageView) findViewById(R.id.show_ui_top_pattern);
            
            et.setVisibility(View.GONE);
            top.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            
            et.clearFocus();
            
            consumed = true;
        }
        return consumed;
    }
    
    @Override
    public void endCropAction() {
        // Runs the cached crop action with empty parameters. Every caller here checks isCropMode
        // first.
        Action2 cropAction = getAction( R.id.show_action_picture_crop );
        cropAction.action(new ActionParams());
    }


    public final void applyFontList() {
        // Builds the popup menu from the font list. getFontList is called twice, once for the
        // array size and once for the contents.
        getSpopupView().buildMenu((String[])getFontList().toArray(new String[getFontList().size()]));
    }
    
    @Override
    public void createSlideShowLaserSPopup() {
        
        // Built once: the laser colour popup has one tab, one colour chooser and a cancel button.
        // Its id goes to popupIds[2], where setSlideShowLaserSPopupData looks it up to show it.
        ShowSpopupMenu spopup = getSpopupView();
        // The popup is built only once; its id is kept in popupIds[2] so it can be shown later.
        if( spopup.slideShowLaserPopup == null ) {
            Resources res = spopup.activity.getResources();

            TabbedPopup slideLaserPopup = spopup.contentManager.createPopup(false); 
            slideLaserPopup.addTab( res.getString(R.string.show_talkback_slide_show_laser_color), -1, 1);
            slideLaserPopup.addSubTab(res.getString(R.string.show_talkback_slide_show_laser_color), R.drawable.sp_submenu_btn_shape_fill_color);
            slideLaserPopup.addActionTab(null, new BasicColorChooserItem(spopup.activity, R.id.show_action_slideshow_laser_pen_color, res.getString(R.string.sp_pen_color))); 
            slideLaserPopup.setCancelButtonVisible(true);
                
            spopup.activity.popupIds[2] = slideLaserPopup.getId();

            slideLaserPopup.addListener(new SlideShowLaserPopupListener(spopup));
            
            spopup.slideShowLaserPopup = slideLaserPopup;
        }
    }

    @Override
    public void setSlideShowLaserSPopupData(int flag, Object obj) {
        // The preview drawable is read from resources on each call. Its colour layer is the
        // GradientDrawable recoloured below.
        ShowSpopupMenu spopup = getSpopupView();
        Resources res = spopup.activity.getResources();
        Drawable drawable = res.getDrawable(R.drawable.sp_slide_show_pen_color_preview_img);
        LayerDrawable ld = (LayerDrawable) drawable;
        Drawable dd = ld.findDrawableByLayerId(R.id.slide_preview_color_item);
        GradientDrawable gd = (GradientDrawable) dd;
        boolean isEdit = false;
        // Does nothing unless laser controls exist. isEdit means a laser pen preview exists: the
        // preview is recoloured then, and otherwise the laser pen button gets a colour filter.
        if (spopup.activity.getSlideShowLaserControls() != null ) {
            if (spopup.activity.getSlideShowLaserControls().laserPenPreview != null )
                isEdit = true;
            else 
                isEdit = false;

            spopup.activity.getSlideShowControls();
            NotepadController notePadController = spopup.activity.getSlideShowController().getNoteController();

            switch (flag) {
            case 1: // show the sub menu
                // Flag 1 shows the popup, unless the laser popup flag is set; in that case the
                // flag is cleared and nothing is shown, so the request toggles.
                if( spopup.activity.getModeHandler().isSlideShowLaserSPopupShown ) { 
                    spopup.activity.getModeHandler().isSlideShowLaserSPopupShown = false;
                    return;
                }
                
                spopup.slideShowLaserPopup.setSelected(R.id.show_action_slideshow_laser_pen_color, spopup.laserColor);
                
                // On tablets the popup is placed explicitly. x is 0, or in RTL the first screen
                // value minus the tab bar width. y is the second screen value minus the third and
                // fourth, the toolbar height and top margin, two sub-tab heights, and 65% of the
                // top tab height. For example, a top tab height of 100 px contributes 65.
                if( spopup.activity.isTabletMode() ) {
                    int[] imageInfo = DisplayUtils.getScreenInfo(spopup.activity);
                    
                    int xPos = 0;
                    int yPos = 0;
                    int rulerYSize = (int)( res.getDimension(R.dimen.show_slide_show_toolbar_height) );
                    int rulerTopMarginYSize = (int)( res.getDimension(R.dimen.show_slide_show_toolbar_top_margin));
                    int tabYSize = (int)((res.getDimension(R.dimen.sp_tabbar_top_height)*0.65));
                    int tabYSpace = (int)(res.getDimension(R.dimen.sp_sub_tabbar_height))*2;
                    
                    if(  spopup.activity.isRTL ) {
                        xPos = imageInfo[0] - SPopupResources.getTabBarWidth(spopup.activity);
                    }
                    yPos = imageInfo[1]-imageInfo[3]-imageInfo[2]-rulerYSize-rulerTopMarginYSize-tabYSpace-tabYSize;   
                    
                    spopup.contentManager.showPopup(spopup.activity.popupIds[2], 1, xPos, yPos);
                }
                else{
                    spopup.contentManager.showPopup(spopup.activity.popupIds[2], 1);
                }
                break;
            case 2:
                // Flag 2 applies a new Integer colour to the popup selection, the preview or
                // button, and the note pad, and stores it as laserColor. Other objects are
                // ignored.
                if( obj instanceof Integer) {
                    spopup.slideShowLaserPopup.setSelected(R.id.show_action_slideshow_laser_pen_color, (Integer)obj);
                    if( isEdit ) {
                        gd.setColor((Integer) obj);
                        SlideShowPreviewUtil.setPreviewDrawable(spopup.activity.getSlideShowLaserControls().laserPenPreview, gd);    
                    } else {
                        spopup.activity.getSlideShowLaserControls().laserPenButton.setColorFilter((Integer) obj);
                    }
                    notePadController.setColor((Integer) obj);
                    spopup.laserColor = (Integer)obj;
                }
                break;
            case 3:
                // Flag 3 applies the stored laserColor again without changing it.
                if( isEdit ) {
                    gd.setColor(spopup.laserColor);
                    SlideShowPreviewUtil.setPreviewDrawable(spopup.activity.getSlideShowLaserControls().laserPenPreview, gd);
                } else {
                    spopup.activity.getSlideShowLaserControls().laserPenButton.setColorFilter(spopup.laserColor);
                }
                notePadController.setColor((Integer)spopup.laserColor);
                break;

            default:
                break;
            }
        }
        
    }

	@Override
	public void createSlideShowPenSPopup() {
		// Built once and kept in quinaryMenu: pen type, width, colour and preview tabs, plus two
		// depth contents for width and colour. Their ids go to popupIds 5, 21 and 24 for
		// setSlideShowSPopupData.
		final ShowSpopupMenu menu = getSpopupView();
		if (menu.quinaryMenu == null) {
			final Resources res = menu.activity.getResources();
			// 1단 메뉴
			final TabbedPopup popup = menu.contentManager.createPopup(false);

			popup.addTab(res.getString(R.string.freedraw_pen_style), -1, 1);
			popup.addSubTab(res.getString(R.string.show_talkback_pen_type), R.drawable.sp_submenu_btn_pen_type);
			final GroupButtonContainer penGroup = new GroupButtonContainer(menu.activity, 3, R.id.notepad_action_pen_group);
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
			// Widths from 5.0 to 30.0 in steps of 0.25 give 101 entries: 5 + 100 * 0.25 = 30.
			// Steps of 0.25 are exact in binary floating point, so no rounding builds up.
			float width = 5.0F;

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
			// The id of the colour swatch tab is kept for the popup listener.
			final int swatchRow2Id = popup.addActionTab(null, comp);

			popup.addSubTab(res.getString(R.string.sp_pen_preview), R.drawable.sp_submenu_btn_pen_preview);
			popup.addActionTab(null, new BorderPreviewItem(menu.activity, R.id.notepad_action_pen_img));
			popup.setCancelButtonVisible(true);
			menu.activity.popupIds[5] = popup.getId();

			final DepthContent lvl2 = menu.contentManager.createDepthContent();

			lvl2.addRow2();
			// The width depth content offers 16 fixed sizes from 5 to 30, with item 4 as an extra
			// argument.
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

			lvl3.addListener(new BackActionLineColorListener(menu));

			menu.activity.popupIds[21] = lvl2.getId();
			menu.activity.popupIds[24] = lvl3.getId();
			popup.addListener(new SlideShowPenPopupListener(menu, swatchRow2Id));

			menu.quinaryMenu = popup;
		}

	}

	@Override
	public void setSlideShowSPopupData(final int id, final Object color) {
		final ShowSpopupMenu menu = getSpopupView();
		final Resources res = menu.activity.getResources();
		// Needs the depth contents and popup built by createSlideShowPenSPopup. lastMode picks the
		// pen: 0 pen, 1 sign pen, 2 highlighter. It indexes penColors and penWidths.
		final DepthContent lvl3 = menu.contentManager.getDepthContent(menu.activity.popupIds[24]);
		final LayerDrawable layerDrawable = (LayerDrawable) res
				.getDrawable(R.drawable.sp_slide_show_pen_color_preview_img);
		final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
				.findDrawableByLayerId(R.id.slide_preview_color_item);
		final NotepadController notepadController = menu.activity.getSlideShowController().getNoteController();
		final InkToolbar toolbar = notepadController.getToolbar();

		switch (id) {
			// Ids 1 to 3 pick the pen, sign pen or highlighter. Each sets lastMode, the pen style,
			// the toolbar icon and the popup selection.
			case 1:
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
				// Id 10 stores a new Integer colour for the current pen. For the highlighter the
				// alpha byte is replaced with 0x76. For example, 0xFF112233 becomes 0x76112233.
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
				// Ids 11 and 12 add or remove 0.25 from the current pen width. No limit is applied
				// here; the final block disables the buttons at 5.0 and 30.0.
				notepadController.penWidths[notepadController.lastMode] = (float) ((double) notepadController.penWidths[notepadController.lastMode] + 0.25D);
				break;
			case 12:
				notepadController.penWidths[notepadController.lastMode] = (float) ((double) notepadController.penWidths[notepadController.lastMode] - 0.25D);
				break;
			case 13:
				int mode = 0;
				// Id 13 opens the pen popup. In touch mode 0 it only restores the controller's
				// touch mode. If the pen popup flag is set, it clears the flag and shows nothing.
				if (notepadController.touchHandler.mode == mode) {
					menu.activity.getSlideShowController().getNoteController().setTouchMode(notepadController.getMode());
					return;
				}
				if (menu.activity.getModeHandler().isSlideShowPenSPopupShown) {
					menu.activity.getModeHandler().isSlideShowPenSPopupShown = false;
					return;
				}
				// Marks the pen matching the touch mode, then selects the current stroke width and
				// colour and refreshes the toolbar preview before showing the popup.
				switch (notepadController.touchHandler.mode) {
					case 0:
						menu.activity.getSlideShowController().getNoteController().setTouchMode(notepadController.getMode());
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
				final Float lineValue = Float.valueOf(notepadController.currentShape.strokeWidth);
				menu.quinaryMenu.setSelected(R.id.notepad_action_line_size, lineValue);
				menu.quinaryMenu.setSelected(R.id.notepad_action_line_color,
						Integer.valueOf(notepadController.penColors[notepadController.lastMode]));
				lvl3.setSelected(R.id.notepad_action_line_color,
						Integer.valueOf(notepadController.penColors[notepadController.lastMode]));
				gradientDrawable.setColor(notepadController.penColors[notepadController.lastMode]);
				SlideShowPreviewUtil.updatePreview(toolbar.penColorPreview, gradientDrawable);

				// On tablets the popup is placed explicitly. x is 0, or in RTL the screen width
				// value minus the tab bar width. y is the second size value minus the third and
				// fourth, the toolbar top margin, the toolbar height and five sub-tab heights.
				if (menu.activity.isTabletMode()) {
					final int[] deviceSize = DisplayUtils.getScreenSize(menu.activity);
					final int nTopOffset = (int) res.getDimension(R.dimen.show_slide_show_toolbar_height);
					final int nParentViewCurrentY = (int) res.getDimension(R.dimen.show_slide_show_toolbar_top_margin);
					int nMenuStartY = (int) res.getDimension(R.dimen.sp_sub_tabbar_height) * 5;
					int nMenuStartX = 0;

					if (menu.activity.isRTL) {
						int nWidthOfTabBar = SPopupResources.getTabBarWidth(menu.activity);
						nMenuStartX = deviceSize[0] - nWidthOfTabBar;
					}
					nMenuStartY = deviceSize[1] - deviceSize[3] - deviceSize[2] - nParentViewCurrentY - nTopOffset
							- nMenuStartY;

					menu.contentManager.showPopup(menu.activity.popupIds[5], 1, nMenuStartX, nMenuStartY);
				} else {
					menu.contentManager.showPopup(menu.activity.popupIds[5], 1);
				}
				break;
			case 14:
				// Id 14 resets all three pens to their starting colours and widths (5, 7.25 and
				// 30), selects the pen, and updates the current shape and the toolbar icon.
				notepadController.penColors[0] = -16777216;
				notepadController.penColors[1] = -1237980;
				notepadController.penColors[2] = 1996485120;
				notepadController.penWidths[0] = 5.0F;
				notepadController.penWidths[1] = 7.25F;
				notepadController.penWidths[2] = 30.0F;
				notepadController.lastMode = 0;
				notepadController.currentShape.strokeColor = notepadController.penColors[0];
				notepadController.currentShape.strokeWidth = notepadController.penWidths[0];
				toolbar.penButton.setImageResource(R.drawable.btn_slide_show_toolbar_notepad_pen);
				break;
			case 15:
				// Id 15 parses a width string for the current pen. A string that is not a number
				// makes Float.parseFloat throw NumberFormatException.
				if ((color instanceof String)) {
					notepadController.penWidths[notepadController.lastMode] = Float.parseFloat((String) color);
				}
				break;
		}

		final Integer index = notepadController.penColors[notepadController.lastMode];
		final PenTouchListener touchManager = notepadController.touchHandler;
		int touchMode = notepadController.touchHandler.mode;
		int value = index.intValue();

		// The current pen colour is copied into the touch handler's colour slots. Mode 0 writes
		// slot 2, or slots 0 and 1 when the previous mode was 1 or 2, then returns to the previous
		// mode and highlights its tool. Modes 1 and 2 write slots 0 and 1, mode 4 writes none, and
		// any other mode writes slot mode - 1; mode 3, for example, writes slot 2.
		switch (touchMode) {
			case 0:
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
				touchManager.colors[(touchMode - 1)] = value;
				break;
		}

		// The current stroke always takes the current pen's colour and width, whichever id was
		// handled.
		notepadController.currentShape.strokeColor = notepadController.penColors[notepadController.lastMode];
		notepadController.currentShape.strokeWidth = notepadController.penWidths[notepadController.lastMode];
		float lineSize = notepadController.penWidths[(notepadController.lastMode)];
		// The colour selections show the highlighter's colour with alpha forced to 255. For
		// example, 0x76112233 is shown as 0xFF112233, while the stored colour keeps its 0x76
		// alpha.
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
		DepthContent lvl2 = menu.contentManager.getDepthContent(menu.activity.popupIds[21]);
		lvl2.setSelected(R.id.notepad_action_line_size, Float.valueOf(lineSize));
		// At exactly 5.0 the decrease button is disabled and at exactly 30.0 the increase button
		// is. The equality tests hold because each step of 0.25 is exact.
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

		// The preview tab receives the notepad controller.
		menu.quinaryMenu.setSelected(R.id.notepad_action_pen_img, notepadController);
	}

	public final void hideNotePanel() {
		View notePadPanel = findViewById(R.id.show_ui_note_contents);
		View bottomPatternImage;
		ImageView topPatternImage;
		// Acts only while the note field is visible. clearFocusView also hides the keyboard when
		// the note has focus.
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
	public void updateWithPreferences() {

		// In free-draw mode the drawing panel re-reads its detection mode before the base class
		// applies the other preferences.
		if (getModeHandler().isFreeDrawMode()) {
			ScribbleSlideView scribbleSlideView = (ScribbleSlideView) findViewById(R.id.show_ui_directdraw_panel);
			scribbleSlideView.updateDetectMode();
		}
		super.updateWithPreferences();
	}

	@Override
	public CommentController getCommentManager() {
		// Created once. showDrawingTracker fetches this same controller.
		if (commentController == null) {
			commentController = new CommentController(this);
		}
		return commentController;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Opening the options menu ends cropping. It dismisses popups unless they are pinned or
		// docked.
		if (getModeHandler().isCropMode()) {
			endCropAction();
		}
		SPopupManager spopupManager = getSpopupManager();
		if (!spopupManager.isPinned() && !spopupManager.isDocked()) {
			spopupManager.dismissAll();
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onDestroy() {
		// Clears the static TableSelectionManager instance, so a later editor does not find this
		// one's table selection.
		super.onDestroy();
		TableSelectionManager.instance = null;
	}

	@Override
	protected void finishSlideShowControls() {
		// A failure while releasing slide show resources is printed. It does not stop the menu
		// layout from being hidden or the return to normal mode.
		try {
			slideShowController.releaseAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.show_slideshow_menu_button_layout).setVisibility(View.GONE);
		getModeHandler().setMode(ShowViewController.MODE_NORMAL);
	}

	@Override
	public SlideRenderer createThumbnailSlideRenderer() {
		return new SlideRenderer(this);
	}

	@Override
	protected void initSlideShowControls() {
		// The stub views are inflated first so mSlideShowControls' fields exist. The dual-screen
		// button follows screenCastFlag. Presenter mode is off and the highlight colour is red.
		this.stubViewInflate();
		if (mSlideShowControls.dualScreenButton != null) {
			SlideShowControls.setButtonEnabled(mSlideShowControls.dualScreenButton, this.screenCastFlag);
		}

		isPresenterMode = false;
		getSpopupView().highlightColor = Color.RED;
		mSlideShowControls.menuLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int reqCode, int result, Intent data) {
		super.onActivityResult(reqCode, result, data);
	}

	@Override
	public void updateNoteText() {
		// After the base class updates the note text, the note UI is refreshed in its enabled
		// state.
		super.updateNoteText();
		getModeHandler().updateSlideNoteUI(true);
	}

	@Override
	public void slideShowMenu() {
		super.slideShowMenu();
		// While the slide show controls are not visible, the fade-out timer restarts and the
		// navigation state is refreshed.
		if (getSlideShowControls().getVisibility() != View.VISIBLE) {
			restartTimeOutWithFadeOut();
			updateSlideShowNavigationState();
		}
	}

	@Override
	public void notePadDelete() {
		// Pen style 0 is selected and the pen popup flag cleared.
		NotepadController notepadController = getSlideShowController().getNoteController();
		notepadController.selectPenStyle(0);
		modeHandler.isSlideShowPenSPopupShown = false;
	}

	@Override
	public void notePadDeleteaAll() {
		// Removes all drawn shapes, re-applies the current pen style, updates the buttons, and
		// clears the pen popup flag.
		NotepadController notepadController = getSlideShowController().getNoteController();
		notepadController.clearShapes();
		notepadController.setPenStyle(notepadController.penStyleId);
		notepadController.updateButtonState();
		modeHandler.isSlideShowPenSPopupShown = false;
	}

	@Override
	public void notePadExit(int exitType) {
		// Shows the slide show controls, hides the ink toolbar, selects pen style 4, restarts the
		// fade-out timer, and clears the pen popup flag.
		getSlideShowControls().setVisibility(View.VISIBLE);
		NotepadController notepadController = getSlideShowController().getNoteController();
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
		// frManager is a SlideTextCache when createFindReplaceManager built it, and the cast
		// relies on that. The listener keeps the text cache current as the document changes.
		super.createSimpleShowDoc();
		if (frManager != null) {
			core.getDocumentHolder().addDocumentListener(
					new FindReplaceDocumentListener((SlideTextCache) frManager));
		}
	}

	@Override
	protected FindReplaceManager createFindReplaceManager(SimpleShowDocument simpleController,
														  ShowDoc simpleDocument) {
		// The find/replace manager is a SlideTextCache over the text model, using the active-mode
		// result selector. It is kept in frManager for createSimpleShowDoc.
		frManager = new SlideTextCache(createTextModelManager(simpleController, simpleDocument),
				createTextSelectionProcessor());
		return frManager;
	}

	/**
	 * A flow mode switch is coming: the layout pass after it ends the action mode and its
	 * tracker (reLayout reads the flag).
	 */
	public final void prepareFlowModeToggle() {
		mFlowModeManager.isModeChanged = true;
	}

	/**
	 * After running out of memory: the slides' pictures are given back (each is drawn again when
	 * it is next shown).
	 */
	public final void releaseResources() {
		getViewProvider().clearAllPictures();
	}

	public final void startSnapshotThread() {
		// A snapshot thread starts only when snapshots are used, the document is not read-only,
		// FeatureFlags is not active, the session has no background task, and the activity will
		// not finish after saving. The thread checks again before working.
		if (useSnapshot()) {
			if (!getDocumentContext().isReadOnly() && !FeatureFlags.isActive()
					&& getCore().getDocumentHolder().session.backgroundTask == null && !finishAfterSave) {
				new SnapshotThread(this, this).start();
			}

		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Any key on the watched view closes the popup menu. Returning false lets the key go on to
		// other handlers.
		ShowSpopupMenu menu = getSpopupView();
		menu.closeMenu();
		return false;
	}

	@Override
	public void updateUIInFreeDraw(int mode) {
		// Updates the free-draw buttons. The mode argument is not consulted.
		FreeDrawAction freeDrawAction = (FreeDrawAction) getAction(
				R.id.show_action_insert_shape_with_direct_drawing);
		freeDrawAction.updateButtonStates();

	}

	@Override
	public void updateToolbarSaveButtonState() {
		// When a session with a document exists and conversion is required, save and the save
		// options menu are both enabled.
		WidgetStateDelegator widgetStateDelegator = getWidgetStateDelegator();
		if (widgetStateDelegator != null) {
			boolean enableSave = false;
			if (core != null && core.getDocumentHolder().session != null
					&& core.getDocumentHolder().session.document != null
					&& getDocumentContext() != null && getDocumentContext().isConversionRequired()) {
				widgetStateDelegator.setEnabled(R.id.show_action_save, true);
				widgetStateDelegator.setEnabled(R.id.show_action_save_options_menu, true);
			} else {
				boolean bModified = false;
				if (core != null) {
					ShowDocSession slideSession = core.getDocumentHolder().session;
					// Otherwise save needs a loaded, modified session and DRM write permission,
					// while the options menu follows the modified state alone. For example, a
					// modified document without write permission gets save disabled and the
					// options menu enabled. When enableSave is already false the && stops before
					// core is read.
					if (slideSession == null || !slideSession.isLoaded()) {
						bModified = false;
						enableSave = false;
					} else {
						bModified = slideSession.isModified();
						enableSave = bModified;
					}
				}
				enableSave = enableSave && core.getDocumentHolder().session.getFlag("drm_write_permission", true);
				widgetStateDelegator.setEnabled(R.id.show_action_save, enableSave);
				widgetStateDelegator.setEnabled(R.id.show_action_save_options_menu, bModified);
			}
		}
	}

	public final void showProgressDialog() {
		// Builds and shows an indeterminate, cancelable spinner dialog once. While pd stays set,
		// later calls show nothing.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(0);
			pd.setMessage(getString(R.string.msg_processing));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}
	}

	/** The key last pressed down was back (its release is then the back press's end). */
	private boolean mBackpressed;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retValue;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only key-down events update the flag, so the following key-up can see whether that
			// press was back.
			mBackpressed = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
		}

		// Only a key release in free-draw mode after a back press is intercepted. It
		// hides an open popup and consumes the event, so back closes the popup before leaving the
		// mode.
		if (event.getAction() != KeyEvent.ACTION_UP || !modeHandler.isFreeDrawMode()
				|| !mBackpressed) {
			retValue = super.dispatchKeyEvent(event);
		} else {
			SPopupManager manager = getSpopupManager();
			if (manager.isShowing()) {
				manager.dismissAll();
				retValue = true;
			} else {
				retValue = super.dispatchKeyEvent(event);
			}
		}
		return retValue;
	}

	/** The snapshot maker (written out first as ShowEditorActivity$2, which javac's numbering of the inline anonymous classes takes). */
	static final class SnapshotThread extends Thread {
	    /**
	     * The activity whose snapshot setting is checked and which is passed to SnapshotManager.
	     */
	    final ShowActivity activity;
	    /**
	     * The editor asked whether a thumbnail can be made.
	     */
	    final ShowEditorActivity editorActivity;
	    
	    SnapshotThread(ShowEditorActivity outer, ShowActivity showActivity) {
	        editorActivity = outer;
	        activity = showActivity;
	    }

	    @Override
	    public final void run() {
	        try {
	            if(activity.useSnapshot() && editorActivity.canMakeThumbnail()) {
	                SnapshotManager snapshotManager = SnapshotManager.getInstance();
	                snapshotManager.makeSnapshots(activity);
	            }
	        } catch(Exception exception) {
	            exception.printStackTrace();
	        }
	    }
	}
}
