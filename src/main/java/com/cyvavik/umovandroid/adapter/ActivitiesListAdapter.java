/*
 * Lists the activity tasks under a parent task, adding visual state to each row. The constructor
 * loads the set of suspended activity-task ids for the parent task once, and reads an environment
 * flag once. The row hooks of GenericListAdapterNew then use both for opacity, bold text and
 * icons. Tapping a row selects its activity task, and the action icon, shown only for incomplete
 * ones, cancels it.
 */
package com.cyvavik.umovandroid.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionCancelActivityTask;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;
import java.util.Set;

public class ActivitiesListAdapter extends GenericListAdapterNew<ActivityTask> {
	
	private final ActivityTaskService activityTaskService;
	protected Task parentTask;
	/**
	 * This set is loaded once at construction, so suspensions that change while the list is shown
	 * are not reflected until a new adapter is built.
	 */
	private Set<Long> suspendedActivityTaskIds;
	private boolean stemacEnvironment;
	
	public ActivitiesListAdapter(TTActionBarActivity activity, List<ActivityTask> listObjects, Task parentTask) {
		super(activity, listObjects);
		activityTaskService = new ActivityTaskService(activity);
		this.parentTask = parentTask;
		this.suspendedActivityTaskIds = new SuspendedActivityAndTaskService(activity).retrieveActivitiesTaskIdsByTask(this.parentTask);
		this.stemacEnvironment = new AgentService(activity).isStemacEnvironment();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getListHeader() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.header, null);
		TextView textViewDescription = (TextView) view.findViewById(R.id.generic_list_adapter_new_list_header_description);
		view.findViewById(R.id.generic_list_adapter_new_list_header_icon).setVisibility(View.GONE);
		textViewDescription.setText(LanguageService.getValue(getActivity(), "screen.activity.orientation"));
		return view;
	}
	
	protected boolean isActivityIncompletedAndSuspended(ActivityTask at) {
		// True only when both hold. setDescription uses this to bold the row.
		return suspendedActivityTaskIds.contains(at.getId()) && at.isIncompleted();
	}
	
	protected boolean isActivityIncompletedOrSuspended(ActivityTask at) {
		// True when either holds, so a suspended but complete activity still counts here.
		return at.isIncompleted() || suspendedActivityTaskIds.contains(at.getId());
	}
	
	protected boolean showAlertIcon(ActivityTask at) {
		// Consultation activities never show the alert, even when incomplete.
		return at.isIncompleted() && !at.isConsultation();
	}
	
	@Override
	protected void configureEnabled(ActivityTask activityTask, ImageView imageView, TextView textView) {
		// Rows are drawn at full opacity (alpha 255, text alpha 1) when the activity is incomplete
		// or suspended, lacks an activities ancestor in the parent task, or the environment flag
		// is set. Otherwise they are dimmed to 126 and 0.5.
		if(isActivityIncompletedOrSuspended(activityTask) || !activityTaskService.hasActivitiesAncestor(activityTask, parentTask) || stemacEnvironment) {
			textView.setTextColor(UMovUtils.adjustAlpha(ContextCompat.getColor(getActivity(), R.color.gray_4), 1f));
			imageView.setImageAlpha(255);
		} else {
			textView.setTextColor(UMovUtils.adjustAlpha(ContextCompat.getColor(getActivity(), R.color.gray_4), 0.5f));
			imageView.setImageAlpha(126);
		}
	}

	@Override
	protected void onAction(ActivityTask obj, int position) {
		// The row's action icon cancels the activity task, and setActionIcon shows that icon only
		// for incomplete tasks.
		new ActionCancelActivityTask(getActivity(), obj).execute();
	}

	@Override
	protected void onSelectedFlow(ActivityTask obj, int position) {
		new ActionSelectActivityTask(getActivity(), obj).execute();
	}

	@Override
	protected void setActionIcon(ImageView imageView, ActivityTask obj) {
		imageView.setVisibility(obj.isIncompleted() ? View.VISIBLE : View.GONE);
		imageView.setImageBitmap(BitmapStaticIcons.clearBlackIcon);
	}

	@Override
	protected void setDescription(TextView textView, ActivityTask obj) {
		textView.setText(obj.getDescription());
		// The bold typeface is only ever added, never reset to normal here.
		if(isActivityIncompletedAndSuspended(obj)) {
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		}
	}

	@Override
	protected void setIcon(ImageView imageView, ImageView imageViewAlert, ActivityTask obj, int position) {
		setOnLongClickListenerOnImageViewForShowImage(imageView, obj.getUrlIconDownload(), obj, position);

		imageViewAlert.setImageBitmap(BitmapStaticIcons.alertIcon);
		imageViewAlert.setVisibility(!showAlertIcon(obj) ? View.GONE : View.VISIBLE);

		// If the activity has no downloadable icon, this falls back to the configured default
		// activity image.
		getMultimediaLinksService().setImageByUrlOrDefaultImage(getSystemParamaeters().getUrlActivityImageDefault(), obj.getUrlIconDownload(), imageView, false, 0, getImageViewDimension(), getImageViewDimension());
	}
}
