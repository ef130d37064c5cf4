/*
 * Immutable bundle of a gesture's name, size, spawner, salt, timing and count.
 */
package com.melvabex.client.dev;

record Gesture(String name, double height, double width,
               VisualSmokeTest.Spawner spawner, int salt, float period, float length,
               int count) {
}
