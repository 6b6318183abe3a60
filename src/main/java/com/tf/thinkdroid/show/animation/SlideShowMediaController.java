/*
 * Places and drives video playback on the slide-show external-object layer. start, which pause and
 * unpause reach after setting resumed, walks the current slide's shapes and flattens groups into
 * absolutely placed copies. For each media shape it creates a VideoView on the screen and a
 * VideoPlayer keyed by shape id. Auto-play shapes are queued for a MediaUriLoader thread, and the
 * main-looper handler applies posted results: loading shown, loaded, failed, or play button shown.
 * onSlideEntered must run first, since it looks up the screen that start and release use.
 */
package com.tf.thinkdroid.show.animation;

import java.awt.Rectangle;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen;
import com.thinkfree.io.IoState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class SlideShowMediaController implements SlideShowLifecycle {
	ShowActivity activity;
	
	/**
	 * True from onSlideEntered until onStop; only then does the listener hide the system bars
	 * again.
	 */
	boolean active = false;
	/**
	 * Set by pause and unpause and passed to createVideoView; nothing here sets it back to false.
	 */
	public boolean resumed = false;
    private int slideIndex = 0;
    SlideShowExternalObjectScreen screen = null;
    /**
     * Shape id (a boxed long) to VideoPlayer, for each media view created since the last release.
     */
    HashMap videoViews = new HashMap();
    HashMap pendingMedia = new HashMap();
    /**
     * A single loader thread, given this controller, started on the first enqueue.
     */
    private MediaUriLoader loaderThread = new MediaUriLoader(SlideShowMediaController.this);
    /**
     * Shapes waiting for the loader thread, added in enqueueLoad.
     */
    Queue loadQueue = new LinkedList();

	public SlideShowMediaController(ShowActivity context) {
		this.activity = context;
	}

	@Override
	public final void onSlideEntered(final int currentSlideIndex) {
		this.active = true;
        this.slideIndex = currentSlideIndex;
        this.screen = (SlideShowExternalObjectScreen)activity.findViewById(R.id.show_externalobject_view);
        // When the system bars become visible again (visibility 0) during an active slide show,
        // they are hidden again. This applies only on API 19 or later and outside pen-window mode.
        this.screen.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
            public final void onSystemUiVisibilityChange(int visibility) {
                if (active && visibility == 0) {
                    if (!activity.isPenWindow() && 19 <= Build.VERSION.SDK_INT) {
                        if (activity.getModeHandler().isSlideShowMode()) {
                            activity.hideSystemUI(activity.getWindow().getDecorView());
                        }
                    }
                }
            }
        });   
	}

	@Override
	public final void prepare() {
	}

	@Override
	public final void onResume() {
		// Action 1 pauses every player when the activity resumes.
		controlVideos(1);
	}

	@Override
	public final void onStop() {
		this.active = false;
	}

	@Override
	public final void release() {
		// Action 2 stops playback only for players that already have a URI, before the maps and
		// views are dropped.
		controlVideos(2);
		this.videoViews.clear();
		this.pendingMedia.clear();
		if(this.screen != null){
		    this.screen.removeAllVideoViews();
		    this.screen.setVisibility(View.GONE);
		}
		
		if (IoState.check()) {
			IoState.apply(true);
		}
	}

	@Override
	public final void start() {
		ShowDoc doc = this.activity.getCore().getDocumentHolder().session.document;
		Slide slide = doc.getSlide(this.slideIndex);
		if (slide != null) {
			ShapeList drawings = slide.getShapeList();
			int orientation = this.activity.getResources().getConfiguration().orientation;

			for (int i = 0; i < drawings.getShapeCount(); ++i) {
				IShape sp = drawings.getShape(i);
				createMediaViews(doc, orientation, sp, sp.getBounds(), slide);
			}
		}
	}
	
	/**
	 * Recurses through groups and creates views for media shapes. bounds is passed apart from sp
	 * because, for a group child, it holds the absolute rectangle from the detached copy, while sp
	 * stays the original child whose shape id keys the view.
	 */
	private void createMediaViews(final ShowDoc doc, final int orientation, final IShape sp, final ShapeBounds bounds, final Slide slide) {
		if (sp instanceof GroupShape) {
			GroupShape grpshape = (GroupShape) sp;
			ShapeRange childRange = grpshape.getChildren();
			// Working on a copy leaves the document's group untouched while its children are
			// detached and given new bounds.
			GroupShape clone = (GroupShape) grpshape.copy();
			Rectangle gpaper = PaperSizeTable.getShapeRect(clone);
			ShapeRange childRange2 = clone.getChildren();
			// The snapshot keeps iteration steady while removeChild alters the clone's own child
			// range.
			ShapeRange cloneChildren = new ShapeRange(childRange2);
			
			// detach the copied children and place them on the slide with absolute bounds
			for (int i = 0; i < cloneChildren.getShapeCount(); i++) {
	            IShape shape = cloneChildren.getShape(i);
	            
	            clone.removeChild(shape);
	            
	            ChildBounds bnd = (ChildBounds) shape.getBounds();
	            // Maps the child's group-relative bounds into the group's rectangle on the slide.
	            Rectangle rect = bnd.mapRect(gpaper);
	            shape.setContainer(slide);
	            shape.setBounds(new RectangularBounds(rect));
	            
	            shape.removeAdditionalProperty(IShape.INHERITED_FILL);
	            
	            // Children with fill type 12 take the group's fill and blip and are marked as
	            // group-filled.
	            if (shape.isDefined(IShape.FILL_FORMAT) && shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
	                shape.setFillFormat(clone.getFillFormat());
	                if (clone.isDefined(IShape.BLIP_FORMAT)) shape.setBlipFormat(clone.getBlipFormat());
	                shape.putAdditionalProperty(GroupShape.GROUP_FILL_APPLIED, Boolean.TRUE);
	            }
	        }
			
			for (int i = 0; i < cloneChildren.getShapeCount(); i++ ) {
				IShape sub_sp = cloneChildren.getShape(i);
				// Copies and originals are paired by index, so the child order must match between
				// the group and its copy.
				IShape org_child = childRange.getShape(i);
				createMediaViews(doc, orientation, org_child, sub_sp.getBounds(), slide);
			}
		} else if(sp instanceof ShowMediaShape){
			this.screen.setVisibility(View.VISIBLE);
			RectangularBounds rect = (RectangularBounds) bounds;
	        final long key = sp.getShapeID();
            ShowMediaShape ms = (ShowMediaShape) sp;
            boolean autostart = ms.getBooleanProperty(ShowMediaShape.AUTO_PLAY);
            
	        // The shape id is the key for the view, the player and later handler messages.
	        this.screen.createVideoView(key, new TouchUpListener(this, this.activity, sp), resumed, rect.getRect(), autostart);
	        View videoView = this.screen.getVideoView(key);
			VideoPlayer videoInfo = new VideoPlayer(this.activity, (VideoView) videoView, sp, videoView.getLayoutParams());
			this.videoViews.put(key, videoInfo);
	        // Only auto-play shapes are queued for loading here.
	        if (autostart) {
	            enqueueLoad(sp);
	        }	     
		}
	}

    @Override
    public final void pause() {
		this.resumed = true;
        start();
	}

	@Override
	public final void unpause() {
		this.resumed = true;
        start();
	}

	@Override
	public final void onSlideSelected(final int newSlideIndex) {
		this.slideIndex = newSlideIndex;
	}

	/**
	 * Applies one action to every player: 0 plays, 1 pauses, and 2 stops those that have a URI.
	 */
	private void controlVideos(int action) {
		for (int i = 0; i < videoViews.size(); i++) {
			Iterator it = videoViews.keySet().iterator();
			while (it.hasNext()) {
				final long key = (Long) it.next();
				VideoPlayer v = (VideoPlayer) videoViews.get(key);
				if (action == 0) { // play
					v.play();
				} else if (action == 1) { // pause
					v.pause();
				} else if (action == 2){ // stop
					if(v.uri != null)
						v.videoView.stopPlayback();
				}
			}
		}
	}
	
    void enqueueLoad(IShape videoShape) {
        this.loadQueue.offer(videoShape);
        // A thread can be started only once, so later enqueues wake the running loader with
        // notify, which needs its monitor held.
        if (this.loaderThread.getState() == Thread.State.NEW) {
            this.loaderThread.start();
        } else {
        	synchronized(this.loaderThread){
        	    this.loaderThread.notify();
        	}
        }
    }
    
    /**
     * Bound to the main looper so view changes requested by the loader run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Loading started: show that shape's loading indicator.
                case 0x01:
                    final IShape sh1 = (IShape) msg.obj;
                    final long key1 = sh1.getShapeID();
                    screen.setLoadingVisibility(key1, true);
                    break;
                    
                // Loaded: mark the shape, swap in a new URI if one came back, then play if the
                // video is stopped or pause it if it is playing.
                case 0x02:
                    MediaLoadResult info = (MediaLoadResult) msg.obj;
                    IShape sh2 = info.shape;
                    sh2.setBooleanProperty(ShowMediaShape.LOADED, true);
                    final long key2 = sh2.getShapeID();
                    VideoPlayer videoInfo = (VideoPlayer) videoViews.get(key2);
                    if (videoInfo != null) {
                        if (info.hasNewUri) {
                            Uri playUri = info.uri;
                            videoInfo.videoView.stopPlayback();
                            videoInfo.videoView.setVideoURI(playUri);
                            videoInfo.videoView.requestFocus();
                            videoInfo.uri = playUri;
                        }
                        if (!videoInfo.videoView.isPlaying()) {
                            screen.setPlayButtonVisibility(key2, false);
                            videoInfo.play();
                        } else {
                            videoInfo.pause();
                        }
                    }

                    break;
                    
                // Failure: hide the loading indicator; only two exact error strings produce a user
                // message, and other errors stay silent.
                case 0x03:
                    MediaLoadResult errorInfo = (MediaLoadResult) msg.obj;
                    IShape sh3 = errorInfo.shape;
                    final long key3 = sh3.getShapeID();
                    screen.setLoadingVisibility(key3, false);
                    final String errorMsg = errorInfo.errorMessage;
                    if (errorMsg != null) {
                        if (errorMsg.equals("write failed: ENOSPC (No space left on device)")) {
                            FileNotifier.showMessage(activity, R.string.msg_not_enough_sdcard_space);
                        } else if(errorMsg.equals("errorEncrypedFile")){
                            FileNotifier.showMessage(activity, R.string.show_msg_unsurpported_video);
                        }
                    }
                    break;
                    
                // Show the play button for that shape.
                case 0x04:
                    final IShape sh4 = (IShape) msg.obj;
                    final long key4 = sh4.getShapeID();
                    screen.setPlayButtonVisibility(key4, true);
                    break;
                    
                default:
                    break;
            }            
        }
    };     
}
