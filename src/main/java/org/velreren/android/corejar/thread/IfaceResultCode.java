package org.velreren.android.corejar.thread;

/**
 * Marker for classes that handle interface result codes.
 */
public interface IfaceResultCode {
}
