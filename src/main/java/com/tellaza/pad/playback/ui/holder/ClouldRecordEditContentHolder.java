/*
 * Binds one cloud record thumbnail in the edit list: start time, duration, a downloaded badge, a
 * check mark and a cover image loaded through a decoding image loader. onDataUpdated copies the
 * item's chosen state into the unchecked flag and the views. After that, clicks go through
 * onItemClick, which reports the click; toggleCheck then flips the flag and views and reports the
 * new state to the listener. Public cloud covers use a decoder built from a cached password and a
 * locked placeholder, while other record types use a decoder built from the device serial and the
 * video placeholder.
 */
package com.tellaza.pad.playback.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fileutil.Logger;
import app.cache.MediaChannelCache;
import app.decode.DecodedImageLoader;
import app.decode.DhFileDecoder;
import app.decode.ProtectedFileDecoder;
import app.media.RecordListAdapter;

import com.common.view.common_view.widget.roll.BaseViewHolder;
import com.tellaza.pad.base.R;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.ClouldRecordNewInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClouldRecordEditContentHolder extends BaseViewHolder<ClouldRecordNewInfo, String> {

    public static final String TAG3 = "LC_ui_MessagePlaymodule_" + ClouldRecordEditContentHolder.class.getSimpleName();
    public TextView timeView;
    public ImageView checkedIcon,downloadedIcon;
    public ImageView imageView;
    public TextView durationView;

    /**
     * True when the item is not selected. It starts from data.isChoosed() on update and is flipped
     * by toggleCheck, which does not write back to the data.
     */
    public boolean unchecked = true;

    public static ClouldRecordEditContentHolder create(ViewGroup parent, LayoutInflater inflater, int type, Context context) {
        View view = inflater.inflate(R.layout.iot_cloud_record_edit_content_item_layout, parent, false);
        ClouldRecordEditContentHolder holder = new ClouldRecordEditContentHolder(view, type, context);
        return holder;
    }

    @Override
    public void createView(View view) {
        timeView = (TextView) view.findViewById(R.id.txt_video_start_time);
        imageView = (ImageView) view.findViewById(R.id.img_pic);
        // A hardware layer lets the alpha changes for checked items be drawn from the cached layer
        // instead of redrawing the image.
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        checkedIcon = (ImageView) view.findViewById(R.id.photo_checked);
        downloadedIcon = (ImageView) view.findViewById(R.id.downloaded_icon);
        durationView = (TextView) view.findViewById(R.id.txt_video_duration);
    }

    @Override
    public void onDataUpdated() {
        if (data != null) {
            timeView.setText(RecordListAdapter.formatStartTime(data));
            durationView.setText(RecordListAdapter.formatDuration(data));
            if (data.isChoosed()) {
                unchecked = false;
                checkedIcon.setVisibility(View.VISIBLE);
                // Checked items show the mark and dim the cover to 66% opacity. toggleCheck uses
                // the same values, so both paths must change together.
                imageView.setAlpha(0.66f);
            } else {
                unchecked = true;
                checkedIcon.setVisibility(View.INVISIBLE);
                imageView.setAlpha(1.0f);
            }

            downloadedIcon.setVisibility(data.ismIsPublicRecordDownLoaded() ? View.VISIBLE : View.GONE);

            String imgUrl = data.getImgUrl();
            Logger.info(TAG3,"updateUI,imgUrl == "+imgUrl+" ,Sncode == "+data.getDeviceSnCode()+" ,recordType == "+data.getRecordType()
                    +" ,mData.isChoosed() == "+data.isChoosed());
            // An empty URL skips loading and leaves the image view with whatever it already shows.
            if (!TextUtils.isEmpty(imgUrl)){
                if (data.getRecordType().equals(RecordInfo.RecordType.PublicCloud)){
                    // Public cloud covers are encrypted with the device's cached password
                    ProtectedFileDecoder decodeBitmap = new ProtectedFileDecoder(DhFileDecoder.identity(getCachedPassword(data.getDeviceSnCode(),
                            String.valueOf(data.getRecordInfo().getCid()),
                            data.getRecordInfo().getPid())), data.getDeviceSnCode());
                    DecodedImageLoader.getInstance().displayImage(imgUrl, imageView,coverImageOptions(),null,decodeBitmap);
                }else {
                    // Other record types decode with the device serial only and show the video
                    // placeholder while loading, for an empty URI and on failure.
                    ProtectedFileDecoder decodeBitmap = new ProtectedFileDecoder(data.getDeviceSnCode());
                    DecodedImageLoader.getInstance().displayImage(imgUrl, imageView,defaultImageOptions(),decodeBitmap);
                }
            }
        }

    }
    /**
     * RGB_565 uses 2 bytes per pixel with no alpha channel, half of ARGB_8888. Results are cached
     * in memory and on disk, and EXIF orientation is honoured.
     */
    public final DisplayImageOptions defaultImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
        int defaultResId = R.drawable.play_module_common_video_defaultpic_video;
        builder.showImageOnLoading(defaultResId) ;
        builder.showImageForEmptyUri(defaultResId) ;
        builder.showImageOnFail(defaultResId) ;
        builder.cacheInMemory(true) ;
        builder.cacheOnDisk(true) ;
        builder.considerExifParams(true) ;
        return builder.build();
    }
    /**
     * Same settings as defaultImageOptions except the placeholder, which is the locked cover shown
     * while loading, for an empty URI and on failure.
     */
    public final DisplayImageOptions coverImageOptions() {
        DisplayImageOptions.Builder coverImageOption = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
        int defaultResId = R.drawable.play_module_common_cover_locked_square ;
        coverImageOption.showImageOnLoading(defaultResId) ;
        coverImageOption.showImageForEmptyUri(defaultResId) ;
        coverImageOption.showImageOnFail(defaultResId) ;
        coverImageOption.cacheInMemory(true) ;
        coverImageOption.cacheOnDisk(true) ;
        coverImageOption.considerExifParams(true) ;
        return coverImageOption.build();
    }
    /**
     * 查询缓存的密码
     */
    public final String getCachedPassword(String devSn,String cid,String pid) {
        // Returns the cached cloud password for the serial, channel and pid when one is non-empty,
        // otherwise the device serial itself. The log records only whether a cached value was
        // found.
        String cloudPassword = MediaChannelCache.instance.getCloudPassword(devSn,cid,pid);
        if (!TextUtils.isEmpty(cloudPassword)){
            devSn = cloudPassword;
        }
        Logger.info(TAG3, "getPasswordFromCache,cached == " + !TextUtils.isEmpty(cloudPassword));
        return devSn;
    }

    /**
     * Flips the check state based on the unchecked flag rather than the data, so onDataUpdated
     * must have set the flag first. The listener gets true when the item becomes checked and false
     * when it is cleared.
     */
    public final void toggleCheck() {
        Logger.info(TAG3, "clickForCheck ,isItemChecked == " + unchecked);
        if (unchecked) {
            unchecked = false;
            checkedIcon.setVisibility(View.VISIBLE);
            imageView.setAlpha(0.66f);
            if (listener != null) {
                listener.onItemVisibilityChanged(this, true);
            }
        } else {
            unchecked = true;
            checkedIcon.setVisibility(View.INVISIBLE);
            imageView.setAlpha(1.0f);
            if (listener != null) {
                listener.onItemVisibilityChanged(this, false);
            }
        }
    }

    @Override
    public void onBindData(ClouldRecordNewInfo data) {
    }

    @Override
    public boolean isSameData2(ClouldRecordNewInfo oldData, ClouldRecordNewInfo newData) {
        return false;
    }

    @Override
    public void onViewReady(View contentView) {
    }

    @Override
    public void onItemClick() {
        // The click is reported before toggleCheck runs, so onItemClicked sees the state from
        // before this click.
        if (listener!=null){
            listener.onItemClicked(this);
        }
        toggleCheck();
    }

    public ClouldRecordEditContentHolder(View convertView, int roll_type_item, Context context) {
        super(convertView, roll_type_item, context);
    }

    @Override
    public boolean shouldSkipUpdate() {
        return true;
    }
}
