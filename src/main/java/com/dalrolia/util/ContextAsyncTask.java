package com.dalrolia.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that keeps a Context: the background step runs runInBackground with it and the
 * result goes to onResult on the main thread.
 */
public abstract class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final Context context;

	public ContextAsyncTask(Context context) {
		this.context = context;
	}

	public abstract Result runInBackground(Context context);

	public abstract void onResult(Result result);

	@Override
	protected Result doInBackground(Params... params) {
		return runInBackground(context);
	}

	@Override
	protected void onPostExecute(Result result) {
		onResult(result);
	}
}
