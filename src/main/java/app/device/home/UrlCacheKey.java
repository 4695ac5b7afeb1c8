/*
 * Glide cache key that drops the URL's query string and hashes the rest, so "a.png?t=1" and
 * "a.png?t=2" share one cached image.
 */
package app.device.home;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 重新定制 Glide 图片缓存策略
 *
 */

public class UrlCacheKey extends GlideUrl {

    public UrlCacheKey(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String cacheStr = super.getCacheKey(); //得到默认的缓存key
        try {
            String[] split = cacheStr.split("\\?");  //以?将url分成两个字串，传参在？后面
            cacheStr = split[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(cacheStr.hashCode());
    }
}
