/*
 * Shared file-extension constants for media types, inherited by every class that implements this
 * interface.
 */
package dk.alririo.bmp.bicatalog.services;

public interface IMediaService {
	
	public static final String JPEG = "jpeg";
	public static final String JPG = "jpg";
	public static final String PNG = "png";
	public static final String MPEG = "mpeg";
	public static final String MP4 = "mp4";
	public static final String MP3 = "mp3";
}
