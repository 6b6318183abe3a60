/*
 * Draws slide show frames onto a SurfaceHolder in a loop, taking frame content from
 * SlideShowRenderer and status, notes and pause state from SlideShowView. Each pass locks the
 * canvas, clears it to black, draws either an animated frame or the cached or plain slide, adds
 * notes, and posts the canvas. If the slide had animation when the thread started, the native
 * animation manager is then advanced to the current time. While the view is not running, the
 * thread blocks on the view's pauseLock, so resuming needs a notify on that lock. The loop ends
 * when the running flag is cleared or any Throwable is caught.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.lordedor.animation.AnimationManagerHolder;

public final class SlideRenderThread extends Thread {
	
	final SlideShowView renderer;

    /**
     * Its monitor serializes frame drawing, animation updates and changes to running.
     */
    private SlideShowRenderer renderer2 = null;

	private SurfaceHolder holder = null;

	private boolean running = false;
	
	public SlideRenderThread(SlideShowView renderer, SurfaceHolder holder, SlideShowRenderer renderer2) {
		super();
		this.renderer = renderer;
		this.holder = holder;
		this.renderer2 = renderer2;
	}

    /**
     * Clearing the flag stops the loop after the pass in progress; until it is set true the loop
     * does not run at all.
     */
    public final void setRunning(boolean run) {
    	synchronized (this.renderer2) {
    		running = run;
    	}
    }
    
    @Override
	public final void run() {
        // Read once, so the update step follows the state at thread start. The draw branch
        // re-reads the field on every frame.
        boolean hasAnimation = this.renderer2.hasAnimation;
        
        while (running) {
        	if (renderer.running) {
        		try {
	        		// The holder lock is always taken before the renderer lock; other code that
	        		// takes both needs the same order to avoid a deadlock.
	        		synchronized (holder) {
	        			Canvas canvas = holder.lockCanvas();
	        			synchronized (renderer2) {
		                    canvas.drawRGB(0, 0, 0);
		                    
		                    // if current slideshow is animation, get animation bitmaps
		                    // otherwise draw the cached picture or the slide itself
		                    int nativeStatus;
		                    if (renderer2.hasAnimation) {
		                    	nativeStatus = renderer2.renderAnimatedFrame(canvas);
		                    } else {
		                    	nativeStatus = renderer2.drawCachedOrSlide(canvas);
		                    }
		                    
		                	renderer.setAnimationStatus(nativeStatus);
			                
			                renderer.drawNotes(canvas);
	        			}
	                    holder.unlockCanvasAndPost(canvas);
	        		}
	
	                // While animating or touch is enabled, the loop sleeps 5 ms between frames.
	                // Otherwise it clears the dirty flag and loops again without sleeping.
	                if (renderer.isAnimating() || renderer.touchEnabled) {
	                    sleep(5);
	                } else {
	                    renderer.setRenderDirty(false);
	                }

	                if (hasAnimation && renderer.running) {
	                	synchronized (renderer2) {
	                		// Wall-clock time in seconds, e.g. 1500 ms becomes 1.5.
	                		double time = System.currentTimeMillis() / 1000.0;
	                		if (renderer2.animationEngine != null) {
	                			AnimationManagerHolder manager = renderer2.animationEngine.managerHolder;
	                			// Update is called only with a nonzero native handle.
	                			if (manager.nativeManager != 0L) {
	                				manager.manager.Update(manager.nativeManager, time);
	                			}
	                		}
	                	}
	                }
        		} catch (Throwable ex) {
        			ex.printStackTrace();
        			// Any error, including an interrupted sleep, stops the thread for good.
        			running = false;
        		}
        	} else {
                synchronized (renderer.pauseLock) {
                    try {
                    	// The loop rechecks both flags after every wake-up; an interrupt is only
                    	// printed.
                    	renderer.pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        	}
        }
    }
}
