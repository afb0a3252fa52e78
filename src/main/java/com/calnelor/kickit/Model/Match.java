/*
 * Holds a match's two team names and its database key. The no-argument constructor and setters let
 * a mapper or caller build a Match field by field. The Parcel constructor and writeToParcel carry
 * all three fields to another activity. setValues updates the names in place and leaves gameKey as
 * it was.
 */
package com.calnelor.kickit.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match under gamestoday/<gameKey>. Handed to LinkActivity as a parcelable under "data".
 */
public class Match implements Parcelable {

    private String first_team;
    private String second_team;
    private String gameKey;

    public Match() {
    }

    /**
     * Reads in the same order writeToParcel writes: first team, second team, key. Changing one
     * order without the other would swap fields after a trip through a parcel.
     */
    protected Match(Parcel in) {
        first_team = in.readString();
        second_team = in.readString();
        gameKey = in.readString();
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    public String getFirst_team() {
        return first_team;
    }

    public void setFirst_team(String first_team) {
        this.first_team = first_team;
    }

    public String getSecond_team() {
        return second_team;
    }

    public void setSecond_team(String second_team) {
        this.second_team = second_team;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    /**
     * Takes the other match's team names but keeps this entry's own key.
     */
    public void setValues(Match match) {
        first_team = match.first_team;
        second_team = match.second_team;
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_team);
        dest.writeString(second_team);
        dest.writeString(gameKey);
    }
}
