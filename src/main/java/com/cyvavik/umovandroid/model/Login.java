package com.cyvavik.umovandroid.model;

public class Login {
}
