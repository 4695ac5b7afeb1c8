/*
 * Turns a state-update push into a single task and runs it. The event string given at construction
 * selects which of six command or task classes wraps the push message. Any other string yields a
 * task that does nothing. The choice is made lazily on the first getState call, and doHandler
 * executes that task.
 */
package com.mm.android.messagemodule.push.handler.iml

import shared.module.push.handler.PushHandler
import app.push.task.MessageSkipTask
import app.push.task.NoopTask
import app.push.task.RefreshDndTask
import app.device.push.iot.command.impl.IotEventCommand
import app.taskqueue.Task
import push.command.ConnectionStatusCommand
import push.command.GroupControlCommand
import push.command.PushEventCommand
import com.tellaza.push.bean.PushMessageImpl

class StateUpdatePushMessageHandler constructor(
    val pushMessage: PushMessageImpl,
    pushStateUpdateEvent: String
) : PushHandler {
    /**
     * Computed once, so repeated getState or doHandler calls reuse the same task instance.
     */
    private val stateLazy: Task by lazy {
        when (pushStateUpdateEvent) {
            "refresh_device_list_event" -> {
                ConnectionStatusCommand(pushMessage)
            }
            "apply_unbind_device_event" -> {
                PushEventCommand(pushMessage)
            }
            "refresh_dnd" -> {
                RefreshDndTask(pushMessage)
            }
            "group_control_event" -> {
                GroupControlCommand(pushMessage)
            }
            "refresh_device_event" -> {
                MessageSkipTask(pushMessage)
            }
            "iot_event" -> {
                IotEventCommand(pushMessage)
            }
            else -> NoopTask()
        }
    }

    override fun doHandler() {
        getState().execute()
    }

    fun getState(): Task {
        return stateLazy
    }

}
