/*
 * Carries the outcome of an online query: a list of ListItemOnlineQuery entries, a
 * FormOnlineQuery, an int type code and, when extraction failed, the EntityExtractorException. The
 * fields are independent and are set by callers, and nothing here ties the type code to whether
 * items or form is filled.
 */
package com.cyvavik.umovandroid.model.onlinequery;

import com.cyvavik.umovandroid.sync.extraction.EntityExtractorException;

import java.io.Serializable;
import java.util.List;

public class ResultTypeOnlineQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ListItemOnlineQuery> items;
    private FormOnlineQuery formOnlineQuery;

    private EntityExtractorException entityExtractorException;

    private int typeOnlineQuery;

    public EntityExtractorException getEntityExtractorException() {
        return entityExtractorException;
    }

    public FormOnlineQuery getFormOnlineQuery() {
        return formOnlineQuery;
    }

    public List<ListItemOnlineQuery> getItems() {
        return items;
    }

    public int getTypeOnlineQuery() {
        return typeOnlineQuery;
    }

    /**
     * True exactly when an exception was stored, so callers can detect a failed result without
     * reading the exception itself.
     */
    public boolean hasEntityExtractorException() {
        return entityExtractorException != null;
    }

    public void setEntityExtractorException(EntityExtractorException entityExtractorException) {
        this.entityExtractorException = entityExtractorException;
    }

    public void setFormOnlineQuery(FormOnlineQuery formOnlineQuery) {
        this.formOnlineQuery = formOnlineQuery;
    }

    public void setItems(List<ListItemOnlineQuery> items) {
        this.items = items;
    }

    public void setTypeOnlineQuery(int typeOnlineQuery) {
        this.typeOnlineQuery = typeOnlineQuery;
    }
}
