package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.service.CustomEntityService;
import com.cyvavik.umovandroid.service.ServiceProvider;

/**
 * Holds no state. Its constructor only fetches a CustomEntityService from a ServiceProvider built
 * on the given context.
 */
public class CustomEntityManipulatorImpl  {


    public CustomEntityManipulatorImpl(Context context) {
        CustomEntityService customEntityService = new ServiceProvider(context).getService(CustomEntityService.class);
    }

}
