// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * English translations, read from every assets/NAMESPACE/lang/en_us.json on the classpath.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    /**
     * Reads only en_us.json, unlike Minecraft, whose client language follows the selected locale
     * and resource packs.
     */
    private Language() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                File[] namespaces = new File(roots.nextElement().toURI()).listFiles();
                for (File namespace : namespaces == null ? new File[0] : namespaces) {
                    File lang = new File(namespace, "lang/en_us.json");
                    if (lang.isFile()) {
                        try (Reader reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                            translations.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
