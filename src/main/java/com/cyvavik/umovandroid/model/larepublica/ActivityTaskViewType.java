/*
 * Maps integer identifiers to activity task view kinds, with NOT_DEFINED as the fallback.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum ActivityTaskViewType {


    NOT_DEFINED(-1),
    POPUP(0),
    LIST(1),
    GRID(2);

    private int identifier;

    private ActivityTaskViewType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Linear scan of all constants; an unknown identifier such as 5 returns NOT_DEFINED, the same
     * as -1.
     */
    public static ActivityTaskViewType parseByIdentifier(int identifier) {
        for (ActivityTaskViewType type: values())
            if (type.getIdentifier() == identifier)
                return type;

        return NOT_DEFINED;
    }


    public int getIdentifier() {
        return identifier;
    }


}
