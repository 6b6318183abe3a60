/*
 * Sends one file to the mail server as a multipart POST, authenticated with the WebView cookies
 * for the upload URL. upload stores the stream and looks up the host, then doUpload builds the
 * request. It writes a run of text form fields through writeFormField, then the file part and the
 * closing boundary. The server's reply is read whole and returned as a string; an empty string
 * means no cookie was found or an I/O error occurred. The stream passed in is closed after its
 * bytes are written.
 */
package com.jallenor.entmail.and;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUploader{
  
  Context context;
  String fileName;
  FileInputStream mFileInputStream = null;
  URL connectUrl;
  String host = "";
  String composeKey = "";
  String sessionCookie = "";
 
  /**
   * Only stores the name and compose key; host and stream are set later by upload.
   */
  FileUploader(Context _context, String filename, String _composeKey){
    context = _context;
    fileName = filename;
    composeKey = _composeKey;
    Log.d("HttpFileUpload", "mFilename - "+ fileName+ " composeKey "+composeKey);
  }
  
  /**
   * This is the entry point, because doUpload reads host and mFileInputStream and only this method
   * fills them.
   */
  String upload(FileInputStream fileInputStream){
    mFileInputStream = fileInputStream;
    host = MailUtils.getCordovaApiDomain(context);
    return doUpload();
  }
  
  /**
   * Each call writes one part's header, a blank line and the value, then the next boundary. The
   * caller therefore writes the opening boundary once, and each field leaves the body ready for
   * the following part.
   */
  DataOutputStream writeFormField(DataOutputStream outputStream, String name, String value) throws IOException{
    outputStream.writeBytes("Content-Disposition: form-data; name=\""+name+"\"" + lineEnd);
    outputStream.writeBytes(lineEnd);
    outputStream.writeBytes(value);
    outputStream.writeBytes(lineEnd);
    Log.d("HttpFileUpload", " name---"+name);
    outputStream.writeBytes(hyphens + boundary + lineEnd);
    return outputStream;
  }
  /**
   * Multipart framing: parts are separated by --***** plus CRLF, and the body ends with --*****--
   * plus CRLF.
   */
  String lineEnd = "\r\n";
  String hyphens = "--";
  String boundary = "*****";
  
  String doUpload(){
    DataOutputStream dos = null;
    String urlString = "https://" + host + "/bn/wupload.cgi";
    String strresponse = "";
    try {
      connectUrl = new URL(urlString);
    }catch(MalformedURLException mfu){
      mfu.printStackTrace();
    }catch(Exception e) {
      e.printStackTrace();
    }
    // The cookie jar is read for the exact upload URL. With no cookie nothing is sent and the
    // method returns the empty response.
    CookieSyncManager.createInstance(context);
    String cookie = CookieManager.getInstance().getCookie(urlString);
    
    if(cookie == null || cookie.equals("")){
      
      Log.d("HttpFileUpload", "No cookie cookie:"+ cookie);

    }else{
      // The login, session_id and rm form fields are all parsed out of this one cookie string.
      String user = MailUtils.parseRlCookie(cookie);
      MailUtils.getEls(context);
      MailUtils.getOls(context);
      try{
        Log.e("HttpFileUpload", "Starting Http File Sending to URL");
        
        // Open a HTTP connection to the URL
        HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cookie", cookie);
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
        dos = new DataOutputStream( conn.getOutputStream() );
  
        dos.writeBytes(hyphens + boundary + lineEnd);
        
        // Write request parameters
        dos = writeFormField(dos, "title", "SampleTitle");
        dos = writeFormField(dos, "description","Sample Description");
        dos = writeFormField(dos, "Filename", this.fileName);
        dos = writeFormField(dos, "output", "json");
        dos = writeFormField(dos, "valid", "fl");
        dos = writeFormField(dos, "session_id", MailUtils.parseRscCookie(cookie));
        dos = writeFormField(dos, "sid", "5");
        dos = writeFormField(dos, "attachcount", "1");
        dos = writeFormField(dos, "login", user);
        dos = writeFormField(dos, "rm", MailUtils.parseRmCookie(cookie));
        dos = writeFormField(dos, "ckey", this.composeKey);
       
        Log.d("HttpFileUpload", dos.toString());
        
        dos.writeBytes("Content-Disposition: form-data; name=\"upfile1\";filename=\"" + this.fileName + "\"" + lineEnd);
        dos.writeBytes(lineEnd);
        
        Log.e("HttpFileUpload", "Headers are written");
        
        // create a buffer of maximum size
        int bytesAvailable = mFileInputStream.available(); 
        // Copies in chunks of at most 1024 bytes, sized by available(). When available() reports 0
        // the buffer length becomes 0, read returns 0 and the loop stops. For example, a 2500-byte
        // file goes out as 1024, 1024 and 452 bytes.
        int maxBufferSize = 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];
        // read file and write it into form...
        int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);  
        while (bytesRead > 0){
           dos.write(buffer, 0, bufferSize);
           bytesAvailable = mFileInputStream.available();
           bufferSize = Math.min(bytesAvailable, maxBufferSize);
           bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
          }
        
        dos.writeBytes(lineEnd);
        dos.writeBytes(hyphens + boundary + hyphens + lineEnd);
        
        mFileInputStream.close();
        dos.flush();
        
        // getResponseCode completes the request before the body is read.
        Log.e("HttpFileUpload", "File Sent, Response: "+String.valueOf(conn.getResponseCode()));
  
        // Each byte is appended as one char, so the response is not decoded as multi-byte text.
        InputStream is = conn.getInputStream();
  
        // retrieve the response from server
        int ch;
  
        StringBuffer b =new StringBuffer();
        while((ch = is.read())!=-1){
          b.append((char)ch);
        }
        strresponse= b.toString();
        Log.i("Response",strresponse);
  
        dos.close();
        
        }catch (MalformedURLException ex){
          Log.e("fSnd", "URL error: " + ex.getMessage(), ex);
          strresponse = "";
        }catch (IOException ioe){
          Log.e("fSnd", "IO error: " + ioe.getMessage(), ioe);
          strresponse = "";
        }
      
    }    
    return strresponse;
  }
}
