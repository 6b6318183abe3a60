package com.tf.cvcalc.filter.framework.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ContextManager;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.FileSharingCheckException;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;
import com.tf.spreadsheet.filter.BookFilter;

import java.util.ArrayList;

/**
 * Runs a file filter on its own thread and reports the result to the GUI.
 */
public class CVFilterThread extends Thread {
    
    /**
     * a set of working threads observed by the main thread.
     */
    private static ArrayList threadList = new ArrayList();
    
    /**
     * Whether the filter runs silently.
     */
    protected boolean silently = false;
    /**
     * This is the state which indicates how well the task work.
     */
    protected boolean success = false;
    
    /**
     * This is the state which stop a main thread during this filter thread.
     */
    protected boolean isDone = false;

    /**
     * This is the context which updates the main thread and the filter.
     */
    protected FileFilterContext context;

    /**
     * The job runs by a Filter type.
     */
    protected Filter job;
    
    /**
     * GUI callbacks for the filter.
     */
    protected FilterGUI gui;
    /**
     * for response. when the out of memory, it must be free.
     */
    private int[] memoryReserve;
    
    protected Document2 document;
    
    public CVFilterThread(Filter job, FileFilterContext context, boolean silently, FilterGUI gui, Document2 document) {
        this.context = context;
        this.job = job;
        this.silently = silently;
        this.gui = gui;
        this.document = document;
        
        if (job instanceof BookFilter) {
            // Reserves 768,000 ints, about 3 MB, for book loaders so it can be released when
            // memory runs out.
            this.memoryReserve = new int[768*1000];
        }
    }

    /**
     * whether any filter thread is running
     * @return true if a filter thread is running
     */
    public static boolean isActive() {
    	return threadList.size() != 0;
    }

    /**
     * The work of this thread
     * @see java.lang.Thread#run()
     */
    public void run() {
        // Holding the class lock lets only one filter run at a time; other threads block here.
        synchronized(CVFilterThread.class) {
            threadList.add(this);
            gui.startFilter(silently, job);
            String path = context.getPath();

            try {
            	success = job.doFilter();
            } catch(CVPasswordCheckException e) {
        		// if the document context holds a password, use it. otherwise, get password using gui. 
        		DocumentContext dc = DocumentContext.getContext(document);
        		String password;
        		if(dc.getPassword() != null) {
        			password = dc.getPassword();
        		}
        		else {
        			// The GUI is asked only when the document context has no stored password.
        			password = gui.getPassword(path);
        		}
        		
        		context.template = password;
        		
                if(password == null) {
                	context.putProperty("exceptionPasswordDialogCalcel", Boolean.TRUE);
                	success = false;
                	// Returning here still runs the finally block, so isDone is set and endFilter
                	// is called.
                	return;
                }
            	
                // the file was protected; filter will now try again using password
                try {
                	success = job.doFilter();
                	// The password is kept only after a retry that does not throw.
                	dc.setPassword(password);
                } catch (Throwable t) {
                	// bad password
                	if( !(t.getCause() instanceof FileSharingCheckException)) {
                		// file sharing failures are not reported as a wrong password
                		context.putProperty("exceptionPasswordIncorrect", Boolean.TRUE);
                	}
                }
            } catch (OutOfMemoryError e) {
                // Frees the reserve before logging and calling the GUI so they have memory to work
                // in.
                this.memoryReserve = null;
                System.gc();
                
                context.putProperty("exception", e);
                
                success = false;

                // print out the message to the console

                e.printStackTrace();
                TFLog.error(Category.CALC, "OutOfMemory", e);
                
                // flag the out-of-memory state on context 1
                ContextManager cm = ContextManager.getInstance();
                cm.getTypeContext(1).setOutOfMemoryViewMode(true);
                
            } catch (FileSharingCheckException e) {
            	context.putProperty("exceptionPasswordDialogCalcel", Boolean.TRUE);
        	} catch (Throwable t) {
                if(job instanceof CVTxtLoader){
                	// Text loader failures are marked as cancels, so the importer reports 1008
                	// instead of 1006.
                	context.putProperty("exceptionPasswordDialogCalcel", Boolean.TRUE);
                }            	            	

                context.putProperty("exception", t);
                
                success = false;

                // print out the message to the console
                t.printStackTrace();
                TFLog.error(Category.CALC, "open failed", t);
                
        	} finally {
                threadList.remove(this);
                // isDone is set without notify, so waitAndGetResult sees it when Thread.join's
                // notifyAll on exit wakes the wait on this thread.
                isDone = true;
                
                try {
                    gui.endFilter(silently, success, path, job, context);
                } catch (Exception e) {
                    // A GUI failure at end marks the whole load as failed.
                    success = false;
                }
                
                // release the reserved memory
                if(this.memoryReserve != null) {
                    this.memoryReserve = null;
                    System.gc();
                }
            }
        }       
    }

    /**
     * Wait untill finishing this thread.
     * @return the result of work
     */
    public boolean waitAndGetResult() {
        synchronized(this) {
            // Loops to guard against spurious wakeups; an interrupt is logged and waiting goes on.
            while (!isDone) {
                try {
                    this.wait();
                    
                } catch (InterruptedException e) {
                	TFLog.debug(Category.CALC, e.getMessage(), e);
                }
            }
        }
        return success;
    }
    
    public static interface IFilterDessert {
        public void doPostFilterTask(Filter filter);
    }
}
