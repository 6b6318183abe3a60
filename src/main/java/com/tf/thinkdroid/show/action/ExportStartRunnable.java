/*
 * Sets up and shows the export progress dialog on the activity's handler before the export runs.
 * The message names the output file when the task has a name. The maximum is the number of slides
 * that will be exported.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;

final class ExportStartRunnable implements Runnable {
    final ExportTask task;
	final ShowActivity activity;
    
    ExportStartRunnable(ExportTask exporttask, ShowActivity showactivity) {
        task = exporttask;
        activity = showactivity;
    }

    @Override
    public final void run() {
    	String message;
    	if(task.fileName == null){
    		message = activity.getString(R.string.msg_saving_general);
    	}else{
            message = String.format(activity.getString(R.string.msg_saving), new Object[]{task.fileName});
    	}
        task.outer.progressDialog.setMessage(message);
        
        int slidecount;
        
        Integer[] selectedSlides = task.outer.getSelectedSlides();
        // A null selection means the whole deck, so the maximum becomes the session's slide count;
        // an empty array gives 0.
        if(selectedSlides == null){
        	slidecount = activity.getCore().getDocumentHolder().session.getSlideCount();
        }else {
        	slidecount = selectedSlides.length;
        }
        task.outer.progressDialog.setMax(slidecount);
        task.outer.progressDialog.setProgress(0);
        task.outer.progressDialog.show();
    }
}
