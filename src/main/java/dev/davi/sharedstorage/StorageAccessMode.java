/*
 * Three access modes, each with a numeric id for packets and an enum name stored in NBT; both
 * lookups return PUBLIC for unknown, blank or null input.
 */
package dev.davi.sharedstorage;

import java.util.Locale;

public enum StorageAccessMode {
    PRIVATE(0),
    TEAM(1),
    PUBLIC(2);

    private final int id;

    StorageAccessMode(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static StorageAccessMode byId(int id) {
        for (StorageAccessMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return PUBLIC;
    }

    public static StorageAccessMode fromStoredName(String value) {
        if (value == null || value.isBlank()) {
            return PUBLIC;
        }
        try {
            // Upper-casing lets stored names such as "team" still match TEAM.
            return StorageAccessMode.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return PUBLIC;
        }
    }
}
