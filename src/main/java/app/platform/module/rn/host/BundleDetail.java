package app.platform.module.rn.host;

/**
 * Bundle 包信息
 */
public interface BundleDetail extends RnAppInfo{

    /**
     * 获取bundleFile存储路径
     *
     * @return bundleFile path
     */
    String getBundleName();
}
