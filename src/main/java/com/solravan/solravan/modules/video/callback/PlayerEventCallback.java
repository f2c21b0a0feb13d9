/*
 * Declares a public interface without methods, so implementing it requires no code.
 */
package com.solravan.solravan.modules.video.callback;

public interface PlayerEventCallback {
}
