// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A kind of data an item stack can carry, with how its value is written as text on the wire.
 */
public final class DataComponentType<T> {
    private static final Map<String, DataComponentType<?>> BY_ID = new HashMap<>();

    private final String id;
    private final Function<T, String> writer;
    private final Function<String, T> reader;

    public DataComponentType(String id, Function<T, String> writer, Function<String, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
        BY_ID.put(id, this);
    }

    public static DataComponentType<?> byId(String id) {
        return BY_ID.get(id);
    }

    public String id() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public String write(Object value) {
        return writer.apply((T) value);
    }

    public T read(String text) {
        return reader.apply(text);
    }

    @Override
    public String toString() {
        return id;
    }
}
