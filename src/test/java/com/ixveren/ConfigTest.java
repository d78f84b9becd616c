/*
 * Checks the mod's config screen and how config values read from a hand-written file are brought
 * into range. Before each test the bytes of config/ixveren.json are read; after each test they are
 * written back and debug logging is switched off. AutoConfig is then registered again with a
 * serializer whose deserialize returns config(), the object IxveRenMod holds, so the next
 * registration does not read the file and later tests keep using the instance that HostTest
 * resets. The screen test opens the screen once through ModMenuHost and once through the host's
 * mod list, and edits and saves the second one. The load test registers a plain
 * GsonConfigSerializer so that it reads the file written just before.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.config.ModConfig;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import standin.plugins.ModMenuHost;

/** Job 15: the config screen; and the bounds the config keeps. */
class ConfigTest extends HostTest {
	/**
	 * Relative to the working directory. keepFile reads it before every test, so the file must
	 * exist by then; ModLoadTest checks that the first load writes it.
	 */
	private static final Path FILE = Path.of("config", "ixveren.json");
	private byte[] file;

	@BeforeEach
	void keepFile() throws IOException {
		file = Files.readAllBytes(FILE);
	}

	/** Puts back the file, the log level and AutoConfig's hold on the mod's own config object. */
	@AfterEach
	void restore() throws IOException {
		Files.write(FILE, file);
		IxveRenMod.applyDebugLogLevel(false);
		// Overriding deserialize means this registration returns the live config object and never
		// parses the file just restored.
		AutoConfig.register(ModConfig.class, (d, c) -> new GsonConfigSerializer<>(d, c) {
			@Override
			public ModConfig deserialize() {
				return config();
			}
		});
	}

	@Test
	void screenFromModListAndModMenuShowsEverySettingAndSaves() throws IOException {
		// Expected row count: each public non-static primitive field of ModConfig counts once, and
		// each non-primitive field adds the count of the public fields of its type. For example,
		// modEnabled adds 1, while ui adds one for each public field of its class.
		long settings = Stream.of(ModConfig.class.getFields()).filter(f -> !Modifier.isStatic(f.getModifiers()))
			.flatMap(f -> f.getType().isPrimitive() ? Stream.of(f) : Stream.of(f.getType().getFields())).count();
		ClothConfigScreen screen = null;
		// The loop leaves screen holding the screen opened from the mod list, and that screen is
		// the one edited and saved below.
		for (Object opened : List.of(ModMenuHost.openConfigScreen(null), host.openConfigScreenFromModList())) {
			screen = (ClothConfigScreen) opened;
			// Entries whose getValue() is null are not counted, so only entries that carry a
			// setting are compared with the field count.
			assertEquals(settings, rows(screen).filter(e -> e.getValue() != null).count());
			// Joins the rendered texts with every entry tooltip. The check for "config.ixveren."
			// then fails if any label or tooltip shows a raw translation key.
			String shown = host.renderScreen(0, 0).texts.toString() + rows(screen).flatMap(e -> e.getTooltip().stream()).map(Component::getString).toList();
			assertTrue(shown.contains("Scan Range"), shown);
			assertFalse(shown.contains("config.ixveren."), shown);
		}

		// row() finds the entry by its displayed label, and orElseThrow fails the test if no entry
		// has that label.
		row(screen, "Scan Range").setValue(40);
		row(screen, "Debug Logging").setValue(true);
		screen.save();
		// Whitespace is removed so that pretty-printed output such as "scanRange": 40 still
		// matches.
		assertTrue(Files.readString(FILE).replaceAll("\\s", "").contains("\"scanRange\":40"));
		assertEquals(40, config().getScanRange());
		// Saving with Debug Logging on must set the "ixveren" logger to debug, and saving with it
		// off must turn that off again.
		assertTrue(LoggerFactory.getLogger("ixveren").isDebugEnabled());
		row(screen, "Debug Logging").setValue(false);
		screen.save();
		assertFalse(LoggerFactory.getLogger("ixveren").isDebugEnabled());
	}

	@Test
	void handWrittenFileIsBroughtInRangeOnLoad() throws IOException {
		Files.writeString(FILE, "{\"ui\": {\"panelPosition\": \"UP\", \"panelDisplayMode\": null},"
			+ " \"overlay\": {\"overlayAlpha\": 0.0, \"overlayFaceMode\": \"BOTH\", \"overlayCorner\": null}}");
		// Values expected from the file above: overlayAlpha 0.0 reads as 0.1, the unknown panel
		// position "UP" reads as CENTERED, "BOTH" reads as FRONT, and the two nulls read as GRID
		// and BOTTOM_RIGHT.
		ModConfig loaded = AutoConfig.register(ModConfig.class, GsonConfigSerializer::new).getConfig();
		assertEquals(0.1f, loaded.getOverlayAlpha());
		assertEquals(ModConfig.PanelPosition.CENTERED, loaded.getPanelPosition());
		assertEquals(ModConfig.PanelDisplayMode.GRID, loaded.getPanelDisplayMode());
		assertEquals(ModConfig.OverlayFaceMode.FRONT, loaded.getOverlayFaceMode());
		assertEquals(ModConfig.OverlayCorner.BOTTOM_RIGHT, loaded.getOverlayCorner());
	}

	/**
	 * Flattens the entries of every category in category order.
	 */
	private static Stream<AbstractConfigListEntry<?>> rows(ClothConfigScreen screen) {
		return screen.getCategories().stream().flatMap(c -> c.getEntries().stream());
	}

	@SuppressWarnings("unchecked")
	private static <T> AbstractConfigListEntry<T> row(ClothConfigScreen screen, String name) {
		// T is inferred from the call site, so setValue(40) and setValue(true) compile. Because of
		// erasure the cast checks nothing at run time.
		return (AbstractConfigListEntry<T>) rows(screen).filter(e -> e.getFieldName().getString().equals(name)).findFirst().orElseThrow();
	}
}
