/*
 * Defines the mod's server config and gives clamped, null-safe read access to it. A static block
 * builds the spec once, with every key in a "storage" section. SPEC is the object the mod
 * registers. The value fields are read through the accessor methods, which repeat the spec's
 * bounds so callers only ever see in-range values. snapshot copies every current value into a
 * Values record, and update writes new values back and saves them.
 */
package dev.davi.sharedstorage;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SharedStorageConfig {
    /**
     * Used only while the static block runs; the push and pop around the five keys put them all in
     * the storage section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue CHUNK_RADIUS;
    public static final ModConfigSpec.IntValue ITEM_ENTRY_LIMIT;
    public static final ModConfigSpec.IntValue REFRESH_TICKS;
    public static final ModConfigSpec.EnumValue<StorageAccessMode> DEFAULT_ACCESS_MODE;
    public static final ModConfigSpec.EnumValue<GlobalAccessPolicy> GLOBAL_ACCESS_POLICY;
    public static final ModConfigSpec SPEC;

    static {
        BUILDER.comment(
                "Shared Storage server settings.",
                "The server is authoritative. Clients cannot increase the configured scan radius.",
                "Only already-loaded chunks are scanned; this mod never force-loads chunks just to inspect storage."
        ).push("storage");

        // With the default of 4, the searchable area is a 9 by 9 chunk square centred on the
        // player's chunk.
        CHUNK_RADIUS = BUILDER.comment(
                        "Radius, in chunks, around each player that can be searched.",
                        "Default: 4. Minimum: 2. Maximum: 12."
                )
                .translation("shared_storage.config.chunk_radius")
                .defineInRange("chunkRadius", 4, 2, 12);

        // Zero means no limit, so the lower bound is 0 and anyone reading maxEntries must treat 0
        // as "no cap" rather than "show nothing".
        ITEM_ENTRY_LIMIT = BUILDER.comment(
                        "Optional maximum number of distinct item variants exposed by Shared Storage.",
                        "0 = unlimited (default). Any value above 0 limits the number of unique item variants.",
                        "Large unlimited inventories are transferred to clients in multiple smaller network chunks."
                )
                .translation("shared_storage.config.max_entries")
                .defineInRange("itemEntryLimit", 0, 0, Integer.MAX_VALUE);

        // At 20 ticks a second, the range of 5 to 200 runs from a quarter of a second to ten
        // seconds.
        REFRESH_TICKS = BUILDER.comment(
                        "Interval between lightweight change checks while the panel is open.",
                        "The full grouped inventory payload is only rebuilt/sent when contents changed.",
                        "User-triggered deposits and withdrawals are synchronized immediately.",
                        "20 ticks is approximately one second."
                )
                .translation("shared_storage.config.refresh_ticks")
                .defineInRange("refreshTicks", 20, 5, 200);

        DEFAULT_ACCESS_MODE = BUILDER.comment(
                        "Default access mode assigned to NEW player-placed storages.",
                        "PUBLIC = everyone can use it through Shared Storage.",
                        "TEAM = owner + players on the owner's vanilla scoreboard team.",
                        "PRIVATE = owner only.",
                        "Existing storages keep their own saved mode. Legacy storages from older mod versions remain public until re-placed."
                )
                .translation("shared_storage.config.default_access_mode")
                .defineEnum("defaultAccessMode", StorageAccessMode.PUBLIC);

        GLOBAL_ACCESS_POLICY = BUILDER.comment(
                        "Server-wide access policy for every player-placed storage visible to Shared Storage.",
                        "PER_STORAGE = use the Private/Team/Public mode saved on each storage.",
                        "PUBLIC = force all owned storages to be public.",
                        "TEAM = force all owned storages to owner + owner's saved vanilla team.",
                        "PRIVATE = force all owned storages to owner only.",
                        "Changing this value takes effect without rewriting each storage's saved mode."
                )
                .translation("shared_storage.config.global_access_policy")
                .defineEnum("globalAccessPolicy", GlobalAccessPolicy.PER_STORAGE);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    private SharedStorageConfig() {
    }

    /**
     * A fixed copy of all five settings, so a reader gets a consistent set even if update runs
     * later.
     */
    public record Values(
        int chunkRadius,
        int itemEntryLimit,
        int refreshTicks,
        StorageAccessMode defaultAccessMode,
        GlobalAccessPolicy globalAccessPolicy
    ) {
    }

    /**
     * Reads through the accessors, so every component is already clamped and non-null.
     */
    public static Values snapshot() {
        return new Values(radius(), maxEntries(), refreshTicks(), defaultAccessMode(), globalAccessPolicy());
    }

    /**
     * Stores the values within the spec's ranges and saves; false when the config cannot take
     * them.
     */
    public static boolean update(
        int radius,
        int limit,
        int refresh,
        StorageAccessMode defaultAccessMode,
        GlobalAccessPolicy globalAccessPolicy
    ) {
        // The clamping matches the defineInRange bounds: a radius of 20 is stored as 12, a refresh
        // of 1 as 5, and a limit of -3 as 0. The enum values are stored as given. A failure in any
        // set or in the save lands in the catch, and values set before the failing call stay set.
        try {
            CHUNK_RADIUS.set(Math.max(2, Math.min(12, radius)));
            ITEM_ENTRY_LIMIT.set(Math.max(0, limit));
            REFRESH_TICKS.set(Math.max(5, Math.min(200, refresh)));
            DEFAULT_ACCESS_MODE.set(defaultAccessMode);
            GLOBAL_ACCESS_POLICY.set(globalAccessPolicy);
            SPEC.save();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int radius() {
        // Repeats the 2 to 12 bounds so the result stays in range whatever value is stored.
        return Math.max(2, Math.min(12, CHUNK_RADIUS.get()));
    }

    public static int maxEntries() {
        return Math.max(0, ITEM_ENTRY_LIMIT.get());
    }

    public static int refreshTicks() {
        return Math.max(5, Math.min(200, REFRESH_TICKS.get()));
    }

    public static GlobalAccessPolicy globalAccessPolicy() {
        GlobalAccessPolicy policy = GLOBAL_ACCESS_POLICY.get();
        // A null read falls back to PER_STORAGE, the same value the spec defines as the default.
        return policy == null ? GlobalAccessPolicy.PER_STORAGE : policy;
    }

    public static StorageAccessMode defaultAccessMode() {
        StorageAccessMode mode = DEFAULT_ACCESS_MODE.get();
        // A null read falls back to PUBLIC, the same value the spec defines as the default.
        return mode == null ? StorageAccessMode.PUBLIC : mode;
    }
}
