/*
 * Lets the user choose the app language from a default row, a Chinese row and an English row. The
 * stored preference is read through SPUtils under the key "language" as "chinese", "english" or
 * empty. onCreate maps the stored value to a code ("zh" or "en"), saves it through the
 * LanguageSettingUtil held by App, refreshes it and sets the check icons. A row click writes the
 * preference, saves the code, refreshes, notifies the SwitchLanguageObservable, and relaunches the
 * app through SplashActivity before calling App.ctx.exit().
 */
package com.dalmenix.dalnovex.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.SplashActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.me.ui.LanguageSettingUtil;
import com.dalmenix.dalnovex.me.ui.SwitchLanguageObservable;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {



    private TextView  switchEn;
    private TextView  switchCh;

    private Resources resources;
    private Configuration config;
    private DisplayMetrics dm;
    private RelativeLayout backrela;
    private ImageView back;
    private SwitchLanguageObservable obs;
    private ImageView imgchina;
    private ImageView imgchinamoren;
    private LanguageSettingUtil languageSetting;
    private ImageView imgEnglish;
    RelativeLayout relauyoutChina;
    RelativeLayout relauyoutEnglish;
    RelativeLayout relayoutMoren;


    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // The language setting and the observable are taken from the App instance, not built here,
        // so the click handlers below act on App's own objects.
        App app = (App) getApplication();
        // 通过 application操作语言
        languageSetting = app.getLanguageSetting();
        obs = app.getSwitchLangObs();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The empty string is also the default passed to SPUtils.get, so a missing key takes this
        // first branch. A stored value other than the three compared here matches no branch, and
        // the icons keep their layout state.
        if (SPUtils.get(App.ctx, null, "language", "").equals("")) {
            SPUtils.put(App.ctx, null, "language", "");
            languageSetting.saveLanguage("");
            LanguageSettingUtil.get().refreshLanguage();
            obs.notifyObservers();
            imgchinamoren.setVisibility(View.VISIBLE);
            imgchina.setVisibility(View.GONE);
            imgchinamoren.setVisibility(View.GONE);
        } else if (SPUtils.get(App.ctx, null, "language", "").equals("chinese")) {
            imgchinamoren.setVisibility(View.GONE);
            imgchina.setVisibility(View.VISIBLE);
            imgchinamoren.setVisibility(View.GONE);
            // A stored "chinese" becomes the code "zh" and a stored "english" becomes "en". The
            // preference word and the code saved through languageSetting are kept in step by every
            // handler below.
            languageSetting.saveLanguage("zh");
            LanguageSettingUtil.get().refreshLanguage();
        } else if (SPUtils.get(App.ctx, null, "language", "").equals("english")) {
            imgchinamoren.setVisibility(View.GONE);
            imgchina.setVisibility(View.GONE);
            imgEnglish.setVisibility(View.VISIBLE);
            languageSetting.saveLanguage("en");
            LanguageSettingUtil.get().refreshLanguage();
        }

        // The default row stores "chinese" and "zh", exactly as the Chinese row does, so after
        // choosing it the next onCreate takes the "chinese" branch and not the empty one.
        findViewById(R.id.relayoutMoren).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SPUtils.put(App.ctx, null, "language", "chinese");
                languageSetting.saveLanguage("zh");
                LanguageSettingUtil.get().refreshLanguage();
                obs.notifyObservers();
                updateActivity();
            }
        });
        // Each handler runs the same order: write the preference, save the code, refresh, then
        // notify observers. Only after that does it restart, so the relaunched screens read the
        // new value.
        findViewById(R.id.relauyoutChina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SPUtils.put(App.ctx, null, "language", "chinese");
                languageSetting.saveLanguage("zh");
                LanguageSettingUtil.get().refreshLanguage();
                obs.notifyObservers();
                updateActivity();
            }
        });

        // Unlike the two rows above, the English row switches the check icons itself before
        // restarting, and it uses updateActivityEnglish, which does not close other screens first.
        findViewById(R.id.relauyoutEnglish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ByAlert.alert("en");
                SPUtils.put(App.ctx, null, "language", "english");
                languageSetting.saveLanguage("en");
                LanguageSettingUtil.get().refreshLanguage();
                obs.notifyObservers();
                imgchina.setVisibility(View.GONE);
                imgEnglish.setVisibility(View.VISIBLE);
                updateActivityEnglish();
            }
        });
        
        setStatusBarColor(R.color.home_blue);
    }

    /**
     * Finishes every other tracked screen, then relaunches through SplashActivity so the screens
     * are built again under the new language.
     */
    private void updateActivity() {
        for (int i = 0; i < App.ctx.activityList.size(); i++) {
            // Entries whose reference has been cleared are skipped. This screen is spared by
            // comparing its fully qualified class name as a literal string, so renaming or moving
            // the class would make the loop finish it too.
            if (App.ctx.activityList.get(i).get() != null && !App.ctx.activityList.get(i).get().getClass().getName().equals("com.dalmenix.dalnovex.person.ui.LanguageActivity")) {
                App.ctx.activityList.get(i).get().finish();
            }
        }
        imgchina.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        // 创建一个要跳转到的Activity
        intent.setClass(LanguageActivity.this, SplashActivity.class);
        // 使用startActivity方法来启动另外一个Activity
        startActivity(intent);
        // The splash screen is started before App.ctx.exit() is called.
        App.ctx.exit();
    
    }

    /**
     * Relaunches through SplashActivity and calls App.ctx.exit() without walking
     * App.ctx.activityList, so other screens are not finished here.
     */
    private void updateActivityEnglish() {
        Intent intent = new Intent();
        // 创建一个要跳转到的Activity
        intent.setClass(LanguageActivity.this, SplashActivity.class);
        // 使用startActivity方法来启动另外一个Activity
        startActivity(intent);
        App.ctx.exit();
 
    }

    
    private void shiftLanguage(String language) {

        if (language.equals("zh")) {
            // 设置应用语言类型
            Locale.setDefault(Locale.ENGLISH);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = Locale.ENGLISH;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            updateActivity();
        } else {
            // 设置应用语言类型
            Locale.setDefault(Locale.CHINA);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = Locale.CHINA;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            updateActivity();
        }

    }

    /**
     * Reads the language code of the current resources' locale and returns true when that code
     * ends with "zh".
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
