// Stand-in for Minecraft's ToastComponent (the real one is not served here).
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void clear() {}
}
