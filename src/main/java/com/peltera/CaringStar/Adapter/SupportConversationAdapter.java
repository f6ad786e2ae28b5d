/*
 * Shows one support ticket as a scrolling conversation: a header row with the ticket's title,
 * type, creation date and number, one row per article, and a footer form for writing a reply. Row
 * positions are mapped onto the ticket's article list with an offset of one, so the header takes
 * position 0 and the footer takes the position after the last article. Articles whose sender
 * matches the email held by SysApplication are aligned to the end with white text, and all others
 * to the start in deep blue. The footer passes a filled-in subject and body to the registered
 * listener, or shows a toast when either is empty.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.data.OtrsArticle;
import com.peltera.CaringStar.data.OtrsTicket;

public class SupportConversationAdapter extends RecyclerView.Adapter{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; a code
     * with no case there makes onCreateViewHolder return null.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_FOOTER = 3;

    // background of support message
    private int supportMsgResId;
    // background of user message
    private int userMsgResId;

    /**
     * Used for colors, strings and toasts while binding, and for typefaces in the holder
     * constructors.
     */
    Context mContext;

    /**
     * Read on every bind and by getItemCount, so changes to its article list only show once the
     * adapter is notified.
     */
    OtrsTicket mTicket;

    /**
     * May stay null, in which case a valid send tap does nothing.
     */
    ConversationAdapterListener mListener;


    public SupportConversationAdapter(Context context, OtrsTicket ticket){

        mContext = context;
        mTicket = ticket;

        // Chosen once here; onBindViewHolder pairs each background with its own text color.
        userMsgResId = R.drawable.round_rect_white_stroke;
        supportMsgResId = R.drawable.round_rect_white;
    }

    public void setConversationAdapterListener(ConversationAdapterListener l){
        mListener = l;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // An unknown viewType falls through the switch and null is returned.
        switch(viewType){
            case TYPE_HEADER:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_conversation_header, parent, false));
                break;
            case TYPE_ARTICLE:
                viewHolder = new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_conversation_article, parent, false));
                break;
            case TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_conversation_footer, parent, false));
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder) {

            HeaderViewHolder h = (HeaderViewHolder) holder;

            h.titleTV.setText(mTicket.getTitle());
            h.typeTV.setText(mTicket.getType());
            h.dateTV.setText(mTicket.getCreationDate());
            h.ticketNoTV.setText(mTicket.getTicketNumber());

        } else if(holder instanceof ArticleViewHolder){

            ArticleViewHolder h = (ArticleViewHolder) holder;

            // The offset of one skips the header: with 3 articles, position 1 reads article 0,
            // position 3 reads article 2, and position 4 is the footer.
            h.subjectTV.setText(mTicket.getArticles().get(position - 1).getSubject());
            h.bodyTV.setText(mTicket.getArticles().get(position - 1).getBody());

            // The sender is compared without regard to case; a null sender would throw here.
            if(mTicket.getArticles().get(position - 1).getFrom().equalsIgnoreCase(SysApplication.getInstance().getEmailStr())){

                // Gravity, background and both text colors are set in each branch because a
                // recycled holder keeps whatever the previous article left on it.
                h.container.setGravity(Gravity.END);
                ((LinearLayout) h.itemView).setGravity(Gravity.END);
                h.container.setBackgroundResource(userMsgResId);
                h.subjectTV.setTextColor(mContext.getResources().getColor(R.color.Color_White));
                h.bodyTV.setTextColor(mContext.getResources().getColor(R.color.Color_White));

            } else {

                h.container.setGravity(Gravity.START);
                ((LinearLayout) h.itemView).setGravity(Gravity.START);
                h.container.setBackgroundResource(supportMsgResId);
                h.subjectTV.setTextColor(mContext.getResources().getColor(R.color.Color_Blue_Deep));
                h.bodyTV.setTextColor(mContext.getResources().getColor(R.color.Color_Blue_Deep));

            }

        } else if(holder instanceof FooterViewHolder) {

            final FooterViewHolder h = (FooterViewHolder) holder;

            // A new listener replaces the old one on each bind; it reads the edit texts when
            // tapped, so it sends whatever is typed at that moment.
            h.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only emptiness is checked, so text made only of spaces passes.
                    if(h.subjectET.getText().length() > 0 && h.bodyET.getText().length() > 0) {

                        if (mListener != null) {

                            mListener.OnSendClicked(h.subjectET.getText().toString(), h.bodyET.getText().toString());

                        }

                    } else {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.reply_subj_body_check), Toast.LENGTH_LONG).show();

                    }

                }

            });

        }

    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer: an empty article list still gives 2 rows, a header
        // followed straight by the footer.
        return mTicket.getArticles().size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 articles, position 0 is the header, position 4 the footer, and positions 1 to 3
        // are articles.
        return position == 0 ? TYPE_HEADER : position == (mTicket.getArticles().size() + 1) ? TYPE_FOOTER : TYPE_ARTICLE;

    }


    /**
     * The label views are only given typefaces here and are never bound, while the value views are
     * filled in onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleLabelTV;
        TextView typeLabelTV;
        TextView dateLabelTV;
        TextView ticketNoLabelTV;

        TextView titleTV;
        TextView typeTV;
        TextView dateTV;
        TextView ticketNoTV;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleLabelTV = (TextView) itemView.findViewById(R.id.conv_header_title_label);
            typeLabelTV = (TextView) itemView.findViewById(R.id.conv_header_type_label);
            dateLabelTV = (TextView) itemView.findViewById(R.id.conv_header_date_label);
            ticketNoLabelTV = (TextView) itemView.findViewById(R.id.conv_header_ticket_no_label);

            titleTV = (TextView) itemView.findViewById(R.id.conv_header_title);
            typeTV = (TextView) itemView.findViewById(R.id.conv_header_type);
            dateTV = (TextView) itemView.findViewById(R.id.conv_header_date);
            ticketNoTV = (TextView) itemView.findViewById(R.id.conv_header_ticket_no);

            titleLabelTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            typeLabelTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            dateLabelTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            ticketNoLabelTV.setTypeface(ToolsClass.getRalewayMedium(mContext));

            titleTV.setTypeface(ToolsClass.getRalewayLight(mContext));
            typeTV.setTypeface(ToolsClass.getRalewayLight(mContext));
            dateTV.setTypeface(ToolsClass.getRalewayLight(mContext));
            ticketNoTV.setTypeface(ToolsClass.getRalewayLight(mContext));

        }

    }

    /**
     * onBindViewHolder casts itemView to LinearLayout, so the article layout's root must be one;
     * container is the bubble whose gravity and background follow the sender.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        TextView subjectTV;
        TextView bodyTV;

        public ArticleViewHolder(View itemView) {

            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.conv_article_container);

            subjectTV = (TextView) itemView.findViewById(R.id.conv_article_subject);
            bodyTV = (TextView) itemView.findViewById(R.id.conv_article_body);

        }

    }

    /**
     * The adapter never clears the edit texts after a send.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView titleLabelTV;

        EditText subjectET;
        EditText bodyET;

        Button submitButton;

        public FooterViewHolder(View itemView) {
            super(itemView);

            titleLabelTV = (TextView) itemView.findViewById(R.id.conv_footer_title);

            subjectET = (EditText) itemView.findViewById(R.id.conv_footer_subject);
            bodyET = (EditText) itemView.findViewById(R.id.conv_footer_body);

            submitButton = (Button) itemView.findViewById(R.id.conv_footer_submit);

            titleLabelTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            subjectET.setTypeface(ToolsClass.getRalewayMedium(mContext));
            bodyET.setTypeface(ToolsClass.getRalewayMedium(mContext));
            submitButton.setTypeface(ToolsClass.getRalewayMedium(mContext));

        }

    }

    /**
     * The adapter does not add the reply to the ticket itself; the listener has to update the
     * ticket and notify the adapter for it to appear.
     */
    public interface ConversationAdapterListener {

        void OnSendClicked(String subj, String body);

    }

}
