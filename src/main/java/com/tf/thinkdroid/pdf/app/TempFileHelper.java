/*
 * Makes files for the viewer under a pdf folder of the app's cache, picks names that don't
 * collide, copies bytes between files with progress and cancel, and hands a document URI to a
 * share chooser. All members are static helpers; the private constructor keeps the class from
 * being made.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The viewer's temporary and outgoing files: copies of documents read from content URIs, copies
 * kept beside a document while it is printed, and files handed to other apps.
 */
final class TempFileHelper
{
  private TempFileHelper()
  {
  }

  /** The folder of the viewer's temporary files: in the app's cache, external or internal. */
  private static File tempDir(Context context, boolean external)
  {
    // Falls back to the internal cache when external is asked for but getExternalCacheDir() gives
    // null.
    File base = external && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    File dir = new File(base, "pdf");

    dir.mkdirs();
    return dir;
  }

  /**
   * A new empty file named name (made unique) in folder, or in the temporary folder when folder
   * is empty; with world the file is readable by other apps.
   */
  static File createTempFile(Context context, String name, boolean world, boolean external, String folder)
  {
    File dir = folder != null && folder.length() > 0 ? new File(folder) : tempDir(context, external);
    String base = name != null && name.length() > 0 ? name : "document.pdf";
    File file = new File(dir, base);

    // Prefixes a counter until the name is free: with document.pdf and (1)document.pdf taken, the
    // file becomes (2)document.pdf.
    for (int i = 1; file.exists(); i++)
      file = new File(dir, "(" + i + ")" + base);
    // A failed create is ignored; the File is returned either way.
    try
    {
      file.createNewFile();
    }
    catch (IOException e)
    {
      // the caller's write reports the failure
    }
    // setReadable(true, false) grants read to everyone rather than only the owner.
    if (world)
      file.setReadable(true, false);
    return file;
  }

  static File createTempFile(Context context, String name)
  {
    return createTempFile(context, name, false, false, "");
  }

  /** A file named name in the folder of files handed to other apps (replacing an older one). */
  static File createFile(Activity activity, String name)
  {
    File dir = new File(tempDir(activity, true), "send");

    dir.mkdirs();

    File file = new File(dir, name);

    // Deletes any older file of the name, so the caller writes a fresh one.
    file.delete();
    file.setReadable(true, false);
    return file;
  }

  /**
   * Copies from to to, telling listener the bytes copied and stopping when it cancels; with
   * overwrite an existing target is replaced, else kept. Answers whether the copy is complete.
   */
  static boolean copyFile(Context context, FileCopyListener listener, File from, File to, boolean overwrite)
  {
    // An existing target is kept only when it has bytes: an empty one is written over even without
    // overwrite, and a kept one answers false.
    if (to.exists() && to.length() > 0 && !overwrite)
      return false;
    try
    {
      InputStream in = new FileInputStream(from);
      OutputStream out = new FileOutputStream(to);
      byte[] buffer = new byte[16384];
      long done = 0;

      try
      {
        // Reads until read() gives -1 at the end; the running total after each write is what
        // updateProgress receives, e.g. 16384 then 32768.
        for (int n; (n = in.read(buffer)) > 0;)
        {
          // Cancel is checked before each write, so a cancelled copy returns false with the bytes
          // written so far left in to; the finally still closes both streams.
          if (listener != null && listener.isCancelled())
            return false;
          out.write(buffer, 0, n);
          done += n;
          if (listener != null)
            listener.updateProgress(done);
        }
      }
      finally
      {
        in.close();
        out.close();
      }
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** Offers the document at uri to the apps that send files. */
  static void share(Activity activity, String displayName, Uri uri)
  {
    Intent send = new Intent(Intent.ACTION_SEND);

    send.setType("application/pdf");
    send.putExtra(Intent.EXTRA_STREAM, uri);
    send.putExtra(Intent.EXTRA_SUBJECT, displayName);
    // Lets the app picked in the chooser read uri.
    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(Intent.createChooser(send, displayName));
  }
}
