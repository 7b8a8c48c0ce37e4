package com.cyvavik.umovandroid.model;

public class MenuItem {
}
