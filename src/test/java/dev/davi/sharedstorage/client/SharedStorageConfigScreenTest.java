/*
 * Drives the settings screen from the panel's config bar and from the factory a mods list uses,
 * picking widgets by type and order among the screen's children: the first text box is the radius,
 * and the third button saves and returns to the parent, or reads Done when only server values are
 * shown.
 */
package dev.davi.sharedstorage.client;

import static dev.davi.sharedstorage.TestGame.BAR_X;
import static dev.davi.sharedstorage.TestGame.CONFIG_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.davi.sharedstorage.SharedStorageConfig;
import dev.davi.sharedstorage.TestGame;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

class SharedStorageConfigScreenTest {
    private static List<EditBox> boxes(Screen screen) {
        return screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    private static List<Button> buttons(Screen screen) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    private static void saveRadius(TestGame game, String typed) {
        Screen settings = game.minecraft.gui.getScreen();
        EditBox radius = boxes(settings).get(0);
        // Clearing first matters: insertText appends at the end, so typing 6 over the default 4
        // would give 46.
        radius.setValue("");
        radius.insertText(typed);
        // Index 2 is the Save or Done button; onPress runs nothing while that button is inactive.
        buttons(settings).get(2).onPress();
    }

    @Test
    void configureOpensEditableSettingsThatSaveAndReloadThePanel() {
        TestGame game = new TestGame();
        game.openPanel();
        game.click(BAR_X, CONFIG_Y, 0);
        Screen settings = game.minecraft.gui.getScreen();
        assertEquals(List.of("4", "0", "20"), boxes(settings).stream().map(EditBox::getValue).toList());
        assertEquals("Save", buttons(settings).get(2).getMessage().getString());

        saveRadius(game, "6");
        assertEquals(6, SharedStorageConfig.radius());
        assertSame(game.screen, game.minecraft.gui.getScreen());
        assertEquals("6", TestGame.textAt(game.frame(), 187));

        // Second path: the factory the mod registers on its container, given the panel as parent;
        // it must show the just-saved 6.
        Screen fromModsList = TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(TestGame.CONTAINER, game.screen);
        game.minecraft.gui.setScreen(fromModsList);
        assertEquals("6", boxes(fromModsList).get(0).getValue());
        saveRadius(game, "20");
        // Typing 20 is expected to leave the radius at 12, not 20.
        assertEquals(12, SharedStorageConfig.radius());
    }

    @Test
    void withoutAnIntegratedServerTheSettingsAreReadOnlyServerValues() {
        TestGame game = new TestGame();
        // The panel is opened while the radius is 7, then the local config changes to 3 and the
        // integrated server is removed, so the settings screen must show the panel's 7, not the
        // local 3.
        SharedStorageConfig.CHUNK_RADIUS.set(7);
        game.openPanel();
        SharedStorageConfig.CHUNK_RADIUS.set(3);
        game.minecraft.setSingleplayerServer(null);
        game.click(BAR_X, CONFIG_Y, 0);
        Screen settings = game.minecraft.gui.getScreen();

        assertEquals("7", boxes(settings).get(0).getValue());
        assertFalse(boxes(settings).stream().anyMatch(EditBox::isEditable));
        assertFalse(buttons(settings).subList(0, 2).stream().anyMatch(button -> button.active));
        assertEquals("Done", buttons(settings).get(2).getMessage().getString());
        assertTrue(TestGame.drew(game.minecraft.renderFrame(0, 0), "Read-only: these are the server's settings"));
    }
}
