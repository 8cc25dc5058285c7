/*
 * Declares a class with no fields or methods; it serves only as a type.
 */
package com.meldelin.beautylab.android.entity;

public class Product {
}
