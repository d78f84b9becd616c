// Stand-in host: Java agent that weaves the mod's mixins at class load with the Mixin library.
package standin.agent;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^config\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/objectweb/asm/", "org/spongepowered/", "standin/agent/"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        try {
            MixinBootstrap.init();
            // Without this a missing @Mixin target class is only a warning, even in a required config.
            MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
            for (String config : mixinConfigs()) Mixins.addConfiguration(config);
            // The side is fixed to CLIENT, so the server-only mixin lists in the configs are never
            // applied. NeoForge sets the side from the distribution it is running as.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            AgentMixinService service = (AgentMixinService) MixinService.getService();
            service.gotoDefaultPhase();
            IMixinTransformer transformer = service.createTransformer();
            inst.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                        ProtectionDomain domain, byte[] bytes) {
                    if (loader == null || name == null || redefined != null || skipped(name)) return null;
                    try {
                        String dotted = name.replace('/', '.');
                        byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                        return out == bytes ? null : out;
                    } catch (Throwable t) {
                        die("weaving " + name, t);
                        return null;
                    }
                }
            });
        } catch (Throwable t) {
            die("starting", t);
        }
    }

    /** The {@code config} of every {@code [[mixins]]} table in each META-INF/neoforge.mods.toml. */
    static List<String> mixinConfigs() throws java.io.IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.strip();
                    // This is plain line matching, not the TOML parser that NeoForge's loader
                    // uses. A config is found only when its config key is written on its own line
                    // as a quoted string inside a [[mixins]] table. Inline tables and other TOML
                    // spellings of the same entry are missed.
                    if (line.startsWith("[")) inMixins = line.equals("[[mixins]]");
                    Matcher m = CONFIG.matcher(line);
                    if (inMixins && m.find()) configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIP) if (name.startsWith(prefix)) return true;
        return false;
    }

    /** The JVM ignores a transformer's exception and loads the class unwoven: report and stop. */
    private static void die(String what, Throwable t) {
        PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
        err.println("[MixinAgent] FATAL: failed " + what);
        t.printStackTrace(err);
        err.flush();
        Runtime.getRuntime().halt(70);
    }
}
