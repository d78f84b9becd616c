// Stand-in for EMI (bounds), not the real EMI.
package dev.emi.emi.api.widget;

public record Bounds(int x, int y, int width, int height) {
}
