/*
 * Interface for cloud-record playback: playRecordInfo starts a record from a timestamp, and
 * onEnabledChanged reports a flag change. The nested RecordPlayDefaults fills in omitted
 * arguments.
 */
package app.recordplay;

import com.tellaza.pad.entity.RecordInfo;

/**
 * @Description:     云录回放接口
 */
public interface RecordPlayListener {

    final class RecordPlayDefaults {
        public static void playRecordInfoDefaults(RecordPlayListener instance,
                                           RecordInfo recordInfo,
                                           long timestamp,
                                           boolean immediately,
                                           boolean continuePlay,
                                           int mask, Object thiz) {
            // Only a null thiz is accepted. Bit 8 (1<<3, the fourth argument) forces continuePlay
            // to true, so mask 8 turns a passed false into true; any non-null thiz throws.
            if(thiz == null ){
                if ((mask & 8) != 0) {
                    continuePlay = true;
                }
                instance.playRecordInfo(recordInfo, timestamp, immediately, continuePlay);
            }else{
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playRecordInfo");
            }

        }
    }


    /**
     * 播放云录
     * @param recordInfo        云录信息
     * @param timestamp         云录时间戳
     * @param immediately       是否立即播放
     * @param continuePlay      是否继续播放模式
     */
    void playRecordInfo(RecordInfo recordInfo, long timestamp, boolean immediately,
                        boolean continuePlay);

    void onEnabledChanged(boolean isCloudService);


}
