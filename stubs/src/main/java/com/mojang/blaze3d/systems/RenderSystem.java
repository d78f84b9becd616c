// Stand-in for Mojang's blaze3d (render state), not the real blaze3d.
package com.mojang.blaze3d.systems;

import net.minecraft.client.renderer.ShaderProgram;
import net.minecraft.resources.ResourceLocation;

/** Keeps the render state the mod sets, so a run can read it back. */
public final class RenderSystem {
    private static boolean blend, depthTest = true, cull = true;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static ShaderProgram shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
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
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(ShaderProgram program) {
        shader = program;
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

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static ShaderProgram getShader() {
        return shader;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return shaderTextures[unit];
    }
}
