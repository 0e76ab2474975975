// Stand-in for Cobblemon's Pokemon.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Pokemon {
    private final Species species;
    private final int level;
    private int friendship;
    private boolean shiny, fainted;
    private UUID ownerUUID;
    private PokemonEntity entity;

    public Pokemon(Species species, int level) { this.species = species; this.level = level; }

    public Species getSpecies() { return species; }
    public int getLevel() { return level; }
    public int getFriendship() { return friendship; }
    public void incrementFriendship(int amount, boolean canDecrease) { if (amount > 0 || canDecrease) friendship = Math.max(0, Math.min(255, friendship + amount)); }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean value) { shiny = value; }
    public void setFainted(boolean value) { fainted = value; }
    public boolean isFainted() { return fainted; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID value) { ownerUUID = value; }
    public boolean isWild() { return ownerUUID == null; }
    public boolean isLegendary() { return species.getRarity() == 'L'; }
    public boolean isMythical() { return species.getRarity() == 'M'; }
    public boolean isUltraBeast() { return species.getRarity() == 'U'; }
    public PokemonEntity getEntity() { return entity == null || entity.isRemoved() ? null : entity; }
    public void setEntity(PokemonEntity value) { entity = value; }
    public void tryRecallWithAnimation() { if (getEntity() != null) entity.discard(); }

    /**
     * This stub spawns the entity at once and returns an already completed future, ignoring
     * source, doCry and illusion; Cobblemon completes the future only after the send-out
     * animation.
     */
    public CompletableFuture<PokemonEntity> sendOutWithAnimation(net.minecraft.world.entity.LivingEntity source, net.minecraft.server.level.ServerLevel level,
            net.minecraft.world.phys.Vec3 position, UUID battleId, boolean doCry, Object illusion, Function1<PokemonEntity, Unit> mutation) {
        PokemonEntity out = new PokemonEntity(level, this);
        out.setBattleId(battleId);
        mutation.invoke(out);
        return CompletableFuture.completedFuture(out.spawnAt(position));
    }
}
