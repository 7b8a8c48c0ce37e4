package com.cyvavik.umovandroid.model;

public class ItemIdAndGroupingDuplicatedItem {
}
