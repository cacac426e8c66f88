/*
 * Holds a player's running statistics: bases and forces held now, starting bases, lifetime totals
 * and a per-turn list of base counts. The no-argument constructor gives a fresh state flagged
 * isDefault, while the string constructor parses a "playerState" record and clears the flag.
 * serialize writes the same tags the string constructor reads.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic part of the player info (statistics).
 */
public class PlayerState {
    int basesOwned;
    int activeForces;
    List startBases;
    int histBasesConquered;
    int histBasesLost;
    int histForcesSent;
    int histUnitsProduced;
    int histUnitsLost;
    int histUnitsDestroyed;
    List histBasesOwnedPerTurn;
    /**
     * True only for a state built by the no-argument constructor. It is not serialized, so a
     * parsed state has it false.
     */
    boolean isDefault;


    PlayerState() {
        basesOwned = 0;
        activeForces = 0;
        startBases = new ArrayList();
        histBasesConquered = 0;
        histBasesLost = 0;
        histForcesSent = 0;
        histUnitsProduced = 0;
        histUnitsLost = 0;
        histUnitsDestroyed = 0;
        histBasesOwnedPerTurn = new ArrayList();
        // Seeds the per-turn history with a single 0, so a fresh state already has one entry
        // before any turn is recorded.
        histBasesOwnedPerTurn.add(0);
        isDefault = true;
    }

    public PlayerState(String data) {
        TagReader reader = new TagReader("playerState", data);

        basesOwned = reader.readInt("basesOwned");
        activeForces = reader.readInt("activeForces");
        startBases = reader.readIntList("startBases");
        histBasesConquered = reader.readInt("histBasesConquered");
        histBasesLost = reader.readInt("histBasesLost");
        histForcesSent = reader.readInt("histForcesSent");
        histUnitsProduced = reader.readInt("histUnitsProduced");
        histUnitsLost = reader.readInt("histUnitsLost");
        histUnitsDestroyed = reader.readInt("histUnitsDestroyed");
        histBasesOwnedPerTurn = reader.readIntList("histBasesOwnedPerTurn");
        reader.expectClose();

        isDefault = false;
    }

    public String serialize() {
        TagWriter writer = new TagWriter("playerState");
        writer.writeInt("basesOwned", basesOwned);
        writer.writeInt("activeForces", activeForces);
        writer.writeList("startBases", startBases);
        writer.writeInt("histBasesConquered", histBasesConquered);
        writer.writeInt("histBasesLost", histBasesLost);
        writer.writeInt("histForcesSent", histForcesSent);
        writer.writeInt("histUnitsProduced", histUnitsProduced);
        writer.writeInt("histUnitsLost", histUnitsLost);
        writer.writeInt("histUnitsDestroyed", histUnitsDestroyed);
        writer.writeList("histBasesOwnedPerTurn", histBasesOwnedPerTurn);

        return writer.finish();
    }
}
