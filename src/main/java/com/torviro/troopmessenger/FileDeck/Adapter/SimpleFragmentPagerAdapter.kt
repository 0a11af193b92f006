/*
 * Supplies the pages of a FragmentPagerAdapter: position 0 builds a TmFilesFragment and position 1
 * a MyDeckFragment given the stored context, while the page count comes from the constructor.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torviro.troopmessenger.FileDeck.Fragment.MyDeckFragment
import com.torviro.troopmessenger.FileDeck.Fragment.TmFilesFragment

class SimpleFragmentPagerAdapter(context: Context, count: Int, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    var context: Context
    var fragmentCount: Int

    init {
        this.context = context
        fragmentCount = count
    }

    override fun getCount(): Int {
        return fragmentCount
    }

    override fun getItem(position: Int): Fragment {
        // Declare the fragment to be returned
        var fragment: Fragment = Fragment()
        // Setup Particular fragment using conditional statements
        if (position == 0) {
            fragment = TmFilesFragment()
        } else if (position == 1) {
            fragment = MyDeckFragment(context)

        }
        // Positions other than 0 and 1 return the plain Fragment made at the start, so a count
        // above 2 gives blank pages.
        return fragment
    }
}
