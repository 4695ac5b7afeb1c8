/*
 * Persists channel latest messages through ChannelMessageDbHelper with ORMLite builders and
 * converts between the ChannelLatestMessage row and UniChannelLatestMessageInfo. One lazily
 * created instance, built on the application context, is shared, and resetInstance drops it so the
 * next getInstance builds a new one. Rows are addressed by a uuid split on '$' into productId,
 * device serial, childId and childType, matched against the columns productId, deviceSn, childId
 * and childType. Reading every row first purges those whose device HomeDeviceRepository does not
 * match, and converting back carries an existing row id onto the new object.
 */
package app.message.cache;

import android.content.Context;

import app.context.AppContext;
import app.cache.BaseCache;
import app.home.device.HomeDeviceRepository;

import com.tellaza.pad.db.table.message.ChannelLatestMessage;
import com.tellaza.pad.db.table.message.bean.Skip;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLatestMessageDao extends BaseCache<ChannelLatestMessage,UniChannelLatestMessageInfo> {
    public ChannelMessageDbHelper dbHelper;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile ChannelLatestMessageDao instance = null;

    public ChannelLatestMessageDao(Context context)
    {
        // Each construction makes its own helper, so an instance built directly does not share the
        // singleton's helper.
        dbHelper=new ChannelMessageDbHelper(context);
    }

    public static ChannelLatestMessageDao getInstance()
    {
        if (instance == null)
        {
            synchronized (ChannelLatestMessageDao.class)
            {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null)
                {
                    instance = new ChannelLatestMessageDao(AppContext.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void clearAll() {
        dbHelper.clearTable(ChannelLatestMessage.class);
    }

    @Override
    public List<ChannelLatestMessage> getAll() {
        List<ChannelLatestMessage> list=dbHelper.queryAll();
        for(ChannelLatestMessage message:list)
        {
            // drop messages whose device is no longer known
            if(!HomeDeviceRepository.Companion.getInstance().isDeviceUuidMatch(message.getUUID()))
            {
                deleteByUuid(message.getUUID());
            }
        }
        // The table is queried again after the deletions, so the returned list excludes purged
        // rows.
        return dbHelper.queryAll();
    }

    @Override
    public void saveAll(List<ChannelLatestMessage> list) {
        for(ChannelLatestMessage msg:list)
        {
            dbHelper.save(msg);
        }
    }

    @Override
    public List<UniChannelLatestMessageInfo> toInfoList(List<ChannelLatestMessage> list) {
        List<UniChannelLatestMessageInfo> infoList=new ArrayList<>();
        for(ChannelLatestMessage message:list)
        {
            UniChannelLatestMessageInfo info=new UniChannelLatestMessageInfo();
            info.setDeviceId(message.getDeviceId());
            info.setChildType(message.getChildType());
            info.setChildId(message.getChildId());
            info.setUnReadCount(message.getUnReadCount());
            info.setAlarmMessageType(message.getAlarmTypeStr());
            info.setName(message.getChildName());
            info.setApType(message.getApType());
            info.setThumbUrl(message.getThumbUrl());
            info.setTime(message.getTime());
            info.setTimeStr(message.getTimeStr());
            info.setRemark(message.getRemark());
            info.setTitle(message.getTitle());
            // getSkip must be non-null for every row, since its view field is read directly.
            info.setViewAction(message.getSkip().view);
            info.setMessage(message.getMessage());
            info.setProductId(message.getProductId());
            info.setRef(message.getRef());
            info.setSkipUrl(message.getSkipUrl());
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public List<ChannelLatestMessage> fromInfoList(List<UniChannelLatestMessageInfo> uniChannelLatestMessageInfos) {
        List<ChannelLatestMessage> messageList=new ArrayList<>();
        for(UniChannelLatestMessageInfo info:uniChannelLatestMessageInfos)
        {
            ChannelLatestMessage message=new ChannelLatestMessage();
            // -1 means no matching row or a uuid with fewer than four parts; the id is then left
            // unset.
            if(findIdByUuid(info.getUuid())!=-1)
            {
                message.setId(findIdByUuid(info.getUuid()));
            }
            message.setDeviceId(info.getDeviceId());
            message.setChildType(info.getChildType());
            message.setChildId(info.getChildId());
            message.setUnReadCount(info.getUnReadCount());
            message.setAlarmTypeStr(info.getAlarmMessageType());
            message.setChildName(info.getName());
            message.setApType(info.getApType());
            message.setThumbUrl(info.getThumbUrl());
            message.setTime(info.getTime());
            message.setTimeStr(info.getTimeStr());
            message.setRemark(info.getRemark());
            message.setTitle(info.getTitle());
            message.setMessage(info.getMessage());
            message.setProductId(info.getProductId());
            message.setRef(info.getRef());
            message.setSkipUrl(info.getSkipUrl());
            // The view action is wrapped in a new Skip, matching how toInfoList reads skip.view.
            Skip skip=new Skip();
            skip.view=info.getViewAction();
            message.setSkip(skip);
            messageList.add(message);
        }
        return messageList;
    }

    // uuid format: productId$deviceSn$childId$childType
    public void clearUnReadCount(String uuid)
    {
        // Example: "p1$SN9$3$2" gives productId p1, deviceSn SN9, childId 3 and childType 2; fewer
        // than four parts returns without touching the table. A non-numeric fourth part makes
        // parseInt throw NumberFormatException, which the SQLException handler does not catch.
        String[] uuidArray = uuid.split("\\$");
        if (uuidArray.length < 4) return;
        try {
            UpdateBuilder<ChannelLatestMessage,Integer> updateBuilder=dbHelper.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn",uuidArray[1]).and().eq("productId", uuidArray[0]).
                    and().eq("childType",Integer.parseInt(uuidArray[3])).
                    and().eq("childId", uuidArray[2]);
            updateBuilder.updateColumnValue("unReadCount",0);
            // Updates every row that matches all four columns, not only the first.
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same match as clearUnReadCount but writes the given count; unlike the cache method, -1 is
     * stored as is.
     */
    public void updateUnReadCount(String uuid,int unReadCount)
    {
        String[] uuidArray = uuid.split("\\$");
        if (uuidArray.length < 4) return;
        try {
            UpdateBuilder<ChannelLatestMessage,Integer> updateBuilder=dbHelper.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn",uuidArray[1]).and().eq("productId", uuidArray[0]).
                    and().eq("childType",Integer.parseInt(uuidArray[3])).
                    and().eq("childId", uuidArray[2]);
            updateBuilder.updateColumnValue("unReadCount",unReadCount);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the info's own fields rather than parsing a uuid, using its deviceId as the
     * deviceSn value.
     */
    public void delete(UniChannelLatestMessageInfo info)
    {
        try {
            DeleteBuilder<ChannelLatestMessage,Integer> deleteBuilder=dbHelper.getDao().deleteBuilder();
            deleteBuilder.where().eq("deviceSn",info.getDeviceId()).and().eq("productId", info.getProductId()).
                    and().eq("childType",info.getChildType()).
                    and().eq("childId", info.getChildId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every matching row; getAll calls it for each row whose device is no longer known.
     */
    public void deleteByUuid(String uuid)
    {
        String[] uuidArray = uuid.split("\\$");
        if (uuidArray.length < 4) return;
        try {
            DeleteBuilder<ChannelLatestMessage,Integer> deleteBuilder=dbHelper.getDao().deleteBuilder();
            deleteBuilder.where().eq("deviceSn",uuidArray[1]).and().eq("productId", uuidArray[0]).
                    and().eq("childType",Integer.parseInt(uuidArray[3])).
                    and().eq("childId", uuidArray[2]);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int findIdByUuid(String uuid)
    {
        int id=-1;

        String[] uuidArray = uuid.split("\\$");
        // Returns -1 for a short uuid, for no match, or when the query throws SQLException; with
        // several matches the first row's id is used.
        if (uuidArray.length < 4) return id;
        try {
            QueryBuilder<ChannelLatestMessage,Integer> queryBuilder=dbHelper.getDao().queryBuilder();
            queryBuilder.where().eq("deviceSn",uuidArray[1]).and().eq("productId", uuidArray[0]).
                    and().eq("childType",Integer.parseInt(uuidArray[3])).
                    and().eq("childId", uuidArray[2]);
            List<ChannelLatestMessage> list=queryBuilder.query();
            if(list!=null&&list.size()>0)
            {
                id=list.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Clears only the static reference; the next getInstance call builds a new dao with its own
     * helper.
     */
    public void resetInstance() {
        instance=null;
    }
}
