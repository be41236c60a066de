/*
 * Renders NativeMusicEntity rows, showing file name, size and path with fixed Chinese labels, for
 * a RecyclerView through ItemViewBinder, with a use button and a play icon. The icon reflects the
 * item's playing flag when the row is bound. A tap flips that flag and reports onPauseClick or
 * onPlayerClick to the listener given to setItemClickListener. Both handlers first require
 * PreventDoubleClickUtil.noDoubleClick() to return true, and a rejected play tap leaves the flag
 * untouched.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

public class NativeMusicEntitySelectViewBinder extends ItemViewBinder<NativeMusicEntity, NativeMusicEntitySelectViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.activity_native_music_entity_select_view_binder, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NativeMusicEntity item) {
        Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);
        // String concatenation turns a null getter result into the text "null" after the label.
        holder.tv_name.setText("文件名称:" + item.getFileName());
        holder.tv_size.setText("文件大小:" + item.getFileSize());
        holder.tv_path.setText("文件路径:" + item.getFilePath());

        //立刻使用
        holder.btn_right_now_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The listener is checked before the guard, so with no listener
                    // noDoubleClick() is not called for this button.
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        itemClickListener.onUseClick(item);
                    }
                }
            }
        });

        // The icon comes from the flag only at bind time. The tap handler below flips the flag
        // without changing the image, so the new icon appears when the row is next bound.
        if (!item.isPlaying()) {
            holder.iv_player.setImageResource(R.drawable.ic_start_play);
        } else {
            holder.iv_player.setImageResource(R.drawable.ic_stop_play);
        }

        //播放
        holder.iv_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The guard wraps the whole toggle. For example, with playing=true and the
                    // guard passing, the flag becomes false and onPauseClick fires; if the guard
                    // fails, the flag stays true and nothing fires.
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        if (item.isPlaying()) {
                            item.setPlaying(false);
                            if (itemClickListener != null) {
                                itemClickListener.onPauseClick(item);
                            }
                        } else {
                            // The flag is set before the callback, so the listener already sees
                            // isPlaying() as true; the flag also flips when no listener is set.
                            item.setPlaying(true);
                            if (itemClickListener != null) {
                                itemClickListener.onPlayerClick(item);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Caches the three text views, the use button and the play icon, found once when the holder is
     * created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_path;
        private Button btn_right_now_use;
        private ImageView iv_player;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_path = itemView.findViewById(R.id.tv_path);
            btn_right_now_use = itemView.findViewById(R.id.btn_right_now_use);
            iv_player = itemView.findViewById(R.id.iv_player);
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
     * onUseClick is for the use button. onPlayerClick and onPauseClick are for the play icon and
     * fire after the flag has changed.
     */
    public interface onItemClickListener {
        void onUseClick(NativeMusicEntity nativeMusicEntity);

        void onPlayerClick(NativeMusicEntity nativeMusicEntity);

        void onPauseClick(NativeMusicEntity nativeMusicEntity);
    }

}
