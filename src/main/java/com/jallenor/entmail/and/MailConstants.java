/*
 * Shared app-wide values: the action and parameter names exchanged with the mail backend, the SQL
 * cleanup list, the chat service names and the local documents folder.
 */
package com.jallenor.entmail.and;

import android.os.Environment;

import java.util.ArrayList;

public class MailConstants {

  /**
   * These are mutable static fields, so any assignment elsewhere changes the value for every user
   * of the class.
   */
  public static String markAsRead             = "markasread";
  public static String move                   = "move";
  public static String delete                 = "delete";
  public static String spam                   = "spam";
  public static String notSpam                = "notspam";
  public static String deletePerm             = "delete_perm";
  public static String setFlag                = "setflag";
  public static String removeFlag             = "removeflag";
  public static String mailRecall             = "mailrecall";
  
  public static String hasMoreMails           = "hasMoreMails";
  public static String readUnread             = "read_unread";
  public static String fileNames              = "fileNames";
  public static String uidl                   = "uidl";
  public static String fileParam              = "filename";
  public static String folderName             = "folderName";
  public static String folder                 = "folder";
  public static String moveToFolder           = "movetofolder";
  public static String nextFn                 = "nextfn";
  
  public static String deltaRequest           = "deltaRequest";
  public static String fromEmail              = "fromemail";
  public static String msgCount               = "msgcount";
  
  /**
   * A single CleanupStatements instance shared by all callers, filled by its constructor when this
   * class loads.
   */
  public static ArrayList sqlCleanupStatements = new CleanupStatements();
  public static final String[] chatServiceNames = new String[]{"AIM","WINDOWS LIVE","YAHOO","SKYPE","QQ","GOOGLE TALK","ICQ","JABBER","NETMEETING"} ;
  /**
   * Resolved once at class load from the external storage root; ShareHandlerActivity writes
   * exported vCards here.
   */
  public static String docsDirectory = Environment.getExternalStorageDirectory().toString() + "/rediff/mail/docs";
}
