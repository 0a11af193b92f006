/*
 * Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
 * for layout/fragment_docs.xml (the plugin does not run with Kotlin 2.x): one per view id that the
 * app's code reads through "import kotlinx.android.synthetic.main.fragment_docs.*", on a Fragment,
 * found by id on each read and typed as that code uses the view; like the plugin's, null when the
 * view is absent.
 */
@file:Suppress("HasPlatformType")

package kotlinx.android.synthetic.main.fragment_docs

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.documentsList get() = SyntheticViews.find<RecyclerView>(this, R.id.documentsList)
val Fragment.noDataDoc get() = SyntheticViews.find<ImageView>(this, R.id.noDataDoc)
