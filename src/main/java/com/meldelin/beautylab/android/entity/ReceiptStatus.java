/*
 * Lists the five states a Receipt can hold, with NONE as a separate value.
 */
package com.meldelin.beautylab.android.entity;

public enum ReceiptStatus {
    IN_PROGRESS, APPROVED, DISAPPROVED, DUPLICATED, NONE
}
