/*
 * Shows system messages in the conversation list. createViewHolder inflates the system-message
 * layout and keeps its text view in a ViewHolder, and bind writes the message's body text into
 * that view.
 */
package com.helpshift.support.conversations.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.conversation.activeconversation.message.SystemMessageDM;

public class SystemMessageDataBinder extends MessageViewDataBinder<SystemMessageDataBinder.ViewHolder, SystemMessageDM> {

    public SystemMessageDataBinder(final Context context) {
        super(context);
    }

    @Override
    public void bind(final ViewHolder holder, final SystemMessageDM messageDM) {
        holder.body.setText(messageDM.getBodyText());
    }

    @Override
    public ViewHolder createViewHolder(final ViewGroup container) {
        // Passing the container with attachToRoot false lets the layout params resolve against the
        // list while leaving RecyclerView to add the view itself.
        final View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.hs__msg_system_layout, container, false);
        return new ViewHolder(rootView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView body;

        public ViewHolder(View itemView) {
            super(itemView);
            body = (TextView) itemView.findViewById(R.id.system_message);
        }
    }
}
