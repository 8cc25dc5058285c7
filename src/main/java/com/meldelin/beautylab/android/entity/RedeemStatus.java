/*
 * Lists three outcomes: success, failure, and not enough points.
 */
package com.meldelin.beautylab.android.entity;

public enum RedeemStatus {
    SUCCESS, FAIL, NOT_ENOUGH_POINTS
}
