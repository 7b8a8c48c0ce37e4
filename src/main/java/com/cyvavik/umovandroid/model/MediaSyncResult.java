package com.cyvavik.umovandroid.model;

public class MediaSyncResult {
}
