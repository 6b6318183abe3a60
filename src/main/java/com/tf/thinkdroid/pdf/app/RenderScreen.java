/*
 * Hosts the PDF viewing activity. It opens the document named by the launching intent into the
 * RenderView `rv`, builds and keeps the options menu up to date, and turns menu choices into
 * internal MENU_ codes that handleMenu carries out. Opening starts in onCreate or onNewIntent; the
 * private onNewIntent closes any loaded document (saving first) and then continues in
 * onNewIntentContinued, which works out a readable file path, copying content-URI data to a temp
 * file when needed, and calls rv.initView. Search state is shared with the SearchManager singleton
 * and the static searchMenuItem. Thumbnail galleries, bookmark panes and toasts are laid out again
 * by updateConfiguration whenever orientation, fullscreen or visibility flags change.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionControllerBase;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.PageToast;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.pdf.cpdf.CpdfUtils;
import com.tf.thinkdroid.pdf.render.PageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements Handler.Callback so the `handler` field can deliver MSG_UPDATE_MENU and
 * MSG_UPDATE_SEARCH back to handleMessage, instead of running that work inside the caller's stack.
 */
@SuppressWarnings("deprecation")
public class RenderScreen extends ActionFrameWorkActivity implements Handler.Callback {

    private static final String TAG = "RenderScreen";


    /**
     * Request code for an error screen; onActivityResult finishes this activity for any result
     * that comes back with this code.
     */
    public static final int REQUEST_ERROR_ACTIVITY = 4097;
    /**
     * Error result codes for open failures. They sit far below RESULT_OK (-1) and RESULT_CANCELED
     * (0), so they cannot be confused with the platform's own result values.
     */
    public static final int RESULT_ERR_BAD_CATALOG = -10001;
    public static final int RESULT_ERR_DAMAGED_FILE = -10002;
    public static final int RESULT_ERR_OPEN_FILE = -10003;
    public static final int RESULT_ERR_OPEN_UKNOWN = -10004;
    public static final int RESULT_ERR_OUT_OF_MEMORY = -10005;
    public static final int RESULT_ERR_PASSWORD_NOT_SUPPORTED = -10006;

    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on. The three
     * save-as codes differ only in what happens to the document after the save dialog returns:
     * nothing, close, or close and exit.
     */
    private static final int REQUEST_EXPLORER_PICK = 10000;
    private static final int REQUEST_BOOKMARKS_PICK = 10001;
    private static final int REQUEST_CHECK_TTS_DATA = 10002;
    private static final int REQUEST_SAVE_AS_NORMAL = 10003;
    private static final int REQUEST_SAVE_AS_CLOSE_ONLY = 10004;
    private static final int REQUEST_SAVE_AS_CLOSE_AND_EXIT = 10005;

    /**
     * Internal command codes that onOptionsItemSelected turns resource ids into before calling
     * handleMenu. They only need to be distinct from each other and from android.R.id.home, which
     * handleMenu also receives as a case.
     */
    private static final int MENU_SAVE = 2;
    private static final int MENU_SEND = 3;
    private static final int MENU_READING_VIEW = 4;
    private static final int MENU_PAGE_VIEW = 5;
    private static final int MENU_GO_TO_PAGE = 8;
    private static final int MENU_BOOKMARKS = 9;
    private static final int MENU_FIND = 10;
    private static final int MENU_SELECT_TEXT = 11;
    private static final int MENU_ROTATE_LEFT = 13;
    private static final int MENU_ROTATE_RIGHT = 14;
    private static final int MENU_ROTATE_180 = 15;
    private static final int MENU_PROPERTIES = 16;
    private static final int MENU_ZOOM = 17;
    private static final int MENU_ABOUT = 19;
    private static final int MENU_COLOR_MODE = 39;
    private static final int MENU_READ_ALOUD = 48;
    private static final int MENU_SAVE_AS = 47;
    private static final int MENU_PRINT = 45;
    private static final int MENU_COMMENTS = 50;
    private static final int MENU_SELECT_ALL = 51;
    private static final int MENU_ADD_STICKY_NOTE = 52;
    private static final int MENU_DRAW_RECTANGLE = 53;
    private static final int MENU_DRAW_OVAL = 54;
    private static final int MENU_DRAW_LINE = 55;
    private static final int MENU_DRAW_ARROW = 56;
    private static final int MENU_DRAW_FREEHAND = 57;
    private static final int MENU_DRAW_TEXTBOX = 58;
    private static final int MENU_HORZ_PAGE_SCROLLING = 60;
    private static final int MENU_VERT_PAGE_SCROLLING = 61;
    private static final int MENU_SAVE_TO_ONLINE = 62;
    private static final int MENU_SAVE_TO_LOCAL = 63;
    private static final int MENU_CONTINUOUS_VIEW = 64;
    private static final int MENU_SHOW_COMMENTS = 65;
    private static final int MENU_HIDE_COMMENTS = 66;

    /**
     * Message codes for the `handler` field. Both are sent with sendEmptyMessage and read back in
     * handleMessage.
     */
    private static final int MSG_UPDATE_MENU = 1001;
    private static final int MSG_UPDATE_SEARCH = 1002;

    /**
     * Bundle key that print() stores the job's document name under. The name is read back through
     * PdfPrintAdapter.documentNameKey, so both keys must hold the same string for the print job to
     * get a name.
     */
    public static String KEY_DOCUMENT_NAME = "document_name";


    /**
     * Page view that owns the open document and its RenderState; almost every action here goes
     * through it. onDestroy sets it to null after doFinish, so code that runs after destruction
     * must not rely on it.
     */
    RenderView rv;
    /**
     * Thumbnail galleries for portrait and landscape. updateConfiguration shows at most one of
     * them, and fold/unfold copy the expanded state from the toggled gallery to the other one.
     */
    GalleryView gvPort;
    private GalleryView gvLand;
    boolean prevShowedGVLand;
    /**
     * Annotation toolbar. onCreate gives it `rv`; reading view, page view and showGalleryViews
     * expand or collapse it.
     */
    AnnotTools annotTools;


    /**
     * Progress options handed to rv.initView. onCreate turns supportsProgressBar off before the
     * first initView runs.
     */
    private boolean supportsIndeterminateProgress = true;
    private boolean supportsProgressBar = true;
    /**
     * Starts from the editing-policy system property in onCreate and is cleared in onPostCreate
     * when the controller is read-only. onNewIntentContinued narrows it further to whether the
     * file is writable. It decides whether edit, comment and show/hide-comment items appear.
     */
    private boolean supportsEditing = false;
    /**
     * Whether the gallery strip is meant to be on screen. showGalleryViews changes it;
     * updateConfiguration reads it to set landscape gallery and arrow-button visibility.
     */
    private boolean galleryViewsVisible = false;

    /**
     * To manage a transition state of this screen when invoke any lifecycle method.
     */
    private boolean isPauseState = false;

    /**
     * Boolean by whether error is handling for Activity base or not.
     * If this value is true then application don't need to operate displaying error dialog or finish by itself.
     */
    protected boolean isSdkErrorHandling = false;

    /**
     * Options menu saved by onCreateOptionsMenu. The search helpers walk it, so they must not run
     * before the menu has been created.
     */
    protected Menu menu;


    /**
     * print() sets this only when annotations are modified. onResume and the next print() delete
     * the file and reset the field to null, so at most one such copy is tracked.
     */
    protected File tempSavedDocFile; // Temporarily File holding a saved temporary file on the document modified.
    /** Listener notified when the sdk meets an error */
    private ErrorListener mErrorListener;

    /**
     * Toast currently on screen. Each new toast cancels this one first, so messages replace each
     * other instead of queueing.
     */
    public PageToast mToast;
    /**
     * Thread that ran onCreate; isUiThread compares the calling thread against it.
     */
    private Thread mUiThread;
    /**
     * Main-looper handler that getHandler creates lazily. Creation is synchronized, so every
     * thread gets the same instance. It is separate from the `handler` field used for menu and
     * search messages.
     */
    private Handler mHandler;



    /**
     * Carries out one internal MENU_ command (or android.R.id.home) chosen in
     * onOptionsItemSelected. Each drawing command first checks comment permission and then whether
     * pages exist, and only then passes a mode number to rv.setDrawMode. Layout commands store a
     * preference and then relayout. An id with no case does nothing.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("ResourceType")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void handleMenu(int id) {
        // Fetched once up front. Only the properties, colour-mode and bookmarks cases check it for
        // null, so every other case assumes a document state exists.
        RenderState renderState = rv.getRenderState();

        switch (id) {
            case MENU_SEND: {
                send();
                break;
            }

            // Save-as and save-to-local open the same save dialog with REQUEST_SAVE_AS_NORMAL, so
            // the document stays open after saving.
            case MENU_SAVE_AS: {
                showSaveAs(false, false);
                break;
            }

            case MENU_SAVE_TO_LOCAL: {
                showSaveAs(false, false);
                break;
            }

            case MENU_PRINT: {
                print();
                break;
            }

            case MENU_COMMENTS: {
                showComments();
                break;
            }

            case MENU_SELECT_ALL: {
                rv.selectAll();
                break;
            }

            // Reading view turns on read mode, collapses the annotation toolbar if it is shown,
            // and relayouts. It then rebuilds the menu so the original-view item replaces the
            // reflow item, and redraws the galleries without moving their selection.
            case MENU_READING_VIEW: {
                rv.setReadMode(true);
                if (annotTools.isShown()) {
                    annotTools.setExpanded(false);
                }
                rv.updateLayout();

                invalidateOptionsMenu();
                updateSiblingViews(true);
                break;
            }

            // Page view reverses reading view and expands the toolbar again if it was collapsed.
            case MENU_PAGE_VIEW: {
                rv.setReadMode(false);
                if (!annotTools.expanded) {
                    annotTools.setExpanded(true);
                }
                rv.updateLayout();

                invalidateOptionsMenu();
                updateSiblingViews(true);
                break;
            }

            // Permission is checked before the page count, so a protected document with no pages
            // shows the security message rather than the no-page message.
            case MENU_DRAW_RECTANGLE: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(3);
                }
                break;
            }

            case MENU_ADD_STICKY_NOTE: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(1);
                }
                break;
            }

            case MENU_DRAW_OVAL: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(4);
                }
                break;
            }

            case MENU_DRAW_LINE: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(5);
                }
                break;
            }

            case MENU_DRAW_ARROW: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(6);
                }
                break;
            }

            case MENU_DRAW_FREEHAND: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(2);
                }
                break;
            }

            case MENU_DRAW_TEXTBOX: {
                if (!renderState.document.isCommentAllowed()) {
                    AppUtils.showMessage(this, R.string.tfp_security_comments, false, false);
                } else if (renderState.noPages) {
                    AppUtils.showMessage(this, R.string.tfp_err_create_page_comment, false, false);
                } else {
                    rv.setDrawMode(7);
                }
                break;
            }

            // The layout mode is stored as one of the preference strings "horz", "vert" or "cont".
            // onPrepareOptionsMenu reads it back for the item title, and onNewIntentContinued
            // reads it to choose the view mode of the next document.
            case MENU_HORZ_PAGE_SCROLLING: {
                ViewPrefs.setLayoutMode(this, "horz");
                rv.updateLayout();

                break;
            }

            case MENU_VERT_PAGE_SCROLLING: {
                ViewPrefs.setLayoutMode(this, "vert");
                rv.updateLayout();

                break;
            }

            case MENU_CONTINUOUS_VIEW: {
                ViewPrefs.setLayoutMode(this, "cont");
                rv.updateLayout();

                break;
            }

            // The comment-visibility preference is saved first, so the rebuilt menu swaps the show
            // and hide items. The view is then redrawn with annotations shown and the galleries
            // refreshed.
            case MENU_SHOW_COMMENTS: {
                ViewPrefs.setCommentsVisible(this, true);
                invalidateOptionsMenu();
                rv.setCommentsHidden(false);
                rv.postInvalidate();
                updateSiblingViews(true);

                break;
            }

            case MENU_HIDE_COMMENTS: {
                ViewPrefs.setCommentsVisible(this, false);
                invalidateOptionsMenu();
                rv.setCommentsHidden(true);
                rv.postInvalidate();
                updateSiblingViews(true);
                break;
            }

            // Opens rv's find bar. dismissFindBar hides it again when another document is opened.
            case MENU_FIND: {
                rv.getFindBar().show(true);

                break;
            }

            // Selection needs selectable text. When annotation edit tools are usable, the copy
            // permission is not checked; otherwise a document that forbids copying shows the
            // security message instead. Text that is not yet selectable gives the not-ready
            // message.
            case MENU_SELECT_TEXT: {
                if (renderState.textSelectable) {
                    if (rv.isUsableAnnotEditTools()) {
                        rv.startSelection(6);
                    } else {
                        if (renderState.document.isCopyAllowed()) {
                            rv.startSelection(6);
                        } else {
                            AppUtils.showMessage(this, R.string.tfp_security_copy, false, false);
                        }
                    }
                } else {
                    AppUtils.showNotReady(this);
                }
                break;
            }

            // Both save items call rv.doSave, whichever target they name.
            case MENU_SAVE_TO_ONLINE:
            case MENU_SAVE: {
                rv.doSave();
                break;
            }

            // Rotation is passed in degrees: 90 turns right, -90 turns left, and 180 turns the
            // page over.
            case MENU_ROTATE_RIGHT: {
                rv.rotate(90);
                break;
            }

            case MENU_ROTATE_LEFT: {
                rv.rotate(-90);
                break;
            }

            case MENU_ROTATE_180: {
                rv.rotate(180);
                break;
            }
            // The action bar home button leaves any drawing mode (mode 0) and then closes the
            // document through rv.closeDocWithSave with true and no listener.
            case android.R.id.home: {

                rv.setDrawMode(0);
                rv.closeDocWithSave(true, null);
                break;
            }

            // The dialog is kept in goToPageDlg so onResume can show its keyboard again when
            // DebugTrace is enabled.
            case MENU_GO_TO_PAGE: {
                goToPageDlg = new GoToPageDialog(this, rv);
                goToPageDlg.show();

                break;
            }

            // Builds a flat list of label/value pairs, for example [title label, title, author
            // label, author, …], and sends it in a bundle to the properties activity of this
            // package. A missing modification date adds an empty string, so labels and values stay
            // paired.
            case MENU_PROPERTIES: {
                if (renderState == null || !renderState.loaded) {
                    AppUtils.showNotReady(this);
                    break;
                }
                Resources res = getResources();
                Intent intent = new Intent("com.tf.intent.action.VIEW_PROPERTIES");
                Bundle bundle = new Bundle();
                ArrayList<String> propList = new ArrayList<String>();
                String info;
                GregorianCalendar greg;

                info = renderState.document.getInfo("Title");
                propList.add(res.getString(R.string.tfp_prop_title));
                propList.add(info);

                info = renderState.document.getInfo("Author");
                propList.add(res.getString(R.string.tfp_prop_author));
                propList.add(info);

                info = renderState.document.getInfo("Subject");
                propList.add(res.getString(R.string.tfp_prop_subject));
                propList.add(info);

                info = renderState.document.getInfo("Keywords");
                propList.add(res.getString(R.string.tfp_prop_keywords));
                propList.add(info);

                greg = renderState.document.getInfoDate("ModDate");
                if (greg != null) {
                    Date date = new Date(greg.getTimeInMillis());
                    // Formats the date as the locale's date and then its time, joined by one
                    // space.
                    String formattedDate = DateFormat.getDateFormat(this).format(date) + " "
                            + DateFormat.getTimeFormat(this).format(date);
                    propList.add(res.getString(R.string.tfp_prop_modified));
                    propList.add(formattedDate);
                } else {
                    propList.add(res.getString(R.string.tfp_prop_modified));
                    propList.add("");
                }

                bundle.putStringArrayList("ARRAY_LIST", propList);
                intent.putExtra("custom_properties", bundle);
                // setPackage keeps the intent inside this app. Any failure to start it is caught
                // and shown as a message built from the exception text.
                intent.setPackage(this.getPackageName());
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showMessage(this, e.toString(), false, false);
                }

                break;
            }

            case MENU_ZOOM: {
                AppUtils.showZoomDialog(rv, this);

                break;
            }

            case MENU_COLOR_MODE: {
                if (renderState == null || !renderState.loaded) {
                    AppUtils.showNotReady(this);
                    break;
                }
                AppUtils.showColorModeDialog(rv, getResources(), this);
                break;
            }

            case MENU_READ_ALOUD: {
                triggerTTS();
                break;
            }

            // Passes the cookie returned by the last bookmarks visit back to that screen. The
            // chosen entry arrives in onActivityResult as REQUEST_BOOKMARKS_PICK.
            case MENU_BOOKMARKS: {
                if ((renderState == null) || (renderState.loaded == false)) {
                    AppUtils.showNotReady(this);
                    break;
                }
                if (renderState.document != null) {
                    BookmarksScreen.init(renderState.document);
                    Intent i = new Intent(this, BookmarksScreen.class);
                    i.setAction(Intent.ACTION_PICK);
                    if (bookmarkCookie != null) {
                        i.putExtra("cookie", bookmarkCookie);
                    }
                    startActivityForResult(i, REQUEST_BOOKMARKS_PICK);
                }
                break;
            }

            case MENU_ABOUT: {
                // A system property chooses between an inline about dialog (only when it is set to
                // "enabled") and a separate about activity, which is the default.
                if (System.getProperty("com.thinkfree.aboutdlgpolicy", "disabled").equalsIgnoreCase(
                        "enabled")) {
                    AlertDialog about = new AlertDialog.Builder(this).create();
                    View view = LayoutInflater.from(this).inflate(R.layout.tfp_about_layout, null);
                    TextView tv = (TextView) view.findViewById(R.id.tfp_about_title);
                    tv.setText(AppUtils.replacePlaceholder(tv.getText().toString(), "%s",
                            getResources().getString(R.string.tfp_app_name)));
                    tv = (TextView) view.findViewById(R.id.tfp_about_version);
                    tv.setText(AppUtils.getVersionName(this));
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_kinno);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_adobe);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_mobipocket);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_free_type);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_my_sql);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_win_minter);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv = (TextView) view.findViewById(R.id.tfp_copyright_xerces);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    about.setView(view, 0, 0, 0, 0);
                    about.show();
                } else {
                    // The about activity receives the product name, version and icon id as extras.
                    // If no activity handles the action, the exception text is shown.
                    Intent intent = new Intent("com.tf.thinkdroid.common.activity.PdfAboutActivity");
                    intent.putExtra("product", getResources().getString(R.string.tfp_app_name));
                    intent.putExtra("version", AppUtils.getVersionName(this));
                    intent.putExtra("iconid", R.drawable.tfp_ic_app);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showMessage(this, e.toString(), false, false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends this document to the share application.
     */
    private void send() {
        // A content-scheme document is copied to external storage and its modified annotations are
        // written into that copy, so a local file can be shared. A plain file with unsaved
        // annotation changes is not shared; the user is asked to save first.
        RenderState renderState = rv.getRenderState();
        Uri uri = null;
        File file = new File(renderState.path);
        Uri docUri = Uri.fromFile(file);
        if (renderState.contentFile != null) { // copy the document into external storage
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {
                    File sendFile = createSendFile(docUri, renderState.displayName);
                    // saveModifiedAnnots writes the current annotations into the copy at
                    // sendFile's path.
                    rv.saveModifiedAnnots(sendFile.getPath(), true, false);
                    uri = Uri.fromFile(sendFile);
                } catch (Exception ex) {
                    AppUtils.showMessage(this, R.string.tfp_err_operation_failed, false, false);
                }
            } else {
                AppUtils.showMessage(this, R.string.tfp_err_send_storage, false, false);
            }
        } else {
            if (renderState.document.annotations != null
                    && renderState.document.annotations.isModified()) {
                AppUtils.showMessage(this, R.string.tfp_save_to_continue, false, false);
            } else {
                uri = docUri;
            }
        }

        // uri stays null after every failure or refusal above, so nothing is shared in those
        // cases.
        if (uri != null) {
            TempFileHelper.share(this, renderState.displayName, uri);
        }
    }

    /**
     * Print this document.
     */
    private void print() {
        // Only when CpdfUtils reports support is a modified document first saved to a temporary
        // copy. Any earlier copy is deleted before the new one replaces it.
        if (CpdfUtils.isSupported()) {
            // if the document has been modified, print from a saved temporary copy.
            RenderState renderState = rv.getRenderState();

            if (renderState != null && renderState.document != null && renderState.document.annotations != null && renderState.document.annotations.isModified() == true) {
                removeTempSavedDocFile();
                tempSavedDocFile = copyToSavedTempFile(renderState.path);
            }

        }

        // The job name uses the temporary file's name when a copy exists, otherwise the document's
        // display name.
        String docName;
        if (tempSavedDocFile != null) { //show filename just in case temp saving document.

            String absolutePath = tempSavedDocFile.getAbsolutePath();
            String filename = tempSavedDocFile.getName();

            docName = filename;

        } else { //show original filename

            RenderState mainState = rv.getRenderState();

            RenderState renderState = rv.getRenderState();
            docName = renderState.displayName;
        }

        // A separate PDFLib instance reopens the document for printing with the same password:
        // from contentFile for content URIs, and from the file path otherwise. Open errors are
        // only printed, and the adapter still receives the library.
        PDFLib pdfLib = new PDFLib();
        RenderState state = rv.getRenderState();
        try {
            String scheme = getIntent().getScheme();
            if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)){
                pdfLib.openDocument(new RandomAccessFile(rv.getRenderState().contentFile, "r"), state.password);
            } else if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)){
                pdfLib.openDocument(new RandomAccessFile(rv.getRenderState().file.getPath(), "r"), state.password);
            }else {
                pdfLib.openDocument(new RandomAccessFile(rv.getRenderState().file.getPath(), "r"), state.password);
            }
        } catch (Exception e) {
            e.printStackTrace();  
        }
        
        PdfPrintAdapter printAdapter = new PdfPrintAdapter(rv, pdfLib, tempSavedDocFile);


        Bundle extras = new Bundle();
        extras.putString(RenderScreen.KEY_DOCUMENT_NAME, docName);

        // Reads the name back through PdfPrintAdapter's key; this matches only if that key equals
        // KEY_DOCUMENT_NAME.
        printAdapter.documentName = (String) extras.get(PdfPrintAdapter.documentNameKey);

        PrintManager printManager = (PrintManager) printAdapter.renderView.getContext().getSystemService(Context.PRINT_SERVICE);
        // The job name is "TFM - " followed by the document name, e.g. "TFM - report.pdf".
        String jobName = "TFM - " + printAdapter.documentName;

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Locale.equals compares the country too, so Letter is preselected only for exactly
        // Locale.ENGLISH (en_US does not match) and A4 only for Locale.KOREA. Every other locale
        // leaves the paper size to the print dialog.
        if (Locale.getDefault().equals(Locale.ENGLISH)) {
            builder.setMediaSize(PrintAttributes.MediaSize.NA_LETTER);
        } else if (Locale.getDefault().equals(Locale.KOREA)) {
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        }
        printManager.print(jobName, printAdapter, builder.build());

    }

    /**
     * Copies the file at path into a temp file created in the same directory and named after the
     * display name, and returns that file. The listener never cancels the copy and ignores
     * progress.
     */
    private File copyToSavedTempFile(String path) {
        RenderState renderState = rv.getRenderState();
        File originFile = new File(path);
        File targetFile = TempFileHelper.createTempFile(this, renderState.displayName, false, false,
                originFile.getParent());
        TempFileHelper.copyFile(this.getApplicationContext(), new FileCopyListener() {

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void updateProgress(long bytes) {
            }
        }, originFile, targetFile, true);
        return targetFile;
    }

    /**
     * Streams a content URI into a new temp file in 16 KB chunks until read returns -1; world and
     * external are passed through to TempFileHelper.createTempFile. Open and read errors propagate
     * as IOException to the caller, which treats them as a failed open.
     */
    private File copyToTempFile(Uri docUri, String name, boolean world, boolean external)
            throws IOException {
        InputStream is = getContentResolver().openInputStream(docUri);
        File tempFile = TempFileHelper.createTempFile(this, name, world, external, "");
        FileOutputStream os = new FileOutputStream(tempFile);
        byte buf[] = new byte[16384];
        do {
            int numRead = is.read(buf);
            if (numRead == -1) {
                break;
            }
            os.write(buf, 0, numRead);
        } while (true);
        os.close();
        is.close();

        return tempFile;
    }

    /**
     * Copies the document into a new local file with the given file name.
     */
    private File createSendFile(Uri docUri, String fileName) throws IOException {
        // Uses the same 16 KB copy loop as copyToTempFile, but writes into a file from
        // TempFileHelper.createFile with the given name, so the shared file keeps the document's
        // display name.
        InputStream is = getContentResolver().openInputStream(docUri);
        File file = TempFileHelper.createFile(this, fileName);
        FileOutputStream os = new FileOutputStream(file);
        byte buf[] = new byte[16384];
        do {
            int numRead = is.read(buf);
            if (numRead == -1) {
                break;
            }
            os.write(buf, 0, numRead);
        } while (true);
        os.close();
        is.close();

        return file;
    }

    /**
     * Hides the find bar and cancels the running find, but only while the bar is visible.
     */
    private void dismissFindBar() {
        FindBar findBar = rv.getFindBar();
        if (findBar != null && findBar.getVisibility() == View.VISIBLE) {
            findBar.show(false);
            rv.getFindManager().cancel();
        }
    }

    /**
     * Dispatches results by request code. An explorer pick reopens through onNewIntent as if at
     * creation; a bookmark pick jumps to a URI or a page; a TTS check starts reading aloud or asks
     * to install voice data; a save-as result saves and then closes as the code requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EXPLORER_PICK) {
            if (resultCode == RESULT_OK) {
                onNewIntent(data, true);
            }
        } else if (requestCode == REQUEST_BOOKMARKS_PICK) {
            if (resultCode == RESULT_OK) {
                // The cookie is stored before the jump, so the next bookmarks launch gets it back.
                bookmarkCookie = data.getStringExtra("cookie");
                String uri = data.getStringExtra("uri");
                if (uri != null) {
                    rv.gotoURI(uri);
                } else {
                    int pageNum = data.getIntExtra("page_num", 0);
                    // Page numbers are 1-based here. 0, the default when the extra is missing,
                    // means the bookmark had no page, so no jump happens.
                    if (pageNum > 0) {
                        int x = data.getIntExtra("x_scroll", 0);
                        int y = data.getIntExtra("y_scroll", 0);
                        rv.gotoLocation(pageNum, 9, new PageSize(x, y), 0, false);
                    }
                }
            }
        } else if (requestCode == REQUEST_CHECK_TTS_DATA) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                rv.startTTS();
            } else {
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_SAVE_AS_NORMAL
                || requestCode == REQUEST_SAVE_AS_CLOSE_ONLY
                || requestCode == REQUEST_SAVE_AS_CLOSE_AND_EXIT) {
            // The selected_dir extra holds the full target path. An empty file is created there
            // when none exists, and then rv.doSaveAs runs with the old and new files. Any
            // exception shows the operation-failed message.
            if (resultCode == RESULT_OK) {
                try {

                    RenderState renderState = rv.getRenderState();
                    File oldFile = new File(renderState.path);
                    File newFile = new File(
                            data.getStringExtra("selected_dir"));
                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }
                    rv.doSaveAs(oldFile, newFile);
                } catch (Exception ex) {
                    AppUtils.showMessage(this, R.string.tfp_err_operation_failed, false, false);
                }
            }
            // Closing follows even when the dialog was cancelled or the save failed.
            // CLOSE_AND_EXIT passes true to closeDoc, CLOSE_ONLY passes false.
            if (requestCode == REQUEST_SAVE_AS_CLOSE_ONLY) {
                rv.closeDoc(false);
            } else if (requestCode == REQUEST_SAVE_AS_CLOSE_AND_EXIT) {
                rv.closeDoc(true);
            }
        } else if (requestCode == REQUEST_ERROR_ACTIVITY) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays out the galleries for the new orientation, passes the change to rv.configHandler,
        // and rebuilds the annotation toolbar 100 ms later rather than within this call.
        super.onConfigurationChanged(newConfig);

        updateConfiguration(newConfig.orientation);

        rv.configHandler.onConfigChanged(newConfig);

        annotTools.postDelayed(new Runnable() {
            @Override
            public void run() {
                annotTools.buildLayout();
            }
        }, 100);

        rv.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }

    GoToPageDialog goToPageDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes first, ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        mUiThread = Thread.currentThread();
        Intent intent = getIntent();

        this.isGalleryPortViewGone = false;
        this.supportsProgressBar = false;
        // Editing starts enabled only when the editing-policy system property is "enabled".
        // onPostCreate and onNewIntentContinued can only switch it off.
        this.supportsEditing = System.getProperty("com.thinkfree.editingpolicy", "disabled")
                .equalsIgnoreCase("enabled");

        super.onCreate(savedInstanceState);
        // Clears the static SearchManager.current before this screen builds its views.
        SearchManager.current = null;

        setProgressBarIndeterminateVisibility(true);
        setContentView(getLayoutID());

        rv = (RenderView) findViewById(R.id.tfp_render_view);
        rv.setVisibility(View.VISIBLE);
        // Error settings are handed to rv only here, once. setErrorHandling and setErrorListener
        // therefore only take effect when they are called before onCreate.
        rv.setErrorHandling(isSdkErrorHandling);
        rv.setErrorHandlingListener(mErrorListener);

        // The galleries and the scroll view are bound to rv, so they are set up after rv is found.
        setupGalleryViews();
        setupPdfScrollView();

        annotTools = (AnnotTools) findViewById(R.id.tfp_annot_tools);
        annotTools.renderView = rv;

        IntentFilter navigationIntentFilter = new IntentFilter(
                "com.tf.intent.action.ACTION_NAVIGATION_RECEIVED");
        // Handles navigation broadcasts. Intents without an action are ignored, and only a search
        // key code triggers handleFindKey.
        navReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent i) {
                String action = null;
                if (i != null) {
                    action = i.getAction();
                }
                if (action == null) {
                    return;
                }

                int keyCode = i.getExtras().getInt("keyCode");
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    handleFindKey();
                }
            }
        };

        registerReceiver(navReceiver, navigationIntentFilter);

        // Opens the launch intent with onlyOnCreate true, which skips the same-document and dialog
        // checks used for later intents.
        onNewIntent(intent, true);

        updateDecorations(false);
        // Refresh the options menu whenever the window's size changes.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                // Compares widths and heights, so moving the decor view without resizing it does
                // not rebuild the menu.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    invalidateOptionsMenu();
                }
            }
        });
    }

    private BroadcastReceiver navReceiver; 
    SearchView mSearchView;
    String searchKeyword = "";

    @Override
    public int getLayoutID() {
        return R.layout.tfp_render;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Editing is switched off when the action controller reports read-only mode.
        super.onPostCreate(savedInstanceState);

        if (this.supportsEditing == true
                && mActionController.isReadOnlyMode()) {
            this.supportsEditing = false;
        }
    }

    /**
     * Reopens search with the stored keyword. It resets and activates SearchManager, hides the
     * other menu items, clears text selection, then expands the search view with the keyword;
     * setting a non-empty query also submits it. Does nothing while no keyword is stored or the
     * menu does not exist yet.
     */
    protected void handleFindKey() {
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            if (searchMenuItem != null) {
                if (rv != null) {
                    if (SearchManager.getInstance() != null) { 
                        SearchManager.getInstance().reset();
                        SearchManager.getInstance().setActive(true);
                    }
                    showOnlySearchMenuItem();
                    rv.cancelSelection(true);
                    expandSearch(searchKeyword);
                }
            }
        }
    }

    public void showLoadingIndicator() {
        setProgressBarIndeterminateVisibility(true);
    }
    
    public void hideLoadingIndicator() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Static, so it outlives this instance and can still refer to an earlier screen's menu item
     * until onCreateOptionsMenu replaces it.
     */
    protected static MenuItem searchMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        int menuId =  R.menu.tfp_menu;

        inflater.inflate(menuId, menu);
        this.menu = menu;

        // The about item is shown unless the about-policy property is "disabled".
        if (!System.getProperty("com.thinkfree.aboutpolicy", "enabled").equalsIgnoreCase("disabled")) {
            menu.findItem(R.id.tfp_menu_about).setVisible(true);
        }

        searchMenuItem = menu.findItem(R.id.tfp_menu_search);

        mSearchView = (SearchView) searchMenuItem.getActionView();

        MenuItem searchUp = menu.findItem(R.id.tfp_menu_search_prev);
        MenuItem searchDown = menu.findItem(R.id.tfp_menu_search_next);

        RenderState renderState = rv.getRenderState();

        // The search item stays visible in both cases; it is only disabled for documents that are
        // not searchable.
        if (!renderState.searchable) {
            ViewUtils.setMenuItemEnabled(searchMenuItem, false);
        } else {
            ViewUtils.setMenuItemEnabled(searchMenuItem, true);
        }
        searchMenuItem.setVisible(true);

        // The search text field and close button are looked up by their platform ids at run time.
        int searchViewID = getResources().getIdentifier("android:id/search_src_text", null, null);

        EditText searchEditText = (EditText) mSearchView.findViewById(searchViewID);
        searchEditText.setPrivateImeOptions("disableEmoticonInput=true;");
        // Input is filtered for emoticons and capped at SEARCH_MAX_LENGTH (50) characters; the IME
        // option also asks the keyboard to turn off emoticon input.
        searchEditText.setFilters(new InputFilter[] { new EmoticonInputFilter(getApplicationContext()),
                                                    new MaxLengthInputFilter(getApplicationContext(), SEARCH_MAX_LENGTH)
                                                        });

        try {     
            mSearchView.setQueryHint(getString(R.string.search));

            int searchViewCloseBtnID = getResources().getIdentifier("android:id/search_close_btn", null, null);
            ImageView searchCloseBtn = (ImageView) mSearchView.findViewById(searchViewCloseBtnID);

            searchCloseBtn.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    // Clearing the query this way does not submit, so no search runs;
                    // onQueryTextChange then hides the arrows.
                    mSearchView.setQuery("", false);
                }
            });
            
        } catch (Resources.NotFoundException e) {
            if (!DebugLog.isDebug()) {
                throw e;
            }
        }
   
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                
                // Expansion is refused (returns false) for documents that are not searchable or
                // have no pages.
                if (!rv.getRenderState().searchable || rv.getRenderState().noPages) {
                    return false;
                }

                showOnlySearchMenuItem();

                SearchManager sm = SearchManager.getInstance();

                sm.setShown(true);
                sm.setActive(true);
                return true;
            }
            
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) { 
                // Collapse restores the hidden items, clears the query and the stored keyword,
                // deactivates search and clears the selection. isGalleryPortViewGone is reset so
                // the portrait gallery can appear again.
                if (searchMenuItem != null) {
                    
                    showAllMenuItemExcludeSearchNavItem();

                    RenderScreen.this.isGalleryPortViewGone = false;
                    SearchManager sm = SearchManager.getInstance();
                    sm.setShown(false);
                    sm.setActive(false);
                    rv.cancelSelection(true); 
                    mSearchView.setQuery("", false);
                    searchKeyword = "";
                }
                return true; 
            }
        });
        
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() { 

            @Override
            public boolean onQueryTextChange(String newText) {

                // The previous/next arrows appear only while the query has text. Emptying it also
                // clears the highlighted selection.
                if (newText.length() == 0) {
                    searchUp.setVisible(false);
                    searchDown.setVisible(false);
                    rv.cancelSelection(true);
                } else {
                    if (!searchUp.isVisible())
                        searchUp.setVisible(true);
                    if (!searchDown.isVisible())
                        searchDown.setVisible(true);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting moves to the next match; an empty query only shows the length error
                // toast.
                if (query.length() > 0) {
                    searchNext();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.tfp_err_search_length),
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        
        // Both arrows start hidden and appear only once text is typed.
        searchUp.setVisible(false);

        
        searchDown.setVisible(false);

        searchUp.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() { 

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchPrev();
                return true;
            }
        });

        searchDown.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() { 

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchNext();
                return true;
            }
        });
        // Queued rather than called, so handleFindKey runs after the menu has been installed.
        updateSearch();
        return true;
    }

    @Override
    protected void onDestroy() {

        // rv.doFinish(false) runs before rv is dropped. The navigation receiver registered in
        // onCreate is unregistered here.
        if (rv != null) {
            rv.doFinish(false);
            rv = null;
        }

        unregisterReceiver(navReceiver);

        super.onDestroy();
    }

    /**
     * Returns true for any non-empty query; an empty one shows a toast and returns false.
     */
    private boolean validationSearch() {
        boolean result = true;
        if (mSearchView.getQuery().length() > 0) {
            result = true;
        } else {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.tfp_err_search_length),
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * Moves to the next match and wraps at the end. A query that differs from
     * SearchManager.keyword starts a fresh search, and the same query without results searches
     * again. With 3 matches and currentIndex 2, the index wraps to 0; from 0 it shows match 1.
     * Only this direction stores the query as searchKeyword for handleFindKey.
     */
    final void searchNext() {
        if (validationSearch()) {
           
            SearchManager sm = SearchManager.getInstance();
            boolean equalsQuery = sm.keyword.equals(mSearchView.getQuery().toString());
            String searchedText = mSearchView.getQuery().toString();
            searchKeyword = searchedText;
            boolean complete = equalsQuery;
            mSearchView.clearFocus();
            if (complete == false) {
                sm.reset();
                sm.setActive(true);
                sm.search(searchedText, 1, true);
            } else if (!sm.hasResults()) {
                sm.search(searchedText, 1, false);
            }
           
            if (sm.currentIndex == sm.matches.size() - 1) {
                sm.currentIndex = 0;
                sm.showMatch(sm.currentIndex);
            } else {
                sm.showMatch(sm.currentIndex + 1);
            }
        }
    }

    /**
     * Cancels the current toast through PageToast's inner toast, if one exists.
     */
    void cancelToast() {
        if (mToast != null) {
            mToast.toast.cancel();
        }
    }

    @Override
    public boolean isUiThread() {
        // Compares against the thread recorded in onCreate rather than asking the main looper.
        return mUiThread == Thread.currentThread();
    }

    @Override
    public synchronized Handler getHandler() {

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        return mHandler;
    }
    /**
     * Shows a short toast and replaces any current one. Off the UI thread the same steps are
     * posted to the main-looper handler. The toast is shown only while the decor view is on
     * screen.
     */
    public void showToastMessage(String message) {
        if (isUiThread()) {
            // Cancel toast which is already being displayed.
            cancelToast();
            mToast = PageToast.makeText(this, message, Toast.LENGTH_SHORT);
            if ( this.getWindow().getDecorView().isShown()) {
                mToast.show();
            }
        } else {
            RenderScreen.this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Cancel toast which is already being displayed.
                    if (mToast != null) {
                        mToast.toast.cancel();
                    }
                    mToast = PageToast.makeText(RenderScreen.this, message, Toast.LENGTH_SHORT);
                    if ( RenderScreen.this.getWindow().getDecorView().isShown()) {
                        mToast.show();
                    }
                }
            });
        }
    }

    /**
     * Places the toast at the top right, or the top left in right-to-left layouts, and leaves the
     * offsets to the three-argument overload. The two overlay-layer calls run before that.
     */
    void showToastMessage(String message, int duration) {
        AppUtils.setOverlayLayer(RenderScreen.this, 13);
        AppUtils.setOverlayLayer(RenderScreen.this, 11);

        int gravity = 0;
        int offsetX = 0; 
        
        if (!AppUtils.isRtl()) {
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            gravity = Gravity.TOP | Gravity.LEFT;

            View galleryLandView = findViewById(R.id.tfp_gallery_land);
            if (galleryLandView != null && galleryLandView.getVisibility() == View.VISIBLE) {
                offsetX = galleryLandView.getWidth(); 
            }
        }

        showToastMessage(message, duration, gravity);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showToastMessage(String message, int duration, int gravity) {
       
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        int offsetX = 0;
        int offsetY = 0;
       
        int actionBarHeight = 0;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                actionBarHeight = actionbar.getHeight();
            } 
            
            int statusBarHeight = 0;
            int currentStatusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                             
            if (currentStatusBarHeightId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(currentStatusBarHeightId);
            }

            // In a split window, the vertical offset adds the frame's top to the action bar
            // height. The status bar height is subtracted when the content frame does not start at
            // 0.
            boolean isIntendedMultiWindow = FullScreener.guessInSplittedWindow(this);
            if (isIntendedMultiWindow) {
                offsetY = actionBarHeight + rect.top;
                
                View contentFrame = getWindow().findViewById(android.R.id.content);
                int contentFrameTop = contentFrame.getTop();
                
                if (contentFrameTop != 0) {
                    offsetY -= statusBarHeight;
                }
            } else {
                offsetY = actionBarHeight;
            }
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // For bottom gravity, the offset is the height below the visible frame; e.g. a
            // 1920-pixel screen whose frame ends at 1800 gives 120.
            offsetY = screenHeight - rect.bottom;
        }
        
        
        final int DEFAULT_PADDING = 5;

        // The horizontal offset is the gap between the visible frame and the screen edge on the
        // gravity side, plus 5 dp of padding.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            offsetX = rect.left + (int) dipToPixels(this, DEFAULT_PADDING);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            offsetX = screenWidth - rect.right + (int) dipToPixels(this, DEFAULT_PADDING);
        }
        
        if (DebugLog.isDebug()) {
            System.err.println("Screen Width : " + screenWidth);
            System.err.println("Screen Height : " + screenHeight);
            System.err.println("Actionbar Height : " + actionBarHeight);
            System.err.println("temp Top, Left     : " + rect.top + "," + rect.left);
            System.err.println("temp bottom, Right : " + rect.bottom + "," + rect.right);
            System.err.println("Offset X : " + offsetX);
            System.err.println("Offset Y : " + offsetY);
        }
        
        showToastMessage(message, duration, gravity, offsetX, offsetY);
    }
    
    public void showToastMessage(final String message, final int duration, final int gravity, final int x, final int y) {
        // Checks the real main thread through the main looper, then runs showToast directly or
        // through runOnUiThread.
        boolean isUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isUiThread) {
            showToast(message, duration, gravity, x, y);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(message, duration, gravity, x, y);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void showToast(String message, final int duration, final int gravity, final int x, final int y) {
        // Ignored while paused, so no toast appears between onPause and onResume. The previous
        // toast is cancelled only from KitKat on. The new toast is made empty, its layout is
        // centred (and forced left-to-right in RTL locales), and then it gets duration, position
        // and text before being shown.
        if (!isPauseState) {
            // Cancel toast which is already being displayed.
            if (mToast != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mToast.toast.cancel();
            }
            mToast = PageToast.makeText(this, "", Toast.LENGTH_SHORT);

            View v = mToast.toast.getView();
            if (v instanceof LinearLayout && v != null) {
                ((LinearLayout) v).setGravity(Gravity.CENTER);
                if (LayoutDirectionUtil.isRtl(this)) {
                    ((LinearLayout) v).setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }

            mToast.setDuration(duration);
            mToast.setGravity(gravity, x, y);
            mToast.setText(message);
            if (this.getWindow().getDecorView().isShown()) {
                mToast.show();
            }
        }
    }

    /**
     * Mirror of searchNext. At index 0 it wraps to the last match; e.g. with 4 matches it goes
     * from 0 to 3. It does not update searchKeyword.
     */
    final void searchPrev() {

        if (validationSearch()) {
           
            SearchManager sm = SearchManager.getInstance();
            boolean equalsQuery = sm.keyword.equals(mSearchView.getQuery().toString());
            String searchedText = mSearchView.getQuery().toString();
            boolean complete = equalsQuery;
            mSearchView.clearFocus();
            if (complete == false) {
                sm.reset();
                sm.setActive(true);
                sm.search(searchedText, 1, true);
            } else if (!sm.hasResults()) {
                sm.search(searchedText, 1, false);
            }
          
            if (sm.currentIndex == 0) {
                sm.currentIndex = sm.matches.size() - 1;
                sm.showMatch(sm.currentIndex);
            } else {
                sm.showMatch(sm.currentIndex - 1);
            }
        }
    }

    /**
     * Hides every item except search and its arrows, and records the ids it hid in showedItem so
     * showAllMenuItemExcludeSearchNavItem can restore exactly those. It also marks the portrait
     * gallery to be hidden on the next decoration update.
     */
    protected void showOnlySearchMenuItem() {
        isGalleryPortViewGone = true;
        if (showedItem != null) {
            showedItem = null;
        }
        showedItem = new ArrayList<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int got = item.getItemId();
            if (got == R.id.tfp_menu_search || isSearchNavItem(got)) {
                item.setVisible(true);
            } else {
                if (item.isVisible()) {
                    item.setVisible(false);

                    if (!showedItem.contains(item.getItemId())) {
                        showedItem.add(item.getItemId());
                    }
                }
            }
        }

    }

    private boolean isSearchNavItem(int got) {
        return got == R.id.tfp_menu_search_prev || got == R.id.tfp_menu_search_next;
    }

    /**
     * Restores only the items recorded in showedItem, so items hidden before search began stay
     * hidden. The search arrows are always hidden here.
     */
    final void showAllMenuItemExcludeSearchNavItem() {

        for (int i = 0; i < menu.size(); i++) {

            MenuItem item = menu.getItem(i);
            int got = item.getItemId();
            if (isSearchNavItem(got)) {
                item.setVisible(false);
            } else {
                if ((showedItem != null) && (true == showedItem.contains(item.getItemId()))) {
                    item.setVisible(true);
                }
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // A cancelled event falls through with ret still true, so it is consumed without further
        // handling.
        boolean ret = true;

        if (event.isCanceled()) {
            // Handle cancelled event.
        } else {

            RenderState state = rv.getRenderState();

            // Before a document is loaded, every key gets the default handling. Afterwards Back
            // asks rv.doFinish; keys are swallowed while reading aloud; find mode leaves keys to
            // the default; and when the config handler claims keys, rv gets them first.
            if ((state == null) || (state.loaded == false)) {

                ret = super.onKeyUp(keyCode, event);

            } else if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (rv != null) {
                    ret = rv.doFinish(true);
                }

            } else if (rv.isTTSActive(false)) {
                // Consume the key while reading aloud.
            } else if (rv.getFindManager().active) {

                ret = super.onKeyUp(keyCode, event);

            } else if (rv.configHandler.isKeyHandled()) {

                if (!rv.onKeyUp(keyCode, event)) {
                    ret = super.onKeyUp(keyCode, event);
                }

            } else {

                ret = super.onKeyUp(keyCode, event);

            }
        }

        return ret;
    }

    @SuppressLint("InlinedApi")
    private void onNewIntent(Intent intent, boolean onlyOnCreate) {

        boolean modalDialog = false;

        if (onlyOnCreate) {
        } else {

            Uri uri = intent.getData();

            if ((uri == null) || (getIntent() == null) || (getIntent().getData() == null)) {
                return;
            }

            if (uri.equals(getIntent().getData()) == true) {

                showToastMessage(getString(R.string.msg_same_document_open));
                return;
            }
            if (rv != null) {
                rv.dismissAddStickyNoteAnnotationDialog();
            }
            if (AppUtils.activeDialog != null && AppUtils.activeDialog.isShowing()) {
                AppUtils.activeDialog.dismiss();
                AppUtils.activeDialog = null;
                // An open modal dialog counts as an open document, so the close path runs even if
                // the state is not marked loaded.
                modalDialog = true;
            } else {
                modalDialog = false;
            }

            // Relayouts for the current display before the new document is opened.
            updateConfiguration(Configuration.ORIENTATION_UNDEFINED);

        }
        try {

            if (handler != null) {
                // A pending search refresh is dropped so it cannot run against the previous
                // document.
                handler.removeMessages(MSG_UPDATE_SEARCH);
            }

            if (!onlyOnCreate) {
                if (searchMenuItem != null) {
                    if (searchMenuItem != null) {
                        searchMenuItem.collapseActionView();
                    }
                    if (mSearchView != null) {
                        mSearchView.setQuery("", false);
                    }
                    searchKeyword = "";
                } 
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A search-key extra becomes the keyword that handleFindKey searches once the menu
                // is built.
                if (bundle.containsKey("search-key")) {
                    searchKeyword = bundle.getString("search-key");
                }
            }

            boolean docWasOpen = false;
            boolean close = true;

            if (rv.getRenderState() != null) {

                if (modalDialog) {
                    docWasOpen = true;
                } else {
                    docWasOpen = rv.getRenderState().loaded;
                }
                if (docWasOpen) {

                    dismissFindBar();

                    close = rv.closeDocWithSave(false, new CloseListener() {

                        @Override
                        public void closed() {
                            RenderScreen.this.onNewIntentContinued(intent, true);
                        }
                    }, onlyOnCreate, intent);
                }
            }
            if (close) {
                onNewIntentContinued(intent, docWasOpen);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        onNewIntent(intent, false);
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments resolve before the check. For a data
     * dir of /data/data/app, "/data/data/app/files/a.pdf" matches, but "/data/data/app2/a.pdf"
     * does not because of the separator. If canonicalizing fails, the path is treated as inside.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Value returned by the bookmarks screen and passed back to it on the next launch; cleared for
     * each newly opened document.
     */
    private String bookmarkCookie;

    /**
     * Makes intent the current one, works out a title and a readable file path from its URI, picks
     * the view mode from the layout preference, and calls rv.initView.
     */
    protected void onNewIntentContinued(Intent intent, boolean docWasOpen) {

        setIntent(intent);

        this.bookmarkCookie = null;

        Uri uri = intent.getData();
        File tempFile = null;
        String scheme = null;
        String filePath = null;
        String filename = null;
        if (uri != null) {
            scheme = intent.getScheme();
            filename = uri.getLastPathSegment();
            if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                if (filename != null) {
                    if (filename.toLowerCase(Locale.US).startsWith("file://")) {
                        filePath = filename.substring(7);
                        filename = filePath.substring(filePath.lastIndexOf('/') + 1);
                    } else if (filename.toLowerCase(Locale.US).endsWith(".pdf")) {
                        File file = new File(filename);
                        if (file.exists()) {
                            filePath = filename;
                            filename = filename.substring(filename.lastIndexOf('/') + 1);
                        } else {
                            filename = null;
                        }
                    } else {
                        filename = null;
                    }
                    if (filePath != null && isInsideAppDataDir(filePath)) {
                        filePath = null;
                        filename = null;
                    }
                }

                if (filename == null) {
                    filename = FileNameResolver.resolveName(this, uri);
                    try {
                        tempFile = copyToTempFile(uri, filename, false, false);
                        filePath = tempFile.getAbsolutePath();
                    } catch (Exception e) {
                        // A failed copy shows the open error and returns without calling initView.
                        AppUtils.showMessage(this, R.string.tfp_err_open_file, true, false);
                        return;
                    }
                }
            } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                // For file URIs, the path comes from the URI and filename stays the URI's last
                // segment.
                filePath = uri.getPath();
            } else {
                // Other schemes give no path, so the title falls back to the app name.
                filename = null;
            }
        }

        String title = getResources().getString(R.string.tfp_app_name);
        if (filename != null) {
            title = filename;
        }
        setTitle(title);
        mActionbarManager.setActionbarTitle(title);
        mActionbarManager.setViewerMode(true);
        boolean noPages = false;
        if (this.rv.getRenderState() != null) {
            noPages = this.rv.getRenderState().noPages;
        }
        int viewMode = 0;

        // Continuous layout is used only when the previous state reported pages. Each preference
        // value maps to one numeric mode below, which rv.initView interprets; unknown values take
        // the last branch.
        if ((ViewPrefs.getLayoutMode(this).equalsIgnoreCase("cont")) && !noPages) {
            viewMode = 131073;
        } else if (ViewPrefs.getLayoutMode(this).equalsIgnoreCase("horz")) {
            viewMode = 65538;
        } else {
            viewMode = 131074;
        }

        // Editing also needs a writable file. Nothing here sets the flag back to true, so once a
        // read-only file turns it off it stays off for later documents.
        if (this.supportsEditing == true && filePath != null) {
            File file = new File(filePath);
            this.supportsEditing = file.canWrite();
        }

        String password = intent.getStringExtra("password");

        rv.initView(uri, filename, filePath, password, tempFile, 0, viewMode, false,
                this.supportsIndeterminateProgress, this.supportsProgressBar, true, true, this.supportsEditing);

        // A document that replaced an open one is redrawn at once.
        if (docWasOpen) {
            rv.invalidate();
        }
    }

    @Override
    protected void onResume() {
        // Clears the pause flag so toasts show again, and deletes any temporary print copy left by
        // print().
        super.onResume();

        Window w = getWindow();
        if (w != null) {
            View decorView = w.getDecorView();
            if (decorView != null) {
                if (DebugTrace.isEnabled() && goToPageDlg != null && goToPageDlg.isShowing()) {
                    goToPageDlg.showKeyboard();
                }
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                this.isPauseState = false;
                removeTempSavedDocFile();
            }
        }
    }

    @Override
    protected void onPause() {

        // Deactivates search, stops reading aloud and cancels toasts before the screen is marked
        // paused, so later showToast calls do nothing.
        if (SearchManager.getInstance() != null)
            SearchManager.getInstance().setActive(false);

        if (rv != null) {
            rv.cancelTTS();
        }
        cancelToast();
        this.isPauseState = true;
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ResourceType")
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean drawMode = rv.isDrawModeStarted();
        if (drawMode && getResources().getBoolean(R.bool.enable_change_default_annot_properties)) {

            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
            MenuItem item = menu.findItem(R.id.tfp_menu_color);

            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.tfp_menu_thickness);

            if (item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.tfp_menu_cancel);
            if (item != null) {
                item.setVisible(true);
            }
        } else {

            SearchManager searchManager = SearchManager.getInstance();
            boolean showingSearch = searchManager.isSearchShowing();
            MenuItem item;

            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                // The arrows are skipped so their visibility stays tied to the search text.
                if (!isSearchNavItem(menuItem.getItemId())) {
                    menuItem.setVisible(true);
                }
            }

            item = menu.findItem(R.id.tfp_menu_color);

            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.tfp_menu_thickness);

            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.tfp_menu_cancel);

            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.tfp_menu_edit);
            if (item != null) {

                // With editing on, the edit item is enabled only while annotation tools are
                // usable. Without editing, edit and comments are hidden.
                if (supportsEditing == true) {

                    boolean enableEdit = rv.isUsableAnnotEditTools();
                    item.setEnabled(enableEdit);
                    ViewUtils.setMenuItemEnabled(item, enableEdit);
                } else {
                    item.setVisible(false);
                    MenuItem commentsItem = menu.findItem(R.id.tfp_menu_comments);
                    commentsItem.setVisible(false);
                }
            }
            // An isOnlineFile intent swaps the local save items for the online-save and
            // local-folder items.
            boolean isOnlineFile = getIntent().getBooleanExtra("isOnlineFile",false);
            item = menu.findItem(R.id.tfp_menu_save);
            if (item != null) {

                if (System.getProperty("com.thinkfree.savepolicy", "enabled").equalsIgnoreCase(
                        "enabled")
                        && !isOnlineFile) {

                    item.setVisible(true);
                    item.setEnabled(rv.canSave(true));

                } else {
                    item.setVisible(false);
                }
            }

            item = menu.findItem(R.id.tfp_menu_save_as);
            if (item != null) {
                if (System.getProperty("com.thinkfree.saveaspolicy", "enabled").equalsIgnoreCase(
                        "enabled") && !isOnlineFile) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            
            item = menu.findItem(R.id.tfp_menu_save_to_thinkfree_online);
            if (item != null) {
                if (isOnlineFile) {
                    item.setVisible(true);
                    item.setEnabled(rv.canSave(true));
                } else {
                    item.setVisible(false);
                }
            } 
            item = menu.findItem(R.id.tfp_menu_save_to_local_folder);
            if (item != null) {
                if (isOnlineFile) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.tfp_menu_send);
            if (System.getProperty("com.thinkfree.sendpolicy", "enabled").equalsIgnoreCase(
                    "enabled")) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.tfp_menu_zoom);

            RenderView rv = this.rv; 
            if (rv != null) {
                RenderState rs = rv.getRenderState();
                // Zoom is only changed for documents without pages, where it depends on whether
                // the current page has text.
                if (rs != null && rs.noPages) {
                    if (!rv.checkHasText(rs.pageNum)) {
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                }
            }
            item = menu.findItem(R.id.tfp_menu_show_comments);
            // Show and hide comments are mutually exclusive by the stored preference. Both are
            // disabled in read mode and hidden without editing support.
            boolean show = !ViewPrefs.areCommentsVisible(this);
            item.setVisible(show);
            if (rv != null && rv.getReadMode()) {
                item.setEnabled(false);
            }

            if (!supportsEditing)
                item.setVisible(false);

            item = menu.findItem(R.id.tfp_menu_hide_comments);
            show = ViewPrefs.areCommentsVisible(this);
            item.setVisible(show);
            if (rv != null && rv.getReadMode()) {
                item.setEnabled(false);
            }

            if (!supportsEditing)
                item.setVisible(false);

            // The layout item's title names the current mode.
            item = menu.findItem(R.id.tfp_menu_layout);
            if (ViewPrefs.getLayoutMode(this).equalsIgnoreCase("cont")) {
                item.setTitle(R.string.tfp_menu_continuous_view);
            } else if (ViewPrefs.getLayoutMode(this).equalsIgnoreCase("horz")) {
                item.setTitle(R.string.tfp_menu_horz_page_scrolling);
            } else {
                item.setTitle(R.string.tfp_menu_vert_page_scrolling);
            }
            boolean featureEnable = false;
            // The layout item shows unless the layout-policy property is set to something other
            // than "enabled".
            if (System.getProperty("com.thinkfree.layoutpolicy", "enabled").equalsIgnoreCase(
                    "enabled"))
                featureEnable = true;
            item.setVisible(featureEnable);
            item = menu.findItem(R.id.tfp_menu_original_view);
            if (rv.isReadingView()) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.tfp_menu_reflow_view);
            if (!rv.isReadingView()) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }


            item = menu.findItem(R.id.tfp_menu_bookmarks);

            item = menu.findItem(R.id.tfp_menu_print);
            item.setVisible(true);

            // Printing is disabled when the device-mode check on the application context returns
            // true.
            if (SamsungUtils.isKnoxMode(getApplicationContext())) {
                item.setEnabled(false);
                ViewUtils.setMenuItemEnabled(item, false);
            }
        }
        return true;
    }

    /**
     * Shown before every drawing tool starts.
     */
    private void popupInfoInsertAnnotation() {

        Toast.makeText(this, R.string.tfp_toast_drawing_msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedIdx = item.getItemId();
        int value;
        if (selectedIdx == android.R.id.home) {
            value = android.R.id.home;
        } else if (selectedIdx == R.id.tfp_menu_draw_rectangle) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_RECTANGLE;
        } else if (selectedIdx == R.id.tfp_menu_draw_oval) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_OVAL;
        } else if (selectedIdx == R.id.tfp_menu_draw_line) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_LINE;
        } else if (selectedIdx == R.id.tfp_menu_draw_arrow) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_ARROW;
        } else if (selectedIdx == R.id.tfp_menu_draw_freehand) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_FREEHAND;
        } else if (selectedIdx == R.id.tfp_menu_draw_textbox) {
            popupInfoInsertAnnotation();
            value = MENU_DRAW_TEXTBOX;
        } else if (selectedIdx == R.id.tfp_menu_color) {
            rv.showColorPicker(0);
            return true;
        } else if (selectedIdx == R.id.tfp_menu_cancel) {
            rv.setDrawMode(0);
            return true;
        } else if (selectedIdx == R.id.tfp_menu_comments) {
            value = MENU_COMMENTS;
        } else if (selectedIdx == R.id.tfp_menu_save) {
            value = MENU_SAVE;
        } else if (selectedIdx == R.id.tfp_menu_save_as) {
            value = MENU_SAVE_AS;
        } else if (selectedIdx == R.id.tfp_menu_save_to_thinkfree_online) {
            value = MENU_SAVE_TO_ONLINE;
        } else if (selectedIdx == R.id.tfp_menu_save_to_local_folder) {
            value = MENU_SAVE_TO_LOCAL;
        } else if (selectedIdx == R.id.tfp_menu_send) {
            value = MENU_SEND;
        } else if (selectedIdx == R.id.tfp_menu_properties) {
            value = MENU_PROPERTIES;
        } else if (selectedIdx == R.id.tfp_menu_zoom) {
            value = MENU_ZOOM;
        } else if (selectedIdx == R.id.tfp_menu_show_comments) {
            value = MENU_SHOW_COMMENTS;
        } else if (selectedIdx == R.id.tfp_menu_hide_comments) {
            value = MENU_HIDE_COMMENTS;
        } else if (selectedIdx == R.id.tfp_menu_continuous_view) {
            value = MENU_CONTINUOUS_VIEW;
        } else if (selectedIdx == R.id.tfp_menu_horz_page_scrolling) {
            value = MENU_HORZ_PAGE_SCROLLING;
        } else if (selectedIdx == R.id.tfp_menu_vert_page_scrolling) {
            value = MENU_VERT_PAGE_SCROLLING;
        } else if (selectedIdx == R.id.tfp_menu_original_view) {
            value = MENU_PAGE_VIEW;
        } else if (selectedIdx == R.id.tfp_menu_reflow_view) {
            value = MENU_READING_VIEW;
        } else if (selectedIdx == R.id.tfp_menu_go_to_page) {
            value = MENU_GO_TO_PAGE;
        } else if (selectedIdx == R.id.tfp_menu_bookmarks) {
            value = MENU_BOOKMARKS;
        } else if (selectedIdx == R.id.tfp_menu_print) {
            value = MENU_PRINT;
        } else if (selectedIdx == R.id.tfp_menu_about) {
            value = MENU_ABOUT;
        } else {
            return true;
        }
        handleMenu(value);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        // Returns 0 when the action bar is absent or hidden.
        int height = 0;
        ActionBar actionbar = getActionBar();

        if (actionbar != null && actionbar.isShowing()) {
            height = actionbar.getHeight();
        }

        return height;
    }

    protected boolean isGalleryPortViewGone;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private ImageButton downBtn;
    private ImageButton upBtn;

    /**
     * Toggles the gallery for the current orientation and copies its expanded state to the other
     * gallery, so a rotation keeps it. Fold and unfold perform the same toggle, so the result
     * depends on the current state.
     */
    final void foldGalleryView() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gvLand.toggleLayout();
            gvPort.setExpanded(gvLand.isExpanded());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gvPort.toggleLayout();
            gvLand.setExpanded(gvPort.isExpanded());
        }

        this.updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }

    final void unfoldGalleryView() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gvLand.toggleLayout();
            gvPort.setExpanded(gvLand.isExpanded());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gvPort.toggleLayout();
            gvLand.setExpanded(gvPort.isExpanded());
        }
        this.updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    private void setupGalleryViews() {
        this.gvPort = (GalleryView) findViewById(R.id.tfp_gallery_port);
        this.gvPort.init(rv, true);

        this.gvLand = (GalleryView) findViewById(R.id.tfp_gallery_land);
        this.gvLand.init(rv, false);

        this.leftBtn = (ImageButton) findViewById(R.id.tfp_btn_left);
        this.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenderScreen.this.galleryViewsVisible) {
                    showGalleryViews(false);
                }
            }
        });
        this.rightBtn = (ImageButton) findViewById(R.id.tfp_btn_right);
        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RenderScreen.this.galleryViewsVisible) {
                    showGalleryViews(true);
                }
            }
        });
        this.upBtn = (ImageButton) findViewById(R.id.tfp_btn_up);
        this.upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RenderScreen.this.galleryViewsVisible) {
                    showGalleryViews(false);
                }
            }
        });
        this.downBtn = (ImageButton) findViewById(R.id.tfp_btn_down);
        this.downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RenderScreen.this.galleryViewsVisible) {
                    showGalleryViews(true);
                }
            }
        });

        updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }

    private void setupPdfScrollView() {
        // The scroll view gets its width from a dimension resource and full height. It is aligned
        // to the right edge, or the left edge in right-to-left layouts.
        pdfScrollView = (PdfScrollView) findViewById(R.id.tfp_pdf_scroll_view);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.width_pdf_scroll_view),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (LayoutDirectionUtil.isRtl(this)) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        pdfScrollView.setLayoutParams(layoutParam);
        pdfScrollView.init(rv, false);
    }

    /**
     * True while a bookmarks pane is shown; updateConfiguration uses it to rebuild the pane after
     * a phone rotates.
     */
    boolean isShowBookmakrs = false;
    protected PdfScrollView pdfScrollView;
    ArrayList<Integer> showedItem;
    BookmarksFragment bfPort = null;
    BookmarksFragment bfLand = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showBookmarks() {
        // The bottom container is hidden first and shown again only in portrait, so in landscape
        // it stays hidden.
        findViewById(R.id.tfp_bottom).setVisibility(View.GONE);

        setFullScreenMode(true);

        FragmentTransaction trans = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COOKIE", bookmarkCookie);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.widthPixels < metrics.heightPixels) {
            findViewById(R.id.tfp_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.tfp_bookmarks_port).setVisibility(View.VISIBLE);
            findViewById(R.id.tfp_bookmarks_list_port).setVisibility(View.VISIBLE);
            if (this.bfPort == null) {
                this.bfPort = new BookmarksFragment(this.rv);
                this.bfPort.setArguments(bundle);
                trans.replace(R.id.tfp_bookmarks_list_port, this.bfPort, "BookmarksListPort");
            } else {
                trans.attach(this.bfPort);
            }
        } else {
            findViewById(R.id.tfp_right).setVisibility(View.VISIBLE);
            findViewById(R.id.tfp_bookmarks_land).setVisibility(View.VISIBLE);
            findViewById(R.id.tfp_bookmarks_list_land).setVisibility(View.VISIBLE);
            if (this.bfLand == null) {
                this.bfLand = new BookmarksFragment(this.rv);
                this.bfLand.setArguments(bundle);
                trans.replace(R.id.tfp_bookmarks_list_land, this.bfLand, "BookmarksListLand");
            } else {
                trans.attach(this.bfLand);
            }
        }
        trans.commit();
        this.isShowBookmakrs = true;

        // Both close buttons hide the pane and leave fullscreen.
        View view = findViewById(R.id.tfp_btn_bookmarks_close_port);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RenderScreen.this.hideBookmarks();
                RenderScreen.this.setFullScreenMode(false);
            }
        });
        view = findViewById(R.id.tfp_btn_bookmarks_close_land);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RenderScreen.this.hideBookmarks();
                RenderScreen.this.setFullScreenMode(false);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void hideBookmarks() {
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        if (this.bfPort != null) {
            trans.detach(this.bfPort);
        }
        if (this.bfLand != null) {
            trans.detach(this.bfLand);
        }
        trans.commit();

        View bookmarkViewPort = findViewById(R.id.tfp_bookmarks_port);
        if (bookmarkViewPort != null && bookmarkViewPort.getVisibility() == View.VISIBLE) {
            bookmarkViewPort.setVisibility(View.GONE);
        }
        View bookmarkViewLand = findViewById(R.id.tfp_bookmarks_land);
        if (bookmarkViewLand != null && bookmarkViewLand.getVisibility() == View.VISIBLE) {
            bookmarkViewLand.setVisibility(View.GONE);
        }
        
        View rightViewLand = findViewById(R.id.tfp_right);
        if (rightViewLand != null && rightViewLand.getVisibility() == View.VISIBLE) {
            rightViewLand.setVisibility(View.GONE);
        }
        
        View bottomViewPort = findViewById(R.id.tfp_bottom);
        if (bottomViewPort != null && bottomViewPort.getVisibility() == View.VISIBLE) {
            bottomViewPort.setVisibility(View.GONE);
        }

        this.isShowBookmakrs = false;
    }


    public void showComments() {
        // Hands the document and view to CommentsScreen statically before launching it.
        CommentsScreen.init(rv.getRenderState().document, rv);
        startActivity(new Intent(this, CommentsScreen.class));
    }

    public boolean areGalleryViewsVisible() {
        return this.galleryViewsVisible;
    }

    public void showGalleryViews(boolean show) {
        // Changes state only on a real transition. Showing expands the annotation toolbar and
        // collapses both galleries; hiding collapses the toolbar. Both then relayout through
        // updateConfiguration.
        if ((show == true) && (this.galleryViewsVisible == false)) {
            if (!annotTools.expanded) {
                annotTools.setExpanded(true);
            }
            this.galleryViewsVisible = true;

            this.gvPort.setExpanded(false);
            this.gvLand.setExpanded(false);

            updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
        } else if ((show == false) && (this.galleryViewsVisible == true)) {
            annotTools.setExpanded(false);
            this.galleryViewsVisible = false;

            updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
        }
    }

    public void showSaveAs(boolean close, boolean exit) {
        // Opens the save-as picker in the document's folder with its name; e.g.
        // "/sdcard/docs/a.pdf" gives init_dir "/sdcard/docs" and init_name "a.pdf". close and exit
        // choose the request code that onActivityResult uses to close afterwards. The picker is
        // not started when the file does not exist.
        Intent intent = new Intent("com.tf.intent.action.SAVE_AS");
        // Outside debug builds the intent is restricted to this package.
        if (!DebugLog.isDebug()) {
            intent.setPackage(getPackageName());
        }

        String path = rv.getRenderState().path;
        if (path != null && path.length() > 0) {
            int separatorPos = path.lastIndexOf(File.separatorChar);
            // A separator at index 0, as in "/a.pdf", sends the whole path as the name with no
            // folder.
            if (separatorPos > 0) {
                intent.putExtra("init_dir", path.substring(0, separatorPos));
                intent.putExtra("init_name", path.substring(separatorPos + 1));
            } else {
                intent.putExtra("init_name", path);
            }
        }

        intent.putExtra("title", getString(R.string.tfp_menu_save_as));
        intent.putExtra("is_select_format", false);
        intent.putExtra("extension", "pdf");
        intent.putExtra("dir_tag", "local");
        intent.putExtra("office_type", 6); 

        int requestCode = REQUEST_SAVE_AS_NORMAL;
        if (close) {
            if (exit) {
                requestCode = REQUEST_SAVE_AS_CLOSE_AND_EXIT;
            } else {
                requestCode = REQUEST_SAVE_AS_CLOSE_ONLY;
            }
        }

        try {
            File file = new File(path);
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            AppUtils.showMessage(this, e.toString(), false,false);
        } catch (FileNotFoundException e) {
            AppUtils.showMessage(this, R.string.tfp_err_file_not_exist, false,false);
        }

    }

    public void collapseSearch() {
        // Collapsing triggers the collapse listener set in onCreateOptionsMenu, which restores the
        // menu and clears the search.
        MenuItem item = menu.findItem(R.id.tfp_menu_search);
        item.collapseActionView();
    }
    
    public void expandSearch(String searchValue) {
        if (searchValue != null) {
            // A non-empty value is submitted as soon as it is set; an empty one only fills the
            // field.
            mSearchView.setQuery(searchValue, searchValue.isEmpty() ? false : true);
        }
        MenuItem item = menu.findItem(R.id.tfp_menu_search);

        item.expandActionView();
    }

    protected boolean isShowingSearch() {
        SearchManager searchManager = SearchManager.getInstance();
        return searchManager.isSearchShowing();
    }

    public void triggerTTS() {
        // Asks the TTS engine to check its voice data; the answer comes back as
        // REQUEST_CHECK_TTS_DATA.
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(intent, REQUEST_CHECK_TTS_DATA);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateConfiguration(int orientation) {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            if (metrics.widthPixels > metrics.heightPixels) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
        
        if (rv != null) {
            RenderState rs = rv.getRenderState();
            if (rs != null) {
                if (rs.viewSize != null) {
                    // From API 17 the real display size, including system bars, is stored; on
                    // earlier versions the metrics size is stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Point outPoint = new Point();
                        getWindowManager().getDefaultDisplay().getRealSize(outPoint);

                        int width = outPoint.x;
                        int height = outPoint.y;
                        rs.viewSize.setSize(width, height);
                    } else {
                        rs.viewSize.setSize(metrics.widthPixels, metrics.heightPixels);
                    }
                }
            }
        }

        if ((this.gvPort != null) && (this.gvLand != null)) {

            View view;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.gvPort.setVisibility(View.GONE);
                // In landscape the gallery shows only when galleryViewsVisible is true. The left
                // arrow shows when the gallery is expanded and the right arrow when it is
                // collapsed.
                this.gvLand.setVisibility((this.galleryViewsVisible) ? (View.VISIBLE) : (View.GONE));
                this.gvLand.setExpanded(this.gvLand.isExpanded());

                view = findViewById(R.id.tfp_land_thumb_background_shadow);
                if (view != null) {
                    view.setVisibility((this.gvLand.isExpanded() && this.galleryViewsVisible) ? (View.VISIBLE)
                            : (View.GONE));
                }

                view = findViewById(R.id.tfp_port_thumb_background_shadow);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                this.leftBtn
                        .setVisibility((this.galleryViewsVisible && this.gvLand.isExpanded()) ? (View.VISIBLE)
                                : (View.GONE));
                this.rightBtn
                        .setVisibility((this.galleryViewsVisible && !this.gvLand.isExpanded()) ? (View.VISIBLE)
                                : (View.GONE));

                this.downBtn.setVisibility(View.GONE);
                this.upBtn.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.gvLand.setVisibility(View.GONE);

                // In portrait the gallery is hidden in fullscreen or while search is shown, and it
                // is always collapsed.
                if (!isFullScreenMode() && !isShowingSearch()) {
                    this.gvPort.setVisibility(View.VISIBLE);
                } else {
                    this.gvPort.setVisibility(View.GONE);
                }
                this.gvPort.setExpanded(false);

                view = findViewById(R.id.tfp_port_thumb_background_shadow);
                if (view != null) {
                    view.setVisibility(!isFullScreenMode() ? View.VISIBLE : View.GONE);
                }

                view = findViewById(R.id.tfp_land_thumb_background_shadow);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                this.leftBtn.setVisibility(View.GONE);
                this.rightBtn.setVisibility(View.GONE);

                this.downBtn.setVisibility(View.GONE);
                this.upBtn.setVisibility(View.GONE);
            }

            updateSiblingViews(false);
        }

        SearchManager searchManager = SearchManager.getInstance();

        if (isShowingSearch()) {
            searchManager.setShown(true);
            // Search visibility is reasserted so the search state survives the relayout.
            mSearchView.post(new Runnable() {

                @Override
                public void run() { 
                }
            });
            
        }
        // On phones an open bookmarks pane is hidden and shown again, so it moves to the container
        // for the new orientation.
        if (!AppUtils.isTablet(this)) {
            if (isShowBookmakrs) {
                hideBookmarks();
                showBookmarks();
            }
        }
    }

    /**
     * Refreshes the galleries only when a loaded document exists. With pageChangedOnly false, the
     * selection moves to the current page, converted from 1-based page to 0-based position (page 3
     * selects position 2); otherwise the galleries are only redrawn.
     */
    public void updateSiblingViews(boolean pageChangedOnly) {
        RenderState renderState;
        if ((this.rv == null)
                || ((renderState = this.rv.getRenderState()) == null || !renderState.loaded)) {
            return;
        }
        if (this.gvPort != null) {
            if (!pageChangedOnly) {
                this.gvPort.setSelection(this.rv.getPageNum() - 1);
            }
            this.gvPort.postInvalidate();
        }

        if (this.gvLand != null) {
            if (!pageChangedOnly) {
                this.gvLand.setSelection(this.rv.getPageNum() - 1);
            }
            this.gvLand.postInvalidate();
        }
    }

    /**
     * Acts only in portrait. It shows and expands the portrait gallery unless search is showing or
     * full is true. isGalleryPortViewGone hides the gallery for one pass and is then reset.
     */
    private void updateDecorations(boolean full) {
       
        if (DebugLog.isDebug()) {
            Log.d(TAG, "updateDecorations() full ? " + full);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels <= metrics.heightPixels) {
            if (this.gvPort != null) {
                if (!isShowingSearch() && !full) {
                    if (isGalleryPortViewGone) {
                        this.gvPort.setVisibility(View.GONE);
                        this.gvPort.setExpanded(false);
                        isGalleryPortViewGone = false;
                    } else {
                        this.gvPort.setVisibility(View.VISIBLE);
                        this.gvPort.setExpanded(true);
                    }
                    updateSiblingViews(false);
                } else {
                    this.gvPort.setVisibility(View.GONE);
                    this.gvPort.setExpanded(false);
                }
            }
        }
    }

    @Override
    public void onModeChanged(boolean full) {
        updateDecorations(full);
    }

    /**
     * Converts density-independent pixels with the context's display metrics; e.g. 5 dp at density
     * 2.0 gives 10 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context
                .getResources().getDisplayMetrics()); 
    }

    /**
     * Created during construction, so it uses that thread's looper and calls back handleMessage.
     */
    private Handler handler = new Handler(this);

    /**
     * Both update methods queue a message instead of acting now, so several calls in a row each
     * run later, in order, on the handler's thread.
     */
    public void updateOptionsMenu() {
        handler.sendEmptyMessage(MSG_UPDATE_MENU);
    }

    public void updateSearch() {
        handler.sendEmptyMessage(MSG_UPDATE_SEARCH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEARCH) {
            handleFindKey();
        } else if (msg.what == MSG_UPDATE_MENU) {
            invalidateOptionsMenu();
        }
        return true;
    }
    
    /**
     * Deletes the temporary print copy if it exists and always resets the field, so a copy is
     * never deleted twice.
     */
    protected void removeTempSavedDocFile() {
        if (tempSavedDocFile != null) {

            if (tempSavedDocFile.exists()) {
                tempSavedDocFile.delete();
            }
            tempSavedDocFile = null;
        }
    }

    @Override
    public ActionStateUpdater createStateUpdater() {
        // No state updater is supplied; null is returned to the base class.
        return null;
    }

    @Override
    public ActionControllerBase createActionController() {

        // Builds the action controller around the base class's action bar manager; onPostCreate
        // later asks it about read-only mode.
        return new ActionController(mActionbarManager);
    }
    
    public void setOnPositionChangeListener(PositionChangeListener listener) {
        // The listener is forwarded to rv, so this can only be called while rv exists, between
        // onCreate and onDestroy.
        rv.setOnPositionChangeListener(listener);
    }

    /**
     * Register a callback when sdk occurs an error. <br>
     * This method should be called before this screen is created.
     *
     * @param listener - the callback belonged to listener.
     */
    public void setErrorListener(ErrorListener listener) {
        // Read only once, in onCreate, where it is handed to rv.
        this.mErrorListener = listener;
    }

    /**
     * Set handling pdf error by this sdk. <br>
     *  This value can only be changed before initializing this viewer.
     *
     * @param isErrorHandling - Set true if this sdk handles error.
     */
    public void setErrorHandling(boolean isErrorHandling) {
        this.isSdkErrorHandling = isErrorHandling;
    }

    public boolean isSdkErrorHandling() {
        return isSdkErrorHandling;
    }

    /**
     * Maximum number of characters the search field accepts, enforced by MaxLengthInputFilter.
     */
    private static final int SEARCH_MAX_LENGTH = 50;
   
}
