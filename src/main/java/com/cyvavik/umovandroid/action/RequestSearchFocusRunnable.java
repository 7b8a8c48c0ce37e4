/*
 * Runnable that FocusAfterMessageAction posts to the activity's handler: if the action's activity
 * implements ISearchItemsRequestFocus, it focuses the item search field and, when the current
 * section asks for it, empties the search text.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.view.ISearchItemsRequestFocus;

class RequestSearchFocusRunnable implements Runnable {

	final FocusAfterMessageAction action;

	RequestSearchFocusRunnable(FocusAfterMessageAction focusAfterMessageAction) {
		this.action = focusAfterMessageAction;
	}

	@Override
	public void run() {

		// The section is read when the runnable runs, not when it was posted.
		Section section = TaskExecutionManager.getInstance()
				.getCurrentSection();

		// Solicita para a atividade solicitar foco para o filtro search bar
		if (action.getActivity() instanceof ISearchItemsRequestFocus) {
			ISearchItemsRequestFocus searchItemsRequestFocus = ((ISearchItemsRequestFocus) action
					.getActivity());
			
			searchItemsRequestFocus.doRequestFocus();
			// Focus is always requested first; the typed text is cleared only when the section's
			// clean-after-not-found flag is set.
			if (section.isMustCleanSearchCriteriaAfterItemNotLocalized()) {
				searchItemsRequestFocus.clearEditTextSearchItems();
			}
		}

	}

}
