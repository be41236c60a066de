/*
 * Shows chat messages as RecyclerView rows, each drawn as a mine or friend bubble chosen by the
 * message role. The adapter keeps its own copy of the messages, and updateShow replaces that copy
 * wholesale and redraws every row. Each bind resets every visibility it touches because holders
 * are reused. It renders the source text as HTML and wires both speaker icons to one optional
 * click listener, which receives the bound message.
 */
package com.ls.realtimetranslation.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailRecycleViewAdapter extends RecyclerView.Adapter<ChatDetailRecycleViewAdapter.ViewHolder> {

    /**
     * The constructor and updateShow copy the caller's messages into this list, so later edits to
     * the caller's list stay off screen until updateShow runs.
     */
    private List<ChatMessage> list = new ArrayList<>();

    private SharedPreferencesSettings sps;

    private Context mContext;

    public ChatDetailRecycleViewAdapter(Context con, List<ChatMessage> list) {
        this.mContext = con;
        sps = new SharedPreferencesSettings(con);
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * notifyDataSetChanged rebinds every visible row rather than animating single inserts or
     * removals.
     */
    public void updateShow(List<ChatMessage> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ChatDetailRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_msg_listview_item, parent, false);
        return new ChatDetailRecycleViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatDetailRecycleViewAdapter.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        final ChatMessage chatMessage = list.get(position);

        String role        = chatMessage.getRole();
        // A missing source counts as empty, so it parses as "" and stays hidden.
        String contentText = chatMessage.getSource() == null ? "" : chatMessage.getSource();
        String contentTr   = chatMessage.getTarget();

        // Role "1" uses the mine bubble; any other role, including null, falls to the friend
        // bubble. Both branches set each visibility they touch because a reused holder still
        // carries the state of the last message bound to it.
        if ("1".equals(role)) {
            // The speaker icon shows only when a TTS file path is set; a null or "" path hides it.
            if (TextUtils.isEmpty(chatMessage.getTarget_tts_filepath())) {
                holder.iv_right_speek.setVisibility(View.GONE);
            } else {
                holder.iv_right_speek.setVisibility(View.VISIBLE);
            }

            holder.rl_msg_friend.setVisibility(View.GONE);
            holder.rl_msg_mine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contentTr)) {
                holder.tv_msg_target_mine.setVisibility(View.VISIBLE);
                holder.tv_msg_target_mine.setText(contentTr);

                Spanned spanned;
                // FROM_HTML_MODE_LEGACY needs API 24 (N), so older devices take the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(contentText);
                }

                holder.tv_msg_content_mine.setText(spanned);
            } else {
                holder.tv_msg_target_mine.setVisibility(View.GONE);
                holder.tv_msg_content_mine.setVisibility(View.GONE);
            }
            // This check runs after the target check and decides the final visibility of the
            // source line. For example, target "" and source "hi" first hide both views, then this
            // block shows "hi" with the target still hidden.
            if (!TextUtils.isEmpty(contentText)) {
                holder.tv_msg_content_mine.setVisibility(View.VISIBLE);

                Spanned spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(contentText);
                }

                holder.tv_msg_content_mine.setText(spanned);
            } else {
                holder.tv_msg_content_mine.setVisibility(View.GONE);
            }

        } else {
            if (TextUtils.isEmpty(chatMessage.getTarget_tts_filepath())) {
                holder.iv_left_speek.setVisibility(View.GONE);
            } else {
                holder.iv_left_speek.setVisibility(View.VISIBLE);
            }

            // The friend bubble sets the target text without an empty check and never changes that
            // view's visibility, so it stays as the layout defines it.
            holder.tv_msg_target_friend.setText(contentTr);
            holder.rl_msg_friend.setVisibility(View.VISIBLE);
            holder.rl_msg_mine.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(contentText)) {
                holder.tv_msg_content_friend.setVisibility(View.VISIBLE);

                Spanned spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(contentText);
                }

                holder.tv_msg_content_friend.setText(spanned);
            } else {
                holder.tv_msg_content_friend.setVisibility(View.GONE);
            }
        }


        // Listeners are set again on each bind so the captured message matches this position.
        // itemClickListener is read at click time, so a listener set after binding still applies,
        // and a null one makes the tap do nothing.
        holder.iv_left_speek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null)
                    itemClickListener.onClick(chatMessage);
            }
        });

        holder.iv_right_speek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null)
                    itemClickListener.onClick(chatMessage);
            }
        });
    }




    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up each child view once per inflated row, so binds avoid repeated findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View        rl_msg_friend;
        private View        rl_msg_mine;
        private TextView    tv_msg_content_friend,
                            tv_msg_content_mine,
                            tv_msg_target_friend,
                            tv_msg_target_mine;
        private ImageView   iv_left_speek,
                            iv_right_speek;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_msg_friend = itemView.findViewById(R.id.rl_msg_friend);
            rl_msg_mine   = itemView.findViewById(R.id.rl_msg_mine);

            tv_msg_content_friend = itemView.findViewById(R.id.tv_msg_content_friend);
            tv_msg_content_mine = itemView.findViewById(R.id.tv_msg_content_mine);
            tv_msg_target_friend = itemView.findViewById(R.id.tv_msg_target_friend);
            tv_msg_target_mine = itemView.findViewById(R.id.tv_msg_target_mine);
            iv_left_speek = itemView.findViewById(R.id.iv_left_speek);
            iv_right_speek = itemView.findViewById(R.id.iv_right_speek);
        }
    }



    /**
     * Optional; while it is null, speaker taps are ignored.
     */
    private onItemClickListener itemClickListener;

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the message whose speaker icon was tapped, in either bubble.
     */
    public interface onItemClickListener {
        void onClick(ChatMessage msg);
    }





}
