// Stand-in for Minecraft's Language (the real one is not served here): en_us.json files found on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Holds one flat key-to-text map; getInstance lazily merges every namespace's lang file under each
 * classpath assets root, with later files overwriting equal keys and read errors skipped. The
 * public class's default reads only the minecraft namespace and rewrites %d and %f specifiers to
 * %s, and this stub does neither.
 */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadClasspath("en_us"));
            }
        }
        return instance;
    }
    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }
    public boolean has(String key) { return entries.containsKey(key); }
    public Map<String, String> entries() { return Collections.unmodifiableMap(entries); }

    /** Reads assets/<namespace>/lang/<code>.json from every classpath root. */
    public static Map<String, String> loadClasspath(String code) {
        Map<String, String> out = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                try {
                    if ("file".equals(url.getProtocol())) readDir(Path.of(url.toURI()), code, out);
                    else if ("jar".equals(url.getProtocol())) {
                        try (FileSystem fs = FileSystems.newFileSystem(url.toURI(), Map.of())) { readDir(fs.getPath("assets"), code, out); }
                    }
                } catch (Exception ignored) { }
            }
        } catch (IOException ignored) { }
        return out;
    }
    private static void readDir(Path assets, String code, Map<String, String> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path file = ns.resolve("lang").resolve(code + ".json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) out.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
