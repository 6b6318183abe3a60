/*
 * Finds a display name for a content URI through the content resolver, with fallbacks when the
 * provider gives none.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * The name to show for a document given by a content URI: the provider's display name, else the
 * URI's last segment.
 */
final class FileNameResolver
{
  private FileNameResolver()
  {
  }

  static String resolveName(Context context, Uri uri)
  {
    Cursor cursor = null;

    try
    {
      cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
      // Only a first row with a non-null value counts; otherwise the fallbacks below apply.
      if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
        return cursor.getString(0);
    }
    catch (RuntimeException e)
    {
      // a provider that can't answer: the URI names the file
    }
    finally
    {
      // Closed in finally, so the cursor is also released when a name is returned.
      if (cursor != null)
        cursor.close();
    }
    // Without a path segment the fixed name "document.pdf" is used, so the result is never null.
    return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "document.pdf";
  }
}
