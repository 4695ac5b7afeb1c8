/*
 * Caches alarm messages in the list inherited from BaseListCache and supplies its membership test,
 * matching entries by id.
 */
package app.message.cache;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

import app.cache.BaseListCache;

public class AlarmMessageCache extends BaseListCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {

    @Override
    public boolean containsAndRemove(UniAlarmMessageInfo item, boolean remove) {
        List<UniAlarmMessageInfo> list = getCacheList();
        boolean contain = false;
        for(UniAlarmMessageInfo msg : list){
            // Only the first entry with an equal id is found and at most one is removed; the break
            // right after removal stops the loop from advancing past a change to the list it may
            // be iterating.
            if(msg.getId() == item.getId()){
                if(remove){
                    cacheList.remove(msg);
                }
                contain = true;
                break;
            }
        }
        return contain;
    }
}
