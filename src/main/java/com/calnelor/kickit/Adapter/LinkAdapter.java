/*
 * Keeps a live list of stream links for one game from the Firebase Realtime Database node
 * gamestoday/<gameKey>/links and shows each link as a card. A child listener registered in the
 * constructor adds, updates or removes Link objects in mLinks, refreshes the whole list and tells
 * the activity's callback whether any links exist. Each card can play the URL as video, open it
 * with any viewer, or share it as text. Play and open work only when the link's status is
 * "active". The listener is removed when the adapter is detached from its RecyclerView.
 */
package com.calnelor.kickit.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.calnelor.kickit.Activity.LinkActivity;
import com.calnelor.kickit.Model.Link;
import com.calnelor.kickit.R;

import java.util.ArrayList;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder>  {



    Context con;
    LinkActivity.ListActivityCallback callback;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("gamestoday");
    List<Link> mLinks;
    DatabaseReference linkRef;
    /**
     * A single listener instance is kept so that the same object can later be passed to
     * removeEventListener.
     */
    ChildEventListener listener = new LinkChildEventListener();




    /**
     * gameKey selects the match node. Data can start arriving as soon as the listener is attached
     * here, so mLinks is created first in practice only because callbacks come back
     * asynchronously.
     */
    public LinkAdapter(String gameKey, Context con, LinkActivity.ListActivityCallback callback ) {

        this.con=con;
        this.callback=callback;
        linkRef = myRef.child(gameKey).child("links");
        mLinks=new ArrayList<>();
        linkRef.addChildEventListener(listener);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_row,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Link link = mLinks.get(position);
        // The title is the 1-based list position: position 0 shows "LINK 1". New links are
        // inserted at the head, so existing cards are renumbered when one arrives.
        holder.cardtitle.setText("LINK "+(position+1));
        // Only the exact string "active" gets the play icon. Any other status shows no_play.
        if(link.getStatus().equals("active")) {
            Picasso.with(con).load(R.drawable.play_normal).into(holder.playImage);
        }else{
            Picasso.with(con).load(R.drawable.no_play).into(holder.playImage);
        }

        // The click handlers capture the Link bound here and are replaced each time the holder is
        // rebound to another position.
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(link.getStatus().equals("active")){
                    Uri file = Uri.parse(link.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(file, "video/*");
                    if (intent.resolveActivity(con.getPackageManager()) != null) {
                        con.startActivity(intent);
                    }
                }else{
                    Toast.makeText(con,"Video cannot be played", Toast.LENGTH_SHORT).show();
                }


            }
        });


        holder.browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(link.getStatus().equals("active")){
                    // Without a MIME type, the system picks any app that can view this URL,
                    // typically a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
                    if (intent.resolveActivity(con.getPackageManager()) != null) {
                        con.startActivity(intent);
                    }
                }else{
                    Toast.makeText(con,"Video Link cannot be played",Toast.LENGTH_SHORT).show();
                }


            }
        });


        holder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sharing does not check status. The empty-string concatenation makes a null URL
                // appear as the text "null".
                sendIntent.putExtra(Intent.EXTRA_TEXT, ""+link.getUrl());
                sendIntent.setType("text/plain");
                con.startActivity(Intent.createChooser(sendIntent, con.getResources().getText(R.string.send_to)));
            }
        });




    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Without this, database events would keep updating the list after its screen is gone.
        linkRef.removeEventListener(listener);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView browser,shareImage;

        TextView cardtitle;
        ImageView playImage;
        Link link;
        public ViewHolder(View itemView) {
            super(itemView);
            shareImage = itemView.findViewById(R.id.shareImage);
            cardtitle=itemView.findViewById(R.id.linktitle);
            playImage = itemView.findViewById(R.id.playImage);

            // The empty or non-empty callback also runs when a holder is created, reading mLinks at
            // that moment. browser is assigned only in the non-empty branch.
            if(mLinks.size() == 0){
                callback.noLink();

            }else {
                callback.link();
                browser = itemView.findViewById(R.id.browser);
            }




        }

    }



    private class LinkChildEventListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // The database key is stored on the Link so later change and remove events, which
            // carry only the key, can find it.
            Link link = dataSnapshot.getValue(Link.class);
            link.setLinkKey(dataSnapshot.getKey());
            // Inserting at index 0 keeps the newest link first.
            mLinks.add(0,link);
            callback.link();
            notifyDataSetChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            String key = dataSnapshot.getKey();
            Link newLink = dataSnapshot.getValue(Link.class);
            //Check through the list of links and update the matching one
            for(Link link:mLinks){
                if(link.getLinkKey().equals(key)){
                    link.setValues(newLink);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String key = dataSnapshot.getKey();
            for(Link link :mLinks){
                if(key.equals(link.getLinkKey())){
                    // Removing inside a for-each loop is safe only because the loop breaks
                    // straight away; advancing the iterator after remove would throw
                    // ConcurrentModificationException.
                    mLinks.remove(link);
                    // The no-link view is shown only when this removal empties the list.
                    if(mLinks.isEmpty()) callback.noLink();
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
            // Any database error is shown only as a toast; the list keeps whatever it already
            // holds.
            Toast.makeText(con, "Database Error" , Toast.LENGTH_LONG).show();
        }
    }


}
