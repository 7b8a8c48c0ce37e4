package me.zenromex.auth.client.types;

/**
 * The status codes the auth server answers with, each with the message a conversation check and a
 * social account binding give for it.
 */
public enum HttpStatus {

    /**
     * Each code carries two texts: the first answers a conversation token check, the second an
     * account binding. 400 and 500 read the same in both, while 200 and 401 differ.
     */
    OK(200, "Valid conversation token.", "Account bound."),
    BAD_REQUEST(400, "Invalid request.", "Invalid request."),
    UNAUTHORIZED(401, "Invalid conversation token.", "Account not bound."),
    INTERNAL_SERVER_ERROR(500, "Server error.", "Server error.");

    private final int statusCode;

    private final String conversationStatusMessage;

    private final String boundStatusMessage;

    HttpStatus(int statusCode, String conversationStatusMessage, String boundStatusMessage) {
        this.statusCode = statusCode;
        this.conversationStatusMessage = conversationStatusMessage;
        this.boundStatusMessage = boundStatusMessage;
    }

    public String getBoundStatusMessage() {
        return boundStatusMessage;
    }

    public String getConversationStatusMessage() {
        return conversationStatusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
