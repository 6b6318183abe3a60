package com.tf.thinkdroid.common.util;

import java.util.ArrayList;

/**
 * The rows of text a list shows, in order (as a number format's preview rows, one a format,
 * filled by FormatPreviewAction.populateList); a row's text may carry spans (a colour).
 */
public class TextList extends ArrayList<CharSequence> {
}
