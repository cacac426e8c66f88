/*
 * Wraps a GuiBase so callers can read its id and x, y position through getters.
 */
package com.prinelix.gui;

public class BaseEntry {

    private final GuiBase base;

    
    public BaseEntry(GuiBase base) {
        this.base = base;
    }
    
    public int getId() {
        return base.id;
    }
    
    public GuiBase getBase() {
        return base;
    }

    public int getX() {
        return base.x;
    }
    
    public int getY() {
        return base.y;
    }
}
