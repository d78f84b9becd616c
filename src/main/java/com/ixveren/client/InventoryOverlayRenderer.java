package com.ixveren.client;

import com.ixveren.IxveRenMod;
import com.ixveren.config.ModConfig;
import com.ixveren.inventory.InventoryLookup;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CoreShaders;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.joml.Matrix4f;

/**
 * Renders WiFi-like overlay icons on inventory blocks in the 3D world.
 * Enabled blocks use the enabled texture, all others the disabled texture.
 * <p>
 * Icons are rendered as raw BufferBuilder quads on the block faces.
 * Depth testing is on unless a shader pack is active, in which case
 * occlusion is checked per icon with a raycast.
 */
public final class InventoryOverlayRenderer {

    /**
     * Quads sit 0.005 blocks off the face so they do not z-fight with the block's own face. The
     * occlusion probe uses the same offset so both agree on where the icon is.
     */
    private static final float FACE_OFFSET = 0.005f;

    private InventoryOverlayRenderer() {
    }

    /**
     * Render all overlay icons for linked inventory blocks.
     */
    public static void render(PoseStack poseStack, double camX, double camY, double camZ) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;

        var config = IxveRenMod.getConfig();
        if (config == null || !config.isModEnabled() || !config.isShowWorldOverlay()) return;

        // Check cached inventory states
        Map<BlockPos, Boolean> states = IxveRenClient.getInventoryStateCache();
        // With nothing cached, return before any render state is changed, so there is nothing to
        // restore.
        if (states.isEmpty()) return;

        Vec3 playerPos = client.gameRenderer.getMainCamera().getPosition();
        float alpha = config.getOverlayAlpha();

        // Get face mode with null-safety
        ModConfig.OverlayFaceMode faceMode = config.getOverlayFaceMode();
        if (faceMode == null) faceMode = ModConfig.OverlayFaceMode.FRONT;

        // Render distance squared for early reject
        int renderDistBlocks = config.getOverlayRenderDistance();
        // Casting to double before multiplying keeps large distances from overflowing int.
        double maxDistSq = (double) renderDistBlocks * renderDistBlocks;

        // Icon size: fraction of a block
        float iconSize = config.getOverlaySizeFraction();
        float halfIcon = iconSize / 2.0f;

        // Corner position on the block face with 1/10 block margin from edge
        ModConfig.OverlayCorner corner = config.getOverlayCorner();
        if (corner == null) corner = ModConfig.OverlayCorner.BOTTOM_RIGHT;
        float[] center = getCornerCenter(corner, halfIcon);
        float cx = center[0];
        float cy = center[1];

        // Check shader state once per frame (not per-block)
        boolean shadersActive = ShaderCompat.areShadersActive();

        // Set up rendering state
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (shadersActive) {
            // With a shader pack active the depth test is disabled; occlusion
            // checks (isIconOccluded) prevent icons from showing through solid blocks.
            RenderSystem.disableDepthTest();
        } else {
            RenderSystem.enableDepthTest();
        }
        // Vertex winding differs between faces (compare UP and DOWN). With culling off, every quad
        // shows whichever way it is wound.
        RenderSystem.disableCull();
        RenderSystem.setShader(CoreShaders.POSITION_TEX);
        // The texture's alpha is multiplied by this, so the configured alpha fades the whole icon.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

        Tesselator tesselator = Tesselator.getInstance();

        // Two-pass rendering: enabled first, then disabled
        // Each pass binds its own texture and groups quads that share it
        for (int pass = 0; pass < 2; pass++) {
            boolean renderEnabled = (pass == 0);
            ResourceLocation texture = renderEnabled
                    ? IxveRenTextures.WIFI_ENABLED
                    : IxveRenTextures.WIFI_DISABLED;
            RenderSystem.setShaderTexture(0, texture);

            BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            boolean hasVertices = false;

            for (var entry : states.entrySet()) {
                // Unboxing the Boolean means a null value in the cache throws here, so cached
                // states must be non-null.
                if (entry.getValue() != renderEnabled) continue;

                BlockPos pos = entry.getKey();

                // Verify block still exists and is an inventory container
                if (!isInventoryBlock(client, pos)) continue;

                // For double containers (chests), only render on the primary half
                if (isSecondaryDoubleContainerHalf(client.level, pos, states)) continue;

                // Distance check from player eye position (camera center)
                double dx = pos.getX() + 0.5 - playerPos.x;
                double dy = pos.getY() + 0.5 - playerPos.y;
                double dz = pos.getZ() + 0.5 - playerPos.z;
                double distSq = dx * dx + dy * dy + dz * dz;
                if (distSq > maxDistSq) continue;

                // For double containers, track the horizontal offset for half-icon positioning
                Direction doubleDir = findDoubleContainerSecondaryDir(client.level, pos, states);

                switch (faceMode) {
                    case FRONT -> {
                        // FRONT places the icon on the facing from block state, which may be UP or
                        // DOWN for blocks with FACING.
                        Direction face = getBlockFacing(client.level, pos);
                        float adjustedCx = adjustCxForDouble(cx, halfIcon, corner, face, doubleDir);
                        // Occlusion is raycast only with shaders on; otherwise the depth buffer
                        // hides covered icons.
                        if (shadersActive && isIconOccluded(client, playerPos, pos, face, adjustedCx, cy)) continue;
                        emitFaceVertices(buffer, poseStack, pos, face, camX, camY, camZ, adjustedCx, cy, halfIcon);
                        hasVertices = true;
                    }
                    case ALL -> {
                        // UP and DOWN get no double-container shift, so on those faces the icon is
                        // placed relative to the primary block alone.
                        for (Direction face : Direction.values()) {
                            float adjustedCx = adjustCxForDouble(cx, halfIcon, corner, face, doubleDir);
                            if (shadersActive && isIconOccluded(client, playerPos, pos, face, adjustedCx, cy)) continue;
                            emitFaceVertices(buffer, poseStack, pos, face, camX, camY, camZ, adjustedCx, cy, halfIcon);
                            hasVertices = true;
                        }
                    }
                }
            }

            // buildOrThrow throws on a buffer with no vertices. The empty case still calls build()
            // so the builder is finished before the next pass begins a new one.
            if (hasVertices) {
                BufferUploader.drawWithShader(buffer.buildOrThrow());
            } else {
                buffer.build();
            }
        }

        // Restore rendering state
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // ── Double-chest (double container) support ─────────────────────────────

    /**
     * Check if this block position is the secondary half of a double container.
     * A double container is two adjacent same-block containers joined by the game (a double chest).
     * We render only on the primary half (the one that sorts first by BlockPos comparison).
     * The secondary half is skipped so that there are no duplicate overlay icons.
     * Works for any block with the chest TYPE property (chests, trapped chests).
     * The smallest BlockPos (by X → Y → Z) is considered the primary half.
     */
    private static boolean isSecondaryDoubleContainerHalf(Level level, BlockPos pos, Map<BlockPos, Boolean> states) {
        Block block = level.getBlockState(pos).getBlock();
        Direction joined = InventoryLookup.getDoubleChestPartnerDirection(level.getBlockState(pos));

        if (joined != null) {
            BlockPos adjacent = pos.relative(joined);
            // The neighbour must also be in the cache; an uncached neighbour of the same block
            // does not form a pair.
            // Same block type adjacent AND our position sorts later (secondary half)
            if (states.containsKey(adjacent)
                    && level.getBlockState(adjacent).getBlock() == block
                    && comparePosOrder(adjacent, pos) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compare two BlockPos using X → Y → Z order.
     *
     * @return negative if a sorts before b, positive if after, 0 if equal
     */
    private static int comparePosOrder(BlockPos a, BlockPos b) {
        // Integer.compare avoids the overflow that subtracting coordinates could cause.
        int cmp = Integer.compare(a.getX(), b.getX());
        if (cmp != 0) return cmp;
        cmp = Integer.compare(a.getY(), b.getY());
        if (cmp != 0) return cmp;
        return Integer.compare(a.getZ(), b.getZ());
    }

    /**
     * Find the direction from primary to secondary half of a double container.
     * Returns the direction such that pos.relative(result) is the secondary half,
     * or null if this block is not part of a double container.
     */
    private static Direction findDoubleContainerSecondaryDir(Level level, BlockPos pos, Map<BlockPos, Boolean> states) {
        Block block = level.getBlockState(pos).getBlock();
        Direction joined = InventoryLookup.getDoubleChestPartnerDirection(level.getBlockState(pos));

        // Only the side the chest is joined on can hold its secondary half.
        if (joined != null) {
            BlockPos adjacent = pos.relative(joined);
            if (states.containsKey(adjacent)
                    && level.getBlockState(adjacent).getBlock() == block
                    && comparePosOrder(pos, adjacent) < 0) {
                return joined;
            }
        }
        return null;
    }

    /**
     * Adjust cx for double containers so the icon is placed relative to the
     * whole double container face instead of the primary block alone.
     *
     * Secondary half to the viewer's right: LEFT corners stay at margin,
     * RIGHT corners move to 2 - margin, CENTER moves to 1.
     * Secondary half to the viewer's left: RIGHT corners stay at 1 - margin,
     * LEFT corners move to -1 + margin, CENTER moves to 0.
     */
    private static float adjustCxForDouble(float cx, float halfIcon, ModConfig.OverlayCorner corner,
                                            Direction face, Direction doubleDir) {
        if (doubleDir == null) return cx;

        // Get the viewer's right direction for this face (matches getCornerCenter)
        Direction viewerRight = getViewerRightDirection(face);
        if (viewerRight == null) return cx;

        // Margin inset (same as getCornerCenter)
        final float margin = halfIcon + 0.1f;

        if (doubleDir == viewerRight) {
            // The secondary half lies to the viewer's right of this block.
            return switch (corner) {
                case TOP_LEFT, BOTTOM_LEFT -> margin;           // already on left, no change
                case TOP_RIGHT, BOTTOM_RIGHT -> 2.0f - margin;  // move right edge to 2.0
                // 1.0 is the shared edge between the two halves, which is the centre of the
                // combined face.
                case CENTER -> 1.0f;                            // shift right by 0.5
            };
        } else if (doubleDir == viewerRight.getOpposite()) {
            // The secondary half lies to the viewer's left of this block.
            return switch (corner) {
                case TOP_RIGHT, BOTTOM_RIGHT -> 1.0f - margin;  // already on right, no change
                case TOP_LEFT, BOTTOM_LEFT -> -1.0f + margin;   // move left edge to negative
                case CENTER -> 0.0f;                            // shift left by 0.5
            };
        }

        return cx; // doubleDir runs along the face normal — no horizontal adjustment needed
    }

    /**
     * Returns the direction that is "right" for the viewer when looking AT
     * a block with the given face facing the viewer. Matches the UV→world
     * mapping from emitFaceVertices:
     * <p>
     * - SOUTH: U(right)=+X, V(up)=+Y → viewer right = EAST
     * - NORTH: U(right)=-X, V(up)=+Y → viewer right = WEST
     * - EAST:  U(right)=-Z, V(up)=+Y → viewer right = NORTH
     * - WEST:  U(right)=+Z, V(up)=+Y → viewer right = SOUTH
     * - UP/DOWN: no viewer-horizontal reference → null
     */
    private static Direction getViewerRightDirection(Direction face) {
        return switch (face) {
            case SOUTH -> Direction.EAST;
            case NORTH -> Direction.WEST;
            case EAST -> Direction.NORTH;
            case WEST -> Direction.SOUTH;
            default -> null; // UP/DOWN — double container handling not applicable
        };
    }

    // ── Block inventory check ────────────────────────────────────────────────

    /**
     * Check if the block at pos is an inventory container (block entity with items,
     * ender chest, or a block with item handler capability). When utility blocks
     * are excluded from search, utility block entities are skipped.
     */
    private static boolean isInventoryBlock(Minecraft client, BlockPos pos) {
        BlockEntity be = client.level.getBlockEntity(pos);

        // When utility blocks are excluded from search, skip them for overlay
        var cfg = IxveRenMod.getConfig();
        // This runs before the Container check, so utility block entities are excluded even when
        // they are Containers.
        if (cfg != null && !cfg.isIncludeUtilityBlocks()
                && be != null && InventoryLookup.isUtilityBlockEntity(be)) {
            return false;
        }

        // Block entity implements Container (chests, hoppers, barrels, etc.)
        if (be instanceof Container) return true;
        // Ender chest block entity is not a Container
        if (be instanceof EnderChestBlockEntity) return true;

        // Block exposes an item handler capability
        IItemHandler handler = client.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        return handler != null;
    }

    // ── Rendering helpers ────────────────────────────────────────────────────

    /**
     * Get the block's facing direction from block state.
     */
    private static Direction getBlockFacing(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // HORIZONTAL_FACING is checked first. FACING can return UP or DOWN, which puts the icon on
        // the top or bottom face.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.getValue(BlockStateProperties.FACING);
        }
        // Blocks with no facing property get their icon on the south face.
        return Direction.SOUTH;
    }

    /**
     * Get the center coordinates for the icon on the block face.
     * Icon center must be at least (halfIcon + 1/10 block) from each edge.
     * Returns {centerX, centerY} in face-local UV space.
     */
    private static float[] getCornerCenter(ModConfig.OverlayCorner corner, float halfIcon) {
        // The icon keeps its 0.1 gap from the edges only while iconSize is at most 0.8; above
        // that, LEFT and RIGHT centres cross 0.5.
        float margin = halfIcon + 0.1f;
        return switch (corner) {
            case TOP_LEFT -> new float[]{margin, 1.0f - margin};
            case TOP_RIGHT -> new float[]{1.0f - margin, 1.0f - margin};
            case BOTTOM_LEFT -> new float[]{margin, margin};
            case BOTTOM_RIGHT -> new float[]{1.0f - margin, margin};
            case CENTER -> new float[]{0.5f, 0.5f};
        };
    }

    /**
     * Emit world-space quad vertices for an overlay icon on the given block face.
     * Renders at the specified offset from the block face.
     * <p>
     * The vertices are in block-local space (0-1 range) and translated by the
     * block's world position minus the camera position (floating-point origin fix).
     */
    private static void emitFaceVertices(BufferBuilder buffer, PoseStack poseStack,
                                          BlockPos pos, Direction face,
                                          double camX, double camY, double camZ,
                                          float cx, float cy, float halfIcon) {
        // Push and pop keep this block's translation from carrying into the next icon.
        poseStack.pushPose();
        // Translate from world coords to camera-relative coords (floating-point origin fix)
        poseStack.translate(pos.getX() - camX, pos.getY() - camY, pos.getZ() - camZ);

        Matrix4f matrix = poseStack.last().pose();

        switch (face) {
            case SOUTH -> {
                float z = 1.0f + FACE_OFFSET;
                // v=1 is at the bottom corner because texture rows run top-down, so the icon is
                // drawn upright.
                buffer.addVertex(matrix, cx - halfIcon, cy - halfIcon, z).setUv(0, 1);
                buffer.addVertex(matrix, cx - halfIcon, cy + halfIcon, z).setUv(0, 0);
                buffer.addVertex(matrix, cx + halfIcon, cy + halfIcon, z).setUv(1, 0);
                buffer.addVertex(matrix, cx + halfIcon, cy - halfIcon, z).setUv(1, 1);
            }
            case NORTH -> {
                // NORTH and EAST mirror cx as 1 - cx so that face-local left stays on the viewer's
                // left when looking at that face. This matches getViewerRightDirection.
                float mx = 1.0f - cx;
                float z = -FACE_OFFSET;
                buffer.addVertex(matrix, mx + halfIcon, cy - halfIcon, z).setUv(0, 1);
                buffer.addVertex(matrix, mx + halfIcon, cy + halfIcon, z).setUv(0, 0);
                buffer.addVertex(matrix, mx - halfIcon, cy + halfIcon, z).setUv(1, 0);
                buffer.addVertex(matrix, mx - halfIcon, cy - halfIcon, z).setUv(1, 1);
            }
            case EAST -> {
                float mx = 1.0f - cx;
                float x = 1.0f + FACE_OFFSET;
                buffer.addVertex(matrix, x, cy - halfIcon, mx + halfIcon).setUv(0, 1);
                buffer.addVertex(matrix, x, cy + halfIcon, mx + halfIcon).setUv(0, 0);
                buffer.addVertex(matrix, x, cy + halfIcon, mx - halfIcon).setUv(1, 0);
                buffer.addVertex(matrix, x, cy - halfIcon, mx - halfIcon).setUv(1, 1);
            }
            case WEST -> {
                float x = -FACE_OFFSET;
                buffer.addVertex(matrix, x, cy - halfIcon, cx - halfIcon).setUv(0, 1);
                buffer.addVertex(matrix, x, cy + halfIcon, cx - halfIcon).setUv(0, 0);
                buffer.addVertex(matrix, x, cy + halfIcon, cx + halfIcon).setUv(1, 0);
                buffer.addVertex(matrix, x, cy - halfIcon, cx + halfIcon).setUv(1, 1);
            }
            case UP -> {
                float y = 1.0f + FACE_OFFSET;
                buffer.addVertex(matrix, cx - halfIcon, y, cy - halfIcon).setUv(0, 0);
                buffer.addVertex(matrix, cx - halfIcon, y, cy + halfIcon).setUv(0, 1);
                buffer.addVertex(matrix, cx + halfIcon, y, cy + halfIcon).setUv(1, 1);
                buffer.addVertex(matrix, cx + halfIcon, y, cy - halfIcon).setUv(1, 0);
            }
            case DOWN -> {
                float y = -FACE_OFFSET;
                buffer.addVertex(matrix, cx - halfIcon, y, cy + halfIcon).setUv(0, 0);
                buffer.addVertex(matrix, cx - halfIcon, y, cy - halfIcon).setUv(0, 1);
                buffer.addVertex(matrix, cx + halfIcon, y, cy - halfIcon).setUv(1, 1);
                buffer.addVertex(matrix, cx + halfIcon, y, cy + halfIcon).setUv(1, 0);
            }
        }

        poseStack.popPose();
    }

    /**
     * Check if the icon center position on a block face is occluded by another block.
     * Traces a ray from the camera eye to a point just outside the icon's center
     * on the face. If the first block hit is not the target block, the icon is
     * hidden behind another block and should NOT be rendered.
     *
     * Only used when a shader pack is in use; without shaders the depth test handles this.
     */
    private static boolean isIconOccluded(Minecraft client, Vec3 cameraPos, BlockPos pos,
                                           Direction face, float cx, float cy) {
        // Compute the world position of the icon center, just outside the face
        double wx = pos.getX();
        double wy = pos.getY();
        double wz = pos.getZ();

        // Place the probe point slightly outside the face (at FACE_OFFSET distance)
        // so the ray ends just in front of the face
        switch (face) {
            // These mappings must stay in step with emitFaceVertices, or the probe tests a
            // different point than the one drawn.
            case SOUTH -> {
                wx += cx;
                wy += cy;
                wz += 1.0f + FACE_OFFSET;
            }
            case NORTH -> {
                wx += 1.0 - cx;
                wy += cy;
                wz += -FACE_OFFSET;
            }
            case EAST -> {
                wx += 1.0f + FACE_OFFSET;
                wy += cy;
                wz += 1.0 - cx;
            }
            case WEST -> {
                wx += -FACE_OFFSET;
                wy += cy;
                wz += cx;
            }
            case UP -> {
                wx += cx;
                wy += 1.0f + FACE_OFFSET;
                wz += cy;
            }
            case DOWN -> {
                wx += cx;
                wy += -FACE_OFFSET;
                wz += cy;
            }
        }

        Vec3 target = new Vec3(wx, wy, wz);
        // VISUAL uses the rendered shape, and fluids are ignored so water does not hide icons.
        ClipContext clipCtx = new ClipContext(
                cameraPos, target,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                client.player
        );
        BlockHitResult hit = client.level.clip(clipCtx);

        // If the first block hit is not our target block, something is in the way
        return hit.getType() == HitResult.Type.BLOCK && !hit.getBlockPos().equals(pos);
    }
}
