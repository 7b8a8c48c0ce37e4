/*
 * Result of a login attempt: tokens, ids, domain, login, module permissions, social connections
 * and a SendType. Status comes from an HttpStatus through setHttpStatus, which in this class sets
 * only the status code and leaves the message alone. Each constructor starts from UNAUTHORIZED
 * unless it is given a non-null token or an explicit status.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import me.zenromex.auth.client.model.login.ModulePermissions;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.SendType;

@XStreamAlias("loginResponse")
@javax.xml.bind.annotation.XmlRootElement
public class LoginResponse extends AuthResponse {

    private String category;

    private SendType sendType;

    private String conversationToken;

    private String jwttoken;

    private String accessToken;

    private Long clientId;

    private Long agentId;

    private String domain;

    private String login;

    private ModulePermissions modulePermissions;
    
    private String thirdPartyToken;
    
    /**
     * No copy is made: the list passed to setSocialConnections is the same one
     * getSocialConnections returns.
     */
    private List<String> socialConnections;

	private String authorizationCode;

    public LoginResponse() {
        // JAXB calls this constructor when unmarshalling, so the response starts as UNAUTHORIZED
        // before the XML values are applied.
        setHttpStatus(HttpStatus.UNAUTHORIZED);
    }

    public LoginResponse(String conversationToken) {
        // A non-null conversation token means OK and null means UNAUTHORIZED. For example, new
        // LoginResponse("abc") has OK status and holds that token.
        setHttpStatus((conversationToken != null ? HttpStatus.OK : HttpStatus.UNAUTHORIZED));
        this.conversationToken = conversationToken;
    }

    /**
     * The message is set first. Because this class's setHttpStatus touches only the status code,
     * the given message survives unchanged.
     */
    public LoginResponse(String category, String message, HttpStatus httpStatus) {
        setMessage(message);
        this.category = category;
        setHttpStatus(httpStatus);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getAgentId() {
        return agentId;
    }

    public String getAuthorizationCode() {
		return authorizationCode;
	}

    public String getCategory() {
        return category;
    }

    public Long getClientId() {
        return clientId;
    }

    public String getConversationToken() {
        return conversationToken;
    }

    public String getDomain() {
        return domain;
    }

	public String getJwttoken() {
		return jwttoken;
	}

    public String getLogin() {
        return login;
    }

    public ModulePermissions getModulePermissions() {
        return modulePermissions;
    }

    public SendType getSendType() {
        return sendType;
    }

    public List<String> getSocialConnections() {
		return socialConnections;
	}

    public String getThirdPartyToken() {
		return thirdPartyToken;
	}

    /**
     * True only when sendType is EMAIL. A null sendType gives false, because equals is called on
     * the constant rather than on the field.
     */
    public boolean isTypeSendingEmail() {
        return SendType.EMAIL.equals(this.sendType);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setConversationToken(String conversationToken) {
        this.conversationToken = conversationToken;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Sets just the status code. Unlike the conversation and Facebook responses, it does not
     * overwrite the message.
     */
    public void setHttpStatus(HttpStatus httpStatus) {
        setStatus(httpStatus.getStatusCode());
    }

	public void setJwttoken(String jwttoken) {
		this.jwttoken = jwttoken;
	}

    public void setLogin(String login) {
        this.login = login;
    }

    public void setModulePermissions(ModulePermissions modulePermissions) {
        this.modulePermissions = modulePermissions;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public void setSocialConnections(List<String> socialConnections) {
		this.socialConnections = socialConnections;
	}

    public void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
	}

}
