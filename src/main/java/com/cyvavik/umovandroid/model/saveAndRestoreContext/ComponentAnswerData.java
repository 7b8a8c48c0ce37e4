package com.cyvavik.umovandroid.model.saveAndRestoreContext;

public class ComponentAnswerData {
}
