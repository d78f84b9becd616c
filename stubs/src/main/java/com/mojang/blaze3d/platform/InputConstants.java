// Stand-in for Mojang's blaze3d (input constants), not the real blaze3d.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_APOSTROPHE = 39;
    public static final int KEY_ESCAPE = 256;

    public enum Type { KEYSYM }
}
