package com.cyvavik.umovandroid.model.eca.binder;

public class AgentBinder {
}
