/*
 * Registers the mod's custom packets and handles them on each side. Of the five client-to-server
 * requests, four (contents request, withdraw, deposit and set-access) end by scanning the player's
 * storages and sending a fresh snapshot back; the open-crafting request instead hands off to
 * RemoteCrafting. Each snapshot goes out as one or more ContentsPayload parts with at most 128
 * item entries and 128 storages each. All parts of one snapshot share a transfer id and carry
 * partIndex/partCount so the client can put them back together. On the client every part is passed
 * to the receiver installed through setClientReceiver.
 */
package dev.davi.sharedstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SharedStorageNetwork {

    /**
     * sendSnapshot slices item entries to this size and the contents decoder clamps the declared
     * entry count to it, so both sides rely on the same limit.
     */
    private static final int ENTRIES_PER_PACKET = 128;
    private static final int STORAGES_PER_PACKET = 128;
    /**
     * Source of transfer ids; incrementAndGet gives every snapshot a distinct id even if
     * sendSnapshot runs concurrently.
     */
    private static final AtomicLong TRANSFER_SEQUENCE = new AtomicLong();

    /**
     * Client-side sink for contents parts; it starts as a no-op, so parts arriving before a
     * receiver is installed are silently dropped.
     */
    private static Consumer<ContentsPayload> clientReceiver = payload -> {};

    private SharedStorageNetwork() {
    }

    public static void setClientReceiver(Consumer<ContentsPayload> receiver) {
        // A null receiver is replaced by a no-op so handleContents can call it without a null
        // check.
        clientReceiver = receiver == null ? payload -> {} : receiver;
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string is the registrar's version, and both sides must register with the same one to
        // exchange these payloads.
        PayloadRegistrar registrar = event.registrar("5");

        registrar.playToServer(
            RequestContentsPayload.TYPE,
            RequestContentsPayload.STREAM_CODEC,
            SharedStorageNetwork::handleRequest
        );
        registrar.playToServer(
            WithdrawPayload.TYPE,
            WithdrawPayload.STREAM_CODEC,
            SharedStorageNetwork::handleWithdraw
        );
        registrar.playToServer(
            DepositPayload.TYPE,
            DepositPayload.STREAM_CODEC,
            SharedStorageNetwork::handleDeposit
        );
        registrar.playToServer(
            OpenCraftingPayload.TYPE,
            OpenCraftingPayload.STREAM_CODEC,
            SharedStorageNetwork::handleOpenCrafting
        );
        registrar.playToServer(
            SetAccessPayload.TYPE,
            SetAccessPayload.STREAM_CODEC,
            SharedStorageNetwork::handleSetAccess
        );
        // The only server-to-client payload; the client handles it by forwarding to
        // clientReceiver.
        registrar.playToClient(
            ContentsPayload.TYPE,
            ContentsPayload.STREAM_CODEC,
            SharedStorageNetwork::handleContents
        );
    }

    /**
     * One aggregated item type; the total travels as a separate long rather than in the stack's
     * own count, so it can exceed an int.
     */
    public record NetEntry(ItemStack stack, long count) {
    }

    /**
     * Per-storage summary for the client, built field by field from StorageScanner.StorageInfo in
     * sendSnapshot.
     */
    public record NetStorage(
        int x,
        int y,
        int z,
        long itemCount,
        int accessMode,
        boolean canManage,
        boolean teamConfigured
    ) {
    }

    /**
     * knownFingerprint is the fingerprint the client last received; force makes the server resend
     * without comparing it.
     */
    public record RequestContentsPayload(long knownFingerprint, boolean force) implements CustomPacketPayload {
        public static final Type<RequestContentsPayload> TYPE = new Type<>(id("request_contents"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestContentsPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public RequestContentsPayload decode(RegistryFriendlyByteBuf buffer) {
                // Fields are read in exactly the order encode writes them; reordering either side
                // desynchronises the stream.
                return new RequestContentsPayload(buffer.readVarLong(), buffer.readBoolean());
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, RequestContentsPayload value) {
                buffer.writeVarLong(value.knownFingerprint());
                buffer.writeBoolean(value.force());
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Asks the server to move up to amount of the given item out of the storages; the stack only
     * identifies the item.
     */
    public record WithdrawPayload(ItemStack stack, int amount) implements CustomPacketPayload {
        public static final Type<WithdrawPayload> TYPE = new Type<>(id("withdraw"));
        public static final StreamCodec<RegistryFriendlyByteBuf, WithdrawPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public WithdrawPayload decode(RegistryFriendlyByteBuf buffer) {
                ItemStack stack = ItemStack.STREAM_CODEC.decode(buffer);
                int amount = buffer.readVarInt();
                return new WithdrawPayload(stack, amount);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, WithdrawPayload value) {
                ItemStack.STREAM_CODEC.encode(buffer, value.stack());
                buffer.writeVarInt(value.amount());
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * inventorySlot is a slot in the player's inventory; the target coordinates are forwarded to
     * StorageScanner.deposit together with hasTarget, which says whether they apply.
     */
    public record DepositPayload(
        int inventorySlot,
        int amount,
        boolean hasTarget,
        int targetX,
        int targetY,
        int targetZ
    ) implements CustomPacketPayload {
        public static final Type<DepositPayload> TYPE = new Type<>(id("deposit"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DepositPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public DepositPayload decode(RegistryFriendlyByteBuf buffer) {
                int inventorySlot = buffer.readVarInt();
                int amount = buffer.readVarInt();
                boolean hasTarget = buffer.readBoolean();
                // Coordinates are read even when hasTarget is false because encode always writes
                // them; skipping them on one side only would shift every later read.
                int targetX = buffer.readVarInt();
                int targetY = buffer.readVarInt();
                int targetZ = buffer.readVarInt();
                return new DepositPayload(inventorySlot, amount, hasTarget, targetX, targetY, targetZ);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, DepositPayload value) {
                buffer.writeVarInt(value.inventorySlot());
                buffer.writeVarInt(value.amount());
                buffer.writeBoolean(value.hasTarget());
                buffer.writeVarInt(value.targetX());
                buffer.writeVarInt(value.targetY());
                buffer.writeVarInt(value.targetZ());
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries no fields, so both codec methods touch no bytes.
     */
    public record OpenCraftingPayload() implements CustomPacketPayload {
        public static final Type<OpenCraftingPayload> TYPE = new Type<>(id("open_crafting"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenCraftingPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public OpenCraftingPayload decode(RegistryFriendlyByteBuf buffer) {
                return new OpenCraftingPayload();
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, OpenCraftingPayload value) {
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * modeId is a StorageAccessMode id; the handler maps it with byId, which turns any unknown id
     * into PUBLIC.
     */
    public record SetAccessPayload(int x, int y, int z, int modeId) implements CustomPacketPayload {
        public static final Type<SetAccessPayload> TYPE = new Type<>(id("set_access"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetAccessPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public SetAccessPayload decode(RegistryFriendlyByteBuf buffer) {
                return new SetAccessPayload(
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt()
                );
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, SetAccessPayload value) {
                buffer.writeVarInt(value.x());
                buffer.writeVarInt(value.y());
                buffer.writeVarInt(value.z());
                buffer.writeVarInt(value.modeId());
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * One part of a snapshot. entries and storages hold only this part's slice, while the scalar
     * fields are repeated unchanged in every part. transferId groups the parts and partIndex runs
     * from 0 to partCount - 1.
     */
    public record ContentsPayload(
        List<NetEntry> entries,
        List<NetStorage> storages,
        int radius,
        int storageCount,
        int chunkCount,
        boolean truncated,
        int refreshTicks,
        long fingerprint,
        long transferId,
        int partIndex,
        int partCount
    ) implements CustomPacketPayload {
        public static final Type<ContentsPayload> TYPE = new Type<>(id("contents"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ContentsPayload> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ContentsPayload decode(RegistryFriendlyByteBuf buffer) {
                // The declared count is clamped to 0..ENTRIES_PER_PACKET, which bounds the
                // allocation and the loop; a negative count reads nothing and a declared 500 reads
                // 128.
                int size = Math.max(0, Math.min(ENTRIES_PER_PACKET, buffer.readVarInt()));
                List<NetEntry> entries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    ItemStack stack = ItemStack.STREAM_CODEC.decode(buffer);
                    // Negative counts are floored to 0 so the client never sees a negative total.
                    long count = Math.max(0, buffer.readVarLong());
                    entries.add(new NetEntry(stack, count));
                }

                // Same clamp for storages, against STORAGES_PER_PACKET.
                int storageSize = Math.max(0, Math.min(STORAGES_PER_PACKET, buffer.readVarInt()));
                List<NetStorage> storages = new ArrayList<>(storageSize);
                for (int i = 0; i < storageSize; i++) {
                    int x = buffer.readVarInt();
                    int y = buffer.readVarInt();
                    int z = buffer.readVarInt();
                    long itemCount = Math.max(0, buffer.readVarLong());
                    int accessMode = buffer.readVarInt();
                    boolean canManage = buffer.readBoolean();
                    boolean teamConfigured = buffer.readBoolean();
                    storages.add(new NetStorage(x, y, z, itemCount, accessMode, canManage, teamConfigured));
                }

                // The trailing scalars come after both lists, matching the write order in encode.
                int radius = buffer.readVarInt();
                int storageCount = buffer.readVarInt();
                int chunkCount = buffer.readVarInt();
                boolean truncated = buffer.readBoolean();
                int refreshTicks = buffer.readVarInt();
                long fingerprint = buffer.readVarLong();
                long transferId = buffer.readVarLong();
                int partIndex = buffer.readVarInt();
                int partCount = buffer.readVarInt();
                // List.copyOf makes the decoded lists unmodifiable before they reach the receiver.
                return new ContentsPayload(
                    List.copyOf(entries),
                    List.copyOf(storages),
                    radius,
                    storageCount,
                    chunkCount,
                    truncated,
                    refreshTicks,
                    fingerprint,
                    transferId,
                    partIndex,
                    partCount
                );
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, ContentsPayload value) {
                // Sizes are written unclamped; sendSnapshot keeps them within the per-packet
                // limits that decode enforces.
                buffer.writeVarInt(value.entries().size());
                for (NetEntry entry : value.entries()) {
                    ItemStack.STREAM_CODEC.encode(buffer, entry.stack());
                    buffer.writeVarLong(entry.count());
                }
                buffer.writeVarInt(value.storages().size());
                for (NetStorage storage : value.storages()) {
                    buffer.writeVarInt(storage.x());
                    buffer.writeVarInt(storage.y());
                    buffer.writeVarInt(storage.z());
                    buffer.writeVarLong(storage.itemCount());
                    buffer.writeVarInt(storage.accessMode());
                    buffer.writeBoolean(storage.canManage());
                    buffer.writeBoolean(storage.teamConfigured());
                }
                buffer.writeVarInt(value.radius());
                buffer.writeVarInt(value.storageCount());
                buffer.writeVarInt(value.chunkCount());
                buffer.writeBoolean(value.truncated());
                buffer.writeVarInt(value.refreshTicks());
                buffer.writeVarLong(value.fingerprint());
                buffer.writeVarLong(value.transferId());
                buffer.writeVarInt(value.partIndex());
                buffer.writeVarInt(value.partCount());
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private static void handleRequest(RequestContentsPayload payload, IPayloadContext context) {
        // Payloads whose context has no ServerPlayer are ignored; the same guard opens every
        // server-bound handler.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // A forced request always gets a full snapshot.
        if (payload.force()) {
            sendSnapshot(player);
            return;
        }
        // Otherwise a snapshot is sent only when the server's current fingerprint differs from the
        // client's, so an unchanged view produces no contents traffic.
        long currentFingerprint = StorageScanner.fingerprint(player);
        if (currentFingerprint != payload.knownFingerprint()) {
            sendSnapshot(player);
        }
    }

    private static void handleWithdraw(WithdrawPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        StorageScanner.withdraw(player, payload.stack(), payload.amount());
        // A snapshot follows every withdraw, whatever the withdraw moved, so the client view
        // reflects the result.
        sendSnapshot(player);
    }

    private static void handleDeposit(DepositPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        StorageScanner.deposit(
            player,
            payload.inventorySlot(),
            payload.amount(),
            payload.hasTarget(),
            payload.targetX(),
            payload.targetY(),
            payload.targetZ()
        );
        // Likewise after a deposit, so inventory and storage totals shown to the client stay
        // current.
        sendSnapshot(player);
    }

    private static void handleOpenCrafting(OpenCraftingPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Unlike the other requests, no contents snapshot is sent here.
        RemoteCrafting.open(player);
    }

    private static void handleSetAccess(SetAccessPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        StorageScanner.setAccessMode(
            player,
            payload.x(),
            payload.y(),
            payload.z(),
            StorageAccessMode.byId(payload.modeId())
        );
        // Resent even if StorageScanner.setAccessMode refused the change, so the client view
        // matches the stored mode.
        sendSnapshot(player);
    }

    private static void handleContents(ContentsPayload payload, IPayloadContext context) {
        // Runs on the client and simply forwards the part; reassembly is the receiver's job.
        clientReceiver.accept(payload);
    }

    /**
     * Scans the player's storages once, converts the result to network records, and streams it in
     * parts.
     */
    private static void sendSnapshot(ServerPlayer player) {
        StorageScanner.Snapshot snapshot = StorageScanner.scan(player);
        List<NetEntry> entries = new ArrayList<>(snapshot.entries().size());
        for (StorageScanner.Entry entry : snapshot.entries()) {
            entries.add(new NetEntry(entry.stack(), entry.count()));
        }
        List<NetStorage> storages = new ArrayList<>(snapshot.storages().size());
        for (StorageScanner.StorageInfo storage : snapshot.storages()) {
            storages.add(new NetStorage(
                storage.x(),
                storage.y(),
                storage.z(),
                storage.itemCount(),
                storage.accessMode(),
                storage.canManage(),
                storage.teamConfigured()
            ));
        }

        // Ceiling division with a floor of 1, so an empty snapshot still sends one part carrying
        // the metadata; e.g. 300 entries gives (300 + 127) / 128 = 3 parts.
        int entryParts = Math.max(1, (entries.size() + ENTRIES_PER_PACKET - 1) / ENTRIES_PER_PACKET);
        int storageParts = Math.max(1, (storages.size() + STORAGES_PER_PACKET - 1) / STORAGES_PER_PACKET);
        // The longer of the two lists decides the part count; e.g. 300 entries and 10 storages
        // give max(3, 1) = 3 parts.
        int partCount = Math.max(entryParts, storageParts);
        // One id per snapshot, shared by all of its parts.
        long transferId = TRANSFER_SEQUENCE.incrementAndGet();
        for (int partIndex = 0; partIndex < partCount; partIndex++) {
            // Bounds are clamped to the list size, so a list that runs out yields empty slices;
            // with 300 entries part 2 takes 256..300 (44 entries), and with 10 storages parts 1
            // and 2 take 10..10, which is empty.
            int entryFrom = Math.min(entries.size(), partIndex * ENTRIES_PER_PACKET);
            int entryTo = Math.min(entries.size(), entryFrom + ENTRIES_PER_PACKET);
            int storageFrom = Math.min(storages.size(), partIndex * STORAGES_PER_PACKET);
            int storageTo = Math.min(storages.size(), storageFrom + STORAGES_PER_PACKET);
            PacketDistributor.sendToPlayer(
                player,
                new ContentsPayload(
                    List.copyOf(entries.subList(entryFrom, entryTo)),
                    List.copyOf(storages.subList(storageFrom, storageTo)),
                    snapshot.radius(),
                    snapshot.storageCount(),
                    snapshot.chunkCount(),
                    snapshot.truncated(),
                    SharedStorageConfig.refreshTicks(),
                    snapshot.fingerprint(),
                    transferId,
                    partIndex,
                    partCount
                )
            );
        }
    }

    /**
     * Every payload id is placed under the mod's namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(SharedStorageMod.MOD_ID, path);
    }
}
