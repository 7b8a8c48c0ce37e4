/*
 * A mutable holder that an action fills in to tell its caller what to do next. It can carry a
 * message or toast to show, a list to present, and an intent to start, optionally for a result
 * with a request code. It also holds flags to clear the action stack, undo or finish the activity,
 * a chained next action, and a sync controller. Anything left unset keeps the Java default: null
 * for objects, false for flags and 0 for the request code.
 */
package com.cyvavik.umovandroid.action;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.util.List;

public class ActionResult {
	private ActionMessage message;
	private ActionList list;
	private Intent intent;
	private boolean startActivityForResult;
	private boolean clearActionStack;
	private boolean undo;
	private int requestCode;
	private LinkedAction nextAction;
    private boolean finishActivity;
    private SyncController sync;

	public ActionMessage getMessage() {
		return message;
	}

	public void setMessage(ActionMessage message) {
		this.message = message;
	}

	/**
	 * Each setMessage overload builds a new ActionMessage and replaces any earlier one, so only
	 * the last call counts; this one leaves the title null.
	 */
	public void setMessage(String messageString) {
		message = new ActionMessage(null, messageString);
	}

    public void setMessage(String title, String messageString) {
        message = new ActionMessage(title, messageString);
    }

    /**
     * The cancelable flag is set on the new message after construction, not passed to the
     * constructor.
     */
    public void setMessage(String title, String messageString, boolean cancelable) {
        message = new ActionMessage(title, messageString);
        message.setCancelable(cancelable);

    }

    public void setMessage(String title, String messageString, boolean cancelable, View.OnClickListener messageTextViewClickListener) {
        message = new ActionMessage(title, messageString);
        message.setCancelable(cancelable);
        message.setMessageTextViewClickListener(messageTextViewClickListener);

    }

    public void setMessage(String messageString, ActionMessage.ActionMessageCallback onOk) {
        message = new ActionMessage(null, messageString, onOk);
    }

    /**
     * isToast chooses the TOAST display type over SIMPLE; the title is null, and onOk is passed
     * through in either case.
     */
    public void setMessage(String messageString, ActionMessage.ActionMessageCallback onOk, boolean isToast) {
        message = new ActionMessage(null, messageString, isToast ? ActionMessageType.TOAST : ActionMessageType.SIMPLE, onOk);
    }

	public ActionList getList() {
		return list;
	}

	/**
	 * Every list setter replaces the previous list; the adapter and simple-option variants differ
	 * only in which ActionList constructor they call.
	 */
	public void setBaseAdapter(BaseAdapter baseAdapter, String title, boolean closeScreenOnItemListSelection) {
		this.list = new ActionList(baseAdapter, title, closeScreenOnItemListSelection);
	}

	public void setSimpleOptionAdapter(SimpleOptionAdapter listAdapter, String title, boolean closeScreenOnItemListSelection) {
		this.list = new ActionList(listAdapter, title, closeScreenOnItemListSelection);
	}

	/**
	 * Cancelable is applied to the newly built list, so it never carries over from an earlier
	 * list.
	 */
	public void setList(List<?> list, String title, boolean closeScreenOnItemListSelection, ActionList.ActionListCallback callback, boolean isMultipleSelection, boolean cancelable) {
		this.list = new ActionList(list, title, closeScreenOnItemListSelection, callback, isMultipleSelection);
		this.list.setCancelable(cancelable);
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isStartActivityForResult() {
		return startActivityForResult;
	}

	public void setStartActivityForResult(boolean startActivityForResult) {
		this.startActivityForResult = startActivityForResult;
	}

	public boolean mustClearActionStack() {
		return clearActionStack;
	}

	public void setClearActionStack(boolean clearActionStack) {
		this.clearActionStack = clearActionStack;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public boolean mustUndo() {
		return undo;
	}

	public void setUndo(boolean undo) {
		this.undo = undo;
	}

	public LinkedAction getNextAction() {
		return nextAction;
	}

	/**
	 * Setting this chains another LinkedAction after the current one, as ActionRequestSync does
	 * with its manual sync.
	 */
	public void setNextAction(LinkedAction nextAction) {
		this.nextAction = nextAction;
	}

    public boolean mustFinishActivity() {
        return finishActivity;
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public SyncController getSync() {
        return sync;
    }

    public void setSync(SyncController sync) {
        this.sync = sync;
    }
}
