/*
 * Shows a login dialog for a dist code and password, checks them against the auth service off the
 * UI thread, and reports the outcome through an OnVerifyListener. Submitting with both fields
 * filled shows a progress dialog, runs the auth call through BaseApi.executeThread, polls from an
 * AsyncTask until it ends, then maps the reply's "code" to a success, fail or error callback on
 * the UI thread. An empty field instead shows an alert whose OK button reopens the login dialog. A
 * successful dist code is saved under "DistCode" in the "Inovital_PREF" preferences and prefilled
 * next time. setOnVerifyListener must be called before any filled submission.
 */
package com.tordera.brandapp.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.BaseApi;

import java.util.Map;

public class LoginDialogTool {

    @SuppressWarnings("unused")
    private static final String TAG = LoginDialogTool.class.getSimpleName();

    private Context mContext;
    /**
     * Holds the saved or typed dist code; the background auth call reads it, so it must be set
     * before the task starts.
     */
    private String mDistCode;
    /**
     * Password from the latest submission, read by the background auth call.
     */
    private String mPassword;
    private OnVerifyListener mOnVerifyListener;
    /**
     * Written by the worker runnable and read in onPostExecute on the UI thread; volatile makes
     * the worker's write visible to the UI thread.
     */
    private volatile Map<String, String> resultSet;


    public LoginDialogTool(Context context) {
        mContext = context;

        mDistCode = "";
        mPassword = "";
    }

    public void setOnVerifyListener(OnVerifyListener onVerifyListener) {
        mOnVerifyListener = onVerifyListener;
    }

    /**
     * Builds and shows a new dialog on each call; the submit handler finds the fields by id in the
     * shown dialog, not through these local references.
     */
    public void getLoginDialog() {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext.getApplicationContext()).inflate(
                R.layout.search_login, null);

        final EditText distCodeText = (EditText) layout.findViewById(R.id.searchlogin_userid);
        final EditText passwordText = (EditText) layout.findViewById(R.id.searchlogin_password);


        SharedPreferences settings = mContext.getSharedPreferences("Inovital_PREF", 0);

        mDistCode = settings.getString("DistCode", "");

        // With a dist code already saved only the password is left to type, so focus moves there.
        if (!"".equals(mDistCode))
            passwordText.requestFocus();

        distCodeText.setText(mDistCode);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(R.string.searchlogin_title);

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok_button, new SubmitClickListener());
        builder.setNegativeButton(R.string.cancel_button, new CancelClickListener());

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shows a one-button notice whose OK handler reopens the login dialog, returning the user to
     * the form.
     */
    private void getAlertDialog(int resId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alert_dialog_title);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.ok_button, new OkClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();


    }


    private class OkClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            getLoginDialog();

        }

    }

    private class SubmitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The fields are looked up in the dialog that was clicked, since the layout inflated
            // in getLoginDialog is not kept in a field.
            AlertDialog mDialog = (AlertDialog) dialog;

            final EditText distCodeText = (EditText) mDialog.findViewById(R.id.searchlogin_userid);
            final EditText passwordText = (EditText) mDialog.findViewById(R.id.searchlogin_password);

            mDistCode = distCodeText.getText().toString();
            mPassword = passwordText.getText().toString();

            // An empty field skips the network call; the alert uses the login title string as its
            // message.
            if ("".equals(mDistCode) || "".equals(mPassword)) {

                getAlertDialog(R.string.searchlogin_title);

            } else {

                // Checked here on the UI thread, so a missing listener fails at submit time and
                // not inside the task's callbacks.
                if (mOnVerifyListener == null) {
                    throw new NullPointerException(mContext.getString(R.string.searchlogin_listener_error));
                }

                Context ctx = mContext;
                // Indeterminate and not cancelable, so the user cannot leave it while the task
                // runs; onProgressUpdate dismisses it.
                final ProgressDialog progressDialog = ProgressDialog.show(ctx,
                        mContext.getString(R.string.alert_dialog_title),
                        mContext.getString(R.string.searchlogin_logining), false, false);
                // The auth call runs off the UI thread and passes its reply through the resultSet
                // field. onPostExecute then reads that field on the UI thread. It is cleared first,
                // so an earlier submission's reply is never taken for this one.
                resultSet = null;
                new AsyncTask<Void, Void, Void>() {
                    // Set in the runnable's finally block, so it turns true after a reply, a null
                    // reply or an exception alike; the polling loop reads it from the task's
                    // thread.
                    volatile boolean completed = false;

                    @Override
                    protected Void doInBackground(Void... params) {
                        boolean join = BaseApi.getInstance().executeThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WSTool ws = WSTool.getInstance();
                                    resultSet = ws.authService(mDistCode, mPassword);

                                /*插入登入資料 LOG 當連線正常 不管 登入成功還是失敗 */
                                    if (resultSet != null && resultSet.containsKey("code")) {
                                        // Only a reply carrying "code" is logged, whatever the
                                        // code; an exception from the log call is caught after
                                        // resultSet is already set, so it does not change the
                                        // login outcome.
                                        String googleAccount = mContext.getSharedPreferences("Inovital_PREF", 0).getString("GoolgeAccount", "");
                                        PushMailContainer.loginlogToServer(googleAccount, resultSet.get("NA02"), resultSet.get("NA03"));
                                    }
                                } catch (Exception e) {
                                    // failures leave resultSet null; onPostExecute reports them
                                } finally {
                                    completed = true;
                                }
                            }
                        });
                        // If executeThread returns false the wait is skipped and the reply is read
                        // at once; otherwise the task sleeps in steps of
                        // NETWORK_TIMEOUT_UNIT_TIME, checking completed after each, for at most
                        // NETWORK_TIMEOUT_COUNT steps.
                        if (join) {
                            for (int i = 0; i < Constants.NETWORK_TIMEOUT_COUNT; i++) {

                                SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
                                if (completed)
                                    break;
                            }
                        }
                        // publishProgress routes the dismissal to onProgressUpdate on the UI
                        // thread, so the progress dialog closes before onPostExecute dispatches
                        // the result.
                        publishProgress();
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(Void... values) {
                        progressDialog.dismiss();
                        super.onProgressUpdate(values);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // "000" is success and saves the dist code; "001" or "006" go to
                        // onVerifyFail with the whole reply; any other code, or a reply without
                        // "code", is a system error; a null reply, as after an exception or when
                        // the wait ends first, reports that data could not be downloaded.
                        if (resultSet != null && resultSet.containsKey("code")) {
                            String resultMsg = resultSet.get("code");
                            if ("000".equals(resultMsg)) {
                                mOnVerifyListener.onVerifySuccess(resultSet);
                                SharedPreferences settings = mContext.getSharedPreferences("Inovital_PREF", 0);
                                // commit writes synchronously on the UI thread; the value saved is
                                // the field's current text, which getLoginDialog prefills next
                                // time.
                                settings.edit().putString("DistCode", distCodeText.getText().toString()).commit();


                            } else if ("001".equals(resultMsg) || "006".equals(resultMsg)) {
                                mOnVerifyListener.onVerifyFail(resultSet);
                            } else {
                                mOnVerifyListener.onVerifyError(new Exception(mContext.getString(R.string.searchlogin_system_error)));
                            }
                        } else {

                            if (resultSet == null) {
                                mOnVerifyListener.onVerifyError(new Exception(mContext.getString(R.string.canNotDownloadData)));
                            } else {
                                mOnVerifyListener.onVerifyError(new Exception(mContext.getString(R.string.searchlogin_system_error)));
                            }
                        }
                    }
                }.execute();
            }


        }

    }

    /**
     * Cancel only closes the dialog; no listener method is called.
     */
    private class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Exactly one of these methods is called per filled submission, always on the UI thread from
     * onPostExecute.
     */
    public interface OnVerifyListener {
        void onVerifyError(Exception ex);

        void onVerifyFail(Map<String, String> resultSet);

        void onVerifySuccess(Map<String, String> resultSet);
    }
}
