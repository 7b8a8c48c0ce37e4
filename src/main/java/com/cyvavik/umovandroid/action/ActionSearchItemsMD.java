package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.util.SearchUtils;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.List;

public class ActionSearchItemsMD extends LinkedAction {
	private Section currentSection;
	private ItemService itemService ;
	private ItemQuery itemQuery ;
	private ItemsFragmentMD itemsFragment;
	private EditText searchValue;
	private SectionService sectionService;

	public ActionSearchItemsMD(Activity activity, ItemsFragmentMD itemsFragment, ItemQuery itemQuery, EditText searchValue) {
	
		super(activity, true);

		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		
		// Save required information,
		this.itemsFragment = itemsFragment;
		// The query is given by the caller; doAction does nothing when it or its keywords are null
		// or empty.
		this.itemQuery = itemQuery; 
		this.itemService = new ItemService( activity );
		this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		this.sectionService = new SectionService( activity );

		this.searchValue = searchValue;
	}

	/**
	 * Clean search value from interface
	 */
	private void clearUISearchValue(){
		
		if(searchValue != null){
			
			//executando a ação na UI Thread, para evitar Exepção de CalledFromWrongThreadException
			getActivity().runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			searchValue.setText( "" );
	    		}
	    	});

		}
		
	}
	
	/**
	 * Load search result in interface
	 * @param dataResult dataResult
	 */
	private void loadResultFromItemSearch( final DataResult<Item> dataResult){
		

		//executando a ação na UI Thread, para evitar Exepção de CalledFromWrongThreadException
		getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			itemsFragment.loadResultFromItemsFilter( dataResult );
    		}
    	});

	}
	
	/**
	 * Validate muts be execute item based in rules
	 * @param dataResultQueryResult dataResultQueryResult
	 * @param isSearchByItemId isSearchByItemId
	 * @return validate muts be execute item based in rules
	 */
	private boolean mustExecuteItem(List<Item> dataResultQueryResult, boolean isSearchByItemId){
		
		// Executes directly only for exactly one result from an exact id match; in sections with
		// duplicate items this also needs the feature toggle.
		if((dataResultQueryResult.size() == 1) && isSearchByItemId){
			
			if(currentSection.isAllowDuplicateItems()){
				FeatureToggleService featureToggleService = new FeatureToggleService( getActivity() );
				FeatureToggle featureToggle = featureToggleService.getFeatureToggle();
				
				return featureToggle.isAllowsExecuteItemOnExactSearchWhenSectionUsesDupicatedItem();
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Validate required attributes for execute search items
	 * @return true if required attributes is valid for search actions
	 */
	private boolean verifyNullAttributes(){
		
		if(itemsFragment == null || itemQuery == null || TextUtils.isEmpty(itemQuery.getSearchKeywords())){
			return false;
		}
		return true;
	}
	
	@Override
	public void doAction() {
		
		// Selected tags are reset on every search, even when the attributes check fails and
		// nothing is searched.
		TaskExecutionManager.getInstance().setSelectedItemsTags( null );
		// Based in item query, search information to database and return result to the front end
		if( verifyNullAttributes() ){
			
			if (itemQuery.getSearchKeywords().contains("'")) {
				
				// The stored search value is cleared so the rejected text is not searched again.
				TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch() ;
				getResult().setMessage( LanguageService.getValue(getActivity(), "messages.invalidCharacters") );
				
			} else {
				
				// Master and item groups are always null here, so this search is never narrowed by
				// group.
				DataResult<Item> dataResult = itemService.searchItems( itemQuery , 
						TaskExecutionManager.getInstance().getCurrentTask() , 
						currentSection , 
						null , 
						null , 
						TaskExecutionManager.getInstance() );
				
				boolean isSearchByItemId = SearchUtils.filterItemsByIdEquals(dataResult, itemQuery);
				// Sections that execute only by search treat any single result as an exact hit and
				// execute it.
				if(mustExecuteItem(dataResult.getQueryResult(), isSearchByItemId || currentSection.isExecuteItemOnlyBySearch())){
					
					clearUISearchValue() ;
					TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch() ;
					
					// The result list is stored before building ActionExecuteItem with its first
					// element, which mustExecuteItem guarantees exists.
					TaskExecutionManager.getInstance().setItems( dataResult.getQueryResult() );
					getResult().setNextAction( new ActionExecuteItem( getActivity() , dataResult.getQueryResult().get( 0 ) , currentSection  ));
					
				} else {
					
					// Switches to the show-items mode with code 1 before showing results or the
					// not-found message.
					TaskExecutionManager.getInstance().setModeShowItems(1);
					
					// Verificando se retornou algum dado, caso contrario, e preciso avisar
					if( ! dataResult.getQueryResult().isEmpty() ){	
						
						loadResultFromItemSearch( dataResult );
						
					} else {
					
						if( currentSection.isMustCleanSearchCriteriaAfterItemNotLocalized() ){
							clearUISearchValue();
						}
						
						// Check beep notification
						if( currentSection.isPlayBeepOnItemsSearchWhenItemNotFound() ){
							SoundPlayerService soundPlayerService = new SoundPlayerService( this.getActivity(), R.raw.beep);
							soundPlayerService.playSound();
						}
						
						// When the section reads a barcode in this case, the not-found message is
						// not shown.
						if(sectionService.readBarcodeWhenExecuteItemBarcodeFocus( getActivity() , currentSection )) {
							return ;
						}
						
						// Create message result
						dataResult.setOk( false );
						// The error message quotes the searched text, e.g. "<noSearchResults>
						// 'abc'".
						dataResult.setMessage( getActivity().getResources().getString(R.string.noSearchResults) + " '" + itemQuery.getSearchKeywords() + "'" );
						
						loadResultFromItemSearch( dataResult );
					}
					
				}
			}
		}

	}
	
	/**
	 * there is no implementation
	 */
	public void saveStateForRestore() {
		
	}

	
	/**
	 * to show search result when execute item is set to execute item by search or
	 * to execute item only by search because the search component is hidden in the interface
	 * and if the return to the screen to search again the consultant
	 * will not be able to see the componenet to search again 
	 */
	@Override
	public void undoAction() {
		
		// Shows the search bar again on undo, because in by-search modes it is hidden and would
		// stay unreachable after coming back to this screen.
		Section section = TaskExecutionManager.getInstance().getCurrentSection();

		if( section != null && (section.isExecuteItemBySearchOrSelectWithFocus() || 
				section.isExecuteItemOnlyBySearch() ) ){

			if( getActivity() instanceof ActivityItemsMD ){
				getActivity().runOnUiThread(() -> 
					((ActivityItemsMD)getActivity()).showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus()
				);

			}

		}
		
	}
	
	

	
}
