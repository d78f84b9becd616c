// Stand-in for Mojang's blaze3d (vertex buffer builder), not the real blaze3d.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        ensureBuilding();
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new MeshData.Vertex(p.x, p.y, p.z, 0, 0));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        ensureBuilding();
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        MeshData.Vertex last = vertices.get(vertices.size() - 1);
        vertices.set(vertices.size() - 1, new MeshData.Vertex(last.x(), last.y(), last.z(), u, v));
        return this;
    }

    /** Ends building; null when no vertex was added. */
    public MeshData build() {
        ensureBuilding();
        building = false;
        if (vertices.isEmpty()) return null;
        // This reads texture, colour and depth test from RenderSystem when the mesh is built;
        // Minecraft's MeshData carries no such state, which takes effect at draw time.
        return new MeshData(mode, format, List.copyOf(vertices), RenderSystem.getShaderTexture(0),
            RenderSystem.getShaderColor(), RenderSystem.isDepthTestEnabled());
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
