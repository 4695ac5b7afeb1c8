/*
 * Defers removals from a list while it is being looped over, and applies them afterwards.
 * SafeList's iterator() starts a main-thread handler that checks every 200 ms, and its
 * SafeIterator records a heartbeat time on each call. SafeIterator marks the loop as ended once
 * hasNext() returns false. A call to remove(Object) during a loop queues the item instead of
 * removing it. The handler's unlock step removes the queued items once the loop has ended or has
 * made no call for a second.
 */
package com.lc.stl.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dispatches activity results to registered listeners; holds the list type they are kept in.
 */
public interface IActivityResultDispatch {

    /**
     * 用于循环回调的 SafeList ， 可以在循环遍历的过程中安全的 remove 循环项
     * 遍历时不能 add 数据
     */
    class SafeList<T> extends ArrayList<T> {

        private boolean iteratorStop = true; // 循环是否结束
        private long runningTimeAxis;// 最新循环的正在运行的时间轴， >1s 没有动态就终止安全列表，停止计时器
        private Handler handler; // 计时器，循环结束或超过 1s 没有动静时回收待移除项
        private volatile List<Object> removeList; // 循环中 remove 的项加入到移除列表里，等待安全列表回收

        private static final int MSG_LOCK = 0x101; // 上锁
        private static final int MSG_UNLOCK = 0x102; // 解锁，从列表中删除数据
        private static final int MSG_CHECK = 0x103; // 安全检查，循环结束或 1s 内没有动静就解锁，否则 200ms 后再检查

        // 从列表中移除待删除项
        private void doRemove() {
            if (removeList != null) {
                try {
                    removeAll(removeList);
                    removeList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @NonNull
        @Override
        public Iterator<T> iterator() {
            runningTimeAxis = System.currentTimeMillis();
            // Each call makes a new handler on the main looper and replaces the field. Its
            // messages run on the main thread, so a loop that runs on the main thread finishes
            // before any check or unlock runs.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case MSG_LOCK:
                            //上锁时开定时任务，每隔 200 ms 检查一次
                            handler.sendEmptyMessageDelayed(MSG_CHECK, 200);
                            break;
                        case MSG_UNLOCK:
                            if (handler != null) {
                                handler.removeMessages(MSG_CHECK);
                                handler.removeMessages(MSG_LOCK);
                                handler = null;
                            }
                            // From here on, remove(Object) removes directly again; the items
                            // queued so far are applied on the next line.
                            iteratorStop = true;
                            doRemove();
                            break;
                        case MSG_CHECK:
                            long time = System.currentTimeMillis();
                            // Example: a heartbeat 300 ms old with the loop still running posts
                            // another check. Once the heartbeat is 1000 ms old or more, or
                            // hasNext() has returned false, the list unlocks.
                            if (!iteratorStop && (time - runningTimeAxis) < 1000) {
                                handler.sendEmptyMessageDelayed(MSG_CHECK, 200);
                            } else {// 迭代接口已经执行完毕，或者 1s 内还没有动静就安全了，可以回收待移除项了
                                handler.sendEmptyMessage(MSG_UNLOCK);
                            }
                            break;
                    }
                    return true;
                }
            });
            handler.sendEmptyMessage(MSG_LOCK);

            // 返回一次迭代器
            return new SafeIterator<T>(super.iterator());
        }

        @Override
        public boolean remove(Object object) {
            // Only SafeIterator.hasNext() returning true clears iteratorStop, so a removal is
            // deferred only after a loop has seen an element.
            if (iteratorStop) { // 没有在循环中
                return super.remove(object);
            }

            if (removeList == null) {
                // The check is repeated under the class lock so that two threads cannot each make
                // their own queue; the volatile field makes the new queue visible to other
                // threads.
                synchronized (SafeList.class) {
                    if (removeList == null) {
                        removeList = new ArrayList<>();
                    }
                }
            }
            // A deferred remove reports true whether or not the item is in the list. removeAll
            // later drops every equal element, not just the first.
            removeList.add(object);

            if (handler != null) {
                handler.sendEmptyMessage(MSG_CHECK);
            }
            return true;
        }

        public class SafeIterator<E> implements Iterator<E> {

            public Iterator<E> delegate;

            public SafeIterator(Iterator<E> delegate) {
                this.delegate = delegate;
            }

            @Override
            public boolean hasNext() {
                boolean hasNext = delegate.hasNext();
                // The loop is known to have ended only when hasNext() returns false. A loop left
                // by break keeps iteratorStop false until the one-second heartbeat timeout unlocks
                // the list.
                iteratorStop = !hasNext;
                runningTimeAxis = System.currentTimeMillis();// 更新心跳时间
                return hasNext;
            }

            @Override
            public E next() {
                runningTimeAxis = System.currentTimeMillis();// 更新心跳时间
                return delegate.next();
            }

            @Override
            public void remove() {
                runningTimeAxis = System.currentTimeMillis();// 更新心跳时间
                // A removal through the iterator goes straight to the list rather than to the
                // deferred queue.
                delegate.remove();
            }
        }
    }
}
