// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The en_us translations of the game and of every mod on the classpath: each mod is found by the
 * modId in its META-INF/mods.toml and read from assets/MODID/lang/en_us.json.
 */
public final class Language {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static Map<String, String> translations;

    private Language() {
    }

    /** The translation of key with its arguments put in, or the key itself where none has it. */
    public static String format(String key, Object... args) {
        String pattern = translations().get(key);
        if (pattern == null) {
            return key;
        }
        try {
            return String.format(pattern, args);
        } catch (RuntimeException badPattern) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = load();
        }
        return translations;
    }

    private static Map<String, String> load() {
        Map<String, String> loaded = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Set<String> namespaces = new LinkedHashSet<>();
            namespaces.add("minecraft");
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (Scanner scanner = new Scanner(modsToml.openStream(), StandardCharsets.UTF_8)) {
                    Matcher matcher = MOD_ID.matcher(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
                    while (matcher.find()) {
                        namespaces.add(matcher.group(1));
                    }
                }
            }
            for (String namespace : namespaces) {
                for (URL lang : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                        loaded.putAll(entries);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return loaded;
    }
}
