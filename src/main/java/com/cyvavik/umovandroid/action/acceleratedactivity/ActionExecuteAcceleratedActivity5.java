package com.cyvavik.umovandroid.action.acceleratedactivity;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.model.Section;

public class ActionExecuteAcceleratedActivity5 extends ActionShowSections {
    private boolean hasIncompletedHistorical;

    public ActionExecuteAcceleratedActivity5(Activity callerActivity, boolean hasIncompletedHistorical) {
        super(callerActivity);
        this.hasIncompletedHistorical = hasIncompletedHistorical;
    }

    @Override
    protected void flow() {
        //If we are continuing the execution of an incompleted section we show the section list,
        // otherwise the first section is opened automatically
        if (hasIncompletedHistorical)
            super.flow();
        else {
            // Opens the first section from the query directly. The query must return at least one
            // section, otherwise get(0) throws.
            getResult().setNextAction(new ActionExecuteSection(getActivity(), (Section) sectionQuery.getQueryResult().get(0)));
        }
    }
}
