package com.tordera.brandapp.tool;

/**
 * The app's AsyncTask: the platform one, loaded early on the main thread by LogoPage_Ver24.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
