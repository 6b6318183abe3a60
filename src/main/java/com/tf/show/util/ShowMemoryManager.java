/*
 * Measures the used Java heap against fixed fractions of the maximum heap and lets registered
 * controllers free caches before memory is declared short. One shared instance is made on first
 * use unless another was installed with setInstance. Controllers are kept in a list guarded by its
 * own lock, and isEnoughMemory works on a copy of that list.
 */
package com.tf.show.util;

import java.util.ArrayList;

/**
 * Watches the heap for the presentation: memory counts as short past 95% of the maximum heap (90%
 * while parsing); when it is short the registered controllers release their caches before memory
 * is reported as not enough. A platform subclass adds the native heap to the count.
 */
public class ShowMemoryManager {

    protected static final Runtime RUNTIME = Runtime.getRuntime();

    protected static final long MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();

    /**
     * Created on first getInstance unless setInstance put one here first; setInstance can also
     * replace it later.
     */
    private static ShowMemoryManager instance;

    /**
     * Guarded by synchronizing on the list itself; a controller already in the list is not added
     * again.
     */
    private final ArrayList<MemoryController> controllers = new ArrayList<MemoryController>();

    public static void setInstance(ShowMemoryManager manager) {
        instance = manager;
    }

    public static ShowMemoryManager getInstance() {
        if (instance == null) {
            instance = new ShowMemoryManager();
        }
        return instance;
    }

    /** The used Java heap in bytes. */
    public static long getUsedMemory() {
        // Counts only the heap the JVM has reserved so far, e.g. total 300 MB with 40 MB free
        // gives 260 MB used.
        return RUNTIME.totalMemory() - RUNTIME.freeMemory();
    }

    public void addMemoryController(MemoryController controller) {
        synchronized (controllers) {
            if (!controllers.contains(controller)) {
                controllers.add(controller);
            }
        }
    }

    protected boolean isDangerMemory() {
        // With a 1000 MB maximum heap the limit is 950 MB; during parsing it is 900 MB.
        return getUsedMemory() > MAXIMUM_HEAP_SPACE * 0.95;
    }

    protected boolean isDangerParsableMemory() {
        return getUsedMemory() > MAXIMUM_HEAP_SPACE * 0.9;
    }

    /**
     * Whether there is room for a new allocation; when memory is short, every controller is asked
     * to release its caches first and the heap is measured again.
     */
    public boolean isEnoughMemory() {
        if (!isDangerMemory()) {
            return true;
        }
        MemoryController[] list;
        synchronized (controllers) {
            // The list is copied under the lock so controllers release memory without the lock
            // held, and one that registers during the release does not break the loop.
            list = controllers.toArray(new MemoryController[controllers.size()]);
        }
        for (MemoryController controller : list) {
            controller.releaseMemory();
        }
        // A collection is requested so the second measurement sees what the controllers let go.
        RUNTIME.gc();
        return !isDangerMemory();
    }
}
