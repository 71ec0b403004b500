package galnorio.photocallerscreen.CallerAdapter;

import android.os.Handler;
import android.telecom.Call;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.CallerUtils.MyCallManager;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;
import galnorio.photocallerscreen.R;

import java.util.ArrayList;

/**
 * Shows each call with its name, its number and a state label that is refreshed once a second.
 */
public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.MyViewHolder> {
    ArrayList<Call> callArrayList;

    public CallsAdapter(ArrayList<Call> callArrayList) {
        this.callArrayList = callArrayList;
    }

    @Override
    public CallsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.calls_row_lyt, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CallsAdapter.MyViewHolder holder, final int position) {
        Log.d("MyChecking", "onBindViewHolder: ");
        String callerName = "Conference";
        String callerNumber = "";
        // Conference manager calls keep the label "Conference" and an empty number. Only other
        // calls read a number from their handle ("" for a hidden number) and look up a contact name.
        if (!MyCallManager.isConferenceManagerCall(callArrayList.get(position))) {
            callerNumber = OnGoingCallScreen.numberOf(callArrayList.get(position));
            callerName = MyCallManager.getContactName(holder.itemView.getContext(), callerNumber);
        }


        holder.callerNumber.setText(callerNumber);
        holder.callerName.setText(callerName);


        // Refreshes the state label every second until the call reaches state 10. Each row has one
        // such loop: a rebind or a recycle cancels the row's earlier one.
        final Handler handler = holder.handler;
        handler.removeCallbacksAndMessages(null);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // The next run is queued before the state check. The loop therefore stops only
                    // through removeCallbacksAndMessages(null), which clears this handler's queue,
                    // including the run just posted.
                    handler.postDelayed(this, 1000);
                    if (callArrayList.get(position).getState() == Call.STATE_DISCONNECTING) {
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        holder.callingState.setText(MyCallManager.getStateInString(callArrayList.get(position).getState()));
                    }
                } catch (Exception e) {
                    // Any exception, such as the position no longer existing in the list, also
                    // ends the loop.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        };
        handler.postDelayed(run, 1000);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only on a held call. It resumes
                // that call, makes it the current call and refreshes the ongoing call screen.
                if(callArrayList.get(position).getState()==Call.STATE_HOLDING){
                    callArrayList.get(position).unhold();
                    InCallServiceImpl.call= callArrayList.get(position);
                    Log.d("HangupCheck", "hangup: "+callArrayList.get(position));
                    OnGoingCallScreen.ChangeName(holder.itemView.getContext());
                }


            }
        });

        // Held calls get the textcolor colour. Other rows get the layout's white back.
        if (callArrayList.get(position).getState() == Call.STATE_HOLDING){
            holder.callerName.setTextColor(holder.itemView.getResources().getColor(R.color.textcolor));
            holder.callerNumber.setTextColor(holder.itemView.getResources().getColor(R.color.textcolor));
            holder.callingState.setTextColor(holder.itemView.getResources().getColor(R.color.textcolor));
        } else {
            holder.callerName.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            holder.callerNumber.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            holder.callingState.setTextColor(holder.itemView.getResources().getColor(R.color.white));
        }


    }

    @Override
    public void onViewRecycled(CallsAdapter.MyViewHolder holder) {
        holder.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return callArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView callerName, callerNumber, callingState;
        Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            callerName = view.findViewById(R.id.caller_name);
            callerNumber = view.findViewById(R.id.caller_number);
            callingState = view.findViewById(R.id.calling_state);
        }
    }
}
