// Stand-in for Minecraft's KeybindContents (the real one is not served here): shows the key name's translation.
package net.minecraft.network.chat.contents;

import java.util.Optional;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record KeybindContents(String name) implements ComponentContents {
    public String getName() { return name; }
    @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> c) { return c.accept(Language.getInstance().getOrDefault(name)); }
    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style style) { return c.accept(style, Language.getInstance().getOrDefault(name)); }
}
