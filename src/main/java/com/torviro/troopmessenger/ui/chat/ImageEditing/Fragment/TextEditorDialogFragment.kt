/*
 * Asks for an overlay text and a colour, then returns both to the TextEditor given to the
 * constructor. show stores the prefill values in fields before the framework creates the view.
 * onCreateView copies those values into the edit box. The colour strip's adapter rewrites
 * colorCode and recolours the edit box on each tap. Done closes the dialog and passes the current
 * text and the last chosen colour to onDone.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.databinding.AddTextDialogBinding
import com.torviro.troopmessenger.databinding.ColorPickerItemListBinding

/**
 * Dialog that asks for the text to lay over the photo and its colour. Done hands both to the
 * TextEditor; an existing text opens prefilled with its text and colour.
 */
class TextEditorDialogFragment(private val textEditor: TextEditor) : DialogFragment() {

    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int)
    }

    /**
     * These defaults, an empty text and white, apply when show is called without prefill arguments
     * or when the dialog is shown through the plain framework show.
     */
    private var inputText = ""
    private var colorCode = Color.WHITE
    /**
     * There are nine swatches, one per entry in this order. getItemCount and the tap handler both
     * index this array.
     */
    private val colors = intArrayOf(Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
        Color.CYAN, Color.MAGENTA, Color.GRAY)

    /**
     * The fields are set before the framework show call because onCreateView, which runs later,
     * reads them to prefill the box.
     */
    fun show(activity: FragmentActivity, inputText: String = "", colorCode: Int = Color.WHITE) {
        this.inputText = inputText
        this.colorCode = colorCode
        show(activity.supportFragmentManager, "TextEditorDialogFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AddTextDialogBinding.inflate(inflater, container, false)
        binding.addTextEditText.setText(inputText)
        binding.addTextEditText.setTextColor(colorCode)
        binding.addTextColorPickerRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.addTextColorPickerRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    ColorPickerItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ColorPickerItemListBinding.bind(holder.itemView).colorPickerView.setBackgroundColor(colors[position])
                holder.itemView.setOnClickListener {
                    // colorCode is read again on Done, so the last swatch tapped wins. If no
                    // swatch is tapped, the prefilled colour is returned.
                    colorCode = colors[holder.adapterPosition]
                    binding.addTextEditText.setTextColor(colorCode)
                }
            }

            override fun getItemCount(): Int = colors.size
        }
        binding.addTextDoneTv.setOnClickListener {
            // The dialog is dismissed first. onDone then receives the text as a non-null String,
            // even though the interface allows null.
            dismiss()
            textEditor.onDone(binding.addTextEditText.text.toString(), colorCode)
        }
        return binding.root
    }
}
