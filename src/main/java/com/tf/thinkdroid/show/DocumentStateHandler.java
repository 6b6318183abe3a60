/*
 * Reacts to document lifecycle state changes by driving ShowActivity. Depending on the state it
 * prepares bitmap storage and size data, preloads the first slide or shows an empty slide, reveals
 * action bar items, enables the slideshow and send actions, or reports load errors. onStateChanged
 * runs two independent switches on the integer new state: the first does setup work, and the
 * second handles progress dialogs, action enabling and errors. State 5 appears in both, so its
 * first-switch block always runs before its second. Work that must run later on the UI is queued
 * with activity.post, and the editbar progress indicator is set at the end of every event.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.common.drm.DRMException;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.io.FileNotFoundException;

final class DocumentStateHandler implements StateChangeListener {
    final ShowActivity activity;

    /**
     * Limits the action bar reveal for state 4 to once per handler instance. Nothing resets this
     * flag, so every later state 4 event is ignored.
     */
    private boolean stateHandled = false;

    DocumentStateHandler(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        // Starts false, so every state other than 10 and 1 turns the editbar progress indicator
        // off at the end of this method.
        boolean showProgress = false;

        // Both states are cast to Integer and unboxed, so a null state throws NullPointerException
        // and a non-Integer state throws ClassCastException.
        final int newState = (Integer) event.newState;
        final int oldState = (Integer) event.oldState;

        switch (newState) {
            case 2: {
                activity.getBitmapStorage().cache.clear();
                // the storage takes the document's page size (and fills its bitmap pool)
                activity.getBitmapStorage().startPreload();
                activity.initSizeInformationFromDocument();
                break;
            }

            case 3: {
                activity.updateSizeInformation();
                final int slideCount = activity.getCore().getDocumentHolder().session.getSlideCount();
                // Exactly zero slides marks the presentation empty. In that case the empty slide
                // is shown instead of preloading the first slide.
                activity.setEmptyPresentation(slideCount == 0 ? true : false);
                try {
                    if (slideCount > 0) {
                        SlideViewManager viewProvider = activity.getViewProvider();
                        viewProvider.preloadFirstSlide();
                    } else {
                        activity.getFlowSlideView().showEmptySlide();
                    }

                    // These two steps run only if the preload or the empty-slide call did not
                    // throw. On an exception, the ready flag and the handler button stay
                    // unchanged, but the layout request below is still posted.
                    activity.setIsStateDocReady(true);
                    activity.setHandlerButtonVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.post(new Runnable() {
                    @Override
                    public final void run() {
                        ShowLog.logVerbose(" STATE_DOCUMENT_READY : call FlowSlideView requestLayout ");
                        activity.getFlowSlideView().requestLayout();
                    }
                });
                break;
            }

            case 4: {
                // The reveal is posted rather than run inline. The flag is set right away, so a
                // second state 4 event that arrives before the runnable runs does not queue it
                // again.
                if (!stateHandled) {
                    activity.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.updateActionbarMenu();
                                activity.getActionbarManager().showActionbarItems();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    stateHandled = true;
                }
                break;
            }

            case 5: {
                SlideViewManager viewProvider = activity.getViewProvider();
                viewProvider.preloadAdjacentSlides(0, true, 4);

                IActionbarManager actionbarManager = activity.getActionbarManager();
                // The action bar manager may be null here. Unlike state 4, this reveal is not
                // limited by stateHandled and runs on every state 5 event whose items are hidden.
                if (actionbarManager != null) {
                    if (!actionbarManager.isShowActionbarItems())
                        actionbarManager.showActionbarItems();
                }

                activity.updateWithPreferences();
                activity.invalidateOptionsMenu();
                activity.loadFontList();
                activity.updateSimpleDocument();
                break;
            }
        }

        // This switch is separate from the one above. A state with no case in either switch only
        // clears the progress indicator at the end.
        switch (newState) {
            case 10: {
                showProgress = true;

                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showPrintSaveProgressDialog();
                    }
                });

                break;
            }

            case -2: {
                scheduleHideProgress();
                break;
            }

            case 5: {
                scheduleHideProgress();

                // The import/export listener is told the command was skipped unless the previous
                // state was 6. Any Throwable from that call is swallowed, so the action enabling
                // below still runs.
                if (oldState != 6) {
                    try {
                        activity.getImportExportListener().onCommandSkipped(activity.core.getDocumentHolder().session.document);
                    } catch (Throwable t) {
                    }
                }

                // Both slideshow and send are enabled only when the document has at least one
                // slide. For example, a slide count of 0 disables both actions.
                boolean enabled = activity.core.getDocumentHolder().session.document.getSlideCount() > 0;
                WidgetStateDelegator stateDelegator = activity.getWidgetStateDelegator();

                stateDelegator.setEnabled(R.id.show_action_slideshow, enabled);
                stateDelegator.setEnabled(R.id.show_action_send, enabled);
                break;
            }

            case 1: {
                // For state 1, progress is shown unless the intent's "newfile" extra is true. A
                // missing extra defaults to false, so progress is shown.
                showProgress = !activity.getIntent().getBooleanExtra("newfile", false);
                break;
            }

            case -1: {
                scheduleHideProgress();

                // The message depends on the error type. OutOfMemoryError gives a toast, and
                // DRMException gives an error dialog with its message. Anything else, including a
                // null error, gives an open-failure message with code 1007 for
                // FileNotFoundException and 1006 otherwise.
                Throwable error = activity.core.getDocumentHolder().session.loadError;
                if (error instanceof OutOfMemoryError) {
                    activity.showToastMessage(activity.getString(R.string.msg_not_enough_memory));
                } else if (error instanceof DRMException) {
                    activity.showErrorMessage(activity.getString(R.string.show_title_app), error.getMessage(), error, activity);
                } else {
                    int error_id = 1006;
                    if (error instanceof FileNotFoundException) {
                        error_id = 1007;
                    }

                    DocumentOpenFailure failure = new DocumentOpenFailure(false, activity.core.getDocumentHolder()
                        .session.document, activity.getDocumentFilterType(activity.core.getDocumentPath()), error_id, error);
                    activity.showFailedOpenMessage(failure);
                }
                break;
            }
        }

        // Runs for every event, including states that neither switch handles.
        activity.setEditbarProgressIndicator(showProgress);
    }

    /**
     * Hiding is queued through activity.post, in the same way that state 10 queues the print/save
     * progress dialog.
     */
    private void scheduleHideProgress() {
        activity.post(new Runnable() {
            @Override
            public final void run() {
                activity.hideAnyProgressDialog();
            }
        });
    }
}
