package com.cyvavik.umovandroid.model.executionsondashboard;

public class Filters {
}
