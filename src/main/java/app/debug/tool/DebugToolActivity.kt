package app.debug.tool

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.tellaza.pad.mine.R

/**
 * The debug tool (ARouter "/debugTool/debugTool", opened by shaking a debug build): the HTTP log,
 * the newest request first.
 */
@Route(path = "/debugTool/debugTool")
class DebugToolActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_debug_tool_activity)
        val lines = HttpLogService.lines()
        findViewById<TextView>(R.id.debug_log_count).text = getString(R.string.mine_debug_log_count, lines.size)
        findViewById<ListView>(R.id.debug_log).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
    }
}
