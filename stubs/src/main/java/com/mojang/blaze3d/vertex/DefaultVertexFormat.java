// Stand-in for Mojang's blaze3d (vertex formats), not the real blaze3d.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat("POSITION");
    public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX");
}
