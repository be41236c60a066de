/*
 * Renders FileTransHistory records as RecyclerView rows through ItemViewBinder. Each bind writes
 * the source and target languages and the before and after file locations, each with a fixed
 * Chinese label, and attaches share and delete handlers. Both handlers pass the bound record to
 * the listener given to setItemClickListener. They do so only when a listener is set and
 * PreventDoubleClickUtil.noDoubleClick() returns true. Rows keep no state beyond what the record
 * returns at bind time.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

public class FileTransHistoryViewBinder extends ItemViewBinder<FileTransHistory, FileTransHistoryViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_file_trans_history, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FileTransHistory item) {
        Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);
        // Labels are joined to the getter results by string concatenation, so a null getter result
        // shows as the text "null" after the label.
        holder.tv_from.setText("原文语言:" + item.getFromLanguage());
        holder.tv_to.setText("翻译成语言:" + item.getToLanguage());
        // getSource() fills the line for the file before translation and getTarget() the line for
        // the file after translation.
        holder.tv_file_path_before.setText("翻译前的文件所在位置:" + item.getSource());
        holder.tv_file_path.setText("翻译后的文件存储位置:" + item.getTarget());


        holder.btn_file_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The listener is checked first, so noDoubleClick() is consulted only when a
                    // callback can actually run.
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        itemClickListener.onShareClick(item);
                    }
                }
            }
        });

        holder.btn_file_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete path uses the same order as share: listener check first, then the
                // guard, then onDeteleClick.
                if (itemClickListener != null) {
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        itemClickListener.onDeteleClick(item);
                    }
                }
            }
        });


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_from;
        private TextView tv_to;
        private TextView tv_file_path_before;
        private TextView tv_file_path;
        private Button btn_file_share;
        private Button btn_file_delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_file_path_before = itemView.findViewById(R.id.tv_file_path_before);
            tv_file_path = itemView.findViewById(R.id.tv_file_path);
            btn_file_share = itemView.findViewById(R.id.btn_file_share);
            btn_file_delete = itemView.findViewById(R.id.btn_file_delete);

        }
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private SharedPreferencesSettings sps;

    /**
     * onShareClick and onDeteleClick each receive the record of the tapped row.
     */
    public interface onItemClickListener {
        void onShareClick(FileTransHistory fileTransHistory);

        void onDeteleClick(FileTransHistory fileTransHistory);
    }
}
