/*
 * Checks under Robolectric that resources resolve through this package's R class: the app_name
 * string reads "Field Service" and the toolbar id maps back to its entry name.
 */
package com.cyvavik.ability;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourceFromSrcMainResResolves() {
		assertEquals("Field Service", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertEquals("toolbar", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.id.toolbar));
	}
}
