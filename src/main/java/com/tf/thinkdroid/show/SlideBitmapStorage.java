package com.tf.thinkdroid.show;

import java.awt.Dimension;
import android.graphics.Bitmap;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.show.common.SlideSizes;
import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.view.SlidePicture;

import java.util.ArrayList;

/**
 * A class for holding pooled slide Bitmaps and slide pictures.
 * Preserved empty bitmaps are stored in {@link #bitmapPool} and obtained by
 * {@link #obtainBitmap()}.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SlideBitmapStorage implements MemoryController {
   private static SlideBitmapStorage instance;
   
   /**
    * For saving the current size of the slide.
    */
   public Dimension slideSize;
   
   /**
    * For saving the current size of the bitmap.
    */
   public Dimension bitmapSize;
   
   /**
    * For saving the current drawing size of the bitmap.
    */
   public float scale;
   
   /**
    * For saving the bitmap configuration.
    */
   public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
   
   private int fullCount = 0;
   
   /**
    * For saving the bitmap pool.
    */
   public ArrayList bitmapPool = new ArrayList();

   /**
    * Slide thumbnails by slide id, shared by the slide previews that use it.
    */
   public final java.util.concurrent.ConcurrentHashMap cache = new java.util.concurrent.ConcurrentHashMap();

   /**
    * For saving the pool of slide pictures.
    */
   private ArrayList viewPool = new ArrayList();
   
   /**
    * the count of slides in snapshot display
    */
   public int snapshotSlideCount = 3;
   
   /**
    * whether the slide size comes from snapshot
    */
   private boolean sizeFromSnapshot = false;
   
   private ShowActivity activity;

   /**
    * The limits of the bitmaps made for the slides.
    */
   public static final class Config {
      /** the longest side, in pixels, of a bitmap made for a slide or a shape on it: the screen's */
      public int maxBitmapSize;
   }

   public final Config config = new Config();
   
   
   /**
    * the constructor
    * 
    * @param activity the owning activity
    */
   private SlideBitmapStorage(ShowActivity activity) {
      this.activity = activity;
      int[] screenSize = DisplayUtils.getScreenSize(activity);
      this.config.maxBitmapSize = Math.max(screenSize[0], screenSize[1]);
      if (activity.useSnapshot()) {
         SnapshotManager manager = SnapshotManager.getInstance();
         Bitmap bitmap = manager.getSnapshot(0);
         if (bitmap != null) {
            this.bitmapSize = new Dimension(bitmap.getWidth(), bitmap.getHeight());
            // Without snapshot slide info, fall back to the default slide size.
            SnapshotSlideInfo info = manager.getSlideInfo();
            // Both dimensions go through ShowUtils.scaleUp, so the slide size is in the same
            // scaled units that startPreload gets from getScaledPaperSize.
            int width = Math.round(ShowUtils.scaleUp(info == null? SlideSizes.slideSizes[0][0]: info.width));
            info = manager.getSlideInfo();
            int height = Math.round(ShowUtils.scaleUp(info == null? SlideSizes.slideSizes[0][1]: info.height));
            this.slideSize = new Dimension(width,
                  height);
            // The scale comes from widths only. Snapshot bitmaps are taken to share the slide's
            // aspect ratio, so the height is not checked.
            this.scale = (float)bitmapSize.width / slideSize.width;
            this.sizeFromSnapshot = true;
         }
         
         SnapshotSlideInfo info = manager.getSlideInfo();
         // At most three snapshot slides are shown. A missing info object counts as zero slides,
         // which marks the presentation as empty.
         this.snapshotSlideCount = info == null? 0: 
            ((3 < info.slideCount) ? 3 : info.slideCount);
         
         // no snapshot slides means an empty presentation.
         activity.setEmptyPresentation(this.snapshotSlideCount == 0);
      }
      
      if (!this.sizeFromSnapshot) {
         int[] displaySize = DisplayUtils.getScreenSize(activity);
         // The bitmap's long side is capped at the shorter display side and never exceeds 800
         // pixels.
         int bitmapSize = Math.min(Math.min(displaySize[0], displaySize[1]), 800);
         
         // slideSize must be initialized first!!
         slideSize = new Dimension(3200, 2400); // 4:3
         
         int width = this.slideSize.width;
         int height = this.slideSize.height;
         // The longer side is fitted to the bitmap edge. For example, with a 3200x2400 slide and
         // an edge of 800, the scale is 0.25 and the bitmap is 800x600.
         this.scale = (height < width ? (float)bitmapSize / width : (float)bitmapSize / height);
         this.bitmapSize = new Dimension(Math.round(width * scale), Math.round(height * scale));
      }
      
      // Picture views take bitmapSize when they are built, so this call must come after both size
      // branches.
      fillViewPool();
   }
   
   public static void initBitmapStorage(ShowActivity activity) {
      ShowLog.logCheckTime("[SlideBitmapStorage] initBitmapStorage start");
      // The storage is rebuilt when the activity changes. Pooled bitmaps of the previous instance
      // are recycled first. A null activity keeps the existing instance.
      if (instance == null || (activity != null && activity != instance.activity)) {
         if (null != instance) {
            instance.releaseBitmaps();
         }

         instance = new SlideBitmapStorage(activity);
      }
   }
   
   public static SlideBitmapStorage getInstance() {
      return instance;
   }
   
   /**
    * the method which starts to cache bitmaps.
    */
   public final void startPreload() {
      if (!sizeFromSnapshot) {
         // The default 4:3 slide size is replaced with the document's real paper size. The new
         // scale uses the current bitmap width as the long edge.
         slideSize = activity.getCore().getDocumentHolder().session.getScaledPaperSize(1f);
         int width = this.slideSize.width;
         int height = this.slideSize.height;
         this.scale = (height < width ? (float)this.bitmapSize.width / width : (float)this.bitmapSize.width / height);
         // The existing size object is updated in place, so SlidePicture views built in the
         // constructor keep seeing the same object.
         this.bitmapSize.setSize(Math.round(width * this.scale), Math.round(height * this.scale));
      }
      
      // The pool is filled on a background thread. obtainBitmap may run while it is still empty
      // and will then evict views until bitmaps come back.
      BitmapFillThread thread = new BitmapFillThread(this);
      thread.start();
   }
   
   /**
    * Takes a bitmap from the pool, freeing slide views until one is available.
    * 
    * @return a pooled bitmap
    */
   public final Bitmap obtainBitmap() {
      synchronized (this.bitmapPool) {
         if (this.bitmapPool.size() > 0) {
            // Any successful take resets the counter that tracks repeated shortfalls.
            this.fullCount = 0;
            return (Bitmap) this.bitmapPool.remove(0);
         } else {
            // A far slide is removed first. Only if none can be removed are all views outside the
            // flow and preview ranges dropped.
            if (!evictFarSlide()) {
               ShowDocSession dc = activity.core.getDocumentHolder().session;
               int slideCount = dc.document.getSlideCount();

               // Starting with min as slideCount and max as 0 means that, with no flow or preview
               // view, every slide is outside the range and gets removed.
               int minPreviewIndex = slideCount;
               int maxPreviewIndex = 0;
               if (activity.getFlowModeManager().readOnly) {
                  FlowSlideView flowSlideView = activity.getFlowSlideView();
                  if (flowSlideView != null) {
                     minPreviewIndex = flowSlideView.firstIndex;
                     maxPreviewIndex = flowSlideView.lastIndex;
                  }
               }
               
               // preview view에서 사라지면 바로 삭제하던거를 최대한 안지우고 보관했다가 꼭 필요할 때 지우도록한다.
               PreviewSlideView previewSlideView = activity.getPreviewSlideView(); 
               if (previewSlideView != null && previewSlideView.getVisibility() == View.VISIBLE) {
                  minPreviewIndex = Math.min(minPreviewIndex, previewSlideView.firstIndex);
                  maxPreviewIndex = Math.max(maxPreviewIndex, previewSlideView.lastIndex);
               }
               
               // visible 슬라이드외의 불필요한 뷰들은 삭제한다.
               for (int i = 0; i < slideCount; i++) {
                  if (i < minPreviewIndex || maxPreviewIndex < i) {
                     int sheetId = dc.getSlideId(i);
                     activity.getViewProvider().removeView(sheetId);         
                  }
               }
               
               fullCount++;
            }

            // if bitmapPool have become too small.
            if (this.fullCount == 10) {
               TFLog.debug(TFLog.Category.SHOW, "SlideBitmapStorage Fullllllllll increase SlideBitmapPool");
               for (int i = 0; i < 4; i++) {
                  this.bitmapPool.add(ShowAndroidMemoryManager.createBitmap(bitmapSize.width, bitmapSize.height, BITMAP_CONFIG));
               }
               fullCount = 0;
            }

            // The method recurses until a bitmap is available. It relies on removed views
            // returning bitmaps to the pool or on the growth step above. Reentering the same
            // monitor is allowed.
            return obtainBitmap();
         }
      }
   }
   
   private void fillViewPool() {
      for (int i = 0; i < 24; i++) {
         SlidePicture slidePicture = new SlidePicture(this.bitmapSize);
         this.viewPool.add(slidePicture);
      }
   }
   
   @Override
   public final void releaseMemory() {
      evictFarSlide();
   }
   
   /**
    * Removes one cached slide view outside the range kept around the current slide.
    * 
    * @return true if a view was removed
    */
   private boolean evictFarSlide() {
      ShowDocSession dc = activity.core.getDocumentHolder().session;
      int farthestViewIndex = -1;
      
      FlowSlideView flowSlideView = activity.getFlowSlideView();
      int current = activity.getFlowModeManager().readOnly ? (flowSlideView != null ? flowSlideView.firstIndex : 0)
            : dc.getSlideIndex(activity.getActiveSlide().getSlideId());
      int slideCount = activity.getCore().getDocumentHolder().session.getSlideCount();
      
      // The keep window is half of min(11, slideCount/2 - 1), with at least 1 slide on each side.
      // For example, 30 slides give 11/2 = 5, so 10 slides are kept.
      int distance = Math.max(Math.min(11, slideCount / 2 - 1) / 2, 1);

      // 한번에 뷰 값은 다 뿌려줄 수 있게 만들어준다.
      int min = Math.max(current - distance, 0);
      // The window holds distance*2 slides starting at min. If it runs past the last slide, it is
      // shifted back toward 0.
      int end = distance * 2 + min - 1;
      int max = Math.min(slideCount - 1, end);
      min = Math.max(min - (end - max), 0);

      for (int i = 0; i < slideCount; i++) {
         if (i < min || max < i) {
            int sheetId = dc.getSlideId(i);
            if (activity.getViewProvider().isRemovable(sheetId)) {
               // The last removable index outside the window wins, so slides near the end are
               // evicted first.
               farthestViewIndex = i;
            }      
         }
      }

      boolean clear = false;
      if (farthestViewIndex != -1) {
         int sheetId = dc.getSlideId(farthestViewIndex);
         activity.getViewProvider().removeView(sheetId);
         clear = true;
      }

      return clear;
   }
   
   /**
    * the method to release bitmaps.
    */
   public final void releaseBitmaps() {
      // Each pooled bitmap is recycled and the list is cleared, so no recycled bitmap can be
      // handed out again.
      if (this.bitmapPool != null) {
         for (int i = 0; i < this.bitmapPool.size(); i++) {
            Bitmap bmp = (Bitmap) this.bitmapPool.get(i);
            bmp.recycle();
         }
         this.bitmapPool.clear();
      }
   }
   
   public final SlidePicture obtainSlideView(String path) {
      synchronized (this.viewPool) {  
         if (this.viewPool.size() > 0) {
            //빈게 있으면 재사용한다.
            SlidePicture returnValue = (SlidePicture)this.viewPool.remove(0);
            returnValue.loadPicture(path);
            return returnValue;
         } else {
            //빈게 없을 경우에는 가장 멀리 떨어져 있는 뷰를 찾는다.
            recycleFarthestView();
            
            // The method recurses until a view is freed. This relies on releaseGraphics returning
            // the view to viewPool through releaseSlideView.
            return obtainSlideView(path);
         }
      }
   }
   
   /**
    * set the object to return to the Pool and be reusable.
    * 
    * @param sv the picture to return
    */
   public final void releaseSlideView(SlidePicture sv) {
      synchronized (this.viewPool) {
         // The contains check stops the same view from entering the pool twice, which would let
         // two callers get one instance.
         if (!viewPool.contains(sv)) {
            // Replay resources are disposed before the view goes back to the pool, so a reused
            // view starts without them.
            if (null != sv.replay) {
               sv.replay.dispose();
               sv.replay = null;
            }

            this.viewPool.add(sv);
         }
      }

   }
   
   /**
    * Releases the graphics of the slide view farthest from the current slide,
    * skipping slides shown in the preview bar. If none is found, the last slide
    * holding graphics is released.
    */
   public final void recycleFarthestView() {
      ShowDocSession dc = activity.core.getDocumentHolder().session;
      int farthestViewIndex = -1;
      int maxDistance = 0;
      
      // flow mode일 경우는 selector위주로 셋팅해준다.
      int current;
      if (activity.getFlowModeManager().readOnly) {
         FlowSlideView flowView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
         current = flowView != null ? flowView.firstIndex : 0;
      } else {
         current = dc.getSlideIndex(activity.getActiveSlide().getSlideId());
      }
      
      PreviewSlideView previewBar = activity.getPreviewSlideView();
      boolean isPreview = previewBar != null && previewBar.getVisibility() == View.VISIBLE; 

      int slideCount = activity.getCore().getDocumentHolder().session.getSlideCount();

      for (int i = 0 ; i < slideCount ; i++) {
         if (i != current) {
            // Slides inside the visible preview range are skipped so the bar keeps its graphics.
            if (!isPreview || (isPreview && !(previewBar.firstIndex <= i && i <= previewBar.lastIndex))) {
               int sheetId = dc.getSlideId(i);
               if (activity.getViewProvider().isPictureCached(sheetId)) {
                  int distance = Math.abs(i - current);
                  if (distance > maxDistance) {
                     maxDistance = distance;
                     farthestViewIndex = i;
                  }
               }
            }
         }
      }

      if (farthestViewIndex != -1) {
         int sheetId = dc.getSlideId(farthestViewIndex);
         activity.getViewProvider().unloadPicture(sheetId, true);
      } else {
         // When nothing qualifies, for example because every other slide is in the preview, the
         // highest-index slide holding graphics is released, even if it is the current slide.
         for (int i = (slideCount - 1); i >= 0; i--) {
            int sheetId = dc.getSlideId(i);
            if (activity.getViewProvider().isPictureCached(sheetId)) {
               activity.getViewProvider().unloadPicture(sheetId, true);
               break;
            }
         }
      }
   }
}
