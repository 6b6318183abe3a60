package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.ChartHost;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.EditorHost;
import com.tf.thinkdroid.show.action.FreeDrawAction;
import com.tf.thinkdroid.show.action.ActionHolder;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.notepad.NotePadController;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.spopup.view.SlideShowLaserPopupListener;
import com.tf.thinkdroid.show.spopup.view.SlideShowPreviewUtil;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.view.ShowGraphicsFactory;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.view.animation.SlideAnimations;
import com.tf.thinkdroid.show.animation.listener.SlideContainerAnimationListener;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.BasicColorChooserItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class ShowEditorActivity extends ShowActivity
                                    implements View.OnKeyListener, ChartHost, EditorHost, DocumentChangeListener {

    private Animation animation;
    
    
    private SPopupManager popupMenu = null;
    public int[] initFlags = new int[27];
    public BackButtonItem[] popupItems = new BackButtonItem[14];
    
    public LinkedList itemList = null;
    
    
    @Override
    public void finish() {
        if (mContextMenuHandler != null) {
            mContextMenuHandler.dismiss();
        }
        if (getModeHandler().isCropMode())
            endCropAction();
        super.finish();
    }
    
    

    @Override
    protected void changeActiveSlideView(int previousIndex, int currentIndex, boolean isCancel, boolean isReverse) {
        
        if(getModeHandler().isTextSelectMode()){
            getModeHandler().stopTextSelectMode();
        }
        
        
        if( getModeHandler().isCropMode() )
            endCropAction();
        
        // A popup with the id in initFlags[7] is dismissed only when it is the one shown, before
        // the base class switches slides.
        SPopupManager popupMgr = getSpopupManager();
        int id = initFlags[7];
        if (popupMgr.findShownPopupId() == id) {
            popupMgr.dismissPopup(id);
        }
        super.changeActiveSlideView(previousIndex, currentIndex, isCancel, isReverse);

        // The free draw buttons are updated after the switch, so their state follows the new
        // active slide.
        if(getModeHandler().isFreeDrawMode()){
            FreeDrawAction freeDrawAction = (FreeDrawAction)getAction(R.id.show_action_insert_shape_with_direct_drawing);
            freeDrawAction.updateButtonStates();
        }
    }

    @Override
    public void changeActiveSlideView_WithoutTransition(View slideView,
            boolean updateViewPosition) {
        // The drawing tracker is hidden during the swap and shown again right after, so it is
        // never drawn over the slide being replaced.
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
        final FrameLayout parent = (FrameLayout)findViewById( R.id.show_ui_screen );
        if (parent == null)
            return;
                
        // Views still running an exit animation from an earlier change are removed first, so child
        // 0 is the slide that is really shown.
        parent.clearDisappearingChildren();
        View oldSlideView = parent.getChildAt(0);

        // Showing the slide that is already attached would remove and re-add the same view, so the
        // call stops here.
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
            if (oldParent != null && oldParent instanceof ViewGroup) {
                newSlideView.setAnimation(null);
                ((ViewGroup)oldParent).removeView(newSlideView);
            }
            
            // Show the view that is being transition to
            parent.addView( newSlideView );
            newSlideView.setVisibility(View.VISIBLE);
            
            if (useTransition) {
                SlideAnimations anim = SlideAnimations.create(this, transitionType, width, height);
                
                Animation enterAnimation;
                
                // In right-to-left layouts with horizontal paging, the enter animations are
                // swapped so a forward move slides in from the mirrored side; vertical scrolling
                // keeps the normal mapping.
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
                // A skipped transition lasts for this one change only: the flag is set back to
                // true so the next change animates again.
                useTransition = true;
            }
        }
        
        if (oldSlideView != null) {
            Animation exitAnimation;
            // While a transition is in progress no new exit animation is built, but the old view
            // is still hidden and removed below.
            if (!getViewHandler().isTransitioning()) {
                SlideAnimations anim = SlideAnimations.create(this, transitionType, oldSlideView.getWidth(),
                        oldSlideView.getHeight());
                
                
                if (isForward) {
                    exitAnimation = anim.getExitAnimation(isCancel);
                } else {
                    exitAnimation = anim.getReverseExitAnimation(isCancel);
                }
                if (exitAnimation != null) {
                    // The listener receives the container, so it can act on the container once the
                    // exit animation ends.
                    exitAnimation.setAnimationListener(new SlideContainerAnimationListener(parent));
                    oldSlideView.startAnimation(exitAnimation);
                }
            }
            // The old view is removed at once; its exit animation still runs as a disappearing
            // child of the container, which is why the next change clears those first.
            oldSlideView.setVisibility(View.GONE);
            parent.removeView(oldSlideView);
        }
        // The refresh, the drawing tracker and the toolbar update come after the view swap, so
        // they act on the new slide.
        getViewHandler().refresh();
        showDrawingTracker();
        getModeHandler().updateToolbarState();

    }
    

   /**
    * set action title text 
    */

    final public void setTitleText(String titleText){
        getActionbarManager().setActionbarTitle(titleText);
    }

    @Override
    public SlideViewManager getViewProvider() {
        
        // The provider is created once, on first use, and its type depends on the preview mode at
        // that time; later mode changes do not replace it.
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
        return getModeHandler();
    }

    @Override
    public ActionController createActionController() {
        return new ShowActionController( mActionbarManager );
    }
    
    @Override
    public void documentChanged(DocumentChangeEvent e) {
        // For every event type handled here, the slide index comes from the event's from index.
        int slideIndex = e._fromIndex;
        
        switch (e._nType) {
        case 2:
            // The active slide is redrawn only when the changed slide is the selected one; the
            // empty state is reset only when the last slide goes away.
            if (getCore().selectedIndex == e._fromIndex) {
                invalidateActiveSlide();
                showSlideCount(slideIndex);
                
                if( getCore().getDocument().session.getSlideCount() == 0 ) {
                    setEmptyPresentation( true );
                } else {
                    setEmptyPresentation( false );
                }
            }
            
            break;
        case 1:
            
            if (getCore().selectedIndex == e._fromIndex) {
                invalidateActiveSlide();
                showSlideCount(slideIndex);
            }
            
            // In case 1 the presentation is marked as not empty whether or not the changed slide
            // is selected.
            setEmptyPresentation( false );
            break;
        case 6:
        case 9:
            // While flow mode is active no picture is reloaded; otherwise only a slide view that
            // exists is reloaded, using the index stored in the view.
            if (!mFlowModeManager.flowModeActive) {
                View slideView = getSlideView(slideIndex);
                if( slideView != null ){
                    slideViewProvider.primaryPictureLoader.reload(((SlideView) slideView).slideIndex);
                }
            }
            break;
        }
        
    }
    
    @Override
    public void runSlideShowMode() {
 
        if(getModeHandler().isTextSelectMode()){
            getModeHandler().stopTextSelectMode();
        }
                
        // need to set 'showhide enabled' to 'false' when activate the slide show
        ActionBar actionBar = getActionBar();
        // setShowHideAnimationEnabled is looked up by reflection because it is not part of the
        // public ActionBar API; if it is missing, the exception is only printed and the slide show
        // still starts.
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
        
        SlideShowControls slideShowLaserControls = getSlideShowControls();
        if ( slideShowLaserControls != null ){
            // In edit mode the laser controls keep their color preview button; in other modes the
            // controls are hidden.
            if( mgr.isEditMode() ) {
                slideShowLaserControls.colorPreviewButton.setVisibility(View.VISIBLE);
            } else {
                slideShowLaserControls.hide();
            }
        }
        // Hide the soft keyboard of the text being edited.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the state controller has a root view; with none there
        // is no window token to use.
        EditableRootView rootView = (EditableRootView) mgr.getRootView();
        if (rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }
    

    @Override
    public void endSlideShowMode() {
        
        // The action bar is fetched before the base class ends the slide show, and the same
        // instance is used to turn its animation back on.
        ActionBar actionBar = getActionBar();

        ShowSpopupMenu spopup = getSpopupView();
        spopup.closeMenu();
        
        getActionBar().show();  // need to show action bar when exit from the slide show
        ShowEditorStateController mgr = (ShowEditorStateController)getModeHandler();
        // In view mode the action bar follows the always-show setting; in other modes the system
        // UI flags are cleared and the bar is always shown.
        if (mgr.isViewMode()) {
            fullScreener.setAlwaysShowActionBar(mgr.isAlwaysShowActionBarMode());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
            fullScreener.setAlwaysShowActionBar(true);
        }
        
        super.endSlideShowMode();
        
        
        reLayout();
        
        // In text select mode the soft keyboard is toggled again so editing can go on after the
        // slide show.
        if(mgr.isTextSelectMode()){
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            View rootview = mgr.getRootView();
            if (rootview != null) {
                imm.toggleSoftInputFromWindow(rootview.getWindowToken(), 0, 0);
            }
        }
        
        // The show/hide animation is turned back on only at the end, after the action bar has been
        // shown and the layout redone, so those steps run without it.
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
        refreshToolbarState();
        View findViewById = findViewById(R.id.show_slides_handler_button);
        findViewById.setVisibility(View.GONE);

        setBtnEanble(findViewById(R.id.show_insert_slide_button), false);
        setBtnEanble(findViewById(R.id.show_layout_slide_button), false);
    }
    
    
    @Override
    public void endFreeDrawMode(){
        updateActionbarMenu();
        
        String message = getResources().getString(R.string.msg_free_draw_end);
        showToastMessage(message);
        reLayout();
        findViewById(R.id.show_slides_handler_button).setVisibility(View.VISIBLE);
        setBtnEanble(findViewById(R.id.show_insert_slide_button), true);
        setBtnEanble(findViewById(R.id.show_layout_slide_button), true);
    }
    
    @Override
    protected void doSaveAction(ActionParams params) {
        Action2 action = getAction(R.id.show_action_save);
        if (action != null)
            action.action(params);
    }
    
    
    @Override
    public boolean hasClipboardContents() {
        // Content is reported when either the system clipboard or the application's own holder has
        // something.
        boolean applicationClipboardHasContents = false;
        if (ActionHolder.current != null)
            applicationClipboardHasContents = true;
        
        return ClipboardUtil.hasContents(this) || applicationClipboardHasContents;
    }
    
    public final void showSaveResult() {
        ShowDocSession session = core.getDocument().session;
        String string = null;
        // A save is reported as failed only when the session holds a load error; with no error,
        // the file name goes into the success message.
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
        ShapeList activeShapes = getActiveShapes();
        IShape shape = null;
        // Only the first active shape is returned; with none selected the result is null.
        if (activeShapes.size() > 0) {
            shape = (IShape)activeShapes.get( 0 );
        }
        return shape;
    }
    
    @Override
    public boolean clearFocusView() {
        boolean consumed = false;
        
        EditText et = (EditText) findViewById(R.id.show_ui_note_contents);
        // Nothing happens unless the note editor is both visible and focused; true is returned
        // only when it was closed.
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
        Action2 cropAction = getAction( R.id.show_action_picture_crop );
        cropAction.action(new ActionParams());
    }


    public final void applyFontList() {
        // The font list is copied into an array sized to the list.
        getSpopupView().setFontList((String[])getFontList().toArray(new String[getFontList().size()]));
    }
    
    @Override
    public void createSlideShowLaserSPopup() {
        
        ShowSpopupMenu spopup = getSpopupView();
        // The popup is built only once; its id is kept in initFlags[2] so it can be shown later.
        if( spopup.slideShowLaserPopup == null ) {
            Resources res = spopup.activity.getResources();

            TabbedPopup slideLaserPopup = spopup.popupManager.createPopup(false); 
            slideLaserPopup.addTab( res.getString(R.string.show_talkback_slide_show_laser_color), -1, 1);
            slideLaserPopup.addSubTab(res.getString(R.string.show_talkback_slide_show_laser_color), R.drawable.sp_submenu_btn_shape_fill_color);
            slideLaserPopup.addActionTab(null, new BasicColorChooserItem(spopup.activity, R.id.show_action_slideshow_laser_pen_color, res.getString(R.string.sp_pen_color))); 
            slideLaserPopup.setCancelButtonVisible(true);
                
            spopup.activity.initFlags[2] = slideLaserPopup.getId();

            slideLaserPopup.addListener(new SlideShowLaserPopupListener(spopup));
            
            spopup.slideShowLaserPopup = slideLaserPopup;
        }
    }

    @Override
    public void setSlideShowLaserSPopupData(int flag, Object obj) {
        ShowSpopupMenu spopup = getSpopupView();
        Resources res = spopup.activity.getResources();
        Drawable drawable = res.getDrawable(R.drawable.sp_slide_show_pen_color_preview_img);
        LayerDrawable ld = (LayerDrawable) drawable;
        Drawable dd = ld.findDrawableByLayerId(R.id.slide_preview_color_item);
        GradientDrawable gd = (GradientDrawable) dd;
        boolean isEdit = false;
        // Without laser controls no flag is handled. isEdit is true when a color preview button
        // exists; with none, the color goes to the icon filter instead.
        if (spopup.activity.getSlideShowLaserControls() != null ) {
            if (spopup.activity.getSlideShowLaserControls().colorPreviewButton != null )
                isEdit = true;
            else 
                isEdit = false;

            spopup.activity.getSlideShowControls();
            NotePadController notePadController = spopup.activity.getSlideShowController().getNotePadController();

            switch (flag) {
            case 1: // show the sub menu
                // A second request while the popup flag is set only clears the flag and shows
                // nothing, so the popup toggles.
                if( spopup.activity.getModeHandler().isSlideShowLaserSPopupShown ) { 
                    spopup.activity.getModeHandler().isSlideShowLaserSPopupShown = false;
                    return;
                }
                
                spopup.slideShowLaserPopup.setSelected(R.id.show_action_slideshow_laser_pen_color, (int) spopup.laserColor);
                
                if( spopup.activity.isTabletMode() ) {
                    int[] imageInfo = DisplayUtils.getScreenInfo(spopup.activity);
                    
                    int xPos = 0;
                    int yPos = 0;
                    int rulerYSize = (int)( res.getDimension(R.dimen.show_slide_show_toolbar_height) );
                    int rulerTopMarginYSize = (int)( res.getDimension(R.dimen.show_slide_show_toolbar_top_margin));
                    int tabYSize = (int)((res.getDimension(R.dimen.sp_tabbar_top_height)*0.65));
                    int tabYSpace = (int)(res.getDimension(R.dimen.sp_sub_tabbar_height))*2;
                    
                    if(  spopup.activity.isRTL ) {
                        // In right-to-left layouts the popup's x position is the screen value at
                        // index 0 minus the tab bar width, so the popup sits at the far edge.
                        xPos = imageInfo[0] - SPopupResources.getTabBarWidth(spopup.activity);
                    }
                    // In tablet mode the popup is placed above the slide show toolbar: the screen
                    // value at index 1 minus indexes 3 and 2, the toolbar height and its top
                    // margin, two sub tab bar heights and 65% of the top tab bar height.
                    yPos = imageInfo[1]-imageInfo[3]-imageInfo[2]-rulerYSize-rulerTopMarginYSize-tabYSpace-tabYSize;   
                    
                    spopup.popupManager.showPopup(spopup.activity.initFlags[2], 1, xPos, yPos);
                }
                else{
                    spopup.popupManager.showPopup(spopup.activity.initFlags[2], 1);
                }
                break;
            case 2:
                // Flag 2 takes a new color only when obj is an Integer; it updates the popup, the
                // preview, the note pad and the stored laser color.
                if( obj instanceof Integer) {
                    spopup.slideShowLaserPopup.setSelected(R.id.show_action_slideshow_laser_pen_color, (Integer)obj);
                    if( isEdit ) {
                        gd.setColor((Integer) obj);
                        SlideShowPreviewUtil.setPreviewDrawable(spopup.activity.getSlideShowLaserControls().colorPreviewButton, gd);    
                    } else {
                        spopup.activity.getSlideShowLaserControls().colorIconView.setColorFilter((Integer) obj);
                    }
                    notePadController.setColor((Integer) obj);
                    spopup.laserColor = (Integer)obj;
                }
                break;
            case 3:
                // Flag 3 applies the stored laser color again without changing it.
                if( isEdit ) {
                    gd.setColor((int) spopup.laserColor);
                    SlideShowPreviewUtil.setPreviewDrawable(spopup.activity.getSlideShowLaserControls().colorPreviewButton, gd);
                } else {
                    spopup.activity.getSlideShowLaserControls().colorIconView.setColorFilter((int) spopup.laserColor);
                }
                notePadController.setColor((Integer)spopup.laserColor);
                break;

            default:
                break;
            }
        }
        
    }

    
    
}
