package com.renletro.reader;

/**
 * Receives numeric progress stages.
 */
public interface ProgressListener {
    void onProgress(int index);
}
