package com.tf.thinkdroid.common.provider;

import android.support.v4.content.FileProvider;

/**
 * The office suite's file provider: hands files (shared images, exported documents) to other
 * applications as content URIs under {@link com.tf.thinkdroid.common.util.AuthorityUtil#getAuthority}.
 */
public class TFFileProvider extends FileProvider {
}
