/*
 * Lists FileEntity files as RecyclerView rows through ItemViewBinder. Each bind shows the entity's
 * name, uses Glide to load a type icon chosen from its path, and forwards taps on the whole row to
 * onUseClick. The listener comes from setItemClickListener, and row taps are ignored while it is
 * null. No double-click guard is applied here.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;
import com.ls.realtimetranslation.util.FileEntity;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

public class OfficeEntityViewBinder extends ItemViewBinder<FileEntity, OfficeEntityViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_files, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FileEntity item) {
        Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);

        holder.tv_name.setText(item.getName());
        // Pick the icon by file extension
        if (item.getPath().toLowerCase().contains(".doc") || item.getPath().toLowerCase().contains(".docx")) {
            // The tests use contains on the lower-cased path, so "NOTES.DOCX" already matches here
            // through ".doc". The first matching branch wins: "a.pdf.txt" contains ".pdf", so it
            // gets the PDF icon before ".txt" is checked.
            Glide.with(context).load(R.mipmap.file_docx).into(holder.iv_icon);
        } else if (item.getPath().toLowerCase().contains(".pdf")) {
            Glide.with(context).load(R.mipmap.file_pdf).into(holder.iv_icon);
        } else if (item.getPath().toLowerCase().contains(".ppt") || item.getPath().toLowerCase().contains(".pptx")) {
            Glide.with(context).load(R.mipmap.sobot_icon_file_ppt).into(holder.iv_icon);
        } else if (item.getPath().toLowerCase().contains(".xls") || item.getPath().toLowerCase().contains(".xlsx") || item.getPath().toLowerCase().contains(".xltx")) {
            Glide.with(context).load(R.mipmap.file_xlsx).into(holder.iv_icon);
        } else if (item.getPath().toLowerCase().contains(".txt")) {
            Glide.with(context).load(R.mipmap.sobot_icon_file_txt).into(holder.iv_icon);
        }

        // When no extension matches, no load is made and iv_icon keeps its current image. A row
        // tap passes the bound entity to onUseClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onUseClick(item);
                }
            }
        });

    }

    /**
     * Caches the icon, name and card views found in item_files at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private CardView cv_root;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            cv_root = itemView.findViewById(R.id.cv_root);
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
     * onUseClick receives the FileEntity of the tapped row.
     */
    public interface onItemClickListener {
        void onUseClick(FileEntity entity);
    }

}
