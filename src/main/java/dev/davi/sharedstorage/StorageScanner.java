/*
 * Finds player-placed block entities with an item handler in the loaded chunks around a player,
 * keeps those the player may access, and merges adjacent blocks that expose one inventory into a
 * single node at their lowest position. Every public operation starts from collectStorageNodes,
 * which reuses a per-player cached node list until it expires, the player changes chunk, the
 * radius, team or global policy changes, or invalidateTopology bumps the shared epoch. scan totals
 * slot contents into per-item entries capped by maxEntries, and fingerprint hashes the same
 * contents so callers can spot changes cheaply. deposit and withdraw move items between the
 * player's inventory and those handlers inside transactions, and setAccessMode rewrites a
 * storage's mode and then bumps the epoch.
 */
package dev.davi.sharedstorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class StorageScanner {
	/**
	 * Cached node lists per player; each value holds the level, handlers and block entities from
	 * the last full scan.
	 */
	private static final WeakHashMap<ServerPlayer, CachedTopology> TOPOLOGY_CACHE = new WeakHashMap<>();
	/**
	 * Compared by equality against each cached entry, so a single increment makes every player's
	 * cached list stale at once.
	 */
	private static long topologyEpoch = 1L;
	/**
	 * Lifetime of a cached scan; an entry stays valid while expiresAtMs is at or after the current
	 * time.
	 */
	private static final long TOPOLOGY_CACHE_MS = 30_000L;

	private StorageScanner() {
	}

	public static void invalidateTopology() {
		topologyEpoch++;
	}

	/**
	 * stack is a one-item sample and count is the total across all storages, kept as long because
	 * the sum can pass the int range.
	 */
	public record Entry(ItemStack stack, long count) {}

	/**
	 * accessMode is the id of the mode after the global policy resolves it, and canManage is true
	 * only when the player can manage every linked half.
	 */
	public record StorageInfo(int x, int y, int z, long itemCount, int accessMode, boolean canManage, boolean teamConfigured) {}

	/**
	 * storageCount is the size of the whole node list, so after truncation it can exceed the
	 * number of StorageInfo entries.
	 */
	public record Snapshot(List<Entry> entries, List<StorageInfo> storages, int radius, int storageCount, int chunkCount, boolean truncated, long fingerprint) {}

	/**
	 * key is the block entity's class name plus canonical coordinates; it deduplicates halves and
	 * seeds the fingerprint.
	 */
	private record StorageNode(int x, int y, int z, String key, ResourceHandler<ItemResource> handler, BlockEntity blockEntity, int accessMode, boolean canManage, boolean teamConfigured) {}

	private record ScanContext(List<StorageNode> storages, int chunkCount) {}

	private record CachedTopology(ServerLevel level, int centerX, int centerZ, int radius, long epoch, long expiresAtMs, String teamName, GlobalAccessPolicy globalPolicy, ScanContext context) {}

	/**
	 * Builds a snapshot by summing every non-empty slot of every node in node order, then pairs it
	 * with a fingerprint of the same node list.
	 */
	public static Snapshot scan(ServerPlayer player) {
		int radius = SharedStorageConfig.radius();
		int maxEntries = SharedStorageConfig.maxEntries();
		ScanContext context = collectStorageNodes(player);
		List<EntryAccumulator> aggregates = new ArrayList<>();
		List<StorageInfo> storageInfos = new ArrayList<>(context.storages().size());
		boolean truncated = false;

		// The label lets truncation leave both loops; the storage being read at that moment gets
		// no StorageInfo.
		storageLoop:
		for (StorageNode storage : context.storages()) {
			long itemCount = 0;
			ResourceHandler<ItemResource> handler = storage.handler();

			for (int slot = 0; slot < handler.size(); slot++) {
				ItemResource resource = handler.getResource(slot);
				long amount = handler.getAmountAsLong(slot);
				if (resource.isEmpty() || amount <= 0) {
					continue;
				}

				itemCount += amount;
				// add only fails when a new distinct item would exceed maxEntries; items already
				// present keep merging.
				if (!add(aggregates, resource.toStack(1), amount, maxEntries)) {
					truncated = true;
					break storageLoop;
				}
			}

			storageInfos.add(new StorageInfo(storage.x(), storage.y(), storage.z(), itemCount, storage.accessMode(), storage.canManage(), storage.teamConfigured()));
		}

		List<Entry> entries = new ArrayList<>(aggregates.size());
		for (EntryAccumulator aggregate : aggregates) {
			entries.add(new Entry(aggregate.sample, aggregate.count));
		}

		storageInfos.sort((a, b) -> {
			int cmp = Integer.compare(a.x(), b.x());
			if (cmp != 0) return cmp;
			cmp = Integer.compare(a.y(), b.y());
			if (cmp != 0) return cmp;
			return Integer.compare(a.z(), b.z());
		});

		// Uses the same context as the entries, so it matches a later fingerprint(player) call
		// while nothing has changed.
		long fingerprint = fingerprint(context);

		return new Snapshot(List.copyOf(entries), List.copyOf(storageInfos), radius, context.storages().size(), context.chunkCount(), truncated, fingerprint);
	}

	/**
	 * Hashes the current node list without building entries, letting callers compare against a
	 * snapshot's fingerprint.
	 */
	public static long fingerprint(ServerPlayer player) {
		return fingerprint(collectStorageNodes(player));
	}

	// Order-independent hash over all visible storages and their slot contents.
	private static long fingerprint(ScanContext context) {
		// The xor and the sum are both order-independent, and combining the two keeps identical
		// hashes from cancelling out entirely.
		long xor = 0L;
		long sum = 0x9E3779B97F4A7C15L ^ context.storages().size();

		for (StorageNode storage : context.storages()) {
			long h = mix64(storage.key().hashCode());
			ResourceHandler<ItemResource> handler = storage.handler();
			h = mix(h, handler.size());
			h = mix(h, storage.accessMode());
			h = mix(h, storage.canManage() ? 1L : 0L);
			h = mix(h, storage.teamConfigured() ? 1L : 0L);

			for (int slot = 0; slot < handler.size(); slot++) {
				ItemResource resource = handler.getResource(slot);
				long amount = handler.getAmountAsLong(slot);
				// The slot index is always folded in, so moving items between slots, or leaving a
				// slot empty, changes the storage hash.
				long slotHash = slot * -7046029254386353131L;
				if (!resource.isEmpty() && amount > 0) {
					// Resource identity enters through its toString text, so any difference in
					// that text shows in the hash.
					slotHash ^= mix64(resource.toString().hashCode());
					slotHash ^= mix64(amount);
				}
				h = mix(h, slotHash);
			}

			// The rotation depends on the column; for example x=3 and z=5 give 3^5=6, a left
			// rotation of 6 bits, and the & 63 keeps it in 0..63.
			xor ^= Long.rotateLeft(h, (storage.x() ^ storage.z()) & 63);
			sum += h;
		}

		// Folding sum into xor with one more mix gives the final value.
		return mix(xor, sum);
	}

	/**
	 * Without a target, storages are tried in node order, which is sorted by x, then y, then z.
	 */
	public static int deposit(ServerPlayer player, int inventorySlot, int requested) {
		return deposit(player, inventorySlot, requested, false, 0, 0, 0);
	}

	/**
	 * Returns how many items were moved. For example, a request of 40 from a slot holding 32
	 * targets 32; if storages take 20, the slot loses exactly 20.
	 */
	public static int deposit(ServerPlayer player, int inventorySlot, int requested, boolean hasTarget, int targetX, int targetY, int targetZ) {
		if (requested <= 0) {
			return 0;
		}

		Inventory inventory = player.getInventory();
		if (inventorySlot < 0 || inventorySlot >= inventory.getContainerSize()) {
			return 0;
		}

		ItemStack source = inventory.getItem(inventorySlot);
		if (source.isEmpty()) {
			return 0;
		}

		int targetAmount = Math.min(requested, source.getCount());
		// Works on a copy so the player's stack is only reduced once the inserted count is known.
		ItemStack remaining = source.copy();
		remaining.setCount(targetAmount);

		ScanContext context = collectStorageNodes(player);

		for (StorageNode storage : context.storages()) {
			// With a target, only the storage at those canonical coordinates is tried, and the
			// loop stops after it even if items remain.
			if (hasTarget && (storage.x() != targetX || storage.y() != targetY || storage.z() != targetZ)) {
				continue;
			}

			// Top up matching stacks first, then fall back to empty slots.
			remaining = insertIntoHandler(storage.handler(), remaining, false);
			if (!remaining.isEmpty()) {
				remaining = insertIntoHandler(storage.handler(), remaining, true);
			}

			if (remaining.isEmpty() || hasTarget) {
				break;
			}
		}

		int inserted = targetAmount - remaining.getCount();
		if (inserted > 0) {
			inventory.removeItem(inventorySlot, inserted);
			inventory.setChanged();
		}

		return inserted;
	}

	/**
	 * Fills slots already holding the same resource, or empty slots when emptySlots is true. It
	 * shrinks the input stack in place and returns that same object, and each call commits its own
	 * root transaction.
	 */
	private static ItemStack insertIntoHandler(ResourceHandler<ItemResource> handler, ItemStack input, boolean emptySlots) {
		ItemStack remaining = input;
		ItemResource resource = ItemResource.of(input);
		try (Transaction transaction = Transaction.openRoot()) {
			for (int slot = 0; slot < handler.size() && !remaining.isEmpty(); slot++) {
				ItemResource inSlot = handler.getResource(slot);
				if (emptySlots
						? (inSlot.isEmpty() || handler.getAmountAsLong(slot) <= 0)
						: (!inSlot.isEmpty() && inSlot.equals(resource))) {
					// insert reports how many were accepted, which may be fewer than offered.
					int inserted = handler.insert(slot, resource, remaining.getCount(), transaction);
					remaining.shrink(inserted);
				}
			}
			transaction.commit();
		}
		return remaining;
	}

	/**
	 * Pulls matching items slot by slot, placing each extracted batch into the player's inventory
	 * straight away. The request is capped at 36 * 64 = 2304, and the return value is the total
	 * extracted.
	 */
	public static int withdraw(ServerPlayer player, ItemStack wanted, int requested) {
		if (wanted.isEmpty() || requested <= 0) {
			return 0;
		}

		int remaining = Math.min(requested, 36 * 64);
		int extractedTotal = 0;

		ScanContext context = collectStorageNodes(player);

		for (StorageNode storage : context.storages()) {
			ResourceHandler<ItemResource> handler = storage.handler();
			ItemResource wantedResource = ItemResource.of(wanted);

			for (int slot = 0; slot < handler.size(); slot++) {
				ItemResource inSlot = handler.getResource(slot);
				if (inSlot.isEmpty() || !inSlot.equals(wantedResource)) {
					continue;
				}

				int got;
				try (Transaction transaction = Transaction.openRoot()) {
					// Asks for everything still owed; a slot may give less, and the loop moves on.
					got = handler.extract(slot, wantedResource, remaining, transaction);
					transaction.commit();
				}

				if (got > 0) {
					extractedTotal += got;
					remaining -= got;
					player.getInventory().placeItemBackInInventory(wantedResource.toStack(got));
				}

				if (remaining <= 0) {
					return extractedTotal;
				}
			}
		}

		return extractedTotal;
	}

	/**
	 * The coordinates must be a node's canonical position. Returns false when the target isn't
	 * found among the player's accessible nodes, can't be managed, or StorageAccessControl refuses
	 * the change.
	 */
	public static boolean setAccessMode(ServerPlayer player, int targetX, int targetY, int targetZ, StorageAccessMode mode) {
		if (player == null || mode == null) {
			return false;
		}

		ScanContext context = collectStorageNodes(player);
		StorageNode target = null;
		for (StorageNode storage : context.storages()) {
			if (storage.x() == targetX && storage.y() == targetY && storage.z() == targetZ) {
				target = storage;
				break;
			}
		}

		if (target == null || !target.canManage()) {
			return false;
		}

		ServerLevel level = player.level();
		BlockEntity canonicalEntity = target.blockEntity();
		if (!StorageAccessControl.setMode(canonicalEntity, player, mode)) {
			return false;
		}

		// Apply the same mode to adjacent halves of a shared inventory owned by the same player.
		int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		// Checks the four horizontal neighbours at the same height.
		for (int[] offset : offsets) {
			BlockPos neighborPos = new BlockPos(target.x() + offset[0], target.y(), target.z() + offset[1]);
			BlockEntity neighbor = level.getBlockEntity(neighborPos);
			if (neighbor == null || !PlayerPlacedStorageTracker.isPlayerPlaced(neighbor)) {
				continue;
			}

			ResourceHandler<ItemResource> neighborHandler = findItemHandler(level, neighborPos);
			if (neighborHandler == null || !sameInventoryView(target.handler(), neighborHandler)) {
				continue;
			}

			StorageAccessControl.AccessInfo canonicalAccess = StorageAccessControl.read(canonicalEntity);
			StorageAccessControl.AccessInfo neighborAccess = StorageAccessControl.read(neighbor);
			// A neighbour half is updated only if it shows the same inventory and
			// both halves name the same non-null owner.
			if (canonicalAccess.owner() != null && canonicalAccess.owner().equals(neighborAccess.owner())) {
				StorageAccessControl.setMode(neighbor, player, mode);
			}
		}

		// Bumping the epoch makes every player's cached list rebuild with the new mode.
		invalidateTopology();
		return true;
	}

	/**
	 * Returns the cached list when every key still matches. Otherwise it walks a square of chunks,
	 * keeps accessible player-placed storages once each by canonical key, sorts them and caches
	 * the result.
	 */
	private static ScanContext collectStorageNodes(ServerPlayer player) {
		ServerLevel level = player.level();
		int radius = SharedStorageConfig.radius();
		ChunkPos center = player.chunkPosition();
		long now = System.currentTimeMillis();

		String teamName = StorageAccessControl.currentTeamName(player);
		GlobalAccessPolicy globalPolicy = SharedStorageConfig.globalAccessPolicy();

		// The cached scan is reused only while the level, chunk centre, radius, epoch, team name and
		// global policy all match and the expiry has not passed. The cache is weak on the player,
		// so entries vanish with the player object.
		CachedTopology cached = TOPOLOGY_CACHE.get(player);
		if (cached != null
				&& cached.level() == level
				&& cached.centerX() == center.x()
				&& cached.centerZ() == center.z()
				&& cached.radius() == radius
				&& cached.epoch() == topologyEpoch
				&& cached.expiresAtMs() >= now
				&& cached.teamName().equals(teamName)
				&& cached.globalPolicy() == globalPolicy) {
			return cached.context();
		}

		Set<String> seenStorages = new HashSet<>();
		List<StorageNode> storages = new ArrayList<>();
		int chunkCount = 0;

		// Covers (2r+1)^2 chunk columns, for example 25 when radius is 2; only loaded chunks are
		// read and counted.
		for (int cx = center.x() - radius; cx <= center.x() + radius; cx++) {
			for (int cz = center.z() - radius; cz <= center.z() + radius; cz++) {
				if (!level.hasChunk(cx, cz)) {
					continue;
				}

				LevelChunk chunk = level.getChunk(cx, cz);
				chunkCount++;

				for (Map.Entry<BlockPos, BlockEntity> blockEntityEntry : chunk.getBlockEntities().entrySet()) {
					BlockPos pos = blockEntityEntry.getKey();
					BlockEntity blockEntity = blockEntityEntry.getValue();
					if (!PlayerPlacedStorageTracker.isPlayerPlaced(blockEntity)) {
						continue;
					}

					ResourceHandler<ItemResource> handler = findItemHandler(level, pos);
					if (handler == null) {
						continue;
					}

					// Both halves of a multi-block storage map to the same canonical position.
					BlockPos canonical = canonicalizeStoragePos(level, pos, blockEntity, handler);

					BlockEntity canonicalEntity = level.getBlockEntity(canonical);
					// If the canonical block has no player-placed entity, the scanned entity
					// stands in for it.
					if (canonicalEntity == null || !PlayerPlacedStorageTracker.isPlayerPlaced(canonicalEntity)) {
						canonicalEntity = blockEntity;
					}

					List<BlockEntity> linkedEntities = linkedStorageEntities(level, canonical, canonicalEntity, handler);
					boolean allAccessible = true;
					boolean allManageable = true;
					// One inaccessible half hides the whole storage, and managing it requires
					// every half to allow it.
					for (BlockEntity linkedEntity : linkedEntities) {
						if (!StorageAccessControl.canAccess(linkedEntity, player)) {
							allAccessible = false;
							break;
						}
						if (!StorageAccessControl.canManage(linkedEntity, player)) {
							allManageable = false;
						}
					}
					if (!allAccessible) {
						continue;
					}

					int[] xyz = posCoords(canonical);

					String key = canonicalEntity.getClass().getName() + "@" + xyz[0] + "," + xyz[1] + "," + xyz[2];

					// The second half of a double block yields the same key and is skipped here.
					if (!seenStorages.add(key)) {
						continue;
					}

					StorageAccessControl.AccessInfo access = StorageAccessControl.read(canonicalEntity);
					StorageAccessMode effectiveMode = globalPolicy.resolve(access.mode());
					// teamConfigured is true when the stored team name is not blank.
					storages.add(new StorageNode(xyz[0], xyz[1], xyz[2], key, handler, canonicalEntity, effectiveMode.id(), allManageable, !access.teamName().isBlank()));
				}
			}
		}

		// The sorted order sets the order in which deposit and withdraw visit storages.
		storages.sort((a, b) -> {
			int cmp = Integer.compare(a.x(), b.x());
			if (cmp != 0) return cmp;
			cmp = Integer.compare(a.y(), b.y());
			if (cmp != 0) return cmp;
			return Integer.compare(a.z(), b.z());
		});

		// The list is immutable, so the cached copy can be handed to every later caller.
		ScanContext result = new ScanContext(List.copyOf(storages), chunkCount);
		TOPOLOGY_CACHE.put(player, new CachedTopology(level, center.x(), center.z(), radius, topologyEpoch, now + TOPOLOGY_CACHE_MS, teamName, globalPolicy, result));
		return result;
	}

	/**
	 * Returns the canonical entity plus each horizontal neighbour of the same class that is
	 * player-placed and shows the same inventory.
	 */
	private static List<BlockEntity> linkedStorageEntities(ServerLevel level, BlockPos canonicalPos, BlockEntity canonicalEntity, ResourceHandler<ItemResource> handler) {
		List<BlockEntity> result = new ArrayList<>();
		result.add(canonicalEntity);

		int[] base = posCoords(canonicalPos);
		int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for (int[] offset : offsets) {
			BlockPos otherPos = new BlockPos(base[0] + offset[0], base[1], base[2] + offset[1]);
			BlockEntity otherEntity = level.getBlockEntity(otherPos);
			if (otherEntity == null
					|| otherEntity == canonicalEntity
					|| !PlayerPlacedStorageTracker.isPlayerPlaced(otherEntity)
					|| !otherEntity.getClass().equals(canonicalEntity.getClass())) {
				continue;
			}

			ResourceHandler<ItemResource> otherHandler = findItemHandler(level, otherPos);
			if (otherHandler != null && sameInventoryView(handler, otherHandler)) {
				result.add(otherEntity);
			}
		}

		return result;
	}

	// Picks the lowest position among adjacent blocks exposing the same inventory, so multi-block storages count once.
	private static BlockPos canonicalizeStoragePos(ServerLevel level, BlockPos pos, BlockEntity blockEntity, ResourceHandler<ItemResource> handler) {
		int[] base = posCoords(pos);
		int bestX = base[0];
		int bestY = base[1];
		int bestZ = base[2];
		BlockPos bestPos = pos;

		int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for (int[] offset : offsets) {
			BlockPos otherPos = new BlockPos(base[0] + offset[0], base[1], base[2] + offset[1]);
			BlockEntity otherEntity = level.getBlockEntity(otherPos);
			if (otherEntity == null || !PlayerPlacedStorageTracker.isPlayerPlaced(otherEntity) || !otherEntity.getClass().equals(blockEntity.getClass())) {
				continue;
			}

			ResourceHandler<ItemResource> otherHandler = findItemHandler(level, otherPos);
			if (otherHandler == null || !sameInventoryView(handler, otherHandler)) {
				continue;
			}

			int[] candidate = posCoords(otherPos);
			// Comparison is lexicographic on x, y, z; for example a neighbour at (4,64,3) replaces
			// (5,64,3) because its x is lower.
			if (compareCoords(candidate[0], candidate[1], candidate[2], bestX, bestY, bestZ) < 0) {
				bestX = candidate[0];
				bestY = candidate[1];
				bestZ = candidate[2];
				bestPos = otherPos;
			}
		}

		return bestPos;
	}

	// Two handlers are treated as one inventory when every slot holds the same resource and amount
	// and a trial change to the first slot through one, rolled back at once, shows in the other.
	private static boolean sameInventoryView(ResourceHandler<ItemResource> first, ResourceHandler<ItemResource> second) {
		if (first == second) {
			return true;
		}
		// A zero-size handler never matches another, which also keeps the probe below from
		// touching a missing slot 0.
		if (first.size() != second.size() || first.size() == 0) {
			return false;
		}

		for (int slot = 0; slot < first.size(); slot++) {
			ItemResource a = first.getResource(slot);
			ItemResource b = second.getResource(slot);
			if (a.isEmpty() != b.isEmpty()) {
				return false;
			}
			if (!a.isEmpty()) {
				if (first.getAmountAsLong(slot) != second.getAmountAsLong(slot)) {
					return false;
				}
				if (!a.equals(b)) {
					return false;
				}
			}
		}

		// The probe is never committed, so closing it discards the change. If slot 0 refuses the
		// trial insert or extract, changed is not 1 and the views count as separate.
		try (Transaction probe = Transaction.openRoot()) {
			ItemResource resource = first.getResource(0);
			int changed = resource.isEmpty()
					? first.insert(0, ItemResource.of(new ItemStack(Items.COBBLESTONE, 1)), 1, probe)
					: first.extract(0, resource, 1, probe);
			return changed == 1 && second.getAmountAsLong(0) == first.getAmountAsLong(0);
		}
	}


	/**
	 * Negative when a comes first in x, then y, then z order.
	 */
	private static int compareCoords(int ax, int ay, int az, int bx, int by, int bz) {
		if (ax != bx) return Integer.compare(ax, bx);
		if (ay != by) return Integer.compare(ay, by);
		return Integer.compare(az, bz);
	}

	private static int[] posCoords(BlockPos pos) {
		return new int[]{pos.getX(), pos.getY(), pos.getZ()};
	}

	/**
	 * Tries the side-less query first, then each direction, and returns the first handler found,
	 * or null when there is none.
	 */
	private static ResourceHandler<ItemResource> findItemHandler(ServerLevel level, BlockPos pos) {
		ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, null);
		if (handler != null) {
			return handler;
		}

		for (Direction side : Direction.values()) {
			handler = level.getCapability(Capabilities.Item.BLOCK, pos, side);
			if (handler != null) {
				return handler;
			}
		}

		return null;
	}

	/**
	 * Merges by same item and components through a linear search. A maxEntries of zero or less
	 * means no cap; for example, with a cap of 2 holding stone and dirt, more stone merges but
	 * sand returns false.
	 */
	private static boolean add(List<EntryAccumulator> aggregates, ItemStack stack, long amount, int maxEntries) {
		for (EntryAccumulator aggregate : aggregates) {
			if (ItemStack.isSameItemSameComponents(aggregate.sample, stack)) {
				aggregate.count += amount;
				return true;
			}
		}

		if (maxEntries > 0 && aggregates.size() >= maxEntries) {
			return false;
		}

		ItemStack sample = stack.copy();
		sample.setCount(1);
		aggregates.add(new EntryAccumulator(sample, amount));
		return true;
	}

	private static long mix(long current, long value) {
		// Each input and the running value are xored with a fixed constant before scrambling, so a
		// zero value still changes the state.
		return mix64(current ^ value ^ 0x9E3779B97F4A7C15L);
	}

	/**
	 * Alternating xor-shifts and multiplications spread each input bit across the whole output.
	 */
	private static long mix64(long value) {
		value ^= value >>> 30;
		value *= -4658895280553007687L;
		value ^= value >>> 27;
		value *= -7723592293110705685L;
		return value ^ (value >>> 31);
	}

	/**
	 * The sample stays fixed while count grows as equal items merge in.
	 */
	private static final class EntryAccumulator {
		private final ItemStack sample;
		private long count;

		private EntryAccumulator(ItemStack sample, long count) {
			this.sample = sample;
			this.count = count;
		}
	}
}
