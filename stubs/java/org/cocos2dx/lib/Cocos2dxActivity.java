// Stand-in for the Cocos2d-x engine's activity, which hosts the game's GL view and native code.
// Here it is a plain Activity, enough for the game's activity to extend it.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
