package me.zenromex.auth.client.model;

import me.zenromex.auth.client.types.HttpStatus;

/**
 * Base of the response classes: the HTTP-like status code and a message for the user.
 */
public class AuthResponse {

    /**
     * Zero until set, so a response with no status element is not a success.
     */
    private int status;

    /**
     * Null when the response carried no message.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only status 200 counts as success.
     */
    public boolean isSuccess() {
        return status == HttpStatus.OK.getStatusCode();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
