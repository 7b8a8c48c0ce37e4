package com.cyvavik.umovandroid.model;

public class LoginSettings {
}
