package com.my.tracker;

/**
 * Stand-in for MyTracker's user parameters (com.my.tracker.MyTrackerParams): it only keeps the
 * values set on it.
 */
public final class MyTrackerParams {
    private String customUserId;
    private String email;
    private String phone;

    public MyTrackerParams setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public MyTrackerParams setEmail(String email) {
        this.email = email;
        return this;
    }

    public MyTrackerParams setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
