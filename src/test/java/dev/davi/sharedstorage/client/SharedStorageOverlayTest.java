/*
 * Exercises the storage panel drawn over the inventory screen through TestGame, which places
 * blocks, fills slots, clicks and draws frames; each assertion reads a drawn frame, mostly as
 * entry strings of name and count. The tests cover merging and listing nearby storages, joining
 * multi-part contents payloads by transfer id and index, refreshes sent only on change,
 * withdrawing by click, depositing by ctrl-click on a hovered slot, stepping the target bar,
 * cycling access modes, and search and wheel scrolling.
 */
package dev.davi.sharedstorage.client;

import static dev.davi.sharedstorage.TestGame.ACCESS_Y;
import static dev.davi.sharedstorage.TestGame.BAR_X;
import static dev.davi.sharedstorage.TestGame.SEARCH_Y;
import static dev.davi.sharedstorage.TestGame.TARGET_Y;
import static dev.davi.sharedstorage.TestGame.drew;
import static dev.davi.sharedstorage.TestGame.entries;
import static dev.davi.sharedstorage.TestGame.textAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import dev.davi.sharedstorage.SharedStorageConfig;
import dev.davi.sharedstorage.SharedStorageNetwork;
import dev.davi.sharedstorage.SharedStorageNetwork.ContentsPayload;
import dev.davi.sharedstorage.SharedStorageNetwork.NetEntry;
import dev.davi.sharedstorage.StorageAccessControl;
import dev.davi.sharedstorage.TestGame;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.inventory.Slot;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SharedStorageOverlayTest {
    /**
     * 130 distinct item kinds named Kind 000 to Kind 129; the zero padding makes name order match
     * index order, which the scroll and search assertions rely on.
     */
    private static final List<Item> KINDS = new ArrayList<>();

    static {
        for (int i = 0; i < 130; i++) {
            KINDS.add(new Item("test:kind_" + i, String.format("Kind %03d", i), 64));
        }
    }

    /**
     * The target row also draws the < and > arrows, so those are skipped to find the label; throws
     * if no label was drawn.
     */
    private static String targetLabel(GuiGraphicsExtractor frame) {
        return frame.texts().stream()
                .filter(text -> text.y() == TARGET_Y && !text.text().equals("<") && !text.text().equals(">"))
                .findFirst().orElseThrow().text();
    }

    @Test
    void panelListsNearbyStoragesOnceSortedWithStatusAndHints() {
        TestGame game = new TestGame();
        // Chests at x 20 and 21 are treated as one storage: their iron, 40 plus 2, shows as one
        // entry of 42.
        BlockPos chest = game.place(20, 4, Blocks.CHEST);
        BlockPos otherHalf = game.place(21, 4, Blocks.CHEST);
        BlockPos barrel = game.place(-30, 40, Blocks.BARREL);
        // This barrel sits at x 88, five 16-block steps out, and its 9 diamonds are expected to be
        // missing from the list.
        game.put(game.place(8 + 16 * 5, 8, Blocks.BARREL), 0, Items.DIAMOND, 9);
        // 23 full stacks give 1472 cobblestone, drawn as 1.5k; with the 42 iron the footer totals
        // 1514.
        for (int slot = 0; slot < 23; slot++) {
            game.put(barrel, slot, Items.COBBLESTONE, 64);
        }
        game.put(chest, 0, Items.IRON_INGOT, 40);
        game.put(otherHalf, 3, Items.IRON_INGOT, 2);

        GuiGraphicsExtractor frame = game.openPanel();
        assertEquals(List.of("Cobblestone 1.5k", "Iron Ingot 42"), entries(frame));
        // The total uses the default locale's integer format, since its grouping separator varies
        // by locale.
        assertEquals("2 kinds, " + NumberFormat.getIntegerInstance().format(1514) + " items, 2 st, 2 ch", textAt(frame, 318));
        assertTrue(drew(frame, "Ctrl+click your items to deposit"));
        assertFalse(drew(frame, "truncated"));

        // With the entry limit at 1, only one entry is kept and the panel says truncated.
        SharedStorageConfig.ITEM_ENTRY_LIMIT.set(1);
        frame = game.openPanel();
        assertEquals(1, entries(frame).size());
        assertTrue(drew(frame, "truncated"));
    }

    @Test
    void contentsOverSeveralPartsAreJoined() {
        TestGame game = new TestGame();
        for (int i = 0; i < KINDS.size(); i++) {
            // One barrel per kind on a 13 by 10 grid, 10 blocks apart, each holding a single item,
            // so the contents arrive in several parts.
            game.put(game.place(-60 + (i % 13) * 10, -60 + (i / 13) * 10, Blocks.BARREL), 0, KINDS.get(i), 1);
        }
        GuiGraphicsExtractor frame = game.openPanel();
        assertTrue(textAt(frame, 318).startsWith("130 kinds, 130 items, 130 st"));
        // x 15 is the previous arrow: from All storages it wraps to the last storage.
        game.click(15, TARGET_Y, 0);
        assertEquals("Storage 130 of 130", targetLabel(game.frame()));
    }

    @Test
    void partsJoinOnlyWhenEveryIndexOfOneTransferArrived() {
        TestGame game = new TestGame();
        game.openPanel();
        // Transfer 1 has two parts; a repeated index 0 and an index 5 beyond the count show
        // nothing, since index 1 is still absent.
        SharedStorageOverlay.acceptContents(part(1, 0, 2, Items.DIAMOND));
        SharedStorageOverlay.acceptContents(part(1, 0, 2, Items.DIAMOND));
        SharedStorageOverlay.acceptContents(part(1, 5, 2, Items.OAK_LOG));
        assertEquals(List.of(), entries(game.frame()));
        // A part of transfer 2 arrives between transfer 1's parts; afterwards index 1 of transfer
        // 1 still leaves the list empty, so the earlier index 0 no longer counts toward it.
        SharedStorageOverlay.acceptContents(part(2, 1, 2, Items.IRON_INGOT));
        SharedStorageOverlay.acceptContents(part(1, 1, 2, Items.COBBLESTONE));
        assertEquals(List.of(), entries(game.frame()));
        // Resending index 0 completes transfer 1: only its cobblestone and diamond show, each with
        // the part's count of 7, and transfer 2's iron does not.
        SharedStorageOverlay.acceptContents(part(1, 0, 2, Items.DIAMOND));
        assertEquals(List.of("Cobblestone 7", "Diamond 7"), entries(game.frame()));
    }

    /**
     * Builds one part holding a single entry of count 7; the last three arguments are the transfer
     * id, the part's index and the part count.
     */
    private static ContentsPayload part(long transferId, int index, int count, Item item) {
        return new ContentsPayload(List.of(new NetEntry(new ItemStack(item, 1), 7)), List.of(), 4, 0, 0, false, 200, 99L, transferId, index, count);
    }

    @Test
    void openPanelAsksAgainAndIsAnsweredOnlyWhenContentsChange() throws InterruptedException {
        TestGame game = new TestGame();
        // The sleeps below give the periodic refresh time to run while the panel stays open.
        SharedStorageConfig.REFRESH_TICKS.set(5);
        BlockPos barrel = game.place(20, 4, Blocks.BARREL);
        game.put(barrel, 0, Items.DIAMOND, 3);
        game.openPanel();
        List<ContentsPayload> received = new ArrayList<>();
        // The receiver is replaced to count payloads while still feeding the overlay; the finally
        // block restores the default receiver, since it is static and later tests depend on it.
        SharedStorageNetwork.setClientReceiver(payload -> {
            received.add(payload);
            SharedStorageOverlay.acceptContents(payload);
        });
        try {
            Thread.sleep(300);
            game.frame();
            // Contents are unchanged since opening, so no payload is expected.
            assertEquals(0, received.size());
            // put replaces the slot, 3 becoming 5, and exactly one payload reports the change.
            game.put(barrel, 0, Items.DIAMOND, 5);
            Thread.sleep(300);
            assertEquals(List.of("Diamond 5"), entries(game.frame()));
            assertEquals(1, received.size());
        } finally {
            SharedStorageNetwork.setClientReceiver(SharedStorageOverlay::acceptContents);
        }
    }

    @Test
    void clickingAnEntryWithdrawsFromStoragesInPositionOrder() {
        TestGame game = new TestGame();
        // first at x 20 comes before second at x 30 in position order, so withdrawals drain it
        // first.
        BlockPos first = game.place(20, 4, Blocks.BARREL);
        BlockPos second = game.place(30, 4, Blocks.BARREL);
        game.put(second, 0, Items.COBBLESTONE, 64);
        game.put(second, 1, Items.COBBLESTONE, 64);
        game.put(first, 0, Items.COBBLESTONE, 10);
        game.openPanel();

        // A left click takes a stack of 64: all 10 from first, then 54 from second, leaving 74.
        game.clickEntry("Cobblestone", 0);
        assertEquals(64, game.count(Items.COBBLESTONE));
        assertEquals(0, game.storage(first).getItems().getAmountAsLong(0));
        assertEquals(List.of("Cobblestone 74"), entries(game.frame()));
        // A right click takes one item, 64 becoming 65.
        game.clickEntry("Cobblestone", 1);
        assertEquals(65, game.count(Items.COBBLESTONE));
        game.minecraft.setModifiers(false, true);
        // Shift with a left click takes everything left, 73 items, giving 138 and an empty list.
        game.clickEntry("Cobblestone", 0);
        assertEquals(138, game.count(Items.COBBLESTONE));
        assertEquals(List.of(), entries(game.frame()));
    }

    @Test
    void ctrlClickingAnInventorySlotDepositsIntoTheTarget() {
        TestGame game = new TestGame();
        BlockPos first = game.place(20, 4, Blocks.BARREL);
        BlockPos second = game.place(30, 4, Blocks.BARREL);
        game.put(first, 3, Items.OAK_LOG, 60);
        game.player.getInventory().setItem(0, new ItemStack(Items.OAK_LOG, 20));
        game.player.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 5));
        game.openPanel();
        // Ctrl is held and shift released for the deposit clicks; the click point is arbitrary, as
        // the slot comes from the hover set directly.
        game.minecraft.setModifiers(true, false);

        hover(game, 0);
        game.click(400, 300, 0);
        assertTrue(game.player.getInventory().getItem(0).isEmpty());
        // With All storages targeted, the 20 logs top up the 60-log stack in slot 3 to 64 and the
        // other 16 go to slot 0.
        assertEquals(64, game.storage(first).getItems().getAmountAsLong(3));
        assertEquals(16, game.storage(first).getItems().getAmountAsLong(0));

        // Two steps of the target bar move from All storages to Storage 2 of 2, the second barrel.
        game.click(200, TARGET_Y, 0);
        game.click(200, TARGET_Y, 0);
        hover(game, 1);
        // A right ctrl-click deposits one diamond from the stack of 5.
        game.click(400, 300, 1);
        assertEquals(4, game.player.getInventory().getItem(1).getCount());
        assertEquals(1, game.storage(second).getItems().getAmountAsLong(0));
        // 64 plus 16 logs, both in the first barrel.
        assertTrue(entries(game.frame()).contains("Oak Log 80"));
    }

    private static void hover(TestGame game, int inventorySlot) {
        // Picks the menu slot whose backing inventory index matches; the stub screen does not
        // derive the hovered slot from the mouse, so it is set here.
        Slot slot = game.screen.getMenu().slots.stream().filter(s -> s.getContainerSlot() == inventorySlot).findFirst().orElseThrow();
        game.screen.setHoveredSlot(slot);
    }

    @Test
    void targetBarStepsThroughStoragesAndFallsBackWhenOneDisappears() {
        TestGame game = new TestGame();
        // This barrel is empty yet still counts, making the second barrel Storage 2 of 2.
        game.place(20, 4, Blocks.BARREL);
        BlockPos second = game.place(30, 4, Blocks.BARREL);
        game.put(second, 0, Items.DIAMOND, 1);
        assertEquals("All storages", targetLabel(game.openPanel()));
        // Targets cycle All storages, 1, 2 and back to All: x 200 and a left click at BAR_X step
        // forward, x 15 steps back, and a right click at BAR_X from 2 of 2 also gives All
        // storages.
        game.click(200, TARGET_Y, 0);
        assertEquals("Storage 1 of 2", targetLabel(game.frame()));
        game.click(BAR_X, TARGET_Y, 0);
        assertEquals("Storage 2 of 2", targetLabel(game.frame()));
        game.click(200, TARGET_Y, 0);
        assertEquals("All storages", targetLabel(game.frame()));
        game.click(15, TARGET_Y, 0);
        assertEquals("Storage 2 of 2", targetLabel(game.frame()));
        game.click(BAR_X, TARGET_Y, 1);
        assertEquals("All storages", targetLabel(game.frame()));

        game.click(15, TARGET_Y, 0);
        // Destroying the targeted second barrel and opening a new inventory screen makes the
        // target fall back to All storages.
        game.level.destroyBlock(second);
        game.minecraft.gui.setScreen(new InventoryScreen(game.player));
        assertEquals("All storages", targetLabel(game.frame()));
    }

    @Test
    void ownerCyclesTheTargetedStoragesAccessModeOnBothHalves() {
        TestGame game = new TestGame();
        BlockPos chest = game.place(20, 4, Blocks.CHEST);
        BlockPos otherHalf = game.place(21, 4, Blocks.CHEST);
        // This barrel belongs to another player; as the second target its label reads owner only.
        game.place(game.newPlayer(), 40, 4, Blocks.BARREL);
        game.openPanel();
        game.click(200, TARGET_Y, 0);
        assertEquals("Access: Public", accessLabel(game.frame()));

        // A left click on the access row turns Public into Private and writes the tag on both
        // chest halves; a right click turns it back.
        game.click(BAR_X, ACCESS_Y, 0);
        assertEquals("PRIVATE", game.storage(chest).getPersistentData().getStringOr(StorageAccessControl.ACCESS_TAG, ""));
        assertEquals("PRIVATE", game.storage(otherHalf).getPersistentData().getStringOr(StorageAccessControl.ACCESS_TAG, ""));
        assertEquals("Access: Private", accessLabel(game.frame()));
        game.click(BAR_X, ACCESS_Y, 1);
        assertEquals("Access: Public", accessLabel(game.frame()));

        game.click(200, TARGET_Y, 0);
        assertEquals("Access: Public (owner only)", accessLabel(game.frame()));
        // Under a Team server policy the label names the policy, and a left click leaves the
        // stored tag at PUBLIC.
        SharedStorageConfig.GLOBAL_ACCESS_POLICY.set(dev.davi.sharedstorage.GlobalAccessPolicy.TEAM);
        game.click(15, TARGET_Y, 0);
        game.click(BAR_X, ACCESS_Y, 0);
        assertEquals("Access: Team (server policy)", accessLabel(game.frame()));
        assertEquals("PUBLIC", game.storage(chest).getPersistentData().getStringOr(StorageAccessControl.ACCESS_TAG, ""));
    }

    private static String accessLabel(GuiGraphicsExtractor frame) {
        // First text on the access row that starts with Access; throws if none.
        return frame.texts().stream().filter(text -> text.y() == ACCESS_Y && text.text().startsWith("Access")).findFirst().orElseThrow().text();
    }

    @Test
    void searchFiltersByNameAndTheWheelScrollsWithinBounds() {
        TestGame game = new TestGame();
        // 80 kinds, 2 each, 27 per barrel: barrels at x -60, -33 and -6, with item i in slot i %
        // 27 of barrel i / 27.
        for (int i = 0; i < 80; i++) {
            if (i % 27 == 0) {
                game.place(-60 + i, 4, Blocks.BARREL);
            }
            game.put(new BlockPos(-60 + i / 27 * 27, 64, 4), i % 27, KINDS.get(i), 2);
        }
        game.openPanel();

        // One wheel step down shifts the list by 9 entries.
        game.minecraft.scroll(BAR_X, 200, -1);
        assertEquals("Kind 009 2", entries(game.frame()).get(0));
        // Three more steps stop at Kind 018, so scrolling stays within bounds; one step up returns
        // to Kind 009.
        for (int i = 0; i < 3; i++) {
            game.minecraft.scroll(BAR_X, 200, -1);
        }
        assertEquals("Kind 018 2", entries(game.frame()).get(0));
        game.minecraft.scroll(BAR_X, 200, 1);
        assertEquals("Kind 009 2", entries(game.frame()).get(0));

        game.click(BAR_X, SEARCH_Y, 0);
        // E, which closes container screens, is swallowed while the search box has focus: the
        // panel stays open and E does not reach the query.
        game.minecraft.pressKey(GLFW.GLFW_KEY_E);
        assertEquals(game.screen, game.minecraft.gui.getScreen());
        "KIND 07".chars().forEach(game.minecraft::typeCharacter);
        // Matching ignores case, so KIND 07 lists Kind 070 to 079.
        assertEquals(List.of("Kind 070 2", "Kind 071 2", "Kind 072 2", "Kind 073 2", "Kind 074 2", "Kind 075 2", "Kind 076 2", "Kind 077 2", "Kind 078 2", "Kind 079 2"), entries(game.frame()));
        // Backspace drops the 7, and typing 79 makes the query KIND 079.
        game.minecraft.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        "79".chars().forEach(game.minecraft::typeCharacter);
        assertEquals(List.of("Kind 079 2"), entries(game.frame()));
        // After Delete the list holds 63 entries instead of the single match.
        game.minecraft.pressKey(GLFW.GLFW_KEY_DELETE);
        assertEquals(63, entries(game.frame()).size());
        // Enter leaves the search box, so a typed x no longer changes the list.
        game.minecraft.pressKey(GLFW.GLFW_KEY_ENTER);
        game.minecraft.typeCharacter('x');
        assertEquals(63, entries(game.frame()).size());
    }
}
