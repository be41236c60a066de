/*
 * Supplies the header row of the VIP list. It inflates layout_vip_pay_header and, on each bind,
 * reads the stored user name, user code and phone from SharedPreferencesSettings. The nickname
 * view shows the stored user name, or a fallback built from the app name when that is empty. The
 * hint view shows the phone. The bound VipHeadEntity carries no data.
 */
package com.ls.realtimetranslation.util.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.adapter.multitype.ItemViewBinder;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

public class VipHeadViewBinder extends ItemViewBinder<VipHeadEntity, VipHeadViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected VipHeadViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_header, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Reassigned on every bind using the bound view's context; nothing else in the binder reads
     * it.
     */
    SharedPreferencesSettings sps;

    @Override
    protected void onBindViewHolder(@NonNull VipHeadViewBinder.ViewHolder holder, @NonNull VipHeadEntity item) {
        Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);
        String userName = sps.getPreferenceValue("userName", "");
        String userCode = sps.getPreferenceValue("userCode", "");
        // An empty or missing userName falls back to the app name followed by userCode; for
        // example, userCode "1024" shows the app name then 1024. A non-empty userName is shown as
        // it is.
        String nickName = TextUtils.isEmpty(userName) ? context.getString(R.string.app_name) + userCode : userName;
        holder.tv_nick.setText(nickName);

        final String userPhone = sps.getPreferenceValue("userPhone", "");
        // When no phone is stored, the hint shows an empty string.
        holder.tv_vip_hint.setText(userPhone);

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_nick, tv_vip_hint;
        private ImageView iv_avatar;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_vip_hint = itemView.findViewById(R.id.tv_vip_hint);

        }
    }
}
