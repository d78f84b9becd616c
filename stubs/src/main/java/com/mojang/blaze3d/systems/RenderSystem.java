// Stand-in for Mojang's blaze3d (render state), not the real blaze3d.
package com.mojang.blaze3d.systems;

import net.minecraft.client.renderer.ShaderProgram;
import net.minecraft.resources.ResourceLocation;

/** Keeps the render state that the recorded meshes carry: depth test, shader colour and textures. */
public final class RenderSystem {
    private static boolean depthTest = true;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    /** Source alpha blending, the only blend function here. */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(ShaderProgram program) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return shaderTextures[unit];
    }
}
