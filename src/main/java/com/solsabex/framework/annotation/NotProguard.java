package com.solsabex.framework.annotation;

/**
 * Marks a class whose names are kept as they are.
 */
public @interface NotProguard {
}
