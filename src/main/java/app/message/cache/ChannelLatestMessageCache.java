/*
 * Holds the latest message per channel, keyed by a uuid compared without regard to case, and
 * tracks each entry's unread count. get first drops entries whose uuid HomeDeviceRepository does
 * not match, then returns the inherited result. containsAndRemove carries the higher unread count
 * over to the incoming item, so replacing an entry keeps its unread total.
 */
package app.message.cache;

import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import app.cache.BaseListCache;
import app.home.device.HomeDeviceRepository;

/**
 * 通道最新一条消息缓存池
 */
public class ChannelLatestMessageCache extends BaseListCache<UniChannelLatestMessageInfo, UniChannelLatestMessageInfo> {


    /**
     * Stops at the first matching uuid, so any later duplicates stay cached.
     */
    public void removeByUuid(String uuid){
        List<UniChannelLatestMessageInfo> list = getCacheList();
        for(UniChannelLatestMessageInfo msg : list){
            if(msg.getUuid().equalsIgnoreCase(uuid)){
                cacheList.remove(msg);
                break;
            }
        }
    }

    public void clearUnReadCount(String uuid)
    {
        List<UniChannelLatestMessageInfo> list = getCacheList();
        for(UniChannelLatestMessageInfo msg : list){
            if(msg.getUuid().equalsIgnoreCase(uuid)){
                msg.setUnReadCount(0);
                break;
            }
        }
    }

    // unReadCount == -1 increments the cached count by one
    public int updateUnReadCount(String uuid,int unReadCount)
    {

        List<UniChannelLatestMessageInfo> list = getCacheList();
        int result=0;
        for(UniChannelLatestMessageInfo msg : list){
            if(msg.getUuid().equalsIgnoreCase(uuid)){
                // Example: cached count 3 with argument -1 stores and returns 4; argument 7 stores
                // and returns 7. With no matching uuid nothing changes and 0 is returned.
                if(unReadCount==-1)
                {
                    unReadCount=msg.getUnReadCount()+1;
                }
                msg.setUnReadCount(unReadCount);
                result=unReadCount;
                break;
            }
        }

        return result;
    }

    @Override
    public Observable get() {
        List<UniChannelLatestMessageInfo> msgList=new ArrayList<>();
        for(UniChannelLatestMessageInfo msg:cacheList)
        {
            if(HomeDeviceRepository.Companion.getInstance().isDeviceUuidMatch(msg.getUuid()))
            {
                continue;
            }
            msgList.add(msg);
        }
        // Entries are collected first and removed after the loop, because removing from cacheList
        // while iterating it would fail fast.
        cacheList.removeAll(msgList);
        
        return super.get();
    }

    @Override
    public boolean containsAndRemove(UniChannelLatestMessageInfo item, boolean remove) {
        List<UniChannelLatestMessageInfo> list = getCacheList();
        boolean contain = false;
        for(UniChannelLatestMessageInfo msg : list){
            if(msg.getUuid().equalsIgnoreCase(item.getUuid())){
                if(remove){
                    // Example: cached 5 and incoming 2 make the incoming item 5 before the old
                    // entry goes; a cached 0 never overrides the incoming count.
                    if(msg.getUnReadCount()!=0)
                    {
                        if(msg.getUnReadCount()>item.getUnReadCount())
                        {
                            item.setUnReadCount(msg.getUnReadCount());
                        }
                    }
                    cacheList.remove(msg);
                }
                contain = true;
                break;
            }
        }
        return contain;
    }
}
