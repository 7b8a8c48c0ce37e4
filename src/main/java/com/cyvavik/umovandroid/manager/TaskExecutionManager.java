package com.cyvavik.umovandroid.manager;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classe singleton que beneficia a comunicao de objetos entre as activities
 * de execuo de notas.
 */
public class TaskExecutionManager {

	private static String valueToFindOnTasksSearch = "";

	/**
	 * Dropping the instance discards all execution state; the next getInstance builds a fresh one
	 * with empty push messages and caches.
	 */
	public static void clearExecution() {
		instance = null;
		System.gc();
	}

	/**
	 * Returns false and keeps the search when either type is null or both have the same id; on a
	 * change it also resets the task display mode to 0.
	 */
	public static boolean clearSearchWhenChangeActivityType(ActivityType activityType1, ActivityType activityType2) {
		// Se mudou de activity type, limpa a busca de notas
		if (activityType1 != null && activityType2 != null && activityType1.getId() != activityType2.getId()) {
			clearValueToFindOnTasksSearch();
			setModeShowTasks(0);
			return true;
		}
		return false;
	}

	public static void clearValueToFindOnTasksSearch() {
		TaskExecutionManager.setValueToFindOnTasksSearch("");
	}

	/**
	 * The static search text, display mode and GPS flag are not instance fields, so clearExecution
	 * leaves them as they were.
	 */
	public static synchronized TaskExecutionManager getInstance() {
		if (instance == null) {
			instance = new TaskExecutionManager();
		}
		return instance;
	}

	public static int getModeShowTasks() {
		return modeShowTasks;
	}

	public static String getValueToFindOnTasksSearch() {
		return valueToFindOnTasksSearch;
	}

	public static boolean isCheckGPSOnMenuAlreadyDone() {
		return checkGPSOnMenuAlreadyDone;
	}

	public static void setCheckGPSOnMenuAlreadyDone(boolean checkGPSOnMenuAlreadyDone) {
		TaskExecutionManager.checkGPSOnMenuAlreadyDone = checkGPSOnMenuAlreadyDone;
	}

	public static void setModeShowTasks(int modeShowTasks) {
		TaskExecutionManager.modeShowTasks = modeShowTasks;
	}

	public static void setValueToFindOnTasksSearch(String valueToFindOnTasksSearch) {
		TaskExecutionManager.valueToFindOnTasksSearch = valueToFindOnTasksSearch;
	}

	private static boolean checkGPSOnMenuAlreadyDone = false;

	private static int modeShowTasks = 0;

	/**
	 * Instancia do singleton
	 */
	private static TaskExecutionManager instance;
	/**
	 * Indica quando a usurio desceu mais ainda no item
	 */
	private boolean usingSectionList = false;
	private boolean usingGroupList = false;
	private boolean usingItemList = false;
	private boolean usingMasterGroupList = false;

	private Agent currentAgent;
	private ActivityType currentActivityType;
	private Task currentTask;
	private ActivityTask currentActivityTask;
	private ActivityHistorical currentActivityHistorical;
	private Section currentSection;
	private MasterGroup currentMasterGroup;
	private ItemGroup currentItemGroup;
	private Item currentItem;
	/**
	 * Item usado na execução de expressões; quando nulo, usa-se o item atual.
	 */
	private Item currentItemForExpression;

	private List<Field> currentActivityFields;

	private List<Section> currentSections;

	private List<MasterGroup> allGroups;

	private List<ItemGroup> currentItemGroupsByCurrentMasterGroup;

	private List<ItemGroup> currentItemGroups;

	private List<Item> currentItemsSearchResult;

	private List<TTComponent> currentComponents;

	/**
	 * Keyed by a string, then by id, as the setter supplies it; null until set.
	 */
	private HashMap<String, HashMap<Long, Long>> completedItemsBySectionAndItemGroup;

	private int indexOfLastSelectedItem;
	private int indexOfLastSelectedItemGroup;
	private int indexOfLastSelectedMasterGroup;

	private int modeShowItems;

	private int itemExecutionMode;

	private Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;

	/**
	 * Indica at qual prxima pgina da paginao dever clicar
	 */
	private int currentPage;

	/**
	 * Valor que o usuário digita no campo de busca de itens
	 */
	private String valueToFindOnItemsSearch = "";

	/**
	 * -1 means no current item has been set yet.
	 */
	private int currentItemIndex = -1;

	/**
	 * Guarda os valores at ser aplicados de campos do tipo seo editados na
	 * lista de itens
	 */
	private Map<Long, SectionFieldAnswersOnListItems> editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId;

	private List<String> pushMessages;

	public List<Item> items;

	private int whereTheSearchComes;

	private MobileParameters mobileParameters;

	private Set<String> selectedItemsTags;

	private List<ItemTag> itemsTags;

	/**
	 * Tarefa usada na execução de expressões; quando nula, usa-se a tarefa atual.
	 */
	private ActivityTask currentActivityTaskForExpression;

	private Section currentSectionForExpression;

	private boolean executionFromSideMenuActivityTask;

	/**
	 * Acessar somente pelo mtodo getExpressionsController
	 */
	private ExpressionsController expressionsController;

	private ExpressionsFlow expressionsFlowForExecutionTypeByExpression;

	private String currentPhotoTip;

	private HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals;

	private boolean appRestored;

	private String webRouterData;

	public void addPushMessages(String pushMessage) {
		this.pushMessages.add(pushMessage);
	}

	public void clearCurrentItemForExpression() {
		setCurrentItemForExpression(null);
	}

	/**
	 * Limpa o ltimo item exibido
	 */
	public void clearLastItemIndexAndSearch() {
		setIndexOfLastSelectedItem(0);
		setValueToFindOnItemsSearch("");
		setCurrentItemsSearchResult(null);
	}

	public void clearPushMessages() {
		this.pushMessages.clear();
	}

	public void clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = null;
	}

	/**
	 * Limpa objetos preenchidos durante a execuo de uma seo
	 */
	public void clearSectionExecution() {
		setCurrentSection(null);
		setCurrentMasterGroup(null);
		setCurrentItemGroup(null);

		clearLastItemIndexAndSearch();
		clearValueToFindOnItemsSearch();

		setSelectedItemsTags(null);
		setModeShowItems(0);

		// Both maps are emptied in place rather than replaced, so references obtained from the
		// getters see the clearing.
		this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.clear();

		itemIdsCacheByItemGroup.clear();
	}

	public void clearValueToFindOnItemsSearch() {
		setValueToFindOnItemsSearch("");
	}

	public boolean currentSectionOpennedBySectionFieldType() {
		return sectionBeforeSelectItemOfAnotherSectionBySectionFieldType != null;
	}

	/**
	 * Junta as mensagens de push, da mais recente para a mais antiga, separadas por uma linha em branco
	 */
	public String getAllDidNotReadPushMessages() {
		StringBuffer messages = new StringBuffer("");
		for (int index = pushMessages.size() - 1; index >= 0; index--) {
			messages.append(pushMessages.get(index));
			if (index > 0) {
				messages.append('\n');
				messages.append('\n');
			}
		}
		return messages.toString();
	}

	/**
	 * Se o usurio clicou em um grupo ou masterGroup, o znacio indica que a pessoa desceu mais, ento no deve dar mais UP
	 * 
	 * @return
	 */
	public boolean wasShownSomeItemStructureList() {
		return this.usingMasterGroupList || this.usingGroupList || this.usingItemList;
	}

	/**
	 * @return the allGroups
	 */
	public List<MasterGroup> getAllGroups() {
		return allGroups;
	}

	/**
	 * @return the completedItemsBySectionAndItemGroup
	 */
	public HashMap<String, HashMap<Long, Long>> getCompletedItemsBySectionAndItemGroup() {
		return completedItemsBySectionAndItemGroup;
	}

	/**
	 * @return the currentActivityFields
	 */
	public List<Field> getCurrentActivityFields() {
		return currentActivityFields;
	}

	/**
	 * @return the currentActivityHistorical
	 */
	public ActivityHistorical getCurrentActivityHistorical() {
		return currentActivityHistorical;
	}

	/**
	 * @return the currentActivityTask
	 */
	public ActivityTask getCurrentActivityTask() {
		return currentActivityTask;
	}

	/**
	 * Falls back to the current activity task while no override is set; setting null restores that
	 * fallback.
	 */
	public ActivityTask getCurrentActivityTaskForExpression() {
		if (currentActivityTaskForExpression == null) {
			return currentActivityTask;
		} else {
			return currentActivityTaskForExpression;
		}
	}

	/**
	 * @return the currentActivityType
	 */
	public ActivityType getCurrentActivityType() {
		return currentActivityType;
	}

	/**
	 * @return the currentAgent; a new execution (after clearExecution) has the agent logged in
	 *         again, as a restored one has
	 */
	public Agent getCurrentAgent() {
		if (currentAgent == null) {
			currentAgent = new AgentService(UMovApplication.getInstance()).getCurrentAgent();
		}
		return currentAgent;
	}

	/**
	 * @return the currentComponents
	 */
	public List<TTComponent> getCurrentComponents() {
		return currentComponents;
	}

	/**
	 * @return the currentFieldHistoricals
	 */
	public HashMap<Long, Map<String, Map<Long, FieldHistorical>>> getCurrentFieldHistoricals() {
		return currentFieldHistoricals;
	}

	/**
	 * @return the currentItem
	 */
	public Item getCurrentItem() {
		return currentItem;
	}

	/**
	 * @return the currentItemForExpression
	 */
	public Item getCurrentItemForExpression() {
		// Falls back to the current item while no override is set; clearCurrentItemForExpression
		// restores that fallback.
		if (currentItemForExpression == null) {
			return currentItem;
		} else {
			return currentItemForExpression;
		}
	}

	/**
	 * @return the currentItemGroup
	 */
	public ItemGroup getCurrentItemGroup() {
		return currentItemGroup;
	}

	/**
	 * @return the currentItemGroups
	 */
	public List<ItemGroup> getCurrentItemGroups() {
		return currentItemGroups;
	}

	public List<ItemGroup> getCurrentItemGroupsFromCurrentMasterGroup() {
		return currentItemGroupsByCurrentMasterGroup;
	}

	/**
	 * @return the currentItemIndex
	 */
	public int getCurrentItemIndex() {
		return currentItemIndex;
	}

	public List<Item> getCurrentItemsSearchResult() {
		return currentItemsSearchResult;
	}

	/**
	 * @return the currentMasterGroup
	 */
	public MasterGroup getCurrentMasterGroup() {
		return currentMasterGroup;
	}

	/**
	 * Indica at qual prxima pgina da paginao dever clicar
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return the currentPhotoTip
	 */
	public String getCurrentPhotoTip() {
		return currentPhotoTip;
	}

	/**
	 * @return the currentSection
	 */
	public Section getCurrentSection() {
		return currentSection;
	}

	/**
	 * Falls back to the current section while no override is set.
	 */
	public Section getCurrentSectionForExpression() {
		if (currentSectionForExpression == null) {
			return currentSection;
		} else {
			return currentSectionForExpression;
		}
	}

	/**
	 * @return the currentSections
	 */
	public List<Section> getCurrentSections() {
		return currentSections;
	}

	/**
	 * @return the currentTask
	 */
	public Task getCurrentTask() {
		return currentTask;
	}

	public Map<Long, SectionFieldAnswersOnListItems> getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId() {
		return editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId;
	}

	/**
	 * When no controller was set, each call asks ExpressionsController.getInstance with the
	 * application context and does not store the result here.
	 */
	public ExpressionsController getExpressionsController() {
		if (this.expressionsController == null) {
			return ExpressionsController.getInstance(UMovApplication.getInstance());
		} else {
			return expressionsController;
		}
	}

	public ExpressionsFlow getExpressionsFlowForExecutionTypeByExpression() {
		return expressionsFlowForExecutionTypeByExpression;
	}

	/**
	 * @return the indexOfLastSelectedItem
	 */
	public int getIndexOfLastSelectedItem() {

		return indexOfLastSelectedItem;
	}

	/**
	 * @return the indexOfLastSelectedItemGroup
	 */
	public int getIndexOfLastSelectedItemGroup() {

		return indexOfLastSelectedItemGroup;
	}

	/**
	 * @return the indexOfLastSelectedMasterGroup
	 */
	public int getIndexOfLastSelectedMasterGroup() {

		return indexOfLastSelectedMasterGroup;
	}

	/**
	 * @return the itemExecutionMode
	 */
	public int getItemExecutionMode() {

		return itemExecutionMode;
	}

	/**
	 * Returns the same map that clearSectionExecution empties, so callers holding it see it
	 * cleared.
	 */
	public HashMap getItemIdsCacheByItemGroup() {
		return itemIdsCacheByItemGroup;
	}

	/**
	 * @return the items
	 */
	public List<Item> getItems() {

		return items;
	}

	/**
	 * @return the itemsTags
	 */
	public List<ItemTag> getItemsTags() {
		// Never returns null: without tags, a new empty list is returned each time, and adding to
		// it does not store anything here.
		if (itemsTags == null) {
			return new ArrayList();
		}
		return itemsTags;
	}

	/**
	 * Parmetros presentes na organizao
	 * 
	 * @return the mobileParameters
	 */
	public MobileParameters getMobileParameters() {
		return mobileParameters;
	}

	/**
	 * Descreve por qual tipo de item o usuário está filtrando no momento
	 * 
	 * @return
	 */
	public int getModeShowItems() {
		return modeShowItems;
	}

	public List<String> getPushMessages() {
		return pushMessages;
	}

	public Section getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
		return sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}

	/**
	 * Never returns null: without a selection, a new empty set is returned and not stored, so
	 * adding to it is lost.
	 */
	public Set<String> getSelectedItemsTags() {
		if (selectedItemsTags == null) {
			return new HashSet();
		}
		return selectedItemsTags;
	}

	/**
	 * Obtém o valor que o usuário digita no campo de busca de itens
	 * 
	 * @return
	 */
	public String getValueToFindOnItemsSearch() {
		return valueToFindOnItemsSearch;
	}

	public String getWebRouterData() {
		return webRouterData;
	}

	/**
	 * @return the whereTheSearchComes
	 */
	public int getWhereTheSearchComes() {
		return whereTheSearchComes;
	}

	/**
	 * True only when the historicals map is set and holds at least one entry.
	 */
	public boolean hasCollectedData() {
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = getCurrentFieldHistoricals();

		return currentFieldHistoricals != null && !currentFieldHistoricals.isEmpty();
	}

	public boolean isAppRestored() {
		return appRestored;
	}

	public boolean isExecutionFromSideMenuActivityTask() {
		return executionFromSideMenuActivityTask;
	}

	/**
	 * True only when an expression flow is set and its flow value is 9.
	 */
	public boolean isShouldFinalizeActivityTask() {
		if (getExpressionsFlowForExecutionTypeByExpression() != null) {
			return getExpressionsFlowForExecutionTypeByExpression().getFlow() == 9;
		} else {
			return false;
		}
	}

	/**
	 * True only when an expression flow is set and its flow value is 8.
	 */
	public boolean isShouldFinalizeTask() {
		if (getExpressionsFlowForExecutionTypeByExpression() != null) {
			return getExpressionsFlowForExecutionTypeByExpression().getFlow() == 8;
		} else {
			return false;
		}
	}

	/**
	 * @return the usingGroupList
	 */
	public boolean isUsingGroupList() {
		return usingGroupList;
	}

	/**
	 * @return the usingItemList
	 */
	public boolean isUsingItemList() {
		return usingItemList;
	}

	/**
	 * @return the usingMasterGroupList
	 */
	public boolean isUsingMasterGroupList() {
		return usingMasterGroupList;
	}

	/**
	 * @return the usingSectionList
	 */
	public boolean isUsingSectionList() {
		return usingSectionList;
	}

	/**
	 * Removing an id that has no pending answers has no effect.
	 */
	public void removeSectionFieldValuesNotAppliedYetOnItemsList(long itemId) {
		this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.remove(itemId);
	}

	/**
	 * @param allGroups
	 *            the allGroups to set
	 */
	public void setAllGroups(List<MasterGroup> allGroups) {

		this.allGroups = allGroups;
	}

	public void setAppRestored(boolean appRestored) {
		this.appRestored = appRestored;
	}

	/**
	 * @param completedItemsBySectionAndItemGroup
	 *            the completedItemsBySectionAndItemGroup to set
	 */
	public void setCompletedItemsBySectionAndItemGroup(HashMap<String, HashMap<Long, Long>> completedItemsBySectionAndItemGroup) {

		this.completedItemsBySectionAndItemGroup = completedItemsBySectionAndItemGroup;
	}

	/**
	 * @param currentActivityFields
	 *            the currentActivityFields to set
	 */
	public void setCurrentActivityFields(List<Field> currentActivityFields) {

		this.currentActivityFields = currentActivityFields;
	}

	/**
	 * @param currentActivityHistorical
	 *            the currentActivityHistorical to set
	 */
	public void setCurrentActivityHistorical(ActivityHistorical currentActivityHistorical) {

		this.currentActivityHistorical = currentActivityHistorical;
	}

	/**
	 * @param currentActivityTask
	 *            the currentActivityTask to set
	 */
	public void setCurrentActivityTask(ActivityTask currentActivityTask) {

		this.currentActivityTask = currentActivityTask;
	}
	
	public void setCurrentActivityTaskForExpression(ActivityTask currentActivityTaskForExpression) {
		this.currentActivityTaskForExpression = currentActivityTaskForExpression;
	}

	/**
	 * @param currentActivityType
	 *            the currentActivityType to set
	 */
	public void setCurrentActivityType(ActivityType currentActivityType) {

		this.currentActivityType = currentActivityType;
	}

	/**
	 * @param currentAgent
	 *            the currentAgent to set
	 */
	public void setCurrentAgent(Agent currentAgent) {

		this.currentAgent = currentAgent;
	}

	/**
	 * @param currentComponents
	 *            the currentComponents to set
	 */
	public void setCurrentComponents(List<TTComponent> currentComponents) {

		this.currentComponents = currentComponents;
	}

	/**
	 * @param currentFieldHistoricals
	 *            the currentFieldHistoricals to set
	 */
	public void setCurrentFieldHistoricals(HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals) {

		this.currentFieldHistoricals = currentFieldHistoricals;
	}

	/**
	 * @param currentItem
	 *            the currentItem to set
	 */
	public void setCurrentItem(Item currentItem) {

		this.currentItem = currentItem;
	}

	/**
	 * @param currentItemForExpression
	 *            the currentItemForExpression to set
	 */
	public void setCurrentItemForExpression(Item currentItemForExpression) {
		this.currentItemForExpression = currentItemForExpression;
	}

	/**
	 * @param currentItemGroup
	 *            the currentItemGroup to set
	 */
	public void setCurrentItemGroup(ItemGroup currentItemGroup) {

		this.currentItemGroup = currentItemGroup;
	}

	/**
	 * @param currentItemGroups
	 *            the currentItemGroups to set
	 */
	public void setCurrentItemGroups(List<ItemGroup> currentItemGroups) {

		this.currentItemGroups = currentItemGroups;
	}

	/**
	 * @param currentItemGroupsByCurrentMasterGroup
	 *            the currentItemGroupsByCurrentMasterGroup to set
	 */
	public void setCurrentItemGroupsByCurrentMasterGroup(List<ItemGroup> currentItemGroupsByCurrentMasterGroup) {
		this.currentItemGroupsByCurrentMasterGroup = currentItemGroupsByCurrentMasterGroup;
	}

	/**
	 * @param currentItemIndex
	 *            the currentItemIndex to set
	 */
	public void setCurrentItemIndex(int currentItemIndex) {

		this.currentItemIndex = currentItemIndex;
	}

	/**
	 * @param currentItemsSearchResult
	 *            the currentItemsSearchResult to set
	 */
	public void setCurrentItemsSearchResult(List<Item> currentItemsSearchResult) {

		this.currentItemsSearchResult = currentItemsSearchResult;
	}

	/**
	 * @param currentMasterGroup
	 *            the currentMasterGroup to set
	 */
	public void setCurrentMasterGroup(MasterGroup currentMasterGroup) {

		this.currentMasterGroup = currentMasterGroup;
	}

	/**
	 * Indica at qual prxima pgina da paginao dever clicar
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @param currentPhotoTip
	 *            the currentPhotoTip to set
	 */
	public void setCurrentPhotoTip(String currentPhotoTip) {

		this.currentPhotoTip = currentPhotoTip;
	}

	/**
	 * @param currentSection
	 *            the currentSection to set
	 */
	public void setCurrentSection(Section currentSection) {

		this.currentSection = currentSection;
	}

	public void setCurrentSectionForExpression(Section currentSectionForExpression) {
		this.currentSectionForExpression = currentSectionForExpression;
	}

	/**
	 * @param currentSections
	 *            the currentSections to set
	 */
	public void setCurrentSections(List<Section> currentSections) {

		this.currentSections = currentSections;
	}

	/**
	 * @param currentTask
	 *            the currentTask to set
	 */
	public void setCurrentTask(Task currentTask) {

		this.currentTask = currentTask;
	}

	public void setExecutionFromSideMenuActivityTask(boolean executionFromSideMenuActivityTask) {
		this.executionFromSideMenuActivityTask = executionFromSideMenuActivityTask;
	}

	public void setExpressionsController(ExpressionsController expressionsController) {
		this.expressionsController = expressionsController;
	}

	public void setExpressionsFlowForExecutionTypeByExpression(ExpressionsFlow expressionsFlowForExecutionTypeByExpression) {
		this.expressionsFlowForExecutionTypeByExpression = expressionsFlowForExecutionTypeByExpression;
	}

	/**
	 * @param indexOfLastSelectedItem
	 *            the indexOfLastSelectedItem to set
	 */
	public void setIndexOfLastSelectedItem(int indexOfLastSelectedItem) {

		this.indexOfLastSelectedItem = indexOfLastSelectedItem;
	}

	/**
	 * @param indexOfLastSelectedItemGroup
	 *            the indexOfLastSelectedItemGroup to set
	 */
	public void setIndexOfLastSelectedItemGroup(int indexOfLastSelectedItemGroup) {

		this.indexOfLastSelectedItemGroup = indexOfLastSelectedItemGroup;
	}

	/**
	 * @param indexOfLastSelectedMasterGroup
	 *            the indexOfLastSelectedMasterGroup to set
	 */
	public void setIndexOfLastSelectedMasterGroup(int indexOfLastSelectedMasterGroup) {

		this.indexOfLastSelectedMasterGroup = indexOfLastSelectedMasterGroup;
	}

	/**
	 * @param itemExecutionMode
	 *            the itemExecutionMode to set
	 */
	public void setItemExecutionMode(int itemExecutionMode) {

		this.itemExecutionMode = itemExecutionMode;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<Item> items) {

		this.items = items;
	}

	/**
	 * @param itemsTags
	 *            the itemsTags to set
	 */
	public void setItemsTags(List<ItemTag> itemsTags) {
		this.itemsTags = itemsTags;
	}

	/**
	 * @param mobileParameters
	 *            the mobileParameters to set
	 */
	public void setMobileParameters(MobileParameters mobileParameters) {
		this.mobileParameters = mobileParameters;
	}

	/**
	 * Descreve por qual tipo de item o usuário está filtrando no momento
	 * 
	 * @param modeShowItems
	 */
	public void setModeShowItems(int modeShowItems) {
		this.modeShowItems = modeShowItems;
	}

	/**
	 * The message is ignored; push messages are only kept through addPushMessages.
	 */
	public void setPushNotificationMessage(String mensagem) {
		// Sem efeito
	}

	public void setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType) {
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}

	public void setSelectedItemsTags(Set<String> selectedItemsTags) {
		this.selectedItemsTags = selectedItemsTags;
	}

	/**
	 * @param usingGroupList
	 *            the usingGroupList to set
	 */
	public void setUsingGroupList(boolean usingGroupList) {
		this.usingGroupList = usingGroupList;
	}

	/**
	 * @param usingItemList
	 *            the usingItemList to set
	 */
	public void setUsingItemList(boolean usingItemList) {
		this.usingItemList = usingItemList;
	}

	/**
	 * @param usingMasterGroupList
	 *            the usingMasterGroupList to set
	 */
	public void setUsingMasterGroupList(boolean usingMasterGroupList) {
		this.usingMasterGroupList = usingMasterGroupList;
	}

	/**
	 * @param usingSectionTree
	 *            the usingSectionList to set
	 */
	public void setUsingSectionList(boolean usingSectionTree) {
		this.usingSectionList = usingSectionTree;
	}

	/**
	 * Seta o valor que o usuário digita no campo de busca de itens para armazenar em memória
	 * 
	 * @param valueToFindOnItemsSearch
	 */
	public void setValueToFindOnItemsSearch(String valueToFindOnItemsSearch) {
		this.valueToFindOnItemsSearch = valueToFindOnItemsSearch;
	}

	public void setWebRouterData(String data) {
		webRouterData = data;
	}

	/**
	 * De onde veio a pesquisa
	 * 
	 * @param whereTheSearchComes
	 *            the whereTheSearchComes to set
	 */
	public void setWhereTheSearchComes(int whereTheSearchComes) {
		this.whereTheSearchComes = whereTheSearchComes;
	}

	/**
	 * Initialised here so clearSectionExecution can clear it without a null check.
	 */
	private HashMap<Long, List<Long>> itemIdsCacheByItemGroup = new HashMap<Long, List<Long>>();

	/**
	 * Public constructor: creating an instance directly bypasses the singleton returned by
	 * getInstance.
	 */
	public TaskExecutionManager() {
		this.editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId = new HashMap();
		this.pushMessages = new ArrayList();
	}

}
