package com.meldelin.beautylab.android.entity;

/**
 * Has no fields or methods; PrizeService returns it and nothing reads it.
 */
public class RedeemPrizeRequest {
}
