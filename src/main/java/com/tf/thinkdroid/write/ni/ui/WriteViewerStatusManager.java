package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Read only view.
 * WriteViewerStatusManager is only manage the view status.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class WriteViewerStatusManager implements IWriteStatusManager {
	/** tag */
	private static final String TAG = "WriteViewerStatusManager";
	
	/** debug */
	private static final boolean DEBUG = false;

	/** WriteActivity */
	protected AbstractWriteActivity mWriteActivity;
	
    /** Write NI interface */
    protected WriteInterface mWriteInterface;
	
    /** The status of Format Status */
    protected FormatStatus mFormatStatus;
    /** current edit mode */
    protected boolean mIsEditMode = false;
    /** whether the print preview is visible */
    protected boolean mIsVisiblePrintPreview = false;

	/**
	 * WriteViewerStatusManager
	 * 
	 * @param activity the write activity
	 * @param writeInterface the write NI interface
	 */
	public WriteViewerStatusManager(AbstractWriteActivity activity, WriteInterface writeInterface) 
	{
	    // This manager only reads state; it never changes the document.
	    mWriteActivity = activity;
	    mWriteInterface = writeInterface;
	    
	    mFormatStatus = new FormatStatus();
	}

    @Override
    public void updateDefaultUI() {
        
    }
	
	/**
	 * @see com.tf.thinkdroid.write.ni.ui.IWriteStatusManager#updateUIStatus(int)
	 */
	@Override
    public void updateUIStatus(int cmd) 
	{
	    // Redraws by default.
	    updateUIStatus(cmd, true);
	}
	
	
	/**
	 * @see com.tf.thinkdroid.write.ni.ui.IWriteStatusManager#updateUIStatus(int, boolean)
	 */
	@Override
    public void updateUIStatus(int cmd, boolean redraw)
	{
	    // Both cmd and redraw are ignored; any command only refreshes the same action bar items.
	    updateActionbar();
	}

    /**
     *
     * @return the format status
     */
    @Override
    public FormatStatus getFormatStatus()
    {
        return mFormatStatus;
    }
    
    /**
     * Update FormatStatus
     */
    protected final void updateFormatStatus()
    {
        // Fills the shared mFormatStatus in place for the active document, so getFormatStatus
        // returns the updated object with no reassignment.
        mWriteInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
    }
	
	/**
	 * Set all buttons as enabled
	 */
	protected void updateAllEnabled()
	{
	}
	
	/**
	 * Set all buttons as selected
	 */
	protected void updateAllSelected()
	{
	}
    
    
    /**
     * update action bar
     */
    private void updateActionbar()
    {
        IActionbarManager abm = mWriteActivity.getActionbarManager();
        
        // Read-only view: these three action bar items are always enabled no matter what command
        // triggered the update; invalidate then redraws the bar.
        abm.setEnabled(9999003, true);
        abm.setEnabled(9999057, true);
        abm.setEnabled(9999035, true);
        abm.invalidate();
    }
    
}
