/*
 * Cancels one section of the current task execution, unless a completed predecessor section blocks
 * it, and then reopens the sections list. run is the entry point. It checks the predecessor rule,
 * then either cancels at once or shows a confirmation whose positive answer reaches
 * onConfirmMessageYes. Call both setters before run, because their flags are read only during that
 * flow.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;

public class ActionCancelSection extends ActionBehavior {

    private Section section;
    private boolean showSectionsListWithOnlyOneRegister;
    private boolean cancelWithoutConfirmation;
    private SectionService sectionService;

    public ActionCancelSection(Activity activity, Section section) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.section = section;

        sectionService = new SectionService(getActivity());
    }

    @Override
    public void onConfirmMessageYes() {
        // Cancels through the shared TaskExecutionManager instance, then hands control to
        // ActionShowSections with the list flag, so the user lands back on the sections list.
        new SectionService(getActivity()).cancelSection(section, TaskExecutionManager.getInstance());

        ActionShowSections actionShowSections = new ActionShowSections(getActivity());
        actionShowSections.setShowSectionsListWithOnlyOneRegister(showSectionsListWithOnlyOneRegister);
        executeProxyAction(actionShowSections);
    }

    @Override
    public void run() {

        // A completed predecessor takes priority over the no-confirmation flag: the section is
        // left untouched and only the explanatory message from the service is shown.
        if (sectionService.hasCompletedPredecessorSection(section)) {
            showMessage(sectionService.getMessageForCompletedDependentSection(section));
        }
        else if (cancelWithoutConfirmation){
            // Skips the dialog and runs the same path that a positive answer would.
            onConfirmMessageYes();
        }
        else {
            String confirmationMessage = getActivity().getResources().getString(R.string.confirmDelete);
            showConfirmMessage(confirmationMessage);
        }
    }

    public void setCancelWithoutConfirmation(boolean cancelWithoutConfirmation) {
        this.cancelWithoutConfirmation = cancelWithoutConfirmation;
    }

    public void setShowSectionsListWithOnlyOneRegister(boolean showSectionsListWithOnlyOneRegister) {
        this.showSectionsListWithOnlyOneRegister = showSectionsListWithOnlyOneRegister;
    }
}
