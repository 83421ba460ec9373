package com.lorronia.permissionmanager.utils.view;

/**
 * Maps the fontStyle attribute of the custom text views to a font file under assets/fonts.
 */
final class FontResolver {
    private static final String REGULAR = "regular.ttf";
    private static final String BOLD = "extra_bold.ttf";

    private FontResolver() {
    }

    static String resolveFontName(int fontStyle, boolean inEditMode) {
        // 1 is bold; any other style and the layout preview use the regular font.
        return fontStyle == 1 && !inEditMode ? BOLD : REGULAR;
    }
}
