/*
 * Plain record of a key, name, mPid and an int mType, alongside the constants TYPE_CLASS,
 * TYPE_GRADE and TYPE_PHASE (0, 1, 2).
 */
package com.lornenor.education.excellentlearning.entity;

public class ClassBasicDataBean {
	public final static int TYPE_CLASS = 0;
	public final static int TYPE_GRADE = 1;
	public final static int TYPE_PHASE = 2;
	public String mKey, mName;
	public int mType, mPid;
}
