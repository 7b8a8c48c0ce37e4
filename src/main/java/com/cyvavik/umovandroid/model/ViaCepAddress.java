package com.cyvavik.umovandroid.model;

public class ViaCepAddress {
}
