/*
 * Login input holding a password, an access token, an authorization code or a user agent, besides
 * the inherited domain, login and module. The argument constructors set either domain, login and
 * password, or an access token with a module. All other fields come through setters.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.ModuleType;

@XStreamAlias("loginRequest")
@javax.xml.bind.annotation.XmlRootElement
public class LoginRequest extends AuthRequest {

    private String password;

    private String accessToken;

    private String authorizationCode;

    private UserAgent userAgent;

    public LoginRequest() {
    }

    public LoginRequest(String domain, String login, String password) {
        setDomain(domain);
        setLogin(login);
        this.password = password;
    }

    public LoginRequest(String accessToken, ModuleType module) {
        this.accessToken = accessToken;
        // Goes through setModuleType, so module must be non-null; it is stored as its string
        // value.
        setModuleType(module);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getPassword() {
        return password;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }
}
