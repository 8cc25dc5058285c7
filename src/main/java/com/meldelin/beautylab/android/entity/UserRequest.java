/*
 * Profile values received from the server, exposed only through getters; nothing in the class sets
 * them. Points come as two counters, with no available count among them.
 */
package com.meldelin.beautylab.android.entity;

/**
 * Read-only profile as the server sends it; the available points are worked out from these.
 */
public class UserRequest {

    private String fullName;
    private String birthDate;
    private String address;
    private String phone;
    private String town;
    private String zipCode;
    private String email;
    /**
     * Both counters stay 0 when the response leaves them out, since an int cannot be null.
     */
    private int totalPoints;
    private int usedPoints;

    public String getFullName() {
        return fullName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getTown() {
        return town;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getEmail() {
        return email;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getUsedPoints() {
        return usedPoints;
    }
}
