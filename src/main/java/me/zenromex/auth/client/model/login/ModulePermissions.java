package me.zenromex.auth.client.model.login;

import java.util.List;

import me.zenromex.auth.client.model.authorization.Permission;

/**
 * The permissions a login gives in the module it was made for.
 */
public class ModulePermissions {

    private String module;

    /**
     * Both fields are null until set, and the list is stored as given, not copied.
     */
    private List<Permission> permissions;

    public String getModule() {
        return module;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

}
