package com.cyvavik.umovandroid.model;

public class CustomEntityMultipleFilter {
}
