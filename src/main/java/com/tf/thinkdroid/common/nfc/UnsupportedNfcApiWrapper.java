package com.tf.thinkdroid.common.nfc;

/**
 * Wrapper for platforms without NFC: the base class's answers (no NFC, nothing registered).
 */
final class UnsupportedNfcApiWrapper extends NfcApiWrapper {
}
