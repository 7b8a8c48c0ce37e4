/*
 * Treats two list elements as equal only when both their internal and external values match.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;

public class ActivityListContentElement extends SimpleModel {
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof ActivityListContentElement)){
			return false;
		}
		
		if (o == this) {
			return  true;
		}

		ActivityListContentElement other = (ActivityListContentElement) o;

		return other.getInternalValue().equals(this.getInternalValue()) && other.getExternalValue().equals(this.getExternalValue());
	}

	/**
	 * Hashes only the internal value; equal elements share it, so they always hash alike.
	 */
	@Override
	public int hashCode() {
		return getInternalValue().hashCode();
	}
}
