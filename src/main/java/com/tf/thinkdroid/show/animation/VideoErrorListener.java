/*
 * Handles playback errors of a slide's video. For error code 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN),
 * it hides the video view and sends the media controller a what 3 MediaLoadResult for the shape
 * with the fixed error text. It returns true only for that code, so other errors are reported to
 * MediaPlayer as unhandled.
 */
package com.tf.thinkdroid.show.animation;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayer outer_this;

    final ShowActivity activity;
    final VideoView videoView;
    final IShape shape;

    VideoErrorListener(VideoPlayer outer, final VideoView videoView, final ShowActivity activity, final IShape shape) {
        outer_this = outer;

        this.videoView = videoView;
        this.activity = activity;
        this.shape = shape;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if(what == 1){
            videoView.setVisibility(View.GONE);

            SlideShowMediaController mediaController = activity.getSlideShowController().getMediaController();

            Message message = new Message();
            message.what = 3;
            message.obj = new MediaLoadResult(
                    mediaController, shape, null, true, "errorEncrypedFile");
            mediaController.handler.sendMessage(message);
        }

        return what == 1;
    }
}
