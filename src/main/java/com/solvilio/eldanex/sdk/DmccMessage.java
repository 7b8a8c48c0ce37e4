/*
 * Holds one DMCC message as DmccParser fills it: the command and response ids, a status looked up
 * from its numeric code, the decoded text payload and any binary data that follows. A fresh
 * instance has status NO_ERROR, an empty payload and an empty byte stream.
 */
package com.solvilio.eldanex.sdk;

import java.io.ByteArrayOutputStream;

/**
 * A DMCC message parsed by the {@link DmccParser}.
 */
class DmccMessage {

    private int commandId;
    private int responseId;
    private ResponseType status;
    private String payload;
    private ByteArrayOutputStream binaryData;

    /**
     * Creates an empty {@link DmccMessage} object.
     */
    DmccMessage() {

        this.setMessageType(MessageType.Unknown);
        this.setSendMode(ResponseMode.Unknown);
        // The parser stores only ids built from digits, which are never negative, so -1 marks an
        // id the header did not carry.
        this.commandId = -1;
        this.responseId = -1;
        this.status = ResponseType.NO_ERROR;
        this.payload = "";
        this.binaryData = new ByteArrayOutputStream();
    }

    void setCommandId(int commandId) { this.commandId = commandId; }

    int getCommandId() { return commandId; }

    /**
     * Scans ResponseType values in declaration order and keeps the first whose code matches, so an
     * unknown code sets INVALID_STATUS_CODE instead of failing.
     */
    void setStatusCode(int statusCode) {

        for (ResponseType respType : ResponseType.values()) {
            if (respType.getCode() == statusCode) {
                status = respType;
                return;
            }
        }

        status = ResponseType.INVALID_STATUS_CODE;
    }

    int getResponseId() { return responseId; }

    ResponseType getStatus() { return status; }

    void setSendMode(ResponseMode sendMode) { }

    void setPayload(String payload) { this.payload = payload; }

    void setMessageType(MessageType messageType) { }

    void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    ByteArrayOutputStream getBinaryData() { return binaryData; }

    /**
     * Replaces the stream, so bytes already written to the old one no longer belong to this
     * message.
     */
    void setBinaryData(ByteArrayOutputStream binaryData) {
        this.binaryData = binaryData;
    }

    String getPayload() { return payload;  }
}
