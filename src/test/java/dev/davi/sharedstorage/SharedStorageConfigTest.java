/*
 * Checks that config reads clamp hand-set values and that update writes the clamped values back
 * into the entries.
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SharedStorageConfigTest {
    @Test
    void readsClampHandEditedValues() {
        new TestGame();
        SharedStorageConfig.CHUNK_RADIUS.set(20);
        SharedStorageConfig.REFRESH_TICKS.set(1);
        SharedStorageConfig.ITEM_ENTRY_LIMIT.set(-3);
        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(null);
        SharedStorageConfig.DEFAULT_ACCESS_MODE.set(null);
        // Values lists radius, entry limit, refresh ticks, mode and policy: radius 20 clamps to
        // 12, limit -3 to 0, refresh 1 to 5, and null mode and policy read as PUBLIC and
        // PER_STORAGE.
        assertEquals(new SharedStorageConfig.Values(12, 0, 5, StorageAccessMode.PUBLIC, GlobalAccessPolicy.PER_STORAGE),
                SharedStorageConfig.snapshot());

        SharedStorageConfig.CHUNK_RADIUS.set(1);
        SharedStorageConfig.REFRESH_TICKS.set(500);
        // The low end of radius is 2 and the high end of refresh is 200.
        assertEquals(2, SharedStorageConfig.radius());
        assertEquals(200, SharedStorageConfig.refreshTicks());
    }

    @Test
    void updateStoresClampedValues() {
        new TestGame();
        assertTrue(SharedStorageConfig.update(20, -1, 1000, StorageAccessMode.TEAM, GlobalAccessPolicy.PUBLIC));

        assertEquals(new SharedStorageConfig.Values(12, 0, 200, StorageAccessMode.TEAM, GlobalAccessPolicy.PUBLIC),
                SharedStorageConfig.snapshot());
        assertEquals(List.of(12, 0, 200), List.of(SharedStorageConfig.CHUNK_RADIUS.get(),
                SharedStorageConfig.ITEM_ENTRY_LIMIT.get(), SharedStorageConfig.REFRESH_TICKS.get()));
    }
}
