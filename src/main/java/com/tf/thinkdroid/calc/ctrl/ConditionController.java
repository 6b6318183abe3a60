package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

/**
 * Abstract class for handling the enable and disable states of one condition.
 * Subclasses implement the evaluate function.
 * 
 * @see #evaluate()
 */
public abstract class ConditionController {
    
    /** The flag if control is enabled */
    protected boolean enabled = true;
    
    /**
     * Only the registry-built subclasses dereference this; LoadCompleteCondition alone tolerates
     * it being null.
     */
    protected CalcViewerActivity activity;
    
    /**
     * Guarded by its own monitor in both addListener and update, so adding a listener never
     * overlaps a notification pass.
     */
    protected ArrayList listeners = new ArrayList();
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public ConditionController(CalcViewerActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Gets if the component that calls this function is enabled or not. This
     * function isn't overridable.
     * 
     * @return the enabled state
     */
    public final boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Adds listener of this controller.
     * 
     * @param l
     */
    public final void addListener(ControlListener l) {
        synchronized(listeners) {
            listeners.add(l);
        }
    }
    
    /**
     * Gets the evaluated value. Must be implemented by subclasses.
     * 
     * @return the enabled state
     */
    protected abstract boolean evaluate();
    
    /**
     * Updates the condition and notifies the listeners.
     * 
     * @see #evaluate()
     */
    public final void update() {
        // The new state is stored before listeners run, so a listener reading isEnabled() sees
        // the fresh value.
        enabled = evaluate();
        
        synchronized(listeners){
        	// Listeners are notified on every update, even when the state did not change.
        	for(int i=0,size=listeners.size();i<size;i++){
        		((ControlListener)listeners.get(i)).updateEnableState();
        	}
        }
    }
    
}
