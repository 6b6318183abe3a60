/*
 * Lets an existing view take part in the popup as an item: the view is supplied up front instead
 * of being built, and layout only detaches it from any old parent so a container can add it again.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewItem extends ActionItem implements SPopupItem {
    private View view = null;

    public ViewItem(View view, int actionId) {
        // No context is passed, because the view already exists.
        super((Context)null, actionId);
        this.view = view;
        this.mActionId = actionId;
        // Views without layout params get match-parent width and wrap-content height so containers
        // can add them.
        if(this.view.getLayoutParams() == null) {
            this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    public final View getView() {
        return this.view;
    }

    /**
     * Layout builds nothing; it only detaches the view, since a view with a parent cannot be added
     * to another container.
     */
    public final void layout() {
        this.releaseLayout();
    }

    public final void releaseLayout() {
        ViewParent parent = this.view.getParent();
        // Only a ViewGroup parent can remove the view; other parents are left alone.
        if(parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)parent;
            group.removeView(this.view);
        }

    }
}
