/*
 * Opens the call playback screen for a channel and reports whether that screen is on top of the
 * activity stack. It is registered under a route path for ARouter lookup. init must store a
 * Context before startCallPlay or startCall runs, since both launch through that field. startCall
 * forwards its key unchanged as the channel uuid.
 */
package app.call.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.cache.MediaChannelCache;
import app.call.service.CallPlayService;
import app.ui.util.ActivityStack;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.eltaria.play.CallPlayActivity;

import kotlin.jvm.internal.Intrinsics;

@Route(path = "/call_play/activity/CallPlayActivity")
public final class CallPlayNavigator implements CallPlayService, app.call.service.player.CallPlayer {
    public Context context;

    /**
     * Opens the call screen for the channel with the given uuid, if that channel is known.
     */
    @Override
    public void startCallPlay(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        // Channels that are not in the cache are ignored, so no screen opens for them.
        if (!MediaChannelCache.instance.hasChannel(uuid)) return;

        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", uuid);
        Intent intent = new Intent(context, CallPlayActivity.class);
        intent.putExtras(bundle);

        // A context that is not an Activity, such as the application context, needs NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /** A device's call (the push handler's call key is the channel's key): the call screen opens. */
    @Override
    public void startCall(String callKey) {
        startCallPlay(callKey);
    }

    @Override
    public boolean isCallPlayOnTop() {
        String topSimpleName = CallPlayActivity.class.getSimpleName();
        // Compares only simple class names, so a different class with the same simple name would
        // also count as on top.
        String actSimpleName = ActivityStack.getTopActivity().getClass().getSimpleName();
        return Intrinsics.areEqual(topSimpleName, actSimpleName);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
