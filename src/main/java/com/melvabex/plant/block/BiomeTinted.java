package com.melvabex.plant.block;

/**
 * Marker for blocks that are tinted by the colour of their biome.
 */
public interface BiomeTinted {}
