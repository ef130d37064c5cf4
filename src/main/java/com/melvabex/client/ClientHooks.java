package com.melvabex.client;

import com.melvabex.client.journal.JournalScreen;
import com.melvabex.creature.druid.RootEntity;
import com.melvabex.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/**
 * The client-side calls of common code. Only the client loads this class: callers reach it
 * behind an isClientSide check.
 */
public final class ClientHooks {

    /** Roots closer than this shake the camera, more the closer they erupt. */
    private static final double SHAKE_RANGE = 10.0;

    private ClientHooks() {
    }

    public static void openJournal() {
        playUi(ModSounds.JOURNAL_OPEN.get(), 1f);
        Minecraft.getInstance().setScreen(new JournalScreen());
    }

    /** Opens a torn page of the labyrinth. */
    public static void openPage(int page) {
        playUi(ModSounds.JOURNAL_PAGE.get(), 0.8f);
        Minecraft.getInstance().setScreen(new PageScreen(page));
    }

    public static void playUi(SoundEvent sound, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
    }

    /** Roots broke out of the ground: the camera shakes when they are near. */
    public static void rootsErupted(RootEntity root) {
        var player = Minecraft.getInstance().player;
        if (player == null) return;
        double distance = player.distanceTo(root);
        if (distance < SHAKE_RANGE) {
            PresenceOverlay.shake((float) (1.0 - distance / SHAKE_RANGE) * root.getSize());
        }
    }

    /** One torn page: its title and its text, from the keys labyrinth.melvabex.page.N.*. */
    static final class PageScreen extends Screen {
        private static final int WIDTH = 200;
        private final int page;

        PageScreen(int page) {
            super(Component.translatable("labyrinth.melvabex.page." + page + ".title"));
            this.page = page;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            int left = (width - WIDTH) / 2;
            graphics.drawCenteredString(font, title, width / 2, 30, 0xFFFFFF);
            graphics.drawWordWrap(font, Component.translatable("labyrinth.melvabex.page." + page + ".text"),
                    left, 50, WIDTH, 0xE0E0E0);
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }
    }
}
