/*
 * Worker thread that turns queued PowerPoint paths into cached thumbnails. It loops forever,
 * polling the owning service's pendingFiles queue, and when the queue is empty it waits on its own
 * monitor until TFCacheService.onStartCommand notifies it. For each .ppt or .pptx path it opens a
 * document session and skips the file if the first snapshot already exists. Otherwise it opens the
 * presentation, saves the slide count and paper size, and renders up to three slides scaled to the
 * shorter screen side, capped at 800 pixels.
 */
package com.tf.thinkdroid.show.service;

import java.awt.Dimension;
import android.util.DisplayMetrics;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.show.SnapshotManager;
import com.tf.thinkdroid.show.doc.ShowDocSession;

import java.io.File;
import java.util.ArrayList;

final class PptCacheThread extends Thread
{
	final TFCacheService service;
	
	PptCacheThread(TFCacheService service)
	{
		this.service = service;
	}
    
    @Override
	public final void run() 
    {
    	super.run();

    	for (;;)
    	{
    		String targetName;
    		String path;
    		String asciiUri;
    		String location;
    		File dir;
    		AndroidDocumentSession documentSession;
    		ShowDocSession showDocSession;
    		ShowDoc showDoc;
    		ArrayList slides;
    		Slide slide;
    		int maxSizeLimit;
    		int docWidth, docHeight;
    		int thumbnailCountLimit;
    		DisplayMetrics displayMetrics;
    		float screenMaxLength;
    		float screenMinLength;
    		float actualWidth;
    		float actualHeight;
    		int i, size;
    		Dimension thumbSize;
    		
    		// Polling before waiting means paths queued while the thread was busy are handled
    		// without another notify.
    		if ((path = (String)service.pendingFiles.poll()) == null)
    		{
        		synchronized (this)
        		{
	        		try {
						// An interrupt is only printed, and the loop then polls again.
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
    			continue;
    		}

    		// The extension check ignores case, so SLIDES.PPTX qualifies; any other file is
    		// dropped from the queue.
    		targetName = new File(path).getName().toLowerCase();
    		if (!targetName.endsWith(".pptx") && !targetName.endsWith(".ppt"))
			{
    			continue;
			}
			
    		try
    		{
        		// create the cache directory if it does not exist.
        		asciiUri = TFCacheService.toAsciiUri(path);
        		AndroidDocumentSession.disableInternal(false);
				documentSession = new AndroidDocumentSession(service, asciiUri);
				dir = new File(location = documentSession.getSessionDir());
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				else
				{
					// An existing first snapshot marks the presentation as already cached, so the
					// continue inside the try skips it.
					File file = new File(location + SnapshotManager.getSnapshotFileName(0));
					if (file.exists())
					{
						continue;
					}
				}
				
    			// read PowerPoint file
                showDocSession = new ShowDocSession(documentSession, path, false, false, null, null);
                showDocSession.openDocument();
                showDoc = showDocSession.document;
				slides = (ArrayList) showDoc.getSlides();
				size = slides.size();
			    SnapshotManager.saveDocumentInfo(size, showDocSession.document.getPageSetup()._paperSize, location);
				thumbSize = showDocSession.getScaledPaperSize(1.f);
			    docWidth = thumbSize.width;
			    docHeight = thumbSize.height;	
				displayMetrics = service.getResources().getDisplayMetrics();
				screenMaxLength = displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
				screenMinLength = displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
				// Example: a 1080x1920 screen gives 1080, which is capped to 800; a 960x720 slide
				// then becomes 800 wide and 800/960*720 = 600 high.
				maxSizeLimit = (int) (screenMinLength < screenMaxLength ? screenMinLength : screenMaxLength);
				if (maxSizeLimit >  800 /*thumbnail max size*/) maxSizeLimit = 800/*thumbnail max size*/;			
				if (docHeight < docWidth)
				{
					actualWidth = maxSizeLimit;
					actualHeight = (maxSizeLimit / (float)docWidth) * docHeight;
				}
				else
				{
					actualHeight = maxSizeLimit;
					actualWidth = (maxSizeLimit / (float)docHeight) * docWidth;
				}
				// 이미지가 3장이하인 경우 이미지 전체
				// 이미지가 3장이상인 경우 3장까지 및 장 수
				thumbnailCountLimit = Math.min(size, 3);
				for(i=0; i<thumbnailCountLimit; i++)
				{
					slide = (Slide)slides.get(i);
					slide.ensureContent();
					SnapshotManager.saveSnapshot(service, slide, i, location, Math.round(actualWidth), Math.round(actualHeight));
				}
	            DocumentContext.getContext(showDoc).setDocumentSession(null);
	            DocumentContext.removeContext(showDoc);
			}
			catch(Throwable e)
			{
				// Any failure, including errors, is logged, and the loop moves on to the next
				// queued path.
				TFLog.error(TFLog.Category.SHOW, "cound not open file", e);
			}
    	}
	}
}
