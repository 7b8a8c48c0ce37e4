/*
 * Builds a scrollable review of sections and their items from a list of SectionConference objects.
 * It inflates one card per section into the given container, with one row per item inside it, and
 * gives each card and row a menu, its recorded answers and tap targets. addSectionsAndConference
 * drives the build: first a hidden share header, then for every section its card, menu, item rows
 * and click handlers. Expansion state lives on the SectionConference and ItemConference objects,
 * whose getViews lists hold the views to show or hide. Two lists collect the views a caller should
 * hide or reveal when the screen is shared as an image. Edit, delete and execute taps each build
 * an action object and execute it, and read-only mode leaves those handlers off.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionCancelItem;
import com.cyvavik.umovandroid.action.ActionCancelSection;
import com.cyvavik.umovandroid.action.ActionEditSectionFromSectionAndConferenceScreen;
import com.cyvavik.umovandroid.action.ActionExecuteItemFromSectionsAndConference;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionPlayVideoOnAndroidVideoPlayer;
import com.cyvavik.umovandroid.action.ActionShowImageOnAndroidImageViewer;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.MaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SectionsAndConferenceAdapter {

	private Activity activity;
	private LinearLayout container;
	private MultimediaLinksService multimediaLinksService;
	private SystemParameters systemParameters;
	/**
	 * Icon width and height in pixels, read from a dimension resource; the int cast drops any
	 * fraction.
	 */
	private int iconSize;
	private LayoutInflater layoutInflater;
	private DateFormatter dateFormatter;
	/**
	 * Read once in the constructor. setSectionStatus compares each section id against it, so later
	 * changes only show in a newly built adapter.
	 */
	private ExecutionState executionState;
	/**
	 * Null until addSectionsAndConference runs. collapseAll, expandAll, hasCollectedData and
	 * startSectionOpenned all iterate or size it, so they must not be reached before then.
	 */
	private List<SectionConference> sections;
	/**
	 * Collects the toggle icons of every section and item, the section menus of sections with
	 * history, and the item menus of sections not flagged as without items. Handed to callers by
	 * getViewsToBeGoneOnShareAsImage.
	 */
	private List<View> viewsToBeGone;
	/**
	 * Holds the share header and its text view, both created GONE, for callers to reveal; returned
	 * by getViewsToBeVisibleOnShareAsImage.
	 */
	private List<View> viewsToBeVisible;
	private String shareTitle;
	private String shareSubtitle;
	/**
	 * Printed on the last line of the share header.
	 */
	private long searchCode;
	/**
	 * When true, the delete, edit and execute handlers are never attached, and the delete and edit
	 * menu entries are tinted gray_2 instead of gray_5.
	 */
	private boolean readOnly;

	/**
	 * Only stores arguments and loads services, system parameters and execution state; nothing is
	 * inflated until addSectionsAndConference is called.
	 */
	public SectionsAndConferenceAdapter(Activity activity, LinearLayout container, String shareTitle, String shareSubtitle, long searchCode, boolean readOnly) {
		super();
		this.activity = activity;
		this.container = container;
		multimediaLinksService = new MultimediaLinksService(activity);
		systemParameters = new SystemParametersService(activity).getSystemParameters();
		iconSize = (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
		layoutInflater = LayoutInflater.from(activity);
		dateFormatter = new DateFormatter();
		executionState = new ExecutionStateService(activity).getExecutionState();
		viewsToBeGone = new ArrayList<View>();
		viewsToBeVisible = new ArrayList<View>();
		this.shareTitle = shareTitle;
		this.shareSubtitle = shareSubtitle;
		this.searchCode = searchCode;
		this.readOnly = readOnly;
	}

	/**
	 * Stores the list before building, because startSectionOpenned, reached from inside
	 * addSection, checks its size. The header is added first, so it is the container's first
	 * child, followed by one card per section in list order. An empty list yields only the hidden
	 * header.
	 */
	public void addSectionsAndConference(List<SectionConference> sections) {

		this.sections = sections;

		addHeaderForShare();
		for (SectionConference sectionConference : sections) {
			addSection(sectionConference);
		}
	}

	private void addHeaderForShare() {

		View headerForShare = layoutInflater.inflate(R.layout.section_and_conference_header_for_share, null);
		TextView headerDescriptionForShare = (TextView) headerForShare.findViewById(R.id.headerDescriptionForShare);
		String text = createHeaderContentForShare();
		headerDescriptionForShare.setText(text);

		// Both views start hidden and are listed in viewsToBeVisible, so the share header only
		// appears when a caller reveals it.
		headerForShare.setVisibility(View.GONE);
		headerDescriptionForShare.setVisibility(View.GONE);

		viewsToBeVisible.add(headerForShare);
		viewsToBeVisible.add(headerDescriptionForShare);

		container.addView(headerForShare);
	}

	/**
	 * Joins five lines with newlines: the share title, the executedBy label with the current
	 * agent's name, the share subtitle, the current date and time in localized form, and the
	 * search code label with searchCode. With searchCode 42, the last line is the
	 * itemSearchCodeField text, a space and 42. The date is taken once, when the header is built.
	 */
	private String createHeaderContentForShare() {
		String executedBy = activity.getResources().getString(R.string.executedBy) + " "
				+ new AgentService(activity).getCurrentAgent().getName();
		String date = new DateFormatter().convertDateAndTimeToStringLocalizedFormat(Calendar.getInstance().getTime());
		String code = activity.getResources().getString(R.string.itemSearchCodeField) + " " + String.valueOf(searchCode);
		return shareTitle + "\n" + executedBy + "\n" + shareSubtitle + "\n" + date + "\n" + code;
	}

	/**
	 * Inflates one section card, fills its icon, status and description, and appends the card to
	 * the container before filling its menu and items. addSectionMenu must run before addItems,
	 * because both append to sectionConference.getViews() and later code reads the menu at index 0
	 * and the item rows from index 1.
	 */
	private void addSection(final SectionConference sectionConference) {

		CardView sectionView;
		sectionView = (CardView) layoutInflater.inflate(R.layout.sections_and_conference_section, null);

		ImageView sectionIcon = (ImageView) sectionView.findViewById(R.id.sectionIcon);
		ProgressBar sectionProgressBar = (ProgressBar) sectionView.findViewById(R.id.sectionProgressBar);

		// The image loader listener and the Picasso callback both receive this card's progress
		// bar. The system default section image URL is passed alongside the section's own icon
		// URL.
		ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(sectionProgressBar);
		multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlSectionImageDefault(),
				sectionConference.getSection().getUrlIconDownload(), sectionIcon, false, imageLoaderListener,
				0, iconSize, iconSize, PicassoService.createPicassoCallback(sectionProgressBar));

		ImageView sectionStatus = (ImageView) sectionView.findViewById(R.id.sectionStatus);
		setSectionStatus(sectionConference.getSection(), sectionStatus);

		TextView sectionDescription = (TextView) sectionView.findViewById(R.id.sectionDescription);
		sectionDescription.setText(sectionConference.getSection().getDescription());

		ImageView showOrHideConference = (ImageView) sectionView.findViewById(R.id.showOrHideConference);
		// The toggle icon is queued for hiding on share whatever its visibility. It is shown only
		// when the section has collected history, so sections without history show no expand
		// arrow.
		viewsToBeGone.add(showOrHideConference);
		showOrHideConference.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
		if (sectionConference.hasSomeHistoricalFromSection()) {
			showOrHideConference.setVisibility(View.VISIBLE);
		} else {
			showOrHideConference.setVisibility(View.GONE);
		}

		container.addView(sectionView);

		addSectionMenu(sectionConference, sectionView);
		addItems(sectionConference, sectionView);

		// In read-only mode the card gets no execute handler, but tapping to expand and collapse
		// still works.
		if (!readOnly) {
			addEventToExecuteSection(sectionConference, sectionView);
		}

		addEventToExpandOrCollapseSectionAndExpandAllAndCollapseAllOnLongPress(sectionConference, sectionView, showOrHideConference);
	}

	/**
	 * The alert wins: a section whose id matches the execution state's incomplete item section id
	 * shows the alert icon even if it is also complete. Otherwise complete sections show the
	 * completed icon and the rest hide the status view.
	 */
	private void setSectionStatus(Section section, ImageView sectionStatus) {

		if (executionState.getIncompleteItemSectionId() == section.getId()) {

			sectionStatus.setImageBitmap(BitmapStaticIcons.alertIcon);
			sectionStatus.setVisibility(View.VISIBLE);

		} else if (section.isComplete() == true) {

			sectionStatus.setImageResource(R.drawable.icon_completed);
			sectionStatus.setVisibility(View.VISIBLE);

		} else {

			sectionStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets labels and tints for the three menu entries. Delete all and Edit are dimmed to gray_2
	 * and get no handlers when readOnly. Expand all keeps gray_5 and its handler in both modes, as
	 * it only changes what is visible.
	 */
	private void addSectionMenu(final SectionConference sectionConference, CardView sectionView) {

		LinearLayout sectionMenu = (LinearLayout) sectionView.findViewById(R.id.sectionMenuContainer);

		ImageView menuDeleteAllImage = (ImageView) sectionMenu.findViewById(R.id.menuDeleteAllImage);
		TextView menuDeleteAllDescription = (TextView) sectionMenu.findViewById(R.id.menuDeleteAllDescription);
		menuDeleteAllDescription.setText(activity.getResources().getString(R.string.deleteAll));

		if (readOnly) {
			menuDeleteAllImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_2));
			menuDeleteAllDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_2));
		} else {
			menuDeleteAllImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
			menuDeleteAllDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
		}

		ImageView menuEditImage = (ImageView) sectionMenu.findViewById(R.id.menuEditImage);
		TextView menuEditDescription = (TextView) sectionMenu.findViewById(R.id.menuEditDescription);
		menuEditDescription.setText(activity.getResources().getString(R.string.edit));

		if (readOnly) {
			menuEditImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_2));
			menuEditDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_2));
		} else {
			menuEditImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
			menuEditDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
		}

		ImageView menuExpandAllImage = (ImageView) sectionMenu.findViewById(R.id.menuExpandAllImage);
		TextView menuExpandAllDescription = (TextView) sectionMenu.findViewById(R.id.menuExpandAllDescription);
		menuExpandAllDescription.setText(activity.getResources().getString(R.string.expandAll));
		menuExpandAllImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
		menuExpandAllDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));

		if (!readOnly) {
			addEventToDeleteSection(sectionConference, sectionMenu);
			addEventToEditSection(sectionConference, sectionMenu);
		}
		addEventToExpandOrCollapseAllAnswersOfEachItem(sectionConference, sectionMenu);

		// The menu is queued for hiding on share only when the section has history.
		if (sectionConference.hasSomeHistoricalFromSection()) {
			viewsToBeGone.add(sectionMenu);
		}

		// This must be the first view in the section's list, because expandAllAnswersOfEachItem,
		// collapseAllAnswersOfEachItem and changeSectionMenuWhenSectionHasNoItems read it with
		// get(0).
		sectionConference.getViews().add(sectionMenu);
	}

	/**
	 * Delete all wraps ActionCancelSection inside ActionEditSectionFromSectionAndConferenceScreen,
	 * the same wrapper that the edit and execute taps use.
	 */
	private void addEventToDeleteSection(final SectionConference sectionConference, LinearLayout sectionMenu) {

		LinearLayout sectionDeleteAll = (LinearLayout) sectionMenu.findViewById(R.id.sectionMenuDeleteAll);
		sectionDeleteAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionCancelSection(activity,
						sectionConference.getSection())).execute();
			}
		});
	}

	/**
	 * Runs the same action as tapping the section's execute area: ActionExecuteSection inside the
	 * section wrapper.
	 */
	private void addEventToEditSection(final SectionConference sectionConference, LinearLayout sectionMenu) {

		LinearLayout sectionEdit = (LinearLayout) sectionMenu.findViewById(R.id.sectionMenuEdit);
		sectionEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionExecuteSection(activity,
						sectionConference.getSection())).execute();
			}
		});
	}

	/**
	 * Chooses by the section's allItemsAnswersExpanded flag, which expandAllAnswersOfEachItem and
	 * collapseAllAnswersOfEachItem set. Tapping a single item does not change that flag.
	 */
	private void addEventToExpandOrCollapseAllAnswersOfEachItem(final SectionConference sectionConference, LinearLayout sectionMenu) {

		LinearLayout sectionExpandAll = (LinearLayout) sectionMenu.findViewById(R.id.sectionMenuExpandAll);
		sectionExpandAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sectionConference.isAllItemsAnswersExpanded()) {
					collapseAllAnswersOfEachItem(sectionConference);
				} else {
					expandAllAnswersOfEachItem(sectionConference);
				}
			}
		});
	}

	/**
	 * Inflates one row per item, in list order, into the section's container and appends each row
	 * to the section's views, so row i sits at index i + 1 after the menu. Each row's own views
	 * list receives the item menu first and then the answers grid.
	 */
	private void addItems(SectionConference sectionConference, CardView sectionView) {

		LinearLayout itemsContainer = (LinearLayout) sectionView.findViewById(R.id.sectionMenuAndItemsContainer);

		List<ItemConference> itemsConferences = sectionConference.getItemsConferences();
		for (int indexItemConference = 0; indexItemConference < itemsConferences.size(); indexItemConference++) {

			LinearLayout itemView = (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_item, null);

			// The first row has no row above it, so its separator line is hidden.
			if (indexItemConference == 0) {
				itemView.findViewById(R.id.separatorLine).setVisibility(View.GONE);
			}

			ImageView itemIcon = (ImageView) itemView.findViewById(R.id.itemIcon);
			// Item icons load with no progress bar or callback, unlike the section icon.
			multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlItemImageDefault(), itemsConferences.get(indexItemConference)
					.getItem().getUrlIconDownload(), itemIcon, false, 0, iconSize, iconSize);

			TextView itemDescription = (TextView) itemView.findViewById(R.id.itemDescription);
			itemDescription.setText(itemsConferences.get(indexItemConference).getItem().getDescription());

			TextView itemAnswer = (TextView) itemView.findViewById(R.id.itemAnswer);
			showOneAnswerForTheItem(itemsConferences.get(indexItemConference), itemAnswer);

			final ImageView showOrHideCollectedFields = (ImageView) itemView.findViewById(R.id.showOrHideCollectedFields);
			showOrHideCollectedFields.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
			// Every item's toggle icon is hidden on share.
			viewsToBeGone.add(showOrHideCollectedFields);

			// Order matters here: addMenuItem puts the menu in the item's views before
			// addFieldHistoricals adds the answers grid. Expanding or collapsing the item shows or
			// hides both.
			addMenuItem(sectionConference, itemsConferences.get(indexItemConference), itemView);
			addFieldHistoricals(itemsConferences.get(indexItemConference), itemView);

			if (!readOnly) {
				addEventToExecuteItem(sectionConference, itemsConferences.get(indexItemConference), itemView);
			}

			// The expand and collapse handler is attached even in read-only mode.
			addEventToExpandOrCollapseItem(itemsConferences.get(indexItemConference), itemView, showOrHideCollectedFields);

			itemsContainer.addView(itemView);
			sectionConference.getViews().add(itemView);
		}
	}

	/**
	 * Shows a preview of the first answer whose field is marked to show in the items list, as an
	 * opening parenthesis, the description, a space, the formatted answer and a closing
	 * parenthesis. For a field described Qty with value 3, the text is (Qty 3). The break means
	 * later marked fields are ignored.
	 */
	private void showOneAnswerForTheItem(ItemConference itemConference, TextView answerTextView) {

		String answer = null;

		for (FieldHistorical fieldHistorical : itemConference.getFieldHistoricals()) {

			if (fieldHistorical.isFieldShowAtItemsList()) {

				answer = "(" + fieldHistorical.getFieldDescription() + " " + getFormattedTextAnswer(fieldHistorical) + ")";
				break;
			}
		}

		// answer stays null when no field is marked or the item has no historicals.
		// TextUtils.isEmpty treats null as empty, so the preview is hidden. A found answer is
		// never empty, since it always has its parentheses.
		if (TextUtils.isEmpty(answer)) {

			answerTextView.setVisibility(View.GONE);

		} else {

			answerTextView.setText(answer);
			answerTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Works like the section menu: Delete and Edit are dimmed to gray_2 and get no handlers in
	 * read-only mode.
	 */
	private void addMenuItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemView) {

		LinearLayout itemMenu = (LinearLayout) itemView.findViewById(R.id.itemMenuContainer);

		ImageView menuDeleteImage = (ImageView) itemMenu.findViewById(R.id.menuDeleteImage);
		TextView menuDeleteDescription = (TextView) itemMenu.findViewById(R.id.menuDeleteDescription);
		menuDeleteDescription.setText(activity.getResources().getString(R.string.delete));
		if (readOnly) {
			menuDeleteImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_2));
			menuDeleteDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_2));
		} else {
			menuDeleteImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
			menuDeleteDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
		}

		ImageView menuEditImage = (ImageView) itemMenu.findViewById(R.id.menuEditImage);
		TextView menuEditDescription = (TextView) itemMenu.findViewById(R.id.menuEditDescription);
		menuEditDescription.setText(activity.getResources().getString(R.string.edit));
		if (readOnly) {
			menuEditImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_2));
			menuEditDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_2));
		} else {
			menuEditImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
			menuEditDescription.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
		}

		if (!readOnly) {
			addEventToDeleteItem(sectionConference, itemConference, itemMenu);
			addEventToEditItem(sectionConference, itemConference, itemMenu);
		}

		// The item menu is queued for hiding on share unless the section is flagged as without
		// items.
		if (!sectionConference.isSectionWithoutItems()) {
			viewsToBeGone.add(itemMenu);
		}

		// First entry in the item's views list, ahead of the answers grid.
		itemConference.getViews().add(itemMenu);
	}

	/**
	 * Wraps ActionCancelItem, for this item and its section, in the section wrapper used by every
	 * action on this screen.
	 */
	private void addEventToDeleteItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemMenu) {

		LinearLayout itemMenuDeleteLayout = (LinearLayout) itemMenu.findViewById(R.id.itemMenuDelete);
		itemMenuDeleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionCancelItem(activity,
						itemConference.getItem(), sectionConference.getSection())).execute();
			}
		});
	}

	/**
	 * Runs the same action as tapping the row's execute area.
	 */
	private void addEventToEditItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemMenu) {

		LinearLayout itemMenuEditLayout = (LinearLayout) itemMenu.findViewById(R.id.itemMenuEdit);
		itemMenuEditLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(),
						new ActionExecuteItemFromSectionsAndConference(activity, sectionConference.getSection(), itemConference.getItem()))
						.execute();
			}
		});
	}

	/**
	 * Binds ActionExecuteItemFromSectionsAndConference, through the section wrapper, to the row's
	 * execute area; it is attached only when not read-only.
	 */
	private void addEventToExecuteItem(final SectionConference sectionConference, final ItemConference itemConference, LinearLayout itemView) {

		LinearLayout itemContainerClickAreaToExecuteItem = (LinearLayout) itemView.findViewById(R.id.itemContainerClickAreaToExecuteItem);
		itemContainerClickAreaToExecuteItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(),
						new ActionExecuteItemFromSectionsAndConference(activity, sectionConference.getSection(), itemConference.getItem()))
						.execute();
			}
		});
	}

	/**
	 * Chooses by the item's own expanded flag. The icon's vertical scale is mirrored to -1 when
	 * expanded and set back to 1 when collapsed.
	 */
	private void addEventToExpandOrCollapseItem(final ItemConference itemConference, LinearLayout itemView, final ImageView showOrHideCollectedFields) {

		LinearLayout itemContainerClickAreaToExpandOrCollapseItem = (LinearLayout) itemView
				.findViewById(R.id.itemContainerClickAreaToExpandOrCollapseItem);
		itemContainerClickAreaToExpandOrCollapseItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (itemConference.isExpanded()) {
					collapseItem(itemConference, showOrHideCollectedFields);
				} else {
					expandItem(itemConference, showOrHideCollectedFields);
				}
			}
		});
	}

	/**
	 * Adds one cell per recorded answer to the item's grid, picking the layout by field type. AR
	 * gets an audio player; I, DC and VD get a media button; any other type gets text. The grid
	 * then goes into the item's views, so it hides and shows with the item.
	 */
	private void addFieldHistoricals(ItemConference itemConference, LinearLayout itemView) {

		GridLayout answerFieldsContainer = (GridLayout) itemView.findViewById(R.id.answerFieldsContainer);

		List<FieldHistorical> listFieldHistorical = itemConference.getFieldHistoricals();

		boolean isSameRow;
		for (int indexFieldHistorical = 0; indexFieldHistorical < listFieldHistorical.size(); indexFieldHistorical++) {

			// True only for indexes 0 and 1, so the first two cells hide their separator line and
			// each cell from index 2 on shows it. With three answers, cells 0 and 1 hide it and
			// cell 2 shows it.
			isSameRow = (indexFieldHistorical != 0 && indexFieldHistorical != 1) ? false : true;

			String fieldType = listFieldHistorical.get(indexFieldHistorical).getFieldType();
			// A switch on a String throws NullPointerException when getFieldType returns null.
			switch (fieldType) {
				case "AR":
					addAudioAnswer(answerFieldsContainer, listFieldHistorical.get(indexFieldHistorical), isSameRow);
					break;
				case "I":
				case "DC":
				case "VD":
					addImageDocumentOrVideoAnswer(answerFieldsContainer, listFieldHistorical.get(indexFieldHistorical), isSameRow);
					break;
				default:
					addTextAnswer(answerFieldsContainer, listFieldHistorical.get(indexFieldHistorical), isSameRow);
					break;
			}
		}

		itemConference.getViews().add(answerFieldsContainer);
	}

	/**
	 * A tap toggles only this section's views. A long press expands or collapses every section,
	 * choosing by this section's current state.
	 */
	private void addEventToExpandOrCollapseSectionAndExpandAllAndCollapseAllOnLongPress(final SectionConference sectionConference, CardView sectionView,
			final ImageView showOrHideConference) {

		LinearLayout sectionContainerClickAreaToExpandOrCollapseSection = (LinearLayout) sectionView
				.findViewById(R.id.sectionContainerClickAreaToExpandOrCollapseSection);

		sectionContainerClickAreaToExpandOrCollapseSection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sectionConference.isExpanded()) {
					collapseSection(sectionConference, showOrHideConference);
				} else {
					expandSection(sectionConference, showOrHideConference);
				}
			}
		});

		sectionContainerClickAreaToExpandOrCollapseSection.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// If this section is expanded, everything collapses; otherwise everything expands.
				if (sectionConference.isExpanded()) {
					collapseAll();
				} else {
					expandAll();
				}
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});

		// Called once per section as each card is built.
		startSectionOpenned(sectionContainerClickAreaToExpandOrCollapseSection);
	}

	// A single section with items starts expanded
	private void startSectionOpenned(final LinearLayout sectionContainerClickAreaToExpandOrCollapseSection) {
		// Fires only when the list has exactly one section and that section has items. The click
		// is posted to the current thread's looper instead of run at once. It therefore runs after
		// the build returns and goes through the normal tap handler, which expands the section.
		if (sections.size() == 1 && !sections.get(0).getItemsConferences().isEmpty()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					sectionContainerClickAreaToExpandOrCollapseSection.performClick();
				}
			});
		}
	}

	/**
	 * Tapping the section's execute area runs ActionExecuteSection through the section wrapper.
	 */
	private void addEventToExecuteSection(final SectionConference sectionConference, CardView sectionView) {

		LinearLayout sectionContainerClickAreaToExecuteSection = (LinearLayout) sectionView
				.findViewById(R.id.sectionContainerClickAreaToExecuteSection);
		sectionContainerClickAreaToExecuteSection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ActionEditSectionFromSectionAndConferenceScreen(activity, sectionConference.getSection(), new ActionExecuteSection(activity,
						sectionConference.getSection())).execute();
			}
		});
	}

	/**
	 * The text cell shows the description label and the formatted answer from
	 * getFormattedTextAnswer, with the same separator and equal-width rules as the other cell
	 * types.
	 */
	private void addTextAnswer(GridLayout answerFieldsContainer, FieldHistorical fieldHistorical, boolean isSameRow) {

		LinearLayout fieldAnswerContainer = (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_text, null);

		if (isSameRow) {
			fieldAnswerContainer.findViewById(R.id.separatorLine).setVisibility(View.GONE);
		}

		GridLayout.LayoutParams layoutParamsFieldAnswerContainer = createLayoutParamsToDefineEqualsWidthOfEachAnswer();
		fieldAnswerContainer.setLayoutParams(layoutParamsFieldAnswerContainer);

		String answer = getFormattedTextAnswer(fieldHistorical);

		TextView fieldDescription = (TextView) fieldAnswerContainer.findViewById(R.id.fieldDescription);
		fieldDescription.setText(fieldHistorical.getFieldDescription());

		TextView fieldAnswer = (TextView) fieldAnswerContainer.findViewById(R.id.fieldAnswer);
		fieldAnswer.setText(answer);

		// Runs after the description text is set. For type E the label is hidden entirely, leaving
		// only the answer.
		removeFieldDescriptionFromLabelFieldType(fieldHistorical, fieldDescription);

		answerFieldsContainer.addView(fieldAnswerContainer);
	}

	private void addImageDocumentOrVideoAnswer(GridLayout answerFieldsContainer, final FieldHistorical fieldHistorical, boolean isSameRow) {

		LinearLayout fieldAnswerContainer = (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_image_or_document,
				null);

		if (isSameRow) {
			fieldAnswerContainer.findViewById(R.id.separatorLine).setVisibility(View.GONE);
		}

		GridLayout.LayoutParams layoutParamsFieldAnswerContainer = createLayoutParamsToDefineEqualsWidthOfEachAnswer();
		fieldAnswerContainer.setLayoutParams(layoutParamsFieldAnswerContainer);

		TextView fieldDescription = (TextView) fieldAnswerContainer.findViewById(R.id.fieldDescription);
		fieldDescription.setText(fieldHistorical.getFieldDescription());

		ImageButton mediaAnswer = (ImageButton) fieldAnswerContainer.findViewById(R.id.mediaAnswer);

		switch (fieldHistorical.getFieldType()) {
			case "I":
				mediaAnswer.setScaleType(ScaleType.CENTER_CROP);
				// If the file is missing or cannot be decoded, decodeFile returns null and the
				// button shows no image.
				Bitmap bitmap = BitmapFactory.decodeFile(fieldHistorical.getMediaAnswerFileNameWithPath(), ImageManager.bitmapOptionToImageButton());
				mediaAnswer.setImageBitmap(bitmap);
				break;

			case "VD":
				mediaAnswer.setScaleType(ScaleType.CENTER);
				mediaAnswer.setImageResource(R.drawable.icon_play_video);
				break;

			case "DC":
				mediaAnswer.setScaleType(ScaleType.CENTER_CROP);
				mediaAnswer.setImageResource(R.drawable.icon_pdf_attached);
				break;
		}

		mediaAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The field type is read again at tap time, and the tap opens the image viewer,
				// the document opener or the video player.
				switch (fieldHistorical.getFieldType()) {
					case "I":
						showImage(fieldHistorical);
						break;

					case "DC":
						showDocument(fieldHistorical);
						break;

					case "VD":
						playVideo(fieldHistorical);
						break;
				}

			}
		});

		answerFieldsContainer.addView(fieldAnswerContainer);
	}

	/**
	 * Only type E loses its label. This comparison ignores case, unlike the case-sensitive type
	 * switches elsewhere.
	 */
	private void removeFieldDescriptionFromLabelFieldType(FieldHistorical fieldHistorical, TextView fieldDescription) {

		if (fieldHistorical.getFieldType().equalsIgnoreCase("E")) {
			fieldDescription.setVisibility(View.GONE);
		}
	}

	private void playVideo(FieldHistorical fieldHistorical) {
		ActionPlayVideoOnAndroidVideoPlayer action = new ActionPlayVideoOnAndroidVideoPlayer(activity, fieldHistorical.getMediaAnswerFileNameWithPath());
		action.execute();
	}

	/**
	 * Opens the stored file and passes along the field's description and sub-type; each tap
	 * creates a new MultimediaLinksService.
	 */
	private void showDocument(FieldHistorical fieldHistorical) {
		File document = new File(fieldHistorical.getMediaAnswerFileNameWithPath());
		new MultimediaLinksService(activity).openMultimediaFile(document, fieldHistorical.getFieldDescription(), fieldHistorical.getSubType());
	}

	private void showImage(FieldHistorical fieldHistorical) {
		ActionShowImageOnAndroidImageViewer actionShowImage = new ActionShowImageOnAndroidImageViewer(activity, new File(fieldHistorical.getMediaAnswerFileNameWithPath()));
		actionShowImage.execute();
	}

	/**
	 * Builds a TTAudioRecorder for the field with TaskExecutionManager's singleton and a true
	 * flag, hands it the stored file path, and places the view it creates in the cell's player
	 * container.
	 */
	private void addAudioAnswer(GridLayout answerFieldsContainer, FieldHistorical fieldHistorical, boolean isSameRow) {

		LinearLayout fieldAnswerContainer = (LinearLayout) layoutInflater.inflate(R.layout.sections_and_conference_field_answer_as_audio, null);

		if (isSameRow) {
			fieldAnswerContainer.findViewById(R.id.separatorLine).setVisibility(View.GONE);
		}

		GridLayout.LayoutParams layoutParamsFieldAnswerContainer = createLayoutParamsToDefineEqualsWidthOfEachAnswer();
		fieldAnswerContainer.setLayoutParams(layoutParamsFieldAnswerContainer);

		TextView fieldDescription = (TextView) fieldAnswerContainer.findViewById(R.id.fieldDescription);
		fieldDescription.setText(fieldHistorical.getFieldDescription());

		LinearLayout audioPlayerContainer = (LinearLayout) fieldAnswerContainer.findViewById(R.id.audioPlayerContainer);

		TTAudioRecorder audioPlayer = new TTAudioRecorder(fieldHistorical.getField(), TaskExecutionManager.getInstance(), true);
		// A FieldManipulationException from setAnswer is caught and ignored, so the cell and
		// player view are still added.
		try {
			audioPlayer.setAnswer(fieldHistorical.getMediaAnswerFileNameWithPath());
		} catch (FieldManipulationException ex) {
		}
		audioPlayerContainer.addView(audioPlayer.createView(activity));

		answerFieldsContainer.addView(fieldAnswerContainer);
	}

	// Weighted column spec with zero width so every answer gets the same width
	private GridLayout.LayoutParams createLayoutParamsToDefineEqualsWidthOfEachAnswer() {

		GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
		// Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid chooses each cell's column
		// itself; FILL stretches the cell across its column.
		layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, GridLayout.FILL, 1f);
		layoutParams.width = 0;

		return layoutParams;
	}

	/**
	 * Walks every section, skipping those with no items. Item answers are collapsed first, then
	 * the section's menu and rows are hidden. Passing null as the icon means section arrows are
	 * not flipped here.
	 */
	public void collapseAll() {

		for (SectionConference sectionConference : sections) {

			if (sectionConference.getItemsConferences().isEmpty()) {
				continue;
			}

			// Sections flagged as without items skip the per-item step.
			if (!sectionConference.isSectionWithoutItems()) {
				collapseAllAnswersOfEachItem(sectionConference);
			}
			collapseSection(sectionConference, null);
		}
	}

	/**
	 * Works like collapseAll in reverse: the section is shown first, then every item's answers are
	 * expanded.
	 */
	public void expandAll() {

		for (SectionConference sectionConference : sections) {

			if (sectionConference.getItemsConferences().isEmpty()) {
				continue;
			}

			expandSection(sectionConference, null);

			if (!sectionConference.isSectionWithoutItems()) {
				expandAllAnswersOfEachItem(sectionConference);
			}
		}
	}

	/**
	 * Shows every view in the section's list, the menu and all item rows, and sets the flag the
	 * tap handler reads, then adjusts sections flagged as without items. A null icon, as expandAll
	 * passes, leaves the arrow as it is.
	 */
	private void expandSection(final SectionConference sectionConference, final ImageView showOrHideConference) {

		if (showOrHideConference != null) {
			showOrHideConference.setScaleY(-1);
		}

		sectionConference.setExpanded(true);

		for (View view : sectionConference.getViews()) {
			view.setVisibility(View.VISIBLE);
		}

		onlyShowAnswersWhenSectionHasNotItems(sectionConference);
	}

	/**
	 * Hides the menu and every item row. Item expansion flags and item inner views are left as
	 * they were, so rows reappear in their last state.
	 */
	private void collapseSection(final SectionConference sectionConference, final ImageView showOrHideConference) {

		if (showOrHideConference != null) {
			showOrHideConference.setScaleY(1);
		}

		sectionConference.setExpanded(false);

		for (View view : sectionConference.getViews()) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Relies on the section's views list holding the menu at index 0 and item rows from index 1,
	 * in the same order as getItemsConferences; each row's toggle icon is looked up there. The
	 * menu entry is mirrored and relabeled collapseAll, and the flag is set so the next tap
	 * collapses. With three items, rows at indexes 1, 2 and 3 are expanded.
	 */
	private void expandAllAnswersOfEachItem(SectionConference sectionConference) {

		ImageView menuExpandAllImage = (ImageView) sectionConference.getViews().get(0).findViewById(R.id.menuExpandAllImage);
		menuExpandAllImage.setScaleY(-1.0f);

		TextView menuExpandAllDescription = (TextView) sectionConference.getViews().get(0).findViewById(R.id.menuExpandAllDescription);
		menuExpandAllDescription.setText(activity.getResources().getString(R.string.collapseAll));

		int indexView = 1;
		for (ItemConference itemConference : sectionConference.getItemsConferences()) {

			final ImageView showOrHideCollectedFields = (ImageView) sectionConference.getViews().get(indexView).findViewById(R.id.showOrHideCollectedFields);
			expandItem(itemConference, showOrHideCollectedFields);

			indexView++;
		}

		sectionConference.setAllItemsAnswersExpanded(true);
	}

	/**
	 * Reverses expandAllAnswersOfEachItem, using the same index layout, and restores the expandAll
	 * label.
	 */
	private void collapseAllAnswersOfEachItem(SectionConference sectionConference) {

		ImageView menuExpandAllImage = (ImageView) sectionConference.getViews().get(0).findViewById(R.id.menuExpandAllImage);
		menuExpandAllImage.setScaleY(1.0f);

		TextView menuExpandAllDescription = (TextView) sectionConference.getViews().get(0).findViewById(R.id.menuExpandAllDescription);
		menuExpandAllDescription.setText(activity.getResources().getString(R.string.expandAll));

		int indexView = 1;
		for (ItemConference itemConference : sectionConference.getItemsConferences()) {

			final ImageView showOrHideCollectedFields = (ImageView) sectionConference.getViews().get(indexView).findViewById(R.id.showOrHideCollectedFields);
			collapseItem(itemConference, showOrHideCollectedFields);

			indexView++;
		}

		sectionConference.setAllItemsAnswersExpanded(false);
	}

	/**
	 * Hides the item's menu and answers grid and restores the arrow; the icon must not be null.
	 */
	private void collapseItem(ItemConference itemConference, final ImageView expandOrCollapseIcon) {

		expandOrCollapseIcon.setScaleY(1);

		itemConference.setExpanded(false);

		for (View view : itemConference.getViews()) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the item's menu and answers grid and mirrors the arrow; the icon must not be null.
	 */
	private void expandItem(ItemConference itemConference, final ImageView expandOrCollapseIcon) {

		expandOrCollapseIcon.setScaleY(-1);

		itemConference.setExpanded(true);

		for (View view : itemConference.getViews()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns one recorded answer into display text by field type. L uses the external value when
	 * the list type is U, and otherwise joins each selected entry's description with newlines. D
	 * and T go through the date formatter, N may apply a mask, R and Q use the external value, and
	 * every other type uses the raw value.
	 */
	private String getFormattedTextAnswer(FieldHistorical fieldHistorical) {

		String answer;

		String fieldType = fieldHistorical.getFieldType();

		switch (fieldType) {
			case "L":

				if (fieldHistorical.getFieldListType().equals("U")) {
					answer = fieldHistorical.getExternalValue();

				} else {
					StringBuilder answerSB = new StringBuilder();
					for (SimpleModel item : fieldHistorical.getListValue()) {
						answerSB.append(item.getDescription());
						answerSB.append('\n');
					}
					// Drops the trailing newline: entries A and B build A, newline, B, newline,
					// and return A, newline, B. An empty selection leaves the builder empty and
					// returns an empty string.
					if (answerSB.length() > 0) {
						answerSB.deleteCharAt(answerSB.length() - 1);
					}
					answer = answerSB.toString();
				}

				break;

			case "D":
				answer = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
				break;

			case "T":
				answer = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
				break;

			case "N":
				answer = getFormattedTextAnswerWithApplyMaskIfNecessary(fieldHistorical);
				break;

			case "R":
			case "Q":
				answer = fieldHistorical.getExternalValue();
				break;

			default:
				answer = fieldHistorical.getValue();
				break;
		}

		return answer;
	}

	/**
	 * A temporary Field carries only the historical's applyMask setting, so the Field's mask
	 * checks can be used. A currency mask goes through a MaskListener instance with the whole
	 * historical; any other mask goes through the static applyMask with the raw value.
	 */
	public String getFormattedTextAnswerWithApplyMaskIfNecessary(FieldHistorical fieldHistorical) {

		Field field = new Field();
		field.setApplyMask(fieldHistorical.getApplyMask());

		if (field.isApplyMaskCurrency()) {

			MaskListener mk = new MaskListener();
			return mk.applyMaskCurrency(field, fieldHistorical);

		} else {

			return MaskListener.applyMask(field, fieldHistorical.getValue());
		}
	}

	/**
	 * Acts only on sections flagged as without items. The first row, at index 1, hides its
	 * description and menu and shows its answers grid, so the answers appear straight under the
	 * section. It runs on every expand, after all section views have been made visible.
	 */
	private void onlyShowAnswersWhenSectionHasNotItems(final SectionConference sectionConference) {

		if (sectionConference.isSectionWithoutItems()) {

			View itemView = sectionConference.getViews().get(1);

			itemView.findViewById(R.id.itemDescriptionContainer).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemMenuContainer).setVisibility(View.GONE);
			itemView.findViewById(R.id.answerFieldsContainer).setVisibility(View.VISIBLE);

			changeSectionMenuWhenSectionHasNoItems(sectionConference);
		}
	}

	/**
	 * Hides the second menu separator and the expand-all entry, and relabels delete-all with the
	 * plain delete text.
	 */
	private void changeSectionMenuWhenSectionHasNoItems(final SectionConference sectionConference) {

		View menuLayout = sectionConference.getViews().get(0);
		menuLayout.findViewById(R.id.sectionMenuSeparator2).setVisibility(View.GONE);
		menuLayout.findViewById(R.id.sectionMenuExpandAll).setVisibility(View.GONE);

		TextView menuDeleteAllDescription = (TextView) sectionConference.getViews().get(0).findViewById(R.id.menuDeleteAllDescription);
		menuDeleteAllDescription.setText(activity.getResources().getString(R.string.delete));
	}

	/**
	 * Returns true as soon as any section has history, and false for an empty list; sections must
	 * already be set.
	 */
	public boolean hasCollectedData() {

		for (SectionConference sectionConference : sections) {

			if (sectionConference.hasSomeHistoricalFromSection()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes the caller makes to it affect
	 * this adapter.
	 */
	public List<View> getViewsToBeGoneOnShareAsImage() {
		return viewsToBeGone;
	}

	public List<View> getViewsToBeVisibleOnShareAsImage() {
		return viewsToBeVisible;
	}
}
