/*
 * Form component that stores a document attachment as a string answer and shows it as an image
 * button, a description text and a delete button. createView builds the base layout, with or
 * without label and tip, then routes both buttons to onClick. onClick starts
 * ActionAttachOrViewDocument or ActionDeleteFileFromSectionField depending on the button.
 * setAnswer stores the value and refreshes the icon on the main thread. The answer and the
 * withoutLabelAndTip flag survive restoration through the Parcel constructor,
 * doBackupComponentProperties and copyPropertiesFromRestauredComponent.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.ActionDeleteFileFromSectionField;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionAttachOrViewDocument;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

import de.hdodenhof.circleimageview.CircleImageView;

public class TTDocument extends TTComponent implements View.OnClickListener {

    private ImageButton documentButton;
    private TextView attachmentDescription;
    private View componentView;
    private CircleImageView deleteButton;
    private Activity activity;
    /**
     * An empty answer means no attachment; hasAnswer tests emptiness after validateAnswer.
     */
    private String answer = "";

    private boolean withoutLabelAndTip;

    public TTDocument(Field aField, boolean withoutLabelAndTip, TaskExecutionManager aTaskExecutionManager) {
        super(aField, R.layout.ttdocument, aTaskExecutionManager);

        this.withoutLabelAndTip = withoutLabelAndTip;
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent sourceComponent) {
        super.copyPropertiesFromRestauredComponent(sourceComponent);

        // The cast requires the restored component to be a TTDocument; any other type throws
        // ClassCastException.
        TTDocument source = (TTDocument)sourceComponent;
        this.withoutLabelAndTip = source.withoutLabelAndTip;
        this.answer = source.answer;
    }

    @Override
    public View createView(Activity activityRoot, boolean focus) {
        this.activity = activityRoot;

        if (this.withoutLabelAndTip) {
            componentView = super.createViewWithoutLabelAndTip(activity);
            // Without label and tip, horizontal padding is removed and the bottom padding becomes
            // 10 pixels.
            componentView.setPadding(0, componentView.getPaddingTop(), 0, 10);
        } else
            componentView = super.createView(activity);

        // Child views are looked up only when the base class reports the view was built; otherwise
        // the fields stay null.
        if (isComponentViewCreated()) {
            CustomTheme aCustomTheme = new CustomThemeService(activityRoot).getCustomTheme();
            documentButton = (ImageButton) componentView.findViewById(R.id.ttDocument);
            documentButton.setEnabled(field.isEditable());
            documentButton.setFocusable(field.isEditable());
            documentButton.setOnClickListener(this);
            attachmentDescription = (TextView) componentView.findViewById(R.id.attachmentButtonDescription);
            deleteButton = (CircleImageView) componentView.findViewById(R.id.deleteDocument);
            // The delete button's background and border both take the theme's primary component
            // color.
            deleteButton.getBackground().setColorFilter(aCustomTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
            deleteButton.setBorderColor(aCustomTheme.getComponentsPrimaryColor());
            deleteButton.setOnClickListener(this);
            setFocus(documentButton, focus);
            // Runs last because its posted runnable uses documentButton, attachmentDescription and
            // deleteButton.
            updateDocumentButton();
        }

        return componentView;
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        // Write order, int flag then string, must match the read order in the Parcel constructor.
        dest.writeInt(this.withoutLabelAndTip ? 1 : 0);
        // A null answer is written as an empty string, so a restored answer never becomes null
        // here.
        dest.writeString(this.answer == null ? "" : this.answer);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue aExpValue) {
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void setAnswer(String aAnswer) {
        this.answer = aAnswer;
        updateDocumentButton();
    }

    @Override
    public String getAnswerExternalValue() {
        // This component always reports an empty external value, whatever is attached.
        return "";
    }

    @Override
    public String getAnswer() {
        // Passes the stored answer through the base class's validateAnswer; hasAnswer relies on
        // this result.
        return validateAnswer(answer);
    }

    public boolean hasAnswer() {
        return !TextUtils.isEmpty(getAnswer());
    }

    @Override
    public void onEditingEnded() {
        // Do nothing
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        // Type tag written so the parcel can be identified as a document component.
        dest.writeInt(ComponentBaseType.DOCUMENT_BASE_COMPONENT.getType());
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    public TTDocument(Parcel in) {
        super(in);

        // Reads the flag, then the answer, in the order doBackupComponentProperties writes them.
        this.withoutLabelAndTip = in.readInt() == 1;
        this.answer = in.readString();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the clicked view's id chooses the action.
        if (v.getId() == R.id.ttDocument) {
            new ActionAttachOrViewDocument(activity, this).execute();
        } else if (v.getId() == R.id.deleteDocument) {
            new ActionDeleteFileFromSectionField(activity, this).execute();
        }
    }

    @Override
    public boolean hasValidContent() {
        // Always reports valid content, even when nothing is attached.
        return true;
    }

    private void updateDocumentButton() {
        // setAnswer may run before createView; without this check the posted runnable would touch
        // null views.
        if (this.viewWasCreated()) {
            // Posting to the main looper keeps the view changes on the UI thread whichever thread
            // calls setAnswer.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (hasAnswer()) {
                        documentButton.setImageResource(R.drawable.icon_pdf_attached);
                        attachmentDescription.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        documentButton.setImageResource(R.drawable.icon_attach_document);
                        attachmentDescription.setVisibility(View.VISIBLE);
                        // The prompt text is read through the application's base context rather
                        // than the stored activity.
                        attachmentDescription.setText(UMovApplication.getInstance().getBaseContext().getString(R.string.attachPdfDocument));
                        deleteButton.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    private boolean viewWasCreated() {
        return componentView != null;
    }

}
