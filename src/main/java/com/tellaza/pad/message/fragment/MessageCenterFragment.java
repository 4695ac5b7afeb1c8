/*
 * Wires the message-centre list to an AlarmMessagePresenter, which drives the screen through the
 * MessageView callbacks. The fragment owns the messages list: it hands the list to the adapter at
 * creation, exposes it through getMessageList, and indexes into it for swipe deletes and row taps.
 * bindView builds the presenter and all handlers, then starts the latest-message query and the
 * first list load. EventBus events pass new-alarm payloads and refresh requests to the presenter
 * only while the view exists. Three loading flags decide whether an empty list shows the empty
 * view or waits.
 */
package com.tellaza.pad.message.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.event.PayloadEvent;
import app.event.base.BaseEvent;
import app.message.adapter.AlarmMessageChannelAdapter;
import app.message.adapter.SwipeListAdapter;
import app.message.alarm.AlarmMessagePresenter;
import app.provider.ProviderManager;
import app.push.iot.MessageChannelResolver;
import app.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.refresh.listview.PullToRefreshBase;
import com.lc.refresh.listview.PullToRefreshListView;
import com.tellaza.pad.message.ManagerAutoStartActivity;
import com.tellaza.pad.message.R;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniPushCenterMessageInfo;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * The message centre (the main screen's messages tab): the latest alarm message of each channel
 * with its unread count, newest first. Tapping a row opens the channel's playback at the alarm
 * (and reads it), swiping a row open offers its delete, pulling the list down loads it afresh, and
 * new alarms pushed meanwhile join the list. Above the list: the push-centre kinds with their
 * unread marks, and a tip when the app may not show notifications.
 */
@Route(path = "/message/fragment/MessageCenterFragment")
public class MessageCenterFragment extends BaseMessageFragment implements AlarmMessagePresenter.MessageView {

    /**
     * Created in bindView, so it exists only from view binding on.
     */
    private AlarmMessagePresenter presenter;
    private AlarmMessageChannelAdapter adapter;
    /**
     * The one list read by the adapter, by the presenter through getMessageList, and by the click
     * handlers; a position in it is an adapter position.
     */
    private final List<UniChannelLatestMessageInfo> messages = new ArrayList<>();
    private PullToRefreshListView refreshLayout;
    private View emptyView;
    private View notificationTip;
    /**
     * Overall, list and push loading flags; the empty view is held back while any of them is set.
     */
    private boolean loading;
    private boolean listLoading;
    private boolean pushLoading;

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_fragment_message_center;
    }

    @Override
    public void bindView(View rootView) {
        presenter = new AlarmMessagePresenter(this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.empty_message_lv);
        notificationTip = rootView.findViewById(R.id.message_notification_tip_layout);
        rootView.findViewById(R.id.message_push_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderManager.getMessageProvider().openNotificationSetting();
            }
        });
        rootView.findViewById(R.id.push_message_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), ManagerAutoStartActivity.class));
            }
        });
        adapter = new AlarmMessageChannelAdapter(R.layout.message_module_item_home_message, messages, requireContext(),
                new SwipeListAdapter.OnSwipeButtonClickListener() {
                    @Override
                    public void onSwipeButtonClick(int viewId, int buttonId, int pos) {
                        // The position is checked against the current size because the list may
                        // have shrunk between the row being drawn and the button tap.
                        if (pos < messages.size()) {
                            presenter.deleteMessage(messages.get(pos), pos);
                        }
                    }
                });
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header rows count in the click position: with one header, a tap at
                // position 1 is message 0.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index >= 0 && index < messages.size()) {
                    presenter.onMessageClicked(messages.get(index));
                    // The rows are redrawn right after the presenter handles the tap, so any
                    // change it made to the tapped item shows at once.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                // A pull reloads only the message list; the latest-message query runs again only
                // when the view is bound again.
                presenter.initMessages();
            }
        });
        presenter.queryLatestMessages();
        presenter.initMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so turning notifications on in the system settings and coming
        // back hides the tip.
        notificationTip.setVisibility(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent message) {
        // Ignored unless the event is a PayloadEvent and the fragment still has a view.
        if (!(message instanceof PayloadEvent) || !isActive()) {
            return;
        }
        PayloadEvent event = (PayloadEvent) message;
        // A new-alarm event whose payload is not a String matches neither branch and is dropped.
        if (MessageChannelResolver.NEW_ALARM.equals(event.getCode()) && event.getPayload() instanceof String) {
            presenter.onFirstPageMessage((String) event.getPayload());
        } else if ("event_message_refresh_message_listview".equals(event.getCode())) {
            presenter.refreshView();
        }
    }

    // ---------------------------------------------------------------- the view of the presenter

    @Override
    public boolean isActive() {
        // Needs the view as well as attachment, so the callbacks never touch views that are gone.
        return isAdded() && getView() != null;
    }

    @Override
    public List<UniChannelLatestMessageInfo> getMessageList() {
        return messages;
    }

    @Override
    public void updateMessageList(List<UniChannelLatestMessageInfo> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        // The empty check reads the fragment's own messages list, not the argument, and shows the
        // empty view only when no loading flag is set.
        emptyView.setVisibility(messages.isEmpty() && !isBusy() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessagesReset() {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryFinished() {
        refreshLayout.onRefreshComplete();
        // Ends the pull animation; the empty view here depends on emptiness alone, without the
        // loading flags.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPushUpdated(UniPushCenterMessageInfo message, boolean unread) {
        // Only the personal, system and video kinds have a row here; any other kind returns
        // without touching a view.
        int rowText;
        if (message.mMsgType == UniMessageInfo.MsgType.UserPushMessage) {
            rowText = R.id.personal_pull_tv;
        } else if (message.mMsgType == UniMessageInfo.MsgType.SystemMessage) {
            rowText = R.id.system_tv;
        } else if (message.mMsgType == UniMessageInfo.MsgType.VideoMessage) {
            rowText = R.id.videomessage_tv;
        } else {
            return;
        }
        TextView text = getView().findViewById(rowText);
        // The badge is kept as the text view's tag, so repeated updates reuse one badge per row
        // instead of binding a new one each time.
        QBadgeView badge = text.getTag() instanceof QBadgeView ? (QBadgeView) text.getTag() : null;
        if (badge == null) {
            badge = new QBadgeView(requireContext()).bindTarget(text);
            text.setTag(badge);
        }
        if (unread) {
            // Empty text shows the badge without a count.
            badge.setBadgeText("");
        } else {
            // Hidden without animation.
            badge.hide(false);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Sets all three flags, so setLoading(false) also clears a list or push flag that is still
        // set.
        this.loading = loading;
        listLoading = loading;
        pushLoading = loading;
    }

    @Override
    public void setListLoading(boolean loading) {
        listLoading = loading;
    }

    @Override
    public void setPushLoading(boolean loading) {
        pushLoading = loading;
    }

    private boolean isBusy() {
        return loading || listLoading || pushLoading;
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(int textRes) {
        ToastUtils.show(getString(textRes));
    }
}
