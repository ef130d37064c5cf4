// Stand-in for Minecraft's StringSplitter (the real one is not served here): fixed-width glyphs.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every glyph counts as Font.GLYPH_WIDTH wide here, unlike Minecraft's StringSplitter, which asks
 * a width provider for each character. glyphs, sequence and plain exist only in this stub.
 */
public class StringSplitter {
    public record Glyph(Style style, int codepoint) {}

    public static List<Glyph> glyphs(FormattedCharSequence text) {
        List<Glyph> out = new ArrayList<>();
        text.accept((index, style, cp) -> out.add(new Glyph(style, cp)));
        return out;
    }

    public static FormattedCharSequence sequence(List<Glyph> glyphs) {
        return sink -> {
            for (int i = 0; i < glyphs.size(); i++)
                if (!sink.accept(i, glyphs.get(i).style(), glyphs.get(i).codepoint())) return false;
            return true;
        };
    }

    public static String plain(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        text.accept((index, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    @Nullable
    public Style componentStyleAtWidth(FormattedCharSequence text, int width) {
        if (width < 0) return null;
        List<Glyph> glyphs = glyphs(text);
        int index = width / Font.GLYPH_WIDTH;
        return index < glyphs.size() ? glyphs.get(index).style() : null;
    }
}
