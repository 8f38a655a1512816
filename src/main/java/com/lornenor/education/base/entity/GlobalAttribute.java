/*
 * Holds three global flags in memory and is created through Builder. Each public setter updates
 * its field and also persists the value to BaseManager's shared config under a fixed key.
 * Construction writes nothing to storage.
 */
package com.lornenor.education.base.entity;

import com.lornenor.education.base.BaseManager;

public class GlobalAttribute {
    private boolean isImmediatelyAdvert;
    private boolean isImSdkKicked;
    private boolean isChangedUser;

    private GlobalAttribute(boolean isImmediatelyAdvert, boolean isImSdkKicked, boolean isChangedUser) {
        this.isImmediatelyAdvert = isImmediatelyAdvert;
        this.isImSdkKicked = isImSdkKicked;
        this.isChangedUser = isChangedUser;
    }

    /**
     * The field and the stored config are updated together, so after this call both hold the same
     * value.
     */
    public void setImmediatelyAdvert(boolean isImmediatelyAdvert) {
        this.isImmediatelyAdvert = isImmediatelyAdvert;
        BaseManager.getInstance().getSpConfig().put("_is_immediately_advert", isImmediatelyAdvert);
    }

    public boolean isImmediatelyAdvert() {
        return isImmediatelyAdvert;
    }

    public void setChangedUser(boolean isChangedUser) {
        this.isChangedUser = isChangedUser;
        BaseManager.getInstance().getSpConfig().put("_is_change_user", isChangedUser);
    }

    /**
     * Takes all three flags by position, in the same order as the private constructor: advert,
     * kicked, changed user.
     */
    public static class Builder {
        private boolean isImmediately;
        private boolean isKicked;
        private boolean isChanged;

        public Builder(boolean isImme, boolean isKic, boolean isChan) {
            isImmediately = isImme;
            isKicked = isKic;
            isChanged = isChan;
        }

        public GlobalAttribute create() {
            return new GlobalAttribute(isImmediately, isKicked, isChanged);
        }
    }
}
