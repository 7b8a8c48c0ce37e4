/*
 * Rebuilds the answers of the current activity from a downloaded history response as local field
 * historicals. The public method caches the section fields of the current sections and a
 * placeholder default item, cancels every current section, and then, inside one database
 * transaction, turns each history value with a known section field and item into a component
 * answer and a FieldHistorical. List, address and media answers get extra handling, and media
 * files are downloaded to local paths. The first failure stops the loop and leaves the transaction
 * unmarked; on success the downloaded id is recorded and section statuses are recomputed. The id
 * caches are never cleared, and TaskExecutionManager supplies the current task, sections and
 * activity historical.
 */
package com.cyvavik.umovandroid.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.graphql.response.ActivityHistoricalWrapperResponse;
import com.cyvavik.umovandroid.graphql.response.FieldHistoricalResponse;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SimpleModelFromFieldHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.HttpConnector;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadActivityHistoricalFromGraphQLService {

	private Context context;
	private SystemParametersService systemParametersService;
	private SectionService sectionService;
	private ItemService itemService;
	private ActivityHistoricalService activityHistoricalService;
	private FieldHistoricalService fieldHistoricalService;
	private MediaHistoricalService mediaHistoricalService;
	private StringUtils stringUtils;
	private Gson jsonConverter;
	private ImageService imageService;
	private AudioPlayerAndRecorderService audioPlayerAndRecorderService;

	/**
	 * Section fields of the current sections keyed by id, filled by loadSectionFields; entries are
	 * only ever added, so ids from an earlier call remain on a reused instance.
	 */
	private HashMap<Long, Field> sectionFieldsById = new HashMap<Long, Field>();
	/**
	 * Items known to exist keyed by id: those found by itemExists, plus the placeholder default
	 * item.
	 */
	private HashMap<Long, Item> itemsById = new HashMap<Long, Item>();
	// ids already looked up and not found, so they are not queried again
	private HashMap<Long, Long> missingItemIds = new HashMap<Long, Long>();

	public DownloadActivityHistoricalFromGraphQLService(Context context) {
		super();
		this.context = context;
		systemParametersService = new SystemParametersService(this.context);
		sectionService = new SectionService(this.context);
		itemService = new ItemService(this.context);
		activityHistoricalService = new ActivityHistoricalService(this.context);
		fieldHistoricalService = new FieldHistoricalService(this.context);
		mediaHistoricalService = new MediaHistoricalService(this.context);
		audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(this.context);
		imageService = new ImageService(this.context);
		stringUtils = new StringUtils();
		jsonConverter = new Gson();
	}

	private void cancelAllSections(){
		for (Section currentSection : TaskExecutionManager.getInstance().getCurrentSections()) {
			sectionService.cancelSection(currentSection, TaskExecutionManager.getInstance());
		}
	}

	/**
	 * For address fields (type R), the internal value is parsed as JSON into UMovAddress, and its
	 * toString becomes the external value; other types are left untouched.
	 */
	private void createAnswerForAddressFieldType(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponse fieldHistoricalResponse) {
		if(field.getFieldType().trim().equalsIgnoreCase("R")){
			fieldHistorical.setExternalValue(jsonConverter.fromJson(fieldHistoricalResponse.getInternalValue(), UMovAddress.class).toString());
		}
	}

	/**
	 * For list fields (type L) with list type U, one trailing separator is stripped from both
	 * values; every list field also gets the JSON array from getListJsonValue.
	 */
	private void createAnswerForListFieldType(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponse fieldHistoricalResponse) {
		if(field.getFieldType().trim().equalsIgnoreCase("L")){
			if(field.getListType().equalsIgnoreCase("U")){
				fieldHistorical.setValue(removeLastCommaOrAtIfExists(fieldHistoricalResponse.getInternalValue()));
				fieldHistorical.setExternalValue(removeLastCommaOrAtIfExists(fieldHistoricalResponse.getExternalValue()));
			}
			fieldHistorical.setJsonValue(getListJsonValue(field, fieldHistoricalResponse));
		}
	}

	/**
	 * Copies the URL's body to the target path in 10240-byte chunks. Returns true only when the
	 * whole stream was copied, and false when no connection was obtained or any read or write
	 * threw. Each stream is closed in its own try, so a failing close does not skip the other.
	 */
	private boolean downloadAndSaveFile(String sourceFileURL, String targetFileNameWithPath ) {
		boolean result = false;
		HttpConnector connector;
		HttpURLConnection connection;
		InputStream input;
		FileOutputStream fileOutput;

		connector = new HttpConnector(context);
		connection = connector.getConnection(sourceFileURL);
		if (null != connection) {
			input = null;
			fileOutput = null;
			try {
				input = connection.getInputStream();
				fileOutput = new FileOutputStream(targetFileNameWithPath);
				byte[] buffer = new byte[10240];
				int bufferLength;
				while ( (bufferLength = input.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (null != fileOutput) {
					try {
						fileOutput.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (null != input) {
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Fields that are neither audio recorder (AR) nor image (I) return true and pass through. For
	 * media fields, the internal value is the file URL, and the field historical's value is parsed
	 * as the media historical id. The result is true only if both the download and the media
	 * historical update succeed. A non-numeric value throws NumberFormatException, which the
	 * caller catches as a failure.
	 */
	private boolean downloadMediaFile(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponse fieldHistoricalResponse, TTComponent tttComponent) {
		if(field.getFieldType().trim().equalsIgnoreCase("AR") || field.getFieldType().trim().equalsIgnoreCase("I")){
			String fileNameWithPath;

			if(field.getFieldType().trim().equalsIgnoreCase("AR")) {
				fileNameWithPath = getFileNameWithPathForAudioRecorderSectionField(tttComponent);
			} else {
				fileNameWithPath = getFileNameWithPathForImageSectionField(field);
			}

			if(downloadAndSaveFile(fieldHistoricalResponse.getInternalValue(), fileNameWithPath)){
				long mediaId = Long.parseLong(fieldHistorical.getValue());
				MediaHistorical mediaHistorical = mediaHistoricalService.retrieveById(mediaId);
				mediaHistorical.setFileNameWithPath(fileNameWithPath);
				if(mediaHistoricalService.update(mediaHistorical).isOk()){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The component must be a TTAudioRecorder, or the cast throws; the caller catches that as a
	 * failure.
	 */
	private String getFileNameWithPathForAudioRecorderSectionField(TTComponent tttComponent) {
		return audioPlayerAndRecorderService.getAudioFileNameWithPath(((TTAudioRecorder)tttComponent).getAudioFileName());
	}

	private String getFileNameWithPathForImageSectionField(Field field) {
		return imageService.getSectionFieldImageFileNameWithPath(field.getId());
	}

	/**
	 * Builds the JSON stored on a list answer. List type U yields one entry; otherwise the values
	 * are split on commas and paired by position. For example, internal "1,2," and external "A,B,"
	 * become entries (1,A) and (2,B), with objectId "0" when there are no origin values. External
	 * and origin arrays are read at every internal index, so they need at least as many entries.
	 */
	private String getListJsonValue(Field field, FieldHistoricalResponse fieldHistoricalResponse) {
		List<SimpleModelFromFieldHistorical> data = new ArrayList<SimpleModelFromFieldHistorical>();
		String[] internalValues;
		String[] externalValues;
		String[] originValues = null;

		if(field.getListType().equalsIgnoreCase("U")){
			data.add(getSimpleModelFromFieldHistorical(
					removeLastCommaOrAtIfExists(fieldHistoricalResponse.getInternalValue()),
					removeLastCommaOrAtIfExists(fieldHistoricalResponse.getExternalValue()),
					removeLastCommaOrAtIfExists(fieldHistoricalResponse.getOriginCustomEntityEntryValues())
			));
		} else {
			internalValues = stringUtils.split(removeLastCommaOrAtIfExists(fieldHistoricalResponse.getInternalValue()), ",", false, false, false);
			externalValues = stringUtils.split(removeLastCommaOrAtIfExists(fieldHistoricalResponse.getExternalValue()), ",", false, false, false);
			if(!TextUtils.isEmpty(fieldHistoricalResponse.getOriginCustomEntityEntryValues())){
				originValues = stringUtils.split(removeLastCommaOrAtIfExists(fieldHistoricalResponse.getOriginCustomEntityEntryValues()), ",", false, false, false);
			}
			for(int i = 0; i < internalValues.length; i++){
				data.add(getSimpleModelFromFieldHistorical(
						internalValues[i],
						externalValues[i],
						originValues == null ? "" : originValues[i]
				));
			}
		}

		return jsonConverter.toJson(data);
	}

	/**
	 * Linear search of the current sections by id; returns null when none matches.
	 */
	private Section getSection(long sectionId){
		for (Section currentSection : TaskExecutionManager.getInstance().getCurrentSections()) {
			if(currentSection.getId() == sectionId){
				return currentSection;
			}
		}
		return null;
	}

	/**
	 * A null or empty origin value becomes objectId "0".
	 */
	private SimpleModelFromFieldHistorical getSimpleModelFromFieldHistorical(String internalValue, String externalValue, String originValue) {
		SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = new SimpleModelFromFieldHistorical();
		simpleModelFromFieldHistorical.setId(internalValue);
		simpleModelFromFieldHistorical.setValue(externalValue);
		simpleModelFromFieldHistorical.setObjectId(TextUtils.isEmpty(originValue) ? "0" : originValue);
		return simpleModelFromFieldHistorical;
	}

	/**
	 * Checks both caches before querying ItemService, so each id reaches the database at most once
	 * per instance: found items go to itemsById, and misses go to missingItemIds.
	 */
	private boolean itemExists(long id) {
		if(itemsById.containsKey(id)){
			return true;
		} else if(missingItemIds.containsKey(id)) {
			return false;
		} else {
			Item currentItem = itemService.retrieveById(id);
			if(currentItem == null){
				missingItemIds.put(id, id);
				return false;
			} else {
				itemsById.put(id, currentItem);
				return true;
			}
		}
	}

	/**
	 * Only the id of this placeholder Item is set here, so history values for the default item
	 * pass itemExists without a database lookup.
	 */
	private void loadDefaultItemOnItemsFound() {
		Item currentDefaultItem = new Item();
		currentDefaultItem.setId(systemParametersService.getSystemParameters().getDefaultItemId());
		itemsById.put(currentDefaultItem.getId(), currentDefaultItem);
	}

	/**
	 * Each field that FieldService assigns to a current section is stored by id; a field id found
	 * in several sections keeps the entry from the last one.
	 */
	private void loadSectionFields() {
		List<Field> activityFields;
		List<Field> sectionFields;

		for (Section currentSection : TaskExecutionManager.getInstance().getCurrentSections()) {
			activityFields = TaskExecutionManager.getInstance().getCurrentActivityFields();
			sectionFields = new FieldService(context).filterFieldsOfSection(activityFields, currentSection);

			for (Field baseEntity : sectionFields) {
				sectionFieldsById.put(baseEntity.getId(), baseEntity);
			}
		}
	}

	/**
	 * Recomputes status only for sections that received at least one answer; the map is keyed by
	 * section id, so each section is handled once.
	 */
	private void manageSectionsStatus(HashMap<Long, Section> sectionsWithAtLeastOneItem) {
		Section currentSection;
		for(Section section : sectionsWithAtLeastOneItem.values()){
			currentSection = section;
			sectionService.manageSectionStatus(
					TaskExecutionManager.getInstance().getCurrentTask(),
					currentSection,
					TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
					TaskExecutionManager.getInstance());
		}
	}

	/**
	 * True for list fields tied to a custom entity (id above 0) whose response has no origin entry
	 * values; the caller skips such answers without saving them and without marking a failure.
	 */
	private boolean mustDisregardListTypeWithCustomEntityWithoutOriginCustomEntityEntryValues(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponse fieldHistoricalResponse){
		return field.getFieldType().trim().equalsIgnoreCase("L") &&
				fieldHistorical.getCustomEntityId() > 0 &&
				TextUtils.isEmpty(fieldHistoricalResponse.getOriginCustomEntityEntryValues());
	}

	/**
	 * Strips one trailing ',' or '@', e.g. "a,b," becomes "a,b" and "a,," becomes "a,"; null or
	 * empty input is returned as is.
	 */
	private String removeLastCommaOrAtIfExists(String value) {
		if(TextUtils.isEmpty(value)){
			return value;
		} else{
			if(value.charAt(value.length() - 1) == ',' ||
					value.charAt(value.length() - 1) == '@'){
				return value.substring(0, value.length() - 1);
			} else {
				return value;
			}
		}
	}

	private boolean sectionFieldExists(long id) {
		return sectionFieldsById.containsKey(id);
	}

	/**
	 * The response's group fields value becomes the duplicate-item grouping when the section
	 * allows duplicate items, and otherwise the insert/update date-time.
	 */
	private void setGroupingDuplicateItemOrDateTimeInsertUpdate(FieldHistorical fieldHistorical, FieldHistoricalResponse fieldHistoricalResponse, Section section) {
		if(section.isAllowDuplicateItems()){
			fieldHistorical.setGroupingDuplicateItem(fieldHistoricalResponse.getGroupFields());
		} else {
			fieldHistorical.setDateTimeOnInsertOrUpdateItem(fieldHistoricalResponse.getGroupFields());
		}
	}

	/**
	 * Links the current activity historical to the downloaded one; the update result is not
	 * checked.
	 */
	private void updateDownloadedActivityHistoricalIdOnActivityHistorical(long downloadedActivityHistoricalId) {
		ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		currentActivityHistorical.setDownloadedActivityHistoricalId(downloadedActivityHistoricalId);
		activityHistoricalService.update(currentActivityHistorical);
	}

	/**
	 * Returns true when every eligible history value was stored. Values whose section field or
	 * item is unknown are skipped without failing. TaskExecutionManager must already hold the
	 * current task, sections, activity fields and activity historical.
	 */
	public boolean createFieldHistoricalsFromActivityHistoricalWrapperResponse(ActivityHistoricalWrapperResponse activityHistoricalWrapperResponse, long downloadedActivityHistoricalId) {
		boolean allOk = true;
		FieldHistorical currentFieldHistorical;
		List<FieldHistoricalResponse> fieldHistoricalReponses;
		Item currentItem;
		Field currentSectionField;

		TTComponent tttComponent;
		HashMap<Long, Section> sectionsWithAtLeastOneItem = new HashMap<Long, Section>();
		Section currentSection;

		// The caches must be filled before the loop, because sectionFieldExists reads only
		// sectionFieldsById, and itemExists starts from itemsById.
		loadSectionFields();
		loadDefaultItemOnItemsFound();
		fieldHistoricalReponses = activityHistoricalWrapperResponse.getHistory().getHistoryValues();

		// Every current section is cancelled before the answers are rebuilt; sections that receive
		// answers have their status recomputed at the end, and the others stay cancelled.
		cancelAllSections();

		try {

			DataBaseManager.getInstance(context).beginDatabaseTransaction();

			for (FieldHistoricalResponse fieldHistoricalResponse : fieldHistoricalReponses) {
				// The && short-circuits, so itemExists is never called for values whose section
				// field is unknown.
				if(sectionFieldExists(fieldHistoricalResponse.getSectionFieldId()) && itemExists(fieldHistoricalResponse.getItemId())) {
					currentSection = getSection(fieldHistoricalResponse.getSectionId());
					sectionsWithAtLeastOneItem.put(currentSection.getId(), currentSection);
					currentItem = itemsById.get(fieldHistoricalResponse.getItemId());
					currentSectionField = sectionFieldsById.get(fieldHistoricalResponse.getSectionFieldId());
					// A fresh component parses the raw internal value, and createFieldHistorical
					// then builds the record from that component, the item and the section.
					tttComponent = ComponentsFactory.getInstance().makeComponent(currentSectionField, context, TaskExecutionManager.getInstance());
					try {
						tttComponent.setAnswer(fieldHistoricalResponse.getInternalValue());
						currentFieldHistorical = fieldHistoricalService.createFieldHistorical(tttComponent, currentItem, currentSection, TaskExecutionManager.getInstance());
						if(!mustDisregardListTypeWithCustomEntityWithoutOriginCustomEntityEntryValues(currentSectionField, currentFieldHistorical, fieldHistoricalResponse)){
							setGroupingDuplicateItemOrDateTimeInsertUpdate(currentFieldHistorical, fieldHistoricalResponse, currentSection);
							createAnswerForListFieldType(currentSectionField, currentFieldHistorical, fieldHistoricalResponse);
							createAnswerForAddressFieldType(currentSectionField, currentFieldHistorical, fieldHistoricalResponse);
							// The download comes before the save, so a failed media download keeps
							// that answer out and ends the loop.
							if(downloadMediaFile(currentSectionField, currentFieldHistorical, fieldHistoricalResponse, tttComponent)) {
								fieldHistoricalService.addCurrentFieldHistorical(currentFieldHistorical, TaskExecutionManager.getInstance());
								fieldHistoricalService.create(currentFieldHistorical);
							} else {
								allOk = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						allOk = false;
					}
				}
				// Stops at the first failure, leaving the remaining values unprocessed.
				if(!allOk){
					break;
				}
			}

			// Only a fully successful run records the downloaded id, updates section statuses and
			// marks the transaction successful; otherwise the finally block ends it unmarked.
			if(allOk) {
				updateDownloadedActivityHistoricalIdOnActivityHistorical(downloadedActivityHistoricalId);
				manageSectionsStatus(sectionsWithAtLeastOneItem);
				DataBaseManager.getInstance(context).setTransactionSuccessful();
			}
		} finally{
			DataBaseManager.getInstance(context).endDataBaseTransaction();
		}

		return allOk;

	}

}
