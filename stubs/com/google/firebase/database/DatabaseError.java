/*
 * Stand-in for Firebase's DatabaseError: a listener's cancellation. It carries no detail.
 */
package com.google.firebase.database;

public class DatabaseError {
}
