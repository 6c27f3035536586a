package dk.alririo.bmp.biauthentication.v20;

/**
 * Marker annotation that identifies that a class
 * belongs to the V20 version
 */
public @interface V20 {
}
