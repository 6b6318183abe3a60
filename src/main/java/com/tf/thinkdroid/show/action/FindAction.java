/*
 * Runs text find for the show screens. The finder view's callbacks store the keyword and the
 * match-case and whole-word flags on this object. Next and Previous then search through the
 * activity's FindReplaceManager, starting from the current slide index and shape. A miss on the
 * first search wraps once, to slide 0 going forward or to the last slide going back, and a second
 * miss reports no match. A hit is kept in currentMatch, the slide controller moves to its slide,
 * and the shape and text selection are applied through runnables posted on the activity.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.FindTextDirection;
import com.tf.thinkdroid.show.findreplace.TextMatch;
import com.tf.thinkdroid.show.text.SelectableRootView;

import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FindAction extends ShowAction implements OnNextListener, OnPreviousListener, OnKeywordChangeListener,
		OnOptionsListener {

	/**
	 * Taken from the activity by prepareFindManager. Its textSearcher runs every search here, and
	 * its select call highlights a hit.
	 */
	FindReplaceManager findReplaceManager;

	/**
	 * Set only by onKeywordChange. While it is null, prepareSearch refuses to search. An empty
	 * keyword passes prepareSearch, but then searchFrom does nothing.
	 */
	protected CharSequence keyword;

	protected CharSequence replaceKeyword = "";

	private boolean matchCase = false;
	private boolean wholeWord = false;

	/**
	 * Result of the last find call: the hit, or null after a miss. refindCurrent replays it.
	 */
	public TextMatch currentMatch = null;

	public FindAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	/**
	 * Does nothing when the activity has no find manager. Before the finder is handled, it brings
	 * up the read-only flow scroller or the view handler if it is hidden, and creates the finder
	 * lazily with this object as its listener.
	 */
	@Override
	protected void doIt(ActionParams params) {
		if (prepareFindManager()) {
			if (getShowActivity().getFlowModeManager().readOnly) {
				if (!getShowActivity().getFlowViewScroller().shown) {
					getShowActivity().getFlowViewScroller().show();
				}
			} else if (!getShowActivity().getViewHandler().isVisible()) {
				getShowActivity().getViewHandler().show();
			}

			FinderView finderView = getShowActivity().getFinderView();
			if (finderView == null) {
				finderView = getShowActivity().createFinderView(this);
			}

			// A visible finder is hidden. Outside replace mode the call ends there, so repeated
			// calls toggle the finder off and on. In replace mode it falls through and is shown
			// again, collapsed.
			if (finderView.getVisibility() == View.VISIBLE) {
				finderView.setVisibility(View.GONE);
				if (!finderView.isReplaceMode()) {
					return;
				}
			}

			if (getShowActivity().getFlowModeManager().readOnly) {
				if (!getShowActivity().getFlowViewScroller().shown) {
					getShowActivity().getFlowViewScroller().show();
				}
			} else if (!getShowActivity().getViewHandler().isVisible()) {
				getShowActivity().getViewHandler().show();
			}

			finderView.setExpanded(false);
			finderView.setVisibility(View.VISIBLE);
		}
	}

	protected final boolean prepareFindManager() {
		this.findReplaceManager = getShowActivity().getFindReplaceManager();
		return this.findReplaceManager != null;
	}

	/**
	 * Searches forward from the current slide index and start shape. If the activity's findKey is
	 * set, this call clears it instead of showing the searching message.
	 */
	@Override
	public void onNext() {
		if (prepareSearch()) {
			int currentIndex = getCurrentSlideIndex();
			FindTextDirection direction = FindTextDirection.ON_NEXT;
			Long currentShapeId = getStartShapeId(direction);
			searchFrom(getShowActivity(), getShowActivity().getCore(), currentShapeId, currentIndex,
			           currentIndex, direction);

			if (getShowActivity().findKey == null) {
				showSearchingMessage(getShowActivity());
			} else {
				getShowActivity().findKey = null;
			}
		}
	}

	/**
	 * Works like onNext going backward, with two differences: with no active slide it reports no
	 * match without searching, and it always shows the searching message.
	 */
	@Override
	public void onPrevious() {
		if (prepareSearch()) {
			if (getShowActivity().getActiveSlide() == null) {
				showMessage(getShowActivity(), R.string.show_msg_no_matched_text);
			} else {
				int currentIndex = getCurrentSlideIndex();
				FindTextDirection direction = FindTextDirection.ON_PREVIOUS;
				Long currentShapeId = getStartShapeId(direction);
				searchFrom(getShowActivity(), getShowActivity().getCore(), currentShapeId,
				           currentIndex, currentIndex, direction);
				showSearchingMessage(getShowActivity());
			}
		}
	}

	/**
	 * In read-only flow mode, no selected tracker gives -1. A selected shape whose slide lies in
	 * the visible range gives that slide's index: a shape on slide 7 with slides 5 to 9 visible
	 * gives 7. Any other case gives the first visible index, here 5. Outside flow mode it is the
	 * controller's currentSlide.
	 */
	private int getCurrentSlideIndex() {
		int currentIndex = -1;
		if (getShowActivity().getFlowModeManager().readOnly) {
			FlowSlideView flowSlideView = (FlowSlideView)getShowActivity().findViewById(
			                                                                            R.id.show_ui_flow);

			Tracker v = flowSlideView.selectedTracker;
			if (v == null) {
				currentIndex = -1;
			} else {
				IShape selectedShape = (IShape)v.getTarget();
				Slide selectedSlide = null;

				if (selectedShape != null) {
					selectedSlide = PaperSizeTable.getSlide(selectedShape);
					currentIndex = selectedSlide.doc.getSlides().indexOf(selectedSlide);

					if (flowSlideView.firstVisibleIndex <= currentIndex
					    && currentIndex <= flowSlideView.lastVisibleIndex) {
						return currentIndex;
					}
				}
				currentIndex = flowSlideView.firstVisibleIndex;
			}
		} else {
			currentIndex = getShowActivity().getCore().currentSlide;
		}
		return currentIndex;
	}

	/**
	 * Defaults to -1 going forward and Long.MAX_VALUE going back, the same values searchFrom uses
	 * when it wraps. A shape being text-edited takes priority. Next, in read-only flow mode, comes
	 * the selected shape if its slide is visible. Otherwise it is the first selected shape id.
	 */
	private Long getStartShapeId(FindTextDirection direction) {
		Long currentShapeId = (direction == FindTextDirection.ON_NEXT) ? -1 : Long.MAX_VALUE;

		SelectableRootView rootView = getShowActivity().getModeHandler().getRootView();

		if (rootView != null) {
			currentShapeId = rootView.getDocument().getShapeObject().getShapeID();

		} else {
			if (getShowActivity().getFlowModeManager().readOnly) {
				FlowSlideView flowSlideView = (FlowSlideView)getShowActivity().findViewById(
				                                                                            R.id.show_ui_flow);

				Tracker v = flowSlideView.selectedTracker;
				if (v == null) {
					// With no tracker this is -1 even when searching backward.
					currentShapeId = -1L;
				} else {
					IShape selectedShape = (IShape)v.getTarget();
					Slide selectedSlide = null;
					int currentIndex = -1;

					if (selectedShape != null) {
						selectedSlide = PaperSizeTable.getSlide(selectedShape);
						currentIndex = selectedSlide.doc.getSlides().indexOf(selectedSlide);

						if (flowSlideView.firstVisibleIndex <= currentIndex
						    && currentIndex <= flowSlideView.lastVisibleIndex) {
							return selectedShape.getShapeID();
						}
					}
				}
			} else {
				ArrayList<Long> selectedShapes = getShowActivity().getCore().getSelectedShapeIds();

				if (selectedShapes != null && selectedShapes.size() != 0) {
					currentShapeId = selectedShapes.get(0);
				}
			}
		}

		return currentShapeId;
	}

	/**
	 * The message is hidden again by a runnable posted through the activity, so it shows only
	 * until that posted work runs.
	 */
	private void showSearchingMessage(final ShowActivity activity) {
		final FinderView finder = activity.getFinderView();

		if (finder != null) {
			finder.setMessageLayoutVisibility(View.VISIBLE);

			finder.setMessage(activity.getResources().getString(R.string.msg_search_text));

			activity.post(new Runnable() {
				@Override
				public final void run() {
					finder.setMessageLayoutVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Fetches the manager itself if doIt has not, requires a non-null keyword, and hides the soft
	 * keyboard before any search.
	 */
	private boolean prepareSearch() {
		if ((this.findReplaceManager != null) || prepareFindManager()) {
			if (this.keyword != null) {
				ShowActivity activity = getShowActivity();
				activity.getModeHandler().hideSoftKeyboard(activity.getFlowViewScroller());
				return true;
			}
		}
		return false;
	}

	/**
	 * slideIndex equals maxIndex only on the first call, and that marks the call as allowed to
	 * wrap. Wrapped calls pass maxIndex -1, so a second miss ends with the no-match message
	 * instead of recursing again. Example: a forward search from slide 4 misses, so it searches
	 * again from slide 0 with shape -1. If that also misses, 0 differs from -1 and the toast
	 * shows.
	 */
	private void searchFrom(final ShowActivity activity, final SlideController slideController,
	                        Long currentShapeId, int slideIndex, int maxIndex,
	                        FindTextDirection direction) {
		if ( (this.keyword != null) && (!this.keyword.equals("")) ) {
			this.currentMatch = this.findReplaceManager.textSearcher.find(this.keyword.toString(), slideIndex,
			                                              currentShapeId, direction, this.matchCase,
			                                              this.wholeWord);

			if (this.currentMatch != null) {
				showMatch(activity, slideController, this.currentMatch);
			} else {
				// A miss after wrapping shows the toast, disables replace, marks the finder as not
				// found and clears any text highlight.
				if (slideIndex != maxIndex) {
					showMessage(activity, R.string.show_msg_no_matched_text);
					FinderView finder = getShowActivity().getFinderView();
					if (finder != null) {
						if (finder.isReplaceMode()) {
							finder.replaceButton.setEnabled(false);
						}

						finder.setTextFinded(false);
					}

					ShowViewController showViewController = activity.getModeHandler();
					if (showViewController.isTextSelectMode()) {
						SelectableRootView rootView = showViewController.getRootView();
						if (rootView != null) {
							rootView.clearHighlight();
						}
					}
				} else if (direction == FindTextDirection.ON_NEXT) {
					searchFrom(activity, slideController, -1L, 0, -1, direction);
				} else if (slideController.getDocumentHolder().session.getSlideCount() <= 0) {
					return;
				} else {
					// The backward wrap restarts after every shape of the last slide.
					searchFrom(activity, slideController, Long.MAX_VALUE,
					           slideController.getDocumentHolder().session.getSlideCount() - 1, -1, direction);
				}
			}

			FinderView finder = activity.getFinderView();
			if (finder != null) {
				finder.clearFocus();
			}
		}
	}

	private static void showMessage(final ShowActivity activity, int resId) {
		activity.showToastMessage(activity.getResources().getString(resId));
	}

	/**
	 * Moves the controller to the match's slide when it differs, then loads any missing thumbnails
	 * for visible preview positions in a posted runnable. In read-only flow mode, the scroll,
	 * refresh and highlight are all posted. Elsewhere the highlight runs at once.
	 */
	private void showMatch(final ShowActivity activity, final SlideController slideController,
	                       final TextMatch match) {
		final int slideIndex =
		                       slideController.getDocumentHolder().session
		                                                            .getSlideIndex(match.slide);

		if (slideController.currentSlide != slideIndex) {
			slideController.setCurrentSlideInternal(slideIndex, false, false, true, true);

			PreviewSlideView previewSlideView = activity.getPreviewSlideView();
			previewSlideView.setPositioning();
			activity.post(new Runnable() {
				@Override
				public final void run() {
					PreviewSlideView previewSlideView = activity.getPreviewSlideView();
					if (previewSlideView.getVisibility() == View.VISIBLE) {
						for (int i = previewSlideView.firstVisiblePosition; i <= previewSlideView.lastVisiblePosition; i++) {
							int slideIdx = previewSlideView.adapter.getSlideIndex(i);
							if (!previewSlideView.adapter.isThumbnailLoaded(slideIdx)) {
								previewSlideView.adapter.loadThumbnail(slideIdx, false, false);
							}
						}
					}
				}
			});
		}

		if (activity.getFlowModeManager().readOnly) {
			activity.post(new Runnable() {
				@Override
				public final void run() {
					FlowSlideView flowSlideView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
					flowSlideView.scrollToPage(slideIndex);
					flowSlideView.refreshAll();

					// This is compared when the runnable runs, against the controller's slide at
					// that moment.
					if (slideController.currentSlide != slideIndex) {
						activity.showSlideCount(slideIndex);
					}

					highlightMatch(activity, slideController, match);
				}
			});
		} else {
			highlightMatch(activity, slideController, match);
		}
	}

	public final void refindCurrent() {
		if (this.currentMatch != null) {
			showMatch(getShowActivity(), getShowActivity().getCore(), this.currentMatch);
		}
	}

	/**
	 * Selects only the matched shape in the controller first. It then posts the finder update and
	 * the manager's text selection at match.location.
	 */
	final void highlightMatch(final ShowActivity activity, final SlideController slideController,
	                          final TextMatch match) {
		ArrayList selectedShapes = new ArrayList();
		selectedShapes.add(match.shapeId);
		slideController.setSelectedShapes(selectedShapes);

		activity.post(new Runnable() {
			@Override
			public final void run() {
				FinderView finder = activity.getFinderView();
				if (finder != null) {
					if (finder.isReplaceMode()) {
						finder.replaceButton.setEnabled(true);
					}

					finder.setTextFinded(true);
				}

				findReplaceManager.select(activity, match, match.location);
			}
		});
	}

	@Override
	public void onKeywordChange(CharSequence s) {
		this.keyword = s;
		Log.d("FindAction", "onKeywordChange:" + this.keyword);
	}

	@Override
	public void onReplaceKeywordChange(CharSequence rs) {
		this.replaceKeyword = rs;
		Log.d("FindAction", "onReplaceKeywordChange:" + rs);
	}

	/**
	 * Index 0 sets match case and index 1 sets whole word; other indexes are ignored. Both flags
	 * are passed to the next find call.
	 */
	@Override
	public void onChangeChecked(int index, boolean isbutton) {
		Log.d("FindAction", "onChangeChecked:" + index + " " + isbutton);

		switch (index) {
			case 0:
				if (isbutton) {
					this.matchCase = true;
				} else {
					this.matchCase = false;
				}
				break;
			case 1:
				if (isbutton) {
					this.wholeWord = true;
				} else {
					this.wholeWord = false;
				}
				break;
		}
	}
}
