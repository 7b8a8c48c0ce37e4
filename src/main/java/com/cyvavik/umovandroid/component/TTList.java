/*
 * Base for components backed by a list data source. The constructor builds a ListDataSource
 * through ListDataSourceFactory from the field's list data and id, then sets its order column from
 * the field's grid ordination. Custom entity id and content checks are passed on to that source.
 * refreshContent makes the source reload its buffered data, then shows or hides the view according
 * to mustShow.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.os.Parcel;

import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public abstract class TTList extends TTComponent {

	private ListDataSource dataSource;

	public TTList(Field sectionField, int layoutId, Context context, TaskExecutionManager manager) {
		super(sectionField, layoutId, manager);
		// Lists may be hidden when empty; hasValidContent reports emptiness as the data source
		// having no data.
		setCanBeHiddenIfWithoutContent(true);

		ListDataSourceFactory factory = new ListDataSourceFactory(context, manager);
		dataSource = factory.createDataSource(sectionField.getListData(), sectionField.getId());
		
		dataSource.setOrderColumn(sectionField.getFieldOrdinationOnGrid());
	}

	public void copyPropertiesFromRestauredComponent(TTComponent oldComponent){
		super.copyPropertiesFromRestauredComponent(oldComponent);
	}

	public long getCustomEntityId() {
		return dataSource.getCustomEntityId();
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {}
	
	public ListDataSource getDataSource() {
		return dataSource;
	}

	@Override
	public boolean hasValidContent() {
		return dataSource.hasData();
	}

	@Override
	public void onEditingEnded() {}

	@Override
	public void refreshContent() {
		dataSource.forceRefreshBufferedData();
		
		if(mustShow()) {
			showView();
		} else {
			hideView();
		}
	}
	
	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.LIST_BASE_COMPONENT.getType());
	}
	
	public TTList(Parcel parcel) {
		super(parcel);
	}
	
}
