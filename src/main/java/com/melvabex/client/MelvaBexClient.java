/*
 * Client-only entry point: the constructor registers NeoForge's generated configuration screen for
 * the mod and, when a system property asks for it, runs a development hook by reflection.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * NeoForge 客户端的入口。
 */
@Mod(value = "melvabex", dist = Dist.CLIENT)
public final class MelvaBexClient {

    /**
     * Read with Boolean.getBoolean, so only a JVM flag such as -Dmelvabex.visualSmokeTest=true
     * enables it.
     */
    private static final String SMOKE_PROPERTY = "melvabex.visualSmokeTest";

    public MelvaBexClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) ConfigurationScreen::new);

        // 仅在设置了该系统属性时装载开发用的截图场景；
        // 用反射装载，类不在构建中时只记一条错误。
        if (Boolean.getBoolean(SMOKE_PROPERTY)) {
            try {
                // Exceptions thrown by installIfRequested itself arrive wrapped in
                // InvocationTargetException, a ReflectiveOperationException, so they are logged
                // with the same message.
                Class.forName("com.melvabex.client.dev.VisualSmokeTest")
                        .getMethod("installIfRequested")
                        .invoke(null);
            } catch (ReflectiveOperationException e) {
                MelvaBex.LOGGER.error("The screenshot scenes are not in this build", e);
            }
        }
    }
}
