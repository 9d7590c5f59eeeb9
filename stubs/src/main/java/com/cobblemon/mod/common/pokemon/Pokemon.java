// Stand-in for Cobblemon's Pokemon: species/form, level and experience, stats, moves, item, owner and NBT of one Pokémon.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.pokemon.status.Statuses;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.api.types.tera.TeraTypes;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.entity.pokemon.effects.IllusionEffect;
import com.cobblemon.mod.common.net.messages.client.PokemonUpdatePacket;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_243;
import net.minecraft.class_5250;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in members: setOwnerUUID (set by the stores on add/remove). Experience follows the
 * medium-fast curve (level^3) and stops at Cobblemon.config's max level; setLevel may go past it.
 */
public class Pokemon {
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private Set<String> forcedAspects = new HashSet<>();
    private int level = 1;
    private int experience;
    private Nature nature = Natures.INSTANCE.getRandomNature();
    private Ability ability;
    private final IVs ivs = IVs.createRandomIVs();
    private final EVs evs = new EVs();
    private int currentHealth;
    private PersistentStatusContainer status;
    private class_1799 heldItem = class_1799.field_8037;
    private boolean canDropHeldItem = true;
    private final MoveSet moveSet = new MoveSet();
    private boolean shiny;
    private float scaleModifier = 1F;
    private TeraType teraType;
    private class_2487 persistentData = new class_2487();
    private class_5250 nickname;
    private UUID ownerUUID;
    private PokemonEntity entity;

    /** A level 1 Pokémon of a random species from the table. */
    public Pokemon() {
        setSpecies(PokemonSpecies.INSTANCE.random());
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /** Rolls an ability of the new species, relearns its moves for the level and heals fully. */
    public void setSpecies(Species species) {
        this.species = species;
        updateForm();
        List<String> abilities = species.getAbilities();
        AbilityTemplate template = Abilities.get(abilities.get(ThreadLocalRandom.current().nextInt(abilities.size())));
        ability = template == null ? null : template.create();
        teraType = TeraTypes.INSTANCE.forElementalType(getPrimaryType());
        initializeMoveset();
        currentHealth = getMaxHealth();
    }

    public Set<String> getForcedAspects() {
        return Set.copyOf(forcedAspects);
    }

    public void setForcedAspects(Set<String> aspects) {
        forcedAspects = new HashSet<>(aspects);
    }

    /**
     * Only the forced aspects and "shiny" are given here, while Cobblemon also adds aspects from
     * its aspect providers, such as the gender one.
     */
    public Set<String> getAspects() {
        Set<String> aspects = new HashSet<>(forcedAspects);
        if (shiny) aspects.add("shiny");
        return aspects;
    }

    /** Picks the species form named by one of the aspects (the standard form if none is). */
    public void updateForm() {
        form = species.getForm(getAspects());
    }

    public ElementalType getPrimaryType() {
        return form.getPrimaryType();
    }

    public ElementalType getSecondaryType() {
        return form.getSecondaryType();
    }

    public Iterable<ElementalType> getTypes() {
        return form.getTypes();
    }

    public int getLevel() {
        return level;
    }

    /** Sets the level (at least 1) and the experience to that level's start. */
    public void setLevel(int value) {
        int oldMax = getMaxHealth();
        level = Math.max(1, value);
        experience = experienceForLevel(level);
        adjustHealth(oldMax);
    }

    private static int experienceForLevel(int level) {
        return level <= 1 ? 0 : (int) Math.min(Integer.MAX_VALUE, (long) level * level * level);
    }

    /** Posts one LEVEL_UP_EVENT per level gained (a listener that changes the new level stops the climb there). */
    public AddExperienceResult addExperience(ExperienceSource source, int xp) {
        int oldLevel = level;
        int maxLevel = Cobblemon.config.getMaxPokemonLevel();
        if (xp <= 0 || level >= maxLevel) return new AddExperienceResult(level, level, 0);

        int startExperience = experience;
        experience = (int) Math.min(experienceForLevel(maxLevel), (long) experience + xp);
        while (level < maxLevel && experience >= experienceForLevel(level + 1)) {
            LevelUpEvent event = new LevelUpEvent(this, level, level + 1);
            CobblemonEvents.LEVEL_UP_EVENT.emit(event);
            int oldMax = getMaxHealth();
            boolean changed = event.getNewLevel() != level + 1;
            level = Math.max(1, event.getNewLevel());
            adjustHealth(oldMax);
            if (changed) {
                experience = Math.max(experienceForLevel(level), Math.min(experience, experienceForLevel(level + 1) - 1));
                break;
            }
        }
        return new AddExperienceResult(oldLevel, level, experience - startExperience);
    }

    /** The usual stat formula with IVs, EVs/4 and the nature's 10%. */
    public int getStat(Stat stat) {
        int base = species.getBaseStats().getOrDefault(stat, 0);
        int core = (2 * base + ivs.get(stat) + evs.get(stat) / 4) * level / 100;
        if (stat == Stats.HP) return core + level + 10;
        int value = core + 5;
        if (stat == nature.getIncreasedStat()) return value * 110 / 100;
        if (stat == nature.getDecreasedStat()) return value * 90 / 100;
        return value;
    }

    public IVs getIvs() {
        return ivs;
    }

    public EVs getEvs() {
        return evs;
    }

    public void setIV(Stat stat, int value) {
        keepHealthShare(stat, () -> ivs.set(stat, value));
    }

    public void setEV(Stat stat, int value) {
        keepHealthShare(stat, () -> evs.set(stat, value));
    }

    /** A change of the HP IV or EV keeps the current health's share (0..1) of the new maximum. */
    private void keepHealthShare(Stat stat, Runnable change) {
        float share = Math.max(0f, Math.min(1f, currentHealth / (float) getMaxHealth()));
        change.run();
        if (stat == Stats.HP) currentHealth = Math.round(getMaxHealth() * share);
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Ability getAbility() {
        return ability;
    }

    public void setAbility(Ability ability) {
        this.ability = ability;
    }

    public int getMaxHealth() {
        return getStat(Stats.HP);
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(health, getMaxHealth()));
    }

    /** A living Pokémon keeps its missing HP when its max HP changes. */
    private void adjustHealth(int oldMax) {
        if (currentHealth > 0) currentHealth = Math.max(1, Math.min(getMaxHealth(), currentHealth + getMaxHealth() - oldMax));
    }

    public void heal() {
        currentHealth = getMaxHealth();
        status = null;
        moveSet.heal();
    }

    public PersistentStatusContainer getStatus() {
        return status;
    }

    /** Gives the item (one of the stack, which is shrunk when decrement) and returns the one held before. */
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement, boolean aiCanDrop) {
        // Only the item is kept, at a count of one, so any components on the stack are lost, where
        // Cobblemon keeps a one-count copy of the whole stack.
        class_1799 previous = heldItem;
        canDropHeldItem = stack.method_7960() || aiCanDrop;
        if (stack.method_7960()) {
            heldItem = class_1799.field_8037;
        } else {
            heldItem = new class_1799(stack.method_7909());
            if (decrement) stack.method_7934(1);
        }
        return previous;
    }

    /** Whether the held item may drop (set by swapHeldItem). */
    public boolean getCanDropHeldItem() {
        return canDropHeldItem;
    }

    /** A copy of the held item. */
    public class_1799 heldItem() {
        return heldItem.method_7960() ? class_1799.field_8037 : new class_1799(heldItem.method_7909());
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    /** The last four moves the species learns at or below the current level. */
    public void initializeMoveset() {
        moveSet.clear();
        List<String> learned = species.getLearnset().entrySet().stream()
                .filter(e -> e.getValue() <= level).sorted(Map.Entry.comparingByValue()).map(Map.Entry::getKey).toList();
        for (String name : learned.subList(Math.max(0, learned.size() - MoveSet.MOVE_COUNT), learned.size())) {
            MoveTemplate template = Moves.getByName(name);
            if (template != null) moveSet.add(template.create());
        }
    }

    /** Stand-in: drops repeated moves and refills an empty set from the learnset; other moves stay. */
    public void validateMoveset(boolean includeLegacy) {
        Set<String> seen = new HashSet<>();
        List<Move> kept = new ArrayList<>();
        for (Move move : moveSet) {
            if (seen.add(move.getName())) kept.add(move);
        }
        moveSet.clear();
        kept.forEach(moveSet::add);
        if (kept.isEmpty()) initializeMoveset();
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
        updateForm();
    }

    public void setScaleModifier(float scaleModifier) {
        this.scaleModifier = scaleModifier;
    }

    public TeraType getTeraType() {
        return teraType;
    }

    public void setTeraType(TeraType teraType) {
        this.teraType = teraType;
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
    }

    /** The nickname if set, else the species name; showTitle adds nothing here. */
    public class_5250 getDisplayName(boolean showTitle) {
        return nickname != null ? nickname.method_27661() : species.getTranslatedName();
    }

    /** Stand-in: the stores set the owner when they take the Pokémon and clear it when they let it go. */
    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean isPlayerOwned() {
        return ownerUUID != null;
    }

    /** The owner if online on the server the storage serves. */
    public class_3222 getOwnerPlayer() {
        MinecraftServer server = Cobblemon.INSTANCE.getStorage().getServer();
        return ownerUUID == null || server == null ? null : server.method_3760().method_14602(ownerUUID);
    }

    /** The live entity this Pokémon is out as, or null. */
    public PokemonEntity getEntity() {
        if (entity != null && entity.method_31481()) entity = null;
        return entity;
    }

    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }

    /** Cobblemon sends the change to clients here; the stand-in has none. */
    public void onChange(PokemonUpdatePacket<?> packet) {
    }

    /** Makes a PokemonEntity at the position, runs the mutation on it, then adds it to the world (no illusion is shown). */
    public PokemonEntity sendOut(class_3218 level, class_243 position, IllusionEffect illusion,
                                 Function1<? super PokemonEntity, Unit> mutation) {
        PokemonEntity pokemonEntity = new PokemonEntity(level, this);
        pokemonEntity.method_5814(position.field_1352, position.field_1351, position.field_1350);
        mutation.invoke(pokemonEntity);
        level.method_8649(pokemonEntity);
        return pokemonEntity;
    }

    public class_2487 saveToNBT(class_5455 registryAccess, class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        class_2499 aspects = new class_2499();
        forcedAspects.forEach(a -> aspects.add(class_2519.method_23256(a)));
        nbt.method_10566("ForcedAspects", aspects);
        nbt.method_10569("Level", level);
        nbt.method_10569("Experience", experience);
        nbt.method_10582("Nature", nature.getName().toString());
        if (ability != null) {
            nbt.method_10582("Ability", ability.getName());
            nbt.method_10556("AbilityForced", ability.getForced());
        }
        nbt.method_10566("IVs", ivs.saveToNBT(new class_2487()));
        nbt.method_10566("EVs", evs.saveToNBT(new class_2487()));
        nbt.method_10569("Health", currentHealth);
        if (status != null) {
            nbt.method_10582("Status", status.getStatus().getShowdownName());
            nbt.method_10569("StatusSeconds", status.getSecondsLeft());
        }
        if (!heldItem.method_7960()) nbt.method_10582("HeldItem", class_7923.field_41178.method_10221(heldItem.method_7909()).toString());
        class_2487 moves = new class_2487();
        for (int i = 0; i < MoveSet.MOVE_COUNT; i++) {
            Move move = moveSet.get(i);
            if (move == null) continue;
            class_2487 entry = new class_2487();
            entry.method_10582("Name", move.getName());
            entry.method_10569("PP", move.getCurrentPp());
            moves.method_10566(String.valueOf(i), entry);
        }
        nbt.method_10566("MoveSet", moves);
        nbt.method_10556("Shiny", shiny);
        nbt.method_10548("ScaleModifier", scaleModifier);
        if (teraType != null) nbt.method_10582("TeraType", teraType.showdownId());
        if (nickname != null) nbt.method_10582("Nickname", nickname.getString());
        nbt.method_10566("PersistentData", persistentData.method_10553());
        return nbt;
    }

    public Pokemon loadFromNBT(class_5455 registryAccess, class_2487 nbt) {
        uuid = nbt.method_25926("UUID");
        Species loaded = PokemonSpecies.INSTANCE.getByIdentifier(class_2960.method_60654(nbt.method_10558("Species")));
        if (loaded != null) species = loaded;
        forcedAspects = new HashSet<>();
        for (class_2520 tag : nbt.method_10554("ForcedAspects", 8)) forcedAspects.add(tag.method_10714());
        shiny = nbt.method_10577("Shiny");
        updateForm();
        level = nbt.method_10550("Level");
        experience = nbt.method_10550("Experience");
        Nature loadedNature = Natures.INSTANCE.getNature(nbt.method_10558("Nature"));
        if (loadedNature != null) nature = loadedNature;
        AbilityTemplate template = Abilities.get(nbt.method_10558("Ability"));
        ability = template == null ? null : template.create(nbt.method_10577("AbilityForced"));
        ivs.loadFromNBT(nbt.method_10562("IVs"));
        evs.loadFromNBT(nbt.method_10562("EVs"));
        currentHealth = nbt.method_10550("Health");
        PersistentStatus loadedStatus = Statuses.INSTANCE.getStatus(nbt.method_10558("Status"));
        status = loadedStatus == null ? null : new PersistentStatusContainer(loadedStatus, nbt.method_10550("StatusSeconds"));
        heldItem = class_1799.field_8037;
        if (nbt.method_10545("HeldItem")) {
            class_1792 item = (class_1792) class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("HeldItem")));
            if (item != null) heldItem = new class_1799(item);
        }
        moveSet.clear();
        class_2487 moves = nbt.method_10562("MoveSet");
        for (int i = 0; i < MoveSet.MOVE_COUNT; i++) {
            class_2487 entry = moves.method_10562(String.valueOf(i));
            MoveTemplate move = Moves.getByName(entry.method_10558("Name"));
            if (move != null) moveSet.setMove(i, move.create(entry.method_10550("PP")));
        }
        scaleModifier = nbt.method_10583("ScaleModifier");
        teraType = TeraTypes.INSTANCE.get(nbt.method_10558("TeraType"));
        nickname = nbt.method_10545("Nickname") ? class_2561.method_43470(nbt.method_10558("Nickname")) : null;
        persistentData = nbt.method_10562("PersistentData").method_10553();
        return this;
    }

    /** A copy through NBT (same UUID, own persistent data, no owner). */
    public Pokemon clone(boolean useJSON, class_5455 registryAccess) {
        return new Pokemon().loadFromNBT(registryAccess, saveToNBT(registryAccess, new class_2487()));
    }
}
