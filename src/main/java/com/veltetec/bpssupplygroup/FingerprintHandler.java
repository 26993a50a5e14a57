/*
 * Runs a fingerprint scan through FingerprintManager and turns each of its callbacks into a
 * message for update(). update() logs the message; on success it calls the CallBackInterface and
 * shows a "Sign In" dialog, and for errors other than help or failed-match texts it calls
 * toomanytrys or loadloginUrl. The context must be an Activity, because update() casts it to
 * Activity to find the parent view. The CancellationSignal is created once per handler and never
 * replaced: startAuth passes it to authenticate, stopFingerAuth cancels it, and the error hooks
 * receive it.
 */
package com.veltetec.bpssupplygroup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public  class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    DevicePolicyManager deviceManger;
    ComponentName compName;
    /**
     * The same signal object goes to authenticate, to stopFingerAuth and to both error hooks in
     * update().
     */
    CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Static, so it is shared by every handler; in this file update() only resets it to false, and
     * while it is true the next non-success message takes the reset branch instead of reaching a
     * callback.
     */
    static Boolean cancelbit= false ;
    private Context context;
    private CallBackInterface callback;
    public FingerprintHandler(Context mContext, CallBackInterface cb){
        context=mContext;
        callback=cb;
    }

    public void startAuth(FingerprintManager manager,
                          FingerprintManager.CryptoObject cryptoObject) {


        // Without USE_FINGERPRINT granted the method returns silently, so no scan starts and none
        // of the callbacks below run.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Flags 0 and a null Handler; the framework reports the outcome through this object's
        // overrides, each of which ends in update().
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A lockout is known by its id and passed on in the text that update() recognises, in any language.
        update(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ? "Too many attempts. Try again later." : String.valueOf(errString), false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update("Fingerprint authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        update("Fingerprint authentication failed.", false);
    }


    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        update("Fingerprint authentication succeeded.", true);
    }
    public void stopFingerAuth(){
        // The check makes repeated calls harmless: once cancelled, the signal is left as it is.
        if(cancellationSignal!=null && !cancellationSignal.isCanceled()){
            cancellationSignal.cancel();
        }
    }
    /**
     * Every call builds a dialog builder and inflates fingerprintlayout, whatever the outcome; the
     * inflate casts context to Activity, so a non-Activity context throws ClassCastException here.
     */
    public void update(String message, Boolean success){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.fingerprintlayout,
                (ViewGroup)((Activity)context).findViewById(R.id.fingerprintlayoutz));
        // Logged at error level for every outcome, success included.
        Log.e("fingerprint error",message);

        // Success notifies the callback before the dialog is built and shown.
        if(success){
            callback.onAuthenticationSucceed();

            builder.setView(layout);
            builder.setTitle("Sign In");
            // The only button dismisses the dialog; with setCancelable(false) below, back presses
            // and outside taps won't close it.
            builder.setNeutralButton("Ok ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ImageView fingerprinticon= (ImageView) layout.findViewById(R.id.fingerprinticon);
            fingerprinticon.setImageResource(R.drawable.ic_action_done);
            builder.setCancelable(false);
            builder.show();
            System.out.println("sucess - of fingerprint yahoo!");
            new MainActivity().closedialog();
        }else if(!cancelbit && !message.startsWith("Fingerprint authentication")) {

            // Help and failed-match reports (the texts above) leave the scan running. Of the
            // errors, a lockout goes to toomanytrys and any other to loadloginUrl.
            if (message.equalsIgnoreCase("Too many attempts. Try again later.")) {
                // Example: a FINGERPRINT_ERROR_LOCKOUT error arrives as "Too many attempts. Try
                // again later.", which does not start with "Fingerprint authentication" and
                // matches here; the hook gets the same signal startAuth used.
                callback.toomanytrys(context,cancellationSignal);
            } else {
                callback.loadloginUrl(context,cancellationSignal);
            }
        }else{
            // Reached for help and failed-match messages, or for any non-success while cancelbit
            // is true; either way cancelbit ends false, so only one message is swallowed.
            cancelbit=false;
        }
    }

}
