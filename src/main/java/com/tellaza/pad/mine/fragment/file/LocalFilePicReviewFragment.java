/*
 * Shows a swipeable pager of local image files passed in through the fragment arguments, and lets
 * the user rename, delete or save to an album the image currently shown. readArguments fills paths
 * and a clamped currentIndex before initViews builds the adapter over that same list, so later
 * in-place edits to paths by rename and delete are seen by the pager. currentIndex is kept in step
 * with swipes by onPageSelected and is read by every action. Saving runs through a SaveTask whose
 * progress and result callbacks are posted to the handler to swap the bottom bar and progress
 * text. Deleting the last remaining file finishes the host activity.
 */
package com.tellaza.pad.mine.fragment.file;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.toast.ToastUtils;
import app.fileutil.LocalFileManager;
import app.fileutil.AppUtils;
import app.base.CachePaths;
import core.common.media.local.save.SaveTask;

import com.common.view.common_view.LCAlertDialog;
import com.common.view.common_view.widget.CommonTitle;
import com.tellaza.pad.mine.R;
import com.tellaza.pad.mine.adapter.PhotoViewPagerAdapter;
import com.tellaza.pad.mine.widget.LocalFileRenameDialog;
import com.tellaza.pad.mine.widget.jazzyview.JazzyViewPager;
import com.lc.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class LocalFilePicReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SaveTask.SaveListener {
    /**
     * Static reference set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    public static LocalFilePicReviewFragment instance;
    private CommonTitle title;
    private JazzyViewPager viewPager;
    private TextView renameButton;
    private PhotoViewPagerAdapter adapter;
    /**
     * The same list object is handed to the adapter in initViews, and rename and delete change it
     * in place rather than replacing it.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Index of the page in view; methods clamp it to paths.size() - 1 before reading, because
     * deletion can shrink the list under it.
     */
    private int currentIndex = 0;
    private SaveTask saveTask;
    /**
     * Set true when a save starts and set back to false once onSaveResult handles the result.
     */
    public boolean saving = false;
    private TextView saveLoadingView;
    private LinearLayout actionLayout;
    /**
     * Built when the fragment is constructed and used to move SaveTask callbacks onto that thread
     * before touching views.
     */
    private Handler handler = new Handler();
    private TextView saveAlbumButton;


    public LocalFilePicReviewFragment() {
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.localfile_pic_review_fragment;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        // Arguments must be read before the views are built, because initViews passes paths and
        // currentIndex straight to the adapter and pager.
        super.afterViewBind(rootView, savedInstanceState);
        readArguments();
        initViews(rootView);
    }

    private void initViews(View rootView) {
        title = rootView.findViewById(R.id.localfile_pic_review_title);
        renameButton = rootView.findViewById(R.id.rename);
        renameButton.setOnClickListener(this);
        if (AppUtils.isRenameDisabled(requireContext())) {
            renameButton.setVisibility(View.GONE);
        } else {
            renameButton.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.delete).setOnClickListener(this);
        actionLayout = rootView.findViewById(R.id.action_layout);
        saveLoadingView = rootView.findViewById(R.id.save_loading);
        saveAlbumButton = rootView.findViewById(R.id.save_album);
        saveAlbumButton.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= 29) {
            // 保存到相册的按钮只在 Android 10 及以上显示
            saveAlbumButton.setVisibility(View.VISIBLE);
        }

        initTitleBar();
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        // The adapter gets the live paths list, so list changes show after the pager reloads it.
        adapter = new PhotoViewPagerAdapter(getActivity(), paths, viewPager);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);
        // Opens on the page chosen by the arguments; from then on, the listener set above updates
        // currentIndex.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rename) {
            onRenameClick();
        } else if (id == R.id.delete) {
            onDeleteClick();
        } else if (id == R.id.save_album) {
            saveToAlbum();
        }
    }


    private void saveToAlbum() {
        // Saves only the image in view. An empty list returns at once, and an index past the end
        // is pulled back, e.g. index 5 with 3 paths becomes 2.
        if (paths.size() <= 0) {
            return;
        }

        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }

        ArrayList<String> saveFilePaths = new ArrayList<>();
        saveFilePaths.add(paths.get(currentIndex));
        if (saveFilePaths.size() == 0) {
            return;
        }

        // The target album name is derived from the signed-in account's user id.
        String albumName = CachePaths.getAlbumName(AccountManager.getInstance().getUserId());
        saveTask = null;
        saveTask = new SaveTask(saveFilePaths, requireContext(), albumName, this);

        saveTask.execute();
        saving = true;
    }

    /**
     * 保存结果
     */
    @Override
    public void onSaveResult(final int status, final int failedCount, final int totalCount) {
        // The result can arrive after the activity has gone, so nothing is shown then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Status 2 only restores the action bar with no toast; any other status shows the success
        // text, with status 1 adding the storage-full message and status 3 the mp4 error message
        // on a new line.
        if (status == 2) {
            showActionLayout(false);
            saving = false;
            return;
        }
        String result = getString(com.common.view.R.string.device_manager_save_success);
        final StringBuffer c = new StringBuffer(result);
        // The toast and view changes are posted to the handler rather than run on the callback's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1:
                        c.append("\r\n").append(getString(com.common.view.R.string.common_msg_sdcard_full));
                        break;
                    case 3:
                        c.append("\r\n").append(getString(com.common.view.R.string.me_localfile_mp4_msg_error));
                        break;
                    default:
                }
                ToastUtils.show(c.toString());
                showActionLayout(true);
                saving = false;
            }
        });
    }

    public void showSaveProgress(int progress) {
        actionLayout.setVisibility(View.INVISIBLE);
        saveLoadingView.setVisibility(View.VISIBLE);
        // The save_loading string is formatted with the progress number as text, then a percent
        // sign is appended.
        String value = String.format(getResources().getString(com.common.view.R.string.save_loading), progress + "");
        saveLoadingView.setText(value + "%");
    }

    public void updateSaveProgress(float progress) {
        // Converts the fraction to a whole percent, e.g. 0.426 gives round(42.6) = 43.
        final int currentProgress = Math.round(progress * 100f);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showSaveProgress(currentProgress);
            }
        });
    }

    /**
     * 显示操作的布局
     */
    public void showActionLayout(boolean isShow) {
        // Swaps the progress text back for the action buttons.
        actionLayout.setVisibility(View.VISIBLE);
        saveLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 保存进度回调
     */
    @Override
    public void onSaveProgress(float percent) {
        // Forwarded through updateSaveProgress so the view update is posted to the handler.
        updateSaveProgress(percent);
    }


    private void onRenameClick() {
        // Same guards as saveToAlbum: nothing to rename in an empty list, and a stale index is
        // clamped to the last item.
        if (paths == null || viewPager == null) {
            return;
        }

        if (paths.size() <= 0) {
            return;
        }

        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }
        final String file = paths.get(currentIndex);
        showRenameDialog(new File(file));
    }

    private void showRenameDialog(final File file) {
        // The dialog is pre-filled with the description derived from the current file name.
        String defaultName = LocalFileManager.getDescription(file.getName());
        LocalFileRenameDialog local_rename = new LocalFileRenameDialog();
        Bundle arg = new Bundle();
        arg.putInt("TITLE", com.common.view.R.string.mine_file_manager_photo_rename);
        arg.putString("DEFAULT_NAME", defaultName);
        arg.putInt("BOTTOM_TV_LEFT", com.common.view.R.string.mine_common_cancel_formatted);
        arg.putInt("BOTTOM_TV_RIGHT", com.common.view.R.string.mine_common_confirm_formatted);
        local_rename.setArguments(arg);
        local_rename.setCancelable(false);
        local_rename.show(requireActivity().getSupportFragmentManager(), getClass().getName());
        // The dialog reports back through this handler; only message code 2 is acted on, with the
        // new name carried in obj.
        local_rename.setResultHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    String name = (String) msg.obj;
                    // The new path comes from the user id, the old path and the typed name; only
                    // if File.renameTo succeeds are the title and the list entry updated, so later
                    // actions use the new path.
                    String cacheAlbumPath = LocalFileManager.renameFileTag(AccountManager.getInstance().getUserId(), file.getPath(), name);
                    if (file.renameTo(new File(cacheAlbumPath))) {
                        title.setTitleTextCenter(name);
                        ToastUtils.show(com.common.view.R.string.mine_file_manager_rename_success);
                        paths.set(currentIndex, cacheAlbumPath);
                    } else {
                        ToastUtils.show(com.common.view.R.string.mine_common_rename_fail);
                    }
                }
            }
        });
    }

    /**
     * 点击删除按钮执行的链
     */
    private void onDeleteClick() {
        // Only opens the confirm dialog; the file is removed in deleteCurrentFile when the confirm
        // button is pressed.
        if (paths == null || viewPager == null) {
            return;
        }

        showDeleteConfirm();
    }

    private void showDeleteConfirm() {
        // Confirm runs deleteCurrentFile, and cancel just closes the dialog.
        DialogFragment delConfirm = new LCAlertDialog.Builder(requireContext())
                .setTitle(com.common.view.R.string.mine_common_del_confirm)
                .setNeverRemindVisible(false)
                .setRightButton(com.common.view.R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean checked) {
                        deleteCurrentFile();
                    }
                })
                .setLeftButton(com.common.view.R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean checked) {
                    }
                }).build();
        delConfirm.show(requireActivity().getSupportFragmentManager(), delConfirm.getClass().getName());
    }

    /**
     * 删除当前文件
     */
    private void deleteCurrentFile() {
        // 数据越界了
        if (currentIndex >= paths.size()) {
            return;
        }

        File file = new File(paths.get(currentIndex));
        // A file already missing on disk is left in the list and nothing else happens.
        if (!file.exists()) {
            return;
        }

        // The entry leaves the list before the file is deleted from disk; given the range check
        // above, the computed index is currentIndex itself.
        paths.remove(currentIndex >= paths.size() ? paths.size() - 1 : currentIndex);
        file.delete();

        ToastUtils.show(getResources().getString(com.common.view.R.string.common_delete_success));
        // 通知媒体库，文件删除了
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        requireActivity().sendBroadcast(intent);

        // Moves back one page, or stays at 0: deleting index 3 of 5 leaves 4 items and shows index
        // 2, while deleting index 0 shows the new first item.
        int targetIndex = currentIndex == 0 ? 0 : currentIndex - 1;
        currentIndex = targetIndex;

        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(targetIndex);
        // When the target is page 0, the title is refreshed here directly.
        if (paths.size() > 0 && targetIndex == 0) {
            updateTitleText();
        }

        // With no files left there is nothing to show, so the host activity is closed.
        if (paths.size() == 0) {
            // 如果没有任何文件了，直接退出
            requireActivity().finish();
            return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tracks swipes so every action works on the visible file, and shows that file's
        // description in the title.
        currentIndex = position;
        updateTitleText();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait is passed on as false.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            saveOrientation(true);
        } else {
            saveOrientation(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Stops the shared image loader's work before the fragment is torn down; the static
        // instance is cleared after super.onDestroy.
        ImageLoader.getInstance().stop();
        super.onDestroy();
        instance = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 把是否竖屏写入一个新的 Bundle，该 Bundle 不会再被使用
     */
    private void saveOrientation(boolean isPort) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_port", isPort);
    }

    private void readArguments() {
        if (getArguments() == null) {
            return;
        }

        // A missing index defaults to 0, and missing paths become an empty list below.
        currentIndex = getArguments().getInt("index", 0);
        paths = getArguments().getStringArrayList("paths");
        boolean isPort = getArguments().getBoolean("is_port");
        saveOrientation(isPort);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        // Clamps into range in two steps: index 7 with 3 paths becomes 2, and with an empty list
        // size - 1 gives -1, which the next check raises to 0.
        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }
        if (currentIndex <= 0) {
            currentIndex = 0;
        }
    }


    public void finishWithCancel() {
        // Reports RESULT_CANCELED to whoever started the activity and then finishes it.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        System.gc();
    }

    private void initTitleBar() {
        // A title click at position 2 cancels and closes the screen; other positions are ignored.
        title.setTitleIcons(0, com.common.view.R.drawable.common_nav_cancel_w_selector, 0);
        title.setTextColorCenter(com.common.view.R.color.c43);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int pos) {
                if (pos == 2) {
                    // 返回
                    finishWithCancel();
                }
            }
        });

        updateTitleText();
    }

    private void updateTitleText() {
        // Does nothing for an empty list; otherwise clamps the index and shows the current path's
        // description as the title.
        if (paths.size() <= 0) {
            return;
        }

        // 数据越界了
        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }
        String originName = LocalFileManager.getDescription(paths.get(currentIndex));
        title.setTitleCenter(originName);
    }

}
