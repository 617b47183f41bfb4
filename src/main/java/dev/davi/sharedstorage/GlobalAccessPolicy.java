/*
 * Server-wide override for storage access: PER_STORAGE defers to each storage's saved mode, with
 * PUBLIC when none is saved, and the other three force their matching mode.
 */
package dev.davi.sharedstorage;

public enum GlobalAccessPolicy {
    PER_STORAGE,
    PRIVATE,
    TEAM,
    PUBLIC;

    public boolean overridesPerStorage() {
        return this != PER_STORAGE;
    }

    public StorageAccessMode resolve(StorageAccessMode perStorage) {
        return switch (this) {
            case PER_STORAGE -> perStorage == null ? StorageAccessMode.PUBLIC : perStorage;
            case PRIVATE -> StorageAccessMode.PRIVATE;
            case TEAM -> StorageAccessMode.TEAM;
            case PUBLIC -> StorageAccessMode.PUBLIC;
        };
    }
}
