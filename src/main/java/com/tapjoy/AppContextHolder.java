/*
 * Takes a Context in its constructor but stores nothing from it.
 */
package com.tapjoy;

import android.content.Context;

public final class AppContextHolder {
	
	public AppContextHolder(Context context) {
	}
}
