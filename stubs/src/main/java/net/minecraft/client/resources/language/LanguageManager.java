// Stand-in for Minecraft's LanguageManager (the real one is not served here): the chosen language's
// assets/<namespace>/lang/<code>.json files, over en_us, become the Language components read.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.locale.Language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String code) { this.selected = code; }

    public String getSelected() { return selected; }

    public void setSelected(String code) { this.selected = code; }

    public void reload() {
        Map<String, String> map = new HashMap<>(Language.loadClasspath("en_us"));
        if (!selected.equals("en_us")) map.putAll(Language.loadClasspath(selected));
        Language.inject(new Language(map));
    }
}
