/*
 * Builds a bar of annotation tool buttons for a RenderView and switches that view into the drawing
 * mode of the button pressed. buildLayout() creates one button per MODES entry, labelled by the
 * LABELS entry at the same index, and lays them out vertically in landscape and horizontally
 * otherwise. setExpanded() shows or hides all of them at once. renderView is read only when a
 * button is clicked, so it can be set after construction.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * The comment tools beside a RenderView: a note, a free-hand line, a rectangle. A tool puts the
 * view in its drawing mode; the bar shows its tools while expanded, across the screen when it is
 * upright and down its side when it lies across.
 */
public final class AnnotTools
  extends LinearLayout
{
  /** The drawing modes of the tools, in the order of their buttons. */
  private static final int[] MODES = { 1, 2, 3 };
  /**
   * Parallel to MODES: LABELS[i] labels the button that selects MODES[i].
   */
  private static final int[] LABELS = { R.string.tfp_tool_note, R.string.tfp_tool_freehand, R.string.tfp_tool_rectangle };

  RenderView renderView;
  boolean expanded;

  public AnnotTools(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    buildLayout();
  }

  /** Puts the tool buttons in the bar for the screen's orientation. */
  void buildLayout()
  {
    // Clearing first lets buildLayout() run again after a change of orientation without doubling
    // the buttons.
    removeAllViews();
    setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? VERTICAL : HORIZONTAL);
    for (int i = 0; i < MODES.length; i++)
    {
      // Copied into a final local so that each click listener keeps its own button's mode.
      final int mode = MODES[i];
      Button button = new Button(getContext());

      button.setText(LABELS[i]);
      button.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Without a view, or when the view refuses the edit tools, a click only shows a message
          // and the mode stays as it was.
          if (renderView != null && renderView.isUsableAnnotEditTools())
            renderView.setDrawMode(mode);
          else
            AppUtils.showMessage(getContext(), R.string.tfp_security_comments, false, false);
        }
      });
      // New buttons take the current expanded state, so a rebuild keeps the bar open or closed.
      button.setVisibility(expanded ? VISIBLE : GONE);
      addView(button);
    }
  }

  void setExpanded(boolean expanded)
  {
    // Stored as well as applied, so that later rebuilds by buildLayout() use it too.
    this.expanded = expanded;
    for (int i = 0; i < getChildCount(); i++)
      getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
  }
}
