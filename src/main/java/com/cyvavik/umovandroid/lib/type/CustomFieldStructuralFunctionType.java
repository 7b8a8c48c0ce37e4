/*
 * Maps string identifiers to structural function constants. Each constant keeps its identifier,
 * and parseByIdentifier scans values() in declaration order, returning UNKNOW when nothing
 * matches.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldStructuralFunctionType {
    UNKNOW(""),
    ITEM_MIX("mix"),
    EXECUTION_TIME_EXCEEDED("execucao_tempo_exced"),
    EXECUTION_RADIUS("execucao_raio"),
    EXECUTION_RADIUS_LEAVE("execucao_raio_saida"),
    SPLIT_VALUE("split_value"),
    SPLIT_TYPE("split_type"),
    DOWNTIME("downtime");

    private String _identifier;

    CustomFieldStructuralFunctionType(String identifier) {
          this._identifier = identifier;
    }

    public String getIdentifier() {
        return this._identifier;
    }

    /**
     * The comparison is exact and case-sensitive, so "MIX" or a null argument yields UNKNOW, as
     * does the empty string.
     */
    public static CustomFieldStructuralFunctionType parseByIdentifier(String identifier) {
        for (CustomFieldStructuralFunctionType item : CustomFieldStructuralFunctionType.values()) {
            if (item.getIdentifier().equals(identifier))
                return item;
        }

        return CustomFieldStructuralFunctionType.UNKNOW;
    }
}
