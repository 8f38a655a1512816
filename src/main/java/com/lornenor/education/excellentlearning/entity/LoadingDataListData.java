/*
 * Sets its list type to the loading-data layout type on construction.
 */
package com.lornenor.education.excellentlearning.entity;

/**
 *loading的Class
 */
public class LoadingDataListData extends BaseListData {
	public LoadingDataListData() {
		mType = LayoutType.ETypeLoadingData;
	}
}
