/*
 * Registers four persistent attachment types: a player-placed flag plus owner, access and team
 * strings, each stored with its codec. The static fields register as soon as the class loads, so
 * calling the empty initialize early forces that registration.
 */
package dev.davi.sharedstorage;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_2960;

public final class SharedStorageAttachments {
	public static final AttachmentType<Boolean> PLAYER_PLACED = AttachmentRegistry.createPersistent(
			id("player_placed"),
			Codec.BOOL
	);
	public static final AttachmentType<String> OWNER = AttachmentRegistry.createPersistent(id("owner"), Codec.STRING);
	public static final AttachmentType<String> ACCESS = AttachmentRegistry.createPersistent(id("access"), Codec.STRING);
	public static final AttachmentType<String> TEAM = AttachmentRegistry.createPersistent(id("team"), Codec.STRING);

	private SharedStorageAttachments() {
	}

	public static void initialize() {
		// Static initialization registers all attachment types.
	}

	/**
	 * Builds each attachment key from the shared_storage prefix and the given path, so the four
	 * keys differ only by path.
	 */
	private static class_2960 id(String path) {
		return class_2960.method_60655("shared_storage", path);
	}
}
