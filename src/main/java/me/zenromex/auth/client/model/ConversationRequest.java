/*
 * Request carrying only a conversation token besides the inherited AuthRequest fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("conversationRequest")
@javax.xml.bind.annotation.XmlRootElement
public class ConversationRequest extends AuthRequest {

    private String conversationToken;

    /**
     * JAXB needs this no-arg constructor to create the object when unmarshalling. The token
     * constructor is for callers building a request in code.
     */
    public ConversationRequest() {

    }

    public String getConversationToken() {
        return conversationToken;
    }

    public void setConversationToken(String conversationToken) {
        this.conversationToken = conversationToken;
    }

    public ConversationRequest(String conversationToken) {
        this.conversationToken = conversationToken;
    }
}
