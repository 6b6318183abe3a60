/*
 * Shows a short toast with the msg_not_able_send text, using the owning handler's activity as
 * context. Run it on a thread with a Looper, such as the UI thread, as Toast requires.
 */
package com.tf.thinkdroid.common.nfc;

import android.widget.Toast;

import com.tf.thinkdroid.R;

final class NotAbleSendToastRunnable implements Runnable {

    final FileChooserInvocationHandler owner;

    /**
     * Constructor
     *
     * @param handler invocationHandler
     */
    NotAbleSendToastRunnable(FileChooserInvocationHandler handler) {
        this.owner = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.msg_not_able_send), Toast.LENGTH_SHORT).show();
    }
}
