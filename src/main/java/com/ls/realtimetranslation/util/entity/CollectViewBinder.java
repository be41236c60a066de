/*
 * Renders CollectEntity source and target text pairs as RecyclerView rows through ItemViewBinder.
 * item_collect is inflated once per holder. Each bind fills the two text views and attaches three
 * click handlers: the remove button, the play icon and the whole row. Each handler forwards the
 * bound item to the listener given to setItemClickListener, but only when a listener exists and
 * PreventDoubleClickUtil.noDoubleClick() returns true. No playing state is kept on the item, so
 * every accepted play tap goes to onPlayerClick.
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

public class CollectViewBinder extends ItemViewBinder<CollectEntity, CollectViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_collect, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CollectEntity item) {
        Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);
        holder.tv_source.setText(item.getSource());
        holder.tv_dst.setText(item.getTarget());

        holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked before noDoubleClick(), so with no listener the guard is
                // never consulted. The play and row handlers below call the guard first.
                if (itemClickListener != null) {
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        itemClickListener.onRemoveClick(item);
                    }
                }
            }
        });

        //播放
        holder.iv_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // noDoubleClick() runs before the listener check, so a tap with no listener
                    // still passes through the guard.
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        if (itemClickListener != null) {
                            itemClickListener.onPlayerClick(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Taps on the row that the remove button or the play icon do not consume reach this
        // handler, because those child views have their own click listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (PreventDoubleClickUtil.noDoubleClick()) {
                        if (itemClickListener != null) {
                            itemClickListener.onViewClick(item);
                        }
                    }
                } catch (Exception e) {
                    // An exception from the guard or the listener is printed and swallowed, so the
                    // tap has no further effect.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Caches the two text views, the remove button and the play icon of item_collect.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_source;
        private TextView tv_dst;
        private Button btn_remove;
        private ImageView iv_player;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_dst = itemView.findViewById(R.id.tv_dst);
            btn_remove = itemView.findViewById(R.id.btn_remove);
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
     * These are owner-side callbacks; each one receives the CollectEntity bound to the tapped row.
     */
    public interface onItemClickListener {
        void onRemoveClick(CollectEntity collectEntity);

        void onPlayerClick(CollectEntity collectEntity);

        void onViewClick(CollectEntity collectEntity);
    }
}
