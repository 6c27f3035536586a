/*
 * Maps a fixed set of font styles to typefaces loaded from the app's assets, and wraps HTML
 * fragments in a page that uses the regular face. Font gives each style an integer code with a
 * reverse lookup. getTypeface turns a style into a Typeface that is created once and then reused
 * from a static cache. getHtmlWithFontAndSize builds a full HTML document around the given markup.
 */
package dk.alririo.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class CustomFontUtil {

    /**
     * Each constant carries a fixed integer code, so a style can be stored or passed as an int and
     * turned back into a constant with get.
     */
    public static enum Font {
        BOLD(0), BOOK(1), CAPS(2), DEMI_BOLD(3), HEAVY(4), ITALIC(5), LIGHT(6),
        THIN(7), ULTRA_LIGHT(8), REGULAR(9);

        private Integer value;
        /**
         * Reverse index from code to constant, filled once by the static block from every
         * constant.
         */
        private static final Map<Integer, Font> lookup
                = new HashMap<Integer, Font>();


        static {
            for (Font t : EnumSet.allOf(Font.class))
                lookup.put(t.getValue(), t);
        }

        private Font(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Returns null for a code that no constant carries, e.g. 10 or -1.
         */
        public static Font get(int code) {
            return lookup.get(code);
        }
    }

    /**
     * Holds one Typeface per style for the life of the process. Entries are never removed, so each
     * cached style's asset is read only once.
     */
    private static Map<Font, Typeface> cachedFonts = new HashMap<Font, Typeface>();

    public static android.graphics.Typeface getTypeface(Context context, Font customFont) {
        Typeface tf = cachedFonts.get(customFont);


        // A cache miss loads the asset for this style. REGULAR has no case of its own and falls to
        // default, the plain face file. A null style reaches the switch and throws
        // NullPointerException.
        if (tf == null) {
            switch (customFont) {
                case BOLD:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Bold.otf");
                    break;
                case BOOK:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Book.otf");
                    break;
                case CAPS:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Caps.otf");
                    break;
                case DEMI_BOLD:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-DemiBold.otf");
                    break;
                case HEAVY:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Heavy.otf");
                    break;
                case ITALIC:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Italic.otf");
                    break;
                case LIGHT:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Light.otf");
                    break;
                case THIN:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-Thin.otf");
                    break;
                case ULTRA_LIGHT:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans-UltraLight.otf");
                    break;
                default:
                    tf = Typeface.createFromAsset(context.getAssets(), "Zetta Sans.otf");
                    break;
            }
            cachedFonts.put(customFont, tf);
        }
        return tf;
    }

    /**
     * Inserts fontPoints and the markup, unescaped, into a page whose body uses the regular asset
     * face. For example, 14 gives font-size: 14pt, with 10px padding on the top, left and right.
     */
    public static String getHtmlWithFontAndSize(String originalHtml, int fontPoints) {
        return String.format(
                "<html>\n" +
                        "<head>\n" +
                        "<style type=\"text/css\">\n" +
                        "@font-face {\n" +
                        "    font-family: Regular;\n" +
                        "    src: url(\"file:///android_asset/Zetta Sans.otf\")\n" +
                        "}\n" +
                        "body {\n" +
                        "    font-family: Regular;\n" +
                        "    font-size: %dpt;\n" +
                        "    padding-top: 10px;\n" +
                        "    padding-right: 10px;\n" +
                        "    padding-left: 10px;\n" +
                        "}\n" +
                        "</style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "%s\n" +
                        "</body>\n" +
                        "</html>",
                fontPoints, originalHtml);
    }
}
