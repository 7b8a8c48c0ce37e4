package com.cyvavik.umovandroid.lib.vo;

public class ValueExpressionVO {
}
