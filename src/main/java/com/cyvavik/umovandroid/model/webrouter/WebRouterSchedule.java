package com.cyvavik.umovandroid.model.webrouter;

public class WebRouterSchedule {
}
