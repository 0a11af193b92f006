/*
 * Gathers the device's address-book entries and an optional list of app users passed in the
 * intent, converts them into one JSON payload under "contacts" → "added", and uploads it through
 * ContactsApi.syncContacts. Callers enqueue work through the static startService overloads, and
 * onHandleWork runs on the JobIntentService worker thread. It first builds a notification into the
 * shared notificationBuilder field, which setProgress then updates after each converted contact.
 * Optional local broadcasts on ACTION_RESTORE carry percent, message and error extras. A percent
 * of -100 is sent from either server callback, just before the notification is cancelled.
 */
package com.torviro.troopmessenger.contactsApp.services;

import static android.app.PendingIntent.FLAG_IMMUTABLE;
import static android.app.PendingIntent.FLAG_UPDATE_CURRENT;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.contactslibrary.entity.Address;
import com.example.contactslibrary.entity.ContactData;
import com.example.contactslibrary.entity.Email;
import com.example.contactslibrary.entity.PhoneNumber;
import com.example.contactslibrary.main.contactsGetter.ContactsGetterBuilder;
import com.torviro.contactlibrary.interfaces.AddContactsListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.contactsApp.activity.SyncContactsActivity;
import com.torviro.troopmessenger.dataBase.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSyncService extends JobIntentService {

    /**
     * Serves both as the action of enqueued work and as the action of outgoing progress
     * broadcasts, so receivers register for this string.
     */
    public static final String ACTION_RESTORE = "action.CONTACTSYNC";

    /**
     * Key for the serialized ArrayList<User> that onHandleWork reads back with
     * getSerializableExtra.
     */
    private static final String EXTRA_PARAM = "PARAM1";
    /**
     * Key for the boolean that decides whether progress is also broadcast locally.
     */
    private static final String EXTRA_PARAM2="PARAM2";
    /**
     * Both startService overloads use this id, so their requests are queued to the same job.
     */
    public static final int CONTACT_JOB_ID = 10101;
    /**
     * Stays null unless the intent asked for broadcasts; sendBroadCast checks for null, so without
     * it progress shows only in the notification.
     */
    private LocalBroadcastManager localBroadcastManager;

    public static final String CHANNEL_ID = "com.torviro.troopmessenger.ContactSync";
    public static final String CHANNEL_NAME = "ContactSync";



    /**
     * Extra keys read by receivers of the ACTION_RESTORE broadcast.
     */
    public static final String PERCENT = "percent";
    public static final String MESSAGE = "message";
    public static final String ERROR = "error";


    String tickerText = "Troop Messenger";
    String notification_title = "Contact Sync";
    String notification_message = "Syncing contacts is in progress";
    /**
     * Used as the notification id for notify, cancel and startForeground, and as the PendingIntent
     * request code.
     */
    int NOTIFICATION_ID = 101;

    /**
     * Assigned in sendNotification and mutated by setProgress on every update.
     */
    Notification.Builder notificationBuilder;

    /**
     * Enqueues work without a user list, so only device contacts are synced.
     */
    public static void startService(Context context, boolean broadCast) {
        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction(ACTION_RESTORE);
        intent.putExtra(EXTRA_PARAM2, broadCast);

        enqueueWork(context, ContactsSyncService.class, CONTACT_JOB_ID, intent);
    }

    public static void startService(Context context, ArrayList<User> contactList, boolean broadCast) {
        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction(ACTION_RESTORE);
        intent.putExtra(EXTRA_PARAM, contactList);
        intent.putExtra(EXTRA_PARAM2, broadCast);
        enqueueWork(context, ContactsSyncService.class, CONTACT_JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // Defaults to false when the extra is absent.
        boolean broadCast = intent.getBooleanExtra(EXTRA_PARAM2, false);
        if (broadCast)
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // Reads every device contact with all fields, synchronously on the worker thread.
        List<ContactData> allContact = new ContactsGetterBuilder(getApplicationContext())
                .allFields()
                .buildList();
        // Becomes the progress denominator: device contacts plus app users, e.g. 70 + 30 = 100.
        int contactCount = allContact.size();

        // Null when the first startService overload was used.
        ArrayList<User> oldUserContact = (ArrayList<User>) intent.getSerializableExtra(EXTRA_PARAM);
        int oldContactSize = 0;
        if (oldUserContact != null) {
            oldContactSize = oldUserContact.size();
            contactCount=contactCount+oldContactSize;
        }

        // Creates the notification and assigns notificationBuilder before any setProgress call
        // uses it.
        sendNotification();

        JSONObject jsonObject=new JSONObject();
        JSONObject contactsObject=new JSONObject();
        JSONArray contactArray=new JSONArray();
       // App users are converted first, and each gets exactly one email entry and one mobile
       // entry, both labelled "work".
       if (oldUserContact != null){
            for (int i = 0; i < oldContactSize; i++) {
              try {
                User contactData = oldUserContact.get(i);
                JSONObject name=new JSONObject();
                name.put("name",contactData.getName());
                JSONArray emailArray=new JSONArray();
                JSONObject emailObject=new JSONObject();
                emailObject.put("email",contactData.getEmail());
                emailObject.put("label","work");
                emailArray.put(emailObject);
                name.put("email",emailArray);

                JSONArray phoneArray=new JSONArray();
                JSONObject phoneObject=new JSONObject();
                phoneObject.put("mobile",contactData.getMobile());
                phoneObject.put("label","work");
                phoneArray.put(phoneObject);
                name.put("mobile",phoneArray);

                JSONObject organization=new JSONObject();
                organization.put("primary",contactData.getCompany());
                name.put("company",contactData.getCompany());

                name.put("designation",contactData.getDesignation_name());

                JSONObject troopContact=new JSONObject();
                // An app user is identified by their email as ref_id, under "app_contact" instead
                // of "phone_contact".
                troopContact.put("ref_id",contactData.getEmail());

                String workspaceID=contactData.getWorkspace_id();
                // The comma-separated workspace ids become the ref_data array, e.g. "a,b" gives
                // ["a","b"].
                String[] workSpaceArray=workspaceID.split(",");

                JSONArray workspaceArray=new JSONArray();
                for(int k=0;k<workSpaceArray.length;k++){
                    workspaceArray.put(workSpaceArray[k]);
                }

                troopContact.put("avatar",contactData.getUser_avatar());
                troopContact.put("ref_data",workspaceArray);
                name.put("app_contact",troopContact);

                contactArray.put(name);

                // With i = 15 and 100 contacts in total, this gives 15.
                int progress= Math.round(((float) i / (float) contactCount) * 100);
                sendBroadCast(progress,"Syncing your contacts,Please wait...",false);
                setProgress(notificationBuilder,progress);
              } catch (JSONException e) {
                Helper.Companion.printExceptions(e);
                // A JSON failure stops conversion of the remaining app users, but device contacts
                // are still processed below.
                break;
              }
            }
        }

        int phoneContactSize = allContact.size();
        // The whole device loop sits in one try block, so a JSON failure skips all remaining
        // contacts and the puts after the loop. The payload then lacks the "contacts" key, but it
        // is still sent.
        try {
            for (int i = 0; i < phoneContactSize; i++) {
                ContactData contactData = allContact.get(i);

                JSONObject name=new JSONObject();
                name.put("name",contactData.getNameData().getFullName());

                List<Email> emailData=contactData.getEmailList();
                // The "email" key is written only when the contact has at least one email; the
                // same rule holds for mobile and address below.
                if (emailData!=null && !emailData.isEmpty()) {
                    JSONArray emailArray=new JSONArray();
                    for(Email email:emailData){
                        JSONObject emailObject=new JSONObject();
                        emailObject.put("label",email.getLabelName());
                        emailObject.put("email",email.getMainData());
                        emailArray.put(emailObject);
                    }
                    name.put("email",emailArray);
                }


                List<PhoneNumber> phoneNumberList=contactData.getPhoneList();
                if (phoneNumberList!=null && !phoneNumberList.isEmpty()){
                    JSONArray phoneArray=new JSONArray();
                    for(PhoneNumber phoneNumber:phoneNumberList){
                        JSONObject phoneObject=new JSONObject();
                        phoneObject.put("label",phoneNumber.getLabelName());
                        // Spaces are stripped so numbers are sent in compact form, e.g. "+1 555
                        // 0100" becomes "+15550100".
                        phoneObject.put("mobile",phoneNumber.getMainData().replace(" ",""));
                        phoneArray.put(phoneObject);
                    }
                    name.put("mobile",phoneArray);
                }

                List<Address> addressList=contactData.getAddressesList();
                if (addressList!=null && !addressList.isEmpty()){
                    JSONArray addressArray=new JSONArray();
                    for(Address address:addressList){
                        JSONObject addressObj=new JSONObject();
                        addressObj.put("label",address.getLabelName());
                        addressObj.put("address",address.getMainData());
                        addressArray.put(addressObj);
                    }
                    name.put("address",addressArray);
                }

                name.put("notes",contactData.getNote());
                name.put("nickname", contactData.getNickName());

                JSONObject organization=new JSONObject();
                organization.put("primary",contactData.getOrganization().getName());
                name.put("company",contactData.getOrganization().getName());


                List<String> websiteList=contactData.getWebsitesList();
                // Only the first website is kept.
                if (websiteList!=null && !websiteList.isEmpty())
                    name.put("website",websiteList.get(0));

                JSONObject phoneContact=new JSONObject();
                // The address-book lookup key identifies the device contact, and "device" marks
                // which platform it came from.
                phoneContact.put("ref_id", contactData.getLookupKey());
                phoneContact.put("device","android");
                name.put("phone_contact",phoneContact);

                 contactArray.put(name);
                // Offsetting by the app users already counted continues the scale, e.g. 30 users,
                // i = 20 and 100 in total give 50.
                int progress= Math.round(((float) (i+oldContactSize) / (float) contactCount) * 100);
                sendBroadCast(progress,"Syncing your contacts,Please wait...",false);
                setProgress(notificationBuilder,progress);

                // On the last device contact, a 100% update is sent with error set to true. If
                // there are no device contacts, this branch never runs.
                if (i == phoneContactSize - 1){
                    sendBroadCast(100,"Syncing your contacts,Please wait...",true);
                    setProgress(notificationBuilder,100);
                }


            }

            contactsObject.put("added",contactArray);
            jsonObject.put("contacts",contactsObject);


        }catch (JSONException e){
            Helper.Companion.printExceptions(e);
        }

        // Sent whether or not the JSON was built completely, before the upload starts.
        sendBroadCast(100,"Syncing completed,Getting response from server",true);
        setProgress(notificationBuilder,100);

        // Both callbacks do the same thing: they send percent -100, fill the bar, and cancel the
        // notification.
        ContactsApi.INSTANCE.syncContacts(jsonObject, new AddContactsListener() {
            @Override
            public void onInsertion() {
                sendBroadCast(-100,"Syncing your contacts,Please wait...",true);
                setProgress(notificationBuilder,100);
                removeNotification();

            }

            @Override
            public void onError(@NonNull String errorMessage) {
                sendBroadCast(-100,"Syncing your contacts,Please wait...",true);
                setProgress(notificationBuilder,100);
                removeNotification();
            }
        });


    }


    /**
     * Does nothing unless broadcasting was requested for this work item. Any exception while
     * sending is logged and swallowed.
     */
    public void sendBroadCast(int percent,String message,boolean error){
        try {
            if (localBroadcastManager != null) {
                Intent intent = new Intent(ACTION_RESTORE).putExtra(PERCENT, percent).putExtra(MESSAGE, message).putExtra(ERROR, error);
                localBroadcastManager.sendBroadcast(intent);
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }


    }

    NotificationManager mManager;

    /**
     * Lazily caches the manager from the first context passed in and reuses it for later calls.
     */
    public NotificationManager getManager(Context ctx) {
        if (mManager == null) {
            mManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Returns the logo drawable on Lollipop and newer, and the launcher mipmap on older versions.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_logo : R.mipmap.ic_launcher;
    }

    /**
     * Builds the progress notification that opens SyncContactsActivity with isHome set to false.
     * Any failure is logged, which leaves notificationBuilder unassigned if it happens before the
     * builder is created.
     */
    public void sendNotification() {
        Intent notificationIntent = new Intent(this, SyncContactsActivity.class);
        notificationIntent.putExtra("isHome", false);

        try {
            @SuppressLint("InlinedApi")
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT : FLAG_UPDATE_CURRENT;
            PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, flag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is registered before a channel-based builder refers to CHANNEL_ID.
                createChannels(this);
                notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                        .setTicker(tickerText)
                        .setContentTitle(notification_title)
                        .setContentText(notification_message)
                        .setColor(getColor(R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setOngoing(true)
                        .setSmallIcon(android.R.drawable.stat_sys_upload);

            } else {
                notificationBuilder = new Notification.Builder(this)
                        .setTicker(tickerText)
                        .setContentTitle(notification_title)
                        .setContentText(notification_message)
                        .setAutoCancel(true)
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setOngoing(true);

                // A full-screen intent and the primary-dark colour are applied only in the pre-O
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setFullScreenIntent(contentIntent, true);
                    notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                // Runs only in the pre-O branch; on O and newer the notification first appears
                // through setProgress's notify call.
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Clears sound and vibration, rewrites the text as e.g. "Syncing contacts is in progress 45%",
     * and re-posts under the same id, which replaces the previous notification.
     */
    private void setProgress(Notification.Builder notificationBuilder,int progress){
        notificationBuilder.setVibrate(null);
        notificationBuilder.setSound(null);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText(notification_message+" "+progress+"%");
        notificationBuilder.setProgress(100,progress,false);
        getManager(this).notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void createChannels(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel;
                // The channel has high importance but no lights, vibration or sound. Re-creating
                // an existing channel id does not reset user-changed settings.
                mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setSound(null, null);
                mChannel.setVibrationPattern(null);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getManager(ctx).createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Cancels by NOTIFICATION_ID, which is shared with the foreground notification.
     */
    private void removeNotification() {
        getManager(this).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the notification and leaves the foreground state when the service is torn down,
        // so no progress notification outlives the work.
        removeNotification();
        stopForeground(true);
    }
}
