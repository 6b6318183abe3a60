/*
 * Scrolls the book view by row, column or page for arrow and page keys, taking the key code from
 * the "scrollKeyCode" parameter.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * CalcViewerActivity 에서 방향키정보를 받아서 BookView 를 스크롤하기 위한 Action.
 * 
 */
public final class ScrollKeyAction extends CalcActionController {

    public ScrollKeyAction(TFActivity context, int resId) {
        super(context, resId);
    }

    @Override
    protected final void doIt(ActionParams data) {

        // A call without parameters does nothing.
        if(data == null) {
            return;
        }
        
        Integer keyCode = (Integer)data.get("scrollKeyCode");
        BookView view = getCalcActivity().getBookView();

        // Keys not listed are ignored; up and left scroll backward, down and right scroll forward,
        // and Home scrolls back to column 0.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            view.scrollBackRow();
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            view.scrollForwardRow();
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
            view.scrollBackColumn();
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            view.scrollForwardColumn();
            break;

        case KeyEvent.KEYCODE_PAGE_UP:
            view.scrollBackPage();
            break;

        case KeyEvent.KEYCODE_PAGE_DOWN:
            view.scrollForwardPage();
            break;

        case KeyEvent.KEYCODE_MOVE_HOME:
            view.scrollToColumn(0);
            break;
        }
    }
}
