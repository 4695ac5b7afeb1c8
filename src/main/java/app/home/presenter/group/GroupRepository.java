/*
 * Backs the home presenter: push config reads and writes go to the push manager with the caller's
 * Handler, the group list loads on a lazily created DefaultRequestScheduler, and a per-user dialog
 * flag lives in MmkvStore. release disposes the scheduler, and the next loadGroupList creates a
 * new one.
 */
package app.home.presenter.group;

import android.content.Context;
import android.os.Handler;

import app.account.AccountManager;
import app.context.AppContext;
import app.base.DefaultRequestScheduler;
import app.base.HandlerObserver;
import app.base.MmkvStore;
import app.base.RequestScheduler;

import com.tellaza.pad.home.entity.DHGroup;
import com.tellaza.pad.home.entity.GroupListPageInfo;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief  GroupRepository
 */
public class GroupRepository {
    public Context context;
    public MmkvStore cache;
    /**
     * Volatile so the double-checked creation in getGroupService publishes a fully built
     * scheduler.
     */
    public volatile DefaultRequestScheduler groupService;
    public GroupListFetcher fetcher;

    public GroupRepository() {
        context = AppContext.getAppContext();
        cache = MmkvStore.getInstance(context);
        fetcher = new GroupListFetcher();
    }

    public void sendRequest(int disturbOff, String timeChunk, Handler handler) {
        AccountManager.getPushManager().updatePushConfig(disturbOff, timeChunk, handler);
    }

    public void subscribeHandler(Handler handler) {
        AccountManager.getPushManager().requestPushConfig(handler);
    }

    public boolean isDialogShown() {
        long uid = AccountManager.getUserService().getUserId();
        // The key holds the user id, so each account keeps its own flag.
        return cache.getBoolean("need_show_dialog_" + uid);
    }

    public RequestScheduler getGroupService() {
        if (groupService == null) {
            // Locks on the class, so all instances share one lock during creation.
            synchronized (GroupRepository.class) {
                if (groupService == null) {
                    groupService = new DefaultRequestScheduler();
                }
            }
        }
        return groupService;
    }

    public void loadGroupList(Handler handler) {
        HandlerObserver observer = new HandlerObserver(handler) {
            @Override
            public void request() throws BusinessException {
                // Asks for up to 128 groups with 40000 as the timeout.
                GroupListPageInfo pageInfo = fetcher.fetchGroupList(128, 40000);
                List<DHGroup> result = new ArrayList<>();
                if (pageInfo != null && pageInfo.getGroupList() != null) {
                    result.addAll(pageInfo.getGroupList());
                }
                // obtainMessage leaves arg1 at 0, so the presenter treats this what 1 message as
                // success.
                handler.obtainMessage(1, pageInfo).sendToTarget();
            }
        };
        getGroupService().subscribeOn(observer);
    }

    public void markDialogShown() {
        long uid = AccountManager.getUserService().getUserId();
        cache.putBoolean("need_show_dialog_" + uid, true);
    }

    public void release() {
        if (groupService != null) {
            groupService.dispose();
            // Cleared so a later getGroupService builds a new scheduler instead of reusing the
            // disposed one.
            groupService = null;
        }
    }
}
