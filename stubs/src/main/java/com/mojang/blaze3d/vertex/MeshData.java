// Stand-in for Mojang's blaze3d (built mesh), not the real blaze3d.
package com.mojang.blaze3d.vertex;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** Vertices (positions already transformed) plus the render state taken when the mesh was built. */
public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices,
                       ResourceLocation texture, float[] shaderColor, boolean depthTest) {
    public record Vertex(float x, float y, float z, float u, float v) {}
}
