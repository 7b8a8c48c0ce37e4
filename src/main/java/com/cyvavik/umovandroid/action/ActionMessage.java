package com.cyvavik.umovandroid.action;

import android.view.View;

import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Class that encapsulates data that will be used to create a visual message
 *
 */
public class ActionMessage {

	// Titulo da mensagem
	private String title;
	
	// Texto da mensagem
	private String text;
	
	// Tipo da mensagem
	private ActionMessageType messageType;

	// Custom yes button text
	private String customYesButton;
	
	// Custom no button text
	private String customNoButton;

	// Metodo a ser executado ao fechar a mensagem
	private ActionMessageCallback callback;
			
	// Indica o retorno do usuario
	private boolean generateConfirmationCancelCode;
	
	// Listener for text view click on message dialog
	private View.OnClickListener messageTextViewClickListener;

	/**
	 * Set only through the full constructor or its setter; the shorter constructors pass false.
	 */
	private boolean executeOnCurrentThread;

	// True to show the message dialog automatically enabling blue and green mode if necessary. False otherwise.
	private boolean showBlueGreenModeDialog;

	// True to show the Message UI as cancelable, false otherwise.
	private boolean cancelable;

	// Callback for notify when the message is dismissed by user
	public interface ActionMessageCallback {
		/**
		 * The meaning of isOpenTasksScreen depends on the message; for confirmations callers treat
		 * it as the user's yes or no.
		 */
		void onMessageDismissed(boolean isOpenTasksScreen);
	}
		
	/**
	 * Constructor that create a simple message 
	 */
	public ActionMessage(String title, String text) {
		// Simple message with no callback, so nothing runs on dismissal.
		this(title, text, ActionMessageType.SIMPLE, null);
	}
	/**
	 * Constructor for a message of the given type without callback
	 */
	public ActionMessage(String title, String text, ActionMessageType type) {
		this(title, text, type, null);
	}
	
	/**
	 * Constructor for a simple message with the given callback
	 */
	public ActionMessage(String title, String text, ActionMessageCallback actionCallback) {
		this(title, text, ActionMessageType.SIMPLE, actionCallback);
	}

	/**
	 * Constructor that uses default values for not informed variables
	 */
	public ActionMessage(String title, String text, ActionMessageType type, ActionMessageCallback callback) {
		// Leaves generateConfirmationCancelCode and executeOnCurrentThread false; custom buttons,
		// blue-green mode and cancelable stay at their defaults.
		this(title, text, type, callback, false, false);
	}

	/**
	 * Full constructor
	 * @param title - Actually set the message title
	 * @param text - Define the text
	 * @param messageType - Define the message type
	 * @param callback - Defines the callback to be executed after the message
	 * @param generateConfirmationCancelCode - Confirm button code or abort
	 * @param executeOnCurrentThread - informing when to run in the current thread
	 * 
	 */
	public ActionMessage(String title, String text, ActionMessageType messageType, ActionMessageCallback callback
			, boolean generateConfirmationCancelCode, boolean executeOnCurrentThread) {
		this.title = title;
		this.text = text;
		this.messageType = messageType;
		this.callback = callback;
		this.generateConfirmationCancelCode = generateConfirmationCancelCode;
		this.setExecuteOnCurrentThread(executeOnCurrentThread);
	}

	/**
	 * Provides access to the title of the message
	 * @return - Title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Defines the message title
	 * @param title - Message title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Provides the message text
	 * @return Message text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set the message text
	 * @param text - Text to define
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Defines the message type
	 */
	public void setMessageType(ActionMessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * Specifies the message callback, executed when the message is dismissed
	 * @return Callback
	 */
	public ActionMessageCallback getCallback() {
		return callback;
	}

	/**
	 * Defines the message callback
	 * @param callback - Callback
	 */
	public void setCallback(ActionMessageCallback callback) {
		this.callback = callback;
	}

	/**
	 * Tells whether a confirmation/cancel code must be generated
	 */
	public boolean isGenerateConfirmationCancelCode() {
		return generateConfirmationCancelCode;
	}

	/**
	 * Defines whether a confirmation/cancel code must be generated
	 */
	public void setGenerateConfirmationCancelCode(boolean generateConfirmationCancelCode) {
		this.generateConfirmationCancelCode = generateConfirmationCancelCode;
	}

	/**
	 * Specifies the type of message that is being presented to the user
	 * @return Message type
	 */
	public ActionMessageType getMessageType() {
		return messageType;
	}

	/**
	 * Set who listens to the message text
	 * @param messageTextViewClickListener Listener
	 */
	public void setMessageTextViewClickListener(View.OnClickListener messageTextViewClickListener) {
		this.messageTextViewClickListener = messageTextViewClickListener;
	}

	/**
	 * Exibe o que ouve o texto da mensagem
	 * @return Listener
	 */
	public View.OnClickListener getMessageTextViewClickListener() {
		return messageTextViewClickListener;
	}

	/**
	 * Defines the decision whether to run in the current thread
	 */
	public void setExecuteOnCurrentThread(boolean executeOnCurrentThread) {
		this.executeOnCurrentThread = executeOnCurrentThread;
	}

	/**
	 * Tells whether to run in the current thread
	 */
	public boolean isExecuteOnCurrentThread() {
		return executeOnCurrentThread;
	}

	public String getCustomYesButton() {
		return customYesButton;
	}

	public String getCustomNoButton() {
		return customNoButton;
	}

	public void setCustomYesButton(String customYesButton) {
		this.customYesButton = customYesButton;
	}

	public void setCustomNoButton(String customNoButton) {
		this.customNoButton = customNoButton;
	}

	/**
	 * Defaults to false; only the setter turns it on.
	 */
	public boolean isShowBlueGreenModeDialog() {
		return showBlueGreenModeDialog;
	}

	public void setShowBlueGreenModeDialog(boolean showBlueGreenModeDialog) {
		this.showBlueGreenModeDialog = showBlueGreenModeDialog;
	}

	/**
	 * Defaults to false, so messages are not cancelable unless set.
	 */
	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
