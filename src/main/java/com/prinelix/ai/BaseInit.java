/*
 * Holds a base's fixed starting setup, which is parsed once from a tagged "baseInit" record and
 * written back by serialize. The id comes from the caller and is not part of the serialized text.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

/**
 * Stores initial information about a base like
 * the initial production level.
 */
public class BaseInit {
    final int id;
    final String name;
    final int unitsPerTurn;
    final int resPerTurn;
    final int killPercent;
    final int startPlayerId;

    public BaseInit(int id, String data) {
        this.id = id;

        // serialize writes these same five tags in this same order, so the two methods must be
        // changed together when a field is added.
        TagReader reader = new TagReader("baseInit", data);
        name = reader.readString("name");
        unitsPerTurn = reader.readInt("unitsPerTurn");
        resPerTurn = reader.readInt("resPerTurn");
        killPercent = reader.readInt("killPercent");
        startPlayerId = reader.readInt("startPlayerId");

        reader.expectClose();
    }

    public String serialize() {
        TagWriter writer = new TagWriter("baseInit");

        writer.writeString("name", name);
        writer.writeInt("unitsPerTurn", unitsPerTurn);
        writer.writeInt("resPerTurn", resPerTurn);
        writer.writeInt("killPercent", killPercent);
        writer.writeInt("startPlayerId", startPlayerId);

        return writer.finish();
    }
}
