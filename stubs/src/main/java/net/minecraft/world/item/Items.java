// Stand-in for Minecraft's Items (the real one is not served here): only the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers a few vanilla items in the item registry under the default namespace when the class
 * loads; Minecraft's Items registers every vanilla item, so any other item is absent here.
 */
public final class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item DANDELION = block("dandelion", Blocks.DANDELION);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = block("oak_leaves", Blocks.OAK_LEAVES);
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item CAMPFIRE = block("campfire", Blocks.CAMPFIRE);
    /**
     * Cauldron and kelp are plain items here, with no block to place, unlike Minecraft's block
     * items.
     */
    public static final Item CAULDRON = item("cauldron", new Item.Properties());
    public static final Item KELP = item("kelp", new Item.Properties());
    /**
     * Bottle, buckets, arrow, shears and armor here are built as base Item, not the Item
     * subclasses Minecraft uses for them.
     */
    public static final Item GLASS_BOTTLE = item("glass_bottle", new Item.Properties());
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = item("water_bucket", new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item COPPER_INGOT = item("copper_ingot", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item GUNPOWDER = item("gunpowder", new Item.Properties());
    public static final Item SUGAR = item("sugar", new Item.Properties());
    public static final Item LEATHER = item("leather", new Item.Properties());
    public static final Item GLOWSTONE_DUST = item("glowstone_dust", new Item.Properties());
    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);
    public static final Item ARROW = item("arrow", new Item.Properties());
    public static final Item SHEARS = item("shears", new Item.Properties().durability(238));
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", new Item.Properties().durability(240));
    public static final Item IRON_LEGGINGS = item("iron_leggings", new Item.Properties().durability(225));

    private Items() {}

    private static Item block(String name, Block block) { return item(name, new BlockItem(block, new Item.Properties())); }

    private static Item dye(DyeColor color) { return item(color.getName() + "_dye", new DyeItem(color, new Item.Properties())); }

    private static Item item(String name, Item.Properties properties) { return item(name, new Item(properties)); }

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
