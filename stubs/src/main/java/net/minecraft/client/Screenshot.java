// Stand-in for Minecraft's Screenshot (the real one is not served here): writes a blank PNG of the
// window's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

/**
 * This stub writes an all-black image of the target's size, where Minecraft's Screenshot reads the
 * rendered frame. It names an unnamed file from System.nanoTime rather than from the current time.
 */
public class Screenshot {
    public static void grab(File gameDirectory, RenderTarget target, Consumer<Component> messages) {
        grab(gameDirectory, null, target, messages);
    }

    public static void grab(File gameDirectory, @Nullable String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDirectory, "screenshots");
        String fileName = name != null ? name : String.format("screenshot_%d.png", System.nanoTime());
        File file = new File(dir, fileName);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(Math.max(1, target.width), Math.max(1, target.height), BufferedImage.TYPE_INT_RGB), "png", file);
            messages.accept(Component.translatableWithFallback("screenshot.success", "Saved screenshot as %s", file.getName()));
        } catch (IOException e) {
            messages.accept(Component.translatableWithFallback("screenshot.failure", "Couldn't save screenshot: %s", e.getMessage()));
        }
    }
}
