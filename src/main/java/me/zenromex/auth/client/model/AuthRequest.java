/*
 * Holds the domain, login and module string shared by most auth request types. The module can also
 * be read or set as a ModuleType, which converts to and from the stored string.
 */
package me.zenromex.auth.client.model;

import me.zenromex.auth.client.types.ModuleType;

public class AuthRequest {

    private String domain;

    private String login;

    private String module;

    public String getDomain() {
        return domain;
    }

    public String getLogin() {
        return login;
    }

    public String getModule() {
        return module;
    }

    public ModuleType getModuleType() {
        return ModuleType.getByValue(this.module);
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * module must be non-null, because getValue is called on it before anything is stored.
     */
    public void setModuleType(ModuleType module) {
        setModule(module.getValue());
    }

}
