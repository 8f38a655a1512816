/*
 * Abstract parcelable base for every data item. Subclasses supply id, name and click handling.
 * Click and long-click listeners are stored here for subclasses to use. Edit and checked flags are
 * no-ops by default, and equality is by id alone.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcelable;
import android.view.View;

/**
 * 所有数据基类
 */
public abstract class BaseData implements Parcelable {
    abstract public String getId();

    abstract public String getName();

    abstract public void onClick(final View view);

    abstract public boolean onLongClick(final View view);

    protected View.OnClickListener mClickListener;

    public void setClickLister(final View.OnClickListener listener) {
        mClickListener = listener;
    }

    protected View.OnLongClickListener mLongClickListener;

    public void setLongClickListener(final View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * These defaults ignore writes and always report false. BaseAlbumData overrides them with real
     * fields.
     */
    public boolean ismEdit() {
        return false;
    }

    public void setmEdit(boolean edit) {
    }

    public boolean ismChecked() {
        return false;
    }

    public void setmChecked(boolean checked) {
    }

    @Override
    public boolean equals(Object o) {

        // Two items are equal when both are BaseData and their ids are equal, even if their
        // concrete subclasses differ. Null or other types give false.
        if (o instanceof BaseData) {
            return ((BaseData) o).getId().equals(this.getId());
        }
        return false;
    }
}
