package com.calnelor.kickit.Model;

/**
 * Type of LinkActivity's flowers list, which nothing fills.
 */
public class Flower {
}
