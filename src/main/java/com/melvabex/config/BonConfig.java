/*
 * Defines every tunable value of the mod as two NeoForge config specs: a common one with gameplay
 * values and a client one with visual values. Each spec is built once, in the static initializer,
 * by handing a fresh builder to the constructor of a holder class. That constructor registers each
 * value under a named section, so one configure call yields both the spec and the holder whose
 * fields point at its entries. Other code reads settings through those public final fields,
 * calling get() on the handle at the moment of use rather than copying a value out.
 */
package com.melvabex.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * All tunable values of the mod.
 */
public final class BonConfig {

    /**
     * Schema of the gameplay settings. It comes from the same configure call as COMMON, so each
     * handle in COMMON is an entry of this spec and follows whatever value the spec currently
     * holds.
     */
    public static final ModConfigSpec COMMON_SPEC;
    /**
     * Holder of the gameplay handles. It is only valid as a pair with COMMON_SPEC, because its
     * fields were registered on the builder that produced that spec.
     */
    public static final Common COMMON;

    /**
     * Kept apart from the common spec on a builder of its own, so the visual settings form an
     * independent spec that can be handled separately from the gameplay ones.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure first runs Common::new on the builder, so every define call happens inside the
        // constructor. Only then does it build the spec, and it returns both as a Pair. The spec
        // therefore contains exactly the entries the constructor defined, in that order.
        Pair<Common, ModConfigSpec> common = new ModConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();

        // A new builder is needed here: reusing the first one would add the client entries to a
        // builder that has already been built into the common spec.
        Pair<Client, ModConfigSpec> client = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    /**
     * Private so the class is never instantiated; it only holds the static specs and holders.
     */
    private BonConfig() {
    }

    /**
     * Plain holder of handles, one per gameplay setting. Its package-private constructor means
     * only configure in the outer class creates it, which ties each instance to a single spec.
     */
    public static final class Common {

        /**
         * Time-of-day values are ticks within one Minecraft day, 0 to 23999, the same range
         * defineInRange enforces below.
         */
        public final ModConfigSpec.IntValue nightStart;
        public final ModConfigSpec.IntValue nightEnd;
        /**
         * With the defaults the dawn window starts at 22500 and ends at 1500, so start is larger
         * than end. Any check against it must treat the window as wrapping past midnight: both
         * time 23000 and time 500 lie inside it.
         */
        public final ModConfigSpec.IntValue dawnStart;
        public final ModConfigSpec.IntValue dawnEnd;

        /**
         * Research lens timings, in ticks, and its reach in blocks.
         */
        public final ModConfigSpec.IntValue lensCooldownTicks;
        public final ModConfigSpec.IntValue lensFocusTicks;
        public final ModConfigSpec.DoubleValue lensRange;

        /**
         * Server-side discovery of a plant by looking at it. This is separate from lens study,
         * with its own interval and range.
         */
        public final ModConfigSpec.IntValue discoveryIntervalTicks;
        public final ModConfigSpec.DoubleValue discoveryRange;

        /**
         * One-off experience rewards for the two research milestones, studied and fully
         * researched.
         */
        public final ModConfigSpec.IntValue studiedExperience;
        public final ModConfigSpec.IntValue fullyResearchedExperience;

        /**
         * Snap trap plant settings. In the file their keys carry no snap prefix, because the
         * snap_trap section already names them.
         */
        public final ModConfigSpec.IntValue snapScanIntervalTicks;
        public final ModConfigSpec.DoubleValue snapAlertRadius;
        public final ModConfigSpec.IntValue snapClosedTicks;
        public final ModConfigSpec.IntValue snapRecoveryTicks;
        public final ModConfigSpec.IntValue snapSlownessTicks;
        public final ModConfigSpec.IntValue snapSlownessAmplifier;
        public final ModConfigSpec.DoubleValue snapDamage;

        /**
         * Pot growth and effect settings. The file key growthChance is also used by the ground
         * section; the two stay distinct only because they sit under different section paths.
         */
        public final ModConfigSpec.DoubleValue potGrowthChance;
        public final ModConfigSpec.DoubleValue potToleratedGrowthFactor;
        public final ModConfigSpec.IntValue potEffectIntervalTicks;

        /**
         * Echo moss sensing, pulse and glow settings.
         */
        public final ModConfigSpec.IntValue echoSenseRadius;
        public final ModConfigSpec.IntValue echoProbesPerEvent;
        public final ModConfigSpec.IntValue echoPulseStepTicks;
        public final ModConfigSpec.IntValue echoGlowHoldTicks;

        /**
         * Balance thresholds for the five Druid stages, on the 0 to 100 balance scale. Each is
         * range-checked on its own, from 1 to 100; the spec does not force them to descend. With
         * the defaults, a balance of 30 is below 80, 60 and 40 but not below 25, so it falls in
         * stage III.
         */
        public final ModConfigSpec.IntValue stageOneBelow;
        public final ModConfigSpec.IntValue stageTwoBelow;
        public final ModConfigSpec.IntValue stageThreeBelow;
        public final ModConfigSpec.IntValue stageFourBelow;
        public final ModConfigSpec.IntValue stageFiveBelow;

        /**
         * Harm bookkeeping. Destroyed plants add weight, weight beyond the tolerance costs
         * balance, and the memory of harm fades over time.
         */
        public final ModConfigSpec.DoubleValue harmTolerance;
        public final ModConfigSpec.DoubleValue balanceLossPerPlant;
        public final ModConfigSpec.DoubleValue rareHarmWeight;
        public final ModConfigSpec.DoubleValue logHarmWeight;
        /**
         * The three restoring settings govern how balance comes back: through counted actions with
         * a cooldown between them, and through slow passive recovery while no harm is done.
         */
        public final ModConfigSpec.IntValue harmDecayTicks;
        public final ModConfigSpec.IntValue restoreCooldownTicks;
        public final ModConfigSpec.IntValue restorePerAction;
        public final ModConfigSpec.IntValue passiveRecoveryTicks;

        /**
         * Settings for individual plant species.
         */
        public final ModConfigSpec.IntValue arcticastiFreezePerTick;
        public final ModConfigSpec.IntValue nikopopsCheckTicks;
        public final ModConfigSpec.IntValue nikopopsRadius;

        /**
         * Gnome spawning, lifetime, noticing and prank settings.
         */
        public final ModConfigSpec.DoubleValue gnomeSpawnChance;
        public final ModConfigSpec.IntValue gnomeSpacing;
        public final ModConfigSpec.IntValue gnomeLifetimeTicks;
        public final ModConfigSpec.IntValue gnomeNoticeRadius;
        public final ModConfigSpec.IntValue gnomeCloseRadius;
        public final ModConfigSpec.DoubleValue gnomePrankChance;
        public final ModConfigSpec.IntValue gnomeQuietWatchTicks;
        public final ModConfigSpec.DoubleValue gnomePushStrength;
        public final ModConfigSpec.IntValue gnomeHoldTicks;
        public final ModConfigSpec.IntValue gnomeTripTicks;
        /**
         * The only boolean setting in the common spec. It is defined with define rather than
         * defineInRange, so it has no range.
         */
        public final ModConfigSpec.BooleanValue gnomeMayStealItems;

        /**
         * Leefy garden and tending settings.
         */
        public final ModConfigSpec.IntValue leefyGardenRadius;
        public final ModConfigSpec.IntValue leefyTendIntervalTicks;
        public final ModConfigSpec.IntValue leefyGrowthTicks;
        public final ModConfigSpec.IntValue leefyInterestCooldownTicks;

        /**
         * Druid settings for stages II to V and for the fight itself.
         */
        public final ModConfigSpec.DoubleValue druidHuntHealth;
        public final ModConfigSpec.DoubleValue druidWrathHealth;
        public final ModConfigSpec.DoubleValue druidApparitionFleeDistance;
        public final ModConfigSpec.IntValue druidApparitionTicks;
        public final ModConfigSpec.IntValue druidRootWarningTicks;
        public final ModConfigSpec.IntValue druidRootHoldTicks;
        public final ModConfigSpec.IntValue druidStrikeWindupTicks;
        public final ModConfigSpec.IntValue druidSignsIntervalTicks;
        public final ModConfigSpec.IntValue druidApparitionIntervalTicks;
        public final ModConfigSpec.IntValue druidInterventionIntervalTicks;
        public final ModConfigSpec.IntValue druidRespiteTicks;
        public final ModConfigSpec.IntValue druidMaxRalliedLeefies;

        /**
         * Settings of the wrath fight (stage V). They are defined in a section nested inside the
         * druid section.
         */
        public final ModConfigSpec.DoubleValue druidNodeHealth;
        public final ModConfigSpec.DoubleValue druidNodeDistance;
        public final ModConfigSpec.DoubleValue druidSapHeal;
        public final ModConfigSpec.IntValue druidSapIntervalTicks;
        public final ModConfigSpec.IntValue druidThornIntervalTicks;
        public final ModConfigSpec.IntValue druidThornWarningTicks;
        public final ModConfigSpec.DoubleValue druidThornRadius;
        public final ModConfigSpec.DoubleValue druidThornDamage;
        public final ModConfigSpec.IntValue druidSeedRainCooldownTicks;
        public final ModConfigSpec.IntValue druidSeedWarningTicks;
        public final ModConfigSpec.IntValue druidSeedSecondWaveDelayTicks;
        public final ModConfigSpec.IntValue druidSeedCount;
        public final ModConfigSpec.IntValue druidSeedCountWithSpores;
        public final ModConfigSpec.DoubleValue druidSeedRadius;
        public final ModConfigSpec.DoubleValue druidSeedDamage;
        public final ModConfigSpec.IntValue druidBrambleTicks;
        public final ModConfigSpec.DoubleValue druidBrambleDamage;
        public final ModConfigSpec.IntValue druidBrambleMaxHits;
        public final ModConfigSpec.DoubleValue druidRallyRange;

        /**
         * Settings of the two forest defenders, the sentinel and the warden, plus values they
         * share.
         */
        public final ModConfigSpec.DoubleValue sentinelHealth;
        public final ModConfigSpec.DoubleValue sentinelDamage;
        public final ModConfigSpec.DoubleValue wardenHealth;
        public final ModConfigSpec.DoubleValue wardenDamage;
        public final ModConfigSpec.DoubleValue defenderGuardRadius;
        public final ModConfigSpec.DoubleValue defenderSolitudeRadius;
        public final ModConfigSpec.IntValue defenderAngerTicks;
        public final ModConfigSpec.IntValue defenderEffectTicks;
        public final ModConfigSpec.DoubleValue defenderSpecialChance;
        public final ModConfigSpec.IntValue sentinelFlurryCooldown;
        public final ModConfigSpec.IntValue wardenRiteCooldown;
        public final ModConfigSpec.DoubleValue wardenRiteRadius;
        public final ModConfigSpec.IntValue wardenRiteHoldTicks;
        public final ModConfigSpec.IntValue defenderHostileStage;

        /**
         * Labyrinth settings, measured in balance points.
         */
        public final ModConfigSpec.IntValue swordStoneBalance;
        public final ModConfigSpec.IntValue axeStumpCost;

        /**
         * Soil enrichment settings. With the defaults, one portion of substrate gives 3 charges
         * and a block holds 9, so three portions fill one block of soil.
         */
        public final ModConfigSpec.IntValue groundChargesPerSubstrate;
        public final ModConfigSpec.IntValue groundMaxCharges;
        public final ModConfigSpec.DoubleValue groundGrowthChance;
        public final ModConfigSpec.DoubleValue groundFarmlandBonus;
        public final ModConfigSpec.IntValue groundSpreadRadius;
        public final ModConfigSpec.IntValue groundMaxNeighbors;

        /**
         * Amulet settings. Each is tied by its description to one amulet: echomoss, nikopops,
         * heartwood or snapleaf.
         */
        public final ModConfigSpec.DoubleValue amuletRevealRadius;
        public final ModConfigSpec.DoubleValue amuletCreeperRadius;
        public final ModConfigSpec.DoubleValue amuletVitalityHealth;
        public final ModConfigSpec.DoubleValue amuletFallMultiplier;
        public final ModConfigSpec.IntValue amuletRetaliateTicks;
        public final ModConfigSpec.IntValue amuletStudyTicks;

        /**
         * Research table settings.
         */
        public final ModConfigSpec.IntValue tableRequiredPlants;
        public final ModConfigSpec.IntValue tableAssemblyTicks;

        /**
         * cauldronBottles is declared among the pouch fields but defined in the cauldron section.
         * The order of field declarations has no effect; only the order of the define calls in the
         * constructor decides where an entry sits in the spec.
         */
        public final ModConfigSpec.IntValue cauldronBottles;
        public final ModConfigSpec.IntValue pouchDrinkTicks;
        public final ModConfigSpec.IntValue pouchThrowCooldown;
        public final ModConfigSpec.IntValue cauldronRitualCheckTicks;

        /**
         * Each push opens a section and each pop closes it. Every push here is matched by a pop,
         * so each section returns to the root before the next one opens. A missing pop would nest
         * all later sections under the unclosed one and change their paths in the file. A comment
         * call applies only to the next define. The key passed to define, not the Java field name,
         * is the name used in the file.
         */
        Common(ModConfigSpec.Builder b) {
            // Time section. All four bounds are ticks within one day.
            b.push("time");
            this.nightStart = b.comment("Day time (0-23999) at which night-blooming plants open.")
                    .defineInRange("nightStart", 13000, 0, 23999);
            this.nightEnd = b.comment("Day time at which night-blooming plants close.")
                    .defineInRange("nightEnd", 23000, 0, 23999);
            // The dawnStart default of 22500 is later in the day than the dawnEnd default of 1500.
            // That is allowed because each value is range-checked on its own.
            this.dawnStart = b.comment("Start of the dawn window. The window may wrap around midnight.")
                    .defineInRange("dawnStart", 22500, 0, 23999);
            this.dawnEnd = b.comment("End of the dawn window.")
                    .defineInRange("dawnEnd", 1500, 0, 23999);
            // Returns to the root so the research section sits beside time, not inside it.
            b.pop();

            b.push("research");
            this.lensCooldownTicks = b.comment("Cooldown of the research lens after each use.")
                    .defineInRange("lensCooldownTicks", 30, 0, 1200);
            // The minimum of 1 keeps at least one tick of focus before a plant or creature counts
            // as studied.
            this.lensFocusTicks = b.comment(
                            "How long a plant or a creature must be kept in sight through the lens before it is studied, in ticks.")
                    .defineInRange("lensFocusTicks", 24, 1, 200);
            // Measured from the player's eyes. Its range of 1 to 16 blocks matches that of
            // discoveryRange.
            this.lensRange = b.comment("Maximum distance from the player's eyes to the studied plant.")
                    .defineInRange("lensRange", 5.0, 1.0, 16.0);
            this.discoveryIntervalTicks = b.comment("How often the server checks which plant a player is looking at.")
                    .defineInRange("discoveryIntervalTicks", 20, 5, 200);
            this.discoveryRange = b.comment("How close a player has to look at a plant to discover it.")
                    .defineInRange("discoveryRange", 6.0, 1.0, 16.0);
            // Both experience values may be 0, which turns that reward off.
            this.studiedExperience = b.comment("Experience granted once when a plant becomes studied.")
                    .defineInRange("studiedExperience", 3, 0, 1000);
            this.fullyResearchedExperience = b.comment("Experience granted once when a plant becomes fully researched.")
                    .defineInRange("fullyResearchedExperience", 8, 0, 1000);
            b.pop();

            b.push("snap_trap");
            // Because timings are rounded to this step, the defaults come out as whole numbers of
            // checks: closedTicks 45 / 15 = 3 checks shut, and recoveryTicks 180 / 15 = 12 checks
            // recovering.
            this.snapScanIntervalTicks = b.comment("Interval between target checks of a snap trap plant. All its timings are rounded to this step.")
                    .defineInRange("scanIntervalTicks", 15, 5, 100);
            // Horizontal only, per its description, so height difference does not count toward the
            // 3-block default.
            this.snapAlertRadius = b.comment("Horizontal radius in which the plant notices creatures and turns to them.")
                    .defineInRange("alertRadius", 3.0, 1.0, 6.0);
            this.snapClosedTicks = b.comment("How long the trap stays shut after snapping.")
                    .defineInRange("closedTicks", 45, 5, 600);
            this.snapRecoveryTicks = b.comment("How long the trap recovers before it can snap again.")
                    .defineInRange("recoveryTicks", 180, 5, 1200);
            this.snapSlownessTicks = b.comment("Duration of the slowness applied to a caught creature.")
                    .defineInRange("slownessTicks", 60, 0, 600);
            // Amplifier 0 is level I, so the default of 2 is level III slowness.
            this.snapSlownessAmplifier = b.comment("Amplifier of the slowness (0 = level I).")
                    .defineInRange("slownessAmplifier", 2, 0, 5);
            // A damage of 0.0 is inside the range and turns damage off; the slowness still applies
            // unless slownessTicks is also 0.
            this.snapDamage = b.comment("Damage dealt by a snap. 0 disables damage.")
                    .defineInRange("damage", 1.0, 0.0, 6.0);
            b.pop();

            b.push("pot");
            // Per random tick, on a preferred substrate.
            this.potGrowthChance = b.comment("Chance that a potted plant advances one growth stage on a random tick.")
                    .defineInRange("growthChance", 0.3, 0.0, 1.0);
            // The factor multiplies growthChance. With the defaults a tolerated substrate gives
            // 0.3 × 0.4 = 0.12 per random tick, and a factor of 0 stops growth there.
            this.potToleratedGrowthFactor = b.comment("Growth chance multiplier on a tolerated (not preferred) substrate.")
                    .defineInRange("toleratedGrowthFactor", 0.4, 0.0, 1.0);
            this.potEffectIntervalTicks = b.comment("Interval between effect updates of a pot with a mature plant.")
                    .defineInRange("effectIntervalTicks", 80, 20, 1200);
            b.pop();

            b.push("echo_moss");
            this.echoSenseRadius = b.comment("How far from a movement the moss may react, in blocks.")
                    .defineInRange("senseRadius", 3, 1, 6);
            // Each movement samples this many random blocks within senseRadius. A higher count
            // makes it more likely that nearby moss is hit.
            this.echoProbesPerEvent = b.comment(
                            "How many random blocks around a movement are checked for moss. More means a more reliable reaction.")
                    .defineInRange("probesPerEvent", 6, 1, 32);
            this.echoPulseStepTicks = b.comment("Ticks between the steps of a pulse as it spreads and fades.")
                    .defineInRange("pulseStepTicks", 14, 2, 40);
            // The default of 100 is well above the default lensFocusTicks of 24, leaving room to
            // study glowing moss. The ranges do not keep it above the lens focus: glowHoldTicks
            // may go down to 10 while lensFocusTicks may go up to 200.
            this.echoGlowHoldTicks = b.comment(
                            "How long moss that sensed a movement keeps its full glow before it fades, in ticks.",
                            "Long enough to raise the lens and study it (the lens needs lensFocusTicks of looking).")
                    .defineInRange("glowHoldTicks", 100, 10, 600);
            b.pop();

            b.push("balance");
            this.stageOneBelow = b.comment("Druid stage I (awakening) begins when the balance drops below this. The balance flower shows the same steps.")
                    .defineInRange("stageOneBelow", 80, 1, 100);
            this.stageTwoBelow = b.comment("Stage II (warning) begins below this.")
                    .defineInRange("stageTwoBelow", 60, 1, 100);
            this.stageThreeBelow = b.comment("Stage III (intervention) begins below this.")
                    .defineInRange("stageThreeBelow", 40, 1, 100);
            this.stageFourBelow = b.comment("Stage IV (hunt) begins below this.")
                    .defineInRange("stageFourBelow", 25, 1, 100);
            this.stageFiveBelow = b.comment("Stage V (wrath of the forest) begins below this.")
                    .defineInRange("stageFiveBelow", 10, 1, 100);
            // Harm is counted by weight. An ordinary flower weighs 1, a rare plant weighs
            // rareHarmWeight and a felled log weighs logHarmWeight. With the defaults, breaking
            // two rare plants adds 6 against a tolerance of 5, so 1 unit is over and costs 1 × 2.0
            // = 2 balance.
            this.harmTolerance = b.comment(
                            "How many wild plants (by weight) may be destroyed in a short time before it starts to cost balance.")
                    .defineInRange("harmTolerance", 5.0, 0.0, 64.0);
            this.balanceLossPerPlant = b.comment("Balance lost per destroyed wild plant (by weight) beyond the tolerance.")
                    .defineInRange("lossPerPlant", 2.0, 0.0, 20.0);
            this.rareHarmWeight = b.comment("Weight of a rare plant of this mod; an ordinary flower weighs 1.")
                    .defineInRange("rareHarmWeight", 3.0, 1.0, 20.0);
            // At 0.1 per log, felling 50 logs adds 5 weight, the whole default tolerance.
            this.logHarmWeight = b.comment("Weight of one log of a living tree felled (not one placed by a player, not one of a building).")
                    .defineInRange("logHarmWeight", 0.1, 0.0, 5.0);
            this.harmDecayTicks = b.comment("Ticks in which the memory of one destroyed plant fades.")
                    .defineInRange("harmDecayTicks", 400, 20, 24000);
            // A cooldown of 0 lets every restoring action count.
            this.restoreCooldownTicks = b.comment("Minimum ticks between two restoring actions that count. Stops plant-and-break loops.")
                    .defineInRange("restoreCooldownTicks", 200, 0, 24000);
            this.restorePerAction = b.comment("Balance returned by one restoring action (planting a wild plant, enriching soil, a leefy tending a plant).")
                    .defineInRange("restorePerAction", 1, 0, 20);
            // At the usual 20 ticks per second, the default of 1200 returns one balance point per
            // minute without harm.
            this.passiveRecoveryTicks = b.comment("Ticks per point of balance recovered by itself while the player does no harm.")
                    .defineInRange("passiveRecoveryTicks", 1200, 100, 72000);
            b.pop();

            b.push("plants");
            // Compared in its description with powder snow's 1 per tick, so the default of 2
            // freezes twice as fast.
            this.arcticastiFreezePerTick = b.comment("How fast a frosted arcticasti freezes whoever stands in it (vanilla powder snow adds 1 per tick).")
                    .defineInRange("arcticastiFreezePerTick", 2, 0, 10);
            this.nikopopsCheckTicks = b.comment("How often a nikopops looks round for cats and creepers, in ticks.")
                    .defineInRange("nikopopsCheckTicks", 60, 20, 1200);
            this.nikopopsRadius = b.comment("How far a nikopops calls cats and drives creepers off, in blocks.")
                    .defineInRange("nikopopsRadius", 7, 2, 16);
            b.pop();

            b.push("gnomes");
            // Applied to each natural spawn attempt. With the default of 0.25, about one attempt
            // in four produces a gnome.
            this.gnomeSpawnChance = b.comment("Chance that a natural spawn attempt of a gnome succeeds (they are meant to be rare).")
                    .defineInRange("spawnChance", 0.25, 0.0, 1.0);
            this.gnomeSpacing = b.comment("No gnome appears within this many blocks of another.")
                    .defineInRange("spacing", 24, 4, 128);
            this.gnomeLifetimeTicks = b.comment("How long a gnome stays before it fades away, in ticks.")
                    .defineInRange("lifetimeTicks", 2400, 200, 72000);
            this.gnomeNoticeRadius = b.comment("How far a strolling gnome notices players, in blocks.")
                    .defineInRange("noticeRadius", 10, 3, 32);
            // This is the radius for a walking player. Sneaking players are noticed only within
            // noticeRadius while the gnome strolls, so closeRadius is normally the smaller of the
            // two.
            this.gnomeCloseRadius = b.comment("A player who is not sneaking and comes closer than this is noticed even walking, in blocks.")
                    .defineInRange("closeRadius", 4, 1, 16);
            this.gnomePrankChance = b.comment("Chance that a startled gnome plays a prank instead of fading away.")
                    .defineInRange("prankChance", 0.6, 0.0, 1.0);
            this.gnomeQuietWatchTicks = b.comment("How long a sneaking player must watch a gnome before it leaves a gift, in ticks.")
                    .defineInRange("quietWatchTicks", 200, 20, 6000);
            this.gnomePushStrength = b.comment("How hard the push prank shoves the player.")
                    .defineInRange("pushStrength", 0.7, 0.0, 3.0);
            this.gnomeHoldTicks = b.comment("How long a gnome keeps a snatched item before it leaves it at the foot of a tree, in ticks.")
                    .defineInRange("holdTicks", 200, 20, 2400);
            this.gnomeTripTicks = b.comment("How long the trip prank slows the player, in ticks.")
                    .defineInRange("tripTicks", 40, 0, 400);
            // Defined with define and a plain default, so the file accepts only true or false.
            this.gnomeMayStealItems = b.comment("Whether gnomes may snatch the item in a player's hand (it is always dropped again).")
                    .define("mayStealItems", true);
            b.pop();

            b.push("leefy");
            this.leefyGardenRadius = b.comment("Radius of the home garden a leefy stays in and tends.")
                    .defineInRange("gardenRadius", 8, 3, 16);
            this.leefyTendIntervalTicks = b.comment("Ticks between two looks around the garden for a plant to tend.")
                    .defineInRange("tendIntervalTicks", 300, 40, 6000);
            // Measured in extra growth ticks. The value 0 means tending gives no extra growth.
            this.leefyGrowthTicks = b.comment("Extra growth ticks a tended potted plant receives.")
                    .defineInRange("growthTicks", 2, 0, 10);
            this.leefyInterestCooldownTicks = b.comment("Minimum ticks between two hints about an unresearched plant.")
                    .defineInRange("interestCooldownTicks", 6000, 200, 72000);
            b.pop();

            b.push("druid");
            // The file key is huntMaxHealth, not druidHuntHealth.
            this.druidHuntHealth = b.comment("Health of the Druid at stage IV (the hunt).")
                    .defineInRange("huntMaxHealth", 130.0, 20.0, 2000.0);
            // The ranges allow wrath health to be set lower than hunt health; the spec does not
            // compare the two.
            this.druidWrathHealth = b.comment("Health of the Druid at stage V (the wrath of the forest).")
                    .defineInRange("wrathMaxHealth", 300.0, 20.0, 2000.0);
            this.druidApparitionFleeDistance = b.comment("A stage II apparition vanishes when the player comes this close.")
                    .defineInRange("apparitionFleeDistance", 8.0, 2.0, 24.0);
            this.druidApparitionTicks = b.comment("How long a stage II apparition stays if left alone.")
                    .defineInRange("apparitionTicks", 240, 40, 2400);
            // Both warning settings describe the window a player has to step out before the attack
            // lands.
            this.druidRootWarningTicks = b.comment("How long the ring of stirred earth is shown before roots grab. This is the time to step out.")
                    .defineInRange("rootWarningTicks", 30, 10, 200);
            this.druidRootHoldTicks = b.comment("How long roots hold a caught player.")
                    .defineInRange("rootHoldTicks", 60, 10, 400);
            this.druidStrikeWindupTicks = b.comment("Wind-up of the Druid's strike. This is the time to step back.")
                    .defineInRange("strikeWindupTicks", 18, 5, 100);
            // The three interval settings are described as rough averages, not exact periods.
            this.druidSignsIntervalTicks = b.comment("Roughly how often the signs of stage I occur.")
                    .defineInRange("signsIntervalTicks", 500, 100, 12000);
            this.druidApparitionIntervalTicks = b.comment("Roughly how often the Druid shows itself at stage II.")
                    .defineInRange("apparitionIntervalTicks", 900, 200, 24000);
            this.druidInterventionIntervalTicks = b.comment("Roughly how often the Druid intervenes at stage III.")
                    .defineInRange("interventionIntervalTicks", 900, 200, 24000);
            // A respite of 0 is allowed and gives no pause after a defeat.
            this.druidRespiteTicks = b.comment("How long a defeated Druid leaves the player alone.")
                    .defineInRange("respiteTicks", 6000, 0, 72000);
            this.druidMaxRalliedLeefies = b.comment("How many leefies at most fight on the Druid's side at one time.")
                    .defineInRange("maxRalliedLeefies", 2, 0, 16);

            // Nested push: these entries live under druid.wrath. The pop after them returns to
            // druid, not to the root.
            b.push("wrath");
            // Health of each of the three root nodes.
            this.druidNodeHealth = b.comment("Health of each of the three root nodes the wrath of the forest raises.")
                    .defineInRange("nodeHealth", 40.0, 1.0, 1000.0);
            this.druidNodeDistance = b.comment("How far from the Druid its root nodes rise.")
                    .defineInRange("nodeDistance", 7.0, 1.0, 16.0);
            this.druidSapHeal = b.comment("Health the sap node gives the Druid with each pulse.")
                    .defineInRange("sapHeal", 3.0, 0.0, 100.0);
            this.druidSapIntervalTicks = b.comment("Ticks between two pulses of the sap node.")
                    .defineInRange("sapIntervalTicks", 40, 5, 1200);
            this.druidThornIntervalTicks = b.comment("Ticks between two patches of thorns marked by the thorn node.")
                    .defineInRange("thornIntervalTicks", 130, 20, 2400);
            this.druidThornWarningTicks = b.comment("How long a patch of thorns is marked before it breaks out. This is the time to step off it.")
                    .defineInRange("thornWarningTicks", 30, 10, 200);
            this.druidThornRadius = b.comment("Radius of a patch of thorns.")
                    .defineInRange("thornRadius", 1.8, 0.5, 6.0);
            this.druidThornDamage = b.comment("Damage of a patch of thorns to a player still standing on it.")
                    .defineInRange("thornDamage", 6.0, 0.0, 100.0);
            this.druidSeedRainCooldownTicks = b.comment("Ticks between two Seed Rains.")
                    .defineInRange("seedRainCooldownTicks", 420, 100, 6000);
            this.druidSeedWarningTicks = b.comment("How long the circles of the Seed Rain are marked before the seeds land. This is the time to leave them.")
                    .defineInRange("seedWarningTicks", 40, 20, 200);
            this.druidSeedSecondWaveDelayTicks = b.comment("Pause between the landing of the first wave of seeds and the marking of the second.")
                    .defineInRange("seedSecondWaveDelayTicks", 16, 0, 200);
            // By its description the second wave has half as many circles as the first, so the
            // default of 4 gives a second wave of 2.
            this.druidSeedCount = b.comment("Circles in the first wave of the Seed Rain without the spore node. The second wave has half as many.")
                    .defineInRange("seedCount", 4, 1, 12);
            this.druidSeedCountWithSpores = b.comment("Circles in the first wave of the Seed Rain while the spore node stands.")
                    .defineInRange("seedCountWithSpores", 7, 1, 16);
            this.druidSeedRadius = b.comment("Radius of a circle of the Seed Rain.")
                    .defineInRange("seedRadius", 2.2, 0.5, 6.0);
            // Described as applied before armour and only once per wave, even if a player stands
            // in overlapping circles.
            this.druidSeedDamage = b.comment("Damage of a falling seed to a player still in its circle, before armour. One wave hurts once.")
                    .defineInRange("seedDamage", 12.0, 0.0, 100.0);
            // Half as long again with the spore node: the default of 100 becomes 150 ticks.
            this.druidBrambleTicks = b.comment("How long the bramble left by a seed stands. Half as long again while the spore node stands.")
                    .defineInRange("brambleTicks", 100, 20, 1200);
            this.druidBrambleDamage = b.comment("Damage of one prick of a bramble to a player standing in it.")
                    .defineInRange("brambleDamage", 3.0, 0.0, 50.0);
            // A value of 0 means a bramble never pricks.
            this.druidBrambleMaxHits = b.comment("How many times one bramble can prick before it is spent.")
                    .defineInRange("brambleMaxHits", 3, 0, 20);
            b.pop();

            // Defined after the wrath pop, so this entry sits in the druid section beside
            // huntMaxHealth, not under druid.wrath.
            this.druidRallyRange = b.comment("How far around an enraged Druid leefies hear its call and join the fight.")
                    .defineInRange("rallyRange", 24.0, 0.0, 64.0);
            // Closes the druid section, returning to the root.
            b.pop();

            b.push("defenders");
            this.sentinelHealth = b.comment("Health of a leaf sentinel, the quick defender of the forest.")
                    .defineInRange("sentinelHealth", 30.0, 1.0, 1000.0);
            this.sentinelDamage = b.comment("Damage of a leaf sentinel's blade.")
                    .defineInRange("sentinelDamage", 5.0, 0.0, 100.0);
            this.wardenHealth = b.comment("Health of a root warden, the heavy defender of the forest.")
                    .defineInRange("wardenHealth", 50.0, 1.0, 1000.0);
            this.wardenDamage = b.comment("Damage of a root warden's sword.")
                    .defineInRange("wardenDamage", 9.0, 0.0, 100.0);
            // This radius and solitudeRadius may both be 0, which is inside their ranges.
            this.defenderGuardRadius = b.comment(
                            "How far around itself a defender notices a player felling trees, stripping leaves or tearing up wild plants.")
                    .defineInRange("guardRadius", 16.0, 0.0, 64.0);
            this.defenderSolitudeRadius = b.comment("A defender does not spawn if another one is within this distance: they are few.")
                    .defineInRange("solitudeRadius", 48.0, 0.0, 128.0);
            this.defenderAngerTicks = b.comment("How long a defender stays angry at a player, in ticks.")
                    .defineInRange("angerTicks", 600, 20, 72000);
            // One value serves two effects, the sentinel's poison and the warden's slowness. A
            // value of 0 turns both off.
            this.defenderEffectTicks = b.comment("Duration of the poison of a sentinel's blade and of the slowness after a warden's blow, in ticks. 0 turns them off.")
                    .defineInRange("effectTicks", 60, 0, 1200);
            // Applies only when the special is off cooldown, per its description; each cooldown is
            // set separately below.
            this.defenderSpecialChance = b.comment("Chance that a defender's blow is its special one (the sentinel's flurry, the warden's rite of roots), when it is ready.")
                    .defineInRange("specialChance", 0.3, 0.0, 1.0);
            this.sentinelFlurryCooldown = b.comment("Ticks before a leaf sentinel may strike its three-cut flurry again.")
                    .defineInRange("sentinelFlurryCooldown", 240, 20, 6000);
            this.wardenRiteCooldown = b.comment("Ticks before a root warden may call up roots again.")
                    .defineInRange("wardenRiteCooldown", 320, 20, 6000);
            this.wardenRiteRadius = b.comment("How far round the root warden its rite of roots reaches, in blocks.")
                    .defineInRange("wardenRiteRadius", 5.0, 1.0, 12.0);
            this.wardenRiteHoldTicks = b.comment("How long the roots hold those they catch (strong slowness), in ticks.")
                    .defineInRange("wardenRiteHoldTicks", 60, 0, 600);
            this.defenderHostileStage = b.comment("Druid stage from which defenders attack a player on sight. 6 means never: only when provoked.")
                    .defineInRange("hostileStage", 2, 1, 6);
            b.pop();

            b.push("ground");
            // Charges are the number of new plants a block of enriched soil can still raise.
            this.groundChargesPerSubstrate = b.comment("How many new plants one portion of substrate worked into the soil can raise.")
                    .defineInRange("chargesPerSubstrate", 3, 1, 64);
            this.groundMaxCharges = b.comment("How many charges one block of soil can hold.")
                    .defineInRange("maxCharges", 9, 1, 64);
            this.groundGrowthChance = b.comment("Chance that a plant on enriched soil raises a new plant nearby on a random tick.")
                    .defineInRange("growthChance", 0.25, 0.0, 1.0);
            // Multiplies growthChance. With the defaults, enriched farmland gives 0.25 × 1.5 =
            // 0.375 per random tick.
            this.groundFarmlandBonus = b.comment("Growth chance multiplier when the enriched soil is farmland.")
                    .defineInRange("farmlandBonus", 1.5, 1.0, 4.0);
            this.groundSpreadRadius = b.comment("How far from the parent a new plant may appear, in blocks.")
                    .defineInRange("spreadRadius", 2, 1, 4);
            // Counts plants of the same kind around the parent. Spreading stops once this many are
            // present.
            this.groundMaxNeighbors = b.comment("A plant stops spreading while this many plants of its kind already grow around it.")
                    .defineInRange("maxNeighbors", 8, 1, 32);
            b.pop();

            b.push("amulets");
            this.amuletRevealRadius = b.comment("Echomoss amulet: how far round the wearer monsters are made to glow, in blocks.")
                    .defineInRange("revealRadius", 12.0, 2.0, 32.0);
            this.amuletCreeperRadius = b.comment("Nikopops amulet: how close a creeper may come before it turns away, in blocks.")
                    .defineInRange("creeperRadius", 6.0, 2.0, 16.0);
            // Counted in health points, where 2 is one heart, so the default of 8.0 is four extra
            // hearts.
            this.amuletVitalityHealth = b.comment("Heartwood amulet: extra maximum health while it is worn (2 = one heart).")
                    .defineInRange("vitalityHealth", 8.0, 0.0, 20.0);
            // Multiplies fall damage: 0.5 halves it and 0.0 removes it.
            this.amuletFallMultiplier = b.comment("Nikopops amulet: fall damage is multiplied by this.")
                    .defineInRange("fallMultiplier", 0.5, 0.0, 1.0);
            this.amuletRetaliateTicks = b.comment("Snapleaf amulet: how long whoever strikes the wearer is held, in ticks.")
                    .defineInRange("retaliateTicks", 60, 10, 600);
            // Its range of 5 to 200 ticks is the same as that of lensFocusTicks.
            this.amuletStudyTicks = b.comment("How long the lens must be held over an amulet in the inventory to study it, in ticks.")
                    .defineInRange("studyTicks", 30, 5, 200);
            b.pop();

            b.push("research_table");
            // A value of 0 shows the table recipe before any plant has been studied.
            this.tableRequiredPlants = b.comment("How many plants a player must have studied before the lens shows them how to make a research table.")
                    .defineInRange("requiredPlants", 3, 0, 64);
            this.tableAssemblyTicks = b.comment("How long the table takes to put an amulet together, in ticks.")
                    .defineInRange("assemblyTicks", 50, 10, 400);
            b.pop();

            b.push("pouches");
            // Its description compares it with the 32 ticks of drinking a bottle from the hand.
            // The default of 32 makes both take the same time.
            this.pouchDrinkTicks = b.comment("How long drinking a brew from a pouch takes, in ticks (a bottle from the hand takes 32).")
                    .defineInRange("drinkTicks", 32, 1, 200);
            this.pouchThrowCooldown = b.comment("Ticks between two pinches thrown from a pouch.")
                    .defineInRange("throwCooldown", 10, 0, 200);
            b.pop();

            b.push("cauldron");
            // A value between 1 and 9 bottles per cauldron of brew.
            this.cauldronBottles = b.comment("How many bottles one cauldron of brew fills.")
                    .defineInRange("bottles", 3, 1, 9);
            // Checked per item lying in the cauldron, at this interval.
            this.cauldronRitualCheckTicks = b.comment("How often an item lying in a water cauldron checks whether the awakening ritual is complete, in ticks.")
                    .defineInRange("ritualCheckTicks", 10, 1, 100);
            b.pop();

            b.push("labyrinth");
            // On the same 0 to 100 scale as the stage thresholds. The default of 80 equals the
            // default stageOneBelow.
            this.swordStoneBalance = b.comment("The balance of nature (0-100) a player needs for the stone in a labyrinth's heart to let go of its sword.")
                    .defineInRange("swordStoneBalance", 80, 0, 100);
            // Taken from balance. With the defaults, a player at 90 who pulls the axe drops to 70,
            // below the 80 needed for the sword.
            this.axeStumpCost = b.comment("How much balance pulling the axe out of the stump costs.")
                    .defineInRange("axeStumpCost", 20, 0, 100);
            b.pop();
        }
    }

    /**
     * Holder of the visual settings, built on its own builder into CLIENT_SPEC.
     */
    public static final class Client {

        /**
         * Measured in block pixels. The default of 1.25 is 1.25 / 16 ≈ 0.078 of a block.
         */
        public final ModConfigSpec.DoubleValue levitationAmplitudePixels;
        /**
         * Measured in seconds, not ticks. At 20 ticks per second the default of 4.5 is 90 ticks
         * per cycle.
         */
        public final ModConfigSpec.DoubleValue levitationPeriodSeconds;
        public final ModConfigSpec.IntValue ambientParticleRarity;

        Client(ModConfigSpec.Builder b) {
            b.push("visuals");
            this.levitationAmplitudePixels = b.comment("Bobbing amplitude of a levitating pot, in block pixels (1/16 of a block).")
                    .defineInRange("levitationAmplitudePixels", 1.25, 0.0, 2.0);
            this.levitationPeriodSeconds = b.comment("Duration of one bobbing cycle of a levitating pot.")
                    .defineInRange("levitationPeriodSeconds", 4.5, 1.0, 30.0);
            // One particle on 1 of N display ticks. The default of 6 gives roughly a 1 in 6 chance
            // per tick, and 1 emits on every display tick.
            this.ambientParticleRarity = b.comment("Plants emit an ambient particle on 1 of N display ticks. Higher is rarer.")
                    .defineInRange("ambientParticleRarity", 6, 1, 100);
            b.pop();
        }
    }
}
