package com.tf.thinkdroid.show.service;

/**
 * Worker that removes the cached presentations the service is no longer asked to keep: each
 * cleanup request (the paths to keep) is handled, then the thread waits for the next one.
 */
final class CacheCleanupThread extends Thread
{
	final TFCacheService service;

	CacheCleanupThread(TFCacheService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		for (;;)
		{
			String[] keep = service.paths;
			if (keep != null)
			{
				service.paths = null;
				TFCacheService.deleteStaleCaches(service, keep);
			}
			synchronized (this)
			{
				// onStartCommand notifies the thread when the next request has come.
				if (service.paths == null)
				{
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
