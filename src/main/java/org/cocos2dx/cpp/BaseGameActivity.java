/*
 * Creates the GameHelper on first request and keeps it; isSignedIn reads it without creating one,
 * so it is false before any getGameHelper call.
 */
package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxActivity;

/** An activity that signs the player in to the games service through its GameHelper. */
public abstract class BaseGameActivity extends Cocos2dxActivity {

    protected GameHelper mHelper;

    public GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper();
        }
        return mHelper;
    }

    protected boolean isSignedIn() {
        return mHelper != null && mHelper.isSignedIn();
    }
}
