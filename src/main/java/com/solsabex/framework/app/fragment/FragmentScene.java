package com.solsabex.framework.app.fragment;

/**
 * A scene that a helper creates for its fragment.
 */
public interface FragmentScene {
}
