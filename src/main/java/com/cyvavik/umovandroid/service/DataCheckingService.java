package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTImageNew;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.MaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataCheckingService extends Service {

	private ItemService itemService;
	private FieldService fieldService;
	private SystemParametersService systemParametersService;
	private MobileParametersService mobileParametersService;
	private FieldHistoricalService fieldHistoricalService;
	private MultimediaLinksService multimediaLinksService;
	private DateFormatter dateFormatter;
	/**
	 * Static, so every instance shares one list. loadDetails replaces it on each run, and getViews
	 * exposes it to callers. The views appear in the order they were added.
	 */
	private static List<Object> views;
	private boolean itemsFilled;

	public DataCheckingService(Context context) {
		super(context);
		this.itemService = new ItemService(context);
		this.fieldService = new FieldService(context);
		this.fieldHistoricalService = new FieldHistoricalService(context);
		this.systemParametersService = new SystemParametersService(context);
		this.mobileParametersService = new MobileParametersService(context);
		this.multimediaLinksService = new MultimediaLinksService(context);
		this.dateFormatter = new DateFormatter();
	}

	protected TextView getTextView(int textStyle, String text) {
		return getTextView(textStyle, text, 0);
	}

	private TextView getTextView(int textStyle, String text, int leftPadding) {
		TextView textViewFixed = new TextView(getContext());
		textViewFixed.setTypeface(Typeface.defaultFromStyle(textStyle));
		textViewFixed.setText(text);
		textViewFixed.setPadding(leftPadding, 0, 0, 0);
		return textViewFixed;
	}

	/**
	 * Sorts the list in place, in descending order of item id.
	 */
	private void sortItemDuplicateListById(List<Item> listOfItem) {
		Collections.sort(listOfItem, new Comparator<Item>() {
			public int compare(Item item1, Item item2) {
				// Sorts by item id in descending order, so a larger id comes first. This rewrites
				// the history-based order built by insertByHistoricalOrdination whenever the
				// section allows duplicate items.
				if (item1.getId() > item2.getId()) {
					return -1;
				}
				else if (item1.getId() < item2.getId()) {
					return 1;
				}
				else {
					return 0;
				}
			}
		});
	}

	protected void addLineBreak() {
		// Appends a text view holding only a newline, which works as vertical spacing between
		// blocks in the shared view list.
		views.add(getTextView(Typeface.NORMAL, "\n", 0));
	}

	/**
	 * Retorna uma lista de itens com todos retornados a partir da service, porém ordenados da mesma forma
	 * que se encontram em memória (baseado no histórico)
	 */
	private List<Item> getItemsWithHistoricalsOrdenatedByHistoricalsId(Map<String, Map<Long, FieldHistorical>> itemsHistorical, Section section) {
		// Builds the item list for the history keys of one section, in the order given by each
		// key's smallest history id.
		List<Item> memoryItemList = new ArrayList<Item>();
		HashSet<String> processedKeys = new HashSet<String>();
		ItemService itemService = new ItemService(getContext());
		List<Item> items;
		Set<String> keys = itemsHistorical.keySet();
		Map<Long, Long> historicalsIds = new HashMap<Long, Long>();
		// Percorre o histórico de chaves para popular a lista com os itens na mesma ordem que se encontravam na memória
		for (String hashKey : keys) {
			// A Set never yields a repeated key, so this check never skips one. The processed-keys
			// set keeps a key from being handled twice.
			if (processedKeys.contains(hashKey)) {
				continue;
			}

			processedKeys.add(hashKey);
			Long itemId = FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(hashKey);
			Long groupingDuplicateItemId = FieldHistoricalService.getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(hashKey);
			Item item = new Item();
			item.setId(itemId);
			item.setGroupingDuplicateItemId(groupingDuplicateItemId);
			// Verifica se existe mais de um item sob a chave atual, mas somente se a seção estiver configurada para isto
			if (section.isAllowDuplicateItems() && (itemId != systemParametersService.getSystemParameters().getDefaultItemId())) {
				items = createItemListWithDuplicate(getItemsFromDatabaseOrMemory(
						itemService, itemId, item, section.getId()).get(0), item);
			}
			// A partir do momento que o id do item igual ao do Default não é mais possível duplicá-lo
			else if (itemId == systemParametersService.getSystemParameters().getDefaultItemId()) {
				items = Arrays.asList(item);
			}
			// Item Padrão
			else {
				items = getItemsFromDatabaseOrMemory(itemService,
						itemId, item, section.getId());
			}

			if (items.size() > 0) {
				// Recupera a lista de históricos para a chave atual
				Map<Long, FieldHistorical> fieldHistoricals = itemsHistorical.get(hashKey);
				// Seta o menor id de histórico para o item atual, que será usado na ordenação
				historicalsIds.put(item.getId(), getFirstFieldHistoricalId(fieldHistoricals));
				// Coloca os itens na lista de acordo com a ordenação por Id de histórico
				insertByHistoricalOrdination(historicalsIds, memoryItemList, items.get(0));
			}

		}

		// When duplicates are allowed, the history-based order is replaced by descending item id.
		if (section.isAllowDuplicateItems()) {
			sortItemDuplicateListById(memoryItemList);
		}

		return memoryItemList;
	}

	/**
	 * Cria uma lista com um único item que usa a descrição e o ícone do item original,
	 * mas o id e o agrupamento do item duplicado
	 */
	private List<Item> createItemListWithDuplicate(Item originalItem, Item duplicateItem) {
		// The result holds one item, so callers always see a list of size 1 with the duplicate's
		// id and grouping.
		Item item = new Item();
		item.setId(duplicateItem.getId());
		item.setGroupingDuplicateItemId(duplicateItem.getGroupingDuplicateItemId());
		item.setDescription(originalItem.getDescription());
		item.setUrlIconDownload(originalItem.getUrlIconDownload());
		return Arrays.asList(item);
	}

	/**
	 * Verifica se a lista de itens é somente com o ItemDefault
	 */
	private boolean isSectionWithoutItems(List<Item> itens) {
		// True only when the list holds exactly one item and it is the default item. An empty list
		// returns false.
		if ((itens.size() == 1) &&
				(itens.get(0).getId() == systemParametersService.getSystemParameters().getDefaultItemId())) {
			return true;
		}

		return false;
	}

	/**
	 * Método que cria o layout de fields para seções sem itens vinculados a ela.
	 * Como a seção não possui itens, sempre retorna o Default. 
	 */
	protected void createLayoutSectionWithoutItems(Section section, List<Item> itens, List<Field> fields, TaskExecutionManager taskExecutionManager) {
		// The caller guarantees a single default item, so only index 0 is used.
		Item item = itens.get(0);
		createFieldLayout(section, item, fields, taskExecutionManager);
	}

	/**
	 * Método que cria o layout de fields para seções com itens vinculados a ela
	 */
	protected void createLayoutSectionWithItems(Section section, List<Item> itens, List<Field> fields, TaskExecutionManager taskExecutionManager) {
		// Each item becomes one text row. The description comes first, then the field answers of
		// that item.
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());
		TextView itemDescription;
		StringBuilder infoStringBuffer;
		// Para cada um dos itens deve ser feita a montagem das informações
		for (Item item : itens) {
			// Adiciona a descrição do item na primeiro linha (Nome padrão)
			infoStringBuffer = new StringBuilder(item.toString());
			// Insere as informações dos fields
			for (Field field : fields) {
				// Insere as informações somente de campos que não sejam do tipo "I" e de itens não duplicados
				if (field.isShowAtCheckData() && !field.getFieldType().equalsIgnoreCase("I") && (item.getGroupingDuplicateItemId() <= 0)) {
					FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(),
							field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
					if (fieldHistorical != null) {
						// Horizontal layout puts answers on the same line, for example "Item -
						// Color Red". Otherwise each answer goes on its own line, for example
						// "Item\nColor : Red".
						if (mobileParametersService.isArrangeFieldsOrientationHorizontal()) {
							infoStringBuffer.append(" - ");
							infoStringBuffer.append(field.getDescription());
							infoStringBuffer.append(" ");
							infoStringBuffer.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
						}
						else {
							infoStringBuffer.append("\n");
							infoStringBuffer.append(field.getDescription());
							infoStringBuffer.append(" : ");
							infoStringBuffer.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
						}
					}
				}
			}

			itemDescription = getTextView(Typeface.NORMAL, infoStringBuffer.toString(), 5);
			addFieldInformationsSectionWithItems(itemDescription, getImageItem(multimediaLinksService, item.getUrlIconDownload()));
		}
	}

	/**
	 * Cria o layout para as informações informadas nos fields da seção atual. 
	 */
	protected void createFieldLayout(Section section, Item item, List<Field> fields, TaskExecutionManager taskExecutionManager) {
		FieldHistorical fieldHistorical;
		for (Field field : fields) {
			// Se o field deve ser exibido na conferência de dados...
			if (field.isShowAtCheckData()) {
				fieldHistorical = getFieldHistoricalFromDatabaseOrMemory(section, item, field, taskExecutionManager);
				// Somente se o field tiver uma resposta
				if (fieldHistorical != null) {
					addFieldInformationsSection(field, fieldHistorical, taskExecutionManager);
				}
			}
		}
	}

	private FieldHistorical getFieldHistoricalByItemAndFieldAlternativeIdentifier(Map<String, Map<Long, FieldHistorical>> itemsHistorical, Item item,
			String fieldAlternativeId) {
		// Builds the same composite key used in the history map. Items with equal ids but
		// different grouping ids get separate entries.
		String hashKey = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId());
		if (isExistsKeyItemIdAndGroupingDuplicateItemId(itemsHistorical, hashKey)) {
			Map<Long, FieldHistorical> itemFieldsHistoricals = itemsHistorical.get(hashKey);
			for (FieldHistorical fieldHistorical : itemFieldsHistoricals.values()) {
				// Returns the first matching answer found by alternative id. HashMap iteration
				// order is unspecified, so if several entries match, which one comes back is not
				// defined.
				if (fieldHistorical.getFieldAlternativeId().equals(fieldAlternativeId)) {
					return fieldHistorical;
				}
			}
		}
		return null;
	}

	private boolean isExistsKeyItemIdAndGroupingDuplicateItemId(Map<String, Map<Long, FieldHistorical>> itemsHistorical, String fieldAlternativeId) {
		boolean isExist = false;
		Set<String> keys = itemsHistorical.keySet();
		for (String key : keys) {
			// This is a linear key lookup, equivalent to containsKey. The parameter holds the
			// composite item key, not an alternative id.
			if (key.equals(fieldAlternativeId)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	protected void addSectionInformations(Section section, boolean isSingleSection) {
		TextView textViewFixed;
		// The section title is shown only when there are several sections, since a single section
		// needs no heading.
		if (!isSingleSection) {
			textViewFixed = getTextView(Typeface.BOLD, section.getDescription(), 0);
			views.add(textViewFixed);
		}
	}

	protected abstract ImageView getItemIcon(BitmapDrawable icon);

	protected abstract ImageView getCompletedItemIcon(BitmapDrawable icon);

	/**
	 * Adiciona para a view a descrição de forma "encapsulada" dos fields
	 * e sua respectiva resposta (de acordo com o tipo)
	 */
	protected void addFieldInformationsSection(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {

		// Media answers store the media history id in their value. They are rendered as a
		// component instead of text.
		if (fieldHistorical.isMediaAnswer()) {
			views.add(getTextView(Typeface.BOLD, field.getDescription(), 35));
			addMediaComponent(field, fieldHistorical, taskExecutionManager, null);
		}
		else {
			// Linha com a descrição do campo
			LinearLayout layoutLinhaDescricaoCampo = new LinearLayout(getContext());
			// Linha com a resposta
			LinearLayout layoutLinhaResposta = new LinearLayout(getContext());

			layoutLinhaDescricaoCampo.setOrientation(LinearLayout.HORIZONTAL);
			layoutLinhaResposta.setOrientation(LinearLayout.HORIZONTAL);

			layoutLinhaDescricaoCampo.addView(getTextView(Typeface.BOLD, field.getDescription() + ":", 35));
			String resposta = getFormattedAnswerSectionWithoutItems(field, fieldHistorical);
			layoutLinhaResposta.addView(getTextView(Typeface.NORMAL, resposta, 35));
			// The bottom padding of 10 separates this field block from the next one.
			layoutLinhaResposta.setPadding(0, 0, 0, 10);
			// Adiciona a linha com a descrição do field
			views.add(layoutLinhaDescricaoCampo);
			// Depois adiciona o layout de resposta
			views.add(layoutLinhaResposta);
		}
	}

	/**
	 * Adiciona a descrição e resposta de todos os campos que estão com seção
	 * que participam da conferência de dados
	 */
	protected void addFieldInformationsSectionWithItems(View view, BitmapDrawable iconUrl) {
		// Linha com o item e respectivos fields
		LinearLayout layoutLinha = new LinearLayout(getContext());
		layoutLinha.setOrientation(LinearLayout.HORIZONTAL);
		layoutLinha.setPadding(0, 0, 0, 10);
		layoutLinha.addView(getCompletedItemIcon(iconUrl));
		layoutLinha.addView(view);
		// Adiciona a linha com as informações do item e respostas do fields da seção atual
		views.add(layoutLinha);
	}

	protected BitmapDrawable getImageItem(MultimediaLinksService multimediaLinksService, String urlIconDownload) {
		// Returns null when the link has no valid id or the file is missing. getCompletedItemIcon
		// and getItemIcon receive that null.
		MultimediaLinksService.MultimediaIdResult r = multimediaLinksService.getMultimediaId(urlIconDownload);

		if (r.isValidMultimediaId()) {
			String multimediaId = r.getMultimediaId();

			if (multimediaLinksService.mediaExistsOnCompilationPath(multimediaId, false)) {
				return multimediaLinksService.getBitmapDrawable(multimediaLinksService.getFile(multimediaId, false), 0, 0);
			}
		}

		return null;
	}

	/**
	 * Retorna a resposta já formatada
	 */
	protected String getFormattedAnswerSectionWithoutItems(Field field, FieldHistorical historical) {
		String resposta;
		switch (field.getFieldType()) {
		case "L":
			// Checagem para verificar se a lista é de seleção única ou múltipla
			if (field.getListType().equals("U")) {
				resposta = historical.getExternalValue();

			} else {
				StringBuilder sb = new StringBuilder();

				// Percorre a lista de valores dos itens e seta a descrição
				for (SimpleModel valueableObject : historical.getListValue()) {
					sb.append(valueableObject.getDescription());
					sb.append('\n');
				}

				// Remove o último \n
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}

				resposta = sb.toString();
			}

			break;

		case "N":
			// Numeric answers are formatted with the field's own mask.
			resposta = MaskListener.applyMask(field, historical.getValue());
			break;

		case "T":
			// Time and date answers are stored in database format and converted to the localized
			// format for display.
			resposta = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(historical.getValue());
			break;

		case "D":
			resposta = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(historical.getValue());
			break;

		case "R":
		case "Q":
			resposta = historical.getExternalValue();
			break;

		default:
			resposta = historical.getValue();
		}

		return resposta;
	}

	public void loadCollectedDataDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
			TaskExecutionManager taskExecutionManager) {
		// Sets the flag before loading, so isFilledItems reports which mode built the current
		// views.
		itemsFilled = true;
		loadDetails(task, activityTask, activityHistorical, true, taskExecutionManager);
	}

	public void loadUnfilledItemsDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		itemsFilled = false;
		loadDetails(task, activityTask, activityHistorical, false, taskExecutionManager);
	}

	private void loadDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
							 boolean isCollected, TaskExecutionManager taskExecutionManager) {
		// Resets the shared static list. Any list obtained earlier through getViews no longer
		// receives new views.
		views = new ArrayList<>();
		SectionService sectionService = new SectionService(getContext());
		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();

		// Caso não haja seções pode ser que o dado foi coletado pelo empenho, onde não realiza vínculo entre
		// ActivityTask e ActivityHistorical.
		// Neste caso monta fake section a partir do histórico
		if (sections.isEmpty()) {
			// With no linked sections, the section ids are taken from this activity's history
			// records. One placeholder section is created per distinct section id.
			List<FieldHistorical> list = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
			sections = createListFakeSections(list);
		}

		// Determina se possui somente uma seção
		boolean isSingleSection = (sections.size() == 1);

		AgentService agentService = new AgentService(getContext());
		// This environment changes both the field set shown and the rule that decides whether an
		// item is filled, which is based on a remaining balance.
		boolean usesCertelEnviroment = agentService.isCertelEnvironment();
		Map<String, Map<Long, FieldHistorical>> itemsHistorical;


		for (Section section : sections) {
			itemsHistorical = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);
			if (isCollected) {
				// Adiciona as informações coletadas dos itens da seção
				addCollectedDataDetail(section, isSingleSection, itemsHistorical, usesCertelEnviroment, taskExecutionManager);
			} else {
				// Adiciona as informações não preenchidas dos itens existents da seção
				addUnfilledItemsDetails(task, section, isSingleSection, itemsHistorical, usesCertelEnviroment, taskExecutionManager);
			}
		}

		// Se não tiver nenhum item não preenchido, compostras as informações de todos os campos já adicionados, adiciona a frase
		// que todos os itens foram preenchidos
		if (!isCollected && views.isEmpty()) {
			addLineBreak();
			addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.allitemsfilled"));
		}
	}

	public boolean isFilledItems() {
		return itemsFilled;
	}

	/**
	 * Verifica se existe algum item não preenchido nas seções da atividade
	 */
	public boolean hasUncollectedItems(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		List<Section> sections;
		SectionService sectionService = new SectionService(getContext());
		sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();

		// Caso não haja seções pode ser que o dado foi coletado pelo empenho, onde não realiza vínculo entre
		// ActivityTask e ActivityHistorical.
		// Neste caso monta fake section a partir do histórico
		if (sections.isEmpty()) {
			List<FieldHistorical> list = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
			sections = createListFakeSections(list);
		}

		// Para percorrer a lista de itens da seção
		List<Item> items;
		Map<String, Map<Long, FieldHistorical>> fieldHistorical;
		for (Section section : sections) {
			fieldHistorical = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);
			// Uses the same filtered item query as addUnfilledItemsDetails, so this answer matches
			// what the unfilled view would list. It always uses the non-balance rule, because
			// usesCertelEnviroment is false.
			items = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
			// Faz uma verificação para verificar se todos os itens foram devidamente coletados
			for (Item item : items) {
				if (!isItemFilled(fieldHistorical, item, false)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adiciona as informações não preenchidas dos itens existentes da seção
	 */
	private void addUnfilledItemsDetails(Task task, Section section, boolean isSingleSection,
			Map<String, Map<Long, FieldHistorical>> historical, boolean usesCertelEnviroment, TaskExecutionManager taskExecutionManager) {
		List<Item> items;
		// Variável que serve como flag para verificar a existência ou não de seções e consequentemente de itens
		boolean sectionHadItems = false;
		// Without history, every item counts as unfilled.
		if (historical == null) {
			historical = new HashMap<String, Map<Long, FieldHistorical>>();
		}
		// Retorno a lista de itens vinculados a seção atual
		items = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
		// Faz uma verificação para verificar se todos os itens foram devidamente coletados
		for (Item item : items) {
			// Se o item não foi preenchido então a lista de unfilledItems não estará vazia
			if (!isItemFilled(historical, item, usesCertelEnviroment)) {
				// Se a seção possui itens, então entra no método abaixo
				if (!sectionHadItems) {
					// Se for a primeira seção não preenchida, adiciona essa informação
					if (views.isEmpty()) {
						addLineBreak();
						addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.unfilleditems"));
					}
					addLineBreak();
					// The section heading is added once, just before that section's first unfilled
					// item.
					addSectionInformations(section, isSingleSection);
					sectionHadItems = true;
				}

				addFieldInformationUnfilledItem(getUnfilledItemDescription(task, historical, item, usesCertelEnviroment),
						getImageItem(multimediaLinksService, item.getUrlIconDownload()));
			}
		}
	}

	/**
	 * Retorna a descrição que será utilizada no item com o status "pendente".
	 * Quando considerar o saldo deverá incluir o saldo atual na descrição
	 */
	private String getUnfilledItemDescription(Task task, Map<String, Map<Long, FieldHistorical>> historical, Item item, boolean usesCertelEnviroment) {
		// The balance suffix is appended only in that environment. Elsewhere the plain description
		// is used.
		if (!usesCertelEnviroment) {
			return item.getDescription();
		}

		FieldHistorical fieldHistorical = getFieldHistoricalByItemAndFieldAlternativeIdentifier(historical, item, "FALTA_LER");

		StringBuilder description = new StringBuilder();
		description.append(item.getDescription());
		// A recorded "FALTA_LER" answer wins. Otherwise the balance comes from the task item's
		// custom field.
		if (fieldHistorical != null) {
			description.append(getRemainingBalanceHistorical(fieldHistorical));
		}
		else {
			description.append(getBalanceToRead(task, item));
		}

		return description.toString();
	}

	private StringBuilder getRemainingBalanceHistorical(FieldHistorical fieldHistorical) {
		StringBuilder description = new StringBuilder();
		description.append(" - ");
		description.append(fieldHistorical.getFieldDescription());
		description.append(" ");
		description.append(fieldHistorical.getValue());
		return description;
	}

	private StringBuilder getBalanceToRead(Task task, Item item) {
		StringBuilder description = new StringBuilder();
		CustomField customFieldDelivery = null;
		CustomFieldService customFieldService = new CustomFieldService(getContext());
		Iterator<CustomField> customFieldsIterator = customFieldService.retrieveTaskItemCustomFields().getQueryResult().iterator();
		while (customFieldsIterator.hasNext()) {
			// Finds the custom field by its exact description. If no match is found, the variable
			// is set back to null, and the method returns an empty suffix.
			customFieldDelivery = customFieldsIterator.next();
			if (customFieldDelivery.getDescription().equals("Quantidade a Entregar")) {
				break;
			}
			customFieldDelivery = null;
		}
		if (customFieldDelivery != null) {
			TaskItemService taskItemService = new TaskItemService(getContext());
			CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
			List<CustomFieldValue> entity = customFieldValueService.retrieveByRecordIdAndCustomFieldId(
					taskItemService.getIdByTaskAndItem(task.getId(), item.getId()), customFieldDelivery.getCentralId()).getQueryResult();
			// Only the first stored value is used. When there is none, the suffix stays empty.
			if (!entity.isEmpty()) {
				description.append(" - ");
				description.append("Falta Ler");
				description.append(' ');
				description.append(entity.get(0).getExternalValue());
			}
		}
		return description;
	}

	/**
	 * Adiciona para a view a descrição dos campos que a opção "Aparecer no item" está marcada na tela de conferência de dados 
	 */
	private void addCollectedDataDetail(Section section, boolean isSingleSection, Map<String, Map<Long, FieldHistorical>> historical,
			boolean usesCertelEnviroment, TaskExecutionManager taskExecutionManager) {

		// A section with no history adds nothing, not even a heading.
		if ((historical != null) && !historical.isEmpty()) {

			List<Field> fields;
			addLineBreak();
			addSectionInformations(section, isSingleSection);

			if (usesCertelEnviroment) {
				fields = fieldService.retrieveFieldsEnabledToShowAtItemsListFromSection(section).getQueryResult();
			}
			else {
				fields = fieldService.retrieveShowAtCheckDataFromSection(section).getQueryResult();
			}

			// Recupera a lista de itens que possuem historicos, mas ela já vem completa (com suporte a itens duplicados)
			// e ordenada pelo id dos históricos
			List<Item> items = getItemsWithHistoricalsOrdenatedByHistoricalsId(historical, section);

			// Verifica se a lista de itens encontrados possui somente o item padrão
			// para definição do layout de seções com e sem itens
			if (isSectionWithoutItems(items)) {
				setSectionWithItem(false);
				createLayoutSectionWithoutItems(section, items, fields, taskExecutionManager);
			}
			else {
				setSectionWithItem(true);
				createLayoutSectionWithItems(section, items, fields, taskExecutionManager);
			}

			// This is a hook for subclasses, called once for each section that had collected data.
			collectedDataAdded();

		}
	}

	protected void collectedDataAdded() {
	}

	/**
	 * Coloca os itens na lista de acordo com a ordenação pelo Id do histórico
	 */
	private void insertByHistoricalOrdination(Map<Long, Long> historicalsIds, List<Item> itens, Item item) {
		long historicalIdTemp;
		// Se a lista de itens está vazia adiciona sem preocupação no topo da lista
		if (itens.isEmpty()) {
			itens.add(item);
			return;
		}
		// Item que será comparado para ver onde será colocado na lista
		historicalIdTemp = historicalsIds.get(item.getId());
		for (int i = 0; i < itens.size(); i++) {
			// Caso o item seja de id menor que o item atual, ele entrará antes deste na lista
			if (historicalIdTemp < historicalsIds.get(itens.get(i).getId())) {
				itens.add(i, item);
				return;
			}
		}
		// Caso tenha chegado ao fim da lista e não foi inserido, entrará no final
		itens.add(item);
	}

	/**
	 * Reads the current histories of the section from the task execution state. The map is keyed
	 * by the composite item key, then by history id.
	 */
	public Map<String, Map<Long, FieldHistorical>> getSectionFromDatabaseOrMemory(ActivityHistorical activityHistorical, Section section, TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> historicalsSectionIdMap = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
		return historicalsSectionIdMap;

	}

	/**
	 * Only the item object is used in the query. itemId and sectionId are ignored here, but
	 * subclasses may use them.
	 */
	public List<Item> getItemsFromDatabaseOrMemory(ItemService itemService, Long itemId, Item item, long sectionId) {
		return itemService.retrieve(item).getQueryResult();
	}

	public FieldHistorical getFieldHistoricalFromDatabaseOrMemory(Section section, Item item, Field field, TaskExecutionManager taskExecutionManager) {
		FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(),
				field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
		return fieldHistorical;
	}

	/**
	 * Cria uma lista de seções simuladas a partir da lista de históricos, sendo que somente o id e a descrição das mesmas
	 * são utilizadas para poder montar os históricos de campos para uma determinada seção
	 */
	private List<Section> createListFakeSections(List<FieldHistorical> list) {
		List<Section> sections = new ArrayList<Section>();
		Section section;
		// Creates one section per history record returned. The query asks for distinct section
		// ids, so each record should stand for a different section.
		for (FieldHistorical fieldHistorical : list) {
			section = new Section();
			section.setId(fieldHistorical.getSectionId());
			section.setDescription(fieldHistorical.getSectionDescription());
			sections.add(section);
		}
		return sections;
	}

	/**
	 * Retorna o primeiro historico de campo da lista de históricos com base em seus Ids
	 */
	private Long getFirstFieldHistoricalId(Map<Long, FieldHistorical> fieldHistoricals) {
		// Starts at Long.MAX_VALUE, so an empty map yields MAX_VALUE and its item is placed last.
		Long smallestId = Long.MAX_VALUE;
		for (FieldHistorical fieldHistorical : fieldHistoricals.values()) {
			if (fieldHistorical.getId() < smallestId) {
				smallestId = fieldHistorical.getId();
			}

		}
		return smallestId;
	}

	/**
	 * Verifica se o item está preenchido, para isto olha dentro do map de históricos e
	 * verifica se existe uma chave específica para o item em questão no map.
	 * Se existe, significa que ele foi preenchido, caso contrário não.
	 */
	private boolean isItemFilled(Map<String, Map<Long, FieldHistorical>> historical, Item item, boolean usesCertelEnviroment) {
		if (usesCertelEnviroment) {
			boolean isFilled = false;
			FieldHistorical fieldHistorical = getFieldHistoricalByItemAndFieldAlternativeIdentifier(historical, item, "FALTA_LER");
			// In the balance environment, an item counts as filled only when its "FALTA_LER" value
			// parses to exactly zero. A value that is not numeric throws NumberFormatException.
			if (fieldHistorical != null && !TextUtils.isEmpty(fieldHistorical.getValue()) && (Float.valueOf(fieldHistorical.getValue()) == 0)) {
				isFilled = true;
			}
			return isFilled;
		}
		else {
			// Otherwise an item counts as filled if any history exists under its composite key,
			// whatever the answers are.
			return (historical != null) && historical.containsKey(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));
		}
	}

	protected void addUnfilledItemsInformation(String message) {
		views.add(getTextView(Typeface.NORMAL, message));
	}

	protected void addFieldInformationUnfilledItem(String message, BitmapDrawable iconUrl) {
		// Linha com o ícone e a descrição do item não preenchido
		LinearLayout layoutLinha = new LinearLayout(getContext());
		layoutLinha.setOrientation(LinearLayout.HORIZONTAL);
		layoutLinha.setPadding(0, 0, 0, 10);
		layoutLinha.addView(getItemIcon(iconUrl));
		layoutLinha.addView(getTextView(Typeface.NORMAL, message, 5));
		views.add(layoutLinha);
	}

	protected void setSectionWithItem(boolean sectionWithItem) {

	}

	protected void addMediaComponent(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager,
			LinearLayout audioLayout) {

		BaseEntity baseEntity;
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
		baseEntity = new MediaHistorical();
		MediaHistorical mediaHistorical;

		((MediaHistorical) baseEntity).setId(Long.parseLong(fieldHistorical.getValue()));
		mediaHistorical = (MediaHistorical) mediaHistoricalService.retrieve((MediaHistorical) baseEntity).getQueryResult().get(0);

		Activity context = (Activity) getContext();

		switch (mediaHistorical.getMediaType()) {
		// Imagem
		case 0:
			TTImageNew imageComponent = new TTImageNew(field, true, taskExecutionManager);
			// If the answer cannot be set, the error is ignored and the component is still added
			// without it.
			try {
				imageComponent.setAnswer(mediaHistorical.getFileNameWithPath());

			}
			catch (FieldManipulationException e) {
			}

			// With a container layout, the image is embedded into it. Otherwise the component
			// object itself is added to views.
			if (audioLayout != null) {
				View image = imageComponent.createView(context, false);
				LinearLayout.LayoutParams linearLayoutParams;
				linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayoutParams.setMargins(5, 0, 5, 0);
				image.setPadding(0, 15, 0, 15);
				image.setLayoutParams(linearLayoutParams);
				audioLayout.addView(image);
			}
			else {
				views.add(imageComponent);
			}
			break;

		// Áudio
		case 1:
			TTAudioRecorder audioRecorder = new TTAudioRecorder(field, taskExecutionManager, true);
			try {
				audioRecorder.setAnswer(mediaHistorical.getFileNameWithPath());
			}
			catch (FieldManipulationException e) {
			}

			if (audioLayout != null) {
				addAudioComponentLR(audioRecorder, audioLayout);
			}
			else {
				views.add(audioRecorder);
			}
			break;
		}
	}

	/**
	 * This is a hook for subclasses. The base class drops audio placed in a container layout.
	 */
	protected void addAudioComponentLR(TTAudioRecorder audioRecorder, LinearLayout audioLayout) {
	}

	public static List<Object> getViews() {
		return views;
	}

	protected MobileParametersService getMobileParametersService() {
		return this.mobileParametersService;
	}

}
