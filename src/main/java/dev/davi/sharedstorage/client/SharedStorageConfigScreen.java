package dev.davi.sharedstorage.client;

import dev.davi.sharedstorage.GlobalAccessPolicy;
import dev.davi.sharedstorage.SharedStorageConfig;
import dev.davi.sharedstorage.StorageAccessMode;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class SharedStorageConfigScreen extends class_437 {
	private final class_437 parent;
	private class_342 radiusBox;
	private class_342 limitBox;
	private class_342 refreshBox;
	private class_4185 defaultAccessButton;
	private class_4185 globalPolicyButton;
	private StorageAccessMode defaultAccessMode;
	private GlobalAccessPolicy globalAccessPolicy;
	private boolean editable;
	private class_2561 status = class_2561.method_43473();

	public SharedStorageConfigScreen(class_437 parent) {
		super(class_2561.method_43471("shared_storage.config.title"));
		this.parent = parent;
		SharedStorageOverlay.SyncedConfig synced = SharedStorageOverlay.syncedConfig();
		this.defaultAccessMode = synced.defaultAccessMode();
		this.globalAccessPolicy = synced.globalAccessPolicy();
	}

	@Override
	protected void method_25426() {
		// Only an integrated (singleplayer) server allows editing the local config.
		editable = field_22787 != null && field_22787.method_1576() != null;
		SharedStorageOverlay.SyncedConfig synced = SharedStorageOverlay.syncedConfig();
		int radius = synced.radius();
		int limit = synced.itemEntryLimit();
		int refresh = synced.refreshTicks();
		// Editing starts from the local config, not the synced copy, so saving never writes back
		// stale server values.
		if (editable) {
			SharedStorageConfig.Values values = SharedStorageConfig.snapshot();
			radius = values.chunkRadius();
			limit = values.itemEntryLimit();
			refresh = values.refreshTicks();
			defaultAccessMode = values.defaultAccessMode();
			globalAccessPolicy = values.globalAccessPolicy();
		}

		int centerX = field_22789 / 2;
		int fieldX = centerX + 28;
		int labelX = centerX - 150;
		// The form starts at least 42 pixels down so the title drawn 28 above it stays on screen.
		int top = Math.max(42, field_22790 / 2 - 100);

		radiusBox = numericBox(fieldX, top, Integer.toString(radius));
		limitBox = numericBox(fieldX, top + 28, Integer.toString(limit));
		refreshBox = numericBox(fieldX, top + 56, Integer.toString(refresh));

		defaultAccessButton = method_37063(class_4185.method_46430(defaultAccessLabel(), button -> {
			StorageAccessMode[] modes = StorageAccessMode.values();
			// Wraps past the last mode back to the first, e.g. with three modes the third goes to
			// ordinal 0.
			defaultAccessMode = modes[(defaultAccessMode.ordinal() + 1) % modes.length];
			button.method_25355(defaultAccessLabel());
		}).method_46434(fieldX, top + 84, 122, 20).method_46431());
		defaultAccessButton.field_22763 = editable;

		globalPolicyButton = method_37063(class_4185.method_46430(globalPolicyLabel(), button -> {
			GlobalAccessPolicy[] policies = GlobalAccessPolicy.values();
			globalAccessPolicy = policies[(globalAccessPolicy.ordinal() + 1) % policies.length];
			button.method_25355(globalPolicyLabel());
		}).method_46434(fieldX, top + 112, 122, 20).method_46431());
		globalPolicyButton.field_22763 = editable;

		class_4185 save = method_37063(class_4185.method_46430(
				class_2561.method_43471(editable ?
						"shared_storage.config.save" :
						"gui.done"
				),
				button -> {
					if (editable) {
						save();
					} else {
						method_25419();
					}
				}
		).method_46434(centerX - 102, top + 158, 98, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
				.method_46434(centerX + 4, top + 158, 98, 20)
				.method_46431());
		if (!editable) {
			status = class_2561.method_43471("shared_storage.config.remote_readonly");
		}
	}

	private class_342 numericBox(int x, int y, String value) {
		class_342 box = new class_342(field_22793, x, y, 122, 20, class_2561.method_43473());
		// Ten characters fit any int, but ten digits can still exceed Integer.MAX_VALUE, which
		// parse turns into the fallback.
		box.method_1880(10);
		// Digits only, and empty is allowed so the box can be cleared while typing; empty then
		// falls back on save.
		box.method_1890(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
		box.method_1852(value);
		box.method_1888(editable);
		method_37063(box);
		return box;
	}

	private void save() {
		// Fallbacks apply to empty or out-of-range text: radius 4, limit 0, refresh 20.
		int radius = parse(radiusBox.method_1882(), 4);
		int limit = parse(limitBox.method_1882(), 0);
		int refresh = parse(refreshBox.method_1882(), 20);
		boolean saved = SharedStorageConfig.update(
				radius,
				limit,
				refresh,
				defaultAccessMode,
				globalAccessPolicy
		);
		status = class_2561.method_43471(saved ?
				"shared_storage.config.saved" :
				"shared_storage.config.save_failed"
		);
		// Refreshes the overlay whether or not the save worked, so it reflects the config as it
		// now stands.
		SharedStorageOverlay.forceRefresh();
		// On failure the screen stays open so the failure status can be read.
		if (saved) {
			method_25419();
		}
	}

	private int parse(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private class_2561 defaultAccessLabel() {
		return class_2561.method_43469(
				"shared_storage.config.value",
				class_2561.method_43471("shared_storage.config.default_access_mode"),
				accessModeName(defaultAccessMode)
		);
	}

	private class_2561 globalPolicyLabel() {
		// Every policy constant needs a case here; a new constant without one fails to compile.
		String key = switch (globalAccessPolicy) {
			case PER_STORAGE -> "shared_storage.global_per_storage";
			case PRIVATE -> "shared_storage.access_private";
			case TEAM -> "shared_storage.access_team";
			case PUBLIC -> "shared_storage.access_public";
		};
		return class_2561.method_43469(
				"shared_storage.config.value",
				class_2561.method_43471("shared_storage.config.global_access_policy"),
				class_2561.method_43471(key)
		);
	}

	private class_2561 accessModeName(StorageAccessMode mode) {
		String key = switch (mode) {
			case PRIVATE -> "shared_storage.access_private";
			case TEAM -> "shared_storage.access_team";
			case PUBLIC -> "shared_storage.access_public";
		};
		return class_2561.method_43471(key);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		method_25420(graphics, mouseX, mouseY, partialTick);
		int centerX = field_22789 / 2;
		int labelX = centerX - 150;
		// Must match the layout maths in method_25426 so labels line up with their fields.
		int top = Math.max(42, field_22790 / 2 - 100);
		graphics.method_27534(field_22793, field_22785, centerX, top - 28, 0xFFFFFFFF);
		graphics.method_27535(field_22793, class_2561.method_43471("shared_storage.config.chunk_radius"), labelX, top + 6, 0xFFFFFFFF);
		graphics.method_27535(field_22793, class_2561.method_43471("shared_storage.config.max_entries"), labelX, top + 34, 0xFFFFFFFF);
		graphics.method_27535(field_22793, class_2561.method_43471("shared_storage.config.refresh_ticks"), labelX, top + 62, 0xFFFFFFFF);
		graphics.method_27535(field_22793, class_2561.method_43471("shared_storage.config.default_access_mode"), labelX, top + 90, 0xFFFFFFFF);
		graphics.method_27535(field_22793, class_2561.method_43471("shared_storage.config.global_access_policy"), labelX, top + 118, 0xFFFFFFFF);
		if (!status.getString().isEmpty()) {
			graphics.method_27534(
					field_22793,
					status,
					centerX,
					top + 140,
					editable ? 0xFF9FE39F : 0xFFFFD27A
			);
		}
		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
