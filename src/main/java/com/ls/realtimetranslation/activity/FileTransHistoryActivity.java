/*
 * Lists the user's document-translation history in a one-column list and lets each entry be shared
 * as a file or deleted. It reuses the favourites list layout with its own title, registers a
 * binder for history rows and loads rows through getData. getData reloads every row for the stored
 * userPhone from DBFileHistoryHelper and shows either the list or the empty view. Deleting asks
 * for confirmation and then removes the row by id before reloading. Sharing turns the entry's
 * stored path into a URI and opens the system chooser.
 */
package com.ls.realtimetranslation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.FileTransHistory;
import com.ls.realtimetranslation.util.entity.FileTransHistoryViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingBean;
import com.ls.realtimetranslation.util.entity.LoadingEndBean;
import com.ls.realtimetranslation.util.entity.LoadingEndViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingViewBinder;
import com.ls.realtimetranslation.util.local.DBFileHistoryHelper;
import com.ls.realtimetranslation.widgets.RecyclerViewNoBugGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//文档翻译历史记录
public class FileTransHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final int SPAN_COUNT = 1;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * The same list object is given to the adapter and read by the span lookup, so getData clears
     * and refills it in place.
     */
    List<Object> items = new ArrayList<>();
    private SharedPreferencesSettings sps;
    private DBFileHistoryHelper dbFileHistoryHelper;
    private View loading;

    private ImageView iv_left;
    private RelativeLayout rl_left;
    private TextView tv_base_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the favourites list layout, and only the title text set below differs.
        setContentView(R.layout.activity_collect_multi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        sps = new SharedPreferencesSettings(this);
        dbFileHistoryHelper = new DBFileHistoryHelper(this);

        //本地图标---左边
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left = findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);

        //基础标题
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("文档翻译-历史记录");

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        final FileTransHistoryViewBinder historyViewBinder = new FileTransHistoryViewBinder();
        // The listener handles two actions, share and delete, and both receive the clicked
        // FileTransHistory.
        historyViewBinder.setItemClickListener(new FileTransHistoryViewBinder.onItemClickListener() {
            //分享文件
            @Override
            public void onShareClick(FileTransHistory obj) {
                // The entry's target value is used as a file-system path to the translated
                // document.
                shareFile(obj.getTarget());
            }

            //删除记录
            @Override
            public void onDeteleClick(final FileTransHistory obj) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FileTransHistoryActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("删除该条记录吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removes the row by id and then reloads everything, so the list reflects
                        // the database rather than a local edit.
                        dbFileHistoryHelper.deleteOne(obj.getId());
                        getData();
                        Toast.makeText(FileTransHistoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //nothing todo
                    }
                });
                builder.show();
            }
        });
        adapter.register(FileTransHistory.class, historyViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Every item type returns a span of 1, which is the whole row when SPAN_COUNT is 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return 1;
                } else if (item instanceof LoadingEndBean) {
                    return 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        showNormal();

        getData();
    }

    /**
     * Builds a share intent whose stream extra points at the file at filePath.
     */
    private void shareFile(String filePath) {
        File file = new File(filePath);
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.ls.realtimetranslation.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The MIME type is fixed at text/plain whatever the file's extension.
        shareIntent.setType("text/plain");
        // Sets this flag on the inner send intent, replacing any flags set on it earlier.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Loads only the entries stored for the saved userPhone, which falls back to an empty string
     * when none is saved.
     */
    public void getData() {
        String userPhone = sps.getPreferenceValue("userPhone", "");
        items.clear();
        items.addAll(dbFileHistoryHelper.getAll(userPhone));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // An empty result hides the list and shows the loading view instead.
        if (items.size()>0){
            showNormal();
        }else{
            showNoData();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
                finish();
                break;
        }
    }

    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * The loading view doubles as the empty state, so it is shown only while the list is hidden.
     */
    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }
}
