package app.util.text;

/**
 * Text sizes that follow the system font scale only up to a limit.
 */
public final class TextSizeUtil {

    /**
     * Largest font scale allowed for each level; level 1 keeps the size unscaled.
     */
    private static final float[] MAX_SCALE = {1.0f, 1.0f, 1.15f, 1.3f, 1.5f, 1.6f};

    private TextSizeUtil() {
    }

    /**
     * @param textSize  the size at font scale 1.
     * @param fontScale the current font scale.
     * @param level     1 to 5; a higher level allows a larger scale.
     * @return textSize times fontScale, with fontScale capped by the level.
     */
    public static float getSuitableTextSize(float textSize, float fontScale, int level) {
        // The level is clamped to 0..5, so a level of 1 or below caps the scale at 1.0 and a level
        // above 5 caps it at 1.6. For example, textSize 14, fontScale 1.4 and level 3 give 14 ×
        // 1.3 = 18.2. A fontScale below the cap, including one below 1, is used as is.
        float maxScale = MAX_SCALE[Math.max(0, Math.min(level, MAX_SCALE.length - 1))];
        return textSize * Math.min(fontScale, maxScale);
    }
}
