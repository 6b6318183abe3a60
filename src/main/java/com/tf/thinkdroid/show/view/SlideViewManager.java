/*
 * Keeps one SlideView per slide id, the slides' recorded pictures, and bitmaps drawn from them,
 * and drives loading for the show viewer. ensureSlideLoaded sends a slide whose content is still
 * empty to secondaryPictureLoader and a loaded one to primaryPictureLoader. Load results end in
 * notifyDrawableChanged, which dispatches to the listeners, this manager's onDrawableChanged among
 * them. documentChanged and updatePrefetchWindow unload and reload pictures, and unloadPicture
 * returns the slide's bitmap to the activity's pool. After destroy, slideViews is null, so the
 * methods that lock or read it can no longer be called.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.print.PrintCanvasUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.common.concurrent.DefaultTaskQueue;
import com.tf.thinkdroid.show.common.concurrent.PictureCache;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SlideViewManager implements MemoryController, DocumentChangeListener, DrawableChangeListener {
    
    ////////////////////////////////////////////////////////////////////////////////
    // Shared variables.
    //
    private static Paint backgroundPaint = new Paint();
    /**
     * Static, so shared by every manager; updateHeaderFont changes its text size and measures into
     * the calling instance's header fields.
     */
    private static Paint headerPaint = new Paint();
    /**
     * Shared paints whose bounds and metrics the constructor measures into smallTextBounds,
     * largeTextBounds and the ascent and descent fields.
     */
    public static Paint smallTextPaint = new Paint();
    public static Paint largeTextPaint = new Paint();
    /**
     * Start time of the latest loadBitmap call, read back by that call's debug log to report the
     * drawing time.
     */
    protected static long lastRenderTimeMillis = 0;
    
    ////////////////////////////////////////////////////////////////////////////////
    // Initialize the static variables.
    //
    static {
        // Background and header paint.
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        int color = Color.rgb(55, 55, 55);
        headerPaint.setAntiAlias(true);
        headerPaint.setTextSize(20f); // it will update later.
        headerPaint.setColor(color);
        
        // Small text paint.
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextSize(15f);
        smallTextPaint.setColor(color);
        
        // Large text paint.
        largeTextPaint.setAntiAlias(true);
        largeTextPaint.setTextSize(30f);
        largeTextPaint.setColor(color);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Local variables.
    //
    /**
     * The activity that owns this manager.
     */
    protected final ShowActivity activity;
    /**
     * Slide id to SlideView; filled by getOrCreateSlideView under this map's own lock, emptied by
     * clearAllPictures and removeView, and set to null by destroy.
     */
    protected ConcurrentHashMap slideViews;
    /**
     * Slide key to the Bitmap drawn from its picture by getSlideBitmap; in this class entries
     * leave only through recycleBitmap, which hands mutable ones to the activity's bitmap pool.
     */
    protected ConcurrentHashMap bitmapCache;
    /**
     * Cache of SlidePicture objects for slides whose content is loaded; ensureSlideLoaded and
     * preloadSlides issue its requests, and isPictureInCache scans its activeMap and inactiveMap.
     */
    public final PictureCache primaryPictureLoader;
    /**
     * Queue for slides whose Slide is still empty; its PictureLoadCallback posts a type 4 drawable
     * change once a slide arrives.
     */
    public final DefaultTaskQueue secondaryPictureLoader;
    /**
     * Guarded by its own monitor in addDrawableChangeListener and notifyDrawableChanged.
     */
    public ArrayList drawableChangeListeners = new ArrayList();
    
    private Rect headerBounds = new Rect();
    public Rect smallTextBounds = new Rect();
    public Rect largeTextBounds = new Rect();
    

    
    /**
     * Message drawn inside empty slide frames; its bounds are measured for the small and large
     * paints here and for the header paint in updateHeaderFont.
     */
    private final String loadingText;
    public float smallAscent, smallDescent;
    public float largeAscent, largeDescent;
    private float headerAscent, headerDescent;
    
    ////////////////////////////////////////////////////////////////////////////////
    // Constructor.
    //
    @SuppressWarnings("unchecked")
    public SlideViewManager(ShowActivity activity) {
        // Every later step reads the activity. The constructor ends by adding this manager to its
        // own listener list, so notifyDrawableChanged also reaches onDrawableChanged.
        this.activity = activity;
        
        this.slideViews = new ConcurrentHashMap();
        this.bitmapCache = new ConcurrentHashMap();
     
        // Both loaders are created before the document listener is registered below, so a
        // documentChanged call arriving afterwards finds them set.
        this.primaryPictureLoader = new PictureCache(activity, 
                new SlideBitmapProvider(this), 
                new ImageLoadListener(this, (byte) 0), 
                0x13);
        
        this.secondaryPictureLoader = new DefaultTaskQueue(activity, 
                new SlideDataProvider(this), 
                new PictureLoadCallback(this), 
                0x13);
        
        // register listener for document.
        activity.getCore().getDocumentHolder().addDocumentListener(this);
        
        // Read before the measuring below, which needs the string's length and bounds.
        this.loadingText = activity.getResources().getText(R.string.msg_loading_asis).toString();
        
        // calculate bounds and metrics of small & large text.
        smallTextPaint.getTextBounds(loadingText, 0, loadingText.length(), smallTextBounds);
        Paint.FontMetrics metrics = smallTextPaint.getFontMetrics();
        // Android reports ascent as a negative distance above the baseline, so the absolute value
        // is kept; descent is already positive.
        smallAscent = Math.abs(metrics.ascent);
        smallDescent = metrics.descent;
        
        largeTextPaint.getTextBounds(loadingText, 0, loadingText.length(), largeTextBounds);
        metrics = largeTextPaint.getFontMetrics();
        largeAscent = Math.abs(metrics.ascent);
        largeDescent = metrics.descent;
        
        //start change listen.
        addDrawableChangeListener(this);
    }

    public final synchronized ConcurrentHashMap getSlideViews() {
    	return slideViews;
    }

    /**
     * Cancels queued work in both loaders; preloadSlides calls this before queueing its new order.
     */
    public final void stopLoading() {
    	this.secondaryPictureLoader.cancelAll();

    	this.primaryPictureLoader.cancelAll();
    }
    
    public final void destroy() {
    	// Shuts down both loaders, then clears and nulls slideViews; an exception is logged as a
    	// warning and the remaining steps are skipped.
    	try {
    		if (primaryPictureLoader != null) {
    			this.primaryPictureLoader.shutdown();
    		}
    		if (secondaryPictureLoader != null) {
    			this.secondaryPictureLoader.shutdown();
    		}
    		if (slideViews != null) {
    			slideViews.clear();
    			slideViews = null;
    		}
    	} 
    	catch (Exception e) {
    		TFLog.warn(Category.SHOW, "Destroy failed! ignore." + e.toString());
    	}
    }

    private ShowDocSession getDocumentSession() {
        // Among the callers of this helper, only getSlideCount checks the session for null.
        return activity.getCore().getDocumentHolder().session;
    }
  

    ////////////////////////////////////////////////////////////////////////////////
    // ShowController.
    //
    public final SlideView getSlideView(int slideIndex) {
        // Converts the index to a slide id first, since views are keyed by id.
        return getOrCreateSlideView(getDocumentSession().getSlideId(slideIndex));
    }

    public SlideRenderer newRenderer(Context context) {
        return createDefaultRenderer(context);
    }

    public static SlideRenderer createDefaultRenderer(Context context) {
        final SlideRenderer renderer = new SlideRenderer(context);
        return renderer;
    }

    public final void preloadFirstSlide() {
        // Works on index 0. A slide that is loaded and not empty goes through ensureSlideLoaded to
        // the picture cache, while a missing or empty one is queued for content. Both paths do
        // nothing when the id is -1 or 0.
        int slideId = getSlideId(0);
        
        Slide slide = getDocumentSession().getSlide(0);
        if (slide != null && !slide.empty) {
            ensureSlideLoaded(slideId, false, false);
        } else {
            requestSlideLoad(slideId, false);
        }
    }

    public final synchronized void preloadAdjacentSlides(int srcIndex, boolean forwardDirection, int leftCount) {
        // Walks leftCount slides from srcIndex in one direction, one recursion level per slide,
        // stopping at either end of the document. With srcIndex 3, forward, leftCount 2 and 5
        // slides, index 4 is handled, then 5 equals the count and the walk ends. A negative
        // leftCount never reaches 0, so the walk runs to the document's edge.
        if (leftCount == 0) return;
            int count = leftCount - 1;
            int toIndex;
            if (forwardDirection) {
                
                // direction : right.
                toIndex = srcIndex + 1;
                if (toIndex == getDocumentSession().getSlideCount()) {
                    return;
                }
                
            } else {
                
                // direction : left.
                toIndex = srcIndex - 1;
                if (toIndex == -1) {
                    return;
                }
            }

            int slideId = getDocumentSession().getSlideId(toIndex);
            
            // Slides that already have a cached picture are skipped, but the walk goes on past
            // them; an empty slide is queued for content and a loaded one for its picture.
            if (slideId != -1 && !isPictureCached(slideId)) {
                SlideView sv = getOrCreateSlideView(slideId);
                Slide slide = sv.getSlide();
            
                if (slide.empty) {
                    requestSlideLoad(slideId, false);
                }
                else {
                    ensureSlideLoaded(slideId, false, false);
                }
            }            
            preloadAdjacentSlides(toIndex, forwardDirection, count); // preload target slide.
        
    }
    
    @Override
    public void documentChanged(final DocumentChangeEvent event) {
        // when free draw
    	if (this.activity.getModeHandler().isFreeDrawMode()) {
    		return;
    	}
        
        // Named slideIndex but taken from the slide's slideId, so every call below works on ids.
        final int slideIndex = event._slide.slideId;
        // update slide view.
        switch (event._nType) {
            // Types 1 and 2 rebuild the picture through refreshPicture with true and signal type
            // 2. Types 4 and 5 only signal a type 1 repaint, and type 6 reloads and then signals
            // type 1. Type 9 reloads unless its shape change is of type 8, and signals nothing.
            case 1:
                refreshPicture(slideIndex, true);
                // once repaint slide.
            	notifyDrawableChanged(2, slideIndex);
                break;

            case 2:
            	refreshPicture(slideIndex, true);
                // once repaint slide.
            	notifyDrawableChanged(2, slideIndex);
                break;

            case 4:
            case 5:
            	notifyDrawableChanged(1, slideIndex);
            	break;

            case 6:
            	reloadSlide(slideIndex);
            	notifyDrawableChanged(1, slideIndex);
                break;

            case 9:
            	if(event._shapeChangeEvent.type != 8) {
            		reloadSlide(slideIndex);
            	}                
                break;

            default:
                break;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    // Picture control.
    //
    /**
     * Whether the picture was cached or not.
     */
    public final boolean isPictureCached(int slideIndex) {
        // Callers such as preloadAdjacentSlides and preloadSlides pass slide ids; the result is
        // true when the primary cache returns a picture for the key.
        return primaryPictureLoader.get(slideIndex) != null ? true : false;
    }

    public final SlidePicture getPicture(int slideIndex) {
    	// Null on a miss; nothing is requested.
    	return (SlidePicture) primaryPictureLoader.get(slideIndex);
    }
    
    /**
     * Returns the cached picture of the slide, requesting it to be loaded when missing.
     */
    public final SlidePicture getOrLoadPicture(int slideIndex, boolean adjustFont) {
        // On a miss this returns null after requesting the load (creating the view if needed), so
        // callers must ask again once the picture has arrived.
        SlidePicture pict = (SlidePicture) primaryPictureLoader.get(slideIndex);
        
        if (pict == null) {
            SlideView sv = getOrCreateSlideView(slideIndex);
            ensureSlideLoaded(slideIndex, adjustFont, false);
        }
        return pict;
    }

    /**
     * Whether the picture is in the cache or not.
     */
    public final boolean isPictureInCache(SlidePicture picture) {
        // Compares by identity, not equals. The active map is scanned first and the inactive one
        // only when there is no hit, so the cost grows with both map sizes.
        SlidePicture result = null;
        
        PictureCache pc = primaryPictureLoader;
        // Search active.
        for (int i = 0; i < pc.activeMap.size(); i++) {
            SlidePicture tempPic = (SlidePicture) pc.activeMap.get(pc.activeMap.keyAt(i));
            if (tempPic == picture) {
                // HIT!
                result = tempPic;
                break;
            }
        }
        
        // Search inactive.
        if (result == null) {
            for (int i = 0; i < pc.inactiveMap.size(); i++) {
                SlidePicture tempPicture = (SlidePicture) pc.inactiveMap.get(pc.inactiveMap.keyAt(i));
                if (tempPicture == picture) {
                    // HIT!
                    result = tempPicture;
                    break;
                }
            }
        }
        
        return result != null ? true : false;
    }

    public final void recycleBitmap(int slideIndex)  {
        // Locks are taken in the order bitmapCache, then the storage's bitmapPool. The bitmap
        // always leaves the cache, but it enters the pool only if it is mutable and not already
        // there, erased to white so a reused bitmap starts blank. An immutable bitmap is just
        // dropped from the cache.
        Bitmap bitmap;
        synchronized (bitmapCache) {
            bitmap = (Bitmap) bitmapCache.remove(slideIndex);
	        if (bitmap != null) {
	            SlideBitmapStorage bitmapStorage = activity.getBitmapStorage();
	            synchronized (bitmapStorage.bitmapPool) {
	                if (!bitmapStorage.bitmapPool.contains(bitmap)) {
                        if (bitmap.isMutable())
                        {
                            // only a mutable bitmap can be erased and reused.
                            bitmap.eraseColor(Color.WHITE);
                            bitmapStorage.bitmapPool.add(bitmap);
                        }
	                }
	            }
	        }
        }
    }

    public final boolean hasBitmap(int slideIndex) {
        return bitmapCache.containsKey(slideIndex);
    }
    
    public final Bitmap getSlideBitmap(int slideIndex) {
        // Builds the bitmap lazily. On a miss it takes one from the activity's bitmap storage,
        // plays the recorded picture into it unscaled at the origin, and caches it. Returns null
        // when the slide has no SlidePicture or that has no Picture.
        Bitmap bitmap = (Bitmap) bitmapCache.get(slideIndex);
        if (bitmap == null) {
        	SlidePicture slidePic = getPicture(slideIndex);
        	if (slidePic != null) {
        		Picture pic = slidePic.getPicture();
        		if (pic != null) {
        			bitmap = activity.getBitmapStorage().obtainBitmap();
        			new Canvas(bitmap).drawPicture(pic);
        			synchronized (bitmapCache) {
        				bitmapCache.put(slideIndex, bitmap);				
        			}
        		}
        	}
        }
        return bitmap;
    }

    /**
     * Unloads the slide picture and recycles its bitmap.
     */
    public final void unloadPicture(int slideIndex, boolean isRemove) {
    	// isRemove is passed through to the picture cache before the bitmap is recycled;
    	// recycleBitmap's own lock on bitmapCache is reentrant, so the nesting doesn't block.
    	primaryPictureLoader.remove(slideIndex, isRemove);
    	synchronized (bitmapCache) {
            recycleBitmap(slideIndex);
		}
    }
    
    /**
     * Reload slide picture.
     */
    public final void refreshPicture(int slideIndex, boolean adjustFont) {
    	// The adjustFont argument becomes unloadPicture's isRemove flag. The reload always asks
    	// for adjustFont true, which requestSlideLoad turns away, so a slide whose content is
    	// still empty is not queued by this path.
    	unloadPicture(slideIndex, adjustFont);
        ensureSlideLoaded(slideIndex, true, false);
    }

    public final SlideView getCachedSlideView(int slideId) {
        // Looks the view up without creating one; null when the id has none.
        synchronized (slideViews) {
            return (SlideView) slideViews.get(slideId);
        }
    }

    public final SlideView getOrCreateSlideView(int slideId) {
        // Lookup and insert run under the map's lock, so two callers can't create two views for
        // one id; the view returned is the one stored.
        synchronized (slideViews) {
            SlideView view = (SlideView) slideViews.get(slideId);
            if (view == null) {
                view = new SlideView(activity, slideId, this);
                slideViews.putIfAbsent(slideId, view);
            }
            return view;
        }
    }

    @Override
    public void releaseMemory() {
    }

    public final void updatePrefetchWindow() {
		// Rebuilds pictures around the current slide. The window runs from index curSlide-2 up to
		// but not including curSlide+5, clamped to 0 and the slide count. curSlide 10 of 20 covers
		// 8 to 14, and curSlide 1 of 4 covers 0 to 3.
		int docSlideCount;
        int newIndex;
        int curSlide;
         
      	ShowDoc pc = activity.getCore().getDocumentHolder().session.document;

  	  		docSlideCount = pc.getSlideCount();
      		curSlide = activity.getCore().currentSlide;
      		
      		// The active slide is keyed by id while curSlide is an index; the active picture is
      		// unloaded and requested again with adjustFont true on every call.
      		int activeSlide = activity.getActiveSlide().getSlideId();
      		
      		SlideView activeSlideView = getCachedSlideView(activeSlide);
      		
      		SlidePicture pict = (SlidePicture)this.primaryPictureLoader.get(activeSlide);
      		// Before unloading, the view is handed the outgoing picture through
      		// setBeforeSlidesPicture.
      		if (pict != null) {
      			activeSlideView.setBeforeSlidesPicture(pict);
      		}
      		
      		this.unloadPicture(activeSlide, false);         
      		ensureSlideLoaded(activeSlide, true, false);
      		
      		int min;
      		int max;
      	    if (curSlide >= 2) {
      	      min = curSlide - 2;
      	    } else {
      	      min = 0;
      	    }
      	    
      	    if (curSlide + 5 < docSlideCount) {
      	      max = curSlide + 5;
      	    } else {
      	      max = docSlideCount;
      	    }
      	    
      	    for (int i = min; i < max; i++) {
      	      // set previous slide view & change slide contents.
      	      newIndex = pc.getSlide(i).getSlideId();
      	      // Other slides in the window are rebuilt, with adjustFont false, only when they have
      	      // a view and a cached picture.
      	      if (newIndex != activeSlide) {
            	  SlideView nearbySlideView = getCachedSlideView(newIndex);
      	          if (nearbySlideView != null && this.primaryPictureLoader.contains(newIndex))
      	          {
						SlidePicture np = 
								(SlidePicture)this.primaryPictureLoader.get(newIndex);
						
						if (np != null)
						{
							nearbySlideView.setBeforeSlidesPicture(np);
						}
						this.unloadPicture(newIndex, false);         
						ensureSlideLoaded(newIndex, false, false);
      	          }
      	      }
      	    }
      		
      	    for (int i = 0; i < docSlideCount; ++i) {
      	        // Same bounds as the window above: min inclusive, max exclusive.
      	        if (i >= min && max > i) continue;
      	        
      	      	// unload slides outside of the window.
      	        newIndex = pc.getSlide(i).getSlideId();

	          	SlideView farSlideView = getCachedSlideView(newIndex);
      	        // Outside the window, a picture is unloaded when the slide has both a view and a
      	        // cached picture; the view itself stays.
      	        if (farSlideView != null && this.primaryPictureLoader.contains(newIndex)) {
	      		  	this.unloadPicture(newIndex, false);
        		}
      	    }
    }

	/**
	 * Creates the view of the current slide and loads the first slides' pictures, once the
	 * document is ready.
	 */
	public final void initSlideViews() {
		// A negative currentSlide is treated as the first slide. For slide 0, preloadFirstSlide
		// already makes the request, so only a different current slide needs its own
		// ensureSlideLoaded.
		int current = Math.max(0, activity.getCore().currentSlide);
		getOrCreateSlideView(getSlideId(current));
		preloadFirstSlide();
		if (current != 0) {
			ensureSlideLoaded(getSlideId(current), false, false);
		}
	}

	/**
	 * Draws the picture of the slide at the index again.
	 */
	public final void invalidateSlide(int slideNumber) {
		reloadSlide(getSlideId(slideNumber));
	}

	/**
	 * Makes the thumbnail of the slide at the index again.
	 */
	public final void refreshSlideThumbnail(int slideNumber) {
		refreshPicture(getSlideId(slideNumber), false);
	}

	/**
	 * Draws again the pictures already made of the slides from the index on; relayout lays the
	 * active view out again; listeners then hear a change of the given type for the current slide.
	 */
	public final void refreshViews(int fromSlide, boolean relayout, int changeType) {
		// Only slides from fromSlide on that already have a cached picture are reloaded. The final
		// notification uses the current slide's id, again clamping a negative currentSlide to 0.
		for (int i = fromSlide, count = getSlideCount(); i < count; i++) {
			int slideId = getSlideId(i);
			if (isPictureCached(slideId)) {
				reloadSlide(slideId);
			}
		}
		SlideView active = activity.getActiveSlideView();
		if (relayout && active != null) {
			active.requestLayout();
		}
		notifyDrawableChanged(changeType, getSlideId(Math.max(0, activity.getCore().currentSlide)));
	}

	/**
	 * After the document was read again: every picture and view is made anew.
	 */
	public final void refreshViews() {
		clearAllPictures();
	}

	/**
	 * Whether the view of the slide can be dropped to free memory: it exists, isn't the active one
	 * and no picture of it is being made.
	 */
	public final boolean isRemovable(int slideId) {
		// Also false when the view is missing; a pending request in either loader keeps the view.
		SlideView view = getCachedSlideView(slideId);
		SlideView active = activity.getActiveSlideView();
		return view != null && view != active && !primaryPictureLoader.isPending(slideId)
				&& !secondaryPictureLoader.isPending(slideId);
	}

	/**
	 * Drops the view of the slide and its picture.
	 */
	public final void removeView(int slideId) {
		// The picture is unloaded with isRemove true first, then the view leaves the map.
		unloadPicture(slideId, true);
		synchronized (slideViews) {
			slideViews.remove(slideId);
		}
	}

	/**
	 * The snapshot slot that holds the slide's picture (the first slides are kept as snapshots),
	 * or -1.
	 */
	public final int getSnapshotIndex(int slideId) {
		// Returns the slide's position from getSlideNumber for the id.
		return getSlideNumber(slideId);
	}

	public final void reloadSlide(int slideIndex) {
		// Same unload-then-request pair as refreshPicture, but with isRemove false.
		this.unloadPicture(slideIndex, false);         
        ensureSlideLoaded(slideIndex, true, false);
	}
    
    public final void updateEditingSlide(int slideIndex, boolean isEditingText) {
        // Does nothing when the slide has no view. Otherwise the view keeps the outgoing picture
        // and gets the editing flag, and the picture is rebuilt with isEditingSlide true and
        // adjustFont false.
        SlideView sv;
        synchronized (slideViews) {
            sv = (SlideView) slideViews.get(slideIndex);
        }
        
        if (sv != null) {
        	SlidePicture pict = (SlidePicture)this.primaryPictureLoader.get(slideIndex);
      		if (pict != null) {
      			sv.setBeforeSlidesPicture(pict);
      		}
        
            sv.setEditingText(isEditingText);
            
            this.unloadPicture(slideIndex, false);         
            ensureSlideLoaded(slideIndex, false, true);
        }
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    // Slide load Request.
    //
    /**
     * Queues loading of the slide contents unless it is already pending.
     */
    private void requestSlideLoad(int slideId, boolean adjustFont) {
        // Ids -1 and 0 are ignored here and in ensureSlideLoaded. A request with adjustFont true
        // also returns, so this method only ever queues with false, and a slide already pending is
        // not queued twice.
        if (slideId == -1 || slideId == 0) {
            return;
        }
        
        if (adjustFont || secondaryPictureLoader.isPending(slideId)) {
            return;
        }
        this.secondaryPictureLoader.request(slideId, adjustFont);
    }

    /**
     * Loads the slide contents or its picture, whichever is missing.
     */
	public final void ensureSlideLoaded(int slideId, boolean adjustFont, boolean isEditingSlide) {
        // Creates the view as a side effect even when nothing gets loaded. A view with no Slide
        // causes no request. An empty slide goes to the content queue, and a loaded one to the
        // picture cache unless a picture request is already pending.
        if (slideId == -1 || slideId == 0) {
            return;
        }
        
        SlideView slideView = getOrCreateSlideView(slideId);
        Slide slide = slideView.getSlide();
        if (slide != null) {
            if (slide.empty) {
                requestSlideLoad(slideId, adjustFont);
            } else {
            	if (!this.primaryPictureLoader.isPending(slideId)) {
            		this.primaryPictureLoader.request(slideId, adjustFont, isEditingSlide);
            	}
            }            
        }        
    }

    public final void preloadSlides(ArrayList orderedIds) {
    	// 실제 데이터가 로딩된 신도 있지만 그렇지안은 신도 있기 때문에 
    	// 로딩을 memory로 로딩할수 있으면 로딩을 시도한다. 
    	this.stopLoading();
    	for (int i = 0, size = orderedIds.size(); i < size; ++i) {
    		Integer idx = (Integer)orderedIds.get(i);
    		
    		if (!isPictureCached(idx.intValue())) {
    			SlideView sv = getOrCreateSlideView(idx.intValue());
    			
                Slide slide = sv.getSlide();
                if (slide != null && slide.empty) {
                    this.secondaryPictureLoader.request(idx.intValue(), false);
                } else {
                	this.primaryPictureLoader.request(idx.intValue(), false);
                }
    		}
    	}
    }
    
    ///////////////////////////////////////////////////////////////////////////////
	// Drawable changed listener.
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public final void onDrawableChanged(DrawableChangeEvent event) {
        // Type 4 updates the note controls for any slide; every other handled type acts only when
        // the event's slide matches the active view's slideIndex.
        SlideView slideView = activity.getActiveSlideView();
        
        int dc = event.getType();
        int slideIndex = event.getSlideIndex();
        
        switch (dc) {
            // Types 1, 2 and 3 are handled alike: a redraw plus an update of the track selection.
            case 1 :
                if (slideView != null && slideView.slideIndex == slideIndex) {            
            		slideView.invalidate();
                    slideView.updateTrackSelection();
                }
                
                break;

            case 2 :
            case 3 :
            {
                if (slideView != null && slideView.slideIndex == slideIndex) {            
                    slideView.invalidate();
                    slideView.updateTrackSelection();
                }
            }
                break;
                
            case 4 :
            	SlideController core = this.activity.getCore();
            	ShowDocSession docSession = core.getDocumentHolder().session;
            	if (docSession != null) {
            		docSession.isSlideLoaded(core.currentSlide);
            	}
            	
            	// The note controls are enabled when the session exists, is loaded, and the
            	// current slide has a note; the note text itself is reloaded only for the active
            	// slide.
            	this.activity.getModeHandler().updateSlideNoteUI(
                        docSession != null && docSession.isLoaded() && core.getCurrentNote() != null);
            	
            	if (slideView != null && slideView.slideIndex == slideIndex) {
            		// once update text every picture changed.
            		this.activity.updateNoteText();
            	}
            	break;
                
            default :
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
	// Helper methods.
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Returns slide count of working slideshow file, or 0 without a document session.
     */
    public final int getSlideCount() {
        ShowDocSession docSession = getDocumentSession();
        return docSession != null ? docSession.getSlideCount() : 0;
    }
    
    final boolean loadBitmap(Slide slide, SlideRenderer renderer, float scale, SlidePicture slidePicture) {
        // Draws the slide into the recording canvas of the picture's replay, scaled uniformly by
        // scale (0.5 halves both axes), between PrintCanvasUtil.beginDraw and endDraw. Returns
        // false when the slide is null, there is no replay canvas, or drawing throws. endDraw runs
        // in the finally block only if a canvas was found.
        boolean success = false;
        Canvas canvas = null;
        if (slide != null) {
            try {
            	lastRenderTimeMillis = System.currentTimeMillis();
            	
            	if (slidePicture.replay != null) {
            		canvas = slidePicture.replay.canvas;
            	}
                if (canvas != null) {
                    PrintCanvasUtil.beginDraw((byte) 2, canvas);
                    canvas.scale(scale, scale);
                    
                    success = renderer.drawSlide(canvas, slide, false);
                    TFLog.debug(Category.SHOW, " drawSlide:" + activity.getCore().getDocumentHolder().session.getSlideIndex(slide.slideId) 
                    		+ " " + (System.currentTimeMillis() - lastRenderTimeMillis) + " ms.  - success : " + success);
                }
            } catch (Exception ex) {
                TFLog.error(Category.SHOW, "renderSlidePicture "+ex);
            } finally {
                if (canvas != null) 
                	PrintCanvasUtil.endDraw(canvas);
            }
        }
        return success;
    }

    public final void clearAllPictures() {
        // Each view's picture is unloaded with isRemove true before the views are cleared.
        // RefreshSlideTask is then posted to set up the active view and the preview again.
        Enumeration enums = slideViews.keys();
        while (enums.hasMoreElements()) {
            int slideIndex = ((Integer) enums.nextElement()).intValue();
            unloadPicture(slideIndex, true);
        }
        slideViews.clear();
        
        activity.post(new RefreshSlideTask(this));
    }
    
    public final void drawSlideFrame(Canvas canvas, Rect bound, int number, boolean withText) {   
        // Uses the header paint and the metrics set by updateHeaderFont; before its first call the
        // header bounds are empty and ascent and descent are 0.
        drawSlideFrameWithText(canvas, bound, headerBounds, 
            headerPaint, headerAscent, headerDescent, number, withText);
    }
    
    public void drawSlideFrameWithText(Canvas canvas, Rect bound, Rect textBound, 
            Paint textPaint, float ascent, float descent, int number, boolean withText) {
        // draw background.
        canvas.drawRect(bound, backgroundPaint);
        
        // No text is drawn for number -1 or 9999, or when withText is false. Centering example:
        // bound 0,0,200,100 with text 80 by 20, ascent 18 and descent 4 gives ox 60 and oy 40 + 18
        // - 4 = 54, and drawText takes that y as the baseline.
        if (number != -1 
                && number != 9999 && withText) {
            // draw text. - loading text.
            int ox = bound.left + ((bound.width()) - textBound.width()) / 2;
            int oy = (int) (bound.top + (bound.height() - textBound.height()) / 2 + ascent - descent);
            canvas.drawText(loadingText, ox, oy, textPaint);
        }
    }

    public final int getSlideNumber(int slideId) {
        // Both conversions read the session directly, with no null check.
        return activity.getCore().getDocumentHolder().session.getSlideIndex(slideId);
    }
    
    public final int getSlideId(int number) {
        return activity.getCore().getDocumentHolder().session.getSlideId(number);
    }

    public final void addDrawableChangeListener(DrawableChangeListener listener) {
        // Duplicates aren't filtered, so a listener added twice hears each event twice.
        synchronized (drawableChangeListeners) {
            drawableChangeListeners.add(listener);
        }
    }

    protected final void notifyDrawableChanged(int type, int slideIndex) {
        // Runs the listeners on the caller's thread while holding the list's lock, and all of them
        // share one event object.
        synchronized (drawableChangeListeners) {
            DrawableChangeEvent event = new DrawableChangeEvent(this, type, slideIndex);
            Iterator iter = drawableChangeListeners.iterator();
            while (iter.hasNext()) {
                DrawableChangeListener listener = 
                    (DrawableChangeListener) iter.next();
                listener.onDrawableChanged(event);
            }
        }
    }

    public final void updateHeaderFont() {
        // The header size comes from the pool bitmap width with integer division: width 500 gives
        // 20, and 490 gives 19.
        int size = this.activity.getBitmapStorage().bitmapSize.width;
        
        // update header font.
        float fontSize = size/25;
        headerPaint.setTextSize(fontSize);
        headerPaint.getTextBounds(loadingText, 0, loadingText.length(), headerBounds);
        Paint.FontMetrics metrics = headerPaint.getFontMetrics();
        headerAscent = Math.abs(metrics.ascent);
        headerDescent = metrics.descent;
        
        // request layout to render to new font size.
        ShowDocSession docSession = activity.getCore().getDocumentHolder().session;
        // The active view is laid out again only when a session exists.
        if (docSession != null) {
            activity.getActiveSlideView().requestLayout();
        }
    }

    static final class RefreshSlideTask implements Runnable {
        final SlideViewManager owner;

        RefreshSlideTask(SlideViewManager owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            // Runs after clearAllPictures has posted it. It re-applies the active view without a
            // transition, then updates the preview only while the preview is visible.
            SlideView pointedView = owner.activity.getActiveSlideView();
            owner.activity.changeActiveSlideView_WithoutTransition(pointedView, true);

            // just update active slide preview.
            PreviewSlideView updatePreview = owner.activity.getPreviewSlideView();
            if (updatePreview.getVisibility() == View.VISIBLE) {
                updatePreview.updateSlides(-1, -1);
            }
        }
    }
    }
