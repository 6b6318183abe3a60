/*
 * Speaks document text with Android's TextToSpeech: the selection, or from the caret to the end of
 * the story, fetched from WriteInterface in chunks of at most BUF_SIZE characters. speak or
 * getEngines creates the engine lazily, and speech starts only after a successful init. While
 * speaking, the helper holds transient audio focus, keeps the screen on and shows a stop button.
 * stop releases focus and the screen flag, and hides the button if speech was running. A counter
 * of queued chunks triggers stop once the last one completes, and destroy shuts the engine down.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tf.ni.Range;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsHelper {
	
	private WriteInterface mNi;
	AbstractWriteActivity mActivity;
	TextToSpeech mTts;
	
	/**
	 * Upper bound per speak call. A 10000-character range goes out as 3999, 3999 and 2002.
	 */
	final private static int BUF_SIZE = 3999;
	
	/**
	 * Every chunk carries this same utterance id, so the completion listener is called for each
	 * chunk.
	 */
	private static final HashMap PARAMS;
	
	static {
		PARAMS = new HashMap(1);
		PARAMS.put(
				TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, 
				"tfo.write.tts.id");
	}

	boolean mIsTtsAvailable = false;
	/**
	 * Chunks queued by the latest speakImpl that have not completed yet; stop resets it to zero.
	 */
	int mCallSpeakCnt;

	public TtsHelper(AbstractWriteActivity activity, WriteInterface ni) {
		mActivity = activity;
		mNi = ni;

		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

			public void onAudioFocusChange(int focusChange) {
				// Only a permanent focus loss releases focus here; transient losses are ignored.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					mAudioManager.abandonAudioFocus(this);
				}
			}
		};
	}
	
	public void initUI() {
		View v = mActivity.findViewById(R.id.write_text_to_speech_stop_button);
		if (v != null) {
			((ImageButton) v).setContentDescription(
					mActivity.getResources().getString(
							R.string.texttospeech_stop));

			// On large screens the stop button is fixed at 38 dp square, bottom-right with 20 dp
			// margins. Other screens keep the layout's own parameters.
			if (DisplayUtils.isLargeScreen(mActivity)) {
				int viewWidth;
				int viewHeight;
				int margin;

				viewWidth = DisplayUtils.dpToPx(mActivity, 38);
				viewHeight = DisplayUtils.dpToPx(mActivity, 38);
				margin = DisplayUtils.dpToPx(mActivity, 20);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						viewWidth, viewHeight);
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				params.rightMargin = margin;
				params.bottomMargin = margin;

				v.setLayoutParams(params);
			}

			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stop();
				}
			});
		}
	}

	public boolean isSpeaking() {
		return (mIsTtsAvailable && mTts != null && mTts.isSpeaking());
	}

	public void speak() {
		// The first call only creates the engine; speech begins in onInit once it reports SUCCESS.
		// If init fails, mIsTtsAvailable stays false and later calls do nothing because mTts is
		// already set.
		if (mTts == null) {
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						mIsTtsAvailable = true;
						speakImpl();
					}
				}
			});

			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				public void onUtteranceCompleted(String utteranceId) {
					// Auto-stop happens only when every queued chunk has finished and the activity
					// window has a focused view.
					mCallSpeakCnt--;
					if (mActivity.getCurrentFocus() != null 
							&& mCallSpeakCnt <= 0) {
						stop();
					}
				}
			});
		} else if (mIsTtsAvailable) {
			speakImpl();
		}
	}
	
	AudioManager mAudioManager;
	AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
	
	/**
	 * Focus and the keep-screen-on flag are released unconditionally. The method returns true only
	 * when speech was actually running and got halted.
	 */
	public boolean stop() {
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});

		if (isSpeaking()) {
			mCallSpeakCnt = 0;
			mTts.stop();
			setStopButtonVisible(false);
			return true;
		}
		
		return false;
	}
	
	public void destroy() {
		// The engine is shut down only if it finished init successfully.
		if (mIsTtsAvailable) {
			if (mTts != null) {
				mTts.shutdown();
				mIsTtsAvailable = false;
				mTts = null;
			}
		}
	}

	private Range mRange;
	
	final void speakImpl() {
		
		// Halts any earlier speech and resets the counter so that only chunks from this call are
		// counted.
		stop();
		
		mCallSpeakCnt = 0;
		
		// Keeps the screen on while TTS is speaking.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// On KITKAT and later the exclusive transient gain is requested; older versions use plain
		// transient gain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
		} else {
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}

		final int docId = mActivity.getDocId();
		if (mRange == null) {
			mRange = new Range();
		}
		mNi.getRange(mActivity.getDocId(), mRange);
		
		setStopButtonVisible(true);
		
		Locale locale = Locale.getDefault();
		// Falls back to US English when the default locale's voice data is missing or unsupported.
		int avail = mTts.isLanguageAvailable(locale);
		if (avail == TextToSpeech.LANG_MISSING_DATA
				|| avail == TextToSpeech.LANG_NOT_SUPPORTED) {
			mTts.setLanguage(Locale.US);
		} else {
			mTts.setLanguage(locale);
		}

		int textLength = mNi.getStoryLength(docId);
		int start = 0, end = textLength;
		String text;
		
		// A valid range starts at its start. A collapsed range, such as a caret at 120 in a
		// 500-character story, reads 120 to 500. A real selection reads only up to its end.
		if (mRange.mValid) {
			start = mRange.mStart;
			if (start != mRange.mEnd) {
				end = mRange.mEnd;
			}
		}

		int len = 0; 
		// The first chunk uses QUEUE_FLUSH to drop anything queued earlier, and later chunks are
		// appended. Empty chunks are skipped and not counted.
		for (int offs = start; offs < end; offs += len) {
			len = Math.min(BUF_SIZE, end - offs);
			text = mNi.getText(docId, offs, len); 
			if (text.length() > 0) {
				mCallSpeakCnt++;
				
				mTts.speak(
					text, 
					(offs == start) ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, 
				    PARAMS);	
			}
		}
	}
	
	View mTtsButton;
	
	/**
	 * The button is looked up on first use and cached. The visibility change is posted to the UI
	 * thread so the method can be called from any thread.
	 */
	final void setStopButtonVisible(final boolean visible) {
		
		if (mTtsButton == null) {
			mTtsButton = mActivity.findViewById(R.id.write_text_to_speech_stop_button);
		}
		
		if (mTtsButton.isHovered()) {
			mTtsButton.setHovered(false);
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTtsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	public List getEngines() {
		// Creates the engine without speaking, so a later speak call goes straight to speakImpl
		// once init has succeeded.
		if (mTts == null) {
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						mIsTtsAvailable = true;
					}
				}
			});

			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				public void onUtteranceCompleted(String utteranceId) {
					mCallSpeakCnt--;
					if (mActivity.getCurrentFocus() != null 
							&& mCallSpeakCnt <= 0) {
						stop();
					}
				}
			});
		}
		
		return mTts.getEngines();
	}
}
