package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.SearchUtils;
import com.cyvavik.umovandroid.view.ISearchItemsRequestFocus;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

/**
 * Action especifica para buscar items pela digitacao de um valor. Este valor de
 * busca pode ser filtrado por grupos de itens, grupo master ou por todos
 *
 */
public class ActionSearchItems extends ActionBehavior {

	/**
	 * Origin codes kept in whereTheSearchComesFrom; run() clears the current master group and/or
	 * item group according to them before searching.
	 */
	public static final int SEARCH_COMES_FROM_ITEM_SELECTION = 0;
	public static final int SEARCH_COMES_FROM_MASTER_GROUPS = 1;
	public static final int SEARCH_COMES_FROM_ITEM_GROUPS = 2;
	public static final int SEARCH_COMES_FROM_ITEMS = 3;

	private SystemParameters systemParameters;
	private ItemQuery itemQuery;

	/**
	 * Holds one of the SEARCH_COMES_FROM_* values; only the master-group and item-group origins
	 * change which groups filter the search.
	 */
	private int whereTheSearchComesFrom; // pode ser
	// de algum
	// grupo no
	// modo de
	// selecao
	// dos
	// items ou
	// de dentro
	// da tela
	// de items

	/*
	 * Construtor default
	 */
	public ActionSearchItems(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));

		// The origin and the keywords are read from TaskExecutionManager when the action is built,
		// so later changes there do not affect this instance.
		whereTheSearchComesFrom = TaskExecutionManager.getInstance()
				.getWhereTheSearchComes();
		this.systemParameters = new SystemParametersService(activity).getSystemParameters();

		//montando o objeto utilizado na busca
		ItemQuery itemQuery = new ItemQuery();
		itemQuery.setSearchKeywords(TaskExecutionManager.getInstance()
				.getValueToFindOnItemsSearch());
		// The query type comes from the mobile parameters, so the search mode follows the device
		// configuration instead of the caller.
		itemQuery.setQueryType(new MobileParametersService(activity)
				.getMobileParameters().getOptionSearchItems());

		this.itemQuery = itemQuery;
	}

	/*
	 * Construtor com a consulta e a origem da busca ja definidas
	 */
	public ActionSearchItems(Activity activity, boolean isAccelerated,
			ItemQuery itemQuery, int whereTheSearchComesFrom) {
		super(activity, isAccelerated);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));

		// This constructor leaves systemParameters null; run() does not read it.
		this.whereTheSearchComesFrom = whereTheSearchComesFrom;
		this.itemQuery = itemQuery;
	}

	/**
	 * Focus and clearing are posted through the activity handler so they touch the views on the
	 * handler's thread; activities without ISearchItemsRequestFocus are left alone.
	 */
	private void clearSearch(final boolean clearEditText) {
		// Solicita para a atividade solicitar foco para o filtro search bar com
		// um handle
		TTActivityBase activity = (TTActivityBase) getActivity();
		activity.getHandler().post(new Runnable() {

			public void run() {
				if (getActivity() instanceof ISearchItemsRequestFocus) {
					ISearchItemsRequestFocus searchItemsRequestFocus = ((ISearchItemsRequestFocus) getActivity());
					searchItemsRequestFocus.doRequestFocus();
					if (clearEditText) {
						searchItemsRequestFocus.clearEditTextSearchItems();
					}
				}
			}
		});
	}

	/*
	 * Caso o usuario digitou the string no search items e não tera tal item na
	 * base de dados o perfeito é preparar os elementos para uma nova pesquisa
	 */
	private void showSearchNotFoundItems(String menssage) {

		// The message key is translated first; the follow-up action restores focus on the search
		// bar after the message is shown.
		showMessage(LanguageService.getValue(getActivity(), menssage),
				new FocusAfterMessageAction(this, getActivity(), false));

		// Verificando se deve tocar o som
		Section currentSection = TaskExecutionManager.getInstance()
				.getCurrentSection();
		// Assumes a current section is set; a null section here would throw.
		if (currentSection.isPlayBeepOnItemsSearchWhenItemNotFound()) {
			SoundPlayerService soundPlayerService = new SoundPlayerService(
					this.getActivity(), R.raw.beep);
			soundPlayerService.playSound();
		}

	}

	@Override
	public void run() {

		TaskExecutionManager taskExecutionManager = TaskExecutionManager
				.getInstance();

		// Verificando a onde o usuario veio na order : Primeiro veio da selecao
		// de master grupos, depois de grupos e agora dos items

		if (this.whereTheSearchComesFrom == SEARCH_COMES_FROM_MASTER_GROUPS) {
			// Coming from master groups means searching across everything, so both levels are
			// cleared; from item groups only the item group is dropped and the master group still
			// filters.
			taskExecutionManager.setCurrentMasterGroup(null);
			taskExecutionManager.setCurrentItemGroup(null);
		} else if (this.whereTheSearchComesFrom == SEARCH_COMES_FROM_ITEM_GROUPS) {
			taskExecutionManager.setCurrentItemGroup(null);
		}

		ItemService itemService = new ItemService(this.getActivity());

		Task currentTask = taskExecutionManager.getCurrentTask();
		Section currentSection = taskExecutionManager.getCurrentSection();

		MasterGroup localCurrentMasterGroup = taskExecutionManager
				.getCurrentMasterGroup();
		ItemGroup localCurrentItemGroup = taskExecutionManager
				.getCurrentItemGroup();

		// The locals are cleared again so the values passed to searchItems match the origin rules,
		// whatever the manager returns.
		if (this.whereTheSearchComesFrom == SEARCH_COMES_FROM_MASTER_GROUPS) {
			localCurrentMasterGroup = null;
			localCurrentItemGroup = null;
		} else if (this.whereTheSearchComesFrom == SEARCH_COMES_FROM_ITEM_GROUPS) {
			localCurrentItemGroup = null;
		}

		// Aspas simples nao sao aceitas no texto da busca
		if(itemQuery.getSearchKeywords().contains("'")){
			// A single quote is rejected before the database search and reported as invalid
			// characters, not as an empty result.
			showSearchNotFoundItems("messages.invalidCharacters");
			return;
		}
		
		//service que procura tudo do banco a partir do text informado
		DataResult<Item> dataResult = itemService.searchItems(itemQuery,
				currentTask, currentSection, localCurrentMasterGroup,
				localCurrentItemGroup, taskExecutionManager);
		
		// Must run before the result checks; its return value tells ActionShowFilteredItems
		// whether the match came from an exact item id.
		boolean isSearchByItemId = SearchUtils.filterItemsByIdEquals(dataResult, itemQuery);	
		
		if (dataResult.isOk()) {

			if (!dataResult.getQueryResult().isEmpty()) {
				// The search field text is cleared only when the section executes items only by
				// search; focus is always requested.
				clearSearch(currentSection.isExecuteItemOnlyBySearch());
				// Jogando o resultado para tranferencia e atualizando a interface
				executeProxyAction(new ActionShowFilteredItems(getActivity(),
						itemQuery.getSearchKeywords(), dataResult,
						whereTheSearchComesFrom, isSearchByItemId));
			} else {
				showSearchNotFoundItems("message.itemNotFound");
			}

		} else {
			// A failed search shows the service's own message as a translation key.
			showSearchNotFoundItems(dataResult.getMessage());
		}

	}

	

}
