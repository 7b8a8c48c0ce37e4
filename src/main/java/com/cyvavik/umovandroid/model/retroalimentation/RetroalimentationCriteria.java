package com.cyvavik.umovandroid.model.retroalimentation;

public class RetroalimentationCriteria {
}
