/*
 * Builds one contact sync request by comparing the device's contacts and the users of every stored
 * workspace with the reference ids synced before, and sorts each record into added, existing or
 * deleted. The startService overloads pack the earlier maps and id lists into an intent and queue
 * it. onHandleWork unpacks them, sorts the records, fills the JSON arrays through the four builder
 * methods and sends the result through ContactsApi. Listeners hear of the start and the end
 * through local broadcasts on ACTION_SYNC. App users are keyed by user id, an underscore and
 * workspace id; phone contacts are keyed by their lookup key.
 */
package com.torviro.troopmessenger.contactsApp.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.contactslibrary.entity.Address;
import com.example.contactslibrary.entity.ContactData;
import com.example.contactslibrary.entity.Email;
import com.example.contactslibrary.entity.PhoneNumber;
import com.example.contactslibrary.main.contactsGetter.ContactsGetterBuilder;
import com.torviro.contactlibrary.api.modals.ReferanceAppContact;
import com.torviro.contactlibrary.interfaces.AddContactsListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.dataBase.User;
import com.torviro.troopmessenger.dataBase.UserDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsExistingSyncService extends JobIntentService {
    /**
     * Used both as the intent action of queued work and as the action of the progress broadcasts,
     * so receivers filter on this one string.
     */
    public static final String ACTION_SYNC = "ACTION_SYNC";
    public static final String COMPLETED = "completed";
    public static final String STARTED = "started";
    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    public static final String EXTRA_PARAM1 = "EXTRA_PARAM1";
    public static final String EXTRA_PARAM2 = "EXTRA_PARAM2";
    public static final String EXTRA_PARAM3 = "EXTRA_PARAM3";
    public static final String EXTRA_PARAM4 = "EXTRA_PARAM4";
    public static final String EXTRA_PARAM5 = "EXTRA_PARAM5";
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Both overloads queue under this one job id, since JobIntentService expects a fixed id for
     * each service class.
     */
    public static final int CONTACT_JOB = 111111;
    /**
     * Extras are read back by key in onHandleWork: EXTRA_PARAM and EXTRA_PARAM3 hold the contact
     * id maps, EXTRA_PARAM2 and EXTRA_PARAM4 the ref id lists. This overload sets no EXTRA_PARAM5,
     * so the handler takes its default of true for that flag.
     */
    public static void startService(Context context, ReferanceAppContact appData, ReferanceAppContact phoneData, boolean showProgress) {
        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction(ACTION_SYNC);
        intent.putExtra(EXTRA_PARAM, (appData.getRef_id_contact()));
        intent.putExtra(EXTRA_PARAM1, showProgress);
        intent.putStringArrayListExtra(EXTRA_PARAM2, appData.getRef_id());
        intent.putExtra(EXTRA_PARAM3, (phoneData.getRef_id_contact()));
        intent.putStringArrayListExtra(EXTRA_PARAM4, phoneData.getRef_id());
        enqueueWork(context, ContactsExistingSyncService.class, CONTACT_JOB, intent);
    }
    /**
     * Same as the overload above, but also stores isAppcontact under EXTRA_PARAM5, and that is the
     * value onHandleWork reads to decide both on progress broadcasts and on scanning phone
     * contacts.
     */
    public static void startService(Context context, ReferanceAppContact appData, ReferanceAppContact phoneData, boolean showProgress,boolean isAppcontact) {
        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction(ACTION_SYNC);
        intent.putExtra(EXTRA_PARAM, (appData.getRef_id_contact()));
        intent.putExtra(EXTRA_PARAM1, showProgress);
        intent.putStringArrayListExtra(EXTRA_PARAM2, appData.getRef_id());
        intent.putExtra(EXTRA_PARAM3, (phoneData.getRef_id_contact()));
        intent.putStringArrayListExtra(EXTRA_PARAM4, phoneData.getRef_id());
        // With false here, onHandleWork sends no broadcasts and leaves all phone lists empty, so
        // only workspace users are compared.
        intent.putExtra(EXTRA_PARAM5,isAppcontact);
        enqueueWork(context, ContactsExistingSyncService.class, CONTACT_JOB, intent);
    }
    @Override
    protected void onHandleWork( Intent intent) {
        // Must be set before the first sendBroadCast call, which does nothing while this field is
        // null.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        boolean isShowProgress=intent.getBooleanExtra(EXTRA_PARAM5,true);
        // Announces the start with STARTED true and COMPLETED false; the listener later sends the
        // opposite pair.
        if(isShowProgress) sendBroadCast(true,false);

        MessengerApplication.Companion.getSharedPreferences().getString("user_email", "");
        // Maps an earlier ref id of an app user to its server contact id; existingAppJson reads it
        // to fill contact_id.
        HashMap<String, String> finalAppContactIdHashResult = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_PARAM);

        ArrayList<String> appContactIdList = intent.getStringArrayListExtra(EXTRA_PARAM2);
        // Maps a phone lookup key to its server contact id, read by existingPhoneJson.
        HashMap<String, String> phoneContactIdHash = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_PARAM3);

        ArrayList<String> phoneContactIdList = intent.getStringArrayListExtra(EXTRA_PARAM4);
        boolean isShowProgress1=intent.getBooleanExtra(EXTRA_PARAM5,true);

        //contact ids from phone contacts db
        ArrayList<String> deletePhoneIds= new ArrayList<>();
        ArrayList<ContactData> newContactList= new ArrayList<>();
        ArrayList<ContactData> existingcontactList= new ArrayList<>();
        ArrayList<String> syncPhoneIds=new ArrayList<>();
        // Phone contacts are read only when the flag is true; otherwise the added, existing and
        // deleted phone parts of the request stay empty.
        if(isShowProgress1){
            List<ContactData> contacts = new ContactsGetterBuilder(getApplicationContext())
                    .allFields()
                    .buildList();
            // Example: earlier ids [k1, k2] and device keys [k2, k3] give k3 as new, k2 as
            // existing, and after the set difference below, k1 to delete.
            for (ContactData contact : contacts) {
                syncPhoneIds.add(contact.getLookupKey());
                if(!phoneContactIdList.contains(contact.getLookupKey())){
                    newContactList.add(contact);
                }else{
                    existingcontactList.add(contact);
                }
            }
            deletePhoneIds.addAll(phoneContactIdList);
            deletePhoneIds.removeAll(syncPhoneIds);
        }
        // The stored workspace ids are split on commas, so "w1,w2" gives two passes of the loop
        // below; an empty preference gives one pass with an empty id.
        String[] stringSet = MessengerApplication.Companion.getSharedPreferences().getString("workspace_ids","").split(",");
        List<User> appContact=new ArrayList<>();
        UserDAO users = MessengerApplication.Companion.getDataBase().getUserDAO();
        for(int i=0;i<stringSet.length;i++){
            // The raw piece goes to the helper, while the DAO calls use the trimmed piece, so a
            // value such as " w2" reaches the helper with its space.
            String userId = Helper.Companion.getTheuserIdFromWorkspaceId(stringSet[i]);
            // The workspace's other users, each read as its user row, as the sync screen lists them.
            for (ParticipantUsers member : users.getTheparticipants(stringSet[i].trim(), userId)) {
                appContact.add(users.getTheUser(stringSet[i].trim(), member.user_id));
            }
        }

        // appContactlist gathers the key of every user read above, so the difference below can
        // find earlier keys that are gone.
        ArrayList<String > appContactlist= new ArrayList<>();
        ArrayList<String> deleteIds=new ArrayList<>();
        ArrayList<User> existingUser=new ArrayList<>();
        ArrayList<User> newUser=new ArrayList<>();
        // Example: earlier ids [a_w1, b_w1] and current users a and c in workspace w1 put a in
        // existingUser, c in newUser, and leave b_w1 in deleteIds.
        for (User userNode :appContact ) {
            appContactlist.add(userNode.getUser_id()+"_"+userNode.getWorkspace_id());
            // The key here must match the ref_id the builder methods write, or an earlier user is
            // sent again as new.
            if(appContactIdList.contains(userNode.getUser_id()+"_"+userNode.getWorkspace_id())){
                existingUser.add(userNode);
           }else{
                newUser.add(userNode);
           }
        }
        // deleteIds keeps every entry of appContactIdList that is no longer one of the users' keys.
        deleteIds.addAll(appContactIdList);
        deleteIds.removeAll(appContactlist);

        try {
            JSONObject postContactData = new JSONObject();
            JSONObject contacts = new JSONObject();
            JSONArray contactAdded = new JSONArray();
            JSONArray contactExisting = new JSONArray();

            // Deleted ids are split by source, app keys under app_contact and lookup keys under
            // phone_contact.
            JSONObject contactDelete = new JSONObject();
            JSONArray deletePhoneArray = new JSONArray();
            for (String deletePhoneId:deletePhoneIds) {
                deletePhoneArray.put(deletePhoneId);
            }
            JSONArray deleteArray = new JSONArray();
            for (String deleteId:deleteIds) {
                deleteArray.put(deleteId);
            }
            contactDelete.put("app_contact",deleteArray);
            contactDelete.put("phone_contact",deletePhoneArray);
            contacts.put("deleted",contactDelete);

            // Both builders append to the same array, so app users come before phone contacts in
            // the added list.
            addAppJson(newUser, contactAdded);
            addPhoneJson(newContactList, contactAdded);
            contacts.put("added", contactAdded);

            // Existing users whose key is missing from the map are left out of the request by
            // existingAppJson.
            existingAppJson(existingUser, contactExisting,finalAppContactIdHashResult);
            existingPhoneJson(existingcontactList, contactExisting,phoneContactIdHash);
            contacts.put("existing", contactExisting);

            postContactData.put("contacts", contacts);

            // The whole payload is sent in a single call; the result reaches this service only
            // through the listener below.
            ContactsApi.INSTANCE.syncContacts(postContactData, new AddContactsListener() {
                @Override
                public void onInsertion() {
                    // Success and failure send the same completion broadcast, so a receiver cannot
                    // tell them apart from these flags.
                    if(isShowProgress) sendBroadCast(false,true);
                }

                @Override
                public void onError(String error) {
                    if(isShowProgress) sendBroadCast(false,true);

                }
            });
        } catch (JSONException jsonException) {
            Helper.Companion.printExceptions(jsonException);
        }
    }

    /**
     * flag1 goes out as STARTED and flag2 as COMPLETED. Any exception while sending is printed and
     * dropped, so a broadcast failure never stops the sync.
     */
    public void sendBroadCast(boolean flag1 , boolean flag2 ){
        try {
            if (localBroadcastManager != null) {
                Intent intent1 = new Intent(ACTION_SYNC)
                        .putExtra(STARTED, flag1)
                        .putExtra(COMPLETED, flag2);
                localBroadcastManager.sendBroadcast(intent1);
            }
        } catch (Exception exp) {
            Helper.Companion.printExceptions(exp);
        }
    }
    /**
     * Turns each new phone contact into one JSON object and appends it to contactsArray. A
     * JSONException prints the error and ends the loop, keeping the contacts already appended and
     * skipping the rest.
     */
    void addPhoneJson( ArrayList<ContactData> contacts, JSONArray contactsArray) {
        int contactsSize = contacts.size();
        for (int i = 0; i < contactsSize; i++) {
            try {
                ContactData contact = contacts.get(i);
                JSONObject contactJSONObj = new JSONObject();
                // On Android's org.json, putting a null value removes the key, so a field without
                // data is left out rather than sent as null.
                contactJSONObj.put("name",  contact.getNameData().getFullName());
                List<Email> emails = contact.getEmailList();

                // The email, mobile and address arrays are added only when the list has entries;
                // an empty or null list leaves the key out.
                if (emails != null && !emails.isEmpty()) {
                    JSONArray emailArray = new JSONArray();
                    for (Email email : emails) {
                        JSONObject emailObj = new JSONObject();
                        emailObj.put("label", email.getLabelName());
                        emailObj.put("email", email.getMainData());
                        emailArray.put(emailObj);
                    }
                    contactJSONObj.put("email", emailArray);
                }

                List<PhoneNumber> phones = contact.getPhoneList();
                if (phones != null && !phones.isEmpty()) {
                    JSONArray phoneArray = new JSONArray();
                    for (PhoneNumber phone : phones) {
                        JSONObject phoneObj = new JSONObject();
                        phoneObj.put("label", phone.getLabelName());
                        // Every space is removed, so "+1 555 0100" is sent as "+15550100".
                        phoneObj.put("mobile", phone.getMainData().replace(" ", ""));
                        phoneArray.put(phoneObj);
                    }
                    contactJSONObj.put("mobile", phoneArray);
                }

                List<Address> addressList = contact.getAddressesList();
                if (addressList != null && !addressList.isEmpty()) {
                    JSONArray addressArray = new JSONArray();

                    for (Address address : addressList) {
                        JSONObject addressObj = new JSONObject();
                        addressObj.put("label", address.getLabelName());
                        addressObj.put("address", address.getMainData());
                        addressArray.put(addressObj);
                    }
                    contactJSONObj.put("address", addressArray);
                }
                contactJSONObj.put("notes", contact.getNote());
                contactJSONObj.put("nickname", contact.getNickName());

                // data of company
                JSONObject company = new JSONObject();
                company.put("primary", contact.getOrganization().getName());
                // Sends the organization name as a plain string under company.
                contactJSONObj.put("company", contact.getOrganization().getName());

                List<String> websites=contact.getWebsitesList();
                // Only the first website is sent; any others are dropped.
                if(websites!=null && !websites.isEmpty())
                contactJSONObj.put("website",websites.get(0));

                // data of phone contact id
                JSONObject phoneContact = new JSONObject();
                // The lookup key becomes ref_id, the same value onHandleWork compares with the
                // earlier id list on the next run.
                phoneContact.put("ref_id", contact.getLookupKey());
                phoneContact.put("device", "android");
                contactJSONObj.put("phone_contact", phoneContact);

                //adding phone contact json data
                contactsArray.put(contactJSONObj);

            } catch (JSONException jsonException) {
                Helper.Companion.printExceptions(jsonException);
                break;
            }
        }
    } //adding json data of phone contacts

    /**
     * Turns each new workspace user into one JSON object with a single email and a single mobile
     * entry, both labelled work. One try wraps the whole loop, so a JSONException stops all
     * remaining users.
     */
    void addAppJson(ArrayList<User> contacts, JSONArray contactsArray) {
        try {
            int contactsSize = contacts.size();
            for (int i = 0; i < contactsSize; i++) {
                User contact = contacts.get(i);
                JSONObject contactJSONObj = new JSONObject();
                contactJSONObj.put("name", contact.getName());

                // data of email
                JSONArray emailArray = new JSONArray();
                JSONObject emailObj = new JSONObject();
                emailObj.put("email", contact.getEmail());
                emailObj.put("label", "work");
                emailArray.put(emailObj);
                contactJSONObj.put("email", emailArray);

                JSONArray phoneArray = new JSONArray();
                JSONObject phoneObj = new JSONObject();
                phoneObj.put("mobile", contact.getMobile());
                phoneObj.put("label", "work");
                phoneArray.put(phoneObj);
                contactJSONObj.put("mobile", phoneArray);

                // data of company
                JSONObject company = new JSONObject();
                company.put("primary", contact.getCompany());
                contactJSONObj.put("company", contact.getCompany());
                contactJSONObj.put("designation", contact.getDesignation_name());

                // data of app contact id
                JSONObject phoneContact = new JSONObject();
                // The ref_id joins the user id and workspace id with an underscore, the same key
                // used in onHandleWork and in existingAppJson.
                phoneContact.put("ref_id", contact.getUser_id()+"_"+contact.getWorkspace_id());
                // The workspace id is split on commas into ref_data, so "w1" gives ["w1"] and
                // "w1,w2" gives ["w1","w2"].
                String[] stringSet = contact.getWorkspace_id().split(",");
                JSONArray stringArray=new JSONArray();
                for (String s:stringSet) {
                    stringArray.put(s);
                }
                phoneContact.put("avatar", contact.getUser_avatar());
                phoneContact.put("ref_data", stringArray);
                contactJSONObj.put("app_contact", phoneContact);

                //adding app contact json data
                contactsArray.put(contactJSONObj);
            }
        } catch (JSONException jsonException) {
            Helper.Companion.printExceptions(jsonException);
        }
    }
    /**
     * Builds the same object as addPhoneJson, plus the server contact_id looked up by the
     * contact's lookup key. A JSONException ends the loop in the same way.
     */
    void existingPhoneJson( ArrayList<ContactData> contacts, JSONArray contactsArray, HashMap<String, String> contactIdHash) {
        int contactsSize = contacts.size();
        for (int i = 0; i < contactsSize; i++) {
            try {
                ContactData contact = contacts.get(i);
                JSONObject contactJSONObj = new JSONObject();
                // The stored id is a string and is sent as a number, so "42" goes out as 42.
                contactJSONObj.put("contact_id", Integer.valueOf(contactIdHash.get(contact.getLookupKey())));

                contactJSONObj.put("name",  contact.getNameData().getFullName());
                List<Email> emails = contact.getEmailList();
                if (emails != null && !emails.isEmpty()) {
                    JSONArray emailArray = new JSONArray();
                    for (Email email : emails) {
                        JSONObject emailObj = new JSONObject();
                        emailObj.put("label", email.getLabelName());
                        emailObj.put("email", email.getMainData());
                        emailArray.put(emailObj);
                    }
                    contactJSONObj.put("email", emailArray);
                }

                List<PhoneNumber> phones = contact.getPhoneList();
                if (phones != null && !phones.isEmpty()) {
                    JSONArray phoneArray = new JSONArray();
                    for (PhoneNumber phone : phones) {
                        JSONObject phoneObj = new JSONObject();
                        phoneObj.put("label", phone.getLabelName());
                        phoneObj.put("mobile", phone.getMainData().replace(" ", ""));
                        phoneArray.put(phoneObj);
                    }
                    contactJSONObj.put("mobile", phoneArray);
                }

                List<Address> addressList = contact.getAddressesList();
                if (addressList != null && !addressList.isEmpty()) {
                    JSONArray addressArray = new JSONArray();

                    for (Address address : addressList) {
                        JSONObject addressObj = new JSONObject();
                        addressObj.put("label", address.getLabelName());
                        addressObj.put("address", address.getMainData());
                        addressArray.put(addressObj);
                    }
                    contactJSONObj.put("address", addressArray);
                }
                contactJSONObj.put("notes", contact.getNote());
                contactJSONObj.put("nickname", contact.getNickName());

                // data of company
                JSONObject company = new JSONObject();
                company.put("primary", contact.getOrganization().getName());
                contactJSONObj.put("company", contact.getOrganization().getName());

                List<String> websites=contact.getWebsitesList();
                if(websites!=null && !websites.isEmpty())
                contactJSONObj.put("website",websites.get(0));

                // data of phone contact id
                JSONObject phoneContact = new JSONObject();
                // Each entry repeats its lookup key as ref_id, as addPhoneJson does for new
                // contacts.
                phoneContact.put("ref_id", contact.getLookupKey());
                phoneContact.put("device", "android");
                contactJSONObj.put("phone_contact", phoneContact);

                //adding phone contact json data
                contactsArray.put(contactJSONObj);

            } catch (JSONException jsonException) {
                Helper.Companion.printExceptions(jsonException);
                break;
            }
        }
    }
    /**
     * Builds the same object as addAppJson, plus the server contact_id from contactIdHash. Users
     * without an entry in the map are skipped and do not appear in the existing list.
     */
    void existingAppJson( ArrayList<User> contacts, JSONArray contactsArray, HashMap<String, String> contactIdHash) {
        try {
            int contactsSize = contacts.size();
            for (int i = 0; i < contactsSize; i++) {
                User contact = contacts.get(i);
                JSONObject contactJSONObj = new JSONObject();
                // The lookup key must be built the same way as the keys stored in EXTRA_PARAM, or
                // every user is skipped.
                String contactId = contactIdHash.get(contact.getUser_id()+"_"+contact.getWorkspace_id());

                if(contactId==null) {
                    continue;
                } else {
                    // The id string is parsed to an integer, so "42" is sent as 42.
                    contactJSONObj.put("contact_id", Integer.valueOf(contactId));
                }
                contactJSONObj.put("name", contact.getName());

                // data of email
                JSONArray emailArray = new JSONArray();
                JSONObject emailObj = new JSONObject();
                emailObj.put("email", contact.getEmail());
                emailObj.put("label", "work");
                emailArray.put(emailObj);
                contactJSONObj.put("email", emailArray);

                JSONArray phoneArray = new JSONArray();
                JSONObject phoneObj = new JSONObject();
                phoneObj.put("mobile", contact.getMobile());
                phoneObj.put("label", "work");
                phoneArray.put(phoneObj);
                contactJSONObj.put("mobile", phoneArray);

                // data of company
                JSONObject company = new JSONObject();
                company.put("primary", contact.getCompany());
                contactJSONObj.put("company", contact.getCompany());
                contactJSONObj.put("designation", contact.getDesignation_name());

                // data of app contact id
                JSONObject phoneContact = new JSONObject();
                // As in addAppJson, ref_id and ref_data come from the same user and workspace ids,
                // so the server gets both the joined key and the split workspace list.
                phoneContact.put("ref_id", contact.getUser_id()+"_"+contact.getWorkspace_id());
                String[] stringSet = contact.getWorkspace_id().split(",");
                JSONArray stringArray=new JSONArray();
                for (String s:stringSet) {
                    stringArray.put(s);
                }
                phoneContact.put("avatar", contact.getUser_avatar());
                phoneContact.put("ref_data", stringArray);
                contactJSONObj.put("app_contact", phoneContact);

                //adding app contact json data
                contactsArray.put(contactJSONObj);
            }
        } catch (JSONException jsonException) {
            Helper.Companion.printExceptions(jsonException);
        }
    }
}
