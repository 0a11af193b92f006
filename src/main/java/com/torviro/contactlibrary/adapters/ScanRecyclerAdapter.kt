/*
 * Shows each scanned Block as a row with a text field, a type spinner and a check box, and writes
 * every edit straight back into the shared scannedBlocks list. Each ScanHolder attaches its own
 * listeners once, when it is created. onBindViewHolder then pushes the block's value, type and
 * checked flag into the widgets. Binding therefore fires those listeners too, so the list is both
 * what is shown and where user changes land, with rows found by adapterPosition.
 */
package com.torviro.contactlibrary.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.torviro.contactlibrary.R
import com.torviro.contactlibrary.modals.Block

class ScanRecyclerAdapter(val context: Context, val scannedBlocks: ArrayList<Block>) : RecyclerView.Adapter<ScanRecyclerAdapter.ScanHolder>()  {

    /**
     * Spinner entries. Their order fixes the indices used in onBindViewHolder, and the chosen
     * entry's text becomes the block's label and type, so renaming or reordering an entry changes
     * both.
     */
    var general = arrayOf("Select","Name","Email", "Mobile", "Company Name","Designation","Website","Address1","Address2")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.scan_recycler_item, parent, false)
        return ScanHolder(view)

    }

    override fun getItemCount(): Int {
        return scannedBlocks.size
    }

    override fun onBindViewHolder(holder: ScanHolder, position: Int) {

        val block = scannedBlocks[position]
        // setText also runs the holder's TextWatcher, so afterTextChanged stores the same text
        // back into the block at the holder's adapterPosition.
        holder.itemView.findViewById<EditText>(R.id.edit_text).setText(block.value)


        // A new adapter is built and attached on every bind. The closed spinner uses
        // spinner_selected_view and the open list uses the platform dropdown item layout.
        var smsAdapter = ArrayAdapter(context,R.layout.spinner_selected_view,general)

        smsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.itemView.findViewById<Spinner>(R.id.spinner).adapter = smsAdapter


        // Spinner indices follow the order of the general array
        if (block.type.equals("Mobile")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(3)
        }
        if (block.type.equals("Website")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(6)
        }
        if (block.type.equals("Address1")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(7)
        }
        if (block.type.equals("Address2")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(8)
        }
        if (block.type.equals("Name")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(1)
        }
        if (block.type.equals("Email")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(2)
        }
        if (block.type.equals("Designation")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(5)
        }
        // Each check is independent, and a type that matches none of them, such as "Select", makes
        // no setSelection call.
        if (block.type.equals("Company Name")){
            holder.itemView.findViewById<Spinner>(R.id.spinner).setSelection(4)
        }


        // Either branch assigns isChecked, which fires onCheckedChanged and writes the same flag
        // back to the block.
        if (block.checked){
            holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked = true

        } else{
            holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked = false
        }


    }

    /**
     * Listens to its own row's spinner, text field and check box. The listeners are attached once,
     * so each handler looks up its block through adapterPosition when the event happens and never
     * holds a block reference.
     */
    inner class ScanHolder(view: View) : RecyclerView.ViewHolder(view), AdapterView.OnItemSelectedListener,TextWatcher,CompoundButton.OnCheckedChangeListener {

        init {
            view.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = this
            view.findViewById<EditText>(R.id.edit_text).addTextChangedListener(this)
            view.findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener(this)
        }

        /**
         * Also fires after setSelection during binding, when the spinner may have no selected view
         * yet. Label and type both get the chosen entry's text. For example, position 3 stores
         * "Mobile", which the type checks match on the next bind. Picking index 0 stores "Select".
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            var block = scannedBlocks[adapterPosition]
            block.label = general[position]
            scannedBlocks[adapterPosition].type = general[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Each change replaces the block's whole value with the field's current text.
         * beforeTextChanged and onTextChanged do nothing.
         */
        override fun afterTextChanged(s: Editable?) {
            scannedBlocks[adapterPosition].value = s.toString()
        }

        /**
         * Keeps block.checked in step with the box, including the assignment made during binding.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            scannedBlocks[adapterPosition].checked = isChecked
        }

    }

}
