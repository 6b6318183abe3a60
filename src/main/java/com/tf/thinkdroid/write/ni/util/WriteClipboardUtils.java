/*
 * Handles clipboard transfer for the write viewer. Copied docx, text, html and image data sit in
 * files with fixed names under a clipData folder inside the activity's clipboard path.
 * makeClipData turns the html (with the text as a fallback) or, when there is no html, the image
 * into a ClipData. Its label is a key built from a marker, the process id and the document id, and
 * isInternalKey and isWriteClipboard recognise such labels. registerClipResourceRemover attaches a
 * clip-change listener, and pasteFromClipboard inserts clipboard content as either a picture
 * copied from its uri or coerced text.
 */
package com.tf.thinkdroid.write.ni.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.thinkfree.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p> Write Clipboard Utils </p>
 */
public class WriteClipboardUtils {
    /**
     * These are file names inside the clip folder; each getClip*Path method joins one of them to
     * getClipFolderPath.
     */
    private static String CLIP_DOCX_NAME = "clip_docx.docx";
    private static String CLIP_TEXT_NAME = "clip_text.txt";
    private static String CLIP_HTML_NAME = "clip_html.html";
    private static String CLIP_IMAGE_NAME = "clip_image.png";
    private static String CLIPDATA_FOLDER = "clipData";

    /**
     * Every clip label built here starts with this marker; isWriteClipboard checks only this
     * prefix, while isInternalKey needs the full key.
     */
    private static String CLIP_IDENTIFIER = "**writeClipboard**";

    /**
     * <p>
     * Return whether this file is image file
     * </p>
     * 
     * @param fileName
     *            the name of file
     * @return whether this file is image file
     */
    public static boolean isImageFile(String fileName) {
        boolean isImage = false;
        if (fileName != null) {
            // The extension is whatever follows the last dot, compared ignoring case: "photo.JPG"
            // gives true and "notes.txt" gives false, while null or a name with no dot gives
            // false.
            int lastDot = fileName.lastIndexOf(".");
            if (lastDot >= 0) {
                String fileType = fileName.substring(lastDot + 1, fileName.length());
                fileType = fileType.toUpperCase();
                if (fileType.equalsIgnoreCase("JPEG") || fileType.equalsIgnoreCase("JPG")
                        || fileType.equalsIgnoreCase("GIF") || fileType.equalsIgnoreCase("PNG")
                        || fileType.equalsIgnoreCase("BMP")) {
                    isImage = true;
                }
            }
        }
        return isImage;
    }

    public static String getClipFolderPath(AbstractWriteActivity activity) {
        // The folder is created on demand, but a failed mkdirs is only logged, so the returned
        // path may not exist.
        File save = new File(activity.getClipboardPath(), CLIPDATA_FOLDER);
        if (!save.exists()) {
            if (!save.mkdirs()) {
               Log.w(CLIP_IDENTIFIER, "Failed to make clipboard directory.");
            }
        }
        return save.getAbsolutePath();
    }

    static String getClipDocxPath(AbstractWriteActivity activity) {
        // Each path getter calls getClipFolderPath, so it may create the folder as a side effect;
        // a folder F gives F plus the separator plus clip_docx.docx.
        StringBuffer ClipDocxPath = new StringBuffer(getClipFolderPath(activity));
        ClipDocxPath.append(File.separator);
        ClipDocxPath.append(CLIP_DOCX_NAME);

        return ClipDocxPath.toString();
    }

    static String getClipHtmlPath(AbstractWriteActivity activity) {
        StringBuffer ClipDocxPath = new StringBuffer(getClipFolderPath(activity));
        ClipDocxPath.append(File.separator);
        ClipDocxPath.append(CLIP_HTML_NAME);

        return ClipDocxPath.toString();
    }

    static String getClipImagePath(AbstractWriteActivity activity) {
        StringBuffer ClipDocxPath = new StringBuffer(getClipFolderPath(activity));
        ClipDocxPath.append(File.separator);
        ClipDocxPath.append(CLIP_IMAGE_NAME);

        return ClipDocxPath.toString();
    }

    static String getClipTextPath(AbstractWriteActivity activity) {
        StringBuffer ClipDocxPath = new StringBuffer(getClipFolderPath(activity));
        ClipDocxPath.append(File.separator);
        ClipDocxPath.append(CLIP_TEXT_NAME);

        return ClipDocxPath.toString();
    }

    /**
     * A new listener is added on each call, so calling it repeatedly registers several listeners;
     * the caller removes the one returned when it is destroyed, as it holds the activity.
     */
    public static ClipboardManager.OnPrimaryClipChangedListener registerClipResourceRemover(AbstractWriteActivity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        WriteClipChangedListener changeListener = new WriteClipChangedListener(activity);
        cm.addPrimaryClipChangedListener(changeListener);
        return changeListener;
    }

    static boolean isWriteClipboard(CharSequence clipboardLabel) {
        // Only the prefix is matched, so a label from any document or process counts; for example,
        // "**writeClipboard**12345" gives true.
        if (clipboardLabel != null && clipboardLabel.toString().startsWith(CLIP_IDENTIFIER)) {
            return true;
        }
        return false;
    }

    public static boolean isInternalKey(CharSequence clipboardLabel, int DocId) {
        if (clipboardLabel != null) {
            CharSequence internalKey = makeInternalKey(DocId);
            // The label is compared with the key for this process's pid and the given DocId, so a
            // label made in another process or for another document does not match.
            if (internalKey.equals(clipboardLabel)) {
                return true;
            }
        }
        return false;
    }

    private static CharSequence makeInternalKey(int docId){
        StringBuffer internalKey = new StringBuffer(CLIP_IDENTIFIER);

        // The pid and docId are appended with nothing between them; pid 1234 and docId 5 give
        // "**writeClipboard**12345".
        int pid = android.os.Process.myPid();
        internalKey.append(Integer.toString(pid));

        internalKey.append(Integer.toString(docId));

        return internalKey.toString();
    }

    @SuppressLint("NewApi")
    public static ClipData makeClipData(AbstractWriteActivity activity, String text) throws IOException {
        // This key becomes the ClipData label, which lets isInternalKey later recognise the clip
        // as belonging to this document.
        CharSequence item = makeInternalKey(activity.getDocId());

        File clipHtml = new File(getClipHtmlPath(activity));
        File clipImage = new File(getClipImagePath(activity));
        File clipText = new File(getClipTextPath(activity));

        // Which files exist decides the clip: html takes priority over the image, and text alone,
        // or neither file, leaves the result null.
        boolean isImageCopied = clipImage.exists();
        boolean isHtmlCopied = clipHtml.exists();
        boolean isTextCopied = clipText.exists();

        ClipData tmpClipData = null; 
        if (isHtmlCopied) {
            try {
                String html = IOUtils.readString(new FileInputStream(clipHtml));
                // The plain-text alternative stays empty when no text file was copied.
                String referText = "";
                if (isTextCopied) {
                    referText = IOUtils.readString(new FileInputStream(clipText));
                }
                // ClipData.newHtmlText needs API 16, so on older devices, or when reading the
                // files throws, null is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tmpClipData = ClipData.newHtmlText(item, referText, html);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isImageCopied) {

            // copy the image to a file name carrying the current time
            StringBuffer imagePath = new StringBuffer(getClipFolderPath(activity));
            imagePath.append("/");
            imagePath.append("clip_image");
            // The time in milliseconds gives each clip its own file, named clip_image<millis>.png,
            // separate from clip_image.png.
            imagePath.append(System.currentTimeMillis());
            imagePath.append(".png");

            File imageTmp = new File(imagePath.toString());

            FileNameUtils.copyFile(clipImage, imageTmp);

            // The uri is a file uri by default; when FeatureFlags.isActive() is true, it is
            // replaced with a content uri from TFFileProvider under the activity's authority.
            Uri tmpUri = Uri.fromFile(imageTmp);
            if(FeatureFlags.isActive()) {
        		String authority = AuthorityUtil.getAuthority(activity);
        		tmpUri = TFFileProvider.getUriForFile(activity, authority, imageTmp);
        	}
            
            ClipData.Item tmpItem = new ClipData.Item(tmpUri);
            // A single mime type, text/uri-list, describes the one uri item.
            String[] types = new String[1];
            types[0] = "text/uri-list";

            tmpClipData = new ClipData(item, types, tmpItem);
        }

        return tmpClipData;
    }
    /**
     * Pastes what another app put on the clipboard: its text at the caret, or a picture it names
     * by uri.
     */
    public static void pasteFromClipboard(AbstractWriteActivity activity, ClipData data) {
        // A null clip or an empty clip does nothing.
        if (data == null || data.getItemCount() == 0) {
            return;
        }
        // Only the first item is read, and any further items are ignored.
        ClipData.Item clipItem = data.getItemAt(0);
        Uri uri = clipItem.getUri();
        // A picture is inserted only when the uri's last path segment has an image extension;
        // other uris fall through to text coercion below.
        if (uri != null && isImageFile(uri.getLastPathSegment())) {
            try {
                // The temp file always gets a .png suffix, whatever image type the uri holds.
                File picture = activity.getDocumentSessionManager().getDocumentSession().createTempFile("clip", ".png");
                java.io.InputStream in = activity.getContentResolver().openInputStream(uri);
                java.io.OutputStream out = new java.io.FileOutputStream(picture);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(out);
                }
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // A decode of the bounds only reads the size without loading pixels; a failed
                // decode leaves the width and height at -1, and Math.max then passes 1 instead.
                options.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
                activity.getWriteInterface().insertPicture(activity.getDocType(), activity.getDocId(),
                        picture.getAbsolutePath(), Math.max(1, options.outWidth), Math.max(1, options.outHeight));
            } catch (IOException e) {
                // When opening, copying or creating the file fails, the error is logged, nothing
                // is inserted, and the method still returns without trying text.
                Log.w(CLIP_IDENTIFIER, "could not paste " + uri, e);
            }
            return;
        }
        // Text, html or a uri without an image extension is coerced to text; a null or empty
        // result is ignored.
        CharSequence text = clipItem.coerceToText(activity);
        if (text != null && text.length() > 0) {
            activity.getWriteInterface().pasteContents(activity.getDocType(), activity.getDocId(), 0, text.toString());
        }
    }
}
