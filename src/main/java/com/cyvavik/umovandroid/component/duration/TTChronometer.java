/*
 * Drives a stopwatch-style field whose elapsed time is kept in a ChronometerTime and shown in a
 * text view. A play/pause button toggles a java.util.Timer that ticks once a second on a
 * background thread. Each tick recomputes the total from the wall clock and posts the text update
 * and a value-changed notification to the UI thread. Losing and regaining text-view activation
 * pauses and resumes the count, and cancelling an edit resumes it with the paused gap counted.
 * startTime, pauseTime and pausedByActivation survive parcel backup and component restoration.
 */
package com.cyvavik.umovandroid.component.duration;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ChronometerTime;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.view.TextViewWithActivationCallback;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TTChronometer extends TTComponent implements TextViewWithActivationCallback.TextViewActivationListener {

    /**
     * Only shown when the field is editable; its icon and the text colour follow the running
     * state.
     */
    private ImageButton playPauseButton;
    private ChronometerTime time = new ChronometerTime();
    private TextViewWithActivationCallback textView;
    private Activity activity;
    /**
     * Wall-clock millis shifted back by the time already counted, so now minus startTime is the
     * total elapsed.
     */
    private long startTime;
    /**
     * Wall-clock millis of the last pause; 0 means no pause has been recorded yet.
     */
    private long pauseTime;
    /**
     * Non-null exactly while counting, so it doubles as the running flag.
     */
    private Timer timer;
    /**
     * Set when losing activation paused a running chronometer, so regaining activation resumes
     * only in that case.
     */
    private boolean pausedByActivation;
    private boolean isChronometerRunning() {
        return timer != null;
    }
    public TTChronometer(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttchronometer, taskExecutionManager);
    }

    private void onPlayPauseButton() {
        notifyValueChangedByUser();
        toggleChronometer();
    }

    private void onResetButton(){
        notifyValueChangedByUser();
        resetChronometer();
    }

    private void pauseChronometer() {
        if (isChronometerRunning()) {
            pauseTime = new Date().getTime();
            // Cancelling and nulling the timer both stops the ticks and makes isChronometerRunning
            // return false.
            timer.cancel();
            timer = null;
            updateColorsAndIcons(false);
        }
    }
    private void resetChronometer(){
        pauseChronometer();
        // The pause comes first so no later tick overwrites the zeroed time.
        time.reset();
        updateTextView();
    }
    /**
     * Resumes as if the last pause never happened, counting the gap as elapsed time. Example: 60
     * 000 ms shown, paused 5 000 ms ago, so the time becomes 65 000 ms and then resumes. With no
     * recorded pause, or when already running, nothing is added.
     */
    private void restoreChronometerIgnoringLastPause() {
        if (!isChronometerRunning() && pauseTime != 0) {
            long elapsedMillisecondsSinceLastPause = new Date().getTime() - pauseTime;
            long recoveryTimeInMilliseconds = time.toTotalMilliseconds() + elapsedMillisecondsSinceLastPause;
            time.setValueAsTotalMilliseconds(recoveryTimeInMilliseconds);
        }
        resumeChronometer();
    }
    private void resumeChronometer() {
        if (!isChronometerRunning()) {
            // Example: 90 000 ms counted and resumed at wall time T gives startTime T-90 000, so a
            // tick at T+1 000 yields 91 000 ms.
            startTime = new Date().getTime() - time.toTotalMilliseconds();
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    updateChronometer();
                }
            }, 0, 1000);
            updateColorsAndIcons(true);
        }
    }
    private void toggleChronometer() {
        if (isChronometerRunning()) {
            pauseChronometer();
        } else {
            resumeChronometer();
        }
    }
    /**
     * Runs on the Timer thread. Synchronizing on this pairs with the block in updateTextView, so
     * the UI thread never reads time while a tick writes it.
     */
    private synchronized void updateChronometer() {
            if (isComponentViewCreated()) {
                long newTotalMilliseconds = new Date().getTime() - startTime;
                time.setValueAsTotalMilliseconds(newTotalMilliseconds);
                updateTextView();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyValueChanged(true);
                    }
                });
            }
    }
    private void updateColorsAndIcons(boolean playing) {
        // activity is only assigned once the view exists, so this guard also keeps it non-null.
        if (isComponentViewCreated()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        textView.setTextColor(new CustomThemeService(context).getComponentsPrimaryColorInARGB());
                        playPauseButton.setImageResource(R.drawable.icon_pause_chronometer);
                    } else {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
                        playPauseButton.setImageResource(R.drawable.icon_start_chronometer);
                    }

                }
            });
        }
    }
    private void updateTextView() {
        if (isComponentViewCreated()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Held while reading time because the timer thread rewrites it under the same
                    // lock.
                    synchronized (TTChronometer.this){
                        textView.setText(time.toString());
                    }
                }
            });
        }
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
        TTChronometer restauredChronometerComponent = (TTChronometer)restauredComponent;
        // Only these three fields are copied here; the counted time itself is not.
        startTime = restauredChronometerComponent.startTime;
        pauseTime = restauredChronometerComponent.pauseTime;
        pausedByActivation = restauredChronometerComponent.pausedByActivation;
    }

    @Override
    public View createView(Activity activity, boolean isTraditionalLayout) {
        View rootView = super.createView(activity, isTraditionalLayout);
        // Every view field and the activity are set only inside this branch; the update methods
        // rely on the same check.
        if(isComponentViewCreated()) {
            this.activity = activity;
            textView =  rootView.findViewById(R.id.ttchronometer_textview);
            playPauseButton = rootView.findViewById(R.id.ttchronometer_play_pause_button);
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPlayPauseButton();
                }
            });
            if(!field.isEditable()){
                rootView.findViewById(R.id.ttchronometer_buttons).setVisibility(View.GONE);
            }
            final ImageButton cancelTimerButton = (ImageButton) rootView.findViewById(R.id.cancel);
            cancelTimerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResetButton();
                }
            });

            // Activation changes of the text now drive textViewActivationChanged.
            textView.setActivationListener(this);
            updateTextView();
            // Input method 1 starts counting as soon as the view is created
            if(field.getInputMethod() == 1){
                resumeChronometer();
            }
        }
        return rootView;
    }

    @Override
    protected void doBackupComponentProperties(Parcel destinationParcel) {
        // The parcel constructor reads these three values back in this exact order.
        destinationParcel.writeLong(startTime);
        destinationParcel.writeLong(pauseTime);
        destinationParcel.writeInt(pausedByActivation ? 1 : 0);
    }

    @Override
    public String getAnswer() {
        String answer = time.toString();
        // An untouched chronometer thus reports an empty answer rather than a zero duration.
        if(answer.equals("00:00:00")){
            answer = "";
        }
        return validateAnswer(answer);
    }

    @Override
    public void onEditingEnded() {
        // Clearing the flag stops a later activation from restarting the count after editing
        // ended.
        pausedByActivation = false;
        pauseChronometer();
    }

    @Override
    public void onEditingEndedCanceled() {
        // The count resumes and the time passed since the last pause is included.
        restoreChronometerIgnoringLastPause();
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public void setAnswer(String answerToLoad) {
        // A null answer is loaded as an empty string.
        if(answerToLoad == null) {
            answerToLoad = "";
        }
        time.setValueAsString(answerToLoad);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
        this.setAnswer(expressionValue.toString());
        notifyValueChangedByExpressionValue();
    }

    @Override
    public void textViewActivationChanged(AppCompatTextView appCompTextView, boolean isActive) {
        // Regaining activation resumes, with the inactive gap counted, only if losing activation
        // caused the pause; losing it pauses only a running count.
        if(isActive){
            if(pausedByActivation) {
                pausedByActivation = false;
                restoreChronometerIgnoringLastPause();
            }
        }
        else if(isChronometerRunning()){
            pausedByActivation = true;
            pauseChronometer();
        }
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel parcel) {
        parcel.writeInt(ComponentBaseType.CHRONOMETER_BASE_COMPONENT.getType());
    }

    public TTChronometer(Parcel source) {
        super(source);
        // Reads in the order doBackupComponentProperties writes: startTime, pauseTime, then the
        // flag as 1 or 0.
        this.startTime = source.readLong();
        this.pauseTime = source.readLong();
        this.pausedByActivation = source.readInt() == 1;
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public boolean hasValidContent() {
        // Any state, including a zero time, is accepted as valid content.
        return true;
    }
}
