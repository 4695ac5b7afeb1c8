package app.protocol.api;

import app.protocol.model.ProtocolInfo;

import java.util.Collection;

/**
 * 用来生成所有的协议信息
 */
public interface ProtocolProvider {

    /**
     * 返回所有的协议
     * @return 协议对象
     */
    Collection<ProtocolInfo> provideProtocols();
}
