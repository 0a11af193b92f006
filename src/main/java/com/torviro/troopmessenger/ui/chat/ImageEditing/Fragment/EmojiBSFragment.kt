/*
 * Shows a five-column grid of emoji in a bottom sheet and reports the tapped one to a listener.
 * The emoji strings are built once when the fragment is created. The inner adapter reads them by
 * position. A tap calls the listener registered through setEmojiListener and then closes the
 * sheet. If no listener has been set, a tap only closes the sheet.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.databinding.FragmentBottomStickerEmojiDialogBinding
import com.torviro.troopmessenger.databinding.RowEmojiBinding

/**
 * Bottom sheet of emoji for the text editor. A tap hands the emoji to the listener and closes the
 * sheet. The emoji are the Unicode emoticons block, U+1F600 to U+1F64F.
 */
class EmojiBSFragment : BottomSheetDialogFragment() {

    interface EmojiListener {
        fun onEmojiClick(emojiUnicode: String?)
    }

    private var mEmojiListener: EmojiListener? = null
    /**
     * Each code point lies above U+FFFF, so Character.toChars returns a surrogate pair, and each
     * String is two chars long. The range holds 0x1F64F - 0x1F600 + 1 = 80 emoji.
     */
    private val emojis = (0x1F600..0x1F64F).map { String(Character.toChars(it)) }

    fun setEmojiListener(emojiListener: EmojiListener?) {
        mEmojiListener = emojiListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBottomStickerEmojiDialogBinding.inflate(inflater, container, false)
        // With 5 columns, the 80 emoji fill 16 rows.
        binding.rvEmoji.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.rvEmoji.adapter = EmojiAdapter()
        binding.txtClose.setOnClickListener { dismiss() }
        return binding.root
    }

    inner class EmojiAdapter : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {
        inner class ViewHolder(val binding: RowEmojiBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(RowEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.txtEmoji.text = emojis[position]
            holder.itemView.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // a recycled holder reports the emoji it currently shows. The listener runs before
                // dismiss.
                mEmojiListener?.onEmojiClick(emojis[holder.adapterPosition])
                dismiss()
            }
        }

        override fun getItemCount(): Int = emojis.size
    }
}
