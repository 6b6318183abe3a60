/*
 * Wraps one VideoView. The constructor installs an error listener tied to the shape and the
 * activity, and play and pause pass straight to the view.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * One media shape's video view on the slide show screen and the URI it plays; an unplayable video
 * is reported to the media controller as a load error.
 */
final class VideoPlayer {
    final VideoView videoView;

    /** The source set on the view, null until the loader has resolved it. */
    Uri uri;

    VideoPlayer(ShowActivity activity, VideoView videoView, IShape shape, ViewGroup.LayoutParams layoutParams) {
        this.videoView = videoView;
        // Installed at construction, so errors from any later playback reach the listener.
        videoView.setOnErrorListener(new VideoErrorListener(this, videoView, activity, shape));
    }

    void play() {
        videoView.start();
    }

    void pause() {
        videoView.pause();
    }
}
