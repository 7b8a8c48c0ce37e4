package com.cyvavik.umovandroid.manager;

/**
 * Classe singleton que guarda os filtros de tarefas do roteiro.
 */
public class WebRouterManager {

	private boolean filterTasksByRadiusRoute;

	private boolean filterTasksByCurrentDate;

	/**
	 * Instancia do singleton
	 */
	private static  WebRouterManager instance;

	/**
	 * The next getInstance creates a new instance, so both filters return to false.
	 */
	public static void clear() {
		instance = null;
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized WebRouterManager getInstance() {
		if (instance == null) {
			instance = new WebRouterManager();
		}
		return instance;
	}

	/**
	 * True when either filter is on; false only when both are off.
	 */
	public boolean isFilterTaskRoutingByRadiusOrCurrentDate() {
		return isFilterTasksByRadiusRoute() || isFilterTasksByCurrentDate();
	}

	/**
	 * @return the filterTasksByCurrentDate
	 */
	public boolean isFilterTasksByCurrentDate() {
		return filterTasksByCurrentDate;
	}

	/**
	 * @return the filterTasksByRadiusRoute
	 */
	public boolean isFilterTasksByRadiusRoute() {
		return filterTasksByRadiusRoute;
	}

	/**
	 * @param filterTasksByCurrentDate
	 *            the filterTasksByCurrentDate to set
	 */
	public void setFilterTasksByCurrentDate(boolean filterTasksByCurrentDate) {
		this.filterTasksByCurrentDate = filterTasksByCurrentDate;
	}

	/**
	 * @param filterTasksByRadiusRoute
	 *            the filterTasksByRadiusRoute to set
	 */
	public void setFilterTasksByRadiusRoute(boolean filterTasksByRadiusRoute) {
		this.filterTasksByRadiusRoute = filterTasksByRadiusRoute;
	}

}
