package com.cyvavik.umovandroid.service;

import android.content.Context;

/**
 * Base of the app's services: keeps the context the service was built with and a provider that
 * hands out one instance of each other service.
 */
public abstract class Service {

	private Context context;

	private ServiceProvider serviceProvider;

	public Service(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Built on first use with this service's context, so services reached through it share that
	 * context.
	 */
	public ServiceProvider getServiceProvider() {
		// Each service builds its own provider, so services reached through two different services
		// are separate instances.
		if (serviceProvider == null) {
			serviceProvider = new ServiceProvider(getContext());
		}
		return serviceProvider;
	}
}
