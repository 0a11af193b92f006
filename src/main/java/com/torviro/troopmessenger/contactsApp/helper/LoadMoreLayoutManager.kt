/*
 * Triggers a load-more callback when a vertical grid list shows its final item. After each scroll
 * step and each layout pass, it compares the last visible position with the end of the list it was
 * given. It keeps that list by reference, so items the adapter adds later move the end position.
 * When the positions match, it calls the listener set through setLoadMore.
 */
package com.torviro.troopmessenger.contactsApp.helper

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class LoadMoreLayoutManager : GridLayoutManager {

    val context: Context
    val listData: ArrayList<*>
    var loadMoreListener: LoadMoreListener? = null

    fun setLoadMore(loadMore: LoadMoreListener) {
        loadMoreListener = loadMore
    }

    interface LoadMoreListener {
        fun loadMore();
    }

    constructor(
        context: Context,
        spanCount: Int,
        listData: ArrayList<*>
    ) : super(context, spanCount) {
        this.context = context
        this.listData = listData
    }


    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // The parent scrolls first, so the last visible position already reflects this scroll
        // step.
        val scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state)

        // The check runs on every scroll step while the last item is on screen, so loadMore can be
        // called many times in a row and the listener has to cope with repeated calls.
        if (findLastVisibleItemPosition() == (listData.size - 1)) {
            loadMoreListener?.let {
                loadMoreListener!!.loadMore()
            }

        }

        return scrollVerticallyBy
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)

        // With an empty list, size - 1 is -1, which equals RecyclerView.NO_POSITION when no
        // children are laid out, so loadMore also fires here for an empty list.
        if (findLastVisibleItemPosition() == (listData.size - 1)) {
            loadMoreListener?.let {
                it.loadMore()
            }

        }

    }

}
