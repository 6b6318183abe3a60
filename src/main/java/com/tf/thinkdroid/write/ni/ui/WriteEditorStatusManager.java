/*
 * Keeps the editor's action bar, its large-screen format toolbar and its tabbed property popups in
 * step with the formatting at the current caret, text selection, shape or table, and switches the
 * editor between viewing and editing. updateUIStatus is the central dispatcher. It refreshes the
 * format status, the action bar and the toolbar, then routes the action id through a switch to
 * narrower refresh methods. Those methods read the shared mFormatStatus, mPageInfo and mTblInfo
 * buffers and push enabled and selected states into the object properties popup and its depth
 * panels. Most of them need mWriteEditorUIManager and mWriteEditorSPopupHandler, which
 * checkUIManager fills in lazily, so entry points call it before touching popups. Mode switching
 * runs a fixed sequence of visibility changes and tells both the event controller and the write
 * interface the new mode.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.base.FeatureFlags;
import com.tf.common.i18n.LocaleHelper;
import com.tf.common.util.MathUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.text.DecimalFormat;

/**
 * Editor variant of the viewer status manager: it adds editing controls, format toolbar syncing
 * and the viewer/editor mode toggle on top of the inherited format status handling.
 */
public class WriteEditorStatusManager extends WriteViewerStatusManager {
    private static final String TAG = "WriteEditorStatusManager";
    /**
     * Resolved lazily from the activity by checkUIManager; null until the first call that needs
     * it, so methods that dereference it directly rely on an earlier checkUIManager call.
     */
    protected WriteEditorUIManager mWriteEditorUIManager;
    /**
     * Source of the object properties, table properties and main popups. Several methods re-read
     * it from the UI manager on each call, so it always reflects the manager's current handler
     * after those calls.
     */
    private WriteEditorSPopupHandler mWriteEditorSPopupHandler;
    /**
     * Stays null on devices or layouts where the activity has no format toolbar;
     * updateFormatToolbar and changeFormatToolbarVisibility both bail out in that case.
     */
    private FormatToolbarManager mFormatToolbarManager;

    /**
     * Set by updateSensitiveMenus when the main popup shows a depth panel on the tab whose index
     * equals mParagrphPropertiesTabActionId; updateSPopupTabs consumes it, opening tab 2 once and
     * resetting it to false.
     */
    private boolean mIsParagraphSPopup = false;
    /**
     * Compared against the shown depth id in updateSensitiveMenus; with its initial -1, any real
     * depth id counts as different.
     */
    private int mCurrentDepthId = -1;
    /**
     * Compared with the main popup's getTabBarIndex(), not with an action id, despite what the
     * name suggests.
     */
    private int mParagrphPropertiesTabActionId = 5245;

    /** Whether the editor shows the document for reading or takes edits. */
    public enum EditorViewerMode {
        VIEWER, EDITOR
    }

    /**
     * Public and mutable; starts in EDITOR. toggleEditorViewerMode branches on it, and
     * changeEditorToViewerMode returns early when it is already VIEWER.
     */
    public EditorViewerMode editorViewerMode = EditorViewerMode.EDITOR;

    /**
     * Reused buffer refilled by getTableFormatStatus on every updateTableStyleTab call, so no
     * allocation happens per refresh.
     */
    private TableFormatStatus mTblInfo = new TableFormatStatus();
    /**
     * Reused buffer shared by the indent checks and the page setup refreshers; each user refills
     * it through getPageInfo before reading, so values left by an earlier call are never relied
     * on.
     */
    private PageInfo mPageInfo = new PageInfo();
    
    /**
     * When true, updateSPopupTabs only re-shows the object properties popup if it is already
     * showing; when false it shows it unconditionally. Font actions set it true, the 8888231 and
     * 8888239 actions set it false.
     */
    private boolean mIsUpdateSPopup;
    
    /**
     * When true, the next updateSelectedObjectPropertyContents overwrites
     * mFormatStatus.shapeLineWidth with 15 before displaying it. Set by the 8888212 group of
     * actions, cleared by the line width step actions.
     */
    private boolean isInitLineWidth;
    
    /**
     * Cached once from the activity; shape selection, caret and multi-shape handler queries all go
     * through it.
     */
    private WriteEditorView mWriteEditorView;

    @SuppressWarnings("hiding")
    private static final boolean DEBUG = false;
    
    public WriteEditorStatusManager(AbstractWriteActivity writeActivity,
            WriteInterface writeInterface) {
        super(writeActivity, writeInterface);
        // Casts the activity's view, so this manager only works with an activity whose write view
        // is a WriteEditorView; anything else throws ClassCastException here.
        mWriteEditorView = (WriteEditorView) mWriteActivity.getWriteView();
    }

    @Override
    public void updateDefaultUI() {
        updateActionbar();
        if (DisplayUtils.isLargeScreen(mWriteActivity)) {
            updateFormatToolbar(false);
        }
    }

    @Override
    public void updateUIStatus(int actionID, boolean updateAll) {
        boolean shapeSelected = isSelectShape();
        // Multi-selection is only queried when some shape is active, so the handler is not asked
        // about a selection that does not exist.
        boolean multiShapeSelected = shapeSelected? isMultiShapeSelected() : false;
        
        // The format status is re-read for a full update or for a single shape; with several
        // shapes selected and updateAll false, the previous status is kept.
        if (updateAll 
                || (shapeSelected && ! multiShapeSelected)) {    // Update FormatStatus when single shape selected.
            updateFormatStatus();
        }
        
        updateActionbar();
        
        if (DisplayUtils.isLargeScreen(mWriteActivity)) {
            if (actionID != -2) {
                updateFormatToolbar(updateAll);
            }
        }

        // Must precede the use of mWriteEditorUIManager and mWriteEditorSPopupHandler below; on
        // the first call these fields may still be null.
        checkUIManager();

        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        // Fetched once so every case below writes into the same object properties popup instance.
        TabbedPopup objectPropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();
        
        // Runs before the switch so that mIsParagraphSPopup is already set when a case reaches
        // updateSPopupTabs.
        updateSensitiveMenus();

        switch (actionID) {
        case -2: {
            // The table properties popup may not exist yet, so its rows/columns tab is refreshed
            // only when it is non-null and showing.
            TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler.getTablePropertiesSopUp()
                    .getSPopUp();
            if (tablePropertiesPopup != null && tablePropertiesPopup.isShowing()) {
                updateTableEditRowsColumnsTab();
            }
            updateSelectedParagraphContents();
            break;
        }
        case 8888231:
            // Forces the popup to be shown rather than just refreshed, then falls through to -1 so
            // every enabled and selected state is recomputed as well.
            mIsUpdateSPopup = false;
            updateSPopupTabs(actionID);
            // fall through
        case -1:
            updateAllEnabled();
            updateAllSelected();
            break;
        case 8888023:
        case 8888024:
            updateSelectedFontContents();
            // Font-change actions only refresh the popup if it is open; they must not pop it up by
            // themselves.
            mIsUpdateSPopup = true;
            updateSPopupTabs(actionID);
            break;
        case 8888029:
        case 8888030:
            updateTableEditRowsColumnsTab();
            updateAllEnabled();
            updateAllSelected();
            break;
        case 8888041:
            updateEnabledFontContents();
            updateSelectedFontContents();
            break;
        case 8888042:
        case 8888043:
        case 8888044: {
            // With a decidable size the step items follow the min/max limits in
            // updateEnabledFontContents; with a mixed size both steps stay enabled because no
            // single limit applies.
            if (mFormatStatus.fontSizeDecidable == 1) {
                updateEnabledFontContents();
            } else {
                objectPropertiesPopup.setEnabled(8888044, true);
                objectPropertiesPopup.setEnabled(8888043, true);
            }

            // For example a decidable 12.0 gives "12", 11.5 gives "11.5", and an undecidable 12.0
            // gives "12+".
            String tempSize = getFontSizeForSpinner(mFormatStatus);

            objectPropertiesPopup.setSelected(8888042, tempSize);
            
            // Many items have a secondary depth panel looked up by id through the UI manager;
            // getDepthContent returns null when that panel is not built, so the mirror update is
            // skipped rather than failing.
            int depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888042);
            DepthContent depthContent_I = mWriteEditorUIManager
                    .getSPopupManager().getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888042, tempSize);
            }
            break;
        }
        case 8888045:
            objectPropertiesPopup.setSelected(8888045, mFormatStatus.bold == 1);
            break;
        case 8888046:
            objectPropertiesPopup.setSelected(8888046, mFormatStatus.italic == 1);
            break;
        case 8888047:
        case 8888048:
            // The two position items read the same field, so at most one of them is selected:
            // vertAlign 1 selects 8888047, 2 selects 8888048, any other value clears both.
            objectPropertiesPopup.setSelected(8888047, mFormatStatus.vertAlign == 1);
            objectPropertiesPopup.setSelected(8888048, mFormatStatus.vertAlign == 2);
            break;
        case 8888049: {
            objectPropertiesPopup.setSelected(8888049,
                    Integer.valueOf(mFormatStatus.colorValue));
            int depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888049);
            DepthContent depthContent_I = spopupManager.getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888049,
                        Integer.valueOf(mFormatStatus.colorValue));
            }
            break;
        }
        case 8888050:
        case 8888051:
            // Falls through to 8888052, so changing either caps option also refreshes the strike
            // item.
            objectPropertiesPopup.setSelected(8888050, mFormatStatus.allCaps == 1);
            objectPropertiesPopup.setSelected(8888051, mFormatStatus.smallCaps == 1);
            // fall through
        case 8888052:
            objectPropertiesPopup.setSelected(8888052, mFormatStatus.strike == 1);
            break;
        case 8888054:
        case 8888055:
        case 8888056:
        case 8888057:
            // Any of the four effect actions refreshes all four, since one may be turned off when
            // another is applied.
            objectPropertiesPopup.setSelected(8888054, mFormatStatus.outline == 1);
            objectPropertiesPopup.setSelected(8888055, mFormatStatus.shadow == 1);
            objectPropertiesPopup.setSelected(8888056, mFormatStatus.imprint == 1);
            objectPropertiesPopup.setSelected(8888057, mFormatStatus.emboss == 1);
            break;
        case 8888059: {
            objectPropertiesPopup.setSelected(8888059, mFormatStatus.fontName);
            int depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888059);
            DepthContent depthContent_I = spopupManager.getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888059, mFormatStatus.fontName);
            }
            break;
        }
        case 8888060:
            // A full paragraph refresh re-evaluates the enabled state first, then falls through to
            // update the selections like the bidi actions do.
            updateEnabledParagraphContents();
            // fall through
        case 8888065:
        case 8888066:
            updateSelectedParagraphContents();
            break;
        case 8888061:
        case 8888062:
        case 8888063:
        case 8888064:
            // Whenever bidi is 1, 8888061 tracks align 2 and 8888063 tracks align 0, whatever the
            // locale; otherwise the mapping is direct. 8888062 and 8888064 are unaffected by
            // direction.
            if ((mFormatStatus.bidi == 1)
                    && (LocaleHelper.getLanguage().equals("ar")
                            || LocaleHelper.getLanguage().equals("he") || LocaleHelper.getLanguage()
                            .equals("fa"))) {
                objectPropertiesPopup.setSelected(8888061, mFormatStatus.align == 2);
                objectPropertiesPopup.setSelected(8888063, mFormatStatus.align == 0);
            } else if (mFormatStatus.bidi == 1) {
                objectPropertiesPopup.setSelected(8888061, mFormatStatus.align == 2);
                objectPropertiesPopup.setSelected(8888063, mFormatStatus.align == 0);
            } else {
                objectPropertiesPopup.setSelected(8888061, mFormatStatus.align == 0);
                objectPropertiesPopup.setSelected(8888063, mFormatStatus.align == 2);
            }
            objectPropertiesPopup.setSelected(8888062, mFormatStatus.align == 1);
            objectPropertiesPopup.setSelected(8888064, mFormatStatus.align == 3);
            break;
        case 8888068:
        case 8888069:
        case 8888070:
        case 8888071:
        case 8888072:
        case 8888073:
        case 8888074:
        case 8888075:
        case 8888076:
        case 8888077:
        case 8888079:
        case 8888080:
        case 8888081:
        case 8888082:
        case 8888083:
        case 8888084:
        case 8888085:
        case 8888086:
        case 8888087:
        case 8888088:
        case 8888089:
        case 8888090:
        case 8888091:
        case 8888092:
        case 8888233:
        case 8888234: {
            // List actions only refresh the bullet and numbering depth panels; the popup passed in
            // is not written to.
            updateSelectedListContents(objectPropertiesPopup);

            WriteMultiShapeBoundsHandler multiShapeBoundHandler = mWriteEditorView
                    .getMultiShapeBoundsHandler();
            if (multiShapeBoundHandler != null) {
                // When nothing is targeted yet but a candidate exists, the candidate is promoted
                // to the target and cleared, so the tracker has a shape to follow after the list
                // change.
                if (multiShapeBoundHandler.countTargets() == 0
                        && multiShapeBoundHandler.getCandidate() != null) {
                    multiShapeBoundHandler.setTarget(multiShapeBoundHandler
                            .getCandidate());
                    multiShapeBoundHandler.setCandidate(null);
                }

                // The tracker is refreshed only when a target exists; the view is redrawn in
                // either case while a handler exists.
                if (multiShapeBoundHandler.countTargets() > 0) {
                    multiShapeBoundHandler.updateTracker();
                }
                
                mWriteEditorView.invalidate();
            }
            
            break;
        }
        case 8888093:
        case 8888094:
            updateEnabledParagraphContents();
            break;
        case 8888095:
        case 8888096:
        case 8888097:
        case 8888098:
        case 8888268: {
            // Each preset is selected only when spacingRule is 0 and spacingLine equals its
            // calcLineSpacing value, e.g. 150 gives 360 and 115 gives 276; any other value leaves
            // all five cleared.
            boolean ruleAtLeast = mFormatStatus.spacingRule == 0;

            objectPropertiesPopup.setSelected(8888095,
                    mFormatStatus.spacingLine == calcLineSpacing(100) && ruleAtLeast);
            objectPropertiesPopup.setSelected(8888268,
                    mFormatStatus.spacingLine == calcLineSpacing(115) && ruleAtLeast);
            objectPropertiesPopup.setSelected(8888096,
                    mFormatStatus.spacingLine == calcLineSpacing(150) && ruleAtLeast);
            objectPropertiesPopup.setSelected(8888097,
                    mFormatStatus.spacingLine == calcLineSpacing(200) && ruleAtLeast);
            objectPropertiesPopup.setSelected(8888098,
                    mFormatStatus.spacingLine == calcLineSpacing(300) && ruleAtLeast);
            break;
        }
        case 8888099:
            updateEnabledFontContents();
            updateSelectedFontContents();
            break;
        case 8888100:
        case 8888101:
        case 8888102:
        case 8888103:
        case 8888104:
            // cols values outside 1 to 5 leave all five column items unselected.
            objectPropertiesPopup.setSelected(8888100, mFormatStatus.cols == 1);
            objectPropertiesPopup.setSelected(8888101, mFormatStatus.cols == 2);
            objectPropertiesPopup.setSelected(8888102, mFormatStatus.cols == 3);
            objectPropertiesPopup.setSelected(8888103, mFormatStatus.cols == 4);
            objectPropertiesPopup.setSelected(8888104, mFormatStatus.cols == 5);
            break;
        case 8888107:
        case 8888108:
            updateEnabledObjectContents();
            break;
        case 8888109:
        case 8888110:
        case 8888111:
        case 8888112:
        case 8888113:
        case 8888114:
        case 8888115:
        case 8888116:
        case 8888117:
        case 8888118:
        case 8888119:
        case 8888120:
        case 8888121:
        case 8888122:
        case 8888123:
        case 8888124:
        case 8888125:
        case 8888126:
        case 8888127:
        case 8888128:
        case 8888129: {
            // The underline toggle shows on for every underlineType other than 0 and -1, including
            // types the converter below cannot map.
            objectPropertiesPopup.setSelected(8888111,
                    mFormatStatus.underlineType != 0 && mFormatStatus.underlineType != -1);

            // Returns a drawable id, or -1 when the type has no picture; -1 also disables the
            // underline color item and clears the type selection.
            int underlineTypeId = converterUnderlineTypeValue(mFormatStatus.underlineType);

            // If disable, set selected null without check.
            objectPropertiesPopup.setEnabled(8888110, underlineTypeId != -1);

            if (underlineTypeId == -1) {
                objectPropertiesPopup.setSelected(8888109, null);
            } else {
                objectPropertiesPopup.setSelected(8888109,
                        Integer.valueOf(underlineTypeId));
            }

            int depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888109);
            DepthContent depthContent_I = spopupManager.getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                // The depth panel receives the raw converted id, so it gets -1 when no drawable
                // matched.
                depthContent_I.setSelected(8888109, Integer.valueOf(underlineTypeId));
            }

            objectPropertiesPopup.setSelected(8888110,
                    Integer.valueOf(mFormatStatus.underlineColorValue));

            depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888110);
            depthContent_I = spopupManager.getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888110,
                        Integer.valueOf(mFormatStatus.underlineColorValue));
            }
            break;
        }
        case 8888130:
        case 8888131:
        case 8888132:
        case 8888133:
        case 8888134:
        case 8888135:
        case 8888136:
        case 8888137: {
            // Maps the clicked dash action to a dash style resource through two parallel arrays;
            // an action that is not in LINE_DASH_ACTION_ID leaves lineStyle at -1 and nothing is
            // selected.
            int lineStyle = -1;
            // The loop has no break, so the last matching index wins; dashStyleIds must have at
            // least as many entries as LINE_DASH_ACTION_ID.
            for (int i = 0; i < ObjectPropertiesTab.LINE_DASH_ACTION_ID.length; i++) { 
                if (actionID == ObjectPropertiesTab.LINE_DASH_ACTION_ID[i]) {
                    lineStyle = SPopupResources.dashStyleIds[i];
                }
            }
            
            if (lineStyle != -1) {
                objectPropertiesPopup.setSelected(8888151, Integer.valueOf(lineStyle));
                
                int depthViewId_I = mWriteEditorUIManager
                        .getSPopupDepthViewId(8888151);
                DepthContent depthContent_I = spopupManager.getDepthContent(depthViewId_I);
                if (depthContent_I != null) {
                    depthContent_I.setSelected(8888151, Integer.valueOf(lineStyle));
                }
            }
            break;
        }
        case 8888138:
        case 8888139:
        case 8888140:
        case 8888141:
        case 8888142:
        case 8888143:
        case 8888144:
        case 8888145:
        case 8888146:
        case 8888147:
        case 8888148: {
            // Same parallel-array lookup as the dash case, over LINE_END_ACTION_ID and lineEndIds;
            // a non-matching action leaves -1 and nothing is selected.
            int lineEnd = -1;
            
            for (int i = 0; i < ObjectPropertiesTab.LINE_END_ACTION_ID.length; i++) {
                if (actionID == ObjectPropertiesTab.LINE_END_ACTION_ID[i]) {
                    lineEnd = SPopupResources.lineEndIds[i];
                }
            }
                    
            if (lineEnd != -1) {
                objectPropertiesPopup.setSelected(8888152, Integer.valueOf(lineEnd));
                int depthViewId_I = mWriteEditorUIManager.getSPopupDepthViewId(8888152);
                DepthContent depthContent_I = spopupManager.getDepthContent(depthViewId_I);
                if (depthContent_I != null) {
                    depthContent_I.setSelected(8888152, Integer.valueOf(lineEnd));
                }
            }
            break;
        }
        case 8888150:
            // Line color changes also refresh the width display, since color 0 disables the width
            // controls, then fall through to the full object property refresh.
            updateSelectedObjectPropertyLineWidthContents();
            // fall through
        case 8888149:
            updateEnabledObjectPropertyContents();
            updateSelectedObjectPropertyContents();
            break;
        case 8888154:
        case 8888155:
        case 8888156:
            // A step or direct width entry means the user chose a width, so the reset to 15 on the
            // next refresh must not happen.
            isInitLineWidth = false;
            updateSelectedObjectPropertyLineWidthContents();
            break;
        case 8888157:
            updateEnabledObjectPropertyContents();
            updateSelectedObjectPropertyContents();
            break;
        case 8888159:
        case 8888160:
        case 8888241:
        case 8888242:
        case 8888243:
            // The whole popup is refreshed at once, and on small screens all popups are dismissed
            // afterwards.
            updateAllTextFormatItems(actionID);
            break;
        case 8888196:
        case 8888197:
        case 8888198:
        case 8888199:
        case 8888200:
        case 8888201:
            updateTableStyleTab();
            break;
        case 8888204:
        case 8888205:
        case 8888206:
        case 8888207:
        case 8888208:
        case 8888209:
            updateTableEditPopup();
            updateTableEditRowsColumnsTab();
            break;
        case 8888212:
        case 8888213:
        case 8888215:
        case 8888217:
        case 8888218:
            // Arms the width reset so the object property refresh below shows 15 for the newly
            // inserted object instead of whatever width the status last held.
            isInitLineWidth = true;
            updateEnabledObjectContents();
            updateEnabledObjectPropertyContents();
            updateSelectedObjectPropertyContents();
            break;
        case 8888219:
        case 8888224:
        case 8888225:
            // The format status is re-read first because these actions change formatting that the
            // font refresh below reads.
            updateFormatStatus();
            updateSelectedFontContents();
            mIsUpdateSPopup = true;
            updateSPopupTabs(actionID);
            break;
        case 8888236:
            updateEnabledObjectContents();
            break;
        case 8888239:
            // Unlike 8888231, updateSPopupTabs does not force tab 3 or the special visibilities
            // for this id; it picks the tab from the current selection.
            mIsUpdateSPopup = false;
            updateSPopupTabs(actionID);
            updateAllEnabled();
            updateAllSelected();
            break;
        case 8888249:
            // The page setup action refreshes orientation, size and margins; each of these refills
            // mPageInfo itself.
            updatePageOrientation();
            updatePageSize();
            updatePageMargins();
            break;
        case 8888251:
            updatePageOrientation();
            break;
        case 8888252:
            updatePageOrientation();
            break;
        case 8888253:
            updatePageSize();
            break;
        case 8888254:
            updatePageMargins();
            break;
        default:
            break;
        }
    }

    /**
     * Refreshes only the line width text, step buttons and depth panel, leaving color and style
     * untouched; re-reads the popup handler first because the field may be stale or null.
     */
    private void updateSelectedObjectPropertyLineWidthContents() {
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();

        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        // Line Width
        String selectWidth = "";

        // Converts twips to points by dividing by 20; e.g. a stored 40 gives 2.
        float lineWidth = mFormatStatus.shapeLineWidth / 20; // twips -> pt
        // Farsi gets the raw float text ("2.0"); other locales use "#.##", which drops trailing
        // zeros ("2") and keeps at most two decimals.
        if (LocaleHelper.getLocale().getLanguage().equals("fa")) {
            selectWidth = String.valueOf(lineWidth);
        } else {
            selectWidth = new DecimalFormat("#.##").format(lineWidth);
        }

        tablePropertiesPopup.setSelected(8888154, selectWidth);

        // The decrease step is disabled only at exactly 0.25 and the increase step at 32 or more,
        // so those are the step limits the popup enforces.
        tablePropertiesPopup.setEnabled(8888155, 0.25 != lineWidth);

        tablePropertiesPopup.setEnabled(8888156, lineWidth < 32);

        int depthViewId_I = mWriteEditorUIManager
                .getSPopupDepthViewId(8888154);
        DepthContent depthContent_I = mWriteEditorUIManager
                .getSPopupManager().getDepthContent(depthViewId_I);

        if (depthContent_I != null) {
            // The depth panel takes the numeric width while the popup item takes the formatted
            // text.
            depthContent_I.setSelected(8888154, Float.valueOf(lineWidth));
        }
    }

    @Override
    protected void updateAllEnabled() {
        checkUIManager();
        updateEnabledFontContents();
        updateEnabledParagraphContents();
        updateEnabledObjectContents();
        updateEnabledObjectPropertyContents();
    }

    @Override
    protected void updateAllSelected() {
        checkUIManager();
        updateSelectedFontContents();
        updateSelectedParagraphContents();
        updateSelectedObjectPropertyContents();
    }

    /**
     * Recomputes which action bar items are usable from the document session, undo history and
     * layout state. Without a session manager it returns before touching the action bar, so no
     * invalidate happens.
     */
    private void updateActionbar() {
        AbstractWriteActivity activity = mWriteActivity;
        WriteInterface writeInterface = mWriteInterface;
        IActionbarManager actionbarManager = activity.getActionbarManager();
        int docId = activity.getDocId();
        DocumentSessionManager  documentSessionManager =
                activity.getDocumentSessionManager();
        if (documentSessionManager == null) {
            return;
        }
        
        boolean isNewFile = documentSessionManager.isNewFile() 
                || documentSessionManager.isTemplateFile();
        boolean isModified = documentSessionManager.isModified();
        boolean isChartLoading = documentSessionManager.isChartLoading();
        boolean isLayouting = activity.isLayouting();
        // Save is offered for any new or template file, and otherwise only for a modified document
        // while no chart is loading; e.g. modified with a chart loading gives false.
        boolean isUseSave = isNewFile || (isModified && !isChartLoading);
        boolean isUseSaveAs = !isChartLoading;
        boolean isUseUndo = writeInterface.canUndo(docId);
        boolean isUseRedo = writeInterface.canRedo(docId);

        boolean isCanInsertTextbox = writeInterface.canInsertTextbox(docId);
        
        // These three ids are enabled unconditionally each time.
        actionbarManager.setEnabled(8888269, true);
        actionbarManager.setEnabled(9999014, isUseSave);
        actionbarManager.setEnabled(9999015, isUseSaveAs);
        actionbarManager.setEnabled(9999016, !activity.isFiltering());
        actionbarManager.setEnabled(8888029, isUseUndo);
        actionbarManager.setEnabled(8888030, isUseRedo);

        actionbarManager.setEnabled(8888238, isCanInsertTextbox);
        actionbarManager.setEnabled(8888243, isCanInsertTextbox);
        actionbarManager.setEnabled(8888216, isCanInsertTextbox);

        actionbarManager.setEnabled(8888231, true);
        actionbarManager.setEnabled(8888239, true);

        // Page setup and 9999062 are blocked only while layout is running.
        actionbarManager.setEnabled(8888249, !isLayouting);
        actionbarManager.setEnabled(9999062, !isLayouting);

        boolean isPrintPreviewMode = mWriteActivity.isPrintPreviewMode;
        // Print preview visibility is changed only when the mode differs from the cached
        // mIsVisiblePrintPreview, so repeated calls in the same mode skip these visibility
        // updates.
        if (mIsVisiblePrintPreview != isPrintPreviewMode) {
            mIsVisiblePrintPreview = isPrintPreviewMode;
            int visibility = isPrintPreviewMode ? View.GONE : View.VISIBLE;

            int visibilityPrintPreview = isPrintPreviewMode ? View.VISIBLE
                    : View.GONE;

            actionbarManager.setItemVisibility(9999014, visibility);
            actionbarManager.setItemVisibility(8888029, visibility);
            actionbarManager.setItemVisibility(8888030, visibility);
            actionbarManager.setItemVisibility(8888231, visibility);
            actionbarManager.setItemVisibility(8888239, visibility);
            actionbarManager.setItemVisibility(9999063,
                    visibilityPrintPreview);
            actionbarManager.setEnabled(9999063, true);

            if (DisplayUtils.isLargeScreen(mWriteActivity)) {
                actionbarManager.setItemVisibility(9999028, visibility);
                actionbarManager.setItemVisibility(9999023, visibility);
            }
        }
        // Invalidated after every path that reaches this point so the enabled and visibility
        // changes appear.
        actionbarManager.invalidate();
    }

    /**
     * Decides which object properties tabs are visible and which tab index to open, then shows the
     * popup. It needs mWriteEditorSPopupHandler already set, and it consumes mIsParagraphSPopup.
     */
    private void updateSPopupTabs(int actionId) {
        TabbedPopup spopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();
        if (spopup == null) {
            return;
        }

        // A caret alone counts as text selection, so a table cell with just a caret still
        // qualifies.
        boolean isTextSelected = enabledTextSelection();
        boolean isShapeSelected = isSelectShape();

        boolean isMultiShapeSelected = isShapeSelected? isMultiShapeSelected() : false;
        boolean isEnabledTextboxForMultiShape = enabledTextbox();

        // Paragraph and font items appear for text, or for a single shape that carries a textbox;
        // a multi-selection hides them even if the active shape has a textbox.
        boolean isParagraphVisible = isTextSelected
                || (!isMultiShapeSelected && isEnabledTextboxForMultiShape);

        spopup.setItemVisibility(8888041,
                isParagraphVisible ? View.VISIBLE : View.GONE);

        spopup.setItemVisibility(8888060,
                isParagraphVisible ? View.VISIBLE : View.GONE);

        spopup.setItemVisibility(8888235,
                isShapeSelected ? View.VISIBLE : View.GONE);

        // Table tabs require both an editable table at the selection and a caret or text
        // selection.
        boolean isTable = mWriteInterface.canEditTable(mWriteActivity
                .getDocId()) && isTextSelected;
        boolean isClipArt = false;
        
        int index;

        // Action 8888231 hides paragraph, shape, table and clip art tabs and shows only 8888236.
        if (actionId == 8888231) {
            spopup.setItemVisibility(8888041, View.GONE);
            spopup.setItemVisibility(8888060, View.GONE);
            spopup.setItemVisibility(8888236, View.VISIBLE);
            spopup.setItemVisibility(8888235, View.GONE);
            spopup.setItemVisibility(8888194, View.GONE);
            spopup.setItemVisibility(8888228, View.GONE);
        } else {
            if (isTable) {
                spopup.setItemVisibility(8888194, View.VISIBLE);
                spopup.setItemVisibility(8888228, View.GONE);
                spopup.setItemVisibility(8888235, View.GONE);
                
                updateTableStyleTab();
            } else {
                // 201: clip art shape
                isClipArt =  mFormatStatus.shapeType == 201;
                
                spopup.setItemVisibility(8888194, View.GONE);
                spopup.setItemVisibility(8888228,
                        isClipArt? View.VISIBLE : View.GONE);
                spopup.setItemVisibility(8888235,
                        isShapeSelected && !isClipArt? View.VISIBLE : View.GONE);
            }

            spopup.setItemVisibility(8888236, View.GONE);
        }

        // Index of the tab to show.
        if (isShapeSelected && !isTextSelected) {
            if (isMultiShapeSelected) {
                index = 4;
            } else {
                if (isClipArt) {
                    index = 6;
                } else {
                    index = 4;
                }
            }
        } else if (isTable) {
            if (mWriteInterface.hasCaret(mWriteActivity.getDocId())) {
                index = 1;
            } else {
                index = 5;
            }
        } else {
            index = 1;
        }
        
        // Action 8888231 overrides the computed tab with index 3.
        if (actionId == 8888231) {
            index = 3;
        }
        
        // The pending paragraph request wins over the plain text default, but never over a shape
        // or table; it is cleared so it applies once.
        if (!isShapeSelected && !isTable && mIsParagraphSPopup) {
            index = 2;
            mIsParagraphSPopup = false;
        }

        // With mIsUpdateSPopup false the popup is always shown; with it true, it is shown again
        // only if it is already visible, so refreshes do not open it.
        if (!mIsUpdateSPopup || mWriteEditorUIManager.isShowSPopup()) {
            mWriteEditorUIManager.setShownSPopupActionId(actionId);
            mWriteEditorSPopupHandler
                    .getObjectPropertiesSopUp().show(index);
        }
    }

    /**
     * Enables or dims the underline color and the two font size step items from the current format
     * status.
     */
    public void updateEnabledFontContents() {
        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        int underlineTypeId = converterUnderlineTypeValue(mFormatStatus.underlineType);

        // Font Styles
        tablePropertiesPopup.setEnabled(8888110, underlineTypeId != -1);

        // Font Size
        int size = (int) mFormatStatus.fontSize;

        boolean isMin = false;
        boolean isMax = false;

        isMin = size != 1;
        isMax = size < 320;
        tablePropertiesPopup.setEnabled(8888044, isMin);
        tablePropertiesPopup.setEnabled(8888043, isMax);

        // Besides disabling, the item's view is dimmed to 45% opacity; its view may not be
        // inflated yet, hence the null checks.
        SPopupItem SPopupItem = tablePropertiesPopup
                .getItemByActionId(8888044);

        if (isMin == false) {
            if (SPopupItem.getView() != null) {
                SPopupItem.getView().setAlpha(0.45f);
            }
        } else {
            if (SPopupItem.getView() != null) {
                SPopupItem.getView().setAlpha(1.0f);
            }
        }

        SPopupItem SPopupItem1 = tablePropertiesPopup
                .getItemByActionId(8888043);

        if (isMax == false) {
            if (SPopupItem1.getView() != null) {
                SPopupItem1.getView().setAlpha(0.45f);
            }
        } else {
            if (SPopupItem1.getView() != null) {
                SPopupItem1.getView().setAlpha(1.0f);
            }
        }
    }

    /**
     * Enables the indent, column and 8888099 items from the selection type, the indent position
     * and where the caret is.
     */
    public void updateEnabledParagraphContents() {
        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;

        boolean isEnabledDecreaseIndent = true;
        boolean isEnabledIncreaseIndent = true;
        // Indent limits are checked only for selection type 6 and when left is not
        // Integer.MIN_VALUE; otherwise both indent items stay enabled unless the illustration
        // check below disables them.
        if (writeInterface.getSelectionType(docId) == 6
                && mFormatStatus.left != Integer.MIN_VALUE) {
            PageInfo pageInfo = mPageInfo;

            writeInterface.getPageInfo(docId, pageInfo);
            // The upper limit is the text width minus 720, in the page info's units; e.g. width
            // 12240 with 1440 margins gives 8640, so left at 8640 or more disables 8888093 and
            // left at 0 or less disables 8888094.
            int indentRight = (int) (pageInfo.width - pageInfo.marginLeft
                    - pageInfo.marginRight - 720F);

            if (mFormatStatus.left <= 0) {
                isEnabledDecreaseIndent = false;
            }
            if (mFormatStatus.left >= indentRight) {
                isEnabledIncreaseIndent = false;
            }
        }

        // Selection types 5 and 2 disable both indent items whatever the limits say.
        int illustrationType = writeInterface.getSelectionType(docId);
        boolean isIllus = illustrationType == 5
                || illustrationType == 2;

        tablePropertiesPopup.setEnabled(8888094,
                isEnabledDecreaseIndent && !isIllus);
        tablePropertiesPopup.setEnabled(8888093,
                isEnabledIncreaseIndent && !isIllus);

        boolean isContentsMorePanes = false;
        // Columns apply only when no textbox shape is active, no editable table is at the
        // selection and the caret is in the body story.
        if (!(enabledTextbox() || mWriteInterface.canEditTable(docId))
                && mWriteInterface.isCaretInBody(docId)) {
            isContentsMorePanes = true;
        }

        tablePropertiesPopup.setEnabled(8888100, isContentsMorePanes);
        tablePropertiesPopup.setEnabled(8888101, isContentsMorePanes);
        tablePropertiesPopup.setEnabled(8888102, isContentsMorePanes);
        tablePropertiesPopup.setEnabled(8888103, isContentsMorePanes);
        tablePropertiesPopup.setEnabled(8888104, isContentsMorePanes);

        // 8888099 is disabled only for selection type 1.
        tablePropertiesPopup.setEnabled(8888099,
                !(writeInterface.getSelectionType(docId) == 1));
    }

    /**
     * Enables insert items from what the document allows at the current selection. The popup
     * handler is fetched only when still null, unlike the property refreshers that always re-read
     * it.
     */
    public void updateEnabledObjectContents() {
        checkUIManager();

        if (mWriteEditorSPopupHandler == null) {
            mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        }

        TabbedPopup objectPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        int docId = mWriteActivity.getDocId();
        WriteInterface writeInterface = mWriteInterface;

        boolean isTextbox_ = writeInterface.canInsertTextbox(docId);
        int illustrationType = writeInterface.getSelectionType(docId);

        objectPopup.setEnabled(8888238, isTextbox_);

        // 8888267 requires a selection type other than 5 or 2 and story type 0.
        objectPopup.setEnabled(8888267, illustrationType != 5
                && illustrationType != 2 && writeInterface.getStoryType(docId) == 0);

        objectPopup.setEnabled(8888215, isTextbox_);

        // Table
        objectPopup.setEnabled(8888159, writeInterface.canInsertTable(docId));

        objectPopup.setEnabled(8888243, isTextbox_);
        objectPopup.setEnabled(8888238, isTextbox_);
        objectPopup.setEnabled(8888216, isTextbox_);
    }

    public void updateInsertObjectTab() {
        checkUIManager();
        updateEnabledObjectContents();
    }

    /**
     * Enables fill and line end items and switches between the shape style and image style sub
     * tabs by shape type.
     */
    public void updateEnabledObjectPropertyContents() {
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();

        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        // Shape types 20, 34, 38 and 32 are grouped: they get no fill item, fill shows 0, and they
        // alone read real line end values.
        boolean specialShapes = mFormatStatus.shapeType == 20
                || mFormatStatus.shapeType == 34
                || mFormatStatus.shapeType == 38
                || mFormatStatus.shapeType == 32;

        boolean isImage = mFormatStatus.shapeType == 75;

        tablePropertiesPopup.setEnabled(8888149, !specialShapes);
        
        // The existing comment treats a line color of 0 as none; line ends are then disabled.
        // Otherwise they are enabled only for the grouped shapes or shapeType 0.
        if (mFormatStatus.shapeLineColor == 0) {
            // If shapeLineColor is 'None',
            tablePropertiesPopup.setEnabled(8888152, false);
        } else {
            tablePropertiesPopup.setEnabled(8888152, specialShapes
                            || mFormatStatus.shapeType == 0);
        }
        
        ObjectPropertiesTab objectTab = mWriteEditorSPopupHandler.
                getObjectPropertiesSopUp().getObjectPropertiesTab();
        // The tab may not be built yet. Shape style is shown for known, non-image, non-grouped
        // shapes (shapeType -1 hides it); image style only for shapeType 75.
        if (objectTab != null) {
            objectTab.getShapeStyleSubTabAction().setVisibility(
                    !isImage && !specialShapes && mFormatStatus.shapeType != -1? View.VISIBLE : View.GONE);
            objectTab.getShapeStyleSubTabActionContent().setVisibility(
                    !isImage && !specialShapes && mFormatStatus.shapeType != -1? View.VISIBLE : View.GONE);
            objectTab.getImageStyleSubTabAction().setVisibility(
                    isImage? View.VISIBLE : View.GONE);
            objectTab.getImageStyleSubTabActionContent().setVisibility(
                    isImage? View.VISIBLE : View.GONE);        
        }
    }

    /**
     * Pushes font name, size, color, style, position and underline selections into the object
     * properties popup and mirrors each into its depth panel when one exists.
     */
    protected void updateSelectedFontContents() {
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();

        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        String fontNames = mFormatStatus.fontName;
        // A null name, which the status may report, is shown as "-" so the selector never receives
        // null.
        if (fontNames == null) {
            fontNames = "-";
        }
        
        tablePropertiesPopup.setSelected(8888059, fontNames);

        int depthViewId_L = mWriteEditorUIManager
                .getSPopupDepthViewId(8888059);
        DepthContent depthContent_L = spopupManager
                .getDepthContent(depthViewId_L);
        if (depthContent_L != null) {
            depthContent_L.setSelected(8888059, fontNames);
        }
        
        String tempSize = getFontSizeForSpinner(mFormatStatus);

        tablePropertiesPopup.setSelected(8888042, tempSize);

        depthViewId_L = mWriteEditorUIManager
                .getSPopupDepthViewId(8888042);
        depthContent_L = spopupManager.getDepthContent(depthViewId_L);
        if (depthContent_L != null) {
            depthContent_L.setSelected(8888042, tempSize);
        }

        tablePropertiesPopup.setSelected(8888049,
                Integer.valueOf(mFormatStatus.colorValue));

        depthViewId_L = mWriteEditorUIManager
                .getSPopupDepthViewId(8888049);
        depthContent_L = spopupManager.getDepthContent(depthViewId_L);
        if (depthContent_L != null) {
            depthContent_L.setSelected(8888049,
                    Integer.valueOf(mFormatStatus.colorValue));
        }

        // Font Styles
        tablePropertiesPopup.setSelected(8888045, mFormatStatus.bold == 1);

        tablePropertiesPopup.setSelected(8888046, mFormatStatus.italic == 1);

        // This underline selection is provisional: the underline type block below sets 8888111
        // again, so the final state follows whether the type maps to a drawable.
        tablePropertiesPopup.setSelected(8888111, mFormatStatus.underline == 1);

        tablePropertiesPopup.setSelected(8888052, mFormatStatus.strike == 1);

        tablePropertiesPopup.setSelected(8888054, mFormatStatus.outline == 1);

        tablePropertiesPopup.setSelected(8888055, mFormatStatus.shadow == 1);

        tablePropertiesPopup.setSelected(8888056, mFormatStatus.imprint == 1);

        tablePropertiesPopup.setSelected(8888057, mFormatStatus.emboss == 1);

        // Font Position
        tablePropertiesPopup.setSelected(8888047, mFormatStatus.vertAlign == 1);
        tablePropertiesPopup.setSelected(8888048, mFormatStatus.vertAlign == 2);

        tablePropertiesPopup.setSelected(8888050, mFormatStatus.allCaps == 1);
        tablePropertiesPopup.setSelected(8888051, mFormatStatus.smallCaps == 1);

        // Font Styles - Underline
        int underlineTypeId = converterUnderlineTypeValue(mFormatStatus.underlineType);

        // A type with no drawable clears both the toggle and the type selection; a mapped type
        // turns the toggle on.
        if (underlineTypeId == -1) {
            tablePropertiesPopup.setSelected(8888111, false);
            tablePropertiesPopup.setSelected(8888109, null);
        } else {
            tablePropertiesPopup.setSelected(8888111, true);
            tablePropertiesPopup.setSelected(8888109,
                            Integer.valueOf(underlineTypeId));
        }

        depthViewId_L = mWriteEditorUIManager
                .getSPopupDepthViewId(8888109);
        depthContent_L = spopupManager.getDepthContent(depthViewId_L);
        if (depthContent_L != null) {
            depthContent_L.setSelected(8888109,
                    Integer.valueOf(underlineTypeId));
        }

        tablePropertiesPopup.setSelected(8888110,
                Integer.valueOf(mFormatStatus.underlineColorValue));

        depthViewId_L = mWriteEditorUIManager
                .getSPopupDepthViewId(8888110);
        depthContent_L = spopupManager.getDepthContent(depthViewId_L);
        if (depthContent_L != null) {
            depthContent_L
                    .setSelected(8888110,
                            Integer.valueOf(mFormatStatus.underlineColorValue));
        }

    }

    /**
     * Refreshes alignment, direction, line spacing, column and list selections for the paragraph
     * at the selection.
     */
    protected void updateSelectedParagraphContents() {
        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        // Alignment
        // isRTL
        if ((mFormatStatus.bidi == 1)
                && (LocaleHelper.getLanguage().equals("ar")
                        || LocaleHelper.getLanguage().equals("he") || LocaleHelper.getLanguage()
                        .equals("fa"))) {
            // RTL
            tablePropertiesPopup.setSelected(8888061, mFormatStatus.align == 2);
            tablePropertiesPopup.setSelected(8888063, mFormatStatus.align == 0);
        } else if (mFormatStatus.bidi == 1) {
            // Setting bidirectional
            tablePropertiesPopup.setSelected(8888061, mFormatStatus.align == 2);
            tablePropertiesPopup.setSelected(8888063, mFormatStatus.align == 0);
        } else {
            // Other
            tablePropertiesPopup.setSelected(8888061, mFormatStatus.align == 0);
            tablePropertiesPopup.setSelected(8888063, mFormatStatus.align == 2);
        }

        tablePropertiesPopup.setSelected(8888062, mFormatStatus.align == 1);
        tablePropertiesPopup.setSelected(8888064, mFormatStatus.align == 3);

        // Bidirectional
        tablePropertiesPopup.setSelected(8888065, mFormatStatus.bidi == 1);
        tablePropertiesPopup.setSelected(8888066, mFormatStatus.bidi == 0);

        // Line Spacing
        boolean ruleAtLeast = mFormatStatus.spacingRule == 0;

        // Unlike the other presets, single spacing is also selected when spacingLine is 0, so an
        // unset spacing shows as 100%.
        tablePropertiesPopup
                .setSelected(
                        8888095,
                        (mFormatStatus.spacingLine == 0 || mFormatStatus.spacingLine == calcLineSpacing(100))
                                && ruleAtLeast);
        tablePropertiesPopup.setSelected(8888268,
                mFormatStatus.spacingLine == calcLineSpacing(115)
                        && ruleAtLeast);
        tablePropertiesPopup.setSelected(8888096,
                mFormatStatus.spacingLine == calcLineSpacing(150)
                        && ruleAtLeast);
        tablePropertiesPopup.setSelected(8888097,
                mFormatStatus.spacingLine == calcLineSpacing(200)
                        && ruleAtLeast);
        tablePropertiesPopup.setSelected(8888098,
                mFormatStatus.spacingLine == calcLineSpacing(300)
                        && ruleAtLeast);

        boolean isContentsMorePanes = false;
        if (!(enabledTextbox() || mWriteInterface.canEditTable(mWriteActivity
                .getDocId()))
                && mWriteInterface.isCaretInBody(mWriteActivity.getDocId())) {
            isContentsMorePanes = true;
        }

        // When columns do not apply, all column items are cleared so no stale selection remains.
        if (isContentsMorePanes) {
            tablePropertiesPopup.setSelected(8888100, mFormatStatus.cols == 1);
            tablePropertiesPopup.setSelected(8888101, mFormatStatus.cols == 2);
            tablePropertiesPopup.setSelected(8888102, mFormatStatus.cols == 3);
            tablePropertiesPopup.setSelected(8888103, mFormatStatus.cols == 4);
            tablePropertiesPopup.setSelected(8888104, mFormatStatus.cols == 5);

        } else {
            tablePropertiesPopup.setSelected(8888100, false);
            tablePropertiesPopup.setSelected(8888101, false);
            tablePropertiesPopup.setSelected(8888102, false);
            tablePropertiesPopup.setSelected(8888103, false);
            tablePropertiesPopup.setSelected(8888104, false);
        }

        updateSelectedListContents(tablePropertiesPopup);
    }

    /**
     * Selects the current list style in the bullet and numbering depth panels; both get the same
     * converted id, and each is skipped when its panel is not built.
     */
    private void updateSelectedListContents(WidgetStateDelegator tablePropertiesPopup) {
        // Unrecognised list codes give -1, which then selects nothing that matches in either
        // panel.
        int bulletId = convertListId(mFormatStatus.tplc);
        
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        int bulletPopupLockKey = mWriteEditorUIManager.getSPopupDepthViewId(8888091);
        int numberingPopupLockKey = mWriteEditorUIManager.getSPopupDepthViewId(8888092);
        DepthContent bulletPopup = spopupManager.getDepthContent(bulletPopupLockKey);
        DepthContent numberingPopup = spopupManager.getDepthContent(numberingPopupLockKey);
        
        if(bulletPopup != null){
            bulletPopup.setSelected(8888091, Integer.valueOf(bulletId));
        }

        if (numberingPopup != null) {
            numberingPopup.setSelected(8888092, Integer.valueOf(bulletId));
        }
    }

    /**
     * Pushes fill, line width, line color, dash style and line end selections for the selected
     * shape; it re-reads the popup handler first.
     */
    protected void updateSelectedObjectPropertyContents() {
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();

        TabbedPopup tablePropertiesPopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        // Fill Color
        boolean specialShapes = mFormatStatus.shapeType == 20
                || mFormatStatus.shapeType == 34
                || mFormatStatus.shapeType == 38
                || mFormatStatus.shapeType == 32;
        
        // The grouped shapes always show fill 0 instead of their stored fill color.
        tablePropertiesPopup.setSelected(8888149,
                Integer.valueOf(specialShapes ? 0 : mFormatStatus.shapeFillColor));

        int depthViewId_I = mWriteEditorUIManager
                .getSPopupDepthViewId(8888149);
        DepthContent depthContent_I = spopupManager
                .getDepthContent(depthViewId_I);
        if (depthContent_I != null) {
            depthContent_I.setSelected(8888149,
                    Integer.valueOf(specialShapes ? 0 : mFormatStatus.shapeFillColor));
        }

        // Line
        // Width
        if (isInitLineWidth) {
            // This writes into the shared format status, so later readers of shapeLineWidth also
            // see 15 until the status is re-read.
            mFormatStatus.shapeLineWidth = 15;
        }
        
        String selectWidth = "";
        float lineWidth = mFormatStatus.shapeLineWidth / 20;  // twips -> pt

        depthViewId_I = mWriteEditorUIManager
                .getSPopupDepthViewId(8888154);
        depthContent_I = spopupManager.getDepthContent(depthViewId_I);
        
        // These step states are provisional; the color check below overrides them in both
        // branches.
        tablePropertiesPopup.setEnabled(8888155, 0.25 != lineWidth);
        tablePropertiesPopup.setEnabled(8888156, lineWidth < 32);

        // With line color 0, width, steps and dash style are all disabled and the depth panel is
        // told false instead of a width.
        if (mFormatStatus.shapeLineColor == 0) {
            tablePropertiesPopup.setEnabled(8888156, false);
            tablePropertiesPopup.setEnabled(8888155, false);
            tablePropertiesPopup.setEnabled(8888154, false);
            tablePropertiesPopup.setEnabled(8888151, false);

            if (depthContent_I != null) {
                depthContent_I.setSelected(8888154, false);
            }
        } else {
            tablePropertiesPopup.setEnabled(8888156, true);
            tablePropertiesPopup.setEnabled(8888155, true);
            // A negative width disables both steps and clears the width selection, while the width
            // and dash items stay enabled.
            if (mFormatStatus.shapeLineWidth < 0) {
                tablePropertiesPopup.setEnabled(8888156, false);
                tablePropertiesPopup.setEnabled(8888155, false);
            }

            tablePropertiesPopup.setEnabled(8888154, true);
            tablePropertiesPopup.setEnabled(8888151, true);
            
            if (LocaleHelper.getLocale().getLanguage().equals("fa")) {
                selectWidth = String.valueOf(lineWidth);
            } else {
                selectWidth = new DecimalFormat("#.##").format(lineWidth);
            }
            
            if (mFormatStatus.shapeLineWidth < 0) {
                tablePropertiesPopup.setSelected(8888154, null);
            } else {
                tablePropertiesPopup.setSelected(8888154, selectWidth);
            }
            
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888154, Float.valueOf(lineWidth));
            }
        }
        
        // Color
        tablePropertiesPopup.setSelected(8888150, Integer.valueOf(mFormatStatus.shapeLineColor));
        
        depthViewId_I = mWriteEditorUIManager
                .getSPopupDepthViewId(8888150);
        depthContent_I = spopupManager.getDepthContent(depthViewId_I);
        
        if (depthContent_I != null) {
            depthContent_I.setSelected(8888150, Integer.valueOf(mFormatStatus.shapeLineColor));
        }
                        
        // Line style
        int lineStyleId = convertLineStyleId(mFormatStatus.shapeLineStyle);
        // Only the grouped shapes map their head and tail ends; every other shape shows 8888138
        // whatever its stored ends are.
        int lineEndId = specialShapes? 
                convertLineEndId(mFormatStatus.shapeLineHeadEnd, mFormatStatus.shapeLineTailEnd)
                : 8888138; // Show the default setting for shape
        
        int dashStyle = -1;
        
        for (int i = 0; i < ObjectPropertiesTab.LINE_DASH_ACTION_ID.length; i++) {
            if (lineStyleId == ObjectPropertiesTab.LINE_DASH_ACTION_ID[i]) {
                dashStyle = SPopupResources.dashStyleIds[i];
            }
        }

        // The dash selection is left unchanged when no style matched or the line has color 0.
        if (dashStyle != -1 && mFormatStatus.shapeLineColor != 0) {
            tablePropertiesPopup.setSelected(8888151, Integer.valueOf(dashStyle));
    
            depthViewId_I = mWriteEditorUIManager
                    .getSPopupDepthViewId(8888151);
            depthContent_I = spopupManager.getDepthContent(depthViewId_I);
            if (depthContent_I != null) {
                depthContent_I.setSelected(8888151, Integer.valueOf(dashStyle));
            }
        }

        
        int lineEnd = -1;
        
        for (int i = 0; i < ObjectPropertiesTab.LINE_END_ACTION_ID.length; i++) {
            if (lineEndId == ObjectPropertiesTab.LINE_END_ACTION_ID[i]) {
                lineEnd = SPopupResources.lineEndIds[i];
            }
        }

        // The line end selection is written even when no match was found, in which case -1 is
        // passed.
        tablePropertiesPopup.setSelected(8888152, Integer.valueOf(lineEnd));
        depthViewId_I = mWriteEditorUIManager.getSPopupDepthViewId(8888152);
        depthContent_I = spopupManager.getDepthContent(depthViewId_I);
        if (depthContent_I != null) {
            depthContent_I.setSelected(8888152, Integer.valueOf(lineEnd));
        }

    }

    /**
     * Maps a stored line style code to its dash action id; codes without a case, including 0, fall
     * back to 8888130.
     */
    private int convertLineStyleId(int shapeLineStyle) {
        int actionId = 8888130; // default
        switch (shapeLineStyle) {
            case 6:
               actionId = 8888133;
                break;
            case 5:
                actionId = 8888131;
                 break;
            case 8:
                actionId = 8888134;
                 break;
            case 7:
                actionId = 8888135;
                 break;
            case 2:
                actionId = 8888132;
                 break;
            case 9:
                actionId = 8888136;
                 break;
            case 10:
                actionId = 8888137;
                 break;
            default:
                break;
        }
        
        return actionId;
    }

    /**
     * Maps a head/tail end pair to a line end action id; only the listed combinations match, e.g.
     * head 0 with tail 5 gives 8888142, while head 1 with tail 5 gives -1.
     */
    private int convertLineEndId(int shapeLineHeadEnd, int shapeLineTailEnd) {
        int actionId = -1;
        switch (shapeLineHeadEnd) {
            case 0:
                if (shapeLineTailEnd == 1) {
                    actionId = 8888139;
                } else if(shapeLineTailEnd == 5) {
                    actionId = 8888142;
                } else if(shapeLineTailEnd == 0) {
                    actionId = 8888138;
                }
                break;
            case 1:
                if (shapeLineTailEnd == 0) {
                    actionId = 8888140;
                } else if(shapeLineTailEnd == 1) {
                    actionId = 8888141;
                }
                break;
            case 3:
                if (shapeLineTailEnd == 5) {
                    actionId = 8888145;
                } else if(shapeLineTailEnd == 3) {
                    actionId = 8888147;
                }
                break;
            case 4:
                if (shapeLineTailEnd == 5) {
                    actionId = 8888146;
                } else if(shapeLineTailEnd == 4) {
                    actionId = 8888148;
                }
                break;
            case 5:
                if (shapeLineTailEnd == 0) {
                    actionId = 8888143;
                } else if(shapeLineTailEnd == 5) {
                    actionId = 8888144;
                }
                break;
            default:
                break;
        }
        
        return actionId;
    }

    private int calcLineSpacing(int percent) {
        // Converts a percentage into a spacing value with 240 per 100%: 100 gives 240, 115 gives
        // 276, 200 gives 480, 300 gives 720.
        return percent * 240 / 100;
    }

    /**
     * Maps an underline type to the drawable id of its picture; types 1 and 2 share the single
     * line picture, and 0, -1 and anything above 17 give -1.
     */
    private int converterUnderlineTypeValue(int value) {
        int drawableId = -1;

        switch (value) {
        case 1:
        case 2:
            drawableId = R.drawable.sp_write_btn_underline_single;
            break;
        case 3:
            drawableId = R.drawable.sp_write_btn_underline_double;
            break;
        case 4:
            drawableId = R.drawable.sp_write_btn_underline_thick;
            break;
        case 5:
            drawableId = R.drawable.sp_write_btn_underline_dot;
            break;
        case 6:
            drawableId = R.drawable.sp_write_btn_underline_dotthick;
            break;
        case 7:
            drawableId = R.drawable.sp_write_btn_underline_dash;
            break;
        case 8:
            drawableId = R.drawable.sp_write_btn_underline_dashthick;
            break;
        case 9:
            drawableId = R.drawable.sp_write_btn_underline_longdash;
            break;
        case 10:
            drawableId = R.drawable.sp_write_btn_underline_longdasthick;
            break;
        case 11:
            drawableId = R.drawable.sp_write_btn_underline_dashdot;
            break;
        case 12:
            drawableId = R.drawable.sp_write_btn_underline_dashdotthick;
            break;
        case 13:
            drawableId = R.drawable.sp_write_btn_underline_dashdotdot;
            break;
        case 14:
            drawableId = R.drawable.sp_write_btn_underline_dotdotthick;
            break;
        case 15:
            drawableId = R.drawable.sp_write_btn_underline_wave;
            break;
        case 16:
            drawableId = R.drawable.sp_write_btn_underline_wavethick;
            break;
        case 17:
            drawableId = R.drawable.sp_write_btn_underline_doublewave;
            break;
        default:
            break;
        }

        return drawableId;
    }

    /**
     * Maps a list template code to the drawable id of its bullet or numbering picture; code 0 maps
     * to a string resource id instead of a drawable, and unknown codes give -1.
     */
    private int convertListId(int tplc) {
        int drawableId = -1;

        switch (tplc) {
        case -2:
            drawableId = R.drawable.sp_btn_list_numbering_ganada_brace;
            break;
        case -3:
            drawableId = R.drawable.sp_btn_list_numbering_chosung_brace;
            break;
        case 67698715:
            drawableId = R.drawable.sp_btn_list_numbering_roman_lower_dot;
            break;

        case 67698707:
            drawableId = R.drawable.sp_btn_list_numbering_roman_upper_dot;
            break;
        case 1048498582:
            drawableId = R.drawable.sp_btn_list_numbering_alpha_lower_brace;
            break;
        case 1865863270:
            drawableId = R.drawable.sp_btn_list_numbering_decimal_brace;
            break;
        case 67698703:
            drawableId = R.drawable.sp_btn_list_numbering_decimal_dot;
            break;
        case 67698713:
            drawableId = R.drawable.sp_btn_list_numbering_alpha_upper_dot;
            break;
        case 1133675916:
            drawableId = R.drawable.sp_btn_list_numbering_alpha_lower_dot;
            break;
        case -1:
            drawableId = R.drawable.sp_btn_list_numbering_decimal_enclosed;
            break;
        case 67698796:
            drawableId = R.drawable.write_btn_list_bullet_1;
            break;
        case 67698798:
            drawableId = R.drawable.write_btn_list_bullet_2;
            break;
        case 67698805:
            drawableId = R.drawable.write_btn_list_bullet_3;
            break;
        case 67698849:
            drawableId = R.drawable.write_btn_list_bullet_4;
            break;
        case 67698866:
            drawableId = R.drawable.write_btn_list_bullet_5;
            break;
        case 67698806:
            drawableId = R.drawable.write_btn_list_bullet_6;
            break;
        case 67698904:
            drawableId = R.drawable.write_btn_list_bullet_7;
            break;
        case 67698940:
            drawableId = R.drawable.write_btn_list_bullet_8;
            break;
        case 0:
            drawableId = R.string.write_list_none;
            break;
        default:
            break;
        }

        return drawableId;
    }

    /**
     * A shape counts as selected whenever the multi-shape handler has an active target.
     */
    public boolean isSelectShape() {
        return (mWriteEditorView.getMultiShapeBoundsHandler().getActiveTarget() != null);
    }
    
    public boolean isMultiShapeSelected() {
        return mWriteEditorView.getMultiShapeBoundsHandler().isMultSelected();
    }
    
    /**
     * check having caret or selecting texts.
     */
    public boolean enabledTextSelection() {
        int docId = mWriteActivity.getDocId();
        return (mWriteInterface.hasCaret(docId) 
                || mWriteInterface.hasSelection(docId));
    }
    
    /**
     * True only when an active shape exists and it carries a textbox.
     */
    public boolean enabledTextbox() {
        ShapeInfo activeShapeInfo = mWriteEditorView.
                getMultiShapeBoundsHandler().getActiveTarget();
        return activeShapeInfo != null && activeShapeInfo.mHasTextbox; 
    }
    
    private boolean enabledGroupShape() {
        WriteEditorView writeView = 
                (WriteEditorView) mWriteActivity.findViewById(R.id.write_view);
        ShapeInfo activeShapeInfo = writeView.getMultiShapeBoundsHandler().getActiveTarget();
        return activeShapeInfo != null && activeShapeInfo.mIsGrpSp;
    }
    
    
    /**
     * Reads orientation into mPageInfo and selects exactly one of the two orientation items in the
     * page setup popup.
     */
    private  void updatePageOrientation() {
        int mainPopupId = mWriteEditorUIManager.getSPopupPageSetupMenuId();
        SPopupManager popupManager = mWriteEditorUIManager.getSPopupManager();
        WidgetStateDelegator popup = popupManager.getPopup(mainPopupId);
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);
        boolean isPortrait = mPageInfo.portrait;
        popup.setSelected(8888251, isPortrait);
        popup.setSelected(8888252, !isPortrait);
    }
    
    /**
     * Matches the page dimensions against known page sizes and selects the size's name, or -1 for
     * a user-defined size.
     */
    private void updatePageSize() {
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        int depthViewId = mWriteEditorUIManager
                .getSPopupDepthViewId(8888253);
        DepthContent depthContent = spopupManager.getDepthContent(depthViewId);
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);
        
        int emsize = 10;
        // Rounds each converted dimension to one decimal; e.g. 21.04 becomes 210.4 + 0.5,
        // truncated to 210, giving 21.0.
        float fwidth = (int) (MathUtils.convertUnit(0, mPageInfo.width, 2) * emsize + 0.5F) / (float) emsize;
        float fheight = (int) (MathUtils.convertUnit(0, mPageInfo.height, 2) * emsize + 0.5F) / (float) emsize;
        float[] pageSize = {fwidth, fheight};
        boolean isPortrait = mPageInfo.portrait;
        int nameStringId = PageSizeUtils.getPageSizeStringId(pageSize, isPortrait);
        
        String name = null;
        
        Resources resources = mWriteActivity.getResources();
        // The user-defined string id is treated as having no name, so the selector receives -1
        // rather than that label.
        if (nameStringId != R.string.write_page_size_user_defined) {
            name = resources.getString(nameStringId);
        }

        if (name == null) {
            depthContent.setSelected(8888253, Integer.valueOf(-1));
        } else {
            depthContent.setSelected(8888253, name);
        }
    }
    
    /**
     * Refills mPageInfo and pushes all seven margins, converted with MathUtils unit 3, into the
     * margin depth panel.
     */
    private void updatePageMargins() {
        mWriteInterface.getPageInfo(mWriteActivity.getDocId(), mPageInfo);
        SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
        int depthViewId = mWriteEditorUIManager
                .getSPopupDepthViewId(8888254);
        DepthContent depthContent = spopupManager
                .getDepthContent(depthViewId);
        
        depthContent.setSelected(8888258, 
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginTop, 3)));
        depthContent.setSelected(8888259, 
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginBottom, 3)));
        depthContent.setSelected(8888260,
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginLeft, 3)));
        depthContent.setSelected(8888261,
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginRight, 3)));
        depthContent.setSelected(8888262, 
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginHeader, 3)));
        depthContent.setSelected(8888263,
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginFooter, 3)));
        
        depthContent.setSelected(8888264, 
                Float.valueOf(MathUtils.convertUnit(0, mPageInfo.marginGutter, 3)));
    }
    
    
    /**
     * Refreshes row/column insertion and merge/split availability on the main popup, and only
     * while that popup is showing.
     */
    protected void updateTableEditPopup() {
        TabbedPopup mainSpopup = mWriteEditorSPopupHandler.getMainSPopUp();
        if (mainSpopup != null) {
            SPopupManager spopupManager = mWriteEditorUIManager.getSPopupManager();
            TabbedPopup tablePopup = spopupManager
                    .getPopup(mainSpopup.getId());

            if (tablePopup.isShowing()) {
                boolean canInsertRows = mWriteInterface.canInsertRows(
                                mWriteActivity.getDocId(), 64);
                boolean canInsertColumns = mWriteInterface.canInsertCols(
                                mWriteActivity.getDocId(), 33);

                tablePopup.setEnabled(8888204, canInsertRows);
                tablePopup.setEnabled(8888205, canInsertRows);
                tablePopup.setEnabled(8888206, canInsertColumns);
                tablePopup.setEnabled(8888207, canInsertColumns);

                boolean isMerged = mWriteInterface.canCellsBeMerged(mWriteActivity.getDocId());
                boolean isSplitted = mWriteInterface.canCellsBeSplitted(mWriteActivity.getDocId());

                tablePopup.setEnabled(8888202, isMerged);
                tablePopup.setEnabled(8888203, isSplitted);
            }
        }
    }

    /**
     * Same checks as updateTableEditPopup, applied to the table properties popup without checking
     * whether it is showing.
     */
    public void updateTableEditRowsColumnsTab() {
        TabbedPopup tablePopup = mWriteEditorSPopupHandler
                .getTablePropertiesSopUp().getSPopUp();

        boolean canInsertRows = mWriteInterface.canInsertRows(mWriteActivity
                .getDocId(), 64);
        boolean canInsertColumns = mWriteInterface
                .canInsertCols(mWriteActivity.getDocId(), 33);

        tablePopup.setEnabled(8888204, canInsertRows);
        tablePopup.setEnabled(8888205, canInsertRows);
        tablePopup.setEnabled(8888206, canInsertColumns);
        tablePopup.setEnabled(8888207, canInsertColumns);

        boolean isMerged = mWriteInterface.canCellsBeMerged(mWriteActivity
                .getDocId());
        boolean isSplitted = mWriteInterface.canCellsBeSplitted(mWriteActivity
                .getDocId());

        tablePopup.setEnabled(8888202, isMerged);
        tablePopup.setEnabled(8888203, isSplitted);
    }

    /**
     * Reads the table look flags and selects each style option from one bit: 0x20, 0x40, 0x80 and
     * 0x100 select their items when set, while 0x200 and 0x400 select theirs when clear.
     */
    public void updateTableStyleTab() {
        checkUIManager();
        
        TabbedPopup tablePopup = mWriteEditorSPopupHandler
                .getObjectPropertiesSopUp().getSPopUp();

        mWriteInterface.getTableFormatStatus(mWriteActivity.getDocId(), mTblInfo);

        tablePopup.setSelected(8888196, 0 != (mTblInfo.mTblLook & 0x20));
        tablePopup.setSelected(8888198, 0 != (mTblInfo.mTblLook & 0x40));
        tablePopup.setSelected(8888197, 0 != (mTblInfo.mTblLook & 0x80));
        tablePopup.setSelected(8888199, 0 != (mTblInfo.mTblLook & 0x100));
        tablePopup.setSelected(8888200, 0 == (mTblInfo.mTblLook & 0x200));
        tablePopup.setSelected(8888201, 0 == (mTblInfo.mTblLook & 0x400));

    }

    /**
     * Recomputes every enabled state before any selection, since selection refreshes assume the
     * enabled pass has already run.
     */
    private void updateAllTextFormatItems(int actionId) {
        updateEnabledFontContents();
        updateEnabledParagraphContents();
        updateEnabledObjectContents();
        updateEnabledObjectPropertyContents();

        updateSelectedFontContents();
        updateSelectedParagraphContents();
        updateSelectedObjectPropertyContents();

        // On small screens every popup is dismissed after the refresh, so the inserted or changed
        // text is not covered.
        if (!DisplayUtils.isLargeScreen(mWriteActivity)) {
            SPopupManager spopupManager = mWriteEditorUIManager
                    .getSPopupManager();
            spopupManager.dismissAll();
        }
    }

    /**
     * Builds the size label: whole sizes lose the ".0", and a size that is not decidable for the
     * whole selection gets a trailing "+".
     */
    private String getFontSizeForSpinner(FormatStatus formatStatus) {
        String size;
        if (formatStatus.fontSizeDecidable == 1) {
            if (formatStatus.fontSize != Math.floor(formatStatus.fontSize)) {
                size = String.valueOf(formatStatus.fontSize);
            } else {
                size = String.valueOf((int) formatStatus.fontSize);
            }
        } else {
            if (formatStatus.fontSize != Math.floor(formatStatus.fontSize)) {
                size = formatStatus.fontSize + "+";
            } else {
                size = (int) formatStatus.fontSize + "+";
            }
        }
        return size;
    }

    /**
     * Refreshes the toolbar, then the popup selections if the popup is visible.
     */
    public void updateTextFormatItems() {
        checkUIManager();

        boolean isUpdateToolbar = updateFormatToolbar(false);

        if (mWriteEditorUIManager.isShowSPopup()) {
            // updateFormatToolbar already re-read the format status when it returned true, so the
            // status is re-read here only when the toolbar was skipped.
            if (!isUpdateToolbar) {
                updateFormatStatus();
            }
            updateSelectedFontContents();
            updateSelectedParagraphContents();
        }
    }
    
    /**
     * Enables table insertion on the main popup and records whether a paragraph tab depth panel
     * has just been opened, for updateSPopupTabs to act on.
     */
    private void updateSensitiveMenus() {
        TabbedPopup mainSpopUp = mWriteEditorSPopupHandler.getMainSPopUp();

        mainSpopUp.setEnabled(8888159,
                mWriteInterface.canInsertTable(mWriteActivity.getDocId()));

        SPopupManager spopupManager = mainSpopUp.getStateSource();

        // A paragraph request is recorded only when a depth panel is showing, its id differs from
        // mCurrentDepthId and the tab bar index equals mParagrphPropertiesTabActionId.
        if (mainSpopUp.isDepthShowing() && spopupManager.findShownDepthId() 
                != mCurrentDepthId) {
            if(mainSpopUp.getTabBarIndex() 
                    == mParagrphPropertiesTabActionId) {
                mIsParagraphSPopup = true;
            }
        }
    }
    
    /**
     * Resolves the UI manager, popup handler and toolbar manager once, in that order, since the
     * latter two come from the UI manager.
     */
    private void checkUIManager() {
        if (mWriteEditorUIManager == null) {
            mWriteEditorUIManager = (WriteEditorUIManager) mWriteActivity
                    .getWriteUIManager();
        }
        if (mWriteEditorSPopupHandler == null) {
            mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
        }

        if (mFormatToolbarManager == null) {
            // When the activity has no toolbar manager yet, the UI manager getter is called and
            // its return value discarded, then the activity is asked again; the field stays null
            // if the activity still has none.
            if (mWriteActivity.getFormatToolbarManager() == null) {
                mWriteEditorUIManager.getFormatToolbarManager();
            }
            mFormatToolbarManager = mWriteActivity.getFormatToolbarManager();
        }
    }
    
    /**
     * Public toggle; resolves managers first because the mode changes use the popup and toolbar
     * managers.
     */
    public void changeEditorViewerMode() {
        checkUIManager();
        toggleEditorViewerMode();
    }

    /**
     * Viewer goes to editor without forcing, so the editor path runs only because the mode
     * differs.
     */
    private void toggleEditorViewerMode() {
        if (editorViewerMode == EditorViewerMode.VIEWER) {
            changeViewerToEditorMode(false);
        } else if (editorViewerMode == EditorViewerMode.EDITOR) {
            changeEditorToViewerMode();
        }
    }

    /**
     * Switches to read-only display; a no-op when already viewing, so repeated calls do not repeat
     * the work.
     */
    public void changeEditorToViewerMode() {
        if (editorViewerMode == EditorViewerMode.VIEWER) {
            return;
        }

        checkUIManager();
        
        editorViewerMode = EditorViewerMode.VIEWER;
        changeEventHandler(EditorViewerMode.VIEWER);
        changeActionBarVisibility(EditorViewerMode.VIEWER);
        changeFormatToolbarVisibility(EditorViewerMode.VIEWER);
        changeFinderViewVisibility(EditorViewerMode.VIEWER);
        changeContextMenuVisibility(EditorViewerMode.VIEWER);
        changeKeyboardButtonVisibility(EditorViewerMode.VIEWER);
        // The soft keyboard is hidden before the caret is disabled below, so no input stays bound
        // to a stopped caret.
        mWriteActivity.hideSoftKeyboard();
        changeCaretVisibility(EditorViewerMode.VIEWER);
        changeShapeBoundsVisibility(EditorViewerMode.VIEWER);

        changeOptionsMenuVisibility(EditorViewerMode.VIEWER);
    }

    /**
     * Switches to editing; isForce re-runs the sequence even when already in EDITOR.
     */
    public void changeViewerToEditorMode(boolean isForce) {
        if (isForce || editorViewerMode != EditorViewerMode.EDITOR) {
            checkUIManager();

            editorViewerMode = EditorViewerMode.EDITOR;
            changeEventHandler(EditorViewerMode.EDITOR);
            // Leaves full screen and shows the status bar, since viewer mode may have hidden both.
            mWriteActivity.setFullScreenMode(false);
            mWriteActivity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            changeActionBarVisibility(EditorViewerMode.EDITOR);
            // The toolbar is passed VIEWER on purpose here, so entering editor mode also hides the
            // format toolbar.
            changeFormatToolbarVisibility(EditorViewerMode.VIEWER);
            changeKeyboardButtonVisibility(EditorViewerMode.EDITOR);
            // The keyboard opens only when the document has a caret to type at.
            if (mWriteInterface.hasCaret(mWriteActivity.getDocId())) {
                mWriteActivity.showSoftKeyboard();
            }
            changeCaretVisibility(EditorViewerMode.EDITOR);

            changeOptionsMenuVisibility(EditorViewerMode.EDITOR);
        }
    }

    /**
     * Mode 0 is used for viewing and 1 for editing, for both the event controller and the write
     * interface, so the two stay in agreement.
     */
    private void changeEventHandler(EditorViewerMode mode) {
        if (mode == EditorViewerMode.VIEWER) {
            ((IEventControllerContainer) mWriteActivity).getEventController()
                    .setMode((byte) 0);
            mWriteInterface.setMode(mWriteActivity.getDocType(),
                    mWriteActivity.getDocId(), 0);
        } else {
            ((IEventControllerContainer) mWriteActivity).getEventController()
                    .setMode((byte) 1);
            mWriteInterface.setMode(mWriteActivity.getDocType(),
                    mWriteActivity.getDocId(), 1);
        }
    }

    private void changeShapeBoundsVisibility(EditorViewerMode mode) {
        if (mode == EditorViewerMode.VIEWER) {
            // Clears the shape target so no selection bounds stay drawn in viewer mode; editor
            // mode leaves the target unchanged.
            mWriteEditorView.getMultiShapeBoundsHandler().setTarget(null);
        }
    }

    /**
     * Hides page setup and 9999057 in viewer mode and shows them in editor mode.
     */
    private void changeOptionsMenuVisibility(EditorViewerMode mode) {
        IActionbarManager actionbarManager = mWriteActivity
                .getActionbarManager();

        int visibility = View.VISIBLE;
        if (mode == EditorViewerMode.VIEWER) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        actionbarManager.setItemVisibility(8888249, visibility);
        actionbarManager.setItemVisibility(9999057, visibility);

        // In SDK read-only mode 9999057 stays visible in both modes and is retitled with the find
        // string.
        if (mWriteActivity.isSDKMode()
                && mWriteActivity.getActionController().isReadOnlyMode()) {
            actionbarManager.setItemVisibility(9999057, View.VISIBLE);
            actionbarManager.setTitle(9999057,
                    mWriteActivity.getResources().getString(R.string.find));
        }
    }

    /**
     * Starts or stops the caret and its handles and tells the write interface whether to draw the
     * selection and caret.
     */
    protected void changeCaretVisibility(EditorViewerMode mode) {
        WriteDocument doc = mWriteEditorView.getDocument();
        WriteCaretView caretView = mWriteEditorView.getCaretView();
        Caret caret = mWriteEditorView.getCaret();

        if (mode == EditorViewerMode.VIEWER) {
            caret.setEnabled(false);
            caret.stop();
            mWriteEditorView.setCaretHandlerVisible(false);

            mWriteEditorView.setVisibleSelectionHandler(false);

            mWriteInterface.setDisplaySelection(doc.getDocType(),
                    doc.getDocId(), false);
            mWriteInterface.setDisplayCaret(doc.getDocType(), doc.getDocId(),
                    false);
        } else {
            caret.setEnabled(true);
            caret.start();
            mWriteEditorView.setCaretHandlerVisible(true);

            mWriteEditorView.setVisibleSelectionHandler(true);
            
            mWriteInterface.setDisplaySelection(doc.getDocType(),
                    doc.getDocId(), true);
            mWriteInterface.setDisplayCaret(doc.getDocType(), doc.getDocId(),
                    true);
        }

        // The caret view is used only in editor mode and is redrawn so the change shows right
        // away.
        caret.setUseCaretView(mode != EditorViewerMode.VIEWER);
        caretView.invalidate();
    }

    private void changeKeyboardButtonVisibility(EditorViewerMode mode) {
    }

    /**
     * Dismisses every popup on a mode change; the mode itself is not consulted.
     */
    private void changeContextMenuVisibility(EditorViewerMode mode) {
        if (mWriteEditorUIManager != null) {
            SPopupManager spopupManager = mWriteEditorUIManager
                    .getSPopupManager();
            if (spopupManager != null) {
                spopupManager.dismissAll();
            }
        }

    }

    private void changeFinderViewVisibility(EditorViewerMode mode) {
        FinderView findView = mWriteActivity.getWriteUIManager().getFinderView();
        // The finder is hidden only when entering viewer mode while it is visible; editor mode
        // leaves it as is.
        if (mode == EditorViewerMode.VIEWER 
                && findView.getVisibility() == View.VISIBLE) {
            findView.setVisibility(View.GONE);
        }
    }

    private void changeFormatToolbarVisibility(EditorViewerMode mode) {
        if (mFormatToolbarManager == null) {
            return;
        }
        // Only hiding is handled; an EDITOR call does nothing, so the toolbar is shown elsewhere.
        if (mode == EditorViewerMode.VIEWER) {
            mFormatToolbarManager.hide(0);
        }
    }
    
    /**
     * Swaps the action bar between the editing item set and the single switch-to-edit item, and
     * sets background, home button and title to match the mode.
     */
    protected void changeActionBarVisibility(EditorViewerMode mode) {
        if (mWriteActivity == null) {
            return;
        }
        Resources res = mWriteActivity.getResources();

        IActionbarManager actionbarManager = mWriteActivity
                .getActionbarManager();
        if (actionbarManager == null) {
            return;
        }

        int visibility = View.GONE;
        if (mode == EditorViewerMode.VIEWER) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        actionbarManager.setItemVisibility(9999014, visibility);
        actionbarManager.setItemVisibility(8888029, visibility);
        actionbarManager.setItemVisibility(8888030, visibility);
        actionbarManager.setItemVisibility(8888238, visibility);
        actionbarManager.setItemVisibility(8888243, visibility);
        actionbarManager.setItemVisibility(8888216, visibility);
        actionbarManager.setItemVisibility(8888231, visibility);
        actionbarManager.setItemVisibility(8888239, visibility);
        
        actionbarManager.setItemVisibility(8888269,
                mode == EditorViewerMode.VIEWER ? View.VISIBLE : View.GONE);
        // Viewer mode shows the edit switch with its icon and label, lets full screen hide the
        // action bar, and titles the bar with the file name when one is known.
        if (mode == EditorViewerMode.VIEWER) {
            actionbarManager.setIcon(8888269,
                    R.drawable.sp_btn_edit_normal);
            actionbarManager.setTitle(8888269,
                    res.getString(R.string.label_switch_edit_mode));

            mWriteActivity.fullScreener.setAlwaysShowActionBar(false);
            Drawable drawable = res.getDrawable(R.drawable.actionbar_solid_light_holo);
            mWriteActivity.getActionBar().setBackgroundDrawable(drawable);
            actionbarManager.setUseHomeButton(false);
            
            actionbarManager.setShowActionbarTitleOnPortrait(true);
            
            DocumentSessionManager sessionmanager = mWriteActivity
                    .getDocumentSessionManager();
            if (sessionmanager != null) {
                if (sessionmanager.getFilename() != null) {
                    actionbarManager.setActionbarTitle(sessionmanager.getFilename());
                }
            }
        } else {
            // Editor mode keeps the action bar always visible and re-enables the home button.
            mWriteActivity.fullScreener.setAlwaysShowActionBar(true);
            Drawable drawable = res.getDrawable(R.drawable.actionbar_editor_bg);
            mWriteActivity.getActionBar().setBackgroundDrawable(drawable);
            actionbarManager.setUseHomeButton(true);
            actionbarManager.setActionbarTitleVisibility(res.getConfiguration().orientation);
            
            DocumentSessionManager  sessionmanager = mWriteActivity
                    .getDocumentSessionManager();
            
            // One specific package name shows the file name as title; every other package shows
            // the exit_drawnshape string.
            boolean isSpecialPackage = mWriteActivity.getPackageName().equals("com.tf.thinkdroid.fibercorp");
            
            // When the feature flag is off and the title is hidden in portrait, portrait gets no
            // title and landscape gets the package-dependent title; nothing changes while
            // layouting or filtering.
            if(!FeatureFlags.isEnabled() && DisplayUtils.isTitleHiddenInPortrait(mWriteActivity)) {
                boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (!mWriteActivity.isLayouting() && !mWriteActivity.isFiltering()) {
                    if (isSpecialPackage) {
                        actionbarManager.setActionbarTitle(isPortrait ? null
                                : sessionmanager.getFilename());
                    } else {
                        String title = isPortrait ? null : res
                                .getString(R.string.exit_drawnshape);
                        actionbarManager.setActionbarTitle(title);
                    }
                }
            } else if (sessionmanager != null) {
                if (sessionmanager.getFilename() != null) {
                    String title = (isSpecialPackage) ? sessionmanager.getFilename()
                            : res.getString(R.string.exit_drawnshape);
                    actionbarManager.setActionbarTitle(title);
                }
            }
            
        }

        actionbarManager.invalidate();

    }


    /**
     * Syncs the format toolbar with the selection; returns false without reading the status when
     * there is no toolbar or it is hidden, and true otherwise, even if items were left untouched.
     */
    public boolean updateFormatToolbar(boolean isForceUpdate) {

        checkUIManager();

        if (mFormatToolbarManager == null || mFormatToolbarManager.isHidden()) {
            return false;
        }

        // The status is read here, which is why updateTextFormatItems skips its own read when this
        // returns true.
        updateFormatStatus();

        boolean isAvailable = false;

        boolean enabledTextSelection = enabledTextSelection();
        boolean enabledTextboxForMultiShape = enabledTextbox();

        // Toolbar items are usable for text, or for an active shape with a textbox.
        isAvailable = enabledTextSelection || enabledTextboxForMultiShape;

        TabbedPopup tpop = (TabbedPopup) mFormatToolbarManager.getPopupMenu();
        // Items are updated only while the toolbar popup menu is closed, so an open popup keeps
        // its current state.
        if (!tpop.isShowing()) {
            // disable
            mFormatToolbarManager.setItemSelected(8888099, false);
            
            mFormatToolbarManager.setItemEnabled(8888099, isAvailable);
            // enable

            mFormatToolbarManager.setItemEnabled(8888059, isAvailable);

            mFormatToolbarManager.setItemSelectedValue(8888059, mFormatStatus.fontName);

            // Font Size
            // enable:disable
            int size = (int) mFormatStatus.fontSize;

            boolean isMax = false;
            // Font Size Decrease
            isMax = size > 1;
            if (isAvailable == false) {
                isMax = false;
            }
            mFormatToolbarManager.setItemEnabled(8888044, isMax);

            // Font Size Increase
            isMax = size < 320;
            if (isAvailable == false) {
                isMax = false;
            }
            
            mFormatToolbarManager.setItemEnabled(8888043, isMax);


            // Spinner
            
            mFormatToolbarManager.setItemEnabled(8888042, isAvailable);
            
            mFormatToolbarManager.setItemSelectedValue(8888042, Integer.valueOf(size));

            // Font Style
            updateFormatToolbarFontEffect(isAvailable);
            
            // Font Color
            mFormatToolbarManager.setItemSelected(8888049, false);

            mFormatToolbarManager.setItemEnabled(8888049, isAvailable);

            mFormatToolbarManager.setItemEnabled(8888061, isAvailable);
            mFormatToolbarManager.setItemEnabled(8888063, isAvailable);
            mFormatToolbarManager.setItemEnabled(8888062, isAvailable);
            mFormatToolbarManager.setItemEnabled(8888064, isAvailable);
            
            // Alignment
            if ((mFormatStatus.bidi == 1)
                    && (LocaleHelper.getLanguage().equals("ar")
                            || LocaleHelper.getLanguage().equals("he") || LocaleHelper.getLanguage()
                            .equals("fa"))) {
                mFormatToolbarManager.setItemSelected(8888061, mFormatStatus.align == 2);

                mFormatToolbarManager.setItemSelected(8888063, mFormatStatus.align == 0);
            } else {
                mFormatToolbarManager.setItemSelected(8888061, mFormatStatus.align == 0);
                mFormatToolbarManager.setItemSelected(8888063, mFormatStatus.align == 2);
            }
            
            mFormatToolbarManager.setItemSelected(8888062, mFormatStatus.align == 1);
            mFormatToolbarManager.setItemSelected(8888064, mFormatStatus.align == 3);
            
            updateFormatToolbarBulletAndNumbering(isAvailable);

            // Indent Left
            boolean bDecrease=true;
            boolean bIncrease=true;
            int docId = mWriteActivity.getDocId();
            WriteInterface writeInterface = mWriteInterface;
            // Same indent limits as updateEnabledParagraphContents, additionally gated by
            // isAvailable below.
            if (writeInterface.getSelectionType(docId) == 6
                    && mFormatStatus.left != Integer.MIN_VALUE) {
                PageInfo pageInfo = mPageInfo;

                writeInterface.getPageInfo(docId, pageInfo);
                int indentWidth = (int) (pageInfo.width - pageInfo.marginLeft
                        - pageInfo.marginRight - 720F);

                if (mFormatStatus.left <= 0) {
                    bDecrease = false;
                }
                if (mFormatStatus.left >= indentWidth) {
                    bIncrease = false;
                }

            }

            mFormatToolbarManager.setItemEnabled(8888094, bDecrease && isAvailable);
            // Indent Right
            
            mFormatToolbarManager.setItemEnabled(8888093, bIncrease && isAvailable);
            
            mFormatToolbarManager.setItemSelected(8888094, false);
            
            mFormatToolbarManager.setItemSelected(8888093, false);
            
            // Line Spacing
            boolean isRuleExact = mFormatStatus.spacingRule == 0;

            tpop.setSelected(8888095, 
                    (mFormatStatus.spacingLine == 0 || mFormatStatus.spacingLine == calcLineSpacing(100))
                    && isRuleExact);
            tpop.setSelected(8888096, 
                    mFormatStatus.spacingLine == calcLineSpacing(150)
                    && isRuleExact);
            tpop.setSelected(8888097, 
                    mFormatStatus.spacingLine == calcLineSpacing(200)
                    && isRuleExact);
            tpop.setSelected(8888098, 
                    mFormatStatus.spacingLine == calcLineSpacing(300)
                    && isRuleExact);
            
            mFormatToolbarManager.setItemSelected(8888007, false);
            
            mFormatToolbarManager.setItemEnabled(8888007, isAvailable);
            
            // Column
            boolean isColumsMorePanes = false;
            if (!(enabledTextbox() || mWriteInterface.canEditTable(mWriteActivity
                    .getDocId()))
                    && mWriteInterface.isCaretInBody(mWriteActivity.getDocId())) {
                isColumsMorePanes = true;
            }
           
            // When columns do not apply, the column items and 8888005 keep their previous state
            // instead of being cleared.
            if (isColumsMorePanes) {
                tpop.setSelected(8888100, mFormatStatus.cols == 1);
                tpop.setSelected(8888101, mFormatStatus.cols == 2);
                tpop.setSelected(8888102, mFormatStatus.cols == 3);
                tpop.setSelected(8888103, mFormatStatus.cols == 4);
                tpop.setSelected(8888104, mFormatStatus.cols == 5);

                // Column Spinner
                mFormatToolbarManager.setItemSelected(8888005, false);

                mFormatToolbarManager.setItemEnabled(8888005, isAvailable);
            }
            
            // RTL:LTR 
            mFormatToolbarManager.setItemEnabled(8888065,
                    mWriteInterface.isCaretInBody(docId) && isAvailable);

            mFormatToolbarManager.setItemEnabled(8888066,
                    mWriteInterface.isCaretInBody(docId) && isAvailable);

            mFormatToolbarManager.setItemSelected(8888065, mFormatStatus.bidi == 1);
            mFormatToolbarManager.setItemSelected(8888066, mFormatStatus.bidi == 0);
        }

        return true;
    }
    
    /**
     * Enables bullets and numbering together, then selects the matching toggle and list picture
     * from the template code.
     */
    private void updateFormatToolbarBulletAndNumbering(boolean isAvailable) {
        int bulletId = convertListId(mFormatStatus.tplc);

        TabbedPopup tpop = (TabbedPopup) mFormatToolbarManager.getPopupMenu();

        // Bullets
        mFormatToolbarManager.setItemEnabled(8888233, isAvailable);

        // Numbering
        mFormatToolbarManager.setItemEnabled(8888234, isAvailable);

        // Code 0 clears both toggles and both pictures; bullet codes select only 8888233,
        // numbering codes only 8888234; unknown codes leave both toggles unchanged.
        switch (mFormatStatus.tplc) {

        case 0:
            mFormatToolbarManager.setItemSelected(8888234, false);
            mFormatToolbarManager.setItemSelected(8888233, false);
            tpop.setSelected(8888092, Integer.valueOf(bulletId));
            tpop.setSelected(8888091, Integer.valueOf(bulletId));
            break;

        case 67698796:
        case 67698798:
        case 67698805:
        case 67698806:
        case 67698849:
        case 67698866:
        case 67698904:
        case 67698940:
            mFormatToolbarManager.setItemSelected(8888234, false);
            mFormatToolbarManager.setItemSelected(8888233, true);
            tpop.setSelected(8888091, Integer.valueOf(bulletId));
            break;

        case -3:
        case -2:
        case -1:
        case 67698703:
        case 67698707:
        case 67698713:
        case 67698715:
        case 1048498582:
        case 1133675916:
        case 1865863270:
            mFormatToolbarManager.setItemSelected(8888234, true);
            mFormatToolbarManager.setItemSelected(8888233, false);
            tpop.setSelected(8888092, Integer.valueOf(bulletId));
            break;

        default:
            break;
        }
    }
    
    /**
     * Enables and selects bold, italic, strike and underline on the toolbar, then selects the
     * underline picture in its popup.
     */
    private void updateFormatToolbarFontEffect(boolean isAvailable) {
        // Font Style
        mFormatToolbarManager.setItemEnabled(8888045, isAvailable);

        mFormatToolbarManager.setItemEnabled(8888046, isAvailable);

        mFormatToolbarManager.setItemEnabled(8888052, isAvailable);

        mFormatToolbarManager.setItemEnabled(8888111, isAvailable);

        mFormatToolbarManager.setItemSelected(8888045, mFormatStatus.bold == 1);

        mFormatToolbarManager.setItemSelected(8888046, mFormatStatus.italic == 1);

        mFormatToolbarManager.setItemSelected(8888052, mFormatStatus.strike == 1);

        mFormatToolbarManager.setItemSelected(8888111, mFormatStatus.underline == 1);

        TabbedPopup toolbarPopup = (TabbedPopup) mFormatToolbarManager.getPopupMenu();
        
        // This mapping differs from converterUnderlineTypeValue: -1 and 2 show the single line
        // picture, type 1 and unknown types leave the selection unchanged.
        switch (mFormatStatus.underlineType) {
            case -1:
            case 2:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_single));
                break;
            case 3:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_double));
                break;
            case 4:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_thick));
                break;
            case 5:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dot));
                break;
            case 6:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dotthick));
                break;
            case 7:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dash));
                break;
            case 8:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dashthick));
                break;
            case 9:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_longdash));
                break;
            case 10:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_longdasthick));
                break;
            case 11:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dashdot));
                break;
            case 12:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dashdotthick));
                break;
            case 13:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dashdotdot));
                break;
            case 14:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_dotdotthick));
                break;
            case 15:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_wave));
                break;
            case 16:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_wavethick));
                break;
            case 17:
                toolbarPopup.setSelected(8888112,
                        Integer.valueOf(R.drawable.sp_write_btn_underline_doublewave));
                break;
            default:
                break;
        }
    }
}
