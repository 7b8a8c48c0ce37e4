/*
 * Maps integer identifiers to task display modes, with LIST as the fallback.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum TasksExhibitionType {

    LIST(0),
    TAB(1)
    ;

    private int identifier;

    private TasksExhibitionType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * An unknown identifier such as 2 returns LIST, the same as 0.
     */
    public static TasksExhibitionType parseByIdentifier(int identifier) {
        for (TasksExhibitionType type: values())
            if (type.getIdentifier() == identifier)
                return type;

        return LIST;
    }


    public int getIdentifier() {
        return identifier;
    }
}
