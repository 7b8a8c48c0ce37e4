package com.cyvavik.umovandroid.model.eca.binder;

/**
 * Base of the binders that turn the app's models into the elements of the connector library's
 * input context.
 */
public class GenericEcaBinder {
}
