/*
 * Router service, registered under an ARouter path, that opens LCMulMediaPlayActivity for a list
 * of channel ids and a group id. init stores the Context that startPlayback later starts the
 * activity from. Until init has been called with a non-null context, startPlayback does nothing.
 */
package app.jalronix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.router.RouterService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selradex.play.module.fragment.LCMulMediaPlayActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

@Route(path = "/mul_play/activity/JalroNixActivity")
public final class JalroNixRouter implements RouterService {

    /**
     * Written only by init; startPlayback reads it to build and launch the intent.
     */
    public Context context;

    @Override
    public void startPlayback(ArrayList<String> uuidList, long groupID) {
        Intrinsics.checkNotNullParameter(uuidList, "uuidList");
        // The list and group id travel as Bundle extras under the two keys the activity reads.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("RECORD_PREVIEW_NVR_CHANNELS_LIST", uuidList);
        bundle.putLong("GROUP_ID", groupID);
        // With no context the bundle is built and then dropped, and nothing is launched or
        // reported.
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(this.context, LCMulMediaPlayActivity.class);
        intent.putExtras(bundle);
        // Only a non-Activity context gets the extra intent flag; an Activity context launches
        // without it.
        if (!(this.context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        // Copied to a local and checked again before the launch.
        Context localRef = this.context;
        if (localRef != null) {
            localRef.startActivity(intent);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
