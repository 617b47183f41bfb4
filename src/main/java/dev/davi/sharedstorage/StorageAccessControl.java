/*
 * Records a storage block's owner UUID, access mode name and team name in the block entity's
 * persistent data, and decides who may use it or change its mode. read turns missing or malformed
 * tags into defaults: no owner, PUBLIC mode and an empty team. canAccess, canManage and setMode
 * build on read and apply the configured global access policy on top of the stored mode.
 */
package dev.davi.sharedstorage;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.scores.PlayerTeam;

public final class StorageAccessControl {
    /**
     * Keys in persistent data; renaming them would leave previously stored values unread.
     */
    public static final String OWNER_TAG = "shared_storage:owner";
    public static final String ACCESS_TAG = "shared_storage:access";
    public static final String TEAM_TAG = "shared_storage:team";

    private StorageAccessControl() {
    }

    public static void initialize(BlockEntity blockEntity, Player owner) {
        if (blockEntity == null || owner == null) {
            return;
        }
        CompoundTag tag = blockEntity.getPersistentData();
        tag.putString(OWNER_TAG, owner.getUUID().toString());
        // New blocks take the configured default mode, and the owner's team at placement time is
        // stored for TEAM checks.
        tag.putString(ACCESS_TAG, SharedStorageConfig.defaultAccessMode().name());
        tag.putString(TEAM_TAG, currentTeamName(owner));
        blockEntity.setChanged();
    }

    public static AccessInfo read(BlockEntity blockEntity) {
        if (blockEntity == null) {
            // A null block entity is treated as unowned and public.
            return new AccessInfo(null, StorageAccessMode.PUBLIC, "", true);
        }
        CompoundTag tag = blockEntity.getPersistentData();
        // A missing or malformed UUID gives a null owner, which canAccess treats as open to
        // everyone.
        UUID owner = parseUuid(tag.getStringOr(OWNER_TAG, ""));
        // A missing access tag means PUBLIC; a stored but unrecognised name also becomes PUBLIC
        // through fromStoredName.
        StorageAccessMode mode = tag.contains(ACCESS_TAG)
            ? StorageAccessMode.fromStoredName(tag.getStringOr(ACCESS_TAG, ""))
            : StorageAccessMode.PUBLIC;
        String team = tag.getStringOr(TEAM_TAG, "");
        return new AccessInfo(owner, mode, team, owner == null);
    }

    public static StorageAccessMode effectiveMode(BlockEntity blockEntity) {
        AccessInfo info = read(blockEntity);
        return SharedStorageConfig.globalAccessPolicy().resolve(info.mode());
    }

    public static boolean canAccess(BlockEntity blockEntity, ServerPlayer player) {
        AccessInfo info = read(blockEntity);
        // Unowned storages are open to all, and the owner passes whatever the mode.
        if (info.owner() == null) {
            return true;
        }
        if (info.owner().equals(player.getUUID())) {
            return true;
        }
        // The global policy may replace the per-storage mode before it is checked.
        StorageAccessMode effectiveMode = SharedStorageConfig.globalAccessPolicy().resolve(info.mode());
        return switch (effectiveMode) {
            case PUBLIC -> true;
            case PRIVATE -> false;
            // The blank check stops two teamless players, both with an empty team name, from
            // matching each other.
            case TEAM -> !info.teamName().isBlank() && info.teamName().equals(currentTeamName(player));
        };
    }

    public static boolean canManage(BlockEntity blockEntity, ServerPlayer player) {
        // While the global policy overrides per-storage modes, nobody, not even the owner, may
        // manage.
        if (SharedStorageConfig.globalAccessPolicy().overridesPerStorage()) {
            return false;
        }
        AccessInfo info = read(blockEntity);
        return info.owner() != null && info.owner().equals(player.getUUID());
    }

    public static boolean setMode(BlockEntity blockEntity, ServerPlayer player, StorageAccessMode mode) {
        if (SharedStorageConfig.globalAccessPolicy().overridesPerStorage()
            || blockEntity == null
            || player == null
            || mode == null
            || !canManage(blockEntity, player)) {
            return false;
        }

        CompoundTag tag = blockEntity.getPersistentData();
        tag.putString(ACCESS_TAG, mode.name());
        // Switching to TEAM re-records the manager's current team; other modes leave the old team
        // name stored.
        if (mode == StorageAccessMode.TEAM) {
            tag.putString(TEAM_TAG, currentTeamName(player));
        }
        blockEntity.setChanged();
        return true;
    }

    public static String currentTeamName(Player player) {
        if (player == null) {
            return "";
        }
        PlayerTeam team = player.getTeam();
        return team == null ? "" : team.getName();
    }

    private static UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public record AccessInfo(
        UUID owner,
        StorageAccessMode mode,
        String teamName,
        boolean legacyUnowned
    ) {
    }
}
