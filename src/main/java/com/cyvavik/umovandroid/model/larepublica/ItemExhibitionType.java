/*
 * Maps integer identifiers to item display kinds, with LIST as the fallback.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum ItemExhibitionType
{
    LIST(0),
    GRID(1),
    MOBILECOMMERCE(2)
    ;

    private int identifier;

    private ItemExhibitionType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * An unknown identifier such as 7 returns LIST, the same as 0.
     */
    public static ItemExhibitionType parseByIdentifier(int identifier) {
        for (ItemExhibitionType type: values())
            if (type.getIdentifier() == identifier)
                return type;

        return LIST;
    }


    public int getIdentifier() {
        return identifier;
    }


}
