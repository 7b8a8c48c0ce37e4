/*
 * Shows the single-choice list of a TTUniqueList and applies the choice. run() fills three
 * parallel lists (identifiers, values, object ids) from one of two sources. For a fake field they
 * come from its own data. Otherwise they come from the data source's buffered data, ordered by
 * DatasetColumnOrderOrShuffleOnListFieldManager, plus an optional "none of previous" entry. It
 * then shows the values on the UI thread, or a message when there are none. The selection callback
 * maps the picked row back to the same index in all three lists and sets the answer.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.DatasetColumnOrderOrShuffleOnListFieldManager;
import com.cyvavik.umovandroid.component.TTUniqueList;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ActionTTUniqueListShowListData extends ActionBehavior {

	private TTUniqueList ttUniqueList;
	/**
	 * The three lists stay aligned index by index, so one index reads the id, text and object id
	 * of the same row.
	 */
	private List<String> identifiers;
	private List<String> values;
	private List<String> objectsIds;

	public ActionTTUniqueListShowListData(TTUniqueList uniqueList) {
		super(ViewController.getCurrentActivity(), true);
		ttUniqueList = uniqueList;
	}
	
	@Override
	protected void onSelectItemAlertList(Object selectedItem, int position){
		
		try{
			// Position 0 is the blank option added by showListData, so picking it clears the
			// answer. A fake field's list has no blank option.
			boolean blankFirstRow = !ttUniqueList.getSectionField().isFakeField();
			if(blankFirstRow && position == 0){
				ttUniqueList.setAnswer("");
			}else{
				if (blankFirstRow) position -= 1;	//Blank option is shown at position 0
				int index = position;
				
				// Example: a non-fake field with row 3 picked gives index 2, the third ordered
				// entry.
				String alternativeId = identifiers.get(index);
				String description = values.get(index).toString();
				String objectId = objectsIds.get(index).toString();
				
				SimpleModel answer = new SimpleModel();
				answer.setAlternativeId(alternativeId);
				answer.setExternalValue(description);
				answer.setObjectId(objectId);
				
				List<SimpleModel> answers = new ArrayList<SimpleModel>();
				answers.add(answer);

				ttUniqueList.setAnswer(alternativeId, description, answers);
			}
			
			// The plain change notice runs on the UI thread. The by-user notice follows on the
			// calling thread.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ttUniqueList.notifyValueChanged(true);
				}
			});
			
			ttUniqueList.notifyValueChangedByUser();
		}catch(Exception e){
		}
    }

	@Override
	public void run() {

		// A fake field skips the data source and the ordering, and never gets the "none of
		// previous" entry.
		if(ttUniqueList.getSectionField().isFakeField()){
			this.identifiers = new Vector<String>();
			this.values = new Vector<String>();
			this.objectsIds = new Vector<String>();

			for(SimpleModel model : ttUniqueList.getDataForFakeField()){
				this.identifiers.add(model.getAlternativeId());
				this.values.add(model.getDescription());
				this.objectsIds.add(model.getObjectId());
			}
		}else{

			ListableObject listableObject = ttUniqueList.getDataSource().getBufferedData().toListableObject();
			// A null buffer is replaced by an empty ListableObject, so the getters below are never
			// called on null.
			if (listableObject == null) listableObject = new ListableObject();

			DatasetColumnOrderOrShuffleOnListFieldManager manager = new DatasetColumnOrderOrShuffleOnListFieldManager(ttUniqueList.getSectionField(), listableObject.getListIdentifiers(), listableObject.getListValues(), listableObject.getListObjectIds(), listableObject.getOrderColumnValues(), listableObject.getExternalValuesList());
			// doOrder() must run before the ordered lists are read.
			manager.doOrder();
			this.identifiers = manager.getOrderedIdentifiers();
			this.values = manager.getOrderedValues();
			this.objectsIds = manager.getOrderedObjectsIds();

			// Added after ordering, so this entry is always last and never moved by a shuffle.
			addNoneOfPreviousOptionWhenConfigurated();
		}
		
		if(values != null && !values.isEmpty()){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Copies into a Vector because showListData takes one; a field of the
					// workspace gets the blank first row, a fake field (the app's own options, as
					// the settings' languages) offers only its options.
					Vector<String> vector = new Vector<String>(values.size());
					for (String string : values) {
						vector.add(string);
					}

					showListData(ttUniqueList.getSectionField().getDescription(), null, vector, !ttUniqueList.getSectionField().isFakeField(), true);
				}
			});

		}else{
			if(values == null || values.isEmpty()){
				TTUniqueList.showMessageWhenEmptyList(getActivity());
			}
		}
	}

	private void addNoneOfPreviousOptionWhenConfigurated() {

		if(ttUniqueList.showNoneOfPreviousOption()){
			// The same "-1" marker is used for both the identifier and the object id.
			identifiers.add("-1");
			values.add(LanguageService.getValue(getActivity(), "general.noneOfPreviousOption"));
			objectsIds.add("-1");
		}
	}
}
