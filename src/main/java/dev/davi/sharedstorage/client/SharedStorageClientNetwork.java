/*
 * Sends shared-storage requests from client to server, one payload per call: contents refreshes,
 * deposits, withdrawals, crafting and access-mode changes. Deposit and withdraw drop non-positive
 * amounts locally and clamp larger ones before sending.
 */
package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.SharedStorageNetwork;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class SharedStorageClientNetwork {
    private SharedStorageClientNetwork() {
    }

    public static void requestContents(long knownFingerprint, boolean force) {
        ClientPacketDistributor.sendToServer(new SharedStorageNetwork.RequestContentsPayload(knownFingerprint, force));
    }

    public static void requestDeposit(
            int inventorySlot,
            int amount,
            boolean hasTarget,
            int targetX,
            int targetY,
            int targetZ
    ) {
        // A negative slot or non-positive amount sends nothing; amounts above 4096 are clamped, so
        // a request for 5000 goes out as 4096.
        if (inventorySlot < 0 || amount <= 0) {
            return;
        }

        ClientPacketDistributor.sendToServer(new SharedStorageNetwork.DepositPayload(
                inventorySlot,
                Math.min(amount, 4096),
                hasTarget,
                targetX,
                targetY,
                targetZ
        ));
    }

    public static void requestOpenCrafting() {
        ClientPacketDistributor.sendToServer(new SharedStorageNetwork.OpenCraftingPayload());
    }

    public static void requestSetAccess(int x, int y, int z, int modeId) {
        ClientPacketDistributor.sendToServer(new SharedStorageNetwork.SetAccessPayload(x, y, z, modeId));
    }

    public static void requestWithdraw(ItemStack stack, int amount) {
        if (stack == null || stack.isEmpty() || amount <= 0) {
            return;
        }

        // The stack only identifies the item; the requested amount is sent separately.
        ItemStack sample = stack.copy();
        // Copying first leaves the caller's stack count untouched while the sample carries a count
        // of one.
        sample.setCount(1);
        // Amounts are capped at 2304, so a request for 3000 is sent as 2304.
        ClientPacketDistributor.sendToServer(new SharedStorageNetwork.WithdrawPayload(sample, Math.min(amount, 2304)));
    }
}
