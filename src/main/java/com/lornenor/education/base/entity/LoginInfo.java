/*
 * Holds the current login state, assembled through Builder. Each Builder setter writes its value
 * through to UserStateUtil, so stored user state changes as soon as that setter runs, before
 * create is called. LoginInfo keeps a reference to the Builder rather than copies of its values.
 * Its getters therefore read the builder's fields and its change methods overwrite them. Further
 * calls on the same Builder after create also change the LoginInfo it built.
 */
package com.lornenor.education.base.entity;

import com.lornenor.education.base.utils.UserStateUtil;

public class LoginInfo {
    private Builder mBuilder;

    private LoginInfo(Builder builder) {
        mBuilder = builder;
    }

    public String getSession() {
        return mBuilder.session;
    }

    public String getUserId() {
        return mBuilder.userId;
    }

    public String getCard() {
        return mBuilder.card;
    }

    public String getAccount() {
        return mBuilder.account;
    }

    public int getUserType() {
        return mBuilder.userType;
    }

    public String getPhone() {
        return mBuilder.phone;
    }

    /**
     * Updates the stored state first and then the in-memory field, so the two agree; the phone and
     * account methods below follow the same pattern.
     */
    public void changeUserState(int userState) {
        UserStateUtil.setCurrentUserState(userState);
        mBuilder.userState = userState;
    }

    public void changeUserPhone(String phone) {
        UserStateUtil.setLoginUserPhone(phone);
        mBuilder.phone = phone;
    }

    public void changeUserAccount(String account) {
        UserStateUtil.setLoginName(account);
        mBuilder.account = account;
    }

    /**
     * These fields are the only storage LoginInfo has, so every LoginInfo built from one Builder
     * shares them.
     */
    public static class Builder {
        private String session;
        private String account;
        private String userId;
        private int userType;
        private int userState;
        private String card;
        private String phone;
        private String isIntact;
        private String token;

        public Builder setUserSession(String session) {
            UserStateUtil.setCurrentUserSession(session);
            this.session = session;
            return this;
        }

        public Builder setUserId(String userId) {
            UserStateUtil.setCurrentUserId(userId);
            this.userId = userId;
            return this;
        }

        public Builder setUserType(int userType) {
            UserStateUtil.setCurrentUserType(userType);
            this.userType = userType;
            return this;
        }

        public Builder setUserState(int userState) {
            UserStateUtil.setCurrentUserState(userState);
            this.userState = userState;
            return this;
        }

        /**
         * Sets the same account value that getAccount returns. It stores the field before writing
         * through, unlike most setters, but the end result is the same.
         */
        public Builder setLoginName(String name) {
            account = name;
            UserStateUtil.setLoginName(name);
            return this;
        }

        /**
         * Unlike the setters that fill a field, this method and the next three only write to
         * UserStateUtil. Their values are not kept on the Builder, so LoginInfo cannot return
         * them.
         */
        public Builder setLastLoginUserName(String name) {
            UserStateUtil.setLastLoginUserName(name);
            return this;
        }

        public Builder setLoginUserId(String userId) {
            UserStateUtil.setLoginUserId(userId);
            return this;
        }

        public Builder setRKLoginName(String name) {
            UserStateUtil.setRKLoginName(name);
            return this;
        }

        public Builder setRKLoginPWD(String pwd) {
            UserStateUtil.setRKLoginPWD(pwd);
            return this;
        }

        public Builder setCard(String card) {
            UserStateUtil.setLoginUserCard(card);
            this.card = card;
            return this;
        }

        public Builder setPhone(String phone) {
            UserStateUtil.setLoginUserPhone(phone);
            this.phone = phone;
            return this;
        }

        public Builder setLoginUserIsIntact(String isIntact) {
            this.isIntact = isIntact;
            UserStateUtil.setUserIsIntact(isIntact);
            return this;
        }

        public Builder setLoginUserToken(String token) {
            this.token = token;
            UserStateUtil.setUserToken(token);
            return this;
        }

        public LoginInfo create() {
            return new LoginInfo(this);
        }
    }
}
