/*
 * Lets the user pick a voice language for one of two sides and returns it to the caller. initData
 * builds the rows from parallel arrays in CommonUtil, may keep only entries flagged for KeDaXunFei
 * voice, sorts flagged entries first, and marks the row whose English name equals the one stored
 * in ZZApplication for that side. The search box and the search button narrow the rebuilt list by
 * substring, and onResume rebuilds the full list. Picking a row, or going back with a marked row,
 * writes the choice into ZZApplication through saveLanguage and finishes with result code 100 and
 * the extras code, name and englishName.
 */
package com.ls.realtimetranslation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.entity.LanguageViewBinder;
import com.ls.realtimetranslation.widgets.MyPaddingDecoration;
import com.ls.realtimetranslation.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectVoiceLanguageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One span per row, so the grid lays the rows out as a single column.
     */
    private static final int SPAN_COUNT = 1;
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    private EditText et_search;
    private Button btn_search;
    private LanguageViewBinder languageViewBinder;
    private View rl_left_back;
    /**
     * Backing rows for the adapter. initData refills it and the search filters edit it in place,
     * so each path that changes it ends with a notify call.
     */
    List<LanguageEntity> items = new ArrayList<>();
    protected String type = "0";  //     0 left  1 right
    private String isAudio = "0"; //是否支持语音朗读的语种才需要显示，不支持则直接过滤掉   0 不需要，1需要
    /**
     * Assigned only in initData, and only when a row matches the stored English name, and never
     * reset. It can therefore keep a row from an earlier initData call, or a row that the current
     * search has filtered out.
     */
    private LanguageEntity currLanguageEntity = null;
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_select_language);

        sps = new SharedPreferencesSettings(this);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        Intent intent = getIntent();
        // Both extras are read once here, and initData, saveLanguage and getSelectedEnglishName
        // use them on every later call.
        type = intent.getStringExtra("type");
        isAudio = intent.getStringExtra("isAudio");
        rl_left_back = findViewById(R.id.rl_left_back);
        rl_left_back.setOnClickListener(this);

        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. Both branches first rebuild the full list, so each query
                // filters all languages rather than the previous result. contains is
                // case-sensitive, so a lower-case query misses a capitalised English name.
                String search = s.toString();
                if (TextUtils.isEmpty(search)) {
                    items.clear();
                    initData();
                } else {
                    items.clear();
                    initData();
                    List<LanguageEntity> list = new ArrayList<>();
                    for (LanguageEntity item : items) {
                        if (item.getEnglishName().contains(search) || item.getName().contains(search)) {
                            list.add(item);
                        }
                    }
                    items.clear();
                    items.addAll(list);
                    // No setItems call follows here. The filtered rows are put back into the same
                    // items list that initData passed to setItems, and the adapter is only
                    // notified.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        languageViewBinder = new LanguageViewBinder();
        languageViewBinder.setItemClickListener(new LanguageViewBinder.onItemClickListener() {
            @Override
            public void onCheck(LanguageEntity item) {
                // The choice is stored before finishing, so ZZApplication already holds it when
                // the caller handles result code 100. The extras carry the row's code, name and
                // English name.
                saveLanguage(item);
                Log.e("xxx", "current select LanguageType===>" + item.getEnglishName());
                Intent intent = new Intent();
                intent.putExtra("code", item.getCode());
                intent.putExtra("name", item.getName());
                intent.putExtra("englishName", item.getEnglishName());
                setResult(100, intent);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        adapter.register(LanguageEntity.class, languageViewBinder);
        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns 1 whatever the row's type, so with SPAN_COUNT 1 each row fills the full
                // width.
                return items.get(position) instanceof LanguageEntity ? 1 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MyPaddingDecoration(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume drops any search filter while the search text stays in the
        // box, and it marks the stored language again.
        initData();
    }

    public void initData() {
        items.clear();
        // Index i reads the same position in five parallel CommonUtil arrays, so each of those
        // arrays must be at least as long as transferZHLanguages.
        for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
            LanguageEntity languageEntity = new LanguageEntity();
            languageEntity.setName(CommonUtil.transferZHLanguages[i]);
            languageEntity.setEnglishName(CommonUtil.transferLanguages[i]);
            languageEntity.setCode(CommonUtil.transferBDLanguages[i]);
            languageEntity.setSupportAudio(CommonUtil.supportVoiceBaiduLanguages[i]);
            languageEntity.setSupportKeDaXunFeiAudio(CommonUtil.supportVoiceKeDaXunFeiLanguages[i]);
            languageEntity.setSelected(false);
            // With isAudio "0" every language is kept. Any other value keeps only entries whose
            // KeDaXunFei flag is "1"; all kept flags are then equal, so the sort below leaves the
            // order unchanged.
            if (isAudio.equals("0")) {
                items.add(languageEntity);
            } else {    //语音播放的条件过滤 ==》使用科大讯飞
                if ("1".equals(CommonUtil.supportVoiceKeDaXunFeiLanguages[i])) {
                    items.add(languageEntity);
                }
            }

        }
        Comparator comparator = new Comparator<LanguageEntity>() {
            @Override
            public int compare(LanguageEntity lhs, LanguageEntity rhs) {
                // Subtracting lhs from rhs sorts in descending order. For lhs "0" and rhs "1" this
                // gives 1 - 0 = 1, so lhs sorts after rhs and KeDaXunFei-capable languages come
                // first. Collections.sort is stable, so array order is kept within each group. A
                // non-numeric flag makes parseInt throw.
                return Integer.parseInt(rhs.getSupportKeDaXunFeiAudio()) - Integer.parseInt(lhs.getSupportKeDaXunFeiAudio());
            }
        };
        Collections.sort(items, comparator);

        // Matching uses the English name, which is the value saveLanguage stores. A stored name
        // that is missing from the rows leaves no row marked and leaves currLanguageEntity
        // unchanged.
        String selectedEnglishName = getSelectedEnglishName();
        for (LanguageEntity item : items) {
            if (item.getEnglishName().equals(selectedEnglishName)) {
                item.setSelected(true);
                currLanguageEntity = item;
            } else {
                item.setSelected(false);
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /** The English name of the language stored for this side. */
    protected String getSelectedEnglishName() {
        return "0".equals(type) ? ZZApplication.leftLanguageTypeVoice : ZZApplication.rightLanguageTypeVoice;
    }

    /** Stores the language for this side; any type other than "0" is the right side. */
    protected void saveLanguage(LanguageEntity item) {
        // initData compares against the English name to mark the row, and the code is written
        // alongside it into the matching BD field.
        if ("0".equals(type)) {
            ZZApplication.leftLanguageTypeVoice = item.getEnglishName();
            ZZApplication.leftBDLanguageTypeVoice = item.getCode();
        } else {
            ZZApplication.rightLanguageTypeVoice = item.getEnglishName();
            ZZApplication.rightBDLanguageTypeVoice = item.getCode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search: {
                // Same filter as the text watcher, run on demand against the text currently in the
                // box.
                String search = et_search.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    items.clear();
                    initData();
                } else {
                    items.clear();
                    initData();
                    List<LanguageEntity> list = new ArrayList<>();
                    for (LanguageEntity item : items) {
                        if (item.getEnglishName().contains(search) || item.getName().contains(search)) {
                            list.add(item);
                        }
                    }
                    items.clear();
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            // Going back re-applies the currently marked language and returns it. With no marked
            // language (none stored, or not among the listed rows) it only closes.
            case R.id.rl_left_back:
                if (currLanguageEntity == null) {
                    finish();
                    break;
                }
                saveLanguage(currLanguageEntity);
                Intent intent = new Intent();
                intent.putExtra("code", currLanguageEntity.getCode());
                intent.putExtra("name", currLanguageEntity.getName());
                intent.putExtra("englishName", currLanguageEntity.getEnglishName());
                setResult(100, intent);
                finish();
                break;
        }
    }


}
