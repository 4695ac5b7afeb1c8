package app.preview.list.data.model

import com.tellaza.pad.cache.LCMediaChannel

/**
 * One tile of the preview grid: its channel, and how many rows the grid shows (2 or 3), which sets
 * the tile's size.
 */
class PreviewItem(val channel: LCMediaChannel?) {
    var rows: Int = 2
        private set

    /** The grid changed to this many rows. */
    fun changeStatusToLFYZW(rows: Int) {
        this.rows = rows
    }
}
