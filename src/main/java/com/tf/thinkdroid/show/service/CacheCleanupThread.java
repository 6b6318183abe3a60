/*
 * A worker loop that sleeps on its own monitor until the service holds a path array, takes that
 * array, and deletes caches not among those paths.
 */
package com.tf.thinkdroid.show.service;

/**
 * Worker that removes the caches of presentations no longer among the paths the service was
 * last given (its "PATH" array of a cleanup request), then waits for the next request.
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
			String[] paths;

			synchronized (this)
			{
				// onStartCommand sets the paths before it starts or notifies this thread.
				while ((paths = service.paths) == null)
				{
					try {
						// An interrupt is only printed and the loop waits again, so interrupting
						// this thread never ends it.
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Clearing the field while the lock is held marks the request as taken, so the
				// next pass waits for a new array instead of cleaning the same paths again.
				service.paths = null;
			}
			// This runs after the synchronized block, so no lock on this thread is held while
			// caches are deleted.
			TFCacheService.deleteStaleCaches(service, paths);
		}
	}
}
