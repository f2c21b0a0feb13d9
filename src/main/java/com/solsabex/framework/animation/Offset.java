/*
 * The shift comes as two int getters, one per axis.
 */
package com.solsabex.framework.animation;

/**
 * A sprite whose children's touches are shifted by this offset.
 */
public interface Offset {
    int getOffsetX();

    int getOffsetY();
}
