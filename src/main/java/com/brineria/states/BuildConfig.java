package com.brineria.states;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
