/*
 * Keeps the texture-atlas origins for several models as two-element int arrays, split into nested
 * holder classes, one per model group. A model reads an array and passes element 0 and element 1
 * to texOffs, so PETAL gives texOffs(42, 0). Nothing here changes at run time and no instances are
 * made, so the values are plain shared constants. Moving a face's region on a texture means
 * editing only its one entry; every model that reads it follows.
 */
package com.melvabex.client.entity;

/**
 * Every face's UV origin for the mob texture atlases, in one place.
 *
 * <p>The model classes read these constants instead of carrying bare {@code texOffs(x, y)} literals.
 *
 * <p>A value of {@code [x, y]} is the top-left corner of the face's region on the texture.
 */
public final class EntityUv {

    /**
     * Private and empty so no other class can create an instance; callers only read the static
     * fields of the nested holders.
     */
    private EntityUv() {
    }

    /**
     * Origins for the druid texture, the largest group here, reaching x 124 and y 41. Each value
     * is a pixel offset. A texture that is resized or redrawn must still hold each face's box at
     * these corners, or that face samples the wrong pixels.
     */
    public static final class DruidUv {
        /**
         * Private for the same reason as the outer constructor: the holder exists only for its
         * fields.
         */
        private DruidUv() {
        }

        public static final int[] HEAD = {98, 0};
        public static final int[] SKULL = {54, 0};
        public static final int[] SPLINTER = {122, 0};
        public static final int[] NECK = {0, 6};
        public static final int[] PETAL = {42, 0};
        public static final int[] PETAL_L = {24, 0};
        public static final int[] FIN = {108, 10};
        /**
         * At {0, 0}, the atlas's top-left corner, so any face placed here starts sampling at the
         * first pixel row and column.
         */
        public static final int[] HEART = {0, 0};
        public static final int[] HORN = {116, 10};
        public static final int[] VINE1 = {8, 6};
        public static final int[] VINE2 = {120, 18};
        public static final int[] VINE3 = {108, 18};
        public static final int[] STRAND = {122, 7};
        public static final int[] CUFF = {0, 17};
        public static final int[] JAW = {82, 20};
        public static final int[] LOIN = {74, 39};
        public static final int[] THORN = {74, 20};
        public static final int[] CHEST = {32, 0};
        public static final int[] MANTLE = {48, 16};
        public static final int[] WAIST = {100, 29};
        public static final int[] TOE = {82, 39};
        public static final int[] BRACKET_M = {28, 16};
        public static final int[] BRACKET_S = {36, 23};
        public static final int[] TUFT = {44, 41};
        public static final int[] BUD = {8, 11};
        public static final int[] PLATE = {116, 38};
        public static final int[] CLAW = {24, 29};
        public static final int[] EYE = {56, 41};
        public static final int[] LINER = {32, 30};
        /**
         * Together with SHOOT at {124, 10} and BERRY at {124, 16}, this is the furthest-right
         * origin in the druid group, at x 124. A box whose width pushes past the texture's edge
         * would sample outside it.
         */
        public static final int[] SHIVER = {124, 12};
        public static final int[] SHIVER_BIG = {96, 39};
        public static final int[] BURL = {104, 39};
        public static final int[] MOSS = {0, 41};
        public static final int[] RIB = {16, 41};
        public static final int[] BERRY = {124, 16};
        public static final int[] BRACKET_L = {54, 11};
        public static final int[] HORN_V = {28, 23};
        public static final int[] ANTLER_D = {116, 29};
        public static final int[] SHOOT = {124, 10};
        public static final int[] ANTLER_A = {78, 16};
        public static final int[] ANTLER_B = {48, 29};
        /**
         * Same corner as NECK, {0, 6}. Both faces read the same pixels, so repainting that region
         * changes both; giving one its own look needs a new origin.
         */
        public static final int[] ANTLER_C = {0, 6};
        public static final int[] W_ARM = {76, 0};
        public static final int[] W_HIPS = {88, 0};
        public static final int[] W_RIBS = {88, 10};
        public static final int[] W_WAIST = {114, 0};
        /**
         * Same origin as FOREARM, {12, 0}, so the two faces share texture pixels in the same way
         * as NECK and ANTLER_C.
         */
        public static final int[] W_THIGH = {12, 0};
        public static final int[] W_YOKE = {0, 16};
        public static final int[] W_SHIN = {34, 0};
        public static final int[] SHOOT_B = {66, 20};
        public static final int[] SHOULDER = {98, 15};
        public static final int[] ARM = {66, 0};
        /**
         * Duplicates W_THIGH's origin, {12, 0}. Moving only one of the two splits them onto
         * separate regions.
         */
        public static final int[] FOREARM = {12, 0};
        public static final int[] SHIN = {32, 16};
        public static final int[] BUST = {96, 20};
        public static final int[] PELVIS = {74, 29};
        public static final int[] THIGH = {82, 0};
        public static final int[] SPINE = {64, 29};
        public static final int[] BELLY = {0, 29};
        public static final int[] W_MOSS = {50, 20};
        public static final int[] ANKLE = {24, 39};
    }

    /**
     * Origins for the sentinel texture, from {0, 0} at REAR_TIP to x 122 (TOOTH, FINGER) and y 29
     * (JAW_LONG).
     */
    public static final class SentinelUv {
        /**
         * Private so the holder stays a bag of constants.
         */
        private SentinelUv() {
        }

        public static final int[] MAIN_TOP = {8, 17};
        public static final int[] SKULL = {48, 0};
        public static final int[] EYE = {44, 17};
        public static final int[] LONG_TIP = {26, 0};
        public static final int[] JAW_LONG = {0, 29};
        public static final int[] MAIN_TIP = {100, 0};
        public static final int[] REAR_TOP = {86, 10};
        public static final int[] BEAK_LONG = {26, 23};
        public static final int[] RING_LINK = {104, 26};
        public static final int[] PLUME_TIP = {72, 25};
        public static final int[] BRIGHT_TOP = {26, 15};
        public static final int[] PLUME_TOP = {56, 26};
        public static final int[] TSUBA = {44, 26};
        public static final int[] VERTEBRA = {82, 26};
        public static final int[] BAND = {74, 16};
        public static final int[] BLADE = {66, 11};
        public static final int[] RIB = {92, 26};
        public static final int[] TOOTH = {122, 24};
        public static final int[] MAW_LONG = {92, 28};
        public static final int[] SHIN = {40, 0};
        public static final int[] VINE = {44, 12};
        /**
         * Sits at the atlas corner; it is the only sentinel entry with both coordinates zero.
         */
        public static final int[] REAR_TIP = {0, 0};
        public static final int[] PELVIS = {44, 20};
        public static final int[] THIGH = {70, 0};
        public static final int[] KNOT = {0, 25};
        public static final int[] WAIST = {112, 10};
        public static final int[] CLAW_FOREARM = {78, 10};
        /**
         * Shares column 108 with no other sentinel entry. It lies below the x-122 entries at rows
         * 19 to 24, so a wider box here would overlap that area.
         */
        public static final int[] LONG_TOP = {108, 19};
        public static final int[] THORN = {40, 12};
        public static final int[] CORE = {18, 24};
        public static final int[] TORSO = {78, 0};
        public static final int[] SWORD_FOREARM = {0, 17};
        public static final int[] FINGER = {122, 19};
        public static final int[] BRIGHT_TIP = {48, 11};
        public static final int[] SWORD_ARM = {120, 10};
        public static final int[] TWIG = {74, 11};
        public static final int[] TOE = {8, 24};
        public static final int[] HOOD = {86, 19};
        public static final int[] CLAW_ARM = {118, 0};
    }

    /**
     * Origins for the warden texture, spanning x 0 to 112 (QUILLON) and y 0 to 49 (TENDRIL), the
     * deepest row used in any group here.
     */
    public static final class WardenUv {
        /**
         * Private to block instances.
         */
        private WardenUv() {
        }

        public static final int[] FIST = {94, 0};
        public static final int[] TOE = {10, 43};
        /**
         * The warden group's {0, 0} entry, at the atlas's top-left corner.
         */
        public static final int[] HOOD = {0, 0};
        public static final int[] MANE = {24, 31};
        public static final int[] SHIN = {12, 34};
        public static final int[] GUARD_CORE = {106, 0};
        public static final int[] MASK = {50, 0};
        public static final int[] FOREARM = {54, 20};
        public static final int[] GRIP_LONG = {90, 0};
        /**
         * The four LEAF_ entries cluster at x 44 and 54, rows 43 to 48, so they sit close together
         * on the sheet. Resizing one box can run it into a neighbour's pixels.
         */
        public static final int[] LEAF_LIGHT = {54, 43};
        public static final int[] TWIG = {50, 10};
        public static final int[] THIGH = {0, 34};
        public static final int[] LEAF_MID = {54, 47};
        public static final int[] FINGER = {28, 26};
        public static final int[] CORE = {36, 43};
        public static final int[] CURL_PLATE = {106, 2};
        public static final int[] TENDRIL = {24, 49};
        public static final int[] ARM = {54, 10};
        public static final int[] KNUCKLE = {102, 0};
        public static final int[] BLADE_FLAT = {62, 0};
        public static final int[] LEAF_BIG = {44, 43};
        public static final int[] STRAND = {24, 21};
        public static final int[] LUMP = {0, 21};
        public static final int[] TORSO = {34, 17};
        public static final int[] QUILLON = {112, 0};
        public static final int[] CLOAK = {34, 0};
        public static final int[] SPINE = {74, 0};
        public static final int[] LEAF_DARK = {44, 48};
    }

    /**
     * Origins for the leefy texture, which stay within x 0 to 60 and y 0 to 32, a smaller area
     * than the druid, sentinel, warden or gnome groups.
     */
    public static final class LeefyUv {
        /**
         * Private so the holder cannot be instantiated from outside.
         */
        private LeefyUv() {
        }

        public static final int[] TOP = {30, 9};
        public static final int[] BELL = {52, 9};
        public static final int[] TORSO = {0, 13};
        public static final int[] BELL_SILVER = {52, 15};
        public static final int[] CAP = {30, 0};
        public static final int[] LEG = {56, 27};
        public static final int[] EAR = {14, 13};
        public static final int[] CUP_PINK = {36, 27};
        public static final int[] CHIN = {14, 16};
        public static final int[] CRYSTAL = {12, 22};
        /**
         * The leefy group's corner entry, {0, 0}.
         */
        public static final int[] BULB = {0, 0};
        public static final int[] CUP_RED = {36, 22};
        public static final int[] CUP_YELLOW = {0, 26};
        public static final int[] FLOWER_HEART = {18, 32};
        public static final int[] LEAF_SMALL_WIDE_BASE = {40, 32};
        public static final int[] LEAF_SMALL_WIDE_TIP = {0, 31};
        public static final int[] LEAF_WIDE_BASE = {26, 32};
        public static final int[] LEAF_WIDE_TIP = {48, 21};
        /**
         * DRIP, STEM and EYE all sit in column 60, at rows 0, 6 and 3. Their boxes must fit in the
         * three-row gaps between them, or they sample each other's pixels.
         */
        public static final int[] DRIP = {60, 0};
        public static final int[] ARM = {48, 27};
        public static final int[] PUFF_PURPLE = {36, 16};
        public static final int[] SHARD = {24, 13};
        public static final int[] DISC_BLUE = {20, 27};
        public static final int[] DISC_WHITE = {20, 22};
        public static final int[] STEM = {60, 6};
        public static final int[] PISTIL = {48, 16};
        public static final int[] EYE = {60, 3};
        public static final int[] PUFF_LILAC = {0, 20};
    }

    /**
     * Origins for the node texture; seven entries, with CAP at {0, 0} and the furthest corner at
     * SPIKE {60, 0} and TETHER {0, 23}.
     */
    public static final class NodeUv {
        /**
         * Private to prevent instances.
         */
        private NodeUv() {
        }

        public static final int[] BLISTER = {46, 12};
        public static final int[] TETHER = {0, 23};
        public static final int[] FOOT = {0, 12};
        /**
         * The node group's corner entry, {0, 0}.
         */
        public static final int[] CAP = {0, 0};
        public static final int[] SPIKE = {60, 0};
        public static final int[] BULB = {36, 0};
        public static final int[] GRIP = {32, 12};
    }

    /**
     * Origins for the gnome texture, the most entries after the druid group, reaching x 122
     * (HORN_SMALL) and y 46 (MASK_CHIN, BAR). The names with a QUAD_ prefix are read like the
     * rest; nothing here separates them.
     */
    public static final class GnomeUv {
        /**
         * Private so only the static fields are used.
         */
        private GnomeUv() {
        }

        /**
         * The gnome group's {0, 0} corner entry.
         */
        public static final int[] FUR = {0, 0};
        public static final int[] HOOD = {0, 20};
        public static final int[] CLOAK = {86, 0};
        public static final int[] MASK = {110, 34};
        public static final int[] EAR_ROUND = {64, 42};
        public static final int[] MASK_CHIN = {0, 46};
        public static final int[] BAR = {14, 46};
        public static final int[] MASK_TOP = {72, 45};
        public static final int[] EAR_CAT = {36, 42};
        public static final int[] HORN = {44, 42};
        public static final int[] SPIRAL = {34, 24};
        public static final int[] CAP_PALE = {0, 31};
        public static final int[] CAP_BIG = {82, 29};
        public static final int[] CAP_MID = {58, 35};
        public static final int[] CAP_SMALL = {52, 42};
        public static final int[] LEG = {78, 38};
        public static final int[] ROCK = {94, 44};
        public static final int[] MOSS_SMALL = {94, 38};
        public static final int[] MOSS_BIG = {38, 35};
        public static final int[] CRYSTAL = {20, 40};
        public static final int[] TALON = {34, 20};
        public static final int[] STEM = {12, 40};
        public static final int[] FERN = {28, 31};
        public static final int[] TUFT = {110, 41};
        public static final int[] BOUGH = {28, 39};
        public static final int[] CRYSTAL_BIG = {110, 26};
        public static final int[] CRYSTAL_SMALL = {102, 44};
        public static final int[] PAW = {86, 17};
        public static final int[] HORN_SMALL = {122, 25};
        public static final int[] ROOTLET = {102, 26};
        public static final int[] STICK = {116, 17};
        public static final int[] CHEEK = {120, 17};
        /**
         * Column 82 holds four gnome origins at rows 18, 23, 26 and 29 (TWIG, CLAW, THORN,
         * CAP_BIG). A box taller than the gap to the next row would overlap the entry below it.
         */
        public static final int[] THORN = {82, 26};
        public static final int[] QUAD_MOSS = {38, 0};
        public static final int[] CLAW = {82, 23};
        public static final int[] QUAD_BODY = {38, 18};
        public static final int[] QUAD_LEG = {0, 40};
        public static final int[] GRASS = {102, 17};
        public static final int[] TWIG = {82, 18};
    }

    /**
     * Origins for the amulet texture, confined to x 0 to 30 and y 0 to 16, so its sheet only needs
     * to cover that small area plus each box's size.
     */
    public static final class AmuletUv {
        /**
         * Private to block instances.
         */
        private AmuletUv() {
        }

        public static final int[] CORD_LONG = {0, 13};
        /**
         * The amulet group's {0, 0} corner entry.
         */
        public static final int[] CORD_DROP = {0, 0};
        public static final int[] DOT = {22, 16};
        public static final int[] KNOT = {10, 15};
        public static final int[] TWIG_SEG = {20, 10};
        public static final int[] LEAF_ROW = {14, 14};
        public static final int[] GEM_OVAL = {26, 5};
        public static final int[] GLASS_ROW = {24, 14};
        public static final int[] GLASS_TALL = {8, 0};
        public static final int[] CHARM_BEAD = {26, 9};
        /**
         * CHARM_LEAF and LEAFLET both sit in column 30, at rows 0 and 2. A box of CHARM_LEAF
         * taller than two rows would reach LEAFLET's pixels.
         */
        public static final int[] CHARM_LEAF = {30, 0};
        public static final int[] THREAD = {0, 11};
        public static final int[] TWIG_STICK = {26, 0};
        public static final int[] LOOP = {14, 16};
        public static final int[] CAP = {4, 10};
        public static final int[] LEAFLET = {30, 2};
        public static final int[] BAND = {12, 10};
        public static final int[] LIQUID = {0, 7};
        public static final int[] VEIN = {4, 0};
        public static final int[] TIP = {18, 16};
        public static final int[] SPRIG = {4, 7};
        public static final int[] PLATE_ROW = {0, 15};
        public static final int[] COLLAR_SIDE = {16, 5};
        public static final int[] BEAD = {8, 6};
        public static final int[] CORD_SIDE = {16, 0};
        public static final int[] COLLAR_LONG = {20, 12};
    }

    /**
     * Origins for the pouch texture, the smallest span here: x up to 28 (CLASP, SCOOP) and y up to
     * 15 (CORK, NECK, TIE).
     */
    public static final class PouchUv {
        /**
         * Private so the pouch holder is never created from another class.
         */
        private PouchUv() {
        }

        public static final int[] CORK = {24, 15};
        public static final int[] CLASP = {28, 4};
        public static final int[] BUCKLE = {26, 6};
        public static final int[] FRILL = {22, 12};
        public static final int[] LOOP = {26, 9};
        public static final int[] SACK = {0, 6};
        public static final int[] NECK = {20, 15};
        public static final int[] SATCHEL = {14, 6};
        /**
         * The pouch group's {0, 0} corner entry.
         */
        public static final int[] BELT = {0, 0};
        public static final int[] TIE = {12, 15};
        /**
         * SCOOP {28, 0} and CLASP {28, 4} share a column four rows apart, so SCOOP's box must stay
         * under four rows tall to keep them apart.
         */
        public static final int[] SCOOP = {28, 0};
        public static final int[] SACK_TOP = {12, 12};
        /**
         * FLAP and SACK_TOP both sit on row 12, twelve columns apart. A FLAP box wider than 12
         * runs into SACK_TOP.
         */
        public static final int[] FLAP = {0, 12};
    }
}
