/*
 * Declares a lookup of a name for a given locale string.
 */
package dk.alririo.tripadvisor.models;

public interface IBmpModelLocalization {

    String getName(String locale);

}
