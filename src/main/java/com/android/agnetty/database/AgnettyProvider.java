package com.android.agnetty.database;

import android.content.ContentProvider;
import android.content.UriMatcher;

public abstract class AgnettyProvider extends ContentProvider {

    /**
     * Starts with NO_MATCH, so unregistered URIs resolve to UriMatcher.NO_MATCH. Static, so shared
     * by all subclasses.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
}
