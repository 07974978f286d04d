package org.cocos2dx.cpp;

/** The game's activity, on top of the games sign-in of BaseGameActivity. */
public class AppActivity extends BaseGameActivity {
}
