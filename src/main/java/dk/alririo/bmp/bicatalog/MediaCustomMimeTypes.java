/*
 * Defines one custom video MIME type string for media records.
 */
package dk.alririo.bmp.bicatalog;

public class MediaCustomMimeTypes
{
    public final static String YOUTUBE_MIME_TYPE = "video/youtube";
}
