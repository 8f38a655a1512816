/*
 * Callback contract notified with an int event code on logout.
 */
package com.calvodor.live.manager.listener;

public interface LogoutListener {

    void onLogout(int event);
}
