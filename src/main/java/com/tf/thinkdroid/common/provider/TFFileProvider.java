package com.tf.thinkdroid.common.provider;

import android.support.v4.content.FileProvider;

/**
 * Shares the suite's files (exports, shared pictures, clipboard pictures) with other applications
 * as content URIs under the authority AuthorityUtil gives, through getUriForFile.
 */
public class TFFileProvider extends FileProvider {
}
