package com.ixveren.client;

import com.ixveren.IxveRenMod;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.CoreShaders;
import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;

/**
 * Renders outlines in the 3D world around highlighted inventory blocks, or around the
 * cube scanned for a given range, for the configured highlight duration.
 * <p>
 * Each box edge is a thin beam of BufferBuilder quads, as wide as the configured
 * highlight thickness. Depth testing is off so outlines show through blocks.
 */
public final class HighlightRenderer {

    /**
     * Corners of each face of a beam, as bit sets: bit 0 picks max X, bit 1 max Y, bit 2 max Z.
     */
    private static final int[][] BEAM_FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5},
            {0, 4, 5, 1}, {2, 3, 7, 6},
            {0, 2, 6, 4}, {1, 5, 7, 3}
    };

    private static final List<BlockPos> highlightedPositions = new ArrayList<>();
    // Non-null while the range cube is shown instead of positions
    private static BlockPos rangeCenter;
    private static int rangeRadius;
    private static long expiresAtMillis;

    private HighlightRenderer() {
    }

    /**
     * Highlight the given inventory positions, replacing any earlier highlight.
     */
    public static void setHighlightedPositions(List<BlockPos> positions) {
        highlightedPositions.clear();
        highlightedPositions.addAll(positions);
        rangeCenter = null;
        startTimer();
    }

    /**
     * Highlight the cube of side 2*range+1 around center (the scanned area), replacing
     * any earlier highlight.
     */
    public static void setRangeHighlight(BlockPos center, int range) {
        highlightedPositions.clear();
        rangeCenter = center;
        rangeRadius = range;
        startTimer();
    }

    private static void startTimer() {
        var config = IxveRenMod.getConfig();
        // Without a config the highlight expires at once.
        long seconds = config != null ? config.getHighlightDuration() : 0;
        expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    /**
     * True while a highlight is set and its duration has not run out.
     */
    public static boolean hasHighlights() {
        if (System.currentTimeMillis() >= expiresAtMillis) {
            highlightedPositions.clear();
            rangeCenter = null;
            return false;
        }
        return rangeCenter != null || !highlightedPositions.isEmpty();
    }

    /**
     * Render the outlines of the current highlight.
     */
    public static void renderHighlights(PoseStack poseStack, double camX, double camY, double camZ) {
        var config = IxveRenMod.getConfig();
        if (config == null || !hasHighlights()) return;
        float halfWidth = config.getHighlightEdgeHalfWidth();

        // Set up rendering state
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(CoreShaders.POSITION);
        // Cyan for inventories (as the enabled icon), yellow for the range cube
        if (rangeCenter != null) {
            RenderSystem.setShaderColor(1.0f, 0.85f, 0.2f, 0.8f);
        } else {
            RenderSystem.setShaderColor(0.2f, 0.9f, 1.0f, 0.8f);
        }

        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        if (rangeCenter != null) {
            // The scan walks center-range to center+range inclusive, so the cube ends one block
            // past center+range.
            int size = 2 * rangeRadius + 1;
            emitBox(buffer, poseStack, rangeCenter.getX() - rangeRadius, rangeCenter.getY() - rangeRadius,
                    rangeCenter.getZ() - rangeRadius, size, camX, camY, camZ, halfWidth);
        } else {
            for (BlockPos pos : highlightedPositions) {
                emitBox(buffer, poseStack, pos.getX(), pos.getY(), pos.getZ(), 1, camX, camY, camZ, halfWidth);
            }
        }
        // hasHighlights() guarantees at least one box, so the buffer is never empty here.
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        // Restore rendering state
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Emit the twelve edges of a cube of the given size whose minimum corner is at (x, y, z),
     * translated by the corner's position minus the camera position (floating-point origin fix).
     */
    private static void emitBox(BufferBuilder buffer, PoseStack poseStack, int x, int y, int z, int size,
                                double camX, double camY, double camZ, float w) {
        poseStack.pushPose();
        poseStack.translate(x - camX, y - camY, z - camZ);
        Matrix4f matrix = poseStack.last().pose();

        // Each i picks one of the four edges parallel to an axis: bit 0 and bit 1 choose the min or
        // max side on the two other axes.
        for (int i = 0; i < 4; i++) {
            float a = (i & 1) * size;
            float b = (i >> 1) * size;
            emitBeam(buffer, matrix, -w, a - w, b - w, size + w, a + w, b + w);
            emitBeam(buffer, matrix, a - w, -w, b - w, a + w, size + w, b + w);
            emitBeam(buffer, matrix, a - w, b - w, -w, a + w, b + w, size + w);
        }

        poseStack.popPose();
    }

    /**
     * Emit the six faces of the axis-aligned beam from (x0, y0, z0) to (x1, y1, z1).
     */
    private static void emitBeam(BufferBuilder buffer, Matrix4f matrix,
                                 float x0, float y0, float z0, float x1, float y1, float z1) {
        for (int[] face : BEAM_FACES) {
            for (int corner : face) {
                buffer.addVertex(matrix,
                        (corner & 1) == 0 ? x0 : x1,
                        (corner & 2) == 0 ? y0 : y1,
                        (corner & 4) == 0 ? z0 : z1);
            }
        }
    }
}
