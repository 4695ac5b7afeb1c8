/*
 * Empty ARouter provider that DebugToolManager looks up under its init route.
 */
package app.debug.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface InitServiceProvider extends IProvider {}
