/*
 * Base for picture-inserting actions that handles the returned picker result off the UI thread and
 * waits for the redraw before selecting. doIt runs the result dispatch in an AsyncTask, with a
 * progress dialog shown before and hidden after. When the result is handled, notifySlideChanged
 * blocks that background thread until the view manager reports a drawable change. It then applies
 * any shape ids that selectShapes stored in the meantime.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;

/**
 * Base class for inserting an image.
 */
public class ImageInsertAction extends ShapeInsertAction {
    /**
     * Subclasses read multiple selections only when DebugTrace is enabled.
     */
    protected boolean multiSelect = DebugTrace.isEnabled();
    /**
     * Ids saved by selectShapes; they are applied after the next redraw in notifySlideChanged and
     * are not cleared afterwards.
     */
    protected ArrayList selectedIds = null;

    public ImageInsertAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }
    
    @Override protected void doIt(final ActionParams actParams) {
        // With no result intent there is nothing to process, so the base class runs synchronously.
        if (getExtraIntent(actParams) == null) {
            super.doIt(actParams);
        } else {
            // handle the returned result in the background while a progress dialog is shown
            new AsyncTask<Object, Object, Object>() {
                @Override protected final void onPreExecute() {
                    super.onPreExecute();
                    ((ShowEditorActivity) getShowActivity()).showProgressDialog();
                }
                
                @Override protected final Object doInBackground(Object[] params) {
                    Integer result;
                    // Without a result code, launchIntentOrRun is called instead of a result
                    // handler.
                    if ((result = Action2.getExtraResultCode(actParams)) == null) {
                        launchIntentOrRun(actParams);
                    } else {
                        switch (result) {
                            case Activity.RESULT_OK:
                                actionHandled = handleOkResult(actParams);
                                break;
                            case Activity.RESULT_CANCELED:
                                actionHandled = handleCanceledResult();
                                break;
                            case 1:
                                actionHandled = isEnabledForSlideShow();
                                break;
                            default:
                                actionHandled = false;
                                break;
                        }
                    }
                    // notifySlideChanged runs here on the background thread, so its wait blocks
                    // that thread rather than the UI.
                    if (actionHandled) notifySlideChanged();
                    return null;
                }

                @Override protected final void onPostExecute(Object result) {
                    super.onPostExecute((Integer) result);
                    ((ShowEditorActivity) getShowActivity()).hideAnyProgressDialog();
                }
            }.execute(new Integer[]{null, null});
        }
    }

    /**
     * Defers selection: the ids are only stored here, and notifySlideChanged passes them to the
     * base implementation after the redraw.
     */
    @Override protected final void selectShapes(ArrayList ids) {
        selectedIds = ids;
    }

    @Override public final void notifySlideChanged() {
        final Object lock = new Object();
        // set by the listener, so a change event that comes before the wait is not lost
        final boolean[] changed = new boolean[1];
        final ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        SlideViewManager viewProvider = activity.getViewProvider();

        DrawableChangeListener listener = new DrawableChangeListener() {
            @Override public final void onDrawableChanged(DrawableChangeEvent e) {
                // Event type -2 shows the out-of-memory toast; any event type releases the wait.
                if (e.getType() == -2) {
                    activity.showToastMessage(activity.getString(R.string.msg_not_enough_memory));
                }
                synchronized (lock) {
                    changed[0] = true;
                    lock.notifyAll();
                }
            }
        };

        // The listener is registered before the base notification so that an event it triggers is
        // seen.
        viewProvider.addDrawableChangeListener(listener);
        super.notifySlideChanged();

        synchronized (lock) {
            try {
                while (!changed[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        // Removal synchronizes on the listener list itself.
        synchronized (viewProvider.drawableChangeListeners) {
            viewProvider.drawableChangeListeners.remove(listener);
        }
        
        if (selectedIds != null) {
            super.selectShapes(selectedIds);
        }
    }

    @Override protected ShapeList createShapeRange(Intent intent) {
        return null;
    }
}
