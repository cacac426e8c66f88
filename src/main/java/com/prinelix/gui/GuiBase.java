/*
 * Holds one base's id and screen position, read from a guiBase tag. The id comes from the caller,
 * not the tag, so serialize writes only x and y.
 */
package com.prinelix.gui;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

public class GuiBase {
    
    public final int id;
    public final int x;
    public final int y;

    
    public GuiBase(int _id, String _data) {
        id = _id;
        TagReader t = new TagReader("guiBase", _data);
        x = t.readInt("x");
        y = t.readInt("y");
        // The text must hold exactly x then y, because expectClose needs the closing bracket right
        // after y.
        t.expectClose();
    }

    public String serialize() {
        TagWriter writer = new TagWriter("guiBase");
        writer.writeInt("x", x);
        writer.writeInt("y", y);
        return writer.finish();
    }
}
