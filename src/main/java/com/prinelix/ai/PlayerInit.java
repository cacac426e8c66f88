/*
 * Parses a player's name and PlayerType from a tagged "playerInit" record and writes them back.
 * The id comes from the caller and is not stored in the text.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

/**
 * Stores initial information about a player
 * along with its control type.
 */
public class PlayerInit {
    final int id;
    final String name;
    final PlayerType type;

    public PlayerInit(int id, String data) {
        this.id = id;

        TagReader reader = new TagReader("playerInit", data);
        name = reader.readString("name");
        // The type is stored by its enum constant name, so an unknown name makes valueOf throw
        // IllegalArgumentException.
        type = PlayerType.valueOf(reader.readString("type"));
        reader.expectClose();
    }

    public String serialize() {
        TagWriter writer = new TagWriter("playerInit");
        writer.writeString("name", name);
        writer.writeString("type", type.toString());

        return writer.finish();
    }
}
