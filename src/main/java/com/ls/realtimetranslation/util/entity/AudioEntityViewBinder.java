/*
 * Renders AudioEntity rows for a RecyclerView through the ItemViewBinder base. onCreateViewHolder
 * inflates item_audio and caches its views in ViewHolder. onBindViewHolder copies the title,
 * length and path into those views and wires two click handlers. The play icon reflects the item's
 * playing flag at bind time; tapping it flips that flag on the item and reports the new state to
 * the onItemClickListener given to setItemClickListener. Every callback is skipped while no
 * listener is set.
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
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

public class AudioEntityViewBinder extends ItemViewBinder<AudioEntity, AudioEntityViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the layout root gets matching layout params.
        View root = inflater.inflate(R.layout.item_audio, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AudioEntity item) {
        Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);
        holder.tv_name.setText(item.getTitle());
        holder.tv_size.setText(item.getFileLength());
        holder.tv_path.setText(item.getFilePath());

        //立刻使用
        holder.btn_right_now_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listener captures this bind's item, and it is replaced on every
                // bind, so a recycled holder reports the item it now shows rather than an earlier
                // one.
                if (itemClickListener != null) {
                    itemClickListener.onUseClick(item);
                }
            }
        });

        // The icon is chosen only here, from the flag. The tap handler below changes the flag but
        // not the image, so the new icon appears the next time this row is bound.
        if (!item.isPlaying()) {
            holder.iv_player.setImageResource(R.drawable.ic_start_play);
        } else {
            holder.iv_player.setImageResource(R.drawable.ic_stop_play);
        }

        //试听
        holder.iv_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This is a toggle: a playing item becomes not playing and onPauseClick fires;
                    // otherwise the item becomes playing and onPlayerClick fires. The flag flips
                    // even when no listener is set.
                    if (item.isPlaying()) {
                        item.setPlaying(false);
                        if (itemClickListener != null) {
                            itemClickListener.onPauseClick(item);
                        }
                    } else {
                        item.setPlaying(true);
                        if (itemClickListener != null) {
                            itemClickListener.onPlayerClick(item);
                        }
                    }
                } catch (Exception e) {
                    // An exception from the item or the listener is printed and swallowed, so the
                    // tap simply ends there.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Holds the row's views, looked up once at creation so that binding does not search the
     * hierarchy again.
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

    /**
     * Replaces any earlier listener; passing null makes every row click of this binder do nothing.
     */
    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    private SharedPreferencesSettings sps;

    /**
     * onUseClick is for the use button. onPlayerClick fires after an item is marked playing, and
     * onPauseClick after it is marked not playing.
     */
    public interface onItemClickListener {
        void onUseClick(AudioEntity audioEntity);

        void onPlayerClick(AudioEntity audioEntity);

        void onPauseClick(AudioEntity audioEntity);
    }

}
