/*
 * Draws a slide-in side panel beside container screens that lists shared-storage contents received
 * from the server, and turns clicks, scrolls and typing on it into requests through
 * SharedStorageClientNetwork. Contents arrive in acceptContents, either in one payload or in
 * numbered parts that are collected and merged in index order, and then replace the local entry
 * and storage lists. Deposit, withdraw and access-mode clicks first edit those lists locally so
 * the grid reacts at once, and the next server reply replaces them. All state is static and shared
 * by the event handlers. Geometry is recomputed by bounds for every event, so drawing and
 * hit-testing use the same layout.
 */
package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.GlobalAccessPolicy;
import dev.davi.sharedstorage.SharedStorageConfig;
import dev.davi.sharedstorage.SharedStorageMod;
import dev.davi.sharedstorage.SharedStorageNetwork.ContentsPayload;
import dev.davi.sharedstorage.SharedStorageNetwork.NetEntry;
import dev.davi.sharedstorage.SharedStorageNetwork.NetStorage;
import dev.davi.sharedstorage.StorageAccessMode;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * One overlay exists per client; its static state survives screen changes, and lastScreen is what
 * detects a new screen.
 */
@EventBusSubscriber(modid = SharedStorageMod.MOD_ID, value = Dist.CLIENT)
public final class SharedStorageOverlay {
    /**
     * Upper cap only; the real width is the smaller of this and the space left of the container
     * GUI and arrow tab.
     */
    private static final int MAX_PANEL_WIDTH = 218;
    private static final int PANEL_GAP = 0;
    private static final int MARGIN = 8;
    /**
     * Side of one grid cell in pixels, also used as the grid's row height and column width for
     * hit-testing.
     */
    private static final int SLOT = 20;
    private static final int ARROW_WIDTH = 18;
    private static final int ARROW_HEIGHT = 36;
    /**
     * Offset from the panel top to the first grid row; the five header rows start at 24, 47, 70,
     * 93 and 116, each 18 high, so the last ends at 134.
     */
    private static final int HEADER_HEIGHT = 144;
    /**
     * Width of the clickable "<" and ">" zones at each end of the target bar, used by both drawing
     * and click handling.
     */
    private static final int TARGET_ARROW_ZONE = 22;
    /**
     * Whether the panel is toggled open; animation trails this value over several frames.
     */
    private static boolean open;
    private static boolean searchFocused;
    private static String search = "";
    /**
     * Slide fraction from 0 (hidden) to 1 (fully open), eased toward open each rendered frame.
     */
    private static float animation;
    /**
     * Index of the first visible grid row; clampScroll keeps it between 0 and the last row that
     * still fills the view.
     */
    private static int scrollRows;
    private static long lastRefreshMs;
    /**
     * Set by a forced refresh and cleared when contents arrive or a transfer click is made; it
     * only shows the loading text while entries is empty.
     */
    private static boolean waiting;
    /**
     * Server refresh interval in ticks, floored to 5 on receipt; 20 is used until the first
     * payload.
     */
    private static int refreshTicks = 20;
    private static int radius = 4;
    private static int storageCount;
    private static int chunkCount;
    private static boolean truncated;
    private static List<NetEntry> entries = List.of();
    private static List<NetStorage> storages = List.of();
    /**
     * Last fingerprint the server sent, passed back with each contents request; Long.MIN_VALUE
     * until the first reply.
     */
    private static long fingerprint = Long.MIN_VALUE;
    /**
     * Deposit target: when false, targetX/Y/Z name a storage by its position in storages;
     * validateSelectedTarget falls back to true when that storage disappears.
     */
    private static boolean targetAll = true;
    private static int targetX;
    private static int targetY;
    private static int targetZ;
    private static Screen lastScreen;
    /**
     * Reassembly state for a multi-part payload; the sentinel id with a part count of 0 means no
     * transfer is in progress.
     */
    private static long pendingTransferId = Long.MIN_VALUE;
    private static int pendingPartCount;
    private static int pendingReceivedParts;
    private static List<List<NetEntry>> pendingEntryParts = List.of();
    private static List<List<NetStorage>> pendingStorageParts = List.of();

    private SharedStorageOverlay() {
    }

    /**
     * Radius and refresh interval as the server last sent them; the rest from the server config.
     */
    public static SyncedConfig syncedConfig() {
        // Before any payload arrives, radius and refreshTicks hold their initial values of 4 and
        // 20.
        return new SyncedConfig(
                radius,
                SharedStorageConfig.maxEntries(),
                refreshTicks,
                SharedStorageConfig.defaultAccessMode(),
                SharedStorageConfig.globalAccessPolicy()
        );
    }

    /**
     * The open panel asks the server again, as when the context changes.
     */
    public static void forceRefresh() {
        // A closed panel sends nothing; opening it later refreshes anyway, since the arrow toggle
        // calls refreshNow(true).
        if (open) {
            refreshNow(true);
        }
    }

    public static void acceptContents(ContentsPayload payload) {
        // A part count of 0 or 1 means a complete snapshot; any half-collected transfer is dropped
        // so stale parts cannot merge with later ones.
        if (payload.partCount() <= 1) {
            clearPendingTransfer();
            applyContents(payload.entries(), payload.storages(), payload);
            return;
        }
        // Out-of-range part indices are ignored, so they never count toward completion or overflow
        // the part lists.
        if (payload.partIndex() < 0 || payload.partIndex() >= payload.partCount()) {
            return;
        }

        // A new transfer (or a changed part count) discards whatever was collected so far.
        if (pendingTransferId != payload.transferId() || pendingPartCount != payload.partCount()) {
            pendingTransferId = payload.transferId();
            pendingPartCount = payload.partCount();
            pendingReceivedParts = 0;
            pendingEntryParts = new ArrayList<>(pendingPartCount);
            pendingStorageParts = new ArrayList<>(pendingPartCount);
            for (int i = 0; i < pendingPartCount; i++) {
                pendingEntryParts.add(null);
                pendingStorageParts.add(null);
            }
        }

        // A part is counted only the first time its slot fills, so a repeated part replaces
        // earlier data without being counted twice; with 3 parts, arrivals 0, 0, 1, 2 complete on
        // part 2.
        int index = payload.partIndex();
        if (pendingEntryParts.get(index) == null) {
            pendingReceivedParts++;
        }
        pendingEntryParts.set(index, List.copyOf(payload.entries()));
        pendingStorageParts.set(index, List.copyOf(payload.storages()));

        if (pendingReceivedParts < pendingPartCount) {
            return;
        }

        // Parts are concatenated by index, not arrival order, so the merged list keeps the
        // server's ordering.
        List<NetEntry> mergedEntries = new ArrayList<>();
        List<NetStorage> mergedStorages = new ArrayList<>();
        for (int i = 0; i < pendingPartCount; i++) {
            List<NetEntry> entryPart = pendingEntryParts.get(i);
            List<NetStorage> storagePart = pendingStorageParts.get(i);
            if (entryPart != null) {
                mergedEntries.addAll(entryPart);
            }
            if (storagePart != null) {
                mergedStorages.addAll(storagePart);
            }
        }
        clearPendingTransfer();
        // Fingerprint, radius and counts are taken from the part that completed the set.
        applyContents(mergedEntries, mergedStorages, payload);
    }

    /**
     * Replaces both lists, then checks the selected target against the new storages before the
     * rest of the metadata, and clamps scrolling last because the list may have shrunk.
     */
    private static void applyContents(List<NetEntry> newEntries, List<NetStorage> newStorages, ContentsPayload payload) {
        entries = List.copyOf(newEntries);
        storages = List.copyOf(newStorages);
        fingerprint = payload.fingerprint();
        validateSelectedTarget();
        radius = payload.radius();
        storageCount = payload.storageCount();
        chunkCount = payload.chunkCount();
        truncated = payload.truncated();
        // A payload interval of 0 becomes 5 ticks, which shouldRefresh turns into its 250 ms
        // minimum.
        refreshTicks = Math.max(5, payload.refreshTicks());
        waiting = false;
        clampScroll();
    }

    /**
     * A part count of 0 never equals a multi-part payload's count, which is at least 2, so the
     * next part always starts a fresh collection.
     */
    private static void clearPendingTransfer() {
        pendingTransferId = Long.MIN_VALUE;
        pendingPartCount = 0;
        pendingReceivedParts = 0;
        pendingEntryParts = List.of();
        pendingStorageParts = List.of();
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        // Non-container screens get no panel; only the screen-change reset runs.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?>)) {
            resetForNonContainer(event.getScreen());
            return;
        }
        // On a new container screen the scroll and search focus reset, and an open panel refetches
        // because the context may differ.
        if (lastScreen != event.getScreen()) {
            lastScreen = event.getScreen();
            scrollRows = 0;
            searchFocused = false;
            if (open) {
                refreshNow(true);
            }
        }
        float target = open ? 1.0F : 0.0F;
        // Each frame moves 28% of the remaining distance; opening goes 0 → 0.28 → 0.4816 → … and
        // snaps to 1 once within 0.006.
        animation += (target - animation) * 0.28F;
        if (Math.abs(target - animation) < 0.006F) {
            animation = target;
        }
        // Periodic polling runs only while open and is unforced, so the current list stays visible
        // instead of the loading text.
        if (open && shouldRefresh()) {
            refreshNow(false);
        }
        render(event.getGuiGraphics(), event.getScreen(), event.getMouseX(), event.getMouseY());
    }

    /**
     * Checks run in order: arrow tab, Ctrl-click deposit, then panel widgets, which need the panel
     * open and at least 80% slid in. Clicks outside the panel reach the container; clicks inside
     * are always consumed.
     */
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?>)) {
            return;
        }
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();
        Bounds b = bounds(event.getScreen());
        // The tab toggles whether or not the panel is open, and opening forces a fresh request.
        if (inside(mouseX, mouseY, b.arrowX, b.arrowY, ARROW_WIDTH, ARROW_HEIGHT)) {
            open = !open;
            searchFocused = false;
            if (open) {
                refreshNow(true);
            }
            event.setCanceled(true);
            return;
        }

        // Ctrl-click on a player inventory slot deposits into the shared storage.
        if (open && Minecraft.getInstance().hasControlDown() && event.getScreen() instanceof AbstractContainerScreen<?> container) {
            Slot hoveredSlot = container.getHoveredSlot();
            if (hoveredSlot != null && hoveredSlot.container instanceof Inventory && hoveredSlot.hasItem()) {
                // Left click deposits the whole stack, right click one item; other buttons fall
                // through to the checks below.
                int amount = event.getButton() == 1 ? 1 : hoveredSlot.getItem().getCount();
                if (event.getButton() == 0 || event.getButton() == 1) {
                    // The local entry is keyed by a one-count copy of the slot stack, matching how
                    // entries store one sample per item type.
                    ItemStack optimistic = hoveredSlot.getItem().copy();
                    optimistic.setCount(1);
                    optimisticAdd(optimistic, Math.max(1, amount));
                    SharedStorageClientNetwork.requestDeposit(hoveredSlot.getContainerSlot(), Math.max(1, amount), !targetAll, targetX, targetY, targetZ);
                    // Clears waiting so the loading text does not replace the grid after a
                    // transfer.
                    waiting = false;
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // Widgets ignore clicks until the panel is mostly in place, so a click on a moving panel
        // cannot hit the wrong row.
        if (!open || animation < 0.80F) {
            return;
        }
        if (!inside(mouseX, mouseY, b.panelX, b.top, b.panelWidth, b.height)) {
            return;
        }

        // Search row geometry matches render: top + 24, full inner width, 18 high.
        if (inside(mouseX, mouseY, b.panelX + MARGIN, b.top + 24, Math.max(1, b.panelWidth - MARGIN * 2), 18)) {
            searchFocused = true;
            event.setCanceled(true);
            return;
        }

        int targetBarX = b.panelX + MARGIN;
        int targetBarY = b.top + 47;
        int targetBarW = Math.max(1, b.panelWidth - MARGIN * 2);
        if (inside(mouseX, mouseY, targetBarX, targetBarY, targetBarW, 18)) {
            // The left 22 px step back, the right 22 px step forward, and the middle resets to all
            // on right click or steps forward on any other button.
            if (mouseX < targetBarX + TARGET_ARROW_ZONE) {
                cycleTarget(-1);
            } else if (mouseX >= targetBarX + targetBarW - TARGET_ARROW_ZONE) {
                cycleTarget(1);
            } else if (event.getButton() == 1) {
                targetAll = true;
            } else {
                cycleTarget(1);
            }
            searchFocused = false;
            event.setCanceled(true);
            return;
        }

        int accessX = b.panelX + MARGIN;
        int accessY = b.top + 70;
        int accessW = Math.max(1, b.panelWidth - MARGIN * 2);
        if (inside(mouseX, mouseY, accessX, accessY, accessW, 18)) {
            NetStorage selected = selectedStorage();
            // Editing needs a selected storage the player can manage and the per-storage global
            // policy; otherwise the click is still consumed but does nothing.
            if (selected != null && selected.canManage() && SharedStorageConfig.globalAccessPolicy() == GlobalAccessPolicy.PER_STORAGE) {
                int delta = event.getButton() == 1 ? -1 : 1;
                // Modes cycle over 0 to 2; a right click on mode 0 gives floorMod(-1, 3) = 2.
                int nextMode = Math.floorMod(selected.accessMode() + delta, 3);
                // The local list changes first so the label updates before the server confirms.
                optimisticAccessMode(selected, nextMode);
                SharedStorageClientNetwork.requestSetAccess(selected.x(), selected.y(), selected.z(), nextMode);
            }
            searchFocused = false;
            event.setCanceled(true);
            return;
        }

        int craftingX = b.panelX + MARGIN;
        int craftingY = b.top + 93;
        int craftingW = Math.max(1, b.panelWidth - MARGIN * 2);
        if (inside(mouseX, mouseY, craftingX, craftingY, craftingW, 18)) {
            SharedStorageClientNetwork.requestOpenCrafting();
            searchFocused = false;
            event.setCanceled(true);
            return;
        }

        int configX = b.panelX + MARGIN;
        int configY = b.top + 116;
        int configW = Math.max(1, b.panelWidth - MARGIN * 2);
        if (inside(mouseX, mouseY, configX, configY, configW, 18)) {
            searchFocused = false;
            ClientBootstrap.openConfiguration(event.getScreen());
            event.setCanceled(true);
            return;
        }

        // From here every click inside the panel is consumed, including clicks on gaps and the
        // footer.
        searchFocused = false;
        int gridX = b.panelX + MARGIN;
        int gridY = b.top + HEADER_HEIGHT;
        int rowsVisible = rowsVisible(b);
        // The hit area is columns × SLOT wide, so the computed column is always below b.columns.
        if (!inside(mouseX, mouseY, gridX, gridY, b.columns * SLOT, rowsVisible * SLOT)) {
            event.setCanceled(true);
            return;
        }
        // With 10 columns, a click in column 3 of visible row 2 while scrolled by 1 lands on row
        // 3, index 33.
        int column = (mouseX - gridX) / SLOT;
        int row = (mouseY - gridY) / SLOT + scrollRows;
        int index = row * b.columns + column;
        // Uses the same filtering and sorting as render, so the index matches the slot drawn under
        // the cursor.
        List<DisplayEntry> filtered = filteredEntries();
        // Clicks on empty cells past the last entry are consumed without a request.
        if (index < 0 || index >= filtered.size()) {
            event.setCanceled(true);
            return;
        }

        DisplayEntry picked = filtered.get(index);
        int amount;
        // Right click takes 1, Shift takes up to 2304 (9 × 256), and a plain click takes one stack
        // capped by the stored count; 40 of a 64-stack item gives 40, and Shift on 5000 gives
        // 2304.
        if (event.getButton() == 1) {
            amount = 1;
        } else if (Minecraft.getInstance().hasShiftDown()) {
            amount = (int) Math.min(9L * 256L, picked.entry.count());
        } else {
            amount = Math.min(picked.entry.stack().getMaxStackSize(), (int) Math.min(Integer.MAX_VALUE, picked.entry.count()));
        }
        // The floor of 1 keeps a zero-count entry from sending a zero amount.
        optimisticRemove(picked.entry.stack(), Math.max(1, amount));
        SharedStorageClientNetwork.requestWithdraw(picked.entry.stack(), Math.max(1, amount));
        waiting = false;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (!open || !(event.getScreen() instanceof AbstractContainerScreen<?>)) {
            return;
        }
        Bounds b = bounds(event.getScreen());
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();
        if (!inside(mouseX, mouseY, b.panelX, b.top, b.panelWidth, b.height)) {
            return;
        }
        // Each event moves exactly one row whatever the delta's size; clampScroll then keeps it in
        // range.
        if (event.getScrollDeltaY() > 0.0D) {
            scrollRows--;
        } else if (event.getScrollDeltaY() < 0.0D) {
            scrollRows++;
        }
        clampScroll();
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onCharacterTyped(ScreenEvent.CharacterTyped.Pre event) {
        if (!open || !searchFocused || !(event.getScreen() instanceof AbstractContainerScreen<?>)) {
            return;
        }
        int codePoint = event.getCodePoint();
        // Control characters are skipped and the query is capped at 80 characters; scrolling
        // resets because the filtered list changes.
        if (!Character.isISOControl(codePoint) && search.length() < 80) {
            search += Character.toString(codePoint);
            scrollRows = 0;
        }
        // Consumed even when ignored, so typed characters never reach the screen underneath.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!open || !searchFocused || !(event.getScreen() instanceof AbstractContainerScreen<?>)) {
            return;
        }
        int key = event.getKeyCode();
        // Backspace removes one char, Delete clears the whole query, Escape and Enter only drop
        // focus. Every key is cancelled, so typing never reaches the screen's key bindings.
        if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            search = search.substring(0, search.length() - 1);
            scrollRows = 0;
        } else if (key == GLFW.GLFW_KEY_DELETE) {
            search = "";
            scrollRows = 0;
        } else if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER) {
            searchFocused = false;
        }
        event.setCanceled(true);
    }

    /**
     * The panel is drawn only while animation is above 0.01, but the arrow tab is always drawn.
     * Row offsets here must stay in step with those in onMousePressed, or clicks will hit rows
     * other than the ones drawn.
     */
    private static void render(GuiGraphicsExtractor graphics, Screen screen, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        Bounds b = bounds(screen);
        if (animation > 0.01F) {
            int panelX = b.panelX;
            graphics.fill(panelX, b.top, panelX + b.panelWidth, b.top + b.height, 0xE516171A);
            graphics.fill(panelX + b.panelWidth - 1, b.top, panelX + b.panelWidth, b.top + b.height, 0xFF808080);
            graphics.text(font, trim(font, I18n.get("shared_storage.title"), Math.max(1, b.panelWidth - MARGIN * 2)), panelX + MARGIN, b.top + MARGIN, 0xFFFFFFFF, false);

            int searchX = panelX + MARGIN;
            int searchY = b.top + 24;
            int searchW = Math.max(1, b.panelWidth - MARGIN * 2);
            graphics.fill(searchX, searchY, searchX + searchW, searchY + 18, searchFocused ? 0xFF353A40 : 0xFF25282C);
            // An empty query shows a grey placeholder in place of the text.
            String shownSearch = search.isEmpty() ? I18n.get("shared_storage.search") : search;
            int searchColor = search.isEmpty() ? 0xFF8B8F95 : 0xFFFFFFFF;
            graphics.text(font, trim(font, shownSearch, Math.max(1, searchW - 10)), searchX + 5, searchY + 5, searchColor, false);

            int targetBarX = panelX + MARGIN;
            int targetBarY = b.top + 47;
            int targetBarW = Math.max(1, b.panelWidth - MARGIN * 2);
            graphics.fill(targetBarX, targetBarY, targetBarX + targetBarW, targetBarY + 18, 0xFF25282C);
            // Hover zones are the same 22 px as the click zones, narrowed to the bar width when
            // the panel is very small.
            boolean targetLeftHover = inside(mouseX, mouseY, targetBarX, targetBarY, Math.min(TARGET_ARROW_ZONE, targetBarW), 18);
            boolean targetRightHover = inside(mouseX, mouseY, Math.max(targetBarX, targetBarX + targetBarW - TARGET_ARROW_ZONE), targetBarY, Math.min(TARGET_ARROW_ZONE, targetBarW), 18);
            if (targetLeftHover) {
                graphics.fill(targetBarX, targetBarY, Math.min(targetBarX + TARGET_ARROW_ZONE, targetBarX + targetBarW), targetBarY + 18, 0xFF3C454D);
            }
            if (targetRightHover) {
                graphics.fill(Math.max(targetBarX, targetBarX + targetBarW - TARGET_ARROW_ZONE), targetBarY, targetBarX + targetBarW, targetBarY + 18, 0xFF3C454D);
            }
            graphics.text(font, "<", targetBarX + 7, targetBarY + 5, targetLeftHover ? 0xFFFFFFFF : 0xFFBFC3C8, false);
            graphics.text(font, ">", targetBarX + Math.max(7, targetBarW - 13), targetBarY + 5, targetRightHover ? 0xFFFFFFFF : 0xFFBFC3C8, false);
            String targetText = targetLabel();
            // Centred text is kept at least 15 px from the bar's left edge so it does not cover
            // the "<".
            int targetTextX = targetBarX + Math.max(TARGET_ARROW_ZONE - 7, (targetBarW - font.width(targetText)) / 2);
            graphics.text(font, trim(font, targetText, Math.max(1, targetBarW - 30)), targetTextX, targetBarY + 5, 0xFFB8D7FF, false);

            int accessX = panelX + MARGIN;
            int accessY = b.top + 70;
            int accessW = Math.max(1, b.panelWidth - MARGIN * 2);
            NetStorage selectedStorage = selectedStorage();
            boolean accessHover = inside(mouseX, mouseY, accessX, accessY, accessW, 18);
            // Same condition as the click handler, so arrows and hover highlight appear only when
            // a click would change the mode.
            boolean accessEditable = selectedStorage != null && selectedStorage.canManage() && SharedStorageConfig.globalAccessPolicy() == GlobalAccessPolicy.PER_STORAGE;
            graphics.fill(accessX, accessY, accessX + accessW, accessY + 18, accessHover && accessEditable ? 0xFF3C454D : 0xFF25282C);
            if (accessEditable) {
                graphics.text(font, "<", accessX + 5, accessY + 5, 0xFFBFC3C8, false);
                graphics.text(font, ">", accessX + Math.max(5, accessW - 11), accessY + 5, 0xFFBFC3C8, false);
            }
            String accessText = accessLabel(selectedStorage);
            // Leaves room for the arrows only when they are drawn.
            int accessPad = accessEditable ? TARGET_ARROW_ZONE + 8 : 10;
            int accessTextX = accessX + Math.max(accessEditable ? TARGET_ARROW_ZONE - 7 : 5, (accessW - font.width(accessText)) / 2);
            graphics.text(font, trim(font, accessText, Math.max(1, accessW - accessPad)), accessTextX, accessY + 5, accessColor(selectedStorage), false);

            int craftingX = panelX + MARGIN;
            int craftingY = b.top + 93;
            int craftingW = Math.max(1, b.panelWidth - MARGIN * 2);
            boolean craftingHover = inside(mouseX, mouseY, craftingX, craftingY, craftingW, 18);
            graphics.fill(craftingX, craftingY, craftingX + craftingW, craftingY + 18, craftingHover ? 0xFF3C454D : 0xFF2C3339);
            String craftingText = I18n.get("shared_storage.remote_crafting");
            int craftingTextX = craftingX + Math.max(5, (craftingW - font.width(craftingText)) / 2);
            graphics.text(font, trim(font, craftingText, Math.max(1, craftingW - 10)), craftingTextX, craftingY + 5, 0xFFF2D07E, false);

            int configX = panelX + MARGIN;
            int configY = b.top + 116;
            int configW = Math.max(1, b.panelWidth - MARGIN * 2);
            boolean configHover = inside(mouseX, mouseY, configX, configY, configW, 18);
            graphics.fill(configX, configY, configX + configW, configY + 18, configHover ? 0xFF3C454D : 0xFF2C3339);
            String configText = I18n.get("shared_storage.open_config", globalPolicyLabel());
            int configTextX = configX + Math.max(5, (configW - font.width(configText)) / 2);
            graphics.text(font, trim(font, configText, Math.max(1, configW - 10)), configTextX, configY + 5, 0xFFB8D7FF, false);

            List<DisplayEntry> filtered = filteredEntries();
            int gridX = panelX + MARGIN;
            int gridY = b.top + HEADER_HEIGHT;
            int rowsVisible = rowsVisible(b);
            // With 10 columns and scrollRows 2, drawing starts at entry 20 and stops after the
            // visible rows or at the list end.
            int start = scrollRows * b.columns;
            int end = Math.min(filtered.size(), start + rowsVisible * b.columns);
            DisplayEntry hovered = null;
            for (int i = start; i < end; i++) {
                int local = i - start;
                int col = local % b.columns;
                int row = local / b.columns;
                int x = gridX + col * SLOT;
                int y = gridY + row * SLOT;
                boolean hover = inside(mouseX, mouseY, x, y, SLOT, SLOT);
                // Filling one pixel short of the cell leaves a 1 px gap between slots.
                graphics.fill(x, y, x + SLOT - 1, y + SLOT - 1, hover ? 0xAA666A70 : 0x88404448);
                NetEntry entry = filtered.get(i).entry;
                ItemStack stack = entry.stack();
                graphics.item(stack, x + 2, y + 2);
                graphics.itemDecorations(font, stack, x + 2, y + 2, formatCompact(entry.count()));
                if (hover) {
                    hovered = filtered.get(i);
                }
            }

            // Three footer lines, 10 px apart, in the bottom 32 px.
            int footerY = b.top + b.height - 32;
            // Sums only the filtered entries, so the total follows the search.
            long total = 0L;
            for (DisplayEntry display : filtered) {
                total += display.entry.count();
            }
            String status;
            // Loading text appears only while waiting with no entries at all; otherwise the stale
            // list and its status stay shown.
            if (waiting && entries.isEmpty()) {
                status = I18n.get("shared_storage.loading");
            } else if (filtered.isEmpty()) {
                status = I18n.get("shared_storage.empty");
            } else {
                status = I18n.get("shared_storage.status", filtered.size(), formatNumber(total), storageCount, chunkCount);
            }
            graphics.text(font, trim(font, status, Math.max(1, b.panelWidth - MARGIN * 2)), panelX + MARGIN, footerY, 0xFFBFC3C8, false);
            graphics.text(font, trim(font, I18n.get("shared_storage.hint_take"), Math.max(1, b.panelWidth - MARGIN * 2)), panelX + MARGIN, footerY + 10, 0xFF858A90, false);
            graphics.text(font, trim(font, I18n.get("shared_storage.hint_deposit"), Math.max(1, b.panelWidth - MARGIN * 2)), panelX + MARGIN, footerY + 20, 0xFF858A90, false);
            // The warning goes right-aligned on the title row, only on panels at least 170 px
            // wide, and never starts left of the margin.
            if (truncated && b.panelWidth >= 170) {
                String truncatedText = I18n.get("shared_storage.truncated");
                int tx = panelX + b.panelWidth - MARGIN - font.width(truncatedText);
                graphics.text(font, truncatedText, Math.max(panelX + MARGIN, tx), b.top + MARGIN, 0xFFFFB15C, false);
            }

            if (hovered != null) {
                graphics.setTooltipForNextFrame(font, hovered.entry.stack(), mouseX, mouseY);
            }
        }

        graphics.fill(b.arrowX, b.arrowY, b.arrowX + ARROW_WIDTH, b.arrowY + ARROW_HEIGHT, 0xE5222529);
        graphics.fill(b.arrowX, b.arrowY, b.arrowX + 1, b.arrowY + ARROW_HEIGHT, 0xFF8A8F96);
        String arrow = open ? ">" : "<";
        graphics.text(font, arrow, b.arrowX + 6, b.arrowY + 14, 0xFFFFFFFF, false);
        // The radius from the last payload is shown under the arrow.
        graphics.text(font, Integer.toString(radius), b.arrowX + 5, b.arrowY + 25, 0xFF8FC8FF, false);
    }

    /**
     * Matches a trimmed, lowercased query as a substring of each item's displayed name, so a blank
     * or whitespace-only query keeps every entry. The list is sorted by name, ignoring case, and
     * the stable sort keeps server order for equal names.
     */
    private static List<DisplayEntry> filteredEntries() {
        String needle = search.toLowerCase(Locale.ROOT).trim();
        List<DisplayEntry> filtered = new ArrayList<>();
        for (NetEntry entry : entries) {
            String localizedName = entry.stack().getHoverName().getString();
            if (!needle.isEmpty() && !localizedName.toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            filtered.add(new DisplayEntry(entry, localizedName));
        }
        filtered.sort(Comparator.comparing(DisplayEntry::localizedName, String.CASE_INSENSITIVE_ORDER));
        return filtered;
    }

    /**
     * Keeps a specific target only while a storage at those coordinates is still in the list;
     * otherwise it falls back to all storages.
     */
    private static void validateSelectedTarget() {
        if (targetAll) {
            return;
        }
        for (NetStorage storage : storages) {
            if (storage.x() == targetX && storage.y() == targetY && storage.z() == targetZ) {
                return;
            }
        }
        targetAll = true;
    }

    /**
     * With 3 storages and the last one selected (position 3), a step of +1 gives floorMod(4, 4) =
     * 0, which is all. From all, a step of -1 gives 3, the last storage. Coordinates not found in
     * the list count as all.
     */
    private static void cycleTarget(int delta) {
        if (storages.isEmpty()) {
            targetAll = true;
            return;
        }
        int current = -1;
        if (!targetAll) {
            for (int i = 0; i < storages.size(); i++) {
                NetStorage storage = storages.get(i);
                if (storage.x() == targetX && storage.y() == targetY && storage.z() == targetZ) {
                    current = i;
                    break;
                }
            }
        }
        // Position 0 stands for "all storages", the rest map to storages in list order.
        int virtual = current + 1;
        int count = storages.size() + 1;
        virtual = Math.floorMod(virtual + delta, count);
        if (virtual == 0) {
            targetAll = true;
            return;
        }
        NetStorage selected = storages.get(virtual - 1);
        targetAll = false;
        targetX = selected.x();
        targetY = selected.y();
        targetZ = selected.z();
    }

    /**
     * Shows the 1-based position out of the total, using 1 if the coordinates are no longer found.
     */
    private static String targetLabel() {
        if (targetAll || storages.isEmpty()) {
            return I18n.get("shared_storage.target_all");
        }
        int index = 1;
        for (int i = 0; i < storages.size(); i++) {
            NetStorage storage = storages.get(i);
            if (storage.x() == targetX && storage.y() == targetY && storage.z() == targetZ) {
                index = i + 1;
                break;
            }
        }
        return I18n.get("shared_storage.target_specific", index, storages.size());
    }

    /**
     * Returns null for all storages or for coordinates missing from the list.
     */
    private static NetStorage selectedStorage() {
        if (targetAll) {
            return null;
        }
        for (NetStorage storage : storages) {
            if (storage.x() == targetX && storage.y() == targetY && storage.z() == targetZ) {
                return storage;
            }
        }
        return null;
    }

    private static String accessLabel(NetStorage storage) {
        GlobalAccessPolicy globalPolicy = SharedStorageConfig.globalAccessPolicy();
        // A global policy other than per-storage decides the label for every storage, whatever is
        // selected.
        if (globalPolicy != GlobalAccessPolicy.PER_STORAGE) {
            String globalMode = switch (globalPolicy) {
                case PRIVATE -> I18n.get("shared_storage.access_private");
                case TEAM -> I18n.get("shared_storage.access_team");
                case PUBLIC -> I18n.get("shared_storage.access_public");
                case PER_STORAGE -> "";
            };
            return I18n.get("shared_storage.access_global", globalMode);
        }
        if (storage == null) {
            return I18n.get("shared_storage.access_select");
        }
        // Mode 0 is private, 1 is team and any other value is public; team mode gets its own label
        // when no team is configured.
        String mode = switch (storage.accessMode()) {
            case 0 -> I18n.get("shared_storage.access_private");
            case 1 -> storage.teamConfigured() ? I18n.get("shared_storage.access_team") : I18n.get("shared_storage.access_team_none");
            default -> I18n.get("shared_storage.access_public");
        };
        if (!storage.canManage()) {
            return I18n.get("shared_storage.access_readonly", mode);
        }
        return I18n.get("shared_storage.access_editable", mode);
    }

    /**
     * Grey for no selection, lighter grey for read-only, otherwise a colour per mode; the global
     * policy is not consulted here.
     */
    private static int accessColor(NetStorage storage) {
        if (storage == null) {
            return 0xFF858A90;
        }
        if (!storage.canManage()) {
            return 0xFFA0A4AA;
        }
        return switch (storage.accessMode()) {
            case 0 -> 0xFFFF9A9A;
            case 1 -> storage.teamConfigured() ? 0xFFFFD27A : 0xFFFFA35C;
            default -> 0xFF9FE39F;
        };
    }

    private static String globalPolicyLabel() {
        return switch (SharedStorageConfig.globalAccessPolicy()) {
            case PRIVATE -> I18n.get("shared_storage.access_private");
            case TEAM -> I18n.get("shared_storage.access_team");
            case PUBLIC -> I18n.get("shared_storage.access_public");
            case PER_STORAGE -> I18n.get("shared_storage.global_per_storage");
        };
    }

    /**
     * Rebuilds the list with only the mode replaced for the storage at the same coordinates; if
     * none matches, storages is left as it was.
     */
    private static void optimisticAccessMode(NetStorage selected, int modeId) {
        List<NetStorage> updated = new ArrayList<>(storages);
        for (int i = 0; i < updated.size(); i++) {
            NetStorage storage = updated.get(i);
            if (storage.x() == selected.x() && storage.y() == selected.y() && storage.z() == selected.z()) {
                updated.set(i, new NetStorage(storage.x(), storage.y(), storage.z(), storage.itemCount(), modeId, storage.canManage(), storage.teamConfigured()));
                storages = List.copyOf(updated);
                return;
            }
        }
    }

    /**
     * Adds to the first entry with the same item and components, or appends a one-count sample
     * with the full amount; scroll is reclamped because the list can grow.
     */
    private static void optimisticAdd(ItemStack stack, int amount) {
        if (stack == null || stack.isEmpty() || amount <= 0) {
            return;
        }
        List<NetEntry> updated = new ArrayList<>(entries);
        for (int i = 0; i < updated.size(); i++) {
            NetEntry entry = updated.get(i);
            if (ItemStack.isSameItemSameComponents(entry.stack(), stack)) {
                updated.set(i, new NetEntry(entry.stack(), entry.count() + amount));
                entries = List.copyOf(updated);
                clampScroll();
                return;
            }
        }
        ItemStack sample = stack.copy();
        sample.setCount(1);
        updated.add(new NetEntry(sample, amount));
        entries = List.copyOf(updated);
        clampScroll();
    }

    /**
     * Subtracts from the first matching entry, flooring at 0 and removing the entry when nothing
     * remains; with no match the list is unchanged.
     */
    private static void optimisticRemove(ItemStack stack, int amount) {
        if (stack == null || stack.isEmpty() || amount <= 0) {
            return;
        }
        List<NetEntry> updated = new ArrayList<>(entries);
        for (int i = 0; i < updated.size(); i++) {
            NetEntry entry = updated.get(i);
            if (!ItemStack.isSameItemSameComponents(entry.stack(), stack)) {
                continue;
            }
            long remaining = Math.max(0L, entry.count() - amount);
            if (remaining == 0L) {
                updated.remove(i);
            } else {
                updated.set(i, new NetEntry(entry.stack(), remaining));
            }
            entries = List.copyOf(updated);
            clampScroll();
            return;
        }
    }

    private static boolean shouldRefresh() {
        // Ticks are converted at 50 ms each with a 250 ms floor; 20 ticks gives 1000 ms.
        long intervalMs = Math.max(250L, refreshTicks * 50L);
        return System.currentTimeMillis() - lastRefreshMs >= intervalMs;
    }

    private static void refreshNow(boolean force) {
        // The timestamp is taken before sending, so the next poll is spaced from the request, not
        // the reply.
        lastRefreshMs = System.currentTimeMillis();
        if (force) {
            waiting = true;
        }
        SharedStorageClientNetwork.requestContents(fingerprint, force);
    }

    /**
     * Runs only when the screen changes; zeroing animation makes the panel start hidden on the
     * next container. open keeps its value.
     */
    private static void resetForNonContainer(Screen screen) {
        if (lastScreen != screen) {
            lastScreen = screen;
            searchFocused = false;
            animation = 0.0F;
        }
    }

    private static int rowsVisible(Bounds b) {
        // Space left after the header and the 38 px footer area; a height of 240 gives (240 − 182)
        // / 20 = 2 rows, and never fewer than 1.
        return Math.max(1, (b.height - HEADER_HEIGHT - 38) / SLOT);
    }

    private static void clampScroll() {
        // Without a known screen it assumes 1 column and 1 visible row.
        Bounds b = lastScreen == null ? null : bounds(lastScreen);
        int columns = b == null ? 1 : b.columns;
        // With 25 entries, 10 columns and 2 visible rows, there are 3 rows, so the largest scroll
        // is 1.
        int rows = (filteredEntries().size() + columns - 1) / columns;
        int visible = b == null ? 1 : rowsVisible(b);
        scrollRows = Math.max(0, Math.min(scrollRows, Math.max(0, rows - visible)));
    }

    private static Bounds bounds(Screen screen) {
        // Panel height is the screen height minus 20, at least 120, centred vertically.
        int height = Math.max(120, screen.height - 20);
        int top = Math.max(0, (screen.height - height) / 2);
        // Non-container screens fall back to a 176-wide GUI centred on the screen.
        int guiLeft = screen.width / 2 - 88;
        int guiWidth = 176;
        if (screen instanceof AbstractContainerScreen<?> container) {
            guiLeft = container.getLeftPos();
            guiWidth = Math.max(1, container.getImageWidth());
        }
        int guiRight = guiLeft + guiWidth;
        // With guiLeft 150, available is 132, so the panel is 132 wide with (132 − 16) / 20 = 5
        // columns, and it opens at x = 0 beside the tab at 132.
        int available = Math.max(1, guiLeft - PANEL_GAP - ARROW_WIDTH);
        int panelWidth = Math.max(1, Math.min(MAX_PANEL_WIDTH, available));
        int columns = Math.max(1, Math.max(1, panelWidth - MARGIN * 2) / SLOT);
        int arrowX = guiLeft - PANEL_GAP - ARROW_WIDTH;
        int openPanelX = arrowX - panelWidth;
        int closedPanelX = -panelWidth;
        // The panel slides in from off-screen on the left as the animation progresses.
        int panelX = Math.round(closedPanelX + (openPanelX - closedPanelX) * animation);
        // The tab is centred vertically but never above top + 20.
        int arrowY = Math.max(top + SLOT, screen.height / 2 - ARROW_HEIGHT / 2);
        return new Bounds(panelX, top, height, panelWidth, columns, arrowX, arrowY);
    }

    /**
     * Half-open test: the right and bottom edges are outside, so adjacent cells never both match.
     */
    private static boolean inside(int x, int y, int bx, int by, int w, int h) {
        return x >= bx && x < bx + w && y >= by && y < by + h;
    }

    /**
     * Text wider than maxWidth is cut to fit with "..." appended; when maxWidth is narrower than
     * the ellipsis, only "..." remains.
     */
    private static String trim(Font font, String value, int maxWidth) {
        if (font.width(value) <= maxWidth) {
            return value;
        }
        String ellipsis = "...";
        int max = Math.max(0, maxWidth - font.width(ellipsis));
        return font.plainSubstrByWidth(value, max) + ellipsis;
    }

    /**
     * Single items get no count label; 1500 shows as "1.5k" and 2,500,000 as "2.5M".
     */
    private static String formatCompact(long count) {
        if (count <= 1L) {
            return "";
        }
        if (count < 1_000L) {
            return Long.toString(count);
        }
        if (count < 1_000_000L) {
            return String.format(Locale.ROOT, "%.1fk", count / 1_000.0D);
        }
        if (count < 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.1fM", count / 1_000_000.0D);
        }
        return String.format(Locale.ROOT, "%.1fB", count / 1_000_000_000.0D);
    }

    private static String formatNumber(long value) {
        // Uses the default locale's digit grouping, unlike formatCompact, which always uses
        // Locale.ROOT.
        return NumberFormat.getIntegerInstance().format(value);
    }

    /**
     * Holds the display name computed once per filter pass, so sorting does not fetch it again.
     */
    private record DisplayEntry(NetEntry entry, String localizedName) {
    }

    public record SyncedConfig(
            int radius,
            int itemEntryLimit,
            int refreshTicks,
            StorageAccessMode defaultAccessMode,
            GlobalAccessPolicy globalAccessPolicy
    ) {
    }

    /**
     * Geometry for one frame or event, built by bounds; arrowX and arrowY locate the toggle tab.
     */
    private record Bounds(int panelX, int top, int height, int panelWidth, int columns, int arrowX, int arrowY) {
    }

}
