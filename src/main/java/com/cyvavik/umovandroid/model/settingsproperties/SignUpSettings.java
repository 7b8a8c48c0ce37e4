package com.cyvavik.umovandroid.model.settingsproperties;

public class SignUpSettings {
}
