package com.cyvavik.umovandroid.model.eca;

public class ConnectorImpl {
}
