/*
 * Declares one hook, enableStrictMode, for implementers to provide.
 */
package dk.alririo.bmp.bicore.utils;

public interface IStrictMode {

    public void enableStrictMode();

}
