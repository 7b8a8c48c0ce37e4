/*
 * Chooses whether a downloaded image is also written to the disk cache. Each mode carries an int
 * identifier used to look it up.
 */
package com.cyvavik.umovandroid.imageloader;

public enum ImageDownloadMode {
    DOWNLOAD_ONLY(0),
    SAVE_WHILE_DOWNLOADING(1);

    private int identifier;

    ImageDownloadMode(int identifier) {
        this.identifier=identifier;
    }

    /**
     * Linear lookup by identifier; an unknown value such as 5 falls back to
     * SAVE_WHILE_DOWNLOADING.
     */
    public static ImageDownloadMode getByIdentifier(int identifier) {
        for (ImageDownloadMode estoqueMovtoTipo : values()) {
            if(estoqueMovtoTipo.identifier == identifier) {
                return estoqueMovtoTipo;
            }
        }
        return SAVE_WHILE_DOWNLOADING;
    }
}
