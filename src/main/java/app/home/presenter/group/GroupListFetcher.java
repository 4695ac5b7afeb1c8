/*
 * Fetches the group list in one call through ApiClient with group id -1 and the caller's limit and
 * timeout, and turns the response into a GroupListPageInfo.
 */
package app.home.presenter.group;

import app.cynovik.ApiClient;
import app.fileutil.JsonConverter;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.device.group.GroupListPageGet;
import com.tellaza.pad.home.entity.DHGroup;
import com.tellaza.pad.home.entity.GroupListPageInfo;
import com.lc.stl.exception.BusinessException;

import java.util.List;

public class GroupListFetcher {
    public GroupListPageInfo fetchGroupList(int limit, int timeout) throws BusinessException {
        GroupListPageGet get = new GroupListPageGet();
        get.data.groupId = -1L;
        get.data.limit = limit;
        GroupListPageGet.Response response = (GroupListPageGet.Response) ApiClient.Companion.getInstance().request(get, timeout);
        if (response == null
                || response.data == null
                || response.data.groupList == null) {
            // Any missing response part raises BusinessException(9), so callers never receive
            // null.
            throw new BusinessException(9);
        }
        GroupListPageInfo pageInfo = new GroupListPageInfo();
        // Compared in lower case, so "TRUE" gives true and any other text gives false.
        pageInfo.setSyncFlag(response.data.syncFlag.toLowerCase().equals("true"));
        // Gson converts the raw group list into DHGroup objects.
        pageInfo.setGroupList((List) JsonConverter.convert(response.data.groupList, new TypeToken<List<DHGroup>>() {
        }.getType()));
        return pageInfo;
    }
}
