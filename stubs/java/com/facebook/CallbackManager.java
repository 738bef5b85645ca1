// Stand-in for the Facebook SDK (a sign-in service, absent here). The stand-in sign-in reports to
// its callback directly, without going through an activity result, so onActivityResult has nothing
// to handle and returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
