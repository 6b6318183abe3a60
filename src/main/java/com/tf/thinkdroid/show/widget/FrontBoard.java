/*
 * Shows a content view in an overlay board that it finds by id in the activity. The content is
 * either a titled view or two stacked views, and the board fades in when it was not already
 * visible. Hiding happens either at once or through a HideBoardTask posted to a main-looper
 * handler. The BoardCloseGuard stored at show time is asked on every hide request and can veto it,
 * and it is dropped once the board really goes gone. ShowTitledBoardTask and ShowDualBoardTask
 * reach into fadeIn, closeGuard and getBoardView to repeat the same show steps from a Runnable.
 */
package com.tf.thinkdroid.show.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * 
 * <pre>
 * This board shows a content view over the screen.
 * Call hideBoard(boolean) when you don't need the board.
 * </pre>
 *
 */
public final class FrontBoard {
	private final ShowActivity activity;
	final Animation fadeIn;
	private final Animation fadeOut;
	/**
	 * Bound to the main looper, so a hide posted by hideBoard(false) runs later on the main
	 * thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Package-visible so the show tasks can set it. Every show replaces it, and hideNow clears it.
	 */
	BoardCloseGuard closeGuard;
	
	public FrontBoard(ShowActivity showActivity){
		activity = showActivity;
		fadeIn = AnimationUtils.loadAnimation(showActivity, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(showActivity, android.R.anim.fade_out);		
	}
	
	/**
	 * Title, content and guard are set before the visibility check. Calling this while the board
	 * is up therefore swaps them without replaying the fade.
	 */
	public void showBoardWithTitle(final View view, String title, final BoardCloseGuard listener) {
		setTitle(title);
		setContent(view);
		this.closeGuard = listener;
		
		View board = getBoardView();
		if(board == null){
			return;	
		}
		if(board.getVisibility() != View.VISIBLE){
			board.startAnimation(fadeIn);
			board.setVisibility(View.VISIBLE);
			board.requestFocus();
		}
	}
	
	/**
	 * Returns false only when the guard vetoes. It returns true when the board is not shown (the
	 * guard is not asked) and also for a deferred hide, before the board has actually gone.
	 */
	public boolean hideBoard(boolean now) {
		boolean closed = true;
		
		if (isBoardShown()){
			if(closeGuard != null && closeGuard.onCloseRequested()) {
				closed = false;
			}
			
			if (closed) {
				if (now) {
					hideNow();
				} else {
					handler.post(new HideBoardTask(this));
				}
			}
		}
		return closed;
	}
	/**
	 * Acts only while the board is not GONE, so a second call or a second posted task does
	 * nothing. The content is cleared only when there is no fade-out animation.
	 */
	void hideNow() {
		View board = getBoardView();
		if(board == null)
			return;
		if(board.getVisibility() != View.GONE) {
			board.setVisibility(View.GONE);
			
			if(fadeOut!=null) {
				board.startAnimation(fadeOut);
			} else{
				setContent(null);
			}
			closeGuard = null;
		}
	}
	
	/**
	 * View.isShown also needs every ancestor to be visible, so a board under a hidden parent
	 * counts as not shown.
	 */
	public final boolean isBoardShown(){
		View b = getBoardView();
		return b != null && b.isShown();
	}
	
	public final void setTitle(String title) {
		((TextView)activity.findViewById(R.id.show_ui_front_board_title)).setText(title);
	}
	
	/**
	 * Old children are removed first, so passing null just empties the content frame.
	 */
	public final void setContent(View v) {
		FrameLayout l = (FrameLayout) activity.findViewById(R.id.show_ui_front_board_content);
		l.removeAllViews();
		if(v != null)
			l.addView(v);
	}
	
	final View getBoardView() {
		return activity.findViewById(R.id.show_ui_front_board);
	}

	public void showBoardWithViews(View contentView, View thumbnailView, BoardCloseGuard boardClosedListener) {
		setContentViews(contentView, thumbnailView);
		closeGuard = boardClosedListener;

		View board = getBoardView();
		if (board == null) {
			return;
		}

		if (board.getVisibility() != View.VISIBLE) {
			board.startAnimation(fadeIn);
			// Unlike the titled variant, the content view fades in together with the board.
			contentView.startAnimation(fadeIn);
			board.setVisibility(View.VISIBLE);
			board.requestFocus();
		}
	}

	/**
	 * In a FrameLayout, later children draw on top, so childView1 covers childView2. When
	 * childView1 is null, the frame is left empty and childView2 is ignored.
	 */
	public final void setContentViews(View childView1, View childView2) {
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.show_ui_front_board_content);
		frameLayout.removeAllViews();

		if (childView1 != null) {
			frameLayout.addView(childView2);
			frameLayout.addView(childView1);
		}
	}
}
