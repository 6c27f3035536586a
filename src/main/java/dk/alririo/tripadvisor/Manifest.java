/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package dk.alririo.tripadvisor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.travelapp.permission.C2D_MESSAGE";
    }
}
