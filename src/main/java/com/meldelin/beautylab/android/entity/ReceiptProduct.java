/*
 * Declares a class with no fields or methods, so it holds no data.
 */
package com.meldelin.beautylab.android.entity;

public class ReceiptProduct {
}
