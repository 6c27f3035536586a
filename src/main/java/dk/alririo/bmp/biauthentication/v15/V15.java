package dk.alririo.bmp.biauthentication.v15;

/**
 * Marker annotation that identifies that a class
 * belongs to the V15 version
 */
public @interface V15 {
}
