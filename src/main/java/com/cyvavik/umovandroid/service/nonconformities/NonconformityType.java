/*
 * Lists the four nonconformity kinds, each carrying the string code that the check adds to its
 * result list.
 */
package com.cyvavik.umovandroid.service.nonconformities;

public enum NonconformityType {

    EARLY_START("EARLY_START"), LATE_START("LATE_START"), EARLY_END("EARLY_END"), LATE_END("LATE_END");

    private String value;

    NonconformityType(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

}
