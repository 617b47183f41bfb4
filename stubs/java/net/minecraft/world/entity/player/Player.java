// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public class Player extends Entity {
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private Component containerTitle;
    private PlayerTeam team;
    private int containerCounter;

    public Player(Level level, UUID uuid) {
        super(level);
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerTeam getTeam() {
        return team;
    }

    public void setTeam(PlayerTeam team) {
        this.team = team;
    }

    /**
     * Creates the menu through the provider with a new container id and keeps it open.
     */
    public void openMenu(MenuProvider provider) {
        // Any player opens the menu here, while in Minecraft only a ServerPlayer does.
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, inventory, this);
        containerTitle = provider.getDisplayName();
    }

    /**
     * The title of the open menu, as the client's screen would show it.
     */
    public Component getContainerTitle() {
        return containerTitle;
    }
}
