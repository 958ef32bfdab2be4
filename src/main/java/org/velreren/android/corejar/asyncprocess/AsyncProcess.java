package org.velreren.android.corejar.asyncprocess;

/**
 * Only the type of TempClass.mAsyncProcess; the live one is
 * video.controllerlayer.asyncprocess.AsyncProcess.
 */
public class AsyncProcess {
}
