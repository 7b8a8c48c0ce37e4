/*
 * Decides whether a task's start or end happens too early or too late compared with the current
 * clock, and returns the matching nonconformity codes. The start and end methods read the task
 * type's two flags for that moment and pass them, with the matching pair of enum values, to one
 * shared check. Each flag turns on one test, and a test runs only when a control time is given.
 */
package com.cyvavik.umovandroid.service.nonconformities;

import com.cyvavik.umovandroid.model.TaskType;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class ControlNonconformityService {

    public ControlNonconformityService() {}

    /**
     * The result holds at most two codes, with the early code before the late one, and is empty
     * when the control time is null or both flags are false.
     */
    private List<String> getNonconformities(LocalDateTime dateTimeControl, int fixedTimeTolerance, int delayedTimeTolerance,
                                   boolean hasEarly, boolean hasLate, NonconformityType nonconfirmityEarly,
                                   NonconformityType nonconfirmityLate) {

        List<String> nonconformities = new ArrayList<>();

        if (hasEarly && dateTimeControl != null && isAntecipate(dateTimeControl, fixedTimeTolerance)) {
            nonconformities.add(nonconfirmityEarly.getValue());
        }

        if (hasLate && dateTimeControl != null && isDelay(dateTimeControl, delayedTimeTolerance)) {
            nonconformities.add(nonconfirmityLate.getValue());
        }

        return nonconformities;
    }

    public List<String> getNonconfirmitiesOnEnd(TaskType taskType, LocalDateTime dateTimeEnd,
                                            int fixedTimeTolerance, int delayedTimeTolerance) {

        boolean hasEarly = taskType.getHasEarlyEnd();
        boolean hasLate = taskType.getHasLateEnd();

        return getNonconformities(dateTimeEnd, fixedTimeTolerance, delayedTimeTolerance,
                hasEarly, hasLate, NonconformityType.EARLY_END, NonconformityType.LATE_END);
    }

    public List<String> getNonconfirmitiesOnStart(TaskType taskType, LocalDateTime dateTimeStart,
                                               int fixedTimeTolerance, int delayedTimeTolerance) {

        boolean hasEarly = taskType.getHasEarlyStart();
        boolean hasLate = taskType.getHasLateStart();

        return getNonconformities(dateTimeStart, fixedTimeTolerance, delayedTimeTolerance,
                hasEarly, hasLate, NonconformityType.EARLY_START, NonconformityType.LATE_START);
    }

    /**
     * Early means the clock is still before the control time minus the tolerance in minutes: with
     * a control time of 10:00 and a tolerance of 15, only times before 09:45 count as early.
     */
    protected boolean isAntecipate(LocalDateTime dateTimeControl, int fixedTimeTolerance) {
        return LocalDateTime.now().isBefore(dateTimeControl.minusMinutes(fixedTimeTolerance));
    }

    /**
     * Late means the clock is strictly past the control time plus the tolerance: with a control
     * time of 10:00 and a tolerance of 10, 10:10 itself is not late but any later moment is.
     */
    protected boolean isDelay(LocalDateTime dateTimeControl, int delayedTimeTolerance) {
        return LocalDateTime.now().isAfter(dateTimeControl.plusMinutes(delayedTimeTolerance));
    }

}
