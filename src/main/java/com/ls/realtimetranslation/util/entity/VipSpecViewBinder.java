/*
 * Renders one purchasable plan per VipSpecsEntity in item_vip_payment. Each row shows the price,
 * double the price, a per-day or lifetime note, the plan name, and a selected or unselected
 * background. All amounts pass through AmountUtil.changeF2Y before display. A tap hands the item
 * to the onItemClickListener given through setItemClickListener. The binder never changes
 * isSelected itself, so selection state belongs to the caller.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;
import com.ls.realtimetranslation.util.AmountUtil;

public class VipSpecViewBinder extends ItemViewBinder<VipSpecsEntity, VipSpecViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected VipSpecViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_vip_payment, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Must be set before any row is tapped, because onClick calls it without a null check.
     */
    private onItemClickListener itemClickListener;

    @Override
    protected void onBindViewHolder(@NonNull VipSpecViewBinder.ViewHolder holder, @NonNull VipSpecsEntity item) {
        Context context = holder.itemView.getContext();
        holder.tv_pay_value.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney())));
        // The second amount is specsMoney times two, formatted the same way; for example, 3000
        // becomes 6000 before formatting.
        holder.tv_value_desc2.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney() * 2)));
        // Plan names are trimmed before comparison, so names with surrounding spaces still match
        // the two lifetime names. Those plans get a fixed note instead of a daily price.
        if ("永久会员".equals(item.getSpecsName().trim()) || "终身会员".equals(item.getSpecsName().trim())) {
            holder.tv_value_desc1.setText("终身永久使用");
        } else {
            // The daily price is specsMoney divided by specsDay, then formatted; for example, 3000
            // over 30 days passes 100 to changeF2Y.
            holder.tv_value_desc1.setText("仅需" + AmountUtil.changeF2Y(context, String.valueOf((item.getSpecsMoney() / item.getSpecsDay()))) + "元/天");
        }
        holder.tv_pay_title.setText(item.getSpecsName());

        // The background follows isSelected at bind time, so a change only shows after the row is
        // bound again.
        if (item.isSelected) {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment_selected);
        } else {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调方法
                itemClickListener.onupdate(item);
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pay_value, tv_value_desc1, tv_pay_title, tv_value_desc2;
        private ConstraintLayout cs_pay;

        ViewHolder(View itemView) {
            super(itemView);
            tv_pay_value = itemView.findViewById(R.id.tv_pay_value);
            tv_value_desc1 = itemView.findViewById(R.id.tv_value_desc1);
            tv_pay_title = itemView.findViewById(R.id.tv_pay_title);
            tv_value_desc2 = itemView.findViewById(R.id.tv_value_desc2);
            cs_pay = itemView.findViewById(R.id.cs_pay);
        }
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //点击事件接口
    public interface onItemClickListener {
        void onupdate(VipSpecsEntity item);
    }
}
