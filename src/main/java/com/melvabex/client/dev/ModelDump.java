/*
 * Bakes a layer definition into its root model part and writes it as pretty-printed UTF-8 JSON.
 * write records the texture size, then part walks the part tree depth-first. For each part it
 * emits the pivot, the rotation, every cube's faces with their normals and vertices, and then the
 * child parts.
 */
package com.melvabex.client.dev;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import org.joml.Vector3f;

public final class ModelDump {

    private ModelDump() {}

    public static void write(LayerDefinition layer, int textureWidth, int textureHeight, Path file) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("texture_width", textureWidth);
        out.addProperty("texture_height", textureHeight);
        // The root is always labelled "root". Child names come from the children map keys, so
        // their output order follows that map's iteration order.
        out.add("root", part("root", layer.bakeRoot()));

        // Missing parent directories are created first, and an existing file is overwritten.
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(out), StandardCharsets.UTF_8);
    }

    /**
     * Callers may append further elements to the returned array, as the vertex entries do with u
     * and v.
     */
    private static JsonArray triple(float x, float y, float z) {
        JsonArray array = new JsonArray();
        array.add(x);
        array.add(y);
        array.add(z);
        return array;
    }

    private static JsonObject part(String name, ModelPart part) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.add("pivot", triple(part.x, part.y, part.z));
        json.add("rotation", triple(part.xRot, part.yRot, part.zRot));

        JsonArray cubes = new JsonArray();
        for (ModelPart.Cube cube : part.cubes) {
            JsonObject box = new JsonObject();
            JsonArray faces = new JsonArray();
            for (ModelPart.Polygon polygon : cube.polygons) {
                JsonObject face = new JsonObject();
                face.add("normal", triple(polygon.normal.x(), polygon.normal.y(), polygon.normal.z()));
                JsonArray vertices = new JsonArray();
                for (ModelPart.Vertex vertex : polygon.vertices) {
                    Vector3f pos = vertex.pos;
                    // For example, a vertex at (1, 2, 3) with u 0.5 and v 0.25 is written as [1.0,
                    // 2.0, 3.0, 0.5, 0.25].
                    JsonArray entry = triple(pos.x(), pos.y(), pos.z());
                    entry.add(vertex.u);
                    entry.add(vertex.v);
                    vertices.add(entry);
                }
                face.add("vertices", vertices);
                faces.add(face);
            }
            box.add("faces", faces);
            cubes.add(box);
        }
        json.add("cubes", cubes);

        JsonArray children = new JsonArray();
        for (Map.Entry<String, ModelPart> child : part.children.entrySet()) {
            // Recursion goes as deep as the part tree. A part with no cubes or children still gets
            // empty arrays.
            children.add(part(child.getKey(), child.getValue()));
        }
        json.add("children", children);
        return json;
    }
}
