/*
 * Android memory manager for the show module. It judges memory as dangerous by comparing managed
 * heap use plus native allocation against fractions of the maximum heap, and it reads process and
 * system memory through a lazily obtained ActivityManager. The static helpers create or re-decode
 * bitmaps only when the shared memory manager reports enough memory, doing the work under
 * ShowUtils.lock and returning null otherwise. The print helpers write their figures to standard
 * output.
 */
package com.tf.thinkdroid.show;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.tf.show.util.ShowMemoryManager;
import com.tf.thinkdroid.common.util.MemoryUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

@SuppressWarnings("boxing")
public class ShowAndroidMemoryManager extends ShowMemoryManager {

	private static final boolean IS_DEBUG = false;
	private final Context context;

	public ShowAndroidMemoryManager(Context context) {
		this.context = context;
	}

	/**
	 * This is 95% of MAXIMUM_HEAP_SPACE; with a 64 MB maximum, the danger line is 60.8 MB.
	 */
	protected static final double MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.95;
	/**
	 * Parsing uses a lower 90% line, so its check trips first; with 64 MB, that line is 57.6 MB.
	 */
	protected static final double PARSER_MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.9;
	
	/**
	 * The divisor that turns the KB values from Debug.MemoryInfo into MB in the printed output.
	 */
	private static final int KB = 1024;
	private static final int INVALID_PID = -1;
	private ActivityManager activityManager;

	@Override
	protected boolean isDangerMemory() {
		// Memory counts as dangerous once heap use plus native allocation is above the 95% line; a
		// total exactly on the line still counts as safe.
		return !(getUsedMemory() + MemoryUtils.getNativeAllocatedSize() <= MAXIMUM_HEAP_ALLOC_SPACE);
	}
	
	@Override
	protected boolean isDangerParsableMemory() {
		return !(getUsedMemory() + MemoryUtils.getNativeAllocatedSize() <= PARSER_MAXIMUM_HEAP_ALLOC_SPACE);
	}
	
	private ActivityManager getActivityManager() {
		// The system service is fetched on first use and cached for later calls.
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);	
		}
		return activityManager;
	}
	
	private int getProcessId() {
		return android.os.Process.myPid();	
	}
	
	/**
	 * Gets total physical memory status.
	 */
	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo info = null;
		try {
			info = new ActivityManager.MemoryInfo();
			getActivityManager().getMemoryInfo(info);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The result is null only if creating MemoryInfo failed; if the query threw, the returned
		// object may be left unfilled.
		return info;
	}
	
	private Debug.MemoryInfo getCurrentProcessMemoryInfo() {
		Debug.MemoryInfo info = null;
		try {
			// Only this process's pid is queried, so element 0 of the result belongs to it; on any
			// failure, null is returned.
			int[] pid = {getProcessId()};
			info = getActivityManager().getProcessMemoryInfo(pid)[0];
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Invokes ActivityManager#getLargeMemoryClass by reflection.
	 */
	private int getLargeMemoryClass(ActivityManager am) {
		Method m = null;
		try {
			// Called by reflection: where the method does not exist, getMethod throws, the error
			// is printed, and 0 is returned.
			m = am.getClass().getMethod("getLargeMemoryClass", null);
			if (m != null) {
				return (Integer) m.invoke(am, null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public void printMemoryInfo() {
	}

	/**
	 * Fills the array with PSS values in KB in this order: total, Dalvik, native, other. A null
	 * array, or one shorter than 4, is replaced by a new one, so callers must use the returned
	 * array.
	 */
	public int[] getPssKB(int[] out) {
		if (out == null || out.length < 4) {
			out = new int[4];
		}
		Debug.MemoryInfo currentProcessMemoryInfo = getCurrentProcessMemoryInfo();
		out[0] = currentProcessMemoryInfo.getTotalPss();
		out[1] = currentProcessMemoryInfo.dalvikPss;
		out[2] = currentProcessMemoryInfo.nativePss;
		out[3] = currentProcessMemoryInfo.otherPss;
		return out;
	}
	
	/**
	 * Prints current process memory infomation Total-Pss, Dalvik-Pss, Native-Pss, Other-Pss
	 */
	public void printCurrentProcessMemoryInfo() {
		try {
			Debug.MemoryInfo currentProcessMemoryInfo = getCurrentProcessMemoryInfo();
			// Integer division by KB truncates, so 150000 KB prints as 146MB.
			System.out.println("Total-Pss: " + currentProcessMemoryInfo.getTotalPss() / KB + "MB, Dalvik-Pss: " + currentProcessMemoryInfo.dalvikPss / KB
					+ "MB, Native-Pss: " + currentProcessMemoryInfo.nativePss / KB + "MB, Other-Pss: " + currentProcessMemoryInfo.otherPss / KB + "MB");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static double bitmapTotalSize = 0.0;

	/**
	 * Per-thread temporary storage used while decoding bitmaps.
	 */
	private static ThreadLocal TEMP_buf1 = new ThreadLocal();

	/**
	 * Re-encodes the bitmap as JPEG at quality size, then decodes it with inSampleSize set to
	 * samplesize; for example, 2 halves the width and height. Returns null when memory is short.
	 */
	public static Bitmap createBitmap(Bitmap bitmap, int size, int samplesize) {
		Bitmap orgBitmap = null;
		if (ShowMemoryManager.getInstance().isEnoughMemory()) {
			synchronized (ShowUtils.lock) {
				byte[] newbyte = null;
				ByteArrayOutputStream outputStream2 = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, size, outputStream2);
				newbyte = outputStream2.toByteArray();
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = samplesize;
				byte[] buf = (byte[]) TEMP_buf1.get();
				// Each thread allocates its 16 KB scratch buffer once and reuses it as the
				// decoder's inTempStorage on later calls.
				if (buf == null) {
					TEMP_buf1.set(new byte[16 * 1024]);
					buf = (byte[]) TEMP_buf1.get();
				}
				buf[0] = 0;
				option.inTempStorage = buf;
				orgBitmap = BitmapFactory.decodeByteArray(newbyte, 0, newbyte.length, option);
			}
		}
		return orgBitmap;
	}
	
	/**
	 * Returns null instead of allocating when the memory manager reports too little memory.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		if (getInstance().isEnoughMemory()) {
			synchronized (ShowUtils.lock) {
				bitmap= Bitmap.createBitmap(width, height, config);
			}
		}
		return bitmap;
	}

	/**
	 * Only a BitmapDrawable's bitmap is recycled, and only while holding ShowUtils.lock; other
	 * drawables and null are left alone.
	 */
	public static void recycleBitmapFromDrawable(int size, Drawable d) {
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				synchronized (ShowUtils.lock) {
					((BitmapDrawable) d).getBitmap().recycle();
				}
			}
		}
	}

	/**
	 * Unlike the drawable variant, this recycles a non-null bitmap without taking ShowUtils.lock.
	 */
	public static void recycleBitmap(int size, Bitmap b) {
		if (b != null) {
			b.recycle();
		}
	}
	
	public static void printDalvikMemoryStatus(String msg) {		
		// Used heap is RUNTIME's total memory minus its free memory, shown in KB.
		System.out.println(msg + ", Used Heap Size: " + (RUNTIME.totalMemory() - RUNTIME.freeMemory()) / 1024L + "KB");
	}
	
	public static void printNativeMemoryStatus(String msg) {
		System.out.println(msg + ", Native Heap Size: " + (MemoryUtils.getNativeAllocatedSize() / 1024L) + "KB, Native Alloc Size: " + (MemoryUtils.getNativeAllocatedSize() / 1024L) + "KB, Native Free Size: "
				+ (Debug.getNativeHeapFreeSize() / 1024L) + "KB");
	}
}
