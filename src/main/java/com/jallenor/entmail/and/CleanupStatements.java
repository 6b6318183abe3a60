/*
 * Holds the fixed list of SQL DELETE statements exposed as MailConstants.sqlCleanupStatements,
 * which clear cached mail, outbox, calendar and queue tables.
 */
package com.jallenor.entmail.and;

import java.util.ArrayList;

final class CleanupStatements extends ArrayList
{
  CleanupStatements(){
    this.add("DELETE FROM user_maillist");
    // Settings rows whose attribute matches eula_accept or help_setting survive the cleanup.
    this.add("DELETE FROM user_settings WHERE attribute NOT LIKE '%eula_accept%' AND attribute NOT LIKE '%help_setting%' ");
    this.add("DELETE FROM user_outbox");
    this.add("DELETE FROM user_calendar_events");
    this.add("DELETE FROM user_calendar_event_details");
    this.add("DELETE FROM offline_mail_queue");
    this.add("DELETE FROM folder_next_fn");
    this.add("DELETE FROM user_shared_calendar_list");
    this.add("DELETE FROM read_mail_operations");
  }
}
