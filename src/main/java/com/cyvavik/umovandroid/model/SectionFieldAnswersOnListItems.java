package com.cyvavik.umovandroid.model;

public class SectionFieldAnswersOnListItems {
}
