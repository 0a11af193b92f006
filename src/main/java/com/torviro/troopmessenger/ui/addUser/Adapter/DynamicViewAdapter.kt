/*
 * Backs a RecyclerView of numbered user-entry rows, each with a name field and an email field, and
 * gathers what is typed into a JSONArray of objects keyed by row position. The row count lives in
 * listCount. It is set from the constructor and by setCount, and getItemCount reports it. Each
 * bind detaches the holder's earlier TextWatchers before attaching new ones, so a recycled row
 * does not write into another row's entry. The watchers create, update or drop their row's JSON
 * entry. The close icon removes the row's entry and passes the position and the previous count to
 * AddUserActivity.removeItemPosition.
 */
package com.torviro.troopmessenger.ui.addUser.Adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.ui.addUser.AddUserActivity

import org.json.JSONArray
import org.json.JSONObject

class DynamicViewAdapter(
  var context: Context,
  usercout: Int
) :
  RecyclerView.Adapter<DynamicViewAdapter.ViewHolder>() {
  /**
   * Number of rows shown; the close click lowers it by one and setCount overwrites it.
   */
  var listCount = 0
  /**
   * Holds objects shaped like {"key": position, "name": ..., "email": ...}, at most one per key
   * while edits go through the watchers.
   */
  var add_user_list: JSONArray
  /**
   * Last holder passed to onBindViewHolder; fousTheView reads only this one holder.
   */
  var viewHolder: ViewHolder? = null

  @NonNull
  override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
    val itemView: View =
      LayoutInflater.from(parent.context).inflate(R.layout.user_item_view, parent, false)
    return ViewHolder(itemView)
  }

  override fun onBindViewHolder(
    @NonNull holder: ViewHolder,
    position: Int
  ) {
    viewHolder = holder
    // Detaching first matters because the old watchers captured an earlier position, and the
    // setText calls below would otherwise fire them.
    holder.name_watcher?.let { holder.et_user_name.removeTextChangedListener(it) }
    holder.email_watcher?.let { holder.et_email.removeTextChangedListener(it) }
    holder.et_user_name.setTag(position)
    holder.et_email.setTag(position)
    // Row 0 never shows a close icon, so the first row cannot be removed from the list.
    if (position == 0) {
      holder.close_view.setVisibility(View.GONE)
    } else {
      holder.close_view.setVisibility(View.VISIBLE)
    }
    if (holder.tv_domain_spinner != null) {
      holder.tv_domain_spinner.setVisibility(View.GONE)
    }
    // Created once per bind and shared by both watchers of this row; a watcher appends it only
    // when no entry with this position's key exists.
    val userObject = JSONObject()
    // Two-digit label: position 4 gives "05", position 9 gives "10".
    val count: String = java.lang.String.valueOf(position + 1)
    var countS = count
    if (position + 1 < 10) {
      countS = "0$count"
    }
    holder.tv_count.setText(countS)
    // Runs while no watcher is attached, so it cannot change add_user_list.
    if (holder.et_user_name != null && holder.et_user_name.text.toString().length == 0) {
      holder.et_user_name.setText("")
    }
    if (holder.et_email != null && holder.et_email.text.toString().length == 0) {
      holder.et_email.setText("")
    }

    holder.name_watcher = object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
      ) {
        // A lone leading space is cleared at once, so a field cannot start with a space.
        if (s.toString().length == 1 && s.toString() == " ") {
          holder.et_user_name.setText("")
          return
        }
      }

      override fun afterTextChanged(s: Editable) {
        try {
          var isAvail = false
          // Looks for the entry whose key equals the position captured at bind time.
          if (add_user_list != null && add_user_list.length() > 0) {
            for (i in 0 until add_user_list.length()) {
              val itemObj: JSONObject = add_user_list.optJSONObject(i)
              if (itemObj.optInt("key") == position) {
                // An emptied name keeps the entry only while its stored email is non-blank and not
                // the text "null". For example, {"key":2,"name":"A","email":""} is removed when
                // the name is cleared.
                if (s.toString().length == 0) {
                  if (AddUserActivity.is_orange_member) {
                    if (itemObj.optString("email") != null && !itemObj.optString(
                        "email"
                      ).trim { it <= ' ' }.isEmpty()
                    ) {
                      if (itemObj.optString("email")
                          .trim { it <= ' ' } != "null" && itemObj.optString(
                          "email"
                        ).trim { it <= ' ' }.length > 0
                      ) {
                        itemObj.put("name", s)
                      } else {
                        add_user_list.remove(i)
                      }
                    } else {
                      add_user_list.remove(i)
                    }
                  } else {
                    if (itemObj.optString("email").replace(holder.et_email.text.toString(),
                        ""
                      ) != null
                    ) {
                      if (itemObj.optString("email")
                          .trim { it <= ' ' } != "null" && itemObj.optString(
                          "email"
                        ).trim { it <= ' ' }.length > 0
                      ) {
                        itemObj.put("name", s)
                      } else {
                        add_user_list.remove(i)
                      }
                    } else {
                      add_user_list.remove(i)
                    }
                  }
                } else {
                  itemObj.put("name", s)
                }
                isAvail = true
              }
            }
            // No entry with this key exists yet, so the row's shared userObject is appended with
            // the typed name.
            if (!isAvail) {
              userObject.put("key", position)
              userObject.put("name", s)
              add_user_list.put(userObject)
            }
          } else {
            userObject.put("key", position)
            userObject.put("name", s)
            add_user_list.put(userObject)
          }
        } catch (e: Exception) {
          // Any JSON error is logged and the edit is dropped, leaving the list as it was.
          Helper.printExceptions(e)
        }
      }
    }
    holder.et_user_name.addTextChangedListener(holder.name_watcher)

    // Mirrors the name watcher with the roles of "name" and "email" swapped.
    holder.email_watcher = object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
      ) {
        if (s.toString().length == 1 && s.toString() == " ") {
          holder.et_email.setText("")
          return
        }
      }

      override fun afterTextChanged(s: Editable) {
        try {
          var isAvail = false
          if (add_user_list != null && add_user_list.length() > 0) {
            for (i in 0 until add_user_list.length()) {
              val itemObj: JSONObject = add_user_list.optJSONObject(i)
              if (itemObj.optInt("key") == position) {
                // An emptied email keeps the entry only while its stored name is non-blank and not
                // the text "null"; otherwise the entry is removed.
                if (s.toString().length == 0) {
                  if (itemObj.optString("name") != null && itemObj.optString(
                      "name"
                    ).trim { it <= ' ' }.length > 0
                  ) {
                    if (itemObj.optString("name")
                        .trim { it <= ' ' } != "null" && itemObj.optString(
                        "name"
                      ).trim { it <= ' ' }.length > 0
                    ) {
                      // Both branches store the same email value.
                      if (AddUserActivity.is_orange_member) {
                        itemObj.put("email", s)
                      } else {
                        itemObj.put("email", s)
                      }
                    } else {
                      add_user_list.remove(i)
                    }
                  } else {
                    add_user_list.remove(i)
                  }
                } else {
                  if (AddUserActivity.is_orange_member) {
                    itemObj.put("email", s)
                  } else {
                    itemObj.put("email", s)
                  }
                }
                isAvail = true
              }
            }
            if (!isAvail) {
              userObject.put("key", position)
              if (AddUserActivity.is_orange_member) {
                userObject.put("email", s)
              } else {
                userObject.put("email", s)
              }
              add_user_list.put(userObject)
            }
          } else {
            userObject.put("key", position)
            if (AddUserActivity.is_orange_member) {
              userObject.put("email", s)
            } else {
              userObject.put("email", s)
            }
            add_user_list.put(userObject)
          }
        } catch (e: Exception) {
          Helper.printExceptions(e)
        }
      }
    }
    holder.et_email.addTextChangedListener(holder.email_watcher)
    holder.close_view.setOnClickListener {
      // Reads the holder's position at click time, not the position captured at bind time.
      val position = holder.adapterPosition
      if (context is AddUserActivity && position != RecyclerView.NO_POSITION) {
        // The count before the decrement; AddUserActivity receives it together with the removed
        // position.
        val total = listCount
        listCount--
        notifyItemRemoved(position)
        if (add_user_list != null && add_user_list.length() > 0) {
          for (i in 0 until add_user_list.length()) {
            if (add_user_list.optJSONObject(i) != null) {
              // Entries are matched by their key against the current adapter position.
              if (add_user_list.optJSONObject(i).optInt("key") == position) {
                add_user_list.remove(i)
              }
            }
          }

        }
        (context as AddUserActivity).removeItemPosition(position, total)
      }
    }
  }

  override fun getItemCount(): Int {
    return listCount
  }

  /**
   * Replaces the row count and announces a single insertion at the new last index. For example,
   * going from 2 to 3 rows notifies index 2.
   */
  fun setCount(count: Int) {
    listCount = count
    notifyItemInserted(listCount - 1)
  }

  /**
   * Swaps in a fresh array only when the current one has entries; an empty array is left as it is.
   */
  fun clearTheaddUserList() {
    if (add_user_list != null && add_user_list.length() > 0) {
      add_user_list = JSONArray()
    }
  }

  /**
   * Returns the adapter's own array, so changes made by a caller show up in later watcher updates.
   */
  fun getaddUserCount(): JSONArray {
    return add_user_list
  }

  /**
   * Focuses the name field when test is 1 and the email field otherwise, but only in the last
   * bound holder and only when its adapter position equals key. The loop body runs only while i <
   * key, so key 0 or below does nothing. With key 3, focus is requested on the first pass if that
   * holder sits at position 3. If no row has been bound yet, the viewHolder!! dereference throws.
   */
  fun fousTheView(
    key: Int,
    test: Int
  ) {
    var i = 0
    while (i < key) {
      if (key == viewHolder!!.getAdapterPosition()) {
        if (test == 1) {
          viewHolder!!.et_user_name.requestFocus()
        } else {
          viewHolder!!.et_email.requestFocus()
        }
        break
      }
      i++
    }
  }

  /**
   * Caches the views of user_item_view plus the watchers currently attached to the row's two
   * fields.
   */
  class ViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var tv_count: TextView
    var et_user_name: EditText
    var et_email: EditText
    var close_view: ImageView
    var tv_domain_spinner: RelativeLayout
    var rl_email_view: LinearLayout
    var sp_domainView: TextView
    var dropdown_image: ImageView
    /**
     * Kept on the holder so the next bind can detach these watchers before attaching new ones.
     */
    var name_watcher: TextWatcher? = null
    var email_watcher: TextWatcher? = null

    init {
      tv_count = itemView.findViewById(R.id.tv_count)
      et_user_name = itemView.findViewById(R.id.et_user_name)
      et_email = itemView.findViewById(R.id.et_email)
      close_view = itemView.findViewById(R.id.close_view)
      tv_domain_spinner = itemView.findViewById(R.id.tv_domain_spinner)
      rl_email_view = itemView.findViewById(R.id.rl_email_view)
      sp_domainView = itemView.findViewById(R.id.sp_domainView)
      dropdown_image = itemView.findViewById(R.id.dropdown_image)
    }
  }

  /**
   * Starts with usercout rows and an empty entry list.
   */
  init {
    listCount = usercout
    add_user_list = JSONArray()
  }
}
