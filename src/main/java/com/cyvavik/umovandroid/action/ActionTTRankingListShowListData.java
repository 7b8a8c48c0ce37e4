/*
 * Shows a picker of the ranking positions still free for one element of a TTRankingList, and
 * applies the pick. run() lists the one-based positions whose zero-based index is not a key of the
 * component's answers. It keeps that list in a field, then shows a message if the list is empty or
 * the options otherwise. The selection callback builds a SimpleModel for the element and sets the
 * answer on the UI thread. Example: 4 identifiers with answer keys {0, 2} give options "2" and
 * "4". Picking the second stores position 3.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTRankingList;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ActionTTRankingListShowListData extends ActionBehavior {

	private TTRankingList rankingListComponent;
	/**
	 * Written by run() and read by the selection callback, so run() must come first.
	 */
	private Vector values;
	private int elementIndex;
	
	public ActionTTRankingListShowListData(TTRankingList rankingListComponent, int elementIndex) {
		super(ViewController.getCurrentActivity(), false);
		this.rankingListComponent = rankingListComponent;
		this.elementIndex = elementIndex;
	}
	
	@Override
	protected void onSelectItemAlertList(Object selectedItem, final int position){
		SimpleModel rankingValue = new SimpleModel();
		// The element's data is taken by elementIndex. The picked row only decides the ranking
		// position.
		rankingValue.setObjectId(rankingListComponent.getObjectsIds().get(elementIndex));
		rankingValue.setAlternativeId(rankingListComponent.getIdentifiers().get(elementIndex));
		rankingValue.setExternalValue(rankingListComponent.getDescriptions().get(elementIndex));
		
		final SimpleModel value = rankingValue;
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The option text is a one-based position, so subtracting one yields the
				// zero-based position.
				int selectedValue = Integer.parseInt((String)values.get(position)) - 1;
				
				rankingListComponent.setAnswerOnSelectRankingValue(elementIndex, selectedValue, value);
			}
		});
	}

	@Override
	public void run() {
		
		List<String> identifiers = rankingListComponent.getIdentifiers();
		Set<Integer> answers = rankingListComponent.getAnswers().keySet();
		
		// Capacity is the identifier count, the most positions that can be free.
		Vector<String> values = new Vector<String>(identifiers.size());
		for (int i = 0; i < identifiers.size(); i++) {
			if(!answers.contains(i)){
				values.add(String.valueOf(i + 1));
			}
		}
		
		this.values = values;	//Necessário para pegar o valor no onSelectItemAlertList
		
		// When every position already holds an answer, a message replaces the list.
		if(values.isEmpty()){
			getResult().setMessage(getActivity().getString(R.string.rankingSectionFullFilled));
		}else{
			setGravityDescriptionAsCenterOnListOptions(true);
			showListData(rankingListComponent.getSectionField().getDescription(), null, values, false, true);	
		}
	}
}
