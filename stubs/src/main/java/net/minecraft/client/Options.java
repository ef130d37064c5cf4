// Stand-in for Minecraft's Options (the real one is not served here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.tutorial.TutorialSteps;

/**
 * save writes nothing in this stub, unlike Minecraft's Options, which writes the settings to a
 * file. Only a few keys and settings exist here.
 */
public class Options {
    public boolean hideGui, pauseOnLostFocus = true, onboardAccessibility = true;
    public TutorialSteps tutorialStep = TutorialSteps.MOVEMENT;
    public String languageCode = "en_us";
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE.getOrCreate(1).getValue(), "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        keyUse.setKey(InputConstants.Type.MOUSE.getOrCreate(1));
        keyAttack.setKey(InputConstants.Type.MOUSE.getOrCreate(0));
    }

    public OptionInstance<Integer> fov() { return fov; }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { this.cameraType = type; }

    public void save() {}
}
