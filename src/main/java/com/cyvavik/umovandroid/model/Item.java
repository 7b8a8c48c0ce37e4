package com.cyvavik.umovandroid.model;

public class Item {
}
