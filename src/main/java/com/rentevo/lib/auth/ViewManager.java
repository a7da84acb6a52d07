/*
 * Lazily created shared instance that keeps the root layout and looks up views in it by id.
 */
package com.rentevo.lib.auth;

import android.view.View;

public final class ViewManager {
	
	public static ViewManager instance;
	public RootLayout rootLayout;
	
	public static ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns null both while rootLayout is unset and when no view has the id.
	 */
	public final View findView(int id) {
		return (rootLayout == null) ? null : rootLayout.findViewById(id);
	}
}
