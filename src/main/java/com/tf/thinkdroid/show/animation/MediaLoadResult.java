/*
 * Carries one shape's media load outcome from the loader to the controller's handler, as final
 * fields set once in the constructor.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;

import com.tf.drawing.IShape;

/**
 * What the media loader hands to the media controller's handler for one shape: the resolved URI
 * (null on failure), whether it is a newly resolved source, and the error text when loading failed.
 */
final class MediaLoadResult {
    final IShape shape;
    final Uri uri;
    final boolean hasNewUri;
    final String errorMessage;

    MediaLoadResult(SlideShowMediaController owner, IShape shape, Uri uri, boolean hasNewUri, String errorMessage) {
        this.shape = shape;
        this.uri = uri;
        this.hasNewUri = hasNewUri;
        this.errorMessage = errorMessage;
    }
}
