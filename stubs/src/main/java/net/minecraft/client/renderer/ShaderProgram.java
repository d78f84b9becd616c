// Stand-in for Minecraft (shader program key), not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public record ShaderProgram(String name, VertexFormat vertexFormat) {
}
