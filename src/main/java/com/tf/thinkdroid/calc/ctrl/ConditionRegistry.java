package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Class for the condition controller registry.
 * 
 * @see ConditionController
 */
public class ConditionRegistry {
    
    protected ConditionController[] controllers;
    
    /**
     * Constructor.
     * 
     * @param activity
     */
    public ConditionRegistry(CalcViewerActivity activity) {
        initControllers(activity);
    }
    
    /**
     * Initializes the controllers.
     */
    public void initControllers(CalcViewerActivity activity) {
        // Array size must match the number of entries below; callers fetch by index, so reordering
        // changes what each index means.
        controllers = new ConditionController[7];
        int i = 0;
        controllers[i++] = new LoadCompleteCondition(activity);
        controllers[i++] = new NotOutOfMemoryCondition(activity);
        controllers[i++] = new NeverCondition(activity);
        controllers[i++] = new FalseCondition(activity);
        controllers[i++] = new DisabledCondition(activity);
        // Index 5; the save delegator refreshes this slot after conversion or read-only changes.
        controllers[i++] = new SendPermissionCondition(activity);
        // Index 6; refreshed by the save delegator together with index 5.
        controllers[i++] = new WritableBookCondition(activity);
    }
    
    /**
     * Gets the condition controller.
     * 
     * @param type the index of the controller
     * @return The controller.
     */
    public final ConditionController getController(int type) {
        // An index outside 0..6 throws ArrayIndexOutOfBoundsException.
        return controllers[type];
    }
    
    /**
     * Updates all controller.
     */
    public final void updateAll() {
        if (controllers != null) {
            
            for (ConditionController controller : controllers) {
                if (controller != null) {
                    controller.update();
                }
            }
        }
    }
}
