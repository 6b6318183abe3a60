/*
 * Fills the storage's shared bitmap pool on a background thread, adding 24 empty bitmaps at the
 * storage's bitmap size and config.
 */
package com.tf.thinkdroid.show;

final class BitmapFillThread extends Thread {
   private final SlideBitmapStorage storage;

   BitmapFillThread(SlideBitmapStorage storage) {
      this.storage = storage;
   }
   
   @Override
   public final void run() {
      for (int i = 0; i < 24; i++) {
         // The size is read on each pass, so startPreload settles bitmapSize before it starts this
         // thread.
         this.storage.bitmapPool.add(ShowAndroidMemoryManager.createBitmap(this.storage.bitmapSize.width, this.storage.bitmapSize.height, SlideBitmapStorage.BITMAP_CONFIG));
      }
   }
}
