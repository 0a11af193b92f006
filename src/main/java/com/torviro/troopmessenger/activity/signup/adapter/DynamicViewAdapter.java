/*
 * Shows numbered entry rows, each with a name and an email field, and gathers what is typed into
 * one JSONArray that the host screen reads back through getaddUserCount. onBindViewHolder attaches
 * two TextWatchers to each row. Each watcher finds, updates, appends or removes the JSONObject
 * whose "key" equals the row's bound position. The close button deletes that row's object, moves
 * higher keys down by one and then calls AddUserActivity.removeItemPosition. The row count is held
 * in list_count, which only the constructor and setCount assign, so the host must call setCount
 * for the list to grow.
 */
package com.torviro.troopmessenger.activity.signup.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.signup.AddUserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicViewAdapter extends RecyclerView.Adapter<DynamicViewAdapter.ViewHolder> {
    /**
     * Number of rows shown; getItemCount returns it unchanged.
     */
    int list_count=0;
    /**
     * Holds one JSONObject per row that has input, with "key" as the row position plus optional
     * "name" and "email". Entries are appended in the order rows first receive text, so array
     * order need not match row order.
     */
    JSONArray add_user_list=new JSONArray();
    Context context;
    SharedPreferences sharedPreferences;
    String domain_name;
    /**
     * Domain choices for the bottom-sheet picker; setTheDomains refills this same list object in
     * place.
     */
    List<String> domainModelList=new ArrayList<>();
    /**
     * The holder bound most recently; fousTheView can reach only this row.
     */
    ViewHolder viewHolder;

    public DynamicViewAdapter(Context context,int list_count,List<String> domainModelList) {
        this.list_count=list_count;
        this.context=context;
        this.domainModelList=domainModelList;
        sharedPreferences=context.getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        String email=sharedPreferences.getString("user_email", "");
        domain_name="@"+email.split("@")[1];
    }

    /**
     * Looks up the row's views once. The two watcher fields remember the listeners last attached,
     * so a later bind can detach them before the holder is reused for another position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_count;
        EditText et_user_name,et_email;
        ImageView close_view,dropdown_image;
        RelativeLayout tv_domain_spinner;
        LinearLayout rl_email_view;
        TextView sp_domainView;
        TextWatcher name_watcher,email_watcher;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_count=itemView.findViewById(R.id.tv_count);
            et_user_name=itemView.findViewById(R.id.et_user_name);
            et_email=itemView.findViewById(R.id.et_email);
            close_view=itemView.findViewById(R.id.close_view);
            JSONObject jsonObject=new JSONObject();
            tv_domain_spinner=itemView.findViewById(R.id.tv_domain_spinner);
            rl_email_view=itemView.findViewById(R.id.rl_email_view);
            sp_domainView=itemView.findViewById(R.id.sp_domainView);
            dropdown_image=itemView.findViewById(R.id.dropdown_image);
        }
    }

    @NonNull
    @Override
    public DynamicViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_view,parent,false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewAdapter.ViewHolder holder, int position) {
        viewHolder=holder;
        // A recycled holder still carries the watchers of its previous position; removing them
        // first keeps typing here from also editing the old position's entry.
        if(holder.name_watcher!=null){
            holder.et_user_name.removeTextChangedListener(holder.name_watcher);
        }
        if(holder.email_watcher!=null){
            holder.et_email.removeTextChangedListener(holder.email_watcher);
        }
        holder.et_user_name.setTag(position);
        holder.et_email.setTag(position);
        // Only the first row hides its close button, so row 0 cannot be closed from here.
        if(position==0){
            holder.close_view.setVisibility(View.GONE);
        }else{
            holder.close_view.setVisibility(View.VISIBLE);
        }
        if(holder.tv_domain_spinner!=null){
            holder.tv_domain_spinner.setVisibility(View.GONE);
        }
        // One object shared by both watchers of this bind: whichever watcher first finds no entry
        // for this row appends it, and the other then finds that same object by its key.
        JSONObject jsonObject=new JSONObject();
        // Row numbers are 1-based and padded to two digits: position 0 shows "01", position 9
        // shows "10", position 11 shows "12".
        int usermcount=position+1;
        String str=String.valueOf(usermcount);
        if (usermcount<10){
            str="0"+str;
        }
        holder.tv_count.setText(str);
        // The watchers are detached at this point, so resetting an empty field does not touch
        // add_user_list; text already in a recycled field is left as it is.
        if(holder.et_user_name!=null&&holder.et_user_name.getText().toString().length()==0){
            holder.et_user_name.setText("");
        }
        if(holder.et_email!=null&&holder.et_email.getText().toString().length()==0){
            holder.et_email.setText("");
        }
        // Keeps the entry for this row in add_user_list in sync with the typed name
        holder.name_watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone space as the whole text is cleared at once, so a name cannot begin with a
                // space; the setText call runs this watcher again with empty text.
                if(s.toString().length()==1&&s.toString().equals(" ")){
                    holder.et_user_name.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    boolean has_add_email_key=false;
                    // Scans every entry for this row's key. Non-empty text overwrites "name".
                    // Empty text keeps the entry, with an empty name, only while its stored email
                    // is non-blank and is not the text "null"; otherwise the entry is dropped.
                    if(add_user_list!=null&&add_user_list.length()>0){
                        for(int count=0;count<add_user_list.length();count++){
                            JSONObject object=add_user_list.optJSONObject(count);
                            if(object.optInt("key")==position){
                                if(s.toString().length()==0){
                                    // In either is_orange_member mode the entry survives an
                                    // emptied name only on the same stored-email test.
                                    if(AddUserActivity.is_orange_member==0){
                                        if(object.optString("email")!=null&&!object.optString("email").trim().isEmpty()&&
                                                !object.optString("email").trim().equals("null")&&
                                                object.optString("email").trim().length()>0){
                                            object.put("name",s);
                                        }else{
                                            add_user_list.remove(count);
                                        }
                                    }else{
                                        String email="";
                                        email= object.optString("email").replace(holder.et_email.getText().toString(),"");

                                        if(email!=null&&!object.optString("email").trim().isEmpty()&&
                                                !object.optString("email").trim().equals("null")&&
                                                object.optString("email").trim().length()>0){
                                            object.put("name",s);
                                        }else{
                                            add_user_list.remove(count);
                                        }
                                    }
                                }else{
                                    object.put("name",s);
                                }

                                has_add_email_key=true;
                            }
                        }
                        // No entry had this key, so the shared object for this bind is filled and
                        // appended.
                        if(!has_add_email_key){
                            jsonObject.put("key",position);
                            jsonObject.put("name",s);
                            add_user_list.put(jsonObject);
                        }
                    }else{
                        // With no entries yet, this row's object becomes the first.
                        jsonObject.put("key",position);
                        jsonObject.put("name",s);
                        add_user_list.put(jsonObject);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        holder.et_user_name.addTextChangedListener(holder.name_watcher);
        // Keeps the entry for this row in add_user_list in sync with the typed email
        holder.email_watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same lone-space rule as the name field: an email cannot begin with a space.
                if(s.toString().length()==1&&s.toString().equals(" ")){
                    holder.et_email.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    boolean has_add_name_key=false;
                    if(add_user_list!=null&&add_user_list.length()>0){
                        for(int count=0;count<add_user_list.length();count++){
                            JSONObject object=add_user_list.optJSONObject(count);
                            if(object.optInt("key")==position){
                                // An emptied email keeps the entry only while it still has a
                                // non-blank name other than "null"; otherwise the entry is
                                // removed. Both is_orange_member branches store the same value.
                                if(s.toString().length()==0){
                                    if(object.optString("name")!=null&&!object.optString("name").trim().isEmpty()&&
                                            !object.optString("name").trim().equals("null")&&
                                            object.optString("name").trim().length()>0){
                                        if(AddUserActivity.is_orange_member==0){
                                            object.put("email",s);
                                        }else{
                                            object.put("email",s);
                                        }
                                    }else{
                                        add_user_list.remove(count);
                                    }

                                }else{
                                    if(AddUserActivity.is_orange_member==0){
                                        object.put("email",s);
                                    }else{
                                        object.put("email",s);
                                    }
                                }


                                has_add_name_key=true;
                            }
                        }
                        // No entry had this key, so the shared object is given the key and email
                        // and appended.
                        if(!has_add_name_key){
                            jsonObject.put("key",position);
                            if(AddUserActivity.is_orange_member==0){
                                jsonObject.put("email",s);
                            }else{
                                jsonObject.put("email",s);
                            }
                            add_user_list.put(jsonObject);
                        }
                    }else{
                        jsonObject.put("key",position);
                        if(AddUserActivity.is_orange_member==0){
                            jsonObject.put("email",s);
                        }else{
                            jsonObject.put("email",s);
                        }
                        add_user_list.put(jsonObject);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        holder.et_email.addTextChangedListener(holder.email_watcher);
        holder.close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when hosted by AddUserActivity, because the host has to lower its row
                // count through removeItemPosition.
                if(context instanceof AddUserActivity){
                    // position is the value captured at the last bind. Example with entries keyed
                    // 0, 1, 2, 3 and row 1 closed: the key 1 entry is removed, and keys 2 and 3
                    // become 1 and 2.
                    notifyItemRemoved(position);
                    if(add_user_list!=null&&add_user_list.length()>0){
                        for(int count=0;count<add_user_list.length();count++){
                            if(add_user_list.optJSONObject(count)!=null&&add_user_list.optJSONObject(count).optInt("key")==position){
                                add_user_list.remove(count);
                                // Stepping back makes the loop examine the entry that slid into
                                // the freed slot.
                                count--;
                            }else if(add_user_list.optJSONObject(count)!=null&&add_user_list.optJSONObject(count).optInt("key")>position){
                                // The rows below move up one place when the list is bound again,
                                // so their entries take the keys of their new positions.
                                try {
                                    add_user_list.optJSONObject(count).put("key",add_user_list.optJSONObject(count).optInt("key")-1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    ((AddUserActivity) context).removeItemPosition(position,list_count);
                }
            }
        });


    }
    /**
     * Shows a full-width bottom sheet, a quarter of the screen tall, that lists domainModelList.
     * Picking an item writes it into this row's domain view and rewrites the email of any entry
     * whose key equals the picked item's index.
     */
    private  void openBottomSheetDilaog(ViewHolder viewHolder,int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       final View customView = inflater.inflate(R.layout.dialog_domain_view,null);
        dialog.setContentView(customView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: on a display 2000 pixels tall the sheet is 500 pixels.
        int dialogHeight = getHeight() / 4;
        layoutParams.height = dialogHeight;
        dialog.getWindow().setAttributes(layoutParams);
        ListView listView=dialog.findViewById(R.id.domain_list);
        ArrayAdapter<String> domainAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,domainModelList);
        listView.setAdapter(domainAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               String selected= adapterView.getAdapter().getItem(i).toString();
                viewHolder.sp_domainView.setText(selected);
                if(add_user_list!=null&&add_user_list.length()>0){
                    try {
                        for(int count=0;count<add_user_list.length();count++){
                            JSONObject object=add_user_list.optJSONObject(count);
                            if(object.optInt("key")==i){
                                String email=object.optString("email");
                                if(!email.trim().toLowerCase().equals(selected.trim().toLowerCase())&&
                                        email.contains("@")){
                                    String[] split=email.split("@");
                                    String domainName=split[1];
                                    String username=split[0];
                                    object.put("email",username+selected);
                                }else{
                                    object.put("email",email+selected);
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                dialog.dismiss();
            }
        });

        // Cancel closes the sheet without changing any row or entry.
        TextView cancel=dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
        /**
         * Both size helpers cast context to AddUserActivity, so they throw ClassCastException for
         * any other host. Width is in pixels of the default display.
         */
        public int getWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AddUserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        return width;
    }
    /**
     * Height in pixels of the default display; openBottomSheetDilaog uses a quarter of it.
     */
    public int getHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AddUserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        return height;
    }

    @Override
    public int getItemCount() {
        return list_count;
    }
    /**
     * Reports a single insertion at the new last index, so it suits callers that add one row at a
     * time: going from 3 to 4 rows inserts index 3.
     */
    public  void setCount(int new_count){
        this.list_count =new_count;
        notifyItemInserted(list_count-1);
    }
    /**
     * Replaces the array instead of emptying it, so an array returned earlier by getaddUserCount
     * keeps its old entries. An already empty array is kept.
     */
    public void clearTheaddUserList(){
        if(add_user_list!=null&&add_user_list.length()>0){
            add_user_list=new JSONArray();
        }
    }
    /**
     * Returns the field itself, so later typing changes the array the caller holds.
     */
    public JSONArray getaddUserCount(){
        return add_user_list;
    }

    /**
     * Focuses the name field when type is 1 and the email field otherwise, only if the last bound
     * holder now sits at lastPosition. Each pass of the loop repeats the same check, so a
     * lastPosition of 0 or less focuses nothing.
     */
    public void fousTheView(int lastPosition,int type){
        for (int count=0;count<lastPosition;count++){
            if(lastPosition==viewHolder.getAdapterPosition()){
                if(type==1){
                    viewHolder.et_user_name.requestFocus();
                }else{
                    viewHolder.et_email.requestFocus();
                }

                break;
            }
        }
    }

    /**
     * Any exception from removeOrAddTheSpinner is printed and not passed on.
     */
    public void setIsOrnageMember(){
        try {
            removeOrAddTheSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Empties and refills the held list object rather than keeping the argument, so the list given
     * to the constructor changes too.
     */
    public void setTheDomains(List<String> domainModelList) {
        try {
            if(this.domainModelList!=null&&this.domainModelList.size()>0){
                this.domainModelList.clear();
            }
            this.domainModelList.addAll(domainModelList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeOrAddTheSpinner(){

    }
}
