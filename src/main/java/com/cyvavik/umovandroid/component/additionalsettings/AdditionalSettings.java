package com.cyvavik.umovandroid.component.additionalsettings;

/**
 * The additional settings of a field, read from its JSON by AdditionalSettingsFactory. Each kind
 * of settings is a class with a no-argument constructor implementing this type.
 */
public interface AdditionalSettings {
}
