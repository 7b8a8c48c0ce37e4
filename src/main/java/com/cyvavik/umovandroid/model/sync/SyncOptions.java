package com.cyvavik.umovandroid.model.sync;

public class SyncOptions {
}
