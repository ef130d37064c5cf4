// Stand-in host: the mod loader. Finds the mod's @Mod and @EventBusSubscriber classes on the classpath,
// constructs the mods, wires the listeners and posts the loading events in NeoForge's order (DESIGN.md §4).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * load guards one static Handle with the loading and failure flags, and doLoad fills it: it builds
 * the mod bus and the base containers, finds classes through scan and scanRoot, constructs each
 * mod matching the dist through construct, and wires subscribers through subscribe and invoker. It
 * then loads configs and forces the vanilla block and item classes before postRegistries and the
 * remaining mod-bus events. What those events collect becomes the returned Handle, which handle()
 * and datapackRegistries read afterwards.
 */
public final class StandinLoader {
    /** The package whose classes are scanned for @Mod and @EventBusSubscriber. */
    public static final String MOD_PACKAGE = "com.melvabex";
    public static final String ACCESSORIES_PROPERTY = "standin.accessories";

    /** What loading produced: the mod bus, the mods, and what the registration events collected. */
    public record Handle(Dist dist, IEventBus modBus, Map<String, ModContainer> containers, List<Object> modInstances,
            List<DatapackRegistry<?>> datapackRegistries, Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> spawnPlacements,
            List<Class<?>> gameTestHolders) {
        public ModContainer container(String modId) { return containers.get(modId); }
    }

    @Nullable
    private static Handle handle;
    @Nullable
    private static Throwable failure;
    private static boolean loading;

    private StandinLoader() {
    }

    /** Loads the mod once per JVM; Accessories counts as loaded when the system property standin.accessories is true. */
    public static Handle load(Dist dist) {
        return load(dist, Boolean.getBoolean(ACCESSORIES_PROPERTY));
    }

    public static synchronized Handle load(Dist dist, boolean withAccessories) {
        if (handle != null) {
            if (handle.dist() != dist) {
                throw new IllegalStateException("The mod is already loaded for " + handle.dist() + ", not " + dist);
            }
            return handle;
        }
        if (failure != null) {
            throw new IllegalStateException("Loading the mod failed earlier in this JVM", failure);
        }
        if (loading) {
            throw new IllegalStateException("StandinLoader.load was called again while the mod is loading");
        }
        loading = true;
        try {
            handle = doLoad(dist, withAccessories);
            return handle;
        } catch (RuntimeException | Error e) {
            failure = e;
            throw e;
        } finally {
            loading = false;
        }
    }

    private static Handle doLoad(Dist dist, boolean withAccessories) {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (String id : withAccessories ? List.of("minecraft", "neoforge", "accessories") : List.of("minecraft", "neoforge")) {
            containers.put(id, new ModContainer(id, null));
        }
        containers.values().forEach(ModList.get()::add);
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        List<Class<?>> gameTests = new ArrayList<>();
        // Only classes under MOD_PACKAGE are found, by searching their bytes for the annotation
        // descriptors, whereas NeoForge finds mods through each mod file's metadata.
        scan(mods, subscribers, gameTests);

        List<Object> instances = new ArrayList<>();
        mods.sort((a, b) -> Boolean.compare(clientOnly(a.getAnnotation(Mod.class).dist()), clientOnly(b.getAnnotation(Mod.class).dist())));
        for (Class<?> modClass : mods) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (!Arrays.asList(mod.dist()).contains(dist)) {
                continue;
            }
            ModContainer container = containers.computeIfAbsent(mod.value(), id -> new ModContainer(id, modBus));
            ModList.get().add(container);
            instances.add(construct(modClass, modBus, container, dist));
        }
        for (Class<?> subscriber : subscribers) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(annotation.value()).contains(dist)) {
                subscribe(subscriber, annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS);
            }
        }
        containers.values().forEach(ConfigFiles::load);

        for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items")) {
            try {
                Class.forName(vanilla, true, loader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        postRegistries(modBus);
        DataPackRegistryEvent.NewRegistry datapack = modBus.post(new DataPackRegistryEvent.NewRegistry());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> placements = new LinkedHashMap<>();
        modBus.post(new RegisterSpawnPlacementsEvent(placements));
        modBus.post(new RegisterPayloadHandlersEvent());
        // The setup event is posted once on the calling thread, whereas NeoForge dispatches its
        // setup events to the mods in parallel.
        modBus.post(new FMLCommonSetupEvent());
        if (dist.isClient()) {
            postClientEvents(modBus);
        }
        return new Handle(dist, modBus, containers, List.copyOf(instances), List.copyOf(datapack.getRegistries()), placements,
                List.copyOf(gameTests));
    }

    /** The loaded handle, or null before load. */
    @Nullable
    public static synchronized Handle handle() { return handle; }

    /** The datapack registries the mods declared (empty before load). */
    public static synchronized List<DatapackRegistry<?>> datapackRegistries() {
        return handle == null ? List.of() : handle.datapackRegistries();
    }

    private static boolean clientOnly(Dist[] dists) { return !Arrays.asList(dists).contains(Dist.DEDICATED_SERVER); }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container, Dist dist) {
        for (Constructor<?> ctor : modClass.getConstructors()) {
            Object[] args = new Object[ctor.getParameterCount()];
            boolean fits = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> type = ctor.getParameterTypes()[i];
                args[i] = type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? dist : null;
                fits &= args[i] != null;
            }
            if (fits) {
                try {
                    return ctor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
                }
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no public constructor taking IEventBus, ModContainer or Dist");
    }

    /** Each static @SubscribeEvent method goes to the bus the class names; that bus refuses events of the other. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber, IEventBus bus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), type, invoker(method));
        }
    }

    private static Consumer<Event> invoker(Method method) {
        return event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) {
                    throw r;
                }
                if (e.getCause() instanceof Error err) {
                    throw err;
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** One RegisterEvent per registry: blocks, items, block entity types, menus, then every other registry. */
    private static void postRegistries(IEventBus modBus) {
        List<ResourceKey<? extends Registry<?>>> first = List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU);
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> all = new LinkedHashMap<>();
        for (ResourceKey<? extends Registry<?>> key : first) {
            all.put(key, BuiltInRegistries.REGISTRY.get(key.location()));
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            all.putIfAbsent(registry.key(), registry);
        }
        all.putIfAbsent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.ATTACHMENT_TYPES);
        all.forEach((key, registry) -> {
            if (registry != null) {
                modBus.post(new RegisterEvent(key, registry));
            }
        });
    }

    private static void postClientEvents(IEventBus modBus) {
        try {
            Class.forName("standin.ClientBootstrap").getMethod("postClientEvents", IEventBus.class).invoke(null, modBus);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            throw new IllegalStateException("Client events failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("standin.ClientBootstrap.postClientEvents(IEventBus) is missing", e);
        }
    }

    // --- Scanning -------------------------------------------------------------------------------------------

    private static final byte[] MOD_MARKER = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] GAME_TEST_MARKER = "Lnet/neoforged/neoforge/gametest/GameTestHolder;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER_MARKER = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    private static void scan(List<Class<?>> mods, List<Class<?>> subscribers, List<Class<?>> gameTests) {
        String prefix = MOD_PACKAGE.replace('.', '/') + "/";
        Map<String, byte[]> classes = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        List<Path> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry));
            }
        }
        ClassLoader loader = loader();
        try {
            Enumeration<URL> urls = loader.getResources(prefix);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                String text = url.toString();
                if (text.startsWith("jar:file:")) {
                    roots.add(Paths.get(URI.create(text.substring(4, text.indexOf("!/")))));
                } else if (text.startsWith("file:")) {
                    Path dir = Paths.get(url.toURI());
                    roots.add(dir.getRoot().resolve(dir.subpath(0, dir.getNameCount() - prefix.split("/").length)));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classpath", e);
        }
        for (int i = 0; i < roots.size(); i++) {
            Path root = roots.get(i).toAbsolutePath().normalize();
            if (seen.add(root.toString())) {
                scanRoot(root, prefix, classes, roots);
            }
        }
        for (String name : new TreeSet<>(classes.keySet())) {
            byte[] bytes = classes.get(name);
            boolean mod = contains(bytes, MOD_MARKER);
            boolean subscriber = contains(bytes, SUBSCRIBER_MARKER);
            boolean gameTest = contains(bytes, GAME_TEST_MARKER);
            if (!mod && !subscriber && !gameTest) {
                continue;
            }
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (type.isAnnotationPresent(Mod.class)) {
                mods.add(type);
            }
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                subscribers.add(type);
            }
            if (gameTest && Arrays.stream(type.getAnnotations())
                    .anyMatch(a -> a.annotationType().getName().equals("net.neoforged.neoforge.gametest.GameTestHolder"))) {
                gameTests.add(type);
            }
        }
    }

    private static void scanRoot(Path root, String prefix, Map<String, byte[]> classes, List<Path> roots) {
        try {
            if (Files.isDirectory(root)) {
                Path dir = root.resolve(prefix);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                            String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                            classes.putIfAbsent(className(rel), Files.readAllBytes(file));
                        }
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Manifest manifest = jar.getManifest();
                    String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String ref : classPath.trim().split("\\s+")) {
                            if (!ref.isEmpty()) {
                                try {
                                    roots.add(Paths.get(root.toUri().resolve(ref)));
                                } catch (RuntimeException ignored) {
                                    // not a file reference
                                }
                            }
                        }
                    }
                    for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(prefix) && entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                classes.putIfAbsent(className(entry.getName()), in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i <= data.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : StandinLoader.class.getClassLoader();
    }
}
