/*
 * Shows a media picker panel with a folder grid of media buckets and an image grid holding the
 * pictures of a tapped folder, and sends the picked Uris to configured actions. The constructor
 * turns a bucket-type bit mask into bucket definitions and media flags, and layout() builds the
 * grids, adapters, listeners and panel. A worker thread started by StartLoadRunnable calls
 * loadBuckets, loadOtherBuckets and loadThumbnails in that order; each builds entries off the main
 * thread and posts them through handler. The volatile cancelled flag is checked between steps, and
 * stopLoading sets it, joins the worker and closes every ImageSet that queryBucket recorded in
 * dataSets.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.item.gallery.BitmapManager;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageItem;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager.DataLocation;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Gallery popup item.
 *
 */
public final class GalleryItem extends ActionItem implements ValueChangeListener {
    
    /**
     * Each bucket type is one bit, so itemData.bucketTypes can combine them; the constructor tests
     * bits 0 to 7 and maps 1, 2, 4, 8 and 16 to BUCKETS entries 3, 4, 0, 1 and 2.
     */
    static final int BUCKET_TYPE_CAMERA_PICTURES    = 4;
    static final int BUCKET_TYPE_ALL_IMAGES         = 1;
    static final int BUCKET_TYPE_CAMERA_VIDEOS      = 8;
    static final int BUCKET_TYPE_ALL_VIDEOS         = 2;
    static final int BUCKET_TYPE_CAMERA_MEDIA       = 16;
    static final int BUCKET_TYPE_OTHER              = 128;
    
    /** Second argument: media types to include (1 = images, 4 = videos, 5 = both) */
    private static final BucketDef[] BUCKETS = {
        new BucketDef(BUCKET_TYPE_CAMERA_PICTURES, 1,
            ImageManager.CAMERA_BUCKET_ID,
            R.string.gallery_camera_bucket_name),
            
        new BucketDef(BUCKET_TYPE_CAMERA_VIDEOS, 4, 
            ImageManager.CAMERA_BUCKET_ID,
            R.string.gallery_camera_videos_bucket_name),
            
        new BucketDef(BUCKET_TYPE_CAMERA_MEDIA, 5, 
            ImageManager.CAMERA_BUCKET_ID,
            R.string.gallery_camera_media_bucket_name),
        
        new BucketDef(BUCKET_TYPE_ALL_IMAGES, 1, 
            null,
            R.string.all_images),
        new BucketDef(BUCKET_TYPE_ALL_VIDEOS, 4, 
            null,
            R.string.all_videos),
    };
    
    /**
     * Bucket id skipped by loadOtherBuckets, since camera folders come from the BUCKETS
     * definitions instead.
     */
    private static final String CAMERA_BUCKET = ImageManager.CAMERA_BUCKET_ID;
    
    /**
     * SINGLE sends the tapped picture alone; MULTI, entered by a long press or onValueChanged,
     * sends every checked entry.
     */
    public static enum Mode {
        SINGLE, MULTI
    };
    
    //------------------------------------------------------------- members --/
    
    /** gallery layout (root layout) */
    GalleryPanel galleryLayout = null;
    
    /** Folder grid */
    private GridView folderGrid = null;
    
    /** Image grid */
    GridView imageGrid = null;
    
    /** GalleryList adapter holding the entries (list of folder) */
    GalleryListAdapter folderAdapter;
    
    /** Gallery adapter holding the ImageEntries of the selected folder */
    GalleryAdapter imageAdapter;
    
    /** Main thread's handler */
    Handler handler = new Handler(mContext.getMainLooper());
    
    /** Worker Thread */
    Thread workerThread = null;
    
    /** Index of the selected entry (unused) */
    @SuppressWarnings("unused")
    private int selectedIndex = -1;

    /** Item width */
    int itemWidth = -1;
    
    /** Item height */
    int itemHeight = -1;
    
    /** Action Id for SINGLE mode */
    int singleActionId = -1;
    
    /** Action Id for MULTI mode */
    int multiActionId = -1;
    
    /** Padding left */
    int paddingLeft = -1;
    
    /** Padding top */
    int paddingTop = -1;

    /** Column */
    int columns = 0;
    
    /** Flag whether allow longpress selection */
    private boolean longClickEnabled = true;
    
    /** Select mode */
    public Mode mode = Mode.SINGLE;
    
    /** Bucket definitions */
    private ArrayList bucketDefs = null;
    
    /** 
     * Media types (1 = images, 4 = videos) to include when loading
     * bucket entries.
     */
    private int dataFlags = 0;
    
    /** Cancel loading flag */
    volatile boolean cancelled = false;
    
    /** Image sets, used for releasing in the end */
    volatile ArrayList dataSets = new ArrayList();
    
    /** Show camera folders only */
    boolean mShowCameraOnly;
    
    /** Show all images and videos */
    boolean mShowAllImages;

    /** Action ids of the picker buttons under the folders; -1 leaves a button out */
    int cameraImageActionId = -1;
    int cameraVideoActionId = -1;
    int galleryImageActionId = -1;
    int galleryVideoActionId = -1;

    /** How many buttons share the picker bar */
    int tabButtonCount = 1;

    /** The state of the bar under the grids */
    final TabState tabState = new TabState();

    /**
     * The bar under the grids: the picker buttons, or the insert button while pictures are
     * checked.
     */
    static final class TabState {
        /** The insert button */
        GalleryInsertItem mGalleryDone = null;
    }
    
    /**
     * Every instance passes through here, so ImageManager.initialize runs before bucket decoding
     * or any query.
     */
    private GalleryItem(Context context, int id) {
        super(context, id);
        ImageManager.initialize();
    }

    // constructors
    /**
     * Creates an instance with itemData
     */
    @SuppressWarnings("unchecked")
    protected GalleryItem(Context context, GalleryItemData itemData) {
        this(context, itemData.id);

        // Definitions are appended in bit order from the lowest bit, not in BUCKETS order; for
        // example bucketTypes 5 gives [all images (bit 1), camera pictures (bit 4)] and dataFlags
        // 1. loadBuckets compares sets by their position in this list.
        bucketDefs = new ArrayList();

        int bucketType = itemData.bucketTypes;
        // With -1 no bit is read: bucketDefs stays empty, dataFlags stays 0 and loadBuckets adds
        // no folder.
        if (bucketType != -1) {
            for (int i = 0; i < 8; ++i) {
                int bit = 1 << i;
                // The masked value is either 0, which falls to default, or the single bit. Bits 32
                // and 64 add only a media flag without a folder, and 128 adds both images and
                // videos, which loadOtherBuckets passes when querying every other bucket.
                switch (bit & bucketType) {
                case BUCKET_TYPE_ALL_IMAGES:
                    bucketDefs.add(BUCKETS[3]);
                    dataFlags |= 1;
                    break;
                case BUCKET_TYPE_ALL_VIDEOS:
                    bucketDefs.add(BUCKETS[4]);
                    dataFlags |= 4;
                    break;
                case BUCKET_TYPE_CAMERA_PICTURES:
                    bucketDefs.add(BUCKETS[0]);
                    dataFlags |= 1;
                    break;
                case BUCKET_TYPE_CAMERA_VIDEOS:
                    bucketDefs.add(BUCKETS[1]);
                    dataFlags |= 4;
                    break;
                case BUCKET_TYPE_CAMERA_MEDIA:
                    bucketDefs.add(BUCKETS[2]);
                    dataFlags |= 1;
                    break;
                case 32:
                    dataFlags |= 4;
                    break;
                case 64:
                    dataFlags |= 1;
                    break;
                case BUCKET_TYPE_OTHER:
                    dataFlags |= 1;
                    dataFlags |= 4;
                    break;
                default:
                    break;
                }
            }
        }
        
        this.singleActionId = itemData.singleActionId;
        this.multiActionId = itemData.multiActionId;
        this.cameraImageActionId = itemData.cameraImageActionId;
        this.cameraVideoActionId = itemData.cameraVideoActionId;
        this.galleryImageActionId = itemData.galleryImageActionId;
        this.galleryVideoActionId = itemData.galleryVideoActionId;
        this.tabButtonCount = itemData.tabButtonCount;
        
        this.itemHeight = itemData.itemHeight;
        this.itemWidth = itemData.itemWidth;
        
        this.paddingLeft = itemData.paddingLeft;
        this.paddingTop = itemData.paddingTop;
        
        this.columns = itemData.columns;        
        this.longClickEnabled = itemData.longClickEnabled;
    }
    
    // layout
    /**
     * Creates the folder and image grids and the gallery panel.
     */
    @Override
    public void layout() {
        // New grids are built on every call, so the listeners and adapters below always belong to
        // the current panel.
        folderGrid = new GridView(mContext);
        imageGrid = new GridView(mContext);
        
        /* Set folder grid click listener */
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * When item is clicked, following states should be cleared:<br>
             * <li>cancelled set to false
             * <li>animation added on loading
             * <li>imageAdapter.items cleared, folderAdapter.items not touched
             *  
             */
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                /** When started, set cancelled flag as false */
                cancelled = false;
                
                /** Show animation */
                galleryLayout.showAnimation();

                /** Prepare selected mode */
                imageAdapter.items.clear();

                /** Display selected ImageEntry, just insert thumbnail image into imageAdapter */

                // Get loaded folder items
                ImageSet gottenSet = folderAdapter.items.get(position).imageSet;
                
                // Image Go Up Item
                GalleryEntry selectedEntry = folderAdapter.items.get(position);
                // Position 0 of the image grid is always this "go up" entry with no image; both
                // grid listeners treat a tap or long press on position 0 as a return to the folder
                // list.
                ImageEntry itrE = new ImageEntry(selectedEntry.type, selectedEntry.bucketId, selectedEntry.name, null);
                
                // Make goupItem bitmap
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sp_gallery_up);
                // The arrow is scaled by 320 / densityDpi; at 480 dpi a 90 px wide bitmap becomes
                // 60 px. Each side is clamped to at least 1 because createScaledBitmap rejects
                // zero sizes.
                double scale = 320.0 / mContext.getResources().getDisplayMetrics().densityDpi;
                // Same 268 x 200 size as the folder thumbnails; the translation centers the scaled
                // arrow, e.g. a 60 x 60 arrow lands at (104, 70).
                Bitmap thumbnailBm = Bitmap.createBitmap(268, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(thumbnailBm);
                int scaledW = (int) (scale * bm.getWidth());
                if (scaledW <= 0) {
                    scaledW = 1;
                }
                int scaledH = (int) (scale * bm.getHeight());
                if (scaledH <= 0) {
                    scaledH = 1;
                }
                bm = Bitmap.createScaledBitmap(bm, scaledW, scaledH, true);
                Matrix matrix = new Matrix();
                matrix.setTranslate((268 - bm.getWidth()) / 2f, (200 - bm.getHeight()) / 2f);
                canvas.drawBitmap(bm, matrix, new Paint());
                itrE.bitmap = thumbnailBm;
                imageAdapter.addItem(itrE); // Add Go Up Item
                
                // Entries wrap the folder's ImageSet items one by one; if cancelled is set, the
                // method returns before the adapter is set again.
                for (int i = 0; i < gottenSet.getCount(); i++) {
                    if (cancelled) {
                        // when cancelled, stop loading
                        return;
                    }
                    ImageItem itr = gottenSet.getImageAt(i);
                    ImageEntry e = new ImageEntry(selectedEntry.type, selectedEntry.bucketId,
                                selectedEntry.name, itr);
                    imageAdapter.addItem(e);
                }
                
                // Setting the adapter again makes the grid redraw from the refilled item list.
                imageGrid.setAdapter(imageAdapter);
            }
        });
        
        /* Set image grid click listener */
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * When item is clicked, following states should be cleared:<br>
             * <li>Intent with selected imageAdapter.items, passing on
             * <li>Action associated for intent are same for a menu item
             */
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Going back: the selection is cleared, cancelled stops any unfinished fill, and
                // the panel shows the folder list again.
                if (position == 0) {
                    clearSelection();
                    cancelled = true;
                    galleryLayout.backupFolderList();
                }
                else {
                    boolean hasVideo = false;
                    
                    /** Prepare for startActivity */
                    ActionParams params = new ActionParams();
                    Intent i = new Intent();

                    /** Collect Uris into 'ArrayList' */
                    ArrayList list = new ArrayList();

                    // In MULTI mode the tapped position only triggers sending; the list is built
                    // from every checked entry, in grid order.
                    if (mode == Mode.SINGLE) {
                        ImageEntry e = (ImageEntry)imageAdapter.items.get(position);
                        list.add(e.uri);
                        hasVideo = ImageManager.isVideo(e.image);
                    }
                    else if (mode == Mode.MULTI) {
                        for (int j = 0; j < imageAdapter.getCount(); j++) {
                            ImageEntry e = ((ImageEntry)imageAdapter.items.get(j));
                            if (e.checked) {
                                list.add(e.uri);
                                hasVideo |= ImageManager.isVideo(e.image);
                            }
                        }
                    }
                    
                    // The Uris travel in the Intent extra "GalleryUri", and the Intent travels in
                    // the params under "thinkdroid.action.intent".
                    i.putParcelableArrayListExtra("GalleryUri", list);
                    
                    params.put("thinkdroid.action.intent", i);

                    // Any video in the list routes the whole list to multiActionId; a list of
                    // pictures only goes to singleActionId.
                    if (hasVideo) {
                        ActionItem.onAction(mContext, multiActionId, params);
                    }
                    else {
                        ActionItem.onAction(mContext, singleActionId, params);    
                    }
                }
            }
        });
        
        /* Set listener for long press, change to MULTI mode */
        if (this.longClickEnabled) {
            imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                    if (position == 0) {
                        clearSelection();
                        cancelled = true;
                        galleryLayout.backupFolderList();
                    }
                    else {
                        // The pressed entry is checked and counted in selectedIndex, the adapter
                        // switches to MULTI and the panel shows every checkbox. Returning true
                        // consumes the press so the grid does not also report a click.
                        ImageEntry itemEntry = (ImageEntry) imageAdapter.items.get(position);
                        itemEntry.checked = true;
                        imageAdapter.selectedIndex++;
                        mode = Mode.MULTI;
                        imageAdapter.mode = mode;
                        galleryLayout.showAllMultiSelectionCheckBox();
                        imageAdapter.notifyDataSetChanged();
                    }
                    
                    return true;
                }
            });
        }
        
        /* Create galleryList adapter */
        folderAdapter = new GalleryListAdapter(mContext);
        // folderAdapter starts empty; the worker fills it through handler posts.
        folderGrid.setAdapter(folderAdapter);
        
        /* Create folder content adapter */
        imageAdapter = new GalleryAdapter(mContext, this);
        imageGrid.setAdapter(imageAdapter);
        
        // Set adapter data
        mShowCameraOnly = false;
        mShowAllImages = false;
        
        // AttachStateListener receives this item; StartLoadRunnable and StopLoadRunnable read it
        // back through listener.item to start and stop loading.
        galleryLayout = new GalleryPanel(this, mContext, folderGrid, imageGrid);
        galleryLayout.addOnAttachStateChangeListener(new AttachStateListener(this));
        // Copies the current tabState.mGalleryDone reference; assigning a new insert button to
        // tabState later does not reach the adapter.
        imageAdapter.listener = tabState.mGalleryDone;
    }
    
    // release
    /**
     * Release layout
     */
    @Override
    public void releaseLayout() {
        // stopLoading goes first because it clears folderAdapter, which is dropped right after;
        // imageGrid and imageAdapter are kept, and isLayouted reports false from here on.
        stopLoading();
        
        folderAdapter = null;
        folderGrid.setAdapter(null);
        galleryLayout = null;
    }
    
    /**
     * Returns whether the layout has been created
     */
    @Override
    public boolean isLayouted() {
        return galleryLayout != null;
    }
    
    /**
     * Returns the view
     */
    @Override
    public View getView() {
        return this.galleryLayout;
    }
    
    // load/stop
    /**
     * stop loading thumbnail from media store<br>
     * 
     * Call this method when remove listener from a view.
     *
     */
    final void stopLoading() {
        // Does nothing when no worker was started or after a previous stop.
        if (workerThread != null) {
            /* cancel thumbnail decoding of the worker thread */
            BitmapManager.instance().cancelThreadDecoding(workerThread, mContext.getContentResolver());
            
            // The load loops and createThumbnail read this flag and return once it is set.
            cancelled = true;
            
            try {
                // Waits at most 3 s; if the worker is still running afterwards, its loops still
                // check cancelled.
                workerThread.join(3000L); // 3 seconds
            }
            catch (Exception e) {
                Log.e("GalleryItem", "join interrupted");
            }
            
            workerThread = null;
            
            // Runnables given to handler.post are messages with what 0 and no object, so this
            // drops every one not yet run, and no queued folder entry is added after the clear
            // below.
            handler.removeMessages(0);
            
            /* Clear all items, will be freed */
            folderAdapter.items.clear();
            folderAdapter.notifyDataSetChanged();
            // Closes every set that queryBucket recorded, including those held by the entries just
            // cleared.
            releaseDataSets();
        }
    }

    // selection mode
    /**
     * Clear current selection and return to SINGLE select mode.
     * 
     * This method is used internally or to clear selection Gallery Items
     * 
     */
    public void clearSelection() {
        // Before layout() has made imageAdapter, nothing happens.
        if (this.imageAdapter != null) {
            mode = Mode.SINGLE;
            this.imageAdapter.mode = mode;
            // Reset to 0, the counter that each long press on a picture increments.
            this.imageAdapter.selectedIndex = 0;
            
            for (int i = 0; i < imageAdapter.getCount(); ++i) {
                ImageEntry e = (ImageEntry)imageAdapter.items.get(i);
                e.checked = false;
            }
            
            galleryLayout.hideAllMultiSelectionCheckBox();
            GalleryItem.this.imageAdapter.notifyDataSetChanged();
        }
    }

    // protected methods
    /**
     * Loading buckets.
     * 
     */
    final void loadBuckets(ArrayList entities) {
        // Runs on the worker thread. Each definition is queried in list order with its own media
        // inclusion and bucket id (null for the two all-media definitions); kept entries go to
        // entities for loadThumbnails and to folderAdapter through the handler.
        int defCount = bucketDefs.size();
        ImageSet[] sets = new ImageSet[defCount];
        for (int i = 0; i < defCount; ++i) {
            BucketDef def = (BucketDef)bucketDefs.get(i);
            sets[i] = queryBucket(def.inclusion, def.bucketId, mContext.getContentResolver());

            // The set just queried is already in dataSets, so breaking here leaves it for
            // stopLoading to close.
            if (cancelled) {
                break;
            }

            // skip empty sets and sets duplicating the one three definitions before
            if (!sets[i].isEmpty()) {
                // For i >= 3 a set is dropped when it holds as many items as the set three
                // positions earlier. With all five bits set the order is all images, all videos,
                // camera pictures, camera videos, camera media, so camera videos is compared with
                // all images and camera media with all videos.
                if (i < 3 || sets[i].getCount() != sets[i - 3].getCount()) {
                    final GalleryEntry entry = new GalleryEntry(def.type, def.bucketId, 
                            mContext.getResources().getString(def.nameResId),
                            sets[i]);
                    entities.add(entry);
                    // The entry is built on the worker thread but added to the adapter only on the
                    // main thread.
                    handler.post(new Runnable() {
                        public void run() {
                            folderAdapter.getCount();
                            folderAdapter.addItem(entry);
                            folderAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }            
        }
    }
    
    /**
     * Loading other buckets
     */
    final void loadOtherBuckets(ArrayList entities) {
        // Both show flags are set false in layout(), so normally every bucket matching dataFlags
        // is queried; this set does not go through queryBucket, so it is closed directly here.
        ImageSet buckets;
        if (mShowAllImages || mShowCameraOnly) {
            buckets = ImageManager.emptyImageSet();
        }
        else {
            buckets = ImageManager.makeImageSet(
                    mContext.getContentResolver(), 
                    DataLocation.ALL, 
                    dataFlags,
                    2, 
                    null
            );
        }
        
        if (cancelled) {
            buckets.close();
            return;
        }
        
        // Keys are bucket ids and values are the names used below as folder names.
        HashMap bucketMap = buckets.getBucketIds();
        buckets.close();
        
        if (cancelled) {
            return;
        }
        
        // the flags keep the result of the last examined item
        boolean internal = false;
        boolean external = false;
        StorageRoots.getRootFile(mContext);
        
        // Null ids and the camera bucket are skipped; every other bucket is queried again with
        // dataFlags, and that set is recorded in dataSets.
        for (Map.Entry e: (Set<Map.Entry>) bucketMap.entrySet()) {
            String bucketId = (String) e.getKey();
            if (bucketId == null || bucketId.equals(CAMERA_BUCKET)) {
                continue;
            }

            ImageSet bucket = queryBucket(dataFlags, bucketId, mContext.getContentResolver());
            
            for (int i = 0; i < bucket.getCount(); ++i) {
                ImageItem item = bucket.getImageAt(i);
                
                String itemPath = item.getPath();
                // A path under one of these system or built-in storage prefixes marks the item
                // internal, e.g. "/storage/emulated/legacy/DCIM/a.jpg"; a path under any
                // StorageRoots extra path marks it external.
                internal = itemPath.startsWith("/system") || itemPath.startsWith("/sys") || itemPath.startsWith("/proc")
                        || itemPath.startsWith("/storage/sdcard0") || itemPath.startsWith("/storage/emulated/legacy")
                        || itemPath.startsWith("/storage/container");
                
                external = false;
                if (StorageRoots.getExtraPaths() != null) {
                    for (int j = 0; j < StorageRoots.getExtraPaths().size(); ++j) {
                        if (itemPath.startsWith((String) StorageRoots.getExtraPaths().get(j))) {
                            external = true;
                            break;
                        }
                    }
                }
            }
            if (cancelled) {
                return;
            }
            
            // Buckets judged internal get no folder, yet their set stays in dataSets until
            // stopLoading. External ones get onExternalStorage so createThumbnail draws the sdcard
            // icon.
            if (!internal) {
                final GalleryEntry entry = new GalleryEntry(BUCKET_TYPE_OTHER, bucketId, (String) e.getValue(), bucket);
                if (external) {
                    entry.onExternalStorage = true;
                }
                entities.add(entry);
                handler.post(new Runnable() {
                    public void run() {
                        folderAdapter.getCount();
                        folderAdapter.addItem(entry);
                        folderAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        
        handler.post(new Runnable() {
            public void run() {
                if (!mShowAllImages) {
                	folderAdapter.items.size();
                }
            }
        });
    }
    
    /**
     * Load thumb.
     */
    final void loadThumbnails(final BaseGalleryAdapter adapter, ArrayList entities) {
        // Runs after both bucket loads, over every entry they added. Each thumbnail is made from
        // the first image of the entry's set; the field is set and the adapter notified inside the
        // posted runnable on the main thread.
        for (final GalleryEntry e: (ArrayList<GalleryEntry>) entities) {
            final Bitmap bm = createThumbnail(268, 200, e.imageSet.getImageAt(0), e);
            if (!cancelled) {
                handler.post(new Runnable() {
                    public void run() {
                        e.thumbnail = bm;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            else {
                // A thumbnail made after cancellation is recycled instead of posted, and no
                // further entry is processed.
                if (bm != null) {
                    bm.recycle();
                }
                break;
            }
        }
    }
    
    /**
     * Create thumbnail
     */
    public Bitmap createThumbnail(int w, int h, ImageItem item, GalleryEntry entry) {
        // Returns a new w x h bitmap, or null when cancelled; every intermediate bitmap made on
        // the way is recycled before returning.
        Bitmap thumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas thumbnailCanvas = new Canvas(thumbnail);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        
		// The fill uses the default paint colour, which is all that remains when item is null or
		// getBitmap returns null.
		thumbnailCanvas.drawRect(0, 0, w, h, paint);

        if (cancelled) {
            thumbnail.recycle();
            return null;
        }

        Bitmap itemBitmap = null;
        if (item != null) {
            itemBitmap = item.getBitmap(320, 196608);
        }
        
        if (itemBitmap != null) {

            int dw = 0, dh = 0;
            int bw = itemBitmap.getWidth();
            int bh = itemBitmap.getHeight();
            float bRatio = (float)bw / (float)bh;
            float rRatio = (float)w / (float)h;
            boolean isScaled = false;

            // A wider source is scaled to height h and a taller one to width w, so the other side
            // overflows and is cropped. For a 640 x 480 source and a 268 x 200 target, 1.333 <=
            // 1.34, so ratio = 268/640 ≈ 0.419 and the result is about 268 x 201.
            if (bRatio > rRatio) { // scale by height
                float ratio = (float)h / (float)bh;
                // Ratios from 0.9 to 1 skip scaling and the source is cropped as is; upscaling is
                // capped at 2 and marked isScaled, since a capped source can come out smaller than
                // the target.
                if (ratio < 0.9f || ratio > 1f) { // scale needed
                    if (ratio > 2) {
                        ratio = 2;
                        isScaled = true;
                    }
                    matrix.setScale(ratio, ratio);
                }
                else {
                    matrix = null;
                }
            } else { // scale by width
                float ratio = (float)w / (float)bw;
                if (ratio < 0.9f || ratio > 1f) { // scale needed
                    if (ratio > 2) {
                        ratio = 2;
                        isScaled = true;
                    }
                    matrix.setScale(ratio, ratio);
                }
                else {
                    matrix = null;
                }
            }

            Bitmap scaledBitmap;
            if (matrix != null) {
                scaledBitmap = Bitmap.createBitmap(itemBitmap, 0, 0, 
                        itemBitmap.getWidth(), itemBitmap.getHeight(), matrix, true);
            }
            else {
                scaledBitmap = itemBitmap;
            }
            
            // The source is released only when a new bitmap came back.
            if (scaledBitmap != itemBitmap) {
                itemBitmap.recycle(); // release unused bitmap
            }
            
            // dw and dh are the overflow on each side, halved below to center the crop; 268 x 201
            // gives dw 0, dh 1 and a crop from (0, 0).
            dw = Math.max(0, scaledBitmap.getWidth() - w);
            dh = Math.max(0, scaledBitmap.getHeight() - h);

            // A capped source is drawn onto a fresh w x h bitmap instead of cropped. For a 100 x
            // 50 source the ratio 200/50 = 4 is capped to 2, giving 200 x 100 with dw = dh = 0, so
            // the dh == 0 branch draws it at (0, 50).
            if (isScaled) {
                itemBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas scaledCanvas = new Canvas(itemBitmap);
                matrix = new Matrix();
                if (dh == 0) {
                    matrix.setTranslate(-dw / 2f, (h - scaledBitmap.getHeight()) / 2f);
                }
                else if (dw == 0) {
                    matrix.setTranslate((w - scaledBitmap.getWidth()) / 2f, -dh / 2f);
                }
                scaledCanvas.drawBitmap(scaledBitmap, matrix, new Paint());
            }
            else {
                itemBitmap = Bitmap.createBitmap(scaledBitmap, dw / 2, dh / 2, w, h);
            }

            if (itemBitmap != scaledBitmap) {
                scaledBitmap.recycle();
            }
        }

        // Picture and icons are drawn on a separate background bitmap, which is then copied onto
        // the filled thumbnail; without an item bitmap the background stays empty and only the
        // fill shows.
        Bitmap backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        
        if (itemBitmap != null) {
            backgroundCanvas.drawBitmap(itemBitmap, new Matrix(), new Paint());
            
            /** Draw folder icons */
            if (entry != null) {
                int localIcon;
                // Camera bucket types get the camera icon, all videos the video icon, and all
                // images and other buckets the folder icon, drawn bottom left; an external-storage
                // folder adds the sdcard icon next to it.
                switch (entry.type) {
                case BUCKET_TYPE_CAMERA_PICTURES:
                case BUCKET_TYPE_CAMERA_VIDEOS:
                case BUCKET_TYPE_CAMERA_MEDIA:
                    localIcon = R.drawable.sp_gallery_camera;
                    break;
                case BUCKET_TYPE_ALL_IMAGES:
                    localIcon = R.drawable.sp_gallery_folder;
                    break;
                case BUCKET_TYPE_ALL_VIDEOS:
                    localIcon = R.drawable.sp_gallery_video;
                    break;
                default:
                    localIcon = R.drawable.sp_gallery_folder;
                    break;
                }
                drawIcon(backgroundCanvas, 2, localIcon);
                
                if (entry.onExternalStorage) {
                    drawIcon(backgroundCanvas, 3, R.drawable.sp_gallery_sdcard);
                }
            }
            /** Draw file icon for video */
            if (ImageManager.isVideo(item)) {
                // A video source also gets a video icon in the bottom right corner.
                drawIcon(backgroundCanvas, 1, R.drawable.sp_gallery_video);
            }
        }
        
        thumbnailCanvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        backgroundBitmap.recycle();
        // Only thumbnail survives; the caller owns it.
        if (itemBitmap != null) {
            itemBitmap.recycle();
        }
        return thumbnail;
    }

    /**
     * Draws an icon at the bottom of the canvas.
     * 
     * @param loc
     *            1-bottomright, 3-next to the bottomleft icon, others-bottomleft
     * @param drawableId
     *            icon resource
     */
    private void drawIcon(Canvas canvas, int loc, int drawableId) {
        // Icons are scaled by 480 / densityDpi: at 480 dpi they keep their pixel size, at 240 dpi
        // they double. Both sides are clamped to at least 1 pixel.
        double scale = 480.0 / mContext.getResources().getDisplayMetrics().densityDpi;

        Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);

        // resize icon
        int scaledW = (int) (iconBitmap.getWidth() * scale);
        if (scaledW <= 0) {
            scaledW = 1;
        }

        int scaledH = (int) (scale * iconBitmap.getHeight());
        if (scaledH <= 0) {
            scaledH = 1;
        }

        Bitmap scaledIcon = Bitmap.createScaledBitmap(iconBitmap, scaledW, scaledH, true);

        int w = scaledIcon.getWidth();
        int h = scaledIcon.getHeight();

        // Position 3 keeps x at one icon width, right next to a bottom-left icon of the same
        // width; y leaves the bottom padding below the icon.
        int x = w;
        int y = canvas.getHeight() - h
                - mContext.getResources().getDimensionPixelSize(R.dimen.sp_gallery_icon_bottom_padding);

        switch (loc) {
        case 1:
            x = canvas.getWidth() - w;
            break;
        case 3:
            break;
        default:
            x = 0;
            break;
        }

        // draw icon
        Matrix canvasMatrix = new Matrix();
        canvasMatrix.setTranslate(x, y);
        canvas.drawBitmap(scaledIcon, canvasMatrix, new Paint());

        // Recycle bitmaps
        iconBitmap.recycle();
        scaledIcon.recycle();
    }
    
    /**
     * Query bucket after insert it into datasets (for recycling later) 
     */
    private synchronized ImageSet queryBucket(int d, String id, ContentResolver r) {
        // Synchronized on this together with releaseDataSets, so a set is never added while the
        // list is being closed and cleared. Every set, empty or not, is recorded so stopLoading
        // can close it.
        ImageSet set = ImageManager.makeImageSet(r, DataLocation.ALL, d, 
                2, id);
        dataSets.add(set);
        return set;
    }
    
    /**
     * Release imageset
     */
    private synchronized void releaseDataSets() {
        // Called from stopLoading after the worker has been joined or the wait has timed out.
        for (ImageSet s: (ArrayList<ImageSet>) dataSets) {
            s.close();
        }
        dataSets.clear();
    }

    /**
     * Switches the selection mode
     */
    @Override
    public void onValueChanged(Object obj, int id) {
        // Other values are ignored; switching to MULTI only changes the mode field here, while
        // switching to SINGLE also unchecks every entry.
        if (obj instanceof GalleryItem.Mode) {
            mode = (GalleryItem.Mode) obj;
            
            /**
             * Clear selection when user select Single mode
             */
            if (mode == GalleryItem.Mode.SINGLE) {
                clearSelection();
            }
        }
    }

    /**
     * Sends the picked pictures to the insert action: in SINGLE mode the one at the position, in
     * MULTI mode every checked one. Videos go to the multi action id, pictures to the single one.
     */
    public void processAction(int position) {
        // Does nothing before layout() has made imageAdapter.
        if (imageAdapter == null) {
            return;
        }
        boolean hasVideo = false;
        ArrayList list = new ArrayList();
        if (mode == Mode.SINGLE) {
            // Position 0 is the go-up entry, so it and out-of-range positions send nothing.
            if (position <= 0 || position >= imageAdapter.getCount()) {
                return;
            }
            ImageEntry e = (ImageEntry) imageAdapter.items.get(position);
            list.add(e.uri);
            hasVideo = ImageManager.isVideo(e.image);
        }
        else {
            // If no entry is checked, an empty list is still sent.
            for (int j = 0; j < imageAdapter.getCount(); j++) {
                ImageEntry e = (ImageEntry) imageAdapter.items.get(j);
                if (e.checked) {
                    list.add(e.uri);
                    hasVideo |= ImageManager.isVideo(e.image);
                }
            }
        }
        Intent i = new Intent();
        i.putParcelableArrayListExtra("GalleryUri", list);
        ActionParams params = new ActionParams();
        params.put("thinkdroid.action.intent", i);
        // Same routing as a tap on the image grid: any video selects multiActionId.
        ActionItem.onAction(mContext, hasVideo ? multiActionId : singleActionId, params);
    }

    /**
     * Clears the selection and closes the popup showing the gallery.
     */
    public void dismiss() {
        clearSelection();
        // The popup is closed only when the context provides an SPopupManager; otherwise only the
        // selection is cleared.
        if (mContext instanceof SPopupManagerV2Provider) {
            SPopupManagerV2 manager = ((SPopupManagerV2Provider) mContext).getSPopupManagerV2();
            if (manager instanceof SPopupManager) {
                ((SPopupManager) manager).dismissTopPopup();
            }
        }
    }
}
