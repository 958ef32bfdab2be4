package org.velreren.android.corejar.thread;

/**
 * Marker for classes that build request parameters.
 */
public interface IParamName {
}
