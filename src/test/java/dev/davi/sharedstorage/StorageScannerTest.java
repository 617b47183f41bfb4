/*
 * Checks StorageScanner's scan snapshot, deposit, withdraw and setAccessMode against a fresh
 * TestGame for each test. The helpers fill every slot of a storage with one stack, read one slot's
 * amount as a long, and turn snapshot entries into "name count" strings. A storage keeps the
 * default mode that was set when it was placed, which several tests use to make only some storages
 * private.
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class StorageScannerTest {
    private final TestGame game = new TestGame();

    /**
     * Each slot gets a fresh stack of count, replacing whatever was there.
     */
    private void fill(BlockPos pos, Item item, int count) {
        for (int slot = 0; slot < game.storage(pos).getItems().size(); slot++) {
            game.put(pos, slot, item, count);
        }
    }

    private long amount(BlockPos pos, int slot) {
        return game.storage(pos).getItems().getAmountAsLong(slot);
    }

    private static List<String> entries(StorageScanner.Snapshot snapshot) {
        return snapshot.entries().stream().map(entry -> entry.stack().getHoverName().getString() + " " + entry.count()).toList();
    }

    @Test
    void doubleChestCountsOnceAndHidesWhenAHalfIsNotAccessible() {
        // Chests at x 2 and 3 are adjacent and join into one double chest, so 10 and 5 cobblestone
        // merge into one entry of 15 and the storage counts once.
        BlockPos left = game.place(2, 2, Blocks.CHEST);
        BlockPos right = game.place(3, 2, Blocks.CHEST);
        game.put(left, 0, Items.COBBLESTONE, 10);
        game.put(right, 0, Items.COBBLESTONE, 5);
        // Changed only after the first pair is placed, so that pair keeps PUBLIC while the pair at
        // x 10 and 11 is recorded PRIVATE, with the half at 11 owned by another player and so out
        // of the scanning player's reach.
        SharedStorageConfig.DEFAULT_ACCESS_MODE.set(StorageAccessMode.PRIVATE);
        // The player's half is the lower position, so it is the one the scan keys the chest by.
        game.place(10, 2, Blocks.CHEST);
        game.place(game.newPlayer(), 11, 2, Blocks.CHEST);

        StorageScanner.Snapshot snapshot = StorageScanner.scan(game.player);

        assertEquals(1, snapshot.storageCount());
        assertEquals(List.of("Cobblestone 15"), entries(snapshot));
        assertEquals(2, snapshot.storages().get(0).x());
    }

    @Test
    void entryLimitTruncatesButStillMergesListedKinds() {
        // With room for one kind, the 10 and 5 cobblestone in slots 0 and 1 still merge to 15, the
        // diamond is dropped and the snapshot reports truncation.
        SharedStorageConfig.ITEM_ENTRY_LIMIT.set(1);
        BlockPos barrel = game.place(2, 2, Blocks.BARREL);
        game.put(barrel, 0, Items.COBBLESTONE, 10);
        game.put(barrel, 1, Items.COBBLESTONE, 5);
        game.put(barrel, 2, Items.DIAMOND, 1);

        StorageScanner.Snapshot snapshot = StorageScanner.scan(game.player);

        assertTrue(snapshot.truncated());
        assertEquals(List.of("Cobblestone 15"), entries(snapshot));
    }

    @Test
    void depositToAFullTargetInsertsNothingAndWithoutTargetFindsRoom() {
        BlockPos empty = game.place(2, 2, Blocks.BARREL);
        BlockPos full = game.place(6, 2, Blocks.BARREL);
        // A diamond sword in every slot leaves no room for cobblestone.
        fill(full, Items.DIAMOND_SWORD, 1);
        game.player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 10));

        // This overload aims the deposit at the full barrel at (6, 64, 2); it moves nothing and
        // does not spill into the empty barrel, while the shorter call below has no target and
        // lands in slot 0 of the empty one.
        assertEquals(0, StorageScanner.deposit(game.player, 0, 10, true, 6, 64, 2));
        assertEquals(10, game.count(Items.COBBLESTONE));
        assertEquals(0, amount(empty, 0));

        assertEquals(10, StorageScanner.deposit(game.player, 0, 10));
        assertEquals(0, game.count(Items.COBBLESTONE));
        assertEquals(10, amount(empty, 0));
    }

    @Test
    void withdrawTakesFromStoragesInPositionOrder() {
        // x=30 is placed before x=20 in the same chunk, so chunk order alone would reach it first.
        BlockPos far = game.place(30, 2, Blocks.BARREL);
        BlockPos near = game.place(10, 2, Blocks.BARREL);
        BlockPos middle = game.place(20, 2, Blocks.BARREL);
        for (BlockPos pos : List.of(far, near, middle)) {
            game.put(pos, 0, Items.IRON_INGOT, 5);
        }

        // Seven ingots come as 5 from x 10 and then 2 from x 20, leaving 0, 3 and 5, with the
        // barrel at x 30 untouched.
        assertEquals(7, StorageScanner.withdraw(game.player, new ItemStack(Items.IRON_INGOT, 1), 7));

        assertEquals(7, game.count(Items.IRON_INGOT));
        assertEquals(List.of(0L, 3L, 5L), List.of(amount(near, 0), amount(middle, 0), amount(far, 0)));

        // In a new level none of these barrels are reachable, so nothing moves and x 20 keeps its
        // 3.
        game.player.setServerLevel(new ServerLevel());
        assertEquals(0, StorageScanner.withdraw(game.player, new ItemStack(Items.IRON_INGOT, 1), 7));
        assertEquals(3L, amount(middle, 0));
    }

    @Test
    void oneWithdrawIsCappedAt2304Items() {
        BlockPos first = game.place(2, 2, Blocks.BARREL);
        BlockPos second = game.place(6, 2, Blocks.BARREL);
        fill(first, Items.COBBLESTONE, 64);
        fill(second, Items.COBBLESTONE, 64);

        // Both barrels together hold 3456 cobblestone; 2304 are taken from a request of 5000, and
        // the next scan finds the 1152 left.
        assertEquals(2304, StorageScanner.withdraw(game.player, new ItemStack(Items.COBBLESTONE, 1), 5000));

        assertEquals(2304, game.count(Items.COBBLESTONE));
        assertEquals(List.of("Cobblestone 1152"), entries(StorageScanner.scan(game.player)));
    }

    @Test
    void setAccessModeCoversBothHalvesForTheOwnerOnly() {
        BlockPos left = game.place(2, 2, Blocks.CHEST);
        BlockPos right = game.place(3, 2, Blocks.CHEST);
        ServerPlayer other = game.newPlayer();

        // A player who owns neither half cannot change the chest, and its mode stays PUBLIC.
        assertFalse(StorageScanner.setAccessMode(other, 2, 64, 2, StorageAccessMode.PRIVATE));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessControl.read(game.storage(left)).mode());
        // A double chest whose halves have different owners cannot be changed even by the owner of
        // one half.
        game.place(10, 2, Blocks.CHEST);
        game.place(other, 11, 2, Blocks.CHEST);
        assertFalse(StorageScanner.setAccessMode(game.player, 10, 64, 2, StorageAccessMode.PRIVATE));

        // One call at the lower half's position sets both halves.
        assertTrue(StorageScanner.setAccessMode(game.player, 2, 64, 2, StorageAccessMode.PRIVATE));
        assertEquals(StorageAccessMode.PRIVATE, StorageAccessControl.read(game.storage(left)).mode());
        assertEquals(StorageAccessMode.PRIVATE, StorageAccessControl.read(game.storage(right)).mode());
        // Two empty barrels side by side are two storages, each with its own mode.
        BlockPos barrel = game.place(20, 2, Blocks.BARREL);
        game.place(21, 2, Blocks.BARREL);
        // Changing the barrel at x 21 leaves the one at x 20 as it was.
        assertTrue(StorageScanner.setAccessMode(game.player, 21, 64, 2, StorageAccessMode.PRIVATE));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessControl.read(game.storage(barrel)).mode());

        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(GlobalAccessPolicy.TEAM);
        // Under a global TEAM policy no change is allowed, and the stored PRIVATE mode survives.
        assertFalse(StorageScanner.setAccessMode(game.player, 2, 64, 2, StorageAccessMode.PUBLIC));
        assertEquals(StorageAccessMode.PRIVATE, StorageAccessControl.read(game.storage(left)).mode());
    }
}
