/*
 * Holds, without change after construction, a fixed gallery folder's kind, media set, bucket and
 * name resource.
 */
package com.tf.thinkdroid.spopup.v2.item;

/**
 * A folder that the gallery popup always offers: its kind, the media it includes (1 pictures,
 * 4 videos, 5 both), its media store bucket (null for all) and its name.
 */
final class BucketDef {

	final int type;

	final int inclusion;

	final String bucketId;

	final int nameResId;

	BucketDef(int type, int inclusion, String bucketId, int nameResId) {
		this.type = type;
		this.inclusion = inclusion;
		this.bucketId = bucketId;
		this.nameResId = nameResId;
	}
}
