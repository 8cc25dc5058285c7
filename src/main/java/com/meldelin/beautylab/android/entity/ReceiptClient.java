package com.meldelin.beautylab.android.entity;

/**
 * Has no fields or methods; ReceiptData only holds a reference to it.
 */
public class ReceiptClient {
}
