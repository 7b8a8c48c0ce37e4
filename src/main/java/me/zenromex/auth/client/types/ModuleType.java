package me.zenromex.auth.client.types;

/**
 * The modules a login or an authorization code is asked for; the value is what travels in the
 * requests.
 */
public enum ModuleType {

    MANAGEMENT_PANEL("managementPanel"),
    PAYMENT("payment"),
    PROXY_CONNECTOR("proxyConnector"),
    BUSINESS("business");

    private final String value;

    ModuleType(String value) {
        this.value = value;
    }

    /**
     * Returns the module with the given value, or null for a null or unknown value.
     */
    public static ModuleType getByValue(String value) {
        for (ModuleType type : values()) {
            // The comparison starts from the constant's value, so a null argument matches nothing
            // and yields null rather than throwing.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

}
