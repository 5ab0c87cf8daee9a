package com.example.myremotekeypad.napcoss.screen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
