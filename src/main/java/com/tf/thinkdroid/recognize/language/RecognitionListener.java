package com.tf.thinkdroid.recognize.language;

import java.util.List;

/**
 * Receives the results of handwriting recognition
 */
public interface RecognitionListener {

    /**
     * @param best the best result
     * @param results all results, best first; null when there is only one
     */
    void onRecognized(String best, List results);
}
