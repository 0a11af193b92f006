/*
 * Shows a four-box PIN entry screen with a back button, themed from the stored preference. One
 * text watcher and one key listener serve all four boxes. Typing a character moves focus to the
 * first empty box, and Delete clears the box that has focus and steps focus back by one box. The
 * entered digits are not read or submitted here, and onClick handles only the back button.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

public class PinActivity extends BaseAppCompactActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener {

    ImageButton actionBack;
    TextView actionLable, tvForgotPin;
    EditText tvPinOne, tvPinTwo, tvPinThree, tvPinFour;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        int themepref = sharedPreferences.getInt("theme", 0);//"No key-value" is theDefault value
        if (themepref == 1)//true==1
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
        // The theme is set before setContentView so the layout inflates with the chosen style.
        setContentView(R.layout.pin_layout);
        // Do not let system override dark/light theme
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        initViews();

    }

    private void initViews() {
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Pin));
        tvPinOne = findViewById(R.id.tvPinOne);
        tvPinTwo = findViewById(R.id.tvPinTwo);
        tvPinThree = findViewById(R.id.tvPinThree);
        tvPinFour = findViewById(R.id.tvPinFour);
        tvForgotPin = findViewById(R.id.tvForgotPin);
        tvForgotPin.setOnClickListener(this);
        // The activity is the watcher and key listener for every box, so callbacks tell boxes
        // apart only by their lengths or view ids.
        tvPinOne.addTextChangedListener(this);
        tvPinTwo.addTextChangedListener(this);
        tvPinThree.addTextChangedListener(this);
        tvPinFour.addTextChangedListener(this);
        tvPinOne.setOnKeyListener(this);
        tvPinTwo.setOnKeyListener(this);
        tvPinThree.setOnKeyListener(this);
        tvPinFour.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for whichever box changed but never checks which one it was. When the edited text has
     * length 1, it finds the first box (in order one to four) holding a character, then focuses
     * the first empty box among the others. For example, with box one empty, typing into box three
     * finds three filled first and sends focus back to box one. With one, two and three filled, it
     * sends focus to four. Clearing a box leaves length 0 and does nothing here.
     */
    @Override
    public void afterTextChanged(Editable s) {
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

    /**
     * Acts only on the key-down of Delete, so one press is handled once. Box one is cleared and
     * keeps focus; boxes two to four clear themselves and move focus to the box before them. The
     * setText call fires afterTextChanged with empty text, which moves nothing, and returning
     * false still lets the EditText process the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                switch (v.getId()) {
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
        return false;
    }
}
