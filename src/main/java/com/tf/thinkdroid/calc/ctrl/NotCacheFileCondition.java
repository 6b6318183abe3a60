package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition which is enabled if the document is not a cache file.
 */
public final class NotCacheFileCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public NotCacheFileCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        // A missing extra defaults to false, so documents opened without it count as not cached.
        return !activity.getIntent().getBooleanExtra("is_cache_file", false);
    }
}
