/*
 * Mirrors every child of the gamestoday database node as a Match card, newest first, kept current
 * by a child listener attached in the constructor. Tapping a card or its arrow passes that Match
 * to the Callback. add and update write to the database only; mMatches changes when the listener
 * receives the resulting event, which also sets each match's gameKey from its database key.
 */
package com.calnelor.kickit.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calnelor.kickit.Model.Match;
import com.calnelor.kickit.R;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {

    private List<Match> mMatches;
    private Callback mCallback;
    Context con;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("gamestoday");



    private static final String TAG = "MatchAdapter";

    public MatchAdapter(Callback callback,Context context) {
        mCallback = callback;
        mMatches = new ArrayList<>();
        con=context;
        // The listener object is not kept in a field.
        myRef.addChildEventListener(new MatchChildEventListener());



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Match match = mMatches.get(position);
        holder.team_first.setText(match.getFirst_team());
        holder.team_second.setText(match.getSecond_team());

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so it does not also trigger the click
                // listener.
                return true;
            }
        });

        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow and the whole card send the same Match to the callback.
                mCallback.onItemClick(match);
            }
        });




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onItemClick(match);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMatches.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView team_first;
        private TextView team_second;
        private ImageView arrow;
        public ViewHolder(View itemView) {
            super(itemView);
            team_first = itemView.findViewById(R.id.team_first);
            team_second = itemView.findViewById(R.id.team_second);
            arrow = itemView.findViewById(R.id.arrowImage);
        }
    }

    public void add(Match match) {
        // push creates a new child with a generated unique key. The card appears through
        // onChildAdded, which stores that key as gameKey.
        myRef.push().setValue(match);
    }

    /**
     * The match needs a gameKey, so it must have come from the listener. setValue replaces the
     * whole child, and the local object is changed before the write.
     */
    public void update(Match match, String teamFirst, String teamSecond) {
        match.setFirst_team(teamFirst);
        match.setSecond_team(teamSecond);
        myRef.child(match.getGameKey()).setValue(match);
    }


    private class MatchChildEventListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            Match match = dataSnapshot.getValue(Match.class);
            match.setGameKey(dataSnapshot.getKey());
            // Index 0 puts the newest match at the top.
            mMatches.add(0,match);
            notifyDataSetChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            String key = dataSnapshot.getKey();
            Match newMatch = dataSnapshot.getValue(Match.class);
            //Check through the list of matches and update the matching one
            for(Match match:mMatches){
                // Only the first match with this key is updated. With no match the list is still
                // refreshed.
                if(match.getGameKey().equals(key)){
                    match.setValues(newMatch);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String key = dataSnapshot.getKey();
            for(Match match :mMatches){
                if(key.equals(match.getGameKey())){
                    // The loop breaks right after remove, so the for-each iterator is never
                    // advanced on the changed list.
                    mMatches.remove(match);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    public interface Callback {
        void onItemClick(Match match);
    }
}
