/*
 * Activity hosting the RenderView viewer. onCreate sets up the action bar, switches to preview
 * mode when the intent action is the preview action, and creates an AlcHelper that receives the
 * stop, pause, resume, destroy, focus, touch and activity-result calls. The options menu takes one
 * of two forms. In preview mode it holds a single attach item that returns RESULT_OK to the
 * caller. Otherwise it adjusts the inherited items and may add an extra action built from an
 * intent passed in the extras. Sharing offers the original file or rendered images, and both key
 * presses and Handler messages move between pages. mALCHelper stays null until onCreate runs, and
 * the lifecycle overrides dereference it without a check.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.dialog.DialogOkListener;
import com.tf.thinkdroid.common.dialog.OptionsDialog;
import com.tf.thinkdroid.common.helper.AlcHelper;
import com.tf.thinkdroid.common.helper.AlcHelperFactory;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.helper.SbeamHost;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class UnifiedRenderScreen extends RenderScreen implements SbeamHost {
    private static final String                TAG                    			= "UnifiedRenderScreen";
    private static final String                MOTION_TAG                    		= "MotionDetection";
    /**
     * Set only in onCreate, and read by the menu methods to choose between the single attach item
     * and the normal menu.
     */
    private boolean                            previewable             			= false;
    RenderView                                 renderView              			= null;
    private static final String				   TFM_MIMETYPE_FOR_SBEAM 			= "text/DirectSharePolarisViewer";


    @Override
    protected void onStop() {
        if(DebugLog.isDebug()) Log.d(TAG, "onStop");
        super.onStop();
        // The helper is told after the superclass has handled onStop.
        mALCHelper.onStop();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        renderView = (RenderView) findViewById(R.id.tfp_render_view);
        
        // The action is compared case-insensitively, so any capitalisation of the preview action
        // turns on preview mode.
        if ("com.tf.intent.action.PREVIEW".equalsIgnoreCase(intent.getAction())) {
            previewable = true;
        }
        
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        
		/*
		bundle을 AlcHelper에 넘겨준다.
		*/
        mALCHelper = AlcHelperFactory.create(this, mHandler);
        // The helper created just above is given mHandler, whose handleMessage turns message codes
        // into page moves or finish, and then receives the saved state.
        mALCHelper.onCreate(savedInstanceState);
        
        DebugTrace.trace();
        
        // fullscreen 처리
        if (!intent.getBooleanExtra("fullscreen", false)) {
            // With the fullscreen extra absent or false the gallery views are shown; with it true
            // they are hidden.
            showGalleryViews(true);
        } else {
            showGalleryViews(false);
        }
		
        DebugTrace.trace();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Bundle intentData = getIntent().getExtras();
        if(intentData != null) {
            // The nested intent under the standard extra key runs only if prepareEmbeddedIntent
            // accepts it. It is launched 500 ms later with request code 100 through this class's
            // startActivityForResult override, so it also goes through the resolve check and the
            // SAVE_AS extras copy.
            final Intent jumpIntent = (Intent)intentData.get("android.intent.extra.INTENT");

            if (jumpIntent != null && prepareEmbeddedIntent(jumpIntent)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(jumpIntent, 100);
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(DebugLog.isDebug()) Log.d(TAG, "onDestory");
        super.onDestroy();
		/*
		alc 해제를 위한 메소드 호출
		*/
        mALCHelper.onDestory();
    }
    
    /**
     * 뷰어 액티비티를 종료한다.
     */
    @Override
    public void finish() {
        if(DebugLog.isDebug()) Log.d(TAG, "finish");
        super.finish();
    }
    
    /*************************************************************************************************
     * Activity life cycle
     *************************************************************************************************/
    @Override
    protected void onPause() {
        if(DebugLog.isDebug()) Log.d(TAG, "onPause");
        super.onPause();
        // 다른 화면으로 이동시에도 입력장치 닫기 
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the soft keyboard with the render view's window token closes any open input when
        // the screen is left.
        imm.hideSoftInputFromWindow(renderView.getWindowToken(), 0);
        mALCHelper.onPause();
        DebugTrace.trace();
    }
    
    @Override
    public void onBackPressed() {
        if(DebugLog.isDebug()) Log.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        if(DebugLog.isDebug()) Log.d(TAG, "onResume");
        super.onResume();
        mALCHelper.onResume();
        DebugTrace.trace();
    }
    
    /*************************************************************************************************
     * Action Bar
     *************************************************************************************************/
    /**
     * extra를 위한 액션메뉴를 만든다.
     * 
     * @param menu
     * @param intent
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addExtraActionMenu(Menu menu, int menuId, int showAsAction, Intent intent) {
        // The handler lookup uses only the intent's action, restricted to this app's package, and
        // takes the label and icon from the first match. The complete intent is attached to the
        // item, so onOptionsItemSelected can start it. When no activity matches, no item is added.
        if(intent != null && prepareEmbeddedIntent(intent)){
            String pkgAction = intent.getAction();
            Intent queryIntent = new Intent(pkgAction);
            queryIntent.setPackage(getPackageName());
            PackageManager pm = getPackageManager();
            List<ResolveInfo> intentHandlers = pm.queryIntentActivities(queryIntent, 0);
            if (intentHandlers.size() > 0) {
                ResolveInfo resInfo = intentHandlers.get(0);
                Drawable intentIcon = resInfo.activityInfo.loadIcon(pm);
                MenuItem item = menu.add(Menu.NONE, menuId, Menu.NONE, (String) resInfo.activityInfo.loadLabel(pm));
                item.setShowAsAction(showAsAction);
                item.setIcon(intentIcon);
                item.setIntent(intent);
            }
        }
    }
    
    /**
     * extra로 전달된 intent에서 URI 권한 부여 플래그를 제거하고,
     * 외부에 공개되지 않은 이 앱의 액티비티를 대상으로 하는지 확인한다.
     *
     * @param intent
     * @return 실행 가능하면 true
     */
    private boolean prepareEmbeddedIntent(Intent intent) {
        // The URI-grant flags are cleared on the caller's intent object itself, so a later launch
        // of that same intent carries the stripped flags. The method returns false only when the
        // intent resolves to a non-exported activity inside this package. An intent that resolves
        // nowhere returns true.
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null
                && getPackageName().equals(info.activityInfo.packageName)
                && !info.activityInfo.exported) {
            return false;
        }
        return true;
    }

    /**
     * Once set to true it is never reset for the life of the activity, so the two save items stay
     * hidden on every later menu pass.
     */
    private boolean enabledCollection = false; //extra menu가 하나 들어갔을 때는 save/as 는 보이면 안된다.

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (previewable) {
            // Id 1 is the preview item that onOptionsItemSelected answers with RESULT_OK and
            // finish.
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.btn_email_attach_preview);
            item.setIcon(R.drawable.btn_attach);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            //per intent 
            super.onCreateOptionsMenu(menu);
            if(getIntent().getBooleanExtra("add_collection_menu", false) == true){
                enabledCollection = true;
                // getExtras cannot be null at this point, because the boolean extra just read as
                // true lives in the same bundle.
                Intent collectionIntent = (Intent) getIntent().getExtras().get("collection_menu_intent");
                addExtraActionMenu(menu, R.id.menu_extra_action_1, MenuItem.SHOW_AS_ACTION_ALWAYS, collectionIntent);
            }
            if(enabledCollection){//intent 에서 extra menu를 전달 받아서 extra menu 1개를 만들었다.
                menu.findItem(R.id.tfp_menu_save_to_thinkfree_online).setVisible(false);
                menu.findItem(R.id.tfp_menu_save_to_local_folder).setVisible(false);
            }
            if(menu.findItem(R.id.tfp_menu_about_viewer) != null) menu.findItem(R.id.tfp_menu_about_viewer).setVisible(false);
            if(menu.findItem(R.id.tfp_menu_help) != null) menu.findItem(R.id.tfp_menu_help).setVisible(false);
            if(menu.findItem(R.id.tfp_menu_save_as) != null) menu.findItem(R.id.tfp_menu_save_as).setVisible(true);
        }
        return true;
    }    

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!previewable) {
            //per intent 		
            
            super.onPrepareOptionsMenu(menu);
            
            // onPrepareOptionsMenu runs each time the menu is shown, so the extra-action item is
            // added only when no item with its id is in the menu yet.
            if(getIntent().getBooleanExtra("add_collection_menu", false) == true){
                enabledCollection = true;
                Intent collectionIntent = (Intent) getIntent().getExtras().get("collection_menu_intent");
                // onPrepareOptionsMenu runs each time the menu is shown, so the extra-action item
                // is added only when no item with its id is in the menu yet.
                if (menu.findItem(R.id.menu_extra_action_1) == null) addExtraActionMenu(menu, R.id.menu_extra_action_1, MenuItem.SHOW_AS_ACTION_ALWAYS, collectionIntent);
            }
            if(enabledCollection == true){
                menu.findItem(R.id.tfp_menu_save_to_thinkfree_online).setVisible(false);
                menu.findItem(R.id.tfp_menu_save_to_local_folder).setVisible(false);
            }
            if(menu.findItem(R.id.tfp_menu_about_viewer) != null) menu.findItem(R.id.tfp_menu_about_viewer).setVisible(false);
            if(menu.findItem(R.id.tfp_menu_help) != null) menu.findItem(R.id.tfp_menu_help).setVisible(false);
            if(menu.findItem(R.id.tfp_menu_save_as) != null) menu.findItem(R.id.tfp_menu_save_as).setVisible(true);
            
            // While the search action view is expanded, the superclass reduces the menu to the
            // search item alone.
            if (menu.findItem(R.id.tfp_menu_search).isActionViewExpanded()) {
                super.showOnlySearchMenuItem();
            } 

            /*************************************************************************************************
             *
             * SDK Menu Prepare
             *
             *************************************************************************************************/
            if (isSDKMode()) {

                // These SDK-mode rules run after save-as was made visible above, so the
                // controller's read-only and visibility flags override that earlier setting.
                if(mActionController.isReadOnlyMode()) {
                    menu.findItem(R.id.tfp_menu_save).setVisible(false);
                    menu.findItem(R.id.tfp_menu_save_as).setVisible(false);
                }

                if(!mActionController.isShareVisible())     menu.findItem(R.id.tfp_menu_send).setVisible(false);
                if(!mActionController.isSaveVisible())      menu.findItem(R.id.tfp_menu_save).setVisible(false);
                if(!mActionController.isSaveAsVisible())    menu.findItem(R.id.tfp_menu_save_as).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handle = true;

        if (previewable && itemId == 1) {
            // The caller receives the activity's own launching intent as the result data.
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (item.getItemId() != android.R.id.home) {
            //여기서 extra menu 에 대한 처리를 한다. 처리 후 handle true로
            if(itemId == R.id.menu_extra_action_1){
                // Both extra actions start the intent attached to the item by addExtraActionMenu.
                IntentUtil.startActivity(this, item.getIntent());
            }else if(itemId == R.id.menu_extra_action_2){
                IntentUtil.startActivity(this, item.getIntent());
            }else if(itemId == R.id.tfp_menu_send){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.share);
                builder.setItems(new String[] { getString(R.string.original_file), getString(R.string.image) },
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                // The choice index follows the order of the two strings above: 0
                                // shares the original file, 1 renders images.
                                if (which == 0) {
                                    sendOriginalFile();
                                } else if (which == 1) {
                                    sendAsImage();
                                }
                            }
                        });
                AlertDialog dlg = builder.create();
                dlg.getListView().setSelector(R.drawable.actionbar_item_bg);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
            }else if (itemId == R.id.tfp_menu_help) {
                goHelp();
            }else if(itemId == R.id.tfp_menu_about_viewer || itemId == R.id.tfp_menu_about){
                Intent aboutIntent = IntentUtil.createAboutIntent(this);
                IntentUtil.startActivity(this, aboutIntent);
            } else {
                // Ids handled here, and the home id, keep handle as true. Every other id takes the
                // superclass's answer.
                handle = super.onOptionsItemSelected(item);
            }
        }
        return handle;
    }
    
    /**
     * 원본으로 보내기
     */
    final void sendOriginalFile() {
        // uri stays null on any failure path, and nothing is shared unless it gets set.
        Uri uri = null;
        RenderState state = renderView.getRenderState();
        if (state != null) {
            Uri originalUri = Uri.fromFile(new File(state.filePath));
            // For an imported document, the original is copied to a temp file and the modified
            // annotations are saved into that copy, which becomes the shared URI. Without mounted
            // external storage, or when any step throws, only a message is shown.
            if (state.importedSource != null) {// imported file
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        File file = createSendFile(originalUri, state.fileName);
                        // 자동저장
                        renderView.saveModifiedAnnots(file.getPath(), true, false);
						/*
						자동저장 완료 후 uri를 설정한다
						*/
						uri = Uri.fromFile(file); 
                    } catch (Exception e) {
                        AppUtils.showMessage(this, R.string.tfp_err_operation_failed, false, false);
                    }
                    
                } else {
                    AppUtils.showMessage(this, R.string.tfp_err_send_storage, false, false);
                }
            } else {// external file
				// For an external file with unsaved annotation changes, the user is asked to save
				// first and nothing is shared.
				if(state.document.annotations != null && state.document.annotations.isModified()) {
	            	AppUtils.showMessage(this, R.string.tfp_save_to_continue, false, false);
	            } else {
					uri = originalUri;
	            }
            }
        }
        
        if(uri != null){
            File file = new File(state.filePath);
            // Sharing goes ahead only when state.filePath exists on disk. When the chosen URI's
            // path contains /provider_files/, a FileProvider content URI is built for
            // state.filePath and read permission is granted to the receiver. Otherwise the chosen
            // file URI is shared directly under the document's file name.
            if(file.exists()) {
                if(uri.getPath().contains("/provider_files/")){
                    Uri providerUri = TFFileProvider.getUriForFile(this, AuthorityUtil.getAuthority(this), file);
                    Intent i = IntentUtil.createShareIntent(this, providerUri, file.getName());
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try{
                        IntentUtil.startActivity(this, i);
                    } catch (Exception e) {
                        Log.e("SEND", e.getMessage());
                    }
                }else {
                    IntentUtil.startActivity(this, IntentUtil.createShareIntent(this, uri, state.fileName));
                }
            }
        }
    }
    
    /**
     * 원본으로 보내기를 위해 파일을 복사한다.
     * 
     * @param fromURI -
     *            원본 파일 URI
     * @param fileName -
     *            파일명
     * @return파일을 복사한 위치
     * @throws IOException
     */
    private File createSendFile(Uri fromURI, String fileName) throws IOException {
    	// Copies the source in 16 KB chunks until read returns -1 and returns the temp file that
    	// holds the copy.
    	InputStream in = getContentResolver().openInputStream(fromURI);
    	File toFile = TempFileHelper.createTempFile(this, fileName);
        FileOutputStream fOut = new FileOutputStream(toFile);
        int bufferSize = 1024 * 16;
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = in.read(buffer)) != -1) {
            fOut.write(buffer, 0, read);
        }
        fOut.close();
        in.close();
        return toFile;
    }
    
    /**
     * 이미지파일로 보내기
     */
    final void sendAsImage() {
        OptionsDialog optionsDialog = new OptionsDialog(this);
        optionsDialog.okListener = new DialogOkListener() {

            public final void onOk(DialogInterface dialog, int pageSendSelect, int qualitySelect) {
                // Selection 1 sends slices; 0 and any other value send whole pages. Quality 1
                // gives 150, while 0 and any other value give 72. For example, pageSendSelect 1
                // with qualitySelect 1 yields a slice send at 150.
                boolean isSliceSend = pageSendSelect == 0 ? false : pageSendSelect == 1;
                int resolution = 72;
                if (qualitySelect == 0) {
                    resolution = 72;
                } else if (qualitySelect == 1) {
                    resolution = 150;
                }
                
                RenderState renderState = renderView.getRenderState();
                if(renderState != null){
                    String outputName = renderState.filePath;
                    SendAsImagesTask sendAsImagesTask = new SendAsImagesTask(UnifiedRenderScreen.this, outputName, renderState.password, isSliceSend, resolution);
                    // From Honeycomb on, the task runs on the shared thread pool; on older
                    // releases execute is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        sendAsImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        sendAsImagesTask.execute(new Void[0]);
                    }
                }
            }
        };
        optionsDialog.show();
    }
    
    /*************************************************************************************************
     ** End of Action Bar
     *************************************************************************************************/
    
    /**
     * ALC Action 추가를 위한 Helper 처리
     */
    
    /*************************************************************************************************
     * AlcHelper
     *************************************************************************************************/
    private AlcHelper mALCHelper = null;
    
    private SbeamHelper mSbeamHelper = null;
    private SbeamObserver mSbeamObserver = null;

    // 모션 이벤트에 따라 페이지를 이동하거나 뷰어를 종료한다
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The page numbers are read anew for each message. Codes 1 and 3 go back one page
            // unless already on page 1, and codes 2 and 4 go forward unless already on the last
            // page. For example, on page 3 of 10, code 1 shows page 2, while on page 1 it does
            // nothing.
            int pageNum = renderView.getPageNum();
            int numPages = renderView.getNumPages();
            switch (msg.what) {
                case 1:
                    if (pageNum > 1) {
                        if(DebugLog.isDebug()) Log.v(MOTION_TAG, "Handle TYPE_LEFT_TO_RIGHT");
                        renderView.gotoPage(pageNum - 1, null, false, true);
                    }
                    break;
                case 2:
                    if (pageNum < numPages) {
                        if(DebugLog.isDebug()) Log.v(MOTION_TAG, "Handle TYPE_RIGHT_TO_LEFT");
                        renderView.gotoPage(pageNum + 1, null, false, true);
                    }
                    break;
                case 3:
                    if (pageNum > 1) {
                        if(DebugLog.isDebug()) Log.v(MOTION_TAG, "Handle TYPE_BOTTOM_TO_TOP");
                        renderView.gotoPage(pageNum - 1, null, false, true);
                    }
                    break;
                case 4:
                    if (pageNum < numPages) {
                        if(DebugLog.isDebug()) Log.v(MOTION_TAG, "Handle TYPE_TOP_TO_BOTTOM");
                        renderView.gotoPage(pageNum + 1, null, false, true);
                    }
                    break;
                case 12:
                    if(DebugLog.isDebug()) Log.v(MOTION_TAG, "Handle TYPE_Z_COVER_LONG");
                    // Code 12 closes the viewer, and unknown codes are ignored.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
        
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mALCHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The ALC helper sees each touch first, and the superclass gets the event only when the
        // helper does not consume it.
        boolean handle = mALCHelper.onTouchEvent(ev);
        if (handle)
            return true;
        return super.onTouchEvent(ev);
    }

    /**
     * startActivityForResult()
     * <pre>
     * 1. ACTION_SAVE_AS 수행 시 extra data 전달 처리
     * 2. 특정 intent의 지원 절대 패키지 유무 체크하여 Exception 예방 처리
     * </pre>
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // For a save-as request, every extra from this activity's launching intent is copied onto
        // the outgoing intent.
        if ("com.tf.intent.action.SAVE_AS".equals(intent.getAction())) {
            // 입력 Intent에 신규 extra data set
            Intent i = getIntent();
            if (i != null) {
                Bundle data = i.getExtras();
                if (data != null) {
                    intent.putExtras(data);
                }
            }
        }
        
        // 2. 특정 intent의 지원 절대 패키지 유무 체크하여 Exception 예방 처리
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // Actibveity 실행 실패 메세지 처리
            Toast.makeText(this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onActivityResult() Override
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mALCHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first menu item that is both visible and enabled provides a view id. If that view sits
     * in a FrameLayout whose parent is a LinearLayout, the LinearLayout is returned; if it sits in
     * a FrameLayout with any other parent, the FrameLayout is returned. The returned view is made
     * focusable so Alt+A can move focus onto it.
     */
    private View getFirstVisableMenuItemInActionbar() {
        View v = null;
        if (menu != null) {
            int firstVisableMenuIndex = -1;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mItem = menu.getItem(i);
                if (mItem.isVisible() && mItem.isEnabled()) {
                    firstVisableMenuIndex = mItem.getItemId();
                    break;
                }
            }
            v = findViewById(firstVisableMenuIndex);
            if (v != null) {
                ViewParent parent = v.getParent();
                // menu bar, menu item으로 포커스 이동시 포커스가 표시되도록 
                if (parent instanceof FrameLayout) {
                    parent = parent.getParent();
                    if (parent instanceof LinearLayout) {
                        v = (ViewGroup) parent;
                    } else {
                        parent = v.getParent();
                        v = (View) parent;
                    }
                }
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
            }
        }
        return v;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tab, while fullScreener reports not full screen, calls requestFullScreen(false) and
        // removeAutoHide on it.
        if (keyCode == KeyEvent.KEYCODE_TAB && fullScreener != null && !fullScreener.isFullScreen()){
            fullScreener.requestFullScreen(false);
            fullScreener.removeAutoHide();
        }

        if (renderView != null) {
            // Left/up and right/down are consumed even at the ends of the document. For example,
            // left on page 1 computes 0, shows nothing and still returns true.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (renderView != null) {
                    int pageNum = renderView.getPageNum() - 1;
                    if (pageNum > 0) {
                        renderView.showPage(pageNum, true);
                    }
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (renderView != null) {
                    int pageNum = renderView.getPageNum() + 1;
                    if (pageNum <= renderView.getNumPages()) {
                        renderView.showPage(pageNum, true);
                    }
                    return true;
                }
            }
        }
        // Any Alt combination does the same requestFullScreen(false) and removeAutoHide calls.
        // Alt+A additionally moves focus to the first usable action-bar item.
        if (event.isAltPressed()) {
            if (fullScreener != null) {
                fullScreener.requestFullScreen(false);
                fullScreener.removeAutoHide();
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_A){
                // actionbar 메뉴로 포커스 이동하도록  
                View view = getFirstVisableMenuItemInActionbar();
                if (view != null) {
                    view.requestFocus();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void goHelp() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Locale l= Locale.getDefault();
        String code=l.getLanguage();
        // A device language of "ko" selects the Korean help URL; every other language uses the
        // default one.
        if (code.equals("ko"))
            i.setData(Uri.parse(getString(R.string.url_help_ko)));
        else
            i.setData(Uri.parse(getString(R.string.url_help)));
        startActivity(i);
    }

    @Override
    public void setSBeamUris() {
    	if (mSbeamHelper != null) {
            // The current document's path is wrapped as a file URI and passed to the Beam helper.
            // This happens even when the file is missing, in which case a toast is shown first.
            File f = new File(renderView.getRenderState().filePath);
            if(!f.exists()){
                Toast.makeText(this,"File doesn't exist. Please change proper file path ;-)", 5000).show();
            }
            Uri[] uris = {Uri.fromFile(f)};
            mSbeamHelper.setBeamUris(uris, this);
    	}
	}
    
	public int getCurrentPage(){
		// The navigation code in this class treats page numbers as running from 1 to
		// getNumberOfPages.
		return renderView.getPageNum();
	}
	
	public int getNumberOfPages(){
		return renderView.getNumPages();	
	}

    public void setShowPageToast(boolean show) {
        // Both toast switches are passed straight to the render view.
        renderView.setShowPageToast(show);
    }
    public void setShowZoomToast(boolean show) {
        renderView.setShowZoomToast(show);
    }
}
