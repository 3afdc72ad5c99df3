package com.lenovo.anyshare;

public class FrameMarkers {

    /**
     * Output is data wrapped by two head bytes and two tail bytes, so length grows by 4.
     */
    public static byte[] addFrameMarkers(final byte[] data) {
        byte[] markedData = new byte[data.length + 4];
        markedData[0] = FrameMarker.START_FIRST.value;
        markedData[1] = FrameMarker.START_SECOND.value;
        System.arraycopy(data, 0, markedData, 2, data.length);
        markedData[markedData.length - 2] = FrameMarker.END_FIRST.value;
        markedData[markedData.length - 1] = FrameMarker.END_SECOND.value;
        return markedData;
    }

}
