package com.caverock.androidsvg;

import java.util.HashMap;
import java.util.Map;

/** The app's SVG reading helpers (held here under the SVG library's package name). */
public final class f_2 {

    private f_2() {}

    /**
     * The SVG attributes that are told apart. Each constant stands for the attribute of the same
     * name, with '-' written '_' ("stroke-width" is stroke_width); CLASS is "class".
     */
    public enum g_2 {
        CLASS, clip, clip_path, clipPathUnits, clip_rule, color, cx, cy, direction, dx, dy, fx, fy, d,
        display, fill, fill_rule, fill_opacity, font, font_family, font_size, font_weight, font_style,
        gradientTransform, gradientUnits, height, href, id, marker, marker_start, marker_mid,
        marker_end, markerHeight, markerUnits, markerWidth, mask, maskContentUnits, maskUnits, media,
        offset, opacity, orient, overflow, pathLength, patternContentUnits, patternTransform,
        patternUnits, points, preserveAspectRatio, r, refX, refY, requiredFeatures,
        requiredExtensions, requiredFormats, requiredFonts, rx, ry, solid_color, solid_opacity,
        spreadMethod, startOffset, stop_color, stop_opacity, stroke, stroke_dasharray,
        stroke_dashoffset, stroke_linecap, stroke_linejoin, stroke_miterlimit, stroke_opacity,
        stroke_width, style, systemLanguage, text_anchor, text_decoration, transform, type,
        vector_effect, version, viewBox, width, x, y, x1, y1, x2, y2, viewport_fill,
        viewport_fill_opacity, visibility,
        /** Any attribute not listed above. */
        UNSUPPORTED;

        private static final Map<String, g_2> BY_NAME = new HashMap<>();

        static {
            for (g_2 attribute : values()) {
                if (attribute == CLASS) {
                    BY_NAME.put("class", attribute);
                } else if (attribute != UNSUPPORTED) {
                    BY_NAME.put(attribute.name().replace('_', '-'), attribute);
                }
            }
        }

        /** The constant of the attribute named name, or UNSUPPORTED. */
        public static g_2 fromString(String name) {
            g_2 attribute = BY_NAME.get(name);
            return attribute != null ? attribute : UNSUPPORTED;
        }
    }
}
