package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out services built with one context, one instance of each class per provider. Every
 * service it builds must have a public constructor taking a Context.
 */
public class ServiceProvider {

	private Context context;

	private Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public ServiceProvider(Context context) {
		this.context = context;
	}

	/**
	 * The first call for a class builds the service; later calls return that same instance. A class
	 * without a (Context) constructor throws IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T getService(Class<T> serviceClass) {
		Object service = services.get(serviceClass);
		if (service == null) {
			try {
				// getConstructor finds only a public constructor taking just a Context; a service
				// such as SoundPlayerService, built with (Context, int), cannot come from here.
				service = serviceClass.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				// Any failure, including an exception thrown inside the constructor, arrives as
				// IllegalArgumentException with the cause attached.
				throw new IllegalArgumentException("Service without a (Context) constructor: " + serviceClass.getName(), e);
			}
			services.put(serviceClass, service);
		}
		return (T) service;
	}
}
