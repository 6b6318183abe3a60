/*
 * Routes widget state reads and writes to a separate WidgetStateDelegator registered for each
 * widget or item id. Every getter looks up the delegate for the id and forwards the call. When no
 * delegate is found, a getter returns a fixed default: View.INVISIBLE for visibility and
 * Boolean.FALSE for the others. Every setter forwards only when a delegate is found and otherwise
 * drops the change, so setDelegate must run for an id before that id's state can be read or
 * changed.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;

public final class DelegatingItemStateProvider implements WidgetStateDelegator {
    /**
     * Maps each id to its delegate. Every lookup casts the stored value back to
     * WidgetStateDelegator, so storing any other type would throw ClassCastException at the next
     * read of that id.
     */
    SparseArray items = new SparseArray(); // SparseArray<WidgetStateDelegator>

    /**
     * Sets a delegate for the <code>id</code>.
     * May be <tt>null</tt>.
     */
    public final void setDelegate(int id, WidgetStateDelegator delegate) {
        // Registering the same id again replaces the earlier delegate. A lookup that gets null
        // back treats the id as unregistered.
        items.put(id, delegate);
    }

    @Override
    public final int getItemVisibility(int itemId) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(itemId);
        // An id with no delegate reads as View.INVISIBLE, so a widget without a delegate is
        // reported hidden rather than shown.
        return delegate == null ? View.INVISIBLE : delegate.getItemVisibility(itemId);
    }

    @Override
    public final Object getSelected(int widgetId) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        // An id with no delegate reports Boolean.FALSE here and in isEnabled and isSelected, so an
        // unregistered widget reads as unselected and disabled.
        return delegate == null ? Boolean.FALSE : delegate.getSelected(widgetId);
    }

    @Override
    public final Boolean isEnabled(int widgetId) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        return delegate == null ? Boolean.FALSE : delegate.isEnabled(widgetId);
    }

    @Override
    public final Boolean isSelected(int widgetId) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        return delegate == null ? Boolean.FALSE : delegate.isSelected(widgetId);
    }

    @Override
    public final void setEnabled(int widgetId, boolean enable) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        // The setters keep no copy of the value, so a change made before a delegate is registered
        // is lost and is not replayed by a later setDelegate.
        if (delegate != null) {
            delegate.setEnabled(widgetId, enable);
        }
    }

    @Override
    public final void setItemVisibility(int itemId, int visibility) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(itemId);
        if (delegate != null) {
            delegate.setItemVisibility(itemId, visibility);
        }
    }

    @Override
    public final void setSelected(int widgetId, boolean selected) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        if (delegate != null) {
            delegate.setSelected(widgetId, selected);
        }
    }

    @Override
    public final void setSelected(int widgetId, Object value) {
        WidgetStateDelegator delegate = (WidgetStateDelegator) items.get(widgetId);
        if (delegate != null) {
            delegate.setSelected(widgetId, value);
        }
    }
}
