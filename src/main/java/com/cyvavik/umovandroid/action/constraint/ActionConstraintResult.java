/*
 * Holds the outcome of a constraint check: whether it passed, an optional message and an optional
 * redirection action. convertToActionResult turns a failed outcome into an undo result that shows
 * the message and/or moves on to the redirection. The no-argument and one-argument constructors
 * default to no message and, in the first case, to passing.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionResult;
import com.cyvavik.umovandroid.action.LinkedAction;

public class ActionConstraintResult {
    private boolean validated;
    private LinkedAction redirectionAction;
    private String message;

    public ActionConstraintResult() {
        this(true);
    }

    public ActionConstraintResult(boolean validated) {
        this(validated, null);
    }

    public ActionConstraintResult(boolean validated, String message) {
        this.validated = validated;
        this.message = message;
    }

    private ActionMessage.ActionMessageCallback convertValidatorRedirectionToMessageCallback(final LinkedAction action){
        return new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean resultYes) {
                // The redirection is read when the message is dismissed, not when the callback is
                // built, so a later setRedirectionAction still takes effect; the yes/no answer is
                // ignored.
                action.getResult().setNextAction(getRedirectionAction());
            }
        };
    }

    public ActionResult convertToActionResult(final LinkedAction action) {
        ActionResult result = new ActionResult();
        // A passing result gives an empty ActionResult with undo not set.
        if (!isValidated()) {
            result.setUndo(true);
            // With a message, the redirection waits until the message is dismissed; without one,
            // it is set at once and may be null.
            if(getMessage() != null)
                result.setMessage(new ActionMessage(null, getMessage(), convertValidatorRedirectionToMessageCallback(action)));
            else
                result.setNextAction(getRedirectionAction());
        }
        return result;
    }

    public String getMessage() {
        return message;
    }

    public LinkedAction getRedirectionAction() {
        return redirectionAction;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRedirectionAction(LinkedAction redirectionAction) {
        this.redirectionAction = redirectionAction;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
