/*
 * Lists support tickets, drawing each row in one of three states: a retry prompt when the ticket's
 * failed flag is set, a loading spinner while it has no ticket number, or its title, number,
 * creation date and open or closed status. Taps go to a listener: a loaded row reports its ticket,
 * and a failed row reports its id for a retry, then clears the flag and rebinds so the row shows
 * the spinner. The list given to the constructor is kept by reference, so the caller updates its
 * tickets as loads finish and notifies the adapter.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.data.OtrsTicket;

import java.util.ArrayList;

public class SupportTicketsAdapter extends RecyclerView.Adapter{

    Context mContext;

    /**
     * Same list object as the caller's; changes to it show after a notify call.
     */
    ArrayList<OtrsTicket> mItems;

    TicketsAdapterListener mListener;


    public SupportTicketsAdapter(Context context, ArrayList<OtrsTicket> items){

        mContext = context;
        mItems = items;

    }

    public void setTicketsAdapterListener(TicketsAdapterListener l){

        mListener = l;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_otrs_ticket_list, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final TicketViewHolder h = (TicketViewHolder) holder;

        // Failure is checked before the ticket number, so a failed ticket shows the retry prompt
        // even when it has a number.
        if(mItems.get(position).hasFailed()){

            h.content.setVisibility(View.GONE);
            h.retryTV.setVisibility(View.VISIBLE);
            h.loadingIndicator.setVisibility(View.GONE);

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mListener != null && h.getAdapterPosition() != RecyclerView.NO_POSITION){

                        // The position is read at click time instead of capturing the bound
                        // position, so moves made after binding are followed; a tap while a change
                        // awaits layout has no position and is ignored. The failed flag is
                        // cleared and the row is rebound, which shows the loading state until the
                        // caller updates the ticket.
                        mListener.OnRetry(mItems.get(h.getAdapterPosition()).getId());
                        mItems.get(h.getAdapterPosition()).setFailed(false);
                        notifyItemChanged(h.getAdapterPosition());

                    }

                }

            });

        } else {

            // A null ticket number marks details that have not loaded yet; the click listener is
            // removed so a recycled holder keeps no handler from its previous row.
            if (mItems.get(position).getTicketNumber() == null) {

                h.content.setVisibility(View.GONE);
                h.retryTV.setVisibility(View.GONE);
                h.loadingIndicator.setVisibility(View.VISIBLE);

                h.itemView.setOnClickListener(null);

            } else {

                h.content.setVisibility(View.VISIBLE);
                h.retryTV.setVisibility(View.GONE);
                h.loadingIndicator.setVisibility(View.GONE);

                h.ticketTitleTV.setText(mItems.get(position).getTitle());
                h.ticketNumberTV.setText(mItems.get(position).getTicketNumber());
                h.dateTV.setText(mItems.get(position).getCreationDate());

                // Only a status equal to "closed", in any case, counts as closed; every other
                // value is shown as open, and a null status would throw.
                if (mItems.get(position).getStatus().equalsIgnoreCase("closed")) {

                    h.statusTV.setText(mContext.getResources().getString(R.string.closed));
                    h.statusTV.setTextColor(mContext.getResources().getColor(R.color.Color_Green));

                } else {

                    h.statusTV.setText(mContext.getResources().getString(R.string.open));
                    h.statusTV.setTextColor(mContext.getResources().getColor(R.color.Color_Red));

                }

                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, as in the retry handler, and a tap
                        // with no position is ignored.
                        if(mListener != null && h.getAdapterPosition() != RecyclerView.NO_POSITION){

                            mListener.OnTicketClicked(mItems.get(h.getAdapterPosition()));

                        }

                    }

                });

            }
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the views of all three row states; onBindViewHolder sets the visibility of each on
     * every bind because holders are reused.
     */
    class TicketViewHolder extends RecyclerView.ViewHolder {

        LinearLayout content;
        ProgressBar loadingIndicator;
        TextView retryTV;

        TextView ticketTitleTV;
        TextView ticketNumberTV;
        TextView statusTV;
        TextView dateTV;

        public TicketViewHolder(View itemView) {

            super(itemView);

            content = (LinearLayout) itemView.findViewById(R.id.ticket_content);

            loadingIndicator = (ProgressBar) itemView.findViewById(R.id.ticket_loading_indicator);
            retryTV = (TextView) itemView.findViewById(R.id.ticket_retry_tv);

            ticketTitleTV = (TextView) itemView.findViewById(R.id.ticket_title);
            ticketNumberTV = (TextView) itemView.findViewById(R.id.ticket_number);
            statusTV = (TextView) itemView.findViewById(R.id.ticket_status);
            dateTV = (TextView) itemView.findViewById(R.id.ticket_date);

            ticketTitleTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            statusTV.setTypeface(ToolsClass.getRalewayMedium(mContext));
            ticketNumberTV.setTypeface(ToolsClass.getRalewayRegular(mContext));
            dateTV.setTypeface(ToolsClass.getRalewayRegular(mContext));

        }

    }

    /**
     * OnRetry is called before the adapter clears the failed flag, so during the call the ticket
     * still reports failure.
     */
    public interface TicketsAdapterListener {

        void OnTicketClicked(OtrsTicket ticket);
        void OnRetry(int id);

    }



}
