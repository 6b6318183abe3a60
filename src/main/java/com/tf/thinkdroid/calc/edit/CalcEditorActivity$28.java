/*
 * Runnable that checks the calc_window view's height every 100 ms until it is at least minHeight,
 * then schedules a view refresh. An interrupt only prints a stack trace, and the checking goes on.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.R;

final class CalcEditorActivity$28 implements Runnable {
final CalcEditorActivity editor;
final int minHeight;
 CalcEditorActivity$28(CalcEditorActivity activity, int aMinHeight){
 	editor = activity;
 	minHeight = aMinHeight;
 }
 
 public final void run(){
    // Wait until the window reaches the minimum height
    View windowView = editor.findViewById(R.id.calc_window);
    while(windowView.getHeight() < minHeight){
        try{
            Thread.sleep(100);
	    } catch(InterruptedException e){
	        e.printStackTrace();
	    }
    }
    editor.scheduleViewRefresh();
 }
/* End Class : CalcEditorActivity$28 */
}
