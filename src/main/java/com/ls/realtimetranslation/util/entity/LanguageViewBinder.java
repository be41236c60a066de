/*
 * Shows selectable languages as RecyclerView rows through ItemViewBinder. Each bind sets the
 * language name, shows the check mark only when isSelected() is true, and forwards row taps to
 * onCheck. Selection is not changed here; because only binding reads isSelected(), a check mark
 * moves only after the entities are updated and the rows are bound again.
 */
package com.ls.realtimetranslation.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;

public class LanguageViewBinder extends ItemViewBinder<LanguageEntity, LanguageViewBinder.ViewHolder> {
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_select_language, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LanguageEntity item) {
        holder.tv_language_name.setText(item.getName());
        if (item.isSelected()) {
            // GONE rather than INVISIBLE, so an unchecked row gives up the icon's space. Both
            // branches are needed because a recycled holder keeps the visibility from its last
            // item.
            holder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            holder.iv_checked.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCheck is called with no null check, so setItemClickListener has to be called
                // before any row can be tapped.
                itemClickListener.onCheck(item);
            }
        });

    }

    /**
     * Caches the name text, the check icon and the row's RelativeLayout found in
     * item_select_language.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_language_name;
        private ImageView iv_checked;
        private RelativeLayout rl_select_language;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_language_name = itemView.findViewById(R.id.tv_language_name);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            rl_select_language = itemView.findViewById(R.id.rl_select_language);
        }
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface onItemClickListener {
        void onCheck(LanguageEntity languageEntity);
    }
}
