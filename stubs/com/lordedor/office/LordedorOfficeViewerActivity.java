// Stand-in for the host app's HWP viewer screen (the maker's viewer around its native HWP engine,
// not in this project), on the suite's own screen base. It shows the layout with the engine view,
// opens the intent's file there and hands the engine's error code to the caller's listener when
// error handling is the caller's, else closes with a toast.
package com.lordedor.office;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class LordedorOfficeViewerActivity extends ActionFrameWorkActivity {

	private LordedorOfficeEngineView engineView;
	private final List<IPositionChangeListener> positionListeners =
			new ArrayList<IPositionChangeListener>();
	private IHwpErrorListener errorListener;
	private boolean errorHandling;
	private boolean zoomLimit;
	private boolean showPageToast = true;
	private boolean showZoomToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutID());
		engineView = findEngineView(getWindow().getDecorView());
		if (engineView == null) {
			engineView = new LordedorOfficeEngineView(this);
		}
		updateTitle();
		Uri uri = getIntent().getData();
		int code = engineView.open(uri == null ? null : uri.getPath());
		if (code != LordedorOfficeEngineView.OK) {
			onEngineError(code);
		} else {
			firePositionChanged();
		}
	}

	private static LordedorOfficeEngineView findEngineView(View view) {
		if (view instanceof LordedorOfficeEngineView) {
			return (LordedorOfficeEngineView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				LordedorOfficeEngineView found = findEngineView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void onEngineError(int code) {
		if (errorHandling && errorListener != null) {
			errorListener.onErrorCode(code);
			return;
		}
		Toast.makeText(this, R.string.msg_failed_to_open, Toast.LENGTH_SHORT).show();
		finish();
	}

	private void firePositionChanged() {
		for (int i = 0; i < positionListeners.size(); i++) {
			positionListeners.get(i).onPositionChanged(engineView);
		}
	}

	@Override
	protected int getLayoutID() {
		return getLayoutId();
	}

	/** The screen's layout, holding the engine view. */
	public abstract int getLayoutId();

	/** Shows the document's name as the title. */
	public void updateTitle() {
		Uri uri = getIntent().getData();
		if (uri != null && uri.getLastPathSegment() != null) {
			setTitle(uri.getLastPathSegment());
		}
	}

	@Override
	public ActionController createActionController() {
		return null;
	}

	public void setZoomLimit(boolean limit) {
		zoomLimit = limit;
	}

	public void setErrorHandling(boolean handling) {
		errorHandling = handling;
	}

	public void setErrorListener(IHwpErrorListener listener) {
		errorListener = listener;
	}

	public void addOnPositionChangeListener(IPositionChangeListener listener) {
		positionListeners.add(listener);
	}

	public int getCurrentPage() {
		return engineView == null ? 0 : engineView.getCurrentPage();
	}

	public int getNumberOfPages() {
		return engineView == null ? 0 : engineView.getNumberOfPages();
	}

	public void setShowPageToast(boolean show) {
		showPageToast = show;
	}

	public void setShowZoomToast(boolean show) {
		showZoomToast = show;
	}

	/** Told when the viewer's engine view moves to another page. */
	public interface IPositionChangeListener {

		public void onPositionChanged(LordedorOfficeEngineView view);
	}

	/** Gets the engine's error code when the viewer's error handling is handed to the caller. */
	public interface IHwpErrorListener {

		public void onErrorCode(int code);
	}
}
