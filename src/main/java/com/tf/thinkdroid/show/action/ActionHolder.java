package com.tf.thinkdroid.show.action;

/**
 * Holds the shared instance that is currently in use.
 */
public final class ActionHolder {
    /**
     * The field is static and unsynchronized, so all users share one mutable slot.
     */
    public static ClipboardContent current;
}
