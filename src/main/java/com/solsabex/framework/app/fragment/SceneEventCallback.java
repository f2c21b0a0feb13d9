package com.solsabex.framework.app.fragment;

/**
 * Handed through SceneManager.openScene to the scene that opens.
 */
public interface SceneEventCallback {
}
