package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionRemoveAudioFromAudioSectionField;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio field: records one audio with the microphone and plays it back. The answer is the path of
 * the recorded file. The recorder layout shows while there is no answer, the player layout once
 * there is one. A component made only to play (onlyPlayer) has neither label nor recorder.
 */
public class TTAudioRecorder extends TTComponent implements View.OnClickListener {

	private final boolean onlyPlayer;
	/**
	 * Never null, since setAnswer turns null into ""; empty means no audio.
	 */
	private String audioPath = "";

	private AudioPlayerAndRecorderService audioPlayerAndRecorderService;

	private View recorderLayout;
	private View playerLayout;
	private ImageButton recorderButton;
	private TextView recorderTime;
	private TextView recorderStartRecordTip;
	private ImageButton playButton;
	private ProgressBar playerProgressBar;
	private View removeAudioButton;

	private boolean recording;
	private long recordStartTime;
	private String recordingPath;
	private boolean playing;
	private Timer progressBarTimer;

	public TTAudioRecorder(Field field, TaskExecutionManager taskExecutionManager, boolean onlyPlayer) {
		super(field, R.layout.ttaudiorecorder, taskExecutionManager);
		this.onlyPlayer = onlyPlayer;
	}

	public TTAudioRecorder(Parcel parcel) {
		super(parcel);
		// onlyPlayer is not in the parcel, so a restored component always records.
		this.onlyPlayer = false;
	}

	public AudioPlayerAndRecorderService getAudioPlayerAndRecorderService() {
		if (audioPlayerAndRecorderService == null) {
			audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(context);
		}
		return audioPlayerAndRecorderService;
	}

	/**
	 * The name, without path or extension, of this field's audio in the current activity
	 * execution: the field id and the activity historical identifier (the moment of the call when
	 * no activity is running).
	 */
	public String getAudioFileName() {
		String executionIdentifier = null;
		TaskExecutionManager taskExecutionManager = manager.getTaskExecutionManager();
		if (taskExecutionManager != null) {
			ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
			if (activityHistorical != null) {
				executionIdentifier = activityHistorical.getIdentifier();
			}
		}
		if (TextUtils.isEmpty(executionIdentifier)) {
			// Without an execution identifier the milliseconds of the call tell names apart, as in
			// "audio_12_" followed by them for field 12.
			executionIdentifier = String.valueOf(System.currentTimeMillis());
		}
		return "audio_" + sectionField.getId() + "_" + executionIdentifier;
	}

	/**
	 * A player-only component is shown without label and tip.
	 */
	@Override
	public View createView(Activity activity) {
		View view = onlyPlayer ? super.createViewWithoutLabelAndTip(activity) : super.createView(activity);

		if (isComponentViewCreated()) {
			recorderLayout = view.findViewById(R.id.recorderLayout);
			playerLayout = view.findViewById(R.id.playerLayout);
			recorderButton = view.findViewById(R.id.recorderButton);
			recorderTime = view.findViewById(R.id.recorderRemainigTime);
			recorderStartRecordTip = view.findViewById(R.id.recorderStartRecordTip);
			playButton = view.findViewById(R.id.play);
			playerProgressBar = view.findViewById(R.id.playerProgressBar);
			removeAudioButton = view.findViewById(R.id.removeAudio);

			recorderButton.setOnClickListener(this);
			// A read-only field shows the recorder but cannot start it.
			recorderButton.setEnabled(sectionField.isEditable());
			playButton.setOnClickListener(this);
			removeAudioButton.setOnClickListener(this);

			showRecorderOrPlayerLayout();
		}

		return view;
	}

	@Override
	public View createView(Activity activity, boolean mustRequestFocus) {
		View view = createView(activity);
		if (isComponentViewCreated()) {
			// Focus goes to the button shown: play when there is audio or the component only
			// plays.
			setFocus(onlyPlayer || hasAnswer() ? playButton : recorderButton, mustRequestFocus);
		}
		return view;
	}

	private boolean hasAnswer() {
		return !TextUtils.isEmpty(audioPath);
	}

	/**
	 * The recorder while there is no audio, the player once there is one; removing is offered only
	 * on an editable field that records.
	 */
	public void showRecorderOrPlayerLayout() {
		if (!isComponentViewCreated()) {
			return;
		}
		boolean hasAnswer = hasAnswer();
		recorderLayout.setVisibility(hasAnswer || onlyPlayer ? View.GONE : View.VISIBLE);
		playerLayout.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
		removeAudioButton.setVisibility(hasAnswer && !onlyPlayer && sectionField.isEditable() ? View.VISIBLE : View.GONE);
		// Clears the elapsed time of an earlier recording.
		recorderTime.setText("");
		recorderStartRecordTip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.recorderButton) {
			if (recording) {
				stopRecording();
			} else if (isAvailableSpaceInSDCard()) {
				startRecording();
			}
		} else if (id == R.id.play) {
			if (playing) {
				pausePlayer();
			} else {
				startPlayer();
			}
		} else if (id == R.id.removeAudio) {
			new ActionRemoveAudioFromAudioSectionField(activity, this).execute();
		}
	}

	/**
	 * The audio goes to the service's audio directory under getAudioFileName(); the elapsed time
	 * shows while recording.
	 */
	private void startRecording() {
		recordingPath = getAudioPlayerAndRecorderService().getAudioFileNameWithPath(getAudioFileName());
		// Without a path from the service nothing is recorded and the state stays idle.
		if (TextUtils.isEmpty(recordingPath)) {
			return;
		}
		getAudioPlayerAndRecorderService().startRecord(recordingPath);

		recording = true;
		// elapsedRealtime does not jump when the wall clock is changed, so the shown time stays
		// right.
		recordStartTime = SystemClock.elapsedRealtime();
		recorderButton.setImageResource(R.drawable.icon_stop_record);
		recorderStartRecordTip.setVisibility(View.GONE);

		progressBarTimer = new Timer();
		progressBarTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateRecordTime();
			}
		}, 0, 1000);
	}

	private void updateRecordTime() {
		// Computed on the timer thread; only the text change runs on the UI thread. E.g. 75000 ms
		// elapsed is 75 s, shown as 01:15.
		final long seconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Locale.US keeps ASCII digits whatever the device language.
				recorderTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			}
		});
	}

	/**
	 * The recorded file becomes the answer, and the player replaces the recorder.
	 */
	private void stopRecording() {
		cancelProgressBarTimer();
		getAudioPlayerAndRecorderService().stopRecord();
		recording = false;
		recorderButton.setImageResource(R.drawable.icon_start_record);

		// setAnswer switches to the player; notifyValueChanged(true) then runs the expressions
		// that depend on this field.
		setAnswer(recordingPath);
		notifyValueChangedByUser();
		notifyValueChanged(true);
	}

	private void startPlayer() {
		AudioPlayerAndRecorderService service = getAudioPlayerAndRecorderService();
		service.createPlayer(audioPath, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Playing ended: the bar goes back to 0 and the play icon returns.
				cancelProgressBarTimer();
				resetPlayerStatus();
				resetProgressBar();
				getAudioPlayerAndRecorderService().stopAudio();
			}
		});
		service.playAudio();

		playing = true;
		playButton.setImageResource(R.drawable.icon_pause_audio);

		// At least 1, so an unknown or zero duration still gives a valid maximum.
		playerProgressBar.setMax(Math.max(service.getAudioDuration(), 1));
		progressBarTimer = new Timer();
		// Every 200 ms the position is read on the timer thread and set on the UI thread.
		progressBarTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				final int position = getAudioPlayerAndRecorderService().getAudioCurrentPosition();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playerProgressBar.setProgress(position);
					}
				});
			}
		}, 0, 200);
	}

	private void pausePlayer() {
		cancelProgressBarTimer();
		getAudioPlayerAndRecorderService().pauseAudio();
		resetPlayerStatus();
	}

	public void cancelProgressBarTimer() {
		if (progressBarTimer != null) {
			progressBarTimer.cancel();
			progressBarTimer = null;
		}
	}

	public void resetPlayerStatus() {
		playing = false;
		if (playButton != null) {
			// Posted to the view, so this may be called from any thread.
			playButton.post(new Runnable() {
				@Override
				public void run() {
					playButton.setImageResource(R.drawable.icon_play_audio);
				}
			});
		}
	}

	public void resetProgressBar() {
		if (playerProgressBar != null) {
			playerProgressBar.post(new Runnable() {
				@Override
				public void run() {
					playerProgressBar.setProgress(0);
				}
			});
		}
	}

	@Override
	public String getAnswer() {
		return validateAnswer(audioPath);
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	/**
	 * A new file drops the player of the old one; the layouts follow when a screen shows them.
	 */
	@Override
	public void setAnswer(String answer) {
		this.audioPath = answer == null ? "" : answer;
		// The player was built for the old path; the next play creates one for the new file.
		getAudioPlayerAndRecorderService().releasePlayer();
		if (isComponentViewCreated()) {
			// Posted to the UI thread so setAnswer can be called from any thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRecorderOrPlayerLayout();
				}
			});
		}
	}

	/**
	 * Only an empty value (clearing the field) is taken from expressions.
	 */
	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
		// Any other expression value is ignored, as an expression cannot supply an audio file.
		if (TextUtils.isEmpty(expressionValue.toString())) {
			setAnswer("");
		}
	}

	/**
	 * Leaving the field stops a running recording (keeping it) and the player.
	 */
	@Override
	public void onEditingEnded() {
		if (recording) {
			// A recording in progress is kept as the answer, not discarded.
			stopRecording();
		}
		if (playing) {
			pausePlayer();
		}
	}

	@Override
	public boolean hasValidContent() {
		// Always true, so mustShow never hides an audio field for being empty.
		return true;
	}

	@Override
	public boolean isMediaType() {
		return true;
	}

	@Override
	public void refreshContent() {
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.AUDIO_RECORDER_BASE_COMPONENT.getType());
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {
	}
}
