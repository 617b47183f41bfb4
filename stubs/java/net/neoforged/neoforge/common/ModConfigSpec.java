// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.common;

/**
 * Config values held in memory from their defaults. Like a hand-edited file, set() does not check
 * ranges; saving needs the spec to be registered with a mod first.
 */
public final class ModConfigSpec {
    private boolean loaded;

    private ModConfigSpec() {
    }

    public void load() {
        loaded = true;
    }

    public void save() {
        if (!loaded) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
    }

    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public Builder translation(String key) {
            return this;
        }

        public Builder push(String path) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        /**
         * min and max are ignored in this stub; NeoForge keeps them and corrects an out-of-range
         * value when the file loads.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String path, T defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }
}
