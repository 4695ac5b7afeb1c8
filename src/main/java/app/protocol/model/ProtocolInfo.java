package app.protocol.model;

/**
 * 协议信息
 */
public class ProtocolInfo implements Comparable<ProtocolInfo> {
    /** 协议所对应的页面 */
    public Class<?> clazz;
    /** 协议对应的 URL 地址 */
    public String path;
    /** 协议分组 */
    public String group;
    /** 协议是否可用 */
    public boolean enabled = true;
    /** 协议是否隐藏 */
    public boolean hidden = false;
    /** 是否为从缓存加载的协议 */
    public boolean cached = false;

    /**
     * 生成协议对象
     * @param clazz 协议对应的页面
     * @param group 协议的分类
     * @param path  协议的 URL 地址
     * @return 协议对象
     */
    public static ProtocolInfo create(Class<?> clazz, String group, String path) {
        // enabled starts true, while hidden and cached start false.
        ProtocolInfo protocol = new ProtocolInfo();
        protocol.clazz = clazz;
        protocol.path = path;
        protocol.group = group;
        return protocol;
    }

    /**
     * Orders by group, then by path. Both fields must be non-null on both objects. A null argument
     * sorts after this object.
     */
    @Override
    public int compareTo(ProtocolInfo protocol) {
        if (protocol == null) {
            return -1;
        }
        int retVal = group.compareTo(protocol.group);
        if(retVal == 0){
            return path.compareTo(protocol.path);
        } else {
            return retVal;
        }
    }

    //region ------ Getters ------

    public Class<?> getClazz() {
        return clazz;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
    //endregion
}
