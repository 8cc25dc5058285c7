/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.meldelin.beautylab.android.entity;

public class Address {
}
