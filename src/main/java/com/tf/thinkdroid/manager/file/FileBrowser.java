/*
 * Drives directory browsing for a fragment. navigateTo tells the listener that loading began, then
 * resolves the requested directory against the storage root. It moves this browser's registration
 * in the shared ObserverRegistry from the old directory to the new one, then starts a FileListTask
 * whose results come back through taskListener. Only one load task is kept, and starting a new one
 * cancels one still running. Change events from a watched directory arrive in onChanged, which
 * restarts a RefreshTask that later calls navigateTo on the same directory, as MountListener also
 * does.
 */
package com.tf.thinkdroid.manager.file;

import android.app.Fragment;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.local.LocalFileProvider;
import com.tf.thinkdroid.manager.local.task.FileListListener;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.observer.ChangeListener;
import com.tf.thinkdroid.manager.observer.DirectoryObserver;
import com.tf.thinkdroid.manager.observer.ObserverRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class FileBrowser implements ChangeListener {

    /**
     * Source of listings for each FileListTask; directory watching and root checks during
     * navigation apply only when it is a LocalFileProvider.
     */
    public FileProvider provider;
    /**
     * Top of navigation; when it is a LocalFile it is re-fetched from StorageRoots on every
     * navigateTo.
     */
    public ManagedFile root;
    /**
     * Directory last navigated to; RefreshTask and MountListener reload it.
     */
    public ManagedFile currentDir;
    public HashMap history = new HashMap();
    public FileAcceptor filter;
    public MediaMountReceiver mountReceiver;
    /**
     * Receives load and navigation callbacks; may be null, since every call checks.
     */
    public FileLoadListener listener;
    /**
     * Supplies the activity for StorageRoots and the resumed state that RefreshTask checks.
     */
    public Fragment fragment;
    
    /**
     * Most recently started load, replaced on each navigation.
     */
    FileListTask loadTask;
    private FileHistory cache;


    private FileBrowser() {
    };
    
    /**
     * Each browser gets its own FileHistory, shared as file source by every load task it starts.
     */
    public FileBrowser(Fragment fragment) {
        this.fragment = fragment;
        this.cache = new FileHistory();
    }

    /**
     * A null file yields the literal "root", anything else its path.
     */
    public static String getPathOrRoot(ManagedFile file) {
        return file != null ? file.getPath() : "root";
    }

    public final void navigateTo(ManagedFile source) {
        // Captured before currentDir is overwritten, so onNavigated can report where navigation
        // came from.
        ManagedFile lastDir = currentDir;
        idcardstart:
        {// Letting listener know we've started loading
            if (listener != null) {
                listener.onLoadStart();
            }
        }
        idcard:
        {// Resolving the target directory and moving the directory watch to it
            if (provider instanceof LocalFileProvider) {
                // Unregister from the old directory only when really leaving it; renavigating to
                // the same path, as refreshes do, keeps the watch, and virtual FileListing
                // directories never had one.
                if (currentDir != null && !(currentDir instanceof FileListing) && !  source.getPath().equals(currentDir.getPath())) {
                    ObserverRegistry registry = ObserverRegistry.getInstance();
                    String key = currentDir.getPath();
    
                    if (registry.observers.containsKey(key)) {
                        DirectoryObserver observer = (DirectoryObserver) registry.observers.get(key);
                        // Observers are shared through the registry by every listener on a path,
                        // so one is stopped, destroyed and dropped only when this browser was
                        // removed and no listener is left.
                        if (DirectoryObserver.removeListener(observer, this) && DirectoryObserver.getListeners(observer).size() == 0) {
                            observer.stopWatching();
                            observer.destroy();
                            registry.observers.remove(key);
                        }
                    }
                }
    
                // Re-fetching the root on each navigation reflects mounts and unmounts; this also
                // covers LocalRoot, a LocalFile subclass.
                if (root instanceof LocalFile) {
                    root = StorageRoots.getRootFile(fragment.getActivity());
                }
                if (source != root) {
                    boolean isChild = false;
                    // Redirects a target sitting above a storage volume to the root: with root
                    // listing /storage/emulated/0, a source of /storage matches by prefix and
                    // becomes root. The test is a plain string prefix, so /stor would match too.
                    if (root instanceof FileListing || root instanceof LocalRoot) {
                        for (File file : ((FileListing)root).listFiles()) {
                            if (!source.getPath().equals(file.getPath()) && file.getPath().startsWith(source.getPath())) {
                                isChild = true;
                                break;
                            }
                        }
                    }
                    if (isChild) {
                        source = root;
                    }
                    // A java.io.File target that no longer exists on disk, for example after its
                    // volume was unmounted, falls back to the root.
                    if (!isChild && source instanceof File && !new File(source.getPath()).exists()) {
                        source = root;
                    }
                }
            }
            
            // With no previous directory the move counts as deeper. Otherwise the prefix decides:
            // /a to /a/b is deeper, /a/b to /a is not, and a sibling move such as /a to /b, or the
            // same path, stays false.
            boolean goingDeeper = currentDir == null;
            
            if (source != null && currentDir != null) {
                String thisPath = currentDir.getPath();
                String thatPath = source.getPath();
                if (thatPath.length() > thisPath.length() && thatPath.startsWith(thisPath)) {
                    goingDeeper = true;
                }
                if (thisPath.length() > thatPath.length() && thisPath.startsWith(thatPath)) {
                    goingDeeper = false;
                }
            }
            // currentDir changes before onNavigated runs, so the listener sees the new directory
            // there and the old one as its argument.
            currentDir = source;
            if (listener != null) {
                listener.onNavigated(lastDir, goingDeeper);
            }
            
            // Watch the new directory, reusing any observer already registered for the path; put
            // stores it either way, so a new observer is found by later navigations.
            if (provider instanceof LocalFileProvider && !(currentDir instanceof FileListing)) {
                ObserverRegistry registry = ObserverRegistry.getInstance();
                String key = currentDir.getPath();
                DirectoryObserver observer = null;
                if (!registry.observers.containsKey(key)) {
                    observer = new DirectoryObserver(registry, key);
                    DirectoryObserver.addListener(observer, this);
                    observer.startWatching();
                } else {
                    observer = (DirectoryObserver)registry.observers.get(key);
                    DirectoryObserver.addListener(observer, this);
                }
                registry.observers.put(key, observer);
            }

        }
        listed:
        {// Queue loading files
            // The replaced task is cancelled, and when its onCancelled arrives the new task is
            // already running, so no empty load is reported for it.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            loadTask = new FileListTask(provider);
            loadTask.fileSource = cache;
            loadTask.filter = filter;
            loadTask.listener = taskListener;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ManagedFile[]{currentDir});
        }
    }
    
    /**
     * One listener serves every load task, and both callbacks report against currentDir as it is
     * when they run, not the directory the task was given.
     */
    private FileListListener taskListener = new FileListListener() {
        /**
         * Loading ended without a result; reported as an empty load unless
         * another load task is still running.
         */
        @Override
        public final void onCancelled() {
            if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (listener != null) {
                    listener.onFilesLoaded(currentDir, null, null);
                }
            }
        }

        /**
         * Files loaded, or get an exception for why they couldn't be loaded.
         */
        @Override
        public final void onResult(ArrayList items, Exception e) {
            if (listener != null) {
                listener.onFilesLoaded(currentDir, items, e);
            }
        }
    };

    /**
     * Debounces change events: each change cancels a refresh still waiting and starts a new one,
     * so a burst of changes leads to one renavigation about 500 ms after the last.
     */
    @Override
    public final void onChanged() {
        if (refreshTask != null && refreshTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask(this);
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pending refresh, if any; only onChanged sets it.
     */
    private RefreshTask refreshTask;
    
}
