package com.torviro.troopmessenger.listner;

/**
 * Enum which provide different types of view on which
 * performing some operations
 *
 */
public enum ViewType {
    /**
     * Tells editor callbacks which kind of view changed. The trailing comma is legal Java.
     */
    BRUSH_DRAWING, TEXT, IMAGE ,EMOJI,
}
