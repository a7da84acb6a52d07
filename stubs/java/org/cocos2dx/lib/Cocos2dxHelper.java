// Stand-in for the Cocos2d-x engine's Java helper (the engine is not part of this project):
// only the two members the game's Java side calls.
package org.cocos2dx.lib;

import java.util.Locale;

public class Cocos2dxHelper {

	/** True once the game asked the engine to end its process (a run keeps the JVM alive). */
	public static boolean terminated = false;

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static void terminateProcess() {
		System.out.println("| Cocos2dxHelper.terminateProcess()");
		terminated = true;
	}
}
