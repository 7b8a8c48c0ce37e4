/*
 * Maps integer identifiers to task display layouts, from card widths to list and banner forms,
 * with NOT_DEFINED for -1 and for any unknown value.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum TaskViewType {

    NOT_DEFINED(-1),
    CARD_33(0),
    CARD_50(1),
    CARD_100(2),
    LIST_WITH_TEXT_AND_SMALL_IMAGE(3),
    LIST_WITHOUT_IMAGE_ONLY_TEXT(4),
    BANNER(5),
    LIST_WITH_TEXT_AND_BIG_IMAGE(6),
    GRID_WITH_CARD_50(7)
    ;

    private int identifier;

    private TaskViewType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Linear scan of all constants; an identifier such as 8 returns NOT_DEFINED.
     */
    public static TaskViewType parseByIdentifier(int identifier) {
        for (TaskViewType type: values())
            if (type.getIdentifier() == identifier)
                return type;

        return NOT_DEFINED;
    }


    public int getIdentifier() {
        return identifier;
    }
}
