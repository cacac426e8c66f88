/*
 * Wraps a GuiPlayer and exposes its id and colour; only classes in this package can create one.
 */
package com.prinelix.gui;

public class PlayerEntry {
    private final GuiPlayer player;
    
    PlayerEntry(GuiPlayer _player) {
        player = _player;
    }
    
    public GuiPlayer getPlayer() {
        return player;
    }
    
    public int getId() {
        return player.id;
    }

    public String getColor() {
        return player.color;
    }
}
