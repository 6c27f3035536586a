/*
 * Builds a map of Android build and device fields under fixed labels such as "DEVICE:MODEL", then
 * converts maps into arrays of protobuf pair messages. getSystemDetailsAsProtobufStringPair chains
 * the two steps. The two converters share one pattern: size an array to the map, then fill one
 * slot per key.
 */
package io.tpa.tpalib.utils;

import android.os.Build;

import io.tpa.tpalib.ext.Constants;
import io.tpa.tpalib.protobuf.nano.ProtobufMessages;

import java.util.HashMap;
import java.util.Map;

public class ReportUtils {

    /**
     * Get system details as HashMap
     *
     * @return HashMap
     */
    public static Map<String, String> getSystemDetails() {
        // A new map is built on each call, so a caller can change it without affecting later
        // calls. As a HashMap, it has no fixed key order.
        Map<String, String> result = new HashMap<String, String>();
        result.put("DEVICE:HW", Build.CPU_ABI);
        result.put("DEVICE:MODEL", Constants.PHONE_MANUFACTURER + " " + Constants.PHONE_MODEL);
        result.put("DEVICE:PRODUCT", Build.PRODUCT);
        // Joins the codename and the version with one space, for example "REL" plus a space plus
        // the release value.
        result.put("DEVICE:OS", Build.VERSION.CODENAME + " " + Constants.ANDROID_VERSION);
        result.put("MODEL", Constants.PHONE_MODEL);
        result.put("MANUFACTURER", Constants.PHONE_MANUFACTURER);
        result.put("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
        // Concatenating with the empty string turns the int SDK level into text.
        result.put("ANDROID:SDK", "" + Build.VERSION.SDK_INT);
        result.put("VERSION.RELEASE", Constants.ANDROID_VERSION);
        return result;
    }

    /**
     * Get system details (similar to getSystemDetails() method) but in protobuf format.
     *
     * @return StringPair[] (Protobuf)
     */
    public static ProtobufMessages.StringPair[] getSystemDetailsAsProtobufStringPair() {
        return stringMapToStringPair(getSystemDetails());
    }

    /**
     * Convert Map<String,String> to Protobuf StringPair array
     *
     * @param values Map
     * @return Protobuf StringPair[]
     */
    public static ProtobufMessages.StringPair[] stringMapToStringPair(Map<String, String> values) {
        int count = 0;
        // The array length equals the map size, and count fills slots in the map's iteration
        // order. Output order therefore follows the map type, not the order of insertion.
        ProtobufMessages.StringPair[] result = new ProtobufMessages.StringPair[values.size()];
        for (String key : values.keySet()) {
            ProtobufMessages.StringPair add = new ProtobufMessages.StringPair();
            add.key = key;
            add.value = values.get(key);
            result[count] = add;
            count++;
        }
        return result;
    }

    /**
     * Convert Map<String,byte[]> to Protobuf StringBinaryPair array
     *
     * @param values Map
     * @return Protobuf StringBinaryPair[]
     */
    public static ProtobufMessages.StringBinaryPair[] stringByteMapToStringByePair(Map<String, byte[]> values) {
        int count = 0;
        ProtobufMessages.StringBinaryPair[] result = new ProtobufMessages.StringBinaryPair[values.size()];
        for (String key : values.keySet()) {
            // Each byte array is assigned by reference, so later changes to the array in the map
            // show in the message.
            ProtobufMessages.StringBinaryPair add = new ProtobufMessages.StringBinaryPair();
            add.key = key;
            add.value = values.get(key);
            result[count] = add;
            count++;
        }
        return result;
    }
}
