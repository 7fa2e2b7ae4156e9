/* Stand-in for Play Integrity: the manager it creates refuses every token request. */
package com.google.android.play.core.integrity;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public class IntegrityManagerFactory {

    public static IntegrityManager create(Context context) {
        return request -> Tasks.forException(new Exception("Integrity API unavailable: no Play Store on this device"));
    }
}
