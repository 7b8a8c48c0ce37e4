package com.cyvavik.umovandroid.sync.extraction;

/**
 * Told by ExtractionManager which stored package it is extracting, to show progress.
 */
public interface ExtractionListener {

    /**
     * @param packageNumber 1 for the first package of the sync
     */
    void onBeginExtractPackage(int packageNumber);
}
