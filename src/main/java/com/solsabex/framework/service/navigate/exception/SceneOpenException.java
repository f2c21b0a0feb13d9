/*
 * Checked error from openScene that keeps the underlying cause attached.
 */
package com.solsabex.framework.service.navigate.exception;

public class SceneOpenException extends Exception {
    public SceneOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
