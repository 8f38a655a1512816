/*
 * Plain holder for one level-tagged entry with id, name and code.
 */
package com.lornenor.education.excellentlearning.entity;

public class DutySubjectBaseDataBean {
	public String mId;

	/**
	 * level=1问年级level=2问学科 level=3问版本level=4问课本
	 */
	public int mLevel;
	public String mName;
	public String mCode;
}
