/*
 * Wraps a ScribbleView in a horizontal container so a popup can preview the current pen stroke.
 * layout builds the container, a ScribbleShape from the pad's colour and width, and the view that
 * draws it; setSelected later copies the pad's colour, width and cap into that shape and redraws.
 * The shape and pad are package-visible so the view can read them.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.LineStyleable;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import android.view.Gravity;

public final class ScribblePadItem extends ActionItem {
    ScribbleView scribbleView;
    private RTLSupportLinearLayout container;
    private String description;
    ScribbleShape shape;
    LineStyleable scribblePad;

    /**
     * The private constructor only stores the pad; the public one adds the accessibility
     * description.
     */
    private ScribblePadItem(Context context, int actionId, LineStyleable scribblePad) {
        super(context, actionId);
        this.scribblePad = scribblePad;
    }

    public ScribblePadItem(Context context, int actionId, LineStyleable scribblePad, String description) {
        this(context, actionId, scribblePad);
        this.description = description;
    }

    public final void layout() {
        this.container = new RTLSupportLinearLayout(this.mContext);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.container.setGravity(Gravity.CENTER_VERTICAL);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The shape gets no path data here, only the pad's line colour and width.
        this.shape = new ScribbleShape(null, null, Integer.valueOf(this.scribblePad.getLineColor()), this.scribblePad.getLineWidth());
        this.scribbleView = new ScribbleView(this, this.mContext);
        this.scribbleView.setContentDescription(this.description);
        this.scribbleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both callbacks are empty, so attaching or detaching the view has no effect here.
        this.scribbleView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public final void onViewDetachedFromWindow(View view) {
            }

            public final void onViewAttachedToWindow(View view) {
            }
        });
        this.container.addView(this.scribbleView);
        super.layout();
    }

    public final View getView() {
        return this.container;
    }

    /**
     * Uses the shape and view built by layout, so layout must already have run.
     */
    public final void setSelected(Object selected) {
        super.setSelected(selected);
        // Only an AttachableScribblePad replaces the current pad; any other value keeps the
        // existing pad and just refreshes the style from it.
        if(selected instanceof AttachableScribblePad && this.scribblePad != selected) {
            this.scribblePad = (AttachableScribblePad)selected;
        }

        this.shape.strokeColor = this.scribblePad.getLineColor();
        this.shape.strokeWidth = this.scribblePad.getLineWidth();
        this.shape.strokeCap = this.scribblePad.getCap();
        this.scribbleView.invalidate();
    }
}
