/*
 * Base for listeners that receive messages through onMessage. init is called from this
 * constructor, so an override runs before the subclass's own field initializers.
 */
package message.dispatch;

import android.os.Message;

/**
 * 收发信息的各类监听器
 */
public abstract class MessageListener {
	public final static String TAG = "LC_business_mobilecommon_"
			+ MessageListener.class.getSimpleName();

	/**
	 * 收发信息的各类监听器实例初始化
	 */
	public MessageListener() {
		init();
	}

	/**
	 * 在构造函数中调用
	 */
	public void init() {

	}

	/**
	 * 处理对应的消息
	 */
	public abstract void onMessage(Message msg);


}
