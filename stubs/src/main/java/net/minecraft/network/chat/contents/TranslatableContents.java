// Stand-in for Minecraft's TranslatableContents (the real one is not served here): resolved through Language.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /** The pieces of the translated text: plain strings and the arguments (components or values) in order. */
    private List<FormattedText> decompose() {
        Language lang = Language.getInstance();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            if (m.start() > last) parts.add(FormattedText.of(format.substring(last, m.start())));
            String type = m.group(2);
            if ("%".equals(type)) parts.add(FormattedText.of("%"));
            else if ("s".equals(type) || "d".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                parts.add(arg(index));
            } else parts.add(FormattedText.of(m.group()));
            last = m.end();
        }
        if (last < format.length()) parts.add(FormattedText.of(format.substring(last)));
        return parts;
    }
    private FormattedText arg(int index) {
        // An index outside the arguments gives empty text for that slot alone; Minecraft's
        // TranslatableContents fails the whole decomposition then and shows the raw format string.
        if (index < 0 || index >= args.length) return FormattedText.of("");
        Object a = args[index];
        return a instanceof FormattedText t ? t : FormattedText.of(String.valueOf(a));
    }

    @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> c) {
        for (FormattedText p : decompose()) { Optional<T> r = p.visit(c); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style style) {
        for (FormattedText p : decompose()) { Optional<T> r = p.visit(c, style); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    @Override public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && java.util.Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
