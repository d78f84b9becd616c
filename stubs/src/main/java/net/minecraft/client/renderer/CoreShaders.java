// Stand-in for Minecraft (core shader list), not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

public class CoreShaders {
    public static final ShaderProgram POSITION = new ShaderProgram("core/position", DefaultVertexFormat.POSITION);
    public static final ShaderProgram POSITION_TEX = new ShaderProgram("core/position_tex", DefaultVertexFormat.POSITION_TEX);
}
