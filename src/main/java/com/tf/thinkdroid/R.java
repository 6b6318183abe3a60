package com.tf.thinkdroid;

public final class R {
}
