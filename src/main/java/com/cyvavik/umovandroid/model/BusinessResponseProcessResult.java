package com.cyvavik.umovandroid.model;

public class BusinessResponseProcessResult {
}
