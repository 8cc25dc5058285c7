/*
 * Mutable profile of the logged user. It carries the form values for sign-up and profile edits
 * plus three point counters, of which only availablePoints can be read back. Each setter changes
 * one field and does no checks, and birth date, password and country can be written but not read.
 */
package com.meldelin.beautylab.android.entity;

/**
 * Logged user. Gson sends its fields as the sign-up and profile body, so the field names are the
 * server's keys; null fields are left out of the body.
 */
public class User {

    private String fullName;
    private String birthDate;
    private String email;
    private String password;
    private String address;
    private String country;
    private String phone;
    private String town;
    private String zipCode;
    /**
     * The point counters are primitives, so they are 0 unless set and, unlike null strings, they
     * are always written into the body.
     */
    private int totalPoints;
    private int availablePoints;
    private int usedPoints;
    /**
     * "Facebook" for a Facebook login, null otherwise.
     */
    private String account;

    /**
     * Leaves every string null and every counter 0, for callers that fill the profile through the
     * setters.
     */
    public User() {
    }

    /**
     * Sets every field but country and account, which stay null until setCountry or setAccount is
     * called, so both are left out of the body.
     */
    public User(String fullName, String birthDate, String email, String password, String address, String phone,
                String town, String zipCode, int totalPoints, int availablePoints, int usedPoints) {
        this.fullName = fullName;
        this.birthDate = birthDate;
        this.email = email;
        this.password = password;
        this.address = address;
        this.phone = phone;
        this.town = town;
        this.zipCode = zipCode;
        this.totalPoints = totalPoints;
        this.availablePoints = availablePoints;
        this.usedPoints = usedPoints;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
