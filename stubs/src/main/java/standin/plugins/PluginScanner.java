// Stand-in host: finds mod classes by annotation or interface, reading class files with ASM.
package standin.plugins;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Scans the class path entries (directories or jars) that hold META-INF/neoforge.mods.toml. Class files are only
 * read, never loaded, so mixin classes are safe; only the classes that match are loaded.
 */
public final class PluginScanner {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static List<ClassInfo> scanned;

    /** What the scan reads of a class: internal names of its direct interfaces and annotation descriptors. */
    public record ClassInfo(String name, boolean concrete, Set<String> interfaces, Set<String> annotations) {
    }

    private PluginScanner() {
    }

    /** Classes of the mod annotated with the given annotation, sorted by name. */
    public static List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        return load(info -> info.annotations().contains(descriptor));
    }

    /** Concrete classes of the mod that directly implement the given interface, sorted by name. */
    public static List<Class<?>> implementing(Class<?> iface) {
        String name = iface.getName().replace('.', '/');
        // Only interfaces named directly in the class file count, so a class that gets ModMenuApi
        // through a superclass or a sub-interface is not found. On Fabric, ModMenu instead takes
        // the classes a mod declares as its entry point.
        return load(info -> info.concrete() && info.interfaces().contains(name));
    }

    /** Creates one instance of each class through its public no-arg constructor. */
    public static <T> List<T> instantiate(List<Class<?>> classes, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (Class<?> c : classes) {
            try {
                instances.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + c.getName(), e);
            }
        }
        return instances;
    }

    private static List<Class<?>> load(Predicate<ClassInfo> filter) {
        ClassLoader loader = loader();
        List<Class<?>> classes = new ArrayList<>();
        for (ClassInfo info : scan()) {
            if (filter.test(info)) {
                try {
                    classes.add(Class.forName(info.name().replace('/', '.'), false, loader));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return classes;
    }

    public static synchronized List<ClassInfo> scan() {
        if (scanned == null) {
            TreeMap<String, ClassInfo> found = new TreeMap<>();
            try {
                Enumeration<URL> tomls = loader().getResources(MODS_TOML);
                while (tomls.hasMoreElements()) {
                    scanRoot(tomls.nextElement(), found);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            scanned = List.copyOf(found.values());
        }
        return scanned;
    }

    private static void scanRoot(URL toml, TreeMap<String, ClassInfo> found) throws IOException {
        if (toml.getProtocol().equals("jar")) {
            URL jarUrl = ((JarURLConnection) toml.openConnection()).getJarFileURL();
            try (JarFile jar = new JarFile(toPath(jarUrl).toFile())) {
                for (JarEntry entry : jar.stream().toList()) {
                    if (isClassFile(entry.getName())) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, found);
                        }
                    }
                }
            }
            return;
        }
        try (Stream<Path> files = Files.walk(toPath(toml).getParent().getParent())) {
            for (Path file : files.filter(p -> isClassFile(p.toString())).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    read(in, found);
                }
            }
        }
    }

    private static Path toPath(URL url) throws IOException {
        try {
            return Path.of(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static boolean isClassFile(String name) {
        return name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class");
    }

    private static void read(InputStream in, TreeMap<String, ClassInfo> found) throws IOException {
        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
            private final Set<String> annotations = new HashSet<>();
            private String name;
            private boolean concrete;
            private Set<String> interfaces;

            @Override
            public void visit(int version, int access, String name, String signature, String superName,
                              String[] interfaces) {
                this.name = name;
                this.concrete = (access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_INTERFACE)) == 0;
                this.interfaces = Set.of(interfaces);
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                annotations.add(descriptor);
                return null;
            }

            @Override
            public void visitEnd() {
                found.put(name, new ClassInfo(name, concrete, interfaces, Set.copyOf(annotations)));
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : PluginScanner.class.getClassLoader();
    }
}
