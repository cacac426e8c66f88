/*
 * Holds one player's GUI colour, read from a guiPlayer tag. The id comes from the caller, so
 * serialize writes only the colour.
 */
package com.prinelix.gui;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

public class GuiPlayer {

    final String color;
    final int id;
    
    
    public GuiPlayer(int _id, String _data) {
        id = _id;
        TagReader t = new TagReader("guiPlayer", _data);
        color = t.readString("color");
        t.expectClose();
    }
    
    public String serialize() {
        TagWriter writer = new TagWriter("guiPlayer");
        writer.writeString("color", color);
        return writer.finish();
    }
}
