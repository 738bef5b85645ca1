// Stand-in for the swipe button library, which is not served here: told when the button has been
// swiped to its far end.
package com.ebanx.swipebtn;

public interface OnActiveListener {
    void onActive();
}
