package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.ActivityTypeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Action utilizada para abrir um menu e escolher qual tipo de atividade de routing
 * sera executada
 *
 */
public class ActionSelectActivityTypeForRouting extends LinkedAction {

    private ActivityTypeService activityTypeService;
    private List<ActivityType> activityTypes;

    /**
     * Default constructor
     */
    public ActionSelectActivityTypeForRouting(Activity activity) {
        super( activity );
        activityTypeService = new ActivityTypeService( getActivity() );
    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Builds option model based in activity type
     * @param activityType activityType
     * @return activity type
     */
    private SimpleOptionModel buildOptionModel( ActivityType activityType ){
        SimpleOptionModel simpleOptionModel = new SimpleOptionModel();
        simpleOptionModel.setDescription( activityType.getDescription() );
        simpleOptionModel.setAction( new ActionShowWebRouter(getActivity() , activityType) );
        // The -10 image id is handed to SimpleOptionAdapter as given.
        simpleOptionModel.setResourceImageId(-10);

        return simpleOptionModel;
    }

    /**
     * Must only execute router api
     */
    private void executeActionShowWebRouter(){
        // Runs on the calling thread with a null type, so the router opens without an activity
        // type.
        new ActionShowWebRouter(getActivity() , null).executeOnCurrentThread();
    }

    /**
     * Shows list to user choose the activity type that must be execute for routing
     */
    private void showListForSelectActivityTypeForRouting(){

        List<SimpleOptionModel> simpleOptionModels = new ArrayList<>();

        for(ActivityType activityType : this.activityTypes ){
            simpleOptionModels.add( buildOptionModel(activityType) );
        }
        SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter( getActivity() , simpleOptionModels );
        getResult().setSimpleOptionAdapter( simpleOptionAdapter , getActivity().getResources().getString(R.string.selectActivytTypeForRouting) , true );

    }

    @Override
    public void doAction() {

        DataResult<ActivityType> activityTypeDataResult = activityTypeService.retrieveAllActivityTypesHasRouting();
        this.activityTypes = activityTypeDataResult.getQueryResult();

        // A null result list goes the same way as an empty one, straight to the router without a
        // type.
        if( this.activityTypes != null && this.activityTypes.size() > 1 ){
            showListForSelectActivityTypeForRouting();
        } else {
            // With one routing activity type or none, open the router without a type
            executeActionShowWebRouter();
        }

    }

    @Override
    public void undoAction() {
        // Not is necessary implement.
    }
}
