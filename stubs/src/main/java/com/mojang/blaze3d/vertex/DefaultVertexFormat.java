// Stand-in for Minecraft's DefaultVertexFormat (the real one is not served here).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat();
}
