/*
 * Holds a school's id, name and phase for parceling, and builds a highlighted copy of the name for
 * search results. Only the three strings go into the Parcel, so highLightName is null after
 * createFromParcel until matchName runs again.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SchoolBean implements Parcelable {
    private String id;
    private String name;
    private String phase;
    /**
     * Set by matchName: a styled copy of name when the key is found, otherwise null.
     */
    public SpannableStringBuilder highLightName ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phase);
    }

    public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
        @Override
        public SchoolBean createFromParcel(Parcel in) {
            SchoolBean bean = new SchoolBean();
            bean.id = in.readString();
            bean.name = in.readString();
            bean.phase = in.readString();
            return bean;
        }

        @Override
        public SchoolBean[] newArray(int size) {
            return new SchoolBean[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void matchName(String key , ForegroundColorSpan ccs) {
		// Both sides are upper-cased so the search ignores case; for example, name "Green Valley
		// School" with key "val" gives index 6 and end 9, covering "Val".
		int index = name.toUpperCase().indexOf(key.toUpperCase());
		if (-1 != index) {
			int end = index + key.length();

			highLightName = new SpannableStringBuilder(name);
			// With a null span the name is still copied into highLightName but left unstyled.
			if (null != ccs)
				highLightName.setSpan(ccs, index, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Clearing it on a miss keeps a highlight from an earlier key from being shown.
			highLightName = null;
		}
	}
}
