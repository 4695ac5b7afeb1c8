/*
 * Handles a request to show the status popup. It decodes the JSON state list from the param, shows
 * it with the report time and the jump title and action, then reports an empty success.
 */
package app.platform.module.home.action;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.lib.protocol.param.HomeStateParam;
import com.lc.lib.template.view.StatusPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @description RN 通知首页弹框
 */
public class HomeStateHandler extends BaseAction<HomeStateParam> {

    @Override
    public void execute(Activity context, ResultHandler handler, HomeStateParam param) {
        if (param == null) {
            failUnsupported(handler);
            return;
        }

        List<StatusPopWindow.StateInfo> stateInfo = new ArrayList<>();
        // An empty or null stateInfo keeps the empty list, so the popup is still shown, just with
        // no states.
        if (!TextUtils.isEmpty(param.stateInfo)) {
            Gson gson = new Gson();
            stateInfo = gson.fromJson(param.stateInfo, new TypeToken<List<StatusPopWindow.StateInfo>>() {
            }.getType());
        }
        StatusPopWindow.Companion.show(context, stateInfo, param.reportTime, param.jumpTitle, param.jumpAction);

        succeedEmpty(handler);
    }

}
