/*
 * Runs requests in submission order on a single-thread executor. pending maps each index to its
 * Future, which lets request skip duplicates and lets cancel find them. While the provider builds
 * an item, the task records its index in building. It then hands the result to delivered or the
 * error to failed, which are overridable hooks, and finally removes its own map entry. cancel and
 * cancelAll drop entries and ask the provider to release an index only while that index is being
 * built. shutdown cancels everything and stops the executor, after which request ignores new work.
 */
package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;
import android.os.Process;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs item requests one after another on a background thread of the given priority (an
 * android.os.Process thread priority, e.g. 0x13 = THREAD_PRIORITY_LOWEST), handing each result to
 * the callback. An index is queued at most once while its request is pending.
 */
public class DefaultTaskQueue {
	protected final Context context;
	protected final ItemProvider provider;
	protected final int priority;
	private final TaskCallback callback;
	protected final HashMap<Integer, Future<?>> pending = new HashMap<Integer, Future<?>>();
	protected ExecutorService executor;
	/** The index whose item is being built, or null. */
	private volatile Integer building;

	public DefaultTaskQueue(Context context, ItemProvider provider, TaskCallback callback, int priority) {
		this.context = context;
		this.provider = provider;
		this.callback = callback;
		this.priority = priority;
		// Each worker sets its priority when it starts, because Process.setThreadPriority applies
		// to the calling thread. Workers are daemon threads.
		this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable r) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Process.setThreadPriority(DefaultTaskQueue.this.priority);
						r.run();
					}
				}, "show-loader");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public final boolean isPending(int index) {
		synchronized (pending) {
			return pending.containsKey(index);
		}
	}

	/**
	 * Queues the item of the index unless it is already pending.
	 */
	public void request(final int index, boolean adjustFont) {
		synchronized (pending) {
			if (executor.isShutdown() || pending.containsKey(index)) {
				return;
			}
			// The one-element array lets the task reach its own Future, which exists only once
			// submit returns. The put happens while the pending lock is still held, and the task's
			// finally block needs the same lock, so its check always runs after the put.
			final Future<?>[] self = new Future<?>[1];
			self[0] = executor.submit(new Runnable() {
				@Override
				public void run() {
					building = Integer.valueOf(index);
					try {
						Object item = provider.getItem(index);
						delivered(index, item);
					} catch (Throwable th) {
						// Errors are caught here because submit would otherwise capture them in
						// the Future, where nothing reads them.
						failed(th);
					} finally {
						building = null;
						synchronized (pending) {
							// Only the task's own entry is removed. If the index was cancelled and
							// requested again in the meantime, the newer Future stays pending.
							if (pending.get(index) == self[0]) {
								pending.remove(index);
							}
						}
					}
				}
			});
			pending.put(index, self[0]);
		}
	}

	protected void delivered(int index, Object item) {
		callback.onSlideLoaded(index, item);
	}

	protected void failed(Throwable th) {
		callback.onLoadError(th);
	}

	/**
	 * Drops the pending request of the index; when its item is being built, the provider is told
	 * so that work can stop. A request not started yet is only dropped: telling the provider then
	 * would stop the next build of the index instead.
	 */
	protected final void cancel(int index) {
		Future<?> future;
		synchronized (pending) {
			future = pending.remove(index);
		}
		if (future != null) {
			// cancel(false) never interrupts a running task; stopping a build in progress is left
			// to releaseItem.
			future.cancel(false);
			// building is read once into a local because the loader thread can clear it at any
			// moment.
			Integer current = building;
			if (current != null && current.intValue() == index) {
				provider.releaseItem(index);
			}
		}
	}

	public final void cancelAll() {
		Integer[] indexes;
		synchronized (pending) {
			// The keys are copied under the lock and cancelled outside it, because cancel takes
			// the lock itself and then calls the provider.
			indexes = pending.keySet().toArray(new Integer[0]);
		}
		for (Integer index : indexes) {
			cancel(index);
		}
	}

	public final void shutdown() {
		cancelAll();
		executor.shutdownNow();
	}
}
