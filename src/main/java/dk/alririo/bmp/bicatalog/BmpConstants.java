/*
 * Reuses the shared core constants under this package's name, adding none.
 */
package dk.alririo.bmp.bicatalog;

public class BmpConstants extends dk.alririo.bmp.bicore.BmpConstants
{
}
