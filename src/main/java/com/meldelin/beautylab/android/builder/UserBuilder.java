/*
 * Collects a user's profile text fields and three point counters through chained setters, and
 * build passes them to the User constructor in the order name, birth date, email, password,
 * address, phone, town, zip code, total, available and used points.
 */
package com.meldelin.beautylab.android.builder;

import com.meldelin.beautylab.android.entity.User;

public class UserBuilder {

    private String fullName;
    /**
     * Stored as a String, so the builder does no date parsing or format checking.
     */
    private String birthDate;
    private String email;
    private String password;
    private String address;
    private String phone;
    private String town;
    private String zipCode;
    /**
     * The three counters default to 0 and are set independently; nothing here checks that the
     * total equals available plus used.
     */
    private int totalPoints;
    private int availablePoints;
    private int usedPoints;
    private String country;

    public UserBuilder() {
    }

    public UserBuilder setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public UserBuilder setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public UserBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public UserBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UserBuilder setTown(String town) {
        this.town = town;
        return this;
    }

    public UserBuilder setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public UserBuilder setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
        return this;
    }

    public UserBuilder setAvailablePoints(int availablePoints) {
        this.availablePoints = availablePoints;
        return this;
    }

    public UserBuilder setUsedPoints(int usedPoints) {
        this.usedPoints = usedPoints;
        return this;
    }

    /**
     * Each call builds a new User from the current field values, so one builder can produce
     * several users.
     */
    public User build() {
        return new User(fullName, birthDate, email, password, address, phone, town, zipCode, totalPoints, availablePoints, usedPoints);
    }
}
