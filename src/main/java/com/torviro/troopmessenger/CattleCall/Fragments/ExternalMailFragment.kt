/*
 * Lets the user build a list of email addresses that starts from the "emails" argument list and is
 * shown through EmailAdapter in a RecyclerView. The adapter is given emailData itself, so adds and
 * removes made to that list appear once the adapter is notified. Typed addresses must be
 * non-blank, pass Helper.validEmail and not already be listed; each accepted one is also sent as
 * message 36 to HandlerHolder.ccaddmemberHandler. Removals come back from the adapter as message
 * 35 on adapterHandler.
 */
package com.torviro.troopmessenger.CattleCall.Fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.torviro.troopmessenger.CattleCall.Adapter.EmailAdapter
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import kotlinx.android.synthetic.main.activity_exernal_users.view.*

class ExternalMailFragment : Fragment(), View.OnClickListener {


    var rootView: View? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var emailAdapter: EmailAdapter? = null
    var selectedEmails = arrayListOf<String>()
    var emailData = arrayListOf<String>()
    // This flag lives in the fragment instance, so when the view is destroyed and recreated the
    // argument entries are not added to emailData a second time.
    private var argumentEmailsCopied = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_exernal_users, container, false)
        // requireArguments and the !! both throw if the arguments or the "emails" key are missing.
        selectedEmails = requireArguments().getStringArrayList("emails")!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The field starts empty, so the reset icon starts hidden until the watcher below sees
        // text.
        getView()!!.ivReset.visibility=View.GONE

        linearLayoutManager = LinearLayoutManager(requireActivity())
        getView()!!.list.layoutManager = linearLayoutManager

        // This copies the argument entries into emailData once. Later adds and removes change only
        // emailData.
        if (!argumentEmailsCopied) {
            emailData.addAll(selectedEmails)
            argumentEmailsCopied = true
        }
        emailAdapter = EmailAdapter(requireActivity(), emailData, adapterHandler)
        getView()!!.list.adapter = emailAdapter


        getView()!!.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.toString().isNotEmpty()){
                    this@ExternalMailFragment.getView()!!.ivReset.visibility=View.VISIBLE
                }else{
                    this@ExternalMailFragment.getView()!!.ivReset.visibility=View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        getView()!!.ivAddMail.setOnClickListener(this)
        getView()!!.ivReset.setOnClickListener(this)

    }

    fun removeTheUser(email: String?) {
        if (email != null) {
            if (emailData.size > 0) {
                // The loop range is fixed when the loop starts, so the break after removeAt is
                // needed; without it the loop would index past the end of the shortened list. Only
                // the first entry with matching trimmed text is removed.
                for (count in 0 until emailData.size) {
                    val emailToRemove = emailData[count]
                    if (emailToRemove.trim { it <= ' ' } == email.trim { it <= ' ' }) {
                        emailData.removeAt(count)
                        break
                    }
                }
            }
        }
    }

    // message 35: an email was removed from the adapter
    val adapterHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                35 -> {
                    // A null or non-String obj makes this cast throw, so removeTheUser only
                    // receives non-null strings from here.
                    removeTheUser(msg.obj as String)
                }
            }
        }
    }

    override fun onClick(view: View?) {
            when(view?.id) {
                R.id.ivAddMail -> {
                    if (checkEmaiValidation())
                        addTheToAdapter()
                }
                R.id.ivReset->{
                    getView()!!.etEmail.text!!.clear()
                }
            }
    }

    private fun addTheToAdapter() {

        // The list gets the trimmed text, but message 36 below carries the field's untrimmed text.
        // Both reads must happen before the field is cleared.
        emailData.add(getView()!!.etEmail.text.toString().trim { it <= ' ' })
        if(HandlerHolder.ccaddmemberHandler!=null){
            // message 36: an email was added to the list
            HandlerHolder.ccaddmemberHandler.obtainMessage(36,getView()!!.etEmail.text.toString()).sendToTarget()
        }
        getView()!!.etEmail.text!!.clear()
        emailAdapter?.notifyDataSetChanged()
    }

    private fun checkEmaiValidation(): Boolean {
        var enteredEmail = getView()!!.etEmail.text.toString()

        if (enteredEmail.trim { it <= ' ' }.isNotEmpty() && enteredEmail.trim { it <= ' ' } != "") {
            // validEmail is given the text as typed, with no trimming.
            if (enteredEmail.length > 0 && !Helper.validEmail(enteredEmail)) {
                Utils.showToast(requireActivity(), getString(R.string.Enter_valid_email))
                return false
            }
            if (!isSameEmail(enteredEmail)) {
                Utils.showToast(requireActivity(), getString(R.string.Email_already_exists))
                return false
            }
        } else {
            Utils.showToast(requireActivity(), getString(R.string.Email_should_not_be_empty))
            return false
        }
        return true
    }

    private fun isSameEmail(email: String): Boolean {
        if (emailData.size > 0) {
            for (count in 0 until emailData.size) {
                val emailToCompare = emailData[count]
                if (emailToCompare.trim { it <= ' ' } == email.trim { it <= ' ' }) {
                    return false
                }
            }
        }
        return true
    }

}
