package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.MobileParametersService;

/**
 * Sets the device parameters the server decides; the keyboard layouts, search option and login
 * state the user set on this device are kept.
 */
public class MobileParametersExtractor extends EntityExtractor {

    private MobileParametersService mobileParametersService;

    public MobileParametersExtractor(Context context) {
        super();
        mobileParametersService = new MobileParametersService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        // This starts from the stored parameters rather than a new object, so the settings the
        // user chose on this device survive. Only the four values read here change.
        MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
        mobileParameters.setKeyboardType(recordData.getNextInt());
        mobileParameters.setAdditionalSearchType(recordData.getNextInt());
        mobileParameters.setAdditionalSearchTypeByItems(recordData.getNextInt());
        mobileParameters.setArrangeFieldsOrientationHorizontal(recordData.getNextBooleanAs1Or0());
        // The row is written first, so the cached copy set next matches what is stored.
        mobileParametersService.createOrUpdate(mobileParameters);
        // The cached copy takes precedence over the row, so it must hold the new values too.
        TaskExecutionManager.getInstance().setMobileParameters(mobileParameters);
    }

    @Override
    public CrudService getService() {
        return mobileParametersService;
    }
}
