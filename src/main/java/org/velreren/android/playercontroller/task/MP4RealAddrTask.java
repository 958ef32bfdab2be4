package org.velreren.android.playercontroller.task;

/**
 * 取Mp4真实地址的数据任务, as used by AlbumRequest: params[0] is the MP4 address asked for, and
 * paras gives the first http address found in the answer. The task itself is
 * video.play.task.MP4RealAddrTask.
 */
public class MP4RealAddrTask extends org.velreren.android.video.play.task.MP4RealAddrTask {
}
