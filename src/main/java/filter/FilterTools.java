package filter;

/**
 * The mirror styles as tone curves. A style's curve maps each 0-255 value of the red, green and
 * blue channels through straight lines between its control points.
 */
public class FilterTools {
    public enum FilterType {
        ToneCurve
    }

    /**
     * Control points (in, out, in, out, ...) of the red, green and blue curves of styles 1 to 6:
     * 青春, 明媚, 柔美, 怀旧, 黄昏, 忧郁. Style 0, 原图, has no curve.
     */
    private static final int[][][] STYLE_POINTS = {
            {{0, 0, 128, 140, 255, 255}, {0, 0, 128, 150, 255, 255}, {0, 10, 128, 155, 255, 255}},
            {{0, 20, 128, 170, 255, 255}, {0, 15, 128, 160, 255, 255}, {0, 0, 128, 140, 255, 245}},
            {{0, 30, 128, 160, 255, 255}, {0, 20, 128, 135, 255, 240}, {0, 30, 128, 145, 255, 250}},
            {{0, 40, 128, 150, 255, 240}, {0, 20, 128, 125, 255, 220}, {0, 10, 128, 95, 255, 180}},
            {{0, 20, 128, 150, 255, 255}, {0, 0, 128, 110, 255, 220}, {0, 0, 128, 80, 255, 170}},
            {{0, 0, 128, 100, 255, 220}, {0, 0, 128, 115, 255, 235}, {0, 30, 128, 150, 255, 255}},
    };

    /**
     * The red, green and blue lookup tables of a style, each 256 entries long, or null for style 0,
     * which leaves a frame as it is. ToneCurve is the only filter type.
     */
    public static int[][] toneCurve(FilterType type, int style) {
        if (style == 0) {
            return null;
        }
        int[][] tables = new int[3][256];
        for (int channel = 0; channel < 3; channel++) {
            int[] points = STYLE_POINTS[style - 1][channel];
            for (int p = 0; p + 2 < points.length; p += 2) {
                int x0 = points[p], y0 = points[p + 1], x1 = points[p + 2], y1 = points[p + 3];
                for (int x = x0; x <= x1; x++) {
                    tables[channel][x] = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
                }
            }
        }
        return tables;
    }
}
