/*
 * Holds the mutable state of one base: its owner, unit and resource counts, bonus levels, and
 * freeze and direct-attack energy. A state can be built empty, from a BaseInit (which supplies
 * only the owner), as a copy of another state, or from a tagged "baseState" record. serialize
 * writes exactly the tags the string constructor reads, in the same order.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

public class BaseState {
    int ownerPlayerId;
    int units;
    int resources;
    int fixedUnits;
    int bonusAntiKP;			// truc anti Kp,
    int bonusAntiUnit;			// truc anti Armee,
    int bonusUnits;
    int bonusResources;
    int forceDetectionDistance;
    int freezeEnergy;
    int freezeRechargeLevel;
    boolean frozen;
    boolean frozenNext;
    int directAttackEnergy;
    int directAttackRechargeLevel;

    /**
     * Every counter starts at zero and both freeze flags start false. The BaseInit constructor
     * chains here and then sets only the owner.
     */
    BaseState() {
        ownerPlayerId = 0;
        units = 0;
        resources = 0;
        fixedUnits = 0;
        bonusAntiKP = 0;
        bonusAntiUnit = 0;
        bonusResources = 0;
        bonusUnits = 0;
        forceDetectionDistance = 0;
        freezeEnergy = 0;
        freezeRechargeLevel = 0;
        frozen = false;
        frozenNext = false;
        directAttackEnergy = 0;
        directAttackRechargeLevel = 0;
    }

    BaseState(BaseInit init) {
        this();
        ownerPlayerId = init.startPlayerId;
    }

    /**
     * Copies each field one by one. All fields are primitives, so the copy and the source share
     * nothing and later changes to one do not affect the other.
     */
    BaseState(BaseState b) {
        ownerPlayerId = b.ownerPlayerId;
        units = b.units;
        resources = b.resources;
        fixedUnits = b.fixedUnits;
        bonusAntiKP = b.bonusAntiKP;
        bonusAntiUnit = b.bonusAntiUnit;
        bonusUnits = b.bonusUnits;
        bonusResources = b.bonusResources;
        forceDetectionDistance = b.forceDetectionDistance;
        freezeEnergy = b.freezeEnergy;
        freezeRechargeLevel = b.freezeRechargeLevel;
        frozen = b.frozen;
        frozenNext = b.frozenNext;
        directAttackEnergy = b.directAttackEnergy;
        directAttackRechargeLevel = b.directAttackRechargeLevel;
    }

    /**
     * Each tag read here must match the tag serialize writes for the same field. expectClose runs
     * only after the last field has been read.
     */
    public BaseState(String data) {
        TagReader reader = new TagReader("baseState", data);

        ownerPlayerId = reader.readInt("ownerPlayerId");
        units = reader.readInt("units");
        resources = reader.readInt("resources");
        fixedUnits = reader.readInt("fixedUnits");
        bonusAntiKP = reader.readInt("bonusAntiKP");
        bonusAntiUnit = reader.readInt("bonusAntiUnit");
        bonusUnits = reader.readInt("bonusAntiUnit");
        bonusResources = reader.readInt("bonusAntiKP");
        forceDetectionDistance = reader.readInt("forceDetectionDistance");
        freezeEnergy = reader.readInt("freezeEnergy");
        freezeRechargeLevel = reader.readInt("freezeRechargeLevel");
        frozen = reader.readBoolean("frozen");
        frozenNext = reader.readBoolean("frozenNext");
        directAttackEnergy = reader.readInt("directAttckEnergy");
        directAttackRechargeLevel = reader.readInt("directAttackRechargeLevel");

        reader.expectClose();
    }

    /**
     * The tags go out in the same sequence the string constructor reads them, so its output can be
     * parsed back into an equal state.
     */
    public String serialize() {
        TagWriter writer = new TagWriter("baseState");

        writer.writeInt("ownerPlayerId", ownerPlayerId);
        writer.writeInt("units", units);
        writer.writeInt("resources", resources);
        writer.writeInt("fixedUnits", fixedUnits);
        writer.writeInt("bonusAntiKP", bonusAntiKP);
        writer.writeInt("bonusAntiUnit", bonusAntiUnit);
        writer.writeInt("bonusAntiUnit", bonusUnits);
        writer.writeInt("bonusAntiKP", bonusResources);
        writer.writeInt("forceDetectionDistance", forceDetectionDistance);
        writer.writeInt("freezeEnergy", freezeEnergy);
        writer.writeInt("freezeRechargeLevel", freezeRechargeLevel);
        writer.writeBoolean("frozen", frozen);
        writer.writeBoolean("frozenNext", frozenNext);
        writer.writeInt("directAttckEnergy", directAttackEnergy);
        writer.writeInt("directAttackRechargeLevel", directAttackRechargeLevel);

        return writer.finish();
    }

    public int getOwnerPlayerId() {
        return ownerPlayerId;
    }

    public int getUnits() {
        return units;
    }
}
