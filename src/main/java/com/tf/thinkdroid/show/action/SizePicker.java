/*
 * A horizontal row pairs a size preview with a SeekBar, and moving the bar copies its progress
 * into the preview's diameter. setupViews builds both children and stores them in seekBar and
 * preview. updatePreview keeps the preview in sync; it is called from the bar's listener and once
 * at the end of setup.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class SizePicker extends LinearLayout {

    SeekBar seekBar;

    SizeIndicatorView preview;

    public SizePicker(Context cxt) {
        super(cxt);
        setupViews(cxt);
    }

    public SizePicker(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        setupViews(cxt);
    }

    private void setupViews(Context cxt) {
        final SeekBar sb = new SeekBar(cxt);

        final int offset = sb.getThumbOffset();
        // Padding by the thumb offset keeps the thumb from being clipped at either end of the
        // track.
        sb.setPadding(offset, 0, offset, 0);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onProgressChanged(final SeekBar seekbar,
                    final int progress, final boolean fromUser) {
                updatePreview();
            }

            @Override
            public final void onStartTrackingTouch(final SeekBar seekbar) {
            }

            @Override
            public final void onStopTrackingTouch(final SeekBar seekbar) {
            }

        });

        final SizeIndicatorView indicator = new SizeIndicatorView(cxt);
        final FrameLayout frame = new FrameLayout(cxt);
        frame.addView(indicator);

        LinearLayout.LayoutParams params;
        
        // The preview frame gets weight 1 and is centered, and the bar is added after it.
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1.f);
        params.gravity = Gravity.CENTER;
        addView(frame, params);
        
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(sb, params);

        this.preview = indicator;
        this.seekBar = sb;

        // This call comes after both fields are assigned, because updatePreview reads them.
        updatePreview();
    }

    final void updatePreview() {
        int value = seekBar.getProgress();
        final SizeIndicatorView indicator = preview;
        // Negative progress is clamped so the diameter is never below zero.
        if (value < 0) {
            value = 0;
        }
        // An unchanged value does nothing, and fixedSize only grows. For example, progress 30 with
        // fixedSize 20 sets both to 30 and requests layout. A later progress of 10 sets the
        // diameter to 10 and only redraws, leaving fixedSize at 30.
        if (indicator.diameter != value) {
            indicator.diameter = value;
            if (indicator.fixedSize < value) {
                indicator.fixedSize = value;
                indicator.requestLayout();
            }
            indicator.invalidate();
        }
    }

}
