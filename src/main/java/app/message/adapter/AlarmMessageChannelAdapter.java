/*
 * Shows the latest alarm message per device or channel in swipeable list rows. SwipeListAdapter
 * handles row creation and swipe state. This subclass supplies the SwipeLayout id, refuses swiping
 * for rows whose device or channel is shared, and fills each row's title, content, time, unread
 * badge and cover. A cover is either a fixed drawable chosen from the message type and child type,
 * or a thumbnail loaded through Universal Image Loader with options built once per adapter.
 */
package app.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.util2.DeviceInfoUtils;
import app.fileutil.DateUtils;
import app.fileutil.DeviceUtils;
import app.fileutil.Logger;
import app.home.device.HomeDeviceHelper;
import app.home.device.HomeDeviceRepository;
import app.message.cache3.AlarmMessageFormatter;
import app.message.holder.AdapterViewHolder;

import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.tellaza.pad.message.R;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import q.rorbin.badgeview.QBadgeView;

import java.util.List;

public class AlarmMessageChannelAdapter extends
        SwipeListAdapter<UniChannelLatestMessageInfo> {
    /**
     * Built once when the adapter is constructed and reused for every thumbnail load.
     */
    public DisplayImageOptions displayOptions = createDisplayOptions();
    /**
     * When true, the title is shown even if empty and the display name is computed in share mode.
     */
    public boolean shareMode = false;

    public AlarmMessageChannelAdapter(int layoutId, List<UniChannelLatestMessageInfo> items, Context context, OnSwipeButtonClickListener listener) {
        super(layoutId, items, context, listener);
    }

    /**
     * Every row uses the same view id, which SwipeListAdapter.getView uses to find the
     * SwipeLayout.
     */
    @Override
    public int mapPosition(int position) {
        return R.id.swipe;
    }

    /**
     * Swiping is allowed unless the matching device or channel is shared. A channel row with child
     * id "-1" looks up the channel clone, a row with a product id looks up the product/device
     * pair, and any other row searches by device id. A missing entry, a null item or any exception
     * leaves swiping enabled.
     */
    @Override
    public boolean isSwipeEnabled(int position) {
        UniChannelLatestMessageInfo iot = null;

        iot = getItem(position);
        if (iot != null) {
            try {
                if (iot.getChildType() == UniChannelLatestMessageInfo.ChildType.Channel.ordinal() && "-1".equals(iot.getChildId())) {
                    HomeChannelInfo channelInfo = HomeDeviceRepository.Companion.getInstance().getChannelClone(iot.getDeviceId(), iot.getChildId());
                    return channelInfo == null || !channelInfo.isShare();
                } else if (!TextUtils.isEmpty(iot.getProductId())) {
                    HomeDeviceInfo device = HomeDeviceRepository.Companion.getInstance().findDeviceByIdPair(iot.getProductId(), iot.getDeviceId());
                    return device == null || !device.isShare();
                } else {
                    HomeDeviceInfo device = HomeDeviceHelper.findDevice(iot.getDeviceId());
                    return device == null || !device.isShare();
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                Logger.error("LeChange_AlarmMessageChannelAdapter", "deviceId:" + iot.getDeviceId() + "  getChannelId:" + iot.getChildId());

                e.printStackTrace();
            }

        }
        return true;
    }

    @Override
    public void bindView(AdapterViewHolder holder, UniChannelLatestMessageInfo itemData, int position, ViewGroup parent) {
        // Reads the item by position rather than using itemData; SwipeListAdapter passes
        // getItem(position) for both.
        UniChannelLatestMessageInfo info = getItem(position);
        String msgType = info.getAlarmMessageType();
        ImageView coverImg = (ImageView) holder.getView(R.id.msg_cover);
        TextView nameText = (TextView) holder.getView(R.id.msg_title);
        TextView msgText = (TextView) holder.getView(R.id.msg_content);
        TextView timeText = (TextView) holder.getView(R.id.msg_time);
        // The localized "yesterday" string is passed in for the formatter to use.
        timeText.setText(DateUtils.formatSmartTime(context.getString(com.common.view.R.string.yesterday), info.getTime()));
        View v = holder.getView(R.id.message_split_line);
        if (null != v) {
            // Hides the divider on the last row only.
            v.setVisibility(position == getCount() - 1?View.GONE:View.VISIBLE);
        }
        HomeDeviceInfo device = HomeDeviceHelper.findDevice(info.getDeviceId());
        nameText.setText(DeviceInfoUtils.getDisplayName(shareMode, device, info.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), info.getName()));
        String unreadMessage = info.getTitle();
        // An empty title falls back to the formatter's default content, except in share mode,
        // where the title is shown as it is.
        msgText.setText(shareMode || !TextUtils.isEmpty(unreadMessage) ? unreadMessage : AlarmMessageFormatter.getDefaultContent(context, info));
        QBadgeView buge;
        // The badge is created once per cover ImageView and stored as its tag, so a recycled row
        // reuses it instead of binding another.
        if (null == coverImg.getTag()) {
            buge = new QBadgeView(context);
            buge.bindTarget(coverImg);
            buge.setBadgeBackgroundColor(-0xb0b1);
            coverImg.setTag(buge);
            buge.setGravityOffset(3.5f, 2, true);

        } else {
            buge = (QBadgeView) coverImg.getTag();
        }

        int count = info.getUnReadCount();
        // Counts above 99 show "99+", so 150 shows "99+" and 7 shows "7"; zero or less hides the
        // badge.
        if (info.getUnReadCount() > 0) {
            buge.setBadgeText(count > 99 ? "99+" : String.valueOf(info.getUnReadCount()));
        } else {
            buge.hide(false);
        }

        // A channel row with child id "-1" and no product id gets a fixed cover: the H1G model
        // first, then the alarm-system cover for fault types, otherwise the advice cover. A null
        // device is compared as the string "null", so it never matches H1G. Other channel rows use
        // the H1G cover for Disarm, Away and Home messages and otherwise load the thumbnail.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == info.getChildType()) {
            if ("-1".equalsIgnoreCase(info.getChildId()) && TextUtils.isEmpty(info.getProductId())) {
                if ("H1G".equals(device == null ? "null" : device.getDeviceModelName())) {
                    coverImg.setImageResource(R.drawable.message_image_coverr_h1g);
                } else {
                    if (UniAlarmMessageType.checkAlarmFail.name().equalsIgnoreCase(msgType)
                            || UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)
                            || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType)
                            || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
                        coverImg.setImageResource(R.drawable.message_image_cover_alarmsystem);
                    } else {
                        coverImg.setImageResource(R.drawable.message_image_cover_advice);
                    }
                }
            } else {
                if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.Away.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.Home.name().equalsIgnoreCase(msgType)) {
                    coverImg.setImageResource(R.drawable.message_image_coverr_h1g);
                } else
                    loadThumbnail(info, coverImg);
            }
        } else {
            // Non-channel rows get a drawable chosen by message type and AP type.
            coverImg.setImageResource(AlarmMessageFormatter.getCoverResource(msgType, info.getApType()));
        }
    }

    /**
     * Loads the message's thumbnail URL into the cover with the shared options, then hands the
     * loaded image to DeviceUtils.onImageLoaded.
     */
    public final void loadThumbnail(UniChannelLatestMessageInfo channelMsg, ImageView coverImg) {
        String productId = HomeDeviceHelper.getImageKey(channelMsg.getProductId(), channelMsg.getDeviceId());
        String deviceId = TextUtils.isEmpty(productId) ? channelMsg.getDeviceId() : productId;
        ImageLoader.getInstance().displayImage(channelMsg.getThumbUrl(), coverImg, displayOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(uri, view, loadedImage);
                        DeviceUtils.onImageLoaded(uri, (ImageView) view);
                    }
                });
    }


    /**
     * The locked-cover drawable serves as the placeholder while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk, and EXIF parameters are considered.
     */
    public final DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        int iconRes = R.drawable.message_module_common_cover_locked_small;
        builder.showImageOnLoading(iconRes)
                .showImageForEmptyUri(iconRes)
                .showImageOnFail(iconRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        return builder.build();

    }
}
