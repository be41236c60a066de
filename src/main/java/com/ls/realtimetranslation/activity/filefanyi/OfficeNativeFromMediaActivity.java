/*
 * Lets the user pick one local document of the kind given by the "type" extra (3 Word, 6 Excel, 5
 * PowerPoint, 4 PDF, 9 text) and hands its file path back to the calling screen in the
 * "data_return" extra. On start, getData clears the shared items list and runs a FileScannerTask,
 * whose callback filters the scan results by extension into items; both the adapter and the grid's
 * span lookup read that list. The underlined right-hand link opens the system document picker
 * instead. The chosen content Uri is copied into the app's external files folder, and the copy's
 * path is returned if its extension fits the type.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.CallbackAsyncTask;
import com.ls.realtimetranslation.util.FileEntity;
import com.ls.realtimetranslation.util.FileSaveUtils;
import com.ls.realtimetranslation.util.FileScannerTask;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.LoadingBean;
import com.ls.realtimetranslation.util.entity.LoadingEndBean;
import com.ls.realtimetranslation.util.entity.LoadingEndViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingViewBinder;
import com.ls.realtimetranslation.util.entity.OfficeEntityViewBinder;
import com.ls.realtimetranslation.widgets.RecyclerViewNoBugGridLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择office文件
 * type = 3	word  6	excel  5	ppt  4	pdf  9	txt
 * */
public class OfficeNativeFromMediaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_base_title;
    private View loading;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Shared by the adapter and the span lookup; only getData and the scan callback change it, so
     * both read the same positions.
     */
    List<Object> items = new ArrayList<>();
    private final static int SPAN_COUNT = 3;
    /**
     * Type code from the intent, compared as a string, so a missing extra (null) matches none of
     * the filters and every scan yields an empty list.
     */
    private String type;
    private TextView tv_right;
    private SharedPreferencesSettings sps;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_from_media);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);

        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("选择文件");

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        OfficeEntityViewBinder viewBinder = new OfficeEntityViewBinder();
        viewBinder.setItemClickListener(new OfficeEntityViewBinder.onItemClickListener() {
            @Override
            public void onUseClick(FileEntity entity) {
                // Returns the same intent that started this screen, now also carrying the chosen
                // path, so the caller gets its own extras back along with data_return.
                Intent intent1 = getIntent();
                intent1.putExtra("data_return", entity.getPath());
                setResult(RESULT_OK, intent1);
                finish();
            }
        });
        adapter.register(FileEntity.class, viewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Loading and end-of-list rows span all three columns, while each file takes one
                // cell, giving a three-wide grid of files.
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The list is shown before the scan runs; the empty-state view only appears once the
        // callback finds no matching file.
        showNormal();
        getData();

        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_right.getPaint().setAntiAlias(true);
    }

    public void getData() {
        // Clears before rescanning; the callback clears again before refilling, so repeated calls
        // do not pile up entries.
        items.clear();
        getMediaFile();
    }

    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        // The view with id loading serves as the empty state here: it replaces the list when the
        // filtered scan result is empty.
        loading.setVisibility(View.VISIBLE);
    }

    //扫描本地文档
    private void getMediaFile() {
        FileScannerTask scannerTask = new FileScannerTask(this, new FileScannerTask.FileScannerListener() {
            @Override
            public void scannerResult(List<FileEntity> list) {
                items.clear();
                for (FileEntity entity : list) {
                    // Substring test on the whole lowercased path, so ".doc" alone already matches
                    // ".docx" files; an entry that fits none of the five type branches is dropped.
                    if ("3".equals(type) && (entity.getPath().toLowerCase().contains(".doc") || entity.getPath().toLowerCase().contains(".docx"))) {
                        items.add(entity);
                    } else if ("6".equals(type) && (entity.getPath().toLowerCase().contains(".xls") || entity.getPath().toLowerCase().contains(".xlsx"))) {
                        items.add(entity);
                    } else if ("5".equals(type) && (entity.getPath().toLowerCase().contains(".ppt") || entity.getPath().toLowerCase().contains(".pptx"))) {
                        items.add(entity);
                    } else if ("4".equals(type) && entity.getPath().toLowerCase().contains(".pdf")) {
                        items.add(entity);
                    }else if ("9".equals(type) && entity.getPath().toLowerCase().contains(".txt")) {
                        items.add(entity);
                    }
                }
                // The adapter gets the same list object, so positions seen in getSpanSize line up
                // with the rows it draws.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if (items.size() > 0) {
                    showNormal();
                }else {
                    showNoData();
                }
            }
        });
        scannerTask.execute();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right){//从其他地方导入
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                      "application/msword"
                    , "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    , "application/pdf"
                    , "application/vnd.ms-powerpoint"
                    , "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                    , "application/vnd.ms-excel"
                    , "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        , "text/plain"});
            intent.addCategory(Intent.CATEGORY_OPENABLE); // 设置类别为可打开的
            intent.setType("*/*");  // 设置类型
            // Request code 1002 is the value onActivityResult checks for.
            startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data are ignored, and the screen stays
        // open.
        if (requestCode == 1002 && resultCode == RESULT_OK && null != data) {
            Uri selectedFileUri = data.getData();
            handleSelectFiles(selectedFileUri);
        }
    }

    private void handleSelectFiles(Uri selectedFileUri) {
        ContentResolver resolver = getContentResolver();
        Uri fileUri = selectedFileUri;

        // Asks the provider for the file's metadata; only the DISPLAY_NAME column of the first row
        // is used.
        Cursor returnCursor = resolver.query(fileUri,null,null,null,null);
        String name = "";
        try {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = returnCursor.getString(nameIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (returnCursor != null){
                returnCursor.close();
            }
        }
        // getString may return null, and new File(null) would throw, hence the check. getName
        // keeps only the last path segment, so a display name like "a/b.pdf" becomes "b.pdf" and
        // the copy stays inside SelectFile.
        if (name != null) {
            name = new File(name).getName();
        }
        if (!TextUtils.isEmpty(name)) {
            // This first check accepts any of the eight supported extensions, whatever the
            // requested type; matching against the type happens only after the copy.
            if (name.toLowerCase().endsWith(".doc")
                || name.toLowerCase().endsWith(".docx")
                || name.toLowerCase().endsWith(".pdf")
                || name.toLowerCase().endsWith(".ppt")
                || name.toLowerCase().endsWith(".pptx")
                || name.toLowerCase().endsWith(".xls")
                || name.toLowerCase().endsWith(".xlsx")
                || name.toLowerCase().endsWith(".txt")) {
                FileSaveUtils fileSaveUtils = new FileSaveUtils();
                // Copies go to SelectFile under the app's external files folder; an earlier copy
                // with the same name is overwritten, since FileOutputStream truncates an existing
                // file.
                String path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "SelectFile";
                fileSaveUtils.mkdir(path);
                fileSaveUtils.createFile(path,name);
                File destFile = new File(path,name);
                new CallbackAsyncTask(){
                    @Override
                    public void run() {
                        try {
                            OutputStream outputStream = new FileOutputStream(destFile);
                            InputStream inputStream = getContentResolver().openInputStream(selectedFileUri);
                            // Copies in 1 KB chunks until read returns -1; an IOException is
                            // printed and not passed on to OnPostExecute.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1){
                                outputStream.write(buffer,0,length);
                            }
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnPostExecute() {
                        // If the extension does not fit the requested type, a toast is shown, the
                        // screen stays open and the copy is left in place.
                        String destPath = destFile.getAbsolutePath();
                        // Second check, against the requested type. Example: with type "4", a
                        // picked "notes.txt" passes the first check and is copied, then falls
                        // through to the else branch.
                        if ("3".equals(type) && (destPath.toLowerCase().contains(".doc") || destPath.toLowerCase().contains(".docx"))) {
                            Intent intent1 = getIntent();
                            intent1.putExtra("data_return", destPath);
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else if ("6".equals(type) && (destPath.toLowerCase().contains(".xls") || destPath.toLowerCase().contains(".xlsx"))) {
                            Intent intent1 = getIntent();
                            intent1.putExtra("data_return", destPath);
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else if ("5".equals(type) && (destPath.toLowerCase().contains(".ppt") || destPath.toLowerCase().contains(".pptx"))) {
                            Intent intent1 = getIntent();
                            intent1.putExtra("data_return", destPath);
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else if ("4".equals(type) && destPath.toLowerCase().contains(".pdf")) {
                            Intent intent1 = getIntent();
                            intent1.putExtra("data_return", destPath);
                            setResult(RESULT_OK, intent1);
                            finish();
                        }else if ("9".equals(type) && destPath.toLowerCase().contains(".txt")) {
                            Intent intent1 = getIntent();
                            intent1.putExtra("data_return", destPath);
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else {
                            Toast.makeText(OfficeNativeFromMediaActivity.this, "文件格式不正确", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
            } else {
                // The name ends in an extension outside the eight supported ones, so nothing is
                // copied.
                Toast.makeText(this, "文件格式不正确", Toast.LENGTH_LONG).show();
            }
        } else {
            // Empty or null name: the query returned no row, failed while reading, or gave no
            // display name.
            Toast.makeText(this, "文件格式不正确", Toast.LENGTH_LONG).show();
        }
    }
}
