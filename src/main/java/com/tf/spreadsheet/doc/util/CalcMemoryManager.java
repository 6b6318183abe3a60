package com.tf.spreadsheet.doc.util;

/**
 * Memory management for cell parsing.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CalcMemoryManager {
    /**
     * 1MB
     */
    public static final int MB = 1024 * 1024;
    /**
     * 5MB - MINIMUM_MEMORY for Cell Parsing Step
     */
    private static final long MINIMUM_MEMORY = 5 * MB;
    
    /**
     * Java RUNTIME
     */
    private static final Runtime RUNTIME = Runtime.getRuntime();
    
    /**
     * maximum heap space
     */
    private static final long MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();
    
    /**
     * Start Row of Cell Parsing
     */
    public static int START_ROW = -1;
    
    private int nativeHeapCheck = 1;
    
    private int count, increase;
    private long nativeHeap;

    private SystemMemoryAdapter systemMemoryAdapter;
    private static CalcMemoryManager mManager = null;

    public CalcMemoryManager(SystemMemoryAdapter systemMemoryAdapter) {
        this.systemMemoryAdapter = systemMemoryAdapter;
    }

    public CalcMemoryManager() {
    }

    /**
     * @param compactFile
     */
    public void init(boolean compactFile) {
        count = 0;
        // One percent of the maximum heap; the int cast applies before the division.
        increase = (int) RUNTIME.maxMemory() / 100;
        
        if (compactFile) {
            // Derives the first row for parsing from half the maximum heap; for example a 256 MB
            // heap gives 134217728 / 25600 = 5242.
            START_ROW = (int) ((MAXIMUM_HEAP_SPACE * 0.5) / (16 * 1600.0));
            nativeHeapCheck = 300;
        } else {
            // The same half heap divided by 1638400, for a 256 MB heap giving 81 rows.
            START_ROW = (int) ((MAXIMUM_HEAP_SPACE * 0.5) / (64 * 256 * 100.0));
            nativeHeapCheck = 100;
        }
    }

    /**
     * @return boolean
     */
    public boolean isEnoughParsingMemory() {        
        // the native heap size is refreshed only every nativeHeapCheck calls
        if (count % nativeHeapCheck == 0 && systemMemoryAdapter != null) {
            // Without an adapter nativeHeap stays at its last value, zero if never set, so only
            // Java heap use counts.
            nativeHeap = systemMemoryAdapter.getNativeHeapSize();
        }
        
        count++;
        long usedMemory = getUsedMemory();
        long maxFreeMemory = MAXIMUM_HEAP_SPACE - usedMemory;
        // Enough means at least 5 MB remains after subtracting used Java heap and the last sampled
        // native heap.
        return (maxFreeMemory - nativeHeap) >= MINIMUM_MEMORY;
    }

    /**
     * Sets the instance of this class.
     * @param manager the memory manager
     */
    public static void setInstance(CalcMemoryManager manager) {
        mManager = manager;
    }
    
    /**
     * Returns the instance of this class. If this has not yet been created it
     * will be created and and returned.
     * @return the instance of this class
     */
    public static CalcMemoryManager getInstance() {
        // Lazily creates an instance without an adapter; the check is not synchronized.
        if (mManager == null) {
            mManager = new CalcMemoryManager();
        }
        return mManager;
    }
    
    /**
     * Returns the current memory usage.
     * 
     * @return            the used heap memory in bytes
     */
    public static long getUsedMemory() {
        return RUNTIME.totalMemory() - RUNTIME.freeMemory();
    }
    
}
