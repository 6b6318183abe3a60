/*
 * Builds a minimal editor activity and a FreeDrawActionHelper subclass whose scribble pad is a
 * plain holder of fields, then presses the pen popup's actions and reads the pad. Editor routes
 * every popup action id to the action registered under that id, passing any selected object
 * through Action2. FreeDraw hands out its one Pad, so each colour and width the helper sets can be
 * read back. The test calls action, openPenSPopup and initSPopup in that order before pressing any
 * button.
 */
package com.tf.thinkdroid.common.freedraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.scribblepad.LineStyleable;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Free drawing's pen popup: it opens with the pen chosen; picking the highlighter gives the pad
 * the highlighter's colour and width, the thickness buttons step through the line thicknesses,
 * and going back to the pen restores the pen's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FreeDrawPenPopupTest {

	/** an editor screen: its popups' actions run the actions put under their ids */
	public static class Editor extends ActionFrameWorkActivity implements SPopupManagerV2Provider {
		/**
		 * Created in onCreate and handed out by getSPopupManagerV2; it is null before onCreate
		 * runs.
		 */
		SPopupManager popups;

		@Override
		protected int getLayoutID() {
			// Any existing layout id serves here, because setContentView in onCreate then replaces
			// the content with an empty View.
			return R.layout.progress_dialog;
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
			popups = new SPopupManager(this);
			setActionPerformer(new PopupActionHandler() {
				public void performAction(Activity activity, int actionId) {
					// Looks up whatever action was registered under the id and runs it with empty
					// params.
					getAction(actionId).action(new ActionParams());
				}

				public void performActionWithExtras(Activity activity, int actionId, Intent data) {
				}

				public void performActionWithExtras(Activity activity, Object data, int actionId) {
					ActionParams params = new ActionParams();
					// The popup's chosen value is put into the params as the selected extra, where
					// the action can read it.
					Action2.setExtraSelected(params, data);
					getAction(actionId).action(params);
				}

				public void performTableInputAction(Activity activity, int actionId, int[] colors) {
				}
			});
		}

		public SPopupManagerV2 getSPopupManagerV2() {
			return popups;
		}
	}

	/** the document's drawing pad, as far as the pen settings go */
	static final class Pad implements LineStyleable {
		int color;
		/**
		 * The pad starts at width 1 with a BUTT cap, so the width 5 checked later must come from
		 * the helper.
		 */
		float width = 1;
		Paint.Cap cap = Paint.Cap.BUTT;

		public int getLineColor() {
			return color;
		}

		public float getLineWidth() {
			return width;
		}

		public Paint.Cap getCap() {
			return cap;
		}

		public void setLineColor(int color) {
			this.color = color;
		}

		public void setLineWidth(float width) {
			this.width = width;
		}

		public void setLineCap(Paint.Cap cap) {
			this.cap = cap;
		}
	}

	static final class FreeDraw extends FreeDrawActionHelper {
		final Pad pad = new Pad();

		FreeDraw(ActionFrameWorkActivity activity) {
			super(activity, 0);
		}

		@Override
		public LineStyleable createScribblePad() {
			return pad;
		}

		/**
		 * These overrides do nothing, so any call to them leaves the pad unchanged.
		 */
		public void initAcitonModeStatus() {
		}

		public void detectShapeAction() {
		}

		public void prevAction() {
		}

		public void nextAction() {
		}

		public void endAction() {
		}
	}

	@Test
	public void penPopupSetsThePadsPen() {
		Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
		FreeDraw freeDraw = new FreeDraw(editor);
		// The helper runs once as an action before its popup is opened.
		freeDraw.action(new ActionParams());

		freeDraw.openPenSPopup();
		assertNotNull(freeDraw.spopup);
		// initSPopup applies the chosen tool to the pad. The pen is the chosen tool when the popup
		// opens.
		freeDraw.initSPopup();
		assertEquals(Color.BLACK, freeDraw.pad.color);
		assertEquals(5f, freeDraw.pad.width, 0f);

		editor.getAction(R.id.sp_act_freedraw_highlighter).action(new ActionParams());
		assertEquals(Color.argb(127, 255, 255, 0), freeDraw.pad.color);
		assertEquals(30f, freeDraw.pad.width, 0f);

		// Each decrease steps down one thickness from the highlighter's 30: first to 6, then to
		// 4.5. The steps are therefore not a fixed fraction of the width.
		editor.getAction(R.id.sp_act_freedraw_line_thickness_decrease).action(new ActionParams());
		assertEquals(6f, freeDraw.pad.width, 0f);
		editor.getAction(R.id.sp_act_freedraw_line_thickness_decrease).action(new ActionParams());
		assertEquals(4.5f, freeDraw.pad.width, 0f);

		// Back on the pen the pad returns to black and 5. Choosing the highlighter again gives
		// 4.5, not 30, so the helper keeps the highlighter's thinned width apart from the pen's.
		editor.getAction(R.id.sp_act_freedraw_pen).action(new ActionParams());
		assertEquals(Color.BLACK, freeDraw.pad.color);
		assertEquals(5f, freeDraw.pad.width, 0f);
		editor.getAction(R.id.sp_act_freedraw_highlighter).action(new ActionParams());
		assertEquals(4.5f, freeDraw.pad.width, 0f);
	}
}
