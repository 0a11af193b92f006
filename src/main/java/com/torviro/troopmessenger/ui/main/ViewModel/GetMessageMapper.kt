package com.torviro.troopmessenger.ui.main.ViewModel

/**
 * Item mapper of GetMessageCollector: items pass through unchanged, like the other collectors.
 */
class GetMessageMapper : suspend (Any) -> Any {
    override suspend fun invoke(item: Any): Any {
        return item
    }
}
