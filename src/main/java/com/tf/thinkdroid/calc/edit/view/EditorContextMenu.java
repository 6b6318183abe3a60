/*
 * Wraps the shared context-menu container for the spreadsheet editor, adding a dismiss that closes
 * any open submenu before the container itself, and a clear that dismisses and then empties the
 * held menus.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

public final class EditorContextMenu extends ContextMenuContainer {
	
    public EditorContextMenu(Context context, int limitWidth) {
    	super(context, limitWidth);
    }
    
    public final void dismissMenu() {
		TFContextMenu openMenu = getCurrentMenu();
		if (openMenu != null) {
			openMenu.dismiss();
		}
		dismiss();
	}
    
    @Override
    public final TFContextMenu getMenu(int holderId) {
        return super.getMenu(holderId);
    }
    
    public final void clearMenu() {
    	dismissMenu();
    	menus.clear();
    }
}
