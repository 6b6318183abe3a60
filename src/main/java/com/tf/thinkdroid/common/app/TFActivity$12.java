/*
 * Background thread that copies the content behind an intent's data URI into a file in a session
 * temp directory, then points the activity's intent at that local file. The copy is read through
 * an asset file descriptor and falls back to a plain input stream if the descriptor cannot be
 * opened. Whatever the outcome, the thread ends by calling notify on the activity's lock, so code
 * waiting on that monitor wakes after success and after an IOException alike.
 */
package com.tf.thinkdroid.common.app;

import com.thinkfree.io.RoBinary;

final class TFActivity$12 extends java.lang.Thread {
	final android.content.Intent val$intent;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$12(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String name, android.content.Intent intent)
    {
        super(name);
        this.this$0 = this$0;
        this.val$intent = intent;
    }

	@Override
	public final void run()
    {
	    java.lang.Object object;
        try {
            android.content.Intent newIntent = new android.content.Intent(this.val$intent);
            android.content.ContentResolver cr = this.this$0.getContentResolver();
            android.net.Uri uri = newIntent.getData();
            // The MIME type is kept so it can be set again when the data URI is replaced by the
            // file URI.
            java.lang.String scheme = newIntent.getType();
            AndroidDocumentSession ds = new AndroidDocumentSession(this.this$0, uri.toString());
            java.io.InputStream is = null;
            try {
                android.content.res.AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r");
                is = afd.createInputStream();
            } catch (java.io.FileNotFoundException fnfe) {
                is = cr.openInputStream(uri);
            }
            java.lang.String tempDirPath = ds.getTempDirPath();
            java.io.File dest = new java.io.File(tempDirPath, com.tf.thinkdroid.common.util.IntentUtil.getFileName(cr, newIntent));
            java.lang.String basePath = new java.io.File(tempDirPath, "").getCanonicalPath();
            // Rejects names that would land outside the temp directory: with base /t, a name of
            // ../x resolves to /x, which does not start with /t/, so an IOException is raised
            // before anything is written.
            if (!dest.getCanonicalPath().startsWith(basePath.endsWith(java.io.File.separator) ? basePath : basePath + java.io.File.separator)) {
                is.close();
                throw new java.io.IOException("Invalid file name: " + dest.getName());
            }
            RoBinary.copyToFile(is, dest, -1);
            newIntent.setDataAndType(android.net.Uri.fromFile(dest), scheme);
            int flag = newIntent.getFlags();
            // -2 has every bit set but the lowest, so this clears bit 0
            // (Intent.FLAG_GRANT_READ_URI_PERMISSION), e.g. 0x10000001 becomes 0x10000000.
            flag = flag & -2;
            newIntent.setFlags(flag);
            newIntent.putExtra("GmailOwner", true);
            this.this$0.setIntent(newIntent);
            is.close();
            if (com.tf.base.DebugLog.isDebug()) {
                android.util.Log.d("Thinkdroid", "new file uri if contentStream = " + android.net.Uri.fromFile(dest));
                android.util.Log.d("Thinkdroid", "new intent on contentStream = " + val$intent);
            }
        } catch (java.io.IOException me) {
            me.printStackTrace();
        } finally {
            object = this.this$0.lock;
            synchronized (object) {
                this.this$0.lock.notify();
            }
        }
    }
}
