package com.torviro.troopmessenger.model;

/**
 * One result of the message search API; the search response keeps a list of these, and no field
 * is read from it yet.
 */
public class SearchMessageData {
}
