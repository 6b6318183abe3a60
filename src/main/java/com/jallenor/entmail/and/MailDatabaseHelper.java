/*
 * Opens the app's SQLite database at schema version 4. It builds every table on a fresh install
 * and upgrades older schemas step by step. Key columns use UNIQUE ON CONFLICT REPLACE, so
 * inserting a row with an existing key replaces the old row instead of failing.
 */
package com.jallenor.entmail.and;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class MailDatabaseHelper extends SQLiteOpenHelper {

  public MailDatabaseHelper(Context context) {
    // Version 4 matches the highest step in onUpgrade. Raising it without adding a matching step
    // means existing installs get no schema change.
    super(context, "rediffmailapp.db", null, 4);
  }

  /**
   * onCreate writes the full current schema directly, so fresh installs never run onUpgrade. A
   * column added in an upgrade step must also be added here.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // create the table
    db.execSQL("CREATE TABLE IF NOT EXISTS user_maillist (folder char(50), uidl char(250) UNIQUE"
        + " ON CONFLICT REPLACE, filename text, sender char(250), subject char(250), timestamp int(50)," 
        + " flagreadstatus int(2), type char(50), attachments text, recipient text, cc text, bcc text, mailflag text);");
    db.execSQL("CREATE TABLE IF NOT EXISTS user_outbox (user_id char(250), compose_key "
        + "char(250) UNIQUE ON CONFLICT REPLACE, autosave_id char(250), data text, status int(50) );");
    db.execSQL("CREATE TABLE IF NOT EXISTS user_settings ( attribute char(250) UNIQUE ON "
        + "CONFLICT REPLACE, value text);");

    // table for Calendar Events List
    // @formatter:off
    db.execSQL("CREATE TABLE IF NOT EXISTS user_calendar_events ( user_id char(250), start char(50), "
        + "end char(50), event_title char(250), id int(50) UNIQUE ON CONFLICT REPLACE, start_timestamp int(50), end_timestamp "
        + "int(50), exception_confirmed char(10), allDay int(2), isattachment int(2), isreminder char(2), isorganizer "
        + "int(2), location char(250), url char(250) );");
    // @formatter:on

    // table for Calendar Event Details
    db.execSQL("CREATE TABLE IF NOT EXISTS user_calendar_event_details ( user_id char(250), "
        + "id int(50) UNIQUE ON CONFLICT REPLACE, details text );");

    // table for storing offline mail actions
    db.execSQL("CREATE TABLE IF NOT EXISTS offline_mail_queue ( user_id char(250), uidl "
        + "char(250) UNIQUE ON CONFLICT REPLACE, filename text, timestamp int(50),    source char(50), "
        + "destination char(50), readunread int(2), action char(10), hasmoremails boolean," 
        + "nextfn text,deltarequest int(10),fromemail text,failurecount int(10),mailflag text);");

    // table for syncdata nextfnKey's value
    db.execSQL("CREATE TABLE IF NOT EXISTS folder_next_fn (user_id char(250)," 
        + "folder char(50) UNIQUE ON CONFLICT REPLACE, nextfn text );");
    // table for recall and read receipt status of read mails
    db.execSQL("CREATE TABLE IF NOT EXISTS read_mail_operations (uidl char(250)" 
        + " UNIQUE ON CONFLICT REPLACE, recallstatus int, readreceiptstatus int);");
    // table for calendars shared with the user
    db.execSQL("CREATE TABLE IF NOT EXISTS user_shared_calendar_list (user_id char(250), "
        + "id int(50) UNIQUE ON CONFLICT REPLACE, details text );");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The checks are separate ifs, not else-ifs, so a version-1 database runs all three steps in
    // order: 1 to 2, then 2 to 3, then 3 to 4.
    if (oldVersion < 2) {
      db.execSQL("ALTER TABLE user_outbox ADD COLUMN status int(50)");
      // This repeats the onCreate definition of folder_next_fn for databases created before
      // version 2.
      db.execSQL("CREATE TABLE IF NOT EXISTS folder_next_fn (user_id char(250),"
          + "folder char(50) UNIQUE ON CONFLICT REPLACE, nextfn text );");
    }
    if (oldVersion < 3) {
      db.execSQL("ALTER TABLE user_maillist ADD COLUMN mailflag text");
      db.execSQL("ALTER TABLE offline_mail_queue ADD COLUMN mailflag text");
    }
    if (oldVersion < 4) {
      // Only the version-4 step catches SQLiteException; it logs the error and lets the upgrade
      // finish. A failure in the earlier steps propagates out of onUpgrade.
      try {
        // create table for read mail operations.
        db.execSQL("CREATE TABLE IF NOT EXISTS read_mail_operations (uidl char(250)"
            + " UNIQUE ON CONFLICT REPLACE, recallstatus int, readreceiptstatus int);");
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }

  }
}
