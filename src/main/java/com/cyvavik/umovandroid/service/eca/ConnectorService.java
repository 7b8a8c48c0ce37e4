package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ConnectorDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * The connectors the sync delivers (CONNECTOR): read by id for the formulas and by platform event
 * for EcaManager.
 */
public class ConnectorService extends CrudService<ConnectorImpl> {

	/**
	 * This is kept typed so retrieveByPlatformEvent reaches the DAO without a cast.
	 */
	private ConnectorDAO connectorDAO;

	public ConnectorService(Context context) {
		this(new ConnectorDAO(context));
	}

	/**
	 * Being private, this constructor makes the field and CrudService share one DAO.
	 */
	private ConnectorService(ConnectorDAO connectorDAO) {
		super(connectorDAO);
		this.connectorDAO = connectorDAO;
	}

	/**
	 * @see ConnectorDAO#retrieveByPlatformEvent(int, long)
	 */
	public DataResult<ConnectorImpl> retrieveByPlatformEvent(int eventType, long objectId) {
		return connectorDAO.retrieveByPlatformEvent(eventType, objectId);
	}
}
