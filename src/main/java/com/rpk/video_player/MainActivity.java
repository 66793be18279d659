/*
 * Creates the messenger and then the media store handler in onCreate, in that order because the
 * handler is built on the messenger. Activity results go to the handler first; only results it
 * returns false for reach the default Activity handling.
 */
package com.rpk.video_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import media.MediaStoreHandler;

/** The program's start: creates the engine messenger and the media store handler on it. */
public class MainActivity extends Activity {
    /** Where the host (UI) side sends its messages. */
    public engine.Messenger messenger;
    public MediaStoreHandler mediaStoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new engine.Messenger();
        mediaStoreHandler = new MediaStoreHandler(this, messenger);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mediaStoreHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
