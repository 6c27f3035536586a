/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: shares protobuf-javanano
 * 3.1.0's lock for lazy initialisation.
 */
package io.tpa.tpalib.protobuf.runtime;

public final class InternalNano {

    public static final Object LAZY_INIT_LOCK = com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK;
}
