package com.cyvavik.umovandroid.service;
import android.content.Context;
public class AutomaticActivityExecutionService {
}
