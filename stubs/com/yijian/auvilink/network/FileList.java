// Stand-in for the dash-cam SDK's FileList: recordings found for replay, each with its begin and end time.
package com.yijian.auvilink.network;

public class FileList {
    public static class FileItem {
        public FileTime fileBeginTime = new FileTime();
        public FileTime fileEndTime = new FileTime();
    }

    public static class FileTime {
        public int year, month, day, hour, minute, second, millisecond;

        /** As "yyyy:MM:dd HH:mm:ss:SSS", e.g. "2021:04:19 16:02:15:578". */
        @Override
        public String toString() {
            return String.format(java.util.Locale.US, "%04d:%02d:%02d %02d:%02d:%02d:%03d", year, month, day, hour, minute, second, millisecond);
        }
    }
}
