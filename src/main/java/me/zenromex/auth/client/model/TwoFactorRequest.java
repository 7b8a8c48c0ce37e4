package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Second step of a two-factor login: the code the agent received, with the conversation token
 * of the first step.
 */
@XStreamAlias("twoFactorRequest")
@javax.xml.bind.annotation.XmlRootElement
public class TwoFactorRequest extends AuthRequest {

    private String conversationToken;

    /**
     * Kept as a String, so a code with leading zeros keeps them.
     */
    private String code;

    /**
     * The no-argument constructor is kept for the XML readers.
     */
    public TwoFactorRequest() {
    }

    /**
     * Token first, then code. Both are Strings, so swapped arguments still compile.
     */
    public TwoFactorRequest(String conversationToken, String code) {
        this.conversationToken = conversationToken;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getConversationToken() {
        return conversationToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConversationToken(String conversationToken) {
        this.conversationToken = conversationToken;
    }

}
