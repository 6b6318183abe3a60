/*
 * Android service that hands each start command to one of two long-lived worker threads. onCreate
 * builds both threads and the shared pendingFiles queue, and it installs the Android AWT, density
 * and font providers. For opcode 1, onStartCommand stores a path array and wakes
 * CacheCleanupThread. For any other opcode it queues one path and wakes PptCacheThread. The static
 * helpers delete cache folders and turn file paths into ASCII URIs.
 */
package com.tf.thinkdroid.show.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.tf.common.awt.AwtUtils;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.AndroidAwtProvider;
import com.tf.thinkdroid.common.util.AndroidFontInfoUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;

import java.io.File;
import java.lang.Thread.State;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TFCacheService extends Service {

	private PptCacheThread cacheThread;
	private CacheCleanupThread noteAction;
	/**
	 * Shared with PptCacheThread, which polls it; a concurrent queue, so offers here and polls
	 * there are safe across threads.
	 */
	Queue pendingFiles;   // contains String
	String[] paths;

    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        this.cacheThread = new PptCacheThread(this);
        this.noteAction = new CacheCleanupThread(this);
        this.pendingFiles = new ConcurrentLinkedQueue();
        
        AwtUtils.provider = new AndroidAwtProvider();
		final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Density is rounded to the nearest integer, so 1.5 becomes 2 and 0.75 becomes 1.
		AwtUtils.setDensity((int)(DisplayUtils.getDensity(display) + 0.5f));
		FontManager.setFontManager(new AndroidFontManager());
		FontInfoUtils.setFontInfoUtils(new AndroidFontInfoUtils());
    } 

	@Override
	public void onDestroy() 
	{
	}

	@Override
    public IBinder onBind(Intent intent) 
	{
        return null;
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
        Bundle bundle = intent.getExtras();
        // A missing TYPE defaults to 1, so such intents take the path-array branch.
        byte opcode = intent.getByteExtra("TYPE", (byte)1);
        Thread targetThread;

        if (opcode == 1)
        {
            paths = (String[]) bundle.get("PATH");
            targetThread = noteAction;
        }
        else
        {
            String path = (String) bundle.get("PATH");
            // A null PATH queues nothing, but the cache thread is still started or woken.
            if (path != null)
                pendingFiles.offer(path);
            targetThread = cacheThread;
        }
        
        State state = targetThread.getState();

        // A thread can be started only once, so start is limited to NEW. A running thread picks up
        // new work on its next poll, and other states are left alone.
        if (state == State.NEW) {
            targetThread.start();
        }
        else if (state == State.WAITING)
        {
        	// notify must run while holding the thread's own monitor, which is the one
        	// PptCacheThread waits on.
        	synchronized (targetThread) 
        	{
				targetThread.notify();				
			}
        }
        
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

	// removes every cached presentation in the cache folder that is not one of the given paths
	static void deleteStaleCaches(TFCacheService service, String[] paths)
	{
		ArrayList cachedFiles = new ArrayList();
		int length = paths.length;
		String cacheRoot = null;

		// The cache root is the parent of the session base directory of the first non-directory
		// path; if there is no such path, nothing is deleted.
		for (int i = 0; i < length; i++) {
			if (!new File(paths[i]).isDirectory()) {
				String cachePath = FileNameUtils.getSessionBaseDir(service, Uri.parse(toAsciiUri(paths[i])));
				cacheRoot = new File(cachePath).getParent();
				break;
			}
		}

		if (cacheRoot != null) {
			File[] files = new File(cacheRoot).listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					cachedFiles.add(files[i].getPath());
				}
			}
		}

		// keep the caches of the given paths
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < cachedFiles.size(); j++) {
				// An entry is kept when its path contains a given path as a substring; each given
				// path keeps at most the first such entry.
				if (((String) cachedFiles.get(j)).contains(paths[i])) {
					cachedFiles.remove(j);
					break;
				}
			}
		}

		// only presentation caches are deleted
		int index = 0;
		while (index < cachedFiles.size()) {
			String name = ((String) cachedFiles.get(index)).toLowerCase();
			// The index advances only when nothing is removed, because remove shifts the next
			// entry into the current slot.
			if (!name.endsWith(".pptx") && !name.endsWith(".ppt")) {
				cachedFiles.remove(index);
				continue;
			}
			index++;
		}

		for (int i = 0; i < cachedFiles.size(); i++) {
			File file = new File((String) cachedFiles.get(i));
			service.deleteRecursively(file);
			// deleteRecursively empties a directory first, so this delete can remove the directory
			// itself.
			file.delete();
		}
		cachedFiles.clear();
	}

	/**
	 * For a plain file, listFiles returns null and the resulting NullPointerException is caught
	 * and printed, so the caller's delete removes the file. Subdirectories are emptied before
	 * their own delete.
	 */
	private void deleteRecursively(File target) {
		File files[] = target.listFiles();
		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
					files[i].delete();
				} else {
					files[i].delete();	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static String toAsciiUri(String path)
	{
		String asciiUri = null;
		XFile file = new XFile(path);
		
		try {
			// Going through URL and URI percent-encodes non-ASCII characters; on either exception
			// the result is null.
			asciiUri = file.toURL().toURI().toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return asciiUri;
	}
}
