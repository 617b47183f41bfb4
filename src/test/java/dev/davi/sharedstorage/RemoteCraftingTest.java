/*
 * Checks the panel's crafting button: with no table in range the click leaves the player's
 * inventory menu open, and once a table stands at x 56, in chunk 3, it opens a RemoteCraftingMenu
 * titled "Crafting". Moving the player to x -88, chunk -6, puts the table nine chunks away and
 * ends validity.
 */
package dev.davi.sharedstorage;

import static dev.davi.sharedstorage.TestGame.BAR_X;
import static dev.davi.sharedstorage.TestGame.CRAFTING_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemoteCraftingTest {
    @Test
    void remoteCraftingButtonOpensANearbyTableWhileThePlayerStaysInRange() {
        TestGame game = new TestGame();
        game.openPanel();
        game.click(BAR_X, CRAFTING_Y, 0);
        assertSame(game.player.inventoryMenu, game.player.containerMenu);

        game.place(8 + 16 * 3, 8, Blocks.CRAFTING_TABLE);
        game.click(BAR_X, CRAFTING_Y, 0);

        RemoteCraftingMenu menu = assertInstanceOf(RemoteCraftingMenu.class, game.player.containerMenu);
        assertEquals("Crafting", game.player.getContainerTitle().getString());
        assertTrue(menu.stillValid(game.player));
        game.player.setPos(8 - 16 * 6, 64, 8);
        assertFalse(menu.stillValid(game.player));
    }
}
