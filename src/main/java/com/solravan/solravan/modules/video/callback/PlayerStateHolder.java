/*
 * Declares a public interface without methods, so implementing it requires nothing.
 */
package com.solravan.solravan.modules.video.callback;

public interface PlayerStateHolder {
}
