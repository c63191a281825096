// Stand-in for the Facebook SDK (a sign-in service no machine here reaches): the stand-in's sign-in answers at once,
// so nothing waits for an activity result here.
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
