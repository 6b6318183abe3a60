package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.CompoundButton;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * This is a base class for all show actions. The derived action
 * classes should override {@link #createIntent()},
 * {@link #handleWithoutIntent(ActionParams)} or the result handlers.
 */
public abstract class ShowAction extends Action2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * What an action changed, passed on with its result (as the name) so the tool bar updates the
     * matching controls.
     */
    public enum ShowActionType {
        NOTHING, FONT_SIZE, FONT_STYLE, SHAPE_STYLE, SLIDE_SHOW_NAVIGATION;

        /** The type of the name; NOTHING for a missing or unknown one. */
        public static ShowActionType fromType(String type) {
            if (type != null) {
                for (ShowActionType value : values()) {
                    if (value.name().equals(type)) {
                        return value;
                    }
                }
            }
            return NOTHING;
        }
    }

    
    /**
     * True is set if the action intent or other methods handled the action.
     * Else false.
     */
    protected boolean actionHandled;

    /**
     * Narrows the activity to ShowActivity, so that casts elsewhere succeed only when the owner is
     * a ShowActivity.
     */
    @Override
    public ShowActivity getActivity() {
        return getShowActivity();
    }

    /**
     * Create an action instance to handle an intent result.
     * 
     * @param activity the activity containing this action.
     */
    public ShowAction(ShowActivity activity, int actionID) {
        
        super(activity, actionID);
    }

    public ShowActivity getShowActivity() {

        return (ShowActivity) super.getActivity();
    }

    /**
     * Dispatches on the result code, or launches the intent or runs the
     * action when there is none.
     */
    @Override
    protected void doIt(ActionParams params) {
        
        // A missing result code means this is a fresh invocation; otherwise this call is the
        // callback for a launched intent.
        Integer mode = getExtraResultCode(params);
        
        if (mode == null) {
    
            launchIntentOrRun(params);
    
        } else {
            
            switch (mode) {
            case Activity.RESULT_OK:
                actionHandled = handleOkResult(params);
                break;
                
            case Activity.RESULT_CANCELED:
                actionHandled = handleCanceledResult();
                break;
                
            // Result code 1 and any unknown code are treated as not handled, so no slide-change
            // event is sent.
            case 1:
                actionHandled = false;
                break;
            
            default:
                actionHandled = false;
                break;
            
            }
        }
        
        // Listeners are notified only after a handled action, which avoids redraws for cancelled
        // or failed actions.
        if(actionHandled){
            notifySlideChanged();
        }
    }
    
    /**
     * Launch intent or run the action. If {@link #createIntent()} is not null, action opens
     * a modal with that {@link Intent}. Else the action runs directly.
     * 
     * @param params params send to the action
     */
    protected void launchIntentOrRun(ActionParams params) {

        Intent intent = createIntent();

        // The action type is reset before any work, so a subclass must set it after this call when
        // it changes something.
        setExtraActionType(params, ShowActionType.NOTHING.toString());
        
        if (intent != null) {
            
            try {
                ShowActivity activity = getShowActivity();
                
                int actionId = getActionID();
                
                // Properties screens are started without a request code, so their result never
                // comes back to doIt.
                if (intent.getBooleanExtra("SHOW_PROPERTIES_ACTION", false)) {
                    
                	activity.startActivity(intent);
                
                } else if (actionId >= 0) {
                    
                    // A non-negative action id serves as the request code, so the result is routed
                    // back to this action.
                    IntentUtil.startForResult(activity, intent, actionId);
                } else {
                    
                    IntentUtil.startActivity(activity, intent);
                }
                
            } catch (ActivityNotFoundException e) {
                
                e.printStackTrace();
                
                String message = e.getLocalizedMessage();
                
                getShowActivity().showToastMessage(message);
            }
            
            // Launching the intent does not count as handled; handling happens later, when the
            // result comes back.
            actionHandled = false;
        } else {
            
            actionHandled = handleWithoutIntent(params);
        }
    }

    /**
     * Create intent to be opened before the action is executed.
     * 
     * @return null by default.
     */
    protected Intent createIntent(){
        
        return null;
    }
    
    /**
     * Handle the action without a {@link Intent}
     * 
     * @return true if the action was handled, false otherwise.
     */
    protected boolean handleWithoutIntent(ActionParams params){
        
        return false;
    }
    
    /**
     * Handle the case when {@link android.app.Activity#RESULT_OK} value is passed as "mode" in the {@link ActionParams} of the action.
     * 
     * @return true if the action is handled, false otherwise.
     */
    protected boolean handleOkResult(ActionParams params){
        
        return false;
    }
    
    /**
     * Handle the case when {@link android.app.Activity#RESULT_CANCELED} value is passed as "mode" in the {@link ActionParams} of the action.
     * 
     * @return true if the action is handled, false otherwise.
     */
    protected boolean handleCanceledResult(){
        
        return false;
    }

    /**
     * Tells whether the action is enabled for the slide show.
     * @return false.
     */
    protected static boolean isEnabledForSlideShow(){
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        
        ActionParams params = new ActionParams();
        // The checked state is passed on under this key so that the toggle reaches the normal
        // action path.
        params.put("thinkdroid.action.checked", isChecked);
        this.action(params);
    }

	/**
	 * Notify that changes were on a slide.
	 */
	public void notifySlideChanged(){

        ShowActivity activity = getShowActivity();
	    Slide currentSlide = activity.getActiveSlide();
	    
        if (currentSlide != null) {

           int currentSlideIndex = currentSlide.doc.getSlideIndex(currentSlide);
           
           // Event id 6 is sent together with the slide's index in its document and the slide
           // itself.
           activity.getCore().getDocumentHolder().fireSlideEvent(ShowAction.this, 6, currentSlideIndex, currentSlide);
        }
	}
	
    /**
     * Collect all shape IDs existed on the active slide.
     */
    protected final void collectShapeIds() {
        
        Slide activeSlide = getShowActivity().getActiveSlide();
        ArrayList shapeIds = new ArrayList();
        if(activeSlide != null){
	        ShapeList list = activeSlide.getShapeList();
	        for (int index = 0; index < list.getShapeCount(); index++) {
	            
				IShape shape = list.getShape(index);
				shapeIds.add(Long.valueOf(shape.getShapeID()));
	        }
        }
        getShowActivity().getCore().setSelectedShapes(shapeIds);
    }

}
