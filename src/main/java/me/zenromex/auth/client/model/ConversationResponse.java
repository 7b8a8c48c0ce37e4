/*
 * Response to a conversation-token check, carrying agent and client ids. Every constructor sets
 * both status and message from an HttpStatus, and the default is UNAUTHORIZED.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.HttpStatus;

@XStreamAlias("conversationResponse")
@javax.xml.bind.annotation.XmlRootElement
public class ConversationResponse extends AuthResponse {

    private Long agentId;
    private Long clientId;

    public Long getAgentId() {
        return agentId;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    /**
     * Replaces the message as well as the status, using HttpStatus.getConversationStatusMessage,
     * whereas LoginResponse sets only the status.
     */
    public void setHttpStatus(HttpStatus httpStatus) {
        setStatus(httpStatus.getStatusCode());
        setMessage(httpStatus.getConversationStatusMessage());
    }

    public ConversationResponse(Long agentId) {
        // A null agentId yields UNAUTHORIZED and any non-null id yields OK. For example, new
        // ConversationResponse(42L) is OK with agentId 42.
        setHttpStatus((agentId != null ? HttpStatus.OK : HttpStatus.UNAUTHORIZED));
        this.agentId = agentId;
    }

    public ConversationResponse(Boolean isValidReq) {
        // isValidReq is unboxed, so it must not be null.
        setHttpStatus((isValidReq ? HttpStatus.OK : HttpStatus.UNAUTHORIZED));
    }

    public ConversationResponse() {
        // JAXB calls this constructor when unmarshalling, so the object starts as UNAUTHORIZED
        // before the XML values are applied.
        setHttpStatus(HttpStatus.UNAUTHORIZED);
    }

}
