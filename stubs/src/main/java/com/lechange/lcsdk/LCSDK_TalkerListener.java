// Stand-in for the device maker's media SDK interface LCSDK_TalkerListener (native SDK, not
// available here): only the members this app calls.
package com.lechange.lcsdk;

/**
 * Reports of a talk (two-way audio) session.
 */
public interface LCSDK_TalkerListener {
    void onTalkBegan();

    void onTalkPlayReady();

    void onAudioRecord(byte[] data, int length, int encodeType, int sampleRate, int sampleDepth);

    void onAudioReceive(byte[] data, int length, int encodeType, int sampleRate, int sampleDepth);

    void onIVSInfo(String info, long type, long time, long length);

    /** The talk's result: e.g. "4" with type 0 when the talk began. */
    void onTalkResult(String result, int type);

    void onDataAnalysis(String data);

    void onTalkStreamLogInfo(String info);

    void onDataLength(int length);

    void onTalkLogMessage(String message);
}
