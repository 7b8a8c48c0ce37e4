/*
 * Stores the theme sent during sync and keeps exactly one theme row. When
 * AgentService.isStemacEnvironment was true at construction, every record is ignored. Otherwise
 * the record supplies the primary color, the buttons icon group and the field-type icon flag; the
 * stored themes are deleted, and the new one is created and made current. Ending extraction also
 * releases the MaterialDesignShowMessageService instance.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class CustomThemeExtractor extends EntityExtractor {

    private CustomThemeService customThemeService;
    /**
     * Read once in the constructor, so a change during an extraction does not affect it.
     */
    private boolean isStemacEnvironment;

    public CustomThemeExtractor(Context context) {
        super();
        customThemeService = new CustomThemeService(context);
        AgentService agentService = new AgentService(context);
        isStemacEnvironment = agentService.isStemacEnvironment();
    }

    @Override
    public void extractRecord(RecordData recordData) {

        if (isStemacEnvironment) {
            return;
        }

        CustomTheme customTheme = new CustomTheme();
        // Skipped columns hold values this extractor does not store; each skip keeps the reads
        // that follow aligned.
        recordData.skip();
        recordData.skip();
        customTheme.setComponentsPrimaryColor(recordData.getNextInt());
        recordData.skip();
        recordData.skip();
        recordData.skip();
        recordData.skip();
        customTheme.setButtonsIconsGroup(recordData.getNextInt());
        customTheme.setShowFieldTypeIcon(recordData.getNextBooleanAs1Or0());
        recordData.skip();
        // Deleting every theme before creating one keeps a single stored theme, which
        // setCustomTheme then applies.
        customThemeService.deleteAll();
        customThemeService.create(customTheme);
        customThemeService.setCustomTheme(customTheme);
    }

    @Override
    public CrudService getService() {
        return customThemeService;
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        // Released after the base class finishes its end-of-extraction work.
        MaterialDesignShowMessageService.releaseInstance();
    }
}
