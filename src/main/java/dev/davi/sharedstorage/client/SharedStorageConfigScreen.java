/*
 * Shows an options screen for the shared storage settings: three numeric fields, two buttons that
 * cycle the access mode and the global policy, and save and cancel buttons. The constructor seeds
 * the two choices from the overlay's synced config. init then decides whether the screen is
 * editable and, if so, replaces every value with the local config snapshot. save parses the
 * fields, hands all five values to SharedStorageConfig.update, forces an overlay refresh and
 * closes on success. Rendering repeats init's layout maths so each label sits beside its widget.
 */
package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.GlobalAccessPolicy;
import dev.davi.sharedstorage.SharedStorageConfig;
import dev.davi.sharedstorage.StorageAccessMode;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SharedStorageConfigScreen extends Screen {
	/**
	 * Screen restored by onClose, whether the user saves, cancels or clicks done.
	 */
	private final Screen parent;
	private EditBox radiusBox;
	private EditBox limitBox;
	private EditBox refreshBox;
	private Button defaultAccessButton;
	private Button globalPolicyButton;
	/**
	 * Holds the pending choice between clicks; only save passes it on to the config.
	 */
	private StorageAccessMode defaultAccessMode;
	private GlobalAccessPolicy globalAccessPolicy;
	/**
	 * Set at the start of init, before numericBox runs, because each box reads it to decide
	 * whether it accepts typing.
	 */
	private boolean editable;
	/**
	 * An empty status draws nothing; otherwise it shows the read-only notice or the save result.
	 */
	private Component status = Component.empty();
	private boolean saveFailed;

	public SharedStorageConfigScreen(Screen parent) {
		super(Component.translatable("shared_storage.config.title"));
		this.parent = parent;
		SharedStorageOverlay.SyncedConfig synced = SharedStorageOverlay.syncedConfig();
		this.defaultAccessMode = synced.defaultAccessMode();
		this.globalAccessPolicy = synced.globalAccessPolicy();
	}

	@Override
	protected void init() {
		// Only an integrated (singleplayer) server allows editing the local config.
		editable = minecraft != null && minecraft.getSingleplayerServer() != null;
		SharedStorageOverlay.SyncedConfig synced = SharedStorageOverlay.syncedConfig();
		int radius = synced.radius();
		int limit = synced.itemEntryLimit();
		int refresh = synced.refreshTicks();
		// Each call to init reloads from the snapshot, so unsaved cycling and typed text are
		// replaced by the stored config.
		if (editable) {
			SharedStorageConfig.Values values = SharedStorageConfig.snapshot();
			radius = values.chunkRadius();
			limit = values.itemEntryLimit();
			refresh = values.refreshTicks();
			defaultAccessMode = values.defaultAccessMode();
			globalAccessPolicy = values.globalAccessPolicy();
		}

		int centerX = width / 2;
		int fieldX = centerX + 28;
		// Keeps the title, drawn at top - 28, at least 14 px from the top: height 240 gives 240/2
		// - 100 = 20, clamped to 42; height 480 gives 140.
		int top = Math.max(42, height / 2 - 100);

		// Rows are 28 px apart: fields at 0, 28 and 56, cycle buttons at 84 and 112, status text
		// at 140, save and cancel at 158.
		radiusBox = numericBox(fieldX, top, Integer.toString(radius));
		limitBox = numericBox(fieldX, top + 28, Integer.toString(limit));
		refreshBox = numericBox(fieldX, top + 56, Integer.toString(refresh));

		defaultAccessButton = addRenderableWidget(Button.builder(defaultAccessLabel(), button -> {
			StorageAccessMode[] modes = StorageAccessMode.values();
			// Advances to the next enum constant by ordinal, and the modulo wraps the last
			// constant back to the first.
			defaultAccessMode = modes[(defaultAccessMode.ordinal() + 1) % modes.length];
			button.setMessage(defaultAccessLabel());
		}).bounds(fieldX, top + 84, 122, 20).build());
		defaultAccessButton.active = editable;

		globalPolicyButton = addRenderableWidget(Button.builder(globalPolicyLabel(), button -> {
			GlobalAccessPolicy[] policies = GlobalAccessPolicy.values();
			globalAccessPolicy = policies[(globalAccessPolicy.ordinal() + 1) % policies.length];
			button.setMessage(globalPolicyLabel());
		}).bounds(fieldX, top + 112, 122, 20).build());
		globalPolicyButton.active = editable;

		Button save = addRenderableWidget(Button.builder(
				Component.translatable(editable ?
						"shared_storage.config.save" :
						"gui.done"
				),
				button -> {
					// The same button is labelled done when the screen is read-only, and it then
					// only closes.
					if (editable) {
						save();
					} else {
						onClose();
					}
				}
		).bounds(centerX - 102, top + 158, 98, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
				.bounds(centerX + 4, top + 158, 98, 20)
				.build());
		if (!editable) {
			status = Component.translatable("shared_storage.config.remote_readonly");
		}
	}

	private EditBox numericBox(int x, int y, String value) {
		EditBox box = new EditBox(font, x, y, 122, 20, Component.empty());
		// Ten digits can exceed Integer.MAX_VALUE, for example 9999999999 > 2147483647, and parse
		// then falls back to its default.
		box.setMaxLength(10);
		// Empty text is allowed so a field can be cleared; an empty field saves as its fallback.
		box.setFilter(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
		box.setValue(value);
		box.setEditable(editable);
		addRenderableWidget(box);
		return box;
	}

	private void save() {
		// Fallbacks apply only to an empty or overflowing field: 4 chunks for the radius, 0 for
		// the limit, 20 ticks for the refresh.
		int radius = parse(radiusBox.getValue(), 4);
		int limit = parse(limitBox.getValue(), 0);
		int refresh = parse(refreshBox.getValue(), 20);
		boolean saved = SharedStorageConfig.update(
				radius,
				limit,
				refresh,
				defaultAccessMode,
				globalAccessPolicy
		);
		status = Component.translatable(saved ?
				"shared_storage.config.saved" :
				"shared_storage.config.save_failed"
		);
		// On failure the screen stays open and the amber save_failed text is shown, because
		// saveFailed switches the colour.
		saveFailed = !saved;
		// Runs on both outcomes, so the overlay re-reads its config either way.
		SharedStorageOverlay.forceRefresh();
		if (saved) {
			onClose();
		}
	}

	/**
	 * The digit filter leaves an empty string or a value above 2147483647 as the only inputs that
	 * reach the catch.
	 */
	private int parse(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	/**
	 * Both cycle labels use the shared_storage.config.value template, with the setting name as the
	 * first argument and the current value as the second.
	 */
	private Component defaultAccessLabel() {
		return Component.translatable(
				"shared_storage.config.value",
				Component.translatable("shared_storage.config.default_access_mode"),
				accessModeName(defaultAccessMode)
		);
	}

	private Component globalPolicyLabel() {
		// The switch expression must cover every constant, so adding a policy without a key here
		// fails to compile. PER_STORAGE has its own key, and the rest reuse the access-mode keys.
		String key = switch (globalAccessPolicy) {
			case PER_STORAGE -> "shared_storage.global_per_storage";
			case PRIVATE -> "shared_storage.access_private";
			case TEAM -> "shared_storage.access_team";
			case PUBLIC -> "shared_storage.access_public";
		};
		return Component.translatable(
				"shared_storage.config.value",
				Component.translatable("shared_storage.config.global_access_policy"),
				Component.translatable(key)
		);
	}

	private Component accessModeName(StorageAccessMode mode) {
		String key = switch (mode) {
			case PRIVATE -> "shared_storage.access_private";
			case TEAM -> "shared_storage.access_team";
			case PUBLIC -> "shared_storage.access_public";
		};
		return Component.translatable(key);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractBackground(graphics, mouseX, mouseY, partialTick);
		int centerX = width / 2;
		int labelX = centerX - 150;
		// Must match the layout maths in init so labels line up with their fields.
		int top = Math.max(42, height / 2 - 100);
		graphics.centeredText(font, title, centerX, top - 28, 0xFFFFFFFF);
		// Each label is drawn 6 px below its 20 px widget's top so the text sits roughly centred
		// on that row.
		graphics.text(font, Component.translatable("shared_storage.config.chunk_radius"), labelX, top + 6, 0xFFFFFFFF);
		graphics.text(font, Component.translatable("shared_storage.config.max_entries"), labelX, top + 34, 0xFFFFFFFF);
		graphics.text(font, Component.translatable("shared_storage.config.refresh_ticks"), labelX, top + 62, 0xFFFFFFFF);
		graphics.text(font, Component.translatable("shared_storage.config.default_access_mode"), labelX, top + 90, 0xFFFFFFFF);
		graphics.text(font, Component.translatable("shared_storage.config.global_access_policy"), labelX, top + 118, 0xFFFFFFFF);
		if (!status.getString().isEmpty()) {
			// Green is used only when the screen is editable and the last save did not fail; the
			// read-only notice and failures use amber.
			graphics.centeredText(
					font,
					status,
					centerX,
					top + 140,
					editable && !saveFailed ? 0xFF9FE39F : 0xFFFFD27A
			);
		}
		// Called last so the widgets are drawn over the background and labels.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void onClose() {
		// Does nothing when no client instance is set, so the screen stays in place.
		if (minecraft != null) {
			minecraft.gui.setScreen(parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps a singleplayer game running while the screen is open.
		return false;
	}
}
