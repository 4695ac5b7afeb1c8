package app.message.view;

import android.app.Activity;

import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniPushCenterMessageInfo;

import java.util.List;

import push.weakhandler.Activatable;

/**
 * The message centre as its presenter drives it: the list of latest messages, the push-centre
 * entries, loading states and messages to the user. Results are dropped while it is not active.
 */
public interface BaseMessageView extends Activatable {

    Activity getActivity();

    /** The rows shown now (the list the view holds). */
    List<UniChannelLatestMessageInfo> getMessageList();

    void updateMessageList(List<UniChannelLatestMessageInfo> messages);

    void onMessagesReset();

    void onQueryFinished();

    /** A push-centre kind's latest message, and whether it is unread. */
    void onPushUpdated(UniPushCenterMessageInfo message, boolean unread);

    void setLoading(boolean loading);

    void setListLoading(boolean loading);

    void setPushLoading(boolean loading);

    void showLoading();

    void hideLoading();

    void showToast(int textRes);
}
