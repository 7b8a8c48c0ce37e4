package com.cyvavik.umovandroid.sync.extraction;

/**
 * A record that could not be extracted, or a refusal the server sent in place of the data. The
 * message is shown to the user, so it travels with ResultTypeOnlineQuery (Serializable). It is
 * unchecked so that it passes the callers of the extraction up to ExtractionService, which
 * rolls the extraction back.
 */
public class EntityExtractorException extends RuntimeException {

    /**
     * Kept fixed because the exception is serialized with ResultTypeOnlineQuery; changing it stops
     * an instance written with the old value from being read.
     */
    private static final long serialVersionUID = 1L;

    public EntityExtractorException(String message) {
        super(message);
    }

    public EntityExtractorException(String message, Throwable cause) {
        super(message, cause);
    }
}
