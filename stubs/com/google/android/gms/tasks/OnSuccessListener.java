// Stand-in for Google Play services' task listener: the real one comes from client libraries that
// need the Play services host program, which isn't here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
