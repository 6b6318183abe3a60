/*
 * Text-to-speech init listener: on status 0 (TextToSpeech.SUCCESS) it marks TTS available on the
 * activity, then speaks the captured text; any other status leaves both untouched.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$2 implements android.speech.tts.TextToSpeech.OnInitListener {
	final java.lang.String val$originText;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$2(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String originText)
    {
        this.this$0 = this$0;
        this.val$originText = originText;
    }

	@Override
	public final void onInit(int status)
    {
        if (status == 0) {
            this.this$0.mIsTtsAvailable = true;
            this.this$0.speakImpl(this.val$originText);
        }
    }
}
