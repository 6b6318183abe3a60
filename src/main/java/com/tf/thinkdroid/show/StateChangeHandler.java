/*
 * Reacts to the document session's numbered state changes and updates the editor activity for each
 * one. onStateChanged runs several switches over the same state in a fixed order: per-state setup
 * of views and data, then whether the edit bar progress indicator stays on, then import/export
 * listener calls, then a posted toolbar refresh, and last the work after a save. Two flags on the
 * handler make the actionbar menu update and the completion notice happen once each.
 * resetDocumentContext and hideProgressDialog are helpers for these steps.
 */
package com.tf.thinkdroid.show;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.tf.common.drm.DRMException;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.AppEventListener;
import com.tf.thinkdroid.common.util.DocumentLauncher;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One instance serves one editor activity, so its flags last as long as the handler does, not per
 * document load.
 */
final class StateChangeHandler implements StateChangeListener {
	
	/**
	 * Set on the first state 4, so later 4s do not post the actionbar menu update again.
	 */
	private boolean actionbarMenuUpdated = false;
	/**
	 * Shared by states 4 and 5, so onCommandCompleted reaches the import/export listener at most
	 * once, whichever state comes first.
	 */
	private boolean importExported = false;
	
	// 에디터 액티비티 주입.
	final ShowEditorActivity activity;
	
	/**
	 * Keeps the activity that every step below reads from and posts to.
	 */
	StateChangeHandler(ShowEditorActivity actv) {
		activity = actv;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public final void onStateChanged(final StateChangeEvent event) {
		// the session tells its states on its load (or save) thread; what follows touches the
		// views, so it runs on the screen's thread, in the order the states came
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The event is final so the posted task can call this method again on the main thread,
			// where the check passes and the body runs.
			activity.post(new Runnable() {
				@Override
				public void run() {
					onStateChanged(event);
				}
			});
			return;
		}
		// the edit bar progress indicator stays on only for the states that leave it true below
		boolean showProgress = true;
		// Both state values are cast to Integer, so an event carrying any other type throws
		// ClassCastException here.
		int state = ((Integer)event.newState).intValue();
		int oldState = ((Integer)event.oldState).intValue();

		ShowLog.logCheckTime("[ShowEditorActivity] stateChanged state :: " + state + ", slideId :: " + event.value);
	
		switch (state) {
			case 2: {
				// The cache is emptied before the preload, so bitmaps already cached are not kept
				// into the new size setup.
				activity.getBitmapStorage().cache.clear();
				// the storage takes the document's page size (and fills its bitmap pool)
				activity.getBitmapStorage().startPreload();
				activity.initSizeInformationFromDocument();
				break;
			}
			case 3: { // document ready
				activity.loadFontList();
				activity.updateSizeInformation();

				// With a slide count of 0, the editor is marked empty and shows the empty-slide
				// view instead of building slide views.
				int slideNum = activity.getCore().getDocumentHolder().session.getSlideCount();
				activity.setEmptyPresentation(slideNum == 0);
				
				// An exception here is only printed, and the doc-ready flag and handler buttons
				// are then not set if it was thrown before them.
				try {
            		if (slideNum > 0) {
            			activity.getViewProvider().initSlideViews();	
            		} else {
            			activity.getFlowSlideView().showEmptySlide();
            		}
            		
            		activity.setIsStateDocReady(true);
            		activity.setHandlerButtonVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Posted so the layout request runs after this handling returns and the views set
				// up above are in place.
				activity.post(new Runnable() {
            		@Override
            		public void run() {
            			ShowLog.logVerbose(" STATE_DOCUMENT_READY : call FlowSlideView requestLayout ");
            			activity.getFlowSlideView().requestLayout();
            		}
            	});
				break;
			}
			case 4: {
				if (actionbarMenuUpdated == false) {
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
					actionbarMenuUpdated = true;
				}
				break;
			}
			case 5: {
				activity.getViewProvider().refreshViews(0, true, 4);
				IActionbarManager actionbar = activity.getActionbarManager();
				if (actionbar != null && actionbar.isShowActionbarItems() == false) {
					actionbar.showActionbarItems();
				}
				
				if (activity.popupIds[0] == 0) {
					activity.applyFontList();
				}

				// The options menu is invalidated both before and after updateWithPreferences, so
				// it also reflects whatever the preferences change.
				activity.invalidateOptionsMenu();
				activity.updateWithPreferences();
				activity.invalidateOptionsMenu();
				// A move from 6 to 5 shows the save result. With finishAfterSave set, the activity
				// closes only if the session has no loadError; otherwise the flag is cleared so a
				// later save does not close it. Without that flag the snapshot thread starts.
				if (6 == oldState) {
					activity.showSaveResult();
					if (activity.finishAfterSave) {
						if (activity.core.getDocumentHolder().session.loadError == null) {
							activity.finish();
						} else {
							activity.finishAfterSave = false;
						}
					} else {
						activity.startSnapshotThread();
					}
				}
				activity.updateSimpleDocument();				
				break;
			}
			case 9: {
				
				// The type context is put into out-of-memory view mode before resources are
				// released and the error is shown.
				ContextManager.getInstance().getTypeContext(activity.getType()).setOutOfMemoryViewMode(true);
				ShowEditorActivity actv = activity;
				activity.releaseResources();
				
				activity.setEditbarProgressIndicator(false);
				Resources resources = actv.getResources();
				String message = resources.getString(R.string.show_title_app);
				activity.showOutOfMemoryError(message, false);
				// 슬라이드 추가는 막는다. 
				ImageButton insertSlideImageButton = (ImageButton) activity.findViewById(R.id.show_insert_slide_button);
				if (insertSlideImageButton != null) {
					insertSlideImageButton.setEnabled(false);
				}
				
				// Example: with 3 loaded slides and current slide 5, 5 > 2, so the view moves to
				// slide 2, the last one loaded.
				int slideNum = activity.getCore().getDocumentHolder().session.getLoadedSlideCount();
				final int curSlide = activity.getCore().currentSlide;

				// 현재 슬라이드의 뒷 부분을 삭제했을 경우, 존재하는 슬라이드중의 마지막 슬라이드로 이동 
				if (curSlide > (slideNum - 1)) {
					activity.getCore().goToSlide(slideNum - 1);
				}
				break;
			}
			default:
				break;
		}
		
		// Chooses the progress state and dialogs. Only state 1 (when not a new file) and state 10
		// leave showProgress true.
		switch (state) {
			case -2: {
				hideProgressDialog();
				showProgress = false;
				break;
			}
			case -1: {
				hideProgressDialog();
				Throwable error = activity.core.getDocumentHolder().session.loadError;
				if (error instanceof OutOfMemoryError) {
					String message = activity.getString(R.string.msg_not_enough_memory);
					activity.showToastMessage(message);
				} else if (error instanceof DRMException) {
					ShowEditorActivity actv = activity;
					String title = actv.getString(R.string.show_title_app);
					String stackTrace = error.getMessage();
					actv.showErrorMessage(title, stackTrace, error, actv);
				} else {
					ShowEditorActivity actv = activity;
					// A FileNotFoundException gives code 1007, and any other error gives 1006.
					int exceptionCode = (error instanceof FileNotFoundException) ? 1007 : 1006;
					
					ShowDoc documentObject = actv.core.getDocumentHolder().session.document;
					int filterType = actv.getDocumentFilterType(actv.core.getDocumentPath());
					
					DocumentOpenFailure failure = new DocumentOpenFailure(false, documentObject, filterType, exceptionCode,
							error);
					actv.showFailedOpenMessage(failure);
				}
				showProgress = false;
				break;
			}
			case 1: {
				// When the intent carries the newfile flag, state 1 turns the progress indicator
				// off.
				if (activity.getIntent().getBooleanExtra("newfile", false)) {
					showProgress = false;
				}
				break;
			}
			case 5: {
				hideProgressDialog();
				// A 5 that does not follow 6 tells the listener the command was skipped. The
				// caught Throwable keeps a listener failure from stopping the remaining switches.
				if (oldState != 6) {
					try {
						activity.getImportExportListener().onCommandSkipped(activity.core.getDocumentHolder().session.document);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				showProgress = false;
				break;
			}
			// showProgress stays true, and the print-save dialog opens in a later main-thread
			// turn.
			case 10: {
				activity.post(new Runnable() {
            		@Override
            		public void run() {
            			activity.showPrintSaveProgressDialog();
            		}
            	});
				break;
			}
			default:
				showProgress = false;
				break;
		}

		activity.setEditbarProgressIndicator(showProgress);
		activity.updateEditability();

		switch (state) {
			case 4:
				try {
					ShowDocSession documentSession = activity.core.getDocumentHolder().session;
					if (!importExported) {
						activity.getImportExportListener().onCommandCompleted(documentSession.document);
						importExported = true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// Toolbar state and completion are skipped when 5 follows 6 or 10; the 6 case is
				// handled by the last switch.
				if (oldState != 6  && oldState != 10) {
					activity.getModeHandler().updateToolbarState();
					try {
						ShowDocSession documentSession = activity.core.getDocumentHolder().session;
						if (!importExported) {
							activity.getImportExportListener().onCommandCompleted(documentSession.document);
							importExported = true;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
		
		// Loading이 완료될때마다 한번씩 Toolbar의 버튼 상태를 업데이트 해 줍니다.
		switch(state) {
			case 4:
			case 5:
			case 6:
			case 8:
				activity.post(new Runnable() {
					@Override
					public void run() {
						try {
							activity.updateToolbarSaveButtonState();
							activity.getActionbarManager().invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
		}

		switch(state) {
		case 5:
			if (6 == oldState) {
				SlideController sc = activity.core;
				ShowDocSession docSession = sc.getDocumentHolder().session;
				Throwable error = docSession.loadError;
				AppEventListener importExportListener = activity.getImportExportListener();
				DocumentContext dc = activity.getDocumentContext();
				// With finishAfterSave set and no error, the context is reset, the title is
				// updated, an optional snapshot is taken, and the activity finishes. An error
				// clears the flag instead.
				if (activity.finishAfterSave) {
					if (error == null) {
						resetDocumentContext(dc);
						// the document name may change on save (first save or save as),
						// so the title on the actionbar is updated too.
						activity.setTitleText(sc.getDocumentName());
						if (activity.useSnapshot()) {
							SnapshotManager.getInstance().takeSnapshot(activity);
						}
						activity.finish();
					} else {
						activity.finishAfterSave = false;
					}
				}
				if (error == null) {
					resetDocumentContext(dc);
					// the document name may change on save (first save or save as),
					// so the title on the actionbar is updated too.
					activity.setTitleText(sc.getDocumentName());
					// The templatefile extra is cleared after a save that succeeds, so the intent
					// no longer marks the document as a template.
					Intent deliveredIntent = activity.getIntent();
					if (deliveredIntent.getBooleanExtra("templatefile", false)) {
						deliveredIntent.putExtra("templatefile", false);
					}
					// A null newFileFlag gives importOrSave 11 with newFile forced to TRUE. A set
					// flag gives 12 with the flag's own value.
					Boolean newFile = docSession.newFileFlag;
					int importOrSave;
					if (newFile != null) {
						importOrSave = 12;
					} else {
						newFile = Boolean.TRUE;
						importOrSave = 11;
					}
					// A remote document saved with code 11 is relaunched with its file path as
					// savedFilePath and the selected_dir extra as destFileDirForUpload.
					if (dc.isRemote() && importOrSave == 11) {
						Intent intent = activity.getIntent();
						String destroyedPath = dc.getFilePath();
						intent.putExtra("savedFilePath", destroyedPath);
						intent.putExtra("destFileDirForUpload", intent.getStringExtra("selected_dir"));
						DocumentLauncher.launch(activity, intent);
					}
					activity.setTitleText(sc.getDocumentName());
					String path = dc.getFileName();
					importExportListener.onDocumentOpened(dc, sc.getDocumentPath(), path, importOrSave, newFile.booleanValue(), false, false);
				} else {
					// When the save left a loadError, the listener only gets a stop notice.
					DocumentContext docContext = DocumentContext.getContext(docSession.document);
					final String FILEPATH = sc.getDocumentPath();
					final String FILENAME = docContext.getFileName();
					// send stop event
					importExportListener.notifyStop();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A temporary context loses its temporary mark and its file is deleted, or scheduled for
	 * deletion at exit if that fails. Every context is then marked unmodified with no local path.
	 * A local one takes its name, path and filter type from the slide controller.
	 */
	private void resetDocumentContext(DocumentContext dc) {
		SlideController sc = activity.core;
		if (dc.isTemporary()) {
			dc.setTemporary(false);
			String filePath = dc.getFilePath();
			if (filePath != null) {
				File file = new File(filePath);
				boolean deleted = file.delete();
				if (!deleted) {
					file.deleteOnExit();
				}
			}
		}
		dc.setModified(false);
		dc.setLocalFilePath(null);
		if (!dc.isRemote()) {
			dc.setDocumentName(sc.getDocumentName());
			dc.setFilePath(sc.getDocumentPath());
			dc.setFilterType(activity.getDocumentFilterType(sc.getDocumentPath()));
			
			// update intent
			ShowEditorActivity actv = activity;
			// The activity's intent is replaced by a copy whose data is a file URI of the current
			// document path, so later getIntent calls see the saved file.
			Intent newIntent = new Intent(actv.getIntent());
			Uri uri = Uri.fromFile(new File(actv.getCore().getDocumentPath()));
			newIntent.setData(uri);
			actv.setIntent(newIntent);
		}
	}
	
	/**
	 * Posted, so the dialog is hidden in a later main-thread turn, after the current state
	 * handling.
	 */
	private void hideProgressDialog() {
		activity.post(new Runnable() {
			@Override
			public void run() {
				activity.hideAnyProgressDialog();
			}
		});
	}
}
