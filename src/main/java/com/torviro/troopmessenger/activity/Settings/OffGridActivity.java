/*
 * Lets the user pick how long to stay off-grid and saves the resulting end time and call
 * preference to shared preferences. The user picks either a preset chip (30 min, 1 hr, 4 hrs) or
 * custom hour and minute values from popup menus. Picking one kind clears the other, so only one
 * is active. On submit, validateForm copies the active choice into jsonObject, and setOffGridTime
 * turns it into a timestamp that is now plus the chosen duration. Four one-digit PIN boxes share
 * one text watcher and one key listener that move focus between them, and an eye icon masks or
 * reveals them together.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * The activity is its own listener for clicks, the checkbox, text changes in the PIN boxes and
  * key presses. Each callback first tells its source apart by view id or by field state.
  */
 public class OffGridActivity extends BaseAppCompactActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnKeyListener {

    TextView actionLable,tvSubmit;
    TextView tv30mins, tvOneHour, tvTwoHour,tvHours,tvMins;
    ImageButton actionBack;
    RelativeLayout rl30mins,rl1hour,rl2hours;
    CheckBox cbAllowCall;
    /**
     * Scratch holder for the chosen duration. validateForm replaces it on every submit and
     * setOffGridTime reads it, so validateForm must run first.
     */
    JSONObject jsonObject = new JSONObject();
     EditText tvPinOne, tvPinTwo, tvPinThree, tvPinFour;
    ImageView ivPinVisible;
    LinearLayout llHours,llMins;
    /**
     * Scratch flag for onClick. It is true when the tapped chip was already selected, which makes
     * the tap unselect it.
     */
    boolean clicked = false;
     SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference file holds the theme choice read here and the off-grid keys written
        // by initView and setOffGridTime.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // The theme must be applied before setContentView, or the layout is inflated with the
        // previous theme.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.off_grid_layout);
        //setting default theme starts//
        if(sharedPreferences.getInt("theme",0)==1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        //setting default theme ends//
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guards against this callback arriving while the field is still unset.
        if (sharedPreferences == null) sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theThemeCanBeOverrided = false;
            // The system theme may drive this screen only when the user never chose a theme, or
            // chose one and also set "theme_default".
            if (sharedPreferences.getBoolean("theme_selected", false)) {
                if (sharedPreferences.getBoolean("theme_default", false)) {
                    theThemeCanBeOverrided = true;
                }
            } else {
                theThemeCanBeOverrided = true;
            }
            if (theThemeCanBeOverrided) {
                // Only these two exact uiMode values trigger a recreate. Any other value,
                // including ones with extra flag bits set, leaves the activity as it is.
                if (newConfig.uiMode == 17) {
                    recreate();
                } else if (newConfig.uiMode == 33) {
                    recreate();
                }
            }
        }
    }

    /**
     * Binds every view and attaches listeners. It also reconciles the saved off-grid state with
     * the clock before the checkbox is wired up.
     */
    private void initView() {
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        ivPinVisible = findViewById(R.id.ivPinVisible);
        ivPinVisible.setOnClickListener(this);
        actionLable=findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Off_Grid));

        tv30mins = findViewById(R.id.tv30mins);
        // setOffGridTime strips the unit words from these chip labels, so each label must stay a
        // number followed by "min", "hr" or "hrs". For example, "4 hrs" becomes 4 hours.
        tv30mins.setText("30 min");
        tvOneHour = findViewById(R.id.tvOneHour);
        tvOneHour.setText("1 hr");
        tvTwoHour  = findViewById(R.id.tvTwoHour);
        tvTwoHour.setText("4 hrs");
        llHours = findViewById(R.id.llHours);
        llHours.setOnClickListener(this);
        llMins = findViewById(R.id.llMins);
        llMins.setOnClickListener(this);
        tvHours = findViewById(R.id.tvHours);
        tvMins  = findViewById(R.id.tvMins);

        tvPinOne = (EditText) findViewById(R.id.tvPinOne);
        tvPinTwo = (EditText) findViewById(R.id.tvPinTwo);
        tvPinThree = (EditText) findViewById(R.id.tvPinThree);
        tvPinFour = (EditText) findViewById(R.id.tvPinFour);


        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        rl30mins = findViewById(R.id.rl30mins);
        rl30mins.setOnClickListener(this);
        rl1hour = findViewById(R.id.rl1hour);
        rl1hour.setOnClickListener(this);
        rl2hours = findViewById(R.id.rl2hours);
        rl2hours.setOnClickListener(this);
        cbAllowCall = findViewById(R.id.cbAllowCall);


        // Uses the same pattern that setOffGridTime uses for "offgrid", so the helper gets both
        // times in one format. SimpleDateFormat here uses the device's default locale and time
        // zone.
        SimpleDateFormat nowDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar nowTime = Calendar.getInstance();
        String currentDateTime = nowDateFormat.format(nowTime.getTime());
        String offGridTime =  sharedPreferences.getString("offgrid","");
        // When the helper returns false, the stored off-grid state is cleared. In that case the
        // allow-call listener is not attached.
        if(!Helper.getInstance().checkTheisOffGridTimeOverDue(currentDateTime,offGridTime)){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("offgridenabled",false);
            editor.putBoolean("allowcall_notification",true);
            editor.putString("offgrid","");
            editor.apply();
        }else{
            // Restores the saved choice before the listener is attached, so this restore does not
            // fire onCheckedChanged.
            cbAllowCall.setChecked(sharedPreferences.getBoolean("allowcall_notification",false));
            cbAllowCall.setOnCheckedChangeListener(this);
        }

        // The key listener handles delete, moving focus back a box. The text watcher below moves
        // focus forward after a digit is typed.
        tvPinOne.setOnKeyListener(this);
        tvPinTwo.setOnKeyListener(this);
        tvPinThree.setOnKeyListener(this);
        tvPinFour.setOnKeyListener(this);

        tvPinOne.addTextChangedListener(this);
        tvPinTwo.addTextChangedListener(this);
        tvPinThree.addTextChangedListener(this);
        tvPinFour.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The three chip cases read the chip's tag, which is "true" when
        // selected and "" or null otherwise, then pass the result to setTheViewBakground.
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.ivPinVisible:
                togglePasswordVisiblity();
                break;
            case R.id.llHours:
                openHoursDropDown(llHours);
                break;
            case R.id.llMins:
                openMinsDropDown(llMins);
                break;
            case R.id.rl1hour:
                clicked = false;
                // Null on the first tap, before setTheViewBakground has ever tagged the chips. For
                // example, tapping an already selected chip sets clicked to true, and
                // setTheViewBakground then leaves every chip unselected and resets the custom
                // hours and minutes to "0".
                if(tvOneHour.getTag()!=null) {
                    if (tvOneHour.getTag() != null && !tvOneHour.getTag().toString().isEmpty()) {
                        clicked = true;
                    }
                }
                setTheViewBakground(1,clicked,true);
                break;
            case R.id.rl2hours:

                clicked = false;
                if(tvTwoHour.getTag()!=null){
                    if (tvTwoHour.getTag() != null && !tvTwoHour.getTag().toString().isEmpty()){
                        clicked = true;
                    }
                }
                setTheViewBakground(2,clicked,true);

                break;
            case R.id.rl30mins:
                clicked = false;
                if(tv30mins.getTag()!=null) {
                    if (tv30mins.getTag() != null && !tv30mins.getTag().toString().isEmpty()) {
                        clicked = true;
                    }
                }
                setTheViewBakground(30,clicked,true);
                break;
            case R.id.tvSubmit:
                // Nothing is saved unless some duration is chosen. When validateForm returns false
                // the tap has no effect.
                if(validateForm()){
                    setOffGridTime();
                }
                break;


        }
    }

    /**
     * Builds the end time as now plus the chosen hours and minutes. It then writes that time, the
     * enabled flag and the checkbox state in one preference edit.
     */
    private void setOffGridTime() {

            Calendar nowNotificationTime = Calendar.getInstance();
            String hours = jsonObject.optString("hours");
            // The longer words are removed before their prefixes. For example, "4 hrs" goes
            // through "hrs" to become "4 ". If "hr" ran first, it would leave "4 s" and
            // Integer.parseInt would throw.
            hours = hours.replace("hours","");
            hours = hours.replace("hour","");
            hours = hours.replace("hrs","");
            hours = hours.replace("hr","");
            String mins = jsonObject.optString("mins");
            mins = mins.replace("mins","");
            mins = mins.replace("min","");
            // optString yields "" when the key is absent, as with a chip that only set "mins", and
            // that case is skipped. A value that is not purely digits after trimming still reaches
            // parseInt, which throws NumberFormatException, and nothing here catches it.
            if(hours!=null && !hours.trim().isEmpty() && !hours.trim().equals("null")){
                // Calendar.add carries into larger fields. For example, 23:40 plus 30 minutes
                // becomes 00:10 on the next day in the formatted string.
                nowNotificationTime.add(Calendar.HOUR, Integer.parseInt(hours.trim()));
            }
            if(mins!=null && !mins.trim().isEmpty() && !mins.trim().equals("null")){
                nowNotificationTime.add(Calendar.MINUTE, Integer.parseInt(mins.trim()));
            }
            SimpleDateFormat nowDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String notificationTime = nowDateFormat.format(nowNotificationTime.getTime());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The checkbox is read directly here rather than from the "ischecked" entry that
            // validateForm stores.
            editor.putBoolean("allowcall_notification", cbAllowCall.isChecked());
            editor.putString("offgrid", notificationTime);
            editor.putBoolean("offgridenabled",true);
            editor.apply();

    }

    /**
     * Picks exactly one duration source by priority: custom minutes, custom hours, then the
     * 30-minute, 1-hour and 4-hour chips. It returns false only when none applies.
     */
    private boolean validateForm() {
        jsonObject = new JSONObject();
        boolean validateForm = true;
        // A custom value counts only when its trimmed text is not "0". A menu pick of "0 Min"
        // becomes "0 " and trims to "0", so it is treated as unset. When minutes win, hours are
        // stored too, so 2 hours and 15 minutes both reach setOffGridTime.
        if(tvMins!=null && tvMins.getText().toString().trim().length()>0 && !tvMins.getText().toString().trim().equals("0")){
            try {
                jsonObject.put("mins",tvMins.getText().toString());
                jsonObject.put("hours",tvHours.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(tvHours!=null && tvHours.getText().toString().trim().length()>0 && !tvHours.getText().toString().trim().equals("0")){
            try {
                jsonObject.put("mins",tvMins.getText().toString());
                jsonObject.put("hours",tvHours.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(tv30mins!=null && tv30mins.getText().toString().trim().length()>0 && tv30mins.getTag()!=null && !tv30mins.getTag().toString().trim().isEmpty()){
            try {
                jsonObject.put("mins",tv30mins.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(tvOneHour!=null && tvOneHour.getText().toString().trim().length()>0 && tvOneHour.getTag()!=null && !tvOneHour.getTag().toString().trim().isEmpty()){
            try {
                jsonObject.put("hours",tvOneHour.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(tvTwoHour!=null && tvTwoHour.getText().toString().trim().length()>0 && tvTwoHour.getTag()!=null && !tvTwoHour.getTag().toString().trim().isEmpty()){
            try {
                jsonObject.put("hours",tvTwoHour.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            validateForm =false;
        }
        // Added whether or not validation passed, so the object always carries the checkbox state
        // after this call.
        try{
            jsonObject.put("ischecked", cbAllowCall.isChecked());
        }catch (JSONException e){
            e.printStackTrace();
        }

        return validateForm;
    }

    /**
     * Shows the hours menu under the tapped row and writes the chosen title, minus its unit word,
     * into tvHours.
     */
    private void openHoursDropDown(LinearLayout v) {
        PopupMenu popup = new PopupMenu(OffGridActivity.this, v);
        popup.getMenuInflater().inflate(R.menu.hours_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Choosing zero only recolours the value. Any other choice unselects every chip,
                // so custom and preset durations never stay active together.
                if(item.getTitle().toString().equals("0 Hour")){
                    tvHours.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.black));
                }else{
                    // Passing 30 with isClickedNow true clears all three chips without selecting
                    // one. Passing false for resetTimer keeps the hour and minute text as it is.
                    setTheViewBakground(30,true,false);
                    tvHours.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.offgridselect_color));
                }
                String selectedStr = item.getTitle().toString();
                // "Hours" is removed before "Hour" so that the plural does not leave a trailing
                // "s". For example, "2 Hours" becomes "2 ", which validateForm and setOffGridTime
                // trim.
                selectedStr = selectedStr.replace("Hours", "");
                selectedStr = selectedStr.replace("Hour", "");

                tvHours.setText(selectedStr);
                Toast.makeText(getApplicationContext(), "You have clicked " + item.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Mirrors openHoursDropDown for minutes. "0 Min" only recolours the value, other picks clear
     * the chips, and "Mins" is stripped before "Min".
     */
    private void openMinsDropDown(LinearLayout v) {
        PopupMenu popup = new PopupMenu(OffGridActivity.this, v);
        popup.getMenuInflater().inflate(R.menu.minutes_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getTitle().toString().equals("0 Min")){
                    tvMins.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.black));
                }else{
                    setTheViewBakground(30,true,false);
                    tvMins.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.offgridselect_color));
                }
                String selectedStr = item.getTitle().toString();
                selectedStr = selectedStr.replace("Mins", "");
                selectedStr = selectedStr.replace("Min", "");
                tvMins.setText(selectedStr);
                Toast.makeText(getApplicationContext(), "You have clicked " + item.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Decides the mask state from the first non-empty PIN box in order one to four, then applies
     * the opposite state to all four boxes together. If every box is empty, nothing changes.
     */
    private void togglePasswordVisiblity() {
        try {
            // 0 means the digits are now shown and 1 means they are now masked. It stays 0 when
            // every box is empty, so the icon is then set to the hide drawable.
            int s = 0;
            if (tvPinOne.getText().toString().length() > 0) {
                // Both the text and the number password variants count as masked. Any other input
                // type is treated as visible, so the next tap masks.
                if (tvPinOne.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        || tvPinOne.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    //Show Password
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER);
                    s = 0;
                } else {
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    s = 1;
                }
                // Changing the input type can move the cursor, so it is put back after the box's
                // existing digit.
                tvPinOne.setSelection(tvPinOne.getText().toString().length());
            } else if (tvPinTwo.getText().toString().length() > 0) {
                if (tvPinTwo.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        || tvPinTwo.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    //Show Password
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER);
                    s = 0;
                } else {
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    s = 1;
                }
                tvPinTwo.setSelection(tvPinTwo.getText().toString().length());
            } else if (tvPinThree.getText().toString().length() > 0) {
                if (tvPinThree.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        || tvPinThree.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    //Show Password
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER);
                    s = 0;
                } else {
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    s = 1;
                }
                tvPinThree.setSelection(tvPinThree.getText().toString().length());
            } else if (tvPinFour.getText().toString().length() > 0) {
                if (tvPinFour.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        || tvPinFour.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    //Show Password
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER);
                    s = 0;
                } else {
                    tvPinOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    tvPinFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    s = 1;
                }
                tvPinFour.setSelection(tvPinFour.getText().toString().length());
            }
            // The icon reflects the new state: hide when the digits are now shown, view when they
            // are now masked.
            ivPinVisible.setImageResource(s == 0 ? R.drawable.ic_hide_gray : R.drawable.ic_view_gray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute. Its listener body is
     * empty.
     */
    private void pickEndTime() {
        final Calendar cldr = Calendar.getInstance();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);
        // time picker dialog
        TimePickerDialog picker = new TimePickerDialog(OffGridActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {

                    }
                }, hour, minutes, true);
        picker.setTitle("Select Time");
        picker.show();
    }

    /**
     * Same as pickEndTime: a 24-hour picker at the current time whose listener body is empty.
     */
    private void pickStartTime() {

        final Calendar cldr = Calendar.getInstance();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);
        // time picker dialog
        TimePickerDialog picker = new TimePickerDialog(OffGridActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {

                    }
                }, hour, minutes, true);
        picker.setTitle("Select Time");
        picker.show();


    }

    /**
     * Unselects all three chips, then selects the one given by selected (30, 1 or 2) only when
     * isClickedNow is false. A true isClickedNow therefore leaves every chip unselected.
     */
    private void setTheViewBakground(int selected,boolean isClickedNow,boolean resetTimer) {

     // Chip taps pass true, so the custom hour and minute go back to "0". That keeps validateForm
     // from preferring a stale custom value over the chip.
     if(resetTimer) {
            tvHours.setText("0");
            tvHours.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.black));

            tvMins.setText("0");
            tvMins.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.black));
        }

        // Every chip is reset before the switch, so at most one chip ever carries the "true" tag.
        tv30mins.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.timepick_unslectbg));
        tv30mins.setTag("");
        tv30mins.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.unselectegrit_text_color));

        tvOneHour.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.timepick_unslectbg));
        tvOneHour.setTag("");
        tvOneHour.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.unselectegrit_text_color));

        tvTwoHour.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.timepick_unslectbg));
        tvTwoHour.setTag("");
        tvTwoHour.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.unselectegrit_text_color));


        // Any value other than 30, 1 or 2 leaves all chips unselected.
        switch (selected) {
            case 30:
                if(!isClickedNow) {
                    tv30mins.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.timepick_slectbg));
                    tv30mins.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.white_color));
                    tv30mins.setTag("true");
                }
                break;
            case 1:

                if(!isClickedNow) {
                    tvOneHour.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.timepick_slectbg));
                    tvOneHour.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.white_color));
                    tvOneHour.setTag("true");
                }

                break;
            case 2:


                if(!isClickedNow) {
                    tvTwoHour.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.timepick_slectbg));
                    tvTwoHour.setTextColor(ContextCompat.getColor(OffGridActivity.this, R.color.white_color));
                    tvTwoHour.setTag("true");
                }

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){

        }
    }

    /**
     * One watcher serves all four boxes, so it cannot tell which box changed. Once the edited text
     * reaches one character, it finds the first box that holds exactly one character and focuses
     * the first empty box other than that one.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // For example, with box one holding "5" and box two just filled, box one matches first.
        // Box two is not empty, so focus goes to box three. With all four boxes filled, focus
        // stays where it is.
        if (s.length() == 1) {
            if (tvPinOne.length() == 1) {
                if (tvPinTwo.length() == 0) {
                    tvPinTwo.requestFocus();
                } else if (tvPinThree.length() == 0) {
                    tvPinThree.requestFocus();
                } else if (tvPinFour.length() == 0) {
                    tvPinFour.requestFocus();
                }
            } else if (tvPinTwo.length() == 1) {
                if (tvPinOne.length() == 0) {
                    tvPinOne.requestFocus();
                } else if (tvPinThree.length() == 0) {
                    tvPinThree.requestFocus();
                } else if (tvPinFour.length() == 0) {
                    tvPinFour.requestFocus();
                }
            } else if (tvPinThree.length() == 1) {
                if (tvPinOne.length() == 0) {
                    tvPinOne.requestFocus();
                } else if (tvPinTwo.length() == 0) {
                    tvPinTwo.requestFocus();
                } else if (tvPinFour.length() == 0) {
                    tvPinFour.requestFocus();
                }
            } else if (tvPinFour.length() == 1) {
                if (tvPinOne.length() == 0) {
                    tvPinOne.requestFocus();
                } else if (tvPinTwo.length() == 0) {
                    tvPinTwo.requestFocus();
                } else if (tvPinThree.length() == 0) {
                    tvPinThree.requestFocus();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * On a delete key-down it clears the box that owns the event and moves focus to the box before
     * it. Box one is only cleared.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Each delete press clears the box even when it is already empty, so repeated presses
            // walk focus back one box at a time.
            if (i == KeyEvent.KEYCODE_DEL) {
                switch (view.getId()) {
                    case R.id.tvPinOne:
                        tvPinOne.setText("");
                        break;
                    case R.id.tvPinTwo:
                        tvPinTwo.setText("");
                        tvPinOne.requestFocus();
                        break;
                    case R.id.tvPinThree:
                        tvPinThree.setText("");
                        tvPinTwo.requestFocus();
                        break;
                    case R.id.tvPinFour:
                        tvPinFour.setText("");
                        tvPinThree.requestFocus();
                        break;
                }
            }
        }
        // Returning false lets the default key handling still run after this listener.
        return false;
    }
}
