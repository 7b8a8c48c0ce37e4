package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LanguageDAO;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The texts LanguageService gives, sent whole: the stored ones are replaced and the service's
 * texts reloaded at the end.
 */
public class LanguageExtractor extends EntityExtractor {

    private Context context;
    private LanguageDAO languageDAO;

    public LanguageExtractor(Context context) {
        super();
        this.context = context;
        languageDAO = new LanguageDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        String key = recordData.getNextString();
        String value = recordData.getNextString();
        // This is a plain create: onExtractBegin emptied the table, so each key the server sends
        // once is added once.
        languageDAO.create(new LanguageDAO.Language(key, value));
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }

    @Override
    public void onExtractBegin() {
        // This runs before the first record, so texts the server no longer sends disappear.
        languageDAO.deleteAll();
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        // The reload runs only after every record is written, so the service's texts come from the
        // complete new set.
        new LanguageService(context).loadLanguage();
    }
}
