/*
 * Holds a client's name and version; the no-argument constructor leaves both null until the
 * setters fill them.
 */
package me.zenromex.auth.client.model;

/**
 * The client that makes a login: its name and version.
 */
public class UserAgent {

    private String name;

    private String version;

    public UserAgent() {
    }

    /**
     * Stores both values as given, with no checks.
     */
    public UserAgent(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
