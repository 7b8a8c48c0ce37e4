package com.cyvavik.umovandroid.model;

public class Location {
}
