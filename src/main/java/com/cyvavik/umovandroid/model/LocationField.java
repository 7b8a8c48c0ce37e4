package com.cyvavik.umovandroid.model;

public class LocationField {
}
