/*
 * Lists seven response outcomes, from success and general failure to specific account and email
 * errors.
 */
package com.meldelin.beautylab.android.entity;

public enum ResponseStatus {
    SUCCESS, FAILURE, UNAUTHORIZED, INVALID_EMAIL, EMAIL_IN_USE, EMAIL_NOT_FOUND, ACCOUNT_NOT_ACTIVE
}
