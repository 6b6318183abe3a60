package com.tf.thinkdroid.calc.view;

import java.awt.Point;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.ActionBarUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Hosts a BookView on a surface drawn by a RenderThread. Property events are queued on the
 * caller's thread and drained by the render thread through processEvents.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SurfaceBookView extends SurfaceView
                             implements SurfaceHolder.Callback,
                                        PropertyChangeListener 
{
    private boolean initialized;
	protected RenderThread renderThread = null;
    protected BookView bookView = null;
    public boolean drawn = false;
	private boolean forwardEvents = false;
	/**
	 * eventQueue is filled from other threads and so is synchronized. pendingEvents is used only
	 * while processing.
	 */
	private List eventQueue = Collections.synchronizedList(new LinkedList());
    private Queue pendingEvents = new LinkedList();
    protected Object lock = new Object();
    protected boolean pivotZooming = false;
    ArrayList pendingRunnables = new ArrayList();
    
    /** Whether the frames' timing is logged. */
    static final boolean VERBOSE = false;

    /** The longest time, in milliseconds, a frame waits for a wake-up before it is drawn. */
    long refreshInterval = 16;

    /** Whether the surface exists to draw on: between surfaceCreated and surfaceDestroyed. */
    volatile boolean isSurfaceCreated = false;

    /** Whether the animation after a touch has ended. */
    boolean animationEnded = true;

    /** Set on touch down. */
    boolean touchActive = false;

    /** True while a touch is in progress; frames are counted only then. */
    boolean touching = false;

    public SurfaceBookView(Context context) {
    	super(context);
        init();
    }

    
    public SurfaceBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    	setWillNotDraw(false);
    	setFocusable(true);
    	setFocusableInTouchMode(true);

    	createBookView();

    	initialized = true;

        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this); // register our interest hearing about changes to our surface
        renderThread = new RenderThread(this, surfaceHolder);
        // The thread starts paused and only resumes once surfaceCreated reports a surface to draw
        // on.
        renderThread.setRunning(true);
        renderThread.setPaused(true);
        renderThread.start();  // start our thread
    }

    /** 
     * createBookView 
     */
    protected void createBookView() {
    	bookView = new BookView(getContext());
    }

    /**
     * BookView 
     * @return  BookView
     */
	public final BookView getBookView() {
		return bookView;
	}


	// Callback invoked when the Surface has been created and is ready to be
	// used.
	@Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // resume thread.
        DebugLog.log("SurfaceBookView.surfaceCreated()");
        isSurfaceCreated = true;
        if (renderThread.isAlive()) {
            renderThread.setPaused(false);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
    
    // Callback invoked when the Surface has changed.
	@Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
            int width, int height) {
        DebugLog.log("SurfaceBookView.surfaceChanged()");
        
        // reset drawn flag
        drawn = false;
    
        bookView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        bookView.layout(0, 0, width, height);
    	// A zero move is fired so the view model relayouts to the new size.
    	bookView.fireEvent(CVMutableEvent.create(this, "movedBy", null, new Point(0, 0)));
    }

    // Callback invoked when the Surface has been destroyed and must no longer
    	// be touched.
	@Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        renderThread.setPaused(true);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            touching = true;
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            touching = false;
        }
        
        return bookView.dispatchTouchEvent(event);
    }

	@Override
    public boolean onGenericMotionEvent(MotionEvent event) {
		 return bookView.onGenericMotionEvent(event);
    }
    
    
    
	@Override
        public void propertyChange(PropertyChangeEvent pcEvent) {
        	// Names are compared by identity (==), so only interned literals such as these
        	// constants match. This event switches between forwarding events at once and queuing
        	// them.
        	if (pcEvent.getPropertyName() == "cheeeeeezzzzze") {
        		if (pcEvent.getNewValue() == Boolean.TRUE) {
        			forwardEvents = true;
        		} else {
        			forwardEvents = false;
        		}
        	}
        	if (forwardEvents) {
        		bookView.propertyChange(pcEvent);
        	} else {
        		// The notify wakes the render thread blocked in waitForEvents.
        		synchronized (lock) {
        			eventQueue.add(CVMutableEvent.create(pcEvent.getSource(), pcEvent.getPropertyName(), pcEvent.getOldValue(), pcEvent.getNewValue()));
        			lock.notifyAll();
        		}
        	}
        }
    
    public final void stopRenderThread() {
        // we have to tell thread to shut down & wait for it to finish, or else it might touch the Surface after we return and explode
        renderThread.setRunning(false);
        // The join is retried until it succeeds, even when interrupted, so the thread never
        // outlives the surface.
        boolean done = false;
        synchronized(this.lock) {
            this.lock.notifyAll();
            done = false;
        }
        while (!done) {
            try {
                renderThread.join();
                done = true;
            } catch (InterruptedException ie) {
                TFLog.error(TFLog.Category.CALC, ie.getMessage(), ie);
            }
        }
    }
    
    /**
     * renderThread 의 우선순위 결정
     * @param priority 는 변경할 우선순위
     */
    public void setThreadPriority(int priority) {
        this.renderThread.setPriority(priority);
    }

    public final boolean processEvents() {
        PropertyChangeEvent movedByEvent = null;
        PropertyChangeEvent pivotZoomEvent = null;
        int x = 0, y = 0;
        
        // sort the events (this process strips moved events)
        while (this.eventQueue.size() > 0) {
            PropertyChangeEvent pcEvent = (PropertyChangeEvent) this.eventQueue.remove(0);
            String property = pcEvent.getPropertyName();
            if(property == "pivotZoomAdjusting" || property == "pivotZoomAdjusted") {
                pivotZoomEvent = pcEvent;
            } else if (property == "movedBy"){
                if (!bookView.viewModel.isScrolling()) {
                    Point movedBy = (Point) pcEvent.getNewValue();
                    x += movedBy.x;
                    y += movedBy.y;
                    movedByEvent = pcEvent;
                } else
                    this.pendingEvents.add(pcEvent);
            } else
                this.pendingEvents.add(pcEvent);
        }
        
        if (pivotZoomEvent != null)
            this.pendingEvents.add(pivotZoomEvent);
        
        if (movedByEvent != null) {
            Point movedBy = (Point) movedByEvent.getNewValue();
            // This changes the event's value object in place.
            movedBy.x = x;
            movedBy.y = y;
            this.pendingEvents.add(movedByEvent);
        }
        
        boolean doRelayout = false;
        Queue pendingEvents = this.pendingEvents;
        
        while (pendingEvents.size() > 0) {
            PropertyChangeEvent pcEvent = (PropertyChangeEvent) pendingEvents.remove();
            
            String property = pcEvent.getPropertyName();
            if (property == "paintAndRun") {
                Object obj = pcEvent.getNewValue();
                this.pendingRunnables.add((Runnable)obj);
            }
            try {
                this.dispatchEvent(pcEvent);
            } catch(NullPointerException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
            
            if (property == "movedBy" ||
                    property == "x" ||
                    property == "y" ||
                    property == "zoom" ||
                    property == "sheetFrozen" ||
                    property == "activeSheet" ||
                    property == "sheetListModified" ||
                    property == "cellContent" ||
                    property == "viewCurrentSheetRightToLeft" ||
                    property == "pivotZoomAdjusting" ||
                    property == "pivotZoomAdjusted" ||
                    property == "autofilterConditionChanged") {
                doRelayout = true;
            } 
            // leave the remaining events queued while scrolling is still in progress
            if (property == "movedBy" && bookView.viewModel.isScrolling()
                    || property == "cheeeeeezzzzze")
                break;
        }
        
        if (doRelayout)
            try {
                this.bookView.relayout();
            } catch(NullPointerException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        
        return true;
    }

    /**
     * Marks the animation after a touch as ended or still running.
     */
    final void sendAnimationEnded(boolean ended) {
        animationEnded = ended;
    }

    /**
     * Called after each render pass: once the touch is over and no fling scrolls, the touch's
     * animation has ended.
     */
    final void handleRenderJobCompletion() {
        if (touchActive && !touching && (bookView.viewModel == null || !bookView.viewModel.isAnimating())) {
            touchActive = false;
            sendAnimationEnded(true);
        }
    }

    /**
     * Called once the viewer has laid out its first view: the first frame is drawn.
     */
    public void onLayoutFinish() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public final void waitForEvents() {
        synchronized (this.lock) {
            // The wait is skipped if events are already queued, so a notify sent before the wait
            // is not lost.
            if (this.eventQueue.isEmpty())
				try {
					this.lock.wait();
				} catch (InterruptedException ie) {
					TFLog.error(TFLog.Category.CALC, ie.getMessage(), ie);
				}
        }
    }
    
    // Here we have worked out what the event is and how to dispatch to the
    // book view
    protected void dispatchEvent(PropertyChangeEvent pcEvent) {
        String property = pcEvent.getPropertyName();
        // if the viewing properties didn't change, return
        
        if (property == "zoom") {
            // Zoom events are dropped while a pivot zoom is running, or when the zoom is
            // unchanged.
            if (this.pivotZooming) {
                return;
            } 

            float value = (Float)pcEvent.getNewValue();
            float oldValue = bookView.viewModel.zoom;
            if (oldValue == value) {
                return;
            }
        }
        bookView.propertyChange(pcEvent);
		
		if (property == "pivotZoomStarted"){
			pivotZooming = true;
		} else if (property == "pivotZoomAdjusted") {
            pivotZooming = false;
        } else if (property == "flingFinished") {
        	bookView.invalidate();
        }
        
        // Pooled events go back to the pool after dispatch, so they must not be used after this.
        if (pcEvent instanceof CVMutableEvent) {
            ((CVMutableEvent)pcEvent).recycle();
        }
    }
    
    /**
     * Draw the screen
     * 
     * @param g
     *            the canvas to draw on
     */
	protected final void drawFrame(Canvas g){
	    if (initialized) {
	        // The first frame is drawn at top priority, then the UI thread is raised once the
	        // activity is told the surface has drawn.
	        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
	    }
		
		if (bookView.getBook() != null && bookView.getBook().getSheetCount() > 0) {
			bookView.draw(g);
		}

        ActionBarUtil.apply(getContext());
        
        if (initialized) {
            initialized = false;
            ((CalcViewerActivity) this.getContext()).onSurfaceDrawed();
            //reset UI Thread priority
            ((CalcViewerActivity) this.getContext()).getUiThread().setPriority(Thread.MAX_PRIORITY);
        }
        
        // post drawn flags
    	if (!drawn) {
    		drawn = true;
    	}
    }
    
	protected boolean isReadyToDraw() {
	    return true;
    }
        
    /*******************************************************************************************
    * FPS data
    *******************************************************************************************/
    int frameCount = 0;
    /** Elapsed time */
    float elapsedSeconds = 0;
    /** time of the last counted frame */
    long lastFrameTime = -1;

    /**
     * Counts frames while touching and logs the frame rate every half second.
     */
    final void calcFps() {
        if (touching) {
            long now = System.currentTimeMillis();
            // lastFrameTime is updated only while under half a second; after a log the reset sets
            // it again. If the counter was never reset, the first step is measured from -1.
            float seconds = (now - lastFrameTime) * 0.001F;
            frameCount++;
            elapsedSeconds = seconds + elapsedSeconds;
            if (elapsedSeconds >= 0.5F) {
                float fps = frameCount / elapsedSeconds;
                TFLog.debug(TFLog.Category.CALC, "FPS :\t" + fps);
                resetFpsCounter();
            } else {
                lastFrameTime = now;
            }
        }
    }
    
    /**
     * FPS 를 초기화
     */
    final void resetFpsCounter(){
        frameCount = 0;
        elapsedSeconds = 0;
        lastFrameTime = System.currentTimeMillis();
    }
}
