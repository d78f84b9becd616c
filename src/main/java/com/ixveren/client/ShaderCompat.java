package com.ixveren.client;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compatibility shim for shader pack detection (Iris/Oculus).
 * When a shader pack is active, the overlay renderer disables the depth test
 * and checks occlusion per icon instead.
 */
public final class ShaderCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShaderCompat.class);

    // Resolved once at class-load time: java.lang.reflect.Method handles or null.
    // When Iris/Oculus is absent, both are null and areShadersActive() is a
    // guarded no-op. When present, areShadersActive() invokes through the
    // cached Method handles — a simple method invocation, no lookup.
    private static final Method GET_INSTANCE;
    private static final Method IS_SHADER_PACK_IN_USE;

    static {
        Method getInstance = null;
        Method isShaderPackInUse = null;

        try {
            // Loaded by name so the mod runs without Iris/Oculus present. Absence leaves both
            // handles null.
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            getInstance = irisApiClass.getMethod("getInstance");
            // isShaderPackInUse is an instance method and is invoked on the object returned by
            // getInstance.
            isShaderPackInUse = irisApiClass.getMethod("isShaderPackInUse");
            LOGGER.info("Iris/Oculus API detected — shader-aware rendering enabled");
        } catch (ClassNotFoundException e) {
            LOGGER.debug("Iris/Oculus API not found — shader detection disabled");
        } catch (NoSuchMethodException e) {
            LOGGER.warn("Iris/Oculus API found but expected methods missing — shader detection disabled", e);
        }

        GET_INSTANCE = getInstance;
        IS_SHADER_PACK_IN_USE = isShaderPackInUse;
    }

    /**
     * @return true if a shader pack is currently active via Iris/Oculus,
     *         or false if Iris/Oculus is not installed or no pack is in use
     */
    public static boolean areShadersActive() {
        if (GET_INSTANCE == null || IS_SHADER_PACK_IN_USE == null) return false;
        try {
            // A null receiver works because getInstance is static.
            Object apiInstance = GET_INSTANCE.invoke(null);
            // Any failure falls to false, including a null result throwing when unboxed here. The
            // renderer then keeps the depth test on.
            return (Boolean) IS_SHADER_PACK_IN_USE.invoke(apiInstance);
        } catch (Exception e) {
            LOGGER.debug("Failed to check shader status", e);
            return false;
        }
    }

    private ShaderCompat() {}
}
