/*
 * Checks who may open a storage and who may change its mode. Each test gets a fresh TestGame, so
 * the default mode is PUBLIC and the global policy PER_STORAGE, plus a second player who owns
 * nothing. Cases cover private and public modes, team matching by recorded name, unowned storages,
 * overriding policies and fallback parsing of stored modes.
 */
package dev.davi.sharedstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

class StorageAccessControlTest {
    private final TestGame game = new TestGame();
    /**
     * Built by the same game, so it stands at (8, 64, 8) in the same level but has its own random
     * UUID.
     */
    private final ServerPlayer other = game.newPlayer();

    /**
     * Places a barrel at (x, 64, 2) owned by the main player and sets its mode; the assert holds
     * because the owner may manage under PER_STORAGE.
     */
    private BlockEntity placeWithMode(int x, StorageAccessMode mode) {
        BlockEntity storage = game.storage(game.place(x, 2, Blocks.BARREL));
        assertTrue(StorageAccessControl.setMode(storage, game.player, mode));
        return storage;
    }

    @Test
    void privateAndPublicModes() {
        BlockEntity privateStorage = placeWithMode(2, StorageAccessMode.PRIVATE);
        BlockEntity publicStorage = placeWithMode(4, StorageAccessMode.PUBLIC);

        assertTrue(StorageAccessControl.canAccess(privateStorage, game.player));
        assertFalse(StorageAccessControl.canAccess(privateStorage, other));
        assertTrue(StorageAccessControl.canAccess(publicStorage, other));
        assertTrue(StorageAccessControl.canManage(publicStorage, game.player));
        // A public storage opens for anyone, but only its owner may change it, and a refused
        // setMode leaves the mode as it was.
        assertFalse(StorageAccessControl.canManage(publicStorage, other));
        assertFalse(StorageAccessControl.setMode(publicStorage, other, StorageAccessMode.PRIVATE));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessControl.read(publicStorage).mode());
    }

    @Test
    void teamModeAdmitsTheRecordedTeamOnly() {
        BlockEntity noTeam = placeWithMode(2, StorageAccessMode.TEAM);
        // Neither the owner nor the other player has a team: "" must not match "".
        assertFalse(StorageAccessControl.canAccess(noTeam, other));
        assertTrue(StorageAccessControl.canAccess(noTeam, game.player));

        BlockEntity redTeam = game.storage(game.place(4, 2, Blocks.BARREL));
        // The team is joined before setMode, which records the name "red" at that moment.
        game.player.setTeam(new PlayerTeam("red"));
        assertTrue(StorageAccessControl.setMode(redTeam, game.player, StorageAccessMode.TEAM));
        assertEquals("red", StorageAccessControl.read(redTeam).teamName());
        // No team and then team blue are both turned away; only the matching name admits.
        assertFalse(StorageAccessControl.canAccess(redTeam, other));
        other.setTeam(new PlayerTeam("blue"));
        assertFalse(StorageAccessControl.canAccess(redTeam, other));
        other.setTeam(new PlayerTeam("red"));
        assertTrue(StorageAccessControl.canAccess(redTeam, other));
    }

    @Test
    void unownedStorageIsOpen() {
        BlockPos pos = new BlockPos(2, 64, 2);
        // A non-player entity places this chest, so no owner is recorded.
        game.level.placeBlock(new Entity(game.level), pos, Blocks.CHEST);
        BlockEntity unowned = game.level.getBlockEntity(pos);

        assertTrue(StorageAccessControl.canAccess(unowned, other));
        assertFalse(StorageAccessControl.canManage(unowned, other));
    }

    @Test
    void overridingGlobalPolicyReplacesModesAndStopsManagement() {
        BlockEntity publicStorage = placeWithMode(2, StorageAccessMode.PUBLIC);
        BlockEntity privateStorage = placeWithMode(4, StorageAccessMode.PRIVATE);

        // Under the PRIVATE policy the owner still gets in and others do not, and even the owner
        // loses management, while the stored mode stays PUBLIC, so the policy applies at check
        // time without rewriting storages.
        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(GlobalAccessPolicy.PRIVATE);
        assertFalse(StorageAccessControl.canAccess(publicStorage, other));
        assertTrue(StorageAccessControl.canAccess(publicStorage, game.player));
        assertFalse(StorageAccessControl.canManage(publicStorage, game.player));
        assertFalse(StorageAccessControl.setMode(publicStorage, game.player, StorageAccessMode.TEAM));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessControl.read(publicStorage).mode());

        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(GlobalAccessPolicy.PUBLIC);
        assertTrue(StorageAccessControl.canAccess(privateStorage, other));
    }

    @Test
    void unknownIdsAndNamesFallBackToPublic() {
        // Id 7, and null, empty or unknown names, all read as PUBLIC, as does a null mode resolved
        // under PER_STORAGE; the stored name "team" gives TEAM.
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessMode.byId(7));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessMode.fromStoredName(null));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessMode.fromStoredName(""));
        assertEquals(StorageAccessMode.PUBLIC, StorageAccessMode.fromStoredName("bogus"));
        assertEquals(StorageAccessMode.TEAM, StorageAccessMode.fromStoredName("team"));
        assertEquals(StorageAccessMode.PUBLIC, GlobalAccessPolicy.PER_STORAGE.resolve(null));
    }
}
