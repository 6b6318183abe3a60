/*
 * Turns editing commands into calls on the native document engine. performAction takes an integer
 * action id and an optional payload. Where a toggle needs the current state it refills the shared
 * FormatStatus, then calls WriteInterface with the activity's document type and id. Unless a case
 * clears isSelectable or returns, it then asks updateStatus to refresh the toolbars. Ids the
 * switch does not match go to the viewer superclass, and so do ids other than 8888269 while a
 * large screen is in viewer mode. Camera, gallery and shape-picker results come back through
 * onActivityResult, and worker threads decode pictures and post the insert and the dismissal of
 * the shared progress dialog back to the activity handler.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ToggleButton;

import com.tf.common.i18n.LocaleHelper;
import com.tf.common.util.MathUtils;
import com.tf.io.XFile;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.DocumentLauncher;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.GalleryUtils;
import com.tf.thinkdroid.common.util.HyperlinkLauncher;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MediaUriUtils;
import com.tf.thinkdroid.common.widget.DialogUtil;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.dialog.EditMemoDialog;
import com.tf.thinkdroid.write.ni.dialog.NewMemoDialog;
import com.tf.thinkdroid.write.ni.dialog.SplitCellsDialog;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WritePrintPreviewView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import com.tf.thinkdroid.common.widget.OnPositiveClickListener;
import java.io.Closeable;
import java.io.OutputStream;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import android.os.AsyncTask;
import com.tf.thinkdroid.common.app.Action2;

/**
 * Shares per-instance state across its helpers. mFormatStatus is a reused buffer that the toggle
 * methods refill from the engine right before reading it. The UI manager fields are filled lazily
 * on the first performAction call. mProgressDialog is shared by both picture-insert paths and the
 * worker threads that close it.
 */
public class WriteEditorActionManager extends WriteViewerActionManager {

    private final static boolean DEBUG = false;
    private static final String TAG = WriteEditorActionManager.class.getSimpleName();

    /**
     * A display text longer than this many characters (61 or more) makes initHyperlinkDialog lock
     * the text field and set keepText, so the link keeps the document's existing text.
     */
    static private final int EDIT_TEXT_MAX_CHAR_NUM = 60;

    /**
     * Created on the first picture insert and then reused. Its isShowing state doubles as the
     * guard in both insertPicture overloads, so a request that arrives while it is showing is
     * dropped. The runnables the worker threads post to the activity handler dismiss it.
     */
    ProgressDialog mProgressDialog;
    /**
     * Worker for the single-picture path only; insertPicture(RoBinary) stops a previous instance
     * that is still alive before starting a new one. The multi-picture path creates its threads
     * without keeping a reference.
     */
    private InsertPictureThread mPictureThead;

    protected ActionParams mExtras = new ActionParams();

    /**
     * 현재 커서가 위치한 곳에 대한 스타일 정보
     */
    protected FormatStatus mFormatStatus = new FormatStatus();

    /**
     * ActionManager object를 가져오기 위한 UI Manager pre load object
     */
    private WriteEditorStatusManager mWriteEditorStatusManager = null;
    /**
     * Cast from the activity's UI manager by checkMemberVariable. Helpers such as hideSPopUp
     * dereference it, so they rely on performAction having run at least once before they are
     * reached.
     */
    private WriteEditorUIManager mWriteEditorUIManager = null;
    /**
     * Toolbar that activePrintPreview hides while the preview is shown on a large screen; that
     * method checks it for null before use.
     */
    private FormatToolbarManager mFormatToolbarManager = null;

    /**
     * FreeDrawing ActionController
     */
    private InsertShapeWithFreeDrawingAction mFreeDrawingAction;

    /**
     * Built once and reused. initHyperlinkDialog rewrites its type, text, URL, editability and
     * mode before each show, and confirmHyperlink reads its fields back after dismissal.
     */
    private HyperlinkDialog mHyperlinkDialog;
    /**
     * Copy of the display text the dialog opened with. confirmHyperlink compares the user's text
     * against it, so an unchanged text is sent as keepText instead of being rewritten.
     */
    private StringBuilder mLinkText;
    /**
     * Created once and reused, unlike mEditMemoDialog, which showEditMemoDialog builds afresh on
     * each call.
     */
    private NewMemoDialog mNewMemoDialog;
    private EditMemoDialog mEditMemoDialog = null;

    /**
     * Underline type that doToggleUnderline applies when turning underline on. It starts at 2, and
     * the only assignment in this class writes 2 again, so the toggle applies type 2.
     */
    private int mUnderlineType = 2;

    // Camera
    private Uri mImageUri;

    public WriteEditorActionManager(AbstractWriteActivity activity, WriteInterface nativeInterface) {
        super(activity, nativeInterface);
    }

    /**
     * Dispatches one action. eventInfo carries the payload some cases need: a String size or font,
     * an Integer color, an int[] or float[] of values, an Intent from a grid picker, or
     * ActionParams. Several cases cast it without an instanceof check. A case that sets
     * isSelectable to false, or returns, skips the final updateStatus call; the rest refresh the
     * status with the action id after the switch.
     */
    @Override
    public void performAction(int actionId, Object eventInfo) {
        // false when the status of the editing toolbar must not be updated
        boolean isSelectable = true;
        // Must come first, because the viewer-mode check below reads mWriteEditorStatusManager and
        // many cases use mWriteEditorUIManager, and both are filled in here.
        checkMemberVariable();
        // Only the two orientation cases fill and read this.
        PageInfo pageInfo = new PageInfo();
        // On a large screen in viewer mode everything is handed to the viewer superclass except
        // 8888269, whose case switches between editor and viewer mode; excluding that id keeps a
        // way back into edit mode.
        if (DisplayUtils.isLargeScreen(mWriteActivity) && mWriteEditorStatusManager != null
                && mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER
                && actionId != 8888269) {
            // 읽기 모드일 땐 Viewer ActionManager 처리
            super.performAction(actionId, eventInfo);
            return;
        }
        WriteEditorView writeView;
        // Returns the id unchanged in this class. The method is protected, so an overriding class
        // can remap chart ids before the switch sees them.
        actionId = convertChartActionID(actionId);
        writeView = (WriteEditorView) mWriteActivity.getWriteView();
        switch (actionId) {
        // no editing action; only the status is updated
        case 8888000:
        case 8888001:
        case 8888002:
        case 8888003:
        case 8888005:
        case 8888007:
        case 8888008:
        case 8888009:
        case 8888010:
        case 8888011:
        case 8888012:
        case 8888013:
        case 8888016:
        case 8888018:
        case 8888020:
        case 8888021:
        case 8888025:
        case 8888026:
        case 8888027:
        case 8888028:
        case 8888031:
        case 8888032:
        case 8888033:
        case 8888034:
        case 8888035:
        case 8888037:
        case 8888038:
        case 8888041:
        case 8888053:
        case 8888058:
        case 8888060:
        case 8888067:
        case 8888077:
        case 8888080:
        case 8888105:
        case 8888106:
        case 8888151:
        case 8888152:
        case 8888153:
        case 8888256:
        case 8888257:
            break;

        // Both ids remove text backwards and then close an unpinned, unlocked popup.
        case 8888017:
        case 8888219:
            deleteBackward(); break;

        /**
         * Edit menu
         */
        case 8888019:
            showSoftInput(); break;
        case 8888022: copyContents(); break;
        case 8888023:
            cutContents();
            break;
        case 8888024:
            pasteContents(); break;
        case 8888029: undo(); break;
        case 8888030: redo(); break;
        case 8888036:
            selectWord(); break;

        /**
         * tableSelection event
         */
        case 8888039:
        case 8888040:
            selectTable(actionId); break;

        /**
         * Format menu
         */
        case 8888042:
            // The size arrives as text, and a String that isn't a number makes Float.parseFloat
            // throw NumberFormatException, which is not caught here. A non-String payload is
            // ignored, but updateStatus still runs.
            if (eventInfo != null && eventInfo instanceof String) {
                float fontSize = Float.parseFloat((String) eventInfo);
                changeFontSize(fontSize);
                // Recomputes the multi-shape selection tracker after the text change; the other
                // font-size cases and the line-spacing cases do the same.
                writeView.getMultiShapeBoundsHandler().updateTracker();
            }
            break;
        case 8888043:
            increaseFontSize();
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888044:
            decreaseFontSize();
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888045:
            changeBold(); break;
        case 8888046:
            changeItalic();
            break;
        case 8888047:
            changeSuperscript();
            break;
        case 8888048:
            changeSubscript(); break;
        case 8888049:
            // An Integer payload of 1 is sent as automatic color (isAutomatic true, value 1); any
            // other value is sent as an explicit color with isAutomatic false. The underline-color
            // case 8888110 follows the same rule.
            if (eventInfo != null && eventInfo instanceof Integer) {
                int colorType = ((Integer)eventInfo).intValue();
                changeFontColor(colorType == 1, colorType);
            }
            break;
        case 8888050:
            changeAllCaps();
            break;
        case 8888051:
            changeSmallCaps();
            break;
        case 8888052:
            changeStrike();
            break;
        case 8888054:
            changeOutline();
            break;
        case 8888055:
            changeShadow();
            break;
        case 8888056:
            changeEngrave();
            break;
        case 8888057:
            changeEmboss();
            break;
        case 8888059:
            // The dash entry is skipped, so choosing it only refreshes the status.
            if (eventInfo != null && eventInfo instanceof String && !(((String) eventInfo).equals("-"))) {
                changeFontName((String) eventInfo);
                writeView.getMultiShapeBoundsHandler().updateTracker();
            }
            break;
        case 8888061: {
            // Refreshes mFormatStatus first so bidi reflects the paragraph at the caret. With bidi
            // equal to 1 the align passed is 2, otherwise 0. Case 8888063 below passes the
            // opposite pair, so on a right-to-left paragraph the two buttons swap meaning.
            mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
            String language = LocaleHelper.getLanguage();
            if (mFormatStatus.bidi == 1 && (language.equals("ar") || language.equals("he") || language.equals("fa")))
                changeParagraphAlign(2);
            else if (mFormatStatus.bidi == 1) changeParagraphAlign(2);
            else changeParagraphAlign(0);
            break;
        }
        case 8888062:
            changeParagraphAlign(1);
            break;
        case 8888063: {
            mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
            String language = LocaleHelper.getLanguage();
            if (mFormatStatus.bidi == 1 && (language.equals("ar") || language.equals("he") || language.equals("fa")))
                changeParagraphAlign(0);
            else if (mFormatStatus.bidi == 1) changeParagraphAlign(0);
            else changeParagraphAlign(2);
            break;
        }
        case 8888064:
            changeParagraphAlign(3);
            break;
        case 8888065:
            // true and false pick the two paragraph directions; 8888210 and 8888211 further down
            // do the same for tables.
            mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(), mWriteActivity.getDocId(), true);
            break;
        case 8888066:
            mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
            break;

        /**
         * List menu
         */
        case 8888068:
            // Each list case passes a fixed numeric list kind and no strings. 8888068 and 8888079
            // both pass 0, and the toolbar ids 8888233 and 8888234 pass 2 and 1.
            mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
            break;
        case 8888069:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698796, null, null);
            break;
        case 8888070:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698798, null, null);
            break;
        case 8888071:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698805, null, null);
            break;
        case 8888072:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698849, null, null);
            break;
        case 8888073:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698866, null, null);
            break;
        case 8888074:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698806, null, null);
            break;
        case 8888075:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698904, null, null);
            break;
        case 8888076:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698940, null, null);
            break;
        case 8888078:
            // Needs a String[] with at least two entries, whose two strings go to applyList with
            // kind -16. Another payload type, or a shorter array, throws out of performAction.
            mNativeInterface.applyList(mWriteActivity.getDocId(), -16,
                    ((String[]) eventInfo)[0], ((String[]) eventInfo)[1]);
            break;
        case 8888079:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
            break;
        case 8888081:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698703, null, null);
            break;
        case 8888082:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 1865863270, null, null);
            break;
        case 8888083:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698713, null, null);
            break;
        case 8888084:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 1133675916, null, null);
            break;
        case 8888085:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 1048498582, null, null);
            break;
        case 8888086:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698707, null, null);
            break;
        case 8888087:
            mNativeInterface.applyList(mWriteActivity.getDocId(), 67698715, null, null);
            break;
        case 8888088:
            mNativeInterface.applyList(mWriteActivity.getDocId(), -3, null, null);
            break;
        case 8888089:
            mNativeInterface.applyList(mWriteActivity.getDocId(), -2, null, null);
            break;
        case 8888090:
            mNativeInterface.applyList(mWriteActivity.getDocId(), -1, null, null);
            break;
        case 8888091:
            if (eventInfo != null) {
                // The payload is an Intent from a grid picker, and its selectedGridItem extra (0
                // when absent) is passed to the single-argument performAction. 8888109 below does
                // the same without the null check, and a null extras bundle would throw in both.
                performAction(((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0));
            }
            break;
        case 8888092:
            if (eventInfo != null) {
                performAction(((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0));
            }
            break;
        case 8888093:
            // Free-draw mode is switched on only around the native indent call and back off right
            // after; the outdent case below follows the same order.
            mWriteActivity.getWriteView().setFreedrawMode(true);
            mNativeInterface.indent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
            mWriteActivity.getWriteView().setFreedrawMode(false);
            break;
        case 8888094:
            mWriteActivity.getWriteView().setFreedrawMode(true);
            mNativeInterface.outdent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
            mWriteActivity.getWriteView().setFreedrawMode(false);
            break;

        /**
         * Line spacing
         */
        case 8888095:
            // Each line-spacing preset passes its own line value with spacing 0; case 8888268
            // further down passes 276 the same way.
            changeParagraphSpacingLine(240, 0);
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888096:
            changeParagraphSpacingLine(360, 0);
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888097:
            changeParagraphSpacingLine(480, 0);
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888098:
            changeParagraphSpacingLine(720, 0);
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;

        /**
         * Style menu
         */
        case 8888099:
            if (eventInfo != null) {
                changeStyles((String) eventInfo);
            }
            break;

        /**
         * Colums menu
         */
        case 8888100:
            // The five column ids map to 1 through 5 columns.
            changeColumns(1); break;
        case 8888101:
            changeColumns(2); break;
        case 8888102:
            changeColumns(3); break;
        case 8888103:
            changeColumns(4); break;
        case 8888104:
            changeColumns(5); break;

        case 8888107:
            // The keyboard is raised before the note is inserted. It therefore appears even when
            // insertFootnote declines because the caret is outside the body or inside a table.
            mWriteActivity.showSoftKeyboard();
            insertFootnote(); break;
        case 8888108:
            mWriteActivity.showSoftKeyboard();
            insertEndnote(); break;
        case 8888109:
            performAction(((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0));
            break;

        /**
         * Underline
         */
        case 8888110:
            // Same Integer rule as the font color: 1 means automatic, and any other value is an
            // explicit underline color; the current underline type is kept.
            if (eventInfo != null && eventInfo instanceof Integer) {
                int colorType = ((Integer) eventInfo).intValue();
                changeUnderline(colorType == 1, colorType);
            }
            break;
        case 8888111:
            // Turns underline on or off using the type remembered in mUnderlineType; see
            // doToggleUnderline for the cases.
            doToggleUnderline();
            break;
        // Fixed underline types 0 through 17. changeUnderline(int) keeps the current underline
        // color flag and value from mFormatStatus.
        case 8888112: changeUnderline(0); break;
        case 8888113: changeUnderline(1); break;
        case 8888114: changeUnderline(2); break;
        case 8888115: changeUnderline(3); break;
        case 8888116: changeUnderline(4); break;
        case 8888117: changeUnderline(5); break;
        case 8888118: changeUnderline(6); break;
        case 8888119: changeUnderline(7); break;
        case 8888120: changeUnderline(8); break;
        case 8888121: changeUnderline(9); break;
        case 8888122: changeUnderline(10); break;
        case 8888123: changeUnderline(11); break;
        case 8888124: changeUnderline(12); break;
        case 8888125: changeUnderline(13); break;
        case 8888126: changeUnderline(14); break;
        case 8888127: changeUnderline(15); break;
        case 8888128: changeUnderline(16); break;
        case 8888129: changeUnderline(17); break;

        /**
         * Shape menu
         */
        case 8888130:
            // Each preset passes line style, stroke type and stroke thickness in that order. Every
            // preset passes 2 as thickness, and all but 8888131 pass 2 as stroke type.
            changeShapeLineStyle(0, 2, 2);
            break;
        case 8888131:
            changeShapeLineStyle(5, 0, 2);
            break;
        case 8888132:
            changeShapeLineStyle(2, 2, 2);
            break;
        case 8888133:
            changeShapeLineStyle(6, 2, 2);
            break;
        case 8888134:
            changeShapeLineStyle(8, 2, 2);
            break;
        case 8888135:
            changeShapeLineStyle(7, 2, 2);
            break;
        case 8888136:
            changeShapeLineStyle(9, 2, 2);
            break;
        case 8888137:
            changeShapeLineStyle(10, 2, 2);
            break;
        case 8888138:
            // Each pair is back arrow type, then front arrow type; 8888138 passes 0 for both.
            changeShapeLineEnd(0, 0); break;
        case 8888139:
            changeShapeLineEnd(0, 1);
            break;
        case 8888140:
            changeShapeLineEnd(1, 0);
            break;
        case 8888141:
            changeShapeLineEnd(1, 1);
            break;
        case 8888142:
            changeShapeLineEnd(0, 5);
            break;
        case 8888143:
            changeShapeLineEnd(5, 0);
            break;
        case 8888144:
            changeShapeLineEnd(5, 5);
            break;
        case 8888145:
            changeShapeLineEnd(3, 5);
            break;
        case 8888146:
            changeShapeLineEnd(4, 5);
            break;
        case 8888147:
            changeShapeLineEnd(3, 3);
            break;
        case 8888148:
            changeShapeLineEnd(4, 4);
            break;
        case 8888149:
            // The payload is unboxed from Integer, so a null payload throws NullPointerException
            // here; the line color case below does the same.
            this.changeShapeFillColor((Integer) eventInfo);
            break;
        case 8888150:
            this.changeShapeLineColor((Integer) eventInfo);
            break;
        case 8888154:
            // Width comes from a String payload; 8888155 and 8888156 pass -1 and -2 instead of a
            // width.
            this.changeShapeLineWidth(Float.parseFloat((String) eventInfo));
            break;
        case 8888155:
            changeShapeLineWidth(-1);
            break;
        case 8888156:
            changeShapeLineWidth(-2);
            break;
        case 8888157: {
            // A null payload leaves the shape style alone and also skips the status refresh.
            if (null == eventInfo) {
                isSelectable = false;
                break;
            }
            changeShapeStyle(eventInfo);
        }
            break;
        case 8888158:
            this.changeImageStyle(eventInfo);
            break;

        /**
         * Table menu
         */
        case 8888159:
            // The int[] payload is read as size[0] and then size[1], in that order, as
            // insertTable's two counts.
            insertTable((int[]) eventInfo); break;
        case 8888160:
            deleteTable(); break;
        case 8888161:
            // Refreshes the status with id 8888206 before the table properties popup opens; the
            // update with 8888161 after the switch still runs.
            updateStatus(8888206);
            mWriteEditorUIManager.getSPopupHandler().getTablePropertiesSopUp().show();
            break;
        case 8888162:
        case 8888164:
        case 8888165:
        case 8888166:
        case 8888167:
        case 8888168:
        case 8888169:
        case 8888170:
        case 8888171:
        case 8888172:
        case 8888173:
        case 8888174:
        case 8888175:
        case 8888176:
        case 8888177:
        case 8888178:
        case 8888179:
        case 8888180:
        case 8888181:
        case 8888182:
        case 8888183:
            // Only 8888162 writes to the document; the other ids update controls in the object
            // properties popup. See changeCellFormat.
            changeCellFormat(actionId, eventInfo);
            break;
        case 8888184:
        case 8888185:
        case 8888186:
        case 8888187:
        case 8888188:
        case 8888189:
        case 8888190:
        case 8888191:
            // Applies a border to the cells, using the line pattern, width and color already
            // chosen in the popup.
            changeCellBorder(actionId);
            break;
        case 8888196:
        case 8888197:
        case 8888198:
        case 8888199:
        case 8888200:
        case 8888201:
            changeTblLook(actionId);
            break;
        case 8888202:
            mergeCells();
            break;
        case 8888203:
            splitCells();
            break;
        case 8888204:
        case 8888205:
        case 8888206:
        case 8888207:
            insertRowAOrColumn(actionId);
            break;
        case 8888208:
        case 8888209:
            deleteRowOrColumn(actionId);
            break;
        case 8888210:
            mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), true);
            break;
        case 8888211:
            mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), false);
            break;

        /**
         * Insert menu
         */
        case 8888212:
            // The picture arrives later through onActivityResult, so no status refresh happens
            // now.
            this.runCamera();
            hideSPopUp();
            isSelectable = false;
            break;
        case 8888213:
            this.showGallery();
            isSelectable = false;
            break;
        case 8888214:
            // Reuses the gallery result path. The Intent comes from the ActionParams key
            // thinkdroid.action.intent, and the result code passed is -1, which equals
            // Activity.RESULT_OK. Because the request code is not 8888213, the URI list is read
            // from the GalleryUri extra.
            insertPicturesFromGallery(8888214, -1, (Intent)((ActionParams)eventInfo).get("thinkdroid.action.intent"));
            isSelectable = false;
            break;
        case 8888215:
            this.showScribblePadActivity();
            isSelectable = false;
            break;
        case 8888216:
            this.insertShapeWithFreeDrawing();
            isSelectable = false;
            break;
        case 8888218:
            // Multi-selection is ended and its menu flag cleared before the auto shape is inserted
            // at the picked grid key.
            int key = (Integer)((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0);
            getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
            getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
            mNativeInterface.insertAutoShape(
                    mWriteActivity.getDocType(), mWriteActivity.getDocId(), key);
            break;

        /**
         * Hyperlink related actions
         */
        case 8888220: showHyperlinkDialog(); break;
        case 8888221:
            mNativeInterface.deleteHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId());
            break;
        case 8888222: openHyperlink(); break;
        case 8888223:
            this.drawShape(); break;

        /**
         * Chart
         */
        case 8888224:
            insertChart(null); break;
        case 8888225:
            if (eventInfo != null) {
                insertChart(eventInfo);
                hideSPopUp();
            }
            break;
        case 8888226:
            changeChartType(eventInfo);
            break;
        case 8888227:
            changeChartStyle(eventInfo);
            break;
        case 8888229:
            editChartData();
            break;
        case 8888230:
            switchChartRowColumn();
            break;
        case 8888231:
        case 8888239: {
            // When the popup is already showing for this same action id, it is closed and the
            // method returns without a status refresh; otherwise the status refresh after the
            // switch runs.
            SPopupManager sPopupMgr = mWriteEditorUIManager.getSPopupManager();
            int curActionId = mWriteEditorUIManager.getShownSpopupActionId();
            if (sPopupMgr.isShowing() && curActionId == actionId) {
                sPopupMgr.dismissAll(); // SPopup 이 떠있으면 닫아버림.
                return;
            }
            break;
        }
        case 8888233: // for toolbar.
            mNativeInterface.applyList(mWriteActivity.getDocId(), 2, null, null);
            break;
        case 8888234: // for toolbar.
            mNativeInterface.applyList(mWriteActivity.getDocId(), 1, null, null);
            break;
        case 8888238:
            // No document change and no status refresh.
            isSelectable = false;
            break;
        case 8888241:
            addTextInShape(); break;
        case 8888242:
            editTextInShape(); break;
        case 8888243: insertTextbox(); break;
        case 8888244: insertVerticalTextbox(); break;

        /**
         * Gesture menu
         */
        case 8888245:
            handleRecognizeView();
            break;
        case 8888246:
            showResizeDialog();
            break;
        case 8888247:
            copyFormat();
            break;
        case 8888248:
            pasteFormat();
            break;

        /**
         * Layout menu
         */
        case 8888249: {
            this.showPageSetupMenu();
            break;
        }
        /**
         * Change orientation
         */
        case 8888251:
            // 8888251 calls changePageOrientation with true only when pageInfo.portrait is false,
            // and 8888252 calls it with false only when portrait is true. A page already in the
            // requested orientation is left alone.
            mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
            if (!pageInfo.portrait) mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), true);
            break;
        case 8888252:
            mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
            if (pageInfo.portrait) mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), false);
            break;
        case 8888253: {
            if (eventInfo == null || !(eventInfo instanceof float[])) {
                // Size가 입력되지 않으면 무시
                break;
            }
            // The float[] holds width at index 0 and height at index 1. Each goes through
            // MathUtils.round with arguments 2 and 0 before changePageSize receives width first.
            float height = (float)MathUtils.round(2, ((float[])eventInfo)[1], 0);
            float weight = (float)MathUtils.round(2, ((float[])eventInfo)[0], 0);
            mNativeInterface.changePageSize(mWriteActivity.getDocId(), weight, height);
            break;
        }
        case 8888254: {
            if (eventInfo == null || !(eventInfo instanceof float[])) {
                // Page margin이 입력되지 않으면 무시
                break;
            }
            // The float[] lists left, top, right, bottom, header, footer and gutter, but
            // changePageMargin takes left, right, top, bottom, so top and right change places in
            // the call. Fewer than seven entries throws ArrayIndexOutOfBoundsException.
            float leftMargin = (float)MathUtils.round(3, ((float[])eventInfo)[0], 0);
            float topMargin = (float)MathUtils.round(3, ((float[])eventInfo)[1], 0);
            float rightMargin = (float)MathUtils.round(3, ((float[])eventInfo)[2], 0);
            float bottomMargin = (float)MathUtils.round(3, ((float[])eventInfo)[3], 0);
            float headerMargin = (float)MathUtils.round(3, ((float[])eventInfo)[4], 0);
            float footerMargin = (float)MathUtils.round(3, ((float[])eventInfo)[5], 0);
            float gutterMargin = (float)MathUtils.round(3, ((float[])eventInfo)[6], 0);
            mNativeInterface.changePageMargin(mWriteActivity.getDocId(), leftMargin, rightMargin, topMargin,
                    bottomMargin, headerMargin, footerMargin, gutterMargin);
            break;
        }
        /**
         * Page Number Dialog
         */
        case 8888255:
            if (eventInfo != null && eventInfo instanceof int[]) {
                int itemRow = ((int[])eventInfo)[0];
                int itemColumn = ((int[])eventInfo)[1];
                // Row -1 sends the fixed arguments true, -1, false, 0 and ignores the column.
                // Other rows pass true only for row 0, followed by a fixed 7, true and the column.
                if (itemRow == -1) {
                    mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), true, -1,
                            false, 0);

                } else {
                    mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
                    String language = LocaleHelper.getLanguage();
                    // For a bidi paragraph when the app language code is ar, he or fa, columns 1
                    // and 3 swap. For example, a column of 1 is sent as 3 and a column of 3 as 1,
                    // while any other column passes unchanged.
                    if (mFormatStatus.bidi == 1
                            && (language.equals("ar") || language.equals("he")
                                || language.equals("fa"))) {
                        if (itemColumn == 1) {
                            itemColumn = 3;
                        } else if (itemColumn == 3) {
                            itemColumn = 1;
                        }
                    }
                    mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), itemRow == 0 ? true : false, 7,
                            true, itemColumn);
                }
            }
            break;
        case 8888265:
            // Arms the crop tracker on the active shape; see runPictureCrop.
            runPictureCrop();
            break;

        /* footnote/ endnote category */
        case 8888266:
            showEditMemoDialog();
            break;
        case 8888267:
            // Open popups are closed before the new-memo dialog appears.
            mWriteEditorUIManager.getSPopupManager().dismissAll();
            showNewMemoDialog();
            break;
        case 8888268:
            changeParagraphSpacingLine(276, 0);
            writeView.getMultiShapeBoundsHandler().updateTracker();
            break;
        case 8888269:
            // Reached even in viewer mode on a large screen, because the early return above
            // excludes this id.
            changeEditorViewerMode();
            break;
        case 8888270:
            // The menu flag is set before multi-selection starts, and 8888271 clears it before
            // ending, the same order 8888218 uses.
            getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.TRUE);
            getWriteView().getMultiShapeBoundsHandler().startMultiSelection();
            break;
        case 8888271:
            getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
            getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
            break;
        case 9999057:
            // The soft keyboard is raised before the find bar toggles.
            mWriteActivity.showSoftKeyboard();
            showFinderViewAction();
            break;
        case 9999062:
            activePrintPreview(true);
            break;
        case 9999063:
            activePrintPreview(false);
            break;

        default:
            super.performAction(actionId, eventInfo);
            return;
        }

        // Cases that returned early never get here, and cases that cleared isSelectable skip this
        // refresh.
        if (isSelectable) {
            updateStatus(actionId);
        }
    }

    /**
     * attribute를 내부에서 사용하기 위한 변수들에 값을 대입한다.
     */
    private void checkMemberVariable()
    {
        // Each field is fetched only while still null, so repeat calls are cheap and the cached
        // objects are kept for the life of this manager.
        if (mWriteEditorUIManager == null)
            mWriteEditorUIManager = (WriteEditorUIManager)mWriteActivity.getWriteUIManager();

        if (mWriteEditorStatusManager == null)
            mWriteEditorStatusManager = (WriteEditorStatusManager)mWriteActivity.getWriteStatusManager();

        if (mFormatToolbarManager == null) {
            // the UI manager creates the format toolbar manager on demand
            if (mWriteActivity.getFormatToolbarManager() == null)
                mWriteEditorUIManager.getFormatToolbarManager();
            // Read back from the activity after the UI manager has had a chance to create it; it
            // stays null if neither yields one.
            mFormatToolbarManager = mWriteActivity.getFormatToolbarManager();
        }
    }

    /**
     * Toggles the find bar. It collapses the bar, flips its visibility between VISIBLE and GONE,
     * and in SDK mode with a read-only controller also toggles the full-screen state.
     */
    public void showFinderViewAction(){
        mWriteActivity.initSoftKeyboardListener();
        FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
        finderView.setExpanded(false);
        finderView.setVisibility(finderView.getVisibility() == View.VISIBLE ? View.GONE
                                  : View.VISIBLE);
        if(mWriteActivity.isSDKMode() && mWriteActivity.getActionController().isReadOnlyMode()){
            mWriteActivity.fullScreener.toggle();
        }
    }
    
    /**
     * Flips the mode first, then shows a toast for the mode just entered. Entering viewer mode
     * shows the exit label string, and leaving it shows the edit-mode label.
     */
    private void changeEditorViewerMode() {
        mWriteEditorStatusManager.changeEditorViewerMode();
        if(mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER)
            mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(R.string.label_switch_edit_mode_exit));
        else
            mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(R.string.label_switch_edit_mode));
    }
    
    /**
     * Null until the first free-drawing insert (8888216) creates it.
     */
    public InsertShapeWithFreeDrawingAction getFreeDrawingAction() {
        return mFreeDrawingAction;
    }

    @Override
    protected void showPrintDialog() {
        super.showPrintDialog();
    }

    /**
     * handleSpecificResultCode returns false in this class, so the switch always runs. Request
     * codes it does not match go to the superclass and return without a status refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	boolean isSelectable = true;
        if (!handleSpecificResultCode(requestCode, resultCode, data)) {
            switch (requestCode) {
            case 8888212: {
                // Cancelled capture: runCamera already inserted a MediaStore entry for mImageUri,
                // so that entry is deleted through MediaUriUtils.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 사진촬영을 취소한 경우 취소한 사진의 Uri를 통해 sd 카드에 저장된 파일 삭제 및 DB데이터 삭제
                    if(mImageUri != null) MediaUriUtils.delete(mWriteActivity, mImageUri);
                    break;
                }
                // No status refresh here, because the single-picture thread refreshes the status
                // itself when it places the picture.
                insertPictureFromCamera(resultCode, data);
                isSelectable = false;
                break;
            }
            case 8888213:
            {
            	// Multi-pick galleries take the list path unless the device model name contains
            	// the excluded string. Otherwise the single URI from data.getData() is inserted.
            	if (GalleryUtils.supportsMultiplePick() && !Build.MODEL.contains("Nexus")) 	insertPicturesFromGallery(requestCode, resultCode, data);
            	else insertPictureFromGallery(resultCode, data);
            	
                isSelectable = false;
                break;
            }
            case 8888218: {
            	// Inserts the returned shape type; isSelectable stays true, so the status
            	// refreshes with this request code.
            	insertAutoShape(resultCode, data);
                break;
            }
            case 8888229:
                editChartData(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            if (isSelectable) {
                updateStatus(requestCode);
            }
        }
    }

    /**
     * Empty in this class; being protected, an overriding class can handle the chart-data editor's
     * result here.
     */
    protected void editChartData(int resultCode, Intent data){
    }
    
    /**
     * Entering preview hides the format toolbar on a large screen when it was showing, initialises
     * and shows the preview view, closes popups and the keyboard, and sets the activity flag.
     * Leaving preview shows the toolbar again, hides the view, clears the flag and calls destory
     * on the view. When the preview view is absent from the layout, only the toolbar changes.
     */
    private void activePrintPreview(boolean state) {
        if (this.mFormatToolbarManager != null && !this.mFormatToolbarManager.isHidden() && DisplayUtils.isLargeScreen(mWriteActivity))
            this.mFormatToolbarManager.setToolbarShown(!state);

        WritePrintPreviewView printPreviewView = (WritePrintPreviewView) this.mWriteActivity
                .findViewById(R.id.write_print_preview_view);
        if (printPreviewView != null) {
            if (state) {
                printPreviewView.initViews(mWriteActivity, true);
                printPreviewView.setVisibility(View.VISIBLE);
                hideSPopUp();
                mWriteActivity.hanldeSoftKeyboard(false);
                mWriteActivity.isPrintPreviewMode = true;
                printPreviewView.setActive(true);
                
            }else {
                printPreviewView.setVisibility(View.GONE);
                mWriteActivity.isPrintPreviewMode = false;
                printPreviewView.destory();
            }
        }
    }

    @Override
    public void applyStyle(int shapeType) {
        changeImageStyle(shapeType);
    }

    /**
     * The preferences screen receives SDKMode as an extra.
     */
    @Override
    protected Intent createPreferenceIntent() {
        Intent intent = new Intent(mWriteActivity, WriteEditorPreferences.class);
        intent.putExtra("SDKMode", mWriteActivity.isSDKMode());
        return intent;
    }

    /**
     * Each text-effect toggle below refreshes mFormatStatus from the engine, then sends the
     * opposite of the current value. A field equal to 1 is turned off, and 0 or any other value is
     * turned on. For example, bold 1 sends false and bold 0 sends true.
     */
    private void changeBold() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isBold = mFormatStatus.bold != 1 ? true : false;
        mNativeInterface.changeBold(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isBold);
    }

    private void changeItalic() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isItalic = mFormatStatus.italic != 1 ? true : false;
        mNativeInterface.changeItalic(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isItalic);
    }

    /**
     * Vertical alignment is one field shared by superscript and subscript. Superscript sends 1
     * unless the field is already 1, in which case it sends 0; subscript below does the same with
     * 2. Pressing superscript on subscript text (2) sends 1, which replaces the subscript.
     */
    private void changeSuperscript() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        int vertAlign = mFormatStatus.vertAlign != 1 ? 1 : 0;
        mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), vertAlign);
    }

    private void changeSubscript() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        int vertAlign = (mFormatStatus.vertAlign != 2) ? 2 : 0;
        mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), vertAlign);
    }

    private void changeAllCaps() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isAllCaps = (mFormatStatus.allCaps != 1) ? true : false;
        mNativeInterface.changeAllCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isAllCaps);
    }

    private void changeSmallCaps() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isSmallCaps = (mFormatStatus.smallCaps != 1) ? true : false;
        mNativeInterface.changeSmallCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isSmallCaps);
    }

    private void changeStrike() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isStrike = (mFormatStatus.strike != 1) ? true : false;
        mNativeInterface.changeStrike(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isStrike);
    }

    private void changeOutline() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isOutline = (mFormatStatus.outline != 1) ? true : false;
        mNativeInterface.changeOutline(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isOutline);
    }

    private void changeShadow() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isShadow = (mFormatStatus.shadow != 1) ? true : false;
        mNativeInterface.changeShadow(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isShadow);
    }

    private void changeEmboss() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isEmboss = (mFormatStatus.emboss != 1) ? true : false;
        mNativeInterface.changeEmboss(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isEmboss);
    }

    /**
     * Engrave reads and writes the imprint field of the status.
     */
    private void changeEngrave() {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        boolean isEngrave = (mFormatStatus.imprint != 1) ? true : false;
        mNativeInterface.changeImprint(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isEngrave);
    }

    /**
     * Returns false, so onActivityResult falls through to its own switch.
     */
    private boolean handleSpecificResultCode(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Scrolling is stopped before the engine undoes the last step. Afterwards the find context is
     * reset and the find results are cleared. A showing popup that is unpinned and unlocked is
     * closed only when no shape is active, and the caret is restarted if the document has one.
     * Redo below restarts the caret but leaves find state and popups as they are.
     */
    private void undo() {
        final AbstractWriteActivity activity = mWriteActivity;

        getWriteView().stopScroll();
        mNativeInterface.undo(activity.getDocType(), activity.getDocId(), -1, true);
        mNativeInterface.resetFindContext(activity.getDocId());

        WriteEditorView currentView = (WriteEditorView) mWriteActivity.getWriteView();
        if (mWriteEditorUIManager.getSPopupManager().isShowing() 
        		&& !mWriteEditorUIManager.getSPopupManager().isPinned() 
        		&& !mWriteEditorUIManager.getSPopupManager().locked 
        		&& currentView.getMultiShapeBoundsHandler().getActiveTarget()==null) {
            mWriteEditorUIManager.getSPopupManager().dismissAll();
        }
        
        getFindContext().clearResult();
        validateCaret();
    }

    private void redo() {
        final AbstractWriteActivity activity = mWriteActivity;

        getWriteView().stopScroll();

        mNativeInterface.redo(activity.getDocType(), activity.getDocId(), -1, true);

        validateCaret();
    }

    /**
     * Copy and cut both show the same copy-completed message.
     */
    private void copyContents() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.copyContents(activity.getDocType(), activity.getDocId());

        activity.showToastMessage(activity.getResources().getString(R.string.msg_copy_completed));
    }

    private void copyFormat() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.copyFormat(activity.getDocType(), activity.getDocId());
    }

    private void cutContents() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.cutContents(activity.getDocType(), activity.getDocId());

        hideSPopUp();
        validateCaret();

        activity.showToastMessage(activity.getResources().getString(R.string.msg_copy_completed));
    }

    /**
     * A primary clip whose label WriteClipboardUtils recognises as internal for this document id
     * is pasted by the engine; any other clip goes through pasteFromClipboard. With no primary
     * clip, the engine paste is still called. The caret is restarted in every case.
     */
    private void pasteContents() {
        final AbstractWriteActivity activity = mWriteActivity;

        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard.hasPrimaryClip()) {
            // 클립보드의 데이터가 있을 경우
            ClipData data = clipboard.getPrimaryClip();
            if (WriteClipboardUtils.isInternalKey(data.getDescription().getLabel(), activity.getDocId()))
                mNativeInterface.pasteContents(activity.getDocType(), activity.getDocId(), 0, null);
            else // 외부 복붙
                WriteClipboardUtils.pasteFromClipboard(activity, data);
        }
        else {
            // 클립보드의 데이터가 없을 경우
            mNativeInterface.pasteContents(activity.getDocType(), activity.getDocId(), 0, null);
        }

        validateCaret();
    }

    private void pasteFormat() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.pasteFormat(activity.getDocType(), activity.getDocId());

        validateCaret();
    }

    private void showSoftInput() {
        mWriteActivity.toggleSoftInput();
    }

    /**
     * After the word at the caret is selected, hyperlink menu items are excluded when the
     * selection touches a link that is not single. The text-selection context menu then opens with
     * the left selection state, and the view redraws. Without a context menu handler, only the
     * selection happens.
     */
    private void selectWord() {
        mNativeInterface.selectWord(mWriteActivity.getDocType(), mWriteActivity.getDocId());

        IWriteContextMenuHandler contextMenuHandler = mWriteActivity.getWriteUIManager().getContextMenuHandler();

        if (contextMenuHandler != null) {
            HyperlinkInfo hyperlinkInfo = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
                                                                            mWriteActivity.getDocId(), false);

            if (hyperlinkInfo.type != 0 && !hyperlinkInfo.isSingle()) {
                contextMenuHandler.setExceptHyperlinkMenuItem(true);
            } else {
                contextMenuHandler.setExceptHyperlinkMenuItem(false);
            }

            contextMenuHandler.showContextMenuOnTextSelection(1,
                                                              WriteEventHandler.SelectionState.ON_LEFT);

            mWriteActivity.getWriteView().invalidate();
        }
    }

    /**
     * Starts the caret if the document has one and it is not active yet.
     */
    final void validateCaret() {
        // Called after undo, redo, cut, paste, pasteFormat and the hyperlink dialog's dismissal,
        // so an inactive caret is started again after those engine calls.
        final AbstractWriteActivity activity = mWriteActivity;
        final WriteInterface nativeInterface = mNativeInterface;

        if (nativeInterface.hasCaret(activity.getDocId())) {
            WriteEditorView view = (WriteEditorView) activity.getWriteView();

            if (!view.getCaret().isActive()) {
                view.getCaret().start();
            }
        }
    }

    /**
     * The drawing result comes back with request code 8888215, which onActivityResult here does
     * not match, so the superclass handles it.
     */
    private void showScribblePadActivity() {
        Intent intent = IntentUtil.createScribblePadIntent(mWriteActivity);
        IntentUtil.startForResult(mWriteActivity, intent, 8888215);
    }

    /**
     * The action object is created on first use and reused; getFreeDrawingAction returns this same
     * object.
     */
    private void insertShapeWithFreeDrawing() {
        if(mFreeDrawingAction == null) {
            mFreeDrawingAction = new InsertShapeWithFreeDrawingAction(mWriteActivity, 
                    8888216);
        }
        mFreeDrawingAction.action(new ActionParams());
    }
    
    /**
     * Request code 8888213 brings the picked image back to onActivityResult.
     */
    private void showGallery() {
        Intent intent = IntentUtil.createGalleryIntent();
        IntentUtil.startForResult(mWriteActivity, intent, 8888213);
    }

    /**
     * runCamera
     */
    private void runCamera() {
        // A MediaStore image row is inserted first and its URI handed to the capture intent, so
        // onActivityResult can read or delete the result through mImageUri. The title follows the
        // pattern yyyyMMddHHmmss plus .jpg. A failure is logged, and the camera is not launched.
        try {
            ContentValues values = new ContentValues();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = sdf.format(new Date(System.currentTimeMillis())) + ".jpg";

            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            mImageUri = mWriteActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                          values);

            Intent intent = IntentUtil.createImageCaptureIntent(mImageUri);
            IntentUtil.startForResult(mWriteActivity, intent, 8888212);

        }
        catch (Exception e) {
            Log.e("InsertPictureFromCamera", "could not create a temp file.", e);
        }
    }

    private void changeStyles(String styleName) {
        mNativeInterface.changeParagraphStyle(mWriteActivity.getDocId(), styleName);
    }

    // for platform's gallery
    private void insertPicturesFromGallery(int requestCode, int resultCode, Intent data) {
        // Runs only for RESULT_OK. The size check uses data.getData(). The URI list comes from
        // selectedItems for a multi-pick gallery answering 8888213, and from GalleryUri otherwise.
        // A null list inserts nothing, and any exception while reading or starting is printed.
        if (resultCode == Activity.RESULT_OK) {
            if (!FileNotifier.isAllowedSize(mWriteActivity, data.getData())) {
                FileNotifier.showMessage(mWriteActivity, R.string.msg_cannot_insert_over_size);
            } else {
                try {
                    ArrayList<Uri> gallerySelectedUriList = null;
                    if (GalleryUtils.supportsMultiplePick() && !Build.MODEL.contains("Nexus") && requestCode == 8888213) {
                        gallerySelectedUriList = data.getParcelableArrayListExtra("selectedItems");
                    } else {
                        gallerySelectedUriList = data.getParcelableArrayListExtra("GalleryUri");
                    }
                    if (gallerySelectedUriList != null) {
                        insertPicture(gallerySelectedUriList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts an InsertPicturesThread behind a non-cancellable progress dialog. If the dialog is
     * already showing, the request is ignored rather than queued.
     */
    private void insertPicture(ArrayList<Uri> pictureUriList) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mWriteActivity);
                mProgressDialog.setMessage(mWriteActivity.getString(R.string.msg_processing));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }

            mProgressDialog.show();

            InsertPicturesThread thread = new InsertPicturesThread(this, mWriteActivity, pictureUriList);
            thread.start();
        }

    }

    // for insert picture from gallery
    private void insertPictureFromGallery(int resultCode, Intent data) {
        // Single-picture gallery path: after the size check, the stream is read into a RoBinary
        // tied to the document session and handed to insertPicture(RoBinary). The stream is closed
        // in the finally block once that call returns. A missing file is printed, and nothing is
        // inserted.
        if (resultCode == Activity.RESULT_OK) {
            if (!FileNotifier.isAllowedSize(mWriteActivity, data.getData())) {
                FileNotifier.showMessage(mWriteActivity, R.string.msg_cannot_insert_over_size);
            } else {
                InputStream inputStream = null;
                try {
                    Uri pictureUri = data.getData();

                    inputStream = mWriteActivity.getContentResolver().openInputStream(pictureUri);
                    RoBinary binary = RoBinary.fromStream(inputStream, mWriteActivity.getDocumentSessionManager()
                            .getDocumentSession(), null);
                    insertPicture(binary);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // 사진촬영 후 카메라 종료 후 불려지는 메소드
    private void insertPictureFromCamera(int resultCode, Intent data) {
        // Reads the captured image from the mImageUri set by runCamera. Nothing is inserted when
        // the result is not OK, the size check fails, the stream cannot be opened or the document
        // session is null.
        if (resultCode == Activity.RESULT_OK && mWriteActivity != null && mImageUri != null) {
            if(!FileNotifier.isAllowedSize(mWriteActivity, mImageUri)) {
                FileNotifier.showMessage(mWriteActivity, R.string.msg_cannot_insert_over_size);
            }
            else {
                InputStream inputStream = null;
                try {
                    inputStream = mWriteActivity.getContentResolver().openInputStream(mImageUri);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                DocumentSession documentSession = mWriteActivity.getDocumentSessionManager()
                .getDocumentSession();
                if(documentSession != null && inputStream != null){
                    RoBinary binary = RoBinary.fromStream(inputStream, documentSession, null);
                    insertPicture(binary);
                }
            }
        }
    }

    /**
     * The picker returns shapeType as an int extra, 0 when missing.
     */
    private void insertAutoShape(int resultCode, Intent data) {
        int shapeType;
        if (resultCode == Activity.RESULT_OK) {
            shapeType = (Integer) data.getExtras().getInt("shapeType", 0);
            mNativeInterface.insertAutoShape(mWriteActivity.getDocType(), mWriteActivity.getDocId(), shapeType);
        }
    }

    /**
     * Sets the underline type while keeping the current color. A non-zero color flag becomes
     * isAutomatic, and the color value passes through.
     */
    private void changeUnderline(int underline) {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        changeUnderline(underline, (mFormatStatus.underlineColorFlag!=0), mFormatStatus.underlineColorValue);
    }
    
    /**
     * Sets the underline color while keeping the current type, and type 2 is used when there is no
     * underline (type 0 or -1). For example, status type 5 keeps 5, and status type 0 becomes 2.
     */
    private void changeUnderline(boolean isAutoUnderLine, int colorUnderLine) {
        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
        int underline = mFormatStatus.underlineType != -1 && mFormatStatus.underlineType != 0 ? mFormatStatus.underlineType : 2;
        changeUnderline(underline, isAutoUnderLine, colorUnderLine);
    }

    private void changeUnderline(int underline, boolean isAutoUnderLine, int colorUnderLine) {
        mNativeInterface.changeUnderline(
                mWriteActivity.getDocType(), mWriteActivity.getDocId(), underline, isAutoUnderLine, colorUnderLine);
    }

    
    /**
     * With no underline (type 0 or -1), the remembered type 2 is applied with isAutomatic true and
     * a fixed color value. With type 2 already present, lastLineType becomes 0 and the underline
     * is removed, keeping the current color settings. With any other type, say 5, lastLineType
     * stays 2, so the text switches to type 2 instead of losing its underline.
     */
    private void doToggleUnderline() {

        mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);

        // 마지막 밑줄 타입을 유지한다.
        int lastLineType = mUnderlineType;
        if (mFormatStatus.underlineType == 0 || mFormatStatus.underlineType == -1) {
            if (lastLineType == 0 || lastLineType == -1) {
                lastLineType = mUnderlineType = 2;
            }
        } else if (mFormatStatus.underlineType == lastLineType) {
            lastLineType = 0;
        }

        if (lastLineType == 2) {
            changeUnderline(2, true, 267386880);
        }
        else {
            changeUnderline(0, mFormatStatus.underlineColorFlag != 0 ? true : false,
                            mFormatStatus.underlineColorValue);
        }
    }

    private void changeFontName(String fontName) {
        mNativeInterface.changeFontName(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontName);
    }

    private void changeFontSize(float fontSize) {
        mNativeInterface.changeFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontSize);
    }

    private void increaseFontSize() {
        final float DELTA_VALUE = (float) 320.0;
        mNativeInterface.increaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), DELTA_VALUE);
    }

    private void decreaseFontSize() {
        final float DELTA_VALUE = (float) 1.0;
        mNativeInterface.decreaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), DELTA_VALUE);
    }

    private void changeFontColor(boolean isAutomatic, Integer eventInfo) {
        mNativeInterface.changeFontColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), isAutomatic, eventInfo);
    }

    private void changeParagraphAlign(int align) {
        mNativeInterface.changeParagraphAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), align);
    }

    private void changeParagraphSpacingLine(int line, int spacing) {
        mNativeInterface.changeParagraphSpacingLine(mWriteActivity.getDocType(), mWriteActivity.getDocId(), line,
                                                    spacing);
    }

    /**
     * Only the column count varies; the other three arguments are fixed as false, 3 and false.
     */
    private void changeColumns(int number) {
        mNativeInterface.changeColumnProperties(mWriteActivity.getDocId(), number, false,
                                                3, false);
    }

    /**
     * Reads the chosen style from the Intent's selectedGridItem extra, 0 when absent. A payload
     * that is not an Intent throws ClassCastException; changeImageStyle below works the same way.
     */
    private void changeShapeStyle(Object eventInfo) {
        int shapeType = (Integer) ((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0);
        mNativeInterface.changeShapeStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), shapeType);
    }
    
    private void changeImageStyle(Object eventInfo) {
        int imageType = (Integer) ((Intent) eventInfo).getExtras().getInt("selectedGridItem", 0);
        mNativeInterface.changeImageStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), imageType);
    }

    /**
     * Uses the same guard as the list overload. A previous single-picture thread that is still
     * alive is stopped before the new one starts with this binary.
     */
    private void insertPicture(RoBinary binary) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mWriteActivity);
                mProgressDialog.setMessage(mWriteActivity.getString(R.string.msg_processing));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }

            mProgressDialog.show();
            if (mPictureThead != null && mPictureThead.isAlive()) {
                mPictureThead.stop();
            }
            mPictureThead = new InsertPictureThread(this, mWriteActivity, binary);
            mPictureThead.start();
        }
    }

    /**
     * Name of the temporary PNG written in the session's temp directory and deleted after it has
     * been read back.
     */
    private static final String TMP_FILE_NAME = "sampledBitmap";
    /**
     * Pixel bound for both width and height; a picture that exceeds it on either side is
     * downsampled.
     */
    private static final int SCALING_STANDARD = 512;
    /**
     * Returns the binary unchanged unless its width or height exceeds 512: 400x300 passes through,
     * while 4000x3000 is decoded through BitmapUtils.decodeSampled with 512x512 as the target. The
     * large picture is then turned upright by its EXIF orientation, written as PNG to a temp file,
     * and read back into a new RoBinary on the session, after which the temp file is deleted. A
     * binary that is not file-backed is first copied to a temp file so ExifInterface has a path to
     * read.
     */
    public static RoBinary convertSamplingBimap(AbstractWriteActivity activity, RoBinary binary) {
        final DocumentSessionManager documentSessionManager = activity.getDocumentSessionManager();
        final DocumentSession ds = documentSessionManager.getDocumentSession();
        final int size[] = new int[2];
        BitmapUtils.getImageSize(binary, size);

        Log.d("HWriteGallerHandler", "Bitmap size = width : " + size[0] + ", height : " + size[1]);

        if (size[0] > SCALING_STANDARD || size[1] > SCALING_STANDARD) {
            String path = null;

            // exif 정보를 읽을 파일 경로를 구한다. 파일이 아니면 임시 파일로 복사한다.
            if (binary instanceof FileRoBinary) {
                path = ((FileRoBinary) binary).srcFile.getAbsolutePath();
            } else {
                final File tempFile = activity.getDocumentSessionManager().getDocumentSession().createTempFile("thinkfree", null);
                path = tempFile.getAbsolutePath();
                BufferedOutputStream bos = null;
                InputStream inputStream = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                    inputStream = new BufferedInputStream(binary.getInputStream());
                    IOUtils.copy(inputStream, bos);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(bos);
                    IOUtils.closeQuietly(inputStream);
                }
            }
                // 512 사이즈로 줄임
                Bitmap bitmap = BitmapUtils.decodeSampled(binary, SCALING_STANDARD, SCALING_STANDARD);
                // exif 정보의 방향에 맞게 bitmap을 회전
                Bitmap _bitmap = bitmap;
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(path);
                } catch (IOException e1) {
                    Log.e("HwriteGalleryHandler", "cannot read exif", e1);
                }

                if (null != exif) {
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    Canvas c;
                    // Only orientations 90, 180 and 270 are rotated; other values, and a missing
                    // tag (-1), leave the bitmap as decoded.
                    if (orientation != -1) {
                        switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90: {
                            // For 90 degrees the sides swap: a 300x200 bitmap is translated by its
                            // height, rotated and drawn into a 200x300 one. 270 translates by the
                            // width instead, and 180 keeps the size and translates by both. The
                            // source bitmap is recycled once drawn.
                            _bitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(),
                                    Bitmap.Config.ARGB_8888);
                            c = new Canvas(_bitmap);
                            c.translate(bitmap.getHeight(), 0);
                            c.rotate(90);
                            c.drawBitmap(bitmap, 0, 0, null);
                            bitmap.recycle();
                            break;
                        }
                        case ExifInterface.ORIENTATION_ROTATE_180: {
                            _bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            c = new Canvas(_bitmap);
                            c.translate(bitmap.getWidth(), bitmap.getHeight());
                            c.rotate(180);
                            c.drawBitmap(bitmap, 0, 0, null);
                            bitmap.recycle();
                            break;
                        }
                        case ExifInterface.ORIENTATION_ROTATE_270: {
                            _bitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(),
                                    Bitmap.Config.ARGB_8888);
                            c = new Canvas(_bitmap);
                            c.translate(0, bitmap.getWidth());
                            c.rotate(270);
                            c.drawBitmap(bitmap, 0, 0, null);
                            bitmap.recycle();
                            break;
                        }
                        default: {
                            break;
                        }
                        }
                        bitmap = _bitmap;
                    }
                }

                final File file = new File(ds.getTempDir(), TMP_FILE_NAME);
                ByteArrayOutputStream baos = null;
                FileOutputStream fos = null;
                try {
                    file.createNewFile();
                    // bitmap to byte[]
                    baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                    byte[] imageInByte = baos.toByteArray();
                    // write byte[] to file
                    fos = new FileOutputStream(file);
                    fos.write(imageInByte);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (baos != null) baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The result is replaced by the sampled copy only when the file exists; otherwise
                // the original binary is returned.
                if (file.exists()) {
                    // temp file로부터 Robinary 생성
                    Uri pictureUri = Uri.fromFile(file);
                    InputStream inputStream = null;
                    try {
                        inputStream = activity.getContentResolver().openInputStream(pictureUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    binary = RoBinary.fromStream(inputStream, ds, null);
                    // tmp file 삭제
                    file.delete();
                }
       
        }
        return binary;
    }

    /**
     * Shows the size dialog with the image's dimensions reduced by scale(int[]) to at most 800 on
     * the longer side; confirming inserts the picture through SizeDialogListener.
     */
    private void showSizeDialog(RoBinary binary) {
        int size[] = new int[2];
        scale(BitmapUtils.getImageSize(binary, size));
        DialogUtil.createSizeDialog(mWriteActivity, size[0], size[1],
                800, 800, new SizeDialogListener(this, binary)).show();
    }

    /**
     * Converts the active shape's size from document units to pixels, divides out the zoom, and
     * converts to dp, rounding each to an int. The listener keeps those ints to detect whether the
     * user changed them. Nothing happens when the multi-shape handler, the active shape, the
     * document or the native interface is missing.
     */
    private void showResizeDialog() {

        if (mWriteActivity != null) {
            WriteEditorView writeView = (WriteEditorView)mWriteActivity.getWriteView();
            if (writeView.getMultiShapeBoundsHandler() == null) {
                return;
            }

            ShapeInfo shapeInfo = writeView.getMultiShapeBoundsHandler().getActiveTarget();
            WriteDocument doc = writeView.getDocument();
            if (doc != null && mNativeInterface != null) {
                final int maxSize = 800;

                final double zoom = mNativeInterface.getZoom(doc);
                if (shapeInfo != null) {
                    double orgWidth = MathUtils.docUnitsToPixels(shapeInfo.mW) / zoom;
                    double orgHeight = MathUtils.docUnitsToPixels(shapeInfo.mH) / zoom;

                    float dpWidth = MathUtils.toDip((float)orgWidth);
                    float dpHeight = MathUtils.toDip((float)orgHeight);

                    int width = Math.round(dpWidth);
                    int height = Math.round(dpHeight);

                    ResizeDialogListener listener = new ResizeDialogListener(this, width, height, zoom, shapeInfo);
                    DialogUtil.createSizeDialog(mWriteActivity, width, height,
                            maxSize, maxSize, listener).show();
                }
            }
        }
    }

    /**
     * Points the crop tracker at the active shape and gives it the resize-handle bitmap and
     * octangular resizing before prepare().
     */
    private void runPictureCrop() {WriteEditorView writeView = (WriteEditorView)mWriteActivity.getWriteView();
        WriteCropTracker cropTracker = writeView.getCropTracker();
        cropTracker.setTarget(writeView.getMultiShapeBoundsHandler().getActiveTarget());
        cropTracker.setHandler(BitmapFactory.decodeResource(mWriteActivity.getResources(), R.drawable.btn_handler_resize));
        cropTracker.setShapeOctangularResize(true);
        cropTracker.prepare();
    }

    /**
     * Caps the longer side at 800 in place and scales the other side in proportion. For example,
     * 1600x900 becomes 800x450, 600x1200 becomes 400x800, and a square 1000x1000 goes through the
     * second branch to 800x800. Sizes within 800 are left alone.
     */
    public static void scale(int[] width) {
        final int maxSize = 800;
        if (width[0] > maxSize || width[1] > maxSize) {
            if (width[0] > width[1]) {
                int longer = width[0];
                width[0] = maxSize;
                width[1] = Math.round(width[1] * (float) maxSize / longer);
            }
            else {
                int longer = width[1];
                width[1] = maxSize;
                width[0] = Math.round(width[0] * (float) maxSize / longer);
            }
        }
    }

    /**
     * Works like scale(int[]), but the cap is 800 times the display density, cast to int. At
     * density 2.0 the cap is 1600, so 3200x1000 becomes 1600x500.
     */
    public static void scale(AbstractWriteActivity activity, int[] width) {
        final int maxSize = (int)(800 * 
                activity.getResources().getDisplayMetrics().density);
        if (width[0] > maxSize || width[1] > maxSize) {
            if (width[0] > width[1]) {
                int longer = width[0];
                width[0] = maxSize;
                width[1] = Math.round((float) maxSize * width[1] / longer);
            }
            else {
                int longer = width[1];
                width[1] = maxSize;
                width[0] = Math.round((float) maxSize * width[0] / longer);
            }
        }
    }

    private void insertTable(int[] size) {
        mNativeInterface.insertTable(mWriteActivity.getDocId(), size[0], size[1]);
    }

    private void changeShapeFillColor(int color) {
        mNativeInterface.changeShapeFillColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
    }

    private void changeShapeLineColor(int color) {
        mNativeInterface.changeShapeLineColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
    }

    private void changeShapeLineWidth(final float lineWidth) {
        mNativeInterface.changeShapeLineWidth(mWriteActivity.getDocType(), mWriteActivity.getDocId(), lineWidth);
    }

    private void changeShapeLineStyle(int lineStyle, int strokeType, int strokeThickness) {
        mNativeInterface.changeShapeLineStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), lineStyle,
                                              strokeType, strokeThickness);
    }

    private void changeShapeLineEnd(int backArrowType, int frontArrowType) {
        mNativeInterface.changeShapeLineEnd(mWriteActivity.getDocType(), mWriteActivity.getDocId(), backArrowType,
                                            frontArrowType);
    }

    /**
     * Empty in this class; 8888224 calls it with null and 8888225 with its payload.
     */
    protected void insertChart(Object eventInfo){
    }
    
    /**
     * Like insertFootnote, inserts only when the engine reports the caret in the body and not
     * inside a table; otherwise nothing changes.
     */
    private void insertEndnote(){
        // 본문에서만, 표 안이 아닐 때만 삽입
        if (mNativeInterface.isCaretInBody(mWriteActivity.getDocId())) {
            if (!mNativeInterface.isCaretInTable(mWriteActivity.getDocId())) {
                mNativeInterface.insertEndnote(mWriteActivity.getDocId());
            }
        }
    }
    
    private void insertFootnote(){
        // 본문에서만, 표 안이 아닐 때만 삽입
        if (mNativeInterface.isCaretInBody(mWriteActivity.getDocId())) {
            if (!mNativeInterface.isCaretInTable(mWriteActivity.getDocId())) {
                mNativeInterface.insertFootnote(mWriteActivity.getDocId());
            }
        }
    }

    /**
     * This hook and the next three chart hooks do nothing in this class; the chart action cases
     * call them with their payload or with none.
     */
    protected void changeChartType(Object eventInfo){
        
    }
    
    protected void changeChartStyle(Object eventInfo){
        
    }
    
    protected void editChartData() {
    }
    
    protected void switchChartRowColumn(){
        
    }
    
    /**
     * Removes text at the caret through the engine, then closes an unpinned, unlocked popup via
     * hideSPopUp.
     */
    protected void deleteBackward() {
        mNativeInterface.removeText(mWriteActivity.getDocType(), mWriteActivity.getDocId());
        
        hideSPopUp();
    }

    /**
     * Sizes the bitmap from a freshly built ShapeInfo, adding each extent to its width and height,
     * and passes that ShapeInfo's id to the engine.
     */
    private void drawShape() {
        ShapeInfo shapeInfo = new ShapeInfo();
        float width = shapeInfo.mW + shapeInfo.mExtentW;
        float height = shapeInfo.mH + shapeInfo.mExtentH;
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        mNativeInterface.drawShape(mWriteActivity.getDocId(), bitmap, shapeInfo.mId, width, height);
    }

    private WriteEditorView getWriteView() {
        return (WriteEditorView) mWriteActivity.getWriteView();
    }

    /**
     * Return chart action-id.
     * @param actionID 액션아이디 
     * @return 액션아이디
     */
    protected int convertChartActionID(int actionID) {
        
        return actionID;
    }

    /**
     * Closes the properties popup when it is already showing for this action id. Otherwise it
     * forces the object-style enabled check, shows the popup and records the id, so the next call
     * with the same id closes it. The keyboard is hidden in both cases.
     */
    private void toggleSPopupProperties(int actionId) {
        mWriteActivity.hideSoftKeyboard();
        WriteEditorSPopupHandler handler = mWriteEditorUIManager.getSPopupHandler();
        SPopupManager sPopupMgr = mWriteEditorUIManager.getSPopupManager();
        int curActionId = mWriteEditorUIManager.getShownSpopupActionId();
        if (sPopupMgr.isShowing() && (curActionId == actionId)) {
            sPopupMgr.dismissAll(); // SPopup 이 떠있으면 닫아버림.
        }
        else {
            mWriteEditorStatusManager.updateEnabledObjectContents(); // 객체 스타일 enable검사 강제 수행
            handler.getObjectPropertiesSopUp().show();
            mWriteEditorUIManager.setShownSPopupActionId(actionId);
        }
    }

    /**
     * Saves in this order: pending IME composition is committed, the online flag is recalculated,
     * the path is checked, an optional backup is made, and the online upload is launched. Then
     * onPreSave is called, and finally the engine save runs either behind a text-file warning or
     * on a background task.
     */
    @Override
    protected void save(String filePath, boolean forceSave, int imageCompression, boolean online) {
        WriteEditorView writeView = (WriteEditorView) mWriteActivity.getWriteView();
        WriteInputConnection inputConnection = writeView.getInputConnection();
        
        // Committing the composing text first puts characters still being typed into the document
        // before it is written, and restartInput resets the IME's state for the view.
        if (inputConnection.isComposing()) {
            inputConnection.finishComposingText();
            InputMethodManager imm = mWriteActivity.getInputMethodManager();
            imm.restartInput(writeView);
        }
        
        final DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
        if (documentSessionManager == null) return;
        // online 여부를 다시 설정한다.
        online = (documentSessionManager.isOnlineFile() && !forceSave) ? true : online;
        // online was just recomputed: an online file saved without forceSave is saved online even
        // if false was passed, while forceSave keeps the passed value. The session manager is told
        // before anything is written.
        documentSessionManager.setSaveOnline(online);

        // An invalid path shows msg_failed_to_save formatted with the path, and the method stops
        // before anything is written.
        if (!forceSave) {
            // 저장 경로가 유효한지 확인한다.

            final XFile outFile = new XFile(filePath);
            if (!outFile.isValidPath()) {
                final String invalidPathMsg = mWriteActivity.getString(R.string.msg_failed_to_save);
                mWriteActivity.getWriteUIManager().showToastMessage(String.format(invalidPathMsg, filePath));
                return;
            }
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mWriteActivity.getApplicationContext());

        // 설정에서 허용한 경우에만 기존 파일을 백업한다.
        if (!forceSave && !documentSessionManager.isNewFile() && !documentSessionManager.isOnlineFile() && !documentSessionManager.isTemplateFile()) {
            // A backup is made only for an existing local, non-template file that is not
            // force-saved, and only when the write_pref_key_create_backup preference (default
            // false) is on. A backup failure is logged and saving continues.
            if (prefs.getBoolean("write_pref_key_create_backup",false)) {
                RoBinary fileBinary = null;
                try {
                    fileBinary = RoBinary.fromFile(new java.io.File(filePath));
                    FileNameUtils.createBackup(fileBinary, filePath);
                    
                    // 백업 파일 및 썸네일 생성
                    mWriteActivity.saveBackupThumbnail();
                }
                catch (Exception ex) {
                    Log.e("WriteEditorActionManager", "failed to create backup copy.", ex);
                }
                finally {
                    if (fileBinary != null) {
                        fileBinary.dispose();
                    }
                }
            }
        }
        // For online saves, the path and the selected_dir extra go onto the activity's intent
        // before DocumentLauncher is started with it.
        if (online) {
            Intent intent = mWriteActivity.getIntent();
            intent.putExtra("savedFilePath", filePath);
            intent.putExtra("destFileDirForUpload", intent.getStringExtra("selected_dir"));
            DocumentLauncher.launch(mWriteActivity, intent);
        }
        mWriteActivity.onPreSave(filePath);
        // Compares the text after the last dot with lower-case txt exactly, so report.TXT does not
        // match. A path without a dot is compared as a whole.
        boolean isTxtFile = (filePath.substring(filePath.lastIndexOf('.') + 1)).equals("txt");
        if(isTxtFile){
        	// 텍스트 파일임을 알림.
            AlertDialog saveDialog = new AlertDialog.Builder(mWriteActivity).create();
            saveDialog.setTitle(mWriteActivity.getApplicationName());
            saveDialog.setMessage(mWriteActivity.getString(R.string.saving_text_file_warning));
            // For text files the engine save runs only after OK, inside SaveConfirmListener on the
            // UI thread, and forceSave is passed as its isSaveAs flag. Cancel does nothing.
            DialogInterface.OnClickListener listener = new SaveConfirmListener(this, imageCompression, documentSessionManager, forceSave);
            saveDialog.setButton(DialogInterface.BUTTON_POSITIVE, mWriteActivity.getString(R.string.ok), listener);
            saveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
            saveDialog.show();
        }else{
        	// Other files get the author info updated first, and then SaveTask saves off the UI
        	// thread.
        	updateAuthorInfo();
            new SaveTask(this, imageCompression, documentSessionManager).execute((Void[]) null);
        }
        
        // The action bar is refreshed right away, even while the text-file dialog is still waiting
        // for an answer.
        IActionbarManager barMgr = mWriteActivity.getActionbarManager();
        if(barMgr != null) barMgr.invalidate();
    }
    
    // insert hyperlink dialog related
    private void showHyperlinkDialog() {
        // Prepares and shows the hyperlink dialog. With no link at the caret and nothing selected,
        // the caret range is remembered, the word under it is selected, and one trailing space or
        // newline is trimmed off. textChanged records whether that produced a selection, so
        // DismissListener can restore the remembered range on cancel. With an existing link, only
        // a single link can be edited, and the dialog opens in update mode with that link's URL
        // and text.
        final AbstractWriteActivity activity = mWriteActivity;
        final WriteInterface nativeInterface = mNativeInterface;
        final int docId = activity.getDocId();
        boolean createEnabled = true;
        boolean textChanged = false;
        boolean isValidSingle = true;
        String exURL = null;
        String selectedText = null;

        // mLinkText is reused and emptied here, then refilled with the trimmed display text below.
        if (mLinkText == null) {
            mLinkText = new StringBuilder();
        }
        else if (mLinkText.length() > 0) {
            mLinkText.delete(0, mLinkText.length());
        }

        HyperlinkInfo hyperlinkInfo = nativeInterface.getHyperlinkInfo(activity.getDocType(), docId, true);
        isValidSingle = !hyperlinkInfo.isResultComplex();
        Range orgRange = new Range();
        Range wordRange = new Range();

        if (hyperlinkInfo.type == 0) {
            String _selectedText = nativeInterface.getSelectedText(docId);
            if (_selectedText == null || _selectedText.equals("")) {
                nativeInterface.getRange(docId, orgRange);
                nativeInterface.selectWord(activity.getDocType(), docId);
                String word = nativeInterface.getSelectedText(docId);
                // 선택된 단어 끝의 공백이나 줄바꿈은 제외
                if (word != null && !word.equals("")) {
                    nativeInterface.getRange(docId, wordRange);
                    char[] chars = word.toCharArray();
                    // Only one trailing character is dropped: a selected word with a trailing
                    // space spanning 10 to 15 becomes 10 to 14.
                    char lastChar = chars[chars.length-1];
                    if(lastChar == '\n' || lastChar == ' '){
                        nativeInterface.setRange(docId, wordRange.mStart, (wordRange.mEnd - 1));
                    }
                }

                // The link info is queried again because the selection changed, so isValidSingle
                // reflects the new selection.
                hyperlinkInfo = nativeInterface.getHyperlinkInfo(activity.getDocType(), docId, true);
                isValidSingle = !hyperlinkInfo.isResultComplex();
                String selText = nativeInterface.getSelectedText(docId);

                if (selText != null && !selText.equals("")) {
                    textChanged = true;
                }
            }

            selectedText = nativeInterface.getSelectedText(docId);
            if (selectedText != null && selectedText.length() > 0) {
                // The display text is trimmed of spaces, then tabs, then newlines, using
                // WriteUtils.trim in that order.
                selectedText = WriteUtils.trim(selectedText, ' ');
                selectedText = WriteUtils.trim(selectedText, '\t');
                selectedText = WriteUtils.trim(selectedText, '\n');
            }
        }
        else {
            // there's a hyperlink there
            exURL = hyperlinkInfo.data;
            // A link that is not single returns here, and no dialog is shown.
            if (!hyperlinkInfo.isSingle()) { // we allow editing single hyperlink only for now.
                return;
            }
            if (hyperlinkInfo.text != null) {
                selectedText = hyperlinkInfo.text;
            }
            createEnabled = false;
        }

        if (selectedText != null) {
            mLinkText.append(selectedText);
        }

        initHyperlinkDialog(mWriteActivity, exURL, selectedText, createEnabled, isValidSingle, hyperlinkInfo.isResultComplex());

        // Hide keyboard
        View view = activity.getWriteView();
        // The keyboard is hidden only when the write view has focus.
        if (view.isFocused()) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        mHyperlinkDialog.setOnDismissListener(new DismissListener(this, textChanged,
                docId, orgRange));
        mHyperlinkDialog.show();
    }

    /**
     * Resets the reused dialog for this show: type 0, the display text, update mode when not
     * creating, and the URL or an empty string. A text longer than EDIT_TEXT_MAX_CHAR_NUM, or a
     * selection that is not a valid single link, locks the text and sets keepText; otherwise
     * keepText follows isMultiFieldStru.
     */
    private void initHyperlinkDialog(Activity activity, String exURL, String selectedText,
            boolean createEnabled, boolean isValidSingle, boolean isMultiFieldStru) {
        
        if (mHyperlinkDialog == null) {
            mHyperlinkDialog = new HyperlinkDialog(activity);
        }

        mHyperlinkDialog.setType(0);
        mHyperlinkDialog.setDisplayText(selectedText);
        mHyperlinkDialog.updateMode = !createEnabled;
        mHyperlinkDialog.setUrl(exURL != null ? exURL : "");
        mHyperlinkDialog.setTextEditable(true);
        mHyperlinkDialog.keepText = isMultiFieldStru;

        // 긴 텍스트나 복합 하이퍼링크는 텍스트를 편집할 수 없다.
        if (selectedText != null && (selectedText.length() > EDIT_TEXT_MAX_CHAR_NUM || !isValidSingle)) {
            mHyperlinkDialog.setTextEditable(false);
            mHyperlinkDialog.keepText = true;
        }
    }

    /**
     * Runs from DismissListener after OK. When keepText is false and the edited text equals
     * mLinkText, keepText turns true but linkText still holds that text. In update mode the
     * existing link is changed, otherwise a new one is inserted, both with null between the URL
     * and the text arguments.
     */
    final void confirmHyperlink() {
        boolean keepText = mHyperlinkDialog.keepText;
        String linkText;
        if (!keepText) {
            linkText = mHyperlinkDialog.text;
            if (linkText.equals(mLinkText.toString())) {
                keepText = true;
            }
        } else {
            linkText = null;
        }

        if (mHyperlinkDialog.updateMode) { // editing an existing link
            String insertedURL = mHyperlinkDialog.url;
            mNativeInterface.updateHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
                                             keepText, insertedURL, null, linkText);
        }
        else {
            String insertedURL = mHyperlinkDialog.url;
            mNativeInterface.insertHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId(), keepText,
                                             insertedURL, null, linkText);
        }
    }

    /**
     * Checks link kinds in order. Type 2 jumps to the bookmark named in data, and type 1 with a
     * valid URL opens through HyperlinkLauncher. Data starting with mailto: is checked as an
     * e-mail address, and anything else that reports invalid shows the invalid-link message. A
     * type-1 link whose URL fails URLUtil.isValidUrl still reaches the mailto check, and type 0,
     * no link, does nothing.
     */
    private void openHyperlink() {
        final AbstractWriteActivity activity = mWriteActivity;
        final WriteInterface nativeInterface = mNativeInterface;

        final int docType = activity.getDocType();
        final int docId = activity.getDocId();
        final WriteEditorView view = getWriteView();

        HyperlinkInfo hyperlinkInfo = nativeInterface.getHyperlinkInfo(docType, docId, false);
        if (hyperlinkInfo.type != 0) {
            if (hyperlinkInfo.type == 2) {
                nativeInterface.goToBookmark(docId, hyperlinkInfo.data);
                view.invalidate();
            }
            else if (hyperlinkInfo.type == 1 && URLUtil.isValidUrl(hyperlinkInfo.data)) {
                HyperlinkLauncher.open(
                        mWriteActivity, new HyperlinkOpenCallback(this, docType, docId, hyperlinkInfo));
            }
            else if (hyperlinkInfo.data.startsWith("mailto:")) {
                // Takes the part between the first and second colon, so for data of the form
                // mailto:X the address is X.
                String email = hyperlinkInfo.data.split(":")[1];
                if (isValidEmail(email)) {
                    // handle mail
                    nativeInterface.visitHyperlink(mWriteActivity.getDocType(), mWriteActivity.getDocId());
                    mWriteActivity.getWriteView().invalidate();
                    
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
                    
                    // The activity is marked hidden before the mail app starts. When no activity
                    // handles the intent, an alert with msg_activity_not_found is shown.
                    mWriteActivity.SetActivityHided(true);
                    if (!IntentUtil.startActivity(mWriteActivity, intent)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
                        builder.setMessage(mWriteActivity.getString(R.string.msg_activity_not_found));
                        builder.setPositiveButton(mWriteActivity.getString(R.string.ok), null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                else {
                    mWriteActivity.showInvalidHyperlinkMsg(hyperlinkInfo.data);
                }
            }
            else if(!hyperlinkInfo.isValid()){
                mWriteActivity.showInvalidHyperlinkMsg(hyperlinkInfo.data);
            }
        }
    }

    /**
     * Null or empty is invalid; otherwise Patterns.EMAIL_ADDRESS must match the whole string.
     */
    private boolean isValidEmail(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    // insert memo dialog related
    private void showNewMemoDialog() {
        // Creates the dialog on first use, hides the keyboard if the write view has focus, then
        // shows it.
        initMemoDialog(mWriteActivity);
        View view = mWriteActivity.getWriteView();

        if (view.isFocused()) {
            InputMethodManager inputManager = (InputMethodManager) mWriteActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        mNewMemoDialog.show();
    }

    private void initMemoDialog(Activity activity) {
        if (mNewMemoDialog == null) {
            mNewMemoDialog = new NewMemoDialog(activity, mNativeInterface, mWriteActivity);
        }
    }
    /**
     * Builds a new edit dialog on every call, replacing the previous reference.
     */
    private void showEditMemoDialog() {
        mEditMemoDialog = new EditMemoDialog(mWriteActivity, mNativeInterface, mWriteActivity);
        mEditMemoDialog.show();
    }

    private void mergeCells() {
        mNativeInterface.mergeCells(mWriteActivity.getDocId());
    }

    /**
     * The dialog gets a SplitCellsAction bound to this document, and the split happens only when
     * that action's doIt runs with the chosen counts.
     */
    private void splitCells() {
        SplitCellsDialog.newInstance(new SplitCellsAction(WriteEditorActionManager.this,
                        mWriteActivity.getDocId(), mNativeInterface)).show(mWriteActivity.getFragmentManager(),
                "SplitCellsDialog");
    }

    /**
     * Both shape-text methods call the engine, mark a position as selected, raise the keyboard and
     * show the caret handle, in that order.
     */
    private void addTextInShape() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.addTextInShape(mWriteActivity.getDocType(), mWriteActivity.getDocId());
        activity.onPositionSelected();
        activity.showSoftKeyboard();

        getWriteView().setCaretHandlerVisible(true);
    }

    private void editTextInShape() {
        final AbstractWriteActivity activity = mWriteActivity;

        mNativeInterface.editTextInShape(mWriteActivity.getDocType(), mWriteActivity.getDocId());
        activity.onPositionSelected();
        activity.showSoftKeyboard();

        getWriteView().setCaretHandlerVisible(true);
    }

    /**
     * Passes 0 to insertTextbox, where the vertical variant below passes 4. Only this variant
     * closes the popup afterwards.
     */
    private void insertTextbox() {
        mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 0);
        mWriteActivity.showSoftKeyboard();
        getWriteView().setCaretHandlerVisible(true);

        hideSPopUp();
    }
    
    private void insertVerticalTextbox() {
        mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 4);
        mWriteActivity.showSoftKeyboard();
        getWriteView().setCaretHandlerVisible(true);
    }
    
    /**
     * Maps the four insert ids to above, below, left and right; any other id does nothing.
     */
    private void insertRowAOrColumn(int actionId) {
        
        switch (actionId) {
        case 8888204:
            mNativeInterface.insertRowAbove(mWriteActivity.getDocId());
            break;
        case 8888205:
            mNativeInterface.insertRowBelow(mWriteActivity.getDocId());
            break;
        case 8888206:
            mNativeInterface.insertColumnLeft(mWriteActivity.getDocId());
            break;
        case 8888207:
            mNativeInterface.insertColumnRight(mWriteActivity.getDocId());
            break;
        default:
            break;
        }
    }
    
    private void deleteRowOrColumn(int actionId) {
        switch (actionId) {
        case 8888208:
            mNativeInterface.deleteRow(mWriteActivity.getDocId());
            break;
        case 8888209:
            mNativeInterface.deleteColumn(mWriteActivity.getDocId());
            break;
        default:
            break;
        }
        // After the deletion, open popups are closed when canEditTable turns false for the
        // document, so the table controls are not left showing.
        AbstractWriteActivity activity = mWriteActivity;
        if (!mNativeInterface.canEditTable(activity.getDocId())) {
            SPopupManager smgr = mWriteEditorUIManager.getSPopupManager();
            if (smgr != null && smgr.isShowing()) {
                mWriteEditorUIManager.getSPopupManager().dismissAll();
            }
        }
    }

    /**
     * Does nothing unless the gesture button is present and visible and the recognize view exists.
     * The button's checked state then picks the overlay's visibility (VISIBLE, or INVISIBLE, which
     * keeps its layout space) and the matching button background.
     */
    private void handleRecognizeView() {
        ToggleButton gestureButton = (ToggleButton) mWriteActivity.findViewById(R.id.write_gesture_button);
        if (gestureButton == null || gestureButton.getVisibility() != View.VISIBLE) {
            return;
        }
        View recognizeView = mWriteActivity.findViewById(R.id.recognize_view);
        if (recognizeView == null) {
            return;
        }

        if (gestureButton.isChecked()) {
            recognizeView.setVisibility(View.VISIBLE);
            gestureButton.setBackgroundDrawable(mWriteActivity.getResources().getDrawable(R.drawable.write_btn_gesture));
        }
        else {
            recognizeView.setVisibility(View.INVISIBLE);
            gestureButton.setBackgroundDrawable(mWriteActivity.getResources().getDrawable(R.drawable.write_btn_gesture_unselected));
        }
    }

    /**
     * Each option id maps to one single-bit value from 32 up to 1024; 8888197 and 8888198 are not
     * in ascending bit order. An unmatched id leaves 0, and nothing is sent.
     */
    private void changeTblLook(int actionId) {
        int look = 0;
        switch (actionId) {
            case 8888196 : 
                look = 32;
                break;
                
            case 8888197 :
                look = 128;
                break;
                
            case 8888198 :
                look = 64;
                break;
                
            case 8888199 :
                look = 256;
                break;
                
            case 8888200 :
                look = 512;
                break;
                
            case 8888201 :
                look = 1024;
                break;
        }
        
        if (look != 0)
            mNativeInterface.changeTableStyleOption(mWriteActivity.getDocId(), look);
    }

    /**
     * The page-setup menu id is 0 until the handler's menu is built, so the first call builds it
     * and reads the id again before showing the popup. The keyboard is then hidden.
     */
    private void showPageSetupMenu() {
        WriteEditorSPopupHandler handler = mWriteEditorUIManager.getSPopupHandler();
        SPopupManager sPopupMgr = mWriteEditorUIManager.getSPopupManager();
        PageInfo pageInfo = new PageInfo();
        mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
        int actionId = handler.getSPopupPageSetupMenuId();
        
        if (actionId == 0) {
            handler.initPageSetupMenu();
            actionId = handler.getSPopupPageSetupMenuId();
        }
        sPopupMgr.showPopup(actionId, 1);
        mWriteActivity.hanldeSoftKeyboard(false);
    }

    /**
     * Only 8888162 writes to the document (the cell shade color). The rest of the method keeps the
     * properties popup and its depth views in step with the choice.
     */
    private void changeCellFormat(int actionId, Object value) {
        int docId = mWriteActivity.getDocId();
        // 1. Change the shading color
        if (actionId == 8888162) {
            mNativeInterface.changeCellShadeColor(docId, (Integer) value);
        }
        // 2. Update the items of the properties popup
        SPopupManager sPopupMgr = mWriteEditorUIManager.getSPopupManager();
        TabbedPopup tab = mWriteEditorUIManager.getSPopupHandler().getObjectPropertiesSopUp().getSPopUp();
        NumberGalleryItem strokItem = (NumberGalleryItem) tab.getItemByActionId(8888165);

        switch (actionId) {
            case 8888162 : {
                ((SwatchRowItem) tab.getItemByActionId(actionId)).setSelected(value);
                DepthContent depthView = sPopupMgr.getDepthContent(mWriteActivity.getWriteUIManager().getSPopupDepthViewId(actionId));

                if (depthView != null) depthView.setSelected(actionId, value);
                break;
            }
            case 8888164 : {
                ((SwatchRowItem) tab.getItemByActionId(actionId)).setSelected(value);
                DepthContent depthView2 = sPopupMgr.getDepthContent(mWriteActivity.getWriteUIManager().getSPopupDepthViewId(actionId));

                if (depthView2 != null) depthView2.setSelected(actionId, value);
                break;
            }
            case 8888165 :
            case 8888166 :
            case 8888167 : {
                // Stroke width steps by 0.25 from the width shown in the stroke item: with 1.0
                // shown, 8888167 gives 1.25 and 8888166 gives 0.75, while 8888165 starts at 0. A
                // non-null value replaces the step result and is parsed from its string form.
                float strok = actionId == 8888167 ? 
                                      Float.valueOf(strokItem.getValueText()) + 0.25f : 
                                          (actionId == 8888166 ? 
                                              Float.valueOf(strokItem.getValueText()) - 0.25f : 0);
                if (value != null) {
                    strok = Float.valueOf(String.valueOf(value));
                }
                
                // The minus step is enabled only above 0.25 and the plus step only below 32. For
                // example, a width of 0.25 disables minus while plus stays on.
                tab.setEnabled(8888166, strok > 0.25f);
                tab.setEnabled(8888167, strok < 32f);
                
                // A width of 0 or less, such as 8888165 with no value, leaves the selection
                // unchanged.
                if (strok > 0) {
                    tab.setSelected(8888165, Float.valueOf(strok));

                    int viewId = mWriteActivity.getWriteUIManager().getSPopupDepthViewId(8888165);
                    DepthContent depth = mWriteEditorUIManager.getSPopupManager().getDepthContent(viewId);
                    if (depth != null) {
                        depth.setSelected(8888165, Float.valueOf(strok));
                    }
                }                
                break;
            }
            default : {
                // Border-style ids become a drawable resource id that is selected on item 8888163.
                // Ids without a mapping, such as 8888170, give -1 and change nothing.
                int uiValue = convertBorderStyleActionIdToUiValue(actionId);
                if (uiValue != -1) {
                    tab.setSelected(8888163, Integer.valueOf(uiValue));
                }
                break;
            }
        }
    }

    /**
     * Maps the border id to a style, then applies it with the popup's current choices. The line
     * pattern comes from the selected index of the 8888163 list in its depth view, the width from
     * item 8888165 converted to model units, and the color from item 8888164. The popup and depth
     * view must already exist and hold selections. Ids outside the eight border ids give -1, and
     * nothing is sent.
     */
    private void changeCellBorder(int actionId) {
        int style;
        switch (actionId) {
        case 8888184:
            style = 0;
            break;
        case 8888185:
            style = 2;
            break;
        case 8888186:
            style = 4;
            break;
        case 8888187:
            style = 3;
            break;
        case 8888188:
            style = 9;
            break;
        case 8888189:
            style = 12;
            break;
        case 8888190:
            style = 10;
            break;
        case 8888191:
            style = 11;
            break;
        default:
            style = -1;
            break;
        }

        if (style != -1) {
            WriteEditorSPopupHandler handler = mWriteEditorUIManager.getSPopupHandler();
            TabbedPopup tab = handler.getObjectPropertiesSopUp().getSPopUp();
            SPopupItem strok = tab.getItemByActionId(8888165);
            SPopupItem color = tab.getItemByActionId(8888164);
            int viewId = mWriteActivity.getWriteUIManager()
                    .getSPopupDepthViewId(8888163);
            ListItemGroup view = (ListItemGroup) mWriteEditorUIManager.getSPopupManager().getDepthContent(viewId)
                    .getItemByActionId(8888163);
            int model_val = convertBorderStyleUiValueToModelValue(Integer.valueOf(view.getSelectedIndex()));

            float s_val = Float.parseFloat(String.valueOf(strok.getSelected()));
            mNativeInterface.changeCellBorder(mWriteActivity.getDocId(), model_val,
                    MathUtils.toModelUnit(s_val), (Integer) color.getSelected(), style);
        }
    }

    /**
     * Looks up the drawable at the selected list index and returns its model line value; for
     * example, the single-line image gives 1 and the double-wave image gives 19. A drawable not in
     * the table gives -1, and an index outside CELL_BORDER_IMAGE_IDS throws.
     */
    private int convertBorderStyleUiValueToModelValue(int index) {
        int id = TablePropertiesTab.CELL_BORDER_IMAGE_IDS[index];

        if (R.drawable.sp_write_btn_underline_single == id)
            return 1;
        if (R.drawable.sp_write_btn_underline_double == id)
            return 3;
        if (R.drawable.sp_write_btn_underline_dot == id)
            return 4;
        if (R.drawable.sp_write_btn_underline_dash == id)
            return 5;
        if (R.drawable.sp_write_btn_underline_dashdot == id)
            return 6;
        if (R.drawable.sp_write_btn_underline_dashdotdot == id)
            return 7;
        if (R.drawable.sp_write_btn_underline_wave == id)
            return 18;
        if (R.drawable.sp_write_btn_underline_doublewave == id)
            return 19;

        return -1;
    }

    /**
     * Returns a drawable resource id, not a list index, which changeCellFormat then selects on the
     * border list. Ids other than the eight listed return -1.
     */
    private int convertBorderStyleActionIdToUiValue(int id) {
        int result = -1;
        switch (id) {
            case 8888168:
                result = R.drawable.sp_write_btn_underline_single;
                break;
            
            case 8888169:
                result = R.drawable.sp_write_btn_underline_double;
                break;
                
            case 8888171:
                result = R.drawable.sp_write_btn_underline_dot;
                break;
                
            case 8888173:
                result = R.drawable.sp_write_btn_underline_dash;
                break;
                
            case 8888177:
                result = R.drawable.sp_write_btn_underline_dashdot;
                break;
                
            case 8888179:
                result = R.drawable.sp_write_btn_underline_dashdotdot;
                break;
                
            case 8888181:
                result = R.drawable.sp_write_btn_underline_wave;
                break;
                
            case 8888183:
                result = R.drawable.sp_write_btn_underline_doublewave;
                break;
        }
        
        return result;
    }

    private void deleteTable() {
        mNativeInterface.deleteTable(mWriteActivity.getDocId());
        hideSPopUp();
    }
    
    /**
     * Closes all popups only when one is showing and the manager is neither pinned nor locked.
     */
    private void hideSPopUp() {
        final SPopupManager smgr = mWriteEditorUIManager.getSPopupManager();
        if ( smgr != null ) {
            if ( smgr.isShowing() && !mWriteEditorUIManager.getSPopupManager().isPinned() && !mWriteEditorUIManager.getSPopupManager().locked) {
                smgr.dismissAll();
            }
        }
    }

    /**
     * Table selection and cell selection both pass 0, 0 and true to the engine.
     */
    private void selectTable(int actionId) {
        int docId = mWriteActivity.getDocId();

        switch (actionId) {
        case 8888039:
            mNativeInterface.selectTable(docId, 0, 0, true);
            break;
        case 8888040:
            mNativeInterface.selectCell(docId, 0, 0, true);
            break;
        }
    }
    
    /**
     * After the zoom changes, the shape selection tracker is recomputed.
     */
    @Override
    protected void changeZoom(final float i_zoomFactor) {
        super.changeZoom(i_zoomFactor);
        ((WriteEditorView)mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().updateTracker();
    }

	/**
	 * Inserts the held picture at the size confirmed in the size dialog. A binary not backed by a
	 * file is first copied to a temp file so the engine gets a path, and the width and height are
	 * rounded. The status is then refreshed with R.id.pictureendwidth, even if the copy failed.
	 */
	static class SizeDialogListener
		implements OnPositiveClickListener
	{

		@SuppressWarnings("cast")
		public void onPositive(DialogInterface dialogInterface, int width, int height)
		{
			String file = null;
			if (binary instanceof FileRoBinary) {
				file = ((FileRoBinary)binary).srcFile.getAbsolutePath();
			} else {
				File tempFile = WriteUtils.createTempFile(manager.mWriteActivity);
				file = tempFile.getAbsolutePath();
				OutputStream outputStream = null;
				InputStream inputStream = null;
				try {
					outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
					inputStream = new BufferedInputStream(binary.getInputStream());
					IOUtils.copy(inputStream, outputStream);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(outputStream);
					IOUtils.closeQuietly((Closeable) inputStream);
				}
			}
	
			if (file != null) {
				manager.mNativeInterface.insertPicture(manager.mWriteActivity.getDocType(),
					manager.mWriteActivity.getDocId(), file,
					(int)MathUtils.round(width), 
					(int)MathUtils.round(height));
					
			}
			manager.updateStatus(R.id.pictureendwidth);
		}

		final RoBinary binary;
		final WriteEditorActionManager manager;

		SizeDialogListener(WriteEditorActionManager writeeditoractionmanager, RoBinary binary)
		{
			super();
			manager = writeeditoractionmanager;
			this.binary = binary;
		}
	}

	/**
	 * Resizes the active shape only when the dialog's values differ from the ones it opened with.
	 * Each value goes from pixels to points and back, is multiplied and then divided by the zoom,
	 * and is rounded into a copy of the target ShapeInfo. changeShapeBounds then receives the old
	 * and new info, and the status refreshes with R.id.width.
	 */
	static class ResizeDialogListener
		implements OnPositiveClickListener
	{

		public void onPositive(DialogInterface d, int w, int h)
		{
			if (intPoint2pixelW != w || intPoint2pixelH != h) {
				float pX = MathUtils.pixelsToPoints(w);
				float pY = MathUtils.pixelsToPoints(h);
				float pW = (float)(MathUtils.pointsToPixels(pX) * zoom);
				float pH = (float)(MathUtils.pointsToPixels(pY) * zoom);

				ShapeInfo si = new ShapeInfo(target);
				si.mW = MathUtils.round((float)(pW / zoom));
				si.mH = MathUtils.round((float)(pH / zoom));
				manager.mNativeInterface.changeShapeBounds(manager.mWriteActivity.getDocId(),
					2, target, si, false, true, true);
				manager.updateStatus(R.id.width);
			}
		}

		final double zoom;
		final ShapeInfo target;
		final WriteEditorActionManager manager;
		/**
		 * Width and height shown when the dialog opened, used to detect a confirmation without
		 * changes.
		 */
		final int intPoint2pixelW;
		final int intPoint2pixelH;

		ResizeDialogListener(WriteEditorActionManager epandj, int w, int h, double zoom,
			ShapeInfo shapeinfo)
		{
			super();
			manager = epandj;
			intPoint2pixelW = w;
			intPoint2pixelH = h;
			this.zoom = zoom;
			target = shapeinfo;
		}
	}

	/**
	 * Runs the text-file save on the UI thread when OK is pressed. Author info is updated, and the
	 * engine saves to the activity's temp save path with the compression value as the filter type.
	 * A pending local_contenturi_realpath extra is moved into the session manager and removed from
	 * the intent. For a plain save whose encoding is not UTF-8, the session's encoding file is set
	 * up afterwards; a null encoding skips this.
	 */
	static class SaveConfirmListener
		implements android.content.DialogInterface.OnClickListener
	{

		public void onClick(DialogInterface d, int w)
		{
			manager.updateAuthorInfo();
			manager.mNativeInterface.save(manager.mWriteActivity.getDocType(), 
				manager.mWriteActivity.getDocId(), 
				manager.mWriteActivity.getTempSaveFilePath(), filterType);
			String realpath = manager.mWriteActivity.getIntent().getStringExtra("local_contenturi_realpath");
			if(realpath != null)
			{
				dsm.setCachedFileRealpath(realpath);
				manager.mWriteActivity.getIntent().removeExtra("local_contenturi_realpath");
			}
		
			if(!isSaveAs){
				String encoding = manager.mWriteActivity.getEncoding();
				if(encoding != null){
					if(!encoding.equals("UTF-8")){
						WriteMaintainEncodingUtils.initEncodingFile(manager.mWriteActivity.getDocumentSessionManager().getDocumentSession());
					}
				}
			}
		}

		/**
		 * Carries the forceSave value passed to save().
		 */
		final boolean isSaveAs;
		final int filterType;
		final DocumentSessionManager dsm;
		final WriteEditorActionManager manager;

		SaveConfirmListener(WriteEditorActionManager epandj, int filterType,
			DocumentSessionManager sessionmgr, boolean isSaveAs)
		{
			super();
			manager = epandj;
			this.filterType = filterType;
			dsm = sessionmgr;
			this.isSaveAs = isSaveAs;
		}
	}

	/**
	 * Runs the engine save off the UI thread; save() already updated the author info before
	 * execute. onPostExecute, back on the UI thread, moves a pending local_contenturi_realpath
	 * extra into the session manager and removes it from the intent, as the text-file path does.
	 */
	static class SaveTask extends AsyncTask<Void, Void, Void>
	{

		protected Void doInBackground(Void... params)
		{
			manager.mNativeInterface.save(manager.mWriteActivity.getDocType(),
				manager.mWriteActivity.getDocId(), 
				manager.mWriteActivity.getTempSaveFilePath(), filterType);
			return null;
		
		}

		protected void onPreExecute() {
		}
	
	    @Override
	    protected void onPostExecute(final Void unused) {
	    	String realpath = manager.mWriteActivity.getIntent().getStringExtra("local_contenturi_realpath");
			if(realpath != null)
			{
				dsm.setCachedFileRealpath(realpath);
				manager.mWriteActivity.getIntent().removeExtra("local_contenturi_realpath");
			}
	    }
		final int filterType;
		final DocumentSessionManager dsm;
		final WriteEditorActionManager manager;

		SaveTask(WriteEditorActionManager epandj, int filterType,
			DocumentSessionManager sessionmgr)
		{
			super();
			manager = epandj;
			this.filterType = filterType;
			dsm = sessionmgr;
		}
	}

	/**
	 * Confirms the link when the dialog closed with hyperlink info and was not cancelled.
	 * Otherwise, if the word was auto-selected when the dialog opened, the original caret range is
	 * put back. In both cases the caret handle is shown and the caret restarted.
	 */
	static class DismissListener
		implements DialogInterface.OnDismissListener
	{

		public void onDismiss(DialogInterface d)
		{
			HyperlinkDialog dialog = (HyperlinkDialog)d;
			if(dialog.hyperlinkInfo != null && !dialog.isCancelled)
			{
				manager.confirmHyperlink();
			}else
			{
				if(isConvert)
					manager.mNativeInterface.setRange(docId, oldRange.mStart, oldRange.mEnd);
			}
			manager.mWriteActivity.getWriteView().setCaretHandlerVisible(true);
			manager.validateCaret();
		}

		final Range oldRange;
		final int docId;
		/**
		 * True when showHyperlinkDialog changed the selection by selecting the word at the caret.
		 */
		final boolean isConvert;
		final WriteEditorActionManager manager;

		DismissListener(WriteEditorActionManager epandj, boolean isConvert, int docId,
			Range n)
		{
			super();
			manager = epandj;
			this.isConvert = isConvert;
			this.docId = docId;
			oldRange = n;
		}
	}

	/**
	 * Passed to HyperlinkLauncher.open as the step that opens the link. It marks the link visited
	 * in the engine, starts an ACTION_VIEW intent with the converted URL, and marks the activity
	 * hidden.
	 */
	static class HyperlinkOpenCallback implements Runnable{
		final HyperlinkInfo hyperlinkInfo;
		final int docId;
		final int docType;
		final WriteEditorActionManager manager;

		HyperlinkOpenCallback(WriteEditorActionManager wEAM, int docType, int docId,
			HyperlinkInfo hyperLinkInfo)
		{
			super();
			manager = wEAM;
			this.docType = docType;
			this.docId = docId;
			hyperlinkInfo = hyperLinkInfo;
		}
		public void run() {				
			manager.mNativeInterface.visitHyperlink(docType, docId);

			Intent webIntent = new Intent(Intent.ACTION_VIEW);
	 	   String schemeString = WriteUtils.convertToURLString(hyperlinkInfo.data);

	 	   webIntent.setData(Uri.parse(schemeString));
			   IntentUtil.startActivity(manager.mWriteActivity, webIntent);
			manager.mWriteActivity.SetActivityHided(true);
		}
	}

	/**
	 * Inserts one picture in the background and does nothing if the activity is finishing or the
	 * API level is unsupported. Otherwise the binary is downsampled, and its size is capped by
	 * scale with display density. A file path is obtained, copying to a temp file when needed, and
	 * width and height are swapped for a 90 or 270 degree EXIF orientation. Then the insert and
	 * the dismissal of the progress dialog are posted to the activity handler in that order.
	 */
	static class InsertPictureThread extends Thread{
		private RoBinary mBinary;
		final WriteEditorActionManager manager;
		AbstractWriteActivity mWriteActivity;
		InsertPictureThread(WriteEditorActionManager wEAM, AbstractWriteActivity activity, RoBinary binary){
			super();
			this.manager = wEAM;
			mWriteActivity = activity;
			mBinary = binary;
		}
		public void run(){
		
			if(mWriteActivity.isFinishing()){
				return;
			}
		
	        if (mWriteActivity.getAPILevel().isUnsupported() == false) {
	        	// Replaces the binary with the downsampled copy when it is larger than 512, so the
	        	// size read next is that of the copy.
	        	mBinary = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary);
	        	int[] wh = new int[2];
	        	WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.getImageSize(mBinary, wh));
        	
				String file = null;
				if (mBinary instanceof FileRoBinary) {
					file = ((FileRoBinary)mBinary).srcFile.getAbsolutePath();
				} else {
					File tempFile = WriteUtils.createTempFile(mWriteActivity);
					file = tempFile.getAbsolutePath();
					OutputStream outputStream = null;
					InputStream inputStream = null;
					try {
						outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
						inputStream = new BufferedInputStream(mBinary.getInputStream());
						IOUtils.copy(inputStream, outputStream);
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						IOUtils.closeQuietly(outputStream);
						IOUtils.closeQuietly((Closeable) inputStream);
					}
				}
        	
				if (file != null) {
					// 회전 수정한다
					ExifInterface exif = null;
					try {
						exif = new ExifInterface(file);
					} catch (IOException e) {
						Log.e("WriteEditorActionManager", "cannot read exif", e);
					}
					if (exif != null) {
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, -1);
						// For example, sizes 800x600 with ROTATE_90 or ROTATE_270 become wh {600,
						// 800}; 180 and other values keep the order.
						if (orientation != -1) {
						    // We only recognize a subset of orientation tag values.
							switch (orientation) {
							case ExifInterface.ORIENTATION_ROTATE_90:
						    case ExifInterface.ORIENTATION_ROTATE_270:

						        int toW = wh[1];
						        wh[1] = wh[0];
						        wh[0] = toW;
						        break;
							}
						}
					}
					// 회전 끝.
					mWriteActivity.getHandler().post(
							new InsertPictureThread$1(this, file, wh));		
				}
			
				// Posted after the insert runnable on the same handler, so the progress dialog is
				// dismissed only after the picture has been placed.
				mWriteActivity.getHandler().post(
						new InsertPictureThread$2(this));
	        }
		}

		/** On the UI thread: inserts the picture file at the size found. */
		static class InsertPictureThread$1 implements Runnable {
			final InsertPictureThread thread;
			final String file;
			final int[] wh;

			InsertPictureThread$1(InsertPictureThread thread, String file, int[] wh) {
				this.thread = thread;
				this.file = file;
				this.wh = wh;
			}

			public void run() {
				thread.manager.mNativeInterface.insertPicture(thread.mWriteActivity.getDocType(),
						thread.mWriteActivity.getDocId(), file, wh[0], wh[1]);
				thread.manager.updateStatus(R.id.pictureendwidth);
			}
		}

		/** On the UI thread: the insert is over, its progress goes away. */
		static class InsertPictureThread$2 implements Runnable {
			final InsertPictureThread thread;

			InsertPictureThread$2(InsertPictureThread thread) {
				this.thread = thread;
			}

			public void run() {
				if (thread.manager.mProgressDialog != null && thread.manager.mProgressDialog.isShowing()) {
					thread.manager.mProgressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Inserts several pictures in the background. First the URIs are opened into RoBinary objects,
	 * then each binary is processed like in the single-picture thread and its insert is posted. A
	 * final runnable refreshes the status and dismisses the progress dialog. A finishing activity,
	 * low memory, an unsupported API level or a missing binary ends the run early through
	 * stopProgress, and inserts already posted are kept.
	 */
	static class InsertPicturesThread extends Thread{
		AbstractWriteActivity mWriteActivity;
		private ArrayList mUriList;
		private RoBinary[] mBinary;
		final WriteEditorActionManager manager;
		InsertPicturesThread(WriteEditorActionManager wEAM, AbstractWriteActivity activity, ArrayList list){
			super();
			this.manager = wEAM;
			mWriteActivity = activity;
			mUriList = list;
		}
		/**
		 * Posts the dismissal of the shared progress dialog to the activity handler, so exits from
		 * the worker thread close it on the UI thread.
		 */
		private void stopProgress() {
			mWriteActivity.getHandler().post(new InsertPicturesThread$1(this));
		}   
		public void run() {
			if (mWriteActivity.isFinishing()) {
				stopProgress();
				return;
			}

	        if (mWriteActivity.getAPILevel().isUnsupported() == false) {
        	
	            if(mUriList != null || mBinary != null) {
            	
	            	// A FileNotFoundException ends the opening loop and leaves that slot and the
	            	// later ones null. For example, with three URIs where the second is missing,
	            	// only the first is opened, and the processing loop below inserts it and then
	            	// stops at the null second slot.
	            	if(mUriList != null && mUriList.isEmpty() == false)
	            	{           		
	            		RoBinary[] binarys = new RoBinary[mUriList.size()];
		            	InputStream inStream = null;
		            	try {
		            		for(int i=0;i<mUriList.size();++i)
		            		{
		            			// Low memory during opening stops the whole batch before any
		            			// picture is inserted.
		            			if(mWriteActivity.isLowMemory())
		            			{
		            				Log.d("WriteEditorActionManager", "stop insert picture because low memory");
		        				
			        				stopProgress();
		        				
									return;
		            			}
		            			Uri uri = (Uri)mUriList.get(i);
		            			inStream = mWriteActivity.getContentResolver().openInputStream(uri);
		            			binarys[i] = RoBinary.fromStream(inStream, mWriteActivity.getDocumentSessionManager().getDocumentSession(), null);
		            		}
		            	} catch (FileNotFoundException e) {
		            		e.printStackTrace();
						} finally {
							if (inStream != null) {
								try {
									inStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
		            	mBinary = binarys;
	            	}
            	            	
					// mBinary is set only from the URI list above, so an empty list reaches this
					// point with mBinary null and stops.
					if (mBinary == null) {
						stopProgress();
						return;
					}
					for (int i = 0; i < mBinary.length; i++) {
	        			if(mWriteActivity.isLowMemory())
	        			{
	        				Log.d("WriteEditorActionManager", "stop insert picture because low memory");
	        				
		        				stopProgress();
	        				
		        				return;
	        			}					
						// A null slot stops the batch here, and the pictures before it are already
						// posted for insertion.
						if (mBinary[i] == null) {
            			
	        				stopProgress();
            			
							return;
						}
						mBinary[i] = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary[i]);
						int[] wh = new int[2];
						WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.getImageSize(mBinary[i], wh));

						String file = null;
						if (mBinary[i] instanceof FileRoBinary) {
							file = ((FileRoBinary) mBinary[i]).srcFile
									.getAbsolutePath();
						} else {
							File tempFile = WriteUtils.createTempFile(mWriteActivity);
							file = tempFile.getAbsolutePath();
							OutputStream outputStream = null;
							InputStream inputStream = null;
							try {
								outputStream = new BufferedOutputStream(
										new FileOutputStream(tempFile));
								inputStream = new BufferedInputStream(
										mBinary[i].getInputStream());
								IOUtils.copy(inputStream, outputStream);
							} catch (Throwable e) {
								e.printStackTrace();
							} finally {
								IOUtils.closeQuietly(outputStream);
								IOUtils.closeQuietly((Closeable) inputStream);
							}
						}

						if (file != null) {
							// 회전 수정한다
							ExifInterface exif = null;
							try {
								exif = new ExifInterface(file);
							} catch (IOException e) {
								Log.e("WriteEditorActionManager",
										"cannot read exif", e);
							}
							if (exif != null) {
								int orientation = exif.getAttributeInt(
										ExifInterface.TAG_ORIENTATION, -1);
								if (orientation != -1) {
									// We only recognize a subset of orientation tag
									// values.
									switch (orientation) {
									case ExifInterface.ORIENTATION_ROTATE_90:
									case ExifInterface.ORIENTATION_ROTATE_270:

										int toW = wh[1];
										wh[1] = wh[0];
										wh[0] = toW;
										break;
									}
								}
							}
							// 회전 끝.
							mWriteActivity.getHandler().post(
									new InsertPicturesThread$2(this, file, wh));
						}
					}
					// Posted after the last insert runnable, so the status refresh and the
					// dismissal follow the inserts.
					mWriteActivity.getHandler().post(new InsertPicturesThread$3(this));
	            }else {
            	
	            	stopProgress();
	            }
	        }else {

	        	stopProgress();
	        }
	    }

		/** On the UI thread: the inserts are over or stopped, their progress goes away. */
		static class InsertPicturesThread$1 implements Runnable {
			final InsertPicturesThread thread;

			InsertPicturesThread$1(InsertPicturesThread thread) {
				this.thread = thread;
			}

			public void run() {
				if (thread.manager.mProgressDialog != null && thread.manager.mProgressDialog.isShowing()) {
					thread.manager.mProgressDialog.dismiss();
				}
			}
		}

		/** On the UI thread: inserts one of the pictures at the size found. */
		static class InsertPicturesThread$2 implements Runnable {
			final InsertPicturesThread thread;
			final String file;
			final int[] wh;

			InsertPicturesThread$2(InsertPicturesThread thread, String file, int[] wh) {
				this.thread = thread;
				this.file = file;
				this.wh = wh;
			}

			public void run() {
				thread.manager.mNativeInterface.insertPicture(thread.mWriteActivity.getDocType(),
						thread.mWriteActivity.getDocId(), file, wh[0], wh[1]);
			}
		}

		/** On the UI thread, after every insert: the status shows the last picture, the progress goes away. */
		static class InsertPicturesThread$3 implements Runnable {
			final InsertPicturesThread thread;

			InsertPicturesThread$3(InsertPicturesThread thread) {
				this.thread = thread;
			}

			public void run() {
				thread.manager.updateStatus(R.id.pictureendwidth);
				new InsertPicturesThread$1(thread).run();
			}
		}
	}
	/** Splits the cell at the caret into the columns and rows the split-cells dialog gives. */
	static class SplitCellsAction extends Action2 {

		final WriteEditorActionManager manager;

		final int docId;

		final WriteInterface nativeInterface;

		SplitCellsAction(WriteEditorActionManager manager, int docId, WriteInterface nativeInterface) {
			// Registered with action id 8888203, the same id performAction uses for splitting
			// cells, and doIt refreshes the status with that id after the split.
			super(manager.mWriteActivity, 8888203);
			this.manager = manager;
			this.docId = docId;
			this.nativeInterface = nativeInterface;
		}

		@Override
		protected void doIt(ActionParams params) {
			// The dialog supplies the counts as Integer values under REQ_COLS and REQ_ROWS, and a
			// missing entry makes the unboxing throw. splitCells receives the columns before the
			// rows.
			int cols = ((Integer) params.get(SplitCellsDialog.REQ_COLS)).intValue();
			int rows = ((Integer) params.get(SplitCellsDialog.REQ_ROWS)).intValue();
			nativeInterface.splitCells(docId, cols, rows);
			manager.updateStatus(8888203);
		}
	}
}
