/*
 * Event with one flag, logout, which stays false unless set.
 */
package com.talratix.events;

public class LoginEvent {

    boolean logout = false;

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }
}
