package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api, which no registry here serves: names an API that a
 * GoogleApiClient is built with.
 */
public final class Api {
}
