/*
 * Fires RenderLevelStageEvent at chosen stages and inspects the meshes recorded in
 * BufferUploader.DRAWN to check highlight outlines and container icons. drawn clears the record,
 * puts the camera at the player's eyes and keeps the meshes of one format: POSITION for outlines,
 * POSITION_TEX for icons. icons sums vertex counts per texture; at four vertices per quad, a count
 * of 4 means one face.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.HighlightRenderer;
import com.ixveren.config.ModConfig.OverlayFaceMode;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: highlight outlines and container icons drawn into the world. */
class WorldRenderTest extends HostTest {
	private static final String ON = "ixveren:textures/gui/wireless-128-cyan.png", OFF = "ixveren:textures/gui/wireless-128-red.png";

	@Test
	void outlinesAreAsWideAsConfiguredAndExpire() throws InterruptedException {
		// Thickness 10 gives edges 0.1 blocks wide, and a duration of 1 lets the highlight lapse
		// within the 1.1 s sleep below.
		config().ui.highlightThickness = 10;
		config().ui.highlightDuration = 1;
		HighlightRenderer.setHighlightedPositions(List.of(new BlockPos(2, 64, 3)));
		List<MeshData> outlines = drawn(Stage.AFTER_TRANSLUCENT_BLOCKS, DefaultVertexFormat.POSITION);
		assertEquals(1, outlines.size());
		assertFalse(outlines.get(0).depthTest(), "seen through blocks");
		// Edges 0.1 wide (0.05 each side) around the block at x 2..3, camera at x 0.5.
		var xs = outlines.get(0).vertices().stream().mapToDouble(MeshData.Vertex::x).summaryStatistics();
		// Block edges at x 2 and 3, minus the camera's 0.5, give 1.5 and 2.5, widened by 0.05 to
		// 1.45 and 2.55.
		assertEquals(1.45, xs.getMin(), 1e-4);
		assertEquals(2.55, xs.getMax(), 1e-4);
		Thread.sleep(1100);
		assertFalse(HighlightRenderer.hasHighlights());
		assertEquals(List.of(), drawn(Stage.AFTER_TRANSLUCENT_BLOCKS, DefaultVertexFormat.POSITION));
	}

	@Test
	void iconsPerFaceModeOnePerDoubleChestOccludedWithShaders() {
		BlockPos hidden = new BlockPos(-1, 64, 4);
		// These two chests form one double chest; the hidden chest is toggled off and then covered
		// by stone.
		host.place(new BlockPos(2, 64, 4), Blocks.CHEST);
		host.place(new BlockPos(3, 64, 4), Blocks.CHEST);
		host.place(hidden, Blocks.CHEST);
		host.lookAt(hidden);
		host.pressKey(InputConstants.KEY_APOSTROPHE);
		host.place(new BlockPos(-1, 64, 3), Blocks.STONE); // in front of it

		// In FRONT mode each container gets one face of 4 vertices: ON for the double chest, OFF
		// for the hidden chest.
		assertEquals(Map.of(ON, 4, OFF, 4), icons(Stage.AFTER_TRANSLUCENT_BLOCKS), "front faces; stone left to the depth test");
		assertTrue(drawn(Stage.AFTER_TRANSLUCENT_BLOCKS, DefaultVertexFormat.POSITION_TEX).get(0).depthTest());
		assertEquals(Map.of(), icons(Stage.AFTER_WEATHER));
		config().overlay.overlayFaceMode = OverlayFaceMode.ALL;
		// ALL draws 6 faces, which is 24 vertices per container.
		assertEquals(Map.of(ON, 24, OFF, 24), icons(Stage.AFTER_TRANSLUCENT_BLOCKS));

		config().overlay.overlayFaceMode = OverlayFaceMode.FRONT;
		// With a shader pack in use, icons move to AFTER_WEATHER and the covered one is dropped by
		// the mod itself rather than by the depth test.
		IrisApi.getInstance().setShaderPackInUse(true);
		try {
			assertEquals(Map.of(), icons(Stage.AFTER_TRANSLUCENT_BLOCKS));
			assertEquals(Map.of(ON, 4), icons(Stage.AFTER_WEATHER), "the icon behind stone left out");
		} finally {
			IrisApi.getInstance().setShaderPackInUse(false);
		}

		host.place(new BlockPos(2, 64, -4), Blocks.BARREL);
		host.place(new BlockPos(3, 64, -4), Blocks.BARREL);
		// The two barrels add 8 ON vertices, one icon each, on top of the double chest's 4, giving
		// 12.
		assertEquals(Map.of(ON, 12, OFF, 4), icons(Stage.AFTER_TRANSLUCENT_BLOCKS), "barrels side by side: an icon each");
	}

	/** Vertex count per icon texture drawn at a stage. */
	private Map<String, Integer> icons(Stage stage) {
		return drawn(stage, DefaultVertexFormat.POSITION_TEX).stream()
			.collect(Collectors.toMap(m -> m.texture().toString(), m -> m.vertices().size(), Integer::sum));
	}

	/** The meshes of one format drawn at a level render stage, camera at the player's eyes. */
	private List<MeshData> drawn(Stage stage, Object format) {
		// Cleared first so only this event's meshes are returned.
		BufferUploader.DRAWN.clear();
		Camera camera = host.mc.gameRenderer.getMainCamera();
		camera.setPosition(host.mc.player.getEyePosition());
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
		// Formats are compared by identity, so the argument must be one of DefaultVertexFormat's
		// constants.
		return BufferUploader.DRAWN.stream().filter(m -> m.format() == format).toList();
	}
}
