/*
 * Receives share and mailto intents from other apps, turns them into a Bundle of share fields and
 * hands it to RediffmailPlugin.deliverExtras, then closes and brings the main app to the front.
 * onCreate picks a branch by action: SENDTO or VIEW parse a mailto URI, SEND and SEND_MULTIPLE
 * collect text, subject and file paths, and any other action looks for an outbox bundle.
 * resolveLocalUri maps provider URIs to something FileUtils.getPath can resolve, exporting
 * contacts to vCard files on disk. The put methods write into the launching intent's extras, so
 * fields from the original intent travel along.
 */
package com.jallenor.entmail.and;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.jallenor.entmail.and.ContactAPI.ContactApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.ParseException;

public class ShareHandlerActivity extends Activity {
  
  private static String LOG_TAG = ShareHandlerActivity.class.getSimpleName();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      Log.v(LOG_TAG, "onCreate");
      Intent intent = this.getIntent();
      String action = intent.getAction();
      String type = intent.getType();
      
      Log.v(LOG_TAG, "intent.getAction()"+intent.getAction());
      Log.v(LOG_TAG, "intent.getType()"+intent.getType());
    RMailApplication.dataLoaded = true;
      // Process mailto URIs
      if ((action != null) && (action.equals(Intent.ACTION_SENDTO) || action.equals(Intent.ACTION_VIEW)))
      {
          // The URI is decoded first, so escaped characters in addresses or body reach MailtoUri
          // already unescaped.
          String mailUri = Uri.decode(intent.getData().toString());
          // Each part defaults to an empty string, so the receiver gets empty fields rather than
          // null ones for parts the URI lacks.
          String toEmailAddr = "";
          String ccEmailAddr = "";
          String bccEmailAddr = "";
          String strSubject = "";
          String description = "";
          try
          {
              // Only mailto strings are parsed. A ParseException from MailtoUri is swallowed, so
              // nothing is delivered for that URI.
              if (mailUri != null && MailtoUri.isMailto(mailUri))
              {
                MailtoUri mailToObj = MailtoUri.parse(mailUri);
                  if (mailToObj.getTo() != null)
                  {
                      toEmailAddr = mailToObj.getTo();
                  }
                  if (mailToObj.getCc() != null)
                  {
                      ccEmailAddr = mailToObj.getCc();
                  }
                  if (mailToObj.getBcc() != null)
                  {
                      bccEmailAddr = mailToObj.getBcc();
                  }
                  if (mailToObj.getSubject() != null)
                  {
                      strSubject = mailToObj.getSubject();
                  }
                  if (mailToObj.getBody() != null)
                  {
                      description = mailToObj.getBody();
                  }
                  putMailtoExtras(toEmailAddr, ccEmailAddr, bccEmailAddr, strSubject, description);
              }
          } catch (ParseException e)  {}
      }
      else if ((action != null) && (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE)))
      {
          Bundle extras = intent.getExtras();
          if (extras != null)
          {
              String description = extras.getString("android.intent.extra.TEXT", "");
              String strSubject = extras.getString("android.intent.extra.SUBJECT", "");
              
              // When TEXT is not stored as a String, such as a styled CharSequence, getString
              // gives the default, so the value is read again as a CharSequence.
              if (description == null || description=="")
        {
          CharSequence cs = extras.getCharSequence("android.intent.extra.TEXT", "");
          if (cs != null) {
            description = cs.toString();
          }
        }
              
              if (Intent.ACTION_SEND.equals(action) && type != null)
              {
                  // Text-like shares carry their content in TEXT or SUBJECT. Only when both are
                  // empty is the attached stream treated as the shared item.
                  if (type.contains("message/") || type.contains("text/"))
                  {
                    if(description.equals("") && strSubject.equals(""))
                    {
                      Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                      if (imageUri != null) 
                      {
                        ArrayList pathList        = new ArrayList<String>();
                        // The path comes from FileUtils after resolveLocalUri; if no filesystem
                        // path is found, the raw URI string is sent instead.
                        String contentStr         = FileUtils.getPath(getApplicationContext(), resolveLocalUri(imageUri));
                        if (contentStr != null)
                        {
                          pathList.add(contentStr);
                        }
                        else
                        {
                          pathList.add(imageUri.toString());
                        }
                        // shareString is the list's toString, for example [/sdcard/a.txt] for one
                        // file.
                        putShareExtras((pathList).toString(), type, strSubject, description, "");
                      }
                    }
                    else
                    {
                      putShareExtras("", type, strSubject, description, "");
                    }
              
                  }
                  else
                  {
                    // Any other single-item type, such as an image, is sent as one path; with no
                    // stream, nothing is delivered.
                    Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                      if (imageUri != null)
                      {
                          ArrayList pathList        = new ArrayList<String>();
                          String contentStr         = FileUtils.getPath(getApplicationContext(), resolveLocalUri(imageUri));
                          if (contentStr != null)
                          {
                              pathList.add(contentStr);
                          }
                          else
                          {
                              pathList.add(imageUri.toString());
                          }
                          
                          putShareExtras((pathList).toString(), type, strSubject, description, "");
                      }
                      
                  }
              }
              else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
              {
                  // Multiple plain-text shares carry no files, only subject and body.
                  if (type.equals("text/plain"))
                  {
                      putShareExtras("", type, strSubject, description, "");
                      
                  }
                  else
                  {
                    // For each stream the size is found and added to a running total. The file is
                    // kept only while the total stays under 25000000 bytes. Sizes and paths go
                    // into two parallel lists, imageSizes and shareString.
                    ArrayList<Uri> imageUris  = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                      ArrayList pathList        = new ArrayList<String>();
                    Long totalSize = (long) 0;
                      if (imageUris != null)
                      {
                          ArrayList imgArray = new ArrayList<String>();               
                          for (Integer i=0; i < imageUris.size(); i++)
                          {
                              String contentStr         = resolveLocalUri(imageUris.get(i)).toString();
                              if (contentStr.contains("file://")) {
                                  contentStr                = FileUtils.getPath(getApplicationContext(), Uri.parse(contentStr));
                              }
                Long totalCurSize = (long) 0;
                String size = "";
                File file = new File(contentStr);
                if(file.exists()){
                  size = Long.toString(file.length());
                }
                
                Log.d(LOG_TAG, "totalSize: " + totalSize + "  totalCurSize: " + size);
                
                // With no file on disk, the size comes from the provider's OpenableColumns.SIZE
                // column; if the query yields no row, totalCurSize stays 0.
                if(size.equals("") || size.length() == 0){
                  Cursor cursor = getContentResolver().query(imageUris.get(i), null, null, null, null);
                  if (cursor != null && cursor.moveToFirst())
                  {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    totalCurSize = cursor.getLong(sizeIndex);
                                  cursor.close();
                  }
                }else{
                  totalCurSize = Long.parseLong(size);
                }
                              
                              if (totalCurSize >= 0)
                              {
                  totalSize = totalSize + totalCurSize;
                  
                  // The check runs after adding, so the item that crosses the limit is dropped and
                  // the loop stops. For example, sizes of 20000000 then 6000000 give 26000000, so
                  // only the first file is kept and a message is shown.
                  if(totalSize >= 25000000){
                    MailUtils.showForegroundMessage(this, "one or more files not attached. size exceeds maximum allowed limit 25 MB.", "long");
                    break;
                  }else{
                    
                    // Adding the size and the path in the same step keeps both lists
                    // index-aligned.
                    pathList.add(Long.toString(totalCurSize));
                    
                    String uri = FileUtils.getPath(getApplicationContext(), resolveLocalUri(imageUris.get(i)));
                    if(uri == null){
                      uri = imageUris.get(i).toString();
                    }
                    imgArray.add(uri);
                  }
                              }
                          }
                        putShareExtras((imgArray).toString(), type, strSubject, description, pathList.toString());
                      }
                  }
              }
          }
      }
      else
      {
        // Launches that are not shares may carry an attachBundle describing an outbox mail to
        // send.
        String compose_key = "";
        String autosaveId = "";
        String data = "";
        Boolean isOutboxMail = false;
        Bundle extras = (Bundle) intent.getParcelableExtra("attachBundle");
        if(extras != null)
        {
            Log.d(LOG_TAG, "isOutboxMail"+extras.getBoolean("isOutboxMail"));
            Log.d(LOG_TAG, "compose_key"+extras.getString("compose_key"));
            Log.d(LOG_TAG, "data"+extras.getString("data"));
            compose_key = extras.getString("compose_key");
            autosaveId = extras.getString("autosave_id");
            data = extras.getString("data");
            isOutboxMail = extras.getBoolean("isOutboxMail");
        }
        // The outbox mail is delivered only when the flag is set and both the compose key and the
        // autosave id are non-empty.
        if(isOutboxMail.equals(true) && !compose_key.equals("") && !autosaveId.equals("") )
        {
          putOutboxExtras(compose_key, autosaveId, data);
        }
      }
    
      // The plugin is notified and this activity finishes before the main app is brought forward,
      // so this screen does not stay in the task.
      RediffmailPlugin.notifyHandled();
      finish();
      relaunchApp();
  }
  
  /**
   * Rewrites a shared URI into one that points at a real file, or at a URI FileUtils can resolve;
   * URIs that match no case come back unchanged.
   */
  private Uri resolveLocalUri(Uri imageUri) {
    Uri result = imageUri;
    String authority = result.getAuthority();
    String contentRes = result.toString();
    // extract /actual
    if(authority.equals("com.google.android.apps.photos.contentprovider")){
      // Photos provider URIs wrap the real URI as an encoded path segment. When the URI ends in
      // /ACTUAL it is the second-to-last segment, otherwise the third-to-last, and it is
      // URL-decoded and parsed.
      if(contentRes.toString().endsWith("/ACTUAL")){
        String[] split = contentRes.toString().split("/");
        // At least four pieces are needed, and the scheme, empty and authority parts of a content
        // URI already supply three of them.
        if(split.length > 3){
          result = Uri.parse(URLDecoder.decode(split[split.length-2]));
        }
      }
      else if(contentRes.toString().contains("/ACTUAL")){
        String[] split = contentRes.toString().split("/");
        if(split.length > 3){
          result = Uri.parse(URLDecoder.decode(split[split.length-3]));
        }
      }
    }
    // separate case for astro
    else if(contentRes.toString().contains("content://com.metago.astro.filecontent/file")){
      // Astro URIs embed the absolute path after the fixed prefix, so removing the prefix leaves a
      // plain path to parse.
      result = Uri.parse(contentRes.replace("content://com.metago.astro.filecontent/file", ""));
    }
    else if(contentRes.toString().contains("file://com.metago.astro.filecontent/file")){
      result = Uri.parse(contentRes.replace("file://com.metago.astro.filecontent/file", ""));
    } 
    // Get from contact store
    else if(authority.contains("contacts")){
      // Contact shares are exported to a .vcf file named after the contact's display name, and
      // that file's URI is returned.
      String id = null;
      int index       = contentRes.indexOf("as_vcard/");
      int lastIndex       = contentRes.lastIndexOf("/");
      
      // The lookup id is the text after as_vcard/ (9 characters), up to the last slash if one
      // follows; for example as_vcard/abc/1 gives abc.
      if(index != -1){
        if(lastIndex == index+8)
          id = contentRes.substring(index + 9);  
        else
          id = contentRes.substring(index + 9, lastIndex);
        
        ContactApi cApi = ContactApi.getInstance();
        String fileName = cApi.lookupDisplayName(id, getContentResolver());
        
        if(fileName != null && fileName.length() != 0){
          // Spaces and slashes become underscores so the name works as a single file name.
          fileName = fileName.replace(" ", "_").replace("/", "_").replace("\\", "_");
          FileInputStream is      = null;
          FileOutputStream fos    = null;
          File tempFile           = null;
          
          try{
             is = cApi.openVcardStream(id, getContentResolver());
             if(is != null){
               // copy the vCard into the docs directory
               String DIR = MailConstants.docsDirectory;
               
               MailUtils.ensureDirectory(DIR);
             
               tempFile = new File(DIR + "/" + fileName + ".vcf");
               
               // An existing file with the same name is deleted and recreated, so the new vCard
               // replaces it.
               if(tempFile.exists()){
                 tempFile.delete();
                 tempFile.createNewFile();
               }

               fos = new FileOutputStream(tempFile);
               
               byte[] buf = new byte[1024];
               int len;
               while ((len = is.read(buf)) > 0)
               {
                 fos.write(buf, 0, len);
               }
               
               result = Uri.fromFile(tempFile);
             
             }else{
               // On a null stream or an I/O error a message is shown and the original contacts URI
               // is returned.
               MailUtils.showForegroundMessage(ShareHandlerActivity.this, "We encountered some error while reading Contact details.", "short");
             }
             
           }catch(IOException ioe){
               MailUtils.showForegroundMessage(ShareHandlerActivity.this, "We encountered some error while reading Contact details.", "short");
           }
           finally{
             // Both streams are closed even after a failure; errors while closing are ignored.
             if(is != null)
               try
               {
                 is.close();
               }
               catch (IOException e)
               {
               }
             
             if(fos != null)
               try
               {
                 fos.close();
               }
               catch (IOException e)
               {
               }
           }
        }
      }
    }
    return result;
  }
  
  private void putShareExtras(String iUrlList, String type, String strSubject, 
                              String description, String extra)
  {
      // Reusing the launching intent's extras keeps its original fields alongside the share keys;
      // a new Bundle is used when there are none.
      Bundle extras = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();
      if (extras != null)
      {
          extras.putBoolean("shareintent", true);
          extras.putString("shareType", type);
          extras.putString("shareString", iUrlList);
          extras.putString("shareBody", description);
          extras.putString("shareSubject", strSubject);
          extras.putString("imageSizes", extra);
          RediffmailPlugin.deliverExtras(extras, "share");
      }
  }
  
  /**
   * mailto shares use the same shareintent flag with shareType fixed to mailto, so the receiver
   * tells them apart by type.
   */
  private void putMailtoExtras(String toEmailAddr, String ccEmailAddr, String bccEmailAddr, String strSubject, 
                              String description)
  {
      Bundle extras = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();
      if (extras != null)
      {
          extras.putBoolean("shareintent", true);
          extras.putString("shareType", "mailto");
          extras.putString("shareTo", toEmailAddr);
          extras.putString("shareCc", ccEmailAddr);
          extras.putString("shareBcc", bccEmailAddr);
          extras.putString("shareSubject", strSubject);
          extras.putString("shareBody", description);
          RediffmailPlugin.deliverExtras(extras, "share");
      }
  }
  
  private void putOutboxExtras(String compose_key, String autosaveId, String data)
  {
    // Only reached when attachBundle was found, so the intent's extras exist here; the outbox
    // fields are added to them under outboxintent.
    Bundle extras = this.getIntent().getExtras();
    
    Log.d(LOG_TAG, "extras.toString : " + extras.toString());
    
    if (extras != null)
    {
        extras.putBoolean("outboxintent", true);
        extras.putString("compose_key", compose_key);
        extras.putString("autosave_id", autosaveId);
        extras.putString("data", data);
        RediffmailPlugin.deliverExtras(extras, "outbox");
    }
  }
  
  /**
   * Uses the app's own launch intent with SINGLE_TOP and REORDER_TO_FRONT, so an existing app
   * screen is brought forward rather than started again.
   */
  public void relaunchApp()
  {
      String packageName = getPackageName();
      Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP 
                      | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(launchIntent);               
  }
  
  @Override
  protected void onResume() {
      super.onResume();
  
  } 
}
