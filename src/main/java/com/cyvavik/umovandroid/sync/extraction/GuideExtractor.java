package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.service.CrudService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps in memory the guides (itineraries) of the last guides sync (stat 17); nothing is stored,
 * so the list lives until the next guides sync or the end of the process.
 */
public class GuideExtractor extends EntityExtractor {

    /**
     * The list is static, so screens read it through getGuides without holding the extractor.
     */
    private static List<Guide> guides = new ArrayList<>();

    /**
     * This returns the list itself. A caller that keeps it holds that sync's guides even after a
     * later sync swaps in a new list.
     */
    public static List<Guide> getGuides() {
        return guides;
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Guide guide = new Guide();
        guide.setId(recordData.getNextLong());
        guide.setDescription(recordData.getNextString());
        guide.setAlternativeId(recordData.getNextString());
        guides.add(guide);
    }

    @Override
    public CrudService getService() {
        // Guides are never stored, so nothing is deleted through a service.
        return null;
    }

    @Override
    public void onExtractBegin() {
        // A new list, so a screen still showing the old one keeps it whole.
        guides = new ArrayList<>();
    }

    /**
     * One guide as the server sends it.
     */
    public static class Guide implements Serializable {

        /**
         * Serialized guides stay readable as long as this value and the fields are unchanged.
         */
        private static final long serialVersionUID = 1L;

        private long id;
        /**
         * These start as "" so toString never returns null for a guide built without a
         * description.
         */
        private String description = "";
        private String alternativeId = "";

        public String getAlternativeId() {
            return alternativeId;
        }

        public String getDescription() {
            return description;
        }

        public long getId() {
            return id;
        }

        public void setAlternativeId(String alternativeId) {
            this.alternativeId = alternativeId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * An adapter that relies on toString, such as ArrayAdapter, shows the description.
         */
        @Override
        public String toString() {
            return description;
        }
    }
}
