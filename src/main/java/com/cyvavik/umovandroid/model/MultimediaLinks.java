package com.cyvavik.umovandroid.model;

public class MultimediaLinks {
}
