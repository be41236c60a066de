/*
 * Supplies the footer row of a multi-type RecyclerView list. onCreateViewHolder inflates
 * layout_vip_pay_footer, and onBindViewHolder turns the agreement text into an underlined link.
 * Tapping the link opens ProgressWebActivity with a fixed title and the value of the static
 * ZZApplication.vipXieYi. The bound VipFootEntity carries no data, so every bind sets up the same
 * state.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.ProgressWebActivity;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;

public class VipFootViewBinder extends ItemViewBinder<VipFootEntity, VipFootViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected VipFootViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull VipFootViewBinder.ViewHolder holder, @NonNull VipFootEntity item) {
        // Taken from the bound view and captured by the click listener, which needs it to start
        // the activity.
        Context context = holder.itemView.getContext();

        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // to it.
        holder.tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vipXieYi is read when the click happens, so a value assigned after binding is
                // still picked up.
                ProgressWebActivity.start(context, "会员服务协议", ZZApplication.vipXieYi);
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_agreement, tv_desc, tv_desc0;

        ViewHolder(View itemView) {
            super(itemView);
            tv_agreement = itemView.findViewById(R.id.tv_agreement);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
