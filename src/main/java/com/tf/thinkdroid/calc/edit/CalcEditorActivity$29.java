/*
 * Blocks the calling thread, checking every 300 ms, until the surface book view's initialized flag
 * becomes true; an interrupt does not end the wait.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * Waits until the SurfaceView is initialized.
 */
final class CalcEditorActivity$29 implements Runnable {
final CalcEditorActivity editor;
 CalcEditorActivity$29(CalcEditorActivity activity){
 	this.editor = activity;
 }
 
 public final void run(){
    while(!this.editor.surfaceBookView.initialized){
        try{
            Thread.sleep(300);
	    } catch(InterruptedException e){
	        e.printStackTrace();
	    }
    }
 }
/* End Class : CalcEditorActivity$29 */
}
