/*
 * Lists the user's active device sessions and lets each one be signed out over the app's socket
 * connection. The constructor reads the shared preferences and the socket once. onBindViewHolder
 * fills each row from a DeviceModel and wires its logout button. A logout tap emits a "logout"
 * event naming that row's socket id. Only while the socket is connected does the tap also drop the
 * row from the shared list and redraw.
 */
package com.torviro.troopmessenger.activity.profile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.activity.profile.model.DeviceModel;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListAdaPter  extends RecyclerView.Adapter<DeviceListAdaPter.ViewHolder>{

    Context context;
    /**
     * Held by reference, so rows removed on logout also disappear from the caller's list.
     */
    List<DeviceModel> deviceModels;
    SharedPreferences sharedPreferences;

    Socket mSocket;

    public DeviceListAdaPter(Context context,List<DeviceModel> deviceModels){
        this.context=context;
        this.deviceModels=deviceModels;
        sharedPreferences = this.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        // The application object must be an AppSocket or this cast throws; every logout tap uses
        // the socket reference taken here.
        mSocket = ((AppSocket) this.context.getApplicationContext()).getSocketOn();
    }

    @Override
    public DeviceListAdaPter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_device_list_item, null);
        return new DeviceListAdaPter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceListAdaPter.ViewHolder holder, int position) {

        try {
            DeviceModel model = deviceModels.get(position);

            if (model.getPlatFormName() != null && !model.getPlatFormName().trim().isEmpty() && !model.getPlatFormName().equals("null")) {
                String platform_name = model.getPlatFormName();
                // Names that are null, blank or the text "null" show as empty; longer ones are
                // cut, so a 30-character name shows as its first 25 characters plus "...".
                if (platform_name.length() > 25) {
                    platform_name = platform_name.substring(0, 25) + "...";
                }
                holder.platform_name.setText(platform_name);
            } else {
                holder.platform_name.setText("");
            }

            // Platform code 2 shows the desktop icon, 3 the Android icon, 4 the apple drawable,
            // and any other value the browser icon.
            if (model.getPlatForm() == 2){
                holder.platform_icon.setImageResource(R.drawable.ic_desktop);
            } else if (model.getPlatForm() == 3){
                holder.platform_icon.setImageResource(R.drawable.ic_android);
            } else if (model.getPlatForm() == 4){
                holder.platform_icon.setImageResource(R.drawable.apple);
            } else {
                holder.platform_icon.setImageResource(R.drawable.ic_browser);
            }

            // The listener captures the model bound at this moment; rebinding a recycled holder
            // replaces it, so a tap acts on the row currently shown.
            holder.platform_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        List<String> socketId = new ArrayList<>();

                        socketId.add(model.getSocketId());

                        // With no socket or a disconnected one the tap does nothing: no event is
                        // sent and the row stays.
                        if (mSocket != null && mSocket.connected()) {
                            // The event carries a one-element array holding only this row's socket
                            // id.
                            JSONArray sockets = new JSONArray(socketId);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", UserprofileActivity.WORKSPACE_USERID);
                            jsonObject.put("sockets", sockets);
                            jsonObject.put("workspace_id", UserprofileActivity.WORKSPACEID);
                            // Falls back to an empty uuid when none was ever stored.
                            jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));
                            mSocket.emit("logout", jsonObject);

                            // Removing by object rather than by the bound position keeps this
                            // correct after earlier removals have shifted positions;
                            // notifyDataSetChanged then redraws every row.
                            deviceModels.remove(model);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return deviceModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView platform_icon, platform_logout;
        TextView platform_name;

        public ViewHolder(View itemView){
            super(itemView);

            platform_icon = itemView.findViewById(R.id.platform_icon);
            platform_logout = itemView.findViewById(R.id.platform_logout);
            platform_name = itemView.findViewById(R.id.platform_name);
        }
    }
}
