/*
 * Runtime retention lets BaseUIFragment find it by reflection after view creation; the value goes
 * to findViewById on the fragment's root view.
 */
package com.solsabex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A fragment field filled with the view of this id once the fragment's view is made.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AttachViewId {
    int value();
}
