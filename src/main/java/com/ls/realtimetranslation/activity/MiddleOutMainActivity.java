/*
 * Hosts the three-tab main screen: one fragment per tab is kept in a map keyed by the PAGE_TAB
 * constants. Each tab click hides the visible fragment, shows the chosen one and recolors the
 * bottom bar. currentTab is the shared state: changeTab sets it and doTabImageViewShow reads it,
 * so the bar must be redrawn after each change. On every resume where a token and phone are
 * stored, the user's data is requested again and the reply is written into shared preferences
 * through saveUser. Two back presses within two seconds close every activity registered with the
 * application.
 */
package com.ls.realtimetranslation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.fragment.ConversationNewFragment;
import com.ls.realtimetranslation.fragment.MeDouDianFragment;
import com.ls.realtimetranslation.fragment.TextNewFragment;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.util.network.SealHttpAction;

import java.util.HashMap;

import org.json.JSONObject;

public class MiddleOutMainActivity extends BaseFramentActivity implements View.OnClickListener {

    private View tab_1,tab_2,tab_3;
    private ImageView iv_icon1,iv_icon2,iv_icon3;
    private TextView tv_name1,tv_name2,tv_name3;

    public static final int PAGE_TAB1 = 0;//小语翻译
    public static final int PAGE_TAB2 = 1;//历史记录
    public static final int PAGE_TAB3 = 2;//我的

    private int fragmentContentId;//Fragment内容容器
    /**
     * One fragment per tab, created once in onCreate and reused afterwards; changeTab expects
     * every index it receives to be a key here.
     */
    private HashMap<Integer, Fragment> fragments;
    /**
     * Index of the fragment now visible; changeTab compares against it and doTabImageViewShow
     * colors the bar from it.
     */
    private int currentTab;//当前Tab页面索引

    private SharedPreferencesSettings sps;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0.
     */
    private long mExitTime;

    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    private boolean needCheckBackLocation = false;

    /**
     * currentTab starts at PAGE_TAB1, so it already names the page that onCreate adds first.
     */
    public MiddleOutMainActivity(){
        fragments = new HashMap<Integer, Fragment>();
        fragmentContentId = R.id.fl_container;
        currentTab = PAGE_TAB1;//默认令为0
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no fragments are restored from an
        // earlier instance, so the three created below are the only ones added.
        super.onCreate(null);
        setContentView(R.layout.activity_middle_out_main);
        // Registering here lets finishAll in onKeyDown close this activity together with the
        // others.
        ZZApplication.getInstance().addActivity(this); // 加入队列


        sps = new SharedPreferencesSettings(MiddleOutMainActivity.this);


        //初始化Tab页面集合-纯java代码方式
        fragments.put(PAGE_TAB1, TextNewFragment.newInstance(""));
        fragments.put(PAGE_TAB2, ConversationNewFragment.newInstance(""));
        fragments.put(PAGE_TAB3, new MeDouDianFragment());

        //底部Tab
        tab_1 = findViewById(R.id.tab_1);
        tab_1.setOnClickListener(this);
        iv_icon1 = tab_1.findViewById(R.id.iv_icon);
        tv_name1 = tab_1.findViewById(R.id.tv_name);
        tv_name1.setText(R.string.tab1);

        tab_2 = findViewById(R.id.tab_2);
        tab_2.setOnClickListener(this);
        iv_icon2 = tab_2.findViewById(R.id.iv_icon);
        tv_name2 = tab_2.findViewById(R.id.tv_name);

        tab_3 = findViewById(R.id.tab_3);
        tab_3.setOnClickListener(this);
        iv_icon3 = tab_3.findViewById(R.id.iv_icon);
        tv_name3 = tab_3.findViewById(R.id.tv_name);
        tv_name3.setText(R.string.tab3);

        //Fragment事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only the first page is added up front; the other two are added the first time changeTab
        // selects them.
        fragmentTransaction.add(fragmentContentId, fragments.get(PAGE_TAB1));//加入第一页

        // currentTab still equals PAGE_TAB1 here, so changeTab returns at once; the first page
        // appears through the add above, committed on the next line.
        changeTab(currentTab);
        fragmentTransaction.commit();

        doTabImageViewShow();
    }

    /**
     * Repaints all three tabs from currentTab: the selected one gets its _s icon and
     * color_tab_selected, the other two their _n icon and color_CACACA. A value outside the three
     * constants leaves the bar untouched.
     */
    public void doTabImageViewShow(){
        if( currentTab == PAGE_TAB1){
            iv_icon1.setImageResource(R.drawable.tab_home_s);
            tv_name1.setTextColor(this.getResources().getColor(R.color.color_tab_selected));
            iv_icon2.setImageResource(R.drawable.tab_history_n);
            tv_name2.setTextColor(this.getResources().getColor(R.color.color_CACACA));
            iv_icon3.setImageResource(R.drawable.tab_my_n);
            tv_name3.setTextColor(this.getResources().getColor(R.color.color_CACACA));
        }else if( currentTab == PAGE_TAB2){
            iv_icon1.setImageResource(R.drawable.tab_home_n);
            tv_name1.setTextColor(this.getResources().getColor(R.color.color_CACACA));
            iv_icon2.setImageResource(R.drawable.tab_history_s);
            tv_name2.setTextColor(this.getResources().getColor(R.color.color_tab_selected));
            iv_icon3.setImageResource(R.drawable.tab_my_n);
            tv_name3.setTextColor(this.getResources().getColor(R.color.color_CACACA));
        }else if( currentTab == PAGE_TAB3){
            iv_icon1.setImageResource(R.drawable.tab_home_n);
            tv_name1.setTextColor(this.getResources().getColor(R.color.color_CACACA));
            iv_icon2.setImageResource(R.drawable.tab_history_n);
            tv_name2.setTextColor(this.getResources().getColor(R.color.color_CACACA));
            iv_icon3.setImageResource(R.drawable.tab_my_s);
            tv_name3.setTextColor(this.getResources().getColor(R.color.color_tab_selected));
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch switches first and repaints second, because the repaint reads the currentTab
        // that changeTab has just set.
        switch (view.getId()){
            case R.id.tab_1:
                changeTab(PAGE_TAB1);
                doTabImageViewShow();
                break;
            case R.id.tab_2:
                changeTab(PAGE_TAB2);
                doTabImageViewShow();
                break;
            case R.id.tab_3:
                changeTab(PAGE_TAB3);
                doTabImageViewShow();
                break;
        }
    }

    /**
     * 设置要显示的Fragment,若未添加则先添加
     */
    private void changeTab(int newTab) {
        // Reselecting the visible tab does nothing and starts no transaction.
        if (this.currentTab == newTab) {
            return;
        }
        Fragment newFragment = fragments.get(newTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only once; later visits only show it, so its view
        // is kept while it is hidden.
        if (!newFragment.isAdded()) {
            transaction.add(fragmentContentId, newFragment);
        }
        transaction.hide(fragments.get(currentTab));
        transaction.show(newFragment);
        // Set before the commit, so currentTab changes even when the activity is finishing and
        // nothing is committed.
        currentTab = newTab;
        //调用此方法的Activity不需要回退栈时方可使用
        if (!isFinishing()) {
            // Lets the commit go through after the state has been saved, at the cost that this
            // change can be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * REQUEST_CODE_USER_INFO ties this call to the matching branches in doInBackground and onSuccess.
     */
    public void doTokenLogin() {
        request(SealHttpAction.REQUEST_CODE_USER_INFO);
    }

    /**
     * 后台运行的方法
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only REQUEST_CODE_USER_INFO maps to a call on action; any other code yields null, which
        // onSuccess ignores.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        // result must be the String produced by getUserData; the cast fails for any other type.
        String json = (String) result;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                saveUser(sps, json);
                break;
        }
    }

    /**
     * Stores the token and the user of a getUserData or login answer; LoginMainActivity stores a
     * login the same way.
     */
    static void saveUser(SharedPreferencesSettings sps, String json) {
        // Every field defaults to an empty string, and nothing is written unless the answer's code
        // is the text "200".
        String userCode = "";
        String userPhone = "";
        String userName = "";
        String userUrl = "";
        String vipState = "";
        String tokenid = "";
        String vipTime = "";
        String vipDay = "";
        String gender = "";
        String birthDay = "";
        try {
            JSONObject j = new JSONObject(json);
            // A missing code reads as empty and skips the save; text that is not valid JSON throws
            // in the constructor and is caught below.
            if ("200".equals(j.optString("code"))) {
                // getJSONObject and getString throw when data, token or userInfo is absent, and
                // because all reads come before the writes, such an answer stores nothing; the
                // userInfo fields use optString and become empty when missing.
                JSONObject data = j.getJSONObject("data");
                tokenid = data.getString("token");
                JSONObject userInfo = data.getJSONObject("userInfo");
                userCode = userInfo.optString("userCode");
                userPhone = userInfo.optString("userPhone");
                userName = userInfo.optString("userName");
                userUrl = userInfo.optString("userUrl");
                vipState = userInfo.optString("vipState");
                vipTime = userInfo.optString("vipTime");
                vipDay = userInfo.optString("vipDay");
                gender = userInfo.optString("gender");
                birthDay = userInfo.optString("birthDay");

                // A userName that arrives as the text "null" is stored as an empty string; the
                // other fields are stored exactly as read.
                if ("null".equals(userName) || userName == null || TextUtils.isEmpty(userName)) {
                    userName = "";
                }
                // Each key overwrites the earlier user's value, e.g. a vipState that moves from
                // "1" to "0" on the server replaces the stored "1" on the next refresh.
                sps.setPreferenceValue("tokenid", tokenid);
                sps.setPreferenceValue("userCode", userCode);
                sps.setPreferenceValue("userPhone", userPhone);
                sps.setPreferenceValue("userName", userName);
                sps.setPreferenceValue("userUrl", userUrl);
                sps.setPreferenceValue("vipState", vipState);
                sps.setPreferenceValue("vipTime", vipTime);
                sps.setPreferenceValue("vipDay", vipDay);
                sps.setPreferenceValue("gender", gender);
                sps.setPreferenceValue("birthDay", birthDay);
            }
        } catch (Exception e) {
            // A parsing failure leaves the stored values as they were and is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime at 0 the first press always shows the toast; a second press
            // 1500 ms later finishes every registered activity, while one 2500 ms later shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MiddleOutMainActivity.this, this.getString(R.string.quit_again), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                ZZApplication.getInstance().finishAll();
            }
            // Back is always consumed here, so the default handling never finishes this activity
            // on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        doUpdateVersion();

        // Both the token and the phone must be non-empty before the user data is refreshed; the
        // reply rewrites them through saveUser.
        String tokenId = sps.getPreferenceValue("tokenid","");
        String userPhone = sps.getPreferenceValue("userPhone","");
        if (!TextUtils.isEmpty(tokenId)&&!TextUtils.isEmpty(userPhone)) {
            doTokenLogin();
        }
    }

    public void doUpdateVersion() {
    }
}
