// Stand-in for GDT's AdData: what an express ad shows.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();

    /** The ad's part of the given type (VideoPlayer for a video ad), or null. */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
