package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;

/**
 * The play button drawn over the middle of a video on the slide show screen; it carries the id of
 * the video it starts and its own size, by which the screen centres it on the video.
 */
public class SlideShowExternalObjectScreen$SlideShowVideoButton extends ImageButton
{
    /** The id of the video shape the button belongs to. */
    final long videoId;

    int buttonWidth;

    int buttonHeight;

    public SlideShowExternalObjectScreen$SlideShowVideoButton(Context context, long videoId)
    {
        super(context);
        this.videoId = videoId;
        Drawable icon = context.getResources().getDrawable(R.drawable.icon_slide_show_play_movie);
        setImageDrawable(icon);
        setBackgroundColor(0);
        setPadding(0, 0, 0, 0);
        buttonWidth = icon.getIntrinsicWidth();
        buttonHeight = icon.getIntrinsicHeight();
    }
}
