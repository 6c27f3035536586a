package dk.alririo.bmp.bicore.utils;

import android.net.Uri;

import dk.alririo.bmp.bicore.BmpApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the wiki markup of catalog descriptions into HTML:
 * "= Title =" (to "=== Title ===") headings, " * item" lists, "||cell||cell||" tables, blank line
 * separated paragraphs, '''bold''', ''italic'', [[BR]] line breaks, [[Image(name)]] images of
 * the downloaded media and [target label] links. A link target is a web, tel: or mailto: address,
 * internal://tag/id (an element of the catalog), media://file (a media file to play) or
 * app://name (a part of the app).
 */
public class ExtendedWikiHelper {

    /**
     * Finds "tag/id" in the address of an internal link.
     */
    public static final Pattern internalLinkPattern = Pattern.compile("(?<=^internal://)[^/\\s]+/\\d+");

    /**
     * Finds the addresses handed to the phone and mail apps.
     */
    public static final Pattern genericLinkPattern = Pattern.compile("^(tel|mailto):");

    /**
     * Base URL of the rendered pages, so image names resolve to the downloaded media files.
     */
    public static String INTERNAL_IMAGES_PATH = mediaFilesUrl();

    private static final Pattern HEADING = Pattern.compile("^(={1,3})\\s*(.+?)\\s*=*\\s*$");
    private static final Pattern LIST_ITEM = Pattern.compile("^\\s*\\*\\s+(.*)$");
    private static final Pattern TABLE_ROW = Pattern.compile("^\\s*\\|\\|(.*)\\|\\|\\s*$");
    private static final Pattern IMAGE = Pattern.compile("\\[\\[Image\\(([^,)]+)[^)]*\\)\\]\\]");
    private static final Pattern LINK = Pattern.compile("\\[([^\\s\\]]+)(?:\\s+([^\\]]*))?\\]");
    private static final Pattern BOLD = Pattern.compile("'''(.+?)'''");
    private static final Pattern ITALIC = Pattern.compile("''(.+?)''");

    private static String mediaFilesUrl() {
        try {
            return Uri.fromFile(BmpApplication.getInstance().getMediaFilesDirectory()).toString() + "/";
        } catch (Exception e) {
            // no application files yet: pages still render, without the downloaded images
            return "file:///android_asset/";
        }
    }

    /**
     * @param wikiText the markup, may be null
     * @return the HTML blocks, one a line, or null for null markup
     */
    public static String formatWikiText(String wikiText) {
        if (wikiText == null) {
            return null;
        }
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        String openBlock = null;

        for (String line : wikiText.replace("\r", "").split("\n")) {
            Matcher heading = HEADING.matcher(line);
            Matcher item = LIST_ITEM.matcher(line);
            Matcher row = TABLE_ROW.matcher(line);
            String block = item.matches() ? "ul" : row.matches() ? "table" : null;

            if (block == null || !block.equals(openBlock)) {
                if (openBlock != null) {
                    html.append("</").append(openBlock).append(">\n");
                    openBlock = null;
                }
            }
            if (block != null || heading.matches() || line.trim().isEmpty()) {
                closeParagraph(html, paragraph);
            }

            if (block != null) {
                if (openBlock == null) {
                    html.append('<').append(block).append('>');
                    openBlock = block;
                }
                if (item.matches()) {
                    html.append("<li>").append(formatInline(item.group(1))).append("</li>");
                } else {
                    html.append("<tr>");
                    for (String cell : row.group(1).split("\\|\\|", -1)) {
                        html.append("<td>").append(formatInline(cell.trim())).append("</td>");
                    }
                    html.append("</tr>");
                }
            } else if (heading.matches()) {
                int level = heading.group(1).length();
                html.append("<h").append(level).append('>').append(formatInline(heading.group(2)))
                        .append("</h").append(level).append(">\n");
            } else if (!line.trim().isEmpty()) {
                if (paragraph.length() > 0) {
                    paragraph.append('\n');
                }
                paragraph.append(formatInline(line.trim()));
            }
        }
        if (openBlock != null) {
            html.append("</").append(openBlock).append(">\n");
        }
        closeParagraph(html, paragraph);

        return html.toString().trim();
    }

    private static void closeParagraph(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            html.append("<p>").append(paragraph).append("</p>\n");
            paragraph.setLength(0);
        }
    }

    private static String formatInline(String text) {
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        html = html.replace("[[BR]]", "<br/>");
        html = IMAGE.matcher(html).replaceAll("<img src=\"$1\"/>");

        Matcher link = LINK.matcher(html);
        StringBuffer linked = new StringBuffer();
        while (link.find()) {
            String target = link.group(1);
            String label = link.group(2) != null && !link.group(2).trim().isEmpty() ? link.group(2).trim() : target;
            String href;
            if (target.startsWith("media://")) {
                href = "javascript:interfaceHandler.viewMedia('" + jsString(target.substring(8)) + "')";
            } else if (target.startsWith("app://")) {
                href = "javascript:interfaceHandler.app('" + jsString(target.substring(6)) + "')";
            } else if (isDocumentedTarget(target)) {
                href = target;
            } else {
                href = "#";
            }
            link.appendReplacement(linked, Matcher.quoteReplacement("<a href=\"" + href.replace("\"", "&quot;") + "\">" + label + "</a>"));
        }
        link.appendTail(linked);

        html = BOLD.matcher(linked.toString()).replaceAll("<b>$1</b>");
        return ITALIC.matcher(html).replaceAll("<i>$1</i>");
    }

    private static boolean isDocumentedTarget(String target) {
        String scheme = Uri.parse(target).getScheme();
        return scheme == null || scheme.matches("(?i)https?|tel|mailto|internal");
    }

    private static String jsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
