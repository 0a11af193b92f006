/*
 * Shows a selectable list of languages, each row with its name, an optional English name and a
 * check mark taken from the model's selected flag. A row click first stores the language code in
 * LanguageActivity.selectingLangCode, then moves the selected flag onto the clicked model and
 * redraws every row, so the flags in the shared list and the activity's code change together.
 */
package com.torviro.troopmessenger.ui.Setting.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Setting.LanguageActivity
import com.torviro.troopmessenger.ui.Setting.Model.LanguageModel

class LanguageAdapter(

    var context: Context,
    languageList: ArrayList<LanguageModel>
) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * Kept by reference, so the selected flags written on clicks land in the caller's own model
     * objects.
     */
    var list = languageList


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.language_layout_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val languageModel: LanguageModel = list[position]
        // Recycled rows keep the old drawable and visibility, so both branches set them on every
        // bind.
        if (languageModel.selected)
            holder.ivCheckLang.setImageResource(R.drawable.ic_check_mark_active)
        else
            holder.ivCheckLang.setImageResource(R.drawable.ic_check_mark_normal)
        holder.tvLanguageName.text = languageModel.langName
        // The English line shows only for a non-null value that is not blank after trimming and
        // not the text "null", so " null " trims to "null" and is hidden.
        if (languageModel.lagInEnglish != null && languageModel.lagInEnglish.trim().isNotEmpty() && languageModel.lagInEnglish.trim() != "null") {
            holder.tvLanguageNameEnglish.visibility = View.VISIBLE
        } else {
            holder.tvLanguageNameEnglish.visibility = View.GONE
        }
        // The colour is read from Theme.PRESENT_THEME on each bind, so rows drawn after a theme
        // change pick up the new colour.
        holder.tvLanguageNameEnglish.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME.equals(Theme.THEME_DARK)) R.color.lang_dark_color else R.color.lang_light_color
            )
        )
        holder.tvLanguageNameEnglish.text = languageModel.lagInEnglish
        holder.itemView.setOnClickListener {
            LanguageActivity.selectingLangCode = languageModel.langCode
            updatetheList(languageModel)
        }
    }

    /**
     * Rows are matched by langName, not by identity: the clicked model is set selected and every
     * row with a different name is cleared, while other rows sharing the clicked name keep their
     * old flag.
     */
    private fun updatetheList(languageModel: LanguageModel) {
        for (position in list.indices) {
            if (languageModel.langName.equals(list[position].langName)) {
                languageModel.selected = true
            } else
                list[position].selected = false
        }
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }

    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivCheckLang: ImageView = itemView.findViewById(R.id.ivCheckLang)
        var tvLanguageName: TextView = itemView.findViewById(R.id.tvLanguageName)
        var tvLanguageNameEnglish: TextView = itemView.findViewById(R.id.tvLanguageNameEnglish)


    }
}
