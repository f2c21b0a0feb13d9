package com.solsabex.framework.animation;

/**
 * What a sprite lays itself out against.
 */
public class DrawContext {
}
