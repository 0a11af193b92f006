/*
 * Lets the user pick the app language from a fixed list parsed from an embedded JSON array.
 * onCreate applies the stored theme and parses the list. generateLanguages then turns each entry
 * into a LanguageModel and marks the one that matches the current locale, and initView binds the
 * views and the RecyclerView adapter. Tapping a row records its code in selectingLangCode and
 * updatetheList marks it. The save control applies that locale through LocaleHelper, sends message
 * 12255 to the application handler, opens the home screen and finishes.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.ui.Setting.Model.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LanguageActivity extends BaseAppCompactActivity implements View.OnClickListener {
    ImageButton actionBack;
    TextView tvSelectedLanguage,actionLable,ivSaveSelect,ivCancleSelect,ivChangeSelect;
    RecyclerView languageList;
    RelativeLayout clInvisibleView;
    LinearLayoutManager linearLayoutManager;
    /**
     * These are the rows the adapter shows, filled once by generateLanguages in the order of the
     * JSON array.
     */
    List<LanguageModel> languageModelList=new ArrayList<>();
    LanguageAdapter adapter=null;
    SharedPreferences sharedPreferences;
    JSONArray languageArray=new JSONArray();
    /**
     * Native name of the language that matches the current locale; it stays "" when nothing
     * matches, which leaves the header blank.
     */
    String selectedLanguage="";
    /**
     * Code last applied from this screen. It starts empty and is not loaded from the current
     * locale, so the first save after any row tap applies that code, even when it equals the
     * current language.
     */
    String mLanguageCode="";
    /**
     * Code of the most recently tapped row; it stays "" until a row is tapped, and a save then
     * does nothing because "" equals the initial mLanguageCode.
     */
    String selectingLangCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        // The theme is applied before setContentView so the layout inflates with it; a stored
        // theme of 1 means dark.
        if (sharedPreferences.getInt("theme",0)==1){
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.language_layout);
        if (sharedPreferences.getInt("theme",0)==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Each entry holds l_name (shown as the row title), l_code (handed to LocaleHelper) and
        // l_en_name (the secondary label, empty for the first entry). The order of the entries is
        // the order on screen.
        languageArray =Helper.stringToJsonArray("[{\n\t\t\"l_name\": \"English\",\n\t\t\"l_code\": \"en\",\n\t\t\"l_en_name\": \"\"\n\t},\n\t{\n\t\t\"l_name\": \"Italiano\",\n\t\t\"l_code\": \"it\",\n\t\t\"l_en_name\": \"italian\"\n\t},\n\t{\n\t\t\"l_name\": \"Fran\u00e7ais\",\n\t\t\"l_code\": \"fr\",\n\t\t\"l_en_name\": \"French\"\n\t},\n\t{\n\t\t\"l_name\": \"Espa\u00f1ol\",\n\t\t\"l_code\": \"es\",\n\t\t\"l_en_name\": \"Spanish\"\n\t},\n\t{\n\t\t\"l_name\": \"Deutsch\",\n\t\t\"l_code\": \"de\",\n\t\t\"l_en_name\": \"German\"\n\t},\n\t{\n\t\t\"l_name\": \"\u7b80\u4f53\u4e2d\u6587\",\n\t\t\"l_code\": \"zh\",\n\t\t\"l_en_name\": \"Simplified Chinese\"\n\t},\n\t{\n\t\t\"l_name\": \"\u7e41\u9ad4\u4e2d\u6587\",\n\t\t\"l_code\": \"zh-rHK\",\n\t\t\"l_en_name\": \"Traditional Chinese\"\n\t},\n\t{\n\t\t\"l_name\": \"P\u0443\u0441\u0441\u043a\u0438\u0439\",\n\t\t\"l_code\": \"ru\",\n\t\t\"l_en_name\": \"Russian\"\n\t},\n\t{\n\t\t\"l_name\": \"Portugu\u00eas\",\n\t\t\"l_code\": \"pt\",\n\t\t\"l_en_name\": \"Portuguese\"\n\t},\n\t{\n\t\t\"l_name\": \"\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f\",\n\t\t\"l_code\": \"ar\",\n\t\t\"l_en_name\": \"Arabic\"\n\t},\n\t{\n\t\t\"l_name\": \"Melayu\",\n\t\t\"l_code\": \"ms\",\n\t\t\"l_en_name\": \"Malay\"\n\t},\n\t{\n\t\t\"l_name\": \"\u0939\u093f\u0902\u0926\u0940\",\n\t\t\"l_code\": \"hi\",\n\t\t\"l_en_name\": \"Hindi\"\n\t},\n\t{\n\t\t\"l_name\": \"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41\",\n\t\t\"l_code\": \"te\",\n\t\t\"l_en_name\": \"Telugu\"\n\t}\n]");
        // generateLanguages has to run before initView, because initView shows selectedLanguage
        // and the adapter reads languageModelList.
        generateLanguages();
        initView();
    }
    private void generateLanguages() {
        String defaultLanguage= LocaleHelper.getLanguage(getApplicationContext());
        // This guards against stringToJsonArray giving null or an empty array, which leaves the
        // list empty.
        if (languageArray!=null && languageArray.length()>0){
            for (int i=0;i<languageArray.length();i++){
                LanguageModel languageModel=new LanguageModel();
                languageModel.setLangName(languageArray.optJSONObject(i).optString("l_name"));
                languageModel.setLangCode(languageArray.optJSONObject(i).optString("l_code"));
                languageModel.setLagInEnglish(languageArray.optJSONObject(i).optString("l_en_name"));
                // Codes are matched exactly; a current language of "zh-rHK", for example, marks
                // only that row and not "zh".
                if (defaultLanguage.equals(languageArray.optJSONObject(i).optString("l_code"))){
                    selectedLanguage=languageArray.optJSONObject(i).optString("l_name");
                    languageModel.setSelected(true);
                }
                languageModelList.add(languageModel);
            }
        }
    }

    private void initView() {
        actionBack=findViewById(R.id.actionBack);
        actionLable=findViewById(R.id.actionLable);
        tvSelectedLanguage=findViewById(R.id.tvSelectedLanguage);
        ivSaveSelect=findViewById(R.id.ivSaveSelect);
        ivCancleSelect=findViewById(R.id.ivCancleSelect);
        ivChangeSelect=findViewById(R.id.ivChangeSelect);
        clInvisibleView=findViewById(R.id.clInvisibleView);
        actionLable.setText(getString(R.string.Language));
        tvSelectedLanguage.setText(selectedLanguage);
        tvSelectedLanguage.setOnClickListener(this);
        ivCancleSelect.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        ivSaveSelect.setOnClickListener(this);
        ivChangeSelect.setOnClickListener(this);
        linearLayoutManager=new LinearLayoutManager(LanguageActivity.this);
        languageList=findViewById(R.id.languageList);
        languageList.setLayoutManager(linearLayoutManager);
        adapter=new LanguageAdapter();
        languageList.setAdapter(adapter);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.tvSelectedLanguage:
                // Reveals the list panel and hides the change control; it differs from the
                // ivChangeSelect case only by its null and visibility checks.
                if (clInvisibleView!=null && clInvisibleView.getVisibility()!=View.VISIBLE){
                    clInvisibleView.setVisibility(View.VISIBLE);
                    ivChangeSelect.setVisibility(View.GONE);
                }
                break;
            case R.id.ivCancleSelect:
                // Cancel behaves like back and leaves the locale unchanged.
                onBackPressed();
                break;
            case R.id.ivChangeSelect:
                clInvisibleView.setVisibility(View.VISIBLE);
                ivChangeSelect.setVisibility(View.GONE);
                break;
            case R.id.ivSaveSelect:
                // A save does nothing when the tapped code equals the last applied one.
                if (!selectingLangCode.equals(mLanguageCode)){
                    mLanguageCode=selectingLangCode;
                    LocaleHelper.setLocale(LanguageActivity.this,mLanguageCode);
                    if (HandlerHolder.applicationHandler!=null){
                        // The application-level handler is notified only when one has been
                        // registered.
                        HandlerHolder.applicationHandler.obtainMessage(12255).sendToTarget();
                    }
                    // The home screen is opened, then this screen is finished so it does not stay
                    // under it.
                    Navigation.getInstance().home(LanguageActivity.this,0,false);
                    finish();
                }
                break;
        }
    }
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_layout_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding reads the shared model list directly, so changes made in updatetheList
            // appear after notifyDataSetChanged.
            LanguageModel languageModel=languageModelList.get(position);
            holder.ivCheckLang.setImageResource(languageModel.isSelected()?R.drawable.ic_check_mark_active:R.drawable.ic_check_mark_normal);
            holder.tvLanguageName.setText(languageModel.getLangName());
            // The English label is hidden when it is null, blank or the literal text "null"; the
            // first entry's empty l_en_name hides it.
            if (languageModel.getLagInEnglish()== null || languageModel.getLagInEnglish().trim().isEmpty() || languageModel.getLagInEnglish().trim().equals("null")){
                holder.tvLanguageNameEnglish.setVisibility(View.GONE);
            }else {
                holder.tvLanguageNameEnglish.setVisibility(View.VISIBLE);
            }
            // The label color is chosen on every bind from Theme.PRESENT_THEME, and a value of 2
            // uses the dark color.
            holder.tvLanguageNameEnglish.setTextColor(ContextCompat.getColor(LanguageActivity.this,Theme.PRESENT_THEME==2?R.color.lang_dark_color:R.color.lang_light_color));
            holder.tvLanguageNameEnglish.setText(languageModel.getLagInEnglish());
            // A new listener capturing this row's model is set on every bind, so a recycled view
            // always acts for the row it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectingLangCode=languageModel.getLangCode();
                    updatetheList(languageModel);
                }
            });
        }

        @Override
        public int getItemCount() {
            return languageModelList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivCheckLang;
            TextView tvLanguageName,tvLanguageNameEnglish;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivCheckLang =itemView.findViewById(R.id.ivCheckLang);
                tvLanguageName =itemView.findViewById(R.id.tvLanguageName);
                tvLanguageNameEnglish=itemView.findViewById(R.id.tvLanguageNameEnglish);
            }
        }
    }
    /**
     * Matches rows by display name: the tapped model is set selected and every other row is
     * cleared, then the whole list is refreshed. For example, tapping Deutsch while English is
     * selected clears English and marks Deutsch.
     */
    private void updatetheList(LanguageModel languageModel){
        for (int i=0;i<languageModelList.size();i++){
            if (languageModel.getLangName().equals(languageModelList.get(i).getLangName())){
                languageModel.setSelected(true);
            }else {
                languageModelList.get(i).setSelected(false);
            }
        }
        // The row click already runs on the UI thread, so runOnUiThread runs this immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
