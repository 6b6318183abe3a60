/*
 * Runnable that shows a long toast confirming outbox mail was sent, using the given service's
 * application context.
 */
package com.jallenor.entmail.and;

import android.widget.Toast;

class OutboxToast implements Runnable {

    final MailActionService service;
    OutboxToast(MailActionService mail) { service = mail;	  }
    @Override
    public void run() {
    	Toast.makeText(service.getApplicationContext(), "Outbox Mail(s) sent successfully!", Toast.LENGTH_LONG).show();
    }
}
